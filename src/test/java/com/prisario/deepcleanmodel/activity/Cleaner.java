package com.prisario.deepcleanmodel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.prisario.deepcleanmodel.view.SelmeVioItemView;
import com.prisario.lock.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.fragment.MainScreen;
import res.IdRes;
import tool.app.safe.applocker.R;

/** Puts files on the phone (its storage and media store) and drives the cleaner from the main screen's clean tile. */
public final class Cleaner {

    private Cleaner() {
    }

    /** The phone's media store as the host keeps it: the one "files" table that the cleaner queries. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, _data text, title text, _size integer,"
                    + " date_modified integer, date_added integer, duration integer, artist text, media_type integer,"
                    + " bucket_display_name text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static long clock = 1_700_000_000L;

    /** The phone's shared storage, with an empty media store. */
    public static File storage() throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The native graphics runtime sets up its JNI class table on its first file decode; that
        // is done here, on the test's thread, before the app's worker threads would race to do it.
        File dot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(dot)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(dot.getPath());
        return Environment.getExternalStorageDirectory();
    }

    /** A file of the size under the root, listed in the media store with its media type and folder name. */
    public static File file(File root, String path, int mediaType, long size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        index(file, mediaType);
        return file;
    }

    /** A JPEG photo of the picture drawn by the seed (the same seed draws the same picture), in the folder's bucket. */
    public static File photo(File root, String path, int seed, int width, int height, boolean noise) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Random random = new Random(seed);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawRect(random.nextInt(width), random.nextInt(height), random.nextInt(width) + width / 3f,
                    random.nextInt(height) + height / 3f, paint);
        }
        if (noise) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] ^= random.nextInt(0x40) * 0x010101;
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        index(file, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        return file;
    }

    private static void index(File file, int mediaType) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("_size", file.length());
        values.put("date_modified", clock);
        values.put("date_added", clock++);
        values.put("duration", 61_000);
        values.put("artist", "Band");
        values.put("media_type", mediaType);
        values.put("bucket_display_name", file.getParentFile().getName());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** The main screen opens and the user taps its clean tile (all-files access granted); the scan runs to its end. */
    public static ActivitySelmeVio open() {
        MainActivity main = MainScreen.open();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Frames come with the clock, as on a display: the dashboard's balls fly as long as it scans.
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.layout_clean).performClick();
        ActivitySelmeVio dashboard = next(main);
        waitFor(() -> !scanning(dashboard));
        return dashboard;
    }

    private static boolean scanning(Activity dashboard) {
        for (int id : new int[]{IdRes.itemFive, IdRes.itemSix, IdRes.itemSeven, IdRes.itemEight, IdRes.itemTwelve,
                IdRes.itemThirteen, IdRes.itemFourteen, IdRes.itemFifteen}) {
            if (card(dashboard, id).findViewById(IdRes.loadingId).isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The screen that the activity opened last, started as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            MainScreen.idle(500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static SelmeVioItemView card(Activity dashboard, int id) {
        return dashboard.findViewById(id);
    }

    /** The card's count and size line, e.g. "2 files · 3.0 MB". */
    public static String summary(Activity dashboard, int id) {
        SelmeVioItemView card = card(dashboard, id);
        return text(card, IdRes.summeryCountId) + " · " + text(card, IdRes.summerySizeId);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the app (its background work and the main looper) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            MainScreen.idle(100);
        }
        MainScreen.idle(500);
    }

    /** Taps the shown view whose text is the given one (a dialog's button, a label). */
    public static void tap(Activity activity, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        View view = MainScreen.find(root, v -> v instanceof TextView && v.hasOnClickListeners() && label.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("nothing shows " + label);
        }
        view.performClick();
        MainScreen.idle(500);
    }
}
