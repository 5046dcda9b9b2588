/*
 * Holds a user's profile and relation data in mutable fields and converts it three ways: from the
 * server's two protobuf messages through one private constructor, and to and from a Bundle whose
 * keys must stay identical in toBundle and the Bundle constructor. Only the location message fills
 * distance. gid, online, lastLoginTime, firstName, fullName, isFriend and msgPush are filled only
 * through setters or a bundle. getNick falls back to the uid, while getNickReally gives the stored
 * nick.
 */
package com.dh.m3g.common;

import android.os.Bundle;

import com.dh.kd.messenger.DhKdMessenger.KDRelationType;
import com.dh.kd.messenger.DhKdMessenger.KDUserInfo;
import com.dh.kd.messenger.DhKdMessenger.KDUserInfoWithLocation;

import java.io.Serializable;

/**
 * A user of the messenger: the logged-in user, a buddy, a nearby or recommended user. Lists of
 * users travel in bundles as Serializable; one user travels as the extras of toBundle().
 */
public class User implements Serializable {
	/**
	 * Fixed at 1 so lists written by one build can be read by another; changing it, or a field's
	 * type, makes lists serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;


	private String uid;
	private String nick;
	private String remark;
	private String avatar;
	/**
	 * Stored as text: M, F or empty when built from a server message; the Bundle constructor and
	 * setSex keep whatever string they get.
	 */
	private String sex;
	private int age;
	private int areaId;
	private String sign;
	private int privacy;
	private String country;
	private String province;
	private String city;
	private String email;
	private String phone;
	private double longitude;
	private double latitude;
	private int type;
	private int relationship;
	private int attention;
	private int fans;
	private int charm;
	private int isAward;
	private int contribution;
	private int gid;
	private int online;
	private String lastLoginTime;
	/**
	 * Whole units only; the location constructor drops any fraction the server sends.
	 */
	private int distance;
	private String firstName;
	private String fullName;
	/**
	 * Set only by setIsFriend or a bundle; the server constructors leave it false whatever the
	 * relationship is.
	 */
	private boolean isFriend;
	private int msgPush;

	public User() {
	}

	/** A user as the server sends it; its account is the uid, sex 1 is "M" and 2 is "F". */
	public User(KDUserInfo info) {
		// Uses the account as uid; distance and the fields the private constructor does not take
		// stay at their defaults.
		this(info.getAccount(), info.getNick(), info.getAvatar(), info.getSex(), info.getAge(), info.getAreaId(),
				info.getSign(), info.getPrivacy(), info.getCountry(), info.getProvince(), info.getCity(),
				info.getEmail(), info.getPhone(), info.getLongitude(), info.getLatitude(), info.getType(),
				info.getRelationship(), info.getAttention(), info.getFans(), info.getCharm(), info.getIsAward(),
				info.getContribution(), info.getRemark());
	}

	/** A nearby or same-area user, with its distance from the logged-in user. */
	public User(KDUserInfoWithLocation info) {
		this(info.getAccount(), info.getNick(), info.getAvatar(), info.getSex(), info.getAge(), info.getAreaId(),
				info.getSign(), info.getPrivacy(), info.getCountry(), info.getProvince(), info.getCity(),
				info.getEmail(), info.getPhone(), info.getLongitude(), info.getLatitude(), info.getType(),
				info.getRelationship(), info.getAttention(), info.getFans(), info.getCharm(), info.getIsAward(),
				info.getContribution(), info.getRemark());
		// The cast truncates toward zero, so a distance of 12.9 is stored as 12. It is set after
		// the shared constructor, which does not touch it.
		this.distance = (int) info.getDistance();
	}

	private User(String uid, String nick, String avatar, int sex, int age, int areaId, String sign,
			int privacy, String country, String province, String city, String email, String phone,
			double longitude, double latitude, int type, int relationship, int attention, int fans,
			int charm, int isAward, int contribution, String remark) {
		this.uid = uid;
		this.nick = nick;
		this.avatar = avatar;
		// Any other code, such as 0, becomes the empty string.
		this.sex = sex == 1 ? "M" : sex == 2 ? "F" : "";
		this.age = age;
		this.areaId = areaId;
		this.sign = sign;
		this.privacy = privacy;
		this.country = country;
		this.province = province;
		this.city = city;
		this.email = email;
		this.phone = phone;
		this.longitude = longitude;
		this.latitude = latitude;
		this.type = type;
		this.relationship = relationship;
		this.attention = attention;
		this.fans = fans;
		this.charm = charm;
		this.isAward = isAward;
		this.contribution = contribution;
		this.remark = remark;
	}

	/** Reads the keys that toBundle writes; absent keys keep their defaults. */
	public User(Bundle bundle) {
		// A null bundle leaves every field at its default: null strings, 0 numbers and false.
		if (bundle == null)
			return;
		uid = bundle.getString("uid");
		nick = bundle.getString("nick");
		remark = bundle.getString("remark");
		avatar = bundle.getString("avatar");
		// Read as a string to match putString in toBundle; a bundle that stored sex as an int
		// would give null here.
		sex = bundle.getString("sex");
		age = bundle.getInt("age");
		areaId = bundle.getInt("areaId");
		sign = bundle.getString("sign");
		privacy = bundle.getInt("privacy");
		country = bundle.getString("country");
		province = bundle.getString("province");
		city = bundle.getString("city");
		email = bundle.getString("email");
		phone = bundle.getString("phone");
		longitude = bundle.getDouble("longitude");
		latitude = bundle.getDouble("latitude");
		type = bundle.getInt("type");
		relationship = bundle.getInt("relationship");
		attention = bundle.getInt("attention");
		fans = bundle.getInt("fans");
		charm = bundle.getInt("charm");
		isAward = bundle.getInt("isAward");
		contribution = bundle.getInt("contribution");
		gid = bundle.getInt("gid");
		online = bundle.getInt("online");
		distance = bundle.getInt("distance");
		isFriend = bundle.getBoolean("isFriend");
		msgPush = bundle.getInt("msgPush");
		// These three keys are all lower case, unlike the field names; both sides must use the
		// same spelling or the value is lost.
		lastLoginTime = bundle.getString("lastlogintime");
		firstName = bundle.getString("firstname");
		fullName = bundle.getString("fullname");
	}

