/*
 * Performs one short TCP exchange on the connector's background thread: connect, send the request
 * bytes, read a single reply into the caller's buffer and check its length header. The outcome is
 * reported by posting the success or failure Runnable to the connector's Handler, so callbacks run
 * on that Handler's thread rather than the socket thread.
 */
package com.dh.pushsdk.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

final class ConnectTask implements NetTask {

	private String host = null;

	private int port;

	private byte[] requestData;

	private byte[] responseBuffer;

	private Runnable successCallback;

	private Runnable failureCallback;

	public ConnectTask(String host, int port, byte[] requestData,
			byte[] responseBuffer, Runnable successCallback,
			Runnable failureCallback) {
		this.host = host;
		this.port = port;
		this.requestData = requestData;
		this.responseBuffer = responseBuffer;
		this.successCallback = successCallback;
		this.failureCallback = failureCallback;
	}

	@Override
	public final void cancel() {

	}

	@Override
	public final void execute(NetConnector connector) {
		int i = 0;
		Socket socket = new Socket();
		try {
			// Both the connect and each read give up after 3000 ms, surfacing as an IOException
			// that posts the failure callback.
			socket.setSoTimeout(3000);
			socket.connect(new InetSocketAddress(host, port), 3000);
			InputStream inputStream = socket.getInputStream();
			OutputStream outputStream = socket.getOutputStream();
			outputStream.write(requestData);
			outputStream.flush();
			i = inputStream.read(responseBuffer);
			if (i < 0) {
				connector.handler.post(failureCallback);
				return;
			}
			// The reply's first two bytes are a big-endian length. For example, header 00 05
			// followed by five bytes gives i = 7, and 5 + 2 = 7, so success is posted; any shorter
			// read fails this check.
			ByteBuffer byteBuffer = ByteBuffer
					.allocate(responseBuffer.length);
			byteBuffer.put(responseBuffer);
			byteBuffer.position(0);
			// 响应头的长度字段加上自身两个字节应等于读取的字节数
			if (byteBuffer.getShort() + 2 != i) {
				connector.handler.post(failureCallback);
				return;
			}
			connector.handler.post(successCallback);
		} catch (IOException e) {
			e.printStackTrace();
			connector.handler.post(failureCallback);
		} finally {
			try {
				socket.close();
			} catch (IOException ex) {
				connector.handler.post(failureCallback);
			}
		}
	}

}
