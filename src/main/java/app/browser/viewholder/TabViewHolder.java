/*
 * Binds one tab card in the tab switcher from its CustomWebView. The card shows the page
 * thumbnail, a title with a new-tab fallback, and either the URL or a home-page label. The current
 * tab is marked with the theme color and a thicker stroke, and other tabs get a fixed color and a
 * thinner stroke. Both the card and its remove button send clicks to the ItemClickListener, which
 * tells them apart by the view argument.
 */
package app.browser.viewholder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.view.RoundImageView;
import com.prisario.browser.view.roundcorners.RoundFrameLayout;

import util.DensityUtils;

import app.theme.ThemeManager;

import listener.ItemClickListener;

import thumbnail.ThumbnailManager;

import tool.app.safe.applocker.R;

public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final RoundFrameLayout frame;
    private final AppCompatImageView icon;
    private final ImageView removeButton;
    private final TextView title;
    private final TextView url;
    private final ItemClickListener listener;

    public TabViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        // The root view itself must be a RoundFrameLayout, or this cast throws ClassCastException.
        frame = (RoundFrameLayout) itemView;
        icon = itemView.findViewById(R.id.item_icon);
        removeButton = itemView.findViewById(R.id.item_remove);
        title = itemView.findViewById(R.id.item_title);
        url = itemView.findViewById(R.id.item_url);
        this.listener = listener;
        itemView.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    public void bind(CustomWebView webView, boolean isCurrentTab) {
        Bitmap bitmap = ThumbnailManager.getInstance().getThumbnail(null, webView);
        // Drawing a recycled bitmap throws, so it is treated like a missing thumbnail. Clearing
        // the image keeps a recycled card from showing another tab's picture.
        if (bitmap != null && !bitmap.isRecycled()) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageDrawable(null);
        }
        String titleText = webView.getTitle();
        // A null or empty page title falls back to the new-tab string.
        title.setText(TextUtils.isEmpty(titleText) ?
                itemView.getContext().getString(R.string.new_tab) : titleText);
        // A home-page tab shows a label instead of its URL.
        url.setText(webView.isHomePage() ? itemView.getContext().getString(R.string.home_page) : webView.getUrl());

        if (isCurrentTab) {
            int themeColor = ThemeManager.getInstance().getThemeColor();
            title.setTextColor(themeColor);
            // If the icon is a RoundImageView, its border takes the highlight color; otherwise the
            // remove button is tinted instead.
            if (icon instanceof RoundImageView) {
                ((RoundImageView) icon).setBorderColor(themeColor);
            } else {
                removeButton.setColorFilter(themeColor);
            }
            // The current tab gets a 1dp stroke and other tabs get 0.5dp. Both are converted to
            // pixels for the screen density.
            frame.setStrokeWidth(DensityUtils.dp2px(itemView.getContext(), 1f));
            frame.setStrokeColor(themeColor);
        } else {
            // The non-current branch resets every property the current branch sets, so a card that
            // was highlighted before recycling is fully restored.
            title.setTextColor(0xff999999);
            if (icon instanceof RoundImageView) {
                ((RoundImageView) icon).setBorderColor(0xff999999);
            } else {
                removeButton.setColorFilter(0xff999999);
            }
            frame.setStrokeWidth(DensityUtils.dp2px(itemView.getContext(), 0.5f));
            frame.setStrokeColor(0xff999999);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being removed
            // or changed, and that value is passed to the listener as is.
            listener.onItemClick(this, v, getAdapterPosition());
        }
    }
}
