/*
 * Serializable record of one entry with an image path, package name, label and icon string;
 * getDisplayName turns the package name into a readable title. A package name matching the lock
 * hint or one of several fixed pseudo package names maps to a localized string. Otherwise the
 * label is used, and the app's own name string is the last fallback. The other members are plain
 * accessors.
 */
package app.locker.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import tool.app.safe.applocker.R;

import util.AppContext;

import app.lock.core.AppLockManager;

public class AnonymousAccessEntity implements Serializable {

    private String imagePath;
    private String packageName;
    private String label;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Checks run in order, so a lock-hint match wins over the fixed names, and any package-name
     * match wins over a set label. An empty or null package name skips straight to the label: with
     * packageName null and label "Camera" the result is "Camera", and with both empty it is the
     * app_locker_name string. AppContext must already hold a context, because it is read before
     * any check.
     */
    public String getDisplayName() {
        Context context = AppContext.getInstance().getContext();
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.equals(AppLockManager.getInstance().getLockHint())) {
                return context.getResources().getString(R.string.prevent_uninstall);
            }

            if (packageName.equals("com.prisario.alg.recent")) {
                return context.getResources().getString(R.string.recent);
            }

            if (packageName.equals("com.prisario.alg.sync")) {
                return context.getResources().getString(R.string.auto_sync);
            }

            if (packageName.equals("com.prisario.alg.bluetooth")) {
                return context.getResources().getString(R.string.bluetooth);
            }


            if (packageName.equals("com.prisario.alg.AppInfoPage")) {
                return context.getResources().getString(R.string.app_info_page);
            }

            if (packageName.equals("com.prisario.alg.UsbConnection")) {
                return context.getResources().getString(R.string.usb_connection);
            }


            if (packageName.equals("com.prisario.alg.NewAppAutoLock")) {
                return context.getResources().getString(R.string.new_app_auto_lock);
            }
        }

        if (!TextUtils.isEmpty(label)) {
            return label;
        }


        return context.getResources().getString(R.string.app_locker_name);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AnonymousAccessEntity{" +
                "imagePath='" + imagePath + '\'' +
                ", packageName='" + packageName + '\'' +
                ", label='" + label + '\'' +
                ", icon=" + icon +
                '}';
    }

}
