/*
 * Contract for composing a post: publish the article, upload images, check whether the user may
 * add a vote, and save to drafts. Publishing and saving a draft each take a prebuilt RequestBody,
 * and each request has its own success and error callbacks.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.PublishResp;
import com.dh.mengsanguoolex.bean.net.UpdateImageResp;
import com.dh.mengsanguoolex.bean.net.VoteAbleResp;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface PublishContract {
    interface IView extends IBaseView {
        void onSuccessPublishArticle(BaseResp<PublishResp> response);
        void onErrorPublishArticle(Throwable e);

        void onSuccessUpdateImage(BaseResp<UpdateImageResp> response);
        void onErrorUpdateImage(Throwable e);

        void onSuccessIsVoteAble(BaseResp<VoteAbleResp> response);
        void onErrorIsVoteAble(Throwable e);

        void onSuccessSave2Draft(BaseResp<Object> response);
        void onErrorSave2Draft(Throwable e);
    }

    interface IPresenter {
        void publishArticle(RequestBody body);

        /**
         * Images go as a list of OkHttp multipart parts built by the caller rather than as a
         * RequestBody; the result is a BaseResp<UpdateImageResp>.
         */
        void updateImage(List<MultipartBody.Part> builder);

        void isVoteAble(String userId);

        void save2Draft(RequestBody body);
    }
}
