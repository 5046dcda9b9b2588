/*
 * Splits a TCP byte stream into frames, each led by a two-byte length that counts the bytes after
 * it. Each whole frame, prefix included, is written to the decoder output. Bytes left over between
 * calls are kept on the session under the leftByteBuff attribute. doDecode joins them with the new
 * input, tests for a full frame with messageComplete, copies it out with decodeBody, and recurses
 * on any surplus.
 */
package com.dh.m3g.tjl.net.tcp.protocol;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.tcp.client.DhTcpClient;
import com.dh.m3g.tjl.net.tcp.client.buffer.IoBuffer;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolDecoder;
import com.dh.m3g.tjl.net.tcp.client.codec.ProtocolDecoderOutput;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class RequestDecoder implements ProtocolDecoder
{
    private static final String TAG = "DH_decoder_RequestDecoder2";

    private static final String DEFAULT_CHARSET_NAME = "UTF-8";
    private static final String NEGATIVE_CHARSET_NAME = "GBK";

    /**
     * Session attribute key for bytes held back from an earlier call; the literal used when saving
     * surplus bytes further down must match it.
     */
    private static final String leftBuff = "leftByteBuff";

    private static final CharsetDecoder DEFAULT_DECODER = Charset.forName(
            DEFAULT_CHARSET_NAME).newDecoder();

    private static final CharsetDecoder Negative_DECODER = Charset.forName(
            NEGATIVE_CHARSET_NAME).newDecoder();

    public boolean doDecode(DhTcpClient session, IoBuffer in,
                            ProtocolDecoderOutput out) throws Exception
    {
        IoBuffer useBuff = null;
        byte[] leftByte = (byte[]) session.getAttribute(leftBuff);
        if (leftByte == null)
        {
            useBuff = in;
        }
        else
        {
            // Clearing the saved bytes before merging keeps them from being prepended again on the
            // next call when this call ends with nothing left over.
            session.setAttribute(leftBuff, null);
            useBuff = IoBuffer.allocate(leftByte.length + in.remaining());
            useBuff.setAutoExpand(true);
            useBuff.put(leftByte);
            useBuff.put(in);
            useBuff.flip();
        }
        IoBuffer src = useBuff;
        if (messageComplete(src))
        {
            byte[] returnByte;
            // messageComplete leaves the position at 2, so it is reset to read the frame from its
            // length prefix.
            src.position(0);
            try
            {
                returnByte = decodeBody(src, DEFAULT_DECODER,
                                        DEFAULT_CHARSET_NAME);
            }
            catch (IOException e)
            {
                returnByte = decodeBody(src, Negative_DECODER,
                                        NEGATIVE_CHARSET_NAME);
            }

            out.write(returnByte);

            // Surplus bytes mean more than one frame arrived together. For example, 10 bytes
            // holding a 6-byte frame with length 4 leave 4 bytes here, which are copied into a
            // fresh buffer and then either decoded recursively or saved.
            if (src.remaining() > 0)
            {
                // 粘包处理
                IoBuffer newIo = IoBuffer.allocate(src.remaining())
                        .setAutoExpand(true);
                byte[] leftOver = new byte[src.remaining()];
                src.get(leftOver);
                newIo.put(leftOver);
                newIo.position(0);
                Log.v(TAG, " 粘包 " + leftOver);
                if (messageComplete(newIo))
                {
                    Log.v(TAG, "粘包处理");
                    if (doDecode(session, newIo, out))
                    {
                        return true;
                    }
                }
                Log.e(TAG, "断包了，请求处理----------》》》》");
                // messageComplete leaves the position at 0 or 2 for a partial frame, while a
                // recursive decode leaves it at the end, so a partial frame is saved in that case.
                if (newIo.position() <= 2)
                {
                    Log.e(TAG, "断包了，已经接受请求处理----------》》》》");
                    byte[] saveBytes = new byte[newIo.limit()];
                    newIo.position(0);
                    newIo.get(saveBytes);
                    session.setAttribute("leftByteBuff", saveBytes);
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            Log.v(TAG, "不够一个包");
            // Too few bytes for a frame: the whole span from 0 to the limit is saved, including
            // any merged earlier remainder, and the input is rewound.
            byte[] partBytes = new byte[src.limit()];
            src.position(0);
            src.get(partBytes);
            session.setAttribute(leftBuff, partBytes);
            in.position(0);// rewind buffer
            return false;
        }
    }

    private byte[] decodeBody(IoBuffer src, CharsetDecoder charset,
                              String charsetName) throws IOException
    {
        // Masking with 0xFFFF reads the prefix as unsigned, 0 to 65535. The frame copied is that
        // length plus 2 for the prefix itself, so a length of 4 gives 6 bytes.
        int body_length = src.getShort(0) & 0xFFFF;
        src.position(0);
        byte[] returnByte = null;
        returnByte = new byte[body_length + 2];
        src.get(returnByte);
        return returnByte;
    }

    private boolean messageComplete(IoBuffer in) throws Exception
    {
        boolean messageComplete = false;
        in.position(0);
        Log.v(TAG, "messageComplete in :" + in.remaining());
        if (in.remaining() < 2)
        {
            return false;
        }
        int body_length = in.getShort(0) & 0xFFFF;
        Log.v(TAG, "body_length -->>" + body_length);
        // Position 2 skips the prefix so remaining counts only body bytes; extra bytes beyond the
        // body still count as complete.
        in.position(2);
        if (in.remaining() >= body_length)
        {
            messageComplete = true;
        }
        return messageComplete;
    }

}
