package com.dh.m3g.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dh.m3g.common.ChatMessage;
import com.dh.m3g.common.FriendInfo;
import com.dh.m3g.common.NewFriend;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.DHBSSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own database (contacts, recent chats, chat records, friend requests) under the
 * names that the older friend and chat screens and LocalService call: BSDataBaseOperator's
 * queries, with the users as UserInfo and the friend requests as FriendInfo.
 */
public class DataHelper extends BSDataBaseOperator {

	public DataHelper(Context context) {
		super(context);
	}

	/** The saved profile of a user, or null when there is none. */
	public UserInfo getUserInfo(String uid) {
		User user = getUserById(uid);
		return user == null ? null : new UserInfo(user);
	}

	public UserInfo queryUserInfo(String uid) {
		return getUserInfo(uid);
	}

	/** The recent chats. */
	public List getChats() {
		return getResentlyTalkList();
	}

	/** The contacts. */
	public List getContacts() {
		return getContactList();
	}

	/** Marks every recent chat of the owner read. */
	public void resetUnread(String owner) {
		SQLiteDatabase database = getBSWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("unread", "0");
			database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, cv, "owner=?", new String[] { owner });
		} finally {
			database.close();
		}
	}

	/** Marks the owner's new friend requests (flag 0) seen (flag 1). */
	public void resetNewFlags(String owner) {
		SQLiteDatabase database = getBSWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("flag", "1");
			database.update(DHBSSQLiteHelper.TABLE_NEW_FRIEND, cv, "owner=? and flag=?", new String[] { owner, "0" });
		} finally {
			database.close();
		}
	}

	/** Marks the chat with one user read. */
	public void clearNewMessages(String owner, String uid) {
		resetUnreadResentlyTalkBYId(owner, uid);
	}

	/** Deletes the chat records with one user. */
	public void clearChatHistory(String owner, String uid) {
		clearChatRecord(owner, uid);
	}

	/** The friend requests received that wait for an answer. */
	public List getPendingFriends(String owner) {
		return friendRequests(owner, false);
	}

	/** The friend requests received that were accepted (flag 2). */
	public List getConfirmedFriends(String owner) {
		return friendRequests(owner, true);
	}

	/** Keeps a friend request received. */
	public boolean insertFriend(String owner, FriendInfo friend) {
		return saveNewFriend(owner, friend);
	}

	/**
	 * A page of the chat with one user as ChatMessages: the 20 records after the first skip ones,
	 * newest first (the screen sorts them).
	 */
	public List queryMessages(String owner, String uid, int skip) {
		List list = new ArrayList();
		for (OneRecordEntity record : getChatRecordByUid(owner, uid, skip)) {
			list.add(new ChatMessage(record));
		}
		return list;
	}

	private List friendRequests(String owner, boolean accepted) {
		List list = new ArrayList();
		List<NewFriend> all = getNewFriendList(owner);
		if (all == null) {
			return list;
		}
		for (NewFriend request : all) {
			if ((request.getFlag() == 2) != accepted) {
				continue;
			}
			FriendInfo friend = new FriendInfo();
			friend.setUid(request.getUid());
			friend.setAccountId(request.getUid());
			friend.setNick(request.getNick());
			friend.setRemark(request.getRemark());
			friend.setAvatar(request.getAvatar());
			friend.setAreaId(request.getAreaId());
			friend.setSign(request.getSign());
			friend.setProvince(request.getProvince());
			friend.setCity(request.getCity());
			friend.setWord(request.getWord());
			friend.setTime(request.getTime());
			friend.setFlag(request.getFlag());
			list.add(friend);
		}
		return list;
	}
}
