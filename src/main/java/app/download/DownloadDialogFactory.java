/*
 * Builds and shows a confirmation dialog for one download. A vertical layout holds the file name
 * and a secondary-coloured size line, and it goes into an AlertBuilder whose positive button hands
 * url, fileName and mimeType to DownloadManager. The size TextView carries the id
 * ViewIds.fileSizeText, so it can be looked up in the dialog after it is shown. The AlertBuilder
 * returned is already showing.
 */
package app.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import alert.AlertBuilder;
import app.browser.ui3.BrowserUtils;
import app.theme.ThemeManager;
import res.ViewIds;
import tool.app.safe.applocker.R;
import util.DensityUtils;

/**
 * The "download this file?" dialog of the page menu: file name and size, Download starts it.
 */
public class DownloadDialogFactory {

    /** Shows the dialog; contentLength below 0 leaves the size empty until it is known. */
    public static AlertBuilder createDownloadDialog(final Activity activity, final String url, final String fileName,
                                                   final String mimeType, long contentLength) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView nameText = new TextView(activity);
        nameText.setText(fileName);
        nameText.setTextColor(ThemeManager.getInstance().getTextColor());
        TextView sizeText = new TextView(activity);
        sizeText.setId(ViewIds.fileSizeText);
        // The 8dp top gap is converted to pixels for this activity's screen density.
        sizeText.setPadding(0, DensityUtils.dp2px(activity, 8f), 0, 0);
        sizeText.setTextColor(ThemeManager.getInstance().getTextColorSecondary());
        // Zero is still formatted, so a known empty file shows its size; only a negative length
        // leaves the line blank.
        if (contentLength >= 0) {
            sizeText.setText(Formatter.formatFileSize(activity, contentLength));
        }
        content.addView(nameText);
        content.addView(sizeText);

        AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.download);
        builder.contentView = content;
        builder.positiveText = activity.getString(R.string.download);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, so it is gone before the download request is
                // handed to DownloadManager.
                dialog.dismiss();
                DownloadManager.getInstance().download(url, fileName, mimeType);
            }
        };
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertBuilder dialog = new AlertBuilder(activity, builder);
        dialog.show();
        return dialog;
    }
}
