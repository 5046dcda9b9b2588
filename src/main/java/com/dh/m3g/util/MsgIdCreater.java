/*
 * Hands out increasing integer message IDs from one shared counter. getInstance resets a new
 * instance to 1, and setId moves the counter and sets flag.
 */
package com.dh.m3g.util;

public class MsgIdCreater {

	private static MsgIdCreater instance;
	private int id;
	private boolean flag=false;
	public MsgIdCreater()
	{
		
		id = 1;
	}
	public static MsgIdCreater getInstance()
	{
		if (instance==null)
		{
			instance = new MsgIdCreater();
			instance.initId();
		}
		return instance;
	}
	public int getMsgId()
	{
		// Increments before returning, so the first ID after a reset is 2, and after setId(50) the
		// next ID is 51.
		id = id+1;
		return id;
	}
	
	public void setId(int msgId)
	{
		
		flag=true;
		id = msgId;
	}
	public void initId()
	{
		id= 1;
	}
	public boolean getFlag()
	{
		return flag;
	}

}
