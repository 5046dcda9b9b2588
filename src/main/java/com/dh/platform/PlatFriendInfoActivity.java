/*
 * Shows one platform friend's profile (uid, nick, emoji-rendered signature and online status),
 * filled first from the intent extras and, when opened from PlatChatActivity, from the local
 * platform database. It also asks the platform thread for fresh details. Between onStart and
 * onStop, mHandler is registered with ManageHandler under this class name: MSG_1 rereads the user
 * from the database and redraws, and MSG_0 clears the chat history after the user confirms. The
 * send button opens PlatChatActivity and is hidden when the profile belongs to the logged-in user.
 */
package com.dh.platform;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;

public class PlatFriendInfoActivity extends BaseActivity {

    /**
     * Stays empty until a "uid" extra is read; both the send button and clearChatMsg do nothing
     * while it is blank.
     */
    private String uidString = "";
    private String nickString = "";
    private String signString = "";
    /**
     * Selects the branch in updateview; 0 and any unlisted code fall to the offline default.
     */
    private int onlineState = 0;
    /**
     * Turned into an area name through ClientData, and used only in the game-online labels.
     */
    private int areaId = 0;

    private User mUser = null;
    private Button btnSend;
    private TextView tvUid;
    private TextView tvNick;
    private TextView tvSign;
    private TextView tvOnlineTips;
    private ImageView ivAvatar;
    private ImageView ivOnlineIcon;
    private ImageView ivReturn;

    /**
     * Holds a numeric timestamp as text; it is parsed only in the offline branch of updateview.
     */
    private String lastLogin;

    private PlatDBOperator dbOperator;

    /**
     * Public so other code can post these through the handler that ManageHandler holds: MSG_0
     * clears chat history and MSG_1 refreshes from the database.
     */
    public static final int MSG_0 = 0x00;
    public static final int MSG_1 = 0x01;

