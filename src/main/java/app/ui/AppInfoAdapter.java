/*
 * Feeds a RecyclerView with apps. Each row shows an icon, a name, an optional description and a
 * lock toggle whose state comes from AppLockManager. Tapping a row unlocks the app after a
 * confirmation dialog, or locks it at once when all permissions are held. Otherwise the app is
 * kept as pendingApp while a MainActivity host shows its permission dialog, and the host can later
 * read getPendingApp or getPendingPosition. Rows also supply an uppercase first letter for a
 * fast-scroll indicator.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.FastScrollTextProvider;
import com.prisario.lock.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.locker.model.AppInfo2;
import app.lock.core.AppLockManager;
import app.lock.guide.AppHelper;
import app.lock.guide.AppPermissions;

import image.AppIconLoader;

import util.AppState;
import util.CollectionUtils;

import alert.ActionLogger;

import tool.app.safe.applocker.R;

public class AppInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollTextProvider {
    /**
     * Owned list: setApps copies into it, so later changes to the caller's list do not reach the
     * adapter until setApps is called again.
     */
    private final List<AppInfo2> apps;
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * The last app the user tried to lock without the needed permissions. Each such tap overwrites
     * it, and this class never clears it.
     */
    private AppInfo2 pendingApp;

    public AppInfoAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
        apps = new ArrayList<>();
    }

    @Override
    public String getFastScrollText(int position) {
        // Uppercases the first character of the name's pinyin key, so a key "abc" yields "A". An
        // empty key yields a single space so the indicator still has text.
        String sortKey = AppHelper.toPinyin(apps.get(position).getName());
        if (sortKey.length() == 0) {
            return " ";
        }
        return sortKey.substring(0, 1).toUpperCase();
    }

    public class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView lockSwitch;
        private final TextView nameView;
        private final TextView describeView;
        private AppInfo2 app;

        public AppInfoViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_info_iv);
            lockSwitch = (AppCompatImageView) view.findViewById(R.id.app_info_sw);
            nameView = (TextView) view.findViewById(R.id.app_info_name);
            describeView = (TextView) view.findViewById(R.id.app_info_describe);
            view.setOnClickListener(this);
        }

        public void bind(AppInfo2 app) {
            this.app = app;

            AppIconLoader.load(icon, app);
            nameView.setText(app.getName());
            // The description is shown only when getPosition() is non-zero and hidden with GONE
            // otherwise, so a recycled row never keeps an old value.
            if (app.getPosition() != 0) {
                describeView.setVisibility(View.VISIBLE);
                describeView.setText(app.getPosition());
            } else {
                describeView.setVisibility(View.GONE);
            }
            // The toggle is rebuilt from AppLockManager on every bind, so the manager, not the
            // view, holds the lock state across recycling.
            lockSwitch.setSelected(AppLockManager.getInstance().isLocked(app.getPackageName()));
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped unless AppState allows a click at this moment.
            if (AppState.isClickAllowed()) {
                // A selected toggle stands for a locked app, so a tap on it starts the unlock
                // path.
                if (lockSwitch.isSelected()) {
                    AppHelper.showUnlockConfirmDialog(activity, app, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the dialog's confirm action fires: the toggle is
                            // cleared and the manager drops the lock.
                            ActionLogger.dismissAll();
                            lockSwitch.setSelected(false);
                            AppLockManager.getInstance().removeLockedApp(app);
                        }
                    });
                } else {
                    if (AppPermissions.getInstance().hasAllPermissions()) {
                        lockSwitch.setSelected(true);
                        AppLockManager.getInstance().addLockedApp(app);
                    } else {
                        // The app is remembered before the dialog opens, so the host can retrieve
                        // it after permissions are granted. Hosts other than MainActivity get no
                        // dialog.
                        pendingApp = app;
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).showPermissionDialog();
                        }
                    }
                }
            }
        }
    }

    public AppInfo2 getPendingApp() {
        return pendingApp;
    }

    public int getPendingPosition() {
        // Returns 0 when nothing is pending, and -1 from indexOf when no element equals the
        // pending app, for example after setApps replaced the list.
        if (pendingApp == null) {
            return 0;
        }
        return apps.indexOf(pendingApp);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(apps);
    }

    public void setApps(List<AppInfo2> apps) {
        // Clears first and then copies, so a null or empty argument leaves an empty list; every
        // row is rebound afterwards.
        this.apps.clear();
        if (CollectionUtils.size(apps) > 0) {
            this.apps.addAll(apps);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ((AppInfoViewHolder) holder).bind(apps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without being attached, because RecyclerView attaches them itself.
        View itemView = inflater.inflate(R.layout.item_app_info_rv, parent, false);
        return new AppInfoViewHolder(itemView);
    }
}
