/*
 * Builds and shows modal dialogs for bookmark folders and bookmarks (create, rename, edit, delete)
 * and for renaming downloaded files and saved .mht pages. Each method fills an
 * AlertBuilder.AlertDialogBuilder from BrowserUtils.createDialogBuilder with a title, button
 * texts, listeners and, when needed, an inflated content view that gets the default theme, then
 * passes it to AlertBuilder.show. Positive listeners that read input validate it first and return
 * early with a toast, so they reach dismiss() only for accepted input. Bookmark changes go through
 * the BookmarkManager singleton and are followed by a TabHistoryFragment refresh. Caller-supplied
 * DialogCallback hooks are optional and null-checked before every call.
 */
package app.browser.ui3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.webviewlib.entity.BookmarkItem;

import java.io.File;
import java.util.Iterator;
import java.util.regex.Pattern;

import alert.AlertBuilder;
import data.BookmarkManager;
import task.DelayedTaskHelper;
import app.download.DownloadDao;
import common.ClipboardHelper;
import tabs.TabHistoryFragment;
import task.DownloadTask;
import app.theme.ThemeManager;
import util.KeyboardUtils;
import util.MainHandler;
import util.RtlUtils;
import util.ToastUtils;

import tool.app.safe.applocker.R;

/**
 * Holds only static methods and no state; each dialog's listeners capture the final parameters and
 * views of their own call.
 */
public class BookmarkDialogs {

