/*
 * Keeps the activity that sharing starts from.
 */
package com.veltevio.jni.social;

import android.app.Activity;

/**
 * Keeps one instance, made without locking on the first shareManager call; each setActivity call
 * replaces the stored activity.
 */
public class SocialManager {

	private static SocialManager sManager = null;

	Activity mActivity = null;

	public static SocialManager shareManager() {
		if (sManager == null) {
			sManager = new SocialManager();
		}
		return sManager;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}
}
