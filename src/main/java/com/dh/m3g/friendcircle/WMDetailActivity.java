/*
 * Shows one friend-circle post in full and lets the signed-in user praise it, comment on it, reply
 * to comments, delete their own comments and delete their own post. onCreate reads the post and
 * its list position from the launching Intent. initDataAndView then builds a header view and a
 * praise view, and these become the first two rows of a comment ListView driven by
 * CommentListAdapter. Each change goes first to the ClientServerThread from M3GService; only when
 * that call returns true is the local post object updated and the matching screen's handler in
 * ManageHandler told by Message. Comments are sent in two steps: a tap stores a draft in
 * mKDWMComment, then the emoji selector's send action fills in its text and submits it.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.BaseActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.common.KDWMUserPraise;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.M3GEXListView;
import com.dh.m3g.control.SpanTextView;
import com.dh.m3g.control.SpanTextView.OnCommentTextClickListener;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.emoji.ChatEmoji;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMDetailActivity extends BaseActivity {
	private M3GImageLoader imageLoader;
	private M3GEXListView m3glvMyAlbum;
	private InputMethodManager imm;
	private ImageView btnReturn;
	private TextView tvSubmit;
	private EditText etId;
	private MyAlbumListAdapter mfcAdapter;
	private FaceRelativeLayout mEmojiSelector;
	private LayoutInflater inflater;
	private BSDataBaseOperator dbOperator;
	private boolean isLoading;
	private boolean isFreshing;
	private ClientServerThread clientServer;

	private ImageView ivAvatar, ivDeleteWM;
	private TextView tvName, tvText, tvTime, tvShareText;
	private SpanTextView tvPraiseUsers;
	private LinearLayout llImages, llShareLayout;
	/**
	 * Created only for image posts (type 1 with at least one image), with one slot per entry in
	 * imageIds; it stays null otherwise, so any code that touches it must keep that same check.
	 */
	public ImageView ivImages[];
	private ImageView ivShareImage, ivPraise, ivReturn;
	private LinearLayout llPraise, llComment;
	private ListView lvComment;
	private CommentListAdapter commentListAdapter;
	private View praiseView, praiseCommentSeparator;
	public final static int MSGID_QUERY_USER_FOR_ALBUM = 1001;
	public static final int MSG_QUERY_USER_INFO_BY_UID = 18;
	private String mFrom;

	public List<MicroDreamEntity> listMicroDream = new ArrayList<MicroDreamEntity>();
	private MicroDreamEntity microDream;
	/**
	 * List position of this post in the launching screen, read from the "pos" extra and sent back
	 * when the post is deleted so that screen can drop the same row.
	 */
	private int pos;
	/**
	 * Static, so every instance of this screen shares it and it keeps its entries after one
	 * closes; this class only ever adds to it. It maps uid to contact and is used both to turn
	 * uids into nicknames and to decide whether an album can open without a server lookup.
	 */
	private static HashMap<String, FriendListEntity> mFriendsMap = new HashMap<String, FriendListEntity>();
	/**
	 * Six image slots in the header layout; a post with more image URLs shows only the first six.
	 */
	private int[] imageIds = {
			R.id.friendcircle_micro_images_iv1,
			R.id.friendcircle_micro_images_iv2,
			R.id.friendcircle_micro_images_iv3,
			R.id.friendcircle_micro_images_iv4,
			R.id.friendcircle_micro_images_iv5,
			R.id.friendcircle_micro_images_iv6 };
	/**
	 * Draft comment waiting for its text. The comment button or a tap on someone else's comment
	 * sets it, commentWM fills it and sends it, and it is cleared only after a successful send.
	 */
	private KDWMComment mKDWMComment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both the "pos" and "md" extras are required; if either is missing, initDataAndView never
		// runs and the views stay without data or listeners. "newTime" falls back to the current
		// time.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_myalbum_detail2);
		// 注册Handler
		ManageHandler.addHandler(WMDetailActivity.class.getName(), mHandler);

		try {
			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null && bundle.containsKey("pos")) {
					pos = bundle.getInt("pos");
					if (bundle.containsKey("md")) {
						microDream = (MicroDreamEntity) bundle
								.getParcelable("md");
						if (bundle.containsKey("newTime")) {
							newTime = bundle.getLong("newTime");
						} else {
							newTime = System.currentTimeMillis();
						}
						if (bundle.containsKey("from")) {
							mFrom = bundle.getString("from");
						}
						initDataAndView();
					}
				}
			}
		} catch (Exception e) {
			M3GLOG.logE(WMDetailActivity.class.getName(), "onCreate error = "
					+ e.toString(), "zsy");
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// 注销Handler
		ManageHandler.removeHandler(WMDetailActivity.class.getName());
		super.onDestroy();
	}

	/**
	 * Handles MSG_QUERY_USER_INFO_BY_UID by opening MyAlbumActivity with the message's Bundle
	 * passed through unchanged as the extras; all other message ids are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle d = msg.getData();
			switch (msg.what) {
			// 根据UID查询用户信息，用于进入个人相册
			case MSG_QUERY_USER_INFO_BY_UID:
				if (d != null) {
					Intent intent = new Intent(WMDetailActivity.this,
							MyAlbumActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(d);
					WMDetailActivity.this.startActivity(intent);
				}
				break;
			}
		};
	};

	/**
	 * Sends the delete to the server and returns its result; it also returns false when the
	 * comment is null or there is no client thread. On success it only notifies
	 * FriendCircleActivity; removing the row from this screen's list is left to the caller.
	 */
	public boolean deleteWMComment(KDWMComment kdwmComment) {
		boolean retVal = false;
		if (kdwmComment != null) {
			M3GLOG.logI(getClass().getName(), "deleteWMComment ..");
			// The client thread is fetched lazily from M3GService because it may not have existed
			// when the screen was built; each server call below repeats this pattern.
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null) {
				retVal = clientServer.DelCommentKDWM(kdwmComment);
				if (retVal) {// fresh FriendCircleActivity localwm
					Handler h = ManageHandler
							.getHandler(FriendCircleActivity.class.getName());
					if (h != null) {
						Message m = new Message();
						m.what = FriendCircleActivity.MSG_LOCAL_COMMENT_WM;
						Bundle b = new Bundle();
						b.putSerializable("KDWMComment", kdwmComment);
						// isComment false tells FriendCircleActivity that this
						// MSG_LOCAL_COMMENT_WM message is a removal, while commentWM sends true
						// for an addition.
						b.putBoolean("isComment", false);
						m.setData(b);
						h.sendMessage(m);
					}
				} else {// notice delete failed
					Toast.makeText(WMDetailActivity.this,
							this.getString(R.string.delete_wm_comment_failed_notice), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(WMDetailActivity.this,
						this.getString(R.string.delete_wm_comment_failed_notice),
						Toast.LENGTH_LONG).show();
			}
		}
		return retVal;
	}

	/**
	 * Follows the same flow as deleteWMComment: it returns true only when DelKDWM succeeds, then
	 * tells FriendCircleActivity to drop the post by wmid. The caller in showDeleteWMAlert
	 * finishes this screen and tells the screen that opened it.
	 */
	public boolean deleteWM(String wmId, String uid) {
		boolean retVal = false;
		if (wmId != null && uid != null) {
			M3GLOG.logI(getClass().getName(), "deleteWM ..");
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null) {
				retVal = clientServer.DelKDWM(wmId, uid);
				if (retVal) {// fresh FriendCircleActivity
					Handler h = ManageHandler
							.getHandler(FriendCircleActivity.class.getName());
					if (h != null) {
						Message m = new Message();
						m.what = FriendCircleActivity.MSG_LOCAL_DELETE_WM;
						Bundle b = new Bundle();
						b.putString("wmid", wmId);
						m.setData(b);
						h.sendMessage(m);
					}
				} else {// notice delete failed
					Toast.makeText(WMDetailActivity.this,
							this.getString(R.string.delete_wm_failed_notice),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(WMDetailActivity.this,
						this.getString(R.string.delete_wm_failed_notice),
						Toast.LENGTH_LONG).show();
			}
		}
		return retVal;
	}

	/**
	 * isPraise chooses between adding and removing the praise. pid goes to the server unchanged,
	 * and callers here give it the post author's uid. Unlike the delete methods it shows no Toast
	 * on failure; the caller just leaves the UI as it was.
	 */
	public boolean praiseWM(KDWMUserPraise kdwmUserPraise, boolean isPraise,
			String pid) {
		if (kdwmUserPraise != null) {
			M3GLOG.logI(getClass().getName(), "praiseWM ..");
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			boolean retVal = false;
			if (clientServer != null) {
				if (isPraise) {
					retVal = clientServer.praiseKDWM(kdwmUserPraise, pid);
				} else {
					retVal = clientServer
							.DelPraiseKDWM(kdwmUserPraise, pid);
				}
				if (retVal) {// fresh FriendCircleActivity localwm
					Handler h = ManageHandler
							.getHandler(FriendCircleActivity.class.getName());
					if (h != null) {
						Message m = new Message();
						m.what = FriendCircleActivity.MSG_LOCAL_PRAISE_WM;
						Bundle b = new Bundle();
						b.putSerializable("KDWMUserPraise", kdwmUserPraise);
						b.putBoolean("isPraise", isPraise);
						m.setData(b);
						h.sendMessage(m);
					}
				}
			}
			return retVal;
		}
		return false;
	}

	/**
	 * Shared click handler for the image slots, the praise and comment buttons, and the delete
	 * icon in the header view.
	 */
	private OnClickListener mWMClickListener = new OnClickListener() {

		@Override
		public void onClick(View viewClicked) {
			int pos = -1;

			Rect rect = new Rect();
			viewClicked.getGlobalVisibleRect(rect);
			M3GLOG.logI(getClass().getName(), "bottom = " + rect.bottom, "zsy");

			// The image cases fall through on purpose: the first case entered sets pos, and every
			// later case keeps it. A tap on slot 3 enters at iv3 and sets pos to 2; it then falls
			// through iv4 to iv6, which keep 2, and the pager opens at index 2.
			switch (viewClicked.getId()) {
			case R.id.friendcircle_micro_images_iv1:
				pos = 0;
			case R.id.friendcircle_micro_images_iv2:
				pos = (pos == -1 ? 1 : pos);
			case R.id.friendcircle_micro_images_iv3:
				pos = (pos == -1 ? 2 : pos);
			case R.id.friendcircle_micro_images_iv4:
				pos = (pos == -1 ? 3 : pos);
			case R.id.friendcircle_micro_images_iv5:
				pos = (pos == -1 ? 4 : pos);
			case R.id.friendcircle_micro_images_iv6:
				pos = (pos == -1 ? 5 : pos);
				Intent intent = new Intent(WMDetailActivity.this,
						ImagePagerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				bundle.putInt("image_index", pos);
				// The pager is given the list for ImageSize.Artwork, not the list the header
				// thumbnails were loaded from.
				bundle.putStringArrayList("image_urls", (ArrayList) microDream
						.getImageList(ImageSize.Artwork));
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			// Toggles the signed-in user's praise. The local list changes only after the server
			// accepts, so a failed call leaves both the list and the heart icon as they were.
			case R.id.friendcircle_goto_vote:// 点赞按钮
				SpanTextView tv = (SpanTextView) findViewById(R.id.friendcircle_micro_vote_users_tv);
				M3GLOG.logI(getClass().getName(),
						"friendcircle_goto_vote:position=" + WMDetailActivity.this.pos, "zsy");
				String wmId = microDream.getKdwmInfo().getId();
				// Here pid is the signed-in user's uid, used to find an existing praise; the last
				// argument passed to praiseWM is the post author's uid.
				String pid = UserManager.loginUser.getUid();
				KDWMUserPraise kdwmUserPraise = new KDWMUserPraise();
				kdwmUserPraise.setId(wmId);
				kdwmUserPraise.setTime(System.currentTimeMillis());
				kdwmUserPraise.setUid(pid);
				if (microDream.getKdwmPraise() != null
						&& microDream.getKdwmPraise().getList() != null) {
					boolean sendSuccess = false;
					boolean hasPraised = false;
					// If the user's uid is found, the praise is withdrawn and the loop stops at
					// that index, so only the first matching entry is removed.
					for (int i = 0; i < microDream.getKdwmPraise().getList()
							.size(); i++) {
						if (microDream.getKdwmPraise().getList().get(i)
								.equals(pid)) {
							hasPraised = true;
							sendSuccess = praiseWM(kdwmUserPraise, false,
									microDream.getKdwmInfo().getUid());
							if (sendSuccess) {// update this, update praiseView
								microDream.getKdwmPraise().getList().remove(i);
								updatePraiseUsersTextView(tv);

								ImageView iv = (ImageView) viewClicked
										.findViewById(R.id.friendcircle_like_vote);
								iv.setBackgroundResource(R.drawable.zone_ic_like_normal);
							}
							break;
						}
					}
					// hasPraised is false only when the loop found no match; the praise is then
					// added and the uid appended to the end of the list.
					if (microDream.getKdwmPraise().getList().size() >= 0
							&& !hasPraised) {
						sendSuccess = praiseWM(kdwmUserPraise, true,
								microDream.getKdwmInfo().getUid());
						if (sendSuccess) {// update this, update praiseView
							microDream.getKdwmPraise().getList()
									.add(UserManager.loginUser.getUid());
							updatePraiseUsersTextView(tv);

							ImageView iv = (ImageView) viewClicked
									.findViewById(R.id.friendcircle_like_vote);
							iv.setBackgroundResource(R.drawable.zone_ic_like_checked);
						}
					}
				} else {
					boolean sendSuccess = praiseWM(kdwmUserPraise, true,
							microDream.getKdwmInfo().getUid());
					if (sendSuccess) {// update this, update praiseView
						KDWMPraise kpraise = new KDWMPraise();
						kpraise.setId(wmId);
						List<String> l = new ArrayList<String>();
						l.add(UserManager.loginUser.getUid());
						kpraise.setList(l);
						microDream.setKdwmPraise(kpraise);
						updatePraiseUsersTextView(tv);

						ImageView iv = (ImageView) viewClicked
								.findViewById(R.id.friendcircle_like_vote);
						iv.setBackgroundResource(R.drawable.zone_ic_like_checked);
					}
				}
				break;
			// Opens the input and stores a top-level draft addressed to the post author, with id
			// "0" and an empty pid; CommentListAdapter shows such a comment with the author's name
			// only. Nothing is sent until the emoji selector's send action calls commentWM.
			case R.id.friendcircle_goto_comment:
				if (microDream.getFriend() != null
						&& microDream.getFriend().getUid() != null) {
					String uid = microDream.getFriend().getUid();
					openSoftInputMethodAndEmojiSelector();
					M3GLOG.logI(getClass().getName(),
							"friendcircle_goto_comment:position=" + WMDetailActivity.this.pos, "zsy");
					wmId = microDream.getKdwmInfo().getId();
					KDWMComment kdwmComment = new KDWMComment();
					kdwmComment.setId("0");
					kdwmComment.setWmid(wmId);
					kdwmComment.setPid("");
					kdwmComment.setReceiver(uid);
					kdwmComment.setTime(System.currentTimeMillis());
					kdwmComment.setUid(UserManager.loginUser.getUid());

					mKDWMComment = kdwmComment;
				} else {
					M3GLOG.logW(getClass().getName(), "goto_comment, pid == null", "zsy");
				}
				break;
			// The header delete icon is shown only on the signed-in user's own posts, so only
			// those reach this confirm dialog.
			case R.id.friendcircle_wm_delete:
				showDeleteWMAlert(WMDetailActivity.this.pos);
				break;
			}
		}

	};

	/**
	 * Appends a comment to the adapter held by the post object itself, not to commentListAdapter;
	 * a null comment or a negative position is ignored.
	 */
	public void retCommentWM(int position, KDWMComment kdwmComment) {
		if (kdwmComment != null && position >= 0) {
			microDream.getCommentListAdapter().getKdwmCommentList()
					.add(kdwmComment);
			microDream.getCommentListAdapter().notifyDataSetChanged();
			updateSeparatorVisibility();
		}
	}

	/**
	 * Taken from the "newTime" extra when present, otherwise the time the screen was created.
	 */
	private long newTime = System.currentTimeMillis();

	/**
	 * Builds everything from microDream, so onCreate must set that first. The header is inflated
	 * on its own rather than found in the activity layout, because CommentListAdapter returns it
	 * as row 0 and the praise view as row 1.
	 */
	private void initDataAndView() {
		wmKey = ClientData.getWmkey();
		inflater = LayoutInflater.from(WMDetailActivity.this);
		dbOperator = new BSDataBaseOperator(WMDetailActivity.this);
		imageLoader = new M3GImageLoader(WMDetailActivity.this,
				R.color.friendcircle_image_loading_bg);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		clientServer = M3GService.getCsThread();

		// The whole contact list is loaded into the name map only when names may be needed: when
		// comments or praises exist, or when the signed-in user is missing from the database.
		// Otherwise only the user is added, under their own uid.
		mUser = dbOperator.getUserById(UserManager.loginUser.getUid());
		if (isHavingComments() || isHavingPraises() || mUser == null) {
			List<FriendListEntity> contactList = dbOperator.getContactList();
			for (int i = 0; i < contactList.size(); i++) {
				FriendListEntity f = contactList.get(i);
				mFriendsMap.put(f.getUid(), f);
			}
		} else {
			mFriendsMap.put(mUser.getUid(), new FriendListEntity(mUser));
		}
		mEmojiSelector = (FaceRelativeLayout) findViewById(R.id.myalbum_detail_m3gfacerelativelayout);
		mEmojiSelector.setUsedfor(2);
		// The selector starts hidden and appears when the comment button or a comment is tapped.
		mEmojiSelector.setVisibility(View.GONE);
		mEmojiSelector
				.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {
					@Override
					public void sendMsg(String msg) {
						closeSoftInputMethod();
						commentWM(msg);
					}

					@Override
					public void onCorpusSelected(ChatEmoji emoji) {
					}

					@Override
					public void onCorpusDeleted() {
					}

					@Override
					public void openSoftInput() {
						openSoftInputMethod();
					}

					@Override
					public void sendBigEmoji(String type, String pid, String eid) {
					}

					public void closeSoftInput() {
						closeSoftInputMethod();
					};
				});

		// return
		btnReturn = (ImageView) findViewById(R.id.friendcircle_return);
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});

		View myalbum_detail_title_view = inflater.inflate(
				R.layout.friendcircle_myalbum_detail_title, null);

		List<String> images = microDream.getKdwmInfo().getImageList();
		// wenming info
		ivAvatar = (ImageView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_micro_avatar);
		tvName = (TextView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_micro_name);
		ivDeleteWM = (ImageView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_wm_delete);
		tvText = (TextView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_micro_text);
		llImages = (LinearLayout) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_micro_images);
		// Image slots are looked up and given click listeners only for type 1 posts with images.
		// The type 1 branch below uses ivImages under the same condition, so the two checks must
		// stay in step.
		if (microDream.getKdwmInfo().getType() == 1 && images != null
				&& images.size() > 0) {
			ivImages = new ImageView[imageIds.length];
			for (int i = 0; i < ivImages.length; i++) {
				ivImages[i] = (ImageView) myalbum_detail_title_view
						.findViewById(imageIds[i]);
				ivImages[i].setOnClickListener(mWMClickListener);
			}
		}
		llShareLayout = (LinearLayout) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_micro_share);
		ivShareImage = (ImageView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_share_content_image);
		tvShareText = (TextView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_share_content_text);

		// 点赞、评论
		llPraise = (LinearLayout) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_goto_vote);
		ivPraise = (ImageView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_like_vote);
		llComment = (LinearLayout) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_goto_comment);

		tvTime = (TextView) myalbum_detail_title_view
				.findViewById(R.id.friendcircle_micro_time);

		// wenming info
		FriendListEntity user = microDream.getFriend();
		// Without a friend entry, the avatar and name keep the layout defaults; when there is no
		// nick, the name falls back to the uid.
		if (user != null) {
			imageLoader.loadAvatar(user.getAvatar(),// 头像链接
					ivAvatar,// ImageView显示容器
					R.drawable.default_buddy_avatar);// 默认头像
			if (user.getNick() != null) {
				tvName.setText(user.getNick());
			} else {
				tvName.setText(user.getUid());
			}
		}
		ivAvatar.setOnClickListener(mWMClickListener);
		ivDeleteWM.setOnClickListener(mWMClickListener);
		// Compares the post author with the signed-in user; the delete icon is the only way to
		// reach showDeleteWMAlert.
		if (microDream.getKdwmInfo().getUid()
				.equals(UserManager.loginUser.getUid())) {
			ivDeleteWM.setVisibility(View.VISIBLE);
		} else {
			ivDeleteWM.setVisibility(View.GONE);
		}
		if (microDream.getKdwmInfo().getContent() != null
				&& microDream.getKdwmInfo().getContent().length() > 0) {
			tvText.setVisibility(View.VISIBLE);
			// 将[表情]替换成表情图标
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(WMDetailActivity.this,
							microDream.getKdwmInfo().getContent());
			tvText.setText(spannableString);
		} else {
			tvText.setVisibility(View.GONE);
		}
		if (microDream.getKdwmInfo().getType() == 1) {
			if (images != null && images.size() > 0) {
				llImages.setVisibility(View.VISIBLE);
				// Slots beyond the number of URLs are hidden: with 4 URLs, slots 0 to 3 load and
				// show, and slots 4 and 5 go GONE.
				for (int i = 0; i < ivImages.length; i++) {
					if (i < images.size()) {
						imageLoader.loadImage(images.get(i), ivImages[i]);
						ivImages[i].setVisibility(View.VISIBLE);
					} else {
						ivImages[i].setVisibility(View.GONE);
					}
				}
			} else {
				llImages.setVisibility(View.GONE);
			}
			llShareLayout.setVisibility(View.GONE);
			// 如果有图片显示图片
			if (microDream.getKdwmInfo().getImageList() != null && microDream
					.getKdwmInfo().getImageList().size() > 0) {
				llImages.setVisibility(View.VISIBLE);
			}
		} else if (microDream.getKdwmInfo().getType() == 2) {
			// A share post hides the image grid and shows a card instead; the Bundle for a tap on
			// the card is built from the title, the first image and the link.
			llShareLayout.setVisibility(View.VISIBLE);
			llImages.setVisibility(View.GONE);
			
			Bundle bd = new Bundle();
			if (microDream.getKdwmInfo().getTitle() != null && microDream.getKdwmInfo().getTitle().length() > 0) {
				tvShareText.setText(microDream.getKdwmInfo().getTitle());
				String title = microDream.getKdwmInfo().getTitle();
				String[] split = null;
				// The title is split on newlines. "A\nB\nC" gives title A, content B and type C;
				// "A\nB" gives title A, content B and type A again. A title with no newline is
				// used as both title and type, with content taken from
				// R.string.information_content.
				if (title.contains("\n")) {
					split = title.split("\n");
				}
				if (split != null && split.length >= 2) {
					if (split.length >= 3) {
						bd.putString("title", split[0]);
						bd.putString("content", split[1]);
						bd.putString("type", split[2]);
					} else {
						bd.putString("title", split[0]);
						bd.putString("content", split[1]);
						bd.putString("type", split[0]);
					}
				} else {
					bd.putString("title", title);
					bd.putString("type", title);
					bd.putString("content", getString(R.string.information_content));
				}
			}
			if (images != null && images.size() > 0) {
				bd.putString("img", images.get(0));
				imageLoader.loadImage(images.get(0), ivShareImage);
			} else {
				imageLoader.loadImage(null, ivShareImage, R.drawable.icon_for_share);
			}
			
			// The card is clickable only when the post has a non-empty link; otherwise a tap does
			// nothing.
			String link = microDream.getKdwmInfo().getLink();
			if (link != null && link.length() > 0) {
				bd.putString("link", link);
				llShareLayout.setOnClickListener(new InformationLinkClickListener(bd));
			}
		}
		// The heart icon is set only when praises exist; with none, it keeps the layout's default
		// drawable.
		if (isHavingPraises()) {
			boolean sendPraise = false;
			for (int i = 0; i < microDream.getKdwmPraise().getList().size(); i++) {
				if (microDream.getKdwmPraise().getList().get(i).equals(UserManager.loginUser.getUid())) {
					sendPraise = true;
					break;
				}
			}
			ImageView iv = (ImageView) llPraise
					.findViewById(R.id.friendcircle_like_vote);
			if (sendPraise)
				iv.setBackgroundResource(R.drawable.zone_ic_like_checked);
			else
				iv.setBackgroundResource(R.drawable.zone_ic_like_normal);
		}
		
		llPraise.setOnClickListener(mWMClickListener);
		llComment.setOnClickListener(mWMClickListener);
		long wmTime = this.microDream.getKdwmInfo().getTime();
		// The age is measured against the clock at build time and is not refreshed while the
		// screen stays open.
		tvTime.setText(getTimeString(System.currentTimeMillis() - wmTime));

		praiseView = inflater.inflate(
				R.layout.friendcircle_myalbum_detail_praise_entity, null);
		praiseCommentSeparator = praiseView
				.findViewById(R.id.friendcircle_micro_praise_comment_separator);
		tvPraiseUsers = (SpanTextView) praiseView
				.findViewById(R.id.friendcircle_micro_vote_users_tv);
		// The praise row is filled here, before the adapter exists, so the row and separator
		// visibility are right from the start.
		updatePraiseUsersTextView(tvPraiseUsers);

		lvComment = (ListView) findViewById(R.id.friendcircle_micro_comment_listview);
		List<KDWMComment> kdwmCommentList = this.microDream
				.getKdwmCommentList();
		commentListAdapter = new CommentListAdapter(kdwmCommentList,
				myalbum_detail_title_view, this.praiseView);
		lvComment.setAdapter(commentListAdapter);
		lvComment.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				M3GLOG.logD(getClass().getName(), "***********************", "zsy");
			}
		});
	}

	/**
	 * praiseView, which is list row 1, is shown when there are praises or comments, and its inner
	 * separator only when praises exist. With comments but no praises, the row is visible and the
	 * separator gone; with neither, both are gone.
	 */
	private void updateSeparatorVisibility() {
		boolean f1 = isHavingPraises(), f2 = isHavingComments();
		if (f1 && f2) {
			praiseView.setVisibility(View.VISIBLE);
			praiseCommentSeparator.setVisibility(View.VISIBLE);
		} else if (!f1 && f2) {
			praiseView.setVisibility(View.VISIBLE);
			praiseCommentSeparator.setVisibility(View.GONE);
		} else if (f1 && !f2) {
			praiseView.setVisibility(View.VISIBLE);
			praiseCommentSeparator.setVisibility(View.VISIBLE);
		} else {
			praiseView.setVisibility(View.GONE);
			praiseCommentSeparator.setVisibility(View.GONE);
		}
	}

	private boolean isHavingComments() {
		return microDream != null
				&& microDream.getKdwmCommentList() != null
				&& microDream.getKdwmCommentList().size() > 0;
	}

	private boolean isHavingPraises() {
		return microDream != null
				&& microDream.getKdwmPraise() != null
				&& microDream.getKdwmPraise().getList() != null
				&& microDream.getKdwmPraise().getList().size() > 0;
	}

	/**
	 * Rebuilds the praise line from scratch each time: it resets the text, adds a like icon, then
	 * one clickable name per praising uid. Names are nicks from mFriendsMap, falling back to the
	 * raw uid, and tapping a name opens that user's album.
	 */
	private void updatePraiseUsersTextView(SpanTextView spanTextView) {
		updateSeparatorVisibility();
		spanTextView.setText(" ");
		if (!isHavingPraises()) {
			spanTextView.setVisibility(View.GONE);
		} else {
			spanTextView.setVisibility(View.VISIBLE);
			spanTextView
					.setListener(new SpanTextView.OnCommentTextClickListener() {
						@Override
						public void onCommentTextClick(View v, String uid) {
							if (uid != null) {
								startMyAlbumActivity(uid);
							}
						}
					});
			ImageSpan imageSpan = new ImageSpan(this, R.drawable.zone_ic_like);
			// The placeholder text only reserves characters for the ImageSpan, which covers the
			// six characters of "[****]" and leaves the trailing space as a gap before the names.
			SpannableString spannableString = new SpannableString("[****] ");
			spannableString.setSpan(imageSpan, 0, "[****]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanTextView.append(spannableString);

			List<String> uids = new ArrayList<String>();
			List<String> nicks = new ArrayList<String>();
			for (String uid : microDream.getKdwmPraise().getList()) {
				if (mFriendsMap.containsKey(uid)) {
					nicks.add(mFriendsMap.get(uid).getNick());
					uids.add(uid);
				} else {
					nicks.add(uid);
					uids.add(uid);
				}
			}
			spanTextView.setUidList(uids);
			spanTextView.setNickList(nicks);
			// Names are joined with ", " and the last one gets no separator: three uids give span
			// 0, ", ", span 1, ", ", span 2. If createSpan returns false, only the icon is shown.
			if (spanTextView.createSpan()) {
				for (int i = 0; i < uids.size() - 1; i++) {
					spanTextView.appendSpan(i);
					spanTextView.append(", ");
				}
				spanTextView.appendSpan(uids.size() - 1);
			}

			// 最后设置此属性用于使TextView上的链接能响应点击事件
			spanTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Steps through three states: an open emoji panel closes back to the input bar; otherwise the
	 * whole selector toggles between hidden and shown.
	 */
	public void hideShowEmojiSelector() {
		if (mEmojiSelector != null) {
			if (mEmojiSelector.isFaceViewShowing()) {
				mEmojiSelector.hideFaceView();
				mEmojiSelector.needFocus();
			} else {
				if (mEmojiSelector.getVisibility() == View.VISIBLE) {
					mEmojiSelector.setVisibility(View.GONE);
				} else {
					mEmojiSelector.setVisibility(View.VISIBLE);
					mEmojiSelector.needFocus();
				}
			}
		}
	}

	/**
	 * toggleSoftInput flips the keyboard state rather than forcing it open, so calling this while
	 * the keyboard is already up hides it. Any exception is ignored.
	 */
	public void openSoftInputMethod() {
		try {
			if (imm != null && imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Called when starting a comment or reply. An open emoji panel is swapped for the keyboard; if
	 * only the input bar is up, both are hidden; if the bar is hidden, it is shown with the
	 * keyboard. Tapping the comment button twice in a row therefore closes the input again.
	 */
	public void openSoftInputMethodAndEmojiSelector() {
		if (mEmojiSelector != null) {
			if (mEmojiSelector.isFaceViewShowing()
					|| mEmojiSelector.getVisibility() == View.VISIBLE) {
				if (mEmojiSelector.isFaceViewShowing()) {
					mEmojiSelector.hideFaceView();
					openSoftInputMethod();
					mEmojiSelector.needFocus();
				} else {
					mEmojiSelector.setVisibility(View.GONE);
					closeSoftInputMethod();
				}
			} else {
				mEmojiSelector.setVisibility(View.VISIBLE);
				openSoftInputMethod();
				mEmojiSelector.needFocus();
			}
		}
	}

	/**
	 * Used before the comment delete menu opens, so the keyboard and selector do not cover the
	 * dialog.
	 */
	public void hideEmojiSelectorAndSoftInputMethod() {
		try {
			closeSoftInputMethod();
			if (mEmojiSelector != null
					&& mEmojiSelector.getVisibility() == View.VISIBLE) {
				mEmojiSelector.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When no view has focus, getCurrentFocus returns null; the resulting exception is swallowed
	 * and the keyboard stays as it was.
	 */
	public void closeSoftInputMethod() {
		try {
			if (imm != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	private User mUser;
	private String wmKey;

	/**
	 * Row layout: row 0 is the header view, row 1 the praise view, then one row per comment, then
	 * a closing separator, which is why getCount is size + 3. With two comments, getCount is 5:
	 * rows 2 and 3 are comments and row 4 is the separator.
	 */
	private class CommentListAdapter extends BaseAdapter {
		private List<KDWMComment> kdwmCommentList;
		private View titleView, praiseView;
		/**
		 * Set when a name span inside a comment is tapped, so the click that follows on the whole
		 * text view is skipped once instead of also starting a reply.
		 */
		private boolean isClicked;

		private OnCommentTextClickListener mOnCommentTextClickListener = new OnCommentTextClickListener() {
			@Override
			public void onCommentTextClick(View v, String uid) {
				M3GLOG.logE(getClass().getName(), "onCommentTextClick" + uid, "zsy");
				isClicked = true;
				CommentListAdapter.this.onCommentTextClick(v, uid);
			}
		};

		public CommentListAdapter() {
			super();
		}

		public CommentListAdapter(List<KDWMComment> kdwmCommentList,
				View titleView, View praiseView) {
			super();
			this.kdwmCommentList = kdwmCommentList;
			this.titleView = titleView;
			this.praiseView = praiseView;
		}

		@Override
		public int getCount() {
			return kdwmCommentList == null ? 3 : kdwmCommentList.size() + 3;
		}

		@Override
		public Object getItem(int position) {
			return kdwmCommentList == null ? null : kdwmCommentList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return kdwmCommentList == null ? 0 : position;
		}

		/**
		 * Scratch fields reused by each getView call; the listeners created below read the row
		 * position from the view tag, not from these fields.
		 */
		private SpanTextView tvCommentText;
		private KDWMComment wmc;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated anew on every call and convertView is not reused; the header and
			// praise rows are always the same two view instances.
			View view = null;
			if (position == 0) {
				view = titleView;
			} else if (position == 1) {
				view = praiseView;
			} else {
				// Subtracting 2 turns the list row into a comment index. An index equal to the
				// list size, or any row when there is no list, is the closing separator, and its
				// line is hidden when there are no comments.
				position -= 2;
				if (kdwmCommentList == null || position == kdwmCommentList.size()) {
					view = inflater.inflate(
							R.layout.friendcircle_myalbum_detail_last_separator,
							null);
					if (position == 0) {
						View sv = view
								.findViewById(R.id.friendcircle_micro_praise_comment_separator);
						sv.setVisibility(View.GONE);
					}
				} else {
					view = inflater
							.inflate(
									R.layout.friendcircle_myalbum_detail_comment_entity,
									null);
					tvCommentText = (SpanTextView) view
							.findViewById(R.id.friendcircle_comment_item_text);
					wmc = kdwmCommentList.get(position);

					List<String> uids = new ArrayList<String>();
					List<String> nicks = new ArrayList<String>();
					uids.add(wmc.getUid());
					if (mFriendsMap.containsKey(wmc.getUid())) {
						nicks.add(mFriendsMap.get(wmc.getUid()).getNick());
					} else {
						nicks.add(wmc.getUid());
					}
					// isReply is true when pid is empty or equals the author, and then only the
					// author's name is shown. Otherwise the text reads author, 回复, then the pid
					// user, followed by the content. pid must not be null here.
					boolean isReply = wmc.getUid().equals(wmc.getPid())
							|| wmc.getPid().equals("");
					if (!isReply) {
						uids.add(wmc.getPid());
						if (mFriendsMap.containsKey(wmc.getPid())) {
							nicks.add(mFriendsMap.get(wmc.getPid()).getNick());
						} else {
							nicks.add(wmc.getPid());
						}
					}
					tvCommentText.setListener(mOnCommentTextClickListener);
					tvCommentText.setUidList(uids);
					tvCommentText.setNickList(nicks);
					if (tvCommentText.createSpan()) {
						tvCommentText.appendSpan(0);
						if (!isReply) {
							tvCommentText.append("回复");
							tvCommentText.appendSpan(1);
						}
						tvCommentText.append(": ");
					}
					SpannableString spanText = FaceConversionUtil.getInstace()
							.getExpressionString(WMDetailActivity.this,
									wmc.getContent());
					tvCommentText.append(spanText);
					// 最后设置此属性用于使TextView上的链接能响应点击事件
					tvCommentText.setMovementMethod(LinkMovementMethod
							.getInstance());

					// The comment index is kept in the tag so that the click, long-click and menu
					// code can find the comment again.
					tvCommentText.setTag(Integer.valueOf(position));
					// A plain tap on the text, not on a name, goes to onCommentTextClick with a
					// null uid: it starts a reply to someone else's comment or opens the delete
					// menu for one's own.
					tvCommentText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isClicked) {
								isClicked = false;
							} else {
								M3GLOG.logI(getClass().getName(),
										"tvCommentText onClick", "zsy");
								onCommentTextClick(v, null);
							}
						}
					});

					tvCommentText.setLongClickable(true);
					// A long press opens the delete menu only for the signed-in user's own
					// comments. It returns true whenever a tag exists, consuming the press even
					// when nothing is shown.
					tvCommentText
							.setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									M3GLOG.logI(getClass().getName(),
											"tvCommentText onLongClick", "zsy");
									boolean retVal = v.getTag() != null;
									if (retVal) {
										int position = (Integer) v.getTag();
										if (kdwmCommentList.size() == position) {// 最后一个separator
										} else {
											if (kdwmCommentList.get(position)
													.getUid()
													.equals(UserManager.loginUser
															.getUid())) {
												hideEmojiSelectorAndSoftInputMethod();
												showMenu4Comment(position);
											}
										}
										return true;
									}
									return false;
								}
							});
				}
			}
			return view;
		}

		/**
		 * Handles message 1 carrying "pos": -1 means the delete failed and shows a Toast; any
		 * other value removes that comment and refreshes the list.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.what) {
				case 1:
					int position = b.getInt("pos");
					if (position == -1) {
						Toast.makeText(
								WMDetailActivity.this,
								"删除评论失败，请检查网络是否断开！",
								Toast.LENGTH_SHORT).show();
					} else {
						kdwmCommentList.remove(position);
						updateSeparatorVisibility();
						notifyDataSetChanged();
					}
					break;
				}
			};
		};

		/**
		 * Shows a dialog with no title and a transparent background that holds the delete button.
		 * Its width is set to 80% of the display width after show(); on a 1080 px wide display
		 * that gives 864 px.
		 */
		private void showMenu4Comment(int pos) {
			LayoutInflater inflater = (LayoutInflater) WMDetailActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.friendcircle_menu_comment_private, null);
			final Dialog mMenuDialog = new Dialog(WMDetailActivity.this);
			mMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenuDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mMenuDialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView btn_delete = (TextView) layout
					.findViewById(R.id.friendcircle_menu_comment_delete);
			btn_delete.setOnClickListener(new CommentMenuClickListener(
					mMenuDialog, pos));
			mMenuDialog.setContentView(layout);
			mMenuDialog.show();

			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = mMenuDialog.getWindow().getAttributes();
			lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
			mMenuDialog.getWindow().setAttributes(lp);
		}

		private class CommentMenuClickListener implements
				android.view.View.OnClickListener {
			private Dialog dialog;
			private int pos;
			private KDWMComment kc;

			public CommentMenuClickListener(Dialog dialog, int pos) {
				this.dialog = dialog;
				this.kc = kc;
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				KDWMComment kdwmComment = getKdwmCommentList().get(pos);
				if (!deleteWMComment(kdwmComment)) {
					pos = -1;
				}
				if (pos != -1) {
					kdwmCommentList.remove(pos);
					notifyDataSetChanged();
					updateSeparatorVisibility();
				}
				dialog.cancel();
			}
		}

		/**
		 * With a tagged view it acts on that comment: one's own comment opens the delete menu,
		 * while anyone else's opens the input and stores a reply draft whose pid and receiver are
		 * that comment's author. With a null view it opens the album of the given uid, which is
		 * how taps on name spans are handled.
		 */
		private void onCommentTextClick(View v, String uid) {
			if (v != null) {
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					if (position >= 0 && position < kdwmCommentList.size()) {
						KDWMComment kdwmComment = kdwmCommentList.get(position);
						KDWMComment kc = new KDWMComment();
						String wmid = kdwmComment.getWmid();
						String receiver = kdwmComment.getUid();
						if (receiver.equals(UserManager.loginUser.getUid())) {
							hideEmojiSelectorAndSoftInputMethod();
							showMenu4Comment(position);
						} else {
							openSoftInputMethodAndEmojiSelector();
							kc.setId("0");
							kc.setWmid(wmid);
							kc.setPid(receiver);// pid为该条评论的uid
							kc.setReceiver(receiver);
							kc.setTime(System.currentTimeMillis());
							kc.setUid(UserManager.loginUser.getUid());
							mKDWMComment = kc;
						}
					}
				}
			} else {
				if (uid != null) {
					startMyAlbumActivity(uid);
				}
			}
		}

		/**
		 * Creates an empty list on first use so that callers such as commentWM can always add to
		 * it.
		 */
		public List<KDWMComment> getKdwmCommentList() {
			if (kdwmCommentList == null) {
				kdwmCommentList = new ArrayList<KDWMComment>();
			}
			return kdwmCommentList;
		}
	}

	/**
	 * A known contact opens MyAlbumActivity straight away, keyed by uid. An unknown uid is
	 * requested from the server with MSGID_QUERY_USER_FOR_ALBUM. A Toast appears only when that
	 * request cannot be sent, and nothing happens when there is no client thread.
	 */
	public void startMyAlbumActivity(final String uid) {
		if (uid != null) {
			FriendListEntity user = mFriendsMap.get(uid);
			if (user == null) {
				if (M3GService.getCsThread() != null
						&& !M3GService.getCsThread().getUserInfoByUid(uid,
								MSGID_QUERY_USER_FOR_ALBUM)) {
					Toast.makeText(WMDetailActivity.this,
							this.getString(R.string.network_failed_notice),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// For the user's own album this screen finishes first and then opens the album;
				// finish does not stop the startActivity call that follows it.
				if (user.getUid().equals(UserManager.loginUser.getUid())) {
					finish();
				}
				Intent intent = new Intent(WMDetailActivity.this,
						MyAlbumActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle b = new Bundle();
				b.putString("uid", user.getUid());
				intent.putExtras(b);
				WMDetailActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Confirm dialog for deleting the whole post; position is the post's row in the screen that
	 * opened this one, not in the comment list.
	 */
	private void showDeleteWMAlert(int position) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.friendcircle_menu_delete_alert, null);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		class DeleteConfirmClickListener implements View.OnClickListener {
			private int pos;

			public DeleteConfirmClickListener(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View view) {
				String wmId = microDream.getKdwmInfo().getId();
				if (deleteWM(wmId, UserManager.loginUser.getUid())) {
					M3GLOG.logI(getClass().getName(),
							"friendcircle_wm_delete:position=" + pos, "zsy");
					// After a successful server delete, the screen named by the "from" extra is
					// told which row to drop: MyAlbumActivity gets pos and wmid, FCNoticeActivity
					// gets only pos. Any other origin, or none, gets only the FriendCircleActivity
					// message that deleteWM already sent, and this screen then closes.
					if (mFrom != null && mFrom.equals(MyAlbumActivity.class.getName())) {
						Handler h = ManageHandler.getHandler(MyAlbumActivity.class.getName());
						if (h != null) {
							Message m = new Message();
							m.what = MyAlbumActivity.MSG_DELETE_WM;
							Bundle b = new Bundle();
							b.putInt("pos", pos);
							b.putString("wmid", wmId);
							m.setData(b);
							h.sendMessage(m);
						}
					} else if (mFrom != null && mFrom.equals(FCNoticeActivity.class.getName())) {
						Handler h = ManageHandler.getHandler(FCNoticeActivity.class.getName());
						if (h != null) {
							Message m = new Message();
							m.what = FCNoticeActivity.MSG_DELETE;
							Bundle b = new Bundle();
							b.putInt("pos", pos);
							m.setData(b);
							h.sendMessage(m);
						}
					}
					WMDetailActivity.this.finish();

				}
				// Runs on failure too, so the dialog closes whatever the outcome; deleteWM has
				// already shown the failure Toast.
				dialog.cancel();
			}
		};
		TextView btn_delete_wm_confirm = (TextView) layout.findViewById(R.id.friendcircle_menu_delete_wm_confirm);
		btn_delete_wm_confirm.setOnClickListener(new DeleteConfirmClickListener(position));
		TextView btn_delete_wm_cancel = (TextView) layout
				.findViewById(R.id.friendcircle_menu_delete_wm_cancel);
		btn_delete_wm_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(layout);
		dialog.show();

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Hides the keyboard before finishing so it does not stay over the previous screen.
	 */
	private void onExit() {
		closeSoftInputMethod();
		finish();
	}

	/**
	 * Turns an age in milliseconds into a relative label, rounding down at each unit. Under 60 s
	 * gives "1分钟前"; 150 s gives 2 minutes; 7200 s gives "2小时前"; 30 hours gives "昨天"; 72 hours
	 * gives 259200 / 86400 = 3 days. A negative age, from a post time ahead of the clock, also
	 * falls in the first case.
	 */
	private String getTimeString(long subTime) {
		String timeString = null;
		long timeSecond = subTime / 1000;
		if (timeSecond < 60) {
			timeString = "1分钟前";
		} else if (timeSecond < 60 * 60) {
			timeString = (timeSecond / (60)) + "分钟前";
		} else if (timeSecond < 60 * 60 * 24) {
			timeString = (timeSecond / (60 * 60)) + "小时前";
		} else if (timeSecond < 60 * 60 * 48) {
			timeString = "昨天";
		} else {
			timeString = (timeSecond / (60 * 60 * 24)) + "天前";
		}
		return timeString;
	}

	/**
	 * Submits the stored draft with the typed text. On success it is appended to the adapter, the
	 * list scrolls to the last row (the closing separator just after the new comment),
	 * FriendCircleActivity is told with isComment true, and the draft is cleared. On failure the
	 * draft is kept, so sending again retries the same target.
	 */
	private void commentWM(String msg) {
		if (mKDWMComment != null) {
			M3GLOG.logI(getClass().getName(), "commentWM ..");
			mKDWMComment.setContent(msg);
			if (clientServer == null) {
				clientServer = M3GService.getCsThread();
			}
			if (clientServer != null
					&& clientServer.commentKDWM(mKDWMComment)) {
				this.commentListAdapter.getKdwmCommentList().add(mKDWMComment);
				this.commentListAdapter.notifyDataSetChanged();
				updateSeparatorVisibility();
				this.lvComment.setSelection(this.commentListAdapter.getCount() - 1);// scroll
																		// bottom

				Handler h = ManageHandler
						.getHandler(FriendCircleActivity.class.getName());
				if (h != null) {
					Message m = new Message();
					m.what = FriendCircleActivity.MSG_LOCAL_COMMENT_WM;
					Bundle b = new Bundle();
					b.putSerializable("KDWMComment", mKDWMComment);
					b.putBoolean("isComment", true);
					m.setData(b);
					h.sendMessage(m);
				}
				mKDWMComment = null;

			} else {
				Toast.makeText(WMDetailActivity.this,
						this.getString(R.string.comment_wm_failed_notice),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Opens InformationWebView with the Bundle built for a share post; every tap reuses the same
	 * Bundle.
	 */
	private class InformationLinkClickListener implements OnClickListener {
		private Bundle bd;
		public InformationLinkClickListener(Bundle bd) {
			super();
			this.bd = bd;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WMDetailActivity.this, InformationWebView.class);
			intent.putExtras(bd);
			WMDetailActivity.this.startActivity(intent);
		}
	}
}
