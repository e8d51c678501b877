/*
 * Receives files shared from other apps and hides them, using one progress dialog that moves
 * between running, success and failure states. handleIntent reads the shared paths and checks
 * storage access: all-files access on API 30 and up, runtime storage permissions below that. It
 * then either starts hiding or requests access, and the grant comes back through onActivityResult
 * or onRequestPermissionsResult. startHiding queries MediaStore for the paths on a background
 * executor and runs an ImageTask over the matches, with listeners that make thumbnails, record
 * each hidden file and report progress. The paths and taskId fields are shared by the intent
 * handling, the task callbacks and the cancel button.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import filetask.ImageTask;
import filetask.ImageTaskItem;
import filetask.TaskItem;

import listener.ItemListener;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.base.BaseLockActivity;

import callback.ProgressListener;
import callback.TaskData;

import permission.PermissionRationale;
import permission.PermissionRequest;
import permission.PermissionUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bus.EventDispatcher;
import event.StatusEvent;

import util.CollectionUtils;
import util.Logger;
import util.MainHandler;

import alert.AlertBuilder;
import alert.AlertBuilder.AlertDialogBuilder;
import alert.ActionLogger;

import executor.BackgroundExecutor;

import manager.FileRecordManager;
import manager.ThemeManager;

import app.db.HiddenImageDao;

import app.lock.core.AppLockManager;

import app.lock.guide.AppDialogs;
import app.lock.guide.SharedFileHelper;

import storage.StorageAccess;
import storage.ThumbnailGenerator;

import mediastore.LockAppManager;
import mediastore.MediaFileManager;

import tool.app.safe.applocker.R;

/**
 * 接收分享文件的页面
 */
