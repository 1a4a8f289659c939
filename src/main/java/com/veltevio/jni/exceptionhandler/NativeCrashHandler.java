/*
 * Tells the game's native code where to write the dump of a native crash: the crash folder in the
 * app's files.
 */
package com.veltevio.jni.exceptionhandler;

import android.content.Context;

import java.io.File;

public class NativeCrashHandler {

	public static void initFromJava(Context context) {
		File dumpDir = new File(context.getFilesDir(), "crash");
		dumpDir.mkdirs();
		nativeInitCrashHandler(dumpDir.getAbsolutePath());
	}

	private static native void nativeInitCrashHandler(String dumpDir);
}
