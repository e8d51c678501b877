/*
 * Shows app search results in a RecyclerView and highlights the first case-insensitive match of
 * the search keyword in each name. setSearchResults sets the result list, keyword and highlight
 * span together but does not notify, so the caller must refresh the list after it. Row taps lock
 * or unlock apps through AppLockManager and then call AppListManager.refresh. When permissions are
 * missing, the app is kept as pendingApp and a SearchActivity host shows its permission dialog.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.FastScrollTextProvider;
import com.prisario.lock.activity.SearchActivity;

import java.util.List;

import app.locker.model.AppInfo2;
import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import app.lock.guide.AppHelper;
import app.lock.guide.AppPermissions;

import image.AppIconLoader;

import util.CollectionUtils;
import util.StringUtils;

import alert.ActionLogger;

import tool.app.safe.applocker.R;

public class AppSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollTextProvider {
    /**
     * Held by reference, not copied, and null until setSearchResults runs.
     */
    private List<AppInfo2> results;
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * Created in setSearchResults; the one instance is passed to every row bound after that.
     */
    private ForegroundColorSpan highlightSpan;
    private String keyword;
    private AppInfo2 pendingApp;

    public AppSearchAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView lockSwitch;
        private final TextView nameView;
        private final TextView describeView;
        private AppInfo2 app;

        public SearchViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_info_iv);
            lockSwitch = view.findViewById(R.id.app_info_sw);
            nameView = view.findViewById(R.id.app_info_name);
            describeView = view.findViewById(R.id.app_info_describe);
            view.setOnClickListener(this);
        }

        public void bind(AppInfo2 app) {
            this.app = app;
            String name = app.getName();

            // The match is found in the lowercased name and keyword, and the span covers the same
            // indices in the original name. Example: name "Photo Gallery" with keyword "GAL" gives
            // i = 6 and j = 9, which colors "Gal".
            if (!StringUtils.isEmpty(keyword)) {
                SpannableString spanName = new SpannableString(name);
                int i = name.toLowerCase().indexOf(keyword.toLowerCase());
                int j = i + keyword.length();
                // When the keyword does not occur, i is -1 and the name is still set, as an
                // unstyled SpannableString.
                if (i != -1) {
                    spanName.setSpan(highlightSpan, i, j, 0);
                }
                nameView.setText(spanName);
            } else {
                nameView.setText(name);
            }

            // The description is hidden with GONE when getPosition() is 0, so a recycled row never
            // keeps a previous one.
            if (app.getPosition() != 0) {
                describeView.setVisibility(View.VISIBLE);
                describeView.setText(app.getPosition());
            } else {
                describeView.setVisibility(View.GONE);
            }
            AppIconLoader.load(icon, app);
            // Toggle state is read from AppLockManager on each bind rather than kept in the row.
            lockSwitch.setSelected(AppLockManager.getInstance().isLocked(app.getPackageName()));
        }

        @Override
        public void onClick(View v) {
            // No click gate applies here, so every tap acts. A selected toggle means the app is
            // locked, so the tap leads to an unlock confirmation.
            if (lockSwitch.isSelected()) {
                AppHelper.showUnlockConfirmDialog(activity, app, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionLogger.dismissAll();
                        lockSwitch.setSelected(false);
                        AppLockManager.getInstance().removeLockedApp(app);
                        AppListManager.getInstance().refresh();
                    }
                });
            } else {
                if (AppPermissions.getInstance().hasAllPermissions()) {
                    lockSwitch.setSelected(true);
                    AppLockManager.getInstance().addLockedApp(app);
                    AppListManager.getInstance().refresh();
                } else {
                    // Remembered before the permission dialog opens, so the host can find it
                    // afterwards. Only a SearchActivity host shows the dialog.
                    pendingApp = app;
                    if (activity instanceof SearchActivity) {
                        ((SearchActivity) activity).showPermissionDialog();
                    }
                }
            }
        }
    }

    public AppInfo2 getPendingApp() {
        return pendingApp;
    }

    public int getPendingPosition() {
        // Returns 0 when nothing is pending, and -1 when no result equals the pending app, for
        // example after a new search replaced the results.
        if (pendingApp == null) {
            return 0;
        }
        return results.indexOf(pendingApp);
    }

    @Override
    public String getFastScrollText(int position) {
        // First character of the name's pinyin key in uppercase, so "abc" gives "A"; an empty key
        // gives a single space.
        String sortKey = AppHelper.toPinyin(results.get(position).getName());
        if (sortKey.length() == 0) {
            return " ";
        }
        return sortKey.substring(0, 1).toUpperCase();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(results);
    }

    /**
     * Replaces all three search inputs together, so every later bind uses a matching keyword and
     * span. The list is taken by reference, and no change is notified here.
     */
    public void setSearchResults(List<AppInfo2> data, String searchStr) {
        this.results = data;
        this.keyword = searchStr;
        this.highlightSpan = new ForegroundColorSpan(Color.parseColor("#ff5b78ee"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((SearchViewHolder) holder).bind(results.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_app_info_rv, parent, false);
        return new SearchViewHolder(itemView);
    }
}
