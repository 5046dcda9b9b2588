/*
 * Shows a legion group chat: it loads an emoji set, builds a message list backed by a local
 * database, and sends typed text through the network thread from M3GService. History and newly
 * received messages arrive as LegionChatEventManager events on the main thread; they are stored
 * with PlatDBOperator and then pushed into the adapter. Pulling the list down pages older messages
 * out of the database, using the current list size as the offset. The screen also coordinates the
 * emoji panel and the soft keyboard, so that touching the list hides both and tapping the input
 * box scrolls to the newest message after the next layout.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.adapter.LegionChatAdapter;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LegionChatEntity;
import com.dh.m3g.common.User;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.eventbusclass.LegionChatEventManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.LegionChatComparator;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LegionChatActivity extends BaseActivity {
    private final String TAG = "LegionChatActivity";
    /**
     * Set to true while the screen is resumed and to null, not false, when paused, so a reader
     * that unboxes it without a null check will throw a NullPointerException.
     */
    public static Boolean isFront;
    private InputMethodManager imm;// 输入法管理器
    private FaceRelativeLayout faceInputBox;
    private ImageView retBtn;
    private M3GListView listView;
    private LegionChatAdapter legionChatAdapter;
    private User user;
    /**
     * Shared by the adapter and the event handlers; case 1 of onEvent replaces this reference with
     * a fresh database result, while case 4 and history paging append to it in place.
     */
    private List<LegionChatEntity> listData;
    private PlatDBOperator dbOperator = null;
    /**
     * Set when the message box is tapped and consumed by the global layout listener, so the list
     * jumps to the bottom once after the keyboard changes the layout.
     */
    private boolean needSetSelectionToBottom = false;
    private FaceConversionUtil fcu = null;
    /**
     * Offset into the stored chat history for the next page, taken from the number of messages
     * already held.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legion_chat);
        // Registration comes first so that any event posted during the rest of setup can reach
        // onEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        // initSet must run before initView, because the view setup reads user, listData and the
        // adapter that initSet creates.
        initSet();
        initView();

        // Runs last, since it starts the network history query only after the list and adapter
        // exist to show the result.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onEvent from touching views and the database after the screen is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    private void initSet() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        fcu = FaceConversionUtil.getInstace();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        fcu.setDensity(dm.density);
        // The emoji table is shared through a single instance, so it is read from file only the
        // first time, when it is still empty.
        if (fcu.emojiLists.size() == 0) {
            fcu.getFileText(this);
        }

        dbOperator = new PlatDBOperator(this);
        user = KDUserManager.getUser();
        listData = new ArrayList<LegionChatEntity>();
        // The adapter needs the user's uid, so it is only created when a user is logged in.
        if (user != null) {
            legionChatAdapter = new LegionChatAdapter(this, user.getUid(), user.getAvatar(), listData);
        }
    }

    private void initView() {
        retBtn = (ImageView) findViewById(R.id.legion_chat_top_return);
        // Hides the keyboard before finishing so it does not stay open over the previous screen.
        retBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSoftInputMethod();
                finish();
            }
        });
        TextView legionTitle = (TextView) findViewById(R.id.legion_chat_top_name);
        if (user != null) {
            legionTitle.setText(KDUserManager.LegionName);
        }

        faceInputBox = (FaceRelativeLayout) findViewById(R.id.legion_M3GFaceRelativeLayout);
        // The sendMsg callback is the only one that does work besides the keyboard callbacks;
        // deletion, emoji selection and big emoji are ignored.
        faceInputBox.setUsedFor(FaceRelativeLayout.USEDFOR_PLAT_CHAT);
        faceInputBox.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

            @Override
            public void onCorpusDeleted() {
            }

            @Override
            public void onCorpusSelected(ChatEmoji emoji) {
            }

            @Override
            public void sendMsg(String msg) {
                sendTextMessage(msg);
            }

            @Override
            public void sendBigEmoji(String resId, String tag, String imgName) {
            }

            @Override
            public void openSoftInput() {
                openSoftInputMethod();
            }

            @Override
            public void closeSoftInput() {
                closeSoftInputMethod();
            }
        });
        faceInputBox.setOnMsgEditClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needSetSelectionToBottom = true;
            }
        });
        faceInputBox.setHintText("请输入内容");

        listView = (M3GListView) findViewById(R.id.legion_chat_list);
        listView.setAdapter(legionChatAdapter);
        if (listData.size() > 0) {
            listView.setSelection(listData.size());
        }
        listView.setOnItemClickListener(null);
        // Only pull-down is active: it loads older history, while pull-up loading stays off.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new M3GListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                onLoadMoreHistoryChat();
            }

            @Override
            public void onLoadMore() {

            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the emoji panel and the keyboard; returning false
                // leaves the touch to the list, so scrolling still works.
                if (faceInputBox.isFaceViewShowing()) {
                    faceInputBox.hideFaceView();
                }
                closeSoftInputMethod();
                return false;
            }
        });

        // Image loading keeps running during a normal scroll and pauses only during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The flag is cleared before scrolling so each tap on the input box causes one
                // jump, not one on every later layout pass.
                if (needSetSelectionToBottom) {
                    needSetSelectionToBottom = false;
                    if (listView != null && listView.getAdapter() != null) {
                        // Selecting at the item count, one past the last index, is used here and
                        // in updateChatListView to land on the end of the list.
                        listView.setSelection(listView.getAdapter().getCount());
                    }
                }
            }
        });
    }

    private void initData() {
        // Without the network thread the user is shown a connection warning and nothing is
        // queried; without a logged-in user the query is skipped silently.
        if (M3GService.getCsThread() == null) {
            Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (user == null)
            return;

        // Asks for history from time 0 up to now; a QueryCorpGroupChatHistoryRet is what case 1 of
        // onEvent handles.
        M3GService
                .getCsThread()
                .queryLegionChatHistory(0, System.currentTimeMillis(), Integer.parseInt(user.getUid()),
                        user.getAreaId());
    }

    private void sendTextMessage(String msg) {
        if (M3GService.getCsThread() == null) {
            Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            return;
        }
        M3GLOG.logD(TAG, "发送消息：" + msg);
        // The current time in milliseconds serves as the message id, and the uid string must parse
        // as an int or parseInt throws.
        long messageid = System.currentTimeMillis();
        int uId = Integer.parseInt(user.getUid());
        // The message is not added to listData here; the list only changes through onEvent.
        M3GService.getCsThread().sendLegionChatTxtMsg(0, messageid, uId, msg, user.getNick(), uId, user.getAreaId());
    }

    private void onLoadMoreHistoryChat() {
        // Each page starts after the messages already shown; for example, with 20 held, the
        // database is queried from offset 20.
        pageIndex = listData.size();
        List<LegionChatEntity> list = dbOperator.queryLegionChatMsg(user.getUid(), pageIndex);
        for (LegionChatEntity item : list) {
            M3GLOG.logD("PlatDBOperator", "查询数据：" + item.toString());
            listData.add(item);
        }
        LegionChatComparator comparator = new LegionChatComparator();
        // The new page is appended at the end, so the whole list is re-sorted with
        // LegionChatComparator to put it in order.
        Collections.sort(listData, comparator);
        if (legionChatAdapter != null) {
            legionChatAdapter.setListData(listData);
            legionChatAdapter.notifyDataSetChanged();
            // With 10 older messages loaded, the selection goes to index 9; the size check on the
            // page avoids selecting index -1 when nothing came back.
            if (listData.size() >= list.size() && list.size() > 0) {
                listView.setSelection(list.size() - 1);
            }
        }
        // Always ends the pull-to-refresh state, even when there is no adapter or no page.
        listView.stopRefresh();
    }

    /**
     * Runs on the main thread, so it may update the adapter and list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LegionChatEventManager event) {
        switch (event.msgType) {
        case 1: {
            // history query result: store it, then reload the first page from the database
            List<LegionChatEntity> dataChange = new ArrayList<LegionChatEntity>();
            DhKdMessenger.QueryCorpGroupChatHistoryRet ret = (DhKdMessenger.QueryCorpGroupChatHistoryRet) event.msgDate;
            List<DhKdMessenger.CorpGroupMessage> recvList = ret.getMessageList();
            M3GLOG.logD(TAG, "查询历史消息返回个数：" + recvList.size());
            for (DhKdMessenger.CorpGroupMessage item : recvList) {
                LegionChatEntity data = new LegionChatEntity();
                data.setMessageId("" + item.getMessageid());
                data.setSender("" + item.getSender());
                data.setTime("" + item.getTime());
                data.setMessage(item.getMessage());
                data.setName(item.getName());
                // The area id comes from the reply envelope, not from each message, so every row
                // in one reply gets the same value.
                data.setAreaId("" + ret.getAreaid());
                M3GLOG.logD(TAG, "历史消息：" + data.toString());
                dataChange.add(data);
            }
            dbOperator.updateLegionChatMsg(user.getUid(), dataChange);
            // Reloads the first page from the database after saving, so the view shows stored and
            // fresh history merged; pages loaded earlier by pulling are dropped from listData.
            listData = dbOperator.queryLegionChatMsg(user.getUid(), 0);
            LegionChatComparator comparator = new LegionChatComparator();
            Collections.sort(listData, comparator);
            updateChatListView(listData);
        }
            break;
        case 4: {
            // newly received group messages
            List<LegionChatEntity> dataChange = new ArrayList<LegionChatEntity>();
            DhKdMessenger.ReceiveCorpGroupChatMessage ret = (DhKdMessenger.ReceiveCorpGroupChatMessage) event.msgDate;
            List<DhKdMessenger.CorpGroupMessage> recvList = ret.getMessageList();
            M3GLOG.logD(TAG, "接收消息返回个数：" + recvList.size());
            for (DhKdMessenger.CorpGroupMessage item : recvList) {
                LegionChatEntity data = new LegionChatEntity();
                data.setMessageId("" + item.getMessageid());
                data.setSender("" + item.getSender());
                data.setTime("" + item.getTime());
                data.setMessage(item.getMessage());
                data.setName(item.getName());
                data.setAreaId("" + ret.getAreaid());
                M3GLOG.logD(TAG, "接收消息：" + data.toString());
                // Received messages are appended in arrival order and are not re-sorted, unlike
                // the history and paging paths.
                listData.add(data);
                dataChange.add(data);
            }
            // Persisted so that later history paging from the database also returns these
            // messages.
            dbOperator.updateLegionChatMsg(user.getUid(), dataChange);
            updateChatListView(listData);
        }
            break;
        default:
            break;
        }
    }

    private void updateChatListView(List<LegionChatEntity> counts) {
        // Does nothing when no user was logged in at creation, since the adapter is then never
        // built.
        if (listView != null && legionChatAdapter != null) {
            legionChatAdapter.setListData(counts);
            legionChatAdapter.notifyDataSetChanged();
            listView.setSelection(counts.size());
        }
    }

    // 打开输入法软键盘
    private void openSoftInputMethod() {
        try {
            // toggleSoftInput flips the keyboard state, so this call is only made while the input
            // method is active.
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭输入法软键盘
    private void closeSoftInputMethod() {
        try {
            // When nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and printed, so the call then does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