public class MediaReceiverActivity extends BaseLockActivity {
    /**
     * Set in onInitView with no fraction digits; while it is null, updateProgress writes an empty
     * percent text instead.
     */
    private NumberFormat percentFormat;
    /**
     * Built once in onInitView and shown again by every startHiding call; all view fields below
     * live inside its content view, not the activity layout.
     */
    private AlertBuilder dialog;
    private TextView titleView, progressPercentText, progressNumberText, lookButton, confirmButton, cancelButton;
    private View progressPercentLayout;
    private ProgressBar progressBar;
    // 传递过来的文件数据路径
    private List<String> paths;
    // 当前加密任务的 ID
    private int taskId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_receiver;
    }

    /**
     * 用于展示仿系统外的视图（特别是底部）的弹窗用于加载信息等这里不用设置间距的
     */
    protected void adjustLayoutMargins(AlertDialogBuilder alertDialogBuilder) {
        // Only LinearLayout parameters get their left, right and bottom margins zeroed; the top
        // margin is kept, and any other parameter type is left untouched.
        ViewGroup.LayoutParams layoutParams = alertDialogBuilder.contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.leftMargin = 0;
            linearLayoutParams.rightMargin = 0;
            linearLayoutParams.bottomMargin = 0;
            alertDialogBuilder.contentView.setLayoutParams(linearLayoutParams);
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);

        // 初始化
        AlertDialogBuilder builder = AppDialogs.createActivityDialog(this);
        // Inflated without a parent, so every findViewById below searches this dialog view and not
        // the activity layout.
        builder.contentView = View.inflate(this, R.layout.dialog_media_receiver, null);

        // 进度百分比格式
        percentFormat = NumberFormat.getPercentInstance();
        // With no fraction digits a ratio of 0.25 formats as 25%; digits and symbol follow the
        // default locale.
        percentFormat.setMaximumFractionDigits(0);

        // 对话框标题
        titleView = builder.contentView.findViewById(R.id.libfile_dialog_title);
        // 进度条
        progressBar = builder.contentView.findViewById(R.id.libfile_dialog_progress);
        // 加密进度百分比
        progressPercentLayout = builder.contentView.findViewById(R.id.libfile_dialog_progress_percent_layout);
        progressPercentText = builder.contentView.findViewById(R.id.libfile_dialog_progress_percent);
        progressNumberText = builder.contentView.findViewById(R.id.libfile_dialog_progress_number);
        // 查看
        lookButton = builder.contentView.findViewById(R.id.libfile_dialog_button_look);
        lookButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OpenAppActivity and closes this page.
                startActivity(new Intent(MediaReceiverActivity.this, OpenAppActivity.class));
                finish();
            }
        });
        // 确认
        confirmButton = builder.contentView.findViewById(R.id.libfile_dialog_button_confirm);
        confirmButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 取消
        cancelButton = builder.contentView.findViewById(R.id.libfile_dialog_button_cancel);
        cancelButton.setTextColor(ThemeManager.getInstance().getButtonColor());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the task while the user decides; if no task is found for taskId, nothing
                // happens and no warning dialog appears.
                ImageTask task = ImageTask.findById(taskId);
                if (task != null) {
                    task.pause();

                    AlertDialogBuilder alertDialogBuilder = AppDialogs.createBaseDialog(MediaReceiverActivity.this);

                    alertDialogBuilder.title = getResources().getString(R.string.libfile_warning_title);
                    alertDialogBuilder.message = getResources().getString(R.string.libfile_warning_message);
                    alertDialogBuilder.negativeText = getResources().getString(R.string.cancel);
                    alertDialogBuilder.positiveText = getResources().getString(R.string.confirm);
                    // Any dismissal, including backing out of the warning, resumes the paused task
                    // unless it has already finished.
                    alertDialogBuilder.dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ImageTask task = ImageTask.findById(taskId);
                            if (task != null) {
                                if (task.isFinished()) {
                                    return;
                                }
                                task.resume();
                            }
                        }
                    };

                    alertDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ImageTask task = ImageTask.findById(taskId);
                            if (task != null) {
                                // Confirming stops the task, dismisses the dialogs tracked by
                                // ActionLogger and closes the page.
                                task.stop();
                            }
                            ActionLogger.dismissAll();
                            finish();
                        }
                    };

                    AlertBuilder.show(MediaReceiverActivity.this, alertDialogBuilder);
                }
            }
        });

        titleView.setTextColor(ThemeManager.getInstance().getTextColor());
        Drawable drawable = ThemeManager.getInstance().getProgressDrawable();
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
        progressPercentText.setTextColor(ThemeManager.getInstance().getTextColor());
        progressNumberText.setTextColor(ThemeManager.getInstance().getTextColor());

        // The dialog is created but not shown here; startHiding shows it. Margins are adjusted
        // after creation.
        dialog = (AlertBuilder)
                AlertBuilder.createDialog(this, builder);
        adjustLayoutMargins(builder);

        // Handled last because startHiding needs the dialog and all its views to exist already.
        handleIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the all-files-access request made on API 30 and up; hiding starts only if access
        // is now granted, otherwise the page closes.
        if (requestCode == 2002) {
            if (Build.VERSION.SDK_INT >= 30 && StorageAccess.hasAllFilesAccess()) {
                // The screen-off lock is turned off before hiding starts, the same as in the other
                // grant paths.
                AppLockManager.getInstance().setScreenOffLock(false);
                startHiding();
            } else {
                finish();
            }
        } else if (requestCode == 2000) {
            if (Build.VERSION.SDK_INT < 30 && PermissionUtil.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                AppLockManager.getInstance().setScreenOffLock(false);
                startHiding();
            } else {
                finish();
            }
        }
    }

    @Override
    public void checkLockOnResume() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new share while the page is open replaces paths and runs the same permission and
        // hiding flow again.
        handleIntent(intent);
    }

    /**
     * 处理传递过来的数据
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // Replaced on every call; queryEntities reads it later from the background thread.
        paths = SharedFileHelper.getSharedFilePaths(intent);
        // 传递过来的文件数据路径为0时，直接关闭
        if (CollectionUtils.size(paths) == 0) {
            // An empty path list closes the page at once, without showing the dialog.
            finish();
        } else {
            for (String path : paths) {
                Log.d("SampleLog", "接收文件数量路径 = " + path);
            }
            if (hasStoragePermission()) {
                startHiding(); // 自动开始隐藏
            } else {
                // On a grant, startHiding is called from the result callbacks; on a refusal the
                // page finishes.
                requestStoragePermission2();
            }
        }
    }

    /**
     * 开始查询加密数据
     */
    public void startHiding() {
        // Reset so that the first progress callback of the new task binds taskId; callbacks
        // carrying any other id are then ignored.
        taskId = -1;
        titleView.setText(R.string.hiding_progress);
        progressBar.setVisibility(View.VISIBLE);
        progressPercentLayout.setVisibility(View.VISIBLE);
        lookButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        // Shown in its running state before the background query, so the user sees progress from
        // the start.
        dialog.show();

        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {

                // 开始查询加密数据
                List<ImageEntity> entities = queryEntities();

                // No matching media: the failure state is posted to the main thread after 300 ms,
                // and no task is created.
                if (CollectionUtils.size(entities) == 0) {
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFailed();
                        }
                    }, 300);
                    return;
                }

                // 对数组进行加解密
                List<TaskItem<? extends TaskData>> imageTaskItems = new ArrayList<>();
                for (ImageEntity image : entities) {
                    imageTaskItems.add(new ImageTaskItem(image));
                }

                // Progress is forwarded to updateProgress, which drops callbacks from other task
                // ids and invalid values.
                ImageTask task = new ImageTask(MediaReceiverActivity.this, imageTaskItems).setProgressListener(new ProgressListener() {
                    @Override
                    public void onItemStart(Context context, int taskId) {
                    }

                    @Override
                    public void onProgress(Context context, int taskId, int progress, int total) {
                        updateProgress(taskId, progress, total);
                    }
                });
                task.setSilent(true);
                task.setItemListener(new ItemListener() {
                    @Override
                    public void onPrepare(Context context, final TaskItem<? extends TaskData> taskItem) {
                        final ImageEntity entity = (ImageEntity) taskItem.getData();
                        // A thumbnail is made before each item is processed, passing 1 for videos
                        // and 3 otherwise.
                        entity.setThumbnail(ThumbnailGenerator.generate(context, entity.getPath(), entity.isVideo() ? 1 : 3));
                    }

                    @Override
                    public void onFinish(Context context, TaskItem<? extends TaskData> taskItem, boolean succeed) {
                        if (succeed) {
                            ImageEntity entity = (ImageEntity) taskItem.getData();
                            // The path is read before deleteOriginal and written back afterwards,
                            // so the stored record keeps the path as it came from MediaStore.
                            String originalPath = entity.getPath();
                            MediaFileManager.getInstance().deleteOriginal(entity);

                            //  入库
                            entity.setPath(originalPath);
                            entity.setDateModified(System.currentTimeMillis());
                            // The bucket id is set to the entity's own id; the record is then
                            // stored, and file-record entries are removed by both id and path.
                            entity.setBucketId(entity.getId());
                            HiddenImageDao.getInstance().insert(entity);
                            FileRecordManager.getInstance().removeById(entity.getId());
                            FileRecordManager.getInstance().removeByPath(originalPath);
                        }
                    }
                });
                task.setCompletionListener(new ImageTask.CompletionListener() {
                    @Override
                    public void onCompleted(List<TaskItem<? extends TaskData>> items, int successCount) {
                        // One success is enough for the success state. StatusEvent 6 is posted
                        // first, then the UI switches after 300 ms on the main thread. Zero
                        // successes shows the failure state.
                        if (successCount > 0) {
                            EventDispatcher.getInstance().post(StatusEvent.create(6));
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSuccess(); // 查询并成功隐藏
                                }
                            }, 300);
                        } else {
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFailed();
                                }
                            }, 300);
                        }
                    }
                });
                // The task is run through ThemeManager rather than started directly here.
                ThemeManager.getInstance().execute(task);
            }
        });
    }

    /**
     * 开始查询加密数据
     */
    private List<ImageEntity> queryEntities() {
        // Returns an empty list when paths is empty, when the cursor is null, or when the query
        // throws.
        List<ImageEntity> list = new ArrayList<>();

        int size = CollectionUtils.size(paths);
        if (size > 0) {
            Uri uri = MediaStore.Files.getContentUri("external");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MediaStore.Images.Media.DATA);
            stringBuilder.append(" IN");
            stringBuilder.append(" (");
            for (int i = 0; i < size; i++) {
                // Adds one placeholder per path: for three paths the selection reads "_data IN (?,
                // ?, ?)", and the paths are bound in order as selection arguments.
                stringBuilder.append(i != size - 1 ? "?, " : "?)");
            }
            String[] arr = paths.toArray(new String[]{});
            String where = stringBuilder.toString();
            // A null projection returns all columns, and try-with-resources closes the cursor.
            // Exceptions are swallowed, leaving the list with any rows added before the failure.
            try (Cursor cursor = getContentResolver().query(uri, null, where, arr, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Rows without a data column are skipped before any entity is built.
                        if (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA) == -1) {
                            continue;
                        }
                        ImageEntity entity = new ImageEntity();
                        LockAppManager.loadFromCursor(cursor, entity);
                        // Entities that load with a size of 0 or less are dropped.
                        if (entity.getSize() > 0) {
                            list.add(entity);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        Logger.debug("SampleLog", "查询分享加密数据 = " + list.size());
        return list;
    }

    /**
     * 查询并成功隐藏
     */
    private void showSuccess() {
        // Success state: progress views hidden, the look and confirm buttons shown, cancel hidden.
        titleView.setText(R.string.hide_successfully);
        progressBar.setVisibility(View.GONE);

        progressPercentLayout.setVisibility(View.GONE);

        lookButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);
    }

    /**
     * 查询失败或隐藏失败
     */
    private void showFailed() {
        // Differs from the success state only in the title and in keeping look hidden, so confirm
        // is the only action left.
        titleView.setText(R.string.hidden_failed);
        progressBar.setVisibility(View.GONE);

        progressPercentLayout.setVisibility(View.GONE);

        lookButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);

        cancelButton.setVisibility(View.GONE);
    }

    /**
     * On API 30 and up only all-files access counts; below that, the runtime storage permissions
     * are checked.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            return StorageAccess.hasAllFilesAccess();
        }
        return PermissionUtil.hasPermissions(this, BaseActivity.getStoragePermissions());
    }

    /**
     * The request codes match those handled in onActivityResult and onRequestPermissionsResult;
     * below API 30 the request carries a rationale dialog.
     */
    public void requestStoragePermission2() {
        if (Build.VERSION.SDK_INT >= 30) {
            StorageAccess.requestAllFilesAccess(this, 2002);
        } else {
            PermissionUtil.requestPermissions(new PermissionRequest.Builder(this, 2000, BaseActivity.getStoragePermissions()).setAlertBuilder(PermissionRationale.create(this)).build());
        }
    }

    public void updateProgress(int id, int progress, int total) {
        // A value of -1 for either argument carries no usable progress and is ignored.
        if (progress == -1 || total == -1) {
            return;
        }
        // The first valid callback binds the task; later callbacks from a different id are
        // dropped.
        if (taskId == -1) {
            taskId = id;
        } else if (taskId != id) {
            return;
        }
        // A total of 0 is skipped, which avoids a 0/0 ratio and a bar maximum of 0.
        if (0 == total) {
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // For example, progress 1 of total 4 shows "1/4" and, in an English locale, a bold
            // "25%".
            progressBar.setMax(total);
            progressNumberText.setText(String.format(Locale.getDefault(), "%d/%d", progress, total));
            if (percentFormat != null) {
                String text = percentFormat.format((progress / (double) total));
                SpannableString spannableString = new SpannableString(text);
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(style, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressPercentText.setText(spannableString);
            } else {
                progressPercentText.setText("");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result of the runtime request below API 30, handled with the same grant-or-close rule as
        // the 2000 branch in onActivityResult.
        if (requestCode == 2000) {
            if (Build.VERSION.SDK_INT < 30 && PermissionUtil.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                AppLockManager.getInstance().setScreenOffLock(false);
                startHiding();
            } else {
                finish();
            }
        }
    }

}
