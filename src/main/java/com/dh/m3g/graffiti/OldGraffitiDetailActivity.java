/*
 * Shows one graffiti post as a header row above its paged comment list. From this page the user
 * can praise the post, comment or reply with text or a big emoji, delete their own comments or
 * post, report or block the author, follow the author, and open images, topics and profiles. The
 * post comes from the launching intent's extras or, when none was passed, from the first comment
 * page, whose response also carries the post; initDataAndView then builds the header and the
 * adapter, so it must run before any handler path touches the views it looks up. Comment pages are
 * fetched by GetJSONDataTask, whose callbacks post MSG_REFRESH or MSG_LOADMORE to mHandler, while
 * every write goes through the chat connection thread and a sent comment is confirmed later by
 * MSG_COMMENT_RET from the EventBus. newItemComment is the shared draft: each click that picks a
 * target rebuilds it, and the send path fills in the text and time.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.BaseActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.application.Configs;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.SpanTextView;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.entity.SerializableUserSimpleHashMap;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.DefendListActivity;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GClipboardManager;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.SoftKeyboardStateHelper;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDynamicActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.TopicDetailActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.m3g.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AutoListView's refresh, load and scroll callbacks, but only onLoad does any work: it
 * fetches the next comment page. The other callbacks are empty, and refresh is switched off on the
 * list.
 */
public class OldGraffitiDetailActivity extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener, AutoListView.OnListScrollListener {
	private static String TAG = "GraffitiDetailActivity";

	/**
	 * Message codes for mHandler. MSG_LOADMORE and MSG_REFRESH carry a comment-page JSON string
	 * under the key "result". MSG_COMMENT_RET carries the server's answer to a sent comment,
	 * forwarded from the EventBus by onEvent.
	 */
	public static final int MSG_LOADMORE = 1;
	public static final int MSG_REFRESH = 2;
	public static final int MSG_COMMENT_RET = 3;
	private static HashMap<String, FriendListEntity> mFriendsMap = new HashMap<String, FriendListEntity>();

	private ImageView btnReturn;
	private LinearLayout llPraise;
	private LinearLayout llComment;
	private RelativeLayout rlMainReward;
	private LinearLayout llGotoReward;

	private AutoListView lvComment;

	private TextView tvRewardNumber;

	private RelativeLayout civPersonPhotoMore;

	private View mTitleView;

	// 浮动评论
	private ImageView ivFloatCommentAvatar;
	private ImageView ivFloatCommentEmoji;
	private TextView tvFloatCommentNick;
	private TextView tvFloatCommentTime;
	private SpanTextView tvFloatCommentText;
	private RelativeLayout tvFloatCommentRL;

