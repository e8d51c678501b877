/*
 * Shows a clickable gift entry that opens the app wall through the AppWallManager singleton and
 * carries a badge with the current gift count. While attached, the view listens for gift data
 * changes and rewrites the badge each time. Whether the view shows at all is read from the
 * manager's config once, in the constructor. It plays a scale animation when its window becomes
 * visible.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appwall.AppWallManager;

import app.appwall.GiftDataSource;

import tool.app.safe.applocker.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {

	private final View giftCountLayout;
	private final TextView giftCountView;
	/**
	 * Starts at GONE, so the first time the window turns VISIBLE the value differs and the
	 * animation plays.
	 */
	private int windowVisibility = View.GONE;
	private final Animation scaleAnimation;

	public AppWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_main_gift_al,  this);
		giftCountLayout = findViewById(R.id.main_gift_count_layout);
		giftCountView = findViewById(R.id.main_gift_count);
		setOnClickListener(this);
		
		scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
		
		// Read only here, so a config change after construction does not show or hide this view.
		setVisibility(AppWallManager.getInstance().getConfig().isEnabled() ? VISIBLE : GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		if (!isInEditMode()) {
			// Syncs the badge before the listener is registered, so it is correct on attach
			// without waiting for a change.
			onDataChanged();
			AppWallManager.getInstance().addDataChangeListener(this);
			super.onAttachedToWindow();
		}
	}
	

	@Override
	public void onClick(View v) {
		AppWallManager.getInstance().openAppWall(getContext());
	}

	@Override
	public void onDataChanged() {
		if (!isInEditMode()) {
			// A count of 0 hides the whole badge. Any other count is shown as text, so a count of
			// 3 shows "3".
			if (AppWallManager.getInstance().getGiftCount() == 0) {
				giftCountLayout.setVisibility(GONE);
			} else {
				giftCountLayout.setVisibility(VISIBLE);
				giftCountView.setText(String.valueOf(AppWallManager.getInstance().getGiftCount()));
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters so the manager stops calling back into a view that is no longer on screen.
		AppWallManager.getInstance().removeDataChangeListener(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only real changes count, so repeated reports of the same visibility do not restart the
		// animation.
		if (windowVisibility != visibility) {
			windowVisibility = visibility;
			// Play the scale animation each time the window becomes visible again
			if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
				startAnimation(scaleAnimation);
			}
		}
	}
}
