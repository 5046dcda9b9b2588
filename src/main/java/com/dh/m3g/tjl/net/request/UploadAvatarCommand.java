/*
 * Builds a variable-length request: five 4-byte ints (total length, account id, and the lengths of
 * session id, client IP and avatar) followed by those three byte runs. Each getRequestBytes call
 * sizes and fills a new buffer, so it can be called again after the fields change.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.m3g.tjl.openapi.utils.Utils;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class UploadAvatarCommand implements ITCPRequestBytes{



    private  int     mAccountId;
    private  byte[]  mSessionId;
    private  byte[]  mAvatar;
    private ByteBuffer mByteBuffer;

    public UploadAvatarCommand(){
        mAccountId = 0;
    }



    @Override
    public byte[] getRequestBytes() {

        //计算命令包长度
        int nBodyLength = 20;
        // Session id and avatar are null until set, and a null one throws NullPointerException
        // here or at the avatar length below.
        int nSessionIdLength = mSessionId.length;
        nBodyLength += nSessionIdLength;

        String  localIp = Utils.getLocalHostIp().trim();
        int nClientIpLength = localIp.getBytes().length;
        nBodyLength += nClientIpLength;

        int nAvatarLength = mAvatar.length;
        nBodyLength += nAvatarLength;

        // For a 16-byte session, a 12-byte IP string and a 1000-byte avatar: 20 for the five ints
        // + 16 + 12 + 1000 = 1048, which is also the first int written.
        mByteBuffer = ByteBuffer.allocate(nBodyLength);


        //写入包头
        mByteBuffer.putInt(Util.ByteOrderInt(nBodyLength));
        //写入AccountId
        mByteBuffer.putInt(Util.ByteOrderInt(mAccountId));
        //写入SessionId长度
        mByteBuffer.putInt(Util.ByteOrderInt(nSessionIdLength));
        //写入ClientIp长度
        mByteBuffer.putInt(Util.ByteOrderInt(nClientIpLength));
        //写入Avatar长度
        mByteBuffer.putInt(Util.ByteOrderInt(nAvatarLength));
        //写入SessionId
        mByteBuffer.put(mSessionId);
        //写入ClientIp
        mByteBuffer.put(localIp.getBytes());
        //写入Avatar
        mByteBuffer.put(mAvatar);

        return mByteBuffer.array();
    }


    public int getAccountId() {
        return mAccountId;
    }

    public void setAccountId(int mAccountId) {
        this.mAccountId = mAccountId;
    }

    public byte[] getSessionId() {
        return mSessionId;
    }

    public void setSessionId(byte[] mSessionId) {
        this.mSessionId = mSessionId;
    }

    public byte[] getAvatar() {
        return mAvatar;
    }

    public void setAvatar(byte[] mAvatar) {
        this.mAvatar = mAvatar;
    }
}
