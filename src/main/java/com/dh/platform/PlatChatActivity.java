/*
 * Shows a one-to-one chat with a single buddy and sends text and images to that buddy. The buddy's
 * uid comes from the launching intent, or else from the uid last saved in preferences. Records are
 * read page by page from PlatDBOperator into `list`. Each change to that list is shown by building
 * a new PlatChatActivityAdapter on the list view. Service events arrive on mHandler as numbered
 * messages: incoming text, acknowledgements, copy, resend, delete, and camera or gallery choice. A
 * Timer posts code 404 every 5 seconds, so entries in ChatViewMap that are still unacknowledged
 * after 5 s (30 s for images) get marked failed.
 */
package com.dh.platform;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserType;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GClipboardManager;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.m3g.util.MsgIdCreater;
import com.dh.m3g.util.OneChatRecordComparator;
import com.dh.m3g.util.UriToPath;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.widget.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlatChatActivity extends BaseActivity {
    /**
     * Log tag used when handling an incoming message fails.
     */
    private final String TAG = "PlatChatActivity";
    /**
     * Records shown in the chat, kept sorted with OneChatRecordComparator after each database
     * load. It is null until initChatData assigns it. Records from sends and receives are appended
     * unsorted, and each change is followed by a new adapter.
     */
    private List<OneRecordEntity> list = null;
    private PlatDBOperator dbOperator = null;

    private User buddy;

    private FaceConversionUtil fcu = null;

    InputMethodManager imm;
    /**
     * Offset passed to getChatRecordByUid. It is 0 for the first load, and onLoadMoreRecord sets
     * it to the number of records already loaded, so it counts rows rather than pages.
     */
    private int page = 0;
    /**
     * The repeating check task. onDestroy clears its timeCondition flag before cancelling it, so a
     * run already under way posts nothing.
     */
    private MsgCheckTask timeTaks = null;
    private ImageView retBtn;
    private M3GListView listView;
    /**
     * Uid of the buddy in the open chat, or null when no chat is open. It is static, so a second
     * instance overwrites it, and destroying either instance clears it.
     */
    public static String onChatUser;
    /**
     * Whether the database lists the buddy as a friend. When false, sends still go ahead but a
     * toast is shown first.
     */
    public static boolean isBuddy;

    /**
     * Default image bounds, replaced in onCreate with values derived from the screen size.
     */
    private int picMaxW = 240;
    private int picMaxH = 320;
    private float density;
    private boolean isUpdateSendResentlyTalk = false;

    /**
     * Set when the message edit box is tapped. The global layout listener consumes it once, so the
     * list scrolls to the bottom after the next layout pass, once the resized layout is in place.
     */
    private boolean needSetSelectionToBottom = false;

    /**
     * Date-only pattern used by makeMsgId, so the message id includes only the day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered first so service messages can reach mHandler. It is removed again in the
            // catch block and in onDestroy.
            ManageHandler.addHandler(PlatChatActivity.class.getName(), mHandler);
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            fcu = FaceConversionUtil.getInstace();
            // Drops view holders left from an earlier chat, so their acknowledgements or timeouts
            // are not handled here.
            ChatViewMap.clear();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int ww = dm.widthPixels;
            int wh = dm.heightPixels;
            float den = dm.density;
            fcu.setDensity(den);
            this.density = den;
            // Example: a screen 1080 px wide and 1920 px high at density 3 gives picMaxW =
            // 1080*2*3/5 = 1296 and picMaxH = 1920*3/4 = 1440, truncated by the int cast.
            this.picMaxW = (int) (ww * 2 * den / 5);
            this.picMaxH = (int) (wh * den / 4);
            // The emoji util is a shared instance, so the emoji file is parsed only while its list
            // is still empty.
            if (fcu.emojiLists.size() == 0) {
                fcu.getFileText(this);
            }
            setContentView(R.layout.activity_chat);
            // finish() only schedules the close and execution continues. If loginUser is null, the
            // later getUid call throws, and the catch below finishes the activity and removes the
            // handler.
            if ((KDUserManager.loginUser == null) || (KDUserManager.user == null)) {
                this.finish();
            }

            dbOperator = new PlatDBOperator(this);
            Bundle bundle = this.getIntent().getExtras();
            // Intent path: the uid is saved to preferences, so a later launch without extras
            // reopens this buddy's chat.
            if (bundle != null && bundle.containsKey("uid")) {
                String buddyuid = bundle.getString("uid");
                // An empty uid returns early, before the list, adapter and timer are set up.
                if (null == buddyuid || buddyuid.equals("")) {
                    return;
                }
                UserInfoPreference.putString(this, "user_info", "chat_uid", buddyuid);

                // Friendship is looked up in the database for this path only.
                isBuddy = dbOperator.isFriend(KDUserManager.loginUser.getUid(), buddyuid);
                buddy = new User();
                buddy.setUid(buddyuid);

                this.onChatUser = buddy.getUid();
                if (bundle.containsKey("remark")) {
                    String remark = bundle.getString("remark");
                    this.buddy.setRemark(remark);
                }
                if (bundle.containsKey("nick")) {
                    String nick = bundle.getString("nick");
                    this.buddy.setNick(nick);
                }
                if (bundle.containsKey("avatar")) {
                    String avatar = bundle.getString("avatar");
                    this.buddy.setAvatar(avatar);
                }

            } else {

                // Fallback path: the buddy is rebuilt from the database using the saved uid and
                // treated as a friend without a lookup.
                String uid = UserInfoPreference.getString(this, "user_info", "chat_uid");
                if (null == uid || uid.equals("")) {
                    return;
                }

                buddy = dbOperator.getUserById(uid);
                if (null == buddy)
                    return;
                isBuddy = true;

                // Forces the loaded user's uid to match the saved key.
                buddy.setUid(uid);

                this.onChatUser = buddy.getUid();
                // Extras are still applied when a bundle exists but has no uid.
                if (bundle != null && bundle.containsKey("remark")) {
                    String remark = bundle.getString("remark");
                    this.buddy.setRemark(remark);
                }
                if (bundle != null && bundle.containsKey("nick")) {
                    String nick = bundle.getString("nick");
                    this.buddy.setNick(nick);
                }
                if (bundle != null && bundle.containsKey("avatar")) {
                    String avatar = bundle.getString("avatar");
                    this.buddy.setAvatar(avatar);
                }

            }

            // The current account. Its uid is the owner for every database query and adapter
            // below.
            user = KDUserManager.getUser();
            chatTopNick = (TextView)findViewById(R.id.chat_top_nick);
            findViewById(R.id.chat_top_user).setVisibility(View.GONE);
            chatTopNick.setText(buddy.getNick());

            FaceRelativeLayout mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.M3GFaceRelativeLayout);
            mFaceRelativeLayout.setUsedFor(FaceRelativeLayout.USEDFOR_PLAT_CHAT);
            // Only sendMsg and the two soft-input hooks do anything. Emoji selection, deletion and
            // big-emoji callbacks are ignored here.
            mFaceRelativeLayout.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

                @Override
                public void sendMsg(String msg) {
                    sendMessage(msg);
                }

                @Override
                public void openSoftInput() {
                    openSoftInputMethod();
                }

                @Override
                public void closeSoftInput() {
                    closeSoftInputMethod();

                }

                @Override
                public void onCorpusSelected(ChatEmoji emoji) {

                }

                @Override
                public void onCorpusDeleted() {

                }

                @Override
                public void sendBigEmoji(String emojiType, String emojiFile, String emojiText) {
                }
            });
            mFaceRelativeLayout.setOnMsgEditClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumed by the global layout listener in setListView.
                    PlatChatActivity.this.needSetSelectionToBottom = true;
                }
            });
            LinearLayout withoutAttentionLayout = (LinearLayout) findViewById(R.id.without_attention_layout);
            withoutAttentionLayout.setVisibility(View.GONE);

            // initChatData must run before setListView, because setListView reads list.size() and
            // passes list to the adapter.
            setButton();
            initChatData();
            setListView();
            // The first check runs 5 s after creation and then every 5 s on the Timer thread.
            if (timeTaks == null) {
                timeTaks = new MsgCheckTask();
                timeTaks.timeCondition = true;

            }

            autoCheck.scheduleAtFixedRate(timeTaks, 5 * 1000, 5 * 1000);

            // Removes this buddy's unread count from the "all_message" total now that the chat is
            // open.
            M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, buddy.getUid()));
            M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", buddy.getUid());
        } catch (Exception e) {
            e.printStackTrace();
            ManageHandler.removeHandler(PlatChatActivity.class.getName());
            this.finish();
        }

    }

    private void initChatData() {
        try {
            // Only logged, not used otherwise.
            int totalCount = dbOperator.getChatRecordNumber(user.getUid());
            M3GLOG.logD(getClass().getName(), "total chat record count ali=" + totalCount, "zsy");
            // The id generator is seeded with the largest stored id before the first page is
            // loaded.
            MsgIdCreater.getInstance().setId(dbOperator.getMaxMsgId(user.getUid()));
            // Page offset 0 loads the first batch for this owner and buddy pair.
            List<OneRecordEntity> recordlist = dbOperator.getChatRecordByUid(
                    user.getUid(), buddy.getUid(), page);
            list = recordlist;
            // Sorted only when rows were returned. Any exception in this method is swallowed.
            if (list != null && list.size() > 0) {
                OneChatRecordComparator comparator = new OneChatRecordComparator();
                Collections.sort(list, comparator);
            }
        } catch (Exception e) {
        }
    }

    private void onLoadMoreRecord() {
        try {
            // The offset is the number of records already held. For example, with 20 loaded the
            // next query starts at 20, and the new rows are merged in by the sort below.
            page = list.size();
            List<OneRecordEntity> recordlist = dbOperator
                    .getChatRecordByUid(user.getUid(), buddy.getUid(), page);
            for (int i = 0; i < recordlist.size(); i++) {
                list.add(recordlist.get(i));
            }
            OneChatRecordComparator comparator = new OneChatRecordComparator();
            Collections.sort(list, comparator);
            // A new adapter resets the scroll position, hence the setSelection that follows.
            PlatChatActivityAdapter cAdapter = new PlatChatActivityAdapter(
                    this, list, user.getUid(), user.getAvatar(),
                    buddy.getAvatar(), picMaxW, picMaxH);
            listView.setAdapter(cAdapter);
            // Only when the batch is non-empty, the selection goes to the last index of the new
            // batch. For example, 10 fetched rows select row 9.
            if (list.size() >= recordlist.size() && recordlist.size() > 0) {
                listView.setSelection(recordlist.size() - 1);
            }
            // Ends the pull-to-refresh state. It is skipped if anything above throws, because the
            // exception is swallowed.
            listView.stopRefresh();
        } catch (Exception e) {
        }
    }

    /***
     * back
     */
    public void setButton() {
        // The back button hides the keyboard before finishing, so the input method does not stay
        // up over the previous screen.
        retBtn = (ImageView) findViewById(R.id.chat_top_return);
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInputMethod();
                finish();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void setListView() {
        listView = (M3GListView) findViewById(R.id.chat_chat_list);
        PlatChatActivityAdapter cAdapter = new PlatChatActivityAdapter(this, list, user.getUid(),
                user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
        listView.setAdapter(cAdapter);
        // Passes list.size(), one past the last record index, to scroll to the end on first show.
        if (list.size() > 0) {
            listView.setSelection(list.size());
        }
        listView.setOnItemClickListener(null);
        // Pull-up loading is off. Pulling down calls onRefresh, which loads further stored
        // records.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new M3GListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                onLoadMoreRecord();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // Any touch on the list hides the keyboard. Returning false lets the list still scroll and
        // handle the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closeSoftInputMethod();
                return false;
            }
        });

        // Image loading continues during a normal scroll and pauses only during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        // This listener fires on every layout pass. The flag limits it to one jump to the bottom
        // per tap on the edit box.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needSetSelectionToBottom) {
                    needSetSelectionToBottom = false;
                    if (listView != null && listView.getAdapter() != null) {
                        listView.setSelection(listView.getAdapter().getCount());
                    }
                }
            }
        });
    }


    /**
     * Builds "loginUid:yyyy-MM-dd:code". For example, uid "u1" with code 7 gives "u1:" plus
     * today's date plus ":7". Sends on the same day differ only by code.
     */
    private String makeMsgId(int code) {

        long time = System.currentTimeMillis();
        java.util.Date date = new java.util.Date(time);
        return KDUserManager.loginUser.getUid() + ":" + format.format(date) + ":" + code;

    }

    public void sendMessage(String message) {
        // Returns silently when there is no platform thread or the buddy uid is null or blank. For
        // example, "  " trims to length 0.
        if (
                M3GService.getPlatThread() == null
                        || buddy == null
                        || buddy.getUid() == null
                        || buddy.getUid().trim().length() < 1) {
            return;
        }
        // The toast is posted, but execution falls through and the message is still sent.
        if (!isBuddy) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlatChatActivity.this, R.string.chat_is_not_buddy, Toast.LENGTH_LONG).show();
                }

            });
        }
        OneRecordEntity entity = new OneRecordEntity();
        entity.setContentType(ContentType.TEXT);
        entity.setContent(message);
        entity.setSender(user.getUid());
        entity.setSenderType(UserType.PEOPLE);
        // This id is replaced below by makeMsgId, so the stored and matched id is the string form.
        entity.setMsgId("" + MsgIdCreater.getInstance().getMsgId());

        entity.setReceiver(buddy.getUid());
        entity.setReceiverType(UserType.PEOPLE);
        entity.setOwner(user.getUid());
        entity.setTime("" + System.currentTimeMillis());
        entity.setFlag(0);

        // The counter in preferences is read, stored as code+1 and sent as code+1. For example, a
        // stored 41 becomes 42 for both. It is written before the send, so a number is not reused
        // even if sending fails.
        int code = UserInfoPreference.getInt(this, "plat_msgid", "plat_msgid");
        UserInfoPreference.putInt(this, "plat_msgid", "plat_msgid", code + 1);
        boolean ret = M3GService.getPlatThread().sendTextMsg(buddy.getUid(), message, code + 1);
        if(ret){
            entity.setFlag(3);
        }else{
            entity.setFlag(3);
        }
        // changeState and the delete paths match records by this id.
        entity.setMsgId(makeMsgId(code + 1));
        // Saved after the flag and id are final, then shown and recorded as the latest talk with
        // the buddy's remark, nick and avatar.
        M3GService.getPlatThread().saveOneRecordEntity(entity);
        updateChatView(entity);
        isUpdateSendResentlyTalk = true;
        dbOperator.updateSendResentlyTalk(user.getUid(), buddy.getUid(), buddy.getRemark(),
                buddy.getNick(), buddy.getAvatar(), UserType.PEOPLE, ContentType.TEXT,
                message, entity.getTime());
        M3GUserAction.getInstance().saveOneOption(this, "S136");
    }

    /**
     * Unlike sendMessage, it keeps the MsgIdCreater id and uses no preference counter, and the
     * image path itself is the record content.
     */
    public void sendImage(final String imagePath) {
        if (M3GService.getPlatThread() == null || imagePath == null) {
            return;
        }
        if (!isBuddy) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PlatChatActivity.this, R.string.chat_is_not_buddy, Toast.LENGTH_LONG).show();
                }

            });
        }

        OneRecordEntity entity = new OneRecordEntity();
        entity.setOwner(KDUserManager.user.getUid());
        entity.setSender(user.getUid());
        entity.setMsgId("" + MsgIdCreater.getInstance().getMsgId());
        entity.setSenderType(UserType.PEOPLE);
        entity.setReceiver(buddy.getUid());
        entity.setReceiverType(UserType.PEOPLE);
        entity.setContentType(ContentType.IMAGE);
        entity.setContent(imagePath);
        entity.setFlag(0);
        entity.setTime("" + System.currentTimeMillis());

        // The flag is set to 3 only after saveOneRecordEntity is called with flag 0.
        M3GService.getPlatThread().saveOneRecordEntity(entity);
        entity.setFlag(3);
        updateChatView(entity);
        isUpdateSendResentlyTalk = true;
        dbOperator.updateSendResentlyTalk(user.getUid(), buddy.getUid(), buddy.getRemark(),
                buddy.getNick(), buddy.getAvatar(), UserType.PEOPLE, ContentType.IMAGE,
                imagePath, entity.getTime());
    }

    private void sendImageMessageUrl(String msgId, String url) {
    }


    /**
     * update the main chat window
     */
    public void updateChatView(OneRecordEntity entity) {
        // Appends without sorting, then rebuilds the adapter and jumps to the end.
        list.add(entity);

        PlatChatActivityAdapter cAdapter = new PlatChatActivityAdapter(this, list, user.getUid(),
                user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
        listView.setAdapter(cAdapter);
        listView.setSelection(list.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler and resets both statics, so other code no longer sees this chat
        // as open.
        ManageHandler.removeHandler(PlatChatActivity.class.getName());
        this.onChatUser = null;
        this.isBuddy = false;

        // The flag is cleared before cancelling, so a run already started on the Timer thread
        // posts nothing.
        if (timeTaks != null) {
            timeTaks.timeCondition = false;
        }
        // Timer.cancel ends the Timer thread, and purge drops cancelled tasks from its queue.
        if (autoCheck != null) {
            autoCheck.cancel();
            autoCheck.purge();
            autoCheck = null;
        }
        if (timeTaks != null) {
            timeTaks.cancel();
            timeTaks = null;
        }

        // Pending view holders are dropped so no acknowledgement or timeout outlives the activity.
        ChatViewMap.clear();
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper
     * even for messages posted from the Timer thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            Bundle data = message.getData();
            switch (message.what) {
                // Codes 1 and 2 open the camera and the gallery. The results come back in
                // onActivityResult.
                case 1:
                    // camera chosen
                    getImageFromCamera();
                    break;
                case 2:
                    // gallery chosen
                    getImageFromImage();
                    break;
                case 3:
                    sendImageMessageUrl(data.getString("msgId"), data.getString("url"));
                    break;
                case 5:
                    // incoming message
                    try {
                        OneRecordEntity entity = new OneRecordEntity();
                        // Only messages with msg == 3 from the current buddy are shown. Anything
                        // else is ignored.
                        if (data != null && data.getInt("msg") == 3 && buddy.getUid().equals(data.getString("sender"))) {
                            // The message is shown right away, so the buddy's unread count is
                            // removed from both totals and then cleared.
                            M3GNoticeUtil.decreateValueBykey(PlatChatActivity.this, "all_message", M3GNoticeUtil.readNoticeValueByKey(PlatChatActivity.this, buddy.getUid()));
                            M3GNoticeUtil.decreateValueBykey(PlatChatActivity.this, "new_message", M3GNoticeUtil.readNoticeValueByKey(PlatChatActivity.this, buddy.getUid()));
                            M3GNoticeUtil.clearValueByKey(PlatChatActivity.this, buddy.getUid());

                            byte[] tmp = data.getByteArray("contentbytearray");
                            // The content arrives as bytes and is decoded with the platform
                            // default charset into "content".
                            data.putString("content", new String(tmp));
                            data.remove("contentbytearray");
                            if (KDUserManager.loginUser != null) {
                                entity.setOwner(KDUserManager.loginUser.getUid());
                            } else {
                                entity.setOwner("");
                            }
                            entity.setReceiver(data.getString("receiver"));
                            entity.setReceiverType(UserType.PEOPLE);
                            entity.setSender(data.getString("sender"));
                            entity.setSenderType(UserType.PEOPLE);
                            entity.setContent(data.getString("content"));
                            entity.setContentType(data.getInt("contentType"));
                            entity.setTime(data.getString("time"));
                            // Flag 1 marks a received record.
                            entity.setFlag(1);
                            updateChatView(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        M3GLOG.logE(TAG, "ERROR:" + e.getMessage());
                    }
                    break;
                case 101:
                    // copy
                    int index = data.getInt("index");
                    doCopyMessage(index);
                    break;
                case 202:
                    // resend
                    int translateindex = data.getInt("index");
                    doTranslateMessage(translateindex);
                    break;
                case 303:
                    // delete
                    int deleteindex = data.getInt("index");
                    doDeleteMessage(deleteindex);
                    break;
                case 404:
                    // periodic check for unacknowledged messages
                    handleACK_Fail();
                    break;
                case 888:
                    handleACK_OK(data);
                    break;
                default:
                    break;
            }
        }
    };

    private void openSoftInputMethod() {
        try {
            // Toggles only when the input method reports active.
            if (imm.isActive())
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeSoftInputMethod() {
        try {
            // getCurrentFocus can be null. The resulting exception is caught and printed, and the
            // keyboard is left as it is.
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes for startActivityForResult. They differ from the handler's codes 1 and 2.
     */
    private int GALLERY = 1;
    private int CAMERA = 2;
    private File cameraFile = null;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY) {
                String path = UriToPath.uriToPath(this, data);
                sendImage(path);

            } else if (requestCode == CAMERA) {
                // cameraFile was chosen in getImageFromCamera before the camera was launched.
                String path = cameraFile.getAbsolutePath();
                sendImage(path);
            }
        }
    }

    private void getImageFromImage() {
        // Asks for any openable image. The returned Uri is turned into a path by UriToPath.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY);
    }

    public M3GListView getListView() {
        return listView;
    }

    public void setListView(M3GListView listView) {
        this.listView = listView;
    }

    private void getImageFromCamera() {
        CameraFileCache fileCache = new CameraFileCache(this);
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = fileCache.getFile();
        Uri uri = Uri.fromFile(cameraFile);
        // With EXTRA_OUTPUT the camera writes the full image to cameraFile, passed as a file Uri.
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(it, CAMERA);
    }


    /**
     * The current account, set in onCreate.
     */
    private User user;

    /**
     * Runs on the Timer thread and only posts code 404, so the timeout scan itself runs on the
     * main thread.
     */
    public class MsgCheckTask extends TimerTask {
        /**
         * volatile because it is written on the main thread and read on the Timer thread.
         */
        public volatile boolean timeCondition = true;


        @Override
        public void run() {
            if (timeCondition) {
                try {
                    Message msg = new Message();
                    msg.what = 404;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Marks a message as acknowledged. The holder is found by "msgid", or by "msgid2" when the
     * first has no holder or state view.
     */
    private void handleACK_OK(Bundle msgData) {
        if (msgData == null) {
            return;
        }
        try {
            String msgid = msgData.getString("msgid");
            String img_msgid = msgData.getString("msgid2");
            String time = msgData.getString("time");
            ChatViewMap.ViewHolder vh = ChatViewMap.get(msgid);
            ImageView stateView = null;
            if (vh != null && vh.stateView != null) {
                stateView = vh.stateView;
            }

            if (vh == null || stateView == null) {
                vh = ChatViewMap.get(img_msgid);
                stateView = vh.stateView;
                if (stateView == null) {
                    return;
                }
                msgid = img_msgid;
            }
            // Sets flag 1 and the server time on every record with this id.
            changeState(msgid, 1, time);
            // With more than 10 records only the state icon is changed. Otherwise the adapter is
            // rebuilt from list.
            if (list.size() > 10) {
                stateView.clearAnimation();
                stateView.setImageResource(R.drawable.chat_details_ic_getok);
            } else {
                PlatChatActivityAdapter cAdapter = new PlatChatActivityAdapter(this, list, user.getUid(),
                        user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
                listView.setAdapter(cAdapter);
                if (list.size() > 0) {
                    listView.setSelection(list.size());
                }
            }
            M3GLOG.logD("", "time = " + time, "zsy");
            // The return value is not used. The call only logs the time.
            string2Date(Long.valueOf(time));
            // Pads a seconds value to milliseconds. For example, "1234567890" has 10 digits and
            // becomes "1234567890000".
            if (time != null && time.length() < 11) {
                time += "000";
            }
            // A negative preOneTime means no earlier message to compare, so the time is always
            // shown.
            if (vh != null && vh.preOneTime < 0) {
                if (vh.timeView != null) {
                    vh.timeView.setVisibility(View.VISIBLE);
                    vh.timeView.setText(M3GTime.formatTime(Long.valueOf(time)));
                }
            } else {
                //如果大于3分钟，显示时间
                String times2 = vh.preOneTime + "";
                // Example: a previous time 1000000000 pads to 1000000000000. A current
                // 1000000200000 then differs by 200000 ms, which is at least 180000, so the time
                // and line are shown.
                if (times2.length() < 11) {
                    times2 += "000";
                }
                long num = Long.valueOf(time) - Long.valueOf(times2);
                long abs = num < 0 ? -num : num;
                if (abs >= 1000 * 60 * 3) {
                    if (vh.timeView != null) {
                        vh.timeView.setVisibility(View.VISIBLE);
                        vh.timeView.setText(M3GTime.formatTime(Long.valueOf(time)));
                    }
                    if (vh.lineView != null) {
                        vh.lineView.setVisibility(View.VISIBLE);
                    }

                }
            }
            // Removed from the map so handleACK_Fail no longer times it out.
            ChatViewMap.remover(msgid);
            if (listView != null && list != null) {
                listView.setSelection(list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将长整型时间转换为 yyyy-MM-dd HH:mm:ss 格式字符串
     */
    public static String string2Date(long strTime) {
        Date date = new Date(strTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String times = sdf.format(date);
        M3GLOG.logD("", "tititititititime = " + times, "zsy");
        return times;
    }

    private TextView chatTopNick;


    /**
     * Collects ids during the scan, so entries are removed only after the map's iterator is
     * finished.
     */
    private List<String> tempRemoveList = new ArrayList<String>();

    private void handleACK_Fail() {
        Iterator<Map.Entry<String, ChatViewMap.ViewHolder>> iterator = ChatViewMap.getHolderMap().entrySet().iterator();
        tempRemoveList.clear();
        while (iterator.hasNext()) {
            String msgid = iterator.next().getKey();
            ChatViewMap.ViewHolder vh = ChatViewMap.get(msgid);
            long sendTime = vh.time;
            int msgType = vh.msgType;
            // Timeout is 5 s for text and 30 s for images. For example, an image sent 20 s ago is
            // skipped, while text sent 6 s ago is marked failed.
            long delay = 5 * 1000;
            if (ContentType.IMAGE == msgType) {
                delay = 30 * 1000;
            }
            long dt = System.currentTimeMillis() - sendTime;
            if (dt < delay) {
                continue;
            }
            ImageView stateView = vh.stateView;
            // Flag 2 marks failure. The time is set to null.
            changeState(msgid, 2, null);
            tempRemoveList.add(msgid);
        }

        for (int i = 0; i < tempRemoveList.size(); ++i) {
            ChatViewMap.ViewHolder vh = ChatViewMap.get(tempRemoveList.get(i));
            ImageView stateView = vh.stateView;
            if (stateView != null) {
                stateView.clearAnimation();
                stateView.setImageResource(R.drawable.chat_details_ic_failure_notice);
            }
            ChatViewMap.remover(tempRemoveList.get(i));
        }
    }

    /**
     * 更改UI状态
     *
     * @param flag 更换的状态 （send failure,send success,send wait）
     */
    public void changeState(String time, int flag, String rettime) {
        if (time == null || time.length() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (time.equals(list.get(i).getMsgId())) {
                list.get(i).setFlag(flag);
                list.get(i).setTime(rettime);
            }
        }
    }


    private void doCopyMessage(int pos) {
        if (pos < 0 || pos >= list.size()) {
            return;
        }
        // Copies the record content, which for an image record is its file path.
        M3GClipboardManager.setClipBoard(this, list.get(pos).getContent());
    }

    /**
     * 删除单条数据
     */
    private void doDeleteMessage(int pos) {
        if (pos < 0 || pos >= list.size()) {
            return;
        }
        // Deleted from the database by message id before the list entry is removed.
        dbOperator.deleteOneChatRecord(user.getUid(), buddy.getUid(), list.get(pos).getMsgId());
        listView.getTop();
        list.remove(pos);
        int selection = pos;
        // Clamps the selection after removal. For example, deleting index 4 of 5 leaves 4 rows and
        // selects 3. An emptied list keeps pos.
        if (pos >= list.size() && list.size() > 0) {
            selection = list.size() - 1;
        }
        PlatChatActivityAdapter chatRecordAdapter = new PlatChatActivityAdapter(this, list,
                user.getUid(), user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
        listView.setAdapter(chatRecordAdapter);
        listView.setSelection(selection);
    }

    /**
     * Resends by deleting the record from the database and list, then sending its content again.
     * The resend appends a new record at the end. Content types other than image and text are only
     * removed.
     */
    private void doTranslateMessage(int pos) {
        if (pos < 0 || pos >= list.size()) {
            return;
        }
        dbOperator.deleteOneChatRecord(user.getUid(), buddy.getUid(), list.get(pos).getMsgId());

        int contentType = list.get(pos).getContentType();
        String content = list.get(pos).getContent();

        listView.getTop();
        list.remove(pos);
        int selection = pos;
        if (pos >= list.size() && list.size() > 0) {
            selection = list.size() - 1;
        }
        PlatChatActivityAdapter chatRecordAdapter = new PlatChatActivityAdapter(this, list,
                user.getUid(), user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
        listView.setAdapter(chatRecordAdapter);
        listView.setSelection(selection);
        if (contentType == ContentType.IMAGE) {
            sendImage(content);
        } else if (contentType == ContentType.TEXT) {
            sendMessage(content);
        }
    }


    /**
     * Created with the activity, so its thread exists even if onCreate returns early. onDestroy
     * cancels it and sets it to null.
     */
    Timer autoCheck = new Timer();

}
