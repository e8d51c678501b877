/*
 * Main browser menu shown as a dialog at the top end corner, with entries for bookmarks,
 * downloads, the resource sniffer, reloading and leaving. createView, called from the base
 * constructor, inflates the layout, wires the clicks, themes the menu and sets the sniffer entry
 * state. Every click first dismisses the dialog and then acts. The sniffer badge and the sniffer
 * dialog both read the download file list of the active web view's client.
 */
package app.browser.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.ui2.WebViewManager;
import app.theme.ThemeManager;

import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.view.AppWallCountView;

import java.util.List;

import tool.app.safe.applocker.R;

import util.ToastUtils;

public class MainMenuDialog extends BaseDialog {
    public MainMenuDialog(AppCompatActivity activity) {
        super(activity);
    }

    private void bindViews(View rootView) {
        // The root gets the listener too, so a tap outside the menu entries reaches onClick,
        // matches no id and only dismisses the dialog.
        rootView.setOnClickListener(this);
        this.menuContainer = rootView.findViewById(R.id.menu_content);
        rootView.findViewById(R.id.bookmark).setOnClickListener(this);
        rootView.findViewById(R.id.download).setOnClickListener(this);
        rootView.findViewById(R.id.resource_sniffer).setOnClickListener(this);
        rootView.findViewById(R.id.refresh).setOnClickListener(this);
        rootView.findViewById(R.id.exit).setOnClickListener(this);
        AppWallCountView countView = (AppWallCountView) rootView.findViewById(R.id.tool_sniffer_count);
        if (WebViewManager.getInstance().getActiveWebView() != null) {
            CustomWebViewClient client = WebViewManager.getInstance().getActiveWebView().getCustomWebViewClient();
            List<DownloadFile> list = client.getDownloadFiles();
            // The badge shows the list size only when the list is non-empty and the client reports
            // new resources; with no active web view the badge is left as the layout set it.
            if (list == null || list.size() <= 0 || !client.hasNewResource()) {
                countView.setVisibility(View.GONE);
                return;
            }
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(list.size()));
        }
    }

    private void bindSnifferState(View rootView) {
        // The sniffer entry is disabled whenever the home page is shown.
        boolean isHomePage = WebViewManager.getInstance().isHomePage();
        View snifferView = rootView.findViewById(R.id.resource_sniffer);
        snifferView.setEnabled(!isHomePage);
        ThemeManager.getInstance().applyThemeToView(snifferView, !isHomePage);
    }

    @Override
    protected View createView() {
        // Runs inside the base constructor, so activity is already set but dialog is not.
        this.rootView = View.inflate(this.activity, R.layout.dialog_main_menu, null);
        bindViews(this.rootView);
        applyTheme();
        bindSnifferState(this.rootView);
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        int id = v.getId();
        if (id == R.id.bookmark) {
            BookmarkActivity.start(this.activity);
        } else if (id == R.id.download) {
            DownloadActivity.start(this.activity);
        } else if (id == R.id.resource_sniffer) {
            // With no active web view this entry only dismisses the dialog.
            List<DownloadFile> list;
            CustomWebViewClient client;
            if (WebViewManager.getInstance().getActiveWebView() != null) {
                client = WebViewManager.getInstance().getActiveWebView().getCustomWebViewClient();
                list = client.getDownloadFiles();
                if (list == null || list.size() <= 0) {
                    ToastUtils.show(this.activity, R.string.resource_sniffer_no_resource);
                } else {
                    new ResourceSnifferDialog(this.activity, list).show();
                    // Clearing the flag after opening hides the badge the next time the menu is
                    // built.
                    client.setHasNewResource(false);
                }
            }
        } else if (id == R.id.refresh) {
            WebViewManager.getInstance().reload();
        } else if (id == R.id.exit) {
            this.activity.finish();
        }
    }
}
