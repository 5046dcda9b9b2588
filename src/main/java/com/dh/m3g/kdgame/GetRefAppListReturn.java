package com.dh.m3g.kdgame;

import com.dh.m3g.util.M3GLOG;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The game page's reply: the carousel ("top"), the featured game ("limit") with its gifts
 * ("gift"), up to three recommended games ("rec") and one page of the game list ("list", with
 * "total" and "ps" for paging). Only result 1 counts as success.
 */
public class GetRefAppListReturn {

	public int result;
	public String msg;
	/** name of the featured game's gift block */
	public String name;
	/** title of the game list */
	public String tl;

	public int totalSize = 0;
	public int pagerSize = 10;

	public List<TopApps> topApps = new ArrayList<TopApps>();
	public RecAppInfo limitApp;
	public List<LimitGiftApps> limitAppGift = new ArrayList<LimitGiftApps>();
	public List<ItemBase> recommandApp = new ArrayList<ItemBase>();
	public List<ItemBase> appList = new ArrayList<ItemBase>();

	/** Adds an empty carousel entry. */
	public void addNullTopApp() {
		topApps.add(new TopApps());
	}

	/** Reads the first page, replacing what was held. */
	public boolean initFromJSONString(String jsonString) {
		return parse(jsonString, true);
	}

	/** Reads a further page, appending its games to the list. */
	public boolean addFromJSONString(String jsonString) {
		return parse(jsonString, false);
	}

	private boolean parse(String jsonString, boolean first) {
		if (jsonString == null || jsonString.trim().length() == 0) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(jsonString);
			result = obj.getInt("result");
			msg = obj.optString("msg", null);
			if (result != 1) {
				return false;
			}
			totalSize = obj.optInt("total", totalSize);
			pagerSize = obj.optInt("ps", pagerSize);
			if (first) {
				name = obj.optString("name", "");
				tl = obj.optString("tl", "");
				appList.clear();
				topApps.clear();
				limitAppGift.clear();
				recommandApp.clear();
				limitApp = null;
				JSONArray top = obj.optJSONArray("top");
				for (int i = 0; top != null && i < top.length(); i++) {
					JSONObject o = top.getJSONObject(i);
					TopApps item = new TopApps();
					item.id = o.optString("id", null);
					item.name = o.optString("name", "");
					item.img = o.optString("img", "");
					item.url = o.optString("url", "");
					topApps.add(item);
				}
				// the page's carousel is never empty (AKDGame.setGalleryData): an empty entry stands in
				if (topApps.size() == 0) {
					addNullTopApp();
				}
				if (obj.has("limit")) {
					limitApp = parseApp(obj.getJSONObject("limit"));
				}
				JSONArray gift = obj.optJSONArray("gift");
				for (int i = 0; gift != null && i < gift.length(); i++) {
					JSONObject o = gift.getJSONObject(i);
					LimitGiftApps item = new LimitGiftApps();
					item.id = o.getString("id");
					item.appid = o.optString("appid", limitApp != null ? limitApp.id : "");
					item.name = o.optString("name", "");
					item.des = o.optString("des", "");
					item.icon = o.optString("icon", "");
					item.flag = o.optInt("flag", 0);
					item.code = o.optString("code", null);
					limitAppGift.add(item);
				}
				JSONArray rec = obj.optJSONArray("rec");
				for (int i = 0; rec != null && i < rec.length() && i < 3; i++) {
					recommandApp.add(parseApp(rec.getJSONObject(i)));
				}
			}
			JSONArray list = obj.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				appList.add(parseApp(list.getJSONObject(i)));
			}
			return true;
		} catch (JSONException e) {
			M3GLOG.logE(getClass().getName(), e.getMessage(), "dev");
			return false;
		}
	}

	private static RecAppInfo parseApp(JSONObject o) throws JSONException {
		RecAppInfo app = new RecAppInfo();
		app.id = o.getString("id");
		app.name = o.optString("name", "");
		app.icon = o.optString("icon", "");
		app.des = o.optString("des", "");
		app.du = o.optString("du", "");
		app.pkg = o.optString("pkg", "");
		app.isweb = o.optInt("isweb", 0) == 1;
		app.play = o.optInt("play", 0);
		return app;
	}

	/** A carousel entry: a link (url) opens in the web view, else the game of id. */
	public static class TopApps implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name = "";
		public String img;
		public String url;
	}

	/** A gift of the featured game; flag 0 not taken, 1 taken (code holds its code). */
	public static class LimitGiftApps implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String appid;
		public String name;
		public String des;
		public String icon;
		public int flag = 0;
		public String code;
	}
}
