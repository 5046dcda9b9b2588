/*
 * Runs a one-to-one chat screen with one buddy, whose uid comes from the launching intent or from
 * the uid stored for the last chat. onCreate builds the buddy, loads stored records into the
 * shared list and starts a timer, and each send path saves a record, hands it to the client thread
 * and appends it to that list. Messages posted to the handler, by other code or by the timer,
 * drive incoming messages, send acknowledgements, timeouts, relation lookups and the copy, resend
 * and delete actions. Each list change rebuilds the list adapter from the list.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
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

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserType;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.map.MsgStateQueue;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GClipboardManager;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MsgIdCreater;
import com.dh.m3g.util.OneChatRecordComparator;
import com.dh.m3g.util.UriToPath;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.KDNotification;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.widget.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊聊天界面
 */
public class AChatActivity extends BaseActivity {

	private final String TAG = AChatActivity.class.getSimpleName();

	/**
	 * Message codes for the handler below: MSG_1 opens the camera, MSG_2 the gallery, MSG_3 sends
	 * an image URL, MSG_5 delivers an incoming message, MSG_404 runs the timeout check and MSG_888
	 * handles a send acknowledgement.
	 */
	public static final int MSG_1 = 1;

	public static final int MSG_2 = 2;

	public static final int MSG_3 = 3;

	public static final int MSG_5 = 5;

	public static final int MSG_SEARCH_RELATION = 6;

	public static final int MSG_UPDATE_CHAT_LINK = 7;

	public static final int MSG_SEARCH_ATTENTION_RELATION = 8;
	
	public static final int MSG_101 = 101;	//复制消息
	
	public static final int MSG_202 = 202;	//重发消息
	
	public static final int MSG_303 = 303;	//删除消息
	
	public static final int MSG_404 = 404;	
	
	public static final int MSG_888 = 888;
	
	private ImageView retBtn;

	private ImageView openUserInfoBtn;

	/**
	 * Set in onCreate when the buddy's uid equals the logged-in uid. setButton then hides the
	 * user-info button, and the relation query is skipped.
	 */
	public boolean isSelf = false;

	private TextView chatTopNick;

	private LinearLayout withoutAttentionLayout;

	private TextView btnAttention;

	/**
	 * Becomes true after a successful follow, or when the relation lookup returns the attention
	 * type. It stays true for the rest of the screen's life.
	 */
	public boolean isAttention = false;

	private M3GListView listView;

	/**
	 * Records shown in the list, sorted by OneChatRecordComparator. The adapter is rebuilt from it
	 * after every change, and its indexes are the ones the copy, resend and delete messages carry.
	 */
	private List<OneRecordEntity> list = null;

	InputMethodManager imm;

	private BSDataBaseOperator dbOperator = null;

	private FaceConversionUtil fcu = null;

	private User user;

	/**
	 * Static, and set to the buddy's uid in onCreate and again in onResume when buddyUid is not
	 * empty.
	 */
	public static String onChatUser;

	/**
	 * Boolean, not boolean, so it can take three values: true after onResume, null after onPause,
	 * and unset before the first resume.
	 */
	public static Boolean isRunningFor;

	private User buddy;

	/**
	 * Static. It is true when the record store counts the uid as a friend, or when the buddy was
	 * loaded from the store.
	 */
	public static boolean isBuddy = false;

	/**
	 * Static. It is true while the gallery or camera has been opened for a result, and false again
	 * once onActivityResult or onDestroy runs.
	 */
	public static boolean isOnResult = false;

	/**
	 * Offset passed to getChatRecordByUid. It is 0 for the first load and list.size() when older
	 * records are loaded.
	 */
	private int page = 0;

	private MsgCheckTask timeTaks = null;

	private float density;

	private int picMaxW = 240; // 发送图片的最大长宽

	private int picMaxH = 320;

	private FaceRelativeLayout frl;

	private boolean isUpdateSendResentlyTalk = false;// 是否更新了底部最近聊天数据

	private String buddyUid = ""; // set Uid as buddyUid

	/**
	 * Set when the edit box is clicked and consumed by the global layout listener, which then
	 * scrolls to the bottom once.
	 */
	private boolean needSetSelectionToBottom = false;

