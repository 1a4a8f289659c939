/*
 * Maps a role's user, role, server and zone IDs, name, level and token between JSON and public
 * fields. Parsing from text throws on malformed JSON, but parsing an object catches field errors
 * and returns what was read so far.
 */
package com.veltevio.jni.usersystem;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo implements UserSystemConfig{

	/**
	 * 角色所属用户在你游戏内的userid
	 */
	public String userID;
	
	/**
	 * 角色所属角色在你游戏内的roleid
	 */
	public String roleID;
	
	/**
	 * 角色所属角色在你游戏内的rolename
	 */
	public String roleName;
	
	/**
	 * 角色所属服务器在你游戏内的serverid
	 */
	public String serverID;
	
	/**
	 * 角色所属区域在你游戏内的zonename
	 */
	public String zoneName;
	
	/**
	 * 角色所属区域在你游戏内的zoneid
	 */
	public int zoneID;
	
	/**
	 * 角色在你游戏内的roleLevel
	 */
	public int roleLevel;
	
	/**
	 * 一个随机加密码
	 */
	public String token;

	public static RoleInfo prase(String message) throws JSONException {
		
		JSONObject json = new JSONObject(message);
		return prase(json);
	}

	/**
	 * 将JSONObject解析成RoleInfo
	 * @param json
	 * @return
	 */
	public static RoleInfo prase(JSONObject json) {
		// Keys are read in this order. If "rolelevel" is missing, for example, userID, roleID and
		// roleName stay set, while roleLevel, serverID, the zone fields and token keep their
		// defaults.
		RoleInfo info = new RoleInfo();
		try {
			info.userID = json.getString("userid");
			info.roleID = json.getString("roleid");
			info.roleName = json.getString("rolename");
			info.roleLevel = json.getInt("rolelevel");
			info.serverID = json.getString("serverid");
			info.zoneName = json.getString("zonename");
			info.zoneID = json.getInt("zoneid");
			// The token is read from the key "tokenkey", and unPrase writes it back under the same
			// name.
			info.token = json.getString("tokenkey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * 将RoleInfo转换成JSONObject
	 * 
	 * @param info
	 * @return
	 */
	public static JSONObject unPrase(RoleInfo info) {
		// The int fields are always written. Null strings are left out, because put with a null
		// value removes the key.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("userid", info.userID);
			jsonData.put("roleid", info.roleID);
			jsonData.put("rolename", info.roleName);
			jsonData.put("rolelevel", info.roleLevel);
			jsonData.put("serverid", info.serverID);
			jsonData.put("zonename", info.zoneName);
			jsonData.put("zoneid", info.zoneID);
			jsonData.put("tokenkey", info.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

}
