/*
 * Shows a section header for the download list. Type 0 shows the downloading label and type 1
 * shows the downloaded label; any other type leaves the text unchanged. setItemVisible collapses
 * the header to zero size when its section should take no space.
 */
package app.browser.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    /**
     * Fixed at construction, so bindTitle always shows the same label for a given holder.
     */
    private final int type;

    public HeaderViewHolder(View itemView, int type) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        this.type = type;
        ThemeManager.getInstance().applyDefaultTheme(itemView);
    }

    public void bindTitle() {
        switch (type) {
            case 0:
                title.setText(R.string.downloading);
                break;
            case 1:
                title.setText(R.string.downloaded2);
                break;
        }
    }

    public void setItemVisible(boolean visible) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            // The size is zeroed as well as set to GONE, so the header leaves no gap in the list.
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        itemView.setLayoutParams(layoutParams);
    }
}
