/*
 * Parses a JSON reply for one graffiti and its comments into the top-level counters, the graffiti
 * itself into igb, the users of the "ui" array into a map keyed by uid, and the "cm" array into
 * ItemComment entries. The ui map is filled before the comments are read. That order lets each
 * comment with a blank nick, pnick, icon or picon borrow the value from the logged-in user or from
 * that map. initFromJSONString returns true only when everything parses and result is 1. With add
 * set, users and comments merge into what is already held.
 */
package com.dh.m3g.graffiti;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGraffitiCommentReturn {
	/**
	 * One comment as read from a "cm" entry. Every string starts empty rather than null, and time
	 * holds the entry's "t" value.
	 */
	public static class ItemComment
	{
		public String id = "";
		public String ct = "";
		public String pid = "";
		public String uid = "";
		public String puid = "";
		public String nick = "";
		public String pnick = "";
		public String icon = "";
		public String picon = "";
		public String image = "";
		public String emojiRemark = "";
		public String emojiName = "";
		
		public long time = 0;
	}
	public int result = 0;
	public String msg = null;
	public long systime = -1;
	public int pv;
	public int pc;
	/**
	 * pv, pc and cc each keep their previous value (0 at first) when a reply lacks the matching
	 * key.
	 */
	public int cc = 0; 

	/**
	 * Stays null until a reply with a "graffiti" object is parsed, then holds the ItemGraffiti
	 * built from it.
	 */
	public GetGraffitiReturn.ItemGraffitiBase igb = null;

	/**
	 * Keyed by uid, so a repeated uid keeps only the last entry read.
	 */
	public HashMap<String, GetGraffitiReturn.UserSimple> ui = new HashMap<String,GetGraffitiReturn.UserSimple>();

	public List<ItemComment> cm = new ArrayList<ItemComment>();
	
	/**
	 * Returns false for null or blank input without touching any field. msg, time and the counters
	 * are stored before the result check, so they stay readable when result is not 1.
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
			//获取回执的pv字段
			if( json.has("pv"))
			{
				this.pv = json.getInt("pv");
			}
			//获取回执的pc字段
			if( json.has("pc"))
			{
				this.pc = json.getInt("pc");
			}
			//获取回执的cc字段
			if( json.has("cc"))
			{
				this.cc = json.getInt("cc");
			}

			if( this.result != 1 )
			{
				return false;
			}
			//获取回执的graffiti字段，此部分要根据Class：ItemGraffiti中的定义，进行解析
			if(json.has("graffiti"))
			{
				JSONObject graffitij = json.getJSONObject("graffiti");
				GetGraffitiReturn.ItemGraffiti tmpComment = new GetGraffitiReturn.ItemGraffiti();
				//获取回执graffiti字段中的uid字段
				tmpComment.uid = graffitij.getString( "uid" );
				//获取回执graffiti字段中的topic字段
				tmpComment.topic = graffitij.getString( "topic" );
				//获取回执graffiti字段中的ln字段
				tmpComment.ln = graffitij.getDouble( "ln" );
				//获取回执graffiti字段中的lt字段
				tmpComment.lt = graffitij.getDouble( "lt" );
				//获取回执graffiti字段中的loc字段
				tmpComment.loc = graffitij.getString( "loc" );
				//获取回执graffiti字段中的city字段
				tmpComment.city = graffitij.getString( "city" );
				//获取回执graffiti字段中的ct字段
				tmpComment.ct = graffitij.getString( "ct" );
				//获取回执graffiti字段中的id字段
				tmpComment.id = graffitij.getString( "id" );
				//获取回执graffiti字段中的name字段
				tmpComment.name = graffitij.getString( "name" );
				//获取回执graffiti字段中的flag字段
				tmpComment.flag = graffitij.getInt( "flag" );
				//获取回执graffiti字段中的pc字段
				tmpComment.pc = graffitij.getInt( "pc" );
				//获取回执graffiti字段中的pv字段
				tmpComment.pv = graffitij.getInt( "pv" );
				//获取回执graffiti字段中的pr字段
				tmpComment.pr = graffitij.getInt( "pr" );
				//获取回执graffiti字段中的cc字段
				tmpComment.cc = graffitij.getInt( "cc" );
				//获取回执graffiti字段中的top字段
				tmpComment.top = graffitij.getInt( "top" );
				tmpComment.time = graffitij.getLong( "time");
				//theme
				if(graffitij.has("theme"))
				{
					tmpComment.theme = graffitij.getString( "theme" );
					// This anonymous type is overwritten by the flag branch below, which is why
					// the final check tests the theme again.
					if(tmpComment.theme!=null&&tmpComment.theme.equals("anonymous"))
					{
						tmpComment.itemType = GetGraffitiReturn.ItemGraffitiBase.TYPE_TUYA_ANONYMOUS;
					}
				}
				if(graffitij.has("audit"))
				{
					tmpComment.audit = graffitij.getInt( "audit" );
				}
				//获取回执graffiti字段中的img字段
				if( graffitij.has("img"))
				{
					tmpComment.img= new ArrayList<String>();	
					JSONArray imgj = graffitij.getJSONArray("img");
					for(int i = 0; i < imgj.length(); i++)
					{
							tmpComment.img.add(imgj.getString(i));
					}
				}
				// igb and tmpComment are the same object, so the itemType changes below also apply
				// to tmpComment.
				this.igb = tmpComment;
				// flag 1 marks a location graffiti
				if(tmpComment.flag == 1)
				{
					this.igb.itemType = GetGraffitiReturn.ItemGraffitiBase.TYPE_TUIJIAN_TUYA;
				}
				else
				{
					this.igb.itemType = GetGraffitiReturn.ItemGraffitiBase.TYPE_TUYA;
				}
				// itemType becomes 4 when img is absent, empty or its first entry is "none", or the theme is anonymous.
				if( tmpComment.img == null || tmpComment.img.isEmpty() || tmpComment.img.get(0).equals("none") || "anonymous".equals(tmpComment.theme))
				{
					this.igb.itemType = GetGraffitiReturn.ItemGraffitiBase.TYPE_TUYA_ANONYMOUS;
				}
			}	
			//获取回执的ui字段，此部分为列表，要根据Class：UserSimple中的定义，进行解析
			if(  json.has( "ui" ))
			{
				// Users are cleared only when "ui" is present, so a reply without it keeps earlier
				// users even when add is false.
				if( !add )
				{
					this.ui.clear();
				}
				JSONArray uia = json.getJSONArray("ui");
				for( int i = 0 ; i < uia.length() ; i++ )
				{
					JSONObject uij = uia.getJSONObject(i);
					GetGraffitiReturn.UserSimple tmp = new  GetGraffitiReturn.UserSimple();
					//获取回执ui字段中的uid字段
					tmp.uid = uij.getString( "uid" );
					//获取回执ui字段中的icon字段
					tmp.icon = uij.getString( "icon" );
					//获取回执ui字段中的nick字段
					tmp.nick = uij.getString( "nick" );
					// A non-empty remark name for the uid overrides the nick from the reply.
					String remarkStr = Utils.getFriendRemarkName(tmp.uid);
					if(remarkStr != null && remarkStr.length()>0)
						tmp.nick = remarkStr;
					//获取回执ui字段中的sex字段
					tmp.sex = uij.getInt( "sex" );
					//获取回执ui字段中的area字段
					tmp.area = uij.getInt( "area" );
					//获取回执ui字段中的at字段
					tmp.at = uij.getInt( "at" );
					//获取回执ui字段中的type字段
					tmp.type = uij.getInt("type");
					// The map holds this same object, so the fields set after the put still show
					// in it. If one of those keys is missing, the partly filled user stays in the
					// map and parsing ends with false.
					this.ui.put( tmp.uid, tmp);
					tmp.ctbtu = uij.getString("ctbtu");
					tmp.ctbt = uij.getInt("ctbt");
					tmp.award = uij.getInt("award");
					tmp.charm = uij.getInt("charm");
					tmp.chNum = uij.getInt("chNum");
				}
			}
			//获取回执的cm字段，一个列表，需要根据Class：ItemComment原型进行解析
			if( json.has( "cm" ))
			{
				// Comments follow the same clearing rule: they are cleared only when "cm" is
				// present and add is false.
				if( !add )
				{
					this.cm.clear();
				}
				JSONArray cmsa = json.getJSONArray("cm");
				for(int i = 0 ; i < cmsa.length() ; i++)
				{
					JSONObject cma = cmsa.getJSONObject( i );
					ItemComment tmp = new ItemComment();
					//获取回执cm字段的id
					tmp.id = cma.getString("id");
					// 获取回执cm字段pid
					tmp.pid = cma.getString("pid");
					// 获取回执cm字段uid
					tmp.uid = cma.getString( "uid" );
					// 获取回执cm字段puid
					tmp.puid = cma.getString( "puid" );
					// 获取回执cm字段nick
					tmp.nick = cma.getString( "nick" );
					String remarkStr = Utils.getFriendRemarkName(tmp.uid);
					if(remarkStr != null && remarkStr.length()>0){
						tmp.nick = remarkStr;
					}

					// isNull is true for an absent key as well as for JSON null, so either case
					// skips the emoji lookup.
					if(!cma.isNull("emoji")){
						JSONArray emojiArr = cma.getJSONArray("emoji");
						// Only the first element of "emoji" is kept, and it is stored in
						// emojiRemark.
						if(emojiArr != null && !emojiArr.isNull(0)){
							String emojiUrl = emojiArr.getString(0);
							M3GLOG.logI(getClass().getName(), "评论列表：emojiUrl=" + emojiUrl, "cjj");
							tmp.emojiRemark =  emojiUrl;
						}
					}

					// The nick is resolved in order: the remark name first, then, if still blank,
					// the logged-in user's nick when the uid is theirs, else the nick from the ui
					// map. With none of these it stays blank. Example: uid "u7" with an empty nick
					// and no remark, not the logged-in user, and ui holding u7 with nick "abc",
					// gives the nick "abc".
					if(tmp.nick == null || tmp.nick.trim().length() == 0)
					{
						if(tmp.uid.equals(KDUserManager.loginUser.getUid()))
						{
							tmp.nick = KDUserManager.user.getNick();
						}
						else
						{
							if(this.ui.containsKey(tmp.uid))
							{
								GetGraffitiReturn.UserSimple gus= this.ui.get(tmp.uid);
								tmp.nick = gus.nick;
							}
						}
					}
					// 获回执cm字段pnick
					tmp.pnick = cma.getString( "pnick" );
					// Uses the same fallback for the parent nick, keyed by puid. puid is checked
					// for null before the comparison.
					if(tmp.pnick == null || tmp.pnick.trim().length() == 0)
					{
						if(tmp.puid != null && tmp.puid.equals(KDUserManager.loginUser.getUid()))
						{
							tmp.pnick = KDUserManager.user.getNick();
						}
						else
						{
							if(this.ui.containsKey(tmp.puid))
							{
								GetGraffitiReturn.UserSimple gus = this.ui.get(tmp.puid);
								tmp.pnick = gus.nick;
							}
						}
					}
					// 获取回执cm字段icon
					tmp.icon = cma.getString( "icon" );
					// A blank icon falls back to the logged-in user's avatar when the uid is
					// theirs, else to the ui entry's icon.
					if(tmp.icon == null || tmp.icon.trim().length() == 0)
					{
						if(tmp.uid.equals(KDUserManager.loginUser.getUid()))
						{
							tmp.icon = KDUserManager.user.getAvatar();
						}
						else
						{
							if(this.ui.containsKey(tmp.uid))
							{
								GetGraffitiReturn.UserSimple gus = this.ui.get(tmp.uid);
								tmp.icon = gus.icon;
							}
						}
					}
					// 获取回执cm字段picon
					if(cma.has("picon"))
					{
						// picon is read only when the key exists; otherwise it keeps its empty
						// default.
						tmp.picon = cma.getString("picon");
						if(tmp.picon == null || tmp.picon.trim().length() == 0)
						{
							if(tmp.puid.equals(KDUserManager.loginUser.getUid()))
							{
								tmp.picon = KDUserManager.user.getAvatar();
							}
							else
							{
								if(this.ui.containsKey(tmp.puid))
								{
									GetGraffitiReturn.UserSimple gus = this.ui.get(tmp.puid);
									tmp.picon = gus.icon;
								}
							}
						}
					}
					//获取回执cm字段image
					if(cma.has("image"))
					{
						tmp.image = cma.getString("image");
					}
					// "t" and "ct" are required. A missing one ends parsing with false, and
					// comments already added stay in the list.
					tmp.time = cma.getLong("t");
					tmp.ct = cma.getString("ct");
					this.cm.add( tmp );
				}
			}

			return true;
		}
		catch (JSONException e)
		{
			// Both catch blocks log and return false. Fields, users and comments set before the
			// failure are not rolled back.
			M3GLOG.logE(
					GetGraffitiCommentReturn.this.getClass().getName(),
							e.getMessage(),"zsy"
			);
			return false;
		}
		catch (Exception e)
		{
			M3GLOG.logE(
					GetGraffitiCommentReturn.this.getClass().getName(),
							e.getMessage(),"zsy"
			);
			return false;
		}	
	
	}
	
}