	/**
	 * Created with no looper argument while the activity is being built, so its messages run on
	 * the main thread, including those sent from the timer thread. onCreate and onResume register
	 * it under this class name in ManageHandler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bun = msg.getData();
			switch (msg.what) {
			// MSG_1 and MSG_2 are the entry points for the two image pickers. Each one sets
			// isOnResult and starts an activity for a result.
			case MSG_1: {
				getImageFromCamera();
				break;
			}
			case MSG_2: {
				getImageFromImage();
				break;
			}
			case MSG_3: {
				// The time defaults to now and is replaced only when the bundle has a "time" key.
				// For example, a bundle without "time" sends the current millis as the message
				// time.
				String imageUrl, msgId, time;
				String noNeedTime = System.currentTimeMillis() + "";
				msgId = bun.getString("msgId");
				imageUrl = bun.getString("url");
				if (bun.containsKey("time")) {
					noNeedTime = bun.getString("time");
				}
				sendImageMessageUrl(msgId, imageUrl, noNeedTime);

				break;
			}
			case MSG_5:

				try {
					OneRecordEntity entity = new OneRecordEntity();
					if (bun == null)
						break;

					// Only type 3 bundles from the sender currently on screen are handled, and
					// bundles from any other sender are left alone. The caught exception covers
					// bad bundles, such as a missing byte array.
					if (bun.getInt("msg") == 3) {
						if (buddy.getUid().equals(bun.getString("sender"))) {
							// The buddy's unread count is read before clearValueByKey zeroes it.
							// For example, a buddy count of 3 takes 1 off the people counter and 3
							// off "all_message" and "new_message", and the count is cleared only
							// after that. Clearing first would make both decrements zero.
							if (M3GNoticeUtil.readNoticeValueByKey(
									AChatActivity.this, buddy.getUid()) > 0) {
								M3GNoticeUtil.decreateValueBykey(
										AChatActivity.this,
										"number_of_people_send_message",
										1);
							}
							M3GNoticeUtil.decreateValueBykey(
									AChatActivity.this,
									"all_message",
									M3GNoticeUtil.readNoticeValueByKey(
											AChatActivity.this, buddy.getUid()));
							M3GNoticeUtil.decreateValueBykey(
									AChatActivity.this,
									"new_message",
									M3GNoticeUtil.readNoticeValueByKey(
											AChatActivity.this, buddy.getUid()));
							M3GNoticeUtil.clearValueByKey(AChatActivity.this,
									buddy.getUid());
							dbOperator.resetUnreadResentlyTalkBYId(user.getUid(), buddy.getUid());
							updateMainMessageView();
							// The content arrives as bytes and is turned into a string with the
							// platform default charset. It is then stored back under "content" for
							// the entity.
							bun.putString("content",
									new String(bun.getByteArray("contentbytearray")));
							bun.remove("contentbytearray");
							if (KDUserManager.loginUser != null) {
								entity.setOwner(KDUserManager.loginUser.getUid());
							} else {
								entity.setOwner("");
							}
							entity.setReceiver(bun.getString("receiver"));
							entity.setReceiverType(UserType.PEOPLE);
							entity.setSender(bun.getString("sender"));
							entity.setSenderType(UserType.PEOPLE);
							M3GLOG.logI(this.getClass().getName(),	"bun.getString(content)=" + bun.getString("content"), "cjj");
							entity.setContent(bun.getString("content"));
							entity.setContentType(bun.getInt("contentType"));
							entity.setTime(bun.getString("time"));
							// Flag 1 is the value that changeState documents as delivered.
							entity.setFlag(1);
							entity.setMsgId(bun.getString("msgId"));
							updateChatView(entity);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					M3GLOG.logE(TAG, "ERROR:" + e.getMessage());

				}

				break;
				
			// 查询关注关系
			case MSG_SEARCH_RELATION:
				// A relation equal to the attention type hides the follow bar and marks the buddy
				// as followed. Any other value shows the bar. The relation is stored on the buddy
				// in either case.
				if (bun != null && bun.containsKey("relation")) {
					int relation = bun.getInt("relation");
					if (relation == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
						isAttention = true;
						withoutAttentionLayout.setVisibility(View.GONE);
					} else {
						withoutAttentionLayout.setVisibility(View.VISIBLE);
					}
					buddy.setRelationship(relation);
				}
				break;

				/*** 查询关注关系 ***/
			case MSG_SEARCH_ATTENTION_RELATION:
				// Sent 2 seconds after onCreate for any buddy other than oneself. If no client
				// thread exists at that moment, the lookup is skipped and is not retried.
				ClientServerThread cThread = M3GService.getCsThread();
				if (cThread != null) {
					cThread.searchRelationType(buddy.getUid());
				}
				break;
				
				/**
				 * 刷新界面
				 */
			case MSG_UPDATE_CHAT_LINK:
				// Reloads the first page from the record store, so any older records loaded
				// earlier are dropped from the list.
				updateListView();
				break;
				
			// The three list actions read "index" from the bundle. Each method checks the bounds
			// itself, so an index outside the list does nothing.
			case MSG_101:
				int indexCopy = bun.getInt("index");
				doCopyMessage(indexCopy);
				break;
				
			case MSG_202:
				int index = bun.getInt("index");
				doTranslateMessage(index);
				break;	
				
			case MSG_303:
				int indexDelete = bun.getInt("index");
				doDeleteMessage(indexDelete);
				break;	
				
			case MSG_404:
				handleACK_Fail();
				break;
				
