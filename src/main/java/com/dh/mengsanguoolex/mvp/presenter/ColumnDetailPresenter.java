/*
 * Loads a column's details and sends an attention request for it with a token. Both methods check
 * that the view is attached, show loading, call the model, and hand the result or error to the
 * view before hiding loading on either path.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.ColumnDetailContract;
import com.dh.mengsanguoolex.mvp.model.ColumnDetailModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class ColumnDetailPresenter extends BasePresenter<ColumnDetailContract.IView>
        implements ColumnDetailContract.IPresenter {

    /**
     * One model instance per presenter, shared by both requests.
     */
    private ColumnDetailModel model = new  ColumnDetailModel();

    @Override
    public void getColumnDetails(String columnId, String token) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getColumnDetails(columnId, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByGetColumnDetail(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByGetColumnDetail(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void columnAttention(String columnId, String token) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.columnAttention(columnId, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByColumnAttention(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByColumnAttention(e);
                    mView.hideLoading();
                });
    }
}
