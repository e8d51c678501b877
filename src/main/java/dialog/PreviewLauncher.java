package dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.deepcleanmodel.model.entity.AppInfo;

import alert.AlertBuilder;
import app.clean2.StorageUtils;
import tool.app.safe.applocker.R;

/**
 * Shows one of the photos to compress with what compressing saves on it (about a quarter of its
 * size is kept, as the compress screen's own hint says).
 */
public final class PreviewLauncher {

    private PreviewLauncher() {
    }

    public static void show(Activity activity, AppInfo appInfo) {
        if (appInfo == null || activity.isFinishing()) {
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int height = (int) (200 * activity.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Glide.with(activity).load(appInfo.getPath()).into(imageView);
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(activity);
        builder.title = activity.getString(R.string.dc_compress_title);
        builder.message = activity.getString(R.string.dc_compress_save_hint,
                StorageUtils.formatSize((long) (appInfo.getSize() * 0.75F)));
        builder.contentView = imageView;
        builder.negativeText = null;
        AlertBuilder.show(activity, builder);
    }
}
