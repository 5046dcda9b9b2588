/*
 * Handles publishing an article: posting the article body, uploading images as multipart parts,
 * saving to draft and checking whether a topic allows voting. Each call returns early without a
 * view, subscribes to the model's Flowable through the RxScheduler transformer and
 * bindAutoDispose, and routes the result or error to a call-specific view callback. Publishing and
 * image upload show the loading indicator, while draft saving and the vote check run without it.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.PublishContract;
import com.dh.mengsanguoolex.mvp.model.PublishModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishPresenter extends BasePresenter<PublishContract.IView> implements PublishContract.IPresenter {

    private PublishModel model;

    public PublishPresenter() {
        model = new PublishModel();
    }

    @Override
    public void publishArticle(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.publishArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessPublishArticle(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorPublishArticle(e));
    }

    /**
     * Each MultipartBody.Part in the list is one form part of the upload, and the list is passed
     * to the model as given.
     */
    @Override
    public void updateImage(List<MultipartBody.Part> body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.updateImage(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    // Here the indicator is hidden before the view handles the upload result,
                    // which is the reverse of the other success paths.
                    mView.hideLoading();
                    mView.onSuccessUpdateImage(resp);
                }, e -> mView.onErrorUpdateImage(e));
    }

    @Override
    public void save2Draft(RequestBody body) {
        if (!isViewAttached()) return;
        model.save2Draft(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessSave2Draft(resp), e -> {
                    mView.onErrorSave2Draft(e);
                });
    }

    @Override
    public void isVoteAble(String topicId) {
        if (!isViewAttached()) return;
        model.isVoteAble(topicId)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessIsVoteAble(resp), e -> mView.onErrorIsVoteAble(e));
    }

}
