/*
 * Builds a 50-byte request with command id 46: a 6-byte header written once in the constructor,
 * then token, account, game and area ids as 4-byte ints, and two fixed-width text fields. Callers
 * set fields through the setters and then call getRequestBytes. It writes the fields at fixed
 * offsets into the same buffer and returns its backing array, so repeated calls reuse and return
 * one array. A null text field is skipped, which leaves those bytes as they were (zero on a fresh
 * instance).
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppGetGiftVerifyCommand implements ITCPRequestBytes {

    private ByteBuffer byteBuffer;
    private static final int TOKEN_POSITION = 6;
    private static final int ACCOUNT_ID_POSITION = 10;
    private static final int GAME_ID_POSITION = 14;
    private static final int AREA_ID_POSITION = 18;
    private static final int GIFT_ID_POSITION = 22;
    private static final int SESSION_POSITION = 32;
    /**
     * token
     */
    private int mToken;
    /**
     * 账号ID
     */
    private int mAccountId;
    /**
     * 游戏ID
     */
    private int mGameId;
    /**
     * 区服ID
     */
    private int mAreaId;
    /**
     * 礼包ID
     */
    private String mGiftId;

    /**
     * 本次Session
     */
    private String mSession;


    public SeAppGetGiftVerifyCommand() {
        // The length word counts the bytes after itself: 48 + 2 gives the 50-byte array. It is
        // written as is, while command id and ret go through Util.ByteOrderShort.
        short sizeNumber = 48;
        short commandId = 46;
        short ret = 0;
        byteBuffer = ByteBuffer.allocate(sizeNumber + 2);
        byteBuffer.putShort(sizeNumber);
        byteBuffer.putShort(Util.ByteOrderShort(commandId));
        byteBuffer.putShort(Util.ByteOrderShort(ret));
        mToken = 0;
    }

    @Override
    public byte[] getRequestBytes() {
        byteBuffer.position(TOKEN_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mToken));
        byteBuffer.position(ACCOUNT_ID_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mAccountId));
        byteBuffer.position(GAME_ID_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mGameId));

        byteBuffer.position(AREA_ID_POSITION);
        byteBuffer.putInt(Util.ByteOrderInt(mAreaId));
        // The gift id occupies bytes 22 to 31. Copying through a zeroed 10-byte buffer pads a
        // short id with zeros and clears what an earlier, longer id left there. An id whose
        // default-charset encoding exceeds 10 bytes throws BufferOverflowException.
        if (mGiftId!=null) {
            ByteBuffer giftBuffer = ByteBuffer.allocate(10);
            giftBuffer.put(mGiftId.getBytes());
            byteBuffer.position(GIFT_ID_POSITION);
            byteBuffer.put(giftBuffer.array());
        }
        if (mSession!=null) {
            // The session occupies bytes 32 to 49, the end of the array, and is padded to 18 bytes
            // the same way. A longer encoding throws BufferOverflowException.
            ByteBuffer sessionBuffer = ByteBuffer.allocate(18);
            sessionBuffer.put(mSession.getBytes());
            byteBuffer.position(SESSION_POSITION);
            byteBuffer.put(sessionBuffer.array());
        }
        // The caller gets the backing array itself, so a later call on this instance rewrites what
        // it holds.
        return byteBuffer.array();
    }

    public int getToken() {
        return mToken;
    }

    public void setToken(int mToken) {
        this.mToken = mToken;
    }

    public int getAccountId() {
        return mAccountId;
    }

    public void setAccountId(int mAccountId) {
        this.mAccountId = mAccountId;
    }

    public String getGiftId() {
        return mGiftId;
    }

    public void setGiftId(String mGiftId) {
        this.mGiftId = mGiftId;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int mGameId) {
        this.mGameId = mGameId;
    }

    public int getAreaId() {
        return mAreaId;
    }

    public void setAreaId(int mAreaId) {
        this.mAreaId = mAreaId;
    }

    public String getSession() {
        return mSession;
    }

    public void setSession(String mSession) {
        this.mSession = mSession;
    }

    public void print(){
        Log.v("-            mToken:" + mToken);
        Log.v("-            mAccountId:" + mAccountId);
        Log.v("-            mGiftId:" + mGiftId);
        Log.v("-            mGameId:" + mGameId);
        Log.v("-            mAreaId:" + mAreaId);
        Log.v("-            mSession:" + mSession);
    }
}
