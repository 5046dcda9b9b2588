/*
 * Keeps one static, process-wide map from a message id to the ViewHolder showing that message, so
 * chat code can find and update its views later. remover drops an entry and nulls its three view
 * references, while clear empties the map and leaves the holders untouched.
 */
package com.dh.platform;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ChatViewMap {

	private static HashMap<String, ViewHolder> holderMap = new HashMap<String, ViewHolder>();
	public static void put(String msgId, ViewHolder holder){
		holderMap.put(msgId, holder);
	}
	
	public static void remover(String msgId){
		ViewHolder holder = holderMap.remove(msgId);
		if(holder!=null){
			holder.timeView=null;
			holder.stateView=null;
			holder.lineView=null;
		}
	}
	
	public static void clear(){
		holderMap.clear();
	}
	
	public static ViewHolder get(String msgId){
		return holderMap.get(msgId);
	}
	public static boolean cantainsMsg(String msgId){
		return holderMap.containsKey(msgId);
	}
	public static HashMap<String, ViewHolder> getHolderMap() {
		return holderMap;
	}
	public static void setHolderMap(HashMap<String, ViewHolder> holderMap) {
		// Replaces the shared map outright, so every later put, get and remove works on the map
		// passed here.
		ChatViewMap.holderMap = holderMap;
	}


	public static class ViewHolder{
		public View lineView = null;
		public ImageView stateView = null;
		public TextView timeView = null;
		public long time = 0;
		public long preOneTime = -1;
		public int msgType = 0;
	}
}
