/*
 * Requests a page of user comments by forwarding the token, page index and version code to the
 * main API and returning the Flowable unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.UserCommentResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class UserCommentModel {

    public Flowable<BaseResp<UserCommentResp>> getUserComments(String userToken, int pageIndex,
                                                               String versionCode) {
        return RetrofitClient.getInstance().getMainApi().getUserComments(userToken, pageIndex, versionCode);
    }

}
