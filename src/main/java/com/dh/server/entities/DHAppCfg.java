/*
 * Keeps four site addresses (user center, forgotten password, service terms and log) and mirrors
 * them into key-value storage through DHSPUtils, so the static getters can read them anywhere a
 * Context is available. saveInitInfo copies the filled instance fields into storage, and each
 * static setter and getter pair works on one fixed key.
 */
package com.dh.server.entities;

import android.content.Context;

import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;

public class DHAppCfg {

	public String userCenterSite = "";// 用户中心模块的站点地址
	public String ForgePwdSite = "";// 忘记密码模块的站点地址
	public String serviceAgreeSite="";//用户服务
	public String logSite="";//日志地址
	//保存非空的站点地址
	public void saveInitInfo(Context context){
		// An empty field is skipped, so a value stored by an earlier call stays in place instead
		// of being overwritten with an empty one.
		if(!DHTextUtils.isEmpty(logSite)){
			setLogUrl(context, logSite);
		}
		if(!DHTextUtils.isEmpty(userCenterSite)){
			setCenterUrl(context, userCenterSite);
		}
		if(!DHTextUtils.isEmpty(ForgePwdSite)){
			setForgotPwdUrl(context, ForgePwdSite);
		}
		if(!DHTextUtils.isEmpty(serviceAgreeSite)){
			setTermsUrl(context, serviceAgreeSite);
		}
	}

	public static void setCenterUrl(Context context,String url){
		DHSPUtils.getInstance(context).setString("usercentersite", url);
	}
	
	/**
	 * Returns "" when nothing has been stored under the key yet, so callers must be ready for an
	 * empty address.
	 */
	public static String getCenterUrl(Context context){
		return DHSPUtils.getInstance(context).getString("usercentersite", "");
	}
	
	public static void setForgotPwdUrl(Context context,String url){
		DHSPUtils.getInstance(context).setString("forgepwdsite", url);
	}
	
	public static String getForgotPwdUrl(Context context){
		return DHSPUtils.getInstance(context).getString("forgepwdsite", "");
	}
	
	public static void setTermsUrl(Context context,String url){
		DHSPUtils.getInstance(context).setString("serviceAgreeSite", url);
	}
	
	public static String getTermsUrl(Context context){
		return DHSPUtils.getInstance(context).getString("serviceAgreeSite", "");
	}
	
	
	public static void setLogUrl(Context context,String url){
		DHSPUtils.getInstance(context).setString("logSite", url);
	}
	
	public static String getLogUrl(Context context){
		return DHSPUtils.getInstance(context).getString("logSite", "");
	}
	
}
