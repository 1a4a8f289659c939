/*
 * Works on the device's log for crash reports: clearLogcat empties it so that what is kept later
 * starts at this launch.
 */
package com.veltevio.jni.exceptionhandler;

import android.content.Context;

import com.veltevio.utils.LogUtil;

import java.io.IOException;

public class LogcatPhaser {

	private static Context sContext = null;

	public static void initFromJava(Context context) {
		sContext = context;
	}

	public static void clearLogcat() {
		try {
			Runtime.getRuntime().exec(new String[] { "logcat", "-c" }).waitFor();
		} catch (IOException | InterruptedException e) {
			LogUtil.w("logcat -c failed: " + e);
		}
	}
}
