/*
 * Loads the graffiti home data for an attached view: the latest entry, hot topics and a paged
 * graffiti list. Each is pulled from the model, passed through the RxScheduler transformer and
 * bindAutoDispose, and delivered to its own success callback. All errors go to one onError
 * callback with a TYPE_ tag. Only the list request drives the loading indicator, and it hides the
 * indicator on both success and failure.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.GraffitiContract;
import com.dh.mengsanguoolex.mvp.model.GraffitiModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class GraffitiPresenter extends BasePresenter<GraffitiContract.IView> implements GraffitiContract.IPresenter {

    private GraffitiModel model;

    /**
     * Error tags: 1 for latest, 2 for hot topics and 3 for the graffiti list.
     */
    public static final int TYPE_LATEST = 1;
    public static final int TYPE_HOT_TOPIC = 2;
    public static final int TYPE_GRAFFITI_LIST = 3;

    public GraffitiPresenter() {
        model = new GraffitiModel();
    }

    @Override
    public void getGraffitiLatest(String timeStamp, String token, String appVersion) {
        // No loading indicator is shown or hidden for this request.
        if (!isViewAttached()) return;
        model.getGraffitiLatest(timeStamp, token, appVersion)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessByLatest(resp), e -> mView.onError(e, TYPE_LATEST));
    }

    @Override
    public void getHotTopics(String timeStamp, String token, String appVersion) {
        if (!isViewAttached()) return;
        model.getHotTopics(timeStamp, token, appVersion)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessByHotTopic(resp), e -> mView.onError(e, TYPE_HOT_TOPIC));
    }

    @Override
    public void getGraffitiList(String timeStamp, String currPage, String pageSize, String heroName) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getGraffitiList(timeStamp, currPage, pageSize, heroName)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByGraffiti(resp);
                    mView.hideLoading();
                }, e -> {
                    mView.onError(e, TYPE_GRAFFITI_LIST);
                    mView.hideLoading();
                });
    }

}
