/*
 * Keeps one long-lived socket session with the chat server. The thread's run loop reads bytes into
 * a buffer, splits them into frames of two wire formats, and passes each frame to handleMessage2
 * (protobuf commands) or handleMessage (older binary commands). The handlers write results to the
 * local databases and preferences, then notify screens through handlers looked up in ManageHandler
 * or through EventBus posts. Outgoing requests are built by KdMsgUtil or MessageParserUtil and
 * written by sendBytes or sendBSMessage on background tasks. A successful login reply starts the
 * heartbeat thread, and isStop, set by setStop, quit or a read error, ends both loops.
 */
package com.dh.m3g.client;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.kd.messenger.DhKdMessenger.AddFriend;
import com.dh.kd.messenger.DhKdMessenger.AttentionTopicRet;
import com.dh.kd.messenger.DhKdMessenger.AttentionUserRet;
import com.dh.kd.messenger.DhKdMessenger.AwardBamboo;
import com.dh.kd.messenger.DhKdMessenger.AwardBambooRet;
import com.dh.kd.messenger.DhKdMessenger.AwardItemList;
import com.dh.kd.messenger.DhKdMessenger.ComfirmAddFriend;
import com.dh.kd.messenger.DhKdMessenger.ComfirmAddFriendRet;
import com.dh.kd.messenger.DhKdMessenger.CommandProtocol;
import com.dh.kd.messenger.DhKdMessenger.CommentGraffiti;
import com.dh.kd.messenger.DhKdMessenger.CommentGraffitiRet;
import com.dh.kd.messenger.DhKdMessenger.CorpGroupMessage;
import com.dh.kd.messenger.DhKdMessenger.DeleteFriend;
import com.dh.kd.messenger.DhKdMessenger.EmojiBigPackage;
import com.dh.kd.messenger.DhKdMessenger.FriendList;
import com.dh.kd.messenger.DhKdMessenger.GetFriendList;
import com.dh.kd.messenger.DhKdMessenger.GetNearbyUser;
import com.dh.kd.messenger.DhKdMessenger.GetNearbyUserRet;
import com.dh.kd.messenger.DhKdMessenger.GetRecommendUser;
import com.dh.kd.messenger.DhKdMessenger.GetRecommendUserRet;
import com.dh.kd.messenger.DhKdMessenger.GetSameAreaUser;
import com.dh.kd.messenger.DhKdMessenger.GetSameAreaUserRet;
import com.dh.kd.messenger.DhKdMessenger.GetUserAlbumRet;
import com.dh.kd.messenger.DhKdMessenger.GetUserDetailInfoByIdRet;
import com.dh.kd.messenger.DhKdMessenger.GetUserInfoByKeyWordRet;
import com.dh.kd.messenger.DhKdMessenger.GraffitiInfoRet;
import com.dh.kd.messenger.DhKdMessenger.KDAreaInfo;
import com.dh.kd.messenger.DhKdMessenger.KDAreaList;
import com.dh.kd.messenger.DhKdMessenger.KDLoginRet;
import com.dh.kd.messenger.DhKdMessenger.KDMessage;
import com.dh.kd.messenger.DhKdMessenger.KDMessageACK;
import com.dh.kd.messenger.DhKdMessenger.KDMessageMutil;
import com.dh.kd.messenger.DhKdMessenger.KDUserInfo;
import com.dh.kd.messenger.DhKdMessenger.KDUserInfoWithLocation;
import com.dh.kd.messenger.DhKdMessenger.MessageWithIconLink;
import com.dh.kd.messenger.DhKdMessenger.QueryCorpGroupChatHistory;
import com.dh.kd.messenger.DhKdMessenger.QueryCorpGroupChatHistoryRet;
import com.dh.kd.messenger.DhKdMessenger.ReceiveCorpGroupChatMessage;
import com.dh.kd.messenger.DhKdMessenger.ReceiveCorpInfo;
import com.dh.kd.messenger.DhKdMessenger.SearchRelationTypeRet;
import com.dh.kd.messenger.DhKdMessenger.SearchTopicRet;
import com.dh.kd.messenger.DhKdMessenger.SendCorpGroupChatMessage;
import com.dh.kd.messenger.DhKdMessenger.TopicInfo;
import com.dh.kd.messenger.DhKdMessenger.UpdateUserInfoRet;
import com.dh.kd.messenger.KdMsgUtil;
import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.common.BSMessage;
import com.dh.m3g.common.ConfirmAddBuddyResult;
import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.EnCodeType;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMUserPraise;
import com.dh.m3g.common.LegionChatEntity;
import com.dh.m3g.common.NewFriend;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserType;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.gifimageview.GifImageViewSaveBitmap;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.entity.BigEmojiEntity;
import com.dh.m3g.entity.SaveImageEntity;
import com.dh.m3g.eventbusclass.EventBusMyRewardGiftManager;
import com.dh.m3g.eventbusclass.EventBusOtherManager;
import com.dh.m3g.eventbusclass.LegionChatEventManager;
import com.dh.m3g.graffiti.AKDAttentionFans;
import com.dh.m3g.graffiti.GetGraffitiCommentReturn;
import com.dh.m3g.graffiti.GetTopicsReturn;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.AChatActivity;
import com.dh.m3g.mengsanguoolex.AFindBuddyActivity;
import com.dh.m3g.mengsanguoolex.AFindBuddyActivityNew;
import com.dh.m3g.mengsanguoolex.AFindBuddyNearbyActivity;
import com.dh.m3g.mengsanguoolex.AFindBuddySameareaActivity;
import com.dh.m3g.mengsanguoolex.AMyInfoEditActivity;
import com.dh.m3g.mengsanguoolex.ANewFriendActivity;
import com.dh.m3g.mengsanguoolex.ActivityMyGift;
import com.dh.m3g.mengsanguoolex.KDAccountManageActivity;
import com.dh.m3g.mengsanguoolex.LegionChatActivity;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.util.JsonUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.util.sensitive.WordFilter;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.bean.CommentEntity;
import com.dh.mengsanguoolex.bean.GraffitiDynamicEntity;
import com.dh.mengsanguoolex.bean.GraffitiPublishEntity;
import com.dh.mengsanguoolex.event.EventCommentRet;
import com.dh.mengsanguoolex.event.EventPublishGraffiti;
import com.dh.mengsanguoolex.event.EventUserInfo;
import com.dh.m3g.control.M3GNotification;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDynamicActivity;
import com.dh.mengsanguoolex.utils.DHLoggerUtils;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one socket. When run ends it closes and nulls the streams and the socket, so
 * from then on sendBytes returns false without sending anything.
 */
public class ClientServerThread extends Thread {
    /**
     * Written by the background send tasks and set to null by quit and by the end of run. Once it
     * is null, sendBytes reports false.
     */
    private BufferedOutputStream oos = null;
    private BufferedInputStream ois = null;
    private Socket socket;
    /**
     * Account id given at construction. It is the sender id on outgoing old-protocol frames and is
     * used to drop incoming messages whose sender is this same account.
     */
    private String loginuid;
    /**
     * Holds the content text of the most recent old-protocol frame with command 36, 37, 39, 44 or
     * 45.
     */
    private String result;
    /**
     * Decodes old-protocol frames and length headers, and serialises outgoing BSMessage objects.
     */
    private MessageParserUtil mpu = new MessageParserUtil();
    private BSDataBaseOperator dbOperator = null;
    /**
     * Separate database helper, used here only to store corps chat messages in
     * receiveLegionChatMessage.
     */
    private PlatDBOperator platDbOperator = null;

    /**
     * Shared stop flag. The reader loop and the heartbeat loop read it, and it is set by setStop,
     * quit, a stream failure in the constructor, or the end of run. Each loop checks it only
     * between passes, so a blocked read or sleep finishes first. quit also closes the socket and
     * interrupts the heartbeat to cut those waits short.
     */
    private boolean isStop = false;
    /**
     * Shows and clears the status-bar notifications raised for chat messages, gifts, graffiti
     * comments and corps chat.
     */
    private M3GNotification notification;
    /**
     * Shared scratch reference for whichever screen handler a branch needs. Each use looks the
     * handler up again just before sending, so a stale value from an earlier branch is never used.
     */
    private Handler mHandler;
    private Context context = null;
    private static String TAG = ClientServerThread.class.getSimpleName();
    /**
     * Interval in seconds, copied from a successful login reply before the heartbeat thread
     * starts.
     */
    private int heartBeatTime = 0;
    /**
     * Maps an emoji file name without its extension to that emoji's cover index. The map is
     * replaced with a new one on each emoji package message, and the download listener reads it
     * when a GIF finishes loading.
     */
    private HashMap<String, Integer> downloadUrlBitmapMap;// 大表情停止帧

