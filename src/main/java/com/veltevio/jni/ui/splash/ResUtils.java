/*
 * Looks up the app's resources by name, so callers need no generated id.
 */
package com.veltevio.jni.ui.splash;

import android.app.Activity;

public class ResUtils {

	/**
	 * The string resource of that name, or "" when the app has none.
	 */
	public static String getString(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		return id == 0 ? "" : activity.getString(id);
	}
}
