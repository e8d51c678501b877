package manager;

import android.content.Context;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.ALPasswordActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.db.HiddenImageDao;
import app.lock.core.LockScreenManager;
import executor.BackgroundExecutor;
import media.MediaCapture;
import util.MainHandler;

/**
 * Moves media files into the private folder of the vault and records them in the gallery
 * database; opens the camera for a photo that goes straight into the vault.
 */
public final class ImageOperations {

    /** Told on the main thread whether every file was moved. */
    public interface MoveCallback {
        void onResult(boolean ok);
    }

    private ImageOperations() {
    }

    /** The vault can take files once an app lock password exists. */
    public static boolean isPrivacyReady() {
        return LockScreenManager.hasPassword();
    }

    /** The folder, inside the app's own storage, that holds the hidden files. */
    public static File getPrivateDir(Context context) {
        File dir = new File(context.getFilesDir(), "private");
        dir.mkdirs();
        return dir;
    }

    public static void openCamera(BaseActivity activity) {
        MediaCapture.getInstance().start(activity, 4);
    }

    /**
     * Moves images into the album group (null: no album). Without a password the images wait in
     * activity (setPendingImages) while the password is set up, and the move resumes there.
     */
    public static void moveToPrivate(BaseActivity activity, List<ImageEntity> images, String group, MoveCallback callback) {
        for (ImageEntity image : images) {
            image.setBucketName(group);
        }
        if (!isPrivacyReady()) {
            activity.setPendingImages(images, callback);
            ALPasswordActivity.start(activity, "init_password");
            return;
        }
        resumePendingMove(activity, images, callback);
    }

    /** Moves images into the album each one names. */
    public static void resumePendingMove(BaseActivity activity, List<ImageEntity> images, MoveCallback callback) {
        Context context = activity.getApplicationContext();
        BackgroundExecutor.execute(() -> {
            boolean ok = true;
            for (ImageEntity image : images) {
                ok &= moveFile(context, image);
            }
            boolean result = ok;
            MainHandler.getInstance().post(() -> {
                if (callback != null) {
                    callback.onResult(result);
                }
            });
        });
    }

    /** Moves one file into the private folder and records it; false when the file can't be moved. */
    public static boolean moveFile(Context context, ImageEntity image) {
        File source = new File(image.getPath());
        File target = new File(getPrivateDir(context), System.currentTimeMillis() + "_" + source.getName());
        if (!source.renameTo(target)) {
            if (!copy(source, target) || !source.delete()) {
                target.delete();
                return false;
            }
        }
        String original = image.getPath();
        image.setPath(target.getAbsolutePath());
        HiddenImageDao.getInstance().insert(image, original);
        return true;
    }

    private static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
