/*
 * Serves the column screen with three requests: a column list by type and page, a list across all
 * types keyed by a last id and a rank column id, and the attention action on a column. All follow
 * one pattern: return early without a view, show loading, call the model, give the view the result
 * or error, then hide loading on either path.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.ColumnContract;
import com.dh.mengsanguoolex.mvp.model.ColumnModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class ColumnPresenter extends BasePresenter<ColumnContract.IView>
        implements ColumnContract.IPresenter {

    /**
     * Created with the presenter and used by all three requests.
     */
    private ColumnModel model = new ColumnModel();

    @Override
    public void getColumnList(String type, String page) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getColumnList(type, page)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByGetColumnList(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByGetColumnList(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void getAllTypeColumnList(String lastId, String rankColumnId) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getAllTypeColumnList(lastId, rankColumnId)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByGetAllTypeColumnList(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByGetAllTypeColumnList(e);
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
