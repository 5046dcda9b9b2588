/*
 * Builds a fixed 40-byte request: a 6-byte header, an 18-byte short session at offsets 6-23, a
 * bind type at 24-27 and a 12-byte phone number at 28-39, filled into one reused buffer by
 * getRequestBytes.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class GetVerifyCodeCommand implements ITCPRequestBytes {

        private ByteBuffer mByteBuffer;
        private static final int SESSION_POSITION = 6 ;
        private static final int BIND_TYPE_POSITION = 24 ;
        private static final int PHONE_NUMBER_POSITION = 28 ;

        private String mPhoneNumber = null ;
        private byte[] mShortSession = null ;
        private int mBindType = -1 ;
        public GetVerifyCodeCommand()
        {
            // 38 is the 40-byte size minus the 2-byte length field.
            mByteBuffer = ByteBuffer.allocate(40);
            mByteBuffer.putShort((short) ((38)));
            mByteBuffer.putShort(Util.ByteOrderShort((short)3));
            mByteBuffer.putShort(Util.ByteOrderShort((short) 0));
        }

        @Override
        public byte[] getRequestBytes() {
            // Each write sets its own position and the three slots do not overlap, so the order of
            // these blocks does not matter.
            if(mPhoneNumber!=null)
            {
                mByteBuffer.position(PHONE_NUMBER_POSITION);
                ByteBuffer byteBuffer = ByteBuffer.allocate(12);
                // Default-charset bytes are zero-padded to 12; a longer number throws
                // BufferOverflowException.
                byteBuffer.put(mPhoneNumber.getBytes());
                mByteBuffer.put(byteBuffer.array());
            }
            if(mShortSession!=null)
            {
                mByteBuffer.position(SESSION_POSITION);
                // A shorter session is zero-padded to 18 bytes; a longer one throws
                // BufferOverflowException.
                ByteBuffer byteBuffer = ByteBuffer.allocate(18);
                byteBuffer.put(mShortSession);
                mByteBuffer.put(byteBuffer.array());
            }
            // Unlike the ID checks in the other requests, zero is written here; only the default
            // -1 is skipped.
            if(mBindType>=0)
            {
                mByteBuffer.position(BIND_TYPE_POSITION);
                mByteBuffer.putInt(Util.ByteOrderInt(mBindType));
            }
            return mByteBuffer.array();
        }


        public void setPhoneNumber(String phoneNumber)
        {
            this.mPhoneNumber = phoneNumber;
        }

        public void setBindType(int bindType)
        {
            this.mBindType = bindType ;
        }

        public void setShortSession(byte[] session)
        {
            this.mShortSession = session ;
        }

        public void print()
        {
            Log.e("-            mShortSession:" + mShortSession);
            Log.e("-            mBindType:" + mBindType);
            Log.e("-            mPhoneNumber:" + mPhoneNumber);
        }


}
