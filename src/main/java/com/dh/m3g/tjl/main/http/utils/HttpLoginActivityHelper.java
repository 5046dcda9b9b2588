/*
 * Fetches the boot-screen settings, parses them into a LoginAction and hands them to a listener.
 * The FinalBitmap overload uses LGetLoginAction, which records the settings in AppConfig and
 * preloads the image so a later launch can show it. LGetLoginAction keeps three AppConfig keys in
 * step: login_action_pic, login_action_md5 and login_action_jump. All three are set together when
 * validflag is nonzero and cleared together otherwise.
 */
package com.dh.m3g.tjl.main.http.utils;

import android.content.Context;
import android.view.View;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.main.http.entities.LoginAction;
import com.dh.m3g.tjl.main.http.listener.LoginActionListener;
import com.dh.m3g.tjl.util.StringUtil;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class HttpLoginActivityHelper {


	public static void getLoginActicityPic(Context context, FinalBitmap fb) {
		getLoginActicityPic(context, new LGetLoginAction(context, fb));
	}

	public static void getLoginActicityPic(Context context, final LoginActionListener loginActionListener) {
		HttpLoginActivityUtils.getLoginActicityPic(context, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Log.d(data);

				try {
					// An empty reply triggers neither callback.
					if (!StringUtil.isEmpty(data)) {
						LoginAction loginAction = LoginAction.fromJson(data, LoginAction.class);
						if (loginActionListener != null) loginActionListener.OnSuccess(loginAction);
					}
				} catch (Exception e) {
					Log.e("ex : " + e.getMessage());
					if (loginActionListener != null)
						loginActionListener.OnFailure(-101, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int strMsg, String errorNo) {
				super.onFailure(t, strMsg, errorNo);
				Log.e("errorNo: " + strMsg + errorNo);
				if (loginActionListener != null) loginActionListener.OnFailure(strMsg, errorNo);
			}
		});

	}

	static class LGetLoginAction extends LoginActionListener {

		private Context context;
		private FinalBitmap fb;

		public LGetLoginAction(Context context, FinalBitmap fb) {
			// The application context is kept so that the listener, which outlives the request,
			// holds no activity.
			this.context = context.getApplicationContext();
			this.fb = fb;
		}

		@Override
		public void OnSuccess(LoginAction loginAction) {
			super.OnSuccess(loginAction);
			// The address is built before validflag is checked. A reply without bootimg throws
			// here, and the caller's catch turns that into -101.
			String url = loginAction.getBootimg().getPrefix() + loginAction.getBootimg().getPic_middle();

			if (loginAction.getValidflag() != 0) {
				AppConfig appConfig = AppConfig.getInstance(context);

				String cachePicUrl = appConfig.getString("login_action_pic");
				String cachePic_md5 = appConfig.getString("login_action_md5");

				//图片加载过，但是md5 改了 要清楚相关登陆页面的缓存
				if (!StringUtil.isEmpty(cachePicUrl) && !StringUtil.isEmpty(cachePic_md5) && cachePicUrl
						.equals(url) && !cachePic_md5.equals(loginAction.getBootimg().getMd5_middle()))
					if (fb != null) fb.clearCache(url);

				appConfig.setString("login_action_pic", url);
				appConfig.setString("login_action_md5", loginAction.getBootimg().getMd5_middle());
				// For example, jumpflag 2 with jumpinfo "x" is stored as "2|x", while a null
				// jumpinfo gives "2|null".
				appConfig.setString("login_action_jump",
						loginAction.getJumpflag() + "|" + loginAction.getJumpinfo());

				// display needs a View, so a throwaway one is made from the application context
				// and placed in no layout.
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						// Loads the picture into the cache, where the next start finds it.
						if (fb != null) fb.display(new View(context), url);
					}
				};
				thread.start();
			} else {
				//图片url, md5,jumpinfo 都要清楚一下啊
				AppConfig.getInstance(context).setString("login_action_pic", "");
				AppConfig.getInstance(context).setString("login_action_md5", "");
				AppConfig.getInstance(context).setString("login_action_jump", "");
			}

		}

		@Override
		public void OnFailure(int errno, String strMsg) {
			super.OnFailure(errno, strMsg);
		}
	}
}
