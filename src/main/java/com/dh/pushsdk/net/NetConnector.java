/*
 * Process-wide holder for the request queue, the worker thread and the Handler that receives task
 * callbacks. Requests are wrapped as ConnectTask and queued for ConnectThread, which runs them in
 * order and posts results back through the Handler.
 */
package com.dh.pushsdk.net;

import android.os.Handler;

import com.dh.logsdk.log.Log;

import java.util.concurrent.LinkedBlockingQueue;

public final class NetConnector {
	
    Handler handler;
	
    private String serverAddress;
    
    private ConnectThread connectThread;
    
    private LinkedBlockingQueue taskQueue;
    
    private static NetConnector instance;

    /**
     * new Handler() binds to the calling thread's Looper, so the first getInstance call must run
     * on a thread that has one, and every task callback runs on that thread.
     */
    private NetConnector()
    {
        handler = new Handler();
        taskQueue = new LinkedBlockingQueue();
    }

    private static NetConnector getInstance()
    {
        if(instance == null)
            instance = new NetConnector();
        return instance;
    }

    /**
     * Reads connectThread's queue, so startConnectThread must run first.
     */
    private void submitTask(String host, int port, byte requestData[], byte responseBuffer[], Runnable successCallback, Runnable failureCallback)
    {
        ConnectTask task = new ConnectTask(host, port, requestData, responseBuffer, successCallback, failureCallback);
        try
        {
            connectThread.taskQueue.put(task);
            return;
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void startConnectThread()
    {
        if(connectThread == null)
        {
            connectThread = new ConnectThread(taskQueue, this);
            connectThread.start();
        }
    }

    private void shutdownConnectThread()
    {
        if(connectThread != null)
            try
            {
                ConnectThread thread = connectThread;
                thread.taskQueue.put(new StopTask((byte)0));
            }
            catch(InterruptedException e)
            {
                Log.v("Connector", "ConnectThread.shutdown() interrupted!");
            }
    }

}
