/*
 * A closed set of constants: the private constructor means only the instances declared here exist,
 * so two codes can be compared by reference as well as by number. Each one pairs a wire number
 * with a key name, and neither can change after construction.
 */
package com.dh.m3g.common;

/**
 * The parameter codes of the binary protocol: each field of a message is sent as its code, the
 * length of its value and the value. name is the field's key in bundles and in the user table.
 * The codes of nick, sex, avatar, sign, area and province-and-city are those that
 * ClientServerThread.updateUserInfo reads.
 */
public class ParamCode {
	/**
	 * Declaration order does not follow the numbers. Each number and each name belongs to exactly
	 * one constant; the numbers cover 1 to 38 except 18, plus 47.
	 */
	public static final ParamCode UID = new ParamCode(1, "uid");
	public static final ParamCode REMARK = new ParamCode(2, "remark");
	public static final ParamCode SEX = new ParamCode(5, "sex");
	public static final ParamCode SIGN = new ParamCode(9, "sign");
	public static final ParamCode AVATAR = new ParamCode(6, "avatar");
	public static final ParamCode NICK = new ParamCode(4, "nick");
	public static final ParamCode PROVINCE = new ParamCode(7, "province");
	public static final ParamCode CITY = new ParamCode(8, "city");
	public static final ParamCode AGE = new ParamCode(3, "age");
	public static final ParamCode EMAIL = new ParamCode(10, "email");
	public static final ParamCode PHONE = new ParamCode(11, "phone");
	/**
	 * Its name is areaId, the same key User writes in its bundle, while its number 20 falls
	 * between ADDRESS 19 and CV 21.
	 */
	public static final ParamCode AREAID = new ParamCode(20, "areaId");
	public static final ParamCode PRIVACY = new ParamCode(13, "privacy");
	public static final ParamCode LATITUDE = new ParamCode(14, "latitude");
	public static final ParamCode LONGITUDE = new ParamCode(15, "longitude");
	public static final ParamCode RESULT = new ParamCode(16, "result");
	public static final ParamCode WORD = new ParamCode(17, "word");
	/**
	 * The only number above 38; province and city also have their own codes, 7 and 8.
	 */
	public static final ParamCode COUNTRYANDCITY = new ParamCode(47, "countryAndCity");
	public static final ParamCode ADDRESS = new ParamCode(19, "address");
	public static final ParamCode CONTENT = new ParamCode(12, "content");
	public static final ParamCode CV = new ParamCode(21, "cv");
	public static final ParamCode HEIGHT = new ParamCode(22, "height");
	public static final ParamCode WIDTH = new ParamCode(23, "width");
	public static final ParamCode ID = new ParamCode(24, "id");
	public static final ParamCode IMAGE = new ParamCode(25, "image");
	public static final ParamCode IMEI = new ParamCode(26, "imei");
	public static final ParamCode LINK = new ParamCode(27, "link");
	public static final ParamCode NET = new ParamCode(28, "net");
	public static final ParamCode OS = new ParamCode(29, "os");
	public static final ParamCode PAGE = new ParamCode(30, "page");
	public static final ParamCode PID = new ParamCode(31, "pid");
	public static final ParamCode SUBVER = new ParamCode(32, "subVer");
	public static final ParamCode TERMINAL = new ParamCode(33, "terminal");
	public static final ParamCode TIME = new ParamCode(34, "time");
	public static final ParamCode TITLE = new ParamCode(35, "title");
	public static final ParamCode TYPE = new ParamCode(36, "type");
	public static final ParamCode VERSION = new ParamCode(37, "version");
	public static final ParamCode WMID = new ParamCode(38, "wmid");

	/**
	 * The value written on the wire as the field's code; a new constant needs a number that no
	 * other constant uses.
	 */
	public final int number;
	/**
	 * The key under which the field's value is stored. Keys are case-sensitive, so areaId and
	 * subVer must be spelled exactly so.
	 */
	public final String name;

	private ParamCode(int number, String name) {
		this.number = number;
		this.name = name;
	}
}