			case MSG_888:
				handleACK_OK(bun);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The order matters here. The handler is registered and MsgStateQueue is cleared before any
	 * send, the buddy is resolved before setButton, and the list is loaded before setListView
	 * builds the adapter. Any exception in the setup removes the handler and finishes the
	 * activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		M3GLOG.logI(this.getClass().getName(), "AChatActivity-onCreate", "cjj");
		super.onCreate(savedInstanceState);
		super.setLayoutAllowScroll(false);
		setContentView(R.layout.activity_chat);
		user = KDUserManager.getUser();
		try {
			isOnResult = false;
			ManageHandler.addHandler(AChatActivity.class.getName(), handler);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			fcu = FaceConversionUtil.getInstace();
			MsgStateQueue.clear();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			fcu.setDensity(dm.density);
			this.density = dm.density;
			// Image bounds scale with the screen. For example, 1080×1920 pixels at density 3 give
			// picMaxW = 1080·2·3/5 = 1296 and picMaxH = 1920·3/4 = 1440.
			picMaxW = (int) (dm.widthPixels * 2 * dm.density / 5);
			picMaxH = (int) (dm.heightPixels * dm.density / 4);

			// The emoji table is shared through getInstace, so the file is parsed only when that
			// table is still empty.
			if (fcu.emojiLists.size() == 0) {
				fcu.getFileText(this);
			}

			if ((KDUserManager.loginUser == null) || (KDUserManager.user == null)) {
				this.finish();
			}
			/***
			 * 上次聊天过的在多叉树界面点击好友头像打开聊天
			 */

			dbOperator = new BSDataBaseOperator(this);
			// An intent uid takes priority and is saved as "chat_uid", which later opens without
			// extras read back. An empty uid returns from onCreate at this point.
			Bundle bundleTmp = getIntent().getExtras();
			String tmpuid = "";
			if (bundleTmp != null && bundleTmp.containsKey("uid")) {
				tmpuid = bundleTmp.getString("uid");
				if (tmpuid == null || tmpuid.equals("")) {
					return;
				}
				UserInfoPreference.putString(this, "user_info",
						"chat_uid", tmpuid);
				
				// Friend status is looked up here. In the else branch below, the buddy is treated
				// as a friend because it was found in the store.
				isBuddy = dbOperator.isFriend(KDUserManager.loginUser.getUid(), tmpuid);
				buddy = new User();
				buddy.setUid(tmpuid);
				buddyUid = onChatUser = buddy.getUid();
				String remark = bundleTmp.getString("remark");
				buddy.setRemark(remark);
				String nick = bundleTmp.getString("nick");
				buddy.setNick(nick);
				String avatar = bundleTmp.getString("avatar");
				buddy.setAvatar(avatar);
				// A "shareUrl" extra is sent at once as a text message. It follows the same steps
				// as sendMessage: save with flag 0, send, set flag 3 and update the recent-talk
				// row. The record is not appended to the list here, so it appears when
				// initChatData reads it back from the store.
				if(bundleTmp.containsKey("shareUrl")){	//分享网页
					String shareUrl = bundleTmp.getString("shareUrl");
					if (M3GService.getCsThread() == null) {
						Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
					} else try {
						OneRecordEntity entity = new OneRecordEntity();
						entity.setContentType(ContentType.TEXT);
						entity.setContent(shareUrl);
						entity.setSender(user.getUid());
						entity.setSenderType(UserType.PEOPLE);
						int id = MsgIdCreater.getInstance().getMsgId();
						entity.setMsgId(id + "");
						entity.setMsgIdInt(id);
						entity.setReceiver(buddy.getUid());
						entity.setReceiverType(UserType.PEOPLE);
						entity.setOwner(user.getUid());
						entity.setTime(System.currentTimeMillis() + "");
						//先将信息存入本地库，后发送到服务器。
						entity.setFlag(0);
						M3GService.getCsThread().saveOneRecordEntity(entity);
						//发送数据到服务器
						M3GService
								.getCsThread()
								.sendTxtMessageNew(
										buddy.getUid(),
										UserType.PEOPLE, 
										entity.getMsgIdInt(), 
										shareUrl,
										Long.parseLong(entity.getTime()), 
										user.getNick(),
										user.getAvatar(), 
										0.0,
										0.0);
						entity.setFlag(3);
						isUpdateSendResentlyTalk = true;
						dbOperator.updateSendResentlyTalk(user.getUid(), buddy.getUid(), 
								buddy.getRemark(), 
								buddy.getNick(), 
								buddy.getAvatar(),
								UserType.PEOPLE, 
								ContentType.TEXT, 
								shareUrl,
								entity.getTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// With no intent uid, the buddy is rebuilt from the stored "chat_uid" and the
				// record store. Any remark, nick or avatar extras override the stored values, and
				// a missing key keeps the stored value as the default.
				tmpuid = UserInfoPreference.getString(this,
						"user_info",
						"chat_uid");
				if (tmpuid == null || tmpuid.equals("")) {
					return;
				}

				buddy = dbOperator.getUserById(tmpuid);
				if (buddy == null) {
					return;
				}

				isBuddy = true;

				buddy.setUid(tmpuid);
				buddyUid = onChatUser = buddy.getUid();
				if (bundleTmp != null) {
					String remark = bundleTmp.getString("remark", buddy.getRemark());
					buddy.setRemark(remark);
					String nick = bundleTmp.getString("nick", buddy.getNick());
					buddy.setNick(nick);
					String avatar = bundleTmp.getString("avatar", buddy.getAvatar());
					buddy.setAvatar(avatar);
				}
			}

			if (user.getUid().equals(buddy.getUid())) {
				isSelf = true;
			} else {
				/*** 查询 ***/
				handler.sendEmptyMessageDelayed(MSG_SEARCH_ATTENTION_RELATION, 2000);
			}

			/*** top View ****/
			chatTopNick = (TextView) this.findViewById(R.id.chat_top_nick);
			// The title shows the remark when it is non-empty, and the nick otherwise.
			if (buddy.getRemark() != null && buddy.getRemark().length() > 0) {
				chatTopNick.setText(buddy.getRemark());
			} else {
				chatTopNick.setText(buddy.getNick());
			}
			withoutAttentionLayout = (LinearLayout) findViewById(R.id.without_attention_layout);
			withoutAttentionLayout.setVisibility(View.GONE);
			btnAttention = (TextView) findViewById(R.id.attention_btn);
			// The follow call runs only while not yet following. The bar hides only when
			// attentionUser returns true, and a missing client thread or a false result shows a
			// toast instead.
			btnAttention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isAttention) {
						if (buddy != null && buddy.getUid() != null) {
							ClientServerThread cThread = M3GService.getCsThread();
							if (cThread != null && cThread.attentionUser(buddy.getUid())) {
								withoutAttentionLayout.setVisibility(View.GONE);
								isAttention = true;
							} else {
								Toast.makeText(AChatActivity.this, "关注失败，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});

			frl = (FaceRelativeLayout) findViewById(R.id.M3GFaceRelativeLayout);
			frl.setUsedFor(FaceRelativeLayout.USEDFOR_GRAFFITI_COMMENT);
			// The emoji panel forwards text sends, big-emoji sends and keyboard show/hide requests
			// to this activity.
			frl.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {
				public void onCorpusSelected(ChatEmoji emoji) {
				}

				@Override
				public void sendMsg(String str) {
					sendMessage(str);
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
				public void sendBigEmoji(String emojiGroupId, String emojiId,
										 String emojiDescription) {
					sendBigEmojiMsg(emojiGroupId, emojiId);
				}

				@Override
				public void onCorpusDeleted() {

				}
			});
			frl.setOnMsgEditClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					needSetSelectionToBottom = true;
				}
			});
			frl.setHintText("请输入内容");
			setButton();
			initChatData();
			setListView();
			// The check task first runs after 5 s and then every 5 s. Each run posts MSG_404,
			// which marks timed-out sends as failed.
			if (timeTaks == null)
				timeTaks = new MsgCheckTask();
			timeTaks.timeCondition = true;
			autoCheck.scheduleAtFixedRate(timeTaks, 5000, 5000);

			// Opening the chat settles this buddy's unread counts the same way an incoming message
			// does. The people counter drops by one only if the buddy had unread messages, and the
			// record store's unread count for the talk is reset.
			if (M3GNoticeUtil.readNoticeValueByKey(this, buddy.getUid()) > 0) {
				M3GNoticeUtil.decreateValueBykey(this, "number_of_people_send_message", 1);
			}

			M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, buddy.getUid()));
			M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", buddy.getUid());
			dbOperator.resetUnreadResentlyTalkBYId(user.getUid(), buddy.getUid());

		} catch (Exception e) {
			e.printStackTrace();
			ManageHandler.removeHandler(AChatActivity.class.getName());
			this.finish();
		}
		updateMainMessageView();
	}

