/*
 * Shows a focusable dropdown of eight search engine choices below an anchor view and stores the
 * chosen index, 0 to 7, as an int preference. show builds a fresh content view, gives each item a
 * 24dp left icon and routes every item tap to onClick. onClick maps the item id to an index,
 * writes it, notifies the listener and dismisses. The static setEngineIcon reads the same
 * preference to pick an icon, so the index mapping in onClick and in setEngineIcon must stay in
 * step.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import util.DensityUtils;

import tool.app.safe.applocker.R;

import prefs.PreferenceStore;

import settings.SettingsHolder;

import app.theme.ThemeManager;

public class SearchEnginePopup implements View.OnClickListener {
    private final Context context;
    private final PopupWindow popupWindow;
    private OnEngineSelectedListener listener;

    public interface OnEngineSelectedListener {
        void onEngineSelected();
    }

    public SearchEnginePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // Being focusable and outside-touchable with a background set lets the back key or a tap
        // outside the window dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, ThemeManager.getInstance().isNightMode() ? R.drawable.popup_long_bg_night : R.drawable.popup_long_bg_day));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        // Pixel edge length shared by every item icon; at a screen density of 2.0, 24dp gives
        // 48px.
        int size = DensityUtils.dpToPx(context, 24.0F);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_engine, null);
        ThemeManager.getInstance().applyDefaultTheme(view);
        styleItem((TextView) view.findViewById(R.id.item_google), R.drawable.ic_search_google, size);
        styleItem((TextView) view.findViewById(R.id.item_bing), R.drawable.ic_search_bing, size);
        styleItem((TextView) view.findViewById(R.id.item_yahoo), R.drawable.ic_search_yahoo, size);
        styleItem((TextView) view.findViewById(R.id.item_start_page), R.drawable.ic_search_startpage, size);
        styleItem((TextView) view.findViewById(R.id.item_duck_go), R.drawable.ic_search_duckduckgo, size);
        styleItem((TextView) view.findViewById(R.id.item_baidu), R.drawable.ic_search_baidu, size);
        styleItem((TextView) view.findViewById(R.id.item_yandex), R.drawable.ic_search_yandex, size);
        // This item reuses the fifth item's icon, just as indexes 4 and 7 share one icon in
        // setEngineIcon.
        styleItem((TextView) view.findViewById(R.id.item_duck_go_lite), R.drawable.ic_search_duckduckgo, size);
        return view;
    }

    // x is a fixed margin from the left edge, y sits just below the anchor
    private int[] computeLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] = DensityUtils.dpToPx(context, 16.0F);
        // For an anchor whose top is at screen y 200 and whose height is 56, the popup's top lands
        // at y 256.
        location[1] += anchor.getHeight();
        return location;
    }


    /**
     * setCompoundDrawables draws with the drawable's current bounds, so they are set first. Night
     * mode dims the icon to alpha 180 of 255. A missing drawable leaves the item without an icon,
     * but the item is still clickable.
     */
    private void styleItem(TextView textView, int drawableRes, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            drawable.setAlpha(ThemeManager.getInstance().isNightMode() ? 180 : 255);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        textView.setOnClickListener(this);
    }

    public static void setEngineIcon(AppCompatImageView imageView) {
        if (imageView == null) {
            return;
        }
        // An index that was never stored falls back to the configured default engine.
        int engine = PreferenceStore.getInstance().getInt("prisario_search_engine", SettingsHolder.getInstance().getConfig().defaultSearchEngine);
        int iconRes;
        switch (engine) {
            case 0:
                iconRes = R.drawable.ic_search_google;
                break;
            case 1:
                iconRes = R.drawable.ic_search_bing;
                break;
            case 2:
                iconRes = R.drawable.ic_search_yahoo;
                break;
            case 3:
                iconRes = R.drawable.ic_search_startpage;
                break;
            case 4:
            case 7:
                iconRes = R.drawable.ic_search_duckduckgo;
                break;
            case 5:
                iconRes = R.drawable.ic_search_baidu;
                break;
            case 6:
                iconRes = R.drawable.ic_search_yandex;
                break;
            // Unknown indexes return early and leave the view's current image untouched.
            default:
                return;
        }
        imageView.setImageResource(iconRes);
    }

    protected int getGravity() {
        return (Gravity.START | Gravity.TOP);
    }

    public void setListener(OnEngineSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // A new content view is inflated on every call, so the theme and click listeners are bound
        // afresh each time.
        View contentView = createContentView();
        popupWindow.setContentView(contentView);
        int[] pos = computeLocation(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), pos[0], pos[1]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int engine;
        // Any id not listed falls back to index 0.
        if (id == R.id.item_google) engine = 0;
        else if (id == R.id.item_bing) engine = 1;
        else if (id == R.id.item_yahoo) engine = 2;
        else if (id == R.id.item_start_page) engine = 3;
        else if (id == R.id.item_duck_go) engine = 4;
        else if (id == R.id.item_baidu) engine = 5;
        else if (id == R.id.item_yandex) engine = 6;
        else if (id == R.id.item_duck_go_lite) engine = 7;
        else engine = 0;
        // The preference is written before the listener runs, so a listener that calls
        // setEngineIcon sees the new choice.
        PreferenceStore.getInstance().putInt("prisario_search_engine", engine);
        if (listener != null) listener.onEngineSelected();
        popupWindow.dismiss();
    }
}
