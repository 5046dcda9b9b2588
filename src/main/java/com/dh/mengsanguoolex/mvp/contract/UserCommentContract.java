/*
 * Declares the MVP contract for a user's comment list: the presenter loads one page of comments
 * for a user and token, and the view receives either the wrapped response or the throwable.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.UserCommentResp;

public interface UserCommentContract {

    interface IView extends IBaseView {
        void onSuccessGetUserComments(BaseResp<UserCommentResp> resp);

        void onErrorGetUserComments(Throwable t);
    }

    interface IPresenter {
        void getUserComments(String userId, int page, String token);
    }
}
