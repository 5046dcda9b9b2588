/*
 * Runs onDoInBackground on a shared pool of 15 threads and delivers its result to onResult on the
 * main thread. execute calls onStart on the caller's thread first; the worker wraps the task and
 * its result in a message, and one lazily created handler on the main looper unwraps it and calls
 * back.
 */
package com.dh.m3g.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SendByteThreadTask<T> {

	private static Handler handler;
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(15);

	/**
	 * 具体的工作内容
	 */
	public abstract T onDoInBackground();

	private void run() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = new ResultData<T>(SendByteThreadTask.this,
						onDoInBackground());
				getHandler().sendMessage(msg);
			}
		});
	}

	/**
	 * 执行
	 */
	public void execute() {
		onStart();
		run();
	}



	/**
	 * 获取结果时调用的回调函数
	 */
	public void onResult(T result) {

	}

	public void onStart() {

	}

	private static Handler getHandler() {
		if (handler == null) {
			// Double-checked creation, so concurrent first results share one handler bound to the
			// main looper.
			synchronized (MHandler.class) {
				if (handler == null) {
					handler = new MHandler(
							Looper.getMainLooper());
				}
			}
		}
		return handler;
	}

	private static class MHandler extends Handler {

		public MHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ResultData<Object> data = (ResultData<Object>) msg.obj;
			// The raw task type lets one handler serve tasks of any result type.
			data.task.onResult(data.data);
		}
	}

	private static class ResultData<Data> {
		SendByteThreadTask task;
		Data data;

		public ResultData(SendByteThreadTask task, Data data) {
			super();
			this.task = task;
			this.data = data;
		}
	}
}
