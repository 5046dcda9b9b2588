/*
 * Parses a JSON reply from a server into a user profile and keeps it in fields read through
 * getters and setters. initFromJSONString always reads result, and reads uid and the optional
 * profile keys only when result is positive. isResultOk then tells whether result was exactly 1.
 * Fields are never reset between calls, so reusing an instance keeps earlier values for any key a
 * later reply omits.
 */
package com.dh.m3g.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class KDUser {
	
	private String uid;
	private String nick;
	private String sex;
	private String province;
	private String city;
	private String country;
	private String avatar;
	private String sign;
	private String msg;
	private long stime;
	private int result;
	
	/**
	 * Returns false for null input or when parsing throws, for example when "result" is missing,
	 * or "uid" is missing while result is positive; fields set before the failure stay set.
	 * Example: {"result":0,"msg":"x"} returns true with only result and msg set and uid left as
	 * before, while {"result":1,"uid":"7"} also sets uid and skips the absent optional keys.
	 */
	public boolean initFromJSONString(String jsonStr) {
		if(jsonStr==null) {
			return false;
		}
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			if(jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if(jsonObject.has("time")) {
				stime = jsonObject.getLong("time");
			}
			
			result = jsonObject.getInt("result");
			if(result<=0) {
				return true;
			}
			
			uid = jsonObject.getString("uid");
			
			if(jsonObject.has("nick")) {
				nick = jsonObject.getString("nick");
			}
			if(jsonObject.has("sex")) {
				sex = jsonObject.getString("sex");
			}
			if(jsonObject.has("province")) {
				province = jsonObject.getString("province");
			}
			if(jsonObject.has("country")) {
				country = jsonObject.getString("country");
			}
			if(jsonObject.has("city")) {
				city = jsonObject.getString("city");
			}
			if(jsonObject.has("avatar")) {
				avatar = jsonObject.getString("avatar");
			}
			if(jsonObject.has("sign")) {
				sign = jsonObject.getString("sign");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Only 1 counts as success: a reply with result 2 still filled the profile fields but makes
	 * this false.
	 */
	public boolean isResultOk() {
		return result==1;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public String getCity() {
		return city;
	}
	public String getCountry() {
		return country;
	}
	public String getMsg() {
		return msg;
	}
	public String getNick() {
		return nick;
	}
	public String getProvince() {
		return province;
	}
	public int getResult() {
		return result;
	}
	public String getSex() {
		return sex;
	}
	public String getSgin() {
		return sign;
	}
	public long getStime() {
		return stime;
	}
	public String getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSgin(String sign) {
		this.sign = sign;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
