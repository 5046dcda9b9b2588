/*
 * Static helpers that turn client requests into binary packets for a messaging and graffiti
 * service. Each make or verb method fills a protobuf-lite builder from its arguments, builds the
 * message and hands it to makeKDMsg with a CommandProtocol value. makeKDMsg frames the bytes as a
 * 2-byte length, a 2-byte command, the serialized payload and a 2-byte zero trailer.
 * short2byteArray writes the 16-bit big-endian header fields, and byteArray2Short reads such a
 * field back. The class keeps no state, so the methods can be called in any order.
 */
package com.dh.kd.messenger;

import com.dh.kd.messenger.DhKdMessenger.AddFriend;
import com.dh.kd.messenger.DhKdMessenger.AttentionTopic;
import com.dh.kd.messenger.DhKdMessenger.AttentionUser;
import com.dh.kd.messenger.DhKdMessenger.AwardBamboo;
import com.dh.kd.messenger.DhKdMessenger.CancelPraiseGraffiti;
import com.dh.kd.messenger.DhKdMessenger.ComfirmAddFriend;
import com.dh.kd.messenger.DhKdMessenger.CommandProtocol;
import com.dh.kd.messenger.DhKdMessenger.CommentGraffiti;
import com.dh.kd.messenger.DhKdMessenger.DeleteAttentionTopic;
import com.dh.kd.messenger.DhKdMessenger.DeleteAttentionUser;
import com.dh.kd.messenger.DhKdMessenger.DeleteCommentGraffiti;
import com.dh.kd.messenger.DhKdMessenger.DeleteFriend;
import com.dh.kd.messenger.DhKdMessenger.DeleteGraffiti;
import com.dh.kd.messenger.DhKdMessenger.GetUserAlbum;
import com.dh.kd.messenger.DhKdMessenger.GetUserDetailInfoByUid;
import com.dh.kd.messenger.DhKdMessenger.GetUserInfoByKeyWord;
import com.dh.kd.messenger.DhKdMessenger.GraffitiInfo;
import com.dh.kd.messenger.DhKdMessenger.KDLoginInfo;
import com.dh.kd.messenger.DhKdMessenger.KDMessage;
import com.dh.kd.messenger.DhKdMessenger.KDMessageMutilACK;
import com.dh.kd.messenger.DhKdMessenger.KDUserInfo;
import com.dh.kd.messenger.DhKdMessenger.PraiseGraffiti;
import com.dh.kd.messenger.DhKdMessenger.ReportGraffiti;
import com.dh.kd.messenger.DhKdMessenger.SearchRelationType;
import com.dh.kd.messenger.DhKdMessenger.SearchTopic;
import com.dh.kd.messenger.DhKdMessenger.ShieldUserGraffiti;
import com.dh.m3g.util.M3GLOG;
import com.google.protobuf.GeneratedMessageLite;

import java.util.List;

public class KdMsgUtil {
	/**
	 * 将cmd和pb对象组合在一起，包=2字节包长度+2字节cmd+pb序列化数据+2字节Feek填0
	 * @param cmd 通信协议
	 * @param pb pb序列化对象
	 * @return 组装好的数据包，cmd为null时返回null
	 */
	public static byte[] makeKDMsg(CommandProtocol cmd,GeneratedMessageLite pb){
		 // A null command yields a null packet rather than a frame, so callers must expect null
		 // from every builder that reaches this path.
		 if (cmd==null) {
		        return null;
		 }
		 
		 byte[] vb=null;
		 // A null pb is not rejected; the frame is still built around a blank payload, which
		 // makeReportGetBambooAndRewardGift relies on by passing null.
		 if (null!=pb) {
			 vb=pb.toByteArray();
		} else {
			vb="".getBytes();
		}
		 
		 // The buffer is payload plus 4 header bytes plus the 2-byte trailer. For a 10-byte
		 // payload it is 16 bytes: length at 0-1, command at 2-3, payload at 4-13 and trailer at
		 // 14-15.
		 byte[] sm=new byte[vb.length+4+2];
		 //1.包长度 2byte
		 byte[] bytelen = short2byteArray(4+vb.length);
		 System.arraycopy(bytelen, 0, sm, 0, 2);
		 
		 //2.协议 2byte
		 byte[] bytelcmd = short2byteArray(cmd.getNumber());
		 // The enum's protocol number is written big-endian in bytes 2-3, also truncated to 16
		 // bits.
		 System.arraycopy(bytelcmd, 0, sm, 2, 2);
		 
		 //3.序列化数据
		 System.arraycopy(vb, 0, sm, 4, vb.length);
		 
		 //4.feek 2byte
		 byte[] feek = short2byteArray(0);
		 // The trailer starts right after the payload and stays zero because short2byteArray(0)
		 // yields zero bytes.
		 System.arraycopy(feek, 0, sm, vb.length+4, 2);
		 
	     return sm;
	 }
	
