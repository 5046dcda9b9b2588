/*
 * Contract for a topic's graffiti list. Unlike the other contracts, success delivers a bare
 * TopicDetailResp with no BaseResp wrapper, and onError takes no request code.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.TopicDetailResp;

public interface TopicDetailContract {
    interface IView extends IBaseView {
        void onSuccessByGetTopicGraffitiList(TopicDetailResp response);
        void onError(Throwable e);
    }

    interface IPresenter {
        void getTopicGraffitiList(String topicId, String page, String pageSize, String sort, String userId);
    }
}
