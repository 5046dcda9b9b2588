package com.dh.m3g.tjl.Listening;

/**
 * Result callback pair, where T is the payload passed on success.
 */
public interface IObjectListening<T> {

    /**
     * 操作成功
     * @param t 成功后返回的参数
     */
    public void OnSuccess(T t);

    /**
     * 操作失败
     * @param error 错误码
     * @param message 错误信息
     */
    public void OnFailure(int error, String message);
}
