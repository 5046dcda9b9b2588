/*
 * Parses a graffiti-feed server response into post, recommendation, user and topic collections,
 * and builds one display list from them. initFromJSONString fills gl, rl (sorted by descending
 * index), ui, topic and it; with isPull it appends, otherwise it replaces each section that the
 * response contains. makeListData then copies gl and writes a distance label on each post from the
 * caller's coordinates. Only when setGType(0) was called does it also splice each recommendation
 * in at its own index. saveTopicList and getTopicList store and reload the topic list as a JSON
 * array string in preferences.
 */
package com.dh.m3g.graffiti;

import android.content.Context;

import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.m3g.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGraffitiReturn {
	/**
	 * Server time from the response's "time" key; stays -1 until a response carries it.
	 */
	public long systime = -1;

	public int result;
	public String msg;
	/**
	 * Posts in server order; makeListData reads this and writes disString into these same objects,
	 * not into copies.
	 */
	public List<ItemGraffitiBase> gl = new ArrayList<ItemGraffitiBase>();// 涂鸦
	/**
	 * Recommendations kept sorted by descending index after each parse, which the insertion loop
	 * in makeListData depends on.
	 */
	public List<ItemGraffitiBase> rl = new ArrayList<ItemGraffitiBase>();// 推荐信息
	/**
	 * Users keyed by uid; within one parse the first entry seen for a uid wins and later
	 * duplicates are dropped.
	 */
	public HashMap<String, UserSimple> ui = new HashMap<String, GetGraffitiReturn.UserSimple>();
	public List<String> topic = new ArrayList<String>();// 所有话题列表
	/**
	 * -1 until setGType is called; only the value 0 makes makeListData insert recommendations.
	 */
	public int mGType = -1;
	public int tmn = 0;// 可见话题数目
	public GetTopicsReturn.ItemTopic it = null;

	/**
	 * 保存topic列表到sharepreference中
	 */
	public void saveTopicList(Context context) {
		// An empty or null list writes nothing, so a previously saved list stays in preferences.
		if (topic != null && topic.size() > 0) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < topic.size(); i++) {
				list.put(topic.get(i));
			}
			UserInfoPreference.putString(context, "graffiti", "topics_list", list.toString());
		}
	}

	/**
	 * 从sharepreference中获取topic列表
	 */
	public static List<String> getTopicList(Context context) {
		List<String> listTopic = new ArrayList<String>();
		// Reads the JSON array string written by saveTopicList under the same file and key names.
		String topicString = UserInfoPreference.getString(context, "graffiti", "topics_list");
		if (topicString != null && topicString.trim().length() != 0) {
			// Any parse failure is swallowed, so a missing or malformed value yields an empty list
			// and a failure partway through keeps the entries already added.
			try {
				JSONArray list = new JSONArray(topicString);
				for (int i = 0; i < list.length(); i++) {
					listTopic.add(list.getString(i));
				}
			} catch (Exception e) {}
		}
		return listTopic;

	}

	/**
	 * 处理列表数据
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public List<ItemGraffitiBase> makeListData(double latitude, double longitude) {

		// New list, so inserting recommendations does not change gl itself, though the items are
		// shared.
		List<ItemGraffitiBase> result = new ArrayList<ItemGraffitiBase>();

		if (gl.size() > 0) {
			result.addAll(gl);
		}
		for (ItemGraffitiBase bs : result) {

			// Anonymous posts carry type 4, so they skip this block and keep whatever disString
			// they already had.
			if (bs.itemType == ItemGraffitiBase.TYPE_TUYA || bs.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {// 普通涂鸦
				ItemGraffiti gs = (ItemGraffiti) bs;
				// 计算距离
				if (latitude <= 0 || longitude <= 0 || gs.lt <= 0 || gs.ln <= 0) {
					gs.disString = "";
					M3GLOG.logI("GetGraffitiReturn", "\u4f4d\u7f6e(" + longitude + "," + latitude + ")-\u522b\u4eba\u7684\u4f4d\u7f6e-("
							+ gs.lt + "," + gs.ln + ")\u8ddd\u79bb\u4e0d\u663e\u793a");
					continue;
				}
				int dis = TwoPointDistance.GetDistance(gs.lt, gs.ln, longitude, latitude);
				M3GLOG.logI("GetGraffitiReturn", "\u6211\u7684\u4f4d\u7f6e(" + longitude + "," + latitude + ")-\u522b\u4eba\u7684\u4f4d\u7f6e-("
						+ gs.lt + "," + gs.ln + ")\u8ddd\u79bb=" + dis);

				// dis is in metres. kilometre is the whole kilometres, and meter is the hundreds
				// digit left over. For example, 2460 gives kilometre 2 and meter 24 - 20 = 4.
				int kilometre = dis / 1000;
				int meter = (dis / 100 - kilometre * 10);

				// Distances under 100 m would otherwise print "0m"; 50 gives kilometre 0 and meter
				// 0, which is bumped to 1 and shown as "100m".
				if (kilometre == 0 && meter == 0) {
					meter = 1;
				}

				// Under a kilometre the label is truncated to hundreds, so 850 shows "800m".
				if (kilometre == 0) {
					gs.disString = meter * 100 + "m";
				} else {
					// Rounds to the nearest kilometre on the hundreds digit: 2460 becomes "2km"
					// and 2560 becomes "3km".
					if (meter >= 5) {
						kilometre++;
					}
					gs.disString = kilometre + "km";
				}

			}

		}

		// 插入推荐项
		if (mGType == 0) {
			// rl is sorted by descending index, so the largest index is inserted first. Each
			// insert then shifts only items after it, and every smaller index still points at its
			// intended gl position.
			for (ItemGraffitiBase bs : rl) {
				// Indexes at or past the end of gl are skipped rather than appended.
				if (bs.index >= gl.size()) {
					continue;
				}
				if (bs.itemType == ItemGraffitiBase.TYPE_TUYA || bs.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {// 推荐涂鸦
					ItemGraffiti gs = (ItemGraffiti) bs;
					// 计算距离
					if (latitude <= 0 || longitude <= 0 || gs.lt <= 0 || gs.ln <= 0) {
						gs.disString = "";
					} else {
						int dis = TwoPointDistance.GetDistance(gs.lt, gs.ln, longitude, latitude);
						M3GLOG.logI("GetGraffitiReturn", "\u6700\u65b0\u680f\u76ee.\u6211\u7684\u4f4d\u7f6e(" + longitude + ","
								+ latitude + ")-\u522b\u4eba\u7684\u4f4d\u7f6e-(" + gs.lt + "," + gs.ln + ")\u8ddd\u79bb=" + dis);

						int kilometre = dis / 1000;
						int meter = (dis / 100 - kilometre * 10);

						if (kilometre == 0 && meter == 0) {
							meter = 1;
						}

						if (kilometre == 0) {
							gs.disString = meter * 100 + "m";
						} else {
							if (meter >= 5) {
								kilometre++;
							}
							gs.disString = kilometre + "km";
						}
					}
				}
				// Non-post recommendations (topics, games) are inserted without any distance
				// label.
				result.add(bs.index, bs);
			}
		}
		return result;
	}

	/**
	 * Pass 0 to enable recommendation insertion in makeListData.
	 */
	public void setGType(int gType) {
		mGType = gType;
	}

	/** 比较器，比较index，从大到小 */
	private class RecommendComparator implements Comparator<Object> {

		@Override
		public int compare(Object t0, Object t1) {
			ItemGraffitiBase base1 = (ItemGraffitiBase) t0;
			ItemGraffitiBase base2 = (ItemGraffitiBase) t1;

			// Reversed subtraction gives descending order by index; equal indexes compare as 0,
			// and Collections.sort keeps their arrival order.
			return base2.index - base1.index;
		}

	}

	/**
	 * @param info
	 *            http请求返回的数据
	 * @return boolean
	 */
	public boolean initFromJSONString(String info, boolean isPull) {
		// Returns false on null or blank input, before any field is touched.
		if (info == null || info.trim().length() <= 0) {
			return false;
		}
		try {
			JSONObject js = new JSONObject(info);
			// msg, time and tmn are read before the result check, so they are available to callers
			// even when the method returns false for result != 1.
			result = js.getInt("result");
			if (js.has("msg")) {
				msg = js.getString("msg");
			}
			if (js.has("time")) {
				systime = js.getLong("time");
			}
			if (js.has("tmn")) {
				tmn = js.getInt("tmn");
			}

			if (result != 1) {
				return false;
			}

			// Without isPull the previous posts are cleared, so a pull appends a further page onto
			// the existing list.
			if (js.has("gl")) {// 普通涂鸦信息列表
				if (!isPull) {
					gl.clear();
				}
				JSONArray array = js.getJSONArray("gl");
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.getJSONObject(i);
					ItemGraffiti item = new ItemGraffiti();

					// These keys are required: a missing one throws, the method returns false, and
					// sections parsed earlier stay filled.
					item.uid = temp.getString("uid");
					item.topic = temp.getString("topic");
					item.ln = temp.getDouble("ln");
					item.lt = temp.getDouble("lt");
					item.loc = temp.getString("loc");
					item.city = temp.getString("city");
					item.ct = temp.getString("ct");
					item.id = temp.getString("id");
					item.name = temp.getString("name");
					item.flag = temp.getInt("flag");
					item.pc = temp.getInt("pc");
					item.pv = temp.getInt("pv");
					item.pr = temp.getInt("pr");
					item.cc = temp.getInt("cc");
					item.top = temp.getInt("top");
					item.time = temp.getLong("time");
					if (temp.has("theme")) {
						item.theme = temp.getString("theme");
						// "anonymous" switches the item type to 4; any other theme keeps the
						// default type 0.
						if (item.theme != null && item.theme.equals("anonymous")) {
							item.itemType = ItemGraffitiBase.TYPE_TUYA_ANONYMOUS;
						}
					}
					if (temp.has("audit")) {
						item.audit = temp.getInt("audit");
					}
					// img stays null when the key is absent, which getImageList reports as null.
					if (temp.has("img")) {
						item.img = new ArrayList<String>();
						JSONArray imgArray = temp.getJSONArray("img");
						for (int j = 0; j < imgArray.length(); j++) {
							item.img.add(imgArray.getString(j));
						}
					}
					gl.add(item);
				}
			}
			if (js.has("rl")) {// 推荐信息列表
				if (!isPull) {
					rl.clear();
				}
				JSONArray array = js.getJSONArray("rl");
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.getJSONObject(i);
					// Types other than 1, 2 and 3 match no case and are silently dropped.
					int type = temp.getInt("type");
					switch (type) {
						case ItemGraffitiBase.TYPE_TUIJIAN_TUYA: {// 推荐涂鸦
							ItemGraffitiRecommend item = new ItemGraffitiRecommend();
							// Set from the payload so makeListData can tell recommended posts
							// (type 1) from topics and games.
							item.itemType = type;
							item.index = temp.getInt("index");

							item.id = temp.getString("id");
							item.uid = temp.getString("uid");
							item.ct = temp.getString("ct");
							item.ln = temp.getDouble("ln");
							item.lt = temp.getDouble("lt");
							item.topic = temp.getString("topic");
							item.loc = temp.getString("loc");
							item.city = temp.getString("city");
							item.name = temp.getString("name");
							item.flag = temp.getInt("flag");
							item.isActivty = temp.getInt("isActivty");
							item.pr = temp.getInt("pr");
							item.pc = temp.getInt("pc");
							item.pv = temp.getInt("pv");
							item.cc = temp.getInt("cc");
							item.time = temp.getLong("time");
							if (temp.has("img")) {
								item.img = new ArrayList<String>();
								JSONArray imgArray = temp.getJSONArray("img");
								for (int j = 0; j < imgArray.length(); j++) {
									item.img.add(imgArray.getString(j));
								}
							}
							rl.add(item);
						}
							break;
						case ItemGraffitiBase.TYPE_TUIJIAN_HUATI: {// 推荐话题
							ItemTopicRecommend item = new ItemTopicRecommend();
							item.itemType = type;
							item.index = temp.getInt("index");
							item.icon = temp.getString("icon");
							item.title = temp.getString("title");

							if (temp.has("topic")) {
								JSONArray topicArray = temp.getJSONArray("topic");
								for (int count = 0; count < topicArray.length(); count++) {
									JSONObject obtemp = topicArray.getJSONObject(count);
									GetTopicsReturn.ItemTopic bnews = new GetTopicsReturn.ItemTopic();
									bnews.topic = obtemp.getString("topic");
									bnews.atc = obtemp.getInt("atc");
									bnews.count = obtemp.getInt("count");
									bnews.icon = obtemp.getString("icon");
									bnews.tmp = obtemp.getInt("tmp");
									// "at" is optional; attention keeps its default when it is
									// missing.
									if (obtemp.has("at")) {
										bnews.attention = obtemp.getInt("at");
									}
									item.topic.add(bnews);
								}
							}
							rl.add(item);
							break;
						}
						case ItemGraffitiBase.TYPE_TUIJIAN_YOUXI: {// 推荐游戏
							ItemGameRecommend item = new ItemGameRecommend();
							item.itemType = type;
							item.index = temp.getInt("index");
							item.icon = temp.getString("icon");
							item.title = temp.getString("title");
							if (temp.has("game")) {
								JSONArray gameArray = temp.getJSONArray("game");
								for (int count = 0; count < gameArray.length(); count++) {
									JSONObject obtemp = gameArray.getJSONObject(count);
									ItemGame bnews = new ItemGame();
									bnews.id = obtemp.getString("id");
									bnews.name = obtemp.getString("name");
									bnews.icon = obtemp.getString("icon");
									bnews.tip = obtemp.getString("tip");
									item.game.add(bnews);
								}
							}
							rl.add(item);
							break;
						}
					}
				}
			}

			// 对推荐信息做排序处理
			if (rl != null && rl.size() > 1) {
				RecommendComparator compar = new RecommendComparator();
				Collections.sort(rl, compar);
			}

			if (js.has("ui")) {// 用户信息列表
				if (!isPull) {
					ui.clear();
				}
				JSONArray array = js.getJSONArray("ui");
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.getJSONObject(i);
					UserSimple item = new UserSimple();
					item.uid = temp.getString("uid");
					item.icon = temp.getString("icon");
					item.nick = temp.getString("nick");
					// A local remark name, when non-empty, replaces the nickname from the server.
					String remark = Utils.getFriendRemarkName(item.uid);// 检查是否有备注姓名
					if (remark != null && remark.length() > 0) {
						item.nick = remark;
					}
					item.sex = temp.getInt("sex");
					item.area = temp.getInt("area");
					item.at = temp.getInt("at");
					item.type = temp.getInt("type");
					// Only the first item for a uid is stored. The assignments below still reach
					// it because the map holds the same object, but a duplicate's values are
					// discarded.
					if (!ui.containsKey(item.uid)) {
						ui.put(item.uid, item);
					}
					item.chNum = temp.getInt("chNum");
					item.ctbt = temp.getInt("ctbt");
					item.award = temp.getInt("award");
					item.charm = temp.getInt("charm");
					item.ctbtu = temp.getString("ctbtu");

				}
			}
			// Without isPull the old topics are replaced; with it, new names are appended, and
			// duplicates are not filtered.
			if (js.has("topic")) {// 话题列表
				if (!isPull) {
					topic.clear();
				}

				JSONArray array = js.getJSONArray("topic");
				for (int i = 0; i < array.length(); i++) {
					topic.add(array.getString(i));
				}
			}
			// Replaces it entirely whenever "tp" is present; otherwise it keeps any earlier value.
			if (js.has("tp")) {// 全局话题
				JSONObject temp = js.getJSONObject("tp");
				it = new GetTopicsReturn.ItemTopic();
				it.topic = temp.getString("topic");
				it.icon = temp.getString("icon");
				it.img = temp.getString("img");
				it.tip = temp.getString("tip");
				it.count = temp.getInt("count");
				it.tmp = temp.getInt("tmp");
				it.atc = temp.getInt("atc");
				if (temp.has("comment")) {
					it.comment = temp.getString("comment");
				}

			}

			return true;
		} catch (JSONException je) {
			M3GLOG.logE(getClass().getName(), je.getMessage(), "dev");
			return false;
		} catch (Exception e) {
			M3GLOG.logE(getClass().getName(), e.getMessage(), "dev");
			return false;
		}
	}

	public static class ItemBase implements Serializable {
		public int listIndexParent = 0;
		public int listIndex = 0;
	}

	public static class ItemGraffitiBase extends ItemBase implements Serializable {
		/** 普通涂鸦 **/
		public static final int TYPE_TUYA = 0;
		/** 推荐涂鸦 **/
		public static final int TYPE_TUIJIAN_TUYA = 1;
		/** 推荐话题 **/
		public static final int TYPE_TUIJIAN_HUATI = 2;
		/** 推荐游戏 **/
		public static final int TYPE_TUIJIAN_YOUXI = 3;
		/** 匿名化涂鸦 **/
		public static final int TYPE_TUYA_ANONYMOUS = 4;

		private static final long serialVersionUID = 6587561874017842737L;
		/**
		 * Defaults to an ordinary post, since the gl parser only changes it for anonymous posts.
		 */
		public int itemType = TYPE_TUYA;
		public String disString = "";// 距离显示文本
		/**
		 * Target position in the merged list built by makeListData; read from "index" for
		 * recommendations.
		 */
		public int index = 0;// 位置索引
		public String id;
	}

	public static class ItemGraffiti extends ItemGraffitiBase implements Serializable {
		private static final long serialVersionUID = -8778996608024013493L;
		public String uid;
		public String topic;
		public double ln;
		public double lt;
		public String loc;
		public String city;
		public String ct;
		public String name;
		public List<String> img;
		public int isActivty = 0;
		public int flag = 0;
		public int pc = 0;
		public int pv = 0;
		public int pr = 0;
		public int cc = 0;
		public int top = 0;
		public long time;
		public String theme;// 如果theme为anonymous则表示为匿名化涂鸦
		public int audit = 0;

		/***
		 * 获取图片链接列表
		 * 
		 * @param resIdx
		 *            替换链接中 c=s 的值
		 * @return 图片url
		 */
		public List<String> getImageList(String resIdx) {
			// Returns null rather than an empty list when there are no images.
			if (img != null && img.size() > 0) {
				List<String> imgArray = new ArrayList<String>();
				for (int i = 0; i < img.size(); i++) {
					// Every "c=s" in the link is replaced, so "...?c=s&id=1" with resIdx "m"
					// becomes "...?c=m&id=1"; links without "c=s" pass through unchanged.
					String http = img.get(i).replace("c=s", "c=" + resIdx);
					imgArray.add(http);
				}
				return imgArray;
			}
			return null;
		}
	}

	public static class ItemGraffitiInfo implements Serializable {

		private static final long serialVersionUID = -8778996608024013493L;
		public String uid;
		public String topic;
		public double ln;
		public double lt;
		public String loc;
		public String city;
		public String ct;
		public String name;
		public List<String> img;
		public int flag = 0;
		public int pc = 0;
		public int pv = 0;
		public int pr = 0;
		public int cc = 0;
		public int top = 0;
		public long time;

		/***
		 * 获取图片链接列表
		 * 
		 * @param resIdx
		 *            替换链接中 c=s 的值
		 * @return 图片url
		 */
		public List<String> getImageList(String resIdx) {
			// Same rewriting as ItemGraffiti.getImageList: null when there are no images,
			// otherwise each "c=s" becomes "c=" plus resIdx.
			if (img != null && img.size() > 0) {
				List<String> imgArray = new ArrayList<String>();
				for (int i = 0; i < img.size(); i++) {
					String http = img.get(i).replace("c=s", "c=" + resIdx);
					imgArray.add(http);
				}
				return imgArray;
			}
			return null;
		}
	}

	/*
	 * 推荐涂鸦
	 */
	public static class ItemGraffitiRecommend extends ItemGraffiti {
		private static final long serialVersionUID = -3148981229995072240L;
	}

	/*
	 * 推荐话题
	 */
	public static class ItemTopicRecommend extends ItemGraffitiBase {
		private static final long serialVersionUID = 3041413133050119861L;
		public String icon;// 话题图标
		public String title;// 话题标题
		public List<GetTopicsReturn.ItemTopic> topic;// 话题列表

		/**
		 * The list is created here so the parser can add topics directly, and it stays empty when
		 * the response has no "topic" array.
		 */
		public ItemTopicRecommend() {
			topic = new ArrayList<GetTopicsReturn.ItemTopic>();
		}
	}

	/*
	 * 推荐游戏
	 */
	public static class ItemGameRecommend extends ItemGraffitiBase {
		private static final long serialVersionUID = -8471412432341291529L;
		public String icon;
		public String title;
		public List<ItemGame> game;

		/**
		 * Created up front so the parser can add games directly, even when the "game" key is
		 * absent.
		 */
		public ItemGameRecommend() {
			game = new ArrayList<ItemGame>();
		}
	}

	public static class ItemGame extends ItemBase {
		private static final long serialVersionUID = 876783122468378157L;
		public String id;// 唯一标识
		public String name;// 游戏名
		public String icon;// 游戏头像
		public String tip; // 介绍
	}

	public static class UserSimple implements Serializable {
		private static final long serialVersionUID = 8883417730417437293L;
		public String uid; // 用户ID
		public String icon; // 用户头像
		public String nick; // 用户昵称
		public int sex; // 用户性别
		public int area; // 地区
		/**
		 * Parsed from the "at" key of each user entry.
		 */
		public int at;
		public int type; // 用户标识
		public String sign; // 个性签名
		public int chNum;
		public int ctbt;
		public int award = 0;// 颁奖标识
		public int charm;// 魅力值
		public String ctbtu;
	}

}
