/*
 * Contract for the camp main screen: game info, recruiting and the daily mission. All three
 * success callbacks receive the same BaseResp<CampBaseResp> type, so the view tells the results
 * apart only by which callback fires.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.CampBaseResp;

import okhttp3.RequestBody;

public interface CampMainContract {
    interface IView extends IBaseView {
        void onSuccessByGetGameInfo(BaseResp<CampBaseResp> response);
        void onErrorByGetGameInfo(Throwable e);

        void onSuccessByRecruitOperator(BaseResp<CampBaseResp> response);
        void onErrorByRecruitOperator(Throwable e);

        void onSuccessByGetDailyMission(BaseResp<CampBaseResp> response);
        void onErrorByGetDailyMission(Throwable e);
    }

    interface IPresenter {
        void getGameInfo();

        /**
         * Recruiting is the only request that needs a body; the two getters take no arguments.
         */
        void recruitOperator(RequestBody body);

        void getDailyMission();
    }
}
