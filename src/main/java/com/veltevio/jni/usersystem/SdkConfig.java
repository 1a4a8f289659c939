/*
 * Holds constants for the user system: SDK keys, the agent code, a role-info URL, the splash count
 * and the login delay.
 */
package com.veltevio.jni.usersystem;

public class SdkConfig {
	public static final String gAppKey = null;
	public static final String gAppSecret = null;
	public static final String gPrivateKey = null;
	
	/**
	 * 代理ID
	 */
	public static final String gAgentCode = "YOUR_AGENT_CODE";
	
	public static final String gGetUsrExtraInfoUrl = "http://api.game.example/role/get_role_info.php";
	
	/**
	 * 登录token校验地址，可由系统属性 sdk.checkTokenUrl 指定
	 */
	public static String gCheckTokenUrl = System.getProperty("sdk.checkTokenUrl", "https://supersdk.7pa.com/login/checkuserinfo");
	
	public static final int gSplashNum = 1;
	/**
	 * 启动页显示之后多少时间弹出登录界面（有误差）
	 */
	public static final long gStartOffset = 2000;
}
