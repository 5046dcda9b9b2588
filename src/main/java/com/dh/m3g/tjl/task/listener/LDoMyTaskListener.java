/*
 * Receives the string result of a task call; both success and failure callbacks have empty bodies.
 */
package com.dh.m3g.tjl.task.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;

/**
 * 做任务的监听器
 */

public class LDoMyTaskListener implements IObjectListening<String> {
	@Override
	public void OnSuccess(String json) {

	}

	@Override
	public void OnFailure(int code, String msg) {

	}
}
