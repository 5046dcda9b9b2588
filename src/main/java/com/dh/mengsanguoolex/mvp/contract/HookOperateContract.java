/*
 * Contract for opening a hook and for closing or finishing one. Both take a prebuilt RequestBody,
 * and both success callbacks receive BaseResp<HookUserInfoResp>, the same type HookMainContract
 * uses.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;

import okhttp3.RequestBody;

public interface HookOperateContract {
    interface IView extends IBaseView {
        void onSuccessByOpenHook(BaseResp<HookUserInfoResp> response);
        void onErrorByOpenHook(Throwable e);

        void onSuccessByCloseOrFinish(BaseResp<HookUserInfoResp> response);
        void onErrorByCloseOrFinish(Throwable e);
    }

    interface IPresenter {
        void openHook(RequestBody body);

        void closeOrFinishHook(RequestBody body);
    }
}
