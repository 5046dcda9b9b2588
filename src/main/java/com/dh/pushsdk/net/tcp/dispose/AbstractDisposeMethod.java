/*
 * Base for packet handlers: it keeps a list of accepted command ids, a result map and an optional
 * listener. Subclasses call isAccepted to test a packet's command id, read by
 * ByteUtil.readShortField, against that list. They call callBack to pass a decoded object to the
 * listener, together with the same result map on every call.
 */
package com.dh.pushsdk.net.tcp.dispose;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.Listening.ICallBackTcpListener;
import com.dh.pushsdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 抽象消息处理类，包含 命令字 和 对应/子父类的回调函数
 * 
 */
public abstract class AbstractDisposeMethod {
	private static final String TAG = "DH_" + AbstractDisposeMethod.class
			.getSimpleName();

	private HashMap resultMap = new HashMap();
	/**
	 * Holds Integer command ids; any other element type makes isAccepted throw ClassCastException.
	 * Duplicates are allowed.
	 */
	private List acceptedCommands = new ArrayList();
	private ICallBackTcpListener callBackListener;


	/**
	 * 获取信息中的命令字
	 */
	private static short readCommandId(byte bytes[]) {
		return ByteUtil.readShortField(bytes);

	}

	private ICallBackTcpListener getCallBackListener() {
		return callBackListener;
	}

	public final HashMap getResultMap() {
		return resultMap;
	}

	/**
	 * 设置数据包处理的回调接口
	 */
	public final void setCallBackListener(
			ICallBackTcpListener iCallBackTcpListener) {
		callBackListener = iCallBackTcpListener;
	}

	public final void addAcceptedCommands(List acceptedCommandList) {
		acceptedCommands.addAll(acceptedCommandList);
	}

	/**
	 * Returns the listener's answer, or false when no listener is set or the listener throws,
	 * since the exception is logged and swallowed.
	 */
	protected final boolean callBack(int i, Object msg) {
		boolean result = false;
		try {
			ICallBackTcpListener callbackListener = getCallBackListener();
			if (callbackListener != null)
				result = callbackListener.CallBackTcpLinstener(resultMap, i,
						msg);
			else
				Log.i(TAG, "callBackTcpLinstener is null ,can not call back");

		} catch (Exception ex) {
			Log.e(TAG, new StringBuilder()
					.append("tryToCallBackTcpListener:").append(ex.toString())
					.toString());
		}
		return (result);
	}

	/**
	 * 判断信息中的命令字是否被接受
	 */
	protected final boolean isAccepted(byte[] bytes) {
		// With a list of 37, 39 and 25, a packet whose command id is 39 matches; an empty list
		// rejects every packet.
		short commandId = readCommandId(bytes);

		for (Iterator iterator = acceptedCommands.iterator(); iterator
				.hasNext();) {
			int accepted = ((Integer) iterator.next()).intValue();
			if (accepted == commandId)
				return true;
		}
		return false;
	}

	public final List getAcceptedCommands() {
		return acceptedCommands;
	}
}
