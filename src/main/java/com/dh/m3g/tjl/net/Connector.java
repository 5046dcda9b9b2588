/*
 * Sends each request over its own short-lived TCP socket and hands the reply back through
 * callbacks. Connect wraps the target, the request bytes, the caller's reply buffer and two
 * Runnables in a Request and queues it. A single ConnectThread takes requests in order and runs
 * them one at a time, reading each reply into the caller's buffer. Success or failure is posted to
 * the Handler, so the callbacks run on that Handler's thread, not on the worker.
 * startBackgroundThread must run before Connect, and stopBackgroundThread queues a sentinel that
 * ends the worker after earlier requests.
 */
package com.dh.m3g.tjl.net;

import android.os.Handler;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class Connector {
	/**
	 * Built with the Looper of the thread that first calls GetInstance; request callbacks are
	 * posted here.
	 */
	private Handler mHandler = new Handler();
	private LinkedBlockingQueue<MsgRequest> mMsgRequestQueue = new LinkedBlockingQueue<MsgRequest>();
	private ConnectThread mConnectThread;

	private static Connector mIntance;

	private Connector() {
	}

	public static Connector GetInstance() {
		if (mIntance == null) {
			mIntance = new Connector();
		}
		return mIntance;
	}

	public void startBackgroundThread() {
		if (mConnectThread == null) {
			Log.v("-----startBackgroundThread-----");
			mConnectThread = new ConnectThread(mMsgRequestQueue, this);
			mConnectThread.start();
		}
	}

	public void stopBackgroundThread() {
		if (mConnectThread != null) {
			Log.v("-----stopBackgroundThread-----");
			mConnectThread.shutdown();
			mConnectThread = null;
		}
	}

	/**
	 * The reply is written into returnBytes in place, so the caller must keep that array and read
	 * it only in successCallback. The array's length caps how many reply bytes are read.
	 */
	public void Connect(String ip, int port, byte[] commands, byte[] returnBytes, Runnable successCallback, Runnable cancelCallback) {
		try {
			if (Config.DEBUG) {
				Log.v("ip------------>" + ip);
				Log.v("port------------>" + port);
			}
			Request mRequest = new Request(ip, port, commands, returnBytes, successCallback, cancelCallback);
			mConnectThread.mQueue.put(mRequest);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static class Request implements MsgRequest {
		private String mIp = null;
		private int mPort;
		private byte[] mCommands;
		private byte[] mReturn;

		public Runnable successCallback;
		public Runnable cancelCallback;

		public Request(String ip, int port, byte[] commands, byte[] myReturn, Runnable successCallback, Runnable cancelCallback) {
			this.mIp = ip;
			this.mPort = port;
			this.mCommands = commands;
			this.mReturn = myReturn;
			this.successCallback = successCallback;
			this.cancelCallback = cancelCallback;
		}

		public void processRequest(Connector connector) {
			Socket mSocket = new Socket();
			try {
				mSocket.setSoTimeout(30 * 1000);
				mSocket.connect(new InetSocketAddress(mIp, mPort), 5 * 1000);
				InputStream mInput = mSocket.getInputStream();
				OutputStream mOutput = mSocket.getOutputStream();

				mOutput.write(mCommands);
				mOutput.flush();

				// Keeps reading while the stream is open, the buffer has room, and fewer than 2
				// bytes or fewer than prefix + 2 bytes have arrived. Prefix bytes 0x00 0x1E mean
				// 30 bytes follow, so reading stops at 32.
				int mReadRetBytes = mInput.read(mReturn);
				while (mReadRetBytes > 0 && mReadRetBytes < mReturn.length
						&& (mReadRetBytes < 2 || mReadRetBytes < ((mReturn[0] << 8) | (mReturn[1] & 0xff)) + 2)) {
					int n = mInput.read(mReturn, mReadRetBytes, mReturn.length - mReadRetBytes);
					if (n < 0) {
						break;
					}
					mReadRetBytes += n;
				}
				if (Config.DEBUG) {
					Log.v("Connector---read--bytes--length------->", mReadRetBytes + "");
				}

				// A -1 from the first read means the server closed without replying.
				if (mReadRetBytes < 0) {
					connector.mHandler.post(cancelCallback);
				} else {
					// The reply starts with a short holding the length of the rest
					ByteBuffer tempBuffer = ByteBuffer.allocate(mReturn.length);
					tempBuffer.put(mReturn);
					tempBuffer.position(0);
					int lengthShouldBe = tempBuffer.getShort();
					if (Config.DEBUG) {
						Log.v("Connector-----lengthShouldBe------->", lengthShouldBe + 2 + "");
					}
					// A reply counts as complete only if exactly prefix + 2 bytes were read. A
					// prefix of 200 needs 202 bytes, so a 128-byte buffer stops at 128 and fails
					// this check.
					lengthShouldBe = lengthShouldBe + 2;
					if (lengthShouldBe != mReadRetBytes) {
						connector.mHandler.post(cancelCallback);
					} else {
						connector.mHandler.post(successCallback);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Connect failures, the 5 s connect timeout and the 30 s read timeout all throw
				// IOException and end in cancelCallback.
				connector.mHandler.post(cancelCallback);
			} finally {
				try {
					// The socket is closed after each request, whether it succeeded or not.
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void skipRequest(Connector connector) {
		}
	}

	private static class ShutdownRequest implements MsgRequest {
		public void processRequest(Connector connector) {
		}

		public void skipRequest(Connector connector) {
		}
	}

	private static class ConnectThread extends Thread {
		LinkedBlockingQueue<MsgRequest> mQueue;
		Connector mConnector;

		public ConnectThread(LinkedBlockingQueue<MsgRequest> mQueue, Connector connector) {
			this.mQueue = mQueue;
			this.mConnector = connector;
		}

		public void shutdown() {
			try {
				// Queued behind any pending requests, so those still run before the worker exits.
				mQueue.put(new ShutdownRequest());
			} catch (InterruptedException e) {
				Log.v("Connector", "ConnectThread.shutdown() interrupted!");
			}
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				try {
					// Blocks until a request arrives; an interrupt is logged and the loop waits
					// again.
					MsgRequest request = mQueue.take();
					if (request instanceof ShutdownRequest) {
						return;
					}
					request.processRequest(mConnector);
				} catch (InterruptedException e) {
					Log.v("Connector", "background ConnectThread interrupted!");
				}
			}
		}
	}

	private interface MsgRequest {
		public void processRequest(Connector connector);

		public void skipRequest(Connector connector);
	}
}
