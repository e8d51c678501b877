/*
 * Static helpers for the browser screens. They build view and share intents for files, pick theme
 * styles and status bar colors, style dialogs and ripples, save bitmaps as JPEG, and run the
 * add-bookmark and add-home dialogs and the home item menu. Shared state is read from the
 * ThemeManager, StorageHelper and AppContext singletons rather than passed in. Saved screenshots
 * go through saveScreenshotRecord, which registers them as finished DownloadTasks, and
 * createOpenFileIntent can later open them from the folder data stored there. The dialog helpers
 * build on createDialogBuilder and setTopIcon for styling.
 */
package app.browser.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.HomeItemEditActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.adapter.HomeAdapter;
import data.BookmarkManager;
import util.AppContext;
import app.browser.BrowserController;
import database.HistoryDatabase;
import alert.AlertBuilder;
import document.FileResult;
import app.download.DownloadManager;
import app.model.TaskHolder;
import app.lock.guide.BuildFlavor;
import app.browser.home.BaseHomePage;
import media.MediaFile;
import app.browser.ui.MenuPopupWindow;
import home.model.HomePageItem;
import app.storage.FileOpenHelper;
import app.storage.StorageHelper;
import task.DownloadTask;
import app.theme.ThemeManager;
import executor.BackgroundExecutor;
import util.DensityUtils;
import util.KeyboardUtils;
import util.Logger;
import util.RtlUtils;
import util.StatusBarUtils;
import util.ToastUtils;
import app.browser.ui2.WebViewManager;

import tool.app.safe.applocker.R;

public class BrowserUtils {


    /**
     * Uses the wildcard MIME type so the system chooser decides which app handles the file; all
     * URI selection happens in createOpenFileIntent.
     */
    public static Intent openFile(Context context, DownloadTask task) {
        return createOpenFileIntent(context, task, "*/*");
    }

