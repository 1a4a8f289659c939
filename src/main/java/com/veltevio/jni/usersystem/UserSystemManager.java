/*
 * Routes user-system requests to the loaded SDK implementation on the thread of this Handler. load
 * checks the channel ID, creates the implementation through UserSystemFactory and reports the type
 * to native code. Each static action puts its arguments into a Bundle or a static field and posts
 * a Message whose what is the interface ordinal; handleMessage then calls the matching
 * UserSystemBase method. All state is static, and load must run before any action.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltevio.utils.LogUtil;
import com.veltevio.utils.UtilsHelper;

import org.json.JSONException;

public class UserSystemManager extends Handler implements UserSystemConfig {

	// Singleton
	private static UserSystemManager sManager = null;

	protected static String mChannelID = "";
	protected static Activity mActivity = null;
	protected static ProductInfo mProductInfo = null;
	protected static RoleInfo mRoleInfo = null;

	protected static UserSystemBase mUserSystem = null;
	public static UserSystemType mUserSystemType = UserSystemType.kUserSystemNone;

	protected static UserSystemPayType mUserSystemPayType = UserSystemPayType.kPayTypeDefault;

	/**
	 * The no-argument Handler constructor binds to the looper of the calling thread, so the first
	 * call decides where handleMessage runs. That first call must come from a thread that has a
	 * looper.
	 */
	public static UserSystemManager sharedInstance() {
		if (null == sManager) {
			sManager = new UserSystemManager();
		}
		return sManager;
	}

	public UserSystemBase getUserSystem() {
		return UserSystemManager.mUserSystem;
	}

	public void load(Activity activity, UserSystemType userSystemType,
			boolean isDebugMode) throws Exception {

		mActivity = activity;
		mUserSystemType = userSystemType;
		mChannelID = UtilsHelper.getChannelID();

		// The length check runs before anything is created. A wrong length therefore leaves
		// mUserSystem unset and native code unnotified, but mActivity, mUserSystemType and
		// mChannelID are already assigned.
		if (mChannelID.length() != CHANNEL_ID_LENGTH)
			throw new Exception("channelID length error! length should be "
					+ CHANNEL_ID_LENGTH);

		LogUtil.v("Loading usersystem: " + userSystemType.name());

		// With kUserSystemNone no implementation is created, and invokeMainThreadMethod later
		// drops every action.
		if (UserSystemManager.mUserSystemType != UserSystemType.kUserSystemNone) {
			// Create usersystem instance
			mUserSystem = UserSystemFactory.shareInstance().createByType(
					userSystemType);
			// Without an implementation every later action is dropped, as for kUserSystemNone.
			if (mUserSystem == null) {
				mUserSystemType = UserSystemType.kUserSystemNone;
				throw new Exception("no user system for " + userSystemType.name());
			}
			mUserSystem.setActivity(mActivity);
			mUserSystem.setDebugMode(isDebugMode);
			this.nativeLoadUserSystem(userSystemType.ordinal());

		}
	}

	public native void nativeLoadUserSystem(int type);

	protected static void invokeMainThreadMethod(
			UserSystemNativeInterface interfaceID, Bundle content) {
		// When the type is kUserSystemNone the message is dropped, not deferred, so no callback
		// ever reaches native code for that request.
		if (UserSystemManager.mUserSystemType != UserSystemType.kUserSystemNone) {
			Message msg = sharedInstance().obtainMessage();
			msg.what = interfaceID.ordinal();
			msg.obj = content;
			UserSystemManager.sharedInstance().sendMessage(msg);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what holds the ordinal set in invokeMainThreadMethod. Login, Logout and
		// OpenUserCenter post a null Bundle, and their cases never read content.
		UserSystemNativeInterface methodID = UserSystemNativeInterface
				.values()[msg.what];
		Bundle content = (Bundle) msg.obj;
		try {
			switch (methodID) {
			// 初始化
			case kUserSystemNativeInit: {
				String appParamJson = content.getString(KEY_APP_PARAMS);
				UserSystemManager.mUserSystem.initSDK(appParamJson);
				return;
			}
				// 登录
			case kUserSystemNativeLogin: {
				UserSystemManager.mUserSystem.login();
				return;
			}
				// 登出
			case kUserSystemNativeLogout: {
				UserSystemManager.mUserSystem.logout();
				return;
			}
				// 打开用户信息
			case kUserSystemNativeOpenUserCenter: {
				UserSystemManager.mUserSystem.openUserCenter();
				return;
			}
				// 打开更新对话框
			case kUserSystemNativeUpdate: {
				String address = content.getString(KEY_UPDATE_ADDRESS);
				UserSystemManager.mUserSystem.update(address);
				return;
			}
				// 支付
			case kUserSystemNativePurchase: {
				// The static fields are read when the message is handled, not when it was posted.
				// A second purchase call before this runs replaces the product and pay type used
				// here.
				UserSystemManager.mUserSystem.purchase(mProductInfo,
						mUserSystemPayType);
				return;
			}
				// 加入游戏
			case kUserSystemNativeNotify: {
				UserSystemManager.mUserSystem.notifyLoginInfo(
						UserSystemManager.mRoleInfo, "");
				return;
			}
			default:
				LogUtil.e("unsupported method: " + methodID.name());
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Actions
	 */
	public static void initSDK(String appParamJson) {
		LogUtil.v("UserSystemManager initSDK appParamJson = " + appParamJson);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_APP_PARAMS, appParamJson);
		invokeMainThreadMethod(UserSystemNativeInterface.kUserSystemNativeInit,
				bundle);
	}

	public static void login() {
		invokeMainThreadMethod(
				UserSystemNativeInterface.kUserSystemNativeLogin, null);
	}

	public static void logout() {
		invokeMainThreadMethod(
				UserSystemNativeInterface.kUserSystemNativeLogout, null);
	}

	public static boolean hasUserCenter() {
		return UserSystemManager.mUserSystem != null
				&& UserSystemManager.mUserSystem.hasUserCenter();
	}

	public static void openUserCenter() {
		invokeMainThreadMethod(
				UserSystemNativeInterface.kUserSystemNativeOpenUserCenter, null);
	}

	public static void update(String updateAddress) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_UPDATE_ADDRESS, updateAddress);
		invokeMainThreadMethod(
				UserSystemNativeInterface.kUserSystemNativeUpdate, bundle);
	}

	public static int[] getSupportPayType() {
		UserSystemPayType[] types = null;
		if (mUserSystemType != UserSystemType.kUserSystemNone) {
			types = UserSystemManager.mUserSystem.getSupportPayType();
		}
		// Returns kPayTypeMaxCount entries: the ordinals of the implementation's types, then -1
		// for the rest. With types [kPayTypeDefault, kPayTypeAlipayWap] the result is [0, 6, -1,
		// -1, -1, -1, -1, -1]. With kUserSystemNone every entry is -1.
		int[] intTypes = new int[UserSystemPayType.kPayTypeMaxCount.ordinal()];
		// 默认为全不支持
		for (int i = 0; i < UserSystemPayType.kPayTypeMaxCount.ordinal(); i++) {
			if (null != types && i < types.length) {
				intTypes[i] = types[i].ordinal();
			} else {
				intTypes[i] = -1;
			}
		}
		return intTypes;
	}

	/**
	 * A JSON parse failure is reported at once through UserSystemCallback as a failed purchase. A
	 * payType outside 0 to 8 throws ArrayIndexOutOfBoundsException, which this catch does not
	 * handle.
	 */
	public static void purchase(String productJson, int payType) {
		try {
			mProductInfo = ProductInfo.prase(productJson);
			mUserSystemPayType = UserSystemPayType.values()[payType];
			Bundle bundle = new Bundle();
			invokeMainThreadMethod(
					UserSystemNativeInterface.kUserSystemNativePurchase, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
			UserSystemCallback.getInstance().nativeCallback(
					UserSystemNativeInterface.kUserSystemNativePurchase,
					UserSystemStatusCode.kUserSystemStatusFail,
					"Product JSON Error !");
		}
	}

	public static void notifyLoginInfo(String roleInfoJson) {
		try {
			// Unlike purchase, a parse failure here is only printed and no callback is sent.
			mRoleInfo = RoleInfo.prase(roleInfoJson);
			Bundle bundle = new Bundle();
			invokeMainThreadMethod(
					UserSystemNativeInterface.kUserSystemNativeNotify, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
