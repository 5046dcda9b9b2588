/*
 * Builds a fixed 28-byte request with a 6-byte header, an account ID at offsets 6-9 and a login
 * session from offset 10; the setters return this, so calls can be chained before getRequestBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class GetPreBindInfoCmd implements ITCPRequestBytes {

    private int mAccountID = 0;
    private byte[] mLoginSession = null;
    private static final int ACCOUNT_POSITION = 6;
    private static final int LOGIN_SESSION_POSTION = 10;

    /**
     * Allocated zero-filled at field initialisation, before the constructor writes the header into
     * it.
     */
    private ByteBuffer mByteBuffer = ByteBuffer.allocate(28);

    public GetPreBindInfoCmd() {

        // 26 is the 28-byte size minus this 2-byte length field.
        mByteBuffer.putShort((short) 26);
        mByteBuffer.putShort(Util.ByteOrderShort((short) 65));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
    }

    @Override
    public byte[] getRequestBytes() {
        // A zero or negative ID is skipped, leaving bytes 6-9 as they were.
        if (mAccountID > 0) {
            mByteBuffer.position(ACCOUNT_POSITION);
            mByteBuffer.putInt(Util.ByteOrderInt(mAccountID));
        }

        // The session is written as given: 18 bytes fill offsets 10-27 exactly, fewer leave the
        // tail unchanged, more throw BufferOverflowException.
        if (mLoginSession != null) {
            mByteBuffer.position(LOGIN_SESSION_POSTION);
            mByteBuffer.put(mLoginSession);
        }
        return mByteBuffer.array();
    }

    public GetPreBindInfoCmd setAccountID(int mAccountID) {
        this.mAccountID = mAccountID;
        return this;
    }

    public GetPreBindInfoCmd setLoginSession(byte[] mSessionId) {
        this.mLoginSession = mSessionId;
        return this;
    }

    @Override
    public String toString() {
        return "GetPreBindInfoCmd{" +
                "mAccountID=" + mAccountID +
                ", mLoginSession=" + Arrays.toString(mLoginSession) +
                ", mByteBuffer=" + mByteBuffer +
                '}';
    }
}
