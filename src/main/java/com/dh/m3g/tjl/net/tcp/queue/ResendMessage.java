/*
 * Outgoing request that doubles as an interval timer, so the resend queue can send it again when
 * the timer ends; the count field limits how often.
 */
package com.dh.m3g.tjl.net.tcp.queue;

import android.content.Context;

import com.dh.m3g.tjl.myinterface.ITCPRequestBytes;
import com.dh.m3g.tjl.net.tcp.thread.SendMessageThread;
import com.dh.m3g.tjl.widget.IntervalTimeWidget;
import com.es.tjl.util.Util;

public abstract class ResendMessage extends IntervalTimeWidget implements ITCPRequestBytes
{

    private static int countDownInterval = 1000;
    private static int millisInFuture = 5 * 1000;

    private int _MAX_COUNT_ = 3;
    private int count = 0;

    /**
     * Passes 5000 ms and 1000 ms to the timer as millisInFuture and countDownInterval.
     */
    public ResendMessage()
    {
        super(millisInFuture, countDownInterval);
    }

    protected ResendMessage(long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
    }

    public int getKey()
    {
        return Util.getOperationCode(getRequestBytes());
    }

    /**
     * After reSetCount the count runs 0, 1, 2 while resends are allowed; the third resendMessage
     * raises it to 3 and ends them.
     */
    public boolean isCanResend()
    {
        return count >= 0 && count < _MAX_COUNT_;
    }

    public void resendMessage(Context context)
    {
        count++;
        SendMessageThread.getInstance(context).sendMsg(this);
    }

    public void reSetCount()
    {
        count = 0;
    }
}
