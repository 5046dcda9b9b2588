/*
 * Contract for a graffiti feed with hot topics, latest entries and a sortable main list. Every
 * paging argument arrives as a string. The three results have separate success callbacks, while
 * failures share one onError whose requestCode is the only way to tell them apart.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;
import com.dh.mengsanguoolex.bean.net.GraffitiLatestBean;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;

import java.util.List;

public interface GraffitiContract {
    interface IView extends IBaseView {
        void onSuccessByHotTopic(BaseResp<List<GraffitiHotTopicBean>> response);
        void onSuccessByLatest(BaseResp<List<GraffitiLatestBean>> response);
        void onSuccessByGraffiti(BaseResp<GraffitiResp> response);
        void onError(Throwable e, int requestCode);
    }

    interface IPresenter {
        void getHotTopics(String userId, String page, String pageSize);
        void getGraffitiLatest(String userId, String page, String pageSize);
        void getGraffitiList(String userId, String page, String pageSize, String sort);
    }
}
