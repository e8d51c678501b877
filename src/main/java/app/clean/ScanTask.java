/*
 * Contract for a scan job. It can be started, cancelled, asked for its state, handed new data, and
 * given a ScanListener for reports.
 */
package app.clean;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

/**
 * 扫描任务接口
 */
public interface ScanTask {
    void updateData(List<? extends AppInfo> data);

    boolean isBusy();

    boolean isScanning();

    void cancel();

    void start();

    void setListener(ScanListener listener);

    int getType();
}