    /**
     * Scoped storage always uses a FileProvider URI. Otherwise a direct path gets a FileProvider
     * URI on API 24 and up and a file URI below it. A non-direct path is resolved by
     * FileOpenHelper.findFile, using the folder path and content URI from a ProgressExtra1 extra
     * when present and empty strings when not.
     */
    public static Intent createOpenFileIntent(Context context, DownloadTask task, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri localUri;
        if (StorageHelper.getInstance().isScopedStorage()) {
            localUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), new File(task.filePath));
        } else {
            if (StorageHelper.getInstance().isDirectPath(task.filePath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    localUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), new File(task.filePath));
                } else {
                    localUri = null;
                }
                // Only reached as null below API 24, where a plain file URI is still accepted by
                // other apps.
                if (localUri == null) {
                    localUri = Uri.parse("file://" + task.filePath);
                }
            } else {
                if (task.extra1 instanceof ProgressExtra1) {
                    ProgressExtra1 progressExtra = (ProgressExtra1) task.extra1;
                    localUri = FileOpenHelper.findFile(new File(task.filePath), progressExtra.mFolderAbsolutePath, progressExtra.mFolderContentUri).getUri();
                } else {
                    localUri = FileOpenHelper.findFile(new File(task.filePath), "", "").getUri();
                }
            }
        }
        // Grants are added on every branch so the receiving app can read a content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(localUri, type);
        return intent;
    }

    public static String formatDate(long time) {
        // A new SimpleDateFormat is built per call because the class is not thread-safe. The
        // pattern gives minute precision in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * Night mode returns ThemeColor0 before the index is read. Style indexes 0 to 8 map one step
     * up, for example index 3 gives ThemeColor4. Any other index, or an exception from
     * ThemeManager, leaves ThemeColorDefault.
     */
    public static int getThemeStyle() {
        int theme = R.style.ThemeColorDefault;
        try {
            if (ThemeManager.getInstance().isNightMode()) {
                return R.style.ThemeColor0;
            }
            switch (ThemeManager.getInstance().getStyleIndex()) {
                case 0:
                    theme = R.style.ThemeColor1;
                    break;
                case 1:
                    theme = R.style.ThemeColor2;
                    break;
                case 2:
                    theme = R.style.ThemeColor3;
                    break;
                case 3:
                    theme = R.style.ThemeColor4;
                    break;
                case 4:
                    theme = R.style.ThemeColor5;
                    break;
                case 5:
                    theme = R.style.ThemeColor6;
                    break;
                case 6:
                    theme = R.style.ThemeColor7;
                    break;
                case 7:
                    theme = R.style.ThemeColor8;
                    break;
                case 8:
                    theme = R.style.ThemeColor9;
                    break;
            }
        } catch (Exception e) {
        }
        return theme;
    }

    public static boolean isLightTheme(BaseActivity activity) {
        // True whenever ThemeManager is not in night mode.
        return !ThemeManager.getInstance().isNightMode();
    }

    public static boolean shouldUseLightTheme(BaseActivity activity) {
        // A WebBrowserActivity is treated as non-light in every theme. Other activities follow
        // night mode.
        if (activity instanceof WebBrowserActivity) {
            return false;
        }
        return !ThemeManager.getInstance().isNightMode();
    }

    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks out the size bits of screenLayout. Only the extra-large size class passes, so a
        // device reporting the large class returns false.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Title and message use the theme text color. The rounded background is tinted with the accent
     * color. Button text, checked and highlight colors all use the theme color.
     */
    public static AlertBuilder.AlertDialogBuilder createDialogBuilder(Activity activity) {
        AlertBuilder.AlertDialogBuilder builder = AlertBuilder.AlertDialogBuilder.create(activity);
        builder.titleTextColor = builder.messageTextColor = ThemeManager.getInstance().getTextColor();
        // The drawable is wrapped before setTint so tinting also works through DrawableCompat on
        // older API levels.
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(activity, R.drawable.shape_rect_bg));
        DrawableCompat.setTint(drawable, ThemeManager.getInstance().getAccentColor());
        builder.background = drawable;
        int color = ThemeManager.getInstance().getThemeColor();
        builder.positiveTextColor = builder.negativeTextColor = builder.neutralTextColor = color;
        builder.checkedColor = color;
        builder.highlightColor = color;
        // Each button gets its own getDrawable call rather than sharing one Drawable instance
        // between three views.
        builder.positiveBackground = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        builder.negativeBackground = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        builder.neutralBackground = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        return builder;
    }

    /**
     * On API 30 and up with scoped storage, writes a JPEG at quality 80 to a MediaFile at
     * savePath/name and records it when save is true. Otherwise writes to WebBrowser/Image under
     * external storage. When save is true there, it copies the image into the save folder, records
     * it and deletes the temporary copy. Returns the resulting file, or null on any failure.
     */
    public static File saveBitmap(Bitmap bitmap, String name, boolean save) {
        FileOutputStream fos = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageHelper.getInstance().isScopedStorage()) {
            String dir = AppContext.getInstance().getSavePath();
            dir = dir + "/" + name;
            MediaFile documentFile = new MediaFile(dir);
            // A MediaStore row in Downloads is inserted only when the file is missing, so saving
            // the same name again reuses the existing entry. An empty result from insert aborts
            // with null.
            if (!documentFile.getFile().exists()) {
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                if (TextUtils.isEmpty(documentFile.insert(cv))) {
                    return null;
                }
            }
            OutputStream out = null;
            try {
                out = documentFile.openOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                // The scoped file already sits in the save folder, so it is recorded directly
                // without a copy step.
                if (save) {
                    saveScreenshotRecord(name, documentFile.getFile().getPath(), documentFile.getFile().length());
                }
                return documentFile.getFile();
            } catch (IOException ignored) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WebBrowser/Image/");
        // Returns null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // With save false the temporary file itself is returned at the end.
            if (save) {
                File rootFile = new File(AppContext.getInstance().getSavePath(), name);
                // Any existing target is removed first, directly under legacy storage and through
                // FileOpenHelper.createFile with the save folder path and URI otherwise. A failed
                // delete abandons the save with null.
                if (AppContext.getInstance().legacyStorage) {
                    if (rootFile.exists() && !rootFile.delete()) {
                        return null;
                    }
                } else {
                    FileResult result = FileOpenHelper.createFile(rootFile, false,
                            AppContext.getInstance().getSavePath(), AppContext.getInstance().getSaveUri(), "*/*");
                    if (result.exists() && !result.delete()) {
                        return null;
                    }
                }
                // Moves the temporary image into the save folder
                AppContext.getInstance().copyFile(file.getPath(), rootFile.getPath(), false);
                saveScreenshotRecord(name, rootFile.getPath(), rootFile.length());
                // A failed delete of the temporary file is only logged. The saved copy is still
                // returned.
                if (!file.delete()) {
                    Logger.log("AppLog", "截图临时文件删除失败");
                }
                return rootFile;
            }
        } catch (Exception ignored) {
            // Any exception here, including one from the copy step, yields null.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    // Registers the saved screenshot as a download task
    private static void saveScreenshotRecord(String fileName, String path, long length) {
        DownloadTask task = new DownloadTask();
        // The tag is "Screenshot_" plus the current milliseconds and also keys the ProgressExtra1.
        task.tag = "Screenshot_" + System.currentTimeMillis();
        task.folder = AppContext.getInstance().getSavePath();
        task.fileName = fileName;
        task.filePath = path;
        // Total and current size both equal the file length, and fraction is 1.0, so the task
        // reads as fully transferred.
        task.totalSize = length;
        task.currentSize = length;
        task.fraction = 1.0f;
        task.status = 5;
        task.date = System.currentTimeMillis();
        ProgressExtra1 progressExtra = new ProgressExtra1(task.tag);
        progressExtra.mMimeType = "image/jpeg";
        // Stores the save folder path and content URI so createOpenFileIntent can find the file
        // later through FileOpenHelper.findFile.
        progressExtra.mFolderAbsolutePath = AppContext.getInstance().getSavePath();
        progressExtra.mFolderContentUri = AppContext.getInstance().getSaveUri();
        task.extra1 = progressExtra;
        // The task is added to DownloadManager before the TaskHolder is posted, so receivers of
        // the post can already find it there.
        DownloadManager.getInstance().addTask(task);
        BrowserController.getInstance().post(new TaskHolder(task));
    }

    public static void setRippleBackground(Context context, View view) {
        int version = Build.VERSION.SDK_INT;
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_ripple));
        // With no content and no mask the ripple is unbounded. Its radius is set to 44dp only on
        // API 23 and up, and older versions keep the default radius.
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
        if (version >= Build.VERSION_CODES.M) {
            rippleDrawable.setRadius(DensityUtils.dpToPx(context, 44f));
        }
        RtlUtils.setBackground(view, rippleDrawable);
    }

    /**
     * Tints the icon with the theme and icon colors and places it above the text. On API 23 and up
     * it also adds an unbounded 60dp ripple. Below that, the view's background is left unchanged.
     */
    public static void setTopIcon(Activity activity, TextView textView, int drawableRes) {
        int primaryColor = ThemeManager.getInstance().getThemeColor();
        int minorColor = ThemeManager.getInstance().getIconColor();
        Drawable drawable = FileDrawables.createTintedDrawable(activity.getResources(), drawableRes,
                primaryColor, minorColor);
        // setCompoundDrawables uses the bounds as given, so they must be set to the intrinsic size
        // or the icon would not draw.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_ripple));
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
            rippleDrawable.setRadius(DensityUtils.dpToPx(activity, 60f));
            RtlUtils.setBackground(textView, rippleDrawable);
        }
    }

    public static void applyStatusBarStyle(WebBrowserActivity activity) {
        // Dark status bar icons in the light theme, except in secret mode for flavors 1 and 2
        boolean isDarkStatusBar = false;
        if (!ThemeManager.getInstance().isNightMode()) {
            // Example: light theme, secret mode, flavor 3 gives dark icons. The same case with
            // flavor 1 or 2 keeps light icons.
            if (!activity.isSecretMode()) {
                isDarkStatusBar = true;
            } else {
                int flavor = BuildFlavor.getFlavor();
                if (flavor != 1) {
                    if (flavor == 2) {
                        isDarkStatusBar = false;
                    } else {
                        isDarkStatusBar = true;
                    }
                }
            }
        }
        StatusBarUtils.setLightStatusBar(activity, isDarkStatusBar);
        int statusBarColor;
        // Flavor 2 gets color 0 in every theme. Other flavors use the night color
        // (ThemeManager.primaryColor) at night and a fixed color by day.
        if (BuildFlavor.getFlavor() == 2) {
            statusBarColor = 0;
        } else if (ThemeManager.getInstance().isNightMode()) {
            statusBarColor = ThemeManager.primaryColor;
        } else {
            statusBarColor = 0xFFF9F9FA;
        }
        // The light-theme flag passed here depends only on night mode, not on secret mode or
        // flavor.
        StatusBarUtils.setStatusBarColor(activity, statusBarColor, isLightTheme(activity));
    }

    public static void shareImage(Context context, String filePath) {
        File imageFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // On API 24 and up a FileProvider URI with read and write grants is used. Below that, the
        // stream extra falls back to Uri.fromFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getString(R.string.file_provider_authorities), imageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = null;
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri != null ? uri : Uri.fromFile(imageFile));
        intent.setType("image/*");
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Two toggle buttons choose the targets, with bookmark selected by default and home not. In
     * normal mode the fields are prefilled from the current page. In secret mode they start empty
     * and the keyboard opens on the title field. The positive listener checks for a non-empty
     * title and address and at least one selected target, and it calls dismiss only after those
     * checks pass.
     */
    public static void showAddBookmarkDialog(WebBrowserActivity activity) {
        AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.add_to);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.confirm);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_book_mark, null);
        builder.contentView = view;
        final EditText titleEdit = view.findViewById(R.id.edit_title);
        final EditText addressEdit = view.findViewById(R.id.edit_address);
        RtlUtils.setBackground(titleEdit, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        RtlUtils.setBackground(addressEdit, FileDrawables.createCheckBoxDrawable(activity.getResources()));

        final TextView bookmarkButton = view.findViewById(R.id.btn_bookmark);
        bookmarkButton.setSelected(true);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookmarkButton.setSelected(!bookmarkButton.isSelected());
            }
        });
        BrowserUtils.setTopIcon(activity, bookmarkButton, R.drawable.dialog_add_bookmark);

        final TextView homeButton = view.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeButton.setSelected(!homeButton.isSelected());
            }
        });
        BrowserUtils.setTopIcon(activity, homeButton, R.drawable.dialog_add_home);

        if (!activity.isSecretMode()) {
            titleEdit.setText(WebViewManager.getInstance().getPageTitle());
            addressEdit.setText(WebViewManager.getInstance().getPageUrl());
        } else {
            KeyboardUtils.showKeyboard(titleEdit, activity);
        }

        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(activity, R.string.title_invalid);
                    return;
                }
                final String address = addressEdit.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show(activity, R.string.address_invalid);
                    return;
                }
                if (bookmarkButton.isSelected() || homeButton.isSelected()) {
                    dialog.dismiss();
                    if (bookmarkButton.isSelected()) {
                        BookmarkItem item = new BookmarkItem();
                        item.setTitle(title);
                        item.setUrl(address);
                        item.setCreateTime(System.currentTimeMillis());
                        item.setUpdateTime(System.currentTimeMillis());
                        // The toast text is whatever addBookmark returns. The bookmark type for
                        // the address is then updated.
                        ToastUtils.show(activity, BookmarkManager.getInstance().addBookmark(item));
                        BookmarkManager.getInstance().updateType(address, 0);
                    }
                    if (homeButton.isSelected()) {
                        HomePageItem item = new HomePageItem();
                        item.setTitle(title);
                        item.setUrl(address);
                        // On success the home controller's shortcuts are reloaded so the new tile
                        // shows without a restart.
                        if (HistoryDatabase.getInstance().addHomeItem(item)) {
                            activity.getHomeController().getDelegate().loadShortcuts();
                            ToastUtils.show(activity, R.string.add_home_success);
                        } else {
                            ToastUtils.show(activity, R.string.add_home_failed);
                        }
                    }
                } else {
                    ToastUtils.show(activity, R.string.the_added_type_cannot_be_empty);
                }
            }
        };
        // The theme is applied to the content view just before showing, after all its children
        // have been styled.
        ThemeManager.getInstance().applyDefaultTheme(builder.contentView);
        AlertBuilder.show(activity, builder);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public static void showAddHomePageDialog(final Activity activity, final BaseHomePage homePage) {
        AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.add);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.confirm);

        View addHomeView = LayoutInflater.from(activity).inflate(R.layout.layout_home_page_add, null);
        builder.contentView = addHomeView;
        final EditText name = addHomeView.findViewById(R.id.edit_title);
        RtlUtils.setBackground(name, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        final EditText url = addHomeView.findViewById(R.id.edit_address);
        RtlUtils.setBackground(url, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        url.setText("http://");
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String n = name.getText().toString();
                if (TextUtils.isEmpty(n)) {
                    ToastUtils.show(activity, R.string.title_invalid);
                    return;
                }
                String u = url.getText().toString();
                if (TextUtils.isEmpty(u) || "https://".equals(u.toLowerCase()) || "http://".equals(u.toLowerCase())) {
                    ToastUtils.show(activity, R.string.address_invalid);
                    return;
                }
                HomePageItem item = new HomePageItem();
                item.setTitle(n);
                item.setUrl(u);
                item.setIcon(null);
                if (HistoryDatabase.getInstance().addHomeItem(item)) {
                    dialog.dismiss();
                    ToastUtils.show(activity, R.string.add_home_success);
                    homePage.loadShortcuts();
                } else {
                    ToastUtils.show(activity, R.string.add_home_failed);
                }
            }
        };
        ThemeManager.getInstance().applyDefaultTheme(builder.contentView);
        AlertBuilder.show(activity, builder);
    }

    /**
     * Menu indexes follow the string array order: 0 opens, 1 removes, 2 edits. Every choice first
     * copies the item's URL into the home page search text.
     */
    public static void showItemMenu(final BaseHomePage homePage, final HomeAdapter.PageViewHolder holder, final int position) {
        MenuPopupWindow menuPopupWindow = new MenuPopupWindow(homePage.getActivity(),
                new int[]{R.string.open_in_new_tab, R.string.remove, R.string.edit});
        menuPopupWindow.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(int which) {
                homePage.setSearchText(homePage.getAdapter().getItem(position).getUrl());
                switch (which) {
                    case 0:
                        homePage.searchCurrent(false);
                        break;
                    case 1: {
                        // The item is read before the list removal, after which position would
                        // point at the next item.
                        HomePageItem item = homePage.getAdapter().getItem(position);
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The delete runs through BackgroundExecutor.execute. The list update below
                                // runs at once and does not wait for it.
                                HistoryDatabase.getInstance().deleteHomeItem(item);
                            }
                        });
                        // Removes the item by position and refreshes the whole list.
                        homePage.getAdapter().getItems().remove(position);
                        homePage.getAdapter().notifyDataSetChanged();
                        break;
                    }
                    case 2:
                        // The edit screen is started for a result under request code 205, which
                        // the home page's activity receives.
                        homePage.getActivity().startActivityForResult(new Intent(homePage.getActivity(), HomeItemEditActivity.class),
                                205);
                        break;
                }
            }
        });
        menuPopupWindow.show(holder.itemView);
    }


    public static int getItemViewType(HomeAdapter adapter, int position, HomePageItem info) {
        int index = info.getIndex();
        // An index of 1000 gives view type 2. Every other index gives 3.
        if (index == 1000) {
            return 2;
        }
        return 3;
    }
}
