/*
 * Catches exceptions no thread handled: the stack trace is appended to crash.log in the app's
 * files folder, then the exception goes on to the handler that was installed before this one.
 */
package com.veltevio.jni.exceptionhandler;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class UncaughtExceHandler implements Thread.UncaughtExceptionHandler {

	private final File mReportFile;
	private final Thread.UncaughtExceptionHandler mPreviousHandler;

	public UncaughtExceHandler(Context context) {
		mReportFile = new File(context.getFilesDir(), "crash.log");
		mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(mReportFile, true))) {
			writer.println("Thread " + thread.getName() + " at " + System.currentTimeMillis());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mPreviousHandler != null) {
			mPreviousHandler.uncaughtException(thread, ex);
		}
	}
}
