/*
 * Parses a JSON purchase request into a role part and an item part, and turns the item part back
 * into JSON. The top-level parse needs both a "roleinfo" and an "iteminfo" object and throws if
 * either is missing. The nested parsers catch their own field errors instead of throwing.
 */
package com.veltevio.jni.usersystem;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo implements UserSystemConfig{
	/**
	 * 角色信息结构体类的实例化对象
	 */
	public RoleInfo roleInfo;
	
	/**
	 * 商品信息结构体类的实例化对象
	 */
	public ItemInfo itemInfo;

	/**
	 * Throws JSONException if the text is not JSON or lacks either nested object. A missing field
	 * inside those objects does not throw.
	 */
	public static ProductInfo prase(String message) throws JSONException {
		ProductInfo info = new ProductInfo();
		JSONObject json = new JSONObject(message);
		info.roleInfo = RoleInfo.prase(json.getJSONObject("roleinfo"));
		info.itemInfo = ItemInfo.prase(json.getJSONObject("iteminfo"));
		return info;
	}

	public static class ItemInfo {
		
		/**
		 * 商品的ID
		 */
		public String productID;

		/**
		 * 商品的name
		 */
		public String productName;
		
		/**
		 * 对商品的描述
		 */
		public String description;
		
		/**
		 * 商品的订单ID
		 * 交由渠道使用
		 */
		public String orderID;
		
		/**
		 * 商品的具体数量（例如：钻石数量，金币数量等）
		 */
		public int amount;
		
		/**
		 * 商品的人民币价格
		 */
		public int gold;
		
		/**
		 * 游戏提供充值回调的URL
		 */
		public String notifyURL;
		
		public ItemInfo() {
			
		}
		
		public static ItemInfo prase(String message) throws JSONException {
			JSONObject json = new JSONObject(message);
			return prase(json);
		}
		
		/**
		 * 将JSONObject解析成ItemInfo
		 * @param json
		 * @return
		 */
		public static ItemInfo prase(JSONObject json) {
			// Fields are read in order, and the first missing or mistyped key stops parsing. That
			// field and every later one keep their defaults (null or 0), and the partly filled
			// object is still returned.
			ItemInfo info = new ItemInfo();
			try {
				info.productID = json.getString("productid");
				info.productName = json.getString("productname");
				info.description = json.getString("description");
				info.orderID = json.getString("orderid");
				info.amount = json.getInt("amount");
				info.gold = json.getInt("gold");
				info.notifyURL = json.getString("notifyurl");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		/**
		 * 将ItemInfo转换成JSONObject
		 * 
		 * @param info
		 * @return
		 */
		public static JSONObject unPrase(ItemInfo info) {
			// Both int fields are always written. A null String field is not stored, because put
			// with a null value removes the key, so that key is absent from the output.
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("productid", info.productID);
				jsonData.put("productname", info.productName);
				jsonData.put("description", info.description);
				jsonData.put("orderid", info.orderID);
				jsonData.put("amount", info.amount);
				jsonData.put("gold", info.gold);
				jsonData.put("notifyurl", info.notifyURL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonData;
		}
	
	}
}
