/*
 * Dispatches received packets on an Android Handler, keyed by operation code in Message.what, with
 * the packet bytes in Message.obj. System codes go first to a SysDisposeMethod: codes 37 and 39
 * stop there, while 25 goes on to every handler registered with the application. Creating the
 * singleton also registers it with the session adapter, which is how received packets reach this
 * handler.
 */
package com.dh.m3g.tjl.net.tcp.mina;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dh.logsdk.log.Log;
import com.dh.mengsanguoolex.KDApplication;

public class TcpMinaIoDisposeHandler implements Handler.Callback {

	private Context appContext;
	private Handler handler = null;
	private SysDisposeMethod sysDisposeMethod;

	private static TcpMinaIoDisposeHandler tcpMinaIoDisposeHandler = null;

	public static TcpMinaIoDisposeHandler getInstance(Context context) {
		if (tcpMinaIoDisposeHandler == null) {
			tcpMinaIoDisposeHandler = new TcpMinaIoDisposeHandler(context);
			final TcpMinaSessionHandlerAdapter tcpMinaSessionHandlerAdapter = TcpMinaSessionHandlerAdapter
					.getInstance(context);
			tcpMinaSessionHandlerAdapter
					.setTcpMinaIoDisposeHandler(tcpMinaIoDisposeHandler);
		}
		return tcpMinaIoDisposeHandler;
	}

	private TcpMinaIoDisposeHandler(Context context) {
		appContext = context.getApplicationContext();
		if (handler == null) {
			// Handler(this) binds to the Looper of the thread that builds the singleton, so
			// handleMessage runs on that thread.
			handler = new Handler(this);
		}
		// 初始化 分类处理 工作
		if (sysDisposeMethod == null) {
			sysDisposeMethod = new SysDisposeMethod();
		}

	}
	


	public Handler getHandler() {
		return handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 分发统一
		
		byte[]bytes=null;
		if(msg.obj != null){
			bytes=(byte[])msg.obj;
		}
		
			

		if (sysHandleMessage(msg,bytes)) {
			return true;
		}
		// 游戏端所有需要处理的协议
		 
		for (AbstractDisposeMethod abtracdispose : KDApplication.getInstance().getTcpDisposeMethods()) {
			 
			switch (msg.what) {

			// For code 25, each registered handler is cast to ClientDisposeMethod, so any other
			// subclass in that list throws ClassCastException.
			case 25: // push message
				((ClientDisposeMethod) abtracdispose).disposeAppPushMsg(appContext,bytes);
				break;
			 
			default:
				Log.i("in client " + abtracdispose.toString() + " cmd : " + msg.what + " is not Dispose");
				break;
			}
			
		}
		return false;
	}
	
	/**
	 * Returns true only when the code is fully handled here, which means 37 or 39.
	 */
	private boolean sysHandleMessage(Message msg,byte[] bytes) {
		boolean ret = true;

		switch (msg.what) {
		case 25: // push message
			sysDisposeMethod.disposeAppPushMessage(appContext, bytes);
			ret = false;
			break;

		case 37:
			// 长连接有关的代码处理
			sysDisposeMethod.disposeClientLongConnect(appContext, bytes);
			break;

		case 39:
			// 用来更新信息
			sysDisposeMethod.disposeHeartPackage(appContext, bytes);

			break;

		default:
			Log.i("in sys cmd : " + msg.what + " is not Dispose");
			ret = false;
			break;
		}
		return ret;

	}

}
