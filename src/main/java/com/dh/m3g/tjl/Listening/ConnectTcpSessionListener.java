/*
 * Listener for DhTcpClient connection results; both its success and failure callbacks do nothing.
 */
package com.dh.m3g.tjl.Listening;

import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;

public class ConnectTcpSessionListener implements IObjectListening<DhTcpClient> {

	@Override
	public void OnSuccess(DhTcpClient tcpclient) {

	}

	@Override
	public void OnFailure(int error, String message) {

	}

}
