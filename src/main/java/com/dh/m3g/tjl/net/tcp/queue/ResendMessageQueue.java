/*
 * Keeps pending requests keyed by their operation code and resends each one when its timer
 * finishes, until its resend limit is reached, then drops it. Add resets the count and starts the
 * timer. OnFinish resends and restarts it, and Remove cancels the timer and drops the entry. A
 * heartbeat that runs out of resends stops the TCP service.
 */
package com.dh.m3g.tjl.net.tcp.queue;

import android.content.Context;
import android.util.SparseArray;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.tcp.request.SeAppClientHeartPackageCommand;
import com.dh.m3g.tjl.widget.IntervalTimeWidget;
import com.dh.mengsanguoolex.KDApplication;

public class ResendMessageQueue
{

    private static ResendMessageQueue resendQueue;
    private SparseArray<ResendMessage> msgQueue = new SparseArray<ResendMessage>(
            8);
    /**
     * Only the application context is held, so the shared singleton does not keep a shorter-lived
     * context alive.
     */
    private Context mContext;

    public ResendMessageQueue(Context context)
    {
        this.mContext = context.getApplicationContext();
    }

    public static ResendMessageQueue getInstance(Context context)
    {
        if (resendQueue == null)
        {
            resendQueue = new ResendMessageQueue(context);
        }
        return resendQueue;
    }

    public void Add(ResendMessage message)
    {
        if (message != null)
        {
            message.reSetCount();
            Log.d("add --> " + message.getKey());
            // A message whose key is already present replaces the earlier entry in the map.
            msgQueue.put(message.getKey(), message);
            start(message);
        }
    }

    public void Remove(int key)
    {
        Log.d("delete --> " + key);
        ResendMessage msg = msgQueue.get(key);
        if (msg != null)
        {
            msg.cancel(true);
            msgQueue.remove(key);
        }
    }

    private void start(ResendMessage message)
    {
        message.setValid(true);
        message.setListening(new OnReSendMessageListening(message));
        message.Start();
    }

    class OnReSendMessageListening implements
            IntervalTimeWidget.OnIntervalTimeWidgetListening
    {

        private ResendMessage message;

        public OnReSendMessageListening(ResendMessage message)
        {
            this.message = message;
        }

        @Override
        public void OnTick(long millisUntilFinished)
        {
        }

        @Override
        public void OnFinish()
        {
            if (message != null)
            {
                // With a limit of 3, the first three finishes each resend and restart the timer,
                // and the fourth removes the message.
                if (message.isCanResend())
                {
                    message.resendMessage(mContext);
                    start(message);
                    Log.d("重发 --> " + message.getKey());
                }
                else
                {
                    Remove(message.getKey());
                    if (message instanceof SeAppClientHeartPackageCommand)
                    {
                        // This cast requires the application class to be KDApplication.
                        KDApplication app = (KDApplication) mContext
                                .getApplicationContext();
                        app.stopTCPService();
                        Log.d("stop --> " + message.getKey());
                    }
                }
            }
        }
    }
}
