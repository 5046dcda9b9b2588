/*
 * Shows one graffiti post above its comment list and lets the logged-in user praise it, comment or
 * reply, follow its author, delete or report it, block its author, and delete their own comments.
 * onCreate reads the post and its context from intent extras, builds the header through
 * initDataAndView and initTuyaView when a post came in, and requests comment page 0; when no post
 * came in, the page-0 reply supplies it and the header is built then. Network callbacks become
 * MSG_REFRESH, MSG_LOADMORE or MSG_COMMENT_RET messages on mHandler, where the shared
 * mGetGraffitiCommentReturn is filled and the adapter refreshed. A comment being written waits in
 * newItemComment under a temporary id until a reply carrying the same unitid arrives. After a
 * change, the screen named by the "from" extra (mFrom) is told through its ManageHandler handler
 * or an EventBus event.
 */
package com.dh.m3g.graffiti;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import SystemBarTintManager.BaseActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.SpanTextView;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.emoji.ChatEmoji;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.dh.m3g.entity.SerializableUserSimpleHashMap;
import com.dh.m3g.eventbusclass.EventBusGraffitiViewManager;
import com.dh.m3g.fragment.HomeGraffitiFragment;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.DefendListActivity;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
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
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with lvComment as its refresh, load and scroll listener in initDataAndView; of these
 * callbacks only onLoad starts work, asking for the next comment page.
 */