    /**
     * Optional parts (images, topic, address, city) are left unset when their argument is null.
     * The unit id, content and coordinates are always set.
     */
    public static byte[] makeGraffitiInfoMsg(String unitId, String desc,
            double longitude, double latitude, List<String> imagePath,
            String theme, String loaction, String locationCategoryName,
            String source) {
        GraffitiInfo.Builder gdBuilder = GraffitiInfo.newBuilder()
                .setUnitId(unitId).setContent(desc).setLongitude(longitude)
                .setLatitude(latitude);

        if (null != imagePath) {
            for (String image : imagePath) {
                gdBuilder.addImage(image);
            }
        }

        if (theme != null) {
            gdBuilder.setTopic(theme);
        }

        if (loaction != null) {
            gdBuilder.setAddress(loaction);
        }

        if (locationCategoryName != null) {
            gdBuilder.setCity(locationCategoryName);
        }

        // source is written unconditionally into the theme field, while theme goes into the topic
        // field above.
        gdBuilder.setTheme(source);

        return makeKDMsg(CommandProtocol.CREATE_GRAFFITI, gdBuilder.build());
    }
	
	public static byte[] makeDeleteGraffitiMsg(String unitId) {
        DeleteGraffiti dg = DeleteGraffiti.newBuilder().setUnitId(unitId)
                .build();

        return makeKDMsg(CommandProtocol.DELETE_GRAFFITI, dg);
    }
	
	 public static byte[] makePraiseGraffitiMsg(String graffitiId,
	            String graffitiOwner, String graffitiNick) {
	        // Logs the target before building, tagged "dev"; the nick is not part of the log text.
	        M3GLOG.logI("", "|graffitiId=" + graffitiId + "|graffitiOwner="
	                + graffitiOwner + "|graffitiOwner=" + graffitiOwner, "dev");
	        PraiseGraffiti pg = PraiseGraffiti.newBuilder().setUnitId(graffitiId)
	                .setAccount(graffitiOwner).setNick(graffitiNick).build();

	        return makeKDMsg(CommandProtocol.PRAISE_GRAFFITI, pg);
	    }
	 
	 public static byte[] makeCancelPraiseGraffitiMsg(String graffitiId) {
	        CancelPraiseGraffiti cpg = CancelPraiseGraffiti.newBuilder()
	                .setUnitId(graffitiId).build();

	        return makeKDMsg(CommandProtocol.CANCEL_PRAISE_GRAFFITI, cpg);
	    }
	 
	 public static byte[] makeCommentGraffitiMsg(String graffitiId,
	            String virtualCommentId, String content, String pid,
	            String replyTo, String replyToNick, String appellation, String pat,
	            String icon, String picon, String image) {

	        // The time field is stamped with the current clock when the packet is built, so two
	        // identical calls produce different bytes.
	        CommentGraffiti cgfiti = CommentGraffiti.newBuilder()
	                .setUnitId(graffitiId).setGraffitiId(virtualCommentId)
	                .setContent(content).setPid(pid).setUid(replyTo)
	                .setPuid(replyToNick).setNick(appellation).setPnick(pat)
	                .setIcon(icon).setPicon(picon).setTime(System.currentTimeMillis())
	                .setImage(image).build();

	        return makeKDMsg(CommandProtocol.COMMENT_GRAFFITI, cgfiti);
	    }
	 
	 public static byte[] makeCommentGraffitiMsgWithEmoji(String graffitiId,
	            String virtualCommentId, String content, String pid,
	            String replyTo, String replyToNick, String appellation, String pat,
	            String icon, String picon, String image, String bigimgid, String smallimgid) {

	        // Same layout as makeCommentGraffitiMsg, plus one entry appended to each repeated
	        // emoji field: bigimgid to emojiName and smallimgid to emoji.
	        CommentGraffiti cgfiti = CommentGraffiti.newBuilder()
	                .setUnitId(graffitiId).setGraffitiId(virtualCommentId)
	                .setContent(content).setPid(pid).setUid(replyTo)
	                .setPuid(replyToNick).setNick(appellation).setPnick(pat)
	                .setIcon(icon).setPicon(picon).setTime(System.currentTimeMillis())
	                .setImage(image).addEmojiName(bigimgid).addEmoji(smallimgid)
	                .build();

	        return makeKDMsg(CommandProtocol.COMMENT_GRAFFITI, cgfiti);
	    }
	    public static byte[] makeDeleteCommentGraffitiMsg(String commentId,
	            String graffitiId) {
	        DeleteCommentGraffiti dcg = DeleteCommentGraffiti.newBuilder()
	                .setUnitId(commentId).setGraffitiId(graffitiId).build();

	        return makeKDMsg(CommandProtocol.DELETE_COMMENT_GRAFFITI, dcg);
	    }
	    public static byte[] makeAttentionUserMsg(String account) {
	        AttentionUser au = AttentionUser.newBuilder().setUid(account).build();

	        return makeKDMsg(CommandProtocol.ATTENTION_USER, au);
	    }
	    