	/**
	 * Any exception while loading is swallowed, which leaves list with whatever value it had
	 * before.
	 */
	private void initChatData() {
		try {
			int total = dbOperator.getChatRecordNumber(user.getUid());
			M3GLOG.logD(this.getClass().getName(),"total chat record count ali=" + total, "zsy");
			// The message id counter is seeded with the largest stored id. For example, records
			// with ids up to 120 seed it with 120, so the next message gets 121.
			MsgIdCreater.getInstance().setId(dbOperator.getMaxMsgId(user.getUid()));

			// Loads the page at offset page for this buddy and sorts it with the record
			// comparator.
			list = dbOperator.getChatRecordByUid(user.getUid(),	buddy.getUid(), page);
			OneChatRecordComparator cmp = new OneChatRecordComparator();
			Collections.sort(list, cmp);
		} catch (Exception e) {
		}
	}

	/**
	 * Called on pull-down. The list size is used as the offset, so a list of 20 records asks the
	 * store for records from offset 20.
	 */
	private void onLoadMoreRecord() {
		try {
			page = list.size();
			List<OneRecordEntity> listTmp = dbOperator.getChatRecordByUid(user.getUid(), buddy.getUid(), page);
			for (int i = 0; i < listTmp.size(); i++) {
				list.add(listTmp.get(i));
			}

			OneChatRecordComparator cmp = new OneChatRecordComparator();
			Collections.sort(list, cmp);
			ChatListAdapter adapter = new ChatListAdapter(AChatActivity.this,list, user.getUid(), user.getAvatar(),
					buddy.getAvatar(), picMaxW, picMaxH);
			listView.setAdapter(adapter);
			// 加载出更多的数据后
			// listView.setAdapter(adapter);会跳回到第一条数据的位置
			// 手动把ListView设置到之前的位置
			if (list.size() >= listTmp.size() && listTmp.size() > 0) {

				// Setting the adapter jumps to the top, so the selection is moved to the last of
				// the newly loaded records. For example, 15 new records select position 14.
				// stopRefresh ends the pull state, but not if an exception comes earlier.
				listView.setSelection(listTmp.size() - 1);
			}
			listView.stopRefresh();
		} catch (Exception e) {

		}
	}

