/*
 * Null-guarded setters for UI views. Each static method forwards one call to the given view only
 * when that view is not null, so callers can pass views that were never bound without checking
 * first. A null view makes the call a silent no-op with no error. The methods share no state and
 * can be called in any order.
 */
package app.clean2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.deepcleanmodel.view.AnimationSizeView;
import com.prisario.deepcleanmodel.view.BallTranslateView;
import com.prisario.deepcleanmodel.view.SelmeVioProgressBase;
import com.prisario.deepcleanmodel.view.SelectBox;

public class ViewUtils {
    /**
     * The listener is added to the AppBarLayout's listeners rather than replacing them, so it
     * fires on each offset change until it is removed.
     */
    public static void setOffsetListener(AppBarLayout view, AppBarLayout.OnOffsetChangedListener listener) {
        if (view != null) {
            view.addOnOffsetChangedListener(listener);
        }
    }

    public static void setAnimationProgress(AnimationSizeView view, long progress) {
        if (view != null) {
            view.animateSize(progress);
        }
    }

    public static void startBallAnimation(BallTranslateView view) {
        if (view != null) {
            view.startAnimations();
        }
    }

    public static void clearBallAnimation(BallTranslateView view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * The value goes straight to View.setAlpha, where 0 is fully transparent and 1 fully opaque.
     */
    public static void setAlpha(View view, float progress) {
        if (view != null) {
            view.setAlpha(progress);
        }
    }

    public static void setBackgroundColor(View view, int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setContentScrimColor(CollapsingToolbarLayout layout, int color) {
        if (layout != null) {
            layout.setContentScrimColor(color);
        }
    }

    public static void setImageDrawable(AppCompatImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setProgressValues(SelmeVioProgressBase view, long progress, long max, boolean flag) {
        if (view != null) {
            view.setProgress(progress, max, flag);
        }
    }

    public static void setSelected(SelectBox view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public static void setSize(AnimationSizeView view, long size) {
        if (view != null) {
            view.setSize(size);
        }
    }

    /**
     * resId must be a string resource id; TextView's int overload of setText looks it up and
     * throws if it doesn't exist.
     */
    public static void setTextResource(TextView view, int resId) {
        if (view != null) {
            view.setText(resId);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
