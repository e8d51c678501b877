/*
 * Keeps one lazily created instance over the private shared-preferences file "ijs_sp_data" and
 * reads and writes two values: the external sd card uri and whether sd storage is enabled.
 * getInstance uses double-checked locking on a volatile field, so only one instance is ever
 * published across threads. Getters default to an empty string and false when nothing is stored,
 * and setters save through apply, which writes asynchronously.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

public class SdCardPrefs {

  private static volatile SdCardPrefs instance;
  private final SharedPreferences prefs;

  private SdCardPrefs() {
    prefs = AppContext.getInstance().getContext().getSharedPreferences("ijs_sp_data", Context.MODE_PRIVATE);
  }

  public static SdCardPrefs getInstance() {
    if(instance == null) {
      synchronized (SdCardPrefs.class){
        if(instance == null) {
          instance = new SdCardPrefs();
        }
      }
    }
    return instance;
  }

  public String getExternalSdcardUri() {
    return prefs.getString("external_sdcard_uri", "");
  }

  public boolean isSdStorageEnabled() {
    return prefs.getBoolean("sd_storage_enable", false);
  }

  public void setSdStorageEnabled(boolean enable) {
    prefs.edit().putBoolean("sd_storage_enable", enable).apply();
  }

  public void setExternalSdcardUri(String uri) {
    prefs.edit().putString("external_sdcard_uri", uri).apply();
  }
}
