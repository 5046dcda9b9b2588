/*
 * Background worker that takes NetTasks from a shared blocking queue one at a time and runs each
 * against the connector, ending when it dequeues a StopTask. shutdown enqueues that StopTask
 * behind any pending tasks, so those still run first.
 */
package com.dh.pushsdk.net;

import com.dh.logsdk.log.Log;

import java.util.concurrent.LinkedBlockingQueue;

final class ConnectThread extends Thread {
	
	LinkedBlockingQueue taskQueue;
	
	private NetConnector connector;
	
	public ConnectThread(LinkedBlockingQueue taskQueue, NetConnector connector) {
		this.taskQueue = taskQueue;
		this.connector = connector;
	}

	public final void shutdown() {
		try {
			taskQueue.put(new StopTask((byte) 0));
		} catch (InterruptedException e) {
			Log.v("Connector", "ConnectThread.shutdown() interrupted!");
		}
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				NetTask task = (NetTask) taskQueue.take();
				if (!(task instanceof StopTask)) {
					task.execute(connector);
				} else {
					return;
				}
			} catch (InterruptedException e) {
				Log.v("Connector", "background ConnectThread interrupted!");
			}
		}
	}
}
