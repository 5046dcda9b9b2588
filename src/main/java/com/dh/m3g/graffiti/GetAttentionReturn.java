/*
 * Parses a JSON reply into a result code, message, server time and a list of UserSimple entries
 * taken from the "list" array. initFromJSONString fills these public fields and reports success
 * only when the reply parses and its result is 1. With add set, new entries are appended to the
 * ones already held; otherwise they replace them. addNullTopApp appends an entry with default
 * fields to the same list.
 */
package com.dh.m3g.graffiti;

import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttentionReturn
{
	/**
	 * Stays 0 until a reply is parsed, and initFromJSONString treats only 1 as success.
	 */
	public int result = 0;
	public String msg = null;
	/**
	 * Keeps -1 until a reply carrying "time" is parsed.
	 */
	public long systime = -1;
	public int pagerSize;
	public int totalSize;

	public List<GetGraffitiReturn.UserSimple> ui = new ArrayList<GetGraffitiReturn.UserSimple>();
	
	public void addNullTopApp()
	{
		this.ui.add(new GetGraffitiReturn.UserSimple());
	}

	/**
	 * Returns false for null or blank input without touching any field. msg and time are stored
	 * before the result check, so a caller can still read them when result is not 1.
	 */
	public boolean initFromJSONString( String retJSONString , boolean add)
	{
		if(retJSONString == null || retJSONString.trim().length() <= 0 )
		{
			return false;
		}
		try
		{
			JSONObject json = new JSONObject(retJSONString);

			//获取回执的result字段
			this.result = json.getInt("result");
			//获取回执的msg字段
			if( json.has("msg"))
			{
				this.msg = json.getString("msg");
			}
			//获取回执的time字段
			if( json.has("time"))
			{
				this.systime = json.getLong("time");
			}

			if( this.result != 1 )
			{
				return false;
			}
			//获取回执的list字段，此部分为列表，要根据Class：UserSimple中的定义，进行解析
			if(  json.has( "list" ))
			{
				// The list is cleared only when "list" is present, so a reply without it leaves
				// earlier entries in place even when add is false.
				if( !add )
				{
					this.ui.clear();
				}
				JSONArray uia = json.getJSONArray("list");
				for( int i = 0 ; i < uia.length() ; i++ )
				{
					JSONObject uij = uia.getJSONObject(i);
					GetGraffitiReturn.UserSimple tmp = new  GetGraffitiReturn.UserSimple();
					//获取回执list字段中的uid字段
					tmp.uid = uij.getString( "uid" );
					//获取回执list字段中的icon字段
					tmp.icon = uij.getString( "icon" );
					if(uij.has("sign"))
					{
						tmp.sign= uij.getString( "sign" );
					}
					//获取回执list字段中的nick字段
					tmp.nick = uij.getString( "nick" );
					// A non-empty remark name for the uid replaces the nick from the reply.
					String remarkStr = Utils.getFriendRemarkName(tmp.uid);
					if(remarkStr != "")
						tmp.nick = remarkStr;
					//获取回执list字段中的sex字段
					tmp.sex = uij.getInt( "sex" );
					//获取回执list字段中的area字段
					tmp.area = uij.getInt( "area" );
					//获取回执list字段中的at字段
					tmp.at = uij.getInt( "at" );
					//获取回执list字段中的type字段
					tmp.type = uij.getInt("type");
					// An entry is added only after all its required keys were read. A missing key
					// drops that entry and ends the loop, and earlier entries stay in the list.
					this.ui.add( tmp );
				}
			}
			return true;
		}
		catch (JSONException e)
		{
			// Any failure ends in false, and fields or entries set before it keep their new
			// values.
			M3GLOG.logE(
					GetAttentionReturn.this.getClass().getName(),
							e.getMessage(),"zsy"
			);
			return false;
		}
		catch (Exception e)
		{
			M3GLOG.logE(
					GetAttentionReturn.this.getClass().getName(),
							e.getMessage(),"zsy"
			);
			return false;
		}

	}
}
