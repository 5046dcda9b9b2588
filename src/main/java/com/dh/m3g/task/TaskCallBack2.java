/*
 * Receives a task's result packed as an Android Bundle.
 */
package com.dh.m3g.task;

import android.os.Bundle;

public interface TaskCallBack2 {
    public void callBackResult(Bundle result);
}
