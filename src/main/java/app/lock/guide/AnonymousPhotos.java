/*
 * Saves image bytes passed to savePhoto into an "anonymous" folder beside the app's files
 * directory, and records each saved image in the app database with the package it came with.
 * listAnonymousPhotos lists the saved files. savePhoto does all its work on a background executor:
 * writeFile stores the bytes, then an entity is filled in, given a label and icon by attachIcon
 * and inserted, and three preference values are updated. listAnonymousPhotos only reads the
 * folder, so savePhoto alone keeps database rows and files in step. Both folder paths are built
 * once when the class loads, so the app context must already be available then.
 */
package app.lock.guide;

import java.io.File;
import java.io.FileOutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.AppContext;
import app.locker.db.AppLockerDatabase;
import locale.LocaleUtils;
import app.lock.core.AppLockManager;
import app.locker.model.AnonymousAccessEntity;
import app.locker.model.AppInfo2;
import executor.BackgroundExecutor;

public class AnonymousPhotos {
    /**
     * Resolves to a folder in the app's private data directory, which is the parent of
     * getFilesDir(), not a folder inside files.
     */
    public static final String anonymousDir =
            AppContext.getInstance().getContext().getFilesDir().getParent() + File.separator + "anonymous";

    public static final String anonymousIconDir =
            AppContext.getInstance().getContext().getFilesDir().getParent() + File.separator + "anonymous_icon";

    public static List<String> listAnonymousPhotos() {
        List<String> list = new ArrayList<>();
        File file = new File(anonymousDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                // The order of this loop does not matter, because the list is sorted afterwards.
                for (int i = files.length - 1; i >= 0; i--) {
                    list.add(files[i].getAbsolutePath());
                }
            }
        }
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int result = Collator.getInstance(LocaleUtils.getLocale()).compare(lhs, rhs);
                // Inverts the collator result. A negative result (lhs before rhs) returns 1, so
                // paths sort in descending order. With the fixed-width timestamp names written by
                // savePhoto, later saves come first.
                if (Integer.compare(0, result) == 1) {
                    return 1;
                } else if (Integer.compare(0, result) == -1) {
                    return -1;
                }
                return 0;
            }
        });
        return list;
    }

    /**
     * The byte array is read later on another thread, so callers must not change it after the
     * call. Names have one-second resolution: two saves in the same second write the same path,
     * the second file overwrites the first, and both get database rows.
     */
    public static void savePhoto(final byte[] data, final String packageName) {
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
                String path = anonymousDir + File.separator + "IMG_" + time + ".jpg";
                // A failed write skips the record and all preference updates, so no row points at
                // a file that was never written.
                if (writeFile(data, path)) {
                    AnonymousAccessEntity entity = new AnonymousAccessEntity();
                    entity.setImagePath(path);
                    entity.setPackageName(packageName);
                    // Runs before the insert so that the stored row already carries the label and
                    // icon path.
                    attachIcon(entity, time);
                    AppLockerDatabase.getInstance().insertAnonymousAccess(entity);
                    AppLockPreferences.getInstance().putString("anonymous_access_package", packageName);
                    AppLockPreferences.getInstance().putString("anonymous_access_new_file", path);
                    AppLockPreferences.getInstance().setAnonymousAccessNewCount(AppLockPreferences.getInstance().getAnonymousAccessNewCount() + 1);
                }
            }

            // Leaves label and icon unset for a null package, the lock hint package and the listed
            // pseudo packages. Any exception while building the icon is swallowed, so a row can
            // keep a label but have no icon.
            public void attachIcon(AnonymousAccessEntity entity, String time) {
                if (packageName == null) return;
                if (packageName.equals(AppLockManager.getInstance().getLockHint())) return;
                // pseudo packages of system-level locks have no launcher icon
                if (packageName.equals("com.prisario.alg.recent")) return;
                if (packageName.equals("com.prisario.alg.sync")) return;
                if (packageName.equals("com.prisario.alg.bluetooth")) return;
                if (packageName.equals("com.prisario.alg.AppInfoPage")) return;
                if (packageName.equals("com.prisario.alg.UsbConnection")) return;
                if (packageName.equals("com.prisario.alg.NewAppAutoLock")) return;
                AppInfo2 appInfo = AppHelper.createAppItem(AppContext.getInstance().getContext(), packageName);
                if (appInfo != null) {
                    try {
                        entity.setLabel(appInfo.getName());
                        // The icon name reuses the photo's timestamp, so each icon file pairs with
                        // its photo by name.
                        String path = anonymousIconDir + File.separator + "IMG_" + time + "_icon.jpg";
                        byte[] data = AppHelper.toPngBytes(AppHelper.drawableToBitmap(appInfo.getIcon()));
                        if (writeFile(data, path)) {
                            entity.setIcon(path);
                        }
                    } catch(Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Creates missing parent folders and overwrites any existing file. Returns false instead of
     * throwing for a path with no parent, a failed mkdirs, or any I/O or null-data error. The
     * finally block closes the stream even when write throws.
     */
    public static boolean writeFile(byte[] data, String path) {
        try {
            File file = new File(path);
            String parentPath = file.getParent();
            if (parentPath == null) return false;
            File parent = new File(parentPath);
            if (!parent.exists()) {
                if(!parent.mkdirs()) {
                    return false;
                }
            }
            FileOutputStream bout = new FileOutputStream(file);
            try {
                bout.write(data);
            } finally {
                bout.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
