/*
 * Dispatches received packets to the system handlers and then to client handlers; each arrives as
 * a Handler message whose what is the command id and whose obj is the packet bytes. Commands 37
 * and 39 stop at SysDisposeMethod, while command 25 goes to SysDisposeMethod and then to every
 * listener in PushSession. The single instance is handed to SessionHandlerAdapter when first
 * created.
 */
package com.dh.pushsdk.net.tcp.dispose;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.storage.PushSession;

import java.util.Iterator;

/**
 * 数据包拆解处理调度类
 * 
 */
public final class TcpMinaIoDisposeHandler2 implements Handler.Callback{

	private static final String TAG = "DH_TcpMinaIoDisposeHandler";
	
	/**
	 * 该类实现了Handler.Callback接口，该接口中只有一个方法 handleMessage(Message msg);
	 * 用于处理来自Handler的异步消息
	 */
	private Handler handler;

	private SysDisposeMethod sysDispose;

	private Context appContext;

	private static TcpMinaIoDisposeHandler2 instance;

	/**
	 * new Handler(this) binds to the calling thread's Looper, so messages are handled on the
	 * thread that first calls getInstance, and that thread needs a Looper.
	 */
	private TcpMinaIoDisposeHandler2(Context context) {
		appContext = context.getApplicationContext();
		if (handler == null) {
			handler = new Handler(this);
		}
		if (sysDispose == null) {
			sysDispose = new SysDisposeMethod();
		}
	}

	public static TcpMinaIoDisposeHandler2 getInstance(Context context) {
		if (instance == null) {
			instance = new TcpMinaIoDisposeHandler2(context);
			SessionHandlerAdapter.getInstance(context);
			SessionHandlerAdapter.setHandler(instance);
		}
		return instance;
	}

	/**
	 * Runs the same system switch as handleMessage and returns true for 37 and 39, which need no
	 * client dispatch.
	 */
	private boolean dispatchMessage(Message msg, byte[] bytes) {
		boolean isContinue = false; // 默认继续往下走

		switch (msg.what) {
		default:
			Log.i(TAG, "in sys cmd : " + msg.what + " is not Dispose");
			break;
		case 25: // 推送消息
			SysDisposeMethod.disposeAppPushMessage(appContext, bytes);
			break;
		case 39: // 心跳包
			isContinue = true; // 不继续往下走客户端队列
			SysDisposeMethod.disposeHeartPackage(bytes);
			break;
		case 37: // 长连接验证
			isContinue = true; // 不继续往下走客户端队列
			SysDisposeMethod.disposeClientLongConnect(appContext, bytes);
			break;
		}

		return isContinue;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 调度方法，判断是否分类 继续往下走
	 */
	@Override
	public boolean handleMessage(Message msg) {

		boolean isContinue = false;

		byte[] bytes = null;
		if (msg.obj != null) {
			bytes = (byte[]) msg.obj;
		}

		switch(msg.what){
		default:
			Log.i(TAG, "in sys cmd : " + msg.what + " is not Dispose");
			break;
		case 25: // 推送消息
			SysDisposeMethod.disposeAppPushMessage(appContext, bytes);
			break;
		case 39: // 心跳包
			isContinue = true; // 不继续往下走客户端队列
			SysDisposeMethod.disposeHeartPackage(bytes);
			break;
		case 37: // 长连接验证
			isContinue = true; // 不继续往下走客户端队列
			SysDisposeMethod.disposeClientLongConnect(appContext, bytes);
			break;
		}

		// Returning true for 37 and 39 tells the Handler the message is consumed; returning false
		// lets the Handler's own handleMessage run.
		if (isContinue) {
			return true;
		}

		int index = 0;

		// For command 25 every listener is cast to ClientDisposeMethod2, so any other listener
		// type throws ClassCastException. For other commands the loop only walks the listeners and
		// returns false.
		Iterator iterator = PushSession.getInstance()
				.getListeners().iterator();
		do {
			AbstractDisposeMethod abstractDisposeMethod;
			if (!iterator.hasNext()) {
				return false;
			}
			abstractDisposeMethod = (AbstractDisposeMethod) iterator.next();
			if (msg.what != 25) {
				if (index < PushSession.getInstance()
						.getListeners().size()) {
					continue;
				}
				Log.i(TAG,new StringBuilder().append("in client ").append(abstractDisposeMethod.toString()).append(" cmd : ").append(msg.what).append(" is not Dispose").toString());

			}else{
				ClientDisposeMethod2 clientDisposeMethod = (ClientDisposeMethod2) abstractDisposeMethod;
				clientDisposeMethod.disposeAppPushMsg(bytes);
			}
		} while (++index != 0);
		return false;

	}
}
