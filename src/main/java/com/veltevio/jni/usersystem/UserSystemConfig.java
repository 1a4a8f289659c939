/*
 * Collects the constants shared by the user-system classes: string keys for parameter bundles and
 * data fields, the required channel ID length, and enums whose ordinals travel as plain ints.
 * UserSystemManager and UserSystemFactory implement this interface so they can use the constants
 * and enums without qualifying them.
 */
package com.veltevio.jni.usersystem;

public interface UserSystemConfig {

	public static final String LOGE_TAG = "Tag_error";
	public static final String LOGD_TAG = "Tag_debug";

	public final static String KEY_APP_KEY = "appkey";
	public final static String KEY_APP_ID = "appid";
	public final static String KEY_CP_ID = "cpid";
	public final static String KEY_SECRET_KEY = "seckey";
	public final static String KEY_CUSTOM_JSON = "customjson";
	public final static String KEY_CUSTOM_INFO = "custominfo";
	public static final String KEY_DEBUG_MODE = "debug";
	public static final String KEY_NOTIFY_URL = "notifyurl";

	public static final String KEY_LOGIN_US_TYPE = "us_type";
	public static final String KEY_LOGIN_TOKEN_KEY = "tokenKey";
	public static final String KEY_LOGIN_AUTH_CODE = "acode";
	public static final String KEY_LOGIN_USER_NAME = "name";

	public final static String KEY_USER_ID = "userid";
	public final static String KEY_TOKEN_KEY = "tokenkey";
	public final static String KEY_APP_PARAMS = "appparams";
	public final static String KEY_PURCHASE_RESULT = "result";

	public final static String KEY_PRODUCT_ID = "productid";
	public final static String KEY_PRODUCT_NAME = "productname";
	public final static String KEY_AMOUNT = "amount";
	public final static String KEY_DESCRIPTION = "description";
	public final static String KEY_ORDER_ID = "orderid";
	public final static String KEY_GOLD = "gold";

	public final static String KEY_ROLE_ID = "roleid";
	public final static String KEY_ROLE_NAME = "rolename";
	public final static String KEY_SERVER_ID = "serverid";
	public final static String KEY_SERVER_NAME = "servername";
	public final static String KEY_ZONE_ID = "zoneid";
	public final static String KEY_ZONE_NAME = "zonename";
	public final static String KEY_ROLE_LEVEL = "rolelevel";
	public final static String KEY_ROLE_INFO = "roleinfo";
	public final static String KEY_ITEM_INFO = "iteminfo";
	public final static String KEY_UPDATE_ADDRESS = "updateaddress";
	public final static String KEY_APP_IDS = "appids";
	
	/**
	 * UserSystemManager.load throws unless UtilsHelper.getChannelID returns exactly this many
	 * characters.
	 */
	public static final int CHANNEL_ID_LENGTH = 6;

	public static final int MSG_TYPE_ENTERGAME = 101;
	public static final int MSG_TYPE_CRATEROLE = 102;
	public static final int MSG_TYPE_LEVELUP = 103;

	/**
	 * Ordinals are what the native callbacks receive: Success is 0, Fail 1, Cancel 2 and NotInit
	 * 3. Inserting or reordering constants changes those codes.
	 */
	public enum UserSystemStatusCode {
		kUserSystemStatusSuccess, // 成功
		kUserSystemStatusFail, // 失败
		kUserSystemStatusCancel, // 取消
		kUserSystemStatusNotInit // 未初始化
	}

	// Define the interface type for mapping native & cocos2d-x
	public enum UserSystemNativeInterface {
		kUserSystemNativeInit, // 初始化KUser SDK
		kUserSystemNativeLogin, // 登录KUser SDK
		kUserSystemNativeLogout, // 注销KUser SDK
		kUserSystemNativeHasUserCenter, // 是否有KUser SDK个人信息
		kUserSystemNativeOpenUserCenter, // 打开KUser SDK个人信息
		kUserSystemNativeUpdate, // 打开KUser 更新
		kUserSystemNativeGetPayType,
		kUserSystemNativePurchase, // 支付
		kUserSystemNativeNotify, // 加入游戏
		kUserSystemNativeJoyStick, // 摇一摇
	}

	// Define the system type
	public enum UserSystemType {
		kUserSystemNone, // 无
		kUserSystemGeneral, // 标准版kUser
		kUserSystemLwBaidu,// 泪王百度
		kUserSystemBaidu,
		kUserSystemLyqc,// 联运渠道
		kUserSystemkor, // 韩语
		kUserSystemCount, // 定义变量总数
		kUserSystemX7sy, // x7网站
		kUserSystemMumayi, // 木蚂蚁
		kUserSystemAnzhi, // 安智
		kUserSystem360, // 360
	}

	/**
	 * getSupportPayType sizes its result by kPayTypeMaxCount's ordinal, which is 8. purchase turns
	 * an incoming int back into a constant with values()[payType].
	 */
	public static enum UserSystemPayType {
		kPayTypeDefault, // 默认
		kPayTypeCoco, // CoCo币
		kPayTypeChinaMobile, // 移动MM
		kPayTypeChinaTelecom, // 电信爱游戏
		kPayTypeChinaUnicom, // 联通
		kPayTypeAlipayQuick, // 支付宝 移动快捷 普通版
		kPayTypeAlipayWap, // 支付宝
		kPayTypeUnionPay, // 银联支付
		kPayTypeMaxCount, // 枚举个数
	}
}
