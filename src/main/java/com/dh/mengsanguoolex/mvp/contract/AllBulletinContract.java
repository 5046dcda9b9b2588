/*
 * Contract between a paged bulletin list screen and its presenter: the presenter asks for one page
 * by number, and the view gets either the BaseResp-wrapped bulletin info or the failure.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.AllBulletinInfoResp;

public interface AllBulletinContract {
    interface IView extends IBaseView {
        void onSuccessGetAllBulletinInfo(BaseResp<AllBulletinInfoResp> response);
        void onErrorGetAllBulletinInfo(Throwable e);
    }

    interface IPresenter {
        void getAllBulletinInfo(int page);
    }
}
