/*
 * Loads the game's native library, which holds every native method the Java shell calls.
 */
package com.veltevio.jni.loader;

public class NativeLoader {

	public static void loadNative() {
		System.loadLibrary("cocos2dcpp");
	}
}
