/*
 * Loads the picked image on the shared executor, shows it, and only then enables saving. Save
 * crops what the crop layout shows; the callback writes the crop as a PNG in the cache and hands
 * it, with the source URI, to the resource manager as a wallpaper for both "number" and "pattern",
 * then closes. A failed load or write shows a toast and closes.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.lock.guide.ResourceManager;
import app.lock.guide.SingleExecutor;
import app.locker.model.SliderConfig;
import image.task.BitmapCropTask;
import image.task.BitmapLoadTask;
import image.task.CropCallback;
import util.IoUtils;
import util.Logger;
import util.ToastUtils;
import tool.app.safe.applocker.R;

/**
 * Crops a picked photo to the lock screen's shape: the photo fills the crop frame, and "apply"
 * keeps what the frame shows as the wallpaper of a new custom theme for both lock kinds. Loading
 * and cropping run on the "pro-wallpaper" thread. The lock monitor recognises it by its simple
 * name.
 */
public class CustomWallpaperEditActivity extends BaseLockActivity implements CropCallback {
  private static final String KEY_URI = "key_uri";

  private Uri uri;
  private View cropLayout;

  public static void start(Activity activity, Uri uri) {
    activity.startActivity(new Intent(activity, CustomWallpaperEditActivity.class).putExtra(KEY_URI, uri));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_custom_wallpaper_edit;
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.wallpaper);
    uri = getIntent().getParcelableExtra(KEY_URI);
    cropLayout = findViewById(R.id.crop_layout);
    final ImageView image = findViewById(R.id.image);
    View save = findViewById(R.id.save);
    // Stays disabled until the bitmap loads, so no crop can run on an empty image.
    save.setEnabled(false);
    save.setOnClickListener(v -> new BitmapCropTask(cropLayout, this).executeOnExecutor(SingleExecutor.getExecutor()));
    new BitmapLoadTask(this, uri, 0, bitmap -> {
      // A failed load takes the same path as a failed crop: a toast, then the screen closes.
      if (bitmap == null) {
        onCropFailed();
        return;
      }
      image.setImageBitmap(bitmap);
      save.setEnabled(true);
    }).executeOnExecutor(SingleExecutor.getExecutor());
  }

  @Override
  public void onCropped(Bitmap bitmap) {
    // A fixed name, so each crop overwrites the previous file before the import.
    File file = new File(getCacheDir(), "custom_wallpaper.png");
    OutputStream out = null;
    try {
      out = new FileOutputStream(file);
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
      Logger.error("LockerLog", e);
      onCropFailed();
      return;
    } finally {
      // Runs on both paths, so the stream is closed before the import below reads the file.
      IoUtils.closeQuietly(out);
    }
    // Reached only after the PNG was written; the two strings are the lock kinds the theme is made
    // for.
    ResourceManager.getInstance().importWallpaper(uri, file.getPath(), new SliderConfig(), "number", "pattern");
    finish();
  }

  @Override
  public void onCropFailed() {
    // Also used when loading gives no bitmap, so the screen never stays open with nothing to crop.
    ToastUtils.show(this, R.string.crop_failed);
    finish();
  }
}
