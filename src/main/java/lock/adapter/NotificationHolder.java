/*
 * Binds one notification record to a list row and reports taps on that row. bind fills the icon
 * from the record's package, then sets the title, an optional description and a relative time. It
 * also stores the position and the record, so onClick can pass them to the listener set through
 * setListener.
 */
package lock.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.entity.NotificationInfo;

import tool.app.safe.applocker.R;

import app.lock.guide.AppHelper;

import lock.listener.ItemClickListener;

public class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AppCompatImageView icon;
    private final TextView title;
    private final TextView describe;
    private final TextView time;
    private int position;
    private NotificationInfo info;
    private ItemClickListener listener;

    public NotificationHolder(View itemView) {
        super(itemView);
        // Clicks are taken from the content child, not from the whole item view.
        itemView.findViewById(R.id.content).setOnClickListener(this);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        describe = itemView.findViewById(R.id.describe);
        time = itemView.findViewById(R.id.time);
    }

    public void bind(int position, NotificationInfo info) {
        this.position = position;
        this.info = info;
        icon.setImageDrawable(AppHelper.getAppIcon(itemView.getContext(), info.getPackageName()));
        title.setText(info.getTitle());
        String text = info.getText();
        // Null or empty text hides the description. The else branch must make it visible again,
        // because a recycled row may have hidden it.
        if (TextUtils.isEmpty(text)) {
            describe.setVisibility(View.GONE);
        } else {
            describe.setVisibility(View.VISIBLE);
            describe.setText(text);
        }
        time.setText(AppHelper.formatTimeAgo(info.getTime()));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are ignored.
        if (listener != null) {
            listener.onItemClick(v, position, info);
        }
    }
}