	    public static byte[] makeDeleteAttentionUserMsg(String account) {
	        DeleteAttentionUser dau = DeleteAttentionUser.newBuilder()
	                .setUid(account).build();

	        return makeKDMsg(CommandProtocol.DELETE_ATTENTION_USER, dau);
	    }
	    
	    public static byte[] makeAttentionTopicMsg(String topic) {
	        AttentionTopic au = AttentionTopic.newBuilder().setTopic(topic).build();

	        return makeKDMsg(CommandProtocol.ATTENTION_TOPIC, au);
	    }
	    
	    public static byte[] makeDeleteAttentionTopicMsg(String topic) {
	        DeleteAttentionTopic dat = DeleteAttentionTopic.newBuilder()
	                .setTopic(topic).build();
	        return makeKDMsg(CommandProtocol.DELETE_ATTENTION_TOPIC, dat);
	    }
	    
	    public static byte[] makeSearchTopicMsg(String topic) {
	        SearchTopic st = SearchTopic.newBuilder().setTopic(topic).build();
	        return makeKDMsg(CommandProtocol.SEARCH_TOPIC, st);
	    }
	    
	    
	    public static byte[] makeShieldUserGraffitiMsg(String account) {
	        ShieldUserGraffiti uaf = ShieldUserGraffiti.newBuilder().setUid(account)
	                .build();
	        return makeKDMsg(CommandProtocol.SHIELD_USER_GRAFFITI, uaf);
	    }

	    public static byte[] makeReportGraffitiMsg(String graffitiId, String message) {
	        ReportGraffiti rg = ReportGraffiti.newBuilder().setUnitId(graffitiId)
	                .setMessage(message).build();

	        return makeKDMsg(CommandProtocol.REPORT_GRAFFITI, rg);
	    }
	    
	    /**
	     * Sends only the command with no protobuf body. The frame is the 4-byte header plus the
	     * zero trailer.
	     */
	    public static byte[] makeReportGetBambooAndRewardGift() {
	        return makeKDMsg(CommandProtocol.AWARD_BAMBOO_LIST, null);
	    }
	    
	    public static byte[] makeReportAwardBambooGift(String itemId, String price,
	            String unitOfMeasurement, int count, String avatar, String account,
	            String appellation, String pat) {
	        // Arguments map to fields by position, not by name: itemId fills receiver, price fills
	        // item, unitOfMeasurement fills name, avatar fills id and pat fills avatar.
	        AwardBamboo abd = AwardBamboo.newBuilder().setReceiver(itemId)
	                .setItem(price).setName(unitOfMeasurement).setNumber(count)
	                .setId(avatar).setSender(account).setNick(appellation)
	                .setAvatar(pat).build();

	        return makeKDMsg(CommandProtocol.AWARD_BAMBOO, abd);
	    }
	    
	    public static byte[] makeLoginMsg(String account, String accountName,
	            String verifyToken, int os, String imei, String version,
	            String model, int netType, String subVersion, int versionCode) {

	        // All ten login arguments are copied straight into KDLoginInfo; nothing is checked or
	        // defaulted here.
	        KDLoginInfo loginInfo = KDLoginInfo.newBuilder()
	                .setAccountId(account).setAccountName(accountName)
	                .setVerifyToken(verifyToken).setOs(os).setImei(imei)
	                .setVersion(version).setModel(model)
	                .setNetType(netType).setSubVersion(subVersion).setVersionCode(versionCode).build();

	        return makeKDMsg(CommandProtocol.LOGIN, loginInfo);

	    }
	    
	    public static byte[] makeFriendMessageContentMsg(String userId,
	            int msgType, String content, int idx, int msgId, long sendTime,
	            String userName, String userLogo, double longitude, double latitude) {
	        // idx becomes the content type and msgType becomes the receiver type; the caller
	        // supplies msgId and sendTime rather than this method generating them.
	        KDMessage msg = KDMessage.newBuilder().setUid(userId)
	                .setContentType(idx).setContent(content).setMsgId(msgId)
	                .setTime(sendTime).setNick(userName).setIcon(userLogo)
	                .setReceiverType(msgType).setLongitude(longitude)
	                .setLatitude(latitude).build();

	        return makeKDMsg(CommandProtocol.SEND_MESSAGE, msg);
	    }
	    
