/*
 * Feeds the discussion main screen with three requests: the publish topic info for a region and
 * key, a page of list items with a page size, refresh mode and token, and praising an article.
 * Each method returns early when no view is attached. The two loads show loading and hide it after
 * a successful result, while praising runs without the indicator.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.DiscussMainContract;
import com.dh.mengsanguoolex.mvp.model.DiscussMainModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class DiscussMainPresenter extends BasePresenter<DiscussMainContract.IView>
        implements DiscussMainContract.IPresenter {

    /**
     * One model instance, created with the presenter, handles all three requests.
     */
    private DiscussMainModel model = new DiscussMainModel();

    @Override
    public void getPublishTopic(String region, String apiKey) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getPublishTopic(region, apiKey)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetPublishTopic(b);
                    mView.hideLoading();
                }, e -> mView.onErrorGetPublishTopic(e));
    }

    @Override
    public void getDiscussMainInfoList(int page, int pageSize, String refreshMode, String token) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getDiscussMainInfoList(page, pageSize, refreshMode, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetDiscussMainInfoList(b);
                    mView.hideLoading();
                },e -> mView.onErrorGetDiscussMainInfoList(e));
    }

    @Override
    public void praiseArticle(RequestBody requestBody) {
        // The request body is forwarded unchanged, and only the praise callbacks are invoked.
        if (!isViewAttached()) return;
        model.praiseArticle(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessPraiseArticle(b);
                }, e -> mView.onErrorPraiseArticle(e));
    }

}
