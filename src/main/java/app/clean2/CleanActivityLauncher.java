/*
 * Opens the cleaning screen for each file category, choosing by app variant. Variant 2 gets a
 * dedicated tab activity for each category. Variants 0 and 1 get either a shared screen, which
 * takes a numeric category code and a title, or a separate non-tab activity. The variant is read
 * from the package name on every call, so nothing is cached. Similar images are the only category
 * that ignores the variant.
 */
package app.clean2;

import android.app.Activity;

import cleanres.CleanStrings;

import com.prisario.deepcleanmodel.activity.ActivityCleanSmallImage;
import com.prisario.deepcleanmodel.activity.ActivityCleanSmallImageTab;
import com.prisario.deepcleanmodel.activity.ActivityCompressImage;
import com.prisario.deepcleanmodel.activity.ActivityCompressImageTab;
import com.prisario.deepcleanmodel.activity.ActivityFileAudioTab;
import com.prisario.deepcleanmodel.activity.ActivityFileBig;
import com.prisario.deepcleanmodel.activity.ActivityFileBigTab;
import com.prisario.deepcleanmodel.activity.ActivityFileClean;
import com.prisario.deepcleanmodel.activity.ActivityFileCleanSDCard;
import com.prisario.deepcleanmodel.activity.ActivityFileCleanSDCardTab;
import com.prisario.deepcleanmodel.activity.ActivityFileDocumentTab;
import com.prisario.deepcleanmodel.activity.ActivityFileDownloadTab;
import com.prisario.deepcleanmodel.activity.ActivityFileVideoTab;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import java.util.List;

public class CleanActivityLauncher {
    public static void openAudioFiles(Activity activity, List<AppInfo> items) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            // The shared ActivityFileClean screen receives code 5 and a title already resolved to
            // a string; the audio tab activity takes only the items.
            ActivityFileClean.start(activity, 5, activity.getResources().getString(CleanStrings.audio), items);
        } else {
            ActivityFileAudioTab.start(activity, items);
        }
    }

    public static void openCompressImages(Activity activity, List<AppInfoGroup> groups) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            ActivityCompressImage.start(activity, groups);
        } else {
            ActivityCompressImageTab.start(activity, groups);
        }
    }

    public static void openDocuments(Activity activity, List<AppInfo> items) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            // Same shared screen as audio, with code 7 and the document title.
            ActivityFileClean.start(activity, 7, activity.getResources().getString(CleanStrings.document), items);
        } else {
            ActivityFileDocumentTab.start(activity, items);
        }
    }

    public static void openDownloads(Activity activity, List<AppInfo> items) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            // Code 8 with the download title.
            ActivityFileClean.start(activity, 8, activity.getResources().getString(CleanStrings.download), items);
        } else {
            ActivityFileDownloadTab.start(activity, items);
        }
    }

    public static void openBigFiles(Activity activity, List<AppInfoGroup> groups) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            ActivityFileBig.start(activity, groups);
        } else {
            ActivityFileBigTab.start(activity, groups);
        }
    }

    public static void openSdCardClean(Activity activity) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            ActivityFileCleanSDCard.start(activity);
        } else {
            ActivityFileCleanSDCardTab.start(activity);
        }
    }

    public static void openSimilarImages(Activity activity, List<AppInfoGroup> groups) {
        // No variant check: every variant opens the non-tab screen with code 15, and the string
        // resource id is passed as is rather than resolved to a string.
        ActivityCleanSmallImage.start(activity, 15, CleanStrings.similar_image, groups);
    }

    public static void openSmallImages(Activity activity, List<AppInfoGroup> groups) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            // Code 13 with the small-image resource id; variant 2 instead opens the tab screen,
            // which takes only the groups.
            ActivityCleanSmallImage.start(activity, 13, CleanStrings.small_image, groups);
        } else {
            ActivityCleanSmallImageTab.start(activity, groups);
        }
    }

    public static void openVideos(Activity activity, List<AppInfo> items) {
        int variant = AppVariantResolver.getVariant(activity);
        if (variant != 2) {
            // Code 6 with the video title, so codes 5 to 8 cover the four categories sent to
            // ActivityFileClean here.
            ActivityFileClean.start(activity, 6, activity.getResources().getString(CleanStrings.video), items);
        } else {
            ActivityFileVideoTab.start(activity, items);
        }
    }
}
