/*
 * Told when a splash, or a whole splash sequence, has finished.
 */
package com.veltevio.jni.ui.splash;

public interface WdSplashListener {

	public void onFinish();
}
