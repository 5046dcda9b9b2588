/*
 * Lets the user pick up to ten friends from the contact list read through BSDataBaseOperator and
 * send each one a link message built from title, content, link, icon and type strings, which come
 * from the launching Intent when it carries a "title" extra. The inner ViewManager loads contacts
 * on a worker thread, sorts them, and posts them to its Handler, which filters them and binds them
 * to the list; the search box and the letter index bar then filter or scroll that list. Selections
 * live in the static redGiftidMap, filled through addMapValue and delMapValue, which also keep the
 * static confirm label's count current. Confirming opens a dialog whose send action walks the map
 * and sends each friend either a plain text message through the plat thread or a protocol link
 * message through the cs thread, saves a local record, and finishes the activity. The static
 * methods read static fields that onCreate sets, so they must not run before an instance has been
 * created.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.kd.messenger.KdMsgUtil;
import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserType;
import com.dh.m3g.control.M3GAssortView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.ContactComparator;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MsgIdCreater;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择好友
 * 
 */
public class ChooseMyFriendsActivity extends BaseActivity {

	/**
	 * Message code that ViewManager.mHandler treats as "bind a freshly loaded contact list"; the
	 * worker runnable posts it with the sorted list as obj.
	 */
	public static final int UPDATE_CONTACTS = 1;

	/**
	 * Static so the static dialog, selection and send methods can show toasts and dialogs; it
	 * always points at the most recently created instance.
	 */
	private static Context mContext;
	private LayoutInflater mInflater;
	private ViewManager mViewManager;

	private boolean isLogin;
	
	public TextView ivCancel;
	
	/**
	 * Selected friends keyed by uid, recreated empty in each initData. The key becomes the
	 * receiver uid in sendRedGiftMsg, with its first seven characters dropped for MengSan friends.
	 * Putting an existing key replaces its entry without growing the map.
	 */
	public static HashMap<String, FriendSimpleEntity> redGiftidMap;
	/**
	 * Static so addMapValue and delMapValue can rewrite the "确定(n/10)" label from outside the
	 * activity; onDestroy clears it only when it belongs to the instance being destroyed.
	 */
	public static TextView tvComfirm;
	
	private int screenHeight;
	private int screenWidth;
	private float density;
	
	private M3GAssortView assortView;
	private ChooseMyFriendsContactAdapter mContactHSViewAdapter;
	
	private static BSDataBaseOperator dbOperator;
	private static PlatDBOperator dbPlatOperator;

