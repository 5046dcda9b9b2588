/*
 * Fetches a shielded-word list for a live view. The model's Flowable goes through the RxScheduler
 * transformer and the view's bindAutoDispose converter, and the result or error reaches
 * onSuccessByGetShieldWords or onErrorByGetShieldWords.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.LiveContract;
import com.dh.mengsanguoolex.mvp.model.LiveModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class LivePresenter extends BasePresenter<LiveContract.IView> implements LiveContract.IPresenter {

    private LiveModel model;

    public LivePresenter() {
        model = new LiveModel();
    }

    @Override
    public void getHuYaShieldedWords() {
        if (!isViewAttached()) return;
        model
                .getHuYaShieldedWords()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessByGetShieldWords(resp), e -> mView.onErrorByGetShieldWords(e));
    }

}