    /**
     * Shows a one-field dialog for a new folder inside the folder on top of
     * TabHistoryFragment.tabHistory; a non-empty defaultName pre-fills the field, and
     * select-all-on-focus lets typing replace it.
     */
    @SuppressLint({"InflateParams", "RestrictedApi", "SetTextI18n"})
    public static void showCreateFolderDialog(final Activity activity, final TabHistoryFragment tabHistoryFragment, String defaultName) {
        AlertBuilder.AlertDialogBuilder createDialogBuilder = BrowserUtils.createDialogBuilder(activity);
        createDialogBuilder.title = activity.getString(R.string.create_new_folder);
        createDialogBuilder.negativeText = activity.getString(R.string.cancel);
        createDialogBuilder.positiveText = activity.getString(R.string.confirm);
        createDialogBuilder.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_book_mark_new_folder, null);
        // The edit_folder_name field of this layout is also used by the rename-bookmark dialog.
        final EditText editText = (EditText) createDialogBuilder.contentView.findViewById(R.id.edit_folder_name);
        // Every text field in these dialogs gets the drawable from
        // FileDrawables.createCheckBoxDrawable, tinted with the theme colour while the field is
        // focused and enabled.
        RtlUtils.setEditTextDrawable(editText, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        if (!(defaultName == null || TextUtils.isEmpty(defaultName))) {
            editText.setText(defaultName);
        }
        editText.setSelectAllOnFocus(true);
        editText.requestFocus();
        // The soft keyboard is requested 200 ms later through DelayedTaskHelper under the key
        // "OpenKeyboard", not at once; the dismiss listener hides it again.
        DelayedTaskHelper.postDelayed("OpenKeyboard", new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(editText, activity);
            }
        }, 200L);
        createDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(editText, activity);
            }
        };
        createDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The name is trimmed, so input made only of spaces counts as empty; the early
                // return skips the dismiss() call below.
                String folderName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(folderName)) {
                    ToastUtils.show(activity, (int) R.string.title_invalid);
                    return;
                }
                dialogInterface.dismiss();
                BookmarkItem bookmarkItem = new BookmarkItem();
                bookmarkItem.setTitle(folderName);
                // A folder's url field holds the current time in milliseconds as a decimal string,
                // not an address.
                bookmarkItem.setUrl(System.currentTimeMillis() + "");
                // Type 1 is the value the rename dialog's sibling check treats as a folder.
                bookmarkItem.setType(1);
                // The parent is the id on top of tabHistory and the level is the stack size minus
                // one: with two entries on the stack the new folder gets parent = top id and level
                // 1. The stack needs at least one entry here.
                bookmarkItem.setParentId(TabHistoryFragment.tabHistory.peek().intValue());
                bookmarkItem.setCreateTime(System.currentTimeMillis());
                bookmarkItem.setUpdateTime(System.currentTimeMillis());
                bookmarkItem.setLevel(TabHistoryFragment.tabHistory.size() - 1);
                // The result of addBookmark is shown as the toast, and the list is refreshed
                // afterwards so the new folder appears.
                ToastUtils.show(activity, BookmarkManager.getInstance().addBookmark(bookmarkItem));
                tabHistoryFragment.refresh();
            }
        };
        ThemeManager.getInstance().applyDefaultTheme(createDialogBuilder.contentView);
        AlertBuilder.show(activity, createDialogBuilder);
    }

    /**
     * Plain confirmation with the given message and no content view; nothing is deleted here, the
     * caller acts in onComplete (confirm) or onCancel (cancel), and the dismiss listener forwards
     * to onDismiss.
     */
    public static void showDeleteDialog(final Activity activity, final DialogCallback dialogCallback, String message) {
        AlertBuilder.AlertDialogBuilder createDialogBuilder = BrowserUtils.createDialogBuilder(activity);
        createDialogBuilder.title = activity.getString(R.string.delete);
        createDialogBuilder.message = message;
        createDialogBuilder.negativeText = activity.getString(R.string.cancel);
        createDialogBuilder.positiveText = activity.getString(R.string.confirm);
        createDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        createDialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        createDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each button dismisses first and then calls its own hook, so one click sends
                // either onCancel or onComplete, never both.
                dialogInterface.dismiss();
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
        AlertBuilder.show(activity, createDialogBuilder);
    }

    /**
     * Edits the title and address of an existing bookmark, pre-filled from bookmarkItem; the item
     * is changed in place, so the caller's object holds the new values after a confirm.
     */
    @SuppressLint({"InflateParams"})
    public static void showEditBookmarkDialog(final Activity activity, final TabHistoryFragment tabHistoryFragment, final BookmarkItem bookmarkItem, final DialogCallback dialogCallback) {
        AlertBuilder.AlertDialogBuilder createDialogBuilder = BrowserUtils.createDialogBuilder(activity);
        createDialogBuilder.title = activity.getString(R.string.edit_bookmark);
        createDialogBuilder.negativeText = activity.getString(R.string.cancel);
        createDialogBuilder.positiveText = activity.getString(R.string.confirm);
        createDialogBuilder.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_update_bookmark, null);
        final EditText editText = (EditText) createDialogBuilder.contentView.findViewById(R.id.edit_title);
        final EditText editText2 = (EditText) createDialogBuilder.contentView.findViewById(R.id.edit_address);
        RtlUtils.setEditTextDrawable(editText, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        RtlUtils.setEditTextDrawable(editText2, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        editText.setText(bookmarkItem.getTitle());
        editText2.setText(bookmarkItem.getUrl());
        createDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(null, activity);
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        createDialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        createDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The title is checked before the address, so with both blank only the title toast
                // shows; both values are trimmed before checking and saving.
                String title = editText.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(activity, (int) R.string.title_invalid);
                    return;
                }
                String address = editText2.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show(activity, (int) R.string.address_invalid);
                    return;
                }
                dialogInterface.dismiss();
                // The item is changed only after both checks pass and is then persisted with
                // updateBookmark. The click runs on the UI thread, where runOnUiThread runs the
                // refresh at once, so the list is refreshed before onComplete.
                bookmarkItem.setTitle(title);
                bookmarkItem.setUrl(address);
                BookmarkManager.getInstance().updateBookmark(bookmarkItem);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        tabHistoryFragment.refresh();
                    }
                });
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
        ThemeManager.getInstance().applyDefaultTheme(createDialogBuilder.contentView);
        AlertBuilder.show(activity, createDialogBuilder);
        // The keyboard for the title field is requested 200 ms after the dialog is shown, here
        // through MainHandler rather than DelayedTaskHelper.
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(editText, activity);
            }
        }, 200);
    }

    /**
     * Renames a bookmark or folder using the new-folder layout, pre-filled with the item's current
     * title; changes are saved on the caller's item.
     */
    @SuppressLint({"InflateParams"})
    public static void showRenameBookmarkDialog(final Activity activity, final TabHistoryFragment tabHistoryFragment, final BookmarkItem bookmarkItem, final DialogCallback dialogCallback) {
        AlertBuilder.AlertDialogBuilder createDialogBuilder = BrowserUtils.createDialogBuilder(activity);
        createDialogBuilder.title = activity.getString(R.string.rename);
        createDialogBuilder.negativeText = activity.getString(R.string.cancel);
        createDialogBuilder.positiveText = activity.getString(R.string.confirm);
        createDialogBuilder.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_book_mark_new_folder, null);
        final EditText editText = (EditText) createDialogBuilder.contentView.findViewById(R.id.edit_folder_name);
        RtlUtils.setEditTextDrawable(editText, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        editText.setText(bookmarkItem.getTitle());
        editText.requestFocus();
        DelayedTaskHelper.postDelayed("OpenKeyboard", new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(editText, activity);
            }
        }, 200L);
        createDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(editText, activity);
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        createDialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        createDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String newTitle = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    ToastUtils.show(activity, (int) R.string.title_invalid);
                    return;
                }
                // A title unchanged after trimming just closes the dialog: no update, no refresh
                // and no onComplete.
                if (!bookmarkItem.getTitle().equals(newTitle)) {
                    // A folder with the same title in the same parent blocks the rename
                    Iterator<BookmarkItem> it = BookmarkManager.getInstance().getChildren(bookmarkItem.getParentId()).iterator();
                    while (it.hasNext()) {
                        BookmarkItem sibling = it.next();
                        // Only type-1 siblings are compared, whatever the renamed item's own type,
                        // and the match is exact and case-sensitive: renaming to "News" is refused
                        // when a folder "News" exists, but not when only "news" does.
                        if (sibling.getType() == 1 && sibling.getTitle().equals(newTitle)) {
                            ToastUtils.show(activity, (int) R.string.file_same_name_exist);
                            return;
                        }
                    }
                    // Reached only when no sibling clashes; the title is then set on the caller's
                    // item and persisted before the refresh and onComplete.
                    dialogInterface.dismiss();
                    bookmarkItem.setTitle(newTitle);
                    BookmarkManager.getInstance().updateBookmark(bookmarkItem);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            tabHistoryFragment.refresh();
                        }
                    });
                    DialogCallback callback = dialogCallback;
                    if (callback != null) {
                        callback.onComplete();
                    }
                } else {
                    dialogInterface.dismiss();
                }
            }
        };
        ThemeManager.getInstance().applyDefaultTheme(createDialogBuilder.contentView);
        AlertBuilder.show(activity, createDialogBuilder);
    }

    /**
     * Renames a download task's file while keeping its extension: only the base name is edited,
     * and the original extension, dot included, is appended on confirm.
     */
    @SuppressLint({"InflateParams"})
    public static void showRenameFileDialog(final Activity activity, final DownloadTask downloadTask, final DialogCallback dialogCallback) {
        AlertBuilder.AlertDialogBuilder createDialogBuilder = BrowserUtils.createDialogBuilder(activity);
        createDialogBuilder.title = activity.getString(R.string.rename);
        createDialogBuilder.negativeText = activity.getString(R.string.cancel);
        createDialogBuilder.positiveText = activity.getString(R.string.confirm);
        createDialogBuilder.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        final AppCompatEditText appCompatEditText = (AppCompatEditText) createDialogBuilder.contentView.findViewById(R.id.input);
        // Filter order matters: index 0 is the 80-character LengthFilter and index 1 the character
        // filter, and the pre-fill step below relies on that order.
        appCompatEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80), new InputFilter() {
            // Rejects input containing a character that file names may not contain
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text; returning an empty string drops the
                // whole inserted chunk, so pasting "a/b" inserts nothing. The set includes '.', so
                // a new extension cannot be typed, which is why the extension is split off.
                if (!Pattern.compile("[\\[\\\\/:*?\".<>|\\]]").matcher(source.subSequence(start, end).toString()).find()) {
                    return null;
                }
                Context context = activity;
                ToastUtils.show(context, String.format(context.getString(R.string.rename_input_fliter), new Object[]{"[\\/:*?\".<>|]"}));
                return "";
            }
        }});
        RtlUtils.setEditTextDrawable(appCompatEditText, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        final String fileName = downloadTask.fileName;
        // Split at the last dot: "report.v2.pdf" gives base "report.v2" and extension ".pdf"; a
        // name without a dot is all base with an empty extension; "archive." gives "archive" and
        // ".".
        int lastIndexOf = fileName.lastIndexOf(".");
        final String nameWithoutExtension = fileName.substring(0, lastIndexOf == -1 ? fileName.length() : lastIndexOf);
        final String extension = lastIndexOf == -1 ? "" : fileName.substring(lastIndexOf);
        InputFilter[] inputFilters = appCompatEditText.getFilters();
        // While pre-filling, only the length filter is active, because the character filter would
        // drop the whole base name (for example "report.v2" contains a dot) and show a toast; the
        // full filter array is restored right after. The length filter still applies, so a base
        // name over 80 characters is cut to its first 80.
        appCompatEditText.setFilters(new InputFilter[]{inputFilters[0]});
        appCompatEditText.setText(nameWithoutExtension);
        appCompatEditText.setFilters(inputFilters);
        // Selecting all of the text makes the first keystroke replace the old base name.
        appCompatEditText.setSelection(0, appCompatEditText.length());
        DelayedTaskHelper.postDelayed("OpenKeyboard", new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(appCompatEditText, activity);
            }
        }, 200L);
        createDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(appCompatEditText, activity);
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        createDialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        createDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String baseName;
                // The value comes from ClipboardHelper.getText on the field; a null result is
                // treated like empty input and rejected with a toast.
                String text = ClipboardHelper.getText(appCompatEditText);
                if (text == null) {
                    baseName = null;
                } else {
                    baseName = text.trim();
                }
                if (TextUtils.isEmpty(baseName)) {
                    ToastUtils.show(activity, (int) R.string.input_empty);
                    return;
                }
                // The stored extension is appended unchanged: base "photo" with extension ".jpg"
                // becomes "photo.jpg".
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(baseName);
                nameBuilder.append(extension);
                String newName = nameBuilder.toString();
                dialogInterface.dismiss();
                // -2: rename failed, -1: the name is already taken
                int result = DownloadDao.renameTask(downloadTask, newName);
                // Any other result counts as success and shows no toast. On -1 a fresh rename
                // dialog is opened for the same task; onComplete below runs on every path past the
                // empty check, including that one and the failure.
                if (result != -2) {
                    if (result == -1) {
                        ToastUtils.show(activity, (int) R.string.file_same_name_exist);
                        BookmarkDialogs.showRenameFileDialog(activity, downloadTask, dialogCallback);
                    }
                } else {
                    ToastUtils.show(activity, (int) R.string.rename_failed);
                }
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
        ThemeManager.getInstance().applyDefaultTheme(createDialogBuilder.contentView);
        AlertBuilder.show(activity, createDialogBuilder);
    }

    /**
     * Renames a file on disk with File.renameTo; the field shows the name up to its last dot, and
     * the new name always ends in ".mht", whatever the old extension was.
     */
    @SuppressLint({"InflateParams"})
    public static void showRenameMhtFileDialog(final Activity activity, final File file, final DialogCallback dialogCallback) {
        AlertBuilder.AlertDialogBuilder createDialogBuilder = BrowserUtils.createDialogBuilder(activity);
        createDialogBuilder.title = activity.getString(R.string.rename);
        createDialogBuilder.negativeText = activity.getString(R.string.cancel);
        createDialogBuilder.positiveText = activity.getString(R.string.confirm);
        createDialogBuilder.contentView = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        final AppCompatEditText appCompatEditText = (AppCompatEditText) createDialogBuilder.contentView.findViewById(R.id.input);
        appCompatEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80), new InputFilter() {
            // Rejects input containing a character that file names may not contain
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!Pattern.compile("[\\[\\\\/:*?\".<>|\\]]").matcher(source.subSequence(start, end).toString()).find()) {
                    return null;
                }
                Context context = activity;
                ToastUtils.show(context, String.format(context.getString(R.string.rename_input_fliter), new Object[]{"[\\/:*?\".<>|]"}));
                return "";
            }
        }});
        RtlUtils.setEditTextDrawable(appCompatEditText, FileDrawables.createCheckBoxDrawable(activity.getResources()));
        int lastIndexOf = file.getName().lastIndexOf(".");
        InputFilter[] inputFilters = appCompatEditText.getFilters();
        // Same pre-fill step as the download rename: only the length filter is active while the
        // text is set, then both filters come back.
        appCompatEditText.setFilters(new InputFilter[]{inputFilters[0]});
        appCompatEditText.setText(file.getName().substring(0, lastIndexOf == -1 ? file.getName().length() : lastIndexOf));
        appCompatEditText.setFilters(inputFilters);
        appCompatEditText.setSelection(0, appCompatEditText.length());
        DelayedTaskHelper.postDelayed("OpenKeyboard", new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(appCompatEditText, activity);
            }
        }, 200L);
        createDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hideKeyboard(appCompatEditText, activity);
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
        createDialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DialogCallback callback = dialogCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        createDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String baseName;
                String text = ClipboardHelper.getText(appCompatEditText);
                if (text == null) {
                    baseName = null;
                } else {
                    baseName = text.trim();
                }
                if (!TextUtils.isEmpty(baseName)) {
                    dialogInterface.dismiss();
                    // The target stays in the original file's directory: base name "notes" becomes
                    // notes.mht beside the old file.
                    File renamedFile = new File(file.getParentFile(), baseName + ".mht");
                    // An existing target reopens the dialog and returns without onComplete,
                    // whereas a failed renameTo only toasts and still calls onComplete. Confirming
                    // the unchanged name of a .mht file lands here too, since the target is then
                    // the file itself.
                    if (renamedFile.exists()) {
                        ToastUtils.show(activity, (int) R.string.file_same_name_exist);
                        BookmarkDialogs.showRenameMhtFileDialog(activity, file, dialogCallback);
                        return;
                    }
                    if (!file.renameTo(renamedFile)) {
                        ToastUtils.show(activity, (int) R.string.rename_failed);
                    }
                    DialogCallback callback = dialogCallback;
                    if (callback != null) {
                        callback.onComplete();
                    }
                    return;
                }
                // Reached only for null or empty input; this listener does not dismiss the dialog
                // in that case.
                ToastUtils.show(activity, (int) R.string.input_empty);
            }
        };
        ThemeManager.getInstance().applyDefaultTheme(createDialogBuilder.contentView);
        AlertBuilder.show(activity, createDialogBuilder);
    }

    /**
     * Optional hooks for the dialogs that take one: onCancel after the cancel button, onComplete
     * after an accepted confirm (not sent for an unchanged bookmark title or a taken .mht name),
     * onDismiss from the dismiss listener.
     */
    public interface DialogCallback {
        void onCancel();

        void onComplete();

        void onDismiss();
    }
}
