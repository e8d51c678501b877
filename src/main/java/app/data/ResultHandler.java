package app.data;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

/**
 * Acts on the items a scan found (deletes or compresses the selected ones) and reports the result
 * on the event bus.
 */
public interface ResultHandler {
    void updateData(List<? extends AppInfo> data);

    boolean isBusy();

    void cancel();
}
