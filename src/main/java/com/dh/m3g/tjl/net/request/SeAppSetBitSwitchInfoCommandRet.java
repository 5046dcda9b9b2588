/*
 * Parses the reply to command 63. It reads the id and the return flag at offsets 6 and 10 through
 * Util.ByteOrderInt, and a switch bitmask at 14 without conversion. Parsing also updates shared
 * state: the bitmask is pushed into the BitSwitchUtil singleton. The one-key-login-close switch
 * state is then read back from that singleton. The reply must be at least 18 bytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.util.BitSwitchUtil;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSetBitSwitchInfoCommandRet {

	private int mReturnFlag = -1;
	private int mID = -1;
	private boolean mSwitchStatus = false;

	private SeAppSetBitSwitchInfoCommandRet(int id, int returnFlag, boolean isSwitchOn) {
		this.mID = id;
		this.mReturnFlag = returnFlag;
		this.mSwitchStatus = isSwitchOn;
	}

	public static SeAppSetBitSwitchInfoCommandRet FromBytes(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.put(bytes);

		buffer.position(0+6);
		int id = Util.ByteOrderInt(buffer.getInt());
		int rtnFlag = Util.ByteOrderInt(buffer.getInt());
        // Read raw, with no Util.ByteOrderInt, unlike the two ints before it.
        int iSwitch = buffer.getInt();

        Log.d("SeAppSetBitSwitchInfoCommandRet, iSwitch:" + iSwitch);

        // Every parse overwrites the process-wide switch info, so later BitSwitchUtil queries
        // elsewhere see this reply's bits.
        BitSwitchUtil.getInstance().setSwitchInfo(iSwitch);

        boolean isOn = BitSwitchUtil.getInstance().isSwitchOpen(BitSwitchUtil.SeAppSwitchDef.SASD_ONE_KEY_LOGIN_CLOSE_SWITCH);

		return new SeAppSetBitSwitchInfoCommandRet(id, rtnFlag, isOn);
	}

	public int getReturnFlag() {
		return mReturnFlag;
	}

	public int getId(){
		return this.mID;
	}
	
	public boolean getIsSwitchOn(){
		return this.mSwitchStatus;
	}

	@Override
	public String toString() {
		return "SeAppSetBitSwitchInfoCommandRet{" +
				"mReturnFlag=" + mReturnFlag +
				", mID=" + mID +
				", mSwitchStatus=" + mSwitchStatus +
				'}';
	}
}
