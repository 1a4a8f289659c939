/*
 * Keeps one lazily created shared instance and rebinds it to the activity passed to each
 * getInstance call.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;

public class SdkObserver {
	public static SdkObserver gSdkObserver =null;
	
	Activity mActivity = null;

	public static SdkObserver getInstance(Activity activity)
	{
		if(gSdkObserver == null)
		{
			// 创建新的SDKObserver对象
			gSdkObserver =  new SdkObserver();
		}
		// 设置对应的activity
		gSdkObserver.mActivity = activity;
		return gSdkObserver;
	}
}
