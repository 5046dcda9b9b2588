/*
 * Contract for the draft list: load drafts with no arguments, remove a draft, or clear drafts.
 * Remove and clear each take a prebuilt RequestBody, and their successes answer with
 * BaseResp<Object>, so no typed payload comes back.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.DraftBean;

import java.util.List;

import okhttp3.RequestBody;

public interface PublishDraftContract {
    interface IView extends IBaseView {
        void onSuccessGetDraftList(BaseResp<List<DraftBean>> response);
        void onErrorGetDraftList(Throwable e);

        void onSuccessRemoveDraft(BaseResp<Object> response);
        void onErrorRemoveDraft(Throwable e);

        void onSuccessClearDraft(BaseResp<Object> response);
        void onErrorClearDraft(Throwable e);
    }

    interface IPresenter {
        void getDraftList();

        void removeDraft(RequestBody body);

        void clearDraft(RequestBody body);
    }
}