	/**
	 * Writes one key per field, each with the type the Bundle constructor reads, so
	 * User(toBundle()) gives back every field value.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("uid", getUid());
		// The raw nick, not getNick's fallback, so a user with no nick does not come back with its
		// uid stored as the nick.
		bundle.putString("nick", getNickReally());
		bundle.putString("remark", getRemark());
		bundle.putString("avatar", getAvatar());
		bundle.putString("sex", getSex());
		bundle.putInt("age", getAge());
		bundle.putInt("areaId", getAreaId());
		bundle.putString("sign", getSign());
		bundle.putInt("privacy", getPrivacy());
		bundle.putString("country", getCountry());
		bundle.putString("province", getProvince());
		bundle.putString("city", getCity());
		bundle.putString("email", getEmail());
		bundle.putString("phone", getPhone());
		bundle.putDouble("longitude", getLongitude());
		bundle.putDouble("latitude", getLatitude());
		bundle.putInt("type", getType());
		bundle.putInt("relationship", getRelationship());
		bundle.putInt("attention", getAttention());
		bundle.putInt("fans", getFans());
		bundle.putInt("charm", getCharm());
		bundle.putInt("isAward", getIsAward());
		bundle.putInt("contribution", getContribution());
		bundle.putInt("gid", getGid());
		bundle.putInt("online", getOnline());
		bundle.putInt("distance", getDistance());
		bundle.putBoolean("isFriend", isFriend());
		bundle.putInt("msgPush", getMsgPush());
		bundle.putString("lastlogintime", getLastLoginTime());
		bundle.putString("firstname", getFirstName());
		bundle.putString("fullname", getFullName());
		return bundle;
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }

	/** The account of a user is its uid. */
	public String getAccount() { return uid; }

	/** The nick to show: the uid stands in while the nick is empty. */
	public String getNick() {
		// Whitespace counts as empty: with nick "  " and uid "1001" this returns "1001"; when both
		// are null it returns null.
		if (nick == null || nick.trim().length() == 0)
			return uid;
		return nick;
	}

	/** The nick as the server gave it, empty or not. */
	public String getNickReally() { return nick; }
	public void setNick(String nick) { this.nick = nick; }

	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public int getAreaId() { return areaId; }
	public void setAreaId(int areaId) { this.areaId = areaId; }
	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
	public int getPrivacy() { return privacy; }
	public void setPrivacy(int privacy) { this.privacy = privacy; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getRelationship() { return relationship; }
	public void setRelationship(int relationship) { this.relationship = relationship; }

	/**
	 * Turns the relation code into its display label by comparing it with the protobuf enum
	 * numbers; a value that matches none of the four gives an empty string.
	 */
	public String getRelationshipName() {
		if (relationship == KDRelationType.TYPE_FRIEND.getNumber())
			return "好友";
		if (relationship == KDRelationType.TYPE_ATTENTION.getNumber())
			return "已关注";
		if (relationship == KDRelationType.TYPE_FANS.getNumber())
			return "粉丝";
		if (relationship == KDRelationType.TYPE_ATTENTION_AND_FANS.getNumber())
			return "互相关注";
		return "";
	}

	public int getAttention() { return attention; }
	public void setAttention(int attention) { this.attention = attention; }
	public int getFans() { return fans; }
	public void setFans(int fans) { this.fans = fans; }
	public int getCharm() { return charm; }
	public void setCharm(int charm) { this.charm = charm; }
	public int getIsAward() { return isAward; }
	public void setIsAward(int isAward) { this.isAward = isAward; }
	public int getContribution() { return contribution; }
	public void setContribution(int contribution) { this.contribution = contribution; }
	public int getGid() { return gid; }
	public void setGid(int gid) { this.gid = gid; }
	public int getOnline() { return online; }
	public void setOnline(int online) { this.online = online; }
	/**
	 * Kept as text in whatever form the setter or the lastlogintime bundle key gave it.
	 */
	public String getLastLoginTime() { return lastLoginTime; }
	public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime; }
	public int getDistance() { return distance; }
	public void setDistance(int distance) { this.distance = distance; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getFullName() { return fullName; }
	public void setFullName(String fullName) { this.fullName = fullName; }
	public boolean isFriend() { return isFriend; }
	public void setIsFriend(boolean isFriend) { this.isFriend = isFriend; }
	/** Whether this buddy's messages are pushed as notifications (1) or not (0). */
	public int getMsgPush() { return msgPush; }
	public void setMsgPush(int msgPush) { this.msgPush = msgPush; }

	/**
	 * Lists only a few fields, with the raw nick, which may be null or empty.
	 */
	@Override
	public String toString() {
		return "User{uid=" + uid + ", nick=" + nick + ", remark=" + remark + ", sex=" + sex
				+ ", areaId=" + areaId + ", relationship=" + relationship + "}";
	}
}
