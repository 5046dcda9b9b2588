/*
 * Shared constants for the push SDK: string keys, some of which name preference entries or intent
 * extras, notification ids, and storage path names. PATH_APK is PATH_MAIN joined to a subfolder
 * with the platform file separator.
 */
package com.dh.pushsdk.common;

import java.io.File;

public class Constants {
	public final static String APP_IS_START_WHEN_USER_UNLOCK = "APP_IS_START_WHEN_USER_UNLOCK";
	public final static String APP_NOTICE_INFO = "APP_NOTICE_INFO";
	public final static String APP_IS_TEST_SERVER = "APP_IS_TEST_SERVER";
	public final static String APP_PUSH_ID = "DH_SDK_APP_PUSH_ID";
	public final static String APP_GET_PUSH_MESSAGE = "APP_DH_PUSH_MESSAGE";
	public final static String KEY_DH_IMEI_CODE = "KEY_DH_IMEI_CODE";
	//notice id
	public final static int Notice_ID_Exp_Login = 1010;
	public final static int Notice_ID_New_Message = 1011;
	public final static int Notice_ID_New_Version = 1012;
	// path
	public final static String PATH_MAIN = "DH";
	public final static String PATH_APK = PATH_MAIN + File.separator + "apk";

	//db filename
	public final static String DBpath = "db";
}
