/*
 * Contract for a single column's details plus the follow action; each request is answered through
 * its own success or error callback.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.ColumnDetailsResp;

public interface ColumnDetailContract {
    interface IView extends IBaseView {
        void onSuccessByGetColumnDetail(BaseResp<ColumnDetailsResp> response);
        void onErrorByGetColumnDetail(Throwable e);

        void onSuccessByColumnAttention(BaseResp<Object> response);
        void onErrorByColumnAttention(Throwable e);
    }

    interface IPresenter {
        /**
         * The size is a string, and unlike columnAttention this request sends no user id.
         */
        void getColumnDetails(String columnId, String size);

        void columnAttention(String columnId, String userId);
    }
}
