/*
 * Builds a variable-length request with command 85 in an auto-expanding IoBuffer. Non-null strings
 * and the root flag are appended after a 10-byte header. getRequestBytes then fills in two length
 * fields and returns a copy trimmed to the bytes written. The string encoding is left to
 * Util.putString2IoBuffer.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.m3g.tjl.net.tcp.client.buffer.IoBuffer;
import com.dh.m3g.util.M3GLOG;
import com.es.tjl.util.Util;

import java.util.Arrays;

public class SeAppUploadInfoCommand implements ITCPRequestBytes {
    private IoBuffer mByteBuffer = null;
    private String mSerailNum = null;
    private String mPhoneModel = null;
    private String mMNO = null;
    private String mOS = null;
    private int mRoot = 0;
    private String mIEMI = null;
    private String mVersion = null;

    public SeAppUploadInfoCommand() {
        mByteBuffer = IoBuffer.allocate(256);
        mByteBuffer.setAutoExpand(true);
        // Skips the 2-byte total-length field, which is filled in only once the body size is
        // known.
        mByteBuffer.position(2);
        mByteBuffer.putShort(Util.ByteOrderShort((short) 85));
        mByteBuffer.putShort(Util.ByteOrderShort((short) 0));

        // Offsets 6 to 10 are reserved for the body-length int written at the end; fields start at
        // 10.
        mByteBuffer.position(10);
    }

    @Override
    public byte[] getRequestBytes() {
        if (mSerailNum != null) {
            Util.putString2IoBuffer(mByteBuffer, mSerailNum);
        }
        if (mPhoneModel != null) {
            Util.putString2IoBuffer(mByteBuffer, mPhoneModel);
        }
        if (mMNO != null) {
            Util.putString2IoBuffer(mByteBuffer, mMNO);
        }
        if (mOS != null) {
            Util.putString2IoBuffer(mByteBuffer, mOS);
        }
        // mRoot defaults to 0, so the root int is appended unless it was set negative.
        if (mRoot >= 0) {
            mByteBuffer.putInt(Util.ByteOrderInt(mRoot));
        }
        if (mIEMI != null) {
            Util.putString2IoBuffer(mByteBuffer, mIEMI);
        }
        if (mVersion != null) {
            Util.putString2IoBuffer(mByteBuffer, mVersion);
        }

        // After flip, remaining() equals the number of bytes written from offset 0. For example,
        // with every string null and root 0, that is 10 + 4 = 14.
        mByteBuffer.flip();
        int bodySize = mByteBuffer.remaining();
        // Length excludes its own 2 bytes, as in the fixed-size commands. In the 14-byte example
        // this writes 12, using plain big-endian without Util.ByteOrderShort.
        mByteBuffer.putShort((short) (bodySize - 2));

        mByteBuffer.position(6);
        // Bytes after the 10-byte header: 4 in the 14-byte example, written through
        // Util.ByteOrderInt.
        mByteBuffer.putInt(Util.ByteOrderInt(bodySize - 10));
        // The backing array can be longer than the written data, which is 256 bytes or more; the
        // copy trims it to exactly bodySize.
        return Arrays.copyOf(mByteBuffer.array(), bodySize);
    }

    public String getmSerailNum() {
        return mSerailNum;
    }

    public void setmSerailNum(String mSerailNum) {
        this.mSerailNum = mSerailNum;
    }

    public String getmPhoneModel() {
        return mPhoneModel;
    }

    public void setmPhoneModel(String mPhoneModel) {
        this.mPhoneModel = mPhoneModel;
    }

    public String getmMNO() {
        return mMNO;
    }

    public void setmMNO(String mMNO) {
        this.mMNO = mMNO;
    }

    public String getmOS() {
        return mOS;
    }

    public void setmOS(String mOS) {
        this.mOS = mOS;
    }

    public int getmRoot() {
        return mRoot;
    }

    public void setmRoot(int mRoot) {
        this.mRoot = mRoot;
    }

    public String getmIEMI() {
        return mIEMI;
    }

    public void setmIEMI(String mIEMI) {
        this.mIEMI = mIEMI;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void print() {
        M3GLOG.logI("TJL_upLoad", "-upload::mSerailNum:" + mSerailNum);
        M3GLOG.logI("TJL_upLoad", "-upload::mPhoneModel:" + mPhoneModel);
        M3GLOG.logI("TJL_upLoad", "-upload::mMNO:" + mMNO);
        M3GLOG.logI("TJL_upLoad", "-upload::mOS:" + mOS);
        M3GLOG.logI("TJL_upLoad", "-upload::mRoot:" + mRoot);
        M3GLOG.logI("TJL_upLoad", "-upload::mIEMI:" + mIEMI);
        M3GLOG.logI("TJL_upLoad", "-upload::mVersion:" + mVersion);
    }
}
