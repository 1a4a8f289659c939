/*
 * Implements the user-system base by passing SDK init, login, logout, purchases and role reports
 * to the static SdkContent, which must be assigned before any of these run. purchase turns the
 * product's role and item back into JSON for SdkContent. notifyLoginInfo maps the role token to an
 * event type (levelup, createrole, anything else as entering the server) and reports the role
 * through the SDK instead of the base class's HTTP request.
 */
package com.veltevio.jni.usersystem;

import com.veltevio.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystem extends UserSystemBase {
	public static SdkContent gSdkContent = null;
	
	private RoleInfo mRoleInfo = null;
	
	@Override
	public void initSDK(String params) throws JSONException {
		LogUtil.v("UserSytem initSDK。。。");
		gSdkContent.init();	
	}

	@Override
	public void logout() {
		LogUtil.v("UserSytem logout。。。");
		gSdkContent.logout();
	}
	
	@Override
	public void login() {
		LogUtil.v("UserSytem login。。。");
		gSdkContent.login();
	}

	@Override
	public void purchase(ProductInfo product, UserSystemPayType _payType) {
		LogUtil.v("UserSytem purchase。。。");
		
		JSONObject playerInfo = RoleInfo.unPrase(product.roleInfo);
		JSONObject productInfo = ProductInfo.ItemInfo.unPrase(product.itemInfo);
		gSdkContent.purchase(playerInfo, productInfo);
	}

	@Override
	public void notifyCallback(RoleExtraInfo roleInfo, int _eventType) {
		LogUtil.v("UserSytem notifyCallback。。。");
	}
	
	@Override
	public void notifyLoginInfo(RoleInfo playerInfo, String getUserExtraInfoUrl) {
		LogUtil.v("UserSytem notifyLoginInfo。。。");
		mRoleInfo = playerInfo;
		// 根据token判断上报类型
		int _eventType;
		if ("levelup".equals(playerInfo.token)) {
			LogUtil.v("level up。。。");
			_eventType = MSG_TYPE_LEVELUP;
		} else if ("createrole".equals(playerInfo.token)) {
			LogUtil.v("create role。。。");
			_eventType = MSG_TYPE_CRATEROLE;
		} else {
			LogUtil.v("enter server。。。");
			_eventType = MSG_TYPE_ENTERGAME;
		}
		JSONObject playerInfoJson = RoleInfo.unPrase(mRoleInfo);
		gSdkContent.submitUserData(playerInfoJson, null, _eventType);
	}
}