	/**
	 * Must run after isSelf is known. For a chat with oneself the user-info button is hidden and
	 * gets no listener.
	 */
	public void setButton() {
		retBtn = (ImageView) this.findViewById(R.id.chat_top_return);
		retBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeSoftInputMethod();
				AChatActivity.this.finish();
			}
		});

		openUserInfoBtn = (ImageView) this.findViewById(R.id.chat_top_user);
		if (isSelf) {
			openUserInfoBtn.setVisibility(View.GONE);
			return;
		} else {
			openUserInfoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The profile opens only for a non-empty uid. SINGLE_TOP reuses a profile
					// screen that is already on top.
					closeSoftInputMethod();
					String id = buddy.getUid();
					if (id != null && id.length() > 0) {
						Intent itData = new Intent(AChatActivity.this, UserInfoActivity.class);
						itData.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle b = new Bundle();
						b.putString("user_id", id);
						itData.putExtras(b);
						startActivity(itData);
					}
				}
			});

		}
		
	}

	/**
	 * Requires list to be non-null, because list.size() is read without a check.
	 */
	private void setListView() {

		listView = (M3GListView) this.findViewById(R.id.chat_chat_list);
		ChatListAdapter adapter = new ChatListAdapter(this, list,
				user.getUid(), user.getAvatar(), buddy.getAvatar(), picMaxW,
				picMaxH);
		listView.setAdapter(adapter);
		// Selecting list.size(), one past the last index, is used here and in several other places
		// to scroll to the newest message.
		if (list.size() > 0) {
			// 会出现始终不能定位到最后一行，
			// 因为高度没有预计的那么高，listView的高度不够，所以定位不到
			listView.setSelection(list.size());
		}
		// Pull-up loading is off, so onLoadMore is never used. Only pull-down loads older records.
		listView.setOnItemClickListener(null);

		// 是否可以上拉加载
		listView.setPullLoadEnable(false);
		// 下拉时加载更早的记录
		listView.setXListViewListener(new M3GListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				onLoadMoreRecord();
			}

			@Override
			public void onLoadMore() {

			}
		});

		// Any touch on the list closes the emoji panel and the keyboard. Returning false lets the
		// list still handle the touch for scrolling and long presses.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (frl.isFaceViewShowing()) {
					frl.hideFaceView();
				}
				closeSoftInputMethod();
				return false;
			}
		});

		// Image loading keeps going during normal scrolling and pauses only during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));

		// Runs on every layout pass, but the flag limits the scroll to once per click on the edit
		// box. The scroll comes after the layout that follows the click, for example when the
		// keyboard resizes the window.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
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
	 * Resets paging and reloads from the store instead of appending, so the list again holds only
	 * the first page.
	 */
	private void updateListView() {
		page = 0;
		initChatData();

		ChatListAdapter adapter = new ChatListAdapter(this, list,
				user.getUid(), user.getAvatar(), buddy.getAvatar(), picMaxW,
				picMaxH);
		listView.setAdapter(adapter);
		if (list.size() > 0) {
			listView.setSelection(list.size());
		}
	}

	/**
	 * Without a client thread, only a toast is shown and nothing is saved. The record is stored
	 * with flag 0 before the network send, then shown with flag 3. An acknowledgement later
	 * changes it to flag 1, or the timeout check to flag 2.
	 */
	public void sendMessage(String str) {
		if (M3GService.getCsThread() == null) {
			Toast.makeText(this, "请检查网络连接！",Toast.LENGTH_SHORT).show();
			return;
		}
		OneRecordEntity entity = null;
		try {
			entity = new OneRecordEntity();
			entity.setContentType(ContentType.TEXT);
			entity.setContent(str);
			entity.setSender(user.getUid());
			entity.setSenderType(UserType.PEOPLE);
			// The id comes from the shared counter seeded in initChatData, and it is kept both as
			// a string and as an int.
			int id = MsgIdCreater.getInstance().getMsgId();
			entity.setMsgId(id + "");
			entity.setMsgIdInt(id);
			entity.setReceiver(buddy.getUid());
			entity.setReceiverType(UserType.PEOPLE);
			entity.setOwner(user.getUid());
			entity.setTime(System.currentTimeMillis() + "");
			// 先将信息存入本地库，后发送到服务器。
			entity.setFlag(0);
			M3GService.getCsThread().saveOneRecordEntity(entity);
			// 发送数据到服务器
			M3GService.getCsThread().sendTxtMessageNew(buddy.getUid(),
					UserType.PEOPLE,
					entity.getMsgIdInt(),
					str, Long.parseLong(entity.getTime()), 
					user.getNick(),
					user.getAvatar(), 
					0.0, 
					0.0);
			entity.setFlag(3);
			updateChatView(entity);
			isUpdateSendResentlyTalk = true;
			dbOperator.updateSendResentlyTalk(user.getUid(), buddy.getUid(),
					buddy.getRemark(), buddy.getNick(), buddy.getAvatar(),
					UserType.PEOPLE, ContentType.TEXT, str, entity.getTime());

			// Records a user-action event under the code "S066" after a successful send.
			M3GUserAction.getInstance().saveOneOption(this,"S066");// 发送文字消息事件录入
		} catch (Exception e) {
			e.printStackTrace();
			// updateChatView may already have appended the entity before the exception, so the
			// contains check stops a second copy from appearing. In that case the row keeps its
			// flag 3 state.
			if (entity != null && !list.contains(entity)) {
				entity.setFlag(2);
				updateChatView(entity);
			}
		}
	}

	public void sendBigEmojiMsg(String emojiGroupId, String emojiId) {
		if (M3GService.getCsThread() == null) {
			Toast.makeText(this, "请检查网络连接！",Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			OneRecordEntity entity = new OneRecordEntity();
			entity.setContentType(ContentType.BIGEMOJI);
			// The content joins the two ids with a comma, emoji id first. For example, emoji "e1"
			// in group "g2" is stored as "e1,g2".
			entity.setContent(emojiId + "," + emojiGroupId);
			entity.setSender(user.getUid());
			entity.setSenderType(UserType.PEOPLE);
			int id = MsgIdCreater.getInstance().getMsgId();
			entity.setMsgId(id + "");
			entity.setMsgIdInt(id);
			entity.setReceiver(buddy.getUid());
			entity.setReceiverType(UserType.PEOPLE);
			entity.setOwner(user.getUid());
			entity.setTime(System.currentTimeMillis() + "");
			// 先将信息存入本地库，后发送到服务器。
			entity.setFlag(0);
			M3GService.getCsThread().saveOneRecordEntity(entity);
			// 发送数据到服务器
			M3GService.getCsThread().sendBigEmojiMessage(buddy.getUid(),
					UserType.PEOPLE,
					entity.getMsgIdInt(),
					emojiId,
					Long.parseLong(entity.getTime()), 
					user.getNick(),
					user.getAvatar(), 
					0.0, 
					0.0,
					emojiGroupId);
			entity.setFlag(3);
			updateChatView(entity);
			isUpdateSendResentlyTalk = true;
			// The recent-talk row gets only the emoji id as its content, not the combined string.
			dbOperator.updateSendResentlyTalk(user.getUid(), buddy.getUid(),
					buddy.getRemark(), buddy.getNick(), buddy.getAvatar(),
					UserType.PEOPLE, ContentType.BIGEMOJI, emojiId,
					entity.getTime());
			M3GUserAction.getInstance().saveOneOption(this,"S066");// 发送消息事件录入
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves and shows a local-path image record with flag 3, but this method makes no network
	 * send. A null path or a missing client thread does nothing.
	 */
	public void sendImage(String path) {
		if (M3GService.getCsThread() == null || path == null) {
			return;
		}

		try {
			// 保存图片消息记录
			OneRecordEntity entity = new OneRecordEntity();
			entity.setOwner(KDUserManager.user.getUid());
			entity.setSender(user.getUid());
			entity.setMsgId(MsgIdCreater.getInstance().getMsgId() + "");
			entity.setSenderType(UserType.PEOPLE);
			entity.setReceiver(buddy.getUid());
			entity.setReceiverType(UserType.PEOPLE);
			entity.setContentType(ContentType.IMAGE);
			entity.setContent(path);
			entity.setFlag(0);
			entity.setTime(System.currentTimeMillis() + "");
			M3GService.getCsThread().saveOneRecordEntity(entity);
			// 先临时更新一下消息记录，等待服务器发送回来的数据更新成功状态
			entity.setFlag(3);
			updateChatView(entity);
			isUpdateSendResentlyTalk = true;

			// 更新底部最近聊天数据
			dbOperator.updateSendResentlyTalk(user.getUid(), buddy.getUid(),
					buddy.getRemark(), buddy.getNick(), buddy.getAvatar(),
					UserType.PEOPLE, ContentType.IMAGE, path, entity.getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the shared list and rebuilds the whole adapter, then scrolls to the end.
	 */
	public void updateChatView(OneRecordEntity entity) {
		M3GLOG.logD(this.getClass().getName(), "更新消息：" + entity.getContent(), "cjj");
		list.add(entity);
		ChatListAdapter adapter = new ChatListAdapter(this, list, user.getUid(),
				user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
		listView.setAdapter(adapter);
		listView.setSelection(list.size());
	}

	/**
	 * Clears notification 1 and marks the chat as running for this buddy. If no handler is
	 * registered under this class name, it registers this one again.
	 */
	@Override
	protected void onResume() {
		KDNotification notification = new KDNotification(this);
		notification.removeNotification(1);
		super.onResume();
		isRunningFor = true;
		if (buddyUid != null && buddyUid.length() > 0) {
			onChatUser = buddyUid;
		}
		Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
		if (handler == null) {
			ManageHandler.addHandler(AChatActivity.class.getName(), this.handler);
			isRunningFor = true;
		}
	}

	@Override
	protected void onPause() {
		// Set to null rather than false when the screen leaves the foreground.
		isRunningFor = null;
		// If anything was sent, the main frame is told with MSG_23 when the screen pauses.
		if (isUpdateSendResentlyTalk) {
			Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
			if (handler != null) {
				handler.sendEmptyMessage(MainFrameActivity.MSG_23);
			}
		}
		closeSoftInputMethod();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isOnResult = false;
		autoCheck.cancel();
		// The handler is removed only if the registered one is this instance's, so a handler
		// registered by another instance of this screen stays in place.
		if (ManageHandler.getHandler(AChatActivity.class.getName()) == handler) {
			ManageHandler.removeHandler(AChatActivity.class.getName());
		}
		super.onDestroy();
	}

	/**
	 * Toggles the keyboard only while the input method manager reports itself active. Exceptions
	 * are printed and ignored.
	 */
	private void openSoftInputMethod() {
		try {
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getCurrentFocus can return null, and the resulting exception is caught, so the call then
	 * does nothing.
	 */
	private void closeSoftInputMethod() {
		try {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 1 is the gallery, which resolves a path from the returned data. Request code 2
	 * is the camera, which uses cameraFile, set before the capture was started. Other result codes
	 * only re-register the handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isOnResult = false;
		Handler handler = ManageHandler.getHandler(AChatActivity.class.getName());
		if (handler == null) {
			ManageHandler.addHandler(AChatActivity.class.getName(), this.handler);
			isRunningFor = true;
		}
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == 1) {
					String path = UriToPath.uriToPath(this, data);
					sendImage(path);
				} else if (requestCode == 2) {
					sendImage(cameraFile.getAbsolutePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开系统图库
	 */
	private void getImageFromImage() {
		// The request code 1 here must match the gallery branch in onActivityResult.
		isOnResult = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * Set in getImageFromCamera before the capture starts, and read in onActivityResult for
	 * request code 2.
	 */
	private File cameraFile = null;

	/**
	 * 打开摄像头
	 */
	private void getImageFromCamera() {
		// The capture is written to a file from CameraFileCache, and the same file object is kept
		// so its path can be sent after the result.
		isOnResult = true;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((cameraFile = new CameraFileCache(this)
				.getFile())));
		startActivityForResult(intent, 2);
	}

	/***
	 * 发送网络上的图片地址的消息。
	 */
	private void sendImageMessageUrl(String msgId, String url, String time) {
		// Sends a remote image URL for a message id that was created elsewhere. msgId and time
		// must parse as numbers, because parse errors are not caught here.
		if (url == null || url.length() == 0)
			return;
		if (user == null)
			return;
		ClientServerThread cThread = M3GService.getCsThread();
		if (cThread != null) {
			cThread.sendImageMessageNew(buddy.getUid(), UserType.PEOPLE,
					Integer.parseInt(msgId), url, Long.parseLong(time),
					user.getNick(), user.getAvatar(), 0.0, 0.0);
		}
	}

	/** The unread counts of this chat were settled: the main frame updates its notice and chat list. */
	private void updateMainMessageView() {
		Handler handler = ManageHandler.getHandler(MainFrameActivity.class.getName());
		if (handler != null) {
			handler.sendEmptyMessage(MainFrameActivity.MSG_13);
		}
	}

	/**
	 * 设置每条消息的状态
	 * 
	 * @param msgId
	 *            消息编号
	 * @param flag
	 *            消息状态 1:已报送 2:报送失败
	 */
	public void changeState(String msgId, int flag, String time) {

		// Updates every list entry with that id in memory only. The time argument is not used.
		if (msgId == null || msgId.length() == 0)
			return;

		for (int i = 0; i < list.size(); i++) {
			if (msgId.equals(list.get(i).getMsgId())) {
				list.get(i).setFlag(flag);
			}
		}
	}

	/**
	 * 处理发送消息的反馈
	 * 
	 * @param bun
	 */
	private void handleACK_OK(Bundle bun) {

		// Acts only when the acknowledgement names the logged-in user and a person-type receiver.
		// The message's status view is taken out of MsgStateQueue, so the timeout check no longer
		// sees it.
		if (bun == null)
			return;

		String reciever = bun.getString("reciever");
		int recieverType = bun.getInt("recieverType");
		String msgId = bun.getString("msgId");
		String time = bun.getString("time");

		if (!user.getUid().equals(reciever)
				|| recieverType != UserType.PEOPLE) {
			return;
		}

		ImageView view = MsgStateQueue.get(msgId);
		MsgStateQueue.remover(msgId);

		changeState(msgId, 1, time);

		// With more than 10 records, only the status icon is changed in place. With 10 or fewer,
		// the adapter is rebuilt and the list scrolls to the bottom.
		if (list.size() > 10) {
			if (view != null) {
				view.clearAnimation();
				view.setImageResource(R.drawable.chat_details_ic_getok);
			}
		} else {
			ChatListAdapter adapter = new ChatListAdapter(this, list, user.getUid(), user.getAvatar(),
					buddy.getAvatar(), picMaxW, picMaxH);
			listView.setAdapter(adapter);
			if (list.size() > 0) {
				listView.setSelection(list.size());
			}
		}

	}

	/**
	 * Ids that timed out during one check. Removal happens in a second loop after the walk over
	 * the map's entries has finished.
	 */
	private List<String> tempRemoveList = new ArrayList<String>();

	/**
	 * Text sends count as failed after 5 s and image sends after 30 s. Because the check runs
	 * every 5 s, a text message is marked failed on the first check that comes at least 5 s after
	 * sending.
	 */
	private final int MSG_FAIL_TIME = 5 * 1000;

	private final int IMAGE_MSG_FAIL_TIME = 30 * 1000;

	/**
	 * For each pending message in MsgStateQueue, compares now with its send time. For example, a
	 * text sent at t is failed at a check at t+5000 or later, while an image sent at the same time
	 * stays pending until t+30000.
	 */
	private void handleACK_Fail() {

		Map<String, ImageView> map = MsgStateQueue.getMap();

		Iterator<Map.Entry<String, ImageView>> it = map.entrySet().iterator();
		tempRemoveList.clear();

		while (it.hasNext()) {
			Map.Entry<String, ImageView> entry = it.next();
			String msgId = entry.getKey();
			long sendTime = MsgStateQueue.getTime(msgId);
			int msgType = MsgStateQueue.getType(msgId);
			long curTime = System.currentTimeMillis();
			long failTime = MSG_FAIL_TIME;
			if (ContentType.IMAGE == msgType) {
				failTime = IMAGE_MSG_FAIL_TIME;
			}
			if ((curTime - sendTime) >= failTime) {
				ImageView img = MsgStateQueue.get(msgId);
				changeState(msgId, 2, null);
				tempRemoveList.add(msgId);
			}
		}

		// Each failed row gets the failure icon, its animation is stopped, and its entry is
		// removed from the queue, so it is reported only once.
		for (int i = 0; i < tempRemoveList.size(); i++) {
			ImageView view = MsgStateQueue.get(tempRemoveList.get(i));
			if (view != null) {
				view.clearAnimation();
				view.setImageResource(R.drawable.chat_details_ic_failure_notice);
			}
			MsgStateQueue.remover(tempRemoveList.get(i));
		}

	}

	/**
	 * Created with the activity, started in onCreate and cancelled in onDestroy. A cancelled Timer
	 * cannot be scheduled again.
	 */
	Timer autoCheck = new Timer();

	/**
	 * Runs on the timer thread and only posts MSG_404, so all list and view changes happen on the
	 * handler's thread.
	 */
	public class MsgCheckTask extends TimerTask {
		/**
		 * Volatile because it may be written on the main thread and read on the timer thread.
		 * While it is false, the runs post nothing.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			if (timeCondition) {

				try {
					Message m = new Message();
					m.what = MSG_404;
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 复制消息 **/
	private void doCopyMessage(int index) {
		// Copies the raw stored content, so image records copy their path or URL.
		if (index < 0 || index >= list.size())
			return;
		M3GClipboardManager.setClipBoard(this, list.get(index).getContent());
	}

	/** 删除消息 **/
	private void doDeleteMessage(int index) {

		// Deletes the record from the store by message id before removing it from the list.
		if (index < 0 || index >= list.size())
			return;

		dbOperator.deleteOneChatRecord(user.getUid(), buddy.getUid(), list.get(index).getMsgId());

		// Deleting the last message points the recent-talk row at the message before it. If none
		// is left, the row gets empty content and the deleted message's time.
		if (index == (list.size() - 1)) {
			if (index - 1 >= 0) {
				dbOperator.updateReceiveResentlyTalk(user.getUid(), buddy.getUid(), "", buddy.getNick(),
						buddy.getAvatar(), list.get(index - 1).getReceiverType(), list.get(index - 1)
								.getContentType(), new String(list.get(index - 1).getContent()), ""
								+ list.get(index - 1).getTime());
			} else {
				dbOperator.updateReceiveResentlyTalk(user.getUid(), buddy.getUid(), "", buddy.getNick(),
						buddy.getAvatar(), list.get(index).getReceiverType(), list.get(index).getContentType(),
						new String(""), "" + list.get(index).getTime());
			}
		}

		@SuppressWarnings("unused")
		int top = listView.getTop();
		list.remove(index);
		// Clamps the selection after removal. For example, deleting index 4 from 5 records leaves
		// 4 records and selects index 3.
		index = (index >= list.size() && list.size() > 0) ? list.size() - 1 : index;
		ChatListAdapter adapter = new ChatListAdapter(this, list, user.getUid(),
				user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
		listView.setAdapter(adapter);
		listView.setSelection(index);
		
		
	}

	/** 重发消息 **/
	private void doTranslateMessage(int index) {

		// Resending deletes the old record and row, then sends the content again as a new message
		// with a new id. Only image and text records are sent again, and any other type is just
		// removed.
		try {
			
			if (index < 0 || index >= list.size())
				return;

			dbOperator.deleteOneChatRecord(user.getUid(), buddy.getUid(), list.get(index).getMsgId());
			int type = list.get(index).getContentType();
			String msgContent = list.get(index).getContent();

			@SuppressWarnings("unused")
			int top = listView.getTop();
			list.remove(index);
			index = (index >= list.size() && list.size() > 0) ? list.size() - 1 : index;
			ChatListAdapter adapter = new ChatListAdapter(this, list, user.getUid(),
					user.getAvatar(), buddy.getAvatar(), picMaxW, picMaxH);
			listView.setAdapter(adapter);
			listView.setSelection(index);
			
			/**重发消息**/
			if(type == ContentType.IMAGE){
				sendImage(msgContent);
			}else if(type == ContentType.TEXT){
				sendMessage(msgContent);
			}
			
		} catch (Exception e) {
			M3GLOG.logI(this.getClass().getName(), "重发消息失败:"+e.getMessage(), "cjj");
			e.printStackTrace();
		}
		
	}

	public M3GListView getListView() {
		return listView;
	}

	public void setListView(M3GListView listView) {
		this.listView = listView;
	}

	/**
	 * Builds a JSON object with the keys title, cont, link, icon, avatar and nick. It returns null
	 * if a JSONException is thrown.
	 */
	public String makeRedGiftToJson(String title, String cont, String link,
			String icon, String avatar, String nick) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", title);
			jsonObject.put("cont", cont);
			jsonObject.put("link", link);
			jsonObject.put("icon", icon);
			jsonObject.put("avatar", avatar);
			jsonObject.put("nick", nick);
			M3GLOG.logI("", "makeToJson=" + jsonObject.toString(), "cjj");
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
