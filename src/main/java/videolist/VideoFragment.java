package videolist;

import filelist.FileListFragment;

/**
 * The page of the video tab screen: the files with check boxes and a clean button.
 */
public class VideoFragment extends FileListFragment {
}