	public ChooseMyFriendsActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_gift_choose_friends);
		mContext = this;
		initData();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Default message fields, read by showSendDialog and sendRedGiftMsg. Because they are static,
	 * values set by one launch stay in place for a later launch whose Intent has no "title" extra.
	 */
	public static String title = "口袋梦三国";
	public static String cont = "口袋梦三国消息内容";
	public static String link = "http://203.0.113.10:8040/gift/redGift.html?hb=HB_ID_PLACEHOLDER";
	public static String icon = "http://203.0.113.10:8040/gift/images/gift-icon.png";
	public static String type = "[链接]";
	
	/**
	 * Reads the Intent extras, resets the selection, creates the database operators, wires the
	 * confirm and cancel buttons, and builds the ViewManager, which starts the first contact load.
	 */
	private void initData(){
		//获取传过来的值
		Intent intent = getIntent();
		if (intent != null) {
			
			// Only "title" is tested; when it is present all five fields are overwritten, so any
			// of the other four extras that is missing becomes null.
			if (intent.hasExtra("title")) {
				title = intent.getStringExtra("title");
				cont = intent.getStringExtra("cont");
				link = intent.getStringExtra("link");
				icon = intent.getStringExtra("icon");
				type = intent.getStringExtra("type");
			}
			M3GLOG.logI(getClass().getName(), "|title="+title+"|cont="+cont+"|link="+link+"|icon="+icon+"|type="+type, "cjj");
		}
		redGiftidMap = new HashMap<String, FriendSimpleEntity>();
		redGiftidMap.clear();
		
		// isLogin gates every contact load in ViewManager; when it is false the list is never
		// filled.
		isLogin = UserInfoPreference.isLogin(this);
		dbOperator = new BSDataBaseOperator(this);
		dbPlatOperator = new PlatDBOperator(this);

		screenWidth = ScreenUtils.getScreenWidth();
		screenHeight = ScreenUtils.getScreenHeight();
		density = ScreenUtils.getDensity();
		
		tvComfirm = (TextView) findViewById(R.id.choose_friend_confirm);
		tvComfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 弹窗确认发送
				if(redGiftidMap.size() <= 0){
					Toast.makeText(mContext, "请至少选择一位好友！", Toast.LENGTH_SHORT).show();
				} else {
					showSendDialog();
				}
				
			}
		});
		
		ivCancel = (TextView) findViewById(R.id.choose_friend_cancel);
		ivCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 收起软键盘
				if(mViewManager != null){
					mViewManager.closeSoftInput();
				}
				ChooseMyFriendsActivity.this.finish();
			}
		});
		//显示所有好友
		mInflater = getLayoutInflater();
		wpd = new M3GWaitingProgressDialog(this);
		// mInflater must already be set here because the ViewManager constructor uses it, and the
		// constructor's view lookups rely on the layout set in onCreate.
		mViewManager = new ViewManager();
		mViewManager.notifyAdapterAndContactsView();
		
	}

	/**
	 * 弹出发送红包确认dialog
	 */
	public static void showSendDialog() {
		final Dialog CheckInSuccessDl = new Dialog(mContext,R.style.KDM3G_Dialog_dark);
		// The no-title feature has to be requested before content is placed on the window at the
		// end of this method.
		CheckInSuccessDl.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View checkInSuccessView = LayoutInflater.from(mContext).inflate(R.layout.activity_send_red_gift_alert, null);
		
		TextView redGiftTittle = (TextView)checkInSuccessView.findViewById(R.id.red_gift_send_confirm_title);
		TextView redGiftCont = (TextView)checkInSuccessView.findViewById(R.id.red_gift_send_confirm_content);
		ImageView redGiftIcon = (ImageView)checkInSuccessView.findViewById(R.id.red_gift_send_confirm_icon);
		
		redGiftTittle.setText(title);
		redGiftCont.setText(cont);
		ImageLoader.getInstance().displayImage(icon, redGiftIcon, KDApplication.getDioChatOptions());
		
		checkInSuccessView.findViewById(R.id.red_gift_send_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendRedGiftMsg();
				CheckInSuccessDl.dismiss();
			}  
		});
		
		checkInSuccessView.findViewById(R.id.red_gift_send_confirm_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckInSuccessDl.dismiss();
			}  
		});
		CheckInSuccessDl.getWindow().setContentView(checkInSuccessView);
		CheckInSuccessDl.show();
	}
	
	/**
	 * 存储获取到的好友,最多支持10人
	 * @param key uid
	 * @param nick 好友昵称
	 * @param imgPath 好友头像
	 * @param isMengSanFriend 是否梦三国好友
	 */
	public static void addMapValue(String key, String nick,String imgPath, Boolean isMengSanFriend) {
		int count = redGiftidMap.size();
		if(count >= 10){
			Toast.makeText(mContext, "好友选择人数已达上限！", Toast.LENGTH_SHORT).show();
		} else {
			FriendSimpleEntity listChild = new FriendSimpleEntity();
			listChild.setImgPath(imgPath);
			listChild.setNick(nick);
			listChild.setIsMengSanFriend(isMengSanFriend);
			redGiftidMap.put(key, listChild);
			M3GLOG.logI("RedGiftChoose", "addMapValue="+key, "cjj");
			if(tvComfirm != null)
				tvComfirm.setText("确定(" + (count + 1) + "/10)");
		}
	}

	/**
	 * 删除存储好友
	 * @param key
	 */
	public static void delMapValue(String key) {
		redGiftidMap.remove(key);
		M3GLOG.logI("RedGiftChoose", "delMapValue="+key, "cjj");
		int count = redGiftidMap.size();
		if(count <= 0){
			count = 0;
		}
		if(tvComfirm != null)
			tvComfirm.setText("确定(" + (count) + "/10)");
	}

	/**
	 * 都是String型,故不是很难,参考 {"title":"","cont":"","icon":"","link":"","type":""},
	 * @param title
	 * @param cont
	 * @param link
	 * @param icon
	 * @param avatar 发送者头像
	 * @param nick 发送者昵称
	 * @param type [链接]
	 * @return
	 */
	public static String makeRedGiftToJson(String title,String cont,String link,String icon,String avatar,String nick,String type) {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("title", title);
			jsonObj.put("cont", cont);
			jsonObj.put("link", link);
			jsonObj.put("icon", icon);
			jsonObj.put("avatar", avatar);
			jsonObj.put("nick", nick);
			jsonObj.put("type", type);
			return jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 选择好友后发送红包消息
	 */
	public static void sendRedGiftMsg() {
		//循环发送给选中的好友
		Iterator<Map.Entry<String, ChooseMyFriendsActivity.FriendSimpleEntity>> it = redGiftidMap.entrySet().iterator();
		try {
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();  
			    String receiverUid = entry.getKey().toString();
			    ChooseMyFriendsActivity.FriendSimpleEntity friendSimpleEntity = (ChooseMyFriendsActivity.FriendSimpleEntity)entry.getValue();
			    // A null nick or image path throws here, and the outer catch ends the whole send.
			    String receiverNick = friendSimpleEntity.getNick().toString();
			    String receiverImgPath = friendSimpleEntity.getImgPath().toString();
			    User user = KDUserManager.getUser();
			    M3GLOG.logI("", "选择的好友uid="+receiverUid, "cjj");
			    // One id per friend, used by the cs branch for both the protocol message and the
			    // local record; the plat branch draws its own ids further down.
			    int redGiftMsgId = MsgIdCreater.getInstance().getMsgId();
			    
			    
			    String redGfitTxtMsg = makeRedGiftToJson(title, cont, link, icon, user.getAvatar(), user.getNick(), type);
			    
				
			    
				// The Boolean field is unboxed here, so a null value throws NullPointerException
				// and ends the send through the catch.
				if(friendSimpleEntity.isMengSanFriend){
					//发给梦三国的好友
					M3GLOG.logI("", "选择的好友isMengSanFriend前="+receiverUid, "cjj");
					if(M3GService.getPlatThread() == null){
						Toast.makeText(mContext, "请检查网络连接！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Drops the first seven characters of the key; the shortened uid is the one
					// sent to and recorded for. A key shorter than seven characters throws and
					// ends the send.
					receiverUid = receiverUid.substring(7, receiverUid.length());
					M3GLOG.logI("", "选择的好友isMengSanFriend后="+receiverUid, "cjj");
					//采用文本消息发送
					String mengSanMsg = type +title+cont+link;
					M3GLOG.logI("", "mengSanMsg="+mengSanMsg, "cjj");
					 // 构建发送文本消息的对象
					OneRecordEntity entity = new OneRecordEntity();
					entity.setContentType(ContentType.TEXT);
					entity.setContent(mengSanMsg);
					entity.setSender(user.getUid());
					entity.setSenderType(UserType.PEOPLE);
					entity.setMsgId(MsgIdCreater.getInstance().getMsgId() + "");
					entity.setReceiver(receiverUid);
					entity.setReceiverType(UserType.PEOPLE);
					entity.setOwner(user.getUid());
					entity.setTime(System.currentTimeMillis() + "");
					entity.setFlag(1);
					// 取到msg_id并发送
					int msgId = UserInfoPreference.getInt(mContext, "plat_msgid", "plat_msgid") + 1;
					UserInfoPreference.putInt(mContext, "plat_msgid", "plat_msgid", msgId);
					M3GService.getPlatThread().sendTextMsg(receiverUid, mengSanMsg, msgId);
					entity.setFlag(1);
					// The id set above is replaced by the "uid:date:counter" form from makeMsgId
					// before the record is saved.
					entity.setMsgId(makeMsgId(msgId));
					M3GService.getPlatThread().saveOneRecordEntity(entity);
					dbPlatOperator.updateSendResentlyTalk(user.getUid(), receiverUid, "", receiverNick, receiverImgPath, UserType.PEOPLE, ContentType.TEXT, mengSanMsg, entity.getTime());
					M3GUserAction.getInstance().saveOneOption(mContext, "S136");
					
				}else{
					M3GLOG.logI("", "选择的好友   not  isMengSanFriend"+receiverUid, "cjj");
					if(M3GService.getCsThread() == null){
						Toast.makeText(mContext, "请检查网络连接！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Link, title, content, icon, sender nick and avatar travel as separate
					// fields, and the message is typed LINK.
					DhKdMessenger.MessageWithIconLink msg = DhKdMessenger.MessageWithIconLink.newBuilder()
							.setUid(receiverUid)
							.setLink(link)
							.setTitle(title)
							.setContent(cont)
							.setSenderIcon(user.getAvatar())
							.setTime(System.currentTimeMillis())
							.setIcon(icon)
							.setMsgId(redGiftMsgId)
							.setSenderNick(user.getNick())
							.setSenderIcon(user.getAvatar())
							.setType(ContentType.LINK)
							.setReceiverType(UserType.PEOPLE).build();
					
					// The message is framed with the SEND_LINK_ICON_MESSAGE command and the
					// resulting bytes are written to the cs thread.
					byte[] bytes = KdMsgUtil.makeKDMsg(DhKdMessenger.CommandProtocol.SEND_LINK_ICON_MESSAGE, msg);
					M3GService.getCsThread().sendBytes(bytes);
					
					// 本地保存、刷新界面
					OneRecordEntity entity = new OneRecordEntity();
					entity.setContentType(ContentType.LINK);
					entity.setContent(redGfitTxtMsg);
					entity.setSender(user.getUid());
					entity.setSenderType(UserType.PEOPLE);
					entity.setMsgId(redGiftMsgId+"");
					entity.setMsgIdInt(redGiftMsgId);
					entity.setReceiver(receiverUid);
					entity.setReceiverType(UserType.PEOPLE);
					entity.setOwner(user.getUid());
					entity.setTime(System.currentTimeMillis()+"");
					entity.setFlag(1);
					dbOperator.saveChatMessage(entity.getReceiver(), entity);
					
					dbOperator.updateSendResentlyTalk(user.getUid(), receiverUid, "", receiverNick,
							receiverImgPath, UserType.PEOPLE, ContentType.LINK, redGfitTxtMsg, "" + System.currentTimeMillis());
					M3GUserAction.getInstance().saveOneOption(mContext, "S066");

				}
				
			}
			
			// The chat screen registers its handler under its class name; when one is registered
			// it is told to refresh its links, otherwise nothing is sent.
			Handler h = ManageHandler.getHandler(AChatActivity.class.getName());
			if (null != h) {
				Message msg = new Message();
				msg.what = AChatActivity.MSG_UPDATE_CHAT_LINK;
				h.sendMessage(msg);
			}
			//完成后弹出提示，关闭界面
			Toast.makeText(mContext, "发送成功！", Toast.LENGTH_SHORT).show();
			((Activity) mContext).finish();
			
		} catch (Exception e) {
			Toast.makeText(mContext, "发送失败，请检查网络后重试！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		

	}

	@Override
	protected void onResume() {
		// Runs on every resume, the first one included, so the first start loads contacts twice:
		// once from initData and once here. ViewManager's closeSoftInput also empties the search
		// box, which rebinds the full list.
		isEidtTextClicked = false;
		isLogin = UserInfoPreference.isLogin(this);
		// 收起软键盘
		if(mViewManager != null){
			mViewManager.closeSoftInput();
			mViewManager.notifyAdapterAndContactsView();
			
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The identity check keeps a newer instance's label from being cleared when an older
		// instance is destroyed later.
		if(tvComfirm != null && tvComfirm.getContext() == this){
			tvComfirm = null;
		}
	}


	/** 正在等待服务器 **/
	private M3GWaitingProgressDialog wpd;
	
	/**
	 * Set when the search box is clicked; the closing helpers hide the keyboard only while it is
	 * set, then reset it.
	 */
	private boolean isEidtTextClicked = false;
	/**
	 * Inside ViewManager this pair is shadowed by same-named methods, and the ViewManager version
	 * also clears the search text.
	 */
	private void closeSoftInputForEidtTextOutter(){
		if(isEidtTextClicked){
			M3GLOG.logD("", "zsy in 000000");
			closeSoftInput();
			isEidtTextClicked = false;
		}
	}
	
	/**
	 * Hides the keyboard from the focused view's window; with no focused view nothing happens, and
	 * any exception is only printed.
	 */
	private void closeSoftInput(){
		try {
			InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(im!=null){
				
				if(getCurrentFocus()!=null){
					im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Owns the contact list widgets and listFriendsContacts, the master list that search and the
	 * index bar work from; initViewTwo finds its views in the activity's own layout.
	 */
	private class ViewManager {

		private void hideWelcomeText() {
		}

		private void showWelcomeText() {
		}

		private ImageView mTopRightBtn;

		private RelativeLayout lilaWaitting = null;
		private ImageView ivWaittingProgress;
		private TextView tvWaittingNotice;

		private LinearLayout lilaPagerTwoMain;
		private RelativeLayout lilaPagerTwoNoLoginNotice;
		private ListView lvContactsFriend;

		private View viewContacts;

		private M3GAssortView assortView;

		private EditText searchInput;
		
		private List<FriendListEntity> listFriendsContacts;

		public ViewManager() {
			ChooseMyFriendsActivity.this.mInflater.inflate(R.layout.send_msg_choose_friends, null);
			initViewTwo();
		}

		public void updateVisibility() {
			if (isLogin) {
				lilaPagerTwoMain.setVisibility(View.VISIBLE);
				lilaPagerTwoNoLoginNotice.setVisibility(View.GONE);
			}
		}

		private void showWaiting() {
			Animation animation = AnimationUtils.loadAnimation(ChooseMyFriendsActivity.this,
					R.anim.loading_animation);
			ivWaittingProgress.clearAnimation();
			ivWaittingProgress.setVisibility(View.VISIBLE);
			tvWaittingNotice.setVisibility(View.VISIBLE);
			ivWaittingProgress.startAnimation(animation);
			if (lilaWaitting != null)
				lilaWaitting.setVisibility(View.VISIBLE);
		}

		public void stopWaiting() {
			ivWaittingProgress.clearAnimation();
			ivWaittingProgress.setVisibility(View.GONE);
			tvWaittingNotice.setVisibility(View.GONE);
		}

		/**
		 * Created while initData runs, so it handles messages on that thread's looper; this lets
		 * the worker runnable hand results back for UI work.
		 */
		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				M3GLOG.logI(getClass().getName(), "msg.what=" + msg.what,"cjj");
				msg.getData();
				switch (msg.what) {

					case UPDATE_CONTACTS:
						if (mViewManager != null) {
							if (msg.obj != null) {
								// A message with no obj keeps the current master list and only
								// filters and rebinds it again.
								listFriendsContacts = (List<FriendListEntity>) msg.obj;
							}
							mViewManager.updateContactsView();
						}
					break;

					case 5://显示等待界面
						tvWaittingNotice.setText("正在加载登录界面..");
						showWaiting();
					break;

					case 3:// 显示欢迎提示，3秒后隐藏
						showWelcomeText();
						Message msg1 = new Message();
						msg1.what = 4;
						mHandler.sendMessageDelayed(msg1, 3000);
					break;

					case 4:
						hideWelcomeText();
					break;

				}
			}
		};

		private void initViewTwo() {
			lvContactsFriend = (ListView) findViewById(R.id.send_msg_contacts_friend_list);
			

			// Returning false leaves the touch to the list, so scrolling still works while the
			// keyboard is being hidden.
			lvContactsFriend.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					closeSoftInputForEidtTextOutter();
					return false;
				}
			});
			
			assortView = (M3GAssortView) findViewById(R.id.send_msg_contacts_index_view);
			assortView.setOnTouchAssortListener(new M3GAssortView.OnTouchAssortListener() {
				private View layoutView = LayoutInflater.from(ChooseMyFriendsActivity.this).inflate(
						R.layout.alert_dialog_menu_layout, null);
				private TextView text = (TextView) layoutView.findViewById(R.id.content);
				// The popup is a square 80 dp on each side converted to pixels, e.g. 160 px at
				// density 2.0.
				private int width = (int) (80 * density);
				private PopupWindow popupWindow;

				@Override
				public void onTouchAssortListener(final String str) {
					if(listFriendsContacts == null){
						return;
					}
					// The adapter's list is preferred so the index matches the rows on screen,
					// which may be a search result, and not the master list.
					List<FriendListEntity> shown = listFriendsContacts;
					if (lvContactsFriend.getAdapter() instanceof ChooseMyFriendsContactAdapter) {
						shown = ((ChooseMyFriendsContactAdapter) lvContactsFriend.getAdapter()).getList();
					}
					int index = getIndex(shown,
							str.charAt(0));
					if (index != -1) {
						// The adapter's two entry rows come before the contacts; '+' is the very top.
						lvContactsFriend.setSelection(str.charAt(0) == '+' ? 0 : index+2);
					}
					// The first touch creates the centered popup; later moves only change its
					// text. onTouchAssortUP dismisses and nulls it, so the next touch creates it
					// again.
					if(popupWindow != null){
						text.setText(str);
					}else{
						popupWindow = new PopupWindow(layoutView, width, width,false);
						popupWindow.showAtLocation(ChooseMyFriendsActivity.this.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
						text.setText(str);
					}
					closeSoftInputForEidtTextOutter();
				}

				@Override
				public void onTouchAssortUP() {
					if(popupWindow != null)
						popupWindow.dismiss();
					popupWindow = null;
				}
			});
			
			searchInput = (EditText) findViewById(R.id.send_msg_choose_friend_search_input_ed);
			
			searchInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isEidtTextClicked = true;
				}
			});
			

			Drawable searchIcon = getResources().getDrawable(R.drawable.seach_friend_ic_search);
			searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
			
			SpannableString searchHint = new SpannableString("[search]搜索");
			
			// The first eight characters, "[search]", are drawn as the search icon, so the hint
			// shows the icon followed by 搜索.
			searchHint.setSpan(new ImageSpan(searchIcon, ImageSpan.ALIGN_BASELINE), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			searchInput.setHint(searchHint);
			searchInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
					if(listFriendsContacts == null){
						return;
					}
					if(str == null || str.toString().equals("")){
						ChooseMyFriendsContactAdapter tempAdapter= new ChooseMyFriendsContactAdapter(ChooseMyFriendsActivity.this, listFriendsContacts, screenWidth);
						lvContactsFriend.setAdapter(tempAdapter);
					}else{
						List<FriendListEntity> tempList = searchBuddy(listFriendsContacts,str.toString());
						ChooseMyFriendsContactAdapter tempAdapter= new ChooseMyFriendsContactAdapter(ChooseMyFriendsActivity.this, tempList, screenWidth);
						lvContactsFriend.setAdapter(tempAdapter);
					}
					
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
		}

		private boolean ishavingContact = false;
		/**
		 * 首次加载更新Adapter数据
		 */
		public void notifyAdapterAndContactsView() {
			if (!isLogin) {
				return;
			}
			new Thread(getContactsRunnable).start();
		}

		/**
		 * Drops rows whose uid is "600100" or the logged-in user's uid, e.g. [600100, own uid, A,
		 * B] becomes [A, B], then either hands the result to the existing adapter or creates one.
		 */
		public void updateContactsView() {
			M3GLOG.logI(getClass().getName(), "updateContactsView","cjj");
			if (!isLogin) {
				return;
			}
			if (lvContactsFriend != null && listFriendsContacts != null) {
				//去掉未分组并且去掉自己
				int contactsCount = listFriendsContacts.size();
				User my = KDUserManager.getUser();
				List<FriendListEntity> temp = new ArrayList<FriendListEntity>();
				for(int i=0;i<contactsCount;i++){
					FriendListEntity item = listFriendsContacts.get(i);
					if(!"600100".equals(item.getUid()) && !my.getUid().equals(item.getUid())){
						temp.add(item);
					}
				}
				// The old list object is emptied before the field points at the filtered copy, so
				// any adapter still holding the old object sees it empty until it is given the new
				// list.
				listFriendsContacts.clear();
				listFriendsContacts = temp;
				if (lvContactsFriend.getAdapter() != null) {
					// The cast holds because every adapter this class sets on the list is a
					// ChooseMyFriendsContactAdapter.
					mContactHSViewAdapter = (ChooseMyFriendsContactAdapter) lvContactsFriend.getAdapter();
					mContactHSViewAdapter.setList(temp);
					mContactHSViewAdapter.notifyDataSetChanged();
					M3GLOG.logI(getClass().getName(), "！=null","cjj");
				} else {
					mContactHSViewAdapter = new ChooseMyFriendsContactAdapter(ChooseMyFriendsActivity.this, temp, screenWidth);
					if(mContactHSViewAdapter == null){
						M3GLOG.logI(getClass().getName(), "mContactHSViewAdapter=null","cjj");
					}
					lvContactsFriend.setAdapter(mContactHSViewAdapter);
					M3GLOG.logI(getClass().getName(), "null","cjj");
				}
				M3GLOG.logI(getClass().getName(), "updateContactsView-over","cjj");
			}
		}

		/**
		 * Counts the rows in the current adapter's list, which may be a search result; it is 0
		 * when there is no adapter or list.
		 */
		public int getContactsCount() {
			int count = 0;
			if (lvContactsFriend != null) {
				if (lvContactsFriend.getAdapter() != null) {
					mContactHSViewAdapter = (ChooseMyFriendsContactAdapter) lvContactsFriend.getAdapter();
					if (mContactHSViewAdapter.getList() != null)
						count = mContactHSViewAdapter.getList().size();
				}
			}
			return count;
		}
		
		public void updateAdapterAndContactsView(){
			isLogin = UserInfoPreference.isLogin(ChooseMyFriendsActivity.this);
			if (!isLogin) {
				return;
			}
			
			updateContactsFriendAdapter();
			lvContactsFriend.setAdapter(mContactHSViewAdapter);
			
		}
		
		/**
		 * Reads and sorts contacts on the calling thread, unlike notifyAdapterAndContactsView, and
		 * does not drop the "600100" row or the user's own row.
		 */
		public void updateContactsFriendAdapter(){
			isLogin = UserInfoPreference.isLogin(ChooseMyFriendsActivity.this);
			if (!isLogin) {
				return;
			}
			listFriendsContacts = dbOperator.getContactList();
			if(listFriendsContacts == null){
				return;
			}
			// The count reported to the application is taken before any filtering.
			KDApplication.getInstance().setMyContactsCount(listFriendsContacts.size());
			if (listFriendsContacts.size() > 1) {
				ishavingContact = true;
			}
			
			ContactComparator comparator = new ContactComparator();
			Collections.sort(listFriendsContacts,comparator);
			mContactHSViewAdapter = new ChooseMyFriendsContactAdapter(ChooseMyFriendsActivity.this, listFriendsContacts, screenWidth);
			
		}
		
		private void closeSoftInputForEidtTextOutter() {
			if(isEidtTextClicked){
				M3GLOG.logD("", "zsy in 000000");
				closeSoftInput();
				isEidtTextClicked = false;
			}
		}
		
		private void closeSoftInput(){
			try {
				InputMethodManager im = (InputMethodManager) ChooseMyFriendsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(im!=null){
					
					if(ChooseMyFriendsActivity.this.getCurrentFocus()!=null){
						im.hideSoftInputFromWindow(ChooseMyFriendsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				// Clearing the text fires the TextWatcher, which rebinds the full master list once
				// it has been loaded.
				searchInput.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private Dialog dialog;
		
		public void onDestroy(){
		}
		
		/**
		 * Each contact is tested in turn: the nick contains the text (case-sensitive), the
		 * first-letter field contains the text in upper case, or the uid starts with it; continue
		 * keeps a contact from being added twice. For example "z" matches a contact whose
		 * first-letter field is "ZHANG". The input order is kept.
		 */
		private List<FriendListEntity> searchBuddy(List<FriendListEntity> list, String prefix){
			List<FriendListEntity> temp = new ArrayList<FriendListEntity>();
			for(int i=0;i<list.size();i++){
				FriendListEntity buddy = list.get(i);
				String nick = buddy.getNick();
				if(nick != null){
					if(nick.indexOf(prefix) != -1){
						temp.add(buddy);
						continue;
					}
				}
				
				String first = buddy.getFirst();
				if(first != null){
					if(first.indexOf(prefix.toUpperCase()) != -1){
						temp.add(buddy);
						continue;
					}
				}
				
				String uid = buddy.getUid();
				if(uid != null && uid.startsWith(prefix)){
					temp.add(buddy);
				}
			}
			return temp;
		}
		
		/**
		 * Returns the row to jump to for an index letter. An empty list gives -1, and a single-row
		 * list always gives 0. Otherwise the first row starting with the letter is returned, e.g.
		 * first letters [A, A, C] with 'C' give 2, and 'B' gives -1, which leaves the list where
		 * it is.
		 */
		private int getIndex(List<FriendListEntity> list,char charb){
			if(list.size() <=0){
				return -1;
			}
			if(list.size() == 1){
				return 0;
			}
			// For '#' this returns the row after the last row whose first letter is not '#'. If
			// every row starts with '#', the general search below runs.
			if(charb == '#'){
				//判断最后一个位置
				for(int i=list.size()-1;i>=0;i--){
					if('#' != list.get(i).getFirst().charAt(0)){
						return i + 1;
					}
				}
			}else if(charb == '+'){
				return 0;
			}
			int len = list.size();
			for(int i=0;i<len;i++){
				if(list.get(i).getFirst().charAt(0) == charb){
					return i;
				}
			}
			return -1;
		}
		
		

		/** 处理联系人子线程 **/
		private Runnable getContactsRunnable = new Runnable() {
			public void run() {
				M3GLOG.logI(getClass().getName(), "run","cjj");
				if(dbOperator == null){
					M3GLOG.logI(getClass().getName(), "dbOperator == null","cjj");
					return;
				}
				List<FriendListEntity> loaded = dbOperator
						.getContactList();
				if(loaded == null){
					M3GLOG.logI(getClass().getName(), "listFriendsContacts=null","cjj");
					return;
				}
				KDApplication.getInstance().setMyContactsCount(loaded.size());
				M3GLOG.logI(getClass().getName(), "listFriendsContacts.size() ="+loaded.size(),"cjj");
				if (loaded.size() > 1) {
					ishavingContact = true;
				}
				
				ContactComparator comparator = new ContactComparator();
				Collections.sort(loaded,comparator);
				mHandler.obtainMessage(UPDATE_CONTACTS, loaded).sendToTarget();
			}
		};

	}
	
	/**
	 * The value stored per selected friend in redGiftidMap; the MengSan flag decides which send
	 * path sendRedGiftMsg takes and may be null.
	 */
	public static class FriendSimpleEntity {
		private String nick;
		private String imgPath;
		private Boolean isMengSanFriend;
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public String getImgPath() {
			return imgPath;
		}
		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}
		public Boolean getIsMengSanFriend() {
			return isMengSanFriend;
		}
		public void setIsMengSanFriend(Boolean isMengSanFriend) {
			this.isMengSanFriend = isMengSanFriend;
		}
		
	}
	
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	

	// 构造消息的唯一标识：uid:日期:msgId
	private static String makeMsgId(int msgID) {
		long time = System.currentTimeMillis();
		Date d = new Date(time);
		String smilliseconds = format.format(d);
		return KDUserManager.loginUser.getUid() + ":" + smilliseconds + ":" + msgID;
	}


}
