/*
 * Shows the splash layout's image over the activity for a given time, then removes it and tells
 * the listener.
 */
package com.veltevio.jni.ui.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenlatro.lhyd.chs.qipa.R;

public class WdImageSplash {

	private long mDuration;

	/**
	 * @param duration how long the image stays, in milliseconds
	 */
	public WdImageSplash(long duration) {
		mDuration = duration;
	}

	public void play(Activity context, final WdSplashListener listener) {
		final View splash = context.getLayoutInflater().inflate(R.layout.splash, null);
		context.addContentView(splash, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) splash.getParent()).removeView(splash);
				listener.onFinish();
			}
		}, mDuration);
	}
}
