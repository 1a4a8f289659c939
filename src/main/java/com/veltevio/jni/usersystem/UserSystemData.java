/*
 * Holds the game name, the hot-update directory and the prompt and button texts, each read by
 * resource name through ResUtils, plus an agent code and the Activity given to init. One lazily
 * created instance is shared by all callers. Every getter returns null until init has run. A later
 * init call reloads all values from the new Activity.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;

import com.veltevio.jni.ui.splash.ResUtils;

public class UserSystemData {

	/**
	 * These are resource names passed to ResUtils.getString, not the displayed texts themselves.
	 * What a name that is not found yields depends on ResUtils.
	 */
	private final static String GAME_NAME = "app_name";
	private final static String GAME_HOT_UPDATE_DIR = "game_hot_update_dir";
	private final static String GAME_LOGIN_FAIL_TIPS = "game_login_fail_tips";
	private final static String GAME_UPDATE_TIPS = "game_update_tips";
	private final static String GAME_UPDATING_TIPS = "game_updating_tips";
	private final static String GAME_INSTANLL_FAIL_TIPS = "game_instanll_fail_tips";
	private final static String GAME_UPDATE_ERROR_TIPS = "game_update_error_tips";
	private final static String GAME_FINISH_TEXT = "game_finish_text";
	private final static String GAME_CONFIRM_TEXT = "game_confirm_text";
	private final static String GAME_CANCEL_TEXT = "game_cancel_text";

	private static UserSystemData gInstance = null;

	public static UserSystemData getInstance() {
		if (null == gInstance) {
			gInstance = new UserSystemData();
		}
		return gInstance;
	}

	private String mGameName = null;
	private String mHotUpdateDir = null;
	private String mLoginFailTips = null;
	private String mUpdateTips = null;
	private String mUpdatingTips = null;
	private String mUpdateErrorTips = null;
	private String mIntanllFailTips = null;
	private String mFinishText = null;
	private String mConfirmText = null;
	private String mCancelText = null;
	private String mAgentcode = null;
	private Activity mActivity = null;

	/**
	 * The Activity is stored first because every ResUtils.getString call below reads from
	 * mActivity. agentcode is kept exactly as given and is only handed back by getAgentcode.
	 */
	public void init(Activity activity, String agentcode) {
		mActivity = activity;
		mAgentcode = agentcode;
		mGameName = ResUtils.getString(mActivity, GAME_NAME);
		mHotUpdateDir = ResUtils.getString(mActivity, GAME_HOT_UPDATE_DIR);
		mLoginFailTips = ResUtils.getString(mActivity, GAME_LOGIN_FAIL_TIPS);
		mUpdateTips = ResUtils.getString(mActivity, GAME_UPDATE_TIPS);
		mUpdatingTips = ResUtils.getString(mActivity, GAME_UPDATING_TIPS);
		mUpdateErrorTips = ResUtils.getString(mActivity, GAME_UPDATE_ERROR_TIPS);
		mIntanllFailTips = ResUtils.getString(mActivity, GAME_INSTANLL_FAIL_TIPS);
		mFinishText = ResUtils.getString(mActivity, GAME_FINISH_TEXT);
		mConfirmText = ResUtils.getString(mActivity, GAME_CONFIRM_TEXT);
		mCancelText = ResUtils.getString(mActivity, GAME_CANCEL_TEXT);
	}

	public String getAgentcode() {
		return mAgentcode;
	}

	public String getGameName() {
		return mGameName;
	}

	public String getHotUpdateDir() {
		return mHotUpdateDir;
	}

	public String getLoginFailTips() {
		return mLoginFailTips;
	}

	public String getUpdateTips() {
		return mUpdateTips;
	}
	
	public String getUpdatingTips(){
		return mUpdatingTips;
	}
	
	public String getUpdateErrorTips(){
		return mUpdateErrorTips;
	}
	
	/**
	 * Returns the text loaded from the game_instanll_fail_tips resource name, or null before init.
	 */
	public String getIntanllFailTips(){
		return mIntanllFailTips;
	}

	public String getFinishText() {
		return mFinishText;
	}
	
	public String getConfirmText() {
		return mConfirmText;
	}

	public String getCancelText() {
		return mCancelText;
	}

}
