package res;

import tool.app.safe.applocker.R;

/** Drawable ids of the app's icons. */
public class IconRes {
    /** Small icon of the download notifications. */
    public static final int downloadIcon = R.drawable.ic_download;
    /** Icon of the browser's dialogs in the day and in the night theme. */
    public static final int dayIcon = R.drawable.dialog_icon_day;
    public static final int nightIcon = R.drawable.dialog_icon_night;
    /** Icon tinted with the theme colour. */
    public static final int baseIcon = R.drawable.dialog_icon_day;
}
