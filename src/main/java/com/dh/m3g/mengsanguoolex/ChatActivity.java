/*
 * One-to-one chat screen between the signed-in user (selfInfo) and one peer (peerInfo). onCreate
 * finds the peer from the intent extras or from the last saved chat uid, reads the stored records
 * into messages, sorts them with OneChatRecordComparator and builds the list. Sending text or a
 * picture saves a record through the service's connection thread, appends it to messages and
 * rebuilds the adapter. A Timer posts message 1 to uiHandler every 5 s; on the main thread that
 * fails sends that waited too long in MsgStateQueue and adds records that reached the store.
 * Message 888 on the same handler marks a sent message as confirmed.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.MessageType;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChatActivity extends Activity {

	/**
	 * Package-visible so TextSendRunnable and ImageSendRunnable can compare its uid with
	 * currentChatUid.
	 */
	com.dh.m3g.common.UserInfo peerInfo;
	private com.dh.m3g.common.UserInfo selfInfo;
	private Button returnButton;
	private TextView nickView;
	private M3GListView chatList;


	private com.dh.m3g.presenter.ChatPresenter chatPresenter;

	/**
	 * Holds ChatMessage objects in comparator order. It stays null if loadHistory fails;
	 * initChatList then throws, and onCreate's catch closes the screen. ChatHandler ignores ticks
	 * while it is null.
	 */
	private List messages = null;

	boolean historyLoaded = false;
	private com.dh.m3g.data.DataHelper messageStore = null;

	private com.dh.m3g.emoji.FaceManager faceManager = null;

	/**
	 * The value handed to queryMessages: 0 for the first load, then set to messages.size() before
	 * each request for older records.
	 */
	private int loadedCount = 0;
	private ChatRefreshTask refreshTask = null;

	private float screenDensity;
	/**
	 * Replaced in onCreate from the screen metrics; both sizes go to every ChatListAdapter built
	 * here.
	 */
	private int itemWidth = 240;
	private int itemHeight = 320;
	/**
	 * Set by sendText and sendImage; onPause then tells the main frame with MSG_23.
	 */
	private boolean hasSentMessage = false;

	/**
	 * A position outside the list is ignored; otherwise the record's content goes to
	 * MessageUtil.open.
	 */
	private void openMessageAt(int position) {
		if (position < 0 || position >= messages.size()) {
			return;
		}
		com.dh.m3g.util.MessageUtil.open(this, ((com.dh.m3g.common.ChatMessage) messages.get(position)).getContent());
	}

	/**
	 * Handles the bundle of message 888. Only a confirmation whose reciever is this user, with
	 * type USER, is applied. The record's status becomes 1, and its spinning status icon, if still
	 * registered, is swapped for the ok icon.
	 */
	private void handleSendResult(Bundle data) {
		if (data == null) {
			return;
		}
		String uid = data.getString("reciever");
		int type = data.getInt("recieverType");
		String msgId = data.getString("msgId");
		String msgTime = data.getString("time");
		if (selfInfo.getUid().equals(uid) && type == MessageType.USER) {
			ImageView pendingView = com.dh.m3g.map.MsgStateQueue.get(msgId);
			// The entry is removed before the next timeout sweep can see it, so a confirmed
			// message is not later marked as failed.
			com.dh.m3g.map.MsgStateQueue.remover(msgId);
			updateMessageStatus(msgId, 1, msgTime);
			if (pendingView != null) {
				pendingView.clearAnimation();
				pendingView.setImageResource(R.drawable.chat_details_ic_getok);
			}
		}
	}

	/**
	 * An empty body is skipped, and nothing is sent while the service has no connection thread.
	 * msgId must parse as an int, or parseInt throws.
	 */
	final void sendRemoteMessage(String msgId, String body) {
		if (body == null || body.length() == 0) {
			return;
		}
		ClientServerThread http = M3GService.getCsThread();
		if (http != null) {
			http.sendTxtMessageNew(peerInfo.getUid(), MessageType.USER, Integer.parseInt(msgId), body, System.currentTimeMillis(), selfInfo.getNick(), selfInfo.getAvatar(), 0.0, 0.0);
		}
	}

	/**
	 * Any exception is swallowed, which leaves messages as it was: null on the first call.
	 */
	private void loadHistory() {
		try {
			int totalCount = messageStore.getChatRecordNumber(selfInfo.getUid());
			com.dh.m3g.util.M3GLOG.logI(getClass().getName(), "total chat record count ali=" + totalCount, "dev");
			// Seeds MsgIdCreater with the largest stored id, so getMsgId() later supplies ids that
			// no stored message has.
			com.dh.m3g.util.MsgIdCreater.getInstance().setId(messageStore.getMaxMsgId(selfInfo.getUid()));
			// The first page is read with offset loadedCount (0 here) and sorted afterwards, so
			// the list order does not depend on the order the store returns.
			messages = messageStore.queryMessages(selfInfo.getUid(), peerInfo.getUid(), loadedCount);
			com.dh.m3g.util.OneChatRecordComparator sorter = new com.dh.m3g.util.OneChatRecordComparator();
			Collections.sort(messages, sorter);
		} catch (Exception e) {

		}
	}

	/**
	 * The record is deleted from the store and from the list, and the adapter is rebuilt. The
	 * selection is clamped when the last item was removed: with 5 items and position 4, 4 remain
	 * and the selection becomes 3. With none left it stays at the old position.
	 */
	private void deleteMessageAt(int position) {
		if (position < 0 || position >= messages.size()) {
			return;
		}
		messageStore.deleteOneChatRecord(selfInfo.getUid(), peerInfo.getUid(), ((com.dh.m3g.common.ChatMessage) messages.get(position)).getMsgId());
		chatList.getTop();
		messages.remove(position);
		if (position >= messages.size() && messages.size() > 0) {
			position = messages.size() - 1;
		}
		ChatListAdapter adapter = new ChatListAdapter(this, messages, selfInfo.getUid(), selfInfo.getAvatar(), peerInfo.getAvatar(), itemWidth, itemHeight);
		chatList.setAdapter(adapter);
		chatList.setSelection(position);
	}

	/**
	 * Pull-down handler. It reads the records past the ones already shown, adds them all, re-sorts
	 * and rebuilds the adapter. When 20 older records arrive, the selection goes to index 19, the
	 * last of the block just loaded. With none, the selection is left alone. stopRefresh ends the
	 * pull indicator in both cases.
	 */
	final void loadMoreHistory() {
		loadedCount = messages.size();
		List olderMsgs = messageStore.queryMessages(selfInfo.getUid(), peerInfo.getUid(), loadedCount);
		for (int i = 0; i < olderMsgs.size(); i++) {
			messages.add((com.dh.m3g.common.ChatMessage) olderMsgs.get(i));
		}
		com.dh.m3g.util.OneChatRecordComparator sorter = new com.dh.m3g.util.OneChatRecordComparator();
		Collections.sort(messages, sorter);
		ChatListAdapter adapter = new ChatListAdapter(this, messages, selfInfo.getUid(), selfInfo.getAvatar(), peerInfo.getAvatar(), itemWidth, itemHeight);
		chatList.setAdapter(adapter);
		if (messages.size() >= olderMsgs.size() && olderMsgs.size() > 0) {
			chatList.setSelection(olderMsgs.size() - 1);
		}
		chatList.stopRefresh();
	}

	/**
	 * Resending drops the old record from the store and the list, then sends its content again
	 * through sendImage or sendText, so it gets a fresh id and time. Type and content are read
	 * before the removal. Content types other than IMAGE and TEXT are removed without being
	 * resent.
	 */
	final void resendMessageAt(int position) {
		if (position < 0 || position >= messages.size()) {
			return;
		}
		messageStore.deleteOneChatRecord(selfInfo.getUid(), peerInfo.getUid(), ((com.dh.m3g.common.ChatMessage) messages.get(position)).getMsgId());
		int contentType = ((com.dh.m3g.common.ChatMessage) messages.get(position)).getContentType();
		String content = ((com.dh.m3g.common.ChatMessage) messages.get(position)).getContent();
		chatList.getTop();
		messages.remove(position);
		if (position >= messages.size() && messages.size() > 0) {
			position = messages.size() - 1;
		}
		ChatListAdapter adapter = new ChatListAdapter(this, messages, selfInfo.getUid(), selfInfo.getAvatar(), peerInfo.getAvatar(), itemWidth, itemHeight);
		chatList.setAdapter(adapter);
		chatList.setSelection(position);
		if (contentType == com.dh.m3g.common.ContentType.IMAGE) {
			sendImage(content);
		} else if (contentType == com.dh.m3g.common.ContentType.TEXT) {
			sendText(content);
		}
	}

	/**
	 * Selecting messages.size() aims at the end of the list, where the newest record is after
	 * sorting. Pulling up is disabled and pulling down loads older records. A touch on the list
	 * hides the keyboard. Image loads pause during a fling but not during a plain scroll.
	 */
	private void initChatList() {
		chatList = (M3GListView) findViewById(R.id.chat_chat_list);
		ChatListAdapter blankAdapter = new ChatListAdapter(this, messages, selfInfo.getUid(), selfInfo.getAvatar(), peerInfo.getAvatar(), itemWidth, itemHeight);
		chatList.setAdapter(blankAdapter);
		if (messages.size() > 0) {
			chatList.setSelection(messages.size());
		}
		chatList.setOnItemClickListener(null);
		chatList.setPullLoadEnable(false);
		chatList.setXListViewListener(new ChatListRefreshListener(this));
		chatList.setOnTouchListener(new ChatListTouchListener(this));
		chatList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	}

	InputMethodManager inputMethodManager;

	/**
	 * Toggles only while the input method is active; any exception is logged and ignored.
	 */
	final void toggleKeyboard() {
		try {
			if (inputMethodManager.isActive()) {
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getCurrentFocus() is null when no view has focus; the exception that follows is caught and
	 * logged, and the keyboard is left as it is.
	 */
	final void hideKeyboard() {
		try {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 1; onActivityResult turns the returned Uri into a file path.
	 */
	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	private File cameraImageFile = null;

	/**
	 * Request code 2. The camera writes to cameraImageFile, and onActivityResult reads the path
	 * from this field rather than from the result intent.
	 */
	final void takePhoto() {
		com.dh.m3g.sdk.CameraFileCache cacheHelper = new com.dh.m3g.sdk.CameraFileCache(this);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageFile = cacheHelper.getFile();
		Uri imageUri = Uri.fromFile(cameraImageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 2);
	}

	/**
	 * The ids found timed out in the current sweep; cleared at the start of each sweep.
	 */
	private List pendingImageKeys = new ArrayList();

	/**
	 * Sweeps MsgStateQueue for sends with no confirmation. An image sent 31 000 ms ago exceeds its
	 * 30 000 ms limit and is marked status 2; a text sent 4 000 ms ago is kept. Expired ids are
	 * removed in a second loop, so the map is not changed while its entries are iterated. That
	 * loop also shows the failure icon for them.
	 */
	final void markTimedOutMessages() {
		Iterator unsent = com.dh.m3g.map.MsgStateQueue.getMap().entrySet().iterator();
		pendingImageKeys.clear();
		while (unsent.hasNext()) {
			Map.Entry entry = (Map.Entry) unsent.next();
			String msgId = (String) entry.getKey();
			long sendTime = com.dh.m3g.map.MsgStateQueue.getTime(msgId);
			int contentType = com.dh.m3g.map.MsgStateQueue.getType(msgId);
			// images may wait 30 s for a reply, everything else 5 s
			long maxWaitTime = com.dh.m3g.common.ContentType.IMAGE == contentType ? 30000L : 5000L;
			if (System.currentTimeMillis() - sendTime >= maxWaitTime) {
				com.dh.m3g.map.MsgStateQueue.get(msgId);
				updateMessageStatus(msgId, 2, null);
				pendingImageKeys.add(msgId);
			}
		}
		for (int i = 0; i < pendingImageKeys.size(); i++) {
			ImageView statusView = com.dh.m3g.map.MsgStateQueue.get((String) pendingImageKeys.get(i));
			if (statusView != null) {
				statusView.clearAnimation();
				statusView.setImageResource(R.drawable.chat_details_ic_failure_notice);
			}
			com.dh.m3g.map.MsgStateQueue.remover((String) pendingImageKeys.get(i));
		}
	}

	/**
	 * Registered in ManageHandler as "ChatActivity" in onCreate. It is unregistered in onDestroy, or
	 * when onCreate fails.
	 */
	Handler uiHandler = new ChatHandler(this);

	/**
	 * Wires the back button; it does not depend on the peer being known.
	 */
	public void initTopBar() {
		returnButton = (Button) findViewById(R.id.chat_top_return);
		returnButton.setOnClickListener(new ChatReturnListener(this));
		chatPresenter = new com.dh.m3g.presenter.ChatPresenter();
	}

	/**
	 * The message is appended without sorting, which puts it at the end, and the list scrolls
	 * there.
	 */
	public void addMessageToList(com.dh.m3g.common.ChatMessage msg) {
		messages.add(msg);
		ChatListAdapter adapter = new ChatListAdapter(this, messages, selfInfo.getUid(), selfInfo.getAvatar(), peerInfo.getAvatar(), itemWidth, itemHeight);
		chatList.setAdapter(adapter);
		chatList.setSelection(messages.size());
	}

	/**
	 * Does nothing when the service has no connection thread: the text is neither saved nor shown.
	 * The record is stored with status 0 before the send. The shown copy then gets 3 until a
	 * confirmation (1) or the timeout sweep (2) changes it. When chatActive is false, a runnable
	 * posted to the main thread recomputes it after this send.
	 */
	public void sendText(String text) {
		ClientServerThread http = M3GService.getCsThread();
		if (http != null) {
			if (!chatActive) {
				uiHandler.post(new TextSendRunnable(this));
			}
			com.dh.m3g.common.ChatMessage msg = new com.dh.m3g.common.ChatMessage();
			msg.setContentType(com.dh.m3g.common.ContentType.TEXT);
			msg.setContent(text);
			msg.setSender(selfInfo.getUid());
			msg.setSenderType(MessageType.USER);
			// Ids are decimal strings from MsgIdCreater; the send parses this one back to an int.
			msg.setMsgId("" + com.dh.m3g.util.MsgIdCreater.getInstance().getMsgId());
			msg.setReceiver(peerInfo.getUid());
			msg.setReceiverType(MessageType.USER);
			msg.setOwnerUid(selfInfo.getUid());
			msg.setTime("" + System.currentTimeMillis());
			msg.setStatus(0);
			http.saveOneRecordEntity(msg);
			http.sendTxtMessageNew(peerInfo.getUid(), MessageType.USER,
					Integer.parseInt(msg.getMsgId()), text, Long.parseLong(msg.getTime()), selfInfo.getNick(), selfInfo.getAvatar(), 0.0, 0.0);
			msg.setStatus(3);
			addMessageToList(msg);
			hasSentMessage = true;
			// Updates the recent-talk entry for this peer with the text and the same time as the
			// record.
			messageStore.updateSendResentlyTalk(selfInfo.getUid(), peerInfo.getUid(),
					peerInfo.getRemark(), peerInfo.getNick(),
					peerInfo.getAvatar(), MessageType.USER,
					com.dh.m3g.common.ContentType.TEXT, text, msg.getTime());
			com.dh.m3g.control.StatisticsManager.getInstance().onEvent(this, "S066");
		}
	}

	/**
	 * A null or empty id is ignored. The status is set on every list entry with that id, and the
	 * adapter is not rebuilt here.
	 */
	public void updateMessageStatus(String msgId, int status, String ctime) {
		if (msgId == null || msgId.length() == 0) {
			return;
		}
		for (int i = 0; i < messages.size(); i++) {
			if (msgId.equals(((com.dh.m3g.common.ChatMessage) messages.get(i)).getMsgId())) {
				((com.dh.m3g.common.ChatMessage) messages.get(i)).setStatus(status);
			}
		}
	}

	/**
	 * Follows sendText, but makes no send call here: the record is saved through the connection
	 * thread with content type IMAGE and the path as its content. The owner uid comes from
	 * AccountHolder.currentUser.
	 */
	public void sendImage(String imagePath) {
		ClientServerThread http = M3GService.getCsThread();
		if (http != null) {
			if (!chatActive) {
				uiHandler.post(new ImageSendRunnable(this));
			}
			com.dh.m3g.common.ChatMessage msg = new com.dh.m3g.common.ChatMessage();
			msg.setOwnerUid(AccountHolder.currentUser.getUid());
			msg.setSender(selfInfo.getUid());
			msg.setMsgId("" + com.dh.m3g.util.MsgIdCreater.getInstance().getMsgId());
			msg.setSenderType(MessageType.USER);
			msg.setReceiver(peerInfo.getUid());
			msg.setReceiverType(MessageType.USER);
			msg.setContentType(com.dh.m3g.common.ContentType.IMAGE);
			msg.setContent(imagePath);
			msg.setStatus(0);
			msg.setTime("" + System.currentTimeMillis());
			http.saveOneRecordEntity(msg);
			msg.setStatus(3);
			addMessageToList(msg);
			hasSentMessage = true;
			messageStore.updateSendResentlyTalk(selfInfo.getUid(), peerInfo.getUid(),
					peerInfo.getRemark(), peerInfo.getNick(),
					peerInfo.getAvatar(), MessageType.USER,
					com.dh.m3g.common.ContentType.IMAGE, imagePath, msg.getTime());
		}
	}

	/**
	 * Cancelled picks are ignored. Code 1 is a gallery pick, code 2 a camera shot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String fullPath = com.dh.m3g.util.UriToPath.uriToPath(this, data);
				sendImage(fullPath);
			} else if (requestCode == 2) {
				sendImage(cameraImageFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Static, so other code can tell which peer's chat is open; onDestroy resets both.
	 */
	public static String currentChatUid = null;
	public static boolean chatActive = false;


	/**
	 * The handler is registered first so the catch at the end can unregister it when any later
	 * step fails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			com.dh.m3g.handler.ManageHandler.addHandler("ChatActivity", uiHandler);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			faceManager = com.dh.m3g.emoji.FaceManager.getInstance();
			// Status entries left by an earlier chat screen are dropped, so the timeout sweep only
			// sees sends made here.
			com.dh.m3g.map.MsgStateQueue.clear();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			faceManager.setDensity(dm.density);
			screenDensity = dm.density;
			// Example: at 720×1280 pixels with density 2, itemWidth = 720·2·2/5 = 576 and
			// itemHeight = 1280·2/4 = 640.
			itemWidth = (int) (dm.widthPixels * 2 * screenDensity / 5.0f);
			itemHeight = (int) (dm.heightPixels * screenDensity / 4.0f);
			if (faceManager.faceList.size() == 0) {
				faceManager.loadFaces(this);
			}
			setContentView(R.layout.activity_chat);
			if (AccountHolder.CurrentAccount == null || AccountHolder.currentUser == null) {
				finish();
			}
			messageStore = new com.dh.m3g.data.DataHelper(this);
			Bundle intentExtras = getIntent().getExtras();
			if (intentExtras != null && intentExtras.containsKey("uid")) {
				String peerUid = intentExtras.getString("uid");
				if (peerUid == null || peerUid.equals("")) {
					return;
				}
				// Saving the uid lets a later open without a uid extra return to this chat.
				com.dh.m3g.sharepreferences.UserInfoPreference.putString(this, "user_info", "chat_uid", peerUid);
				// With a uid extra, the chat counts as active only when the peer is a friend of
				// the current account.
				chatActive = messageStore.isFriend(AccountHolder.CurrentAccount.getAccountId(), peerUid);
				peerInfo = new com.dh.m3g.common.UserInfo();
				peerInfo.setUid(peerUid);
				currentChatUid = peerInfo.getUid();
				String markCall = intentExtras.getString("remark");
				peerInfo.setRemark(markCall);
				String userNick = intentExtras.getString("nick");
				peerInfo.setNick(userNick);
				String userImage = intentExtras.getString("avatar");
				peerInfo.setAvatar(userImage);
			} else {
				// no uid passed: fall back to the last saved chat partner
				String savedUid = com.dh.m3g.sharepreferences.UserInfoPreference.getString(this, "user_info", "chat_uid");
				if (savedUid == null || savedUid.equals("")) {
					return;
				}
				// The saved uid must still be a stored contact. The returned object serves as that
				// check and supplies the details when no extras were passed.
				peerInfo = messageStore.getUserInfo(savedUid);
				if (peerInfo == null) {
					return;
				}
				com.dh.m3g.common.UserInfo savedInfo = peerInfo;
				chatActive = true;
				peerInfo = new com.dh.m3g.common.UserInfo();
				peerInfo.setUid(savedUid);
				currentChatUid = peerInfo.getUid();
				// intentExtras is non-null here only when extras came without a uid; their values,
				// even null ones, then replace the stored details.
				String markCall = intentExtras != null ? intentExtras.getString("remark") : savedInfo.getRemark();
				peerInfo.setRemark(markCall);
				String userNick = intentExtras != null ? intentExtras.getString("nick") : savedInfo.getNick();
				peerInfo.setNick(userNick);
				String userImage = intentExtras != null ? intentExtras.getString("avatar") : savedInfo.getAvatar();
				peerInfo.setAvatar(userImage);
			}


			selfInfo = AccountHolder.getUserInfo();
			nickView = (TextView) findViewById(R.id.chat_top_nick);
			nickView.setText(peerInfo.getNick());

			FaceRelativeLayout faceLayout = (FaceRelativeLayout) findViewById(R.id.M3GFaceRelativeLayout);
			faceLayout.setOnCorpusSelectedListener(new ChatCorpusListener(this));

			initTopBar();

			loadHistory();
			initChatList();
			// The task is created once. The first tick comes after 5 s, then one every 5 s. Ticks
			// only post to uiHandler, so the refresh work runs on the main thread.
			if (refreshTask == null) {
				refreshTask = new ChatRefreshTask(this);
				refreshTask.running = true;
			}
			this.refreshTimer.scheduleAtFixedRate(refreshTask, 5000L, 5000L);

			// When this peer has unread notices, the count of people with new messages drops by
			// one, and all_message drops by this peer's count.
			if (com.dh.m3g.sharepreferences.M3GNoticeUtil
					.readNoticeValueByKey(this, peerInfo.getUid()) > 0) {
				com.dh.m3g.sharepreferences.M3GNoticeUtil.decreateValueBykey(this, "number_of_people_send_message", 1);
			}
			com.dh.m3g.sharepreferences.M3GNoticeUtil.decreateValueBykey(
					this, "all_message", com.dh.m3g.sharepreferences.M3GNoticeUtil.readNoticeValueByKey(this, peerInfo.getUid()));
			com.dh.m3g.sharepreferences.M3GNoticeUtil.decreateValueByKeyToKey(
					this, "new_message", peerInfo.getUid());
		} catch (Exception e) {
			e.printStackTrace();
			com.dh.m3g.handler.ManageHandler.removeHandler("ChatActivity");
			finish();
		}
	}

	Timer refreshTimer = new Timer();

	/**
	 * running is cleared before the timer is cancelled, so a tick already firing posts nothing;
	 * ChatHandler also ignores messages once the screen is finishing.
	 */
	@Override
	protected void onDestroy() {
		com.dh.m3g.handler.ManageHandler.removeHandler("ChatActivity");
		currentChatUid = null;
		chatActive = false;
		if (refreshTask != null) {
			refreshTask.running = false;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The main frame gets MSG_23 only when this screen sent something.
		if (hasSentMessage) {
			Handler mainHandler = com.dh.m3g.handler.ManageHandler.getHandler(MainFrameActivity.class.getName());
			if (null != mainHandler) {
				mainHandler.sendEmptyMessage(MainFrameActivity.MSG_23);
			}
		}
		super.onPause();
	}

	/**
	 * The refresh tick: fails the messages that waited too long, and shows the records of this
	 * chat that reached the store since (what the peer sent, which the connection keeps).
	 */
	final void refreshMessages() {
		// Timed-out sends are failed first, so their status is already updated when a rebuild
		// follows.
		markTimedOutMessages();
		List newest = messageStore.queryMessages(selfInfo.getUid(), peerInfo.getUid(), 0);
		boolean added = false;
		// A stored record counts as shown when both id and sender match an entry; the same id from
		// another sender is a different message. The adapter is rebuilt only when something was
		// added.
		for (int i = newest.size() - 1; i >= 0; i--) {
			com.dh.m3g.common.ChatMessage record = (com.dh.m3g.common.ChatMessage) newest.get(i);
			boolean shown = false;
			for (int j = 0; j < messages.size() && !shown; j++) {
				com.dh.m3g.common.ChatMessage m = (com.dh.m3g.common.ChatMessage) messages.get(j);
				shown = record.getMsgId().equals(m.getMsgId()) && record.getSender().equals(m.getSender());
			}
			if (!shown) {
				messages.add(record);
				added = true;
			}
		}
		if (added) {
			Collections.sort(messages, new com.dh.m3g.util.OneChatRecordComparator());
			chatList.setAdapter(new ChatListAdapter(this, messages, selfInfo.getUid(), selfInfo.getAvatar(), peerInfo.getAvatar(), itemWidth, itemHeight));
			chatList.setSelection(messages.size());
		}
	}

	/** Every 5 s while the chat is open: asks the screen's handler for a refresh (message 1). */
	static class ChatRefreshTask extends java.util.TimerTask {
		private final ChatActivity activity;
		/**
		 * Volatile because it is written on the main thread and read on the timer thread.
		 */
		volatile boolean running = false;

		ChatRefreshTask(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (running) {
				activity.uiHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * The screen's main-thread handler: 1 the refresh tick, 888 the server's confirmation of a
	 * message sent (its bundle: reciever, recieverType, msgId, time).
	 */
	static class ChatHandler extends Handler {
		private final ChatActivity activity;

		ChatHandler(ChatActivity activity) {
			super(android.os.Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Ignores messages after finish() and before the list was loaded.
			if (activity.isFinishing() || activity.messages == null) {
				return;
			}
			if (msg.what == 1) {
				activity.refreshMessages();
			} else if (msg.what == 888) {
				activity.handleSendResult(msg.getData());
			}
		}
	}

	/** The top bar's back button. */
	static class ChatReturnListener implements android.view.View.OnClickListener {
		private final ChatActivity activity;

		ChatReturnListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.hideKeyboard();
			activity.finish();
		}
	}

	/** Pulling the list down loads the older records. */
	static class ChatListRefreshListener implements M3GListView.IXListViewListener {
		private final ChatActivity activity;

		ChatListRefreshListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.loadMoreHistory();
		}

		@Override
		public void onLoadMore() {
		}
	}

	/** A touch on the list puts the keyboard away and still lets the list scroll. */
	static class ChatListTouchListener implements android.view.View.OnTouchListener {
		private final ChatActivity activity;

		ChatListTouchListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
			// Returning false leaves the event to the list, so scrolling still works.
			activity.hideKeyboard();
			return false;
		}
	}

	/** The input panel: its send button sends the text typed; the keyboard opens and closes. */
	static class ChatCorpusListener implements FaceRelativeLayout.OnCorpusSelectedListener {
		private final ChatActivity activity;

		ChatCorpusListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCorpusSelected(com.dh.m3g.emoji.ChatEmoji emoji) {
		}

		@Override
		public void onCorpusDeleted() {
		}

		@Override
		public void sendMsg(String msg) {
			activity.sendText(msg);
		}

		@Override
		public void sendBigEmoji(String paths, String spans, String msg) {
		}

		@Override
		public void openSoftInput() {
			activity.toggleKeyboard();
		}

		@Override
		public void closeSoftInput() {
			activity.hideKeyboard();
		}
	}

	/** The first message to a user who is not a contact opens the chat: it is a chat from then on. */
	static class TextSendRunnable implements Runnable {
		private final ChatActivity activity;

		TextSendRunnable(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Makes the chat active only if this screen's peer is still the current chat.
			chatActive = activity.peerInfo.getUid().equals(currentChatUid);
		}
	}

	/** As TextSendRunnable, for a picture. */
	static class ImageSendRunnable implements Runnable {
		private final ChatActivity activity;

		ImageSendRunnable(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			chatActive = activity.peerInfo.getUid().equals(currentChatUid);
		}
	}
}