	    public static byte[] makeFriendBigEmojiMessageContentMsg(String userId,
	            int msgType, String content, int idx, int msgId, long sendTime,
	            String userName, String userLogo, double longitude, double latitude, String remark) {
	    	 // Identical to makeFriendMessageContentMsg except that remark is also set on the
	    	 // message.
	    	 KDMessage msg = KDMessage.newBuilder().setUid(userId)
	                 .setContentType(idx).setContent(content).setMsgId(msgId)
	                 .setTime(sendTime).setNick(userName).setIcon(userLogo)
	                 .setReceiverType(msgType).setLongitude(longitude)
	                 .setLatitude(latitude).setRemark(remark).build();
	    	return makeKDMsg(CommandProtocol.SEND_MESSAGE, msg);
	    }
	    
	    public static byte[] makeGetUserAlbum(String account) {
	        GetUserAlbum album = GetUserAlbum.newBuilder().setUserId(account)
	                .build();
	        return makeKDMsg(CommandProtocol.GET_USER_ALBUM, album);
	    }
	    
	    public static byte[] makeGetUserDetailInfoByUid(String account) {
	        GetUserDetailInfoByUid guinfo = GetUserDetailInfoByUid.newBuilder()
	                .setUserId(account).build();
	        return makeKDMsg(CommandProtocol.GET_USER_INFO_BY_UID, guinfo);
	    }
	    
	    public static byte[] makeGetUserDetailInfoByKeyword(String keyword, int start) {
	        GetUserInfoByKeyWord guinfo = GetUserInfoByKeyWord.newBuilder()
	                .setKeyWord(keyword).setPage(start).build();
	        return makeKDMsg(CommandProtocol.GET_USER_INFO_BY_KEYWORD, guinfo);
	    }
	    
	    public static byte[] searchRelationType(String account) {
	        SearchRelationType srt = SearchRelationType.newBuilder()
	                .setUserId(account).build();

	        return makeKDMsg(CommandProtocol.SEARCH_RELATION_TYPE, srt);
	    }

	    public static byte[] addFriend(String account, KDUserInfo userInfo,
	            String reason) {
	        // The request time comes from the local clock at build time, not from the caller.
	        AddFriend af = AddFriend.newBuilder().setUser(userInfo)
	                .setUserId(account).setContent(reason)
	                .setTime(System.currentTimeMillis()).build();

	        return makeKDMsg(CommandProtocol.ADD_BUDDY, af);
	    }
	    
	    public static byte[] comfirmGetServerMessage(int msgId) {
	        // Acknowledges a server message by echoing its msgId under the multi-ack command.
	        KDMessageMutilACK mack = KDMessageMutilACK.newBuilder().setMsgId(msgId)
	                .build();
	        return makeKDMsg(CommandProtocol.SEND_MESSAGE_MUTIL_RET, mack);
	    }
	    
	    public static byte[] comfirmAddFriend(String account, KDUserInfo userInfo,
	            String message) {
	        ComfirmAddFriend caf = null;

	        // The remark is set only for a non-empty message; for null or "" the field is omitted
	        // from the packet.
	        if (message != null && message.length() != 0) {
	            caf = ComfirmAddFriend.newBuilder().setUserId(account)
	                    .setUser(userInfo).setRemark(message).build();
	        } else {
	            caf = ComfirmAddFriend.newBuilder().setUserId(account)
	                    .setUser(userInfo).build();
	        }

	        return makeKDMsg(CommandProtocol.COMFIRM_ADD_BUDDY, caf);
	    }
	    
	    public static byte[] deleteFriend(String account) {
	        DeleteFriend df = DeleteFriend.newBuilder().setUserId(account).build();
	        return makeKDMsg(CommandProtocol.DEL_BUDDY, df);
	    }

	    //byte[]转short,无符号
	   public static int byteArray2Short(byte[] blen){
			int a,b,sum;
			// Masking with 0xff stops a negative byte from sign-extending, so 0xFF counts as 255,
			// not -1.
			a = (0x000000ff&(int)blen[1]);
			b = (0x000000ff&(int)blen[0]);
			// The first byte is shifted into the high half, which reverses the byte order
			// short2byteArray writes.
			sum=a|(b<<8);
			return sum;
		}

	    public static byte[] comfirmAddFriend(String account, int msgType,
                 String content, int idx, int msgId, long sendTime,
                 String userName, String userLogo, double longitude, double latitude) {
        return null;
    }

	    // 只写入前2字节（高位在前），其余字节保持0
	    public static byte[] short2byteArray(int a){
	    	  // Only bytes 0 and 1 receive values (high byte first, keeping the low 16 bits of a).
	    	  // Callers copy just those 2 bytes, and bytes 2-3 stay zero. For example, 14 yields
	    	  // {0x00, 0x0E, 0, 0}.
	    	  byte[] ret = new byte[4];  
	          ret[0] = (byte) (a >> 8);  
	          ret[1] = (byte) (a >> 0);  
	          return ret;  
		} 
}
