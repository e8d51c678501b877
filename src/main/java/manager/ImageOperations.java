package manager;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.ALPasswordActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.db.HiddenImageDao;
import app.lock.core.LockScreenManager;
import app.res.StringIds;
import bus.EventDispatcher;
import callback.TaskData;
import data.GroupManager;
import dialog.GroupPickDialog;
import event.AlbumChangeEvent;
import event.DataChangeEvent;
import executor.BackgroundExecutor;
import filetask.ImageTask;
import filetask.ImageTaskItem;
import filetask.TaskItem;
import listener.ItemListener;
import media.MediaCapture;
import mediastore.MediaFileManager;
import util.MainHandler;
import util.ToastUtils;

/**
 * Moves media files into the private folder of the vault and records them in the gallery
 * database, and works on the hidden files: trash, unhide, move between albums, wallpaper. Opens
 * the camera for a photo that goes straight into the vault.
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

    /**
     * Where the file at originalPath is kept in the vault: under the private folder at the same
     * path, with a number added when that place is taken.
     */
    public static File getPrivateFile(Context context, String originalPath) {
        File target = new File(getPrivateDir(context), originalPath);
        for (int i = 1; target.exists(); i++) {
            target = new File(getPrivateDir(context), originalPath + "." + i);
        }
        return target;
    }

    /** The path a file in the private folder had before it was hidden. */
    public static String getOriginalPath(Context context, File privateFile) {
        String path = privateFile.getAbsolutePath().substring(getPrivateDir(context).getAbsolutePath().length());
        return path.replaceFirst("\\.\\d+$", "");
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

    /** Moves images into the album each one names, then tells the vault's screens. */
    public static void resumePendingMove(BaseActivity activity, List<ImageEntity> images, MoveCallback callback) {
        List<TaskItem<? extends TaskData>> items = new ArrayList<>();
        for (ImageEntity image : images) {
            items.add(new ImageTaskItem(image));
        }
        ImageTask task = new ImageTask(activity, items);
        task.setItemListener(new ItemListener() {
            @Override
            public void onPrepare(Context context, TaskItem<? extends TaskData> taskItem) {
            }

            @Override
            public void onFinish(Context context, TaskItem<? extends TaskData> taskItem, boolean succeed) {
                if (succeed) {
                    record((ImageEntity) taskItem.getData());
                }
            }
        });
        task.setCompletionListener((done, successCount) -> MainHandler.getInstance().post(() -> {
            EventDispatcher.getInstance().post(new AlbumChangeEvent());
            if (callback != null) {
                callback.onResult(successCount == done.size());
            }
        }));
        BackgroundExecutor.execute(task);
    }

    /** Moves one file into the private folder and records it; false when the file can't be moved. */
    public static boolean moveFile(Context context, ImageEntity image) {
        if (!new ImageTaskItem(image).execute(context)) {
            return false;
        }
        record(image);
        return true;
    }

    /** A copy in the private folder: the original leaves the public folder and the media store. */
    private static void record(ImageEntity image) {
        MediaFileManager.getInstance().deleteOriginal(image);
        image.setDateModified(System.currentTimeMillis());
        HiddenImageDao.getInstance().insert(image);
    }

    public static boolean copy(File source, File target) {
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

    /** Puts the hidden files in the trash. */
    public static void delete(BaseActivity activity, List<ImageEntity> images, MoveCallback callback) {
        HiddenImageDao.getInstance().setTrashTime(images, System.currentTimeMillis());
        EventDispatcher.getInstance().post(DataChangeEvent.of(0));
        callback.onResult(true);
    }

    /** Deletes files of the trash for good: the copies in the private folder and their rows. */
    public static void deleteForever(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            new File(image.getPath()).delete();
        }
        HiddenImageDao.getInstance().delete(images);
        EventDispatcher.getInstance().post(DataChangeEvent.of(0));
    }

    /** Takes files out of the trash, back into their albums. */
    public static void restoreFromTrash(List<ImageEntity> images) {
        HiddenImageDao.getInstance().setTrashTime(images, 0);
        EventDispatcher.getInstance().post(new AlbumChangeEvent());
    }

    /** Moves the hidden files back to where they came from, off the main thread. */
    public static void unhide(BaseActivity activity, List<ImageEntity> images, MoveCallback callback) {
        List<ImageEntity> targets = new ArrayList<>(images);
        BackgroundExecutor.execute(() -> {
            boolean ok = HiddenImageDao.getInstance().restore(targets, "");
            MainHandler.getInstance().post(() -> {
                if (ok) {
                    ToastUtils.show(activity, activity.getString(targets.size() > 1 ? StringIds.restore_success_plural
                            : StringIds.restore_success, targets.size()));
                }
                EventDispatcher.getInstance().post(new AlbumChangeEvent());
                callback.onResult(ok);
            });
        });
    }

    /** Asks for an album and puts the hidden files in it. */
    public static void moveImages(BaseActivity activity, List<ImageEntity> images, MoveCallback callback) {
        new GroupPickDialog(activity, GroupManager.groups, new GroupPickDialog.Callback() {
            @Override
            public void onCreateNewGroup() {
                activity.showNewPrivacyDialog();
            }

            @Override
            public void onGroupSelected(GroupEntity group) {
                callback.onResult(moveToAlbum(images, group == null || group.getId() == 100 ? "" : group.getBucketName()));
            }
        }).show();
    }

    /** Puts the hidden files in the album name ("": none). */
    public static boolean moveToAlbum(List<ImageEntity> images, String name) {
        HiddenImageDao.getInstance().createAlbum(name);
        boolean ok = HiddenImageDao.getInstance().renameAll(images, name);
        EventDispatcher.getInstance().post(new AlbumChangeEvent());
        return ok;
    }

    public static void setAsWallpaper(BaseActivity activity, ImageEntity image) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(BitmapFactory.decodeFile(image.getPath()));
        } catch (IOException | RuntimeException e) {
            // no wallpaper service or an unreadable file: nothing changes
        }
    }
}
