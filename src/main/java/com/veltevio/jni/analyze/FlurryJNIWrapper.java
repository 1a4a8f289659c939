/*
 * Keeps the game's Flurry analytics session: initFromJava starts it when the activity is created
 * and AppSessionEnd ends it, logging how long it ran. No analytics SDK is linked in.
 */
package com.veltevio.jni.analyze;

import android.content.Context;

import com.veltevio.utils.LogUtil;

public class FlurryJNIWrapper {

	/**
	 * When the running session started, 0 while none runs.
	 */
	static long sSessionStart = 0;

	public static void initFromJava(Context context) {
		sSessionStart = System.currentTimeMillis();
		LogUtil.v("Flurry session start");
	}

	public static void AppSessionEnd() {
		if (sSessionStart != 0) {
			LogUtil.v("Flurry session end after " + (System.currentTimeMillis() - sSessionStart) + " ms");
			sSessionStart = 0;
		}
	}
}
