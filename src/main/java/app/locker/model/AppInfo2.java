/*
 * Holds one app for listing: its cleaned name, a pinyin form of that name, the package, icon,
 * system flag, a count, a list position and a category type. Both constructors clean the name
 * before deriving pinyin, so pinyin is always built from the stored name. Only name, packageName
 * and system carry the Gson Expose mark.
 */
package app.locker.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

import java.util.regex.Pattern;

import app.category.AppType;

import util.Logger;

import app.lock.guide.AppHelper;

public class AppInfo2 {
	private int position;
	/**
	 * Stays AppType.DEFAULT until setType changes it.
	 */
	private AppType type = AppType.DEFAULT;
	private int count;
	private Drawable icon;
	@Expose
	private String name;
	private String pinyin;
	@Expose
	private String packageName;
	@Expose
	private boolean system;

    // Matches non-breaking and six-per-em spaces
    public static final Pattern SPACE_PATTERN = Pattern.compile("\u00A0|\u2006");

	public AppInfo2(String name, String packageName, Drawable icon) {
        this.name = normalizeName(name);
		this.pinyin = AppHelper.toPinyin(this.name);
		this.packageName = packageName;
		this.icon = icon;
	}

	public AppInfo2(String name, String packageName, Drawable icon, boolean system, int count) {
		this.name = normalizeName(name);
		this.pinyin = AppHelper.toPinyin(this.name);
		this.packageName = packageName;
		this.icon = icon;
		this.system = system;
		this.count = count;
	}

	public int getPosition() {
		return position;
	}

	public AppType getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(AppType type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}

    /**
     * Removes every non-breaking and six-per-em space, wherever it sits in the name, then trims
     * ordinary whitespace; " Maps " with a leading non-breaking space becomes "Maps". The name
     * must be non-null, since Pattern.matcher rejects null. When Logger.DEBUG is set and the name
     * changed, it logs both forms.
     */
    private String normalizeName(String name) {
        final String trimmed = SPACE_PATTERN.matcher(name).replaceAll("").trim();
        if (Logger.DEBUG && !trimmed.equals(name)) {
            Logger.log("DebugLog", "应用名 = " + name);
            Logger.log("DebugLog", "应用名 去掉首位空格 = " + trimmed);
        }
        return trimmed;
    }
}
