/*
 * Builds a context menu for a long-pressed link and sends taps to WebViewMenuHandler or to its
 * ActionListener with action code 0. A seventh entry, which loads a stored link template with the
 * link inserted, is added only when the settings flag enabled is true at construction. Because
 * that entry comes last, positions 0 to 5 mean the same either way. setHitResult must be called
 * before show and before clicks.
 */
package contextmenu;

import dialog.PickerKit;
import common.StringIds;
import common.UrlConfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import app.utils.SystemUtils;
import com.android.webviewlib.TabManager;
import com.android.webviewlib.WebViewMenuHandler;
import com.android.webviewlib.WebViewMenuHandler.ActionListener;
import common.ClipboardHelper;
import util.AppContext;
import settings.SettingsHolder;
import alert.ActionLogger;
import dialog.PickerKit.MenuConfig;

import java.util.ArrayList;
import java.util.List;

public class LinkMenuListener implements OnItemClickListener {
	private final TabManager host;
	private final WebViewMenuHandler webController;
	/**
	 * Read once when the class is initialised, so a template stored later is not seen by this
	 * class while the process lives.
	 */
	private static final String urlTemplate = ClipboardHelper.readText(AppContext.getInstance().getContext(), UrlConfig.linkTemplate);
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

	private Bundle extras;
	private HitTestResult hitResult;
	private final MenuConfig menuConfig;
	
	public LinkMenuListener(TabManager host2, WebViewMenuHandler webController2) {
		this.host = host2;
		webController = webController2;
		List<String> entries = new ArrayList<String>();
		
		entries.add(host.activity.getString(StringIds.open));
		entries.add(host.activity.getString(StringIds.openInBackground));
		entries.add(host.activity.getString(StringIds.openTraceless));
		entries.add(host.activity.getString(StringIds.copyLinkUrl));
		entries.add(host.activity.getString(StringIds.downloadLink));
		entries.add(host.activity.getString(StringIds.shareLink));
		// The flag is checked only here, so a menu built while it was off never shows the template
		// entry, even if the setting changes later.
		if(SettingsHolder.getInstance().getSettings().enabled)
		entries.add(host.activity.getString(StringIds.openLinkTemplate));
		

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

		ActionListener listener = webController.getListener();
		
		switch (position) {
		case 0:
			webController.toggleDesktopMode(extras, hitResult, host, false);
			break;
		case 1:
			if (listener != null) {
				listener.onAction(0,"OpenInBackground", extras, hitResult);
			}
			break;
		// Uses the listener when present and breaks early; only without a listener does it call
		// toggleDesktopMode with true.
		case 2:
			if(listener!=null){
				listener.onAction(0,"OpenTracelessWeb", extras,hitResult);
				break;
			}
			webController.toggleDesktopMode(extras, hitResult, host, true);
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
		case 6: // loads the link template with the link put in
			// The url comes from the extras first, and from the hit result's extra when that is
			// empty; if both are empty, nothing loads. Otherwise, each occurrence of the
			// placeholder token in the template is replaced by the url, and the result is loaded
			// in the host.
			String url = (String) extras.get("url");
			if(TextUtils.isEmpty(url))
			{
				url = hitResult.getExtra();
			}
			if(url != null &&  !TextUtils.isEmpty(url))
			{
				String templateUrl = urlTemplate.replace("PRISARIO_URL", url);
				host.loadUrl(templateUrl);
			} 
			break;
		default:
			break;
		}
	}
}
