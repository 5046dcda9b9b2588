/*
 * Connect-thread callback for TCPServer that updates the push session and relays each result to
 * the main-thread handler. On failure it clears the session client. On success it stores the
 * client and current network type, then sends a login packet with the app's id and key.
 */
package com.dh.pushsdk.net.tcp.server;

import android.os.Message;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.DHPushSDKHelper;
import com.dh.pushsdk.Listening.ConnectTcpSessionListener;
import com.dh.pushsdk.entities.AppInfo;
import com.dh.pushsdk.net.tcp.client.DhTcpClient;
import com.dh.pushsdk.net.tcp.packet.PacketHelper;
import com.dh.pushsdk.storage.PushSession;

class connectTcpListener extends ConnectTcpSessionListener {
    private TCPServer tcpServer;


    connectTcpListener(TCPServer server) {
        this.tcpServer = server;
    }

    @Override
    public void OnFailure(int errorNo, String errorMsg) {
        super.OnFailure(errorNo, errorMsg);
        PushSession session = PushSession.getInstance();
        // Failure leaves no client in the session, so isConnected checks elsewhere report
        // disconnected.
        Log.d("DH_TCPServer", "IoSession 连接失败  errorNo-->>" + errorNo + " errorMsg-->>" + errorMsg);
        //连接不成功为null
        session.setClient(null);
        // arg1 and arg2 both carry errorNo.
        Message msg = TCPServer.messageHandler.obtainMessage(TCPServer.MSG_FAILURE, errorNo, errorNo, errorMsg);
        // Requires TCPServer.onCreate to have run, because that assigns the static messageHandler.
        TCPServer.messageHandler.sendMessage(msg);
    }

    @Override
    public void OnSuccess(DhTcpClient client) {
        super.OnSuccess(client);
        PushSession session = PushSession.getInstance();
        session.setClient(client);
        // NetWorkBroadcast later compares against this stored type to decide whether to keep the
        // connection.
        session.setNetWorkType(PushSession.getNetworkType(this.tcpServer));
        Log.v("DH_TCPServer", "IoSession 连接 :" + client.isConnected());
        AppInfo appInfo = DHPushSDKHelper.getInstance().getAppInfo(this.tcpServer);
        // Login is sent at once on the new connection, before the success message reaches the UI
        // listener.
        PacketHelper.sendLogin(this.tcpServer.getApplicationContext(), appInfo.getAppID(), appInfo.getAppKey());
        // obj is the client.
        Message msg = TCPServer.messageHandler.obtainMessage(TCPServer.MSG_SUCCESS, client);
        TCPServer.messageHandler.sendMessage(msg);
    }
}
