/*
 * Builds a nine-item context menu for a long-pressed image, shows it through PickerKit, and sends
 * each tapped position to a WebViewMenuHandler action or to the handler's ActionListener with
 * action code 5. Image actions come first, then link opening, sharing, wallpaper, copying the url
 * and saving all images. setHitResult must be called before show and before clicks, since it
 * supplies the extras, hit result and title that every action uses.
 */
package contextmenu;

import dialog.PickerKit;
import common.StringIds;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import androidx.core.content.FileProvider;

import app.download.DownloadManager;
import app.utils.SystemUtils;
import com.android.webviewlib.TabManager;
import com.android.webviewlib.WebViewMenuHandler;
import com.android.webviewlib.WebViewMenuHandler.ActionListener;
import alert.ActionLogger;
import dialog.PickerKit.MenuConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageMenuListener implements OnItemClickListener {

	private final TabManager host;
	private final WebViewMenuHandler webController;

	/**
	 * Stores what was long pressed and shows its url as the menu title.
	 * 
	 * @param extras
	 * @param hitResult
	 */
	public void setHitResult(Bundle extras, HitTestResult hitResult) {
		this.extras = extras;
		this.hitResult = hitResult;
		menuConfig.title = WebViewMenuHandler.extractImageUrl(extras, hitResult);
	}

	/**
	 * Null until setHitResult runs; each action in onItemClick reads them as they are at click
	 * time.
	 */
	private Bundle extras;
	private HitTestResult hitResult;
	private final MenuConfig menuConfig;

	public ImageMenuListener(TabManager host2, WebViewMenuHandler webController2) {
		host = host2;
		webController = webController2;
		List<String> entries = new ArrayList<String>();

		// Entries are added in click-position order, 0 through 8; the switch in onItemClick
		// depends on this exact order.
		entries.add(host.activity.getString(StringIds.openImage));
		entries.add(host.activity.getString(StringIds.downloadImage));
		entries.add(host.activity.getString(StringIds.open));
		entries.add(host.activity.getString(StringIds.openInBackground));
		entries.add(host.activity.getString(StringIds.openTraceless));
		entries.add(host.activity.getString(StringIds.shareImage));
		entries.add(host.activity.getString(StringIds.setWallpaper));
		entries.add(host.activity.getString(StringIds.copyImageUrl));
		entries.add(host.activity.getString(StringIds.saveAllImages));

		menuConfig = SystemUtils.createMenuConfig(host.activity);
		menuConfig.items = entries;
		menuConfig.itemClickListener = this;
	}

	public void show() {
		PickerKit.showDialog(host.activity, menuConfig);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActionLogger.dismissAll();

		// May be null. Background opening and save-all-images then do nothing, while traceless
		// opening falls back to toggleDesktopMode with true.
		ActionListener listener = webController.getListener();

		switch (position) {
			case 0:
				webController.openImageInPage(extras, hitResult, host);
				break;
			case 1:
				webController.downloadImage(extras, hitResult, host);
				break;
			case 2:
				webController.toggleDesktopMode(extras, hitResult, host, false);
				break;
			case 3:
				if (listener != null) {
					listener.onAction(5, "OpenInBackground", extras, hitResult);
				}
				break;
			case 4:
				if (listener != null) {
					listener.onAction(5, "OpenTracelessWeb", extras, hitResult);
				} else {
					webController.toggleDesktopMode(extras, hitResult, host, true);
				}
				break;
			case 5:
				// Missing storage permission only triggers a request, through the custom intent
				// provider if present or else with code 999, and then returns, so nothing is
				// shared on this tap.
				if (!SystemUtils.hasStoragePermission(host.activity)) {
					if (DownloadManager.getInstance().getCustomIntentProvider() == null) {
						host.activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 999);
					} else {
						DownloadManager.getInstance().getCustomIntentProvider().requestPermission();
					}
					return;
				}

				String url = WebViewMenuHandler.extractImageUrl(extras, hitResult);
				// Every share writes to the same temporary file path, and the send intent is
				// started only once saving calls back.
				WebViewMenuHandler.saveImage(url, WebViewMenuHandler.downloadDir + "ShareTmpImage.jpg", new Runnable() {
					@Override
					public void run() {
						File file = new File(WebViewMenuHandler.downloadDir + "ShareTmpImage.jpg");
						final Intent send = new Intent();
						Uri data;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							data = FileProvider.getUriForFile(host.activity, host.activity.getString(StringIds.fileProviderAuthority), file);
							send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						} else {
							data = Uri.fromFile(file);
						}
						send.setAction(Intent.ACTION_SEND);
						send.putExtra(Intent.EXTRA_STREAM, data);
						send.setType("image/*");
						host.activity.startActivity(send);
					}
				});
				break;
			case 6:
				webController.setImageAsWallpaper(extras, hitResult, host);
				break;
			case 7:
				webController.copyImageUrl(extras, hitResult, host);
				break;
			// Handled only by the listener; with no listener set, this entry has no effect.
			case 8: // SaveAllImages
				if (listener != null) {
					listener.onAction(5, "SaveAllImages", extras, hitResult);
				}
				break;
			default:
				break;
		}
	}
}
