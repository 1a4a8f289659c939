/*
 * Provides the shared base for channel user systems: static app and server settings with getters,
 * the current activity, and default behaviour for optional features. It also holds the two calls
 * that report login and logout to native code through UserSystemCallback, while subclasses must
 * supply initSDK, logout and purchase. requireLogin packs the login type, uid and token into JSON
 * and sends it as a native login success, and requireLogout sends a native logout success with an
 * empty payload. The default notifyLoginInfo instead sends the role to an HTTP endpoint and leaves
 * the reply to a RoleExtraInfoHandler.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.widget.Toast;

import com.veltevio.utils.HttpUtil;
import com.veltevio.utils.LogUtil;
import com.veltevio.utils.UpdateHelper;
import com.veltevio.utils.UtilsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
*
*  所有sdk需要继承一个基类，处理一些通用的事情。
 */
public abstract class UserSystemBase implements UserSystemInterface,UserSystemConfig {
	/**
	 * Defaults to true; because the field is static, setDebugMode changes it for every instance.
	 */
	public static boolean gIsDebugMode = true;
	protected static String mCPID = "";
	protected static String mAppID = "";
	protected static String mAppKey = "";
	protected static String mServerID = "";
	protected static String mServerName = "";
	
	protected Activity mActivity = null;
	protected ProductInfo mProductInfo = null;
	protected UserSystemPayType mPayType = UserSystemPayType.kPayTypeDefault ;
	
	//保存RoleExtraInfoHandler的实例
	protected RoleExtraInfoHandler mRoleExtraInfoHandler = null;

	public static String getCPID()
	{
		return mCPID;
	}
	
	public static String getAppID()
	{
		return mAppID;
	}
	
	public static String getAppKey()
	{
		return mAppKey;
	}
	
	public static String getAppServerID()
	{
		return mServerID;
	}
	
	public static String getServerName()
	{
		return mServerName;
	}
	
	public void setActivity(Activity _activity)
	{
		mActivity = _activity;
	}
	
	public Activity getActivity()
	{
		return mActivity;
	}
	
	/**
	 * 设置debug模式
	 * @param _isDebug
	 */
    public void setDebugMode(boolean _isDebug)
    {
    	gIsDebugMode = _isDebug;
    }
	
    // abstract to implement
    public abstract void initSDK(String params) throws JSONException;

    /**
     * 登录
     */
    public void login() 
    {
		// The default login only checks the network and shows a toast when offline, with no
		// failure report to native code; an override that does not call super skips this check.
		if (!UtilsHelper.isNetworkAvailable()) {
			Toast.makeText(mActivity, "登陆失败!请检查网络设置!", Toast.LENGTH_LONG).show();
			return;
		}
	}

    /**
     * 是否有用户中心
     *
     * @return true有， false 没有
     */
    public boolean hasUserCenter()
    {
    	return true;
    }

    public void openUserCenter()
    {
    	
    }

    /**
     * 退出
     */
    public abstract void logout();

    
    // 返回渠道代理的id
    public String getAgentCode()
    {
    	return "";
    }
    
    // 获得渠道ID
    public String getChannelId()
    {
    	return "";
    }

    /*
    * 支付类型
    * */
    public UserSystemPayType[] getSupportPayType()
    {
    	// Returns null rather than an empty array, so callers must check for null before
    	// iterating.
    	return null;
    }

    /*
    * sdk支付产品 商品信息
    * */
    public abstract void purchase(ProductInfo product, UserSystemPayType _payType);

    /*
    * 版本更新
    * */
    public void update(String updateUrl)
    {
    	UpdateHelper.downloadAndInstallApk(updateUrl);
    }
    
    /**
     * 该接口如果sdk中无需处理可以直接屏蔽内部代码
     * @param roleInfo
     * @param getUserExtraInfoUrl
     */
    public void notifyLoginInfo(RoleInfo roleInfo, String getUserExtraInfoUrl)
    {
    	mRoleExtraInfoHandler = RoleExtraInfoHandler.getInstance(this);
    	// 判断触发类型
		int _eventType;
		// The token field doubles as the event kind: levelup and createrole select those events,
		// and anything else, including null, counts as entering the server.
		if ("levelup".equals(roleInfo.token)) {
			LogUtil.v("level up。。。");
			_eventType = MSG_TYPE_LEVELUP;
		} else if ("createrole".equals(roleInfo.token)) {
			LogUtil.v("create role。。。");
			_eventType = MSG_TYPE_CRATEROLE;
		} else {
			LogUtil.v("enter server。。。");
			_eventType = MSG_TYPE_ENTERGAME;
		}
		
    	// 组织请求参数
        final StringBuilder params = new StringBuilder();
        // Builds the query appended to the URL with the values as given; roleID 1001 and serverID
        // 3 give ?playerid=1001&serverid=3.
        params.append("?playerid=").append(roleInfo.roleID);
        params.append("&serverid=").append(roleInfo.serverID);
 		
        HttpUtil.exeHttpRequest(HttpUtil.RequestType.DOGET, getUserExtraInfoUrl, params.toString(), mRoleExtraInfoHandler, _eventType);
    }
    
    /**
     * login callback....
     */
	public void requireLogin(String us_type, String uid, String tokenKey)
	{
		LogUtil.v("UserSytem requireLogin。。。");
		LogUtil.v("type->" + us_type);
		LogUtil.v("uid-->" + uid);
		
		// A JSONException is only logged, and the fields already put are still sent as a login
		// success.
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("us_type", us_type);
			jsonobj.put("name", uid);
			jsonobj.put("tokenKey", tokenKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 日志中不输出tokenKey
		LogUtil.v("loginData us_type=" + us_type + ", name=" + uid);
		UserSystemCallback.getInstance().nativeCallback(UserSystemNativeInterface.kUserSystemNativeLogin, UserSystemStatusCode.kUserSystemStatusSuccess, jsonobj.toString());
	}
	
    /**
     * 回调给cpp
     */
	public void requireLogout()
	{
		UserSystemCallback.getInstance().nativeCallback(UserSystemNativeInterface.kUserSystemNativeLogout, UserSystemStatusCode.kUserSystemStatusSuccess, "");
	}
}
