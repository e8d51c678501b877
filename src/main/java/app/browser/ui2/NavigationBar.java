/*
 * Binds the browser's bottom navigation bar from the activity layout and routes its button taps to
 * WebViewManager or to other activities. The build flavor chosen in bindViews() decides which
 * buttons are shown. updateTheme() tints every icon from one color with a dimmed disabled state. A
 * long press on the tabs button opens a new home tab and plays a short rise-and-fade animation,
 * built on first use and reused afterwards.
 */
package app.browser.ui2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import app.browser.ui.MainMenuDialog2;
import app.browser.ui3.BrowserUtils;
import app.lock.guide.BuildFlavor;
import app.theme.ThemeManager;
import util.ColorStates;

import tool.app.safe.applocker.R;

public class NavigationBar implements View.OnClickListener, View.OnLongClickListener {
    private final WebBrowserActivity activity;
    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;
    private TextView tabCountText;
    private AppCompatImageView mainTabIcon;
    private View addAnimationView;
    private TextView addAnimationText;
    private AppCompatImageView addAnimationIcon;
    private ValueAnimator addAnimator;
    private View barView;
    private AppCompatImageView bookmarkAddButton;
    private AppCompatImageView bookmarkButton;
    private AppCompatImageView downloadButton;
    private AppCompatImageView menuButton;
    private AppCompatImageView homeButton;

    public NavigationBar(WebBrowserActivity activity) {
        this.activity = activity;
        bindViews();
    }

