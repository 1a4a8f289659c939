/*
 * Runs on the handler's looper and turns enter-game, create-role and level-up messages into a
 * parsed RoleExtraInfo that is passed to the current callback. One shared handler and one
 * RoleExtraInfo object are reused for every message.
 */
package com.veltevio.jni.usersystem;

import android.os.Handler;
import android.os.Message;

import com.veltevio.utils.LogUtil;

public class RoleExtraInfoHandler extends Handler {
	/**
	 * 单例模式
	 */
	private static RoleExtraInfoHandler gInstance = null;
	/**
	 * 进入游戏的消息通知标识
	 */
	public final static int MSG_TYPE_ENTERGAME = 101;
	/**
	 * 创建角色的消息通知标识
	 */
	public final static int MSG_TYPE_CRATEROLE = 102;
	/**
	 * 角色升级的消息通知标识
	 */
	public final static int MSG_TYPE_LEVELUP = 103;

	/**
	 * 角色额外信息
	 */
	private RoleExtraInfo mRoleExtraInfo = null;
	/**
	 * 回调函数
	 */
	private UserSystemInterface mCallback = null;

	private RoleExtraInfoHandler() {
		mRoleExtraInfo = new RoleExtraInfo();
	}

	/**
	 * Every call replaces the callback, so the most recent caller receives all later
	 * notifications.
	 */
	public static RoleExtraInfoHandler getInstance(UserSystemInterface callback) {
		if (gInstance == null) {
			gInstance = new RoleExtraInfoHandler();
		}
		gInstance.mCallback = callback;
		return gInstance;
	}

	@Override
	public void handleMessage(Message msg) {
		int type = msg.what;
		String message = (String) msg.obj;
		LogUtil.v("type---->" + type);
		LogUtil.v("message->" + message);

		switch (type) {
		case MSG_TYPE_ENTERGAME:
		case MSG_TYPE_CRATEROLE:
		case MSG_TYPE_LEVELUP:
			// msg.obj must hold the JSON reply string, and the same object is handed to the
			// callback each time.
			mRoleExtraInfo.prase(message);
			mCallback.notifyCallback(mRoleExtraInfo, type);

			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
