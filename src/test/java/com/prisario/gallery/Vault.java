/*
 * Test helpers that seed the emulated media store with real files, reset process-wide singletons,
 * grant storage access, and walk the app's screens by clicks, menus and dialogs. Tests call open
 * or newProcess first, then addMedia, then hide or the navigation helpers, waiting with until
 * between steps because the app works in the background. Navigation chains through next, which
 * builds each activity from the intent the previous screen started, and list, which lays out a
 * screen's RecyclerView so its rows can be clicked.
 */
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
import android.content.ClipData;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.VaultActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.db.HiddenImageDao;
import helper.ViewUtils;
import manager.FileRecordManager;
import app.fragment.MainScreen;
import app.lock.core.AppLockManager;
import app.locker.model.AppInfo2;
import tool.app.safe.applocker.R;

/** Drives the photo vault as a person does: photos and videos on the phone, the vault opened from the main screen. */
public final class Vault {

    private Vault() {
    }

    /** A new process: the vault's database is opened again, and the media store read again. */
    public static void newProcess() {
        // The file record cache is emptied first, then two static fields are reset by reflection.
        FileRecordManager.getInstance().clear();
        try {
            // Setting the DAO's private static instance to null drops the object from the earlier
            // test, so the next getInstance call cannot hand it back.
            Field instance = HiddenImageDao.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field lastClick = ViewUtils.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            // lastClick gets -500, so a click time left by an earlier test does not carry into
            // this one.
            lastClick.set(null, -500L);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field surfaces as a test failure rather than a skipped reset.
            throw new AssertionError(e);
        }
    }

