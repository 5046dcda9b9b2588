package com.dh.m3g.common;

/**
 * The fields of the user's own profile that the info editor sends to the server, under the names
 * it uses: the {@link ParamCode}s of those fields.
 */
public class InfoField {
	public static final ParamCode NICK_NAME = ParamCode.NICK;
	public static final ParamCode SIGN = ParamCode.SIGN;
	public static final ParamCode AVATAR = ParamCode.AVATAR;
	public static final ParamCode SEX = ParamCode.SEX;
	public static final ParamCode AREA = ParamCode.AREAID;
	public static final ParamCode PROVINCE = ParamCode.PROVINCE;
	public static final ParamCode CITY = ParamCode.CITY;
}