    //心跳线程，间隔取服务器下发的心跳时间，没有则15秒
    private Thread heartBeatThread = new Thread() {
        @Override
        public void run() {
            KDLog.i(TAG, "heartBeatThread -- isStop = " + isStop + "  heartBeatTime = " + heartBeatTime);
            long count = 0L;
            // Sends one keep-alive per pass, then sleeps. The thread object is created together
            // with the instance and is started only from the login-success branch, so no heartbeat
            // goes out before the first successful login. An interrupt during sleep is caught and
            // the loop re-checks isStop, so quit, which sets isStop before interrupting, ends the
            // thread promptly.
            while (!isStop) {
                count++;
                KDLog.d(TAG, "$$$发送第" + count + "次心跳 -- time=" + System.currentTimeMillis());
                // requestKeepAlive returns false only when the frame could not be built or the
                // output stream is already gone. A write that fails later is not seen here.
                if (!requestKeepAlive()) {
                    KDLog.e(TAG, "$$$发送第" + count + "次心跳发送失败 -- time=" + System.currentTimeMillis());
                }
                try {
                    // Example: a login reply with heartbeat 30 makes each pass sleep 30000 ms.
                    // With 0, the continue is skipped and the fixed 15000 ms sleep runs instead.
                    if (heartBeatTime > 0) {
                        sleep(heartBeatTime * 1000);
                        continue;
                    }
                    sleep(15000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens buffered streams on the given socket. An IOException here sets isStop, so a later
     * start() logs the failure, skips the read loop, and goes straight to cleanup and the offline
     * notice.
     */
    public ClientServerThread(Context context, Socket s, String loginuid) {
        isStop = false;
        this.context = context;
        this.socket = s;
        this.loginuid = loginuid;
        notification = new M3GNotification(context);
        dbOperator = new BSDataBaseOperator(context);
        platDbOperator = new PlatDBOperator(context);
        try {
            ois = new BufferedInputStream(socket.getInputStream());
            oos = new BufferedOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            isStop = true;
        }
    }

    /**
     * Only raises the flag. The reader notices it after its current blocking read returns, and the
     * heartbeat after its current sleep.
     */
    public void setStop() {
        isStop = true;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Owns the receive side of the connection. Bytes build up in one 2 MiB buffer, count holds how
     * many buffered bytes are not yet consumed, and each complete frame is dispatched and then
     * shifted out from the front. However the loop ends, the service's running flag is cleared,
     * the streams and socket are closed, and MainFrameActivity is told the user is offline.
     */
    @Override
    public void run() {
        /*
         * 分配内存
         */
        byte[] b = new byte[1024 * 1024 * 2];

        try {
            // Both checks here only log. The read loop below runs only when the streams opened and
            // the service reports itself alive; otherwise run falls through directly to cleanup.
            if (isStop) {
                KDLog.e(TAG, "线程启动失败 isStop = true");
            }

            if (!M3GService.isAlive) {
                KDLog.e(TAG, "服务未启动 M3GService.isAlive = false");
            }
            if (!isStop && M3GService.isAlive) {
                KDLog.i(TAG, "-------- 长连接正常运行中 ----------");
                KDLog.i(TAG, "Thread run() Start -- isStop = " + isStop);
                int count = 0;
                int messageLen = 0;
                int protoLen = 0;
                int shortLen = 0;
                boolean isProtobuf = false;
                // Each pass appends up to 64 KiB after the bytes already buffered, then consumes
                // every complete frame. A read result of -1 means the peer closed the connection
                // and ends the loop.
                while (!isStop) {
                    // 没有读取到东西
                    if ((protoLen = ois.read(b, count, 65536)) == -1) {
                        break;
                    }

                    KDLog.i(TAG, "Thread 循环中 -- isStop = " + isStop);
                    KDLog.d(TAG, "接收到的数据总长度 i =" + protoLen);

                    // protoLen here is the byte count just read, not a frame length. Example: 30
                    // leftover bytes plus 100 new ones make count 130.
                    count = protoLen + (count > 0 ? count : 0);
                    KDLog.d(TAG, "接收到的数据总长度 +offset =" + count);

                    //前两个字节为0时是旧协议（4字节长度），否则为protobuf协议（2字节长度）
                    if (count >= 2) {
                        // An old-protocol length counts the whole frame, since exactly messageLen
                        // bytes are consumed for it. A zero-prefixed frame is recognised as
                        // old-protocol only once at least 4 bytes are buffered. With fewer than 2
                        // bytes buffered, messageLen and isProtobuf keep their previous values.
                        if (count >= 4 && b[0] == 0x00 && b[1] == 0x00) {
                            isProtobuf = false;
                            messageLen = mpu.byteArray2int(b);
                        } else {
                            isProtobuf = true;

                            messageLen = KdMsgUtil.byteArray2Short(b);
                        }
                    }
                    KDLog.d(TAG, "Start::isProtobuf = " + isProtobuf + "  指令长度为 =" + messageLen);

                    // Drains every complete frame now in the buffer. It stops at the first partial
                    // frame, which stays at the front of the buffer for later reads to complete.
                    while (!isStop) {
                        if (isProtobuf) {
                            // A protobuf frame occupies 2 + messageLen bytes. Example: messageLen
                            // 10 with count 25 dispatches bytes 0–11 and moves the remaining 13
                            // bytes to the front, so count becomes 13.
                            if (count >= 2 + messageLen) {
                                shortLen = count;
                                KDLog.d(TAG, "isProtobuf = true  完整指令len =" + messageLen + "2");
                                handleMessage2(b, messageLen);
                                shortLen = shortLen - 2 - messageLen;
                                System.arraycopy(b, 2 + messageLen, b, 0, shortLen);
                                count = shortLen;
                            } else {
                                break;
                            }
                        } else {
                            // An old-protocol frame occupies exactly messageLen bytes. Example:
                            // messageLen 64 with count 100 dispatches the first 64 bytes and
                            // leaves 36 at the front.
                            if (count >= messageLen) {
                                shortLen = count;
                                KDLog.d(TAG, "isProtobuf = false 指令长度len =" + messageLen);
                                handleMessage(b, messageLen);
                                shortLen = shortLen - messageLen;
                                System.arraycopy(b, messageLen, b, 0, shortLen);
                                count = shortLen;
                            } else {
                                break;
                            }
                        }

                        // Decodes the header of the next buffered frame with the same rule as
                        // before the loop, so the next pass can test whether that frame is
                        // complete too.
                        if (count >= 2) {
                            if (count >= 4 && b[0] == 0x00 && b[1] == 0x00) {
                                isProtobuf = false;
                                messageLen = mpu.byteArray2int(b);
                            } else {
                                isProtobuf = true;

                                messageLen = KdMsgUtil.byteArray2Short(b);
                            }
                        }
                        KDLog.d(TAG, "Next::isProtobuf = " + isProtobuf + "  指令长度为 =" + messageLen);
                    }
                    // Zero means the buffer holds no partial frame. Any positive count is kept and
                    // extended by the next read.
                    if (count < 0) {
                        count = 0;
                    }

                    if (count == 0) {
                        //代表指令已经处理完
                        KDLog.i(TAG, "指令处理完毕！");
                    } else {
                        KDLog.w(TAG, "指令未处理完 offset=" + count);
                    }
                }
                KDLog.i(TAG, "Thread run() End -- isStop = " + isStop);
                //连接已断开
                isStop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isStop = true;
            KDLog.e(TAG, "Thread run() Error = " + e.toString());
        }

        // Runs on every exit from the read loop, including the exception path, so the service's
        // running flag is cleared whenever this connection ends.
        if (M3GService.getInstance().isThreadRunning()) {
            M3GService.getInstance().setThreadRunning(false);
            KDLog.w(TAG, "Thread run() -- setThreadRunning(false)");
        }

        // quit may already have closed and nulled these fields; the null checks allow for that.
        // Closing runs in the same order as in quit.
        try {
            if (oos != null) {
                oos.close();
                oos = null;
            }

            if (ois != null) {
                ois.close();
                ois = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        showOffLine();
    }

    /**
     * Reports a successful old-protocol login to MainFrameActivity as MSG_14 with msg 8. Nothing
     * happens if that screen has no registered handler.
     */
    private void showLogin() {

        Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
        if (handler != null) {

            Message m = new Message();
            m.what = MainFrameActivity.MSG_14;
            Bundle b = new Bundle();
            b.putInt("msg", 8);
            m.setData(b);
            handler.sendMessage(m);
        }
    }

    /**
     * Sends MSG_15 with msg 9 to MainFrameActivity. It is called once, as the last step of run.
     */
    private void showOffLine() {
        KDLog.i(TAG, "showOffLine");
        Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
        if (handler != null) {

            Message m = new Message();
            m.what = MainFrameActivity.MSG_15;
            Bundle b = new Bundle();
            b.putInt("msg", 9);
            m.setData(b);
            handler.sendMessage(m);
        }
    }

    /**
     * 断开并销毁socket
     */
    public void quit() {
        // isStop is set before anything is closed, so both loops see it. Closing the socket makes
        // a read blocked in run fail and exit that loop, and the interrupt wakes the heartbeat
        // from its sleep. Exceptions are only printed, and a failing close skips the remaining
        // steps, including the interrupt.
        isStop = true;
        try {
            if (oos != null) {
                oos.close();
                oos = null;
            }

            if (ois != null) {
                ois.close();
                ois = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }
            heartBeatThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据
     */
    public void handleMessage2(byte[] message, int contentLength) {

        //最直接的判错
        if (message == null || contentLength == 0 || message.length == 0) {
            // A zero length carries no command, so nothing is dispatched. The caller still drops
            // the two length bytes afterwards.
            return;
        }

        // The frame layout read here is: bytes 0–1 length, bytes 2–3 command, and a payload from
        // byte 4 for contentLength − 4 bytes. Example: contentLength 10 takes the command from
        // bytes 2–3 and a 6-byte payload from bytes 4–9.
        int commandLen = 2;
        int protoDataLen = contentLength - 2 - 2;

        byte[] commond = new byte[commandLen];
        byte[] data = new byte[protoDataLen];

        System.arraycopy(message, 2, commond, 0, commandLen);
        System.arraycopy(message, 4, data, 0, protoDataLen);

        // The two command bytes become a CommandProtocol constant. A number the enum does not know
        // gives null, and the frame is ignored.
        int cmdType = KdMsgUtil.byteArray2Short(commond);
        CommandProtocol mp = CommandProtocol.valueOf(cmdType);
        if (mp == null) {
            return;
        }

        KDLog.e(TAG, "handleMessage2 -> mp = " + mp.toString());
        // Each case parses the payload with its matching message type. A parse failure is printed
        // and the frame dropped, with no reply to the server and no notice to any screen.
        switch (mp) {

            case KEEP_ALIVE:
                M3GLOG.logI(TAG, "handleMessage2 -> KEEP_ALIVE");
                break;
            case LOGIN_RET: {  //如果登录失败，显示输出错误界面
                KDLog.d(TAG, "handleMessage2 -> LOGIN_RET");
                try {
                    KDLoginRet kdlr = KDLoginRet.parseFrom(data);
                    KDLog.d(TAG, "handleMessage2 -> LOGIN_RET::code=" + kdlr.getCode() + ",account=" + kdlr.getUserInfo().getAccount() + ",type=" + kdlr.getUserInfo().getType());
                    int login_ret = kdlr.getCode();
                    switch (login_ret) {
                        //登录成功
                        case 1: {
                            //请求离线消息
                            requestOffLineMessage();

                            // In this branch heartBeatTime is stored before
                            // heartBeatThread.start(), so the thread's first sleep already uses
                            // the server's interval. Thread.start may be called only once per
                            // thread object.
                            KDLog.i(TAG, "LOGIN_RET::登录成功");
                            ClientData.setWmkey(kdlr.getKdKey());
                            //保存上传文件地址
                            ClientData.setUpLoadUrl(context, kdlr.getFileUrl());
                            ClientData.setMaxFN(context, kdlr.getMaxFN());
                            //保存心跳间隔
                            ClientData.setHeartBeat(kdlr.getHeartBeat());
                            heartBeatTime = kdlr.getHeartBeat();
                            //开始心跳线程

                            heartBeatThread.start();
                            // The gift and bamboo request goes through the service's current
                            // connection thread, whether that is this instance or another one.
                            ClientServerThread cst = M3GService.getCsThread();
                            if (null != cst) {
                                cst.getBambooAndRewardGift();
                            }

                            // The shared area list from ClientData is cleared and refilled in
                            // place, so every holder of that list sees the new areas. It is saved
                            // to preferences only when the reply carried at least one area.
                            KDAreaList list = kdlr.getAreaList();
                            List<AreaInfo> areaList = ClientData.getAreaList();
                            areaList.clear();
                            for (KDAreaInfo area : list.getInfoList()) {
                                AreaInfo areaInfo = new AreaInfo();
                                areaInfo.setId(area.getAreaId());
                                areaInfo.setName(area.getName());
                                areaList.add(areaInfo);
                            }
                            //保存地区列表
                            if (areaList != null && areaList.size() > 0) {
                                UserInfoPreference.saveAreaInfo(context, "user_info", "game_area_list", areaList);
                            }
                            //保存服务器时间
                            long serverTime = kdlr.getServerTime();
                            UserInfoPreference.putLong(context,
                                    "bamboo_task",
                                    "bamboo_task_sys_time", serverTime);
                            //保存用户信息
                            User user = new User(kdlr.getUserInfo());
                            // The new User goes into KDUserManager.user first, then into
                            // fillManagerUserInfoSaveLocalDB, and is stored in the friend table
                            // under the login user's uid.
                            KDUserManager.user = user;
                            KDLog.i(TAG, "handleMessage2 -> LOGIN_RET:: User=" + user.toString());
                            KDUserManager.fillManagerUserInfoSaveLocalDB(user, context);
                            dbOperator.saveUser(KDUserManager.loginUser.getUid(), KDUserManager.user);
                            // Sends what 4 with an empty bundle to the sign-in screen's handler.
                            // If neither handler is registered, the success is only logged.
                            mHandler = ManageHandler.getHandler(WebLoginActivity.class.getName());
                            if (mHandler == null) { // the older screens' sign-in page waits for the same message (its MSG_4)
                                mHandler = ManageHandler.getHandler(com.dh.m3g.login.LoginWebService.class.getName());
                            }
                            if (mHandler != null) {
                                KDLog.i(TAG, "handleMessage2 -> LOGIN_RET:: goto WebLoginActivity.MSG_LOGIN_CALLBACK");
                                Message m = new Message();
                                m.what = 4;
                                Bundle b = new Bundle();
                                m.setData(b);
                                mHandler.sendMessage(m);
                            } else {
                                KDLog.i(TAG, "handleMessage2 -> LOGIN_RET:: mHandler(WebLoginActivity)=null");
                            }
                            // 查询当前用户相册照片
                            if (KDUserManager.loginUser != null) {
                                getUserAlbumNew(KDUserManager.loginUser.getUid());
                            }

                            //发送获取赠送的竹笋个数和竹笋日志的EventBus
                            EventBus.getDefault().post(new EventBusOtherManager(1));
                            // Reports the login to DHLoggerUtils with the signed-in account's id
                            // and user name.
                            Map<String, String> params = new HashMap<>();
                            params.put("account_id", KDUserManager.loginUser.getUid());
                            params.put("account_name", KDUserManager.loginUser.getUsername());
                            DHLoggerUtils.kdLogin(params);
                        }
                        break;
                        //登录失败
                        case 1001: {
                            // Code 1001: the web sign-in screen gets MSG_LOGOUT_CALLBACK if it has
                            // a handler. Otherwise MainActivity gets MSG_16, with the server's
                            // message as the notice text.
                            KDLog.e(TAG, "LOGIN_RET 登录失败 code:" + login_ret + " 原因是：" + kdlr.getMessage());
                            mHandler = ManageHandler.getHandler(WebLoginActivity.class.getName());
                            KDLog.w(TAG, "LOGIN_RET 登录失败 code:" + login_ret + " --  mHandler：" + mHandler);
                            if (mHandler != null) {
                                Message m = new Message();
                                m.what = WebLoginActivity.MSG_LOGOUT_CALLBACK;
                                mHandler.sendMessage(m);
                            } else {
                                mHandler = ManageHandler.getHandler(MainActivity.class.getName());
                                if (mHandler != null) {
                                    KDLog.i(TAG, "handleMessage2 -> LOGIN_RET:: goto MainActivity.MSG_16");
                                    Message m = new Message();
                                    m.what = MainActivity.MSG_16;
                                    Bundle b = new Bundle();
                                    b.putString("notice", kdlr.getMessage());
                                    m.setData(b);
                                    mHandler.sendMessage(m);
                                }
                            }
                        }
                        break;
                        // Any other code: if the account manager screen is live, an
                        // EventBusOtherManager of type 2 is posted for it. Otherwise MainActivity
                        // gets MSG_16 with the server's message.
                        default: {
                            //其他登录失败
                            KDLog.e(TAG, "LOGIN_RET 登录失败 code:" + login_ret + " 原因是：" + kdlr.getMessage());
                            if (KDAccountManageActivity.isLive) {
                                EventBusOtherManager loginRetfailed = new EventBusOtherManager(2);
                                EventBus.getDefault().post(loginRetfailed);
                            } else {

                                Handler handler = ManageHandler.getHandler(MainActivity.class.getName());
                                if (handler != null) {
                                    KDLog.i(TAG, "handleMessage2 -> LOGIN_RET:: goto MainActivity.MSG_16");
                                    Message m = new Message();
                                    m.what = MainActivity.MSG_16;
                                    Bundle b = new Bundle();
                                    b.putString("notice", kdlr.getMessage());
                                    m.setData(b);
                                    handler.sendMessage(m);
                                }
                            }
                        }
                        break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case LOGOUT: {
                M3GLOG.logI(TAG, "退出指令", "cjj");
                // Server-side logout. The local login record and the stored account are removed,
                // the account store is saved and re-initialised, and the TCP service is stopped.
                // If another account is marked default it becomes current and the service
                // restarts; otherwise the stored serial and seed are cleared. MainActivity then
                // shows a fixed re-login notice whether or not this cleanup ran.
                if (dbOperator != null && KDUserManager.loginUser != null
                        && KDUserManager.loginUser.getUid() != null) {
                    dbOperator.deleteLoginInfo(KDUserManager.loginUser.getUid());
                    MData.GetInstance().DelAccountInfo(KDUserManager.loginUser.getUid());
                    MData.GetInstance().SavaData(context);
                    MData.GetInstance().Initialize(context);
                    KDApplication.getInstance().stopTCPService();
                    //切换到默认账号，没有则清除序列号和种子
                    AccountInfo defaultAccount = MData.GetInstance().queryDefaultAccount();
                    if (defaultAccount == null) {
                        CommonUtil.clearSerialAndSeed(context);
                    } else {
                        MData.GetInstance().SetCurrLoginAccount(context, defaultAccount.mAccountName);
                        KDApplication.getInstance().startTCPService();
                    }
                }
                Handler handler = ManageHandler.getHandler(MainActivity.class.getName());
                if (handler != null) {
                    Message m = new Message();
                    m.what = MainActivity.MSG_16;
                    Bundle b = new Bundle();
                    b.putString("notice", "您已在其他机器登陆或太久没登陆过，请重新登陆！");
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }
            break;
            case SEND_MESSAGE_MUTIL: {
                KDLog.i(TAG, "SEND_MESSAGE_MUTIL.离线消息");
                //-------离线消息
                try {
                    // A batch of queued items. The server is acknowledged with this command number
                    // before any item is processed. Simple messages and graffiti comments are
                    // walked from the last index to the first, while link messages and friend
                    // requests go first to last. All items share one try, so a parse failure stops
                    // every item after it.
                    KDMessageMutil multi = KDMessageMutil.parseFrom(data);
                    multi.getMsgId();
                    //通知服务器取走了数据
                    comfirmGetServerMessage(cmdType);
                    M3GLOG.logI(TAG, "SEND_MESSAGE_MUTIL.SEND_MESSAGE=" + multi.getSimpleMsgCount(), "cjj");
                    for (int i = multi.getSimpleMsgCount() - 1; i >= 0; i--) {
                        sendKDMessage(KDMessage.parseFrom(multi.getSimpleMsg(i)));
                    }
                    M3GLOG.logI(TAG, "SEND_MESSAGE_MUTIL.SEND_LINK_ICON_MESSAGE=" + multi.getLinkMsgCount(), "cjj");
                    for (int i = 0; i < multi.getLinkMsgCount(); i++) {
                        sendKDMessageWithIconLink(MessageWithIconLink.parseFrom(multi.getLinkMsg(i)));
                    }
                    M3GLOG.logI(TAG, "SEND_MESSAGE_MUTIL.ADD_BUDDY=" + multi.getFriendAddCount(), "cjj");
                    for (int i = 0; i < multi.getFriendAddCount(); i++) {
                        sendKDMessageAddFriend(AddFriend.parseFrom(multi.getFriendAdd(i)));
                    }
                    KDLog.i(TAG, "SEND_MESSAGE_MUTIL.COMMENT_GRAFFITI::count=" + multi.getGraffitiCommentCount());
                    for (int i = multi.getGraffitiCommentCount() - 1; i >= 0; i--) {
                        receiveMsgCommentGraffiti(CommentGraffiti.parseFrom(multi.getGraffitiComment(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case SEND_MESSAGE: {
                M3GLOG.logI(TAG, "handleMessage2->SEND_MESSAGE");
                try {
                    KDMessage kdm = KDMessage.parseFrom(data);
                    sendKDMessage(kdm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case SEND_MESSAGE_RET: {
                //消息发送成功
                M3GLOG.logI(TAG, "handleMessage2->SEND_MESSAGE_RET");
                //1.获取消息信息
                try {
                    // The server's acknowledgement of a chat message this account sent. The stored
                    // message with this msgId gets the server time, and AChatActivity gets MSG_888
                    // with the same values. loginuid is passed as both owner and receiver here,
                    // while the old-protocol handleACK_OK passes the frame's receiver.
                    KDMessageACK ack = KDMessageACK.parseFrom(data);
                    //2.更新服务器返回的数据
                    dbOperator.updateMessageState(loginuid, loginuid, ack.getMsgId() + "", ack.getTime() + "");
                    //3.用handle发送消息状态
                    Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = AChatActivity.MSG_888;
                        Bundle b = new Bundle();
                        b.putString("reciever", loginuid);
                        b.putInt("recieverType", UserType.PEOPLE);
                        b.putString("msgId", ack.getMsgId() + "");
                        b.putString("time", ack.getTime() + "");
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;
            case SEND_LINK_ICON_MESSAGE: {
                //好友发链接给我
                M3GLOG.logI(TAG, "handleMessage2->SEND_LINK_ICON_MESSAGE.好友发红包链接给我");
                try {
                    MessageWithIconLink kdm = MessageWithIconLink.parseFrom(data);
                    sendKDMessageWithIconLink(kdm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case SEND_LINK_ICOM_MESSAGE_RET: {
                //我发红包给好友
                M3GLOG.logI(TAG, "handleMessage2->SEND_LINK_ICOM_MESSAGE_RET.我发红包给好友");
                try {
                    // Same state update for a sent link message, but the chat screen is not
                    // notified.
                    KDMessageACK ack = KDMessageACK.parseFrom(data);
                    //更新服务器返回的数据
                    dbOperator.updateMessageState(loginuid, loginuid, ack.getMsgId() + "", ack.getTime() + "");
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            // This reply and the others like it below only log; they change no state.
            case SEND_GROUP_MESSAGE_RET: {
                M3GLOG.logI(TAG, "handleMessage2->SEND_GROUP_MESSAGE_RET");
            }
            break;
            case SEND_TEMP_GROUP_MESSAGE_RET: {
                M3GLOG.logI(TAG, "handleMessage2->SEND_TEMP_GROUP_MESSAGE_RET");
            }
            break;
            case CREATE_GROUP_RET: {
                M3GLOG.logI(TAG, "handleMessage2->CREATE_GROUP_RET");
            }
            break;
            case CREATE_TEMP_GROUP_RET: {
                M3GLOG.logI(TAG, "handleMessage2->CREATE_TEMP_GROUP_RET");
            }
            break;
            case ADD_BUDDY: {
                M3GLOG.logI(TAG, "handleMessage2->ADD_BUDDY");
                try {
                    AddFriend kdm = AddFriend.parseFrom(data);
                    sendKDMessageAddFriend(kdm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case DEL_BUDDY: {
                M3GLOG.logI(TAG, "handleMessage2->DEL_BUDDY");
                try {
                    DeleteFriend kdm = DeleteFriend.parseFrom(data);
                    sendKDMessageDeleteFriend(kdm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case COMFIRM_ADD_BUDDY_RET: {
                M3GLOG.logI(TAG, "handleMessage2->COMFIRM_ADD_BUDDY_RET. 我确认加别人好友后，收到的添加成功的信息");
                try {
                    // Code 1 means the friend was added: ANewFriendActivity receives the new
                    // friend's account, remark, nick and avatar. Any other code forwards the
                    // server's message for display. Nothing is written to the database here.
                    ComfirmAddFriendRet fr = ComfirmAddFriendRet.parseFrom(data);
                    if (fr != null) {

                        M3GLOG.logI(TAG, "我添加：" + fr.getUser().getAccount() + "成为好友");
                        Handler handler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                        if (fr.getCode() == 1) {
                            if (handler != null) {
                                Message m = new Message();
                                m.what = ANewFriendActivity.MSG_RET_COMFIRM_ADD_BUDDY_New;
                                Bundle b = new Bundle();
                                b.putString("uid", fr.getUser().getAccount());
                                b.putString("remark", fr.getUser().getRemark());
                                b.putString("nick", fr.getUser().getNick());
                                b.putString("avatar", fr.getUser().getAvatar());
                                m.setData(b);
                                handler.sendMessage(m);
                            }
                        } else {
                            if (handler != null) {
                                Message m = new Message();
                                m.what = ANewFriendActivity.MSG_SHOW_MESSAGE;
                                Bundle b = new Bundle();
                                b.putString("message", fr.getMessage());
                                m.setData(b);
                                handler.sendMessage(m);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case COMFIRM_ADD_BUDDY: {
                M3GLOG.logI(TAG, "handleMessage2->COMFIRM_ADD_BUDDY.别人确认添加我好友");
                try {
                    ComfirmAddFriend f = ComfirmAddFriend.parseFrom(data);
                    sendKDMessageComfirmAddFriend(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case AWARD_BAMBOO_RET:
                M3GLOG.logI(TAG, "handleMessage2->AWARD_BAMBOO_RET.打赏用户结果");
                //打赏用户的结果
                try {

                    // Code 0 shows the server's message through the service handler. Code 1 stores
                    // the new bamboo balance for the signed-in account and posts refresh events
                    // for the gift list and for the balance (type 6). Other codes are ignored.
                    AwardBambooRet ret = AwardBambooRet.parseFrom(data);
                    M3GLOG.logI(TAG, "AWARD_BAMBOO_RET.打赏用户结果" + ret.getCode() + ret.getMsg());
                    if (ret.getCode() == 0) {
                        Handler handler = M3GService.getInstance().getHandler();
                        //通知界面显示
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = M3GService.MSG_SHOW_MSG;
                            Bundle data1 = new Bundle();
                            data1.putString("showMessage", ret.getMsg());
                            msg.setData(data1);
                            handler.sendMessage(msg);
                        }
                    } else if (ret.getCode() == 1) {
                        //保存登录账号打赏的金额
                        UserInfoPreference.saveBambooWithLogin(context,
                                KDUserManager.loginUser.getUid(), ret.getBamboo());
                        //发送刷新礼物列表Event
                        EventBus.getDefault().post(new EventBusMyRewardGiftManager(0, "postGift"));
                        //发送刷新竹笋Event
                        EventBusOtherManager event = new EventBusOtherManager(6, ret.getBamboo());
                        EventBus.getDefault().post(event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AWARD_BAMBOO_LIST_RET:
                M3GLOG.logI(TAG, "handleMessage2->AWARD_BAMBOO_LIST_RET.打赏物品信息以及打赏人的竹笋数量");
                //打赏物品信息以及打赏人的竹笋数量
                try {
                    // The item list goes to ShowGifAnimationActivity.checkGiftList, then the
                    // balance is posted as event type 3 and saved for the signed-in account.
                    AwardItemList itemList = AwardItemList.parseFrom(data);
                    //打赏礼物的展示和下载
                    ShowGifAnimationActivity.checkGiftList(context, itemList.getItemListList());

                    //发送礼物清单+个人竹笋个数Event
                    EventBusOtherManager event = new EventBusOtherManager(3, itemList.getBamboo());
                    EventBus.getDefault().post(event);

                    //保存登录账号打赏的金额
                    M3GLOG.logI(TAG, "handleMessage2->AWARD_BAMBOO_RET.打赏人的竹笋数量" + itemList.getBamboo());
                    UserInfoPreference.saveBambooWithLogin(context,
                            KDUserManager.loginUser.getUid(), itemList.getBamboo());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AWARD_BAMBOO:
                M3GLOG.logI(TAG, "handleMessage2->AWARD_BAMBOO.收到打赏");
                // A gift sent to this account; see handleAwardBamboo.
                handleAwardBamboo(data);

                break;
            case EMOJI_BIG_PACKAGE:
                M3GLOG.logI(TAG, "handleMessage2->EMOJI_BIG_PACKAGE");
                //大表情礼包：保存成json格式的字符串
                try {
                    // Builds a BigEmojiEntity, starts a download for each emoji image not yet on
                    // disk, and stores the entity as JSON in the no-login preferences. Entries
                    // whose local path would fall outside the app's files directory are skipped
                    // and left out of the JSON.
                    EmojiBigPackage emojiObj = EmojiBigPackage.parseFrom(data);
                    if (null != emojiObj) {
                        BigEmojiEntity emojiEntity = new BigEmojiEntity();

                        emojiEntity.setId(emojiObj.getId());
                        emojiEntity.setName(emojiObj.getName());
                        emojiEntity.setLink(emojiObj.getLink());
                        emojiEntity.setIcon(emojiObj.getIcon());
                        emojiEntity.setCover(emojiObj.getCover());
                        int size = emojiObj.getListCount();
                        List<BigEmojiEntity.EmojisBean> emojis;
                        emojis = new ArrayList<>();

                        // A new map is made for each package. The download listener reads
                        // whichever map is current at the moment each download completes.
                        downloadUrlBitmapMap = new HashMap<>();
                        BigEmojiEntity.EmojisBean bean = null;
                        for (int i = 0; i < size; i++) {
                            bean = new BigEmojiEntity.EmojisBean();
                            bean.setId(emojiObj.getList(i).getId());
                            bean.setName(emojiObj.getList(i).getName());
                            bean.setShort_name(emojiObj.getList(i).getShortName());
                            bean.setCover(emojiObj.getList(i).getCover());
                            // The local path is the files directory plus the emoji id, with every
                            // "gif" in the resulting string replaced by "png". Example: id
                            // "e01.gif" gives files/e01.png.
                            String pngFilePath = context.getFilesDir() + "/" + bean.getId();
                            pngFilePath = pngFilePath.replace("gif", "png");
                            // Rejects ids such as "../x.gif" that resolve outside the files
                            // directory; see isInsideDir.
                            if (!isInsideDir(context.getFilesDir(), new File(pngFilePath))) {
                                M3GLOG.logI(TAG, "EMOJI_BIG_PACKAGE.skip id=" + bean.getId());
                                continue;
                            }
                            bean.setLogoFilePath(pngFilePath);
                            emojis.add(bean);


                            //------下载表情图片-------
                            SaveImageEntity imageEntity = new SaveImageEntity();
                            imageEntity.setFileName(bean.getName());
                            imageEntity.setUrl(emojiObj.getLink() + bean.getId());
                            imageEntity.setId(bean.getId());
                            imageEntity.setLogoIndex(bean.getCover());
                            imageEntity.setFilePath(pngFilePath);
                            File fileLogo = new File(pngFilePath);
                            String pngUrl = imageEntity.getUrl();
                            // Emojis whose PNG already exists are listed in the JSON but not
                            // downloaded again.
                            if (!fileLogo.exists()) {
                                M3GLOG.logI(TAG, "下载.url=" + pngUrl);
                                M3GLOG.logI(TAG, "下载.fileLogoPath=" + pngFilePath);
                                // The key is the id without its extension, for example "e01" for
                                // "e01.gif". The listener derives the same key from the image URL
                                // to find the cover index.
                                String key = bean.getId().substring(0, bean.getId().lastIndexOf("."));
                                downloadUrlBitmapMap.put(key, bean.getCover());
                                GlideImageLoader.downloadImage(context, pngUrl, 1);
                                // The ImageLoader request for the URL with "?n=21" appended is
                                // what triggers downloadUrlBitmapSavePictureListener. The query
                                // string does not change the key, because the listener cuts the
                                // name at the last "/" and the last ".".
                                pngUrl = pngUrl + "?n=21";
                                ImageLoader.getInstance().loadImage(pngUrl, downloadUrlBitmapSavePictureListener);
                            }
                        }
                        // bean is set on every pass of the loop, including skipped entries, so an
                        // emoji list, possibly empty, is attached whenever the package had at
                        // least one entry.
                        if (null != bean) {
                            emojiEntity.setEmojis(emojis);
                        }
                        String json = JsonUtil.toJson(emojiEntity);
                        UserInfoPreference.putStringNoLogin(context, "user_info_no_login", "key_big_emoji_king_json", json);
                        M3GLOG.logI(TAG, "EMOJI_BIG_PACKAGE.json=" + json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FRIENDS_LIST:
                M3GLOG.logI(TAG, "handleMessage2->FRIENDS_LIST");
                try {
                    FriendList fl = FriendList.parseFrom(data);
                    M3GLOG.logI(TAG, "handleMessage2->FRIENDS_LIST size=" + fl.getUsersList().size());
                    // A reply is processed unless it is the final page and empty. Example: initEnd
                    // true with no users does nothing, not even the screen message; initEnd false
                    // with no users still sends the screen message.
                    if (!fl.getInitEnd() || (fl.getUsersList() != null && fl.getUsersList().size() > 0)) {
                        // isAll marks a full list, so all stored friends of the signed-in user are
                        // deleted before it is written.
                        if (fl.getIsAll()) {
                            if (KDUserManager.loginUser.getUid() != null) {
                                M3GLOG.logI(TAG, "handleMessage2->FRIENDS_LIST.删除所有好友");
                                dbOperator.deleteAllFriend(KDUserManager.loginUser.getUid());
                            }
                        }
                        for (KDUserInfo friend : fl.getUsersList()) {
                            // M3GService.requestFriendTime tracks the newest friend time seen and
                            // is saved to preferences after each increase. Example: times 100, 250
                            // and 180 leave it at 250.
                            if (friend.getTime() > M3GService.requestFriendTime) {
                                M3GService.requestFriendTime = friend.getTime();
                                //保存请求时间戳
                                UserInfoPreference.putLongNoLogin(context, "user_info_no_login", "key_friend_time_stamp", M3GService.requestFriendTime);
                            }


                            User user = new User(friend);
                            M3GLOG.logI(TAG, "handleMessage2->FRIENDS_LIST.好友id=" + user.getUid());
                            //保存好友列表
                            dbOperator.saveUser(KDUserManager.loginUser.getUid(), user);
                        }
                        M3GLOG.logI(TAG, "handleMessage2->FRIENDS_LIST size=" + fl.getUsersList().size());
                        // MainFrameActivity gets what 31 with msg 19, the user count, and isEnd
                        // copied from initEnd.
                        Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                        if (handler != null) {
                            M3GLOG.logI(getClass().getName(), "size= " + fl.getUsersList().size(), "zsylogin");
                            Message m = new Message();
                            m.what = 31;
                            Bundle bb = new Bundle();
                            bb.putInt("msg", 19);
                            bb.putInt("size", fl.getUsersCount());
                            if (fl.getInitEnd()) {
                                bb.putBoolean("isEnd", true);
                            } else {
                                bb.putBoolean("isEnd", false);
                            }

                            m.setData(bb);
                            handler.sendMessage(m);
                        } else {
                            M3GLOG.logI(TAG, "Command.RET_FRIENDS_LIST::RET_FRIENDS_LIST=null");
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case PUSH_USER_INFO: {
                M3GLOG.logI(TAG, "handleMessage2->PUSH_USER_INFO");

            }
            break;
            case UPDATE_USER_INFO: {
                M3GLOG.logI(TAG, "handleMessage2->UPDATE_USER_INFO");
                try {
                    KDUserInfo kdkui = KDUserInfo.parseFrom(data);
                    // Applied only when the account is set and a user is signed in. The update
                    // goes to the friend table owned by the signed-in user, for the row keyed by
                    // the pushed account. Every present field is added to one shared ContentValues
                    // and written at once, so later writes repeat earlier columns. Example: nick
                    // and avatar present give one update with nick, then one with nick and avatar.
                    if (kdkui.hasAccount()) {
                        String uid = kdkui.getAccount();
                        if (uid != null && uid.length() > 0 && KDUserManager.loginUser != null && KDUserManager.user != null) {
                            uid = KDUserManager.user.getUid();
                            ContentValues cv = new ContentValues();
                            String sex, city, provice, sign, nick, avatar;
                            int areaId;

                            if (kdkui.hasSex()) {
                                // Wire sex 0 is stored as "F" and any other value as "M".
                                // updateUserInfo uses the matching reverse mapping, sending "M" as
                                // 1.
                                if (kdkui.getSex() == 0) {
                                    sex = "F";
                                } else {
                                    sex = "M";
                                }
                                cv.put(ParamCode.SEX.name, sex);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }

                            if (kdkui.hasCity()) {
                                city = kdkui.getCity();
                                cv.put(ParamCode.CITY.name, city);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }

                            if (kdkui.hasProvince()) {
                                provice = kdkui.getProvince();
                                cv.put(ParamCode.PROVINCE.name, provice);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }

                            if (kdkui.hasAreaId()) {
                                areaId = kdkui.getAreaId();
                                cv.put(ParamCode.AREAID.name, areaId);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }

                            if (kdkui.hasSign()) {
                                sign = kdkui.getSign();
                                cv.put(ParamCode.SIGN.name, sign);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }

                            if (kdkui.hasNick()) {
                                nick = kdkui.getNick();
                                cv.put(ParamCode.NICK.name, nick);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }

                            if (kdkui.hasAvatar()) {
                                avatar = kdkui.getAvatar();
                                cv.put(ParamCode.AVATAR.name, avatar);
                                dbOperator.updateUser(uid, kdkui.getAccount(), cv);
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;

            case GET_USER_INFO_BY_UID_RET: {
                M3GLOG.logI(TAG, "handleMessage2->GET_USER_INFO_BY_UID_RET");
                try {
                    GetUserDetailInfoByIdRet gudibi = GetUserDetailInfoByIdRet.parseFrom(data);
                    // A false flag means no such user: listeners get NO_INFO with a null bundle.
                    // Otherwise they get USER_INFO with the user converted to a bundle.
                    if (!gudibi.getFlag()) {
                        M3GLOG.logI(TAG, "handleMessage2->GET_USER_INFO_BY_UID_RET::没有找到该用户");
                        EventBus.getDefault().post(new EventUserInfo(EventUserInfo.NO_INFO, null));
                    } else {
                        User user = new User(gudibi.getUser());
                        Bundle bundle = user.toBundle();

                        EventBus.getDefault().post(new EventUserInfo(EventUserInfo.USER_INFO, bundle));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;
            case UPDATE_USER_INFO_RET: {
                try {
                    UpdateUserInfoRet uui = UpdateUserInfoRet.parseFrom(data);
                    // Only the return code is forwarded, to AMyInfoEditActivity as MSG_6. Local
                    // data is not changed here.
                    int ret = uui.getRetcode();
                    Handler handler = ManageHandler.getHandler(AMyInfoEditActivity.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = AMyInfoEditActivity.MSG_6;
                        Bundle b = new Bundle();
                        b.putInt("retCode", ret);
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;

            case GET_USER_INFO_BY_KEYWORD_RET: {
                try {
                    GetUserInfoByKeyWordRet guibkwr = GetUserInfoByKeyWordRet.parseFrom(data);
                    // Every returned user is converted, including the signed-in account if
                    // present, and the list goes to AFindBuddyActivityNew even when it is empty.
                    List<KDUserInfo> alKDUserInfo = guibkwr.getUserList();
                    List<User> alUser = new ArrayList<User>();
                    if (alKDUserInfo != null) {
                        for (KDUserInfo kdUS : alKDUserInfo) {
                            alUser.add(new User(kdUS));
                        }
                    }
                    Handler handler = ManageHandler.getHandler(AFindBuddyActivityNew.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = AFindBuddyActivityNew.GET_USER_INFO_BY_KEYWORD_RET;
                        Bundle b = new Bundle();
                        b.putSerializable("users", (Serializable) alUser);
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case GET_NEARBY_USERS_RET: {
                try {
                    M3GLOG.logI(TAG, "handleMessage2->GET_NEARBY_USERS_RET");
                    GetNearbyUserRet gnur = GetNearbyUserRet.parseFrom(data);
                    List<KDUserInfoWithLocation> alKDUserInfoL = gnur.getUsersList();
                    List<User> alUser = new ArrayList<User>();

                    if (alKDUserInfoL != null) {
                        // With no signed-in user the method returns without telling the screen.
                        // The signed-in account is filtered out. An empty result or a missing list
                        // sends UPDATE_NEARBY_USERS_RET_NULL instead of a list.
                        if (KDUserManager.loginUser == null) {
                            return;
                        }
                        String loginUserUid = KDUserManager.loginUser.getUid();
                        for (KDUserInfoWithLocation kdUS : alKDUserInfoL) {
                            //过滤自己
                            if (loginUserUid.equals(kdUS.getAccount())) {
                                continue;
                            }
                            alUser.add(new User(kdUS));
                        }
                        if (alUser.size() > 0) {
                            Handler handler = ManageHandler.getHandler(AFindBuddyNearbyActivity.class.getName());
                            if (handler != null) {
                                Message m = new Message();
                                m.what = AFindBuddyNearbyActivity.UPDATE_NEARBY_USERS_RET;
                                Bundle b = new Bundle();
                                b.putSerializable("users", (Serializable) alUser);
                                m.setData(b);
                                handler.sendMessage(m);
                            }

                        } else {
                            Handler handler = ManageHandler.getHandler(AFindBuddyNearbyActivity.class.getName());
                            if (handler != null) {
                                Message m = new Message();
                                m.what = AFindBuddyNearbyActivity.UPDATE_NEARBY_USERS_RET_NULL;
                                handler.sendMessage(m);
                            }
                        }
                    } else {
                        Handler handler = ManageHandler.getHandler(AFindBuddyNearbyActivity.class.getName());
                        if (handler != null) {
                            Message m = new Message();
                            m.what = AFindBuddyNearbyActivity.UPDATE_NEARBY_USERS_RET_NULL;
                            handler.sendMessage(m);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;
            case GET_RECOMMEND_USERS_RET: {
                try {
                    M3GLOG.logI(TAG, "handleMessage2->GET_RECOMMEND_USERS_RET");
                    GetRecommendUserRet grur = GetRecommendUserRet.parseFrom(data);
                    // Same filtering and empty-result handling as the nearby case, addressed to
                    // AFindBuddyActivityNew with its recommend codes.
                    List<KDUserInfoWithLocation> alKDUserInfoL = grur.getUserList();
                    List<User> alUser = new ArrayList<User>();

                    if (alKDUserInfoL != null) {
                        if (KDUserManager.loginUser == null) {
                            return;
                        }
                        String uid = KDUserManager.loginUser.getUid();
                        for (KDUserInfoWithLocation kdUS : alKDUserInfoL) {
                            //过滤自己
                            if (uid.equals(kdUS.getAccount())) {
                                continue;
                            }
                            alUser.add(new User(kdUS));
                        }
                        if (alUser.size() > 0) {
                            Handler handler = ManageHandler.getHandler(AFindBuddyActivityNew.class.getName());
                            if (handler != null) {
                                Message m = new Message();
                                m.what = AFindBuddyActivityNew.UPDATE_RECOMMEND_USERS_RET;
                                Bundle b = new Bundle();
                                b.putSerializable("users", (Serializable) alUser);
                                m.setData(b);
                                handler.sendMessage(m);
                            }

                        } else {
                            Handler handler = ManageHandler.getHandler(AFindBuddyActivityNew.class.getName());
                            if (handler != null) {
                                Message m = new Message();
                                m.what = AFindBuddyActivityNew.UPDATE_RECOMMEND_USERS_RET_NULL;
                                handler.sendMessage(m);
                            }
                        }
                    } else {
                        Handler handler = ManageHandler.getHandler(AFindBuddyActivityNew.class.getName());
                        if (handler != null) {
                            Message m = new Message();
                            m.what = AFindBuddyActivityNew.UPDATE_RECOMMEND_USERS_RET_NULL;
                            handler.sendMessage(m);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;
            case GET_SAME_AREA_USERS_RET: {
                try {
                    M3GLOG.logI(TAG, "handleMessage2->GET_SAME_AREA_USERS_RET");
                    GetSameAreaUserRet gsaur = GetSameAreaUserRet.parseFrom(data);
                    // Same again for AFindBuddySameareaActivity, using that screen's own what
                    // codes.
                    List<KDUserInfoWithLocation> alKDUserInfoL = gsaur.getUserList();
                    List<User> alUser = new ArrayList<User>();

                    if (alKDUserInfoL != null) {
                        if (KDUserManager.loginUser == null) {
                            return;
                        }
                        String uid = KDUserManager.loginUser.getUid();
                        for (KDUserInfoWithLocation kdUS : alKDUserInfoL) {
                            //过滤自己
                            if (uid.equals(kdUS.getAccount())) {
                                continue;
                            }
                            alUser.add(new User(kdUS));
                        }
                        if (alUser.size() > 0) {
                            M3GLOG.logI(TAG, "handleMessage2->GET_SAME_AREA_USERS_RET.size()=" + alUser.size());
                            Handler handler = ManageHandler.getHandler(AFindBuddySameareaActivity.class.getName());
                            if (handler != null) {
                                Message m = new Message();
                                m.what = AFindBuddySameareaActivity.UPDATE_NEARBY_USERS_RET;
                                Bundle b = new Bundle();
                                b.putSerializable("users", (Serializable) alUser);
                                m.setData(b);
                                handler.sendMessage(m);
                            }

                        } else {
                            M3GLOG.logI(TAG, "handleMessage2->GET_SAME_AREA_USERS_RET.NULL");
                            Handler handler = ManageHandler.getHandler(AFindBuddySameareaActivity.class.getName());
                            if (handler != null) {
                                Message m = new Message();
                                m.what = AFindBuddySameareaActivity.UPDATE_NEARBY_USERS_RET_NULL;
                                handler.sendMessage(m);
                            }
                        }
                    } else {
                        M3GLOG.logI(TAG, "handleMessage2->GET_SAME_AREA_USERS_RET.NULL");
                        Handler handler = ManageHandler.getHandler(AFindBuddySameareaActivity.class.getName());
                        if (handler != null) {
                            Message m = new Message();
                            m.what = AFindBuddySameareaActivity.UPDATE_NEARBY_USERS_RET_NULL;
                            handler.sendMessage(m);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;
            case CREATE_NEW_WM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->CREATE_NEW_WM_RET");

            }
            break;
            case DELETE_WM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->DELETE_WM_RET");

            }
            break;
            case PRAISE_WM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->PRAISE_WM_RET");

            }
            break;
            case DELETE_PRAISE_WM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->DELETE_PRAISE_WM_RET");

            }
            break;
            case COMMENT_WM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->COMMENT_WM_RET");

            }
            break;
            case DELETE_COMMENT_WM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->DELETE_COMMENT_WM_RET");

            }
            break;
            case SET_WM_SPACE_TITLE_BG_RET: {
                M3GLOG.logI(TAG, "handleMessage2->SET_WM_SPACE_TITLE_BG_RET");

            }
            break;
            case GET_USER_ALBUM_RET: {
                M3GLOG.logI(TAG, "handleMessage2->GET_USER_ALBUM_RET");
                try {
                    GetUserAlbumRet guar = GetUserAlbumRet.parseFrom(data);
                    // A false code ends handling with no notice to anyone. Otherwise the album,
                    // background, attention and fan counts, relation type and uid are packed into
                    // one bundle. That bundle is posted on EventBus and also sent to MainActivity
                    // as MSG_41.
                    if (!guar.getCode()) {
                        return;
                    }
                    List<String> alIcon = new ArrayList<String>();
                    alIcon.addAll(guar.getAlbumList());
                    String zoom = guar.getZoomBg();
                    int atc = guar.getAttention();
                    int fans = guar.getFans();
                    int relation = guar.getRelationType();
                    String uid = guar.getUid();
                    Bundle data2 = new Bundle();
                    data2.putStringArrayList("album", (ArrayList<String>) alIcon);
                    data2.putString("zoombg", zoom);
                    data2.putInt("attention", atc);
                    data2.putString("uid", uid);
                    data2.putInt("fans", fans);
                    data2.putInt("relation", relation);

                    EventBus.getDefault().post(new EventUserInfo(EventUserInfo.USER_ALBUM, data2));

                    Handler handler = ManageHandler.getHandler(MainActivity.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = MainActivity.MSG_41;
                        m.setData(data2);
                        handler.sendMessage(m);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }

            }
            break;
            case GET_FRIEND_NEW_WM_NOTICE_RET: {
                M3GLOG.logI(TAG, "handleMessage2->GET_FRIEND_NEW_WM_NOTICE_RET");

            }
            break;


        /*-----------涂鸦协议---------------*/
            case CREATE_GRAFFITI_RET: {
                KDLog.i(TAG, "handleMessage2->CREATE_GRAFFITI_RET");

                try {
                    GraffitiInfoRet gif = GraffitiInfoRet.parseFrom(data);
                    KDLog.i(TAG, "handleMessage2->CREATE_GRAFFITI_RET::code=" + gif.getCode() + " id=" + gif.getUnitId() + " msg=" + gif.getMessage() + " UnitId=" + gif.getUnitId() + " toString=" + gif.toString());
                    // The publish result goes out as EventPublishGraffiti with code, unit id and
                    // message. The unit id fills two of its arguments.
                    EventBus.getDefault().post(new EventPublishGraffiti(gif.getCode(), gif.getUnitId(), gif.getMessage(), gif.getUnitId()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case DELETE_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->DELETE_GRAFFITI_RET (NO DATA)");

            }
            break;
            case PRAISE_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->PRAISE_GRAFFITI_RET");

            }
            break;
            case CANCEL_PRAISE_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->CANCEL_PRAISE_GRAFFITI_RET");

            }
            break;
            case COMMENT_GRAFFITI: {
                KDLog.i(TAG, "handleMessage2->COMMENT_GRAFFITI 涂鸦别人评论/回复消息返回");
                try {
                    CommentGraffiti kdm = CommentGraffiti.parseFrom(data);
                    // A comment or reply someone made on graffiti; see receiveMsgCommentGraffiti.
                    receiveMsgCommentGraffiti(kdm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case COMMENT_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->COMMENT_GRAFFITI_RET");
                try {
                    CommentGraffitiRet cgr = CommentGraffitiRet.parseFrom(data);
                    M3GLOG.logI(TAG, "handleMessage2->COMMENT_GRAFFITI_RET::code=" + cgr.getCode() + " id=" + cgr.getGraffitiCommentId() + " msg=" + cgr.getMessage() + " UnitId=" + cgr.getUnitId() + " toString=" + cgr.toString());
                    // The result of this account's own comment is posted as EventCommentRet type
                    // 1, carrying id, unit id, code and message.
                    Bundle data2 = new Bundle();
                    data2.putString("id", cgr.getGraffitiCommentId());
                    data2.putString("unitid", cgr.getUnitId());
                    data2.putInt("code", cgr.getCode());
                    data2.putString("msg", cgr.getMessage());
                    EventCommentRet event = new EventCommentRet.Builder().setEventType(1).setBundle(data2).build();
                    EventBus.getDefault().post(event);

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case DELETE_COMMENT_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->DELETE_COMMENT_GRAFFITI_RET");

            }
            break;
            case ATTENTION_USER_RET: {
                M3GLOG.logI(TAG, "handleMessage2->ATTENTION_USER_RET");
                try {
                    AttentionUserRet aur = AttentionUserRet.parseFrom(data);
                    if (aur == null) {
                        return;
                    }
                    M3GLOG.logI(TAG, "handleMessage2->ATTENTION_USER_RET::code=" + aur.getCode() + " uid=" + aur.getUid() + " msg=" + aur.getMessage());

                    // If any find-buddy screen or the attention/fans screen has a registered
                    // handler, the result is not forwarded from here. Otherwise code and message
                    // go as MSG_ATTENTION_RET to the service handler, or to MainFrameActivity if
                    // the service has none.
                    if (ManageHandler.hasHandler(AFindBuddySameareaActivity.class.getName()) ||
                            ManageHandler.hasHandler(AFindBuddyActivityNew.class.getName()) ||
                            ManageHandler.hasHandler(AFindBuddyNearbyActivity.class.getName()) ||
                            ManageHandler.hasHandler(AKDAttentionFans.class.getName())) {
                        return;
                    } else {
                        Handler handler = M3GService.getInstance().getHandler();
                        if (handler == null) {
                            handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                        }
                        if (handler == null) {
                            return;
                        }
                        Message m = new Message();
                        m.what = M3GService.MSG_ATTENTION_RET;
                        Bundle b = new Bundle();
                        b.putInt("code", aur.getCode());
                        b.putString("msg", aur.getMessage());
                        m.setData(b);
                        handler.sendMessage(m);
                        return;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case DELETE_ATTENTION_USER_RET: {
                M3GLOG.logI(TAG, "handleMessage2->DELETE_ATTENTION_USER_RET");

            }
            break;
            case ATTENTION_TOPIC_RET: {
                try {
                    AttentionTopicRet atr = AttentionTopicRet.parseFrom(data);
                    if (atr == null) {
                        return;
                    }
                    M3GLOG.logI(TAG, "handleMessage2->ATTENTION_TOPIC_RET::code=" + atr.getCode() + " topic=" + atr.getTopic() + " msg=" + atr.getMessage());
                    // Topic attention results always take the service-handler route, with
                    // MainFrameActivity as the fallback, whatever screen is open.
                    Handler handler = M3GService.getInstance().getHandler();
                    if (handler == null) {
                        handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                    }
                    if (handler == null) {
                        return;
                    }
                    Message m = new Message();
                    m.what = M3GService.MSG_ATTENTION_RET;
                    Bundle b = new Bundle();
                    b.putInt("code", atr.getCode());
                    b.putString("msg", atr.getMessage());
                    m.setData(b);
                    handler.sendMessage(m);
                    return;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case SHIELD_USER_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->SHIELD_USER_GRAFFITI_RET");

            }
            break;
            case REPORT_GRAFFITI_RET: {
                M3GLOG.logI(TAG, "handleMessage2->REPORT_GRAFFITI_RET");

            }
            break;
            case PUSH_KD_NEW: {
                M3GLOG.logI(TAG, "handleMessage2->PUSH_KD_NEW");

            }
            break;
            case PUSH_KD_MESSAGE: {
                M3GLOG.logI(TAG, "handleMessage2->PUSH_KD_MESSAGE");

            }
            break;
            case SEARCH_TOPIC_RET: {
                M3GLOG.logI(TAG, "handleMessage2->SEARCH_TOPIC_RET");
                try {
                    SearchTopicRet str = SearchTopicRet.parseFrom(data);
                    List<TopicInfo> tis = str.getTopicList();
                    List<GetTopicsReturn.ItemTopic> ids = new ArrayList<GetTopicsReturn.ItemTopic>();
                    GetTopicsReturn.ItemTopic it;
                    // Each TopicInfo becomes an ItemTopic. isAttention becomes 1 or 0, and the
                    // new-content text is converted with StringUtils.StringConvertToInt.
                    for (TopicInfo ti : tis) {
                        it = new GetTopicsReturn.ItemTopic();
                        it.topic = ti.getTopic();
                        it.icon = ti.getIcon();
                        it.atc = ti.getAttentionCount();
                        it.tmp = com.dh.m3g.util.StringUtils.StringConvertToInt(ti.getNewContent());
                        it.img = ti.getImage();
                        it.attention = ti.getIsAttention() ? 1 : 0;
                        ids.add(it);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            case SEARCH_RELATION_TYPE_RET: {
                try {
                    SearchRelationTypeRet srtr = SearchRelationTypeRet.parseFrom(data);
                    // The relation type is sent to AChatActivity as MSG_SEARCH_RELATION if that
                    // screen has a handler.
                    Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
                    M3GLOG.logI(TAG, "handleMessage2->SEARCH_RELATION_TYPE_RET relation=" + srtr.getRelationType());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = AChatActivity.MSG_SEARCH_RELATION;
                        Bundle b = new Bundle();
                        b.putInt("relation", srtr.getRelationType());
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            break;
            //军团聊天相关协议
            case QUERY_CORP_GROUP_CHAT_HISTORY_RET: //查询军团聊天信息返回
                try {
                    M3GLOG.logI(TAG, "handleMessage2->QUERY_CORP_GROUP_CHAT_HISTORY_RET");
                    QueryCorpGroupChatHistoryRet qcgchr = QueryCorpGroupChatHistoryRet.parseFrom(data);
                    // The whole reply is posted unchanged as LegionChatEventManager type 1.
                    EventBus.getDefault().post(new LegionChatEventManager<>(1, qcgchr));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case RECEIVE_CORP_GROUP_CHAT_MESSAGE:  //接收到军团消息
                try {
                    M3GLOG.logW(TAG, "handleMessage2->RECEIVE_CORP_GROUP_CHAT_MESSAGE");
                    ReceiveCorpGroupChatMessage rechatMsg = ReceiveCorpGroupChatMessage.parseFrom(data);
                    receiveLegionChatMessage(rechatMsg);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case RECEIVE_CORP_INFO: //接收军团信息
                try {
                    ReceiveCorpInfo rechatMsg = ReceiveCorpInfo.parseFrom(data);
                    M3GLOG.logW(TAG, "handleMessage2->RECEIVE_CORP_INFO LegionId=" + rechatMsg.getCorpid() + " LegionName=" + rechatMsg.getCorpname() + " areaId=" + rechatMsg.getAreaid());
                    // The corps id and name are stored in KDUserManager, where
                    // receiveLegionChatMessage reads the name for its notification title.
                    // MainFrameActivity is told afterwards.
                    KDUserManager.legionId = rechatMsg.getCorpid();

                    KDUserManager.LegionName = rechatMsg.getCorpname();

                    Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                    if (handler != null) {
                        Message message1 = Message.obtain();
                        message1.what = MainFrameActivity.MSG_GET_LEGION_INFO_RET;
                        handler.sendMessage(message1);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
     * base path plus a separator must be a prefix. With base /data/files, /data/files/a.png
     * passes, while /data/files2/a.png and /data/files itself both fail. An IOException from
     * getCanonicalPath reaches the caller's catch.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath + File.separator);
    }

    /**
     * Handles a gift received by this account. The gift id is saved for the signed-in account and
     * put into MainActivity.myGiftHashMap. When the my-gift screen is not running, unread counters
     * are raised and a notification is shown; when it is running, only a log line is written.
     */
    private void handleAwardBamboo(byte[] bytes) {
        //收到新的打赏信息
        try {
            AwardBamboo awardBamboo = DhKdMessenger.AwardBamboo.parseFrom(bytes);
            if (awardBamboo == null) return;

            UserInfoPreference.saveRewardGiftWithLogin(context,
                    KDUserManager.loginUser.getUid(), awardBamboo.getId());
            // put replaces any earlier entry, so the map keeps only the latest gift id per
            // account.
            MainActivity.myGiftHashMap.put(KDUserManager.loginUser.getUid(), awardBamboo.getId());

            // The notification intent opens MainActivity on page 2, with the sender's uid and
            // comeFrom "ActivityMyGift".
            if (ActivityMyGift.isRunning == null) {
                Intent intent = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", awardBamboo.getSender());
                intent.putExtras(bundle);

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("pageIndex", 2);
                intent.putExtra("comeFrom", "ActivityMyGift");
                notification.setChatIntent(intent);
                M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
                // reward_gift is read before it is incremented. A value of 0 means this is the
                // first unread gift, which also counts as one more sender. The local copy is then
                // incremented to match the stored value. Example: stored 2 gives newRiendNum 3 and
                // the text naming 3 gifts.
                int newRiendNum = M3GNoticeUtil.readNoticeValueByKey(context, "reward_gift");
                if (newRiendNum == 0) {
                    M3GNoticeUtil.addOneOfValueByKey(context, "number_of_people_send_message");
                }
                newRiendNum++;
                M3GNoticeUtil.addOneOfValueByKey(context, "reward_gift");
                M3GNoticeUtil.addOneOfValueByKey(context, "new_message");
                notification.removeNotification(M3GNotification.NOTIFICATION_MESSAGE);

                String senderNick = awardBamboo.getNick();
                String title = senderNick;

                // The notification title depends on the signed-in user's sex: any value other than
                // "F" selects the first text.
                if (!KDUserManager.user.getSex().equals("F")) {
                    title = "皇上，又有人给您进贡啦！";
                } else {
                    title = "娘娘，您的贡品来啦！";
                }

                String m3gMsgNum = "口袋梦三国";
                if (newRiendNum <= 1) {
                    notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, title);
                } else {
                    notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, m3gMsgNum, "快来查看还有" + newRiendNum + "份礼物哦~");
                }

                mHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (mHandler != null) {
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_30;
                    m.setData(new Bundle());
                    mHandler.sendMessage(m);
                }
            } else {
                M3GLOG.logI(TAG, " 当前就在我的礼物界面，需要bus提醒更新界面？", "cjj");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes on a background task and returns at once. The result is false only for a null frame
     * or a stream that is already gone. Write errors are logged inside the task and never reach
     * the caller.
     */
    public boolean sendBytes(final byte[] bytes) {
        if (bytes == null || oos == null)
            return false;
        final byte[] output = bytes;
        new SendByteThreadTask<Boolean>() {
            @Override
            public Boolean onDoInBackground() {
                try {
                    oos.write(output);
                    oos.flush();
                } catch (Exception e) {
                    M3GLOG.logE("sendBytes", "Error=" + e.toString());
                    e.printStackTrace();
                }
                return true;
            }
        }.execute();
        return true;
    }

    /**
     * A KEEP_ALIVE frame with no body, sent by the heartbeat thread on each pass.
     */
    public boolean requestKeepAlive() {
        //send msg
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.KEEP_ALIVE, null);
        return sendBytes(output);
    }

    /**
     * The graffiti requests below each build their frame with KdMsgUtil and return sendBytes'
     * result. The PRAISE, CANCEL_PRAISE and DELETE graffiti reply cases in handleMessage2 only
     * log.
     */
    public boolean praiseGraffiti(String id, String uid, String nick) {
        M3GLOG.logI(TAG, "praiseGraffiti", "cjj");
        byte[] output = KdMsgUtil.makePraiseGraffitiMsg(id, uid, nick);
        return sendBytes(output);
    }

    public boolean cancelPraiseGraffiti(String id) {
        M3GLOG.logI(TAG, "cancelPraiseGraffiti", "cjj");
        byte[] output = KdMsgUtil.makeCancelPraiseGraffitiMsg(id);
        return sendBytes(output);
    }

    public boolean deleteGraffiti(String id) {
        byte[] output = KdMsgUtil.makeDeleteGraffitiMsg(id);
        return sendBytes(output);
    }

    /**
     * Copies ids, parent ids and nick and icon fields from an existing comment item. The image
     * argument is always empty here, unlike the CommentEntity overload.
     */
    public boolean commentGraffiti(GetGraffitiCommentReturn.ItemComment comment, String message) {
        byte[] output = KdMsgUtil.makeCommentGraffitiMsg(comment.id, message, comment.ct, comment.pid,
                comment.uid, comment.puid, comment.nick, comment.pnick, comment.icon, comment.picon, "");
        return sendBytes(output);
    }

    /**
     * Same fields as commentGraffiti, plus the item's emoji name and remark.
     */
    public boolean commentGraffitiWithEmoji(GetGraffitiCommentReturn.ItemComment comment, String message) {
        byte[] output = KdMsgUtil.makeCommentGraffitiMsgWithEmoji(comment.id, message, comment.ct, comment.pid,
                comment.uid, comment.puid, comment.nick, comment.pnick, comment.icon, comment.picon, "", comment.emojiName, comment.emojiRemark);
        return sendBytes(output);
    }

    /**
     * Same message built from a CommentEntity, which supplies its own graffiti id and image.
     */
    public boolean commentGraffiti(CommentEntity en) {
        byte[] output = KdMsgUtil.makeCommentGraffitiMsg(en.getId(), en.getGraffitiId(), en.getCt(), en.getPid(),
                en.getUid(), en.getPuid(), en.getNick(), en.getPnick(), en.getIcon(), en.getPicon(),
                en.getImage());
        return sendBytes(output);
    }

    public boolean commentGraffitiWithEmoji(CommentEntity en) {
        byte[] output = KdMsgUtil.makeCommentGraffitiMsgWithEmoji(en.getId(), en.getGraffitiId(), en.getCt(), en.getPid(),
                en.getUid(), en.getPuid(), en.getNick(), en.getPnick(), en.getIcon(), en.getPicon(),
                en.getImage(), en.getEmojiName(), en.getEmojiRemark());
        return sendBytes(output);
    }

    public boolean deleteGraffitiComment(String graffitiid, String commentid) {
        byte[] output = KdMsgUtil.makeDeleteCommentGraffitiMsg(graffitiid, commentid);
        return sendBytes(output);
    }


    /**
     * The id argument is the literal "0" and the last argument the fixed text "waterArea"; the
     * rest come from the entity.
     */
    public boolean publishGraffiti(GraffitiPublishEntity en) {
        byte[] output = KdMsgUtil.makeGraffitiInfoMsg("0", en.getContent(), en.getLon(), en.getLat(),
                en.getImageUrls(), en.getTopic(), en.getAddress(), en.getCity(), "waterArea");

        return sendBytes(output);
    }

    /**
     * A null or blank topic is refused with false before any frame is built. The user, search,
     * shield and report requests below use the same guard.
     */
    public boolean attentionTopic(String topic) {
        if (topic == null || topic.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeAttentionTopicMsg(topic);
        return sendBytes(output);
    }

    public boolean cancelAttentionTopic(String topic) {
        if (topic == null || topic.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeDeleteAttentionTopicMsg(topic);
        return sendBytes(output);
    }


    public boolean attentionUser(String uid) {
        if (uid == null || uid.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeAttentionUserMsg(uid);
        return sendBytes(output);
    }

    public boolean cancelAttentionUser(String uid) {
        if (uid == null || uid.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeDeleteAttentionUserMsg(uid);
        return sendBytes(output);
    }

    public boolean searchTopic(String topic) {
        if (topic == null || topic.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeSearchTopicMsg(topic);
        return sendBytes(output);
    }

    public boolean blockUserGraffiti(String uid) {
        if (uid == null || uid.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeShieldUserGraffitiMsg(uid);
        return sendBytes(output);
    }

    public boolean reportGraffiti(String id, String message) {
        if (id == null || id.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeReportGraffitiMsg(id, message);
        return sendBytes(output);
    }

    /**
     * All arguments are passed to KdMsgUtil unchecked.
     */
    public boolean sendAwardBambooGift(String uid, String giftId, String giftName, int amount,
                                       String goodsName, String goodsIcon, String time, String msg) {

        byte[] output = KdMsgUtil.makeReportAwardBambooGift(uid, giftId, giftName, amount, goodsName, goodsIcon, time, msg);
        return sendBytes(output);
    }

    /**
     * Asks for the gift list and the bamboo balance. It is called from the login-success branch
     * through M3GService.getCsThread().
     */
    public boolean getBambooAndRewardGift() {

        byte[] output = KdMsgUtil.makeReportGetBambooAndRewardGift();
        return sendBytes(output);
    }

    /**
     * Only a null or blank account is rejected. Password and the other fields go to makeLoginMsg
     * unchecked.
     */
    public boolean login(String account, String pwd, String type, int version,
                         String os, String ip, String imei, int areaId, String deviceId, int isSave) {
        //如果输入的用户名有误
        if (account == null || account.trim().length() <= 0) {
            return false;
        }

        byte[] output = KdMsgUtil.makeLoginMsg(account, pwd, type, version, os,
                ip, imei, areaId, deviceId, isSave);
        return sendBytes(output);
    }

    /**
     * time is sent as given. The FRIENDS_LIST handler keeps the newest friend time in
     * M3GService.requestFriendTime and in preferences.
     */
    public boolean requestFriendListNew(long time) {
        GetFriendList gfl = GetFriendList.newBuilder().setTime(time).build();
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.GET_FRIENDS_LIST, gfl);
        return sendBytes(output);
    }

    //查询军团聊天历史
    public boolean queryLegionChatHistory(long messageId, long time, int playerId, int areaId) {
        // The message id, time, querying player and area are wrapped in one
        // QueryCorpGroupChatHistory request.
        QueryCorpGroupChatHistory qcgch = QueryCorpGroupChatHistory.newBuilder().setMessageid(messageId).setTime(time).setQueryplayerid(playerId).setAreaid(areaId).build();
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.QUERY_CORP_GROUP_CHAT_HISTORY, qcgch);
        return sendBytes(output);
    }

    //发送军团聊天文本消息
    public boolean sendLegionChatTxtMsg(long messageId, long time, int sender, String message, String name, int sendplayerId, int areaId) {
        // A zero sender id is refused. One CorpGroupMessage is wrapped in SendCorpGroupChatMessage
        // together with the sending player and area ids.
        if (sender == 0) {
            return false;
        }
        CorpGroupMessage corpGroupMessage = CorpGroupMessage.newBuilder().setMessageid(messageId).setSender(sender).setTime(time).setMessage(message).setName(name).build();
        SendCorpGroupChatMessage scgcm = SendCorpGroupChatMessage.newBuilder().addMessage(corpGroupMessage).setSendplayerid(sendplayerId).setAreaid(areaId).build();
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.SEND_CORP_GROUP_CHAT_MESSAGE, scgcm);
        return sendBytes(output);
    }

    /**
     * Like sendTxtMessageNew, but with content type BIGEMOJI and the extra content argument.
     */
    public boolean sendBigEmojiMessage(String receiver, int receiverType, int senderType, String sender, long msgId, String nick, String avatar, double lon, double lat, String content) {
        if (receiver == null || receiver.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeFriendBigEmojiMessageContentMsg(receiver, receiverType, sender, ContentType.BIGEMOJI, senderType, msgId, nick, avatar, lon, lat, content);
        return sendBytes(output);
    }

    /**
     * The text and image senders differ only in the content type passed to
     * makeFriendMessageContentMsg.
     */
    public boolean sendTxtMessageNew(String receiver, int receiverType, int senderType, String sender, long msgId, String nick, String avatar, double lon, double lat) {
        if (receiver == null || receiver.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeFriendMessageContentMsg(receiver, receiverType, sender, ContentType.TEXT, senderType, msgId, nick, avatar, lon, lat);

        return sendBytes(output);
    }

    public boolean sendImageMessageNew(String receiver, int receiverType, int senderType, String sender, long msgId, String nick, String avatar, double lon, double lat) {
        if (receiver == null || receiver.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeFriendMessageContentMsg(receiver, receiverType, sender, ContentType.IMAGE, senderType, msgId, nick, avatar, lon, lat);

        return sendBytes(output);
    }

    public boolean sendRedGiftMessageNew(String receiver, int receiverType, int senderType, String sender, long msgId, String nick, String avatar, double lon, double lat) {
        if (receiver == null || receiver.trim().length() <= 0) return false;
        MessageWithIconLink msg = MessageWithIconLink.newBuilder()
                .setUid("100000000")
                .setLink("https://www.baidu.com").build();

        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.SEND_LINK_ICON_MESSAGE, msg);
        M3GLOG.logI(getClass().getName(), "t=" + output, "cjj");
        return sendBytes(output);
    }

    public boolean getUserAlbumNew(String uid) {
        if (uid == null || uid.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeGetUserAlbum(uid);
        return sendBytes(output);
    }

    public boolean getUserInfoByUidNew(String uid) {
        if (uid == null || uid.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.makeGetUserDetailInfoByUid(uid);
        return sendBytes(output);
    }

    /**
     * The keyword is sent with a fixed second argument of 0.
     */
    public boolean getUserInfoByKeyword(String keyword) {
        if (keyword == null || keyword.trim().length() <= 0) return false;

        byte[] output = KdMsgUtil.makeGetUserDetailInfoByKeyword(keyword, 0);
        return sendBytes(output);
    }

    public boolean searchRelationType(String uid) {
        if (uid == null || uid.trim().length() <= 0) return false;
        byte[] output = KdMsgUtil.searchRelationType(uid);
        return sendBytes(output);
    }

    /**
     * 解析旧协议数据
     */
    public void handleMessage(byte[] message, int contentLength) {
        // Decodes an old-protocol frame with getBSMessage. A decode failure is printed and the
        // frame dropped. Commands here are plain numbers.
        BSMessage bs;
        try {
            bs = mpu.getBSMessage(message, contentLength);
            M3GLOG.logI(TAG, "旧协议指令--Command=" + bs.getCommand());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switch (bs.getCommand()) {
            case 1: //ACK_OK
                handleACK_OK(bs);
                break;
            // An incoming chat message. It is saved, the recent-chat row updated and unread
            // counters raised, and a notification is shown unless the chat screen is open on this
            // sender. Both screens then receive the message bundle.
            case 3: { //收到聊天消息
                User u = dbOperator.getUserById(bs.getSender());
                // Ignored unless the sender is a stored user other than this account.
                if (u == null || u.getUid() == null || u.getUid().equals("") || u.getUid().equals(loginuid)) {
                    break;
                }

                mpu.savaReceiveChatMessage(dbOperator, bs);

                dbOperator.updateReceiveResentlyTalk(loginuid, bs.getSender(), u.getRemark(), u.getNick(), u.getAvatar(),
                        bs.getSenderType(), bs.getContentType(), new String(bs.getContent()), bs.getTime());

                M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
                // A sender's own unread count of 0 before this message means a new sender, so the
                // sender count is raised. Example: two earlier messages from A and now one from B
                // give sender count 2 and new_message 3, which selects the contacts-and-messages
                // text.
                int newMsgNum = M3GNoticeUtil.readNoticeValueByKey(context, bs.getSender());
                int newMsgFriendCount = M3GNoticeUtil.readNoticeValueByKey(context, "number_of_people_send_message");
                if (newMsgNum == 0) {
                    newMsgFriendCount++;
                    M3GNoticeUtil.addOneOfValueByKey(context, "number_of_people_send_message");
                }
                M3GNoticeUtil.addOneOfValueByKey(context, bs.getSender());
                M3GNoticeUtil.addOneOfValueByKey(context, "new_message");
                int newMsgCount = M3GNoticeUtil.readNoticeValueByKey(context, "new_message");
                notification.removeNotification(M3GNotification.NOTIFICATION_MESSAGE);

                boolean isNotification = (AChatActivity.onChatUser == null || !bs.getSender().equals(AChatActivity.onChatUser));
                if (isNotification) {

                    // Single sender: exactly one unread message shows its text, or a label for
                    // voice, image or other content; more messages show a count.
                    if (newMsgFriendCount <= 1) {
                        if (newMsgCount == 1) {
                            if (bs.getContentType() == ContentType.TEXT) {
                                notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, u.getNick(), u.getNick(), new String(bs.getContent()));
                            } else if (bs.getContentType() == ContentType.VOIDE) {
                                notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, u.getNick(), u.getNick(), "语音");
                            } else if (bs.getContentType() == ContentType.IMAGE) {
                                notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, u.getNick(), u.getNick(), "图片");
                            } else {
                                notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, u.getNick(), u.getNick(), "消息");
                            }
                        } else {
                            notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, u.getNick(), u.getNick(), u.getNick() + "发来" + newMsgCount + "条信息");
                        }
                    } else {
                        String m3gMsgNum = "口袋梦三国";
                        notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, u.getNick(), m3gMsgNum, newMsgFriendCount + "个联系人发来" + newMsgCount + "条信息");
                    }
                }
                //message,显示界面
                Bundle bb2 = new Bundle();
                // The same bundle goes to AChatActivity as MSG_5 and to MainFrameActivity as
                // MSG_13.
                bb2.putInt("msg", 3);
                bb2.putString("sender", bs.getSender());
                bb2.putString("receiver", bs.getReceiver());
                bb2.putInt("contentType", bs.getContentType());
                bb2.putByteArray("contentbytearray", bs.getContent());
                bb2.putString("time", bs.getTime());
                if (context != null) {

                    Intent i = new Intent();
                    Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
                    if (handler != null) {
                        Message m2 = new Message();
                        m2.what = AChatActivity.MSG_5;
                        m2.setData(bb2);
                        handler.sendMessage(m2);
                    }
                }

                Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (handler != null) {
                    bb2.putInt("msg", 3);
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_13;

                    m.setData(bb2);

                    handler.sendMessage(m);
                }
            }
            break;

            // The first four content bytes hold the login result as an int. 1 triggers showLogin;
            // anything else is ignored.
            case 8: { //LOGIN_RET 登陆协议的返回
                byte[] loginReturn = bs.getContent();
                byte[] loginRet = new byte[4];
                System.arraycopy(loginReturn, 0, loginRet, 0, 4);
                int loginMsgSuccessOrFail = mpu.byteArray2int(loginRet);

                if (loginMsgSuccessOrFail == 1) {
                    M3GLOG.logI(getClass().getName(), "Command.LOGIN:showLogin", "cjj");
                    showLogin();
                }
            }
            break;

            case 19: { //RET_FRIENDS_LIST

                // Contacts are saved from the raw content. A non-empty time is stored as the
                // server time, and a non-numeric one is printed and skipped. MainFrameActivity
                // then gets MSG_8.
                M3GLOG.logI(getClass().getName(), "RET_FRIENDS_LIST bs.getTime() = " + bs.getTime(), "zsylogin");
                //保存下发的联系人列表
                mpu.saveContactFromByteArray(dbOperator, bs.getContent(), bs.getContentLen());
                // 保存服务器时间
                try {
                    if (null != bs.getTime() && bs.getTime().trim().length() > 0) {
                        UserInfoPreference.putLong(context, "bamboo_task",
                                "bamboo_task_sys_time", Long.parseLong(bs.getTime()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //message,显示界面
                Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (handler != null) {
                    M3GLOG.logI(getClass().getName(), "MSG_8::goto MainFrameActivity.MSG_8", "zsylogin");
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_8;//动态显示联系人列表
                    Bundle bb = new Bundle();
                    bb.putInt("msg", 19);
                    m.setData(bb);
                    handler.sendMessage(m);
                } else {
                    M3GLOG.logI(getClass().getName(), "Command.RET_FRIENDS_LIST::RET_FRIENDS_LIST=null", "zsylogin");
                }
            }
            break;
            case 12: { //ADD_BUDDY
                M3GLOG.logI(getClass().getName(), "\u65e7\u534f\u8bae\uff1a\u522b\u4eba\u7533\u8bf7\u6dfb\u52a0\u6211\u597d\u53cb.ADD_BUDDY", "cjj");
                // A friend request. When saveNewFriend reports it stored the request, the
                // new-friend screen is told if it has a handler; otherwise the request counters
                // are raised. MainFrameActivity is told in either case.
                NewFriend cr = mpu.byteArrayToNewFriend(bs.getContent(), bs.getContentLen());
                cr.setTime(Long.parseLong(bs.getTime()));
                M3GLOG.logI(getClass().getName(), "bs.getTime()  = " + bs.getTime(), "cjj");

                if (context != null && dbOperator.saveNewFriend(loginuid, cr)) {
                    Handler handler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = ANewFriendActivity.MSG_ADD_BUDDY;
                        Bundle b = new Bundle();
                        b.putString("uid", cr.getUid());
                        m.setData(b);
                        handler.sendMessage(m);
                    } else { //通知栏提示
                        M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
                        M3GNoticeUtil.addOneOfValueByKey(context, "request_add_friend");
                    }
                    //通知好友有变化
                    Handler handler1 = ManageHandler.getHandler(MainFrameActivity.class.getName());
                    if (handler1 != null) {
                        Message m = new Message();
                        m.what = MainFrameActivity.MSG_ADD_BUDDY;
                        Bundle b = new Bundle();
                        b.putInt("msg", 12);
                        m.setData(b);
                        handler1.sendMessage(m);
                    }
                }
            }
            break;
            case 13:   //RET_ADD_BUDDY
                M3GLOG.logI(getClass().getName(), "[[[[[[[RET_ADD_BUDDY]]]]]]]", "cjj");
                break;
            case 24: { //COMFIRM_ADD_BUDDY 我确认别人好友 后续处理
                M3GLOG.logI(getClass().getName(), "[COMFIRM_ADD_BUDDY]", "cjj");
                User user = null;
                try {
                    // Another user accepted this account's request. The user decoded from the
                    // content is stored as a friend, its new-friend row flag set to 2, and both
                    // screens are told.
                    user = mpu.byteArrayToUser(bs.getContent(), 0, bs.getContentLen());
                    dbOperator.saveUser(loginuid, user);
                    dbOperator.updateNewFriendIAddFlag(loginuid, user.getUid(), 2);
                    Handler handler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = ANewFriendActivity.MSG_COMFIRM_ADD_BUDDY;
                        Bundle b = new Bundle();
                        b.putString("uid", user.getUid());
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                    //通知好友变化
                    Handler handler1 = ManageHandler.getHandler(MainFrameActivity.class.getName());
                    if (handler1 != null) {
                        Message m = new Message();
                        m.what = MainFrameActivity.COMFIRM_ADD_BUDDY;
                        Bundle b = new Bundle();
                        b.putInt("msg", 24);
                        m.setData(b);
                        handler1.sendMessage(m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 25: { //更新用户某项资料
                // The content decodes to a parameter name and a value, written as one column of
                // the sender's row in the signed-in user's friend table.
                Bundle bundle = mpu.ParamAndKeyByteArrayToBundle(bs.getContent(), bs.getContentLen());
                ContentValues values = new ContentValues();
                values.put(bundle.getString("param"), bundle.getString("value"));
                dbOperator.updateUser(KDUserManager.user.getUid(), bs.getSender(), values);
            }
            break;
            case 55: //RET_QUERY_USER_INFO_BY_UID
                M3GLOG.logI(getClass().getName(), "RET_QUERY_USER_INFO_BY_UID: " + new String(bs.getContent()), "cjj");
                break;
            case 56:   //RET_COMFIRM_ADD_BUDDY 确认添加好友后回复的信息
                M3GLOG.logI(getClass().getName(), "RET_COMFIRM_ADD_BUDDY", "cjj");
                try {
                    // The decoded result gets the frame's sender and receiver, then goes to
                    // ANewFriendActivity as a Serializable.
                    ConfirmAddBuddyResult cabr = mpu.byteArrayToConfirmAddBuddyResult(bs.getContent(), bs.getContentLen());
                    cabr.setSender(bs.getSender());
                    cabr.setReceiver(bs.getReceiver());

                    if (cabr != null) {
                        M3GLOG.logI(getClass().getName(), "RET_COMFIRM_ADD_BUDDY：" + cabr.toString(), "cjj");

                        Handler handler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                        if (handler != null) {
                            Message m = new Message();
                            m.what = ANewFriendActivity.MSG_RET_COMFIRM_ADD_BUDDY;
                            Bundle b = new Bundle();
                            b.putSerializable("cabr", cabr);
                            m.setData(b);
                            handler.sendMessage(m);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            //朋友圈协议
            case 49: //RET_SET_WM_SPACE_TITLE_BG
                M3GLOG.logI(getClass().getName(), "RET_SET_WM_SPACE_TITLE_BG: " + new String(bs.getContent()), "cjj");
                break;
            case 53: { //RET_FRIEND_NEW_WM_NOTICE
                M3GLOG.logI(getClass().getName(), "RET_FRIEND_NEW_WM_NOTICE: " + new String(bs.getContent()), "cjj");
                // The raw content text is forwarded as "result": MSG_20 here, MSG_24 for command
                // 51 below.
                Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (handler != null) {
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_20;
                    Bundle b = new Bundle();
                    b.putString("result", new String(bs.getContent()));
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }
            break;
            case 51: { //RET_USER_ALBUM
                M3GLOG.logI(getClass().getName(), "RET_USER_ALBUM: " + new String(bs.getContent()), "cjj");
                Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (handler != null) {
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_24;
                    Bundle b = new Bundle();
                    b.putString("result", new String(bs.getContent()));
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }
            break;

            case 14: { //DEL_BUDDY
                M3GLOG.logI(getClass().getName(), "DEL_BUDDY", "cjj");
                // If the frame's sender is this account, this account deleted the receiver;
                // otherwise the sender deleted this account. In both cases that user's friend row
                // and pending request are removed and the unread counters adjusted. Only the
                // second case notifies the new-friend screen.
                if (loginuid.equals(bs.getSender())) {   //我删除别人好友
                    M3GLOG.logI(getClass().getName(), "DEL_BUDDY: send to other", "cjj");
                    dbOperator.deleteFriend(loginuid, bs.getReceiver());
                    //删除通知内容
                    M3GNoticeUtil.decreateValueByKeyToKey(context, "new_message", bs.getReceiver());
                    dbOperator.ignoreNewFriendRequest(loginuid, bs.getReceiver()); //别人添加我的请求也会忽略掉
                } else { //别人删除我好友
                    M3GLOG.logI(getClass().getName(), "DEL_BUDDY: other send to me", "cjj");
                    dbOperator.deleteFriend(loginuid, bs.getSender());
                    dbOperator.ignoreNewFriendRequest(loginuid, bs.getSender());//别人添加我的请求也会忽略掉
                    M3GNoticeUtil.decreateValueByKeyToKey(context, "new_message", bs.getSender());
                    Handler handler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                    if (handler != null) {
                        Message m = new Message();
                        m.what = ANewFriendActivity.MSG_DEL_BUDDY;
                        Bundle b = new Bundle();
                        b.putString("uid", bs.getSender());
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                }
                // The open chat is marked as no longer being with a friend when its user is the
                // frame's sender.
                if (AChatActivity.onChatUser != null && bs.getSender().equals(AChatActivity.onChatUser)) {
                    AChatActivity.isBuddy = false;
                }
                //通知好友有变化
                Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (handler != null) {
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_DELETE_BUDDY;
                    Bundle b = new Bundle();
                    b.putInt("msg", 14);
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }
            break;
            case 35: { //PUSH_AREA_INFO
                // The content must parse as a JSON object; invalid JSON is printed and nothing is
                // stored. Valid data is cached, parsed into area info and upload URL by
                // ClientData, and a non-empty upload URL is saved to preferences.
                String jsonAreaInfo = new String(bs.getContent());
                try {
                    //先校验是否为合法json
                    new JSONObject(jsonAreaInfo);
                    NetWorkResourceCache cache = new NetWorkResourceCache(context);
                    cache.putJSONString("大区信息", jsonAreaInfo);
                    M3GLOG.logI(getClass().getName(), "Command.PUSH_AREA_INFO=" + jsonAreaInfo, "cjj");

                    ClientData.setAreaInfoAndUpUrlFromJSON(jsonAreaInfo, context);
                    //保存上传文件地址
                    String file_url = ClientData.getUpLoadUrl();
                    if (file_url != null && !file_url.equals("")) {
                        UserInfoPreference.putString(context, "user_info",
                                "upload_url", file_url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 36: //CREATE_NEW_WM
                // These commands only record or log the content text.
                result = new String(bs.getContent());
                M3GLOG.logI(getClass().getName(), "CREATE_NEW_WM" + result, "cjj");
                break;
            case 37: //RET_CREATE_NEW_WM
                result = new String(bs.getContent());
                M3GLOG.logI(getClass().getName(), "RET_CREATE_NEW_WM" + result, "cjj");
                break;
            case 39: //RET_DELETE_WM
                result = new String(bs.getContent());
                M3GLOG.logI(getClass().getName(), "RET_DELETE_WM: " + result, "cjj");
                break;
            case 40: //PRAISE_WM
                M3GLOG.logI(getClass().getName(), "PRAISE_WM " + new String(bs.getContent()), "cjj");
                break;
            case 41: //RET_PRAISE_WM
                M3GLOG.logI(getClass().getName(), "RET_PRAISE_WM: " + new String(bs.getContent()), "cjj");
                break;
            case 43: //RET_DELETE_PRAISE_WM
                M3GLOG.logI(getClass().getName(), "RET_DELETE_PRAISE_WM: " + new String(bs.getContent()), "cjj");
                break;
            case 44: //COMMENT_WM
                result = new String(bs.getContent());
                M3GLOG.logI(getClass().getName(), "COMMENT_WM: " + result, "cjj");
                break;
            case 45: //RET_COMMENT_WM
                result = new String(bs.getContent());
                M3GLOG.logI(getClass().getName(), "RET_COMMENT_WM: " + result, "cjj");
                break;
            case 47: //RET_DELETE_COMMENT_WM
                M3GLOG.logI(getClass().getName(), "RET_DELETE_COMMENT_WM: " + new String(bs.getContent()), "cjj");
                break;

            case 21: { //RET_ADD_CITY_INFO 收到其它地区的好友信息
                // The raw content and its length go unchanged to each find-buddy screen that has a
                // handler.
                Handler handler = ManageHandler.getHandler(AFindBuddyActivity.class.getName());
                if (handler != null) {
                    Message m = new Message();
                    m.what = 21;
                    Bundle b = new Bundle();
                    b.putInt("msg", 21);
                    b.putInt("contentlen", bs.getContentLen());
                    b.putByteArray("content", bs.getContent());
                    m.setData(b);
                    handler.sendMessage(m);
                }

                Handler handler1 = ManageHandler.getHandler(AFindBuddyActivityNew.class.getName());
                if (handler1 != null) {
                    Message m = new Message();
                    m.what = 21;
                    Bundle b = new Bundle();
                    b.putInt("msg", 21);
                    b.putInt("contentlen", bs.getContentLen());
                    b.putByteArray("content", bs.getContent());
                    m.setData(b);
                    handler1.sendMessage(m);
                }
            }
            break;

            default:
                break;

        }
    }


    /**
     * Serialises with MessageParserUtil, then writes on a background task. Any non-null message
     * returns true, even when serialisation threw; only a null argument returns false.
     */
    public boolean sendBSMessage(BSMessage bsMessage) {
        if (bsMessage == null)
            return false;
        try {
            byte[] output = mpu.BSMessageToByte(bsMessage);
            new SendByteThreadTask<Boolean>() {
                @Override
                public Boolean onDoInBackground() {
                    try {
                        oos.write(output);
                        oos.flush();
                    } catch (Exception e) {
                        M3GLOG.logE("sendBytes", "Error=" + e.toString());
                        e.printStackTrace();
                    }
                    return true;
                }
            }.execute();
        } catch (Exception e2) {
            M3GLOG.logE("sendBSMessage", "Error2=" + e2.toString());
            e2.printStackTrace();
        }

        return true;
    }

    /**
     * A null or blank id or a null user returns false without sending.
     */
    public boolean requestAddBuddy(String useid, KDUserInfo user, String content) {
        if (useid == null || useid.trim().length() <= 0 || user == null) return false;
        byte[] output = KdMsgUtil.addFriend(useid, user, content);
        return sendBytes(output);
    }

    /**
     * Same guard as requestAddBuddy, but the send result is not returned.
     */
    public void comfirmAddBuddy(String useid, KDUserInfo user, String content) {
        if (useid == null || useid.trim().length() <= 0 || user == null) return;
        byte[] output = KdMsgUtil.comfirmAddFriend(useid, user, content);
        sendBytes(output);
    }

    //通知服务器取走了请求数据,类型为cmd
    public void comfirmGetServerMessage(int cmd) {
        // The SEND_MESSAGE_MUTIL handler calls this with the batch's command number before
        // processing any item.
        byte[] output = KdMsgUtil.comfirmGetServerMessage(cmd);
        sendBytes(output);
    }

    /**
     * Sets the owner to the signed-in user's uid and stores the record in the chat table under its
     * receiver id.
     */
    public void saveOneRecordEntity(OneRecordEntity or) {
        or.setOwner(KDUserManager.user.getUid());
        or.setSender(or.getSender());
        or.setSenderType(or.getSenderType());
        or.setReceiver(or.getReceiver());
        or.setReceiverType(or.getReceiverType());
        or.setContentType(or.getContentType());
        or.setContent(or.getContent());
        or.setTime(or.getTime());
        or.setFlag(or.getFlag());
        dbOperator.saveChatMessage(or.getReceiver(), or);
    }

    /**
     * Old-protocol command 20 addressed to "server", carrying the raw id bytes as text content.
     */
    public void searchUser(String id) {
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(20);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver("server");
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setContent(id.getBytes());
        bsMessage.setContentLen(bsMessage.getContent().length);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);

        BSMessage msg = bsMessage;
        sendBSMessage(msg);
    }

    /**
     * type is a field code: 4 nick, 9 sign, 6 avatar, 5 sex, 20 area, 47 province and city. Any
     * other code, or no signed-in user, returns false without sending.
     */
    public boolean updateUserInfo(int type, String content) {
        KDUserInfo kdui = null;
        if (KDUserManager.loginUser != null && KDUserManager.user != null) {
            String uid = KDUserManager.loginUser.getUid();
            int sex;
            switch (type) {
                case 4: //nick
                    kdui = KDUserInfo.newBuilder().setAccount(uid).setNick(content).build();
                    break;
                case 9: //sign
                    kdui = KDUserInfo.newBuilder().setAccount(uid).setSign(content).build();
                    break;
                case 6: //avatar
                    kdui = KDUserInfo.newBuilder().setAccount(uid).setAvatar(content).build();
                    break;
                case 5:  //sex
                    // "M" is sent as 1 and any other text as 0.
                    if (content.equals("M")) {
                        sex = 1;
                    } else {
                        sex = 0;
                    }
                    kdui = KDUserInfo.newBuilder().setAccount(uid).setSex(sex).build();
                    break;
                case 20: //area
                    // Integer.parseInt throws NumberFormatException for non-numeric text, and
                    // nothing in this method catches it.
                    int areaid = Integer.parseInt(content);
                    kdui = KDUserInfo.newBuilder().setAccount(uid).setAreaId(areaid).build();
                    break;
                case 47: //province & city
                    // Expects "province,city". Fewer than two parts leaves kdui null and returns
                    // false. Example: "A,B" sends province A and city B, and any extra parts are
                    // ignored.
                    String[] str = content.split(",");
                    if (str.length >= 2) {
                        kdui = KDUserInfo.newBuilder().setAccount(uid).setProvince(str[0]).setCity(str[1]).build();
                    }
                    break;
            }
            if (kdui != null) {
                byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.UPDATE_USER_INFO, kdui);
                return sendBytes(output);
            }
        }
        return false;
    }

    /**
     * Reuses UPDATE_USER_INFO with the friend's account and the remark field. A null or empty id
     * or nick returns false.
     */
    public boolean updateFriendNick(String friendId, String nick) {
        if (friendId == null || friendId.length() == 0 || nick == null || nick.length() == 0)
            return false;
        KDUserInfo kdui = KDUserInfo.newBuilder().setAccount(friendId).setRemark(nick).build();
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.UPDATE_USER_INFO, kdui);
        return sendBytes(output);
    }

    public boolean deleteBuddyRelationshipWith(String useid) {
        if (useid != null && useid.trim().length() > 0) {
            byte[] output = KdMsgUtil.deleteFriend(useid);
            return sendBytes(output);
        } else {
            return false;
        }
    }

    /**
     * areaId ≤ 0 leaves the area field unset. A null or empty gender leaves sex unset; "1" sends 1
     * and any other text sends 0. Example: gender "2" with area 5 sends sex 0 and area 5.
     */
    public boolean requestNearbyUserList(String uid, double latitude, double longitude, String gender, int areaId, int page) {
        GetNearbyUser gnu = null;
        if (areaId <= 0) {
            if (gender == null || gender.length() == 0) {
                gnu = GetNearbyUser.newBuilder().setLongitude(longitude).setLatitude(latitude).setPage(page).build();
            } else {
                int sex;
                if ("1".equals(gender))
                    sex = 1;
                else
                    sex = 0;
                gnu = GetNearbyUser.newBuilder().setLongitude(longitude).setLatitude(latitude).setSex(sex).setPage(page).build();
            }
        } else {
            if (gender == null || gender.length() == 0) {
                gnu = GetNearbyUser.newBuilder().setLongitude(longitude).setLatitude(latitude).setPage(page).setArea(areaId).build();
            } else {
                int sex;
                if ("1".equals(gender))
                    sex = 1;
                else
                    sex = 0;
                gnu = GetNearbyUser.newBuilder().setLongitude(longitude).setLatitude(latitude).setSex(sex).setPage(page).setArea(areaId).build();
            }
        }
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.GET_NEARBY_USERS, gnu);
        return sendBytes(output);
    }

    /**
     * Sends only location and page; no area or sex filter is set.
     */
    public boolean requestRecommandUserList(String uid, double latitude, double longitude, int page) {
        M3GLOG.logI(getClass().getName(), "requestRecommandUserList", "cjj");
        GetRecommendUser gru = GetRecommendUser.newBuilder().setLongitude(longitude).setLatitude(latitude).setPage(page).build();
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.GET_RECOMMEND_USERS, gru);
        return sendBytes(output);
    }

    /**
     * Unlike the nearby request, the area is set in all four branches, even for areaId ≤ 0. Gender
     * is mapped the same way.
     */
    public boolean requestSameAreaUserList(String uid, String gender, int areaId, int page) {
        GetSameAreaUser gsau = null;
        if (areaId <= 0) {
            if (gender == null || gender.length() == 0) {
                gsau = GetSameAreaUser.newBuilder().setPage(page).setArea(areaId).build();
            } else {
                int sex;
                if ("1".equals(gender))
                    sex = 1;
                else
                    sex = 0;
                gsau = GetSameAreaUser.newBuilder().setSex(sex).setPage(page).setArea(areaId).build();
            }
        } else {
            if (gender == null || gender.length() == 0) {
                gsau = GetSameAreaUser.newBuilder().setPage(page).setArea(areaId).build();
            } else {
                int sex;
                if ("1".equals(gender))
                    sex = 1;
                else
                    sex = 0;
                gsau = GetSameAreaUser.newBuilder().setSex(sex).setPage(page).setArea(areaId).build();
            }
        }
        byte[] output = KdMsgUtil.makeKDMsg(CommandProtocol.GET_SAME_AREA_USERS, gsau);
        return sendBytes(output);
    }

    /**
     * Old-protocol command 26 with empty content, addressed to the IP stored on
     * KDUserManager.loginUser. It is sent from the login-success branch.
     */
    public boolean requestOffLineMessage() {
        M3GLOG.logI(getClass().getName(), "requestOffLineMessage", "cjj");

        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(26);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        String content = "";
        bsMessage.setContent(content.getBytes());
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 36 carrying the post serialised by KDWMInfoToByteArray, addressed as a server
     * receiver to the login user's IP.
     */
    public boolean publicKDWM(KDWMInfo wi) {
        M3GLOG.logI(getClass().getName(), "publishWM ..");
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(36);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMInfoToByteArray(wi));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            M3GLOG.logI(getClass().getName(), "publicKDWM sendBSMessage ok", "cjj");
            return true;
        }
        M3GLOG.logI(getClass().getName(), "publicKDWM sendBSMessage failed", "cjj");
        return false;
    }

    /**
     * Builds the same command 36 frame as publicKDWM; only the log text differs.
     */
    public boolean forwardingKDWM(KDWMInfo wi) {
        M3GLOG.logI(getClass().getName(), "forwardingKDWM ..");
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(36);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMInfoToByteArray(wi));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            M3GLOG.logI(getClass().getName(), "publicKDWM forwardingKDWM ok", "cjj");
            return true;
        }
        M3GLOG.logI(getClass().getName(), "publicKDWM forwardingKDWM failed", "cjj");
        return false;
    }

    /**
     * Command 38 carrying the post id and key, addressed to the server.
     */
    public boolean DelKDWM(String id, String key) {
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(38);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMDelWMToByteArray(id, key));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 40, addressed to the receiver as a person rather than to the server.
     */
    public boolean praiseKDWM(KDWMUserPraise wup, String receiver) {
        M3GLOG.logI(getClass().getName(), "praiseWM .. ");
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(40);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(receiver);
        bsMessage.setReceiverType(UserType.PEOPLE);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMUserPraiseToByteArray(wup));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 42 with the same praise content, also addressed to the receiver as a person.
     */
    public boolean DelPraiseKDWM(KDWMUserPraise wup, String receiver) {
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(42);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(receiver);
        bsMessage.setReceiverType(UserType.PEOPLE);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMUserPraiseToByteArray(wup));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 44, addressed to the comment's own receiver as a person.
     */
    public boolean commentKDWM(KDWMComment wc) {
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(44);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(wc.getReceiver());
        bsMessage.setReceiverType(UserType.PEOPLE);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMCommentToByteArray(wc));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 46 with the comment content, addressed to the server.
     */
    public boolean DelCommentKDWM(KDWMComment wc) {
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(46);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(mpu.KDWMCommentToByteArray(wc));
        bsMessage.setContentLen(bsMessage.getContent().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 48 carrying the id's bytes as content.
     */
    public boolean updateZoomBg(String id) {
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(48);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        bsMessage.setContent(id.getBytes());
        bsMessage.setContentLen(id.getBytes().length);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 52 with empty content and an explicit length of 0.
     */
    public boolean getFriendNewWMNotice() {
        M3GLOG.logI(getClass().getName(), "goto getFriendNewWMNotice", "cjj");
        BSMessage bsMessage = new BSMessage();
        bsMessage.setCommand(52);
        bsMessage.setSender(loginuid);
        bsMessage.setSenderType(UserType.PEOPLE);
        bsMessage.setReceiver(KDUserManager.loginUser.getIp());
        bsMessage.setReceiverType(UserType.SERVER);
        bsMessage.setContentType(ContentType.TEXT);
        bsMessage.setEncodeType(EnCodeType.DEFAULT);
        String c = "";
        bsMessage.setContent(c.getBytes());
        bsMessage.setContentLen(0);
        BSMessage msg = bsMessage;

        if (sendBSMessage(msg)) {
            return true;
        }
        return false;
    }

    /**
     * Command 54 carries the caller's id as msgId. A null or blank uid returns false.
     */
    public boolean getUserInfoByUid(String uid, int id) {
        if (uid != null && uid.trim().length() != 0) {
            BSMessage bsMessage = new BSMessage();
            bsMessage.setMsgId(id);
            bsMessage.setCommand(54);
            bsMessage.setSender(loginuid);
            bsMessage.setSenderType(UserType.PEOPLE);
            bsMessage.setReceiver(KDUserManager.loginUser.getIp());
            bsMessage.setReceiverType(UserType.SERVER);
            bsMessage.setContentType(ContentType.TEXT);
            bsMessage.setEncodeType(EnCodeType.DEFAULT);
            bsMessage.setContent(uid.getBytes());
            bsMessage.setContentLen(uid.getBytes().length);
            BSMessage msg = bsMessage;

            if (sendBSMessage(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Old-protocol acknowledgement. The server time is stored on the message matching the frame's
     * receiver and msgId, then AChatActivity gets MSG_888 with the frame's receiver type.
     */
    private void handleACK_OK(BSMessage bs) {
        //1.更新服务器返回的数据
        dbOperator.updateMessageState(loginuid, bs.getReceiver(), bs.getMsgId() + "", bs.getTime());
        //2.用handle发送消息状态
        Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
        if (handler != null) {
            Message m = new Message();
            m.what = AChatActivity.MSG_888;
            Bundle b = new Bundle();
            b.putString("reciever", bs.getReceiver());
            b.putInt("recieverType", bs.getReceiverType());
            b.putString("msgId", bs.getMsgId() + "");
            b.putString("time", bs.getTime());
            m.setData(b);
            handler.sendMessage(m);
        }

    }

    /**
     * Packs the link-message fields into a JSON object with keys title, cont, link, icon, avatar,
     * nick and type. Returns null if put throws.
     */
    public String makeRedGiftToJson(String title, String talk, String link, String giftIcon,
                                    String avatar, String nick, String type) {
        JSONObject joRedGift = new JSONObject();
        try {
            joRedGift.put("title", title);
            joRedGift.put("cont", talk);
            joRedGift.put("link", link);
            joRedGift.put("icon", giftIcon);
            joRedGift.put("avatar", avatar);
            joRedGift.put("nick", nick);
            joRedGift.put("type", type);
            M3GLOG.logI("", "makeToJson=" + joRedGift.toString(), "cjj");
            return joRedGift.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores and announces a protobuf chat message from another user. Messages whose sender is
     * this account are dropped. Senders missing from the friend table are still accepted, with an
     * empty remark.
     */
    private void sendKDMessage(KDMessage kdm) {
        if (kdm == null)
            return;
        try {
            User u = dbOperator.getUserById(kdm.getUid());
            if (u != null && u.getUid().equals(loginuid)) {//是自己发的短信
                return;
            }
            boolean haveUser = true;
            if (u == null || u.getUid() == null || u.getUid().equals("")) {
                haveUser = false;
            }

            String msgContent;
            //BIGEMOJI
            if (kdm.getContentType() == ContentType.BIGEMOJI) {
                // Big-emoji messages keep the remark after a comma. Example: content "smile" with
                // remark "e01.gif" is stored as "smile,e01.gif"; other types store the content
                // alone.
                msgContent = kdm.getContent() + "," + kdm.getRemark();
            } else {
                msgContent = kdm.getContent();
            }

            String remark = haveUser ? u.getRemark() : "";

            OneRecordEntity or = new OneRecordEntity();
            or.setOwner(KDUserManager.user.getUid());
            or.setSender(kdm.getUid());
            or.setSenderType(kdm.getReceiverType());
            or.setReceiver(loginuid);
            or.setReceiverType(UserType.PEOPLE);
            or.setContentType(kdm.getContentType());
            or.setContent(msgContent);
            or.setTime(kdm.getTime() + "");
            or.setFlag(1);
            or.setMsgId(kdm.getMsgId() + "");
            dbOperator.saveChatMessage(kdm.getUid(), or);
            //收到新的消息后，更新最近聊天
            dbOperator.updateReceiveResentlyTalk(loginuid, kdm.getUid(), remark,
                    kdm.getNick(), kdm.getIcon(), kdm.getReceiverType(),
                    kdm.getContentType(), msgContent, kdm.getTime() + "");

            boolean isNotification = (AChatActivity.onChatUser == null || !kdm.getUid().equals(AChatActivity.onChatUser));
            M3GLOG.logI(getClass().getName(), "ClientServerThread-发送消息", "cjj");

            // Counters and the notification intent are skipped only when the chat screen is open
            // on this very sender and AChatActivity.isRunningFor is set.
            if (isNotification || AChatActivity.isRunningFor == null) {     //正在跟该用户聊天时不提示
                Intent i = new Intent(context, MainFrameActivity.class);
                Bundle b = new Bundle();
                b.putString("uid", kdm.getUid());//发过来的用户id号
                b.putString("remark", remark); //remark已经包括了自己改的名字
                b.putString("nick", kdm.getNick()); //如果没有就显示nick
                b.putString("avatar", kdm.getIcon());
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("pageIndex", 2);
                i.putExtra("comeFrom", "Chat");
                notification.setChatIntent(i);
                M3GNoticeUtil.addOneOfValueByKey(context, "all_message");

                // A sender's unread count of 0 means a new sender, which raises
                // number_of_people_send_message. Both values are then used to pick the
                // notification text.
                int newMsgNum = M3GNoticeUtil.readNoticeValueByKey(context, kdm.getUid());
                int newMsgFriendCount = M3GNoticeUtil.readNoticeValueByKey(context, "number_of_people_send_message");
                if (newMsgNum == 0) {
                    newMsgFriendCount++;
                    M3GNoticeUtil.addOneOfValueByKey(context, "number_of_people_send_message");
                }
                M3GNoticeUtil.addOneOfValueByKey(context, kdm.getUid());
                M3GNoticeUtil.addOneOfValueByKey(context, "new_message");
                int newMsgCount = M3GNoticeUtil.readNoticeValueByKey(context, "new_message");
                notification.removeNotification(M3GNotification.NOTIFICATION_MESSAGE);
                //不在MainFrameActivity的聊天页时才弹出通知
                String runningActivityName = KDAppUtils.getRunningActivityName(context);
                // The notification itself is suppressed while MainFrameActivity is in front on
                // page 2, after the counters have already been raised. A non-empty remark replaces
                // the nick in the text.
                if (MainFrameActivity.MainPageIndex != 2 || !"MainFrameActivity".equals(runningActivityName)) {
                    String senderNick = kdm.getNick();
                    if (remark != null && remark.length() > 0) {
                        senderNick = remark;
                    }
                    if (newMsgFriendCount <= 1) {
                        if (newMsgCount == 1) {
                            if (kdm.getContentType() == ContentType.TEXT) {
                                notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, kdm.getContent());
                            } else if (kdm.getContentType() == ContentType.VOIDE) {
                                notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, "语音");
                            } else if (kdm.getContentType() == ContentType.IMAGE) {
                                notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, "图片");
                            } else if (kdm.getContentType() == ContentType.BIGEMOJI) {
                                notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, "[" + kdm.getContent() + "]");
                            } else {
                                notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, "消息");
                            }
                        } else {
                            notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick, senderNick + "发来" + newMsgCount + "条信息");
                        }
                    } else {
                        String m3gMsgNum = "口袋梦三国";
                        notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, m3gMsgNum, newMsgFriendCount + "个联系人发来" + newMsgCount + "条信息");
                    }

                }

            } else {
                M3GLOG.logI(getClass().getName(), " 当前就在跟此用户聊天，不提示消息", "cjj");
            }

            //message,显示界面
            Bundle bb2 = new Bundle();
            // The bundle carries the stored content bytes and the msgId. It goes to AChatActivity
            // as MSG_5, and the same bundle object to MainFrameActivity as MSG_13.
            bb2.putInt("msg", 3);
            bb2.putString("sender", kdm.getUid());
            bb2.putString("receiver", loginuid);
            bb2.putInt("contentType", kdm.getContentType());
            bb2.putByteArray("contentbytearray", msgContent.getBytes());
            bb2.putString("time", kdm.getTime() + "");
            //保存消息id
            bb2.putString("msgId", kdm.getMsgId() + "");

            if (context != null) {

                Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
                if (handler != null) {
                    Message m2 = new Message();
                    m2.what = AChatActivity.MSG_5;
                    m2.setData(bb2);
                    handler.sendMessage(m2);
                }
            }

            Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
            if (handler != null) {
                bb2.putInt("msg", 3);
                Message m = new Message();
                m.what = MainFrameActivity.MSG_13;
                m.setData(bb2);
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a link message from another user. Its fields become a JSON string through
     * makeRedGiftToJson and are stored with content type LINK. Unlike sendKDMessage, counters are
     * raised and the intent set even when the chat with this sender is open; only the notification
     * is skipped then.
     */
    private void sendKDMessageWithIconLink(MessageWithIconLink kdm) {
        if (kdm == null) {
            return;
        }
        try {
            User u = dbOperator.getUserById(kdm.getUid());
            if (u != null && u.getUid().equals(loginuid)) {//是自己发的短信
                return;
            }
            M3GLOG.logI(getClass().getName(), "ClientServerThread-用户发来的消息", "cjj");
            M3GLOG.logI(getClass().getName(), "kdm.getContent()=" + kdm.getContent(), "cjj");
            M3GLOG.logI(getClass().getName(), "kdm.getUid()=" + kdm.getUid(), "cjj");
            M3GLOG.logI(getClass().getName(), "kdm.getIcon()=" + kdm.getIcon(), "cjj");

            // Stored content, recent-chat preview and the screens' bundle all use this JSON text
            // rather than the raw message content.
            String msgContent = makeRedGiftToJson(kdm.getTitle(), kdm.getContent(),
                    kdm.getLink(), kdm.getIcon(), kdm.getSenderIcon(), kdm.getSenderNick(), String.valueOf(kdm.getType()));

            OneRecordEntity or = new OneRecordEntity();
            or.setOwner(KDUserManager.user.getUid());
            or.setSender(kdm.getUid());
            or.setSenderType(kdm.getReceiverType());
            or.setReceiver(loginuid);
            or.setReceiverType(UserType.PEOPLE);
            or.setContentType(ContentType.LINK);
            or.setContent(msgContent);
            or.setTime(kdm.getTime() + "");
            or.setFlag(1);
            or.setMsgId(kdm.getMsgId() + "");

            M3GLOG.logI(getClass().getName(), "getUid=" + kdm.getUid(), "cjj");
            M3GLOG.logI(getClass().getName(), "getReceiverType=" + kdm.getReceiverType(), "cjj");
            M3GLOG.logI(getClass().getName(), "loginuid=" + loginuid, "cjj");
            M3GLOG.logI(getClass().getName(), "msgContent=" + msgContent, "cjj");
            M3GLOG.logI(getClass().getName(), "kdm.getSenderIcon()=" + kdm.getSenderIcon(), "cjj");
            M3GLOG.logI(getClass().getName(), "kdm.getSenderNick()=" + kdm.getSenderNick(), "cjj");
            dbOperator.saveChatMessage(kdm.getUid(), or);

            //收到新的消息后，更新最近聊天
            dbOperator.updateReceiveResentlyTalk(loginuid, kdm.getUid(), "",
                    kdm.getSenderNick(), kdm.getSenderIcon(), kdm.getReceiverType(),
                    ContentType.LINK, msgContent, kdm.getTime() + "");
            // The counters follow the same new-sender rule as in sendKDMessage.
            M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
            //更改消息通知状态
            int newRiendNum = M3GNoticeUtil.readNoticeValueByKey(context, kdm.getUid());
            int numberOfPeopleSendMessage = M3GNoticeUtil.readNoticeValueByKey(context, "number_of_people_send_message");
            if (newRiendNum == 0) {
                numberOfPeopleSendMessage++;
                M3GNoticeUtil.addOneOfValueByKey(context, "number_of_people_send_message");
            }
            M3GNoticeUtil.addOneOfValueByKey(context, kdm.getUid());
            M3GNoticeUtil.addOneOfValueByKey(context, "new_message");
            int newMessageCount = M3GNoticeUtil.readNoticeValueByKey(context, "new_message");
            notification.removeNotification(M3GNotification.NOTIFICATION_MESSAGE);
            boolean isNotification = (AChatActivity.onChatUser == null || !kdm.getUid().equals(AChatActivity.onChatUser));
            M3GLOG.logI(getClass().getName(), "ClientServerThread-发送消息", "cjj");
            Intent i = new Intent(context, MainFrameActivity.class);
            Bundle b = new Bundle();
            b.putString("uid", kdm.getUid());//发过来的用户id号
            b.putString("remark", "");
            b.putString("nick", kdm.getSenderNick());
            b.putString("avatar", kdm.getIcon());
            i.putExtras(b);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("pageIndex", 2);
            i.putExtra("comeFrom", "Chat");
            notification.setChatIntent(i);


            // The notification is also suppressed while MainFrameActivity is in front on page 2.
            if (isNotification) {
                String runningActivityName = KDAppUtils.getRunningActivityName(context);
                if (MainFrameActivity.MainPageIndex != 2
                        || !runningActivityName.equals("MainFrameActivity")) {

                    String senderNick = kdm.getSenderNick();
                    if (numberOfPeopleSendMessage <= 1) {
                        if (newMessageCount == 1) {
                            // The title is the type's text followed by the title text.
                            String title = kdm.getType() + kdm.getTitle();
                            notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE,
                                    senderNick, senderNick, title);
                        } else {
                            notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, senderNick,
                                    senderNick + "发来" + newMessageCount + "条信息");
                        }
                    } else {
                        String m3gMsgNum = "口袋梦三国";
                        notification.showDefaultNotification(M3GNotification.NOTIFICATION_MESSAGE, senderNick, m3gMsgNum,
                                numberOfPeopleSendMessage + "个联系人发来" + newMessageCount + "条信息");
                    }
                }

            } else {
                M3GLOG.logI(getClass().getName(), " 当前就在跟此用户聊天，不提示消息", "cjj");
            }
            //message,显示界面
            Bundle bb2 = new Bundle();
            bb2.putInt("msg", 3);
            bb2.putString("sender", kdm.getUid());
            bb2.putString("receiver", loginuid);
            bb2.putInt("contentType", ContentType.LINK);
            bb2.putByteArray("contentbytearray", msgContent.getBytes());
            bb2.putString("time", kdm.getTime() + "");

            if (context != null) {
                Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
                if (handler != null) {

                    Message m2 = new Message();
                    m2.what = AChatActivity.MSG_5;
                    m2.setData(bb2);
                    handler.sendMessage(m2);
                }
            }

            Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
            if (handler != null) {
                bb2.putInt("msg", 3);
                Message m = new Message();
                m.what = MainFrameActivity.MSG_13;

                m.setData(bb2);
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 大表情下载完成后，按帧索引截取gif画面保存
    private ImageLoadingListener downloadUrlBitmapSavePictureListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


            // A failed or cancelled load removes any disk cache entry for the URL, so a later
            // request fetches it again instead of reusing the cached file.
            if (null == imageUri)
                return;
            if (ImageLoader.getInstance().getDiskCache().get(imageUri) != null) {
                ImageLoader.getInstance().getDiskCache().remove(imageUri);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


            if (null == imageUri)
                return;
            // The GIF bytes are read from ImageLoader's disk cache rather than from the decoded
            // bitmap. A missing cache file ends handling.
            File gifFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
            if (gifFile == null)
                return;

            InputStream gif = null;
            try {
                gif = new FileInputStream(gifFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffers = new byte[100];
                while (true) {
                    int len = gif.read(buffers, 0, 100);
                    if (len <= 0) {
                        break;
                    }
                    baos.write(buffers, 0, len);
                }
                // The key is the name between the last "/" and the last ".". Example:
                // ".../e01.gif?n=21" gives "e01", matching the key stored when the package was
                // handled.
                String key = imageUri.substring(imageUri.lastIndexOf("/") + 1, imageUri.lastIndexOf("."));
                byte[] bytes = baos.toByteArray();
                GifImageViewSaveBitmap gifSaveImage = new GifImageViewSaveBitmap(context, key);
                gifSaveImage.setBytes(bytes);
                // With no stored mapping at all, the stop frame defaults to 10.
                if (null != downloadUrlBitmapMap && downloadUrlBitmapMap.size() > 0) {
                    gifSaveImage.setStopFrameIndex(downloadUrlBitmapMap.get(key));
                } else {
                    gifSaveImage.setStopFrameIndex(10);
                }
                gifSaveImage.startAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (gif != null) {
                    try {
                        gif.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

            if (null == imageUri)
                return;
            if (ImageLoader.getInstance().getDiskCache().get(imageUri) != null) {
                ImageLoader.getInstance().getDiskCache().remove(imageUri);
            }
        }
    };

    /**
     * Stores a graffiti comment or reply from another user as a dynamics entry, then either
     * refreshes the open dynamics screen or raises counters and notifies. Comments by this account
     * are ignored.
     */
    private void receiveMsgCommentGraffiti(CommentGraffiti kdm) {
        try {
            if (kdm == null || kdm.getUid() == null)
                return;

            KDLog.i(TAG, "receiveKDMessageCommentGraffiti() -> COMMENT_GRAFFITI::graffitiid="
                    + kdm.getGraffitiId() + " uinitid=" + kdm.getUnitId()
                    + " pid=" + kdm.getPid() + " nick=" + kdm.getNick() + " pnick" + kdm.getPnick());
            if (kdm.getUid().equals(loginuid)) {//自己发的
                return;
            }
            GraffitiDynamicEntity entity = new GraffitiDynamicEntity();
            entity.owner = loginuid;
            entity.graffitiid = kdm.getGraffitiId();
            entity.commentid = kdm.getUnitId();
            entity.uid = kdm.getUid();
            entity.nick = kdm.getNick();
            entity.avatar = kdm.getIcon();
            entity.image = kdm.getImage();
            entity.comment = kdm.getContent();

            // A non-blank parent id marks the entry as a reply.
            if (null != kdm.getPid() && kdm.getPid().trim().length() > 0) {
                entity.isreply = true;
            }

            entity.time = kdm.getTime();
            //表情图片
            List<String> emojiUrl = kdm.getEmojiList();
            // Only the first emoji URL is kept; when there is none, an empty string is stored.
            String emoji_url = "";
            if (null != emojiUrl && emojiUrl.size() > 0) {
                emoji_url = emojiUrl.get(0);
                KDLog.i(TAG, "receiveKDMessageCommentGraffiti() -> emojiUrl=" + emoji_url);
            }
            entity.emojiUrl = emoji_url;


            // The entry is stored before any screen is told, so a refresh triggered below already
            // finds it.
            dbOperator.saveGraffitiDynamic(entity);

            notification.removeNotification(M3GNotification.NOTIFICATION_MESSAGE);

            if (!GraffitiDynamicActivity.isOpen) {
                M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
                M3GNoticeUtil.addOneOfValueByKey(context, "new_message");

                // Graffiti dynamics share the counter key "-1" in place of a sender id, so the
                // first unread one counts as one more sender.
                int count = M3GNoticeUtil.readNoticeValueByKey(context, "-1");
                if (count == 0) {
                    M3GNoticeUtil.addOneOfValueByKey(context, "number_of_people_send_message");
                }
                M3GNoticeUtil.addOneOfValueByKey(context, "-1");

                // On MainActivity's graffiti tab the tab is refreshed in place. Anywhere else a
                // notice with id 11 is shown that opens MainActivity with comeFrom
                // "GraDynamicNotice".
                if (KDAppUtils.getRunningActivityName(context).equals("MainActivity") &&
                        MainActivity.MainPageIndex == MainActivity.FRAGMENT_GRAFFITI) {
                    KDLog.i(TAG, "receiveMsgCommentGraffiti() -> 当前在涂墙页，直接更新界面~");
                    mHandler = ManageHandler.getHandler(MainActivity.class.getName());
                    if (mHandler != null) {
                        Message m = new Message();
                        m.what = MainActivity.MSG_UPDATE_GRAFFITI_DYNAMIC;

                        mHandler.sendMessage(m);
                    }
                } else {
                    KDLog.i(TAG, "receiveMsgCommentGraffiti() -> 不在涂墙页，发送通知栏消息~");
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("comeFrom", "GraDynamicNotice");
                    notification.setChatIntent(i);
                    notification.showCommonNotice(true, 11, entity.nick, "涂墙动态消息", entity.comment);
                }

            } else {
                Handler handler = ManageHandler.getHandler(GraffitiDynamicActivity.class.getName());
                if (handler != null) {
                    Message m = new Message();
                    m.what = GraffitiDynamicActivity.MSG_UPDATE;
                    handler.sendMessage(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores a friend request received through the protobuf path. If saveAddFriend returns false
     * nothing else happens. Otherwise the new-friend screen or the request counters are updated,
     * then MainFrameActivity is told with msg "ADD_BUDDY", where the old-protocol path sends the
     * int 12.
     */
    private void sendKDMessageAddFriend(AddFriend kdm) {
        if (kdm == null)
            return;
        try {
            if (context != null) { //软件正常运行才能保存数据
                if (dbOperator.saveAddFriend(loginuid, kdm)) {
                    mHandler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                    if (mHandler != null) {
                        Message m = new Message();
                        m.what = ANewFriendActivity.MSG_ADD_BUDDY;
                        Bundle b = new Bundle();
                        b.putString("uid", kdm.getUser().getAccount());
                        m.setData(b);
                        mHandler.sendMessage(m);
                    } else { //通知栏提示
                        M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
                        M3GNoticeUtil.addOneOfValueByKey(context, "request_add_friend");
                    }
                    //通知好友有变化
                    mHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                    if (mHandler != null) {
                        Message m = new Message();
                        m.what = MainFrameActivity.MSG_ADD_BUDDY;
                        Bundle b = new Bundle();
                        b.putString("msg", "ADD_BUDDY");
                        m.setData(b);
                        mHandler.sendMessage(m);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Another user ended the friendship. An id equal to this account is only logged. Any other id
     * has its friend row and pending request removed and its unread counts adjusted, and then the
     * new-friend screen is told.
     */
    private void sendKDMessageDeleteFriend(DeleteFriend kdm) {
        if (kdm == null)
            return;
        try {
            String id = kdm.getUserId();
            M3GLOG.logI(getClass().getName(), "DEL_BUDDY:id=" + id, "cjj");
            if (loginuid.equals(id)) {   //不应该有这种情况
                M3GLOG.logE(getClass().getName(), "DEL_BUDDY: myself error", "cjj");
            } else {
                dbOperator.deleteFriend(loginuid, id);
                dbOperator.ignoreNewFriendRequest(loginuid, id);
                M3GNoticeUtil.decreateValueByKeyToKey(context, "new_message", id);
                mHandler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
                if (mHandler != null) {
                    Message m = new Message();
                    m.what = ANewFriendActivity.MSG_DEL_BUDDY;
                    Bundle b = new Bundle();
                    b.putString("uid", id);
                    m.setData(b);
                    mHandler.sendMessage(m);
                }
            }
            // The open chat is marked as no longer being with a friend when its user is the
            // removed id.
            if (AChatActivity.onChatUser != null && id.equals(AChatActivity.onChatUser)) {
                AChatActivity.isBuddy = false;
            }
            mHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
            if (mHandler != null) {
                Message m = new Message();
                m.what = MainFrameActivity.MSG_DELETE_BUDDY;
                mHandler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Another user accepted this account's request. The user is saved as a friend, its request row
     * flag set to 2, and both screens are told.
     */
    private void sendKDMessageComfirmAddFriend(ComfirmAddFriend kdm) {
        if (kdm == null)
            return;
        try {
            dbOperator.saveUser(loginuid, kdm.getUser());
            dbOperator.updateNewFriendIAddFlag(loginuid, kdm.getUser().getAccount(), 2);
            mHandler = ManageHandler.getHandler(ANewFriendActivity.class.getName());
            if (mHandler != null) {
                Message m = new Message();
                m.what = ANewFriendActivity.MSG_COMFIRM_ADD_BUDDY;
                Bundle b = new Bundle();
                b.putString("uid", kdm.getUser().getAccount());
                m.setData(b);
                mHandler.sendMessage(m);
            }
            //通知好友变化
            mHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
            if (mHandler != null) {
                Message m = new Message();
                m.what = MainFrameActivity.COMFIRM_ADD_BUDDY;
                mHandler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接收军团聊天消息，军团聊天界面不在前台时存库并弹通知
    private void receiveLegionChatMessage(ReceiveCorpGroupChatMessage mess) {
        // When LegionChatActivity.isFront is null, every message is converted, stored for the
        // signed-in user, counters raised and one notification built. Otherwise the raw message
        // goes to the open screen as event type 4. Errors produce only a debug log.
        if (mess == null) {
            return;
        }
        try {

            if (LegionChatActivity.isFront == null) {
                List<CorpGroupMessage> messageList = mess.getMessageList();
                List<LegionChatEntity> chatMsgList = new ArrayList<LegionChatEntity>();
                LegionChatEntity entity;
                for (CorpGroupMessage message : messageList) {
                    entity = new LegionChatEntity();
                    entity.setMessageId("" + message.getMessageid());
                    entity.setSender("" + message.getSender());
                    entity.setTime("" + message.getTime());
                    entity.setMessage(message.getMessage());
                    entity.setName(message.getName());
                    entity.setAreaId("" + mess.getAreaid());
                    chatMsgList.add(entity);
                }

                // All messages in the batch are stored together under the signed-in user's uid
                // before the notification is built.
                platDbOperator.updateLegionChatMsg(KDUserManager.getUser().getUid(), chatMsgList);
                Intent i = new Intent(context, MainFrameActivity.class);
                Bundle b = new Bundle();
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("pageIndex", 2);
                i.putExtra("comeFrom", "legionChat");
                notification.setChatIntent(i);
                M3GNoticeUtil.addOneOfValueByKey(context, "all_message");
                M3GNoticeUtil.addOneOfValueByKey(context, "legion_chat");
                M3GNoticeUtil.addOneOfValueByKey(context, "new_message");
                notification.removeNotification(M3GNotification.NOTIFICATION_MESSAGE);
                String title = "军团群聊";
                // The corps name from RECEIVE_CORP_INFO titles the notification when it is known.
                // The first message's sender and filtered text fill in the rest, with fixed
                // defaults for an empty batch.
                if (KDUserManager.LegionName != null) {
                    title = KDUserManager.LegionName;
                }
                String senderName = "军团团友";
                String content = "";
                if (chatMsgList.size() > 0) {
                    senderName = chatMsgList.get(0).getName();
                    content = WordFilter.doFilter(chatMsgList.get(0).getMessage());
                }
                notification.showNotification(M3GNotification.NOTIFICATION_MESSAGE, title, senderName, content);
                mHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                if (mHandler != null) {
                    Message m = new Message();
                    m.what = MainFrameActivity.MSG_30;
                    mHandler.sendMessage(m);
                }
            } else {
                EventBus.getDefault().post(new LegionChatEventManager<>(4, mess));
            }
        } catch (Exception e) {
            M3GLOG.logD(TAG, "军团群聊接收消息处理异常！");
        }
    }
}
