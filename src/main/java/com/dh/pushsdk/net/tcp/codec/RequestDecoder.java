/*
 * Splits the TCP byte stream into frames and hands each complete frame, prefix included, to
 * ProtocolOutput. A frame is a 2-byte unsigned length followed by that many bytes. filter first
 * joins any bytes left over from the previous chunk, which are kept on the session under
 * LEFT_BYTE_BUFF_KEY, with the new chunk. It then emits one frame and recurses on the rest while
 * the rest still holds a complete frame. A trailing partial frame is saved back on the session, so
 * calls for one client must run in arrival order.
 */
package com.dh.pushsdk.net.tcp.codec;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.client.buffer.IoBuffer2;
import com.dh.pushsdk.net.tcp.client.codec.ProtocolOutput;
import com.dh.pushsdk.net.tcp.client.codec.RequestFilter;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * 数据解码
 */

public final class RequestDecoder implements RequestFilter {

    private static final String TAG = "DH_decoder_RequestDecoder2";
    private static final String UTF8_NAME = "UTF-8";
    private static final String GBK_NAME = "GBK";

    private static final String LEFT_BYTE_BUFF_KEY = "leftByteBuff";

    private static final CharsetDecoder UTF8_DECODER = Charset.forName(UTF8_NAME).newDecoder();
    private static final CharsetDecoder GBK_DECODER = Charset.forName(GBK_NAME).newDecoder();

    /**
     * Copies the whole frame from index 0, prefix included, so the array length is size + 2; for
     * example, a prefix of 4 yields 6 bytes. Callers run hasCompleteFrame first.
     */
    private static byte[] readFrame(IoBuffer2 in){
        // 前两个字节为包体长度
        int size = in.getShort(0) & 0xFFFF;

        in.setPosition(0);
        byte[] bytes=new byte[size+2];
        in.get(bytes);
        return bytes;
    }

    /**
     * Moves the position as a side effect, to 0 and then to 2, so callers reset it before reading.
     * Example: a prefix of 10 with 7 bytes behind it gives 7 < 10, which returns false.
     */
    private static boolean hasCompleteFrame(IoBuffer2 in){

        in.setPosition(0);
        Log.v(TAG, "messageComplete in :" + in.remaining());
        if (in.remaining() < 2) {
            return false;
        } else {
            int offset=0;

            int size = in.getShort(offset) & 0xFFFF;
            Log.v(TAG,"body_length -->>" + size);
            in.setPosition(2);

            if (in.remaining() >= size) {

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean filter(DhTcpClient session, IoBuffer2 message, ProtocolOutput output) {
        IoBuffer2 in = null;
        byte[] leftByteBuff = (byte[]) session.getAttribute(LEFT_BYTE_BUFF_KEY);
        if(leftByteBuff == null){
            in = message;
        }else{
            //合并上一次不完整的报文
            session.setAttribute(LEFT_BYTE_BUFF_KEY, null);
            in = IoBuffer2.allocate(leftByteBuff.length + message.remaining());
            in.setAutoExpand(true);
            in.put(leftByteBuff);
            in.putBuffer(message);
            // flip makes the written bytes readable from 0 up to the merged length.
            in.flip();
        }

        if(hasCompleteFrame(in)){
            // 解包头
            in.setPosition(0);
            byte[] data = readFrame(in);
            output.output(data);

            if(in.remaining() > 0){
                //解析下一个报文
                IoBuffer2 nextBuffer = IoBuffer2.allocate(in.remaining()).setAutoExpand(true);
                //从上一个报文包中分离出下一个报文包
                byte bytes[] = new byte[in.remaining()];
                in.get(bytes);
                nextBuffer.put(bytes);
                nextBuffer.setPosition(0);

                Log.v(TAG," 粘包 "  + bytes);

                // 判断剩余报文是否为完整报文
                if(hasCompleteFrame(nextBuffer)){
                    // The session attribute is empty at this point, so the recursive call treats
                    // nextBuffer as a fresh chunk, and its result, including any partial-frame
                    // caching, becomes this call's result.
                    Log.v(TAG,"粘包处理");
                    // 继续解下一个报文
                    boolean flag = filter(session, nextBuffer, output);
                    //剩余报文（包括半包缓存）已由递归调用处理，直接返回
                    return flag;
                }

                Log.e(TAG, "断包了，请求处理----------》》》》");
                if(nextBuffer.getState() == IoBuffer2.STATE_PART){
                    Log.e(TAG, "断包了，已经接受请求处理----------》》》》");
                    //把半包放入缓存
                    byte[] leftBuff = new byte[nextBuffer.limit()];
                    nextBuffer.setPosition(0);
                    nextBuffer.get(leftBuff);

                    //放入会话的缓存中(半包消息)
                    session.setAttribute(LEFT_BYTE_BUFF_KEY, leftBuff);
                }
            }else{
                // True here only when the input ended exactly at a frame boundary.
                return true;
            }
        }
        else{
            Log.v(TAG,"不够一个包");
            //重置position
            message.setPosition(0);
            // Nothing was emitted. The partial frame (merged or not) is stored for the next chunk.
            byte[] leftBuff = new byte[in.limit()];
            in.setPosition(0);
            in.get(leftBuff);
            session.setAttribute(LEFT_BYTE_BUFF_KEY, leftBuff);
            return false;
        }
        return false;
    }
}
