package com.prisario.gallery.activity;

import com.prisario.gallery.base.BasePrivacyActivity;

/**
 * A screen of album pages (BaseAlbumPage): it shows the count of files picked and select mode.
 */
public abstract class AlbumImageActivity extends BasePrivacyActivity {

    public abstract void setSelectCount(int count);

    public abstract void setSelectMode(boolean selectMode);
}
