/*
 * Contract for fetching the live shielded-word list through getHuYaShieldedWords, which takes no
 * arguments; the view gets the wrapped result or the error.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.LiveShieldWordsResp;

public interface LiveContract {
    interface IView extends IBaseView {
        void onSuccessByGetShieldWords(BaseResp<LiveShieldWordsResp> response);
        void onErrorByGetShieldWords(Throwable e);
    }

    interface IPresenter {
        void getHuYaShieldedWords();
    }
}
