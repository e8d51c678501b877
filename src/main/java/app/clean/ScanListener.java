/*
 * Callbacks a ScanTask sends to report start, progress and finish, each tagged with the task's
 * type.
 */
package app.clean;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

/**
 * 扫描监听接口
 */
public interface ScanListener {
    void onScanStart(int type);

    void onScanFinished(int type, List<? extends AppInfo> results);

    void onScanProgress(int type, long count, int size, String status);
}