	// for data
	private SerializableUserSimpleHashMap userSimpleHashMap = new SerializableUserSimpleHashMap();
	/**
	 * Plain text of the post as displayed, meaning the "#topic#" marker followed by the content.
	 * It is kept for the copy dialog opened on long press, and while it is empty a long press does
	 * nothing.
	 */
	private String graffitiContent = "";
	public List<MicroDreamEntity> listMicroDream = new ArrayList<MicroDreamEntity>();
	/**
	 * Avatar views for up to five reward givers. initTuyaView looks them up and setRewardView
	 * fills them.
	 */
	private CircleImageView[] civPersonPhotoArray = new CircleImageView[5];
	/**
	 * Grid cell ids in display order: imageIds[j] becomes ivImages[j], so iv1 shows image 0 and
	 * iv6 shows image 5. The single-image view iv0 is not part of this array.
	 */
	private int[] imageIds = {R.id.friendcircle_micro_images_iv1, R.id.friendcircle_micro_images_iv2,
			R.id.friendcircle_micro_images_iv3, R.id.friendcircle_micro_images_iv4, R.id.friendcircle_micro_images_iv5,
			R.id.friendcircle_micro_images_iv6};
	private LayoutInflater mInflater;
	private User mLoginUser;
	private ImageLoader mImageLoader;
	private DisplayImageOptions fcOptions;
	private DisplayImageOptions fcAvatarOptions;
	/**
	 * The post being shown. It stays null until it arrives either in the intent extras or with the
	 * first comment page. Most handlers cast it to ItemGraffiti after checking itemType.
	 */
	private GetGraffitiReturn.ItemGraffitiBase itemGraffitiBase =null;
	/**
	 * Author summary passed by the caller. When it is null, initTuyaView reads the author's
	 * details from the ui map of the comment response instead.
	 */
	private GetGraffitiReturn.UserSimple userSimple;
	/**
	 * Post id used for the page request when no post object was passed. loadGraffitiComment
	 * replaces it with itemGraffitiBase.id once the post is known.
	 */
	private String graffitiid = "";
	private String DynName = "";
	private String imageUriPath = "";
	/**
	 * When the caller passes a reply target, initDataAndView starts the draft as a reply to this
	 * user instead of a plain comment on the post.
	 */
	private String replyPersonUid = "";
	private String replyPersonNick = "";
	/**
	 * Class name of the launching screen. When it equals MyGraffitiActivity's name, praise,
	 * comment and delete changes are sent back to that screen's handler.
	 */
	private String mFrom = "";
	/**
	 * Author uid. It is set only when the post arrives with the first comment page, and is used to
	 * look the author up in the response's ui map.
	 */
	private String graffitiPublicUid;
	private int tag = 0;
	/**
	 * Reference time for every relative age on the page. It comes from the intent, or from the
	 * response's systime when the post is loaded from the server, and otherwise from the device
	 * clock.
	 */
	private long newTime = System.currentTimeMillis();
	private M3GImageLoader avatarLoader;
	private BSDataBaseOperator dbOperator;
	/**
	 * Next page number to request. The first page is 0, and each successful load raises it by one,
	 * so the first load-more asks for page 1.
	 */
	private int mPageIndex = 0;
	/**
	 * Set while a page request is in flight. onLoad ignores calls while it is true, and every
	 * handler path clears it.
	 */
	private boolean isLoading;
	/**
	 * Accumulated comment response. cm holds the comments, ui maps uids to user summaries, and igb
	 * and systime arrive with the first page.
	 */
	private GetGraffitiCommentReturn mGetGraffitiCommentReturn = new GetGraffitiCommentReturn();
	private CommentListAdapter commentAdapter;
	/**
	 * Draft for the next comment or reply. It is null after a confirmed send and is rebuilt by
	 * whichever click picks the target. Its id doubles as the key that MSG_COMMENT_RET matches
	 * against the server's unitid.
	 */
	private GetGraffitiCommentReturn.ItemComment newItemComment = null;
	private InputMethodManager imm;
	private ClientServerThread clientServer;
	private FaceRelativeLayout mEmojiSelector;
	private String mNick = "";
	/**
	 * Position of the post in the caller's list, passed in the extras. It is used as the tag on
	 * the header's clickable views and stored on the post as listIndex.
	 */
	private int pos;
	/**
	 * Shared click handler for the header row and the comment avatars, dispatched on view id.
	 * Every case reads itemGraffitiBase, so this handler is only wired up after the post is known.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Anonymous post: starts a comment addressed to the author. The hint shows the fixed
			// anonymous name rather than the author's nick, even when the ui map knows that nick.
			case R.id.entity_anonymous_comment_box:
				if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) { // 匿名涂鸦的回复
					GetGraffitiReturn.ItemGraffiti igb = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;

					newItemComment = new GetGraffitiCommentReturn.ItemComment();
					newItemComment.puid = igb.uid;
					newItemComment.uid = mLoginUser.getUid();
					newItemComment.nick = mLoginUser.getNick();
					if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.ui != null
							&& mGetGraffitiCommentReturn.ui.containsKey(igb.uid)) {
						newItemComment.pnick = mGetGraffitiCommentReturn.ui.get(igb.uid).nick;
					}
					mEmojiSelector.setHintText("评论 " + "匿名宝宝");
					openSoftInputMethodAndEmojiSelector();
				}
				break;
			case R.id.entity_anonymous_more:
				// The tag holds the list position. fromMe chooses the owner's menu, which offers
				// delete, over the menu for others, which offers report and not-interested.
				if (v.getTag() != null){
					int postion = (Integer)v.getTag();
					boolean fromMe = false;
					if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS
							&& ((GetGraffitiReturn.ItemGraffiti)itemGraffitiBase).uid.equals(mLoginUser.getUid())) {
						fromMe = true;
					}
					showMoreOpMenu(postion, v, fromMe);
				}
				break;
			// Toggles praise on an anonymous post. pr 1 means the user has already praised it. The
			// icon and count change only when praiseGraffiti reports that the connection took the
			// request; otherwise the view is left untouched.
			case R.id.entity_anonymous_vote_box:
				M3GLOG.logW(TAG, "-----匿名点赞-----", "jdoe");
				if (v.getTag() != null) {
					M3GLOG.logI(TAG, "entity_anonymous_vote_box:position="+pos, "jdoe");
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;


					M3GLOG.logD(TAG, "igb.itemType="+itemGraffitiBase.itemType, "jdoe");
					if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						M3GLOG.logE(TAG, "igb.id="+itemGraffitiBase.id, "jdoe");
						M3GLOG.logE(TAG, "ig.id="+ig.id, "jdoe");
						M3GLOG.logE(TAG, "ig.uid="+ig.uid, "jdoe");
						M3GLOG.logE(TAG, "mLoginUser.getNick()="+mLoginUser.getNick(), "jdoe");


						// Already praised: send a cancel, then lower the count. At zero the label
						// shows the plain word instead of a number, and a count that went below
						// zero is reset to 0. For example, a pc of 1 becomes 0 and the number
						// disappears from the label.
						if (ig.pr == 1) {
							// 取消点赞
							boolean ret = praiseGraffiti(false, ig.id, null, null);
							if (ret) {
								ImageView ivVoteIcon = (ImageView)v.findViewById(R.id.entity_anonymous_vote_icon);
								ivVoteIcon.setImageResource(R.drawable.tuya_ic_zan1);
								scaleImageView(ivVoteIcon);
								ig.pr = 0;
								ig.pc--;
								TextView tvPraiseText = (TextView)v.findViewById(R.id.entity_anonymous_vote_text);
								if (ig.pc <= 0) {
									tvPraiseText.setText("赞");
									if (ig.pc < 0){
										ig.pc =0;
									}
								} else {
									tvPraiseText.setText(ig.pc+""); 
								}

								M3GLOG.logD(TAG, " 取消点赞成功->pc="+ig.pc, "jdoe");
							}

						} else {
							// 点赞
							boolean ret = praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick());
							if (ret) {
								ImageView ivVoteIcon = (ImageView)v.findViewById(R.id.entity_anonymous_vote_icon);
								ivVoteIcon.setImageResource(R.drawable.tuya_ic_zan2);
								scaleImageView(ivVoteIcon);
								ig.pr = 1;
								ig.pc++;
								TextView tvPraiseText = (TextView)v.findViewById(R.id.entity_anonymous_vote_text);
								tvPraiseText.setText(ig.pc+"");
								M3GLOG.logD(TAG, "点赞成功->pc="+ig.pc, "jdoe");
							}
						}

						// Pushes the updated post to MyGraffitiActivity so its list shows the same
						// praise state. Nothing is sent when that screen did not open this page or
						// its handler is not registered.
						if (mFrom != null
								&& mFrom.equals(MyGraffitiActivity.class
										.getName())) {
							Handler handler = ManageHandler
									.getHandler(MyGraffitiActivity.class
											.getName());
							if (handler != null) {
								Message msg = new Message();
								msg.what = MyGraffitiActivity.MSG_UPDATE_PRAISE_GRAFFITI;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", ig);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
				break;
			// Same praise toggle as the anonymous case, but for normal and recommended posts,
			// using the icon and count views of the normal header layout.
			case R.id.friendcircle_goto_vote:
				M3GLOG.logW(TAG, "-----点赞-----", "jdoe");
				if (v.getTag() != null) {
					M3GLOG.logI(TAG, "graffiti_goto_vote:position="+pos, "jdoe");

					if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
						M3GLOG.logE(TAG, "igb.id="+itemGraffitiBase.id, "jdoe");
						M3GLOG.logE(TAG, "ig.id="+ig.id, "jdoe");
						M3GLOG.logE(TAG, "ig.uid="+ig.uid, "jdoe");
						M3GLOG.logE(TAG, "mLoginUser.getNick()="+mLoginUser.getNick(), "jdoe");


						if (ig.pr == 1) {
							// 取消点赞
							boolean ret = praiseGraffiti(false, ig.id, null, null);
							if (ret) {
								ImageView ivVoteIcon = (ImageView)v.findViewById(R.id.friendcircle_like_vote);
								ivVoteIcon.setImageResource(R.drawable.tuya_ic_zan1);
								scaleImageView(ivVoteIcon);
								ig.pr = 0;
								ig.pc--;
								TextView tvPraiseText = (TextView)v.findViewById(R.id.friendcircle_like_vote_text);
								if (ig.pc <= 0) {
									tvPraiseText.setText("赞");
									if (ig.pc < 0){
										ig.pc =0;
									}
								} else {
									tvPraiseText.setText(ig.pc+""); 
								}

								M3GLOG.logD(TAG, "取消点赞成功->pc="+ig.pc, "jdoe");

							}

						} else {
							// 点赞
							boolean ret = praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick());
							if (ret) {
								ImageView ivVoteIcon = (ImageView)v.findViewById(R.id.friendcircle_like_vote);
								ivVoteIcon.setImageResource(R.drawable.tuya_ic_zan2);
								scaleImageView(ivVoteIcon);
								ig.pr = 1;
								ig.pc++;
								TextView tvPraiseText = (TextView)v.findViewById(R.id.friendcircle_like_vote_text);
								tvPraiseText.setText(ig.pc+"");
								M3GLOG.logD(TAG, "点赞成功->pc="+ig.pc, "jdoe");
							}
						}

						if (mFrom != null
								&& mFrom.equals(MyGraffitiActivity.class
										.getName())) {
							Handler handler = ManageHandler
									.getHandler(MyGraffitiActivity.class
											.getName());
							if (handler != null) {
								Message msg = new Message();
								msg.what = MyGraffitiActivity.MSG_UPDATE_PRAISE_GRAFFITI;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", ig);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}


				}
				break;
			// Opens the author's profile. Only the normal and recommended types pass this check;
			// anonymous posts never reach the profile from here.
			case R.id.friendcircle_micro_avatar:
				if (itemGraffitiBase != null
						&& (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)) {
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) itemGraffitiBase;
					Intent intent = new Intent(OldGraffitiDetailActivity.this,
							UserInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", ig.uid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;

			case R.id.friendcircle_wm_more:
				if (v.getTag() != null){
					int postion = (Integer)v.getTag();
					boolean fromMe = false;
					if ((itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)
							&& ((GetGraffitiReturn.ItemGraffiti)itemGraffitiBase).uid.equals(mLoginUser.getUid())) {
						fromMe = true;
					}
					showMoreOpMenu(postion, v, fromMe);
				}
				break;

			// Comment avatars carry the commenter's uid as their tag, set in getView. A blank or
			// missing uid opens nothing.
			case R.id.graffiti_comment_avatar:
				String uid = (String) v.getTag();
				if (uid != null && uid.trim().length() > 0) {
					Intent intent = new Intent(OldGraffitiDetailActivity.this,
							UserInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", uid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;

			case R.id.friendcircle_micro_images_iv0:
			case R.id.friendcircle_micro_images_iv1:
			case R.id.friendcircle_micro_images_iv2:
			case R.id.friendcircle_micro_images_iv3:
			case R.id.friendcircle_micro_images_iv4:
			case R.id.friendcircle_micro_images_iv5:
			case R.id.friendcircle_micro_images_iv6:
				// iv0 is the single image; iv1..iv6 hold images 0..5 of the grid
				int picIdx = 0;
				switch (v.getId()) {
				case R.id.friendcircle_micro_images_iv0:
					picIdx = 0;
					break;
				case R.id.friendcircle_micro_images_iv1:
					picIdx = 0;
					break;
				case R.id.friendcircle_micro_images_iv2:
					picIdx = 1;
					break;
				case R.id.friendcircle_micro_images_iv3:
					picIdx = 2;
					break;
				case R.id.friendcircle_micro_images_iv4:
					picIdx = 3;
					break;
				case R.id.friendcircle_micro_images_iv5:
					picIdx = 4;
					break;
				case R.id.friendcircle_micro_images_iv6:
					picIdx = 5;
					break;
				}

				// The tag is only set on cells that initTuyaView wired up. The pager needs the
				// full-size image list of the post.
				if (v.getTag() != null
						&& (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)) {
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) itemGraffitiBase;
					Intent intent = new Intent(OldGraffitiDetailActivity.this,
							ImagePagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();

					if (ig.img != null) {
						// With exactly four images the grid uses cells iv1, iv2, iv4 and iv5 and
						// leaves iv3 and iv6 empty, so an index past that gap drops by one. iv4
						// maps to 3 and then to 2; iv5 maps to 4 and then to 3.
						if (ig.img.size() == 4 && picIdx > 2)
							picIdx--;
						// The pager receives the tapped cell's height, width and on-screen x and
						// y, in that order, along with the full-size image list and the start
						// index.
						int[] location = new int[2];
						int[] img_start_location = new int[4];
						v.getLocationOnScreen(location);
						img_start_location[0] = v.getHeight();
						img_start_location[1] = v.getWidth();
						img_start_location[2] = location[0];
						img_start_location[3] = location[1];

						bundle.putString("from", "GraffitiDetailActivity");
						bundle.putInt("image_index", picIdx);
						bundle.putIntArray("image_infos", img_start_location);
						bundle.putStringArrayList("image_urls", (ArrayList)ig.getImageList(ImageSize.Artwork));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;

			// Starts a comment on the post's author. The hint names the author when the ui map of
			// the comment response knows them; otherwise it shows the bare label.
			case R.id.friendcircle_goto_comment:
				if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
					newItemComment = new GetGraffitiCommentReturn.ItemComment();
					newItemComment.puid = ig.uid;
					newItemComment.uid = mLoginUser.getUid();
					newItemComment.nick = mLoginUser.getNick();
					if (mGetGraffitiCommentReturn != null
							&& mGetGraffitiCommentReturn.ui != null
							&& mGetGraffitiCommentReturn.ui
							.containsKey(ig.uid)) {
						newItemComment.pnick = mGetGraffitiCommentReturn.ui
								.get(ig.uid).nick;
						mEmojiSelector.setHintText("评论 "
								+ newItemComment.pnick);
					}else{
						mEmojiSelector.setHintText("评论");	
					}
					openSoftInputMethodAndEmojiSelector();
				}
				break;
			}
		}
	};

	private String userNickOrUid = "";
	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it runs on
	 * the main thread. Every network result passes through here before any view is touched.
	 */
	private Handler mHandler = new Handler() {
		String result;

		@Override
		public void handleMessage(Message msg) {
			M3GLOG.logD(TAG, "msg.what="+msg.what, "rroe");
			Bundle resultData = msg.getData();
			switch (msg.what) {
			case MSG_LOADMORE:
				result = resultData.getString("result");
				M3GLOG.logD(TAG, "result="+result, "jdoe");
				// Size before parsing. With true, initFromJSONString is called as an append, so a
				// larger size afterwards shows that the page brought new comments.
				int oldCount = mGetGraffitiCommentReturn.cm.size();
				if (mGetGraffitiCommentReturn.initFromJSONString(result,
						true)) {
					// New comments: advance the page and let the list offer more. No new comments:
					// on the first load-more just hide the footer, otherwise mark the list as
					// fully loaded. A parse failure leaves the footer ready for another try.
					if (mGetGraffitiCommentReturn.cm.size() > oldCount) {
						mPageIndex++; // 加载更多FIND_MORE
						lvComment
								.onLoadComplete(AutoListView.STATE_FIND_MORE);
					} else {
						if (mPageIndex == 1) {
							lvComment.hideLoading();
						} else {
							lvComment
									.onLoadComplete(AutoListView.STATE_LOAD_FULL);
						}
					}
					commentAdapter.notifyDataSetChanged();
					
					// Follow button: hidden when the author's relation equals the attention
					// relation number, otherwise shown with the follow label, white text and the
					// follow icon.
					if ((itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)
							&& userSimple != null){
						if (userSimple.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()){
							layout_attention.setVisibility(View.GONE);
						}else{
							layout_attention.setVisibility(View.VISIBLE);
							tvAttention.setVisibility(View.VISIBLE);
							tvAttention.setText("关注TA");
							tvAttention.setTextColor(Color.rgb(255, 255, 255));
							ivAttention.setImageResource(R.drawable.tuya_ic_jiaiguanzhu);
						}
						
					}
				} else
					lvComment
							.onLoadComplete(AutoListView.STATE_FIND_MORE);
				isLoading = false;
				break;

			// First page. It may also have to supply the post itself, and it always replaces the
			// adapter.
			case MSG_REFRESH:
				try {
					result = resultData.getString("result");
					// An empty result only clears isLoading. mPageIndex stays 0, so the next
					// onLoad requests page 0 again and lands here once more.
					if (result == null || result.length() == 0) {
						isLoading = false;
						return;
					}
					M3GLOG.logD(TAG, "MSG_REFRESH ->result=" + result, "jdoe");

					if (mGetGraffitiCommentReturn.initFromJSONString(
							result, false)) {
						
						// No post came in the extras, so take the post, the author uid and the
						// reference time from this first page, then build the header and list.
						// initDataAndView must run before the adapter line below, because that
						// line needs mTitleView and lvComment.
						if (itemGraffitiBase == null) {
							newTime = mGetGraffitiCommentReturn.systime;
							itemGraffitiBase = mGetGraffitiCommentReturn.igb;
							GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
							graffitiPublicUid = ig.uid;
							initDataAndView();
						}
						
						// A new adapter is built so it picks up the cm list as parsed, with the
						// header as row 0. mPageIndex moves to 1 for the first load-more.
						commentAdapter = new CommentListAdapter(mTitleView);
						lvComment.setAdapter(commentAdapter);
						mPageIndex++; // 加载更多FIND_MORE
						
						if ((itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)
								&& userSimple != null){
							M3GLOG.logD(TAG, "userSimple != null", "jdoe");
							layout_attention.setVisibility(View.VISIBLE);
							tvAttention.setVisibility(View.VISIBLE);
							if (userSimple.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()){
								layout_attention.setVisibility(View.GONE);
							}else{
								tvAttention.setText("关注TA");
								tvAttention.setTextColor(Color.rgb(255, 255, 255));
								ivAttention.setImageResource(R.drawable.tuya_ic_jiaiguanzhu);
							}
							
						}
					} else {
						// Parse failed: show the server's message if one came back. The comment
						// list is left as it was.
						if (mGetGraffitiCommentReturn.msg != null)
							Toast.makeText(OldGraffitiDetailActivity.this,
									mGetGraffitiCommentReturn.msg,
									Toast.LENGTH_SHORT).show();
					}
					isLoading = false;
					if (lvComment!=null)
						lvComment.hideLoading();
				} catch (Exception e) {
					// An exception still clears isLoading, so later onLoad calls are not blocked
					// forever.
					e.printStackTrace();
					isLoading = false;
				}
				break;
			case MSG_COMMENT_RET:
				// Answers without an id are ignored, and so is the rest of this case.
				if (resultData == null || !resultData.containsKey("id"))
					return;
				String reid = resultData.getString("id");
				String reunitid = resultData.getString("unitid");
				// A code of 0 marks a failed comment. The server message is shown and the draft is
				// kept, so the same target stays selected for another send.
				if (resultData.containsKey("code")
						&& resultData.getInt("code") == 0) {
					// 评论失败
					if (resultData.containsKey("msg")){
						String msgStr = resultData.getString("msg");
						M3GLOG.logW(TAG, "评论失败！ msg="+msgStr, "jdoe");
						if (msgStr != null && msgStr.length() > 0)
							Toast.makeText(OldGraffitiDetailActivity.this, msgStr, Toast.LENGTH_LONG).show();
					}
					break;
				}
				// Without a draft this answer cannot be matched to a comment sent from this page,
				// so it is dropped.
				if (newItemComment == null) {
					M3GLOG.logE(TAG, "newItemComment=null", "jdoe");
					return;
				}

				// Only the answer whose unitid matches the draft's id is applied. commentGraffiti
				// sets the draft id to "110", so an answer with unitid "110" and id "c9" turns the
				// draft into comment "c9", puts it at the top of the list and clears the draft.
				if (reunitid.equals(newItemComment.id)) {
					newItemComment.id = reid;
					mGetGraffitiCommentReturn.cm.add(0, newItemComment);
					commentAdapter.notifyDataSetChanged();
					lvComment.setSelection(0);
					newItemComment = null;
					
					if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
							|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
						// Raises the local comment count and shows it on the header's comment
						// button. Each layout keeps its own counter view, so the view id depends
						// on the post type.
						ig.cc++;
						if(ig.cc>0){
							TextView tvCommentText = (TextView)llComment.findViewById(R.id.friendcircle_goto_comment_text);
							tvCommentText.setText(""+ig.cc);
						}
					}else if(itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
						ig.cc++;
						if(ig.cc>0){
							TextView tvCommentText = (TextView)llComment.findViewById(R.id.entity_anonymous_comment_text);
							tvCommentText.setText(""+ig.cc);
						}
					}


					// Lets MyGraffitiActivity update the comment count of the same post when that
					// screen opened this page.
					if (mFrom != null
							&& mFrom.equals(MyGraffitiActivity.class
									.getName())) {
						Handler handler = ManageHandler
								.getHandler(MyGraffitiActivity.class
										.getName());
						if (handler != null) {
							Message retMsg = new Message();
							retMsg.what = MyGraffitiActivity.MSG_UPDATE_COMMENT_GRAFFITI;
							Bundle bundle = new Bundle();
							bundle.putSerializable("graffiti", itemGraffitiBase);
							retMsg.setData(bundle);
							handler.sendMessage(retMsg);
						}
					}

				}

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.graffiti_detail_activity);
		super.setLayoutAllowScroll(false);
		// The handler is registered under the class name so other components can post here through
		// ManageHandler. Comment results come as MSG_COMMENT_RET from onEvent (the chat connection
		// posts them on the EventBus). Both are removed again in onDestroy.
		ManageHandler.addHandler(
				OldGraffitiDetailActivity.class.getName(), mHandler);
		org.greenrobot.eventbus.EventBus.getDefault().register(this);

		btnReturn = (ImageView)this.findViewById(R.id.friendcircle_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExit();

			}
		});

		// Views of the floating copy of the comment being replied to. onCommentTextClick shows it,
		// and it is hidden again when the keyboard closes, the list is touched or the page pauses.
		ivFloatCommentAvatar = (ImageView) findViewById(R.id.graffiti_float_comment_avatar);
		ivFloatCommentEmoji = (ImageView) findViewById(R.id.graffiti_float_comment_emoji);
		tvFloatCommentNick = (TextView) findViewById(R.id.graffiti_float_comment_nick);
		tvFloatCommentTime = (TextView) findViewById(R.id.graffiti_float_comment_time);
		tvFloatCommentText = (SpanTextView) findViewById(R.id.graffiti_float_comment_text);
		tvFloatCommentRL = (RelativeLayout) findViewById(R.id.graffiti_float_comment_rl);

		try {
			Intent i = getIntent();
			// Returning here leaves onCreate entirely, so no comments are loaded and the keyboard
			// listener below is not installed.
			if (i == null)
				return;
			Bundle bundle = i.getExtras();
			if (bundle == null)
				return;

			if (bundle.containsKey("pos")) {
				pos = bundle.getInt("pos");
			}
			M3GLOG.logD(TAG, "pos = "+pos, "jdoe");
			// A passed post also records its list position, so later messages to the caller can
			// identify which list row changed.
			if (bundle.containsKey("igb")) {
				itemGraffitiBase = (GetGraffitiReturn.ItemGraffitiBase) bundle
						.getSerializable("igb");
				itemGraffitiBase.listIndex = pos;
			}

			if (bundle.containsKey("userSimpleMap")) {
				userSimpleHashMap = (SerializableUserSimpleHashMap) bundle
						.get("userSimpleMap");
			}

			// The reply target's nick, and the optional imageUriPath and DynName, are read only
			// when a reply target uid is present.
			if (bundle.containsKey("replyPersonUid")) {
				replyPersonUid = bundle.getString("replyPersonUid");
				replyPersonNick = bundle.getString("replyPersonNick");
				if (bundle.containsKey("imageUriPath")) {
					imageUriPath = bundle.getString("imageUriPath");
				}
				if (bundle.containsKey("DynName")) {
					DynName = bundle.getString("DynName");
				}
			}
			if (bundle.containsKey("graffitiid")) {
				graffitiid = bundle.getString("graffitiid");
			}
			if (bundle.containsKey("tag")) {
				tag = bundle.getInt("tag");
			}
			if (bundle.containsKey("newTime")) {
				newTime = bundle.getLong("newTime");
			} else {
				newTime = System.currentTimeMillis();
			}
			M3GLOG.logD(TAG, "newTime = "+newTime, "jdoe");
			if (bundle.containsKey("userSimple")) {
				userSimple = (GetGraffitiReturn.UserSimple) bundle.getSerializable("userSimple");
			}

			if (bundle.containsKey("from")) {
				mFrom = bundle.getString("from");
				M3GLOG.logW(TAG, "mFrom = "+mFrom, "jdoe");
			}

			// With a post in hand, the header is built now; otherwise it is built when the first
			// page arrives in MSG_REFRESH. Page 0 is requested either way.
			if (itemGraffitiBase != null)
				initDataAndView();
			loadGraffitiComment(0);
		} catch (Exception e) {
			M3GLOG.logE(TAG, "onCreate error = "+e.toString(), "jdoe");
			e.printStackTrace();
		}
		
		// Closing the keyboard also hides the floating comment, so the reply preview never stays
		// on screen without the input.
		new SoftKeyboardStateHelper(findViewById(R.id.internetcafe_list_entity_ll))
		.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			}
			
			@Override
			public void onSoftKeyboardClosed() {
				if(tvFloatCommentRL.getVisibility() == View.VISIBLE){
					tvFloatCommentRL.setVisibility(View.GONE);
				}
			}
		});
	}


	@Override
	protected void onDestroy() {
		// Unregisters both channels so neither the handler registry nor the EventBus keeps
		// pointing at this finished activity.
		ManageHandler
		.removeHandler(OldGraffitiDetailActivity.class.getName());
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** The chat connection posts its answer to a comment on the EventBus; it is this page's MSG_COMMENT_RET. */
	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onEvent(com.dh.mengsanguoolex.event.EventCommentRet event) {
		// Re-posting through mHandler puts comment answers in the same queue as page results, so
		// they are handled in order with them on the main thread.
		Message msg = mHandler.obtainMessage(MSG_COMMENT_RET);
		msg.setData(event.getBundle());
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Fills the draft with the typed text, the current time and the user's avatar, then hands it
	 * to the connection thread. The comment only enters the list when MSG_COMMENT_RET returns with
	 * the matching unitid. Nothing happens without a draft.
	 */
	private void commentGraffiti(String context) {
		if (newItemComment == null)
			return;
		M3GLOG.logI(TAG, "commentGraffiti："+context, "rroe");
		newItemComment.id = "110";
		newItemComment.ct = context;
		newItemComment.time = System.currentTimeMillis();
		newItemComment.icon = mLoginUser.getAvatar();
		// The connection thread is fetched lazily in case it did not exist when the page was
		// built. A missing thread or a refused send shows the failure toast, and the draft stays
		// for another try.
		if (clientServer == null)
			clientServer = M3GService.getCsThread();
		if (clientServer != null
				&& clientServer.commentGraffiti(newItemComment, itemGraffitiBase.id)) {
			M3GLOG.logI(TAG, "commentGraffiti.发送成功");
		} else {
			Toast.makeText(OldGraffitiDetailActivity.this,
					getString(R.string.comment_wm_failed_notice),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 发送带表情的评论
	 * @param emojiRemark emoji地址
	 * @param emojiName emoji名称
	 * @param ct 评论文字
	 */
	private void commentGraffitiWithEmoji(String emojiRemark, String emojiName,
			String ct) {
		// Same flow as commentGraffiti, with the big emoji's path and name added to the draft. The
		// list row later uses emojiRemark to pick between a network image and a bundled drawable.
		if (newItemComment == null)
			return;
		M3GLOG.logI(TAG, "commentGraffitiWithEmoji ..");
		newItemComment.id = "110";
		newItemComment.ct = ct;
		newItemComment.time = System.currentTimeMillis();
		newItemComment.icon = mLoginUser.getAvatar();
		newItemComment.emojiName = emojiName;
		newItemComment.emojiRemark = emojiRemark;
		if (clientServer == null)
			clientServer = M3GService.getCsThread();
		if (clientServer != null
				&& clientServer.commentGraffitiWithEmoji(newItemComment,
						itemGraffitiBase.id)) {
			M3GLOG.logI(TAG, "commentGraffitiWithEmoji.发送成功");
		} else {
			Toast.makeText(OldGraffitiDetailActivity.this,
					getString(R.string.comment_wm_failed_notice),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true only when the connection accepted the delete request; the caller then removes
	 * the comment locally. Both a missing connection and a refused request show the failure toast
	 * here.
	 */
	public boolean deleteGraffitiComment(GetGraffitiCommentReturn.ItemComment comment) {
		if (comment == null)
			return false;
		M3GLOG.logI(TAG, "deleteWMComment ..");
		if (clientServer == null)
			clientServer = M3GService.getCsThread();

		if (clientServer != null) {
			boolean result = clientServer.deleteGraffitiComment(
					comment.id, itemGraffitiBase.id);
			if (!result) {
				Toast.makeText(OldGraffitiDetailActivity.this,
						getString(R.string.delete_wm_comment_failed_notice),
						Toast.LENGTH_LONG).show();
			}
			return result;
		} else {
			Toast.makeText(OldGraffitiDetailActivity.this,
					getString(R.string.delete_wm_comment_failed_notice),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * 加载涂鸦评论
	 * @param index 当前页
	 */
	private void loadGraffitiComment(int index) {
		// isLoading is set before the request so onLoad cannot start a second one. The handler
		// clears it when the result arrives.
		isLoading = true;
		// A known post's id takes precedence over the id from the extras.
		if (itemGraffitiBase != null)
			graffitiid = itemGraffitiBase.id;
		// Query for one page. For example, page 2 of post p1 ends with &id=p1&page=2 after the
		// user id and token. The log lines below print the same URL with the token masked.
		String url = "graffiti_msg&uid=" + KDUserManager.loginUser.getUid() + "&token="
				+ KDUserManager.loginUser.getToken() + "&id=" + graffitiid + "&page="
				+ index;
		// the token is masked in log output
		String tokenParam = "&token=" + KDUserManager.loginUser.getToken();
		
		M3GLOG.logI(TAG, "uuu="+NetResources.GRAFFITI_BASE_URL + url.replace(tokenParam, "&token=***"), "jdoe");
		M3GLOG.logD(TAG, "mFrom:"+mFrom, "jdoe");
		// The flag parameter is added whenever index is 0, whichever screen opened this page.
		if (index == 0 && mFrom.equals(GraffitiDynamicActivity.class.getName()) || index == 0) {
			url += "&flag=1";
		}
		GetJSONDataTask getJSONDataTask = new GetJSONDataTask();

		getJSONDataTask.setRequestUrl(NetResources.GRAFFITI_BASE_URL
				+ url + NetResources.makeRequestParam(this));
		M3GLOG.logD(TAG, "loadMoreWM::"
				+ NetResources.GRAFFITI_BASE_URL + url.replace(tokenParam, "&token=***"), "jdoe");
		// Page 0 goes to MSG_REFRESH, which may build the whole page, and later pages go to
		// MSG_LOADMORE, which appends. The callbacks only post messages, so parsing and view work
		// happen inside mHandler.
		if (index == 0) {
			if (lvComment!=null)
				lvComment.hideLoading();

			getJSONDataTask.setTaskCallBack(new TaskCallBack() {
				@Override
				public void callBackResult(String result) {
					Message msg = new Message();
					msg.what = MSG_REFRESH;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		} else {
			getJSONDataTask.setTaskCallBack(new TaskCallBack() {
				@Override
				public void callBackResult(String result) {
					Message msg = new Message();
					msg.what = MSG_LOADMORE;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		}
		getJSONDataTask.start();
	}

	/**
	 * Builds everything that depends on the post: the loaders, the follow button, the emoji input,
	 * the initial draft, the header row and the comment list. When no user is logged in it returns
	 * early and leaves the list and input unset.
	 */
	private void initDataAndView() {
		mInflater = LayoutInflater.from(this);
		dbOperator= new BSDataBaseOperator(this);
		avatarLoader = ((KDApplication) getApplicationContext())
				.getAvatarLoader();
		mImageLoader = ImageLoader.getInstance();
		fcOptions = KDApplication.getDioFriendcircleOptions();
		fcAvatarOptions = KDApplication.getDioAvatarOptions();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		clientServer = M3GService.getCsThread();

		mLoginUser = KDUserManager.user;

		if (mLoginUser == null)
			return;
		layout_attention = (LinearLayout)findViewById(R.id.friendcircle_attention_layout);
		tvAttention = (TextView)findViewById(R.id.friendcircle_attention_text);
		ivAttention = (ImageView)findViewById(R.id.friendcircle_attention_icon);
		layout_attention.setVisibility(View.GONE);
		// Following needs the author uid, the author summary and a connection. After the request
		// is sent, the button hides and the summary records the follow. If the author is a stored
		// friend, the stored relationship is updated in the database too.
		layout_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemGraffitiBase == null) return;
				if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA || itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
					if (ig == null || ig.uid == null || userSimple == null) return;
					if (clientServer == null)
						clientServer = M3GService.getCsThread();
					if (clientServer == null)
						return;
					if (userSimple.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()){
						Toast.makeText(OldGraffitiDetailActivity.this, "您已经关注TA了~", Toast.LENGTH_SHORT).show();
						return;
					}
					if (clientServer.attentionUser(ig.uid)){
						if (tvAttention != null){
							layout_attention.setVisibility(View.GONE);
							userSimple.at = DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber();
							if (dbOperator.isFriend(KDUserManager.loginUser.getUid(), ig.uid)) {
								User friend = dbOperator.getUserById(ig.uid);
								if (friend.getRelationship() != DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
									friend.setRelationship(DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber());
									dbOperator.saveUser(KDUserManager.loginUser.getUid(), friend);
								}
							}
						}
				
					}
				}
			}
		});

		// A text send and a big-emoji send both collapse the emoji panel and the keyboard first,
		// then pass the content to the matching comment method, which needs a draft in
		// newItemComment.
		mEmojiSelector = (FaceRelativeLayout) this
				.findViewById(R.id.myalbum_detail_m3gfacerelativelayout);
		mEmojiSelector.setUsedfor(4);
		// Tapping the edit box marks the keyboard as open, so the next touch on the list closes
		// it.
		mEmojiSelector.setOnMsgEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSoftInputMethodOpened = true;
			}
		});
		mEmojiSelector.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

			@Override
			public void onCorpusSelected(ChatEmoji emoji) {
			}

			@Override
			public void sendMsg(String msg) {

				if (mEmojiSelector != null) {
					mEmojiSelector.hideFaceView();
					mEmojiSelector.needFocus();
				}
				closeSoftInputMethod();
				commentGraffiti(msg);

			}

			@Override
			public void openSoftInput() {
				openSoftInputMethod();
			}

			@Override
			public void onCorpusDeleted() {

			}

			@Override
			public void closeSoftInput() {
				closeSoftInputMethod();
			}

			@Override
			public void sendBigEmoji(String remark, String emojiName, String msg) {
				if (mEmojiSelector != null) {
					mEmojiSelector.hideFaceView();
					mEmojiSelector.needFocus();
				}
				closeSoftInputMethod();
				commentGraffitiWithEmoji(remark, emojiName, msg);
			}

		});

		// mNick is the author name used in the hint: the user's own nick on their own post, else
		// the summary's nick or uid, else userNickOrUid. Anonymous posts use a fixed name. It
		// stays empty for other types, and the list touch handler rebuilds the draft only when it
		// is not empty.
		mNick = "";
		if (itemGraffitiBase != null) {
			if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
					|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
				GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
				if (mLoginUser.getUid().equals(ig.uid)) {
					mNick = mLoginUser.getNick();
				} else if (userSimple != null) {
					if (userSimple.nick != null
							&& userSimple.nick.trim().length() > 0)
						mNick = userSimple.nick;
					else
						mNick = userSimple.uid;
				}else{
					mNick = userNickOrUid;
				}
			}else if(itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
				mNick = "匿名宝宝";
			}
		}
		M3GLOG.logI(TAG, "mNick1="+mNick, "jdoe");
		mEmojiSelector.setHintText("评论 " + mNick);

		// Default draft: a comment addressed to the post's author, with the author's nick when the
		// ui map already has it.
		GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
		newItemComment = new GetGraffitiCommentReturn.ItemComment();
		newItemComment.puid = ig.uid;
		newItemComment.uid = mLoginUser.getUid();
		newItemComment.nick = mLoginUser.getNick();
		if (mGetGraffitiCommentReturn != null
				&& mGetGraffitiCommentReturn.ui != null
				&& mGetGraffitiCommentReturn.ui
				.containsKey(ig.uid)) {
			newItemComment.pnick = mGetGraffitiCommentReturn.ui
					.get(ig.uid).nick;
		}

		// A reply target from the extras replaces the default draft. Its pid is the post id, and
		// the hint switches to the reply form naming that user.
		if (replyPersonUid.length() > 0) {
			mEmojiSelector.setHintText("回复 " + replyPersonNick);

			newItemComment = new GetGraffitiCommentReturn.ItemComment();
			newItemComment.puid = replyPersonUid;
			newItemComment.pid = graffitiid;
			newItemComment.uid = mLoginUser.getUid();
			newItemComment.nick = mLoginUser.getNick();
			newItemComment.pnick = replyPersonNick;
		}
		
		
		
		// Normal and recommended posts use the full entry layout, and the follow button stays
		// hidden on the user's own post. Anonymous posts use their own layout and never show the
		// follow button. The entry's divider is hidden because the row serves as a header.
		if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
				|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
			ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
			mTitleView = mInflater.inflate(
					R.layout.graffiti_list_entity, null);
			View view = mTitleView.findViewById(R.id.graffiti_list_entity_divider);
			view.setVisibility(View.GONE);
			initTuyaView(mTitleView, ig);
			if (KDUserManager.loginUser.getUid().equals(ig.uid)) {
				layout_attention.setVisibility(View.GONE);
			}
		}else if(itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
			ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
			mTitleView = mInflater.inflate(
					R.layout.graffiti_list_entity_anonymous, null);
			View view = mTitleView.findViewById(R.id.entity_anonymous_divider);
			view.setVisibility(View.GONE);
			initTuyaView(mTitleView, ig);
			layout_attention.setVisibility(View.GONE);
		}

		// Pull-to-refresh is off, so only onLoad drives paging. PauseOnScrollListener pauses image
		// loading while the list flings.
		lvComment = (AutoListView) this.findViewById(R.id.friendcircle_micro_comment_listview);
		lvComment.setOnRefreshListener(this);
		lvComment.setOnLoadListener(this);
		lvComment.setOnListScrollListener(this);
		lvComment.setCanFresh(false);
		lvComment.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, lvComment));

		// Any touch on the list collapses the emoji panel and the floating comment. When mNick is
		// set, it also resets the draft to a comment on the post, dropping any pending reply.
		// Returning false lets the list still scroll and deliver clicks.
		lvComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mEmojiSelector != null) {
					if (mEmojiSelector.isFaceViewShowing()) {
						mEmojiSelector.hideFaceView();
					}
					if(tvFloatCommentRL.getVisibility() == View.VISIBLE){
						tvFloatCommentRL.setVisibility(View.GONE);
					}
					
					if (mNick.length() > 0){
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
						newItemComment = new GetGraffitiCommentReturn.ItemComment();
						newItemComment.puid = ig.uid;
						newItemComment.uid = mLoginUser.getUid();
						newItemComment.nick = mLoginUser.getNick();
						if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
							if (mGetGraffitiCommentReturn != null
									&& mGetGraffitiCommentReturn.ui != null
									&& mGetGraffitiCommentReturn.ui.containsKey(ig.uid)) {
								newItemComment.pnick = mGetGraffitiCommentReturn.ui
										.get(ig.uid).nick;
								mEmojiSelector.setHintText("评论 " + newItemComment.pnick);
							}else{
								mEmojiSelector.setHintText("评论");	
							}
						}else if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
							mEmojiSelector.setHintText("评论 匿名宝宝");
						}
					}
					
				}
				// The flag limits the hide call to the first touch after the keyboard was opened,
				// and clearing it stops repeated hide calls.
				if (isSoftInputMethodOpened) {
					isSoftInputMethodOpened = false;
					closeSoftInputMethod();
				}
				return false;
			}
		});


		// The header view becomes row 0 of the adapter, and the comments follow from row 1.
		commentAdapter = new CommentListAdapter(mTitleView);
		lvComment.setAdapter(commentAdapter);
	}
	
	/**
	 * Fills the header row for one post. Anonymous posts get their content, the more button,
	 * praise and comment counts and the age. Other posts also get author details, area and
	 * distance tags, images, reward info and an avatar click. A count of 0 leaves the layout's
	 * default label.
	 */
	private void initTuyaView(View itemView,GetGraffitiReturn.ItemGraffiti ig) {
		if (ig.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
			tvText = (TextView)itemView.findViewById(R.id.entity_anonymous_content);
			tvText.setBackgroundResource(R.drawable.graffiti_list_item_content_bg);
			tvText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						if (graffitiContent != null
								&& graffitiContent.length() > 0)
							showLongClickDialog(graffitiContent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			});

			if (ig.ct != null && ig.ct.length() > 0) {
				tvText.setVisibility(View.VISIBLE);
				// A topic post shows "#topic#" followed by the content. The clickable span covers
				// only the topic because it is set before the content is appended.
				// LinkMovementMethod is needed for the span to receive taps.
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					String topicStr = "#"+ig.topic+"#";
					ssb.append(topicStr);
					MyClickableSpan mClickableSpan = new MyClickableSpan(
							ig.topic);
					ssb.setSpan(mClickableSpan, 0, ssb.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					String str = ig.ct;
					// Carriage returns become newlines so line breaks show, and graffitiContent
					// keeps the same text for copying.
					str = str.replace("\r", "\n");
					ssb.append(str);
					tvText.setText(FaceConversionUtil.getInstace().getExpressionString(
							this, ssb));
					graffitiContent = topicStr + str;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					SpannableString sss = FaceConversionUtil.getInstace()
							.getExpressionString(this, ig.ct);
					tvText.setText(sss);
					graffitiContent = ig.ct;
				}

			} else {
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					tvText.setVisibility(View.VISIBLE);
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					String topicStr = "#"+ig.topic+"#";
					ssb.append(topicStr);
					MyClickableSpan mClickableSpan = new MyClickableSpan(
							ig.topic);
					ssb.setSpan(mClickableSpan, 0, ssb.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvText.setText(ssb);
					graffitiContent = topicStr;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());

				} else {
					tvText.setVisibility(View.GONE);
				}
			}
			
			ivMore = (ImageView)itemView.findViewById(R.id.entity_anonymous_more);
			ivMore.setTag(pos);
			ivMore.setOnClickListener(mItemClickListener);
			// On someone else's post, flag 1 hides the more button, so no report menu is offered
			// there.
			if (!mLoginUser.getUid().equals(ig.uid)) {
				
				if(ig.flag == 1)
					ivMore.setVisibility(View.GONE);
			}
			
			llPraise = (LinearLayout) itemView
					.findViewById(R.id.entity_anonymous_vote_box);
			llComment = (LinearLayout) itemView
					.findViewById(R.id.entity_anonymous_comment_box);

			tvTime = (TextView)itemView.findViewById(R.id.entity_anonymous_time);
			boolean isRPraise = false;
			// The praise label and icon are only set when the post has at least one praise. pr 1
			// chooses the filled icon.
			if (ig.pc > 0) {
				if (ig.pr == 1)
					isRPraise = true;
				ImageView ivPraiseIcon = (ImageView)llPraise.findViewById(R.id.entity_anonymous_vote_icon);
				TextView tvPraiseText = (TextView)llPraise.findViewById(R.id.entity_anonymous_vote_text);
				tvPraiseText.setText(""+ig.pc);
				if (isRPraise){
					ivPraiseIcon.setImageResource(R.drawable.tuya_ic_zan2);}
				else
					ivPraiseIcon.setImageResource(R.drawable.tuya_ic_zan1);
			}

			if (ig.cc > 0) {
				TextView tvCommentText = (TextView)llComment.findViewById(R.id.entity_anonymous_comment_text);
				tvCommentText.setText(""+ig.cc);
			}

			llPraise.setTag(pos);
			llPraise.setOnClickListener(mItemClickListener);
			llComment.setTag(pos);
			llComment.setOnClickListener(mItemClickListener);


			long createTime = ig.time;
			// Age relative to newTime. For example, a difference of 7,200,000 ms is 7200 s, which
			// gives the two-hours label.
			tvTime.setText(getTimeString(newTime - createTime));
		}else {
			
			// Turns the row's divider into a 1-pixel light gray line under the header.
			View view = itemView.findViewById(R.id.friendcircle_micro_comment_listview_divider);
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			relParams.height = 1;
			view.setLayoutParams(relParams);
			view.setBackgroundColor(Color.rgb(222, 222, 222));
			
			
			ivAvatar = (ImageView)itemView.findViewById(R.id.friendcircle_micro_avatar);
			tvName = (TextView)itemView.findViewById(R.id.friendcircle_micro_name);
			ivSex = (ImageView)itemView.findViewById(R.id.iv_sex);
			ivTag = (ImageView)itemView.findViewById(R.id.iv_tag);
			ivMore = (ImageView)itemView.findViewById(R.id.friendcircle_wm_more);
			ivTuijian = (ImageView)itemView.findViewById(R.id.iv_tag_tuijian);
			// flag 1 marks a recommended post and shows its tag; any other value hides it.
			if(ig.flag == 1)
				ivTuijian.setVisibility(View.VISIBLE);
			else
				ivTuijian.setVisibility(View.GONE);
			
			tvText = (TextView)itemView.findViewById(R.id.friendcircle_micro_text);
			tvText.setBackgroundResource(R.drawable.graffiti_list_item_content_bg);
			tvText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					try {
						if (graffitiContent != null
								&& graffitiContent.length() > 0)
							showLongClickDialog(graffitiContent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			});
			
			llImages = (LinearLayout)itemView.findViewById(R.id.friendcircle_micro_images);
			ivImageOnlyOne = (ImageView) itemView.findViewById(R.id.friendcircle_micro_images_iv0);
			// A single image uses iv0 directly. With more images, all six grid cells are looked up
			// and wired, and ivImages is created only in that case.
			List<String> imgList = ig.img;
			if (imgList != null && imgList.size() > 0) {
				if (imgList.size() == 1) {
					ivImageOnlyOne.setTag(pos);
					ivImageOnlyOne.setOnClickListener(mItemClickListener);
				} else {
					ivImages = new ImageView[6];
					for (int j = 0; j < 6; j++) {
						ivImages[j] = (ImageView) itemView.findViewById(imageIds[j]);
						ivImages[j].setTag(pos);
						ivImages[j].setOnClickListener(mItemClickListener);
					}
				}

			}
			
			tvLocation = (TextView)itemView.findViewById(R.id.friendcircle_micro_location);
			String location = ig.loc;
			// The location text is filled in, but the view is hidden in both cases.
			if (location != null && !location.equals("")) {
				tvLocation.setVisibility(View.GONE);
				tvLocation.setText(location);
			} else {
				tvLocation.setVisibility(View.GONE);
			}
			
			llGotoReward = (LinearLayout)itemView.findViewById(R.id.ll_friendcircle_goto_reward);
			rlMainReward = (RelativeLayout)itemView.findViewById(R.id.rl_main_reward_info);
			tvRewardNumber = (TextView)itemView.findViewById(R.id.friendcircle_like_vote_text_more);
			civPersonPhotoArray[0] = (CircleImageView)itemView.findViewById(R.id.circle_defend_no0);
			civPersonPhotoArray[1] = (CircleImageView)itemView.findViewById(R.id.circle_defend_no1);
			civPersonPhotoArray[2] = (CircleImageView)itemView.findViewById(R.id.circle_defend_no2);
			civPersonPhotoArray[3] = (CircleImageView)itemView.findViewById(R.id.circle_defend_no3);
			civPersonPhotoArray[4] = (CircleImageView)itemView.findViewById(R.id.circle_defend_no4);
			civPersonPhotoMore = (RelativeLayout)itemView.findViewById(R.id.rl_circle_defend_no4);
			
			
			llPraise = (LinearLayout) itemView.findViewById(R.id.friendcircle_goto_vote);
			llComment = (LinearLayout) itemView.findViewById(R.id.friendcircle_goto_comment);
			
			tvTime = (TextView)itemView.findViewById(R.id.friendcircle_micro_time);
			// 同达区标签
			tagTongdaqu = (TextView)itemView.findViewById(R.id.tag_tongdaqu);
			llDisCity = (LinearLayout)itemView.findViewById(R.id.tag_dis_city_ll);
			tagFujinText = (TextView)itemView.findViewById(R.id.tag_fujin_text);
			txCityName = (TextView)itemView.findViewById(R.id.text_tag3);
			cityIv = (ImageView)itemView.findViewById(R.id.text_city_icon);
			tagHuoxing = (LinearLayout)itemView.findViewById(R.id.tag_huoxing);

			// The user's own post takes its avatar, nick, sex icon and title badge from the
			// logged-in user, and hides the same-area, distance and activity tags.
			if (mLoginUser.getUid().equals(ig.uid)) {
				mImageLoader.displayImage(mLoginUser.getAvatar(), ivAvatar,
						fcAvatarOptions);
				tvName.setText(mLoginUser.getNick());
				if (mLoginUser.getSex().equals("F"))
					ivSex.setImageResource(R.drawable.girl);
				else
					ivSex.setImageResource(R.drawable.boy);

				tagTongdaqu.setVisibility(View.GONE);

				// 活性标注
				llDisCity.setVisibility(View.GONE);
				tagHuoxing.setVisibility(View.GONE);

				if (mLoginUser.getType() > 0) {
					ivTag.setVisibility(View.VISIBLE);
					// The title badge image is named after the type number; for example, type 3
					// loads ChengHaoUrl followed by 3.png. A type of 0 or less hides the badge.
					String badgeUrl = NetResources.ChengHaoUrl + mLoginUser.getType() + ".png";
					mImageLoader.displayImage(badgeUrl, ivTag);
				} else {
					ivTag.setVisibility(View.GONE);
				}
			} else {
				// No summary was passed, so the author is read from the comment response's ui map.
				// Each early return here skips the rest of this method, including text, images and
				// click wiring, so this path only completes after MSG_REFRESH has set
				// graffitiPublicUid and the map.
				if(userSimple == null){
					M3GLOG.logI(TAG, "从动态消息中进入，设置用户的头像地址、名字、性别、标签", "jdoe");
					if(mGetGraffitiCommentReturn == null){
						return;
					}
					HashMap<String, GetGraffitiReturn.UserSimple> userList = mGetGraffitiCommentReturn.ui;
					if (userList == null || graffitiPublicUid == null)
						return;
					M3GLOG.logI(TAG, "graffitiPublicUid="+graffitiPublicUid, "jdoe");
					int area = userList.get(graffitiPublicUid).area;
					String imagePath = userList.get(graffitiPublicUid).icon;
					String nick = userList.get(graffitiPublicUid).nick;
					if (userList.get(graffitiPublicUid).nick == null){
						M3GLOG.logI(TAG, "user.get(graffitiPublicUid).nick==null", "jdoe");
					}
					int sex = userList.get(graffitiPublicUid).sex;
					int type = userList.get(graffitiPublicUid).type;
					M3GLOG.logI(TAG, "imagePath="+imagePath, "jdoe");
					M3GLOG.logI(TAG, "sex="+sex, "jdoe");
					M3GLOG.logI(TAG, "type="+type, "jdoe");
					mImageLoader.displayImage(imagePath, ivAvatar,
							fcAvatarOptions);
					if (nick != null && nick.length() > 0)
						tvName.setText(nick);
					else{
						M3GLOG.logI(TAG, "nick为空，改用id号", "jdoe");
						nick = ""+userList.get(graffitiPublicUid).uid;
						tvName.setText(nick);
					}
					
					M3GLOG.logI(TAG, "nick="+nick, "jdoe");
					M3GLOG.logI(TAG, "area="+area, "jdoe");
					// In the ui map, a sex of 1 shows the boy icon and any other value shows the
					// girl icon.
					if (sex == 1)
						ivSex.setImageResource(R.drawable.boy);
					else
						ivSex.setImageResource(R.drawable.girl);

					// The same-area tag appears when the author's area id equals the logged-in
					// user's.
					if(mLoginUser.getAreaId() == area)
						tagTongdaqu.setVisibility(View.VISIBLE);	// 同达区
					else
						tagTongdaqu.setVisibility(View.GONE);

					// 显示活性、城市名和距离
					if (Math.abs(ig.ln - 0) <= 1e-06 && Math.abs(ig.lt - 0) <= 1e-06	// 对方地址不存在，不显示距离
							&& (ig.city == null || ig.city.length() == 0))	
						llDisCity.setVisibility(View.GONE);
					else{
						// Coordinates within 1e-6 of zero count as absent. The block shows when
						// either coordinates or a city exist, and the city label and icon show
						// only when there is a city name.
						llDisCity.setVisibility(View.VISIBLE);
						if (ig.city == null || ig.city.length() == 0){
							txCityName.setVisibility(View.GONE);
							cityIv.setVisibility(View.GONE);
						}else{
							txCityName.setText(ig.city);
							txCityName.setVisibility(View.VISIBLE);
							cityIv.setVisibility(View.VISIBLE);
						}
						
						if (Math.abs(ig.ln - 0) <= 1e-06 && Math.abs(ig.lt - 0) <= 1e-06){
							tagFujinText.setVisibility(View.GONE);
							M3GLOG.logI(TAG, "对方地理位置null", "jdoe");
						}else if (Configs.mBDLocation != null){
							double lat1 = Configs.mBDLocation.getLatitude();
							double lot1 = Configs.mBDLocation.getLongitude();
							// A distance is only computed when both positions are strictly
							// positive; any other case hides the distance tag.
							if(lat1 <= 0.0 || lot1 <=0.0 || ig.lt <= 0.0 || ig.ln <=0.0)
								tagFujinText.setVisibility(View.GONE);
							else{
								// dis is in meters. Under 1000 m, the text is whole hundreds of
								// meters with a minimum of 100: 430 gives 400m and 50 gives 100m.
								// From 1000 m up, a hundreds digit of 5 or more rounds up: 2650
								// gives 2 and 6, so 3km, while 1499 gives 1km.
								int dis = TwoPointDistance.GetDistance(ig.lt, ig.ln, lat1, lot1);
								
								int disGroup1, disGroup2;
								disGroup1 = dis / 1000;
								disGroup2 = dis / 100 - disGroup1 * 10;		// 小于1000时，disGroup1=0 ， 小于1000时不足1km
								if (disGroup1 == 0 && disGroup2 == 0)
									disGroup2 = 1;
								if (disGroup1 == 0)
									ig.disString = (disGroup2*100)+ "m";
								else{
									if (disGroup2 >= 5)
										disGroup1++;
									ig.disString = disGroup1 + "km";
									
								}
								tagFujinText.setVisibility(View.VISIBLE);
								tagFujinText.setText(ig.disString);
							}
						}else
							tagFujinText.setVisibility(View.GONE);
					}
								
					if (type > 0) {
						ivTag.setVisibility(View.VISIBLE);
						String badgeUrl =  NetResources.ChengHaoUrl + type + ".png";
						mImageLoader.displayImage(badgeUrl, ivTag);
					} else {
						ivTag.setVisibility(View.GONE);
					}
				}else{
					// A summary was passed, so avatar, name, sex, badge and area come from it.
					M3GLOG.logD(TAG, "别人发的涂鸦= userSimple.icon="+userSimple.icon, "jdoe");
					mImageLoader.displayImage(userSimple.icon, ivAvatar,
							fcAvatarOptions);
					if (userSimple.nick != null
							&& userSimple.nick.trim().length() > 0)
						tvName.setText(userSimple.nick);
					else
						tvName.setText(userSimple.uid);
					// In the summary, a sex of 0 shows the girl icon and any other value shows the
					// boy icon.
					if (userSimple.sex == 0)
						ivSex.setImageResource(R.drawable.girl);
					else
						ivSex.setImageResource(R.drawable.boy);
					if (userSimple.type > 0) {
						ivTag.setVisibility(View.VISIBLE);
						String badgeUrl =  NetResources.ChengHaoUrl + userSimple.type + ".png";
						mImageLoader.displayImage(badgeUrl, ivTag);
					} else {
						ivTag.setVisibility(View.GONE);
					}

					if(mLoginUser.getAreaId() == userSimple.area)
						tagTongdaqu.setVisibility(View.VISIBLE);	// 同达区
					else
						tagTongdaqu.setVisibility(View.GONE);

					
					// 显示活性、城市名和距离
					if (Math.abs(ig.ln - 0) <= 1e-06 && Math.abs(ig.lt - 0) <= 1e-06 && (ig.city == null || ig.city.length() == 0))	// 对方地址不存在，不显示距离
																							// ig.ln,ig.lt 是可能存在负值
						llDisCity.setVisibility(View.GONE);
					else{
						llDisCity.setVisibility(View.VISIBLE);
						
						if (ig.city == null || ig.city.length() == 0){
							txCityName.setVisibility(View.GONE);
							cityIv.setVisibility(View.GONE);
						}else{
							txCityName.setText(ig.city);
							txCityName.setVisibility(View.VISIBLE);
							cityIv.setVisibility(View.VISIBLE);
						}
						
						

						// 计算对方的距离信息
						if ((Math.abs(ig.ln - 0) <= 1e-06 && Math.abs(ig.lt - 0) <= 1e-06) && ig.disString.length() <= 0)
							tagFujinText.setVisibility(View.GONE);
						else{
							// This branch computes no distance; it shows the disString already
							// stored on the post.
							tagFujinText.setVisibility(View.VISIBLE);
							tagFujinText.setText(ig.disString);
							M3GLOG.logI(TAG, "ig.ln="+ig.ln, "jdoe");
							M3GLOG.logI(TAG, "ig.city="+ig.city, "jdoe");
							M3GLOG.logI(TAG, "ig.lt="+ig.lt, "jdoe");
						}
					}
				}

				// 显示删除图标/举报
				if(ig.flag == 1)
					ivMore.setVisibility(View.GONE);
			}
			
	        // Reward info only appears when a summary exists; setRewardView returns early without
	        // one.
	        setRewardView(userSimple);
			ivAvatar.setTag(pos);
			ivAvatar.setOnClickListener(mItemClickListener);
			
			ivMore.setTag(pos);
			ivMore.setOnClickListener(mItemClickListener);

			// Same topic and content rules as the anonymous branch, with the same text kept in
			// graffitiContent for copying.
			if (ig.ct != null && !ig.ct.equals("")) {
				tvText.setVisibility(View.VISIBLE);
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					String topicStr = "#"+ig.topic+"#";
					ssb.append(topicStr);
					MyClickableSpan mClickableSpan = new MyClickableSpan(
							ig.topic);
					ssb.setSpan(mClickableSpan, 0, ssb.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					String str = ig.ct;
					str = str.replace("\r", "\n");
					ssb.append(str);
					tvText.setText(FaceConversionUtil.getInstace().getExpressionString(
							this, ssb));
					graffitiContent = topicStr + str;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					SpannableString sss = FaceConversionUtil.getInstace()
							.getExpressionString(this, ig.ct);
					tvText.setText(sss);
					graffitiContent = ig.ct;
				}

			} else {
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					tvText.setVisibility(View.VISIBLE);
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					String topicStr = "#"+ig.topic+"#";
					ssb.append(topicStr);
					MyClickableSpan mClickableSpan = new MyClickableSpan(
							ig.topic);
					ssb.setSpan(mClickableSpan, 0, ssb.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvText.setText(ssb);
					graffitiContent = topicStr;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());

				} else {
					tvText.setVisibility(View.GONE);
				}
			}

			// Four images use cells 0, 1, 3 and 4, leaving cells 2 and 5 hidden. Other counts fill
			// the cells in order and hide the rest; for example, three images show cells 0 to 2.
			if (imgList != null && imgList.size() > 0) {
				if (imgList.size() == 1) {
					llImages.setVisibility(View.GONE);
					ivImageOnlyOne.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(imgList.get(0), ivImageOnlyOne, fcOptions);
				} else if (imgList.size() == 4) {
					ivImageOnlyOne.setVisibility(View.GONE);
					llImages.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(imgList.get(0), ivImages[0], fcOptions);
					mImageLoader.displayImage(imgList.get(1), ivImages[1], fcOptions);
					mImageLoader.displayImage(imgList.get(2), ivImages[3], fcOptions);
					mImageLoader.displayImage(imgList.get(3), ivImages[4], fcOptions);
					ivImages[0].setVisibility(View.VISIBLE);
					ivImages[1].setVisibility(View.VISIBLE);
					ivImages[2].setVisibility(View.GONE);
					ivImages[3].setVisibility(View.VISIBLE);
					ivImages[4].setVisibility(View.VISIBLE);
					ivImages[5].setVisibility(View.GONE);
				} else {
					ivImageOnlyOne.setVisibility(View.GONE);
					llImages.setVisibility(View.VISIBLE);
					for (int j = 0; j < 6; j++) {
						if (j < imgList.size()) {
							mImageLoader.displayImage(imgList.get(j), ivImages[j],
									fcOptions);
							ivImages[j].setVisibility(View.VISIBLE);
						} else {
							ivImages[j].setVisibility(View.GONE);
						}
					}
				}
			} else {
				ivImageOnlyOne.setVisibility(View.GONE);
				llImages.setVisibility(View.GONE);
			}



			// Praise label and icon follow the same rule as the anonymous layout, using the normal
			// layout's views.
			boolean isRPraise = false;
			if (ig.pc > 0) {
				if (ig.pr == 1)
					isRPraise = true;
				ImageView ivPraiseIcon = (ImageView)llPraise.findViewById(R.id.friendcircle_like_vote);
				TextView tvPraiseText = (TextView)llPraise.findViewById(R.id.friendcircle_like_vote_text);
				tvPraiseText.setText(""+ig.pc);
				if (isRPraise){
					ivPraiseIcon.setImageResource(R.drawable.tuya_ic_zan2);}
				else
					ivPraiseIcon.setImageResource(R.drawable.tuya_ic_zan1);
			}

			if (ig.cc > 0) {
				TextView tvCommentText = (TextView)llComment.findViewById(R.id.friendcircle_goto_comment_text);
				tvCommentText.setText(""+ig.cc);
			}

			llPraise.setTag(pos);
			llPraise.setOnClickListener(mItemClickListener);
			llComment.setTag(pos);
			llComment.setOnClickListener(mItemClickListener);


			long createTime = ig.time;
			tvTime.setText(getTimeString(newTime - createTime));
		}
	}

	/**
	 * Reuses the chat long-press dialog with only the copy item visible. Copying puts contentStr
	 * on the clipboard and closes the dialog. Errors while building the dialog are swallowed.
	 */
	private void showLongClickDialog(final String contentStr) {
		try {
			if (contentStr != null && contentStr.length() > 0) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.chat_long_click_dialog, null);
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.addContentView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				View sendAgame = v.findViewById(R.id.chat_send_agame);
				View delete = v.findViewById(R.id.chat_msg_delete);
				sendAgame.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);

				TextView copy = (TextView)v.findViewById(R.id.chat_msg_copy);
				copy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						M3GClipboardManager.setClipBoard(OldGraffitiDetailActivity.this, contentStr);
						dialog.cancel();
					}

				});

				dialog.setContentView(v);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pulse for the praise icon: X and Y grow to 1.5 together, then X and Y return to 1.0. The
	 * set's duration of 200 ms is applied to every child animation, so each step takes 200 ms.
	 */
	public void scaleImageView(View view) {
		ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
		scaleAnimatorX.setDuration(1000);
		ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view,"scaleY", 1.5f);
		scaleAnimatorY.setDuration(1000);


		ObjectAnimator scaleAnimatorX1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
		scaleAnimatorX.setDuration(1000);
		ObjectAnimator scaleAnimatorY1 = ObjectAnimator.ofFloat(view,"scaleY", 1.0f);
		scaleAnimatorY.setDuration(1000);
		AnimatorSet scaleAnimatorSet = new AnimatorSet();
		scaleAnimatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
		scaleAnimatorSet.play(scaleAnimatorX1).after(scaleAnimatorX);
		scaleAnimatorSet.play(scaleAnimatorX1).with(scaleAnimatorY1);
		scaleAnimatorSet.setDuration(200);
		scaleAnimatorSet.start();
	}

	/**
	 * With praised true it sends a praise, which needs the author uid and the sender's nick; with
	 * false it sends a cancel, which needs only the post id. It returns whether the connection
	 * took the request, and callers change the count only on true.
	 */
	public boolean praiseGraffiti(boolean praised,String id, String uid, String masterName) {
		if (id == null)
			return false;

		if (praised) {
			if (uid == null) {
				return false;
			}
		}

		if (clientServer == null)
			clientServer = M3GService.getCsThread();

		if (clientServer != null) {
			if (praised)
				return clientServer.praiseGraffiti(id, uid, masterName);
			return clientServer.cancelPraiseGraffiti(id);
		}

		return false;
	}

	/**
	 * Returns true only when the connection accepted the delete. The toast covers both a missing
	 * connection and a refused request.
	 */
	public boolean deleteGraffiti(String id) {
		if (id == null)
			return false;
		M3GLOG.logI(TAG, "deleteGraffiti id=" + id);
		if (clientServer == null)
			clientServer = M3GService.getCsThread();

		if (clientServer != null && clientServer.deleteGraffiti(id))
			return true;
		else {
			Toast.makeText(OldGraffitiDetailActivity.this,
					getString(R.string.delete_wm_failed_notice),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Asks the server to stop showing this user's posts. Returns true only when the request was
	 * sent; otherwise a network toast is shown.
	 */
	public boolean shieldUserGraffiti(String uid) {
		if (uid == null)
			return false;
		M3GLOG.logI(TAG, "shieldUserGraffiti uid=" + uid);
		if (clientServer == null)
			clientServer = M3GService.getCsThread();

		if (clientServer != null && clientServer.blockUserGraffiti(uid))
			return true;
		else {
			Toast.makeText(OldGraffitiDetailActivity.this,
					getString(R.string.network_failed_notice),
					Toast.LENGTH_LONG).show();
		}
		return false;

	}

	/**
	 * Sends a report with a reason text. A null id or reason returns false without a toast.
	 */
	public boolean reportGraffiti(String id, String msg) {
		if (id == null || msg == null)
			return false;
		M3GLOG.logI(TAG, "shieldUserGraffiti id=" + id + " msg=" + msg);
		if (clientServer == null)
			clientServer = M3GService.getCsThread();

		if (clientServer != null && clientServer.reportGraffiti(id, msg))
			return true;
		else {
			Toast.makeText(OldGraffitiDetailActivity.this,
					getString(R.string.network_failed_notice),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Current more-menu popup. It is set to null when closed by a touch, a key or item 1.
	 */
	private PopupWindow mMoreOpWindow;
	/**
	 * Menu level: 1 is the first menu, 2 is the list of report reasons reached through item 3.
	 */
	private int mMoreMenuFlag = 1;
	/**
	 * Shows a full-screen, focusable popup anchored at the bottom. Level 1 shows delete for the
	 * owner, or report and not-interested for others. The same four item views are relabelled for
	 * level 2, so each click checks mMoreMenuFlag before acting. position is only passed through
	 * as a tag.
	 */
	private void showMoreOpMenu(final int position, View view, final boolean isSelf) {
		mMoreMenuFlag = 1;
		if (mInflater == null)
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View menuView = mInflater.inflate(R.layout.graffiti_more_op_menu,
				null);
		mMoreOpWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		menuView.setFocusableInTouchMode(true);
		// A touch anywhere on the popup's root closes it. Returning false still lets the item
		// views receive their clicks.
		menuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return false;
			}
		});
		// Every key event closes the popup and is consumed, so Back closes the menu rather than
		// the page.
		menuView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((mMoreOpWindow != null && mMoreOpWindow.isShowing())) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return true;
			}
		});

		final TextView btnMenuItem1 = (TextView) menuView
				.findViewById(R.id.more_op_menu_item1);
		final TextView btnMenuItem2 = (TextView) menuView
				.findViewById(R.id.more_op_menu_item2);
		final TextView btnMenuItem3 = (TextView) menuView
				.findViewById(R.id.more_op_menu_item3);
		final TextView btnMenuItem4 = (TextView) menuView
				.findViewById(R.id.more_op_menu_item4);

		btnMenuItem1.setTag(position);
		btnMenuItem2.setTag(position);
		btnMenuItem3.setTag(position);
		btnMenuItem4.setTag(position);

		btnMenuItem2.setText("删除");
		btnMenuItem3.setText("举报");
		btnMenuItem4.setText("我不感兴趣");

		M3GLOG.logD(TAG, "isSelf="+isSelf, "jdoe");
		if (isSelf) {
			btnMenuItem2.setVisibility(View.VISIBLE);
			btnMenuItem3.setVisibility(View.GONE);
			btnMenuItem4.setVisibility(View.GONE);
		} else {
			btnMenuItem2.setVisibility(View.GONE);
			btnMenuItem3.setVisibility(View.VISIBLE);
			btnMenuItem4.setVisibility(View.VISIBLE);
		}

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.more_op_menu_item1:
					if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					}
					break;
				case R.id.more_op_menu_item2:
					// At level 1, item 2 is delete, offered to the owner only, and asks for
					// confirmation. At level 2 it reports the first reason, and the popup stays
					// open when the report fails.
					if (mMoreMenuFlag == 1) {
						int pos1 = (Integer) v.getTag();
						showDeleteWMAlert(pos1);
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					} else if (mMoreMenuFlag == 2) {
						M3GLOG.logD(TAG, "不当发言", "jdoe");
						int pos1 = (Integer) v.getTag();
						if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
							if (reportGraffiti(itemGraffitiBase.id, "不当发言")){
								Toast.makeText(OldGraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							}else{
								Toast.makeText(OldGraffitiDetailActivity.this,
										getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case R.id.more_op_menu_item3:
					// At level 1, item 3 turns the menu into the reason list by relabelling items
					// 2 to 4 and showing all three.
					if (mMoreMenuFlag == 1) {
						// 举报
						M3GLOG.logD(TAG, "举报", "jdoe");
						mMoreMenuFlag = 2;
						btnMenuItem2.setText("不当发言");
						btnMenuItem3.setText("广告欺诈");
						btnMenuItem4.setText("骚扰信息");

						btnMenuItem2.setVisibility(View.VISIBLE);
						btnMenuItem3.setVisibility(View.VISIBLE);
						btnMenuItem4.setVisibility(View.VISIBLE);
					} else if (mMoreMenuFlag == 2) {
						// 广告欺诈
						M3GLOG.logD(TAG, "广告欺诈", "jdoe");
						int pos1 = (Integer) v.getTag();
						if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
							if (reportGraffiti(itemGraffitiBase.id, "广告欺诈")){
								Toast.makeText(OldGraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							}else{
								Toast.makeText(OldGraffitiDetailActivity.this,
										getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case R.id.more_op_menu_item4:
					// At level 1, item 4 blocks the author's posts and closes this page when the
					// request was sent.
					if (mMoreMenuFlag == 1) {
						// 我不感兴趣
						M3GLOG.logD(TAG, "我不感兴趣", "jdoe");
						int pos1 = (Integer) v.getTag();
						if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
							GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
							if (shieldUserGraffiti(ig.uid)){
								Toast.makeText(OldGraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
								finish();
							}else{
								Toast.makeText(OldGraffitiDetailActivity.this,
										getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					} else if (mMoreMenuFlag == 2) {
						M3GLOG.logD(TAG, "骚扰信息", "jdoe");
						int pos1 = (Integer) v.getTag();
						if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
							if (reportGraffiti(itemGraffitiBase.id, "骚扰信息")){
								Toast.makeText(OldGraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							}else{
								Toast.makeText(OldGraffitiDetailActivity.this,
										getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				default:
					if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					}
					break;
				}
			}
		};
		btnMenuItem1.setOnClickListener(listener);
		btnMenuItem2.setOnClickListener(listener);
		btnMenuItem3.setOnClickListener(listener);
		btnMenuItem4.setOnClickListener(listener);

		mMoreOpWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Collapses the emoji panel if it is open, hiding the floating comment too. The input gets
	 * focus either way.
	 */
	public void hideShowEmojiSelector() {
		if (mEmojiSelector != null) {
			if (mEmojiSelector.isFaceViewShowing()) {
				mEmojiSelector.hideFaceView();
				mEmojiSelector.needFocus();
				if(tvFloatCommentRL.getVisibility() == View.VISIBLE){
					tvFloatCommentRL.setVisibility(View.GONE);
				}

			} else {
				mEmojiSelector.needFocus();
			}

		}
	}

	/**
	 * toggleSoftInput flips the keyboard state, so it shows the keyboard only when it is hidden.
	 * The flag is set even when the manager is not active, and errors are ignored.
	 */
	public void openSoftInputMethod() {
		try {
			isSoftInputMethodOpened = true;
			if (imm != null && imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Makes the input bar visible, closes the emoji panel if it is open, shows the keyboard and
	 * focuses the edit box.
	 */
	public void openSoftInputMethodAndEmojiSelector() {
		if (mEmojiSelector != null) {
			mEmojiSelector.setVisibility(View.VISIBLE);
			if (mEmojiSelector.isFaceViewShowing()) {
				mEmojiSelector.hideFaceView();
				openSoftInputMethod();
				mEmojiSelector.needFocus();
			} else {
				openSoftInputMethod();
				mEmojiSelector.needFocus();
			}

		}
	}

	/**
	 * Hides the keyboard and the floating comment before a delete menu opens.
	 */
	public void hideEmojiSelectorAndSoftInputMethod() {
		try {
			this.closeSoftInputMethod();
			if(tvFloatCommentRL.getVisibility() == View.VISIBLE){
				tvFloatCommentRL.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The hide call needs a focused view for its window token; without one, the keyboard is left
	 * as it is.
	 */
	public void closeSoftInputMethod() {
		if(tvFloatCommentRL.getVisibility() == View.VISIBLE){
			tvFloatCommentRL.setVisibility(View.GONE);
		}
		try {
			if (imm != null && this.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * timediv is in milliseconds and becomes whole seconds. Under a minute shows the one-minute
	 * label, under an hour whole minutes, under a day whole hours, under two days the yesterday
	 * label, and beyond that whole days. 90,000,000 ms is 90,000 s, so yesterday; 259,200,000 ms
	 * is 3 days. A negative difference falls into the first case.
	 */
	private String getTimeString(long timediv) {
		String timeStr = null;

		timediv /= 1000;
		if (timediv < 60) {
			timeStr = "1分钟前";
		} else if (timediv < 3600) {
			timeStr = "" + (timediv / 60) + "分钟前";
		} else if (timediv < 86400) {
			timeStr = "" + (timediv / 3600) + "小时前";
		} else if (timediv < 172800) {
			timeStr = "昨天";
		} else {
			timeStr = "" + (timediv / 86400) + "天前";
		}

		return timeStr;
	}

	/**
	 * Hides the keyboard before finishing, so it does not stay up over the previous screen.
	 */
	private void onExit() {
		this.closeSoftInputMethod();
		finish();
	}

	/**
	 * Confirmation dialog for deleting the post. On confirm, if the delete was sent,
	 * MyGraffitiActivity is told when it opened this page and this page finishes. The dialog
	 * closes either way, and the listener does not use position.
	 */
	private void showDeleteWMAlert(final int position) {

		if (mInflater == null)
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.graffiti_menu_alert, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.addContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView confirm = (TextView) v
				.findViewById(R.id.graffiti_menu_dialog_confirm);
		class OkOnClickListener implements View.OnClickListener {

			public OkOnClickListener(int position) {
			}

			@Override
			public void onClick(View v) {
				if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
						|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
						|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
					if (deleteGraffiti(ig.id)) {

						if (mFrom != null
								&& mFrom.equals(MyGraffitiActivity.class
										.getName())) {
							Handler handler = ManageHandler
									.getHandler(MyGraffitiActivity.class
											.getName());
							if (handler != null) {
								Message msg = new Message();
								msg.what = MyGraffitiActivity.MSG_UPDATE_DELETE_GRAFFITI;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti",
										itemGraffitiBase);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
						OldGraffitiDetailActivity.this.finish();
					}
				}
				
				dialog.cancel();
			}
		}
		confirm.setOnClickListener(new OkOnClickListener(position));
		TextView cancel = (TextView) v
				.findViewById(R.id.graffiti_menu_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}

		});
		dialog.setContentView(v);
		dialog.show();
		// Dialog width is 80% of the display width; for example, 1080 px gives 864.
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(p);
	}

	@Override
	protected void onPause() {
		// The floating reply preview never stays visible across a pause.
		if(tvFloatCommentRL.getVisibility() == View.VISIBLE){
			tvFloatCommentRL.setVisibility(View.GONE);
		}
		super.onPause();
	}



	/**
	 * Row 0 is the header view and rows 1 onward are comments. The adapter holds
	 * mGetGraffitiCommentReturn.cm as it was at construction, or an empty list when that was null,
	 * and MSG_REFRESH builds a new adapter after the first page is parsed.
	 */
	private class CommentListAdapter extends BaseAdapter{
		private List<GetGraffitiCommentReturn.ItemComment> mCommentList;
		/**
		 * Scratch fields overwritten by every getView call; they are only meaningful inside that
		 * call.
		 */
		private GetGraffitiCommentReturn.ItemComment currentComment;
		private ImageView ivCommentAvatar;
		private ImageView ivCommentEmoji;
		private TextView tvCommentNick;
		private SpanTextView tvCommentText;
		private TextView tvCommentTime;
		private View titleView;


		public CommentListAdapter(View titleView) {
			if (mGetGraffitiCommentReturn != null
					&& mGetGraffitiCommentReturn.cm != null) {
				mCommentList = mGetGraffitiCommentReturn.cm;
			} else {
				mCommentList = new ArrayList<GetGraffitiCommentReturn.ItemComment>();
			}
			this.titleView = titleView;
		}


		@Override
		public int getCount() {
			// One extra row for the header; for example, 3 comments give 4 rows.
			return mCommentList == null ? 1 : mCommentList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return mCommentList == null ? null : mCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mCommentList == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header is returned as it is. Other positions shift down by one to index the
			// comment list.
			if (position == 0)
				return titleView;
			position--;
			// A fresh row is inflated every time and tagged with its comment index, which the
			// click handlers read back.
			convertView = mInflater.inflate(R.layout.grafiiti_comment_entity, null);
			convertView.setTag(position);
			tvCommentText = (SpanTextView)convertView.findViewById(R.id.graffiti_comment_text);
			ivCommentAvatar = (ImageView) convertView.findViewById(R.id.graffiti_comment_avatar);
			tvCommentNick = (TextView) convertView.findViewById(R.id.graffiti_comment_nick);
			tvCommentTime = (TextView) convertView.findViewById(R.id.graffiti_comment_time);

			currentComment = mCommentList.get(position);
			// A path containing http loads from the network through GlideImageLoader. Any other
			// path names a bundled drawable, taken from after the last slash up to the last dot: a
			// path ending in /smile.png looks up drawable smile. An unknown name leaves the emoji
			// view untouched.
			if(currentComment.emojiRemark != null && currentComment.emojiRemark.length() > 0){  // 显示大表情
				ivCommentEmoji = (ImageView)convertView.findViewById(R.id.graffiti_comment_emoji);
				String emojiRemark = currentComment.emojiRemark;
				if (emojiRemark.contains("http")) {
					ivCommentEmoji.setVisibility(View.VISIBLE);
					GlideImageLoader.loadWithHolder(OldGraffitiDetailActivity.this, emojiRemark, ivCommentEmoji, R.drawable.white, R.drawable.ic_img_loading);
				} else {
					String emojiName = emojiRemark.substring(emojiRemark.lastIndexOf("/") + 1, emojiRemark.lastIndexOf("."));
					int resid = getResources().getIdentifier(emojiName, "drawable", getPackageName());
					if (resid != 0){
						ivCommentEmoji.setVisibility(View.VISIBLE);
						ivCommentEmoji.setBackgroundResource(resid);
					}
				}
			}

			mImageLoader.displayImage(currentComment.icon, ivCommentAvatar,
					KDApplication.getDioAvatarOptions());
			// The avatar tag holds the commenter's uid, which the shared click handler uses to
			// open that profile.
			ivCommentAvatar.setTag(currentComment.uid);
			ivCommentAvatar.setOnClickListener(mItemClickListener);

			if (currentComment.nick != null
					&& currentComment.nick.trim().length() > 0)
				tvCommentNick.setText(currentComment.nick);
			else
				tvCommentNick.setText(currentComment.uid);
			tvCommentTime.setText(getTimeString(newTime
					- currentComment.time));

			// A reply to someone else is prefixed with the reply marker and the target's nick, or
			// the uid when there is no nick. A reply with neither text nor emoji hides the text
			// view.
			if (currentComment.pid != null
					&& currentComment.pid.trim().length() > 0
					&& !currentComment.uid.equals(currentComment.puid)) {
				String pnick  = currentComment.pnick;
				if(pnick == null || pnick.length() == 0)
					pnick = currentComment.puid;
				tvCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(
						OldGraffitiDetailActivity.this, "回复 " + pnick + ": " + currentComment.ct));
				if(currentComment.ct.length() == 0 && (currentComment.emojiRemark == null || currentComment.emojiRemark.length() <= 0))
					tvCommentText.setVisibility(View.GONE);
			} else {
				tvCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(
						OldGraffitiDetailActivity.this, currentComment.ct));
				if(currentComment.ct.length() == 0)
					tvCommentText.setVisibility(View.GONE);
			}
			// A tap on the row goes to onCommentTextClick, which either offers delete or starts a
			// reply.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					M3GLOG.logI(TAG,"tvCommentText onClick","jdoe");
					onCommentTextClick(v, null);
				}
			});
			convertView.setLongClickable(true);
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					M3GLOG.logI(TAG,"Comment onLongClick","jdoe");
					// Only the author of a comment gets the delete menu. The size check guards an
					// index one past the end of the list.
					if (v.getTag() != null) {
						int pos = (Integer) v.getTag();
						if(mCommentList.size() == pos)
							return true;
						if (mCommentList.get(pos).uid
								.equals(KDUserManager.loginUser.getUid())) {
							hideEmojiSelectorAndSoftInputMethod();
							showMenu4Comment(pos);
						}
						return true;
					}
					return false;
				}
			});
			return convertView;
		}

		/**
		 * Dialog with a single delete action for the comment at position, sized to 80% of the
		 * display width.
		 */
		private void showMenu4Comment(final int position) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.friendcircle_menu_comment_private, null);
			final Dialog dialog = new Dialog(OldGraffitiDetailActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.addContentView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			View delete = v.findViewById(R.id.friendcircle_menu_comment_delete);
			delete.setOnClickListener(new CommentMenuClickListener(dialog,
					position));

			dialog.setContentView(v);
			dialog.show();
			Display d = OldGraffitiDetailActivity.this.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = (int) (d.getWidth() * 0.8);
			dialog.getWindow().setAttributes(p);
		}

		/**
		 * For the user's own comment it offers delete. For someone else's it makes the draft a
		 * reply, with pid set to that comment's id and puid to its author, then opens the input
		 * and shows a floating copy of the comment above it. The hint changes only when the ui map
		 * knows that author, otherwise the earlier hint stays.
		 */
		private void onCommentTextClick(View v, String txt) {
			if(v != null && v.getTag() != null){
				int index = (Integer) v.getTag();
				if (index >= 0 && index < mCommentList.size()) {
					final GetGraffitiCommentReturn.ItemComment comment = mCommentList.get(index);
					if (comment.uid.equals(KDUserManager.loginUser.getUid())) {
						hideEmojiSelectorAndSoftInputMethod();
						showMenu4Comment(index);
					} else {
						if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
							GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
							newItemComment = new GetGraffitiCommentReturn.ItemComment();
							newItemComment.pid = comment.id;
							newItemComment.puid = comment.uid;
							newItemComment.uid = mLoginUser.getUid();
							newItemComment.nick = mLoginUser.getNick();
							if (mGetGraffitiCommentReturn != null
									&& mGetGraffitiCommentReturn.ui != null
									&& mGetGraffitiCommentReturn.ui
									.containsKey(comment.uid)) {
								newItemComment.pnick = mGetGraffitiCommentReturn.ui
										.get(comment.uid).nick;
								String replyPerNick = newItemComment.pnick;
								if (replyPerNick == null || replyPerNick.length() == 0)
									replyPerNick = newItemComment.puid;
								mEmojiSelector.setHintText("回复 " + replyPerNick);
							}
							openSoftInputMethodAndEmojiSelector();
							
							// 设置浮动评论
							tvFloatCommentRL.setVisibility(View.VISIBLE);
							// Fills the floating copy with the same emoji, avatar, name, age and
							// text rules as a list row.
							GetGraffitiCommentReturn.ItemComment comment2 = mCommentList.get(index);
							// 显示大表情
							if(comment2.emojiRemark != null && comment2.emojiRemark.length() > 0){
								String emojiRemark = comment2.emojiRemark;
								if (emojiRemark.contains("http")) {
									ivFloatCommentEmoji.setVisibility(View.VISIBLE);
									ivFloatCommentEmoji.setBackgroundResource(0);
									GlideImageLoader.loadWithHolder(OldGraffitiDetailActivity.this, emojiRemark, ivFloatCommentEmoji, R.drawable.white, R.drawable.ic_img_loading);
								} else {
								String emojiName = emojiRemark.substring(emojiRemark.lastIndexOf("/") + 1, emojiRemark.lastIndexOf("."));
								int resid = getResources().getIdentifier(emojiName, "drawable", getPackageName());
								if (resid != 0){
									ivFloatCommentEmoji.setVisibility(View.VISIBLE);
									ivFloatCommentEmoji.setBackgroundResource(resid);
								}
								}
							}else
								// 无大表情，删除图片
								ivFloatCommentEmoji.setVisibility(View.GONE);
							
							mImageLoader.displayImage(comment2.icon, ivFloatCommentAvatar,
									KDApplication.getDioAvatarOptions());
							if (comment2.nick != null
									&& comment2.nick.trim().length() > 0)
								tvFloatCommentNick.setText(comment2.nick);
							else
								tvFloatCommentNick.setText(comment2.uid);
							tvFloatCommentTime.setText(getTimeString(newTime
									- comment2.time));
							tvFloatCommentText.setVisibility(View.VISIBLE);
							// Unlike the list row, the floating copy uses the reply prefix for any
							// comment that has a pid, including a reply to oneself.
							if (comment2.pid != null
									&& comment2.pid.trim().length() > 0) {
								String pnick  = comment2.pnick;
								if(pnick == null || pnick.length() == 0)
									pnick = comment2.puid;
								tvFloatCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(
										OldGraffitiDetailActivity.this, "回复 " + pnick + ": " + comment2.ct));
								if(comment2.ct.length() == 0 && (comment2.emojiRemark == null || comment2.emojiRemark.length() <= 0))
									tvFloatCommentText.setVisibility(View.GONE);
							} else {
								tvFloatCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(
										OldGraffitiDetailActivity.this, comment2.ct));
								if(comment2.ct.length() == 0)
									tvFloatCommentText.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}

		/**
		 * Deletes one comment. After a sent request it lowers the post's comment count, showing
		 * the plain label at 0, tells MyGraffitiActivity and removes the row. On failure pos
		 * becomes -1 so the list is left alone. The dialog closes either way.
		 */
		private class CommentMenuClickListener implements View.OnClickListener {
			private int pos;
			private Dialog dialog;

			public CommentMenuClickListener(Dialog dialog, int position) {
				this.dialog = dialog;
				this.pos = position;
			}

			@Override
			public void onClick(View v) {
				// pos is the comment index taken from the row tag when the menu was opened.
				GetGraffitiCommentReturn.ItemComment comment = mCommentList.get(pos);
				if (deleteGraffitiComment(comment)) {
					if (itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA
							|| itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA){
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
						ig.cc--;
						if(ig.cc<=0){
							TextView tvCommentText = (TextView)llComment.findViewById(R.id.friendcircle_goto_comment_text);
							tvCommentText.setText("评论");
						}else{
							TextView tvCommentText = (TextView)llComment.findViewById(R.id.friendcircle_goto_comment_text);
							tvCommentText.setText(""+ig.cc);
						}
					}else if(itemGraffitiBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS){
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti)itemGraffitiBase;
						ig.cc--;
						if(ig.cc<=0){
							TextView tvCommentText = (TextView)llComment.findViewById(R.id.entity_anonymous_comment_text);
							tvCommentText.setText("评论");
						}else{
							TextView tvCommentText = (TextView)llComment.findViewById(R.id.entity_anonymous_comment_text);
							tvCommentText.setText(""+ig.cc);
						}
					}

					if (mFrom != null
							&& mFrom.equals(MyGraffitiActivity.class
									.getName())) {
						Handler handler = ManageHandler
								.getHandler(MyGraffitiActivity.class
										.getName());
						if (handler != null) {
							Message msg = new Message();
							msg.what = MyGraffitiActivity.MSG_UPDATE_COMMENT_GRAFFITI;
							Bundle bundle = new Bundle();
							bundle.putSerializable("graffiti", itemGraffitiBase);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
				} else
					pos = -1;

				// Removes from the adapter's own list, which is the cm list it was built with,
				// then redraws.
				if (pos != -1) {
					mCommentList.remove(pos);
					notifyDataSetChanged();
				}
				dialog.cancel();
			}

		}
	}

	/**
	 * Header row views, looked up in initTuyaView from whichever layout the post type uses; the
	 * fields that belong only to the other layout stay null.
	 */
	private ImageView ivAvatar;
	private TextView tvName;
	private ImageView ivSex;
	private ImageView ivTag;
	private ImageView ivMore;
	private TextView tvText;
	private ImageView ivTuijian;		// 推荐的标签
	private LinearLayout llImages;
	private ImageView ivImageOnlyOne;
	public ImageView[] ivImages;
	private TextView tvTime;
	private TextView tvLocation;
	private TextView tagTongdaqu;				// 同达区
	private TextView tagFujinText;					// 与对方距离
	private TextView txCityName;					// 对方所在城市
	private ImageView cityIv;				// left icon
	private LinearLayout tagHuoxing, llDisCity;	// 活性用户

	private LinearLayout layout_attention;//关注按钮的容器
	private TextView tvAttention;//关注的文字，
	private ImageView ivAttention;
	/**
	 * True when this page may have the keyboard open. The list touch handler closes the keyboard
	 * once and clears the flag. It starts true, so the first touch closes any keyboard.
	 */
	private boolean isSoftInputMethodOpened = true;

	/**
	 * Reward area driven by the author summary: award 1 shows the reward button, and a chNum above
	 * 0 also shows the supporter area. ctbtu holds supporter uids joined by underscores, and the
	 * first five get avatars from userSimpleHashMap, falling back to the default avatar. For
	 * example, "u1_u2_u3" shows three avatars and hides the other two and the more marker, which
	 * appears from five uids onward.
	 */
	private void setRewardView(GetGraffitiReturn.UserSimple userSimple) {
		if (userSimple == null) {
			return;
		}
		if (userSimple.award == 1) {
			llGotoReward.setVisibility(View.VISIBLE);
			if (userSimple.chNum > 0) {
				rlMainReward.setVisibility(View.VISIBLE);
				llGotoReward.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The reward needs a logged-in user. It opens the gift animation screen
						// for the author, passing the author's icon when there is one.
						if (KDUserManager.user == null
								|| KDUserManager.user.getUid() == null
								|| KDUserManager.user.getUid().length() <= 0) {
							return;
						}
						Intent intent = new Intent(OldGraffitiDetailActivity.this, ShowGifAnimationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("uid", userSimple.uid);
						if(userSimple.icon != null){
							bundle.putString("avatar", userSimple.icon);
						}
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);

					}
				});
				rlMainReward.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Supporter list: passes both uids, the token and a display name, which is
						// the user's own nick on their own post and otherwise the author's nick or
						// uid.
						if (KDUserManager.loginUser == null
								|| KDUserManager.loginUser.getUid() == null
								|| KDUserManager.loginUser.getUid().length() <= 0
								|| KDUserManager.user == null) {
							return;
						}
						Intent intent = new Intent(OldGraffitiDetailActivity.this,DefendListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("myUid", KDUserManager.loginUser.getUid());
						bundle.putString("otherUid", userSimple.uid);
						bundle.putString("userToken", KDUserManager.loginUser.getToken());
						if(userSimple.uid.equals(KDUserManager.loginUser.getUid()))
							bundle.putString("userName", KDUserManager.user.getNick());
						else{
							if(userSimple.nick == null || userSimple.nick.length() == 0)
								bundle.putString("userName", userSimple.uid);
							else
								bundle.putString("userName", userSimple.nick);
						}
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});

				// Supporter avatars and the count label are only set when the caller passed a
				// non-empty map; otherwise the layout keeps its defaults.
				if (userSimpleHashMap!=null && userSimpleHashMap.getMap()!=null && userSimpleHashMap.getMap().size() > 0) {
					String[] userArray = userSimple.ctbtu.split("_");
					int length = userArray.length;
					if (length > 0) {
						tvRewardNumber.setText(""+userSimple.chNum+"人已打赏");

						for (int m = 0; m < 5; m++) {
							if (length >= m + 1) {
								civPersonPhotoArray[m].setVisibility(View.VISIBLE);
								if(userSimpleHashMap.getMap() != null && userSimpleHashMap.getMap().get(userArray[m]) != null && userSimpleHashMap.getMap().get(userArray[m]).icon != null)
									GlideImageLoader.loadWithHolderNoAnimation(this, userSimpleHashMap.getMap().get(userArray[m]).icon, civPersonPhotoArray[m], R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
								else
									GlideImageLoader.loadWithHolderNoAnimation(this, "", civPersonPhotoArray[m], R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);

							} else {
								civPersonPhotoArray[m].setVisibility(View.GONE);
							}
						}
						if (length >= 5) {
							civPersonPhotoMore.setVisibility(View.VISIBLE);
						} else {
							civPersonPhotoMore.setVisibility(View.GONE);
						}
					} else {
						rlMainReward.setVisibility(View.GONE);
					}
				}
			}else
				rlMainReward.setVisibility(View.GONE);
		}else {
			llGotoReward.setVisibility(View.GONE);
			rlMainReward.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Topic link, drawn red without an underline. A tap opens the topic screen with CLEAR_TOP, so
	 * a topic screen already in the task is brought back rather than stacked again.
	 */
	private class MyClickableSpan extends ClickableSpan {

		private String topic = "";

		public MyClickableSpan(String topic) {
			this.topic = topic;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.rgb(255, 91, 83));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(OldGraffitiDetailActivity.this,
					TopicDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("topic", topic);
			startActivity(intent);
		}

	}


	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}

	/**
	 * Called by the list when it reaches its end. It requests mPageIndex, which is 1 after the
	 * first page, and does nothing while a request is running.
	 */
	@Override
	public void onLoad() {
		if (isLoading)
			return;
		M3GLOG.logI(TAG, "loadmore..", "jdoe");
		loadGraffitiComment(mPageIndex);
	}

	/**
	 * Only logs, because refresh is switched off in initDataAndView.
	 */
	@Override
	public void onRefresh() {
		M3GLOG.logI(TAG, "refresh..", "jdoe");
	}


}
