/*
 * Plays a list of image splashes one after another on an activity. Each splash starts only when
 * the previous one reports finish, and the caller's listener is told once all have played.
 */
package com.veltevio.jni.ui.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class WdSplashSequence {

	private List<WdImageSplash> list;

	public WdSplashSequence() {
		list = new ArrayList<WdImageSplash>();
	}

	public void addSplash(WdImageSplash splash) {
		list.add(splash);
	}

	public void play(final Activity context, WdSplashListener listener) {
		play(context, listener, 0);
	}

	private void play(final Activity context, final WdSplashListener listener,
			final int index) {
		// An empty list calls onFinish right away.
		if (index >= list.size()) {
			listener.onFinish();
		} else {
			WdImageSplash splash = list.get(index);
			splash.play(context, new WdSplashListener() {

				@Override
				public void onFinish() {
					play(context, listener, index + 1);
				}
			});
		}
	}
}
