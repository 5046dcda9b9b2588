/*
 * Contract for loading one user's attention info: the presenter takes only a user id, and the view
 * receives the BaseResp-wrapped result or the error.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.AttentionInfoResp;

public interface AttentionContract {

    interface IView extends IBaseView {
        void onSuccessByGetAttentionInfo(BaseResp<AttentionInfoResp> response);
        void onErrorByGetAttentionInfo(Throwable e);
    }

    interface IPresenter {
        void getAttentionInfo(String userId);
    }
}
