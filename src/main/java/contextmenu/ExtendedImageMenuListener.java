/*
 * Builds an eleven-item context menu for a long-pressed element that is both a link and an image,
 * shows it through PickerKit, and sends each tapped position to the matching WebViewMenuHandler
 * action or to the handler's ActionListener with action code 8. setHitResult must run before show
 * and before any click, because it stores the extras and hit result that every action reads and
 * sets the menu title. The item list is fixed at construction, so the switch positions in
 * onItemClick must follow the order in which the constructor adds the entries.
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

public class ExtendedImageMenuListener implements OnItemClickListener {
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
	 * Both stay null until setHitResult is called, and every branch of onItemClick passes them on
	 * unchecked.
	 */
	private Bundle extras;
	private HitTestResult hitResult;
	private final MenuConfig menuConfig;

	public ExtendedImageMenuListener(TabManager host2, WebViewMenuHandler webController2) {
		host = host2;
		webController = webController2;
		List<String> entries = new ArrayList<String>();

		// The order of these entries defines the click positions, from 0 for open to 10 for copy
		// image url, so reordering them without changing the switch sends taps to the wrong
		// action.
		entries.add(host.activity.getString(StringIds.open));
		entries.add(host.activity.getString(StringIds.openInBackground));
		entries.add(host.activity.getString(StringIds.openTraceless));
		entries.add(host.activity.getString(StringIds.copyLinkUrl));
		entries.add(host.activity.getString(StringIds.downloadLink));
		entries.add(host.activity.getString(StringIds.shareLink));
		entries.add(host.activity.getString(StringIds.openImage));
		entries.add(host.activity.getString(StringIds.downloadImage));
		entries.add(host.activity.getString(StringIds.shareImage));
		entries.add(host.activity.getString(StringIds.setWallpaper));
		entries.add(host.activity.getString(StringIds.copyImageUrl));

		// One config is built here and reused by every show; registering this object as its click
		// listener is what routes taps back to onItemClick.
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

		// The listener may be null. Without one, open in background does nothing, and traceless
		// open falls back to toggleDesktopMode with true.
		ActionListener listener = webController.getListener();

		switch (position) {
			case 0:
				webController.toggleDesktopMode(extras, hitResult, host, false);
				break;
			case 1:
				if (listener != null) {
					listener.onAction(8, "OpenInBackground", extras, hitResult);
				}
				break;
			case 2:
				if (listener != null) {
					listener.onAction(8, "OpenTracelessWeb", extras, hitResult);
				} else {
					webController.toggleDesktopMode(extras, hitResult, host, true);
				}
				break;
			case 3:
				webController.copyLinkUrl(extras, hitResult, host);
				break;
			case 4:
				webController.downloadLink(extras, hitResult, host);
				break;
			case 5:
				webController.shareLink(extras, hitResult, host);
				break;
			case 6:
				webController.openImageInPage(extras, hitResult, host);
				break;
			case 7:
				webController.downloadImage(extras, hitResult, host);
				break;
			case 8:
				// Without storage permission, the share is abandoned after asking for it. The
				// request goes through the download manager's custom intent provider when one is
				// set, and otherwise is a system request with code 999. The user must tap share
				// again once permission is granted.
				if (!SystemUtils.hasStoragePermission(host.activity)) {
					if (DownloadManager.getInstance().getCustomIntentProvider() == null) {
						host.activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 999);
					} else {
						DownloadManager.getInstance().getCustomIntentProvider().requestPermission();
					}
					return;
				}

				String url = WebViewMenuHandler.extractImageUrl(extras, hitResult);
				// The image is saved under one fixed file name in downloadDir, used for every
				// share. The send intent is built only in the callback, after saving.
				WebViewMenuHandler.saveImage(url, WebViewMenuHandler.downloadDir + "ShareTmpImage.jpg",
						new Runnable() {
							@Override
							public void run() {
								File file = new File(WebViewMenuHandler.downloadDir + "ShareTmpImage.jpg");
								final Intent send = new Intent();
								Uri data;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									data = FileProvider.getUriForFile(host.activity, host.activity.getString(StringIds.fileProviderAuthority), file);
									send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
											| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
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
			case 9:
				webController.setImageAsWallpaper(extras, hitResult, host);
				break;
			case 10:
				webController.copyImageUrl(extras, hitResult, host);
				break;
			default:
				break;
		}
	}
}
