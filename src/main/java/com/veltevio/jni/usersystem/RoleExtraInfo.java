/*
 * Holds extra role details as strings: creation time, game money, VIP level, name and server name.
 * It is filled either from a server reply wrapped in a status field or from a flat JSON object,
 * and it writes back to a flat object. The instance parse updates this same object in place, so a
 * failed or partial parse leaves older values behind.
 */
package com.veltevio.jni.usersystem;

import com.veltevio.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleExtraInfo {
	private String mRoleCTime;
	private String mGameMoney;
	private String mVipLevel;
	private String mRoleName;
	private String mSvrName;

	/**
	 * Expects a body like {"status":"0","msg":{...}}. Any other status only logs and changes
	 * nothing. A missing key stops parsing at that field, so the newly read values end up mixed
	 * with the old ones.
	 */
	public void prase(String message) {
		LogUtil.v("parseRoleExtraInfo");
		try {
			JSONObject jsonData = new JSONObject(message);
			if (jsonData.getString("status").equals("0")) {
				LogUtil.v("SUCCESS");
				JSONObject jsonMsg = jsonData.getJSONObject("msg");
				mRoleCTime = jsonMsg.getString("roleCTime");
				mGameMoney = jsonMsg.getString("gameMoney");
				mVipLevel = jsonMsg.getString("vipLevel");
				mRoleName = jsonMsg.getString("roleName");
				mSvrName = jsonMsg.getString("svrName");
			} else {
				LogUtil.v("Tag", "FAIL...");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the instance parse, this reads the five keys straight from the given object, with no
	 * status wrapper, into a new instance. Keys that are missing leave nulls.
	 */
	public static RoleExtraInfo prase(JSONObject json) {
		RoleExtraInfo info = new RoleExtraInfo();
		try {
			info.mRoleCTime = json.getString("roleCTime");
			info.mGameMoney = json.getString("gameMoney");
			info.mVipLevel = json.getString("vipLevel");
			info.mRoleName = json.getString("roleName");
			info.mSvrName = json.getString("svrName");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 将RoleExtraInfo转换成JSONObject
	 * 
	 * @param info
	 * @return
	 */
	public static JSONObject unPrase(RoleExtraInfo info) {
		// Uses the same keys that both parsers read, so the output can be passed back to the
		// static parse.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("roleCTime", info.mRoleCTime);
			jsonData.put("gameMoney", info.mGameMoney);
			jsonData.put("vipLevel", info.mVipLevel);
			jsonData.put("roleName", info.mRoleName);
			jsonData.put("svrName", info.mSvrName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	public RoleExtraInfo() {

	}

	public String getRoleCTime() {
		return mRoleCTime;
	}

	public void setRoleCTime(String mRoleCTime) {
		this.mRoleCTime = mRoleCTime;
	}

	public String getGameMoney() {
		return mGameMoney;
	}

	public void setGameMoney(String mGameMoney) {
		this.mGameMoney = mGameMoney;
	}

	public String getVipLevel() {
		return mVipLevel;
	}

	public void setVipLevel(String mVipLevel) {
		this.mVipLevel = mVipLevel;
	}

	public String getRoleName() {
		return mRoleName;
	}

	public void setRoleName(String mRoleName) {
		this.mRoleName = mRoleName;
	}

	public String getSvrName() {
		return mSvrName;
	}

	public void setSvrName(String mSvrName) {
		this.mSvrName = mSvrName;
	}
}
