/*
 * Manages publish drafts through the main API: listing drafts, removing one, and clearing them.
 * Each call returns the client's Flowable without subscribing.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.DraftBean;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class PublishDraftModel {

    /**
     * Takes no user argument; the request carries only what the client adds.
     */
    public Flowable<BaseResp<List<DraftBean>>>  getDraftList() {
        return RetrofitClient.getInstance().getMainApi().getDraftList();
    }

    /**
     * Which draft is removed depends entirely on the caller-built body.
     */
    public Flowable<BaseResp<Object>> removeDraft(okhttp3.RequestBody params) {
        return RetrofitClient.getInstance().getMainApi().removeDraft(params);
    }

    /**
     * Returns an untyped BaseResp, like removeDraft.
     */
    public Flowable<BaseResp<Object>> clearDraft(okhttp3.RequestBody rb) {
        return RetrofitClient.getInstance().getMainApi().clearDraft(rb);
    }

}
