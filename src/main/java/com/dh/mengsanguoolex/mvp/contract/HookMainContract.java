/*
 * Contract for the hook main screen: load the user's hook state, load the chapter map list, and
 * close or finish a hook. The close-or-finish result has the same HookUserInfoResp type as the
 * user-info load, so the view can update its hook state from either response.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.HookChapterBean;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;

import java.util.List;

import okhttp3.RequestBody;

public interface HookMainContract {
    interface IView extends IBaseView {
        void onSuccessByGetHookUserInfo(BaseResp<HookUserInfoResp> response);
        void onErrorByGetHookUserInfo(Throwable e);

        void onSuccessByGetChapterMapList(BaseResp<List<HookChapterBean>> response);
        void onErrorByGetChapterMapList(Throwable e);

        void onSuccessByCloseOrFinish(BaseResp<HookUserInfoResp> response);
        void onErrorByCloseOrFinish(Throwable e);
    }

    interface IPresenter {
        void getHookUserInfo(String userId);

        void getChapterMapList(String userId);

        void closeOrFinishHook(RequestBody body);
    }
}
