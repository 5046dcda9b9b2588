/*
 * Contract for column lists and for following a column. getColumnList and getAllTypeColumnList
 * have the same signature and both answer with BaseResp<ColumnInfoResp>, so only the called method
 * and its callback pair separate the two lists.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;

public interface ColumnContract {
    interface IView extends IBaseView {
        void onSuccessByGetColumnList(BaseResp<ColumnInfoResp> response);
        void onErrorByGetColumnList(Throwable e);

        void onSuccessByColumnAttention(BaseResp<Object> response);
        void onErrorByColumnAttention(Throwable e);

        void onSuccessByGetAllTypeColumnList(BaseResp<ColumnInfoResp> response);
        void onErrorByGetAllTypeColumnList(Throwable e);
    }

    interface IPresenter {
        void getColumnList(String size, String userId);

        /**
         * Following passes column and user ids instead of a RequestBody, and its result carries no
         * typed payload.
         */
        void columnAttention(String columnId, String userId);

        void getAllTypeColumnList(String size, String userId);
    }
}
