/*
 * Supports the publish screen: sending an article, uploading images as multipart parts, saving to
 * drafts, and checking whether a user can add a vote. Each call goes through the main API and
 * returns the Flowable unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.PublishResp;
import com.dh.mengsanguoolex.bean.net.UpdateImageResp;
import com.dh.mengsanguoolex.bean.net.VoteAbleResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;

public class PublishModel {

    public Flowable<BaseResp<PublishResp>> publishArticle(okhttp3.RequestBody params){
        return RetrofitClient.getInstance().getMainApi().publishArticle(params);
    }


    /**
     * The parts list is sent as one multipart request; the UpdateImageResp result is what the
     * caller reads after the upload.
     */
    public Flowable<BaseResp<UpdateImageResp>> updateImage(List<MultipartBody.Part> parts){
        return RetrofitClient.getInstance().getMainApi().updateImage(parts);
    }

    /**
     * Saves the body as a draft; the saved entries are what PublishDraftModel.getDraftList loads.
     */
    public Flowable<BaseResp<Object>> save2Draft(okhttp3.RequestBody mRequestBody) {
        return RetrofitClient.getInstance().getMainApi().save2Draft(mRequestBody);
    }

    /**
     * Needs only the userId and returns the answer as VoteAbleResp.
     */
    public Flowable<BaseResp<VoteAbleResp>> isVoteAble(String userId) {
        return RetrofitClient.getInstance().getMainApi().isVoteAble(userId);
    }
}
