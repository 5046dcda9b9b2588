/*
 * Contract for one graffiti entry's details, its comment list, and voting on a comment. Every
 * argument is a string, including page and pageSize. Each success has its own callback, while
 * failures share one onError that only its requestCode separates.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.GraffitiCommentResp;
import com.dh.mengsanguoolex.bean.net.GraffitiDetailsResp;

public interface GraffitiDetailsContract {
    interface IView extends IBaseView {
        void onSuccessByGetGraffitiDetailsInfo(BaseResp<GraffitiDetailsResp> response);
        void onSuccessByGetGraffitiCommentList(BaseResp<GraffitiCommentResp> response);
        void onSuccessByVoteComment(BaseResp<Object> response);
        void onError(Throwable e, int requestCode);
    }

    interface IPresenter {
        void getGraffitiDetailInfo(String graffitiId, String page, String pageSize, String userId);
        /**
         * The comment list takes the detail request's arguments plus a sort and a type.
         */
        void getGraffitiCommentList(String graffitiId, String page, String pageSize, String sort, String userId, String type);
        void voteGraffitiComment(String graffitiId, String commentId, String vote, String userId, String id);
    }
}