    private M3GWaitingProgressDialog wpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_friend_info);
        init();
    }

    @Override
    protected void onStart() {
        // The key is the class name, so this screen has one handler slot; after onStop it can no
        // longer be reached through ManageHandler.
        ManageHandler.addHandler(PlatFriendInfoActivity.class.getName(), mHandler);

        super.onStart();
    }

    @Override
    protected void onStop() {
        ManageHandler.removeHandler(PlatFriendInfoActivity.class.getName());

        super.onStop();
    }

    private void init() {
        wpd = new M3GWaitingProgressDialog(this);
        dbOperator = new PlatDBOperator(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Every extra is optional; a missing key leaves the field at its default.
            if (bundle.containsKey("uid")) {
                uidString = bundle.getString("uid");
            }
            if (bundle.containsKey("nick")) {
                nickString = bundle.getString("nick");
            }
            if (bundle.containsKey("sign")) {
                signString = bundle.getString("sign");
            }
            if (bundle.containsKey("online")) {
                onlineState = bundle.getInt("online");
            }
            if (bundle.containsKey("area")) {
                areaId = bundle.getInt("area");
            }
            if (bundle.containsKey("lastlogin")) {
                lastLogin = bundle.getString("lastlogin");
            }
            // Coming from the chat screen, a stored record, when one is found, replaces every
            // value read from the extras except the uid.
            if (bundle.containsKey("from") && bundle.getString("from").equals(PlatChatActivity.class.getName())) {
                PlatDBOperator opr = new PlatDBOperator(this);
                User user = opr.getUserById(uidString);
                if (user != null) {
                    nickString = user.getNick();
                    signString = user.getSign();
                    onlineState = user.getOnline();
                    areaId = user.getAreaId();
                    lastLogin = user.getLastLoginTime();
                }
            }
        }
        // Skipped when M3GService has no platform thread; the screen then shows only the extras or
        // the stored values.
        if (M3GService.getPlatThread()!= null) {
            M3GService.getPlatThread().requestFriendDetailInfo(uidString);
        }

        ivReturn = (ImageView) findViewById(R.id.topbar_back);
        ivReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        tvUid = (TextView) findViewById(R.id.friend_uid);
        tvOnlineTips = (TextView) findViewById(R.id.friend_online_tips);
        tvNick = (TextView) findViewById(R.id.friend_nick);
        tvSign = (TextView) findViewById(R.id.friend_sign);

        ivAvatar = (ImageView) findViewById(R.id.friend_avatar);
        ivOnlineIcon = (ImageView) findViewById(R.id.friend_online_icon);

        btnSend = (Button) findViewById(R.id.user_info_sendmsg);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null, empty or whitespace-only uid makes the click do nothing.
                if (uidString != null && uidString.trim().length() > 0) {
                    Intent intent = new Intent(PlatFriendInfoActivity.this, PlatChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uidString);
                    bundle.putString("nick", nickString);
                    intent.putExtras(bundle);
                    // SINGLE_TOP reuses a chat activity that is already on top of the stack
                    // instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }

        });

        Button btnclear = (Button) findViewById(R.id.user_clear_chat_msg);
        btnclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm click posts MSG_0 rather than clearing here, so the clearing and the
                // waiting dialog run in handleMessage.
                AlertDialogUtil.showInfoAlert(PlatFriendInfoActivity.this, "清除聊天记录将无法恢复，是否继续？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        message.what = MSG_0;
                        mHandler.sendMessage(message);
                        AlertDialogUtil.dismiss();
                    }

                }, true, true);

            }

        });

        // Viewing your own profile hides the send-message layout.
        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid().equals(uidString)) {
            findViewById(R.id.user_info_sendmsg_layout_outter).setVisibility(View.GONE);
        }

        // First draw uses whatever the extras and the database supplied; a later MSG_1 can redraw
        // it.
        updateview();
    }

    private void updateview() {
        String area_string = ClientData.getAreaNameById(areaId);
        // A null area name becomes "" so that trim() in the game branches cannot throw; an unknown
        // area then shows an empty area slot.
        if (area_string == null) area_string = "";
        tvUid.setText(uidString);
        tvNick.setText(nickString);
        tvSign.setText(PlatEmojiUtil.getSpannableStringBuilder(this, signString));
        // 1: platform online, 2: game online, 3: game 2 online, anything else: offline
        switch (onlineState) {
        default:
            ivOnlineIcon.setVisibility(View.GONE);
            ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_offline);
            String lasString = "";
            try {
                long lasl = Long.parseLong(lastLogin);
                // Any value of 1000 or less, or text that fails to parse (including a null
                // lastLogin), leaves lasString empty; for example "0" shows only the offline tag
                // with no time.
                if (lasl > 1000) lasString = M3GTime.formatTime(lasl);
            } catch (Exception e) {
            }
            // The prefix is added only when a time was actually formatted.
            if (lasString.trim().length() > 0) lasString = "最后登录：" + lasString;
            tvOnlineTips.setText("[离线] " + lasString);
            tvOnlineTips.setTextColor(Color.rgb(0x8e, 0x8e, 0x8e));
            break;
        case 2:
            ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
            ivOnlineIcon.setVisibility(View.VISIBLE);
            ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
            tvOnlineTips.setText("[梦三国-" + area_string.trim() + "在线]");
            tvOnlineTips.setTextColor(Color.rgb(0xee, 0x73, 0x18));
            break;
        case 1:
            ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
            ivOnlineIcon.setVisibility(View.VISIBLE);
            ivOnlineIcon.setImageResource(R.drawable.m3g_ic_mpt);
            tvOnlineTips.setText("[梦平台在线]");
            tvOnlineTips.setTextColor(Color.rgb(0xee, 0x73, 0x18));
            break;
        case 3:
            ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
            ivOnlineIcon.setVisibility(View.VISIBLE);
            ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
            tvOnlineTips.setText("[梦三国2-" + area_string.trim() + "在线]");
            tvOnlineTips.setTextColor(Color.rgb(0xee, 0x73, 0x18));
            break;
        }
    }

    /**
     * Ignores null records and records for a different uid; unlike init, it leaves lastLogin
     * unchanged, so the offline tip keeps the earlier time.
     */
    private void updateView(User user) {
        if (user != null && user.getUid() != null && user.getUid().equals(uidString)) {
            nickString = user.getNick();
            signString = user.getSign();
            onlineState = user.getOnline();
            areaId = user.getAreaId();
            updateview();
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            msg.getData();
            switch (msg.what) {
            case MSG_0:
                // Show, clear and dismiss all run in one call on the handler's thread, because
                // clearChatMsg works synchronously.
                wpd.show(false, false);
                clearChatMsg();
                wpd.dismiss();

                Toast.makeText(PlatFriendInfoActivity.this, "清除聊天记录成功！", Toast.LENGTH_LONG).show();
                break;

            case MSG_1:
                if (dbOperator != null) {
                    // Rereads the record by uid from the database instead of reading anything
                    // carried by the message.
                    mUser = dbOperator.getUserById(uidString);
                    updateView(mUser);
                }
                break;
            }
        }
    };

    private void clearChatMsg() {
        // Needs a logged-in user because the records are keyed by both the owner's uid and the
        // friend's uid.
        if (uidString != null && uidString.trim().length() > 0 && KDUserManager.loginUser != null) {
            dbOperator.clearChatRecord(KDUserManager.loginUser.getUid(), uidString);
            dbOperator.removeFromResentlyTalk(KDUserManager.loginUser.getUid(), uidString);
            // The notice key is "platform_" plus the uid, so uid "123" clears "platform_123".
            M3GNoticeUtil.clearValueByKey(this, "platform_" + uidString);
        }
    }

}