public class GraffitiDetailActivity extends BaseActivity implements AutoListView.OnListScrollListener, AutoListView.OnLoadListener,
		AutoListView.OnRefreshListener {
	private RelativeLayout civPersonPhotoMore;
	private LinearLayout llGotoReward;
	private RelativeLayout rlMainReward;
	private TextView tvRewardNumber;
	/**
	 * Five avatar slots for reward users, looked up from the circle_defend_no0..4 views in
	 * initTuyaView and filled by setRewardView; slot i shows the i-th id of the author's ctbtu
	 * list.
	 */
	private CircleImageView[] civPersonPhotoArray = new CircleImageView[5];
	private static HashMap<String, FriendListEntity> mFriendsMap = new HashMap<String, FriendListEntity>();
	private ImageView ivAvatar, ivSex,ivTag;
	private TextView tvName,tagTongdaqu,tagFujinText,txCityName;
	private TextView tvTime, tvLocation, tvText;
	private LinearLayout llImages,llDisCity,tagHuoxing,llPraise,llComment;
	/**
	 * Grid image views in the order of imageIds. They are created in initTuyaView only when the
	 * post has two or more images, so the array stays null for posts with zero or one image and
	 * must not be touched on those paths.
	 */
	public ImageView[] ivImages;
	private ImageView ivImageOnlyOne,cityIv;
	private GetGraffitiReturn.UserSimple userSimple;
	private LayoutInflater mInflater;
	private BSDataBaseOperator dbOperator;
	private User mLoginUser;
	private DisplayImageOptions fcAvatarOptions, fcOptions;
	/**
	 * The comment or reply being composed. Its puid, pid and pnick name the target and are rebuilt
	 * by every tap that changes the target; commentGraffiti fills in text and the temporary id,
	 * and MSG_COMMENT_RET inserts it into the list and clears it when the matching reply arrives.
	 */
	private GetGraffitiCommentReturn.ItemComment newItemComment = null;

	/**
	 * Connection used for praise, comment, delete, follow, report and block calls. Each of those
	 * methods fetches it again from M3GService while it is still null, so a connection that was
	 * not ready in initDataAndView is picked up on the next action.
	 */
	private ClientServerThread clientServer;
	private M3GImageLoader avatarLoader;// 加载头像的工具
	private ImageLoader mImageLoader;// 加载其他图片的工具

	private View mTitleView;
	private AutoListView lvComment;
	private CommentListAdapter cla;
	/**
	 * True from the moment loadGraffitiComment starts until mHandler has handled its reply; onLoad
	 * checks it so a second page request is not sent while one is in flight.
	 */
	private boolean isLoading;
	/**
	 * Parsed comment data shared by the whole page: cm holds the comment list and ui maps uids to
	 * user info used for nicks and for the publisher's header. CommentListAdapter keeps a
	 * reference to the same cm list, so comments added to it here appear after
	 * notifyDataSetChanged.
	 */
	private GetGraffitiCommentReturn mGetGraffitiCommentReturn = new GetGraffitiCommentReturn();

	private LinearLayout layout_attention;
	private ImageView ivMore;
	private ImageView ivTuijian, ivAttention;
	private TextView tvFloatCommentNick, tvFloatCommentTime, tvAttention;
	private SpanTextView tvFloatCommentText;
	private ImageView ivFloatCommentAvatar, ivFloatCommentEmoji;
	private RelativeLayout tvFloatCommentRL;

	// 微梦数据
	public List<MicroDreamEntity> listMicroDream = new ArrayList<MicroDreamEntity>();// 展示微梦的列表

	/**
	 * Message codes for mHandler: MSG_LOADMORE carries a later comment page, MSG_REFRESH carries
	 * page 0, and MSG_COMMENT_RET carries the server's answer to a sent comment, each with its
	 * payload in the message's Bundle.
	 */
	public static final int MSG_LOADMORE = 1;
	public static final int MSG_REFRESH = 2;
	public static final int MSG_COMMENT_RET = 3;

	private ImageView btnReturn;// 返回按钮
	private FaceRelativeLayout mEmojiSelector;
	private InputMethodManager imm;// 输入法的管理
	private static String TAG = "GraffitiDetailActivity";
	private String graffitiPublicUid;// 涂鸦发布者的uid
	/**
	 * Ids of the six grid cells, indexed like ivImages; mItemClickListener maps iv1..iv6 to image
	 * indexes 0..5, while the single-image view iv0 is handled separately.
	 */
	private int[] imageIds = { R.id.friendcircle_micro_images_iv1, R.id.friendcircle_micro_images_iv2, R.id.friendcircle_micro_images_iv3,
			R.id.friendcircle_micro_images_iv4, R.id.friendcircle_micro_images_iv5, R.id.friendcircle_micro_images_iv6 };
	/**
	 * Class name of the screen that opened this one, from the "from" extra. It starts as an empty
	 * string so equals calls work when the extra is absent, and it selects which screen is
	 * notified after praise, comment, delete or follow.
	 */
	private String mFrom = "";

	private GetGraffitiReturn.ItemGraffitiBase igb = null; // 涂鸦相关
	private String graffitiid = ""; // 涂鸦id
	/**
	 * Index of this post in the opener's list, from the "pos" extra. It is copied to igb.listIndex
	 * and set as the tag on the clickable header views; several click cases act only when that tag
	 * is present.
	 */
	private int pos;
	/**
	 * Passed back unchanged in EventBusGraffitiViewManager events when the opener is
	 * HomeGraffitiFragment.
	 */
	private int tag = 0;
	/**
	 * Reference time for every relative timestamp on the page. It comes from the "newTime" extra
	 * or the current clock, and is replaced by the reply's systime when the post itself is loaded
	 * from the server.
	 */
	private long newTime = System.currentTimeMillis(); // 当前系统时间

	// 更多
	private PopupWindow mMoreOpWindow;// 更多的操作窗口

	// 涂鸦评论
	private int mPageIndex = 0;// 当前请求的评论页码
	/**
	 * Name shown in the default comment hint; initDataAndView sets it from the author's data, and
	 * the list touch listener resets the reply target only while it is non-empty.
	 */
	private String mNick = "";

	// 回复人的信息
	private String replyPersonUid = "";
	/**
	 * Reply target handed in by the opener. When replyPersonUid is non-empty, initDataAndView
	 * presets newItemComment as a reply to this user and changes the hint to match.
	 */
	private String replyPersonNick = "";
	private String imageUriPath = "";
	/**
	 * Users keyed by uid, from the "userSimpleMap" extra; setRewardView reads it to find avatars
	 * for the reward ids and draws no avatars when it is empty.
	 */
	private SerializableUserSimpleHashMap userSimpleHashMap = new SerializableUserSimpleHashMap();

	private String DynName = "";

	/**
	 * Shared click handler for the header's avatar, images, more button, praise and comment boxes,
	 * and the comment rows' avatars. Image cases only set i; the block after the switch opens the
	 * image pager for any i other than -1.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int i = -1;
			switch (v.getId()) {

			// Opens the author's profile for non-anonymous posts. No new page starts while a
			// handler registered under AUserInfoHome's name exists in ManageHandler.
			case R.id.friendcircle_micro_avatar:
				if (igb != null && (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)) {
					if (!ManageHandler.hasHandler(AUserInfoHome.class.getName())) {
						Intent i1 = new Intent(GraffitiDetailActivity.this, AUserInfoHome.class);
						i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
						Bundle bundle = new Bundle();
						bundle.putString("uid", ig.uid);
						bundle.putString("from", GraffitiDetailActivity.class.getName());
						i1.putExtras(bundle);
						startActivity(i1);
					}
				}
				break;
			// iv0 is the single-image view and iv1 the first grid cell; both show the first image,
			// so both map to index 0, and iv2..iv6 map to 1..5.
			case R.id.friendcircle_micro_images_iv0:
				i = 0;
				break;
			case R.id.friendcircle_micro_images_iv1:
				i = 0;
				break;
			case R.id.friendcircle_micro_images_iv2:
				i = 1;
				break;
			case R.id.friendcircle_micro_images_iv3:
				i = 2;
				break;
			case R.id.friendcircle_micro_images_iv4:
				i = 3;
				break;
			case R.id.friendcircle_micro_images_iv5:
				i = 4;
				break;
			case R.id.friendcircle_micro_images_iv6:
				i = 5;
				break;
			// 图钉的点击等判断
			case R.id.friendcircle_wm_more:
				// The tag is pos, set in initTuyaView. isSelf is true only when the logged-in user
				// wrote this non-anonymous post, which makes the menu offer delete instead of
				// report and not interested.
				if (v.getTag() != null) {
					int position2 = (Integer) v.getTag();
					boolean isSelf = false;
					if ((igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)
							&& ((GetGraffitiReturn.ItemGraffiti) igb).uid.equals(mLoginUser.getUid())) {
						isSelf = true;
					}
					showMoreOpMenu(position2, v, isSelf);
				}
				break;
			// Same as the named more button, but ownership is checked only for anonymous posts,
			// since initTuyaView wires this id only in the anonymous branch.
			case R.id.entity_anonymous_more:
				if (v.getTag() != null) {
					int position2 = (Integer) v.getTag();
					boolean isSelf = false;
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS
							&& ((GetGraffitiReturn.ItemGraffiti) igb).uid.equals(mLoginUser.getUid())) {
						isSelf = true;
					}
					showMoreOpMenu(position2, v, isSelf);
				}
				break;
			// Toggles praise on a non-anonymous post. pr equal to 1 sends a cancel, anything else
			// sends a praise; the icon, pr and pc change only when praiseGraffiti reports success,
			// so a failed send leaves the view untouched.
			case R.id.friendcircle_goto_vote:
				M3GLOG.logW(TAG, "-----点赞-----", "devA");
				if (v.getTag() != null) {
					M3GLOG.logI(TAG, "graffiti_goto_vote:position=" + pos, "devA");
					if ((igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
						M3GLOG.logE(TAG, "igb.id=" + igb.id, "devA");
						M3GLOG.logE(TAG, "ig.id=" + ig.id, "devA");
						M3GLOG.logE(TAG, "ig.uid=" + ig.uid, "devA");
						M3GLOG.logE(TAG, "mLoginUser.getNick()=" + mLoginUser.getNick(), "devA");
						if (ig.pr == 1) {
							if (praiseGraffiti(false, ig.id, null, null)) {
								ImageView ivVote = (ImageView) v.findViewById(R.id.friendcircle_like_vote);
								ivVote.setImageResource(R.drawable.tuya_ic_zan1);
								scaleImageView(ivVote);

								ig.pr = 0;
								ig.pc--;

								TextView tvVoteCount = (TextView) v.findViewById(R.id.friendcircle_like_vote_text);
								// After a cancel the count label shows the word label instead of a
								// number once pc reaches 0, and a negative pc is clamped back to
								// 0. Example: pc 1 with pr 1 becomes pc 0 and the label reads "赞".
								if (ig.pc <= 0) {
									tvVoteCount.setText("赞");
									if (ig.pc < 0) {
										ig.pc = 0;
									}
								} else {
									tvVoteCount.setText("" + ig.pc);
								}
								M3GLOG.logD(TAG, "取消点赞成功->pc=" + ig.pc, "devA");
							}
						} else if (praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick())) {
							// Praise succeeded: the filled icon is shown, pr becomes 1 and pc
							// grows by one, for example 4 becomes 5, which is written as the
							// label.
							ImageView ivVote = (ImageView) v.findViewById(R.id.friendcircle_like_vote);
							ivVote.setImageResource(R.drawable.tuya_ic_zan2);
							scaleImageView(ivVote);

							ig.pr = 1;
							ig.pc++;

							TextView tvVoteCount = (TextView) v.findViewById(R.id.friendcircle_like_vote_text);
							tvVoteCount.setText("" + ig.pc);
							M3GLOG.logD(TAG, "点赞成功->pc=" + ig.pc, "devA");
						}

						// Tells the opening screen about the praise state. Topic, dynamic and
						// my-graffiti screens get a Message with the updated ig through their
						// registered handlers; the home fragment gets an EventBus event carrying
						// tag. Any other origin, or a missing handler, gets nothing. This block
						// runs whether or not the praise call succeeded.
						if (mFrom != null) {
							if (mFrom.equals(AKDTopicDetail.class.getName())) {
								Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = AKDTopicDetail.MSG_UPDATE_VIEW_PRAISE;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", ig);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} else if (mFrom.equals(HomeGraffitiFragment.class.getName())) { // 首页的涂鸦点赞后的更新内容；
								EventBus.getDefault().post(new EventBusGraffitiViewManager(EventBusGraffitiViewManager.MessageUpdatePraise, ig, tag));
							} else if (mFrom.equals(MyDynamicActivity.class.getName())) { // 个人动态首页的回调：
								Handler handler = ManageHandler.getHandler(MyDynamicActivity.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = MyDynamicActivity.MSG_UPDATE_VIEW_PRAISE;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", ig);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} else if (mFrom.equals(MyGraffitiActivity.class.getName())) {
								Handler handler = ManageHandler.getHandler(MyGraffitiActivity.class.getName());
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
				}
				break;

			// Starts a comment on the post itself: any earlier reply target is replaced by a fresh
			// newItemComment aimed at the author, with the author's nick in the hint when the ui
			// map has it. Anonymous posts break out here and use entity_anonymous_comment_box
			// instead.
			case R.id.friendcircle_goto_comment:
				if (igb.itemType != ItemGraffitiBase.TYPE_TUYA && igb.itemType != ItemGraffitiBase.TYPE_TUIJIAN_TUYA)
					break;
				GetGraffitiReturn.ItemGraffiti igC = ((GetGraffitiReturn.ItemGraffiti) igb);
				newItemComment = new GetGraffitiCommentReturn.ItemComment();
				newItemComment.puid = igC.uid;
				newItemComment.uid = mLoginUser.getUid();
				newItemComment.nick = mLoginUser.getNick();
				if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.ui != null && mGetGraffitiCommentReturn.ui.containsKey(igC.uid)) {
					newItemComment.pnick = mGetGraffitiCommentReturn.ui.get(igC.uid).nick;
					mEmojiSelector.setHintText("评论 " + newItemComment.pnick);
				} else {
					mEmojiSelector.setHintText("评论");
				}
				openSoftInputMethodAndEmojiSelector();
				break;
			case R.id.entity_anonymous_vote_box:
				M3GLOG.logW(TAG, "-----匿名点赞-----", "devA");
				if (v.getTag() != null) {
					M3GLOG.logI(TAG, "entity_anonymous_vote_box:position=" + pos, "devA");
					// Anonymous counterpart of the praise toggle above, using the anonymous
					// layout's icon and text ids; the cast happens before the type check, so igb
					// must be an ItemGraffiti here or the cast throws.
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
					M3GLOG.logD(TAG, "igb.itemType=" + igb.itemType, "devA");
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						M3GLOG.logE(TAG, "igb.id=" + igb.id, "devA");
						M3GLOG.logE(TAG, "ig.id=" + ig.id, "devA");
						M3GLOG.logE(TAG, "ig.uid=" + ig.uid, "devA");
						M3GLOG.logE(TAG, "mLoginUser.getNick()=" + mLoginUser.getNick(), "devA");
						if (ig.pr == 1) {
							if (praiseGraffiti(false, ig.id, null, null)) {
								ImageView ivVote = (ImageView) v.findViewById(R.id.entity_anonymous_vote_icon);
								ivVote.setImageResource(R.drawable.tuya_ic_zan1);
								scaleImageView(ivVote);

								ig.pr = 0;
								ig.pc--;

								TextView tvVoteCount = (TextView) v.findViewById(R.id.entity_anonymous_vote_text);
								if (ig.pc <= 0) {
									tvVoteCount.setText("赞");
									if (ig.pc < 0) {
										ig.pc = 0;
									}
								} else {
									tvVoteCount.setText("" + ig.pc);
								}
								M3GLOG.logD(TAG, " 取消点赞成功->pc=" + ig.pc, "devA");
							}
						} else if (praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick())) {
							ImageView ivVote = (ImageView) v.findViewById(R.id.entity_anonymous_vote_icon);
							ivVote.setImageResource(R.drawable.tuya_ic_zan2);
							scaleImageView(ivVote);

							ig.pr = 1;
							ig.pc++;

							TextView tvVoteCount = (TextView) v.findViewById(R.id.entity_anonymous_vote_text);
							tvVoteCount.setText("" + ig.pc);
							M3GLOG.logD(TAG, "点赞成功->pc=" + ig.pc, "devA");
						}

						if (mFrom != null) {
							if (mFrom.equals(AKDTopicDetail.class.getName())) {
								Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = AKDTopicDetail.MSG_UPDATE_VIEW_PRAISE;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", ig);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} else if (mFrom.equals(HomeGraffitiFragment.class.getName())) { // 首页的匿名涂鸦点赞：
								EventBus.getDefault().post(new EventBusGraffitiViewManager(EventBusGraffitiViewManager.MessageUpdatePraise, ig, tag));
							} else if (mFrom.equals(MyDynamicActivity.class.getName())) { // 个人动态首页的回调：
								Handler handler = ManageHandler.getHandler(MyDynamicActivity.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = MyDynamicActivity.MSG_UPDATE_VIEW_PRAISE;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", ig);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} else if (mFrom.equals(MyGraffitiActivity.class.getName())) {
								Handler handler = ManageHandler.getHandler(MyGraffitiActivity.class.getName());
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
				}
				break;

			case R.id.entity_anonymous_comment_box:
				if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
					GetGraffitiReturn.ItemGraffiti ig = ((GetGraffitiReturn.ItemGraffiti) igb);
					newItemComment = new GetGraffitiCommentReturn.ItemComment();
					newItemComment.puid = ig.uid;
					newItemComment.uid = mLoginUser.getUid();
					newItemComment.nick = mLoginUser.getNick();
					if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.ui != null && mGetGraffitiCommentReturn.ui.containsKey(ig.uid)) {
						newItemComment.pnick = mGetGraffitiCommentReturn.ui.get(ig.uid).nick;
					}
					// The hint always names the anonymous placeholder, even when the ui map
					// supplied the author's real nick for pnick.
					mEmojiSelector.setHintText("评论 匿名宝宝");
					openSoftInputMethodAndEmojiSelector();
				}
				break;
			case R.id.graffiti_comment_avatar:
				// The tag is the commenter's uid set by CommentListAdapter.getView; a null or
				// blank uid opens nothing.
				String uid = (String) v.getTag();
				if (uid != null && uid.trim().length() > 0) {
					if (!ManageHandler.hasHandler(AUserInfoHome.class.getName())) {
						Intent i1 = new Intent(GraffitiDetailActivity.this, AUserInfoHome.class);
						i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("uid", uid);
						bundle.putString("from", GraffitiDetailActivity.class.getName());
						i1.putExtras(bundle);
						startActivity(i1);
					}
				}
				break;
			}

			// 点击图片时打开大图浏览，i 为被点击图片的序号
			if (i != -1 && v.getTag() != null) {
				// Opens the image pager for named posts only, passing the tapped image's index,
				// its on-screen size and position, and the artwork-size URL list.
				if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
					Intent intent1 = new Intent(GraffitiDetailActivity.this, ImagePagerActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					if (ig.img != null) {
						// 四张图片时第三个格子隐藏，后两个格子对应第3、4张图片
						if (ig.img.size() == 4 && i >= 3) {
							// Four images are drawn into cells 0, 1, 3 and 4 with cell 2 hidden,
							// so the indexes from the switch are 0, 1, 3, 4 and the last two are
							// shifted down. Example: tapping iv5 gives i 4, which becomes 3, the
							// fourth image.
							i--;
						}
						// imageInfos carries height, width, x and y in that order, stored under
						// "image_infos".
						int[] location = new int[2];
						int[] imageInfos = new int[4];
						// 获取当前图片在屏幕中的位置坐标
						v.getLocationOnScreen(location);
						imageInfos[0] = v.getHeight();
						imageInfos[1] = v.getWidth();
						imageInfos[2] = location[0];
						imageInfos[3] = location[1];

						bundle.putString("from", "GraffitiDetailActivity");
						bundle.putInt("image_index", i);// 用于ImagePagerActivity中确立拉伸的图片位置；
						bundle.putIntArray("image_infos", imageInfos);
						bundle.putStringArrayList("image_urls", (ArrayList<String>) ig.getImageList(ImageSize.Artwork));
						intent1.putExtras(bundle);
						startActivity(intent1);
					}
				}
			}
		}
	};

	/**
	 * Registers the page, reads the extras, builds the header when a post was passed, asks for the
	 * first comment page, and finally hooks the keyboard listener. Any exception thrown inside the
	 * try block is logged and swallowed, so the page stays open with whatever was built so far.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graffiti_detail_activity);
		super.setLayoutAllowScroll(false);
		// The handler is registered under this class name before anything else, so other screens
		// can reach it through ManageHandler; onDestroy removes it.
		ManageHandler.addHandler(GraffitiDetailActivity.class.getName(), mHandler);
		EventBus.getDefault().register(this); // the chat connection's answer to a comment, onEvent

		btnReturn = (ImageView) findViewById(R.id.friendcircle_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});

		ivFloatCommentAvatar = (ImageView) findViewById(R.id.graffiti_float_comment_avatar);
		ivFloatCommentEmoji = (ImageView) findViewById(R.id.graffiti_float_comment_emoji);
		tvFloatCommentNick = (TextView) findViewById(R.id.graffiti_float_comment_nick);
		tvFloatCommentTime = (TextView) findViewById(R.id.graffiti_float_comment_time);
		tvFloatCommentText = (SpanTextView) findViewById(R.id.graffiti_float_comment_text);
		tvFloatCommentRL = (RelativeLayout) findViewById(R.id.graffiti_float_comment_rl);

		// These returns leave onCreate entirely, so with no intent or no extras neither the
		// comment request nor the keyboard listener below is set up.
		try {
			if (getIntent() == null) {
				return;
			}
			Bundle data = getIntent().getExtras();
			if (data == null) {
				return;
			}
			if (data.containsKey("pos")) {
				pos = data.getInt("pos");
			}
			M3GLOG.logD(TAG, "pos = " + pos, "devA");
			if (data.containsKey("igb")) {
				igb = (GetGraffitiReturn.ItemGraffitiBase) data.getSerializable("igb");
				// pos is read before igb so that listIndex gets the right value; a missing "pos"
				// extra leaves it 0.
				igb.listIndex = pos;
			}
			if (data.containsKey("userSimpleMap")) {
				userSimpleHashMap = (SerializableUserSimpleHashMap) data.get("userSimpleMap");
			}
			// 获取回复人的uid nick
			if (data.containsKey("replyPersonUid")) {
				// imageUriPath and DynName are read only when a reply target is present.
				replyPersonUid = data.getString("replyPersonUid");
				replyPersonNick = data.getString("replyPersonNick");
				if (data.containsKey("imageUriPath")) {
					imageUriPath = data.getString("imageUriPath");
				}
				if (data.containsKey("DynName")) {
					DynName = data.getString("DynName");
				}

			}
			if (data.containsKey("graffitiid")) {
				graffitiid = data.getString("graffitiid");
			}

			if (data.containsKey("tag")) {
				tag = data.getInt("tag");
			}
			// Without a "newTime" extra the clock at creation is used, and all later relative
			// times are measured against it.
			if (data.containsKey("newTime")) {
				newTime = data.getLong("newTime");
			} else {
				newTime = System.currentTimeMillis();
			}

			M3GLOG.logD(TAG, "newTime = " + newTime, "devA");
			if (data.containsKey("userSimple")) {
				userSimple = (GetGraffitiReturn.UserSimple) data.getSerializable("userSimple");
			}
			if (data.containsKey("from")) {
				mFrom = data.getString("from");
				M3GLOG.logW(TAG, "mFrom = " + mFrom, "devA");
			}

			// With no igb, header construction waits for the MSG_REFRESH reply, which supplies the
			// post.
			if (igb != null) {
				initDataAndView();
			}
			// Page 0 is requested even without igb; the id then comes from the "graffitiid" extra.
			loadGraffitiComment(0);
		} catch (Exception e) {
			M3GLOG.logE(TAG, "onCreate error = " + e.toString(), "devA");
			e.printStackTrace();
		}

		// Hides the floating preview of a replied-to comment whenever the keyboard closes.
		new SoftKeyboardStateHelper(findViewById(R.id.internetcafe_list_entity_ll)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {

			}

			@Override
			public void onSoftKeyboardClosed() {
				if (tvFloatCommentRL.getVisibility() == View.VISIBLE) {
					tvFloatCommentRL.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {

		// Counterpart of the two registrations in onCreate, so no further messages or events are
		// delivered to a destroyed page.
		ManageHandler.removeHandler(GraffitiDetailActivity.class.getName());
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** The chat connection posts its answer to a comment on the EventBus; it is this page's MSG_COMMENT_RET. */
	@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
	public void onEvent(com.dh.mengsanguoolex.event.EventCommentRet event) {
		// Re-posts the event's Bundle as MSG_COMMENT_RET so that comment answers take the same
		// path through mHandler as every other reply.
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
	 * Sends a text comment using the target already set in newItemComment; nothing is sent while
	 * it is null. A true result from the connection only means the request went out: the comment
	 * is added to the list in MSG_COMMENT_RET. On failure a toast is shown and newItemComment is
	 * kept, so the next send reuses the same target.
	 */
	private void commentGraffiti(String content) {
		if (newItemComment != null) {
			M3GLOG.logI(TAG, "commentGraffiti：" + content, "devB");
			// MSG_COMMENT_RET accepts an answer only when its "unitid" equals this temporary id,
			// and then replaces it with the server's id.
			newItemComment.id = "110";
			newItemComment.ct = content;
			newItemComment.time = System.currentTimeMillis();
			newItemComment.icon = mLoginUser.getAvatar();
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.commentGraffiti(newItemComment, igb.id)) {
				M3GLOG.logI(TAG, "commentGraffiti.发送成功");
			} else {
				Toast.makeText(this, this.getString(R.string.comment_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Same flow as commentGraffiti for a big emoji: localEmojiName and the emoji URL go into
	 * emojiName and emojiRemark, which the comment rows later use to draw the emoji.
	 */
	private void commentGraffitiWithEmoji(String emojiUrl, String localEmojiName, String content) {
		if (newItemComment != null) {
			M3GLOG.logI(TAG, "commentGraffitiWithEmoji ..");
			newItemComment.id = "110";
			newItemComment.ct = content;
			newItemComment.time = System.currentTimeMillis();
			newItemComment.icon = mLoginUser.getAvatar();
			newItemComment.emojiName = localEmojiName;
			newItemComment.emojiRemark = emojiUrl;
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.commentGraffitiWithEmoji(newItemComment, igb.id)) {
				M3GLOG.logI(TAG, "commentGraffitiWithEmoji.发送成功");
			} else {
				Toast.makeText(this, this.getString(R.string.comment_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns true only when the connection reports the comment deleted; a missing connection or a
	 * failed call shows a toast, and a null comment returns false without a toast.
	 * CommentMenuClickListener removes the row only on true.
	 */
	public boolean deleteGraffitiComment(GetGraffitiCommentReturn.ItemComment ic) {
		boolean result = false;
		if (ic != null) {
			M3GLOG.logI(TAG, "deleteWMComment ..");
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null) {
				result = clientServer.deleteGraffitiComment(ic.id, igb.id);
				if (!result) {
					Toast.makeText(this, this.getString(R.string.delete_wm_comment_failed_notice), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, this.getString(R.string.delete_wm_comment_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	/**
	 * Builds the comment-page URL for graffitiid and sends it on a GetJSONDataTask. The token is
	 * left out of the logged copy. Page 0 replies become MSG_REFRESH, later pages MSG_LOADMORE.
	 * Example: page 0 opened from MainFrameActivity ends in "&page=0&flag=1" before the common
	 * request parameters are appended.
	 */
	private void loadGraffitiComment(int page) {
		isLoading = true;
		if (igb != null) {
			// A passed-in post wins over the "graffitiid" extra; without igb the extra's id is
			// used.
			graffitiid = igb.id;
		}

		String url = "graffiti_msg&uid=" + UserManager.loginUser.getUid() + "&token=" + UserManager.loginUser.getToken() + "&id=" + graffitiid + "&page="
				+ page;
		// 日志中不输出token
		String logUrl = "graffiti_msg&uid=" + UserManager.loginUser.getUid() + "&id=" + graffitiid + "&page=" + page;
		M3GLOG.logI(TAG, "uuu=" + NetResources.GRAFFITI_BASE_URL + logUrl, "devA");
		M3GLOG.logD(TAG, "mFrom:" + mFrom, "devA");
		// flag=1 is added only to page 0 and only when the page was opened from AGraffitiDynamic
		// or MainFrameActivity.
		if((page==0&&mFrom.equals(AGraffitiDynamic.class.getName()))||(page==0&&mFrom.equals(MainFrameActivity.class.getName()))) {
			url+="&flag=1";
			logUrl += "&flag=1";
		}
		GetJSONDataTask gjdt = new GetJSONDataTask();
		gjdt.setRequestUrl(NetResources.GRAFFITI_BASE_URL + url + NetResources.makeRequestParam(GraffitiDetailActivity.this));
		M3GLOG.logD(TAG, "loadMoreWM::" + NetResources.GRAFFITI_BASE_URL + logUrl, "devA");

		// Page 0 hides the list's loading footer before the request starts; lvComment is still
		// null here on the first call from onCreate when no post was passed.
		if (page == 0) {
			if (lvComment != null) {
				lvComment.hideLoading();
			}
			gjdt.setTaskCallBack(new TaskCallBack() {
				@Override
				public void callBackResult(String result) {
					// The raw result is handed to mHandler as a Message, so parsing and view
					// updates happen in handleMessage on the thread that owns the handler.
					Message msg = new Message();
					msg.what = MSG_REFRESH;
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		} else {
			gjdt.setTaskCallBack(new TaskCallBack() {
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
		gjdt.start();
	}

	// 初始化所有View
	private void initDataAndView() {

		// Builds everything that needs a post: loaders, the follow button, the comment input and
		// its callbacks, the default comment target, the header view, and the list with its
		// adapter. It runs at most once, from onCreate or from MSG_REFRESH. With no logged-in user
		// it returns right after fetching the connection, leaving the follow button, input and
		// list unset.
		mInflater = LayoutInflater.from(this);
		dbOperator = new BSDataBaseOperator(this);
		avatarLoader = ((KDApplication) this.getApplicationContext()).getAvatarLoader();
		mImageLoader = ImageLoader.getInstance();
		fcOptions = KDApplication.getDioFriendcircleOptions();
		fcAvatarOptions = KDApplication.getDioAvatarOptions();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// mLoginUser comes from UserManager.user; most of the header and every comment target
		// depend on it.
		clientServer = M3GService.getCsThread();
		mLoginUser = UserManager.user;
		if (mLoginUser == null) {
			return;
		}
		layout_attention = (LinearLayout) findViewById(R.id.friendcircle_attention_layout);
		tvAttention = (TextView) findViewById(R.id.friendcircle_attention_text);
		ivAttention = (ImageView) findViewById(R.id.friendcircle_attention_icon);

		layout_attention.setVisibility(View.GONE);
		// Follows the post's author. It needs a non-anonymous post, an author uid and userSimple;
		// an author already followed just gets a toast. On success the button is hidden,
		// userSimple.at is updated, a stored friend record is updated too, and the opener is told.
		layout_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean attentionSuccess = false;
				if (igb != null && (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA)) {
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
					if (ig == null || ig.uid == null || userSimple == null) {
						return;
					}
					if (clientServer == null) {
						clientServer = M3GService.getCsThread();
					}
					if (clientServer != null) {
						if (userSimple.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
							Toast.makeText(GraffitiDetailActivity.this, "您已经关注TA了~", Toast.LENGTH_SHORT).show();
						} else if (clientServer.attentionUser(ig.uid)) {
							if (tvAttention != null) {
								layout_attention.setVisibility(View.GONE);
								userSimple.at = DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber();
								// Only an author already stored as a friend has the database
								// record changed, and only when its relationship differs from the
								// followed value.
								if (dbOperator.isFriend(UserManager.loginUser.getUid(), ig.uid)) {
									User friend = dbOperator.getUserById(ig.uid);
									if (friend.getRelationship() != DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
										friend.setRelationship(DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber());
										dbOperator.saveUser(UserManager.loginUser.getUid(), friend);
									}
								}
								attentionSuccess = true;
							}
						}
						// Follow results go to the topic, graffiti and dynamic screens' handlers;
						// other origins are not told.
						if (attentionSuccess) {
							if (mFrom != null) {
								if (mFrom.equals(AKDTopicDetail.class.getName())) {
									Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
									if (handler != null) {
										Message msg = new Message();
										msg.what = AKDTopicDetail.MSG_UPDATE_VIEW_ATTENTION;
										Bundle bundle = new Bundle();
										bundle.putSerializable("userSimple", userSimple);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else if (mFrom.equals(GraffitiActivity.class.getName())) {
									Handler handler = ManageHandler.getHandler(GraffitiActivity.class.getName());
									if (handler != null) {
										Message msg = new Message();
										msg.what = GraffitiActivity.MSG_UPDATE_VIEW_ATTENTION;
										Bundle bundle = new Bundle();
										bundle.putSerializable("userSimple", userSimple);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								} else if (mFrom.equals(MyDynamicActivity.class.getName())) {
									Handler handler = ManageHandler.getHandler(MyDynamicActivity.class.getName());
									if (handler != null) {
										Message msg = new Message();
										msg.what = MyDynamicActivity.MSG_UPDATE_VIEW_ATTENTION;
										Bundle bundle = new Bundle();
										bundle.putSerializable("userSimple", userSimple);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}
								}
							}
						}
					}
				}
			}
		});

		// 表情评论等；
		mEmojiSelector = (FaceRelativeLayout) findViewById(R.id.myalbum_detail_m3gfacerelativelayout);
		mEmojiSelector.setUsedfor(4);
		// Tapping the input marks the keyboard open, so the next touch on the list closes it.
		mEmojiSelector.setOnMsgEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击输入框时记录软键盘已打开
				isSoftInputMethodOpened = true;
			}
		});
		// Both send callbacks hide the emoji panel, refocus the input and close the keyboard
		// before handing the text to commentGraffiti or commentGraffitiWithEmoji.
		mEmojiSelector.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

			@Override
			public void onCorpusSelected(ChatEmoji emoji) {
			}

			@Override
			public void onCorpusDeleted() {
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
			public void closeSoftInput() {
				closeSoftInputMethod();
			}

			@Override
			public void sendBigEmoji(String emojiUrl, String localEmojiName, String msg) {
				if (mEmojiSelector != null) {
					mEmojiSelector.hideFaceView();
					mEmojiSelector.needFocus();
				}

				closeSoftInputMethod();
				commentGraffitiWithEmoji(emojiUrl, localEmojiName, msg);
			}
		});

		// 输入框提示中显示的昵称
		mNick = "";
		// Picks the hint name: your own nick for your own post, else userSimple's nick or uid,
		// else userNickOrUid, which MSG_REFRESH sets for posts loaded without userSimple from
		// MainFrameActivity; anonymous posts use the placeholder name.
		if (igb != null) {
			if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
				GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
				if (mLoginUser.getUid().equals(ig.uid)) {
					mNick = mLoginUser.getNick();
				} else {
					if (userSimple != null) {
						// 昵称存在则使用昵称，不存在则使用uid
						if (userSimple.nick != null && userSimple.nick.trim().length() > 0) {
							mNick = userSimple.nick;
						} else {
							mNick = userSimple.uid;
						}
					} else {
						mNick = userNickOrUid;
					}
				}
			} else if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
				mNick = "匿名宝宝";
			}
		}
		M3GLOG.logI(TAG, "mNick1=" + mNick, "devA");
		mEmojiSelector.setHintText("评论 " + mNick);

		// The default target is a comment on the post's author; the cast means igb must be an
		// ItemGraffiti here.
		GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
		newItemComment = new GetGraffitiCommentReturn.ItemComment();
		newItemComment.puid = ig.uid;
		newItemComment.uid = mLoginUser.getUid();
		newItemComment.nick = mLoginUser.getNick();
		if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.ui != null && mGetGraffitiCommentReturn.ui.containsKey(ig.uid)) {
			newItemComment.pnick = mGetGraffitiCommentReturn.ui.get(ig.uid).nick;
		}
		// 从回复入口进入时，默认回复对应的人
		if (replyPersonUid.length() > 0) {
			// A reply target passed in the extras overrides that default, with pid set to
			// graffitiid.
			mEmojiSelector.setHintText("回复 " + replyPersonNick);
			newItemComment = new GetGraffitiCommentReturn.ItemComment();
			newItemComment.puid = replyPersonUid;
			newItemComment.pid = graffitiid;
			newItemComment.uid = mLoginUser.getUid();
			newItemComment.nick = mLoginUser.getNick();
			newItemComment.pnick = replyPersonNick;
		}

		// Each post type inflates its own header layout and hides its divider before initTuyaView
		// fills it.
		switch (igb.itemType) {
		case ItemGraffitiBase.TYPE_TUYA:
		case ItemGraffitiBase.TYPE_TUIJIAN_TUYA:
			mTitleView = mInflater.inflate(R.layout.graffiti_list_entity, null);
			mTitleView.findViewById(R.id.graffiti_list_entity_divider).setVisibility(View.GONE);
			initTuyaView(mTitleView, ig);

			// Hides the follow button for your own post at build time.
			if (UserManager.loginUser.getUid().equals(ig.uid)) {
				layout_attention.setVisibility(View.GONE);
			}
			break;

		case ItemGraffitiBase.TYPE_TUYA_ANONYMOUS:
			// 匿名涂鸦不显示关注按钮
			GetGraffitiReturn.ItemGraffiti ig2 = (GetGraffitiReturn.ItemGraffiti) igb;
			mTitleView = mInflater.inflate(R.layout.graffiti_list_entity_anonymous, null);
			mTitleView.findViewById(R.id.entity_anonymous_divider).setVisibility(View.GONE);
			initTuyaView(mTitleView, ig2);
			layout_attention.setVisibility(View.GONE);
			break;
		}

		// The list reports refresh, load and scroll to this activity; onLoad is what pages in more
		// comments.
		lvComment = (AutoListView) findViewById(R.id.friendcircle_micro_comment_listview);
		// 设置AutoListView监听
		lvComment.setOnRefreshListener(this);
		lvComment.setOnLoadListener(this);
		lvComment.setOnListScrollListener(this);
		lvComment.setCanFresh(false);

		// 设置滑动过程中不加载图片
		lvComment.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, lvComment));

		// Touching the list hides the emoji panel and the floating preview, resets the target to a
		// comment on the post unless mNick is empty or the page came from MainFrameActivity, and
		// closes the keyboard if it was marked open. It returns false so the list still scrolls;
		// image loading pauses only during flings because of the false, true arguments above.
		lvComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mEmojiSelector != null) {
					if (mEmojiSelector.isFaceViewShowing()) {
						mEmojiSelector.hideFaceView();
					}
					if (tvFloatCommentRL.getVisibility() == View.VISIBLE) {
						tvFloatCommentRL.setVisibility(View.GONE);
					}
					if (mNick.length() > 0 && !mFrom.equals(MainFrameActivity.class.getName())) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
						newItemComment = new GetGraffitiCommentReturn.ItemComment();
						newItemComment.puid = ig.uid;
						newItemComment.uid = mLoginUser.getUid();
						newItemComment.nick = mLoginUser.getNick();

						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
							if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.ui != null && mGetGraffitiCommentReturn.ui.containsKey(ig.uid)) {
								newItemComment.pnick = mGetGraffitiCommentReturn.ui.get(ig.uid).nick;
								mEmojiSelector.setHintText("评论 " + newItemComment.pnick);
							} else {
								mEmojiSelector.setHintText("评论");
							}
						} else if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							mEmojiSelector.setHintText("评论 匿名宝宝");
						}
					}
				}
				if (isSoftInputMethodOpened) {
					isSoftInputMethodOpened = false;
					closeSoftInputMethod();
				}
				return false;
			}
		});

		// The header view becomes row 0 of the adapter.
		cla = new CommentListAdapter(mTitleView);
		lvComment.setAdapter(cla);
	}

	/**
	 * Fills the header for either layout: anonymous posts get text, more button, counts and time;
	 * named posts also get avatar, name, sex, badge, images, location tags, distance and the
	 * reward area. Each branch stores the shown text in graffitiContent for the copy dialog.
	 */
	private void initTuyaView(View v, GetGraffitiReturn.ItemGraffiti ig) {
		if (ig.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) { // 匿名
			tvText = (TextView) v.findViewById(R.id.entity_anonymous_content);
			// 长按文字弹出复制对话框
			tvText.setBackgroundResource(R.drawable.graffiti_list_item_content_bg);
			tvText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						if (graffitiContent != null && graffitiContent.length() > 0) {
							showLongClickDialog(graffitiContent);
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

			// A topic becomes a clickable "#topic#" prefix and carriage returns in the text become
			// line breaks. Example: topic "abc" with text "hi\rthere" shows "#abc#hi" with "there"
			// on the next line, and graffitiContent holds the same characters.
			if (ig.ct != null && ig.ct.length() > 0) {
				tvText.setVisibility(View.VISIBLE);
				// 首先处理带话题的内容；
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					SpannableStringBuilder style = new SpannableStringBuilder();
					String topicStr = "#" + ig.topic + "#";
					style.append(topicStr);
					style.setSpan(new MyClickableSpan(ig.topic), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String contentStr = ig.ct.replace("\r", "\n");
					style.append(contentStr);
					tvText.setText(FaceConversionUtil.getInstace(). getExpressionString(this, style));
					graffitiContent = topicStr + contentStr;
					// LinkMovementMethod is what lets taps reach MyClickableSpan; only the topic
					// paths set it.
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(this, ig.ct);
					tvText.setText(ss);
					graffitiContent = ig.ct;
				}
			} else {
				// With no text a topic alone is shown; with neither, the text view is hidden.
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					tvText.setVisibility(View.VISIBLE);
					SpannableStringBuilder style = new SpannableStringBuilder();
					String topicStr = "#" + ig.topic + "#";
					style.append(topicStr);
					style.setSpan(new MyClickableSpan(ig.topic), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvText.setText(style);
					graffitiContent = topicStr;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					tvText.setVisibility(View.GONE);
				}
			}

			// 图钉操作；
			ivMore = (ImageView) v.findViewById(R.id.entity_anonymous_more);
			ivMore.setTag(pos);
			ivMore.setOnClickListener(mItemClickListener);
			// Others' posts with flag 1 hide the more button; your own post keeps it.
			if (!mLoginUser.getUid().equals(ig.uid) && ig.flag == 1) {
				ivMore.setVisibility(View.GONE);
			}

			// 点赞等变化
			llPraise = (LinearLayout) v.findViewById(R.id.entity_anonymous_vote_box);
			llComment = (LinearLayout) v.findViewById(R.id.entity_anonymous_comment_box);
			tvTime = (TextView) v.findViewById(R.id.entity_anonymous_time);

			// Counts are written only when positive; otherwise the layout's own text and icon
			// stay.
			if (ig.pc > 0) {
				boolean hasVoted = false;
				if (ig.pr == 1) {
					hasVoted = true;
				}
				ImageView imageView = (ImageView) llPraise.findViewById(R.id.entity_anonymous_vote_icon);

				TextView tvVoted = (TextView) llPraise.findViewById(R.id.entity_anonymous_vote_text);
				tvVoted.setText("" + ig.pc);

				if (hasVoted) {
					imageView.setImageResource(R.drawable.tuya_ic_zan2);
				} else {
					imageView.setImageResource(R.drawable.tuya_ic_zan1);
				}

			}

			if (ig.cc > 0) {
				TextView commentCount = (TextView) llComment.findViewById(R.id.entity_anonymous_comment_text);
				commentCount.setText("" + ig.cc);
			}

			// The praise cases in mItemClickListener act only on a tagged view, so these tags are
			// required.
			llPraise.setTag(pos);
			llPraise.setOnClickListener(mItemClickListener);
			llComment.setTag(pos);
			llComment.setOnClickListener(mItemClickListener);

			long timeStart = ig.time;

			// Age of the post measured against newTime and formatted by getTimeString.
			tvTime.setText(getTimeString(newTime - timeStart));

		} else { // 微梦
			ImageView divLine = (ImageView) v.findViewById(R.id.friendcircle_micro_comment_listview_divider);
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) divLine.getLayoutParams();
			// The divider is forced to 1 pixel high in a light grey.
			rp.height = 1;
			divLine.setLayoutParams(rp);
			divLine.setBackgroundColor(Color.rgb(222, 222, 222));

			ivAvatar = (ImageView) v.findViewById(R.id.friendcircle_micro_avatar);
			tvName = (TextView) v.findViewById(R.id.friendcircle_micro_name);
			ivSex = (ImageView) v.findViewById(R.id.iv_sex);
			ivTag = (ImageView) v.findViewById(R.id.iv_tag);
			ivMore = (ImageView) v.findViewById(R.id.friendcircle_wm_more);// 图钉操作按钮
			ivTuijian = (ImageView) v.findViewById(R.id.iv_tag_tuijian);
			if (ig.flag == 1) {
				ivTuijian.setVisibility(View.VISIBLE);
			} else {
				ivTuijian.setVisibility(View.GONE);
			}

			tvText = (TextView) v.findViewById(R.id.friendcircle_micro_text);
			// 长按文字弹出复制对话框
			tvText.setBackgroundResource(R.drawable.graffiti_list_item_content_bg);
			tvText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {
						if (graffitiContent != null && graffitiContent.length() > 0) {
							showLongClickDialog(graffitiContent);
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			llImages = (LinearLayout) v.findViewById(R.id.friendcircle_micro_images);
			ivImageOnlyOne = (ImageView) v.findViewById(R.id.friendcircle_micro_images_iv0);
			List<String> img = ig.img;
			// Click targets depend on the image count: one image uses iv0, two or more create
			// ivImages from all six grid ids, and no images wires nothing.
			if (img != null && img.size() > 0) {
				if (img.size() == 1) {
					ivImageOnlyOne.setTag(pos);
					ivImageOnlyOne.setOnClickListener(mItemClickListener);
				} else {
					ivImages = new ImageView[6];
					for (int i = 0; i < 6; i++) {
						ivImages[i] = (ImageView) v.findViewById(imageIds[i]);
						ivImages[i].setTag(pos);
						ivImages[i].setOnClickListener(mItemClickListener);
					}
				}
			}
			tvLocation = (TextView) v.findViewById(R.id.friendcircle_micro_location);
			String loc = ig.loc;
			if (loc != null && !loc.equals("")) {
				tvLocation.setVisibility(View.GONE);
				tvLocation.setText(loc);
			} else {
				tvLocation.setVisibility(View.GONE);
			}

			// Reward views are looked up here for setRewardView, which draws them later in this
			// method.
			llGotoReward = (LinearLayout) v.findViewById(R.id.ll_friendcircle_goto_reward);
			rlMainReward = (RelativeLayout) v.findViewById(R.id.rl_main_reward_info);
			tvRewardNumber = (TextView) v.findViewById(R.id.friendcircle_like_vote_text_more);
			civPersonPhotoArray[0] = (CircleImageView) v.findViewById(R.id.circle_defend_no0);
			civPersonPhotoArray[1] = (CircleImageView) v.findViewById(R.id.circle_defend_no1);
			civPersonPhotoArray[2] = (CircleImageView) v.findViewById(R.id.circle_defend_no2);
			civPersonPhotoArray[3] = (CircleImageView) v.findViewById(R.id.circle_defend_no3);
			civPersonPhotoArray[4] = (CircleImageView) v.findViewById(R.id.circle_defend_no4);
			civPersonPhotoMore = (RelativeLayout) v.findViewById(R.id.rl_circle_defend_no4);

			llPraise = (LinearLayout) v.findViewById(R.id.friendcircle_goto_vote);
			llComment = (LinearLayout) v.findViewById(R.id.friendcircle_goto_comment);

			tvTime = (TextView) v.findViewById(R.id.friendcircle_micro_time);

			tagTongdaqu = (TextView) v.findViewById(R.id.tag_tongdaqu);
			llDisCity = (LinearLayout) v.findViewById(R.id.tag_dis_city_ll);
			tagFujinText = (TextView) v.findViewById(R.id.tag_fujin_text);
			txCityName = (TextView) v.findViewById(R.id.text_tag3);
			cityIv = (ImageView) v.findViewById(R.id.text_city_icon);
			tagHuoxing = (LinearLayout) v.findViewById(R.id.tag_huoxing);

			// Your own post takes avatar, nick, sex and badge from the login user; sex "F" selects
			// the girl icon. Same-area and distance tags are hidden for it.
			if (mLoginUser.getUid().equals(ig.uid)) {
				// 自己发的涂鸦
				mImageLoader.displayImage(mLoginUser.getAvatar(), ivAvatar, fcAvatarOptions);
				tvName.setText(mLoginUser.getNick());
				if (mLoginUser.getSex().equals("F")) {
					ivSex.setImageResource(R.drawable.girl);
				} else {
					ivSex.setImageResource(R.drawable.boy);
				}

				tagTongdaqu.setVisibility(View.GONE);
				llDisCity.setVisibility(View.GONE);

				tagHuoxing.setVisibility(View.GONE);
				int tag3 = mLoginUser.getType();
				if (tag3 > 0) {
					ivTag.setVisibility(View.VISIBLE);
					// The badge URL is ChengHaoUrl, the type and ".png"; for example type 3 gives
					// ChengHaoUrl + "3.png". A type of 0 or less hides the badge.
					String badgeUrl = NetResources.ChengHaoUrl + tag3 + ".png";
					mImageLoader.displayImage(badgeUrl, ivTag);
				} else {
					ivTag.setVisibility(View.GONE);
				}
			} else {
				// Without userSimple the author's data is read from the reply's ui map under
				// graffitiPublicUid, which MSG_REFRESH sets. If the map or uid is missing the
				// method returns here, skipping text, images, counts, click listeners, reward area
				// and time for the header.
				if (userSimple == null) {
					M3GLOG.logI(TAG, "从动态消息中进入，设置用户的头像地址、名字、性别、标签", "devA");
					// 此时只能从评论返回的用户信息中取得发布者的信息
					if (mGetGraffitiCommentReturn == null) {
						return;
					}
					HashMap<String, GetGraffitiReturn.UserSimple> user = mGetGraffitiCommentReturn.ui;
					if (user == null || graffitiPublicUid == null) {
						return;
					}
					M3GLOG.logI(TAG, "graffitiPublicUid=" + graffitiPublicUid, "devA");
					int area = user.get(graffitiPublicUid).area;
					String imagePath = user.get(graffitiPublicUid).icon;
					String nick = user.get(graffitiPublicUid).nick;
					if(user.get(graffitiPublicUid).nick==null)
					M3GLOG.logI(TAG, "user.get(graffitiPublicUid).nick==null", "devA");
					int sex = user.get(graffitiPublicUid).sex;
					int type = user.get(graffitiPublicUid).type;
					M3GLOG.logI(TAG, "imagePath=" + imagePath, "devA");
					M3GLOG.logI(TAG, "sex=" + sex, "devA");
					M3GLOG.logI(TAG, "type=" + type, "devA");
					mImageLoader.displayImage(imagePath, ivAvatar, fcAvatarOptions);
					if (nick != null && nick.length() > 0) {
						tvName.setText(nick);
					} else {
						M3GLOG.logI(TAG, "nick为空，改用id号", "devA");
						nick = user.get(graffitiPublicUid).uid + "";
						tvName.setText(nick);
					}
					M3GLOG.logI(TAG, "nick=" + nick, "devA");
					M3GLOG.logI(TAG, "area=" + area, "devA");

					// In this path sex 1 selects the boy icon and any other value the girl icon.
					if (sex == 1) {
						ivSex.setImageResource(R.drawable.boy);
					} else {
						ivSex.setImageResource(R.drawable.girl);
					}

					// 是否显示同大区的问题
					if (mLoginUser.getAreaId() == area) {
						// The same-area tag shows when the author's area equals the login user's
						// area id.
						tagTongdaqu.setVisibility(View.VISIBLE);
					} else {
						tagTongdaqu.setVisibility(View.GONE);
					}

					// The whole city and distance row is hidden only when both coordinates are
					// within 0.000001 of zero and there is no city.
					if ((Math.abs(ig.ln - 0.0) <= 0.000001) && (Math.abs(ig.lt - 0.0) <= 0.000001) && (ig.city == null || ig.city.length() == 0)) {
						llDisCity.setVisibility(View.GONE);// 都为0，则整个城市距离布局都隐藏
					} else {
						llDisCity.setVisibility(View.VISIBLE);
						if (ig.city != null && ig.city.length() != 0) {
							txCityName.setText(ig.city);
							txCityName.setVisibility(View.VISIBLE);
							cityIv.setVisibility(View.VISIBLE);
						} else {
							txCityName.setVisibility(View.GONE);
							cityIv.setVisibility(View.GONE);
						}

						// 经纬度校验
						if (Math.abs(ig.ln - 0.0) <= 0.000001 && Math.abs(ig.lt - 0.0) <= 0.000001) {
							tagFujinText.setVisibility(View.GONE);
							M3GLOG.logI(TAG, "对方地理位置null", "devA");
						} else {
							// Without a location for the login user the distance is hidden.
							if (Configs.mBDLocation != null) {
								double Latitude = Configs.mBDLocation.getLatitude();
								double Longitude = Configs.mBDLocation.getLongitude();
								// Distance is measured only when both sides have positive latitude
								// and longitude.
								if (Latitude <= 0 || Longitude <= 0 || ig.lt <= 0 || ig.ln <= 0) {
									tagFujinText.setVisibility(View.GONE);
								} else {
									// 自己和对方都有位置，计算距离
									int distan = TwoPointDistance.GetDistance(ig.lt, ig.ln, Latitude, Longitude);
									// Distance is rounded for display: under 1000 it shows
									// hundreds, at least 100m; from 1000 up it shows whole km,
									// rounding up when the hundreds digit is 5 or more. Examples:
									// 40 gives km 0 and m 0, raised to 1, so "100m"; 850 gives
									// "800m"; 2560 gives km 2 and m 5, so "3km". The result is
									// kept in ig.disString.
									int km = distan / 1000;
									int m = distan / 100 - km * 10;
									// 0补1
									if (km == 0 && m == 0) {
										m = 1;
									}
									if (km == 0) {
										ig.disString = m * 100 + "m";
									} else {
										if (m >= 5) {
											km++;
										}
										ig.disString = km + "km";
									}
									tagFujinText.setVisibility(View.VISIBLE);
									tagFujinText.setText(ig.disString);

								}
							} else {
								// 本人地理位置为空，则隐藏距离
								tagFujinText.setVisibility(View.GONE);
							}
						}
					}

					int tag = type;
					if (tag > 0) {
						ivTag.setVisibility(View.VISIBLE);
						String badgeUrl = NetResources.ChengHaoUrl + tag + ".png";
						mImageLoader.displayImage(badgeUrl, ivTag);
					} else {
						ivTag.setVisibility(View.GONE);
					}

				} else {
					// With userSimple the author's data comes from it directly; sex 0 selects the
					// girl icon.
					M3GLOG.logD(TAG, "别人发的涂鸦= userSimple.icon=" + userSimple.icon, "devA");
					mImageLoader.displayImage(userSimple.icon, ivAvatar, fcAvatarOptions);
					if (userSimple.nick != null && userSimple.nick.trim().length() > 0) {
						tvName.setText(userSimple.nick);
					} else {
						tvName.setText(userSimple.uid);
					}

					if (userSimple.sex == 0) {
						ivSex.setImageResource(R.drawable.girl);// 0是女
					} else {
						ivSex.setImageResource(R.drawable.boy);
					}
					int tag = userSimple.type;
					if (tag > 0) {
						ivTag.setVisibility(View.VISIBLE);
						String badgeUrl = NetResources.ChengHaoUrl + tag + ".png";
						mImageLoader.displayImage(badgeUrl, ivTag);
					} else {
						ivTag.setVisibility(View.GONE);
					}

					// 是否显示同大区的问题
					if (mLoginUser.getAreaId() == userSimple.area) {
						tagTongdaqu.setVisibility(View.VISIBLE);
					} else {
						tagTongdaqu.setVisibility(View.GONE);
					}

					if ((Math.abs(ig.ln - 0.0) <= 0.000001) && (Math.abs(ig.lt - 0.0) <= 0.000001) && (ig.city == null || ig.city.length() == 0)) {
						llDisCity.setVisibility(View.GONE);// 都为0，则整个城市距离布局都隐藏
					} else {
						llDisCity.setVisibility(View.VISIBLE);
						if (ig.city != null && ig.city.length() != 0) {
							txCityName.setText(ig.city);
							txCityName.setVisibility(View.VISIBLE);
							cityIv.setVisibility(View.VISIBLE);
						} else {
							txCityName.setVisibility(View.GONE);
							cityIv.setVisibility(View.GONE);
						}

						// 经纬度校验
						if (Math.abs(ig.ln - 0.0) <= 0.000001 && Math.abs(ig.lt - 0.0) <= 0.000001 && ig.disString.length() <= 0) {
							// This path shows the precomputed ig.disString rather than measuring;
							// the tag is hidden only when both coordinates are zero and disString
							// is empty.
							tagFujinText.setVisibility(View.GONE);
						} else {
							tagFujinText.setVisibility(View.VISIBLE);
							tagFujinText.setText(ig.disString);

							M3GLOG.logI(TAG, "ig.ln=" + ig.ln, "devA");
							M3GLOG.logI(TAG, "ig.city=" + ig.city, "devA");
							M3GLOG.logI(TAG, "ig.lt=" + ig.lt, "devA");
						}
					}

				}

				// For others' posts flag 1 hides the more button, matching the recommend tag shown
				// above for the same flag.
				if (ig.flag == 1) {
					ivMore.setVisibility(View.GONE);
				}
			}

			// The reward area is drawn from userSimple; with no userSimple it keeps its inflated
			// state.
			setRewardView(userSimple);
			
			// The more button case acts only when tagged; the avatar case does not read the tag.
			ivAvatar.setTag(pos);
			ivAvatar.setOnClickListener(mItemClickListener);
			ivMore.setTag(pos);
			ivMore.setOnClickListener(mItemClickListener);

			if (ig.ct != null && ig.ct.length() > 0) {
				tvText.setVisibility(View.VISIBLE);
				// 首先处理话题的事情；
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					SpannableStringBuilder style = new SpannableStringBuilder();
					String topicStr = "#" + ig.topic + "#";
					style.append(topicStr);
					style.setSpan(new MyClickableSpan(ig.topic), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String contentStr = ig.ct.replace("\r", "\n");
					style.append(contentStr);
					tvText.setText(FaceConversionUtil.getInstace().getExpressionString(this, style));
					graffitiContent = topicStr + contentStr;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(this, ig.ct);
					tvText.setText(ss);
					graffitiContent = ig.ct;
				}
			} else {
				// 只有话题内容的显示；
				if (ig.topic != null && ig.topic.trim().length() > 0) {
					tvText.setVisibility(View.VISIBLE);
					SpannableStringBuilder style = new SpannableStringBuilder();
					String topicStr = "#" + ig.topic + "#";
					style.append(topicStr);
					style.setSpan(new MyClickableSpan(ig.topic), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvText.setText(style);
					graffitiContent = topicStr;
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					tvText.setVisibility(View.GONE);
				}
			}

			// Image layout by count: one uses iv0; four form a 2x2 grid in cells 0, 1, 3 and 4;
			// any other count fills cells in order and hides the rest. Example: three images show
			// cells 0 to 2 and hide 3 to 5; more than six shows only the first six.
			if (img != null && img.size() > 0) {
				if (img.size() == 1) {
					llImages.setVisibility(View.GONE);
					ivImageOnlyOne.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(img.get(0), ivImageOnlyOne, fcOptions);
				} else if (img.size() == 4) {
					// 四张图片按两行两列显示
					ivImageOnlyOne.setVisibility(View.GONE);
					llImages.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(img.get(0), ivImages[0], fcOptions);
					mImageLoader.displayImage(img.get(1), ivImages[1], fcOptions);
					mImageLoader.displayImage(img.get(2), ivImages[3], fcOptions);
					mImageLoader.displayImage(img.get(3), ivImages[4], fcOptions);
					ivImages[0].setVisibility(View.VISIBLE);
					ivImages[1].setVisibility(View.VISIBLE);
					ivImages[2].setVisibility(View.GONE);
					ivImages[3].setVisibility(View.VISIBLE);
					ivImages[4].setVisibility(View.VISIBLE);
					ivImages[5].setVisibility(View.GONE);

				} else {
					ivImageOnlyOne.setVisibility(View.GONE);
					llImages.setVisibility(View.VISIBLE);
					int i = 0;
					while (i < 6) {
						if (i < img.size()) {

							mImageLoader.displayImage(img.get(i), ivImages[i], fcOptions);
							ivImages[i].setVisibility(View.VISIBLE);
						} else {
							ivImages[i].setVisibility(View.GONE);
						}

						i++;
					}
				}
			} else {
				ivImageOnlyOne.setVisibility(View.GONE);
				llImages.setVisibility(View.GONE);
			}

			if (ig.pc > 0) {
				boolean hasVoted = false;
				if (ig.pr == 1) {
					hasVoted = true;
				}
				ImageView imageView = (ImageView) llPraise.findViewById(R.id.friendcircle_like_vote);

				TextView tvVoted = (TextView) llPraise.findViewById(R.id.friendcircle_like_vote_text);
				tvVoted.setText("" + ig.pc);
				if (hasVoted) {
					imageView.setImageResource(R.drawable.tuya_ic_zan2);
				} else {
					imageView.setImageResource(R.drawable.tuya_ic_zan1);
				}

			}

			if (ig.cc > 0) {
				TextView commentCount = (TextView) llComment.findViewById(R.id.friendcircle_goto_comment_text);
				commentCount.setText("" + ig.cc);
			}

			llPraise.setTag(pos);
			llPraise.setOnClickListener(mItemClickListener);
			llComment.setTag(pos);
			llComment.setOnClickListener(mItemClickListener);
			long timeStart = ig.time;

			tvTime.setText(getTimeString(newTime - timeStart));
		}
	}

	/**
	 * Plain-text copy of what the header shows, written by initTuyaView and offered by the
	 * long-press copy dialog; while it is empty a long press opens nothing.
	 */
	private String graffitiContent = "";

	/**
	 * 弹出复制内容的对话框
	 * 
	 * @param contentStr 要复制的内容
	 */
	private void showLongClickDialog(final String contentStr) {
		// Reuses the chat long-press dialog, hiding its send and delete items so only copy
		// remains; the copy item puts the string on the clipboard and closes the dialog.
		try {
			if (contentStr != null && contentStr.length() > 0) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.chat_long_click_dialog, null);
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
				dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView tv_send = (TextView) dialogView.findViewById(R.id.chat_send_agame);
				tv_send.setVisibility(View.GONE);

				TextView tv_delete = (TextView) dialogView.findViewById(R.id.chat_msg_delete);
				tv_delete.setVisibility(View.GONE);

				TextView tv_copy = (TextView) dialogView.findViewById(R.id.chat_msg_copy);
				tv_copy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						M3GClipboardManager.setClipBoard(GraffitiDetailActivity.this, contentStr);
						dialog.cancel();
					}
				});
				dialog.setContentView(dialogView);
				dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点赞动画效果；
	@SuppressLint("NewApi")
	public void scaleImageView(View v) {
		// a and b grow the view to 1.5x together, then c and d bring it back to 1.0x.
		// AnimatorSet.setDuration(200) applies to every child animation, so each half takes 200 ms
		// whatever durations were set here.
		ObjectAnimator a = ObjectAnimator.ofFloat(v, "scaleX", 1.5f);
		a.setDuration(1000);
		ObjectAnimator b = ObjectAnimator.ofFloat(v, "scaleY", 1.5f);
		b.setDuration(1000);
		ObjectAnimator c = ObjectAnimator.ofFloat(v, "scaleX", 1.0f);
		a.setDuration(1000);
		ObjectAnimator d = ObjectAnimator.ofFloat(v, "scaleY", 1.0f);
		b.setDuration(1000);

		AnimatorSet set = new AnimatorSet();
		set.play(a).with(b);
		set.play(c).after(a);
		set.play(c).with(d);
		set.setDuration(200);
		set.start();
	}

	/**
	 * Returns false without calling the server when id is null, when praising with a null puid, or
	 * when no connection is available; a cancel ignores puid and pnick. Callers change the view
	 * only on true.
	 */
	public boolean praiseGraffiti(boolean isPraise, String id, String puid, String pnick) {
		boolean result = false;
		if (id != null) {
			if (!isPraise || puid != null) {
				if (clientServer == null) {
					clientServer = M3GService.getCsThread();
				}
				if (clientServer != null) {
					if (isPraise) {
						result = clientServer.praiseGraffiti(id, puid, pnick);
					} else {
						result = clientServer.cancelPraiseGraffiti(id);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Deletes the whole post; any failure shows a toast and returns false. showDeleteWMAlert
	 * finishes the page only on true.
	 */
	public boolean deleteGraffiti(String id) {
		boolean result = false;
		if (id != null) {
			M3GLOG.logI(TAG, "deleteGraffiti id=" + id);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null) {
				result = clientServer.deleteGraffiti(id);
				if (!result) {
					Toast.makeText(this, this.getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, this.getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	// 屏蔽用户的涂鸦
	public boolean shieldUserGraffiti(String id) {
		// Blocks a user's posts; its only caller passes the author's uid. On success it tells the
		// graffiti and topic screens through their handlers, whatever mFrom is; a failure shows a
		// network toast.
		boolean result = false;
		if (id != null) {
			M3GLOG.logI(TAG, "shieldUserGraffiti uid=" + id);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null && clientServer.blockUserGraffiti(id)) {
				Handler handler = ManageHandler.getHandler(GraffitiActivity.class.getName());
				if (handler != null) {
					Message msg = new Message();
					msg.what = GraffitiActivity.MSG_SHIELD_GRAFFITI_RET;
					Bundle bundle = new Bundle();
					bundle.putString("uid", id);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
				if (handler != null) {
					Message msg = new Message();
					msg.what = AKDTopicDetail.MSG_SHIELD_GRAFFITI_RET;
					Bundle bundle = new Bundle();
					bundle.putString("uid", id);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				result = true;
			} else {
				Toast.makeText(this, this.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	// 举报涂鸦
	public boolean reportGraffiti(String id, String notice) {
		// Starts true and turns false when either argument is null, without a toast, or when the
		// report cannot be sent, with a toast. notice is the reason text of the chosen menu item.
		boolean result = true;
		if (id != null && notice != null) {
			M3GLOG.logI(TAG, "shieldUserGraffiti id=" + id + " msg=" + notice);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer == null || !clientServer.reportGraffiti(id, notice)) {
				Toast.makeText(this, this.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Menu mode: 1 is the first level (delete, report, not interested), 2 is the list of report
	 * reasons. Items 2 to 4 act according to it, and showMoreOpMenu resets it to 1.
	 */
	private int mMoreMenuFlag = 1;

	/**
	 * Shows a full-screen focusable popup at the bottom for the post. Touches reaching its root
	 * and any key event dismiss it; each item carries position as its tag.
	 */
	private void showMoreOpMenu(final int position, View anchor, final boolean isSelf) {
		mMoreMenuFlag = 1;
		if (mInflater == null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
		// A new PopupWindow is built on every call and replaces mMoreOpWindow.
		mMoreOpWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return false;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return true;
			}
		});
		final TextView item1, item2, item3, item4;
		item1 = (TextView) view.findViewById(R.id.more_op_menu_item1);
		item2 = (TextView) view.findViewById(R.id.more_op_menu_item2);
		item3 = (TextView) view.findViewById(R.id.more_op_menu_item3);
		item4 = (TextView) view.findViewById(R.id.more_op_menu_item4);
		item1.setTag(position);
		item2.setTag(position);
		item3.setTag(position);
		item4.setTag(position);

		item2.setText("删除");
		item3.setText("举报");
		item4.setText("我不感兴趣");
		M3GLOG.logD(TAG, "isSelf=" + isSelf, "devA");
		// Own posts get only delete; others get report and not interested. Item 1 stays as cancel
		// in both.
		if (isSelf) {
			item2.setVisibility(View.VISIBLE);
			item3.setVisibility(View.GONE);
			item4.setVisibility(View.GONE);
		} else {
			item2.setVisibility(View.GONE);
			item3.setVisibility(View.VISIBLE);
			item4.setVisibility(View.VISIBLE);
		}

		// Two-level handling. Example: on level 1 tapping item 3 switches to level 2 and relabels
		// items 2 to 4 as report reasons; tapping item 2 then sends a report with that item's
		// reason text. A successful report dismisses the popup; a failure leaves it open and shows
		// a toast.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.more_op_menu_item1:// 取消
					if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					}
					break;

				case R.id.more_op_menu_item2:
					if (mMoreMenuFlag == 1) {// 删除
						// Delete goes through a confirm dialog; the popup is closed at once.
						int pos2 = (Integer) view.getTag();
						showDeleteWMAlert(pos2);
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					} else if (mMoreMenuFlag == 2) {// 不当发言
						M3GLOG.logD(TAG, "不当发言", "devA");
						int pos3 = (Integer) view.getTag();
						boolean isSuccess = true;
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							isSuccess = reportGraffiti(igb.id, "不当发言");
							if (isSuccess) {
								Toast.makeText(GraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
								return;
							}
							Toast.makeText(GraffitiDetailActivity.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
						}
					}
					break;

				case R.id.more_op_menu_item3:
					if (mMoreMenuFlag == 1) {// 举报
						M3GLOG.logD(TAG, "举报", "devA");
						mMoreMenuFlag = 2;
						item2.setText("不当发言");
						item3.setText("广告欺诈");
						item4.setText("骚扰信息");
						item2.setVisibility(View.VISIBLE);
						item3.setVisibility(View.VISIBLE);
						item4.setVisibility(View.VISIBLE);

					} else if (mMoreMenuFlag == 2) {// 广告欺诈
						M3GLOG.logD(TAG, "广告欺诈", "devA");
						int pos1 = (Integer) view.getTag();
						boolean isSuccess = true;
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							isSuccess = reportGraffiti(igb.id, "广告欺诈");
							if (isSuccess) {
								Toast.makeText(GraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
								return;
							}
							Toast.makeText(GraffitiDetailActivity.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
						}
					}
					break;

				case R.id.more_op_menu_item4:
					// Not interested blocks the author's posts and, on success, closes this page
					// as well as the popup.
					if (mMoreMenuFlag == 1) {
						// 我不感兴趣：屏蔽该用户的涂鸦
						M3GLOG.logD(TAG, "我不感兴趣", "devA");
						int pos4 = (Integer) view.getTag();
						boolean isSuccess = true;
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
							isSuccess = shieldUserGraffiti(ig.uid);
							if (isSuccess) {
								Toast.makeText(GraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
								finish(); // 屏蔽之后直接结束该页面
								return;
							}
							Toast.makeText(GraffitiDetailActivity.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
						}
					} else if (mMoreMenuFlag == 2) {// 骚扰信息
						M3GLOG.logD(TAG, "骚扰信息", "devA");
						int pos5 = (Integer) view.getTag();
						boolean isSuccess = true;
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							isSuccess = reportGraffiti(igb.id, "骚扰信息");
							if (isSuccess) {
								Toast.makeText(GraffitiDetailActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
								return;
							}
							Toast.makeText(GraffitiDetailActivity.this, getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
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
		item1.setOnClickListener(clickListener);
		item2.setOnClickListener(clickListener);
		item3.setOnClickListener(clickListener);
		item4.setOnClickListener(clickListener);
		mMoreOpWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Hides the emoji panel and the floating preview when the panel is showing; otherwise it only
	 * refocuses the input.
	 */
	public void hideShowEmojiSelector() {
		if (mEmojiSelector != null) {
			if (mEmojiSelector.isFaceViewShowing()) {
				mEmojiSelector.hideFaceView();
				mEmojiSelector.needFocus();
				if (tvFloatCommentRL.getVisibility() == View.VISIBLE) {
					tvFloatCommentRL.setVisibility(View.GONE);
				}
			} else {
				mEmojiSelector.needFocus();
			}

		}
	}

	/**
	 * Marks the keyboard as possibly open; the list touch listener closes the keyboard only while
	 * this is true and then clears it. Set by openSoftInputMethod and by tapping the input.
	 */
	private boolean isSoftInputMethodOpened = true;

	/**
	 * toggleSoftInput flips the keyboard's current state and is called only while the input method
	 * reports itself active; errors are ignored.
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
	 * 调用表情键盘和软键盘
	 */
	public void openSoftInputMethodAndEmojiSelector() {

		// Makes the input visible, closes the emoji panel if open, opens the keyboard and focuses
		// the input; every comment and reply entry point goes through here.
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
	 * 隐藏表情键盘和软键盘
	 */
	public void hideEmojiSelectorAndSoftInputMethod() {
		// Closes the keyboard and the floating reply preview before a comment dialog is shown;
		// errors are ignored.
		try {
			closeSoftInputMethod();
			if (tvFloatCommentRL.getVisibility() == View.VISIBLE) {
				tvFloatCommentRL.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hiding the keyboard needs the window token of the focused view, so nothing happens when no
	 * view has focus; the floating preview is hidden either way.
	 */
	public void closeSoftInputMethod() {
		if (tvFloatCommentRL.getVisibility() == View.VISIBLE) {
			tvFloatCommentRL.setVisibility(View.GONE);
		}
		try {
			if (imm != null && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns an elapsed time in milliseconds into a coarse label. Anything under 60 s, negative
	 * values included, gives "1分钟前"; 7 200 000 ms is 7200 s and gives "2小时前"; 100 000 s gives
	 * "昨天"; 200 000 s gives 200000 / 86400 = 2, so "2天前".
	 */
	private String getTimeString(long beginTime) {
		long second = beginTime / 1000;
		if (second < 60) {
			return "1分钟前";
		} else if (second < 3600) {
			return second / 60 + "分钟前";
		} else if (second < 86400) {
			return second / 3600 + "小时前";
		} else if (second < 172800) {
			return "昨天";
		}
		return second / 86400 + "天前";
	}

	/**
	 * Back-button path: closes the keyboard before finishing.
	 */
	private void onExit() {
		closeSoftInputMethod();
		finish();
	}

	// 删除涂鸦的确认对话框
	private void showDeleteWMAlert(int position) {
		// Confirm dialog for deleting the post. On confirm a successful delete tells the opener
		// and finishes the page; the dialog is cancelled in every case.
		if (mInflater == null) {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View dialogView = mInflater.inflate(R.layout.friendcircle_menu_delete_alert, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
		dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tvConfirm = (TextView) dialogView.findViewById(R.id.friendcircle_menu_delete_wm_confirm);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
					GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
					if (deleteGraffiti(ig.id)) {
						if (mFrom != null) {
							if (mFrom.equals(AKDTopicDetail.class.getName())) {
								Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = AKDTopicDetail.MSG_DELETE_GRAFFITI_RET;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", igb);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} else if (mFrom.equals(GraffitiActivity.class.getName())) {
								Handler handler = ManageHandler.getHandler(GraffitiActivity.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = GraffitiActivity.MSG_DELETE_GRAFFITI_RET;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", igb);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							} else if (mFrom.equals(MyDynamicActivity.class.getName())) {
								Handler handler = ManageHandler.getHandler(MyDynamicActivity.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = MyDynamicActivity.MSG_DELETE_GRAFFITI_RET;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", igb);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
								// When opened from MyDynamicActivity, the GraffitiActivity handler
								// is told as well when registered.
								Handler graffitiHandler = ManageHandler.getHandler(GraffitiActivity.class.getName());
								if (graffitiHandler != null) {
									Message msg = new Message();
									msg.what = GraffitiActivity.MSG_DELETE_GRAFFITI_RET;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", igb);
									msg.setData(bundle);
									graffitiHandler.sendMessage(msg);
								}
							} else if (mFrom.equals(MyGraffitiActivity.class.getName())) {
								Handler handler = ManageHandler.getHandler(MyGraffitiActivity.class.getName());
								if (handler != null) {
									Message msg = new Message();
									msg.what = MyGraffitiActivity.MSG_UPDATE_DELETE_GRAFFITI;
									Bundle bundle = new Bundle();
									bundle.putSerializable("graffiti", igb);
									msg.setData(bundle);
									handler.sendMessage(msg);
								}
							}
						}
						finish();
					}
				}
				dialog.cancel();
			}
		});
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.friendcircle_menu_delete_wm_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();

		// 对话框宽度为屏幕的80%
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(layoutParams);
	}

	// 给话题添加超链接
	private class MyClickableSpan extends ClickableSpan {
		/**
		 * Topic link inside the header text, drawn in a fixed red without underline.
		 */
		private String topic = "";

		public MyClickableSpan(String topicStr) {
			this.topic = topicStr;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.rgb(255, 91, 83));
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			// When opened from the topic page and its handler is registered, that page scrolls to
			// top and this one finishes; with no handler nothing happens. From any other origin a
			// topic page is started with the topic.
			if (mFrom.equals(AKDTopicDetail.class.getName())) {
				// 通知话题页面，并关闭当前页面
				Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
				if (handler != null) {
					handler.sendEmptyMessage(AKDTopicDetail.MSG_SCROLL_TO_TOP);
					finish();
				}
			} else {
				Intent in = new Intent(GraffitiDetailActivity.this, AKDTopicDetail.class);
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				in.putExtra("topic", topic);
				startActivity(in);
			}
		}
	}

	/**
	 * 评论列表的适配器（第一项为涂鸦内容，其后为评论）
	 */
	private class CommentListAdapter extends BaseAdapter {
		/**
		 * Row 0 is the header view and row n is comment n - 1. Example: with three comments
		 * getCount is 4 and row 2 shows comment index 1.
		 */
		private View titleView;
		private List<GetGraffitiCommentReturn.ItemComment> mCommentList;
		private ImageView ivCommentAvatar, ivCommentEmoji;
		private SpanTextView tvCommentText;
		private TextView tvCommentNick, tvCommentTime;
		private GetGraffitiCommentReturn.ItemComment ic;

		public CommentListAdapter(View title) {
			// Keeps a reference to the shared cm list, so prepends and removals elsewhere show
			// after notifyDataSetChanged; without cm it starts from an empty list. MSG_REFRESH
			// builds a new adapter after each page-0 parse.
			if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.cm != null) {
				mCommentList = mGetGraffitiCommentReturn.cm;
			} else {
				mCommentList = new ArrayList<GetGraffitiCommentReturn.ItemComment>();
			}

			titleView = title;
		}

		@Override
		public int getCount() {
			return mCommentList == null ? 1 : 1 + mCommentList.size();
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
			if (position == 0) {
				return titleView;
			}

			// From here position indexes mCommentList. Rows are inflated fresh on each call and
			// tagged with that index, which the click, long-click and delete paths read back.
			position--;
			View viewInstance = null;

			viewInstance = mInflater.inflate(R.layout.grafiiti_comment_entity, null);
			viewInstance.setTag(position);
			tvCommentText = (SpanTextView) viewInstance.findViewById(R.id.graffiti_comment_text);
			ivCommentAvatar = (ImageView) viewInstance.findViewById(R.id.graffiti_comment_avatar);
			tvCommentNick = (TextView) viewInstance.findViewById(R.id.graffiti_comment_nick);
			tvCommentTime = (TextView) viewInstance.findViewById(R.id.graffiti_comment_time);

			// 判断评论是否携带有表情
			ic = mCommentList.get(position);
			// Emoji comments: a remark containing "http" is loaded remotely; otherwise the text
			// between the last "/" and the last "." names a drawable. Example:
			// "faces/smile_01.png" looks up smile_01, and a name with no matching drawable leaves
			// the emoji view as inflated.
			if (ic.emojiRemark != null && ic.emojiRemark.length() > 0) {
				ivCommentEmoji = (ImageView) viewInstance.findViewById(R.id.graffiti_comment_emoji);
				String emojiRemark = ic.emojiRemark;
				if (emojiRemark.contains("http")) {
					ivCommentEmoji.setVisibility(View.VISIBLE);
					GlideImageLoader.loadWithHolder(GraffitiDetailActivity.this, emojiRemark, ivCommentEmoji, R.drawable.white, R.drawable.loading);
				} else {
					String name = emojiRemark.substring(emojiRemark.lastIndexOf("/") + 1, emojiRemark.lastIndexOf("."));
					int resId = getResources().getIdentifier(name, "drawable", getPackageName());
					if (resId != 0) {
						ivCommentEmoji.setVisibility(View.VISIBLE);
						ivCommentEmoji.setBackgroundResource(resId);
					}
				}

			}

			mImageLoader.displayImage(ic.icon, ivCommentAvatar, KDApplication.getDioAvatarOptions());
			// The avatar's tag is the commenter's uid, which the graffiti_comment_avatar case
			// reads.
			ivCommentAvatar.setTag(ic.uid);
			ivCommentAvatar.setOnClickListener(mItemClickListener);
			if (ic.nick != null && ic.nick.trim().length() > 0) {
				tvCommentNick.setText(ic.nick);
			} else {
				tvCommentNick.setText(ic.uid);
			}

			tvCommentTime.setText(getTimeString(newTime - ic.time));
			// 回复他人的评论，前面加上"回复"

			if (ic.pid != null && ic.pid.trim().length() > 0) {
				// A reply to another user is prefixed with "回复 ", the target's nick or its uid
				// when the nick is empty, then ": " and the text. Here the text row is hidden only
				// when the text is empty and there is no emoji; the other cases hide it whenever
				// the text is empty.
				if (!ic.uid.equals(ic.puid)) {
					String name = ic.pnick;
					if (name == null || name.length() == 0) {
						name = ic.puid;
					}
					tvCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(GraffitiDetailActivity.this, "回复 " + name + ": " + ic.ct));
					if (ic.ct.length() == 0) {
						if (!(ic.emojiRemark != null && ic.emojiRemark.length() > 0)) {
							tvCommentText.setVisibility(View.GONE);
						}
					}
				} else {
					tvCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(GraffitiDetailActivity.this, ic.ct));
					if (ic.ct.length() == 0) {
						tvCommentText.setVisibility(View.GONE);
					}
				}
			} else {
				tvCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(GraffitiDetailActivity.this, ic.ct));
				if (ic.ct.length() == 0) {
					tvCommentText.setVisibility(View.GONE);
				}
			}
			// Tapping a row either offers delete for your own comment or starts a reply; see
			// onCommentTextClick.
			viewInstance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					M3GLOG.logI(TAG, "tvCommentText onClick", "devA");
					onCommentTextClick(v, null);
				}
			});

			// 添加长按
			viewInstance.setLongClickable(true);
			// A long press acts only on your own comments, closing the keyboard and opening the
			// delete dialog; it consumes the press whenever the row has a tag.
			viewInstance.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					M3GLOG.logI(TAG, "Comment onLongClick", "devA");
					if (v.getTag() != null) {
						int position = (Integer) v.getTag();
						if (mCommentList.size() != position) {
							if (mCommentList.get(position).uid.equals(UserManager.loginUser.getUid())) {
								hideEmojiSelectorAndSoftInputMethod();
								showMenu4Comment(position);
							}
						}
						return true;
					}
					return false;
				}
			});

			return viewInstance;
		}

		/**
		 * 显示删除自己所发评论的对话框
		 * 
		 * @param position 评论的位置
		 */
		private void showMenu4Comment(final int position) {

			// Dialog with a single delete item bound to this comment position through
			// CommentMenuClickListener.
			Context context = GraffitiDetailActivity.this;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.friendcircle_menu_comment_private, null);
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 透明背景
			dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tvDeleteComment = (TextView) dialogView.findViewById(R.id.friendcircle_menu_comment_delete);
			tvDeleteComment.setOnClickListener(new CommentMenuClickListener(dialog, position));

			dialog.setContentView(dialogView);
			dialog.show();

			// 对话框宽度为屏幕的80%
			Display display = GraffitiDetailActivity.this.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8);
			dialog.getWindow().setAttributes(layoutParams);
		}

		/**
		 * Row tap: your own comment opens the delete dialog; another user's comment becomes the
		 * reply target, with pid its id and puid its author, and is previewed in the floating box
		 * above the input. The hint changes only when the ui map knows the author; otherwise the
		 * previous hint stays.
		 */
		private void onCommentTextClick(View v, String data) {
			if (v != null && v.getTag() != null) {
				int position = (Integer) v.getTag();
				if (position < 0 || position >= mCommentList.size()) {
					return;
				}
				GetGraffitiCommentReturn.ItemComment comment = mCommentList.get(position);
				if (comment.uid.equals(UserManager.loginUser.getUid())) {
					// 只有自己发的评论才能进行删除；
					hideEmojiSelectorAndSoftInputMethod();
					showMenu4Comment(position);
				} else {
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
						newItemComment = new GetGraffitiCommentReturn.ItemComment();
						newItemComment.pid = comment.id;
						newItemComment.puid = comment.uid;
						newItemComment.uid = mLoginUser.getUid();
						newItemComment.nick = mLoginUser.getNick();

						if (mGetGraffitiCommentReturn != null && mGetGraffitiCommentReturn.ui != null && mGetGraffitiCommentReturn.ui.containsKey(comment.uid)) {
							newItemComment.pnick = mGetGraffitiCommentReturn.ui.get(comment.uid).nick;

							String name = newItemComment.pnick;
							if (name == null || name.length() == 0) {
								name = newItemComment.puid;
							}
							mEmojiSelector.setHintText("回复 " + name);
						}
						openSoftInputMethodAndEmojiSelector();
						// 显示被回复的评论
						tvFloatCommentRL.setVisibility(View.VISIBLE);
						GetGraffitiCommentReturn.ItemComment ic = mCommentList.get(position);
						if (ic.emojiRemark != null && ic.emojiRemark.length() > 0) {
							String emojiRemark = ic.emojiRemark;
							if (emojiRemark.contains("http")) {
								ivFloatCommentEmoji.setVisibility(View.VISIBLE);
								// The floating emoji view is reused between taps, so a drawable
								// background left by an earlier local emoji is cleared before a
								// remote one loads.
								ivFloatCommentEmoji.setBackgroundResource(0);
								GlideImageLoader.loadWithHolder(GraffitiDetailActivity.this, emojiRemark, ivFloatCommentEmoji, R.drawable.white, R.drawable.loading);
							} else {
							String name = emojiRemark.substring(emojiRemark.lastIndexOf("/") + 1, emojiRemark.lastIndexOf("."));
							int resId = getResources().getIdentifier(name, "drawable", getPackageName());
							if (resId != 0) {
								ivFloatCommentEmoji.setVisibility(View.VISIBLE);
								ivFloatCommentEmoji.setBackgroundResource(resId);
							}
							}
						} else {
							ivFloatCommentEmoji.setVisibility(View.GONE);
						}

						mImageLoader.displayImage(ic.icon, ivFloatCommentAvatar, KDApplication.getDioAvatarOptions());
						if (ic.nick != null && ic.nick.trim().length() > 0) {
							tvFloatCommentNick.setText(ic.nick);
						} else {
							tvFloatCommentNick.setText(ic.uid);
						}

						tvFloatCommentTime.setText(getTimeString(newTime - ic.time));
						tvFloatCommentText.setVisibility(View.VISIBLE);
						if (ic.pid != null && ic.pid.trim().length() > 0) {
							String name = ic.pnick;
							if (name == null || name.length() == 0) {
								name = ic.puid;
							}
							tvFloatCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(GraffitiDetailActivity.this, "回复 " + name + ": " + ic.ct));
							if (ic.ct.length() == 0) {
								if (!(ic.emojiRemark != null && ic.emojiRemark.length() > 0)) {
									tvFloatCommentText.setVisibility(View.GONE);
								}
							}
						} else {
							tvFloatCommentText.setText(FaceConversionUtil.getInstace().getExpressionString(GraffitiDetailActivity.this, ic.ct));
							if (ic.ct.length() == 0) {
								tvFloatCommentText.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}

		/**
		 * Deletes the comment at pos. A failed delete sets pos to -1, which keeps the row; on
		 * success the post's cc drops by one, the count label is redrawn, the opener is told, and
		 * the row is removed from the shared list.
		 */
		private class CommentMenuClickListener implements View.OnClickListener {

			private Dialog dialog;
			private int pos;

			public CommentMenuClickListener(Dialog dialog, int position) {
				this.dialog = dialog;
				pos = position;
			}

			@Override
			public void onClick(View v) {
				GetGraffitiCommentReturn.ItemComment ic = mCommentList.get(pos);
				if (!deleteGraffitiComment(ic)) {
					pos = -1;
				} else {
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						GetGraffitiReturn.ItemGraffiti ig = ((GetGraffitiReturn.ItemGraffiti) igb);
						ig.cc--;
						// Example: cc 1 becomes 0 and the label reads "评论"; cc 5 becomes 4 and
						// shows "4".
						if (ig.cc <= 0) {
							TextView tvCommentCount = (TextView) llComment.findViewById(R.id.friendcircle_goto_comment_text);
							tvCommentCount.setText("评论");
						} else {
							TextView tvCommentCount = (TextView) llComment.findViewById(R.id.friendcircle_goto_comment_text);
							tvCommentCount.setText("" + ig.cc);
						}
					} else if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						GetGraffitiReturn.ItemGraffiti ig = ((GetGraffitiReturn.ItemGraffiti) igb);
						ig.cc--;
						if (ig.cc <= 0) {
							TextView tvCommentCount = (TextView) llComment.findViewById(R.id.entity_anonymous_comment_text);
							tvCommentCount.setText("评论");
						} else {
							TextView tvCommentCount = (TextView) llComment.findViewById(R.id.entity_anonymous_comment_text);
							tvCommentCount.setText("" + ig.cc);
						}
					}
					// 通知打开当前页面的前一页面更新
					if (mFrom != null) {
						if (mFrom.equals(AKDTopicDetail.class.getName())) {
							Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
							if (handler != null) {
								Message msg = new Message();
								msg.what = AKDTopicDetail.MSG_UPDATE_VIEW_COMMENT;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", igb);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						} else if (mFrom.equals(HomeGraffitiFragment.class.getName())) {
							EventBus.getDefault().post(new EventBusGraffitiViewManager(EventBusGraffitiViewManager.MessageUpdateComment, igb, tag));
						} else if (mFrom.equals(MyDynamicActivity.class.getName())) {
							// 个人动态页面删除评论后回调
							Handler handler = ManageHandler.getHandler(MyDynamicActivity.class.getName());
							if (handler != null) {
								Message msg = new Message();
								msg.what = MyDynamicActivity.MSG_UPDATE_VIEW_COMMENT;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", igb);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						} else if (mFrom.equals(MyGraffitiActivity.class.getName())) {
							Handler handler = ManageHandler.getHandler(MyGraffitiActivity.class.getName());
							if (handler != null) {
								Message msg = new Message();
								msg.what = MyGraffitiActivity.MSG_UPDATE_COMMENT_GRAFFITI;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", igb);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
				}
				if (pos != -1) {
					mCommentList.remove(pos);
					notifyDataSetChanged();
				}
				dialog.cancel();
			}
		}
	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 离开页面时隐藏浮动的评论内容
	@Override
	protected void onPause() {

		// Leaving the page hides the floating reply preview.
		if (tvFloatCommentRL.getVisibility() == View.VISIBLE) {
			tvFloatCommentRL.setVisibility(View.GONE);
		}

		super.onPause();
	}

	/**
	 * Asks for the next page, mPageIndex, unless a request is in flight. mPageIndex starts at 0
	 * and becomes 1 after page 0 parses, so the first load-more asks for page 1.
	 */
	@Override
	public void onLoad() {
		if (!isLoading) {
			M3GLOG.logI(TAG, "loadmore..", "devA");
			loadGraffitiComment(mPageIndex);
		}
	}

	@Override
	public void onRefresh() {

		M3GLOG.logI(TAG, "refresh..", "devA");
	}

	/**
	 * Publisher name for posts loaded from the server when opened from MainFrameActivity;
	 * MSG_REFRESH sets it before initDataAndView, which uses it for the hint.
	 */
	private String userNickOrUid = "";
	/**
	 * Created with the activity, so replies from the loading task and the EventBus subscriber are
	 * handled on that thread one at a time, in arrival order.
	 */
	private Handler mHandler = new Handler() {
		private String result;

		@Override
		public void handleMessage(Message msg) {
			M3GLOG.logD(TAG, "msg.what=" + msg.what, "devB");
			Bundle data = msg.getData();
			switch (msg.what) {
			case MSG_LOADMORE:

				result = data.getString("result");
				M3GLOG.logD(TAG, "result=" + result, "devA");
				// Paging is decided by growth of cm. Example: 20 comments before and 30 after
				// means new data, so mPageIndex goes up and the list may ask again; no growth
				// right after page 1 just hides the footer; no growth later marks the list full. A
				// parse failure leaves it ready to retry.
				int before = mGetGraffitiCommentReturn.cm.size();
				if (mGetGraffitiCommentReturn.initFromJSONString(result, true)) {
					if (mGetGraffitiCommentReturn.cm.size() > before) {
						mPageIndex++;
						lvComment.onLoadComplete(AutoListView.STATE_FIND_MORE);
					} else if (mPageIndex == 1) {
						lvComment.hideLoading();
					} else {
						lvComment.onLoadComplete(AutoListView.STATE_LOAD_FULL);
					}
					cla.notifyDataSetChanged();
					// 关注按钮的显示
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						// After each page the follow button shows for authors not yet followed and
						// hides otherwise.
						if (userSimple != null) {
							if (userSimple.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
								layout_attention.setVisibility(View.GONE);
							} else {
								layout_attention.setVisibility(View.VISIBLE);
								tvAttention.setVisibility(View.VISIBLE);
								tvAttention.setText("关注TA");
								tvAttention.setTextColor(Color.rgb(255, 255, 255));
								ivAttention.setImageResource(R.drawable.tuya_ic_jiaiguanzhu);
							}
						}
					}
				} else {
					// 加载不成功
					lvComment.onLoadComplete(AutoListView.STATE_FIND_MORE);
				}
				isLoading = false;
				break;
			case MSG_REFRESH:
				try {
					result = data.getString("result");

					// An empty result returns early; the finally block still clears isLoading and
					// hides the footer.
					if (result == null || result.length() == 0)
						return;
					M3GLOG.logD(TAG, "MSG_REFRESH ->result=" + result, "devA");

					if (mGetGraffitiCommentReturn.initFromJSONString(result, false)) {
						// 未传入涂鸦时，使用返回数据中的涂鸦

						if (igb == null) {
							// Post not passed in: take it and the server time from the reply.
							// graffitiPublicUid and userNickOrUid must be set before
							// initDataAndView, because initTuyaView and the hint read them.
							newTime = mGetGraffitiCommentReturn.systime;
							igb = mGetGraffitiCommentReturn.igb;
							GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
							graffitiPublicUid = ig.uid;
							if (mFrom.equals(MainFrameActivity.class.getName())) {
								if (ig.name.length() <= 0) {
									userNickOrUid = ig.uid;
								} else {
									userNickOrUid = ig.name;
								}

							}
							initDataAndView();
						}

						// A fresh adapter picks up the cm list from this parse.
						cla = new CommentListAdapter(mTitleView);
						lvComment.setAdapter(cla);

						// Page 0 is done, so the next onLoad asks for page 1.
						mPageIndex++;

						// 关注按钮的显示
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
							if (userSimple != null) {
								M3GLOG.logD(TAG, "userSimple != null", "devA");
								layout_attention.setVisibility(View.VISIBLE);
								tvAttention.setVisibility(View.VISIBLE);
								if (userSimple.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
									layout_attention.setVisibility(View.GONE);
								} else {
									tvAttention.setText("关注TA");
									tvAttention.setTextColor(Color.rgb(255, 255, 255));
									ivAttention.setImageResource(R.drawable.tuya_ic_jiaiguanzhu);
								}
							}

						}

					} else {
						// On a failed parse the server's msg is shown when present.
						if (mGetGraffitiCommentReturn.msg != null)
							Toast.makeText(GraffitiDetailActivity.this, mGetGraffitiCommentReturn.msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isLoading = false;
					if (lvComment != null) {
						lvComment.hideLoading();
					}
				}
				break;

			case MSG_COMMENT_RET:
				// Comment answer: a Bundle without "id" is ignored, and "code" 0 is treated as
				// failure, showing "msg" when non-empty.
				if (data == null || !data.containsKey("id")) {
					return;
				}
				String updateId = data.getString("id");
				String tempId = data.getString("unitid");
				if (data.containsKey("code") && data.getInt("code") == 0) {
					if (data.containsKey("msg")) {
						String str = data.getString("msg");
						M3GLOG.logW(TAG, "评论失败！ msg=" + str, "devA");
						if (str != null && str.length() > 0) {
							Toast.makeText(GraffitiDetailActivity.this, str, Toast.LENGTH_LONG).show();
						}
					}
					return;
				}

				if (newItemComment == null) {
					M3GLOG.logE(TAG, "newItemComment=null", "devA");
					return;
				}

				// Only the answer whose "unitid" equals the pending comment's temporary id is
				// applied. The comment takes the server id, goes to the top of cm, and the list
				// scrolls to row 0.
				if (tempId.equals(newItemComment.id)) {
					newItemComment.id = updateId;
					mGetGraffitiCommentReturn.cm.add(0, newItemComment);
					cla.notifyDataSetChanged();

					lvComment.setSelection(0);
					// With the pending comment cleared, commentGraffiti sends nothing until a tap
					// sets a new target.
					newItemComment = null;

					// 涂鸦的评论数量+1
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
						ig.cc++;
						// cc grows by one and the count label shows the new number, for example 0
						// becomes 1.
						if (ig.cc > 0) {
							TextView tvCommentCount = (TextView) llComment.findViewById(R.id.friendcircle_goto_comment_text);
							tvCommentCount.setText("" + ig.cc);
						}
					} else if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						GetGraffitiReturn.ItemGraffiti ig = (GetGraffitiReturn.ItemGraffiti) igb;
						ig.cc++;
						if (ig.cc > 0) {
							TextView tvCommentCount = (TextView) llComment.findViewById(R.id.entity_anonymous_comment_text);
							tvCommentCount.setText("" + ig.cc);
						}
					}
					// 评论成功后通知前一页面更新
					if (mFrom != null) {
						// Comment results go to the same openers as praise, carrying igb with its
						// new count.
						if (mFrom.equals(AKDTopicDetail.class.getName())) {
							Handler handler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
							if (handler != null) {
								Message msg2 = new Message();
								msg2.what = AKDTopicDetail.MSG_UPDATE_VIEW_COMMENT;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", igb);
								msg2.setData(bundle);
								handler.sendMessage(msg2);
							}
						} else if (mFrom.equals(HomeGraffitiFragment.class.getName())) { // 首页的涂鸦评论回调；
							EventBus.getDefault().post(new EventBusGraffitiViewManager(EventBusGraffitiViewManager.MessageUpdateComment, igb, tag));
						} else if (mFrom.equals(MyDynamicActivity.class.getName())) {
							Handler handler = ManageHandler.getHandler(MyDynamicActivity.class.getName());
							if (handler != null) {
								Message msg2 = new Message();
								msg2.what = MyDynamicActivity.MSG_UPDATE_VIEW_COMMENT;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", igb);
								msg2.setData(bundle);
								handler.sendMessage(msg2);
							}
						} else if (mFrom.equals(MyGraffitiActivity.class.getName())) {
							Handler handler = ManageHandler.getHandler(MyGraffitiActivity.class.getName());
							if (handler != null) {
								Message msg2 = new Message();
								msg2.what = MyGraffitiActivity.MSG_UPDATE_COMMENT_GRAFFITI;
								Bundle bundle = new Bundle();
								bundle.putSerializable("graffiti", igb);
								msg2.setData(bundle);
								handler.sendMessage(msg2);
							}
						}
					}

				}

				break;
			}
		}
	};

	/**
	 * Draws the reward area from the author's data. award other than 1 hides it all; award 1 shows
	 * the reward button, and a positive chNum also shows the supporter summary with its click
	 * handlers. Avatars need a non-empty userSimpleHashMap; ctbtu is split on "_" and up to five
	 * avatars are drawn.
	 */
	private void setRewardView(final GetGraffitiReturn.UserSimple us) {
		if (us == null)
			return;
		if (us.award != 1) {// 没有打赏活动
			llGotoReward.setVisibility(View.GONE);
			rlMainReward.setVisibility(View.GONE);
		} else {
			llGotoReward.setVisibility(View.VISIBLE);
			if (us.chNum > 0) {
				rlMainReward.setVisibility(View.VISIBLE);
				// The reward button gets its click handler only here, when chNum is positive; it
				// opens the animation page for the author while a user is signed in.
				llGotoReward.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (UserManager.user != null && UserManager.user.getUid() != null && UserManager.user.getUid().length() > 0) {
							Intent intent = new Intent(GraffitiDetailActivity.this, ShowGifAnimationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("uid", us.uid);
							if (us.icon != null)
								bundle.putString("avatar", us.icon);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					}
				});

				// Opens the supporter list when signed in, passing both uids, the token and a
				// display name.
				rlMainReward.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (UserManager.loginUser != null && UserManager.loginUser.getUid() != null && UserManager.loginUser.getUid().length() > 0) {

							if (UserManager.user != null) {

								Intent intent = new Intent(GraffitiDetailActivity.this, DefendListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("myUid", UserManager.loginUser.getUid());
								bundle.putString("otherUid", us.uid);
								bundle.putString("userToken", UserManager.loginUser.getToken());
								// The display name is your own nick for your own post, otherwise
								// the author's nick or, when that is empty, the uid.
								if (us.uid.equals(UserManager.loginUser.getUid())) {
									bundle.putString("userName", UserManager.user.getNick());
								} else {
									if (us.nick != null && us.nick.length() != 0) {
										bundle.putString("userName", us.nick);
									} else {
										bundle.putString("userName", us.uid);
									}
								}

								intent.putExtras(bundle);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}
						}
					}
				});
				// Without the user map the count text and avatars keep their inflated state.
				if (userSimpleHashMap == null || userSimpleHashMap.getMap() == null || userSimpleHashMap.getMap().size() <= 0) {
					return;
				}

				// Example: ctbtu "a_b_c" gives three ids, so slots 0 to 2 show avatars, slots 3
				// and 4 hide, and the more marker hides; five or more ids show every slot and the
				// marker. An id missing from the map, or without an icon, gets the placeholder
				// avatar.
				String[] ctbtu = us.ctbtu.split("_");
				int ctbtuLength = ctbtu.length;

				if (ctbtuLength > 0) {// 显示打赏人的头像

					tvRewardNumber.setText(us.chNum + "人已打赏");

					for (int i = 0; i < 5; i++) {
						if (ctbtuLength >= i + 1) {
							civPersonPhotoArray[i].setVisibility(View.VISIBLE);
							if (userSimpleHashMap.getMap() != null && userSimpleHashMap.getMap().get(ctbtu[i]) != null
									&& userSimpleHashMap.getMap().get(ctbtu[i]).icon != null) {

								GlideImageLoader.loadWithHolderNoAnimation(this, userSimpleHashMap.getMap().get(ctbtu[i]).icon,
										civPersonPhotoArray[i], R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);

							} else {
								GlideImageLoader.loadWithHolderNoAnimation(this, "", civPersonPhotoArray[i], R.drawable.default_buddy_avatar_circle,
										R.drawable.default_buddy_avatar_circle);

							}

						} else {
							civPersonPhotoArray[i].setVisibility(View.GONE);
						}
					}

					if (ctbtuLength >= 5) {
						civPersonPhotoMore.setVisibility(View.VISIBLE);
					} else {
						civPersonPhotoMore.setVisibility(View.GONE);
					}

				} else {
					rlMainReward.setVisibility(View.GONE);
				}

			} else {
				rlMainReward.setVisibility(View.GONE);
			}

		}

	}

}
