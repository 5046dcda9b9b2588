/*
 * View contract for loading indicators and lifecycle-bound Rx disposal.
 */
package com.dh.mengsanguoolex.base;

import com.uber.autodispose.AutoDisposeConverter;

public interface IBaseView {

    void showLoading();

    void hideLoading();

    <T> AutoDisposeConverter<T> bindAutoDispose();

}
