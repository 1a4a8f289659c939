/*
 * Hands results from the user-system SDK back to native code: nativeCallback queues a task on the
 * Cocos2dx GL view's thread, and that task calls the native method matching the interface kind,
 * passing the status code's ordinal and the message. A lazily created singleton supplies the
 * instance whose native methods are called.
 */
package com.veltevio.jni.usersystem;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UserSystemCallback {

	private static UserSystemCallback sInstance = null;

	public static UserSystemCallback getInstance() {
		if (null == sInstance) {
			sInstance = new UserSystemCallback();
		}
		return sInstance;
	}

	/**
	 * Only Init, Login, Logout, OpenUserCenter, Purchase and JoyStick reach native code; every
	 * other interface kind falls to default and is dropped. A null interfaceType or statusCode
	 * throws inside the try, where the exception is only printed.
	 */
	public void nativeCallback(final UserSystemConfig.UserSystemNativeInterface interfaceType,
			final UserSystemConfig.UserSystemStatusCode statusCode, final String message) {
		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				try {
					// Native code receives the ordinal, so kUserSystemStatusCancel arrives as 2
					// and the constant order of UserSystemStatusCode decides every code it sees.
					int code = statusCode.ordinal();

					switch (interfaceType) {
					case kUserSystemNativeInit:
						getInstance().nativeInitCallback(code, message);
						break;
					case kUserSystemNativeLogin:
						getInstance().nativeLoginCallback(code, message);
						break;
					case kUserSystemNativeLogout:
						getInstance().nativeLogoutCallback(code, message);
						break;
					case kUserSystemNativeOpenUserCenter:
						getInstance()
								.nativeOpenUserCenterCallback(code, message);
						break;
					case kUserSystemNativePurchase:
						getInstance().nativePurchaseCallback(code, message);
						break;
					case kUserSystemNativeJoyStick:
						getInstance().nativeJoyStickCallback(code, message);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private native void nativeInitCallback(int statusCode, String message);

	private native void nativeLoginCallback(int statusCode, String message);

	private native void nativeLogoutCallback(int statusCode, String message);

	private native void nativeOpenUserCenterCallback(int statusCode,
			String message);

	private native void nativeExtraCallback(int statusCode, String message);

	private native void nativePurchaseCallback(int statusCode, String message);
	
	private native void nativeJoyStickCallback(int statusCode, String message);
}
