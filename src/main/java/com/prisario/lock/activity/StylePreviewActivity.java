/*
 * Previews a lock-screen style on a LockView with input turned off, using resourceEntity and
 * colorBackgroundName inherited from BaseLockResourceEntityActivity. Apply calls applyStyle and
 * then finishes. If the password the style needs exists, the style name and wallpaper are saved
 * through LockPasswordManager and WallpaperHelper. If not, ALPasswordActivity opens to create one.
 * start and openPasswordSetup pass the entity and background name under the same extra keys.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.WallpaperHelper;
import app.locker.model.BaseResourceEntity;

import com.android.passwordui.LockView;
import com.prisario.lock.activity.base.BaseLockResourceEntityActivity;

import lockview.BaseNumberKeyView;
import lockview.LockStyle;

public class StylePreviewActivity extends BaseLockResourceEntityActivity implements View.OnClickListener {
  /**
   * Uses request code 20240828 for callers that do not pass their own.
   */
  public static void start(Context context, BaseResourceEntity entity, String colorBackgroundName) {
    startForResult(context, entity, colorBackgroundName, 20240828);
  }

  public static void startForResult(Context context, BaseResourceEntity entity, String colorBackgroundName, int requestCode) {
    Intent intent = new Intent(context, StylePreviewActivity.class);
    intent.putExtra("keyResourceEntity", entity);
    intent.putExtra("KeyColorBackgroundName", colorBackgroundName);
    // Only an Activity can receive a result, so any other context starts the screen without a
    // request code.
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
    } else {
      context.startActivity(intent);
    }
  }

  private void openPasswordSetup(String action) {
    Intent intent = ALPasswordActivity.createIntent(this, action);
    intent.putExtra("keyResourceEntity", resourceEntity);
    intent.putExtra("KeyColorBackgroundName", colorBackgroundName);
    startActivityForResult(intent, 20240829);
  }

  /**
   * Number styles need a number password (4 or 6 digits), and pattern styles need a pattern
   * password. Wallpaper styles need neither and set the item id and wallpaper for both lock kinds.
   */
  private void applyStyle() {
    if (resourceEntity.isNumberStyle()) {
      String number4Password = AppLockPreferences.getInstance().getNumberPassword();
      String number6Password = AppLockPreferences.getInstance().getNumberPassword6();
      // With neither number password set, setup starts in the 4-digit flow.
      if (TextUtils.isEmpty(number4Password) && TextUtils.isEmpty(number6Password)) {
        openPasswordSetup("setting_number_4");
      } else {
        // When pattern mode is on, switch to a number mode. The last number mode used is
        // preferred, falling back to the one whose password exists: for example, last mode 1000
        // with only number6Password set gives 3000. Any other stored last mode leaves the mode
        // unchanged.
        if (LockPasswordManager.isPatternMode()) {
          int lastNumberMode = AppLockPreferences.getInstance().getPasswordNumberLastModel();
          if (lastNumberMode == 1000) {
            if (!TextUtils.isEmpty(number4Password)) {
              LockPasswordManager.setMode(1000);
            } else {
              LockPasswordManager.setMode(3000);
            }
          } else if (lastNumberMode == 3000) {
            if (TextUtils.isEmpty(number6Password)) {
              LockPasswordManager.setMode(1000);
            } else {
              LockPasswordManager.setMode(3000);
            }
          }
        }
        LockPasswordManager.setNumberItemId(resourceEntity.getName());
        WallpaperHelper.setWallpaperPath(true, resourceEntity.getName(), colorBackgroundName);
      }
    } else if (resourceEntity.isPatternStyle()) {
      String patternPassword = AppLockPreferences.getInstance().getPatternPassword();
      if (TextUtils.isEmpty(patternPassword)) {
        openPasswordSetup("setting_pattern");
      } else {
        // In alternate mode the mode is set to 2000 before the pattern item is stored; other modes
        // are kept.
        if (LockPasswordManager.isAlternateMode()) {
          LockPasswordManager.setMode(2000);
        }
        LockPasswordManager.setPatternItemId(resourceEntity.getName());
        WallpaperHelper.setWallpaperPath(false, resourceEntity.getName(), colorBackgroundName);
      }
    } else if (resourceEntity.isWallpaperStyle()) {
      LockPasswordManager.setNumberItemId(resourceEntity.getName());
      WallpaperHelper.setWallpaperPath(true, resourceEntity.getName(), colorBackgroundName);
      LockPasswordManager.setPatternItemId(resourceEntity.getName());
      WallpaperHelper.setWallpaperPath(false, resourceEntity.getName(), colorBackgroundName);
    }
  }

  @Override
  protected int getLayoutId() {
    return tool.app.safe.applocker.R.layout.activity_style_preview;
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    LockPasswordManager.loadIcon(this, findViewById(tool.app.safe.applocker.R.id.background), resourceEntity, colorBackgroundName);

    boolean isNumberPattern;
    // A wallpaper entity previews whichever lock kind is active now, number unless pattern mode is
    // on; other entities preview their own kind. Mode 200 previews number keys and 100 a pattern.
    if ("wallpaper".equalsIgnoreCase(resourceEntity.getStyle())) {
      isNumberPattern = !LockPasswordManager.isPatternMode();
    } else {
      isNumberPattern = resourceEntity.isNumberStyle();
    }
    int mode = isNumberPattern ? 200 : 100;

    LockStyle lockStyle;
    BaseNumberKeyView numberKeyView;
    // The entity supplies only the part being previewed: the number key view in mode 200 or the
    // pattern renderer in mode 100, with a default for the other part.
    if (mode == 200) {
      lockStyle = LockPasswordManager.createDefaultRenderer(true);
      numberKeyView = LockPasswordManager.createView(resourceEntity, true);
    } else {
      lockStyle = LockPasswordManager.createRenderer(resourceEntity, true);
      numberKeyView = LockPasswordManager.createDefaultView(true);
    }
    findViewById(tool.app.safe.applocker.R.id.apply).setOnClickListener(this);
    AppCompatImageView backIcon = findViewById(tool.app.safe.applocker.R.id.back);
    backIcon.setOnClickListener(this);

    LockView lockView = findViewById(tool.app.safe.applocker.R.id.lock_view);
    lockView.setup("", mode, 1000, lockStyle, numberKeyView);
    Drawable appDrawable = ResourcesCompat.getDrawable(getResources(), tool.app.safe.applocker.R.mipmap.ic_launcher_app_locker, getTheme());
    lockView.setAppIcon(appDrawable);
    // Hides the style layout and turns off setEnabledPro, number input and clicks, so the preview
    // cannot take a password.
    lockView.setStyleLayoutVisibility(View.GONE);
    lockView.setEnabledPro(false);
    lockView.setNumberEnableAndClickable(false);
    lockView.refresh();

    // Picks a white or black back arrow from isLightAppIcon, read after refresh has applied the
    // style.
    boolean isLightAppIcon = lockView.isLightAppIcon();
    backIcon.setImageResource(isLightAppIcon ? tool.app.safe.applocker.R.drawable.vector_back_white : tool.app.safe.applocker.R.drawable.vector_back_black);
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateSystemUi();
  }

  /**
   * On API 23 and up, a "light" wallpaper gets the light status bar flag, which draws dark status
   * icons; otherwise the flags add a stable full-screen layout. Both keep sticky immersive mode.
   * Called from onResume, so the flags are set again each time the screen returns.
   */
  private void updateSystemUi() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && resourceEntity.getWallpaperColorDepth().equals("light")) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    } else {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
    AppHelper.makeNavigationBarTransparent(getWindow());
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == tool.app.safe.applocker.R.id.back) {
      finish();
    } else if (id == tool.app.safe.applocker.R.id.apply) {
      applyStyle();
      finish();
    }
  }
}
