/*
 * Contract for a camp friend screen with a friend-info load and three friend actions:
 * callBackMyMM, hireFriend and plunderFriend. Each presenter method takes a prebuilt OkHttp
 * RequestBody. Each reports back through its own success callback with a BaseResp or its own error
 * callback with a Throwable.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.CampFriendResp;

import okhttp3.RequestBody;

public interface CampFriendContract {
    interface IView extends IBaseView {
        void onSuccessGetM3FriendInfo(BaseResp<CampFriendResp> response);
        void onErrorGetM3FriendInfo(Throwable e);

        void onSuccessCallBackMyMM(BaseResp<Object> response);
        void onErrorCallBackMyMM(Throwable e);

        void onSuccessHireFriend(BaseResp<Object> response);
        void onErrorHireFriend(Throwable e);

        void onSuccessPlunderFriend(BaseResp<Object> response);
        void onErrorPlunderFriend(Throwable e);
    }

    interface IPresenter {
        void getM3FriendInfo(RequestBody body);

        void callBackMyMM(RequestBody body);

        void hireFriend(RequestBody body);

        void plunderFriend(RequestBody body);
    }
}
