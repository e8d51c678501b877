package app.res;

import tool.app.safe.applocker.R;

/**
 * String resources of the private gallery.
 */
public final class StringIds {

    public static final int cameraPermissionMessage = R.string.gallery_camera_permission_message;
    public static final int permissionRationale = R.string.gallery_permission_rationale;
    public static final int privacyNameHint = R.string.gallery_privacy_name_hint;
    public static final int privacyNameExists = R.string.gallery_privacy_name_exists;
    public static final int defaultFolderName = R.string.gallery_default_folder_name;
    public static final int newPrivacyFolder = R.string.gallery_new_privacy_folder;
    public static final int moveToAlbum = R.string.gallery_move_to_album;

    private StringIds() {
    }
}
