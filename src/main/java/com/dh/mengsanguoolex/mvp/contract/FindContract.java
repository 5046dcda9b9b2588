/*
 * Contract for a discovery page that loads four independent lists: navigation buttons, new skins,
 * new heroes and version-center entries. Each list has its own success callback carrying a
 * BaseResp of a list. All failures share onError, and its requestCode is the only way to tell
 * which of the four requests failed.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.FindBtnBean;
import com.dh.mengsanguoolex.bean.net.FindHeroBean;
import com.dh.mengsanguoolex.bean.net.FindSkinBean;
import com.dh.mengsanguoolex.bean.net.FindVersionCenterBean;

import java.util.List;

public interface FindContract {
    interface IView extends IBaseView {
        void onSuccessByNavigationBtns(BaseResp<List<FindBtnBean>> response);
        void onSuccessByNewSkins(BaseResp<List<FindSkinBean>> response);
        void onSuccessByNewHeros(BaseResp<List<FindHeroBean>> response);
        void onSuccessByVersionCenter(BaseResp<List<FindVersionCenterBean>> response);
        void onError(Throwable e, int requestCode);
    }

    interface IPresenter {
        void getNavigationBtns();
        void getNewSkins();
        void getNewHeroList();
        void getVersionCenter();
    }
}
