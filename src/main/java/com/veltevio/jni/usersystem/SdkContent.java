/*
 * Bridges the game's user system to the SuperHelper SDK. One shared instance holds the current
 * activity, forwards activity lifecycle events, and turns login, logout, role reports and payments
 * into SDK calls. After an SDK login, the token is checked against a server by an HTTP POST on a
 * worker thread. Only a reply with code 200 stores the uid and token and passes them to the
 * current UserSystemBase for the native login callback. The stored credentials let later logins
 * skip the SDK until the logout listener registered by init clears them, and onCreate must run
 * before the other lifecycle forwards because it sets the SDK helper field.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.veltevio.utils.LogUtil;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkContent {
	private static SdkContent gSdkContent = null;
	public static boolean gIsInited = false;
	/**
	 * Set when a token check succeeds and cleared on SDK logout; together with mUid it decides
	 * whether login replays the cached credentials.
	 */
	public static boolean gIsNeedLogin = false;
	private SuperHelper superHelper;
	
	Activity mActivity = null;
	RoleInfo mRoleInfo = null;
	RoleExtraInfo mRoleExtraInfo = null;
	/**
	 * Uid and token from the last successful check; both are reset to empty strings on SDK logout.
	 */
	private String mUid = "";
	private String mToken = "";
	
	/**
	 * Returns the single shared instance, creating it on the first call, and rebinds it to the
	 * given activity every time, so the latest caller's activity is the one used by onCreate and
	 * the back-key handler.
	 */
	public static SdkContent getInstance(Activity activity)
	{		
		if(gSdkContent == null)
		{
			// 创建新的SdkContent对象
			gSdkContent =  new SdkContent();
		}
		// 设置对应的activity
		gSdkContent.mActivity = activity;
		return gSdkContent;
	}
	
	/**
	 * Registers a logout listener with the SDK. On success it clears the cached login, so the next
	 * login goes through the SDK again, and reports logout to native code; the failure callbacks
	 * only log or do nothing.
	 */
	public void init()
	{
		LogUtil.v("SdkContent init。。。");
		SuperHelper.geApi().register_logoutListen(new LogoutListen() {
			
			@Override
			public void defeat(String defeat) {
				LogUtil.e("logout_defeat 。。。");
			}
			
			@Override
			public void logout_success(String success) {
				LogUtil.e("logout_success 。。。");
				gIsNeedLogin = false;
				mUid = "";
				mToken = "";
				UserSystemCallback.getInstance().nativeCallback(UserSystemConfig.UserSystemNativeInterface.kUserSystemNativeLogout, UserSystemConfig.UserSystemStatusCode.kUserSystemStatusSuccess, "");
			}
			
			@Override
			public void logout_defeat(String string) {
				
			}
		});
	}
	
	/**
	 * Posts param as the raw request body and returns the response lines joined with no separator.
	 * On any exception it logs and returns what was read so far, which is an empty string when the
	 * connection fails before a reply; both streams are closed in finally.
	 */
	public static String sendPost(String url, String param) {
		 PrintWriter out = null;
	     BufferedReader in = null;
		 String result = "";
		 try {
			 URL realUrl = new URL(url);
			 // 打开和URL之间的连接
			 URLConnection conn = realUrl.openConnection();
			 // 设置通用的请求属性
			 conn.setRequestProperty("accept", "*/*");
	         conn.setRequestProperty("connection", "Keep-Alive");
	         conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
	         // Output must be enabled before getOutputStream, otherwise URLConnection throws and
	         // the method returns an empty result.
	         conn.setDoOutput(true);
	         conn.setDoInput(true);
	         out = new PrintWriter(conn.getOutputStream());
	         out.print(param);
	         out.flush();
	         in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	         String line;
	         while ((line = in.readLine()) != null) {
	        	 result += line;
	         }
		 } catch (Exception e) {
	            System.out.println("发送 POST 请求出现异常！" + e);
	            e.printStackTrace();
        } finally{
            try{
                if(out != null){
                    out.close();
                }
                if(in != null){
                    in.close();
                }
            } catch (IOException ex){
                ex.printStackTrace();
            }
        }
        return result;
   }
	
	/**
	 * Builds the form body token=<token>&super_user_id=<ssoid> with the values appended as given
	 * (token abc and ssoid 42 give token=abc&super_user_id=42) and posts it to
	 * SdkConfig.gCheckTokenUrl; returns null if anything here throws.
	 */
	public String startCheckToken(String token, String ssoid) {
		String result = null;  
        try {  
        	StringBuffer paramBuff = new StringBuffer();
        	paramBuff.append("token="+token+"&");
        	paramBuff.append("super_user_id="+ssoid);
        	String url = SdkConfig.gCheckTokenUrl;
        	result = sendPost(url, paramBuff.toString());
        } catch (Throwable throwable) {  
            throwable.printStackTrace();  
        }  
        return result;
	}
	
	/**
	 * Makes a blocking network call, so login runs it on a worker thread. Only a JSON reply whose
	 * code is 200 counts as success: it caches ssoid and token, sets gIsNeedLogin and passes both
	 * to the active user system's requireLogin with type newchaov. A parse failure sends a native
	 * login failure with the configured tip, and a parsed code other than 200 sends no callback
	 * here.
	 */
	public void loginCheck(String ssoid, String token)
	{
		String result = this.startCheckToken(token, ssoid);
		// Stays 0 when parsing fails, which keeps the success branch below from running after the
		// failure callback.
		int isSucc = 0;				
		try {
			JSONObject json = new JSONObject(result);
			isSucc = json.getInt("code");
		} catch (JSONException e) {
			// no answer (sendPost gives "" when the check server cannot be reached) or a bad one
			e.printStackTrace();
			UserSystemCallback.getInstance().nativeCallback(UserSystemConfig.UserSystemNativeInterface.kUserSystemNativeLogin, UserSystemConfig.UserSystemStatusCode.kUserSystemStatusFail, UserSystemData.getInstance().getLoginFailTips());
		}
		if(200 == isSucc){
			String type = "newchaov";
			gIsNeedLogin = true;
			mUid = ssoid;
			mToken = token;
			UserSystemBase userSystem = UserSystemManager.sharedInstance().getUserSystem();
			userSystem.requireLogin(type, ssoid, token);
		}
	}
	
	// 登录
	public void login()
	{
		LogUtil.v("SdkContent login。。。");
		// A cached, checked login is replayed straight to requireLogin without showing the SDK
		// login.
		if(gIsNeedLogin && mUid != ""){
			String type = "newchaov";
			UserSystemBase userSystem = UserSystemManager.sharedInstance().getUserSystem();
			userSystem.requireLogin(type, mUid, mToken);
		}else{
			// Otherwise the SDK login runs; its success JSON must carry super_user_id and token,
			// or the JSONException is only logged and nothing is reported.
			SuperHelper.geApi().login(new LoginListen() {
				@Override
				public void login_success(String string) {
					try {								
						JSONObject resultdata = new JSONObject(string);
						final String ssoid = resultdata.getString("super_user_id");
						final String token = resultdata.getString("token");
						// 在子线程中校验token
						new Thread(new Runnable() {
                            @Override
                            public void run() {
                            	loginCheck(ssoid, token);
                            }
                        }).start();
					} catch (JSONException e) {
					   e.printStackTrace();
					}
				}

				// Both failure paths only log; native code gets no login failure callback from
				// them.
				@Override
				public void login_defeat(String string) {
					Log.e("dev",string);
				}

				@Override
				public void defeat(String reason) {
					Log.e("dev",reason);
				}
		       });
		}
	}
	
	// 登出
	public void logout()
	{
		LogUtil.v("SdkContent logout。。。");
		// Only logs the outcome; clearing the cached credentials and the native logout callback
		// happen in the listener registered by init.
		SuperHelper.geApi().logout(new LogoutListen() {
			
			@Override
			public void logout_success(String str) {
				Log.e("dev--logout_success",str);
			}
			
			@Override
			public void logout_defeat(String string) {
				Log.e("dev--logout_defeat",string);

			}
			
			@Override
			public void defeat(String defeat) {
				Log.e("dev--defeat",defeat);
			}
		});
	}
	
	// 上报用户信息
	public void submitUserData(JSONObject playerInfo, JSONObject playerInfoExt, int type)
	{
		// playerInfo is parsed into mRoleInfo and copied into the SDK's GameInfor. Money,
		// experience and vip are sent as fixed values, and role_time is the current time in
		// milliseconds.
		LogUtil.v("SdkContent submitUserData。。。type=" + type);
		LogUtil.e("SdkContent submitUserData!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		mRoleInfo = RoleInfo.prase(playerInfo);
		// 封装用户信息
		GameInfor gameInfor = new GameInfor();
		gameInfor.setService_name(mRoleInfo.zoneName);
		gameInfor.setService_id("" + mRoleInfo.zoneID);
		gameInfor.setRole_id(mRoleInfo.roleID);
		gameInfor.setRole_name(mRoleInfo.roleName);
		gameInfor.setRole_level(mRoleInfo.roleLevel + "");
		gameInfor.setDescribe("");
		gameInfor.setMoney("0");
		gameInfor.setExperience("1");
		gameInfor.setVip("1");
		gameInfor.setPartyName("");
		gameInfor.setRole_time("" + System.currentTimeMillis());
		// type chooses role_type: MSG_TYPE_ENTERGAME gives enterserver, MSG_TYPE_CRATEROLE gives
		// createrole and MSG_TYPE_LEVELUP gives levelup; any other type leaves role_type unset.
		switch(type)
		{
		case UserSystemConfig.MSG_TYPE_ENTERGAME:
			LogUtil.v("enterGame。。。");
			gameInfor.setRole_type("enterserver");
			break;
		case UserSystemConfig.MSG_TYPE_CRATEROLE:
			LogUtil.v("createRole。。。");
			gameInfor.setRole_type("createrole");
			break;
		case UserSystemConfig.MSG_TYPE_LEVELUP:
			LogUtil.v("levelUp。。。");
			gameInfor.setRole_type("levelup");
			break;
		default:
			LogUtil.v("other。。。");
			break;
		}
		// The result of the report is only logged.
		SuperHelper.geApi().setData(gameInfor, new GameInforListen() {
			
			@Override
			public void game_info_success(String string) {
				Log.e("dev","角色上报成功"+string);
			}
			
			@Override
			public void game_info_defeat(String string) {
				Log.e("dev","角色上报失败"+string);
			}
			
			@Override
			public void defeat(String reason) {
				Log.e("dev","角色上报失败"+reason);
			}
		});
	}
	// 支付
	public void purchase(JSONObject playerInfo, JSONObject productInfo) {
		// Builds a one-item SDK order from the parsed role and product. The game order id is sent
		// both as the order number and as the remark, and pay_time is the current time in
		// milliseconds; payment results are only logged, not passed back to native code.
		LogUtil.v("SdkContent purchase。。。");
		// 获取到信息
		RoleInfo currRoleInfo = RoleInfo.prase(playerInfo);
		ProductInfo.ItemInfo currItemInfo = ProductInfo.ItemInfo.prase(productInfo);
		// 封装orderInfo
		SupersdkPay orderInfo = new SupersdkPay();
	    orderInfo.setCount(1);
	    orderInfo.setGame_order_sn(currItemInfo.orderID);
	    orderInfo.setGood_id(currItemInfo.productID);
	    orderInfo.setGood_name(currItemInfo.productName);
	    orderInfo.setMoney(currItemInfo.amount);
	    orderInfo.setPay_time("" + System.currentTimeMillis());
	    orderInfo.setRemark(currItemInfo.orderID);
	    orderInfo.setRole_id(currRoleInfo.roleID);
	    orderInfo.setRole_name(currRoleInfo.roleName);
	    orderInfo.setRole_level("" + currRoleInfo.roleLevel);
	    orderInfo.setService_id("" + currRoleInfo.zoneID);
	    orderInfo.setService_name(currRoleInfo.zoneName);
	    // 支付
	    SuperHelper.geApi().pay(orderInfo, new PayListen() {
			@Override
			public void defeat(String defeat) {
				Log.e("dev","支付上报失败"+defeat);
			}
			
			@Override
			public void pay_success(String string) {
				Log.e("dev","支付上报成功"+string);
			}
			
			@Override
			public void pay_defeat(String string) {
				Log.e("dev","支付上报失败"+string);
			}
		});
	}
	
	/**
	 * Must run before the forwarding methods below, since it assigns the superHelper they
	 * dereference. It reads mActivity from the shared instance, so getInstance must have been
	 * called first.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtil.v("SdkContent onCreate。。。");
		superHelper =  SuperHelper.geApi();
		superHelper.activity_creat(gSdkContent.mActivity,savedInstanceState);
	}
	public void onStart()
	{
		LogUtil.v("SdkContent onStart。。。");
		superHelper.activity_start();
	}
	public void onStop()
	{
		LogUtil.v("SdkContent onStop。。。");
		superHelper.activity_stop();
	}
	public void onRestart()
	{
		LogUtil.v("SdkContent onRestart。。。");
		// 用户从Stop状态返回Active状态会执行
		superHelper.activity_restart();
	}
	public void onResume()
	{
		LogUtil.v("SdkContent onResume。。。");
		// 当activity获取焦点时执行
		superHelper.activity_resume();
	}
	public void onPause()
	{
		LogUtil.v("SdkContent onPause。。。");
		// 当activity失去焦点时执行onPause
		superHelper.activity_pause();
	}
	public void onDestroy()
	{
		LogUtil.v("SdkContent onDestroy。。。");
		superHelper.activity_destroy();
	}
	/**
	 * This and the next two handlers only log; the event is not passed on to the SDK.
	 */
	public void onNewIntent(Intent intent)
	{
		LogUtil.v("SdkContent onNewIntent。。。");
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtil.v("SdkContent onActivityResult。。。");
	}
	public void onConfigurationChanged(Configuration newConfig)
	{
		LogUtil.v("xgame onConfigurationChanged");
	}
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		LogUtil.v("xgame onRestoreInstanceState");
		superHelper.activity_restore_instance_state(savedInstanceState);
	}
	public void onSaveInstanceState(Bundle outState)
	{
		LogUtil.v("xgame onSaveInstanceState");
		superHelper.activity_save_instance_state(outState);
	}
	public void onRequestPermissionsResult(int requestCode,	String[] permissions, int[] grantResults)
	{
		superHelper.activity_RequestPermissionsResult(requestCode,permissions,grantResults);
	}
	/**
	 * Returns true for every key, so the activity treats every key press as handled. Back opens
	 * the SDK's end-game prompt: confirming finishes the activity and ends the process with
	 * System.exit, and cancelling does nothing.
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) 
	{
		LogUtil.v("SdkContent onKeyDown。。。");
		
		// 添加BACK操作
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			SuperHelper.geApi().EndGame(new LogoutGameListen() {
        		@Override
        		public void confirm() {
        			mActivity.finish();
        			System.exit(0);
        		}
        		@Override
        		public void cancel() {
        			
        		}
             });
		}
		
		return true;
	}
}
