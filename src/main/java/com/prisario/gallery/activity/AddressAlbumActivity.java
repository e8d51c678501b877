package com.prisario.gallery.activity;

import com.prisario.gallery.base.BasePrivacyActivity;

/**
 * A screen of the files taken at one place; re-locks like the other album screens.
 */
public abstract class AddressAlbumActivity extends BasePrivacyActivity {
}
