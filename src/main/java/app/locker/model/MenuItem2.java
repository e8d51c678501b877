/*
 * Describes one menu row: a fixed item type, an icon resource, title and summary text read from
 * string resources, and an optional callback that invokeCallback runs. The base behavior is inert:
 * isEnabled returns false, reset does nothing and performAction only stores the context.
 */
package app.locker.model;

import android.content.Context;

import util.AppContext;

public class MenuItem2 {

	private final int itemType;
	public Context context;
	private int iconRes;
	private String title;
	private String summary;
	private Callback callback;

	/**
	 * A resource id of 0 means none and leaves the title or summary null. Non-zero ids are
	 * resolved at once through AppContext, so it must already hold a context.
	 */
	public MenuItem2(final int itemType, final int iconRes, final int titleId, final int summaryId) {
		this.itemType = itemType;
		this.iconRes = iconRes;
		if (titleId != 0) {
			this.title = AppContext.getInstance().getContext().getResources().getString(titleId);
		}
		if (summaryId != 0) {
			this.summary = AppContext.getInstance().getContext().getResources().getString(summaryId);
		}
	}

	public MenuItem2(final int itemType) {
		this.itemType = itemType;
	}

	public String getSummary() {
		return summary;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getItemType() {
		return itemType;
	}

	public boolean isEnabled() {
		return false;
	}

	/**
	 * Does nothing when no callback has been set.
	 */
	public void invokeCallback() {
		if (this.callback != null) {
			this.callback.onAction();
		}
	}

	public void reset() {

	}

	public void performAction(Context context) {
		this.context = context;
	}

	public void setSummaryRes(int resId) {
		if (resId != 0) {
			this.summary = AppContext.getInstance().getContext().getResources().getString(resId);
		}
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setTitleRes(int resId) {
		if (resId != 0) {
			this.title = AppContext.getInstance().getContext().getResources().getString(resId);
		}
	}

	public interface Callback {
		void onAction();
	}
}
