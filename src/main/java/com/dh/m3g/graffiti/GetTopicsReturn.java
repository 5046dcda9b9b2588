/*
 * Parses a JSON reply holding a status code, an optional message and server time, and three topic
 * arrays ("top", "my", "hot") into item lists, then flattens two of them into one list for
 * display. initFromJSONString replaces each list whose key is present. addFromJSONString appends
 * to the lists already held, so calling init first and add afterwards grows the lists across
 * replies. makeListData reads only myTopics and hotTopics, mixing marker entries (itemType 0, 2
 * and 3) with topic rows (itemType 1 and 4). topTopics is kept apart and can be padded by
 * addNullTopApp.
 */
package com.dh.m3g.graffiti;

import com.dh.m3g.util.M3GLOG;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicsReturn {
	
	
	/**
	 * Status code from the reply; only the value 1 lets parsing go on into the topic arrays.
	 */
	public int result;
	public String msg;
	/**
	 * Stays -1 when the reply has no "time" key.
	 */
	public long systime = -1;//取回来的系统时间

	/**
	 * Filled from the "top" array; makeListData never reads it.
	 */
	public List<ItemTopCarousel> topTopics = new ArrayList<GetTopicsReturn.ItemTopCarousel>();
	public List<ItemTopic> myTopics = new ArrayList<GetTopicsReturn.ItemTopic>();
	public List<ItemTopic> hotTopics = new ArrayList<GetTopicsReturn.ItemTopic>();
	
	public int totalSize;
	public int pagerSize;
	
	
	/**
	 * Builds a fresh list: an itemType 0 entry, then either the followed topics or one itemType 2
	 * entry, then an itemType 3 entry followed by the hot topics if there are any. For example, 2
	 * followed and 3 hot topics give 1+2+1+3 = 7 entries, while two empty lists give just [0, 2].
	 */
	public List<ItemTopic> makeListData(){
		List<ItemTopic> it = new ArrayList<ItemTopic>();
		ItemTopic item = new ItemTopic();
		item.itemType = 0;
		it.add(item);
		if( myTopics != null && myTopics.size() >0 ){
			it.addAll(myTopics);
		}else{
			// With no followed topics, a single itemType 2 entry takes their place.
			item = new ItemTopic();
			item.itemType = 2;
			it.add(item);
		}
		if( hotTopics != null && hotTopics.size() >0 ){
			// The itemType 3 entry is added only when at least one hot topic follows it.
			item = new ItemTopic();
			item.itemType = 3;
			it.add(item);
			it.addAll(hotTopics);
		}
		
		return it;
	}

	/**
	 * 添加一个空轮播
	 */
	public void addNullTopApp() {
		// The item keeps its field defaults: empty topic and tip, zero counts, and null url and
		// img.
		ItemTopCarousel value = new ItemTopCarousel();
		topTopics.add(value);
	}

	
	/**
	 * Returns false for a null or blank string, a non-1 result, or any parse failure. Otherwise it
	 * replaces each list whose key appears in the reply and leaves the other lists untouched.
	 */
	public boolean initFromJSONString(String jsonString) {
		if( jsonString != null && jsonString.trim().length()>0){
			try {
				JSONObject obj = new JSONObject(jsonString);
				// getInt throws when "result" is absent, which ends in the catch below with false.
				result = obj.getInt("result");
				if( obj.has("msg") ){
					msg = obj.getString("msg");
				}
				if( obj.has("time") ){
					systime = obj.getLong("time");
				}
				
				// result, msg and systime are stored before this check, so a caller can still read
				// msg after a false return.
				if(result!=1){
					return false;
				}
				
				if( obj.has("top") ){
					// The list is cleared only when its key is present. If a later field lookup
					// throws, the list keeps just the items parsed before that point.
					topTopics.clear();
				    JSONArray array = obj.getJSONArray("top");
				    for (int i = 0; i < array.length(); i++) {
				        JSONObject theObj = array.getJSONObject(i);
				        ItemTopCarousel item = new ItemTopCarousel();
				        
				        // Each of these keys is required: getString or getInt throws on a missing
				        // one, and the whole call then returns false.
				        item.topic = theObj.getString("topic");
				        item.index = theObj.getInt("index");
				        item.count = theObj.getInt("count");
				        item.img = theObj.getString("img");
				        
				        item.tmp = theObj.getInt("tmp");
				        item.atc = theObj.getInt("atc");
				        item.url = theObj.getString("url");
				        topTopics.add(item);
				    }
				}
				
				if( obj.has("my") ){
					myTopics.clear();
					JSONArray array = obj.getJSONArray("my");
				    for (int i = 0; i < array.length(); i++) {
				        JSONObject theObj = array.getJSONObject(i);
				        ItemTopic item = new ItemTopic();
				        item.topic = theObj.getString("topic");
				        item.icon = theObj.getString("icon");
				        item.index = theObj.getInt("index");
				        item.count = theObj.getInt("count");
				        item.tmp = theObj.getInt("tmp");
				        item.atc = theObj.getInt("atc");
				        item.tip = theObj.getString("tip");
				        // Every "my" entry gets itemType 1 and attention 1. Hot entries below get
				        // itemType 4, and their attention stays 0.
				        item.itemType = 1;
				        item.attention = 1;
				        myTopics.add(item);
				    }
				}
				
				if( obj.has("hot") ){
					hotTopics.clear();
					JSONArray array = obj.getJSONArray("hot");
				    for (int i = 0; i < array.length(); i++) {
				        JSONObject theObj = array.getJSONObject(i);
				        ItemTopic item = new ItemTopic();
				        item.topic = theObj.getString("topic");
				        item.icon = theObj.getString("icon");
				        item.index = theObj.getInt("index");
				        item.count = theObj.getInt("count");
				        item.tmp = theObj.getInt("tmp");
				        item.atc = theObj.getInt("atc");
				        item.tip = theObj.getString("tip");
				        item.itemType = 4;
				        hotTopics.add(item);
				    }
				}
				
				
				return true;
			} catch (JSONException e) {
				M3GLOG.logE(this.getClass().getName(), e.getMessage(), "zsy");
				return false;
			}catch (Exception e) {
				M3GLOG.logE(this.getClass().getName(), e.getMessage(), "zsy");
				return false;
			}
			
			
		}else{
			return false;
		}
		
		
	}
	
	
	/**
	 * Parses the same reply format and applies the same status and field rules as
	 * initFromJSONString, but appends to the existing lists instead of replacing them.
	 */
	public boolean addFromJSONString(String jsonString) {
		if( jsonString != null && jsonString.trim().length()>0){
			try {
				
				JSONObject obj = new JSONObject(jsonString);
				result = obj.getInt("result");
				if( obj.has("msg") ){
					msg = obj.getString("msg");
				}
				if( obj.has("time") ){
					systime = obj.getLong("time");
				}
				
				if(result!=1){
					return false;
				}
				
				// No list is cleared here, so new items land after those already held. A topic
				// sent in two replies appears twice.
				if( obj.has("top") ){
					
				    JSONArray array = obj.getJSONArray("top");
				    for (int i = 0; i < array.length(); i++) {
				        JSONObject theObj = array.getJSONObject(i);
				        ItemTopCarousel item = new ItemTopCarousel();
				        
				        item.topic = theObj.getString("topic");
				        item.index = theObj.getInt("index");
				        item.count = theObj.getInt("count");
				        item.img = theObj.getString("img");
				        
				        item.tmp = theObj.getInt("tmp");
				        item.atc = theObj.getInt("atc");
				        item.url = theObj.getString("url");
				        topTopics.add(item);
				        
				    }
				}
				
				if( obj.has("my") ){
					JSONArray array = obj.getJSONArray("my");
				    for (int i = 0; i < array.length(); i++) {
				        JSONObject theObj = array.getJSONObject(i);
				        ItemTopic item = new ItemTopic();
				        item.topic = theObj.getString("topic");
				        item.icon = theObj.getString("icon");
				        item.index = theObj.getInt("index");
				        item.count = theObj.getInt("count");
				        item.tmp = theObj.getInt("tmp");
				        item.atc = theObj.getInt("atc");
				        item.tip = theObj.getString("tip");
				        item.itemType = 1;
				        item.attention = 1;
				        myTopics.add(item);
				    }
				}
				
				if( obj.has("hot") ){
					JSONArray array = obj.getJSONArray("hot");
				    for (int i = 0; i < array.length(); i++) {
				        JSONObject theObj = array.getJSONObject(i);
				        ItemTopic item = new ItemTopic();
				        item.topic = theObj.getString("topic");
				        item.icon = theObj.getString("icon");
				        item.index = theObj.getInt("index");
				        item.count = theObj.getInt("count");
				        item.tmp = theObj.getInt("tmp");
				        item.atc = theObj.getInt("atc");
				        item.tip = theObj.getString("tip");
				        item.itemType = 4;
				        hotTopics.add(item);
				    }
				}
				
				
				return true;
			} catch (JSONException e) {
				M3GLOG.logE(this.getClass().getName(), e.getMessage(), "zsy");
				return false;
			}catch (Exception e) {
				M3GLOG.logE(this.getClass().getName(), e.getMessage(), "zsy");
				return false;
			}
			
			
		}else{
			return false;
		}
		
		
	}
	
	public static class ItemTopic extends GetGraffitiReturn.ItemBase implements Serializable {
		private static final long serialVersionUID = 1643130198167422025L;
		
		public String topic = "";
		public String icon;
		public int index = 0;
		public int count = 0;
		public int tmp = 0;
		public int atc = 0;
		public String tip = "";
		
		public int attention = 0;
		public String img;
		public String comment;
		public int itemType = 0;
		
		/**
		 * Counts of 10000 or more become ten-thousands with one truncated decimal. For 123456:
		 * temp = 12, left = 3456, share = 3, giving "12.3万". For 19999 the result is "1.9万", not
		 * rounded up.
		 */
		public String getCountString(){
			String result = "";
			if( count >= 10000 ){
				int temp = (count/10000);
				int left = count-10000*temp;
				int share = left/1000;
				result = temp+"."+share+"万";
			}else{
				result = ""+count;
			}
			return result;
		}
		/**
		 * Applies the same ten-thousand formatting to tmp.
		 */
		public String getTmpString(){
			String result = "";
			if( tmp >= 10000 ){
				int temp = (tmp/10000);
				int left = tmp-10000*temp;
				int share = left/1000;
				result = temp+"."+share+"万";
			}else{
				result = ""+tmp;
			}
			return result;
		}
		/**
		 * Applies the same ten-thousand formatting to atc.
		 */
		public String getAtcString(){
			String result = "";
			if( atc >= 10000 ){
				int temp = (atc/10000);
				int left = atc-10000*temp;
				int share = left/1000;
				result = temp+"."+share+"万";
			}else{
				result = ""+atc;
			}
			return result;
		}
		
		
	}
	
	/**
	 * Adds url to the topic fields. It is filled only from "top" entries, which also set img.
	 */
	public static class ItemTopCarousel extends ItemTopic{
		
		private static final long serialVersionUID = -6255010323367285794L;
		public String url;
	}
}
