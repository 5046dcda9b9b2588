/*
 * Unit of work that ConnectThread runs, passing it the owning NetConnector.
 */
package com.dh.pushsdk.net;

interface NetTask {

	public abstract void execute(NetConnector netConnector);

	public abstract void cancel();
}
