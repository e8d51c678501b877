package fragment;

import filelist.FileListFragment;

/**
 * The page of the small-image tab screen: the files with check boxes and a clean button.
 */
public class SmallImageFragment extends FileListFragment {
}
