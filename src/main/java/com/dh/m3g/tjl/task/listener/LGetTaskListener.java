/*
 * Receives either a list of Task objects or an error code and message; both callback bodies are
 * empty, so the results are dropped.
 */
package com.dh.m3g.tjl.task.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.task.entity.Task;

import java.util.List;

/**
 * 获取任务的监听器
 */

public class LGetTaskListener implements IObjectListening<List<Task>> {

	@Override
	public void OnSuccess(List<Task> list) {

	}
    
    @Override
    public void OnFailure(int errCode, String msg) {
        
    }
}
