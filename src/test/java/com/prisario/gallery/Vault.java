package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.VaultActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.db.HiddenImageDao;
import app.fragment.MainScreen;
import app.lock.core.AppLockManager;
import app.locker.model.AppInfo2;
import tool.app.safe.applocker.R;

/** Drives the photo vault as a person does: photos and videos on the phone, the vault opened from the main screen. */
public final class Vault {

    private Vault() {
    }

    /** A new process: the vault's database is opened again. */
    public static void newProcess() {
        try {
            Field instance = HiddenImageDao.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A photo or video saved in folder through the media store, as the camera app saves it. */
    public static File addMedia(String folder, String name, boolean video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        Uri uri = context().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = context().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (video) {
                out.write(new byte[2048]);
            } else {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The media store's content URI of the file. */
    public static Uri uri(File file) {
        try (Cursor cursor = context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return MediaStore.Files.getContentUri("external", cursor.getLong(0));
        }
    }

    /** The paths the media store lists. */
    public static List<String> mediaStore() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = context().getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, "_data")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            }
        }
        return paths;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** All files access granted, one app locked (the vault takes files once an app is locked). */
    public static void allowFiles() {
        shadowOf((AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The app is opened with its password, the vault tile tapped: the vault's screen. */
    public static VaultActivity open() {
        MainScreen.install("com.whatsapp", "WhatsApp", false);
        MainScreen.newProcess();
        newProcess();
        allowFiles();
        AppLockManager.getInstance().addLockedApp(new AppInfo2("WhatsApp", "com.whatsapp", null));
        MainActivity main = MainScreen.open();
        main.findViewById(R.id.layout_vault).performClick();
        MainScreen.idle(100);
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppLockManager.getInstance().setScreenOffLock(false);
        MainScreen.idle(600);
        return vault;
    }

    /** Runs the background work and the main looper until test holds (or gives up after about 3 s). */
    public static void until(java.util.function.BooleanSupplier test) {
        for (int i = 0; i < 150 && !test.getAsBoolean(); i++) {
            MainScreen.idle(20);
        }
    }

    /** The next screen activity started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        MainScreen.idle(300);
        return activity;
    }

    public static View find(Activity activity, String text) {
        return MainScreen.find(activity.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) v).getText()));
    }
}
