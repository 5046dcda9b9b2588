/*
 * Lets the signed-in user send a friend request to another user whose profile arrives in the
 * launching intent's extras. onCreate copies those extras into user and loads the contact list;
 * the send button runs requestAddBuddy, which sends the request with the sender's own profile and
 * greeting text through the client-server thread from M3GService. On success it stores a NewFriend
 * record for the target, completes a friend-making task when the target is not already a contact,
 * and cancels the progress dialog. The dialog's cancel listener then shows a success toast and
 * closes the screen, while failures dismiss the dialog and leave the screen open.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.bamboo.BambooTaskProxy;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.NewFriend;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class ASayHelloActivity extends BaseActivity {
    private ImageView retBtn;
    private TextView sendBtn;
    private EditText input;
    private ProgressDialog progressdialog;
    /**
     * Launching extras, kept because requestAddBuddy reads the target uid from them again.
     */
    Bundle bd = null;
    private BSDataBaseOperator dbOperator = null;
    /**
     * Profile of the request's target, filled from the extras. Only keys that are present are
     * copied, so absent ones keep whatever a new User holds.
     */
    private User user = new User();
    /**
     * Cached contacts, used to tell whether the target is already a friend. It stays null if
     * loading fails here and is then reloaded in requestAddBuddy.
     */
    private List<FriendListEntity> listFriends = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_say_hello);

        dbOperator = new BSDataBaseOperator(this);
        Intent intent = getIntent();
        bd = intent.getExtras();
        // One try covers all the extras and the contact load, so an exception from a getter stops
        // the remaining copies and skips getContactList; the null check in requestAddBuddy covers
        // that second case.
        try {
            if (bd != null) {
                if (bd.containsKey("uid")) {
                    user.setUid(bd.getString("uid"));
                }
                if (bd.containsKey("remark")) {
                    user.setRemark(bd.getString("remark"));
                }
                if (bd.containsKey("sex")) {
                    user.setSex(bd.getString("sex"));
                }
                if (bd.containsKey("age")) {
                    user.setAge(bd.getInt("age"));
                }
                if (bd.containsKey("nick")) {
                    user.setNick(bd.getString("nick"));
                }
                if (bd.containsKey("avatar")) {
                    user.setAvatar(bd.getString("avatar"));
                }
                if (bd.containsKey("city")) {
                    user.setCity(bd.getString("city"));
                }
                if (bd.containsKey("province")) {
                    user.setProvince(bd.getString("province"));
                }
                if (bd.containsKey("sign")) {
                    user.setSign(bd.getString("sign"));
                }
                if (bd.containsKey("areaId")) {
                    user.setAreaId(bd.getInt("areaId"));
                }
                if (bd.containsKey("privacy")) {
                    user.setPrivacy(bd.getInt("privacy"));
                }
            }
            listFriends = dbOperator.getContactList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        retBtn = (ImageView) findViewById(R.id.say_hello_return);
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        input = (EditText) findViewById(R.id.say_hello_input);
        sendBtn = (TextView) findViewById(R.id.say_hello_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发送好友请求
                requestAddBuddy();
            }
        });

        // Cancelable, and its cancel listener is the success path: requestAddBuddy calls cancel
        // only after a request went out, while the failure paths call dismiss, which does not fire
        // this listener.
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setTitle("请稍后...");
        progressdialog.setMessage("正在发送请求...");
        progressdialog.setCancelable(true);
        progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(ASayHelloActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                goBack();
            }
        });
    }

    private void goBack() {
        finish();
    }

    /**
     * Requires bd to hold the target's uid, which is read again for the send. The local user is
     * the signed-in account from KDUserManager and shadows the field, so the message carries the
     * sender's profile while the saved NewFriend is built from this.user, the target.
     */
    private void requestAddBuddy() {
        progressdialog.show();
        ClientServerThread csThread = M3GService.getCsThread();
        if (null == csThread) {
            Toast.makeText(this, "发送失败！", Toast.LENGTH_SHORT).show();
            progressdialog.dismiss();
            return;
        }
        String word = input.getText().toString();
        if (word == null) {
            word = "";
        }

        User user = KDUserManager.getUser();
        // Without a signed-in user the dialog is dismissed with no toast, so the screen simply
        // stays open.
        if (null == user) {
            progressdialog.dismiss();
            return;
        }
        DhKdMessenger.KDUserInfo me = DhKdMessenger.KDUserInfo.newBuilder().setAreaId(user.getAreaId()).setAvatar(user.getAvatar())
                .setCity(user.getCity()).setNick(user.getNick()).setProvince(user.getProvince())
                .setRemark(user.getRemark()).setSign(user.getSign()).setTime(System.currentTimeMillis())
                .setAccount(user.getUid()).build();

        // A false return counts as failure; nothing is saved and the screen stays open for another
        // try.
        if (M3GService.getCsThread().requestAddBuddy(bd.getString("uid"), me, word) != true) {
            Toast.makeText(this, "发送失败！", Toast.LENGTH_SHORT).show();
            progressdialog.dismiss();
            return;
        } else {
            NewFriend nf = new NewFriend();
            nf.setAreaId(this.user.getAreaId());
            nf.setAvatar(this.user.getAvatar());
            nf.setCity(this.user.getCity());
            // Flag 1 is what this screen writes for a request it sent; the record is stored under
            // the signed-in user's uid.
            nf.setFlag(1);
            nf.setNick(this.user.getNick());
            nf.setProvince(this.user.getProvince());
            nf.setRemark(this.user.getRemark());
            nf.setSign(this.user.getSign());
            nf.setTime(System.currentTimeMillis());
            nf.setUid(this.user.getUid());
            nf.setWord(word);
            this.dbOperator.saveNewFriendIAdd(KDUserManager.loginUser.getUid(), nf);

            // Starts true and turns false on a uid match. For example, contacts with uids 11 and
            // 12 and a target of 13 leave it true, so the task is completed, while a target of 12
            // clears it. An exception during the scan keeps whatever value had been reached.
            boolean isNewlyAdded = true;

            if (listFriends == null) {
                listFriends = dbOperator.getContactList();
            }
            try {
                for (FriendListEntity friendListEntity : listFriends) {
                    if (friendListEntity.getUid().equals(nf.getUid())) {
                        isNewlyAdded = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isNewlyAdded) {
                // 对方不在好友列表中，完成交友任务
                BambooTaskProxy.doneHuPengHuanYou(this);
            }
        }
        // cancel rather than dismiss, so the dialog's cancel listener shows the success toast and
        // finishes the activity.
        progressdialog.cancel();
    }

}
