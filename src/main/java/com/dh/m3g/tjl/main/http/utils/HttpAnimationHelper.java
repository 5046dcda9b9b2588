/*
 * Fetches animation-effect info and delivers either the parsed Animation or an error code and
 * message to the listener, which may be null.
 */
package com.dh.m3g.tjl.main.http.utils;

import android.app.Activity;

import com.dh.m3g.tjl.main.http.entities.Animation;
import com.dh.m3g.tjl.main.http.listener.LGetAnimationListener;
import com.dh.m3g.tjl.net.http.utils.HttpResult;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 动效
 */
public class HttpAnimationHelper {

	public static void getAnimation(Activity activity, final LGetAnimationListener loginActionListener) {
		HttpAnimationUtils.getAnimation(activity, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);

				// The whole body is parsed as one Animation object by the parser inherited through
				// HttpAnimationUtils.
				HttpResult httpResult = HttpAnimationUtils.gsonParseObject(s, Animation.class);

				// Result 0 is success; any other code is passed to OnFailure together with the
				// parsed error message.
				if (httpResult.getResult() == 0) {
					if (loginActionListener != null)
						loginActionListener.OnSuccess((Animation) httpResult.getResultObjt());
				} else {
					if (loginActionListener != null)
						loginActionListener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, int strMsg, String errorNo) {
				super.onFailure(t, strMsg, errorNo);
				// Transport failures, including the no-network case, are forwarded with their int
				// code first and text second.
				if (loginActionListener != null)
					loginActionListener.OnFailure(strMsg, errorNo);
			}
		});

	}

}
