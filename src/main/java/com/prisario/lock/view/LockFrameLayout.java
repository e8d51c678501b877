/*
 * Wraps a lock screen's content so that pressing the back key launches the home screen and then
 * hides the lock screen through LockScreenManager. All other key events go through normal
 * dispatch.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.lock.core.LockScreenManager;

import util.Logger;

import task.DelayedTaskHelper;

public class LockFrameLayout extends FrameLayout {
	
	public LockFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key sends the user to the home screen instead of leaving the lock screen
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.debug("DevLog","返回按键按下");
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			getContext().startActivity(home);
			// The lock screen is hidden only after 300 ms, once the home launch has been
			// requested.
			DelayedTaskHelper.postDelayed("LockKeycodeBackDown", new Runnable() {
				@Override
				public void run() {
					LockScreenManager.getInstance().hideLockScreen();
				}
			}, 300L);
			// Returning true consumes the back key press, so no other view handles it. The
			// matching ACTION_UP still goes to the default dispatch below.
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
}
