/*
 * Base for handlers of incoming TCP packets: each instance holds a set of operation codes it
 * accepts, a parameter map and an optional listener. IsHasCMD reads a packet's operation code and
 * checks it against that set. Subclasses then call tryToCallBackTcpListener to give the parameter
 * map and the packet to the listener.
 */
package com.dh.m3g.tjl.net.tcp.mina;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ICallBackTcpListener;
import com.es.tjl.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractDisposeMethod {
	
	private ICallBackTcpListener callBackTcpLinstener;
	private HashMap<String, Object> param;
	private Set<Integer> TcpCmdList ;
	
	
	
	
	
	public AbstractDisposeMethod(){
		param=new HashMap<String, Object>();
		TcpCmdList=new HashSet<Integer>();
	}
 
	
	public ICallBackTcpListener getCallBackTcpLinstener() {
		return callBackTcpLinstener;
	}


	public void setCallBackTcpLinstener(ICallBackTcpListener callBackTcpLinstener) {
		this.callBackTcpLinstener = callBackTcpLinstener;
	}

  
	public HashMap<String, Object> getParamMap() {
		return param;
	}
  
	
	public Set<Integer> getTcpCmdList(){
		return TcpCmdList;
	}
	/**
	 * Adds to the existing set rather than replacing it, and repeated codes collapse into one
	 * entry.
	 */
	public void setTcpCmdList(List<Integer> list){
			TcpCmdList.addAll(list);
	}
	
	/**
	 * Returns false when no listener is set or when the listener throws; exceptions are logged and
	 * not rethrown.
	 */
	protected boolean tryToCallBackTcpListener(byte[] nopenID){
		try {
			if(callBackTcpLinstener==null){
				Log.i("callBackTcpLinstener is null ,can not call back");
				return false; 
			}
			return callBackTcpLinstener.CallBackTcpLinstener(param,nopenID);
		} catch (Exception e) {
			Log.e("tryToCallBackTcpListener:"+e.toString());
		}
		return false;
	}
	
	protected short getOperationCode(byte[] bytes){
		return Util.getOperationCode(bytes);
	}
	
	protected boolean IsHasCMD(byte[] bytes){
		final short type= getOperationCode(bytes);
		Set<Integer> cmdlist=getTcpCmdList();
		for (Integer cmd : cmdlist) {
			// cmd is an Integer and type is a short, so cmd is unboxed and the two are compared as
			// numbers.
			if(cmd==type){
				return true;
			}
		}
		return false;
	}
	
}
