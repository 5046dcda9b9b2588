/*
 * Decodes a reply holding an id, a return flag and a 32-bit switch word. As a side effect it
 * stores that word in the shared BitSwitchUtil singleton, so later isSwitchOpen checks elsewhere
 * see it. FromBytes is the only way to build an instance. The stored boolean is the one-key-login
 * switch, read back right after the word is set.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.util.BitSwitchUtil;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

/**
 * 用于获取开关类信息
 */

public class SeAppGetBitSwitchInfoCommandRet {
    private int mReturnFlag = -1;
    private int mID = -1;
    private boolean mSwitchStatus = false;

    private SeAppGetBitSwitchInfoCommandRet(int mID, int flag, boolean _mSwitchStatus){
        this.mID=mID;
        this.mReturnFlag = flag;
        mSwitchStatus = _mSwitchStatus;
    }

    public static SeAppGetBitSwitchInfoCommandRet FromBytes(byte[] bytes){
        // Copying into a fresh buffer keeps the default big-endian order for getInt. Reading stops
        // at offset 18, so input shorter than 18 bytes throws BufferUnderflowException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);

        int index = 6;
        byteBuffer.position(index);
        int id = Util.ByteOrderInt(byteBuffer.getInt());
        int flag = Util.ByteOrderInt(byteBuffer.getInt());
        // iSwitch is passed on as read, without Util.ByteOrderInt, unlike id and flag.
        int iSwitch = byteBuffer.getInt();
        Log.d("SeAppGetBitSwitchInfoCommandRet, iSwitch:"+iSwitch);
        // This must run before the isSwitchOpen call below, which reads the word just stored in
        // the shared singleton.
        BitSwitchUtil.getInstance().setSwitchInfo(iSwitch);
        boolean isSwitchOpen = BitSwitchUtil.getInstance().isSwitchOpen(BitSwitchUtil.SeAppSwitchDef.SASD_ONE_KEY_LOGIN_CLOSE_SWITCH);
        return  new SeAppGetBitSwitchInfoCommandRet(id,flag,isSwitchOpen);
    }

    public int getReturnFlag() {
        return mReturnFlag;
    }

    public int getId() {
        return mID;
    }

    public boolean getIsSwitchOn() {
        return mSwitchStatus;
    }

    @Override
    public String toString() {
        return "SeAppGetBitSwitchInfoCommandRet{" +
                "mReturnFlag=" + mReturnFlag +
                ", mID=" + mID +
                ", mSwitchStatus=" + mSwitchStatus +
                '}';
    }

    /*-----------------------------*
     *                             *
     *	6byte head info            *
     *	id              int        *
     *	iRet			int        *
     *  iSwitch         int        *
     *-----------------------------*/
}
