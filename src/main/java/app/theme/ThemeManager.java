/*
 * Supplies theme colours and drawables and restyles view trees according to their String tags. A
 * lazily created singleton holds the skin configuration, the style index and the skin path.
 * setSkinConfig loads the last two from preferences, and the colour getters choose values from
 * night mode, skin flags and the style index. applyThemeToViewTree walks a view hierarchy
 * depth-first, matches each view's tag against fixed names and sets a background colour, text
 * colour, tint, progress drawable or alpha to suit. It descends into ordinary ViewGroups but not
 * into RecyclerView or AdapterView children.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;
import util.DensityUtils;

import prefs.PreferenceStore;

import skin.DefaultSkinConfig;
import skin.SkinConfig;

import uimode.UiModeUtils;

public class ThemeManager {
    /**
     * volatile lets the double-checked lookup in getInstance see a fully built object from any
     * thread.
     */
    private static volatile ThemeManager instance;
    /**
     * Registered listeners, in order of registration. addListener keeps duplicates out.
     */
    private final List<Listener> listeners;
    /**
     * Read from preferences once, in the constructor.
     */
    private boolean nightMode;
    /**
     * Chosen once at class initialization from the UI mode of the app context. Later mode changes
     * do not update it.
     */
    public static final int primaryColor = (UiModeUtils.getMode(AppContext.getInstance().getContext()) != 2 ? -15526622 : -15921123);
    public boolean changed = false;
    private String skinPath;
    /**
     * Stays null until setSkinConfig is called. getSkinConfig substitutes a default while it is
     * null.
     */
    private SkinConfig skinConfig;
    /**
     * Index into the skin's themeColors or alternateColors arrays. It is 0 until setSkinConfig
     * reads it from preferences, and the getters bounds-check it against the array they use.
     */
    private int styleIndex;

    private ThemeManager() {
        listeners = new ArrayList<>();
        nightMode = PreferenceStore.getInstance().getBoolean("prisario_night_mode", false);
    }

    /**
     * The first check avoids the lock once the instance exists. The second check, made under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the title, the navigation icon and the overflow icon the same colour. Each icon is
     * filtered with SRC_IN so only its shape keeps the colour, then set on the toolbar again. A
     * null toolbar or a missing icon is skipped.
     */
    public void tintToolbar(Toolbar toolbar, int i) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(i);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(i, PorterDuff.Mode.SRC_IN);
                toolbar.setNavigationIcon(navigationIcon);
            }
            Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(i, PorterDuff.Mode.SRC_IN);
                toolbar.setOverflowIcon(overflowIcon);
            }
        }
    }

    /**
     * Thin wrapper around the recursive tree walk, with the same enabled flag.
     */
    public void applyThemeToView(View view, boolean enabled) {
        applyThemeToViewTree(view, enabled);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Night mode returns primaryColor, otherwise a fixed colour. Tags ending in "activity" take
     * their background from here.
     */
    public int getAccentColor() {
        return isNightMode() ? primaryColor : -1;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    /**
     * Never returns null. While no config is set, each call builds a new DefaultSkinConfig, so
     * callers don't share one default object.
     */
    public SkinConfig getSkinConfig() {
        return skinConfig == null ? new DefaultSkinConfig() : skinConfig;
    }

    /**
     * Used as the background for "color_divider_normal" views.
     */
    public int getSurfaceColor() {
        return isNightMode() ? 234881023 : 436207616;
    }

    public int getTextColorPrimary() {
        return isNightMode() ? -1 : -10066330;
    }

    public int getTextColorSecondary() {
        return isNightMode() ? -1 : -12237499;
    }

    public int getTextColorTertiary() {
        return isNightMode() ? -1 : -6710887;
    }

    /**
     * Builds a rounded track and a fill wrapped in a ClipDrawable, both with a corner radius of
     * 8dp converted to pixels. The layer ids background and progress let ProgressBar find the
     * layers and drive the clip level from its progress.
     */
    public Drawable createProgressDrawable(Context context) {
        int uiUtils = DensityUtils.dpToPx(context, 8.0f);
        // The track colour depends only on night mode, and the fill below uses the current theme
        // colour.
        int surfaceColor = isNightMode() ? 452984831 : 687865856;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{surfaceColor, surfaceColor});
        gradientDrawable.setCornerRadius((float) uiUtils);
        int themeColor = getThemeColor();
        GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{themeColor, themeColor});
        gradientDrawable2.setCornerRadius((float) uiUtils);
        ClipDrawable clipDrawable = new ClipDrawable(gradientDrawable2, 8388611, 1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, clipDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public String getSkinPath() {
        return skinPath;
    }

    /** Colour of text on the browser screens. */
    public int getTextColor() {
        return getTextColorPrimary();
    }

    /** Colour of the icons on the browser screens. */
    public int getIconColor() {
        return getTextColorSecondary();
    }

    /** Title-bar colour of a tab card that is not the current tab. */
    public int getTabColor() {
        return isNightMode() ? -13421773 : -6710887;
    }

    public int getTextColorTitle() {
        return isNightMode() ? -1 : -13421773;
    }

    public int getTextColorMinor() {
        return isNightMode() ? -1 : -6710887;
    }

    /**
     * When the skin defines themeColors, night mode takes the first entry and day mode takes the
     * entry at styleIndex. If the index runs past the array, a fixed fallback is used; for
     * example, styleIndex 3 with two colours gives the fallback. With no themeColors,
     * useAlternateColors hands the choice to getDefaultThemeColor.
     */
    public int getThemeColor() {
        if (getSkinConfig().themeColors.length != 0) {
            return isNightMode() ? getSkinConfig().themeColors[0] : styleIndex < getSkinConfig().themeColors.length ? getSkinConfig().themeColors[styleIndex] : -11890696;
        }
        return getSkinConfig().useAlternateColors ? getDefaultThemeColor() : -11890696;
    }

    /**
     * Only themed-title skins get a divider. It is the theme colour while styleIndex falls inside
     * the colour array in use (alternateColors or themeColors), and 0 otherwise.
     */
    public int getDividerColor() {
        if (getSkinConfig().themedTitle) {
            if (getSkinConfig().useAlternateColors) {
                if (styleIndex >= getSkinConfig().alternateColors.length) {
                    return 0;
                }
            } else if (styleIndex >= getSkinConfig().themeColors.length) {
                return 0;
            }
            return getThemeColor();
        }
        return 0;
    }

    /**
     * Night mode gives a fixed colour. In day mode, a themed-title skin whose styleIndex falls
     * inside the active colour array gets 0, the reverse of getDividerColor, and every other case
     * gets a fixed colour.
     */
    public int getBorderColor() {
        if (isNightMode()) {
            return 234881023;
        }
        if (getSkinConfig().themedTitle) {
            if (getSkinConfig().useAlternateColors) {
                if (styleIndex < getSkinConfig().alternateColors.length) {
                    return 0;
                }
            } else if (styleIndex < getSkinConfig().themeColors.length) {
                return 0;
            }
        }
        return 436207616;
    }

    public int getTitleColor() {
        // && binds tighter than ||, so this reads (themedTitle && isLight()) || isLightTitle(). A
        // light-title skin gets the title text colour even when its title is not themed.
        if (getSkinConfig().themedTitle && getSkinConfig().isLight() || getSkinConfig().isLightTitle()) {
            return getTextColorTitle();
        }
        return getWhiteColor();
    }

    /**
     * Mirrors getThemeColor but reads alternateColors: first entry at night, the styleIndex entry
     * by day, and the fixed fallback when the array is empty or the index is out of range.
     */
    public int getDefaultThemeColor() {
        if (getSkinConfig().alternateColors.length != 0) {
            if (isNightMode()) {
                return getSkinConfig().alternateColors[0];
            }
            return styleIndex < getSkinConfig().alternateColors.length ? getSkinConfig().alternateColors[styleIndex] : -11890696;
        }
        return -11890696;
    }

    public int getNavigationColor() {
        return isNightMode() ? primaryColor : -1;
    }

    public int getWhiteColor() {
        return isNightMode() ? -1 : -1;
    }

    /**
     * Order matters. skinConfig is set first, so the defaults passed to the preference reads come
     * from the new config. A null config takes its defaults from DefaultSkinConfig through
     * getSkinConfig.
     */
    public void setSkinConfig(SkinConfig config) {
        skinConfig = config;
        styleIndex = PreferenceStore.getInstance().getInt("prisario_style_index", getSkinConfig().defaultStyleIndex);
        skinPath = PreferenceStore.getInstance().getString("prisario_skin_path", getSkinConfig().defaultSkinPath);
    }

    /**
     * Null views are ignored. Only String tags are themed: a tag is first sorted into a group by
     * substring, then matched exactly against known names. An unknown name maps to -1 and changes
     * nothing, but the view's children are still visited.
     */
    public void applyThemeToViewTree(View view, boolean isMain) {
        if (view == null) {
            return;
        }
        if (view.getTag() != null && (view.getTag() instanceof String)) {
            int textIndex = 0;
            int surfaceColor = 0;
            int themeColor = 0;
            boolean bgOk = false;
            int backgroundIndex = 0;

            String tag = (String) view.getTag();
            // Tested first, so a tag containing both "background" and "text" is handled only as a
            // background. If it matches no background name, the view is left as it is.
            if (tag.contains("background") || tag.contains("divider")) {
                switch (tag) {
                    case "color_background_fff1f1f1":
                        backgroundIndex = 0;
                        break;
                    case "color_background_fff6f6f6":
                        backgroundIndex = 1;
                        break;
                    case "color_divider_normal":
                        backgroundIndex = 2;
                        break;
                    case "color_divider_title":
                        backgroundIndex = 3;
                        break;
                    case "color_background_activity":
                        backgroundIndex = 4;
                        break;
                    case "color_background_banner":
                        backgroundIndex = 5;
                        break;
                    case "color_background_content":
                        backgroundIndex = 6;
                        break;
                    case "color_background_title":
                        backgroundIndex = 7;
                        break;
                    default:
                        backgroundIndex = -1;
                        break;
                }

                // Turns the index into a colour. bgOk records that a known name matched, so
                // unknown tags leave the current background in place.
                switch (backgroundIndex) {
                    case 0:
                        surfaceColor = isNightMode() ? primaryColor : -921103;
                        bgOk = true;
                        break;
                    case 1:
                        surfaceColor = isNightMode() ? 0 : -592138;
                        bgOk = true;
                        break;
                    case 2:
                        surfaceColor = getSurfaceColor();
                        bgOk = true;
                        break;
                    case 3:
                        surfaceColor = getBorderColor();
                        bgOk = true;
                        break;
                    case 4:
                        surfaceColor = getAccentColor();
                        bgOk = true;
                        break;
                    case 5:
                        surfaceColor = isNightMode() ? primaryColor : -394758;
                        bgOk = true;
                        break;
                    case 6:
                        surfaceColor = isNightMode() ? -300871407 : -789517;
                        bgOk = true;
                        break;
                    case 7:
                        surfaceColor = isNightMode() ? 0 : getDividerColor();
                        bgOk = true;
                        break;
                }

                if (bgOk) {
                    view.setBackgroundColor(surfaceColor);
                }
            } else if (tag.contains("text") || tag.contains("image")) {
                switch (tag) {
                    case "color_text_image_ffffffff_ff171b21":
                        textIndex = 0;
                        break;
                    case "color_home_text_image_ff000000":
                        textIndex = 1;
                        break;
                    case "color_home_text_image_ff333333":
                        textIndex = 2;
                        break;
                    case "color_home_text_image_ff555555":
                        textIndex = 3;
                        break;
                    case "color_home_text_image_ff999999":
                        textIndex = 4;
                        break;
                    case "color_text_image_theme":
                        textIndex = 5;
                        break;
                    case "color_text_image_title":
                        textIndex = 6;
                        break;
                    case "color_home_text_image_ffb2b2b2":
                        textIndex = 7;
                        break;
                    case "color_text_image_ff272727":
                        textIndex = 8;
                        break;
                    case "color_text_image_ff1f1f1f":
                        textIndex = 9;
                        break;
                    case "color_text_image_ff333333":
                        textIndex = 10;
                        break;
                    case "color_text_image_ff4c4c4c":
                        textIndex = 11;
                        break;
                    case "color_text_image_ff666666":
                        textIndex = 12;
                        break;
                    case "color_text_image_ff707070":
                        textIndex = 13;
                        break;
                    case "color_text_image_ff717171":
                        textIndex = 14;
                        break;
                    case "color_text_image_ff777777":
                        textIndex = 15;
                        break;
                    case "color_text_image_ff888888":
                        textIndex = 16;
                        break;
                    case "color_text_major":
                        textIndex = 17;
                        break;
                    case "color_text_minor":
                        textIndex = 18;
                        break;
                    case "color_text_image_ffb2b2b2":
                        textIndex = 19;
                        break;
                    case "color_text_image_ffc1c1c1":
                        textIndex = 20;
                        break;
                    case "color_text_image_ffbababa":
                        textIndex = 21;
                        break;
                    case "color_text_image_ffcccccc":
                        textIndex = 22;
                        break;
                    case "color_text_image_ffffffff":
                        textIndex = 23;
                        break;
                    case "color_image_major":
                        textIndex = 24;
                        break;
                    case "color_image_minor":
                        textIndex = 25;
                        break;
                    default:
                        textIndex = -1;
                        break;
                }

                switch (textIndex) {
                    case 0:
                        themeColor = isNightMode() ? -15262943 : -1;
                        bgOk = true;
                        break;
                    case 1:
                        // Cases 1 to 4 and 7 use their day colour only for light skins outside
                        // night mode. Every other skin, and night mode, gets the same fixed
                        // colour.
                        themeColor = getSkinConfig().isLight() && !isNightMode() ? -16777216 : -1;
                        bgOk = true;
                        break;
                    case 2:
                        themeColor = getSkinConfig().isLight() && !isNightMode() ? -13421773 : -1;
                        bgOk = true;
                        break;
                    case 3:
                        themeColor = getSkinConfig().isLight() && !isNightMode() ? -11184811 : -1;
                        bgOk = true;
                        break;
                    case 4:
                        themeColor = getSkinConfig().isLight() && !isNightMode() ? -6710887 : -1;
                        bgOk = true;
                        break;
                    case 21:
                        themeColor = isNightMode() ? -1 : -4539718;
                        bgOk = true;
                        break;
                    case 5:
                        themeColor = getThemeColor();
                        bgOk = true;
                        break;
                    case 6:
                        themeColor = getTitleColor();
                        bgOk = true;
                        break;
                    case 7:
                        themeColor = getSkinConfig().isLight() && !isNightMode() ? -5066062 : -1;
                        bgOk = true;
                        break;
                    case 25:
                        themeColor = isNightMode() ? -1 : -6710887;
                        bgOk = true;
                        break;
                    case 8:
                        themeColor = isNightMode() ? -1 : -14211289;
                        bgOk = true;
                        break;
                    case 9:
                        themeColor = isNightMode() ? -1 : -14737633;
                        bgOk = true;
                        break;
                    case 10:
                        themeColor = isNightMode() ? -1 : -13421773;
                        bgOk = true;
                        break;
                    case 11:
                        themeColor = isNightMode() ? -1 : -11776948;
                        bgOk = true;
                        break;
                    case 12:
                        themeColor = isNightMode() ? -1 : -10066330;
                        bgOk = true;
                        break;
                    case 13:
                        themeColor = isNightMode() ? -1 : -9408400;
                        bgOk = true;
                        break;
                    case 14:
                        themeColor = isNightMode() ? -1 : -9342607;
                        bgOk = true;
                        break;
                    case 15:
                        themeColor = isNightMode() ? -1 : -8947849;
                        bgOk = true;
                        break;
                    case 16:
                        themeColor = isNightMode() ? -1 : -7829368;
                        bgOk = true;
                        break;
                    case 17:
                        themeColor = getTextColorTitle();
                        bgOk = true;
                        break;
                    case 18:
                        themeColor = getTextColorMinor();
                        bgOk = true;
                        break;
                    case 19:
                        themeColor = isNightMode() ? -1 : -5066062;
                        bgOk = true;
                        break;
                    case 20:
                        themeColor = isNightMode() ? -1 : -4079167;
                        bgOk = true;
                        break;
                    case 22:
                        themeColor = isNightMode() ? -1 : -3355444;
                        bgOk = true;
                        break;
                    case 23:
                        themeColor = isNightMode() ? -1 : -1;
                        bgOk = true;
                        break;
                    case 24:
                        themeColor = isNightMode() ? -1 : -12237499;
                        bgOk = true;
                        break;
                }

                if (bgOk) {
                    // surfaceColor is reused here as a bit mask for plain text and image colours.
                    // ANDing with -1 leaves themeColor unchanged, so main views get the exact
                    // colour and other views get it masked.
                    if (isMain) {
                        surfaceColor = -1;
                    } else {
                        surfaceColor = -2130706433;
                    }
                    if (view instanceof TextView) {
                        // EditText is checked before TextView because it is a subclass. It gets a
                        // hint colour and the unmasked text colour, and its enabled state is not
                        // changed.
                        if (view instanceof EditText) {
                            EditText editText = (EditText) view;
                            editText.setHintTextColor(!isNightMode() ? -5066062 : -1);
                            editText.setTextColor(themeColor);
                        } else {
                            ((TextView) view).setTextColor(themeColor & surfaceColor);
                            // Plain text and image views end up enabled only when isMain is true.
                            view.setEnabled(isMain);
                        }
                    } else if (view instanceof ImageView) {
                        ((ImageView) view).setColorFilter(themeColor & surfaceColor, PorterDuff.Mode.SRC_IN);
                        view.setEnabled(isMain);
                    } else {
                        // Any other view with a text or image tag takes the colour as its
                        // background.
                        view.setBackgroundColor(themeColor);
                    }
                }
            } else if ("color_progress_normal".equals(tag)) {
                // Only ProgressBars get the drawable. Other views with this tag are left
                // unchanged.
                if (view instanceof ProgressBar) {
                    ((ProgressBar) view).setProgressDrawable(createProgressDrawable(view.getContext()));
                }
            } else if ("color_view_alpha".equals(tag)) {
                view.setAlpha(isNightMode() ? 0.72f : 1.0f);
            } else if ("color_view_alpha_deep".equals(view.getTag())) {
                view.setAlpha(isNightMode() ? 0.36f : 1.0f);
            }
        }
        // Children of RecyclerView and AdapterView are not visited. Other ViewGroups are walked
        // depth-first with the same isMain.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView)) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyThemeToViewTree(viewGroup.getChildAt(i), isMain);
            }
        }
    }

    public void applyDefaultTheme(View view) {
        // isMain true keeps text and image colours unmasked and leaves those views enabled.
        applyThemeToViewTree(view, true);
    }

    public boolean isNightMode() {
        // Always reports night mode, so every night-or-day choice in this class takes its night
        // branch.
        return true;
    }

    public void addListener(Listener listener) {
        // Duplicates are detected with equals, so a listener is stored at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void applyTabLayoutTheme(TabLayout tabLayout, int i, ColorStateList colorStateList) {
        // The same ColorStateList tints both the tab icons and the tab text. A null layout is
        // ignored.
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(i);
            tabLayout.setTabIconTint(colorStateList);
            tabLayout.setTabTextColors(colorStateList);
        }
    }

    public void applyToolbarTheme(Toolbar toolbar) {
        // Tints the toolbar with the colour from getTitleColor.
        tintToolbar(toolbar, getTitleColor());
    }

    /**
     * Declares no methods. Objects are only added to and removed from the list.
     */
    public interface Listener {
    }
}
