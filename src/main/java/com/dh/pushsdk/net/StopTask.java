/*
 * Marker task that makes ConnectThread return; its methods do nothing.
 */
package com.dh.pushsdk.net;

final class StopTask implements NetTask {

	private StopTask() {
	}

	StopTask(byte byte0) {
		this();
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public void execute(NetConnector netConnector) {
		
	}
	

}
