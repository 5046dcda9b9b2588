/*
 * Parses the server-time reply into milliseconds and holds two static senders that build request
 * packets and queue them on the shared SendMessageThread2. sendLogin starts that thread, then puts
 * the device id, stored push id, app version code and network type into a LongConnectCommand.
 * sendPushIdRet queues a PushIdRequest receipt.
 */
package com.dh.pushsdk.net.tcp.packet;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.net.tcp.thread.SendMessageThread2;
import com.dh.pushsdk.storage.PreferenceStore;
import com.dh.pushsdk.util.ByteUtil;
import com.dh.pushsdk.util.DeviceIdHelper;
import com.dh.pushsdk.util.NetworkHelper;

import java.nio.ByteBuffer;

public class PacketHelper {

    private long serverTime;

    private String logTag;

    private static final String TAG = "DH_CommonUtil";

    public PacketHelper() {}

    private PacketHelper(long time) {
        logTag = "SeAppClientHeartPackageRet";
        serverTime = 0;
        serverTime = time;
    }

    public static PacketHelper fromBytes(byte[] bytes){
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.position(6);
        // The int at bytes 6-9 counts seconds, and multiplying by 1000L widens it to long first;
        // for example, 3600 becomes 3600000 ms without int overflow.
        long time = ByteUtil.swapIntEndian(buffer.getInt()) * 1000L;
        return new PacketHelper(time);
    }

    public static void sendLogin(Context mContext, int mgcword, String imie){
        // The sending thread is started before the command is built and queued; mgcword and imie
        // become the packet's magic word and serial number.
        SendMessageThread2.getInstance(mContext.getApplicationContext()).startSending();
        LongConnectCommand command = new LongConnectCommand();

        PreferenceStore store = PreferenceStore.getInstance(mContext.getApplicationContext());
        command.setMagicWord(mgcword);
        command.setSerialNumber(imie);
        command.setImei(DeviceIdHelper.getDeviceId2(mContext));
        // The push id comes from the DH_SDK_APP_PUSH_ID preference, and the client version comes
        // from PushMessage.getVersionCode, which gives 0 if the package lookup fails.
        command.setAppPushId(store.getInt2("DH_SDK_APP_PUSH_ID"));
        command.setClientVersion(PushMessage.getVersionCode(mContext
                .getApplicationContext()));
        command.setNetType(NetworkHelper
                .getInstance(mContext.getApplicationContext()).getNetworkType());
        SendMessageThread2.getInstance(mContext.getApplicationContext()).enqueue(command);
    }

    public static void sendPushIdRet(Context context, int type, int id, int brush){
        PushIdRequest request = new PushIdRequest();
        request.setPushType(type);
        request.setPushId(id);
        request.setReadFlag(brush);
        SendMessageThread2.getInstance(context).enqueue(request);
    }

    private void logServerTime() {
        Log.e("-            " + logTag, "mAppServerTime:" + this.serverTime);
    }

    public final long getServerTime() {
        return this.serverTime;
    }
}
