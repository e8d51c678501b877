/*
 * Extends a toolbar layout so that a theme stored with setColorTheme takes the place of whatever
 * theme is passed to applyColorTheme, and the toolbar's icons are tinted with that theme's icon
 * color. Without a stored theme, the given theme goes straight to the parent class and nothing is
 * tinted. The title view is looked up once inflation finishes, and setTitleColorEnabled depends on
 * that lookup.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.module.theme.view.ColorTextView;
import com.prisario.gallery.view.CustomToolbarLayout;

import theme.ColorTheme;

import tool.app.safe.applocker.R;

public class ALCustomToolbarLayout extends CustomToolbarLayout {
   private ColorTextView titleView;
   private ColorTheme colorTheme;


   public ALCustomToolbarLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ALCustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Applies the theme set through {@link #setColorTheme} instead of the given one, if any,
    * and tints the toolbar's navigation and overflow icons with its icon color.
    */
   @Override
   public void applyColorTheme(ColorTheme theme) {
      if (colorTheme == null) {
         super.applyColorTheme(theme);
         return;
      }
      super.applyColorTheme(colorTheme);
      // The toolbar is expected to be the second child; a different view there makes this cast
      // throw, and a layout with fewer than two children yields null, which skips the tinting.
      Toolbar toolbar = (Toolbar) getChildAt(1);
      int color = colorTheme.getIconColor();
      if (toolbar != null) {
         Drawable d = toolbar.getNavigationIcon();
         if (d != null) {
            // SRC_IN keeps the icon's shape and replaces its pixels with the icon color.
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(d);
         }
         Drawable d2 = toolbar.getOverflowIcon();
         if (d2 != null) {
            d2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            toolbar.setOverflowIcon(d2);
         }
      }
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // titleView stays null until inflation finishes, so setTitleColorEnabled must not run before
      // then.
      titleView = findViewById(R.id.title_name);
   }

   /**
    * Storing a theme does not repaint anything; it takes effect on the next applyColorTheme call,
    * and storing null brings back the plain pass-through behaviour.
    */
   public void setColorTheme(ColorTheme colorTheme) {
      this.colorTheme = colorTheme;
   }

   public void setTitleColorEnabled(boolean needColor) {
      titleView.setColorEnabled(needColor);
   }
}