    /**
     * The animator is built on the first call and kept. Later calls cancel a running run before
     * restarting, so the cancel listener resets the view and a fresh start begins from alpha 0.
     */
    private void playAddAnimation() {
        if (addAnimator == null) {
            addAnimator = ValueAnimator.ofFloat(0f, 1f);
            addAnimator.setDuration(1000);
            addAnimator.setInterpolator(new AddAnimationInterpolator());
            addAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    addAnimationView.setAlpha(value);
                    // The view rises by its own height as it fades in: for a 60 px view at value
                    // 0.5, alpha is 0.5 and translationY is -30.
                    addAnimationView.setTranslationY(-addAnimationView.getHeight() * value);
                }
            });
            addAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    addAnimationView.setVisibility(View.VISIBLE);
                    addAnimationView.setAlpha(0f);
                    addAnimationView.setTranslationY(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both leave the view INVISIBLE with alpha and offset reset, so
                    // it keeps its layout space while hidden.
                    addAnimationView.setVisibility(View.INVISIBLE);
                    addAnimationView.setAlpha(0f);
                    addAnimationView.setTranslationY(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    addAnimationView.setVisibility(View.INVISIBLE);
                    addAnimationView.setAlpha(0f);
                    addAnimationView.setTranslationY(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            addAnimator.cancel();
        }
        addAnimator.start();
    }

    /**
     * Guarded against a missing tab counter view, unlike the other setters here.
     */
    public void setTabCount(int count) {
        if (tabCountText != null) tabCountText.setText(String.valueOf(count));
    }

    public void setNavigationEnabled(boolean back, boolean forward) {
        backButton.setEnabled(back);
        forwardButton.setEnabled(forward);
    }

    public void setBarVisibility(int visibility) {
        barView.setVisibility(visibility);
    }

    /**
     * Looks up every view from the activity, so it needs the activity's layout inflated first. The
     * spacer views are shown and hidden together with their buttons.
     */
    public void bindViews() {
        barView = activity.findViewById(R.id.navigation_bar_layout);
        backButton = activity.findViewById(R.id.navigation_back);
        backButton.setOnClickListener(this);
        forwardButton = activity.findViewById(R.id.navigation_forward);
        forwardButton.setOnClickListener(this);
        View navTabsSpace = activity.findViewById(R.id.navigation_tabs_space);
        View navTabs = activity.findViewById(R.id.navigation_tabs);
        navTabs.setOnClickListener(this);
        navTabs.setOnLongClickListener(this);
        tabCountText = activity.findViewById(R.id.main_text_tab);
        mainTabIcon = activity.findViewById(R.id.img_main_tab);
        addAnimationView = activity.findViewById(R.id.add_animation);
        addAnimationIcon = activity.findViewById(R.id.add_animation_icon);
        addAnimationText = activity.findViewById(R.id.add_animation_text);

        bookmarkAddButton = activity.findViewById(R.id.bookmark_add_menu);
        bookmarkAddButton.setOnClickListener(this);
        View bookmarkMenuSpace = activity.findViewById(R.id.bookmark_menu_space);
        bookmarkButton = activity.findViewById(R.id.bookmark_menu);
        bookmarkButton.setOnClickListener(this);

        View downloadSpace = activity.findViewById(R.id.navigation_download_space);
        downloadButton = activity.findViewById(R.id.navigation_download);
        downloadButton.setOnClickListener(this);

        View navMenuSpace = activity.findViewById(R.id.navigation_menu_space);
        menuButton = activity.findViewById(R.id.navigation_menu);
        menuButton.setOnClickListener(this);

        View navHomeSpace = activity.findViewById(R.id.navigation_home_space);
        homeButton = activity.findViewById(R.id.navigation_home);
        homeButton.setOnClickListener(this);

        // Flavor 2 shows the bookmark, download and menu buttons and hides tabs and home; all
        // other flavors do the reverse and also tag the bar with a string resource. The
        // add-bookmark button is left visible in both cases.
        if (BuildFlavor.getFlavor() != 2) {
            barView.setTag(activity.getResources().getString(tool.app.safe.applocker.R.string.TAG_BACKGROUND_BANNER));
            navTabsSpace.setVisibility(View.VISIBLE);
            navTabs.setVisibility(View.VISIBLE);

            bookmarkMenuSpace.setVisibility(View.GONE);
            bookmarkButton.setVisibility(View.GONE);

            downloadSpace.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);

            navMenuSpace.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);

            navHomeSpace.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
        } else {
            navTabsSpace.setVisibility(View.GONE);
            navTabs.setVisibility(View.GONE);

            bookmarkMenuSpace.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);

            downloadSpace.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);

            navMenuSpace.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);

            navHomeSpace.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
        }
    }

    public void updateTheme() {
        int color = ThemeManager.getInstance().getTextColorPrimary();
        // ColorStateList picks the first state that matches, so the disabled entry has to come
        // before the default one.
        ColorStateList s1 = new ColorStateList(new int[][]{
                ColorStates.disabledState,
                ColorStates.defaultState
        }, new int[]{
                color & 0x4dffffff, // translucent color for the first state
                color
        });
        ImageViewCompat.setImageTintList(backButton, s1);
        ImageViewCompat.setImageTintList(forwardButton, s1);
        ImageViewCompat.setImageTintList(mainTabIcon, s1);
        ImageViewCompat.setImageTintList(addAnimationIcon, s1);
        ImageViewCompat.setImageTintList(bookmarkAddButton, s1);
        ImageViewCompat.setImageTintList(bookmarkButton, s1);
        ImageViewCompat.setImageTintList(downloadButton, s1);
        ImageViewCompat.setImageTintList(menuButton, s1);
        ImageViewCompat.setImageTintList(homeButton, s1);

        tabCountText.setTextColor(color);
        addAnimationText.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // Runs on every tap before dispatching, and any exception from clearView is ignored so the
        // button's own action still runs.
        try {
            WebViewManager.getInstance().clearView();
        } catch (Exception ignore) {
        }
        int id = v.getId();
        if (id == R.id.navigation_back) {
            WebViewManager.getInstance().goBack();
        } else if (id == R.id.navigation_forward) {
            WebViewManager.getInstance().goForward();
        } else if (id == R.id.navigation_tabs) {
            TabManagerActivity.start(activity);
        } else if (id == R.id.bookmark_add_menu) {
            BrowserUtils.showAddBookmarkDialog(activity);
        } else if (id == R.id.bookmark_menu) {
            BookmarkActivity.start(activity);
        } else if (id == R.id.navigation_download) {
            DownloadActivity.start(activity);
        } else if (id == R.id.navigation_menu) {
            // Creating the dialog object is the whole action taken here.
            new MainMenuDialog2(activity);
        } else if (id == R.id.navigation_home) {
            WebViewManager.getInstance().showHomePage();
        }
    }

    /**
     * Returning true consumes the long press, so the tabs button does not also fire its click and
     * open the tab manager.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.navigation_tabs) {
            WebViewManager.getInstance().openHomeTab(false);
            playAddAnimation();
            return true;
        }
        return false;
    }
}
