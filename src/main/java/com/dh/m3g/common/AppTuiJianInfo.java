/*
 * Holds one recommended-app entry parsed from server JSON, together with its gifts. Both parse
 * methods check the status, fill the shared fields through initFromJson and then read "gift".
 * initDataFromJsonNew reads "gift" as an array into gifts, and initDataFromJson reads it as one
 * object with mg-prefixed keys into gift. Fields are filled in place, so a parse that fails part
 * way leaves the fields set before the failure. makeExtraData and getExtraData pack and unpack
 * name, icon and package as a small JSON string. The color methods turn the nine-digit mnc and mdc
 * strings into RGB arrays.
 */
package com.dh.m3g.common;

import com.caltanex.download.sdk.DownloadTask;
import com.caltanex.download.sdk.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTuiJianInfo {
	public String name = "";
	public String icon;
	public String size;
	public String des;
	public int flag = 0;
	public String appid;
	public List<String> imgs;
	public String type;
	public boolean mflag = false;
	/**
	 * Nine digits, three per channel, read by color2rgb1 and color2rgb2; the default gives
	 * {66,66,66}.
	 */
	public String mnc = "066066066";
	public String mdc = "066066066";
	public String mpgk="";
	public int count;
	public String note;
	public String phone;
	public String bg;
	public String bbs;
	public String info;
	public List<String> tbimg;
	public String linkurl;
	public String downloadurl;
	public List<String> imageurl;
	public int isweb = 0;
	
	/**
	 * The color methods return these same array instances each time, so every caller shares one
	 * array and sees later updates.
	 */
	private int[] rgb1 = {66,66,66};
	private int[] rgb2 = {66,66,66};
	
	public static class ExtraData {
		public String name = "";
		public String icon = "";
		public String pkg = "";
	}
	
	/**
	 * Null fields are left out; mpgk is written under "pkg", the key getExtraData reads back.
	 */
	public String makeExtraData() {
		Helper.logD(DownloadTask.class.getName(), "zsy ￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥ mpgk = " + mpgk);
		JSONObject obj = new JSONObject();
		try {
			if (name != null) obj.put("name", name);
			if (icon != null) obj.put("icon", icon);
			if (mpgk != null) obj.put("pkg", mpgk);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Returns null for null or blank input; for malformed JSON it still returns an ExtraData whose
	 * unread fields stay empty strings.
	 */
	public static ExtraData getExtraData(String json) {
		ExtraData data = null;
		if (json != null && json.trim().length() > 0) {
			data = new ExtraData();
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has("name")) data.name = obj.getString("name");
				if (obj.has("icon")) data.icon = obj.getString("icon");
				if (obj.has("pkg")) data.pkg = obj.getString("pkg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/* 礼包信息 */
	public List<Gift> gifts;
	public Gift gift;
 
	/**
	 * Non-static inner class, so each Gift is created through an AppTuiJianInfo instance, as the
	 * parse methods do.
	 */
	public class Gift {
		public String id;
		public String name;
		public String des;
		public String icon;
		public int flag ;
		public int type;
		public String geturl;
	    public String result = "";
		public String msg = "";			// 领取失败后的失败信息
		public int count;					//剩余礼包码数量
		public String appid;				// 礼包所属游戏appid
		public String code;
		public String itt;

	}

	public boolean initDataFromJsonNew(String strJson) {
		if (strJson == null) {
			return false;
		}

		try {
			JSONObject jsonObj = new JSONObject(strJson);

			// A negative "result" fails at once; otherwise "code" is the fallback status, and with
			// neither key the status stays -1 and the parse fails, e.g. {"code":0,...} passes
			// while {} fails.
			if (jsonObj.has("result")) {
				int ret = jsonObj.getInt("result");
				if (ret < 0) {
					return false;
				}
			}

			int result = -1;
			if (jsonObj.has("result")) {
				result = jsonObj.getInt("result");
			} else if (jsonObj.has("code")) {
				result = jsonObj.getInt("code");
			}

			if (result < 0) {
				return false;
			}

			boolean flag;

			// Fails when any of name, type, size, des, icon, flag, info or count is missing.
			flag = initFromJson(jsonObj);

			if (!flag) {
				return false;
			}

			// gift
			if (jsonObj.has("gift")) {
				// gifts is replaced only for a non-empty array; each entry needs id, name, des,
				// icon, flag and code, and a missing one aborts the whole call with false after
				// earlier gifts were added.
				JSONArray giftArry1 = jsonObj.getJSONArray("gift");
				if (giftArry1 != null && giftArry1.length() > 0) {
					gifts = new ArrayList<Gift>();
					for (int i = 0; i < giftArry1.length(); i++) {
						JSONObject giftObj1 = giftArry1.getJSONObject(i);
						Gift gift = new Gift();
						gift.id = giftObj1.getString("id");
						gift.name = giftObj1.getString("name");
						gift.des = giftObj1.getString("des");
						gift.icon = giftObj1.getString("icon");
						// flag is read as a string and parsed; a non-numeric value throws and the
						// method returns false.
						gift.flag = Integer.parseInt(giftObj1.getString("flag"));
						if (giftObj1.has("geturl")) {
							gift.geturl = giftObj1.getString("geturl");
						}

						if (giftObj1.has("appid")) {
							gift.appid = giftObj1.getString("appid");
						}

						gift.code = giftObj1.getString("code");
						if (giftObj1.has("itt")){
							gift.itt = giftObj1.getString("itt");
						}

						if (giftObj1.has("count")) {
							gift.count = giftObj1.getInt("count");
						}

						if (giftObj1.has("type")) {
							gift.type = giftObj1.getInt("type");
						}
						gifts.add(gift);
					}

				}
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

	public boolean initDataFromJson(String strJson) {
		if (strJson == null)
			return false;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(strJson);
			if (jsonObj.has("result")) {
				int ret = jsonObj.getInt("result");
				if (ret < 0) {
					return false;
				}
			}

			int result = -1;
			if (jsonObj.has("result")) {
				result = jsonObj.getInt("result");
			} else if (jsonObj.has("code")) {
				result = jsonObj.getInt("code");
			}

			if (result < 0) {
				return false;
			}

			boolean flag;

			flag = initFromJson(jsonObj);

			if (!flag) {
				return false;
			}
			// gift
			if (jsonObj.has("gift")) {
				// The single-object form requires geturl, unlike the array form, and uses mgid,
				// mgname, mgdes and mgicon for the shared fields.
				JSONObject giftObj1 = jsonObj.getJSONObject("gift");
				gift = new Gift();
				gift.id = giftObj1.getString("mgid");
				gift.name = giftObj1.getString("mgname");
				gift.des = giftObj1.getString("mgdes");
				gift.icon = giftObj1.getString("mgicon");
				gift.flag = Integer.parseInt(giftObj1.getString("flag"));
				gift.geturl = giftObj1.getString("geturl");
				gift.code = giftObj1.getString("code");
				if (giftObj1.has("itt")){
					gift.itt = giftObj1.getString("itt");
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
		return true;
	}// end initDataFromJson

	private boolean initFromJson(JSONObject jsonObj) {
		try {
			// Prefers "appid", then "id"; with neither, appid keeps its previous value.
			if (jsonObj.has("appid")) {
				appid = jsonObj.getString("appid");
			} else if (jsonObj.has("id")) {
				appid = jsonObj.getString("id");
			}

			name = jsonObj.getString("name");
			type = jsonObj.getString("type");
			size = jsonObj.getString("size");
			des = jsonObj.getString("des");
			icon = jsonObj.getString("icon");
			flag = Integer.parseInt(jsonObj.getString("flag"));
			if (jsonObj.has("pkg")) {
				mpgk = jsonObj.getString("pkg");
			}
			
			if (jsonObj.has("isweb")) {
				// If getInt throws, the string form is parsed; if that also fails, the outer catch
				// makes initFromJson return false.
				try {
				isweb = jsonObj.getInt("isweb");
				} catch (Exception e) {
					isweb = Integer.parseInt(jsonObj.getString("isweb"));
				}
			}
			
			if (jsonObj.has("bg")) {
				bg = jsonObj.getString("bg");
			}
			if (jsonObj.has("bbs")) {
				bbs = jsonObj.getString("bbs");
			}

			if (jsonObj.has("imgs")) {
				JSONArray imgsArry = jsonObj.getJSONArray("imgs");

				if (imgsArry != null && imgsArry.length() > 0) {
					imgs = new ArrayList<String>();

					for (int i = 0; i < imgsArry.length(); i++) {
						imgs.add(imgsArry.getString(i));
					}
				}

			}

			if (jsonObj.has("tbimg")) {
				JSONArray tbimgArry = jsonObj.getJSONArray("tbimg");

				if (tbimgArry != null && tbimgArry.length() > 0) {
					tbimg = new ArrayList<String>();

					for (int i = 0; i < tbimgArry.length(); i++) {
						tbimg.add(tbimgArry.getString(i));
					}
				}	
			}

			if (jsonObj.has("linkurl")) {
				linkurl = jsonObj.getString("linkurl");
			}
			
			// "downloadurl" wins over the short key "du" when both are present.
			if (jsonObj.has("downloadurl")) {
				downloadurl = jsonObj.getString("downloadurl");
			} else if (jsonObj.has("du")) {
				downloadurl = jsonObj.getString("du");
			}

			if (jsonObj.has("imageurl")) {
				JSONArray imageurlArry = jsonObj.getJSONArray("imageurl");

				if (imageurlArry != null && imageurlArry.length() > 0) {
					imageurl = new ArrayList<String>();

					for (int i = 0; i < imageurlArry.length(); i++) {
						imageurl.add(imageurlArry.getString(i));
					}
				}	
			}
			info = jsonObj.getString("info");
			// count is required as a key; an empty string gives 0, and a non-numeric one is logged
			// and leaves count unchanged.
			String str = jsonObj.getString("count");
			if (str == null || str.length() == 0)
				count = 0;
			else {
				try {
					count = Integer.parseInt(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (jsonObj.has("phone")) {
				phone = jsonObj.getString("phone");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
		return true;

	}// end initFromJson

	public int[] color2rgb1() {
		// E.g. "255128000" gives {255,128,0}; a wrong length or a non-digit part leaves the
		// earlier values in rgb1.
		if (mnc != null && mnc.length()==9) {
			try {
				int r = Integer.parseInt(mnc.substring(0, 3));
				int g = Integer.parseInt(mnc.substring(3, 6));
				int b = Integer.parseInt(mnc.substring(6, 9));
				rgb1[0] = r;
				rgb1[1] = g;
				rgb1[2] = b;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rgb1;
	}
	public int[] color2rgb2() {
		if (mdc != null && mdc.length()==9) {
			try {
				int r = Integer.parseInt(mdc.substring(0, 3));
				int g = Integer.parseInt(mdc.substring(3, 6));
				int b = Integer.parseInt(mdc.substring(6, 9));
				rgb2[0] = r;
				rgb2[1] = g;
				rgb2[2] = b;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rgb2;
	}
}
