package com.dh.emulatorsdk.callback;

/**
 * Result of an SDK request: OnSuccess with its result, or OnFailure with an error number and
 * message.
 */
public interface EmulatorCallback<T> {
    void OnSuccess(T result);

    void OnFailure(int errorNo, String errorMsg);
}
