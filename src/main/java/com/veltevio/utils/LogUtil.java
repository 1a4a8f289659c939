package com.veltevio.utils;

import android.util.Log;

public class LogUtil {
	private static boolean gIsDebug = true;
	private static String TAG = "Tag";

	/***
	 * 打印info级别的log
	 * 
	 * @param value
	 *            内容
	 */
	public static void i(String value) {
		if (gIsDebug) {
			Log.i(TAG, value);
		}
	}

	/***
	 * 打印info级别的log
	 * 
	 * @param tag
	 *            tag
	 * @param value
	 *            内容
	 */
	public static void i(String tag, String value) {
		if (gIsDebug) {
			Log.i(tag, value);
		}
	}

	/***
	 * 打印debug级别的log
	 * 
	 * @param value
	 *            内容
	 */
	public static void d(String value) {
		if (gIsDebug) {
			Log.d(TAG, value);
		}
	}

	/***
	 * 打印debug级别的log
	 * 
	 * @param tag
	 *            tag
	 * @param value
	 *            内容
	 */
	public static void d(String tag, String value) {
		if (gIsDebug) {
			Log.d(tag, value);
		}
	}

	/***
	 * 打印verbose级别的log
	 * 
	 * @param value
	 *            内容
	 */
	public static void v(String value) {
		if (gIsDebug) {
			Log.v(TAG, value);
		}
	}

	/***
	 * 打印verbose级别的log
	 * 
	 * @param tag
	 *            tag
	 * @param value
	 *            内容
	 */
	public static void v(String tag, String value) {
		if (gIsDebug) {
			Log.v(tag, value);
		}
	}

	/***
	 * 打印warn级别的log
	 * 
	 * @param value
	 *            内容
	 */
	public static void w(String value) {
		if (gIsDebug) {
			Log.w(TAG, value);
		}
	}

	/***
	 * 打印warn级别的log
	 * 
	 * @param tag
	 *            tag
	 * @param value
	 *            内容
	 */
	public static void w(String tag, String value) {
		if (gIsDebug) {
			Log.w(tag, value);
		}
	}

	/***
	 * 打印error级别的log
	 * 
	 * @param value
	 *            内容
	 */
	public static void e(String value) {
		if (gIsDebug) {
			Log.e(TAG, value);
		}
	}

	/***
	 * 打印error级别的log
	 * 
	 * @param tag
	 *            tag
	 * @param value
	 *            内容
	 */
	public static void e(String tag, String value) {
		if (gIsDebug) {
			Log.e(tag, value);
		}
	}

}