    /** A photo or video saved in folder through the media store, as the camera app saves it. */
    public static File addMedia(String folder, String name, boolean video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        // The store places the file by RELATIVE_PATH; the video flag chooses between the video and
        // image tables.
        Uri uri = context().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The DATA column holds the absolute path the store assigned, which is where the bytes
        // must go for later lookups by path in uri and mediaStore to match.
        try (Cursor cursor = context().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A video is 2048 zero bytes; a photo is a real 40 by 30 JPEG, which ExifInterface can
            // read and rewrite.
            if (video) {
                out.write(new byte[2048]);
            } else {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ContentValues written = new ContentValues();
        // SIZE is written after the bytes, so the row carries the length actually written.
        written.put(MediaStore.MediaColumns.SIZE, file.length());
        context().getContentResolver().update(uri, written, null, null);
        return file;
    }

    /** The media store's content URI of the file. */
    public static Uri uri(File file) {
        // Finds the row by exact absolute path in the Files table and builds the external Files
        // URI from its _ID; the file must already be in the store, since moveToFirst's result is
        // not checked.
        try (Cursor cursor = context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return MediaStore.Files.getContentUri("external", cursor.getLong(0));
        }
    }

    /** The paths the media store lists. */
    public static List<String> mediaStore() {
        List<String> paths = new ArrayList<>();
        // Lists every row of the external Files table, ordered by the _data column, so a test can
        // check whether hidden originals left the store.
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

    /** All files access granted to the app. */
    public static void allowFiles() {
        // An external dir is registered, the app's uid is mapped to its package so the app-op
        // entry below matches it, and MANAGE_EXTERNAL_STORAGE is set to allowed for that uid and
        // package.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(context().getPackageManager()).setPackagesForUid(context().getApplicationInfo().uid, context().getPackageName());
        shadowOf((AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The app is opened with its password, the vault tile tapped: the vault's screen. */
    public static VaultActivity open() {
        // WhatsApp is installed and locked before the main screen opens, after both the main
        // screen's and the vault's shared state are reset and file access is granted.
        MainScreen.install("com.whatsapp", "WhatsApp", false);
        MainScreen.newProcess();
        newProcess();
        allowFiles();
        AppLockManager.getInstance().addLockedApp(new AppInfo2("WhatsApp", "com.whatsapp", null));
        MainActivity main = MainScreen.open();
        main.findViewById(R.id.layout_vault).performClick();
        MainScreen.idle(100);
        // The vault is built from the intent the tile's click started, once 100 ms of idling have
        // let the main screen start it.
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppLockManager.getInstance().setScreenOffLock(false);
        MainScreen.idle(600);
        return vault;
    }

    /** Runs the background work and the main looper until test holds (or gives up after about 10 s). */
    public static void until(java.util.function.BooleanSupplier test) {
        // Checks first, then idles 20 ms per round: 500 rounds × 20 ms = 10 s at most. Running out
        // returns silently, so callers assert the state again afterwards.
        for (int i = 0; i < 500 && !test.getAsBoolean(); i++) {
            MainScreen.idle(20);
        }
    }

    /** The next screen activity started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Intents of other components, or with no component, are consumed and skipped, so each
        // call takes the first started intent for type and drops any before it.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("not started: " + type.getSimpleName());
        }
        // The activity is set up from that intent and 300 ms are idled so work it posts on start
        // runs before the test goes on.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        MainScreen.idle(300);
        return activity;
    }

    public static View find(Activity activity, String text) {
        // Matches a TextView whose text equals text exactly, searching the activity's whole decor
        // view through MainScreen.find.
        return MainScreen.find(activity.getWindow().getDecorView(), v -> v instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) v).getText()));
    }

    /** The vault's dialog on top. */
    public static AlertDialog dialog() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back and returns the first AlertDialog still showing,
        // passing over dismissed dialogs and other dialog types.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Types name in the dialog on top and taps its OK. */
    public static void type(String name) {
        MainScreen.idle(10);
        AlertDialog dialog = dialog();
        ((EditText) MainScreen.find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.idle(50);
    }

    /** Taps the entry of the dialog on top. */
    public static void choose(String entry) {
        MainScreen.idle(10);
        AlertDialog dialog = dialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared by String.valueOf of each adapter item, so the first item whose
            // string form equals entry is clicked.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                MainScreen.idle(50);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    /** Taps OK on the dialog on top. */
    public static void ok() {
        MainScreen.idle(10);
        // Idles before and after, so the dialog is shown when looked up and its click's work has
        // run when the call returns.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.idle(50);
    }

    /** Taps the entry of the popup menu on top (or of its sub-menu). */
    public static void menu(String title) {
        MainScreen.idle(10);
        // Uses the latest popup menu Robolectric saw, so the menu must have been opened by the
        // click just before.
        if (!perform(ShadowPopupMenu.getLatestPopupMenu().getMenu(), title)) {
            throw new AssertionError("no menu entry " + title);
        }
        MainScreen.idle(50);
    }

    private static boolean perform(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Depth first: an item's own title is checked before its sub-menu, and the first
            // match's action result is returned; a sub-menu that finds nothing lets the loop go
            // on.
            if (title.contentEquals(item.getTitle())) {
                return menu.performIdentifierAction(item.getItemId(), 0);
            }
            if (item.hasSubMenu() && perform(item.getSubMenu(), title)) {
                return true;
            }
        }
        return false;
    }

    /** The add screen's picker returns the files chosen in the gallery. */
    public static void pick(Activity add, File... files) {
        Intent data = new Intent();
        // The first URI starts the ClipData and the rest are added, so files must hold at least
        // one file or files[0] throws.
        ClipData clip = ClipData.newRawUri("", uri(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(uri(files[i])));
        }
        data.setClipData(clip);
        // The result is delivered for the intent the add screen started for result, as a picker
        // would return it.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** Hides the files in a new album, from the vault's function menu, and waits until the vault lists it. */
    public static void hide(VaultActivity vault, String album, File... files) {
        // The hidden count is taken before any click, so the wait below counts exactly the files
        // this call added.
        int before = HiddenImageDao.getInstance().getHiddenImages().size();
        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        menu(vault.getString(R.string.new_privacy_folder));
        type(album);
        pick(next(vault, AddPrivacyActivity.class), files);
        until(() -> HiddenImageDao.getInstance().getHiddenImages().size() == before + files.length);
        // list lays the RecyclerView out on each check, so the album's row is found once the
        // adapter holds it.
        until(() -> MainScreen.find(list(vault), v -> v instanceof TextView && album.contentEquals(((TextView) v).getText())) != null);
    }

    /** The screen's list (in the vault: albums, then the files in no album). */
    public static RecyclerView list(Activity activity) {
        // Screens differ in their list id: R.id.recyclerview is tried first, then resUpperX2.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        if (list == null) {
            list = activity.findViewById(app.res.ResourceIdsThree.resUpperX2);
        }
        // Measuring and laying it out at 480 by 1600 makes the RecyclerView create the child views
        // that getChildAt and row look through.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The list's row that shows text. */
    public static View row(RecyclerView list, String text) {
        // Only current child views are searched, so the list must have been laid out by list
        // first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.find(list.getChildAt(i), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
