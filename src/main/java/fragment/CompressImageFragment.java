package fragment;

import filelist.FileListFragment;

/**
 * The page of the compress-image tab screen: the files with check boxes and a clean button.
 */
public class CompressImageFragment extends FileListFragment {
}
