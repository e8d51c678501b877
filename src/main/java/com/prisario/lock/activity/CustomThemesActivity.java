package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import java.util.List;

import app.fragment.CustomThemesFragment;
import app.lock.guide.GalleryPicker;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.ResourceManager;
import app.locker.model.BaseResourceEntity;
import tool.app.safe.applocker.R;

/**
 * Custom themes screen: hosts {@link CustomThemesFragment}, whose grid applies a custom theme on a
 * tap and deletes the selected ones in its edit mode; "create" picks a photo from the gallery and
 * crops it in {@link CustomWallpaperEditActivity}, which makes the new theme. The lock monitor
 * recognises it by its simple name.
 */
public class CustomThemesActivity extends BaseLockActivity {
  private static final String FRAGMENT_TAG = "CustomThemesFragment";

  private GalleryPicker galleryPicker;
  private ALCustomToolbarLayout toolbarLayout;

  public static void start(Context context) {
    context.startActivity(new Intent(context, CustomThemesActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_custom_themes;
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    toolbarLayout = findViewById(R.id.custom_toolbar_layout);
    toolbarLayout.setup(this, R.string.custom_themes_title);
    galleryPicker = new GalleryPicker(this);
    if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, new CustomThemesFragment(), FRAGMENT_TAG)
          .commitNow();
    }
  }

  private CustomThemesFragment getThemesFragment() {
    return (CustomThemesFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
  }

  /** Picks the photo of a new custom theme. */
  public void createCustomTheme() {
    galleryPicker.pickImage();
  }

  /** Makes the custom theme of that name the current one of each lock kind it was made for. */
  public void applyTheme(String name) {
    if (contains(ResourceManager.getInstance().getPrimaryItems(), name)) {
      LockPasswordManager.setNumberItemId(name);
    }
    if (contains(ResourceManager.getInstance().getSecondaryItems(), name)) {
      LockPasswordManager.setPatternItemId(name);
    }
  }

  private static boolean contains(List<BaseResourceEntity> items, String name) {
    for (BaseResourceEntity item : items) {
      if (name.equals(item.getName())) {
        return true;
      }
    }
    return false;
  }

  /** The title bar follows the grid's mode: "Select all" while choosing themes to delete. */
  public void updateTitleBar() {
    CustomThemesFragment fragment = getThemesFragment();
    boolean editing = fragment != null && fragment.getView() != null && fragment.isEditMode();
    TextView title = toolbarLayout.findViewById(R.id.title_name);
    title.setText(editing ? R.string.select_all : R.string.custom_themes_title);
    title.setOnClickListener(editing ? v -> fragment.toggleSelectAll() : null);
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> granted) {
    galleryPicker.onPermissionResult(requestCode, granted);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 40709 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
      CustomWallpaperEditActivity.start(this, data.getData());
    }
  }

  @Override
  public void onBackPressed() {
    CustomThemesFragment fragment = getThemesFragment();
    if (fragment == null || !fragment.handleBackPressed()) {
      super.onBackPressed();
    }
  }
}
