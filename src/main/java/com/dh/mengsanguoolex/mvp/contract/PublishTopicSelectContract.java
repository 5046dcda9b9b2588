/*
 * Contract for choosing a topic while publishing: a lookup by keyword and user id answers with a
 * BaseResp holding a list of SearchTopicBean, or with an error.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.SearchTopicBean;

import java.util.List;

public interface PublishTopicSelectContract {
    interface IView extends IBaseView {
        void onSuccessGetPublishTopic(BaseResp<List<SearchTopicBean>> response);
        void onErrorGetPublishTopic(Throwable e);
    }

    interface IPresenter {
        void getPublishTopic(String keyword, String userId);
    }
}
