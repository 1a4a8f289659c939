/*
 * The application-side delegate that Cocos2dxHelper keeps: the engine's activity hands it key
 * presses and tells it before the activity is destroyed.
 */
package com.veltevio;

import android.view.KeyEvent;

public interface BaseAppDelegate {

	public void beforeDestroy();

	public boolean onKeyDown(int keyCode, KeyEvent aEvent);
}
