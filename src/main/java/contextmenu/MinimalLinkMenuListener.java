/*
 * Builds a six-item context menu for a long-pressed link that offers only link actions and shows
 * it through PickerKit. Taps are sent to WebViewMenuHandler methods, or to the handler's
 * ActionListener with action code 7 for background and traceless opening. setHitResult must be
 * called before show and before any click, since every action uses the extras and hit result it
 * stores.
 */
package contextmenu;

import dialog.PickerKit;
import common.StringIds;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import app.utils.SystemUtils;
import com.android.webviewlib.TabManager;
import com.android.webviewlib.WebViewMenuHandler;
import com.android.webviewlib.WebViewMenuHandler.ActionListener;
import alert.ActionLogger;
import dialog.PickerKit.MenuConfig;

import java.util.ArrayList;
import java.util.List;

public class MinimalLinkMenuListener implements OnItemClickListener {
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
	 * Both stay null until setHitResult runs, and they are passed unchecked to every action.
	 */
	private Bundle extras;
	private HitTestResult hitResult;
	private final MenuConfig menuConfig;

	public MinimalLinkMenuListener(TabManager host2, WebViewMenuHandler webController2) {
		this.host = host2;
		this.webController = webController2;
		List<String> entries = new ArrayList<String>();

		// These six entries, in this order, match switch positions 0 to 5 in onItemClick.
		entries.add(host.activity.getString(StringIds.open));
		entries.add(host.activity.getString(StringIds.openInBackground));
		entries.add(host.activity.getString(StringIds.openTraceless));
		entries.add(host.activity.getString(StringIds.copyLinkUrl));
		entries.add(host.activity.getString(StringIds.downloadLink));
		entries.add(host.activity.getString(StringIds.shareLink));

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

		// Null means background open does nothing and traceless open uses toggleDesktopMode with
		// true instead.
		ActionListener listener = webController.getListener();

		switch (position) {
			case 0:
				webController.toggleDesktopMode(extras, hitResult, host, false);
				break;
			case 1:
				if (listener != null) {
					listener.onAction(7, "OpenInBackground", extras, hitResult);
				}
				break;
			case 2:
				if (listener != null) {
					listener.onAction(7, "OpenTracelessWeb", extras, hitResult);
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
			default:
				break;
		}
	}
}
