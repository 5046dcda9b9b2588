/*
 * Contract for searching discussions by keyword with paging, and for liking a result. The search
 * answers with the same DiscussMainResp type as the main discussion feed, so one result model
 * serves both screens.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;

import okhttp3.RequestBody;

public interface DiscussSearchContract {
    interface IView extends IBaseView {
        void onSuccessGetSearchList(BaseResp<DiscussMainResp> response);
        void onErrorGetSearchList(Throwable e);

        void onSuccessPraiseArticle(BaseResp<Object> response);
        void onErrorPraiseArticle(Throwable e);
    }

    interface IPresenter {
        void getSearchList(int pageNum, int pageSize, String keyword, String userId);

        void praiseArticle(RequestBody body);
    }
}
