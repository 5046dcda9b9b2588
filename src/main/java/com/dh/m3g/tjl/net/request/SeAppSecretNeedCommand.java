/*
 * Decodes a reply listing a validation type and three array index values, as four 4-byte ints
 * after the 6-byte header, each passed through Util.ByteOrderInt. It only parses. FromBytes is the
 * sole way to build one, the getters expose the values, and print logs them at error level.
 */
package com.dh.m3g.tjl.net.request;

import com.dh.logsdk.log.Log;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;

public class SeAppSecretNeedCommand {
    /**
     * 需要验证类型
     */
    private int iVelidataType;
    /**
     * 需要array一的索引值
     */
    private int iNeedArrayNum1;
    /**
     * 需要array二的索引值
     */
    private int iNeedArrayNum2;
    /**
     * 需要array三的索引值
     */
    private int iNeedArrayNum3;


    private SeAppSecretNeedCommand(int iVelidataType,
                                   int iNeedArrayNum1,
                                   int iNeedArrayNum2,
                                   int iNeedArrayNum3) {
        this.iVelidataType = iVelidataType;
        this.iNeedArrayNum1 = iNeedArrayNum1;
        this.iNeedArrayNum2 = iNeedArrayNum2;
        this.iNeedArrayNum3 = iNeedArrayNum3;
    }

    public static SeAppSecretNeedCommand FromBytes(byte[] bytes){
        // Copying into a fresh buffer gives getInt the default big-endian order and leaves the
        // caller's array unchanged.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.put(bytes);

        // The values sit at offsets 6, 10, 14 and 18, and the reads must keep this order. Input
        // shorter than 22 bytes throws BufferUnderflowException.
        int index = 6;
        byteBuffer.position(index);
        int iVelidataType = byteBuffer.getInt();
        int iNeedArrayNum1 = byteBuffer.getInt();
        int iNeedArrayNum2 = byteBuffer.getInt();
        int iNeedArrayNum3 = byteBuffer.getInt();

        return new SeAppSecretNeedCommand(Util.ByteOrderInt(iVelidataType),
                                            Util.ByteOrderInt(iNeedArrayNum1),
                                            Util.ByteOrderInt(iNeedArrayNum2),
                                            Util.ByteOrderInt(iNeedArrayNum3));
    }

    public int getiVelidataType() {
        return iVelidataType;
    }

    public int getiNeedArrayNum1() {
        return iNeedArrayNum1;
    }

    public int getiNeedArrayNum2() {
        return iNeedArrayNum2;
    }

    public int getiNeedArrayNum3() {
        return iNeedArrayNum3;
    }

    public void print(){
        Log.e("-            iVelidataType:" + iVelidataType);
        Log.e("-            iNeedArrayNum1:" + iNeedArrayNum1);
        Log.e("-            iNeedArrayNum2:" + iNeedArrayNum2);
        Log.e("-            iNeedArrayNum3:" + iNeedArrayNum3);
    }
}
