/*
 * Shows a themed gift button that opens the app wall through the AppWallManager singleton when
 * tapped and carries a gift count badge from its own theme layout. It subscribes to gift data
 * changes while attached to a window and unsubscribes on detach. Each change updates the badge.
 * Its visibility comes from the manager's config at construction, and a scale animation plays
 * whenever the window turns visible.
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

public class AppWallViewTheme extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {

	private final View giftCountLayout;
	private final TextView giftCountView;
	/**
	 * GONE as the starting value makes the first visible report count as a change and play the
	 * animation.
	 */
	private int windowVisibility = View.GONE;
	private final Animation scaleAnimation;

	public AppWallViewTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_main_gift_al_theme,  this);
		giftCountLayout = findViewById(R.id.main_gift_count_layout);
		giftCountView = findViewById(R.id.main_gift_count);
		setOnClickListener(this);
		
		scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
		
		// Checked only once, so later config changes do not affect this view's visibility.
		setVisibility(AppWallManager.getInstance().getConfig().isEnabled() ? VISIBLE : GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		if (!isInEditMode()) {
			// Fills the badge from current data first, then listens for later changes.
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
			// With zero gifts the badge layout is hidden; otherwise it is shown with the count,
			// for example "5" for five gifts.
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
		// Removes the listener taken on attach so change events stop reaching a detached view.
		AppWallManager.getInstance().removeDataChangeListener(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (windowVisibility != visibility) {
			windowVisibility = visibility;
			// Play the scale animation each time the window becomes visible again
			if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
				startAnimation(scaleAnimation);
			}
		}
	}
}
