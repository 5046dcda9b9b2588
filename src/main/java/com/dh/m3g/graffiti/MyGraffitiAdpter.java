/*
 * A ListView adapter that shows a user's posts in two row layouts: one with avatar, images, reward
 * area and actions (view types 0 and 1), and an anonymous one with text and actions only (view
 * type 4). The constructor builds the row list from a GetGraffitiReturn. getView binds each row
 * through a cached view holder and stores the row position in each clickable view's tag. One
 * shared click listener reads that tag back to open detail, image, user and topic screens, or to
 * toggle a praise through the host activity. A popup "more" menu has two levels, tracked by
 * mMoreMenuFlag, and offers delete (behind a confirmation dialog), report and block; setNewTime
 * must be called before rows are drawn, because relative times are measured from it.
 */
package com.dh.m3g.graffiti;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.entity.SerializableUserSimpleHashMap;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffiti;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiRecommend;
import com.dh.m3g.graffiti.GetGraffitiReturn.UserSimple;
import com.dh.m3g.mengsanguoolex.DefendListActivity;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraffitiDetailActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.PublishGraffitiActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.TopicDetailActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：说说界面用于显示一条条说说数据
 * 
 */
public class MyGraffitiAdpter extends BaseAdapter {

	/**
	 * Reference time for every row's age: getView subtracts each item's time from it, and
	 * getTimeString divides the result by 1000, so it is in milliseconds. Left at 0, every
	 * difference is negative and every row reads "1分钟前" (1 minute ago).
	 */
	private long newTime;

	/**
	 * Coordinates given at construction, passed to makeListData and later forwarded as extras to
	 * OldGraffitiDetailActivity.
	 */
	private double mLongitude = 0;
	private double mLatitude = 0;
	/**
	 * Source of the row list and of the ui lookups for user avatars, nicknames and reward data;
	 * replacing it through setGetGraffitiReturn does not rebuild list.
	 */
	private GetGraffitiReturn mGetGraffitiReturn = null;
	/**
	 * Number of multi-image slots per row; it must equal the length of imageIds, because getView
	 * indexes both arrays with the same loop.
	 */
	public static final int MAX_IMAGE_NUM = 6;
	/**
	 * Returned from getViewTypeCount, so every itemType in list must fall in 0..4 for ListView
	 * recycling to work, although getView builds layouts for types 0, 1 and 4 only.
	 */
	private final int TYPE_COUNT = 5;
	/**
	 * Rows shown by the adapter; positions stored in view tags index into it, so a removal must be
	 * followed by notifyDataSetChanged before those tags are used again.
	 */
	private List<ItemGraffitiBase> list;
	/**
	 * Host screen: it starts every Intent, and its praiseGraffiti, reportGraffiti,
	 * shieldUserGraffiti and deleteGraffiti methods report success as a boolean that decides
	 * whether local state changes.
	 */
	private MyDynamicActivityBase mActivity;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions fcOptions;
	private DisplayImageOptions fcAvatarOptions;

	/**
	 * Snapshot of KDUserManager.user taken at construction; getView and the click handlers
	 * dereference it without a null check, so a login user must exist before rows are drawn.
	 */
	private User mLoginUser = null;
	/**
	 * Sent as the "from" extra when OldGraffitiDetailActivity is opened.
	 */
	private String mFromTag = MyGraffitiActivity.class.getName();
	private static String TAG = "MyGraffitiAdpter";

	/**
	 * Removes the first ItemGraffiti whose id equals targetId and redraws; the loop stops right
	 * after the removal because the following items have shifted down one index. A null list or an
	 * id with no match changes nothing.
	 */
	public void deleteOneGraffitiAndRefresh(String targetId) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// 普通说说
				if (list.get(i) instanceof ItemGraffiti) {
					ItemGraffiti ig = (ItemGraffiti) list.get(i);
					if (ig.id.equals(targetId)) {
						KDLog.i(TAG, "deleteOneGraffitiAndRefresh by id:: index = " + i);
						list.remove(ig);
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Sets pr to vote and moves pc by one: up when vote is 1, down for any other value. For
	 * example, pc 3 becomes 4 with vote 1 and 2 with vote 0. Unlike the delete method, this one
	 * needs list to be non-null.
	 */
	public void updateOneGraffitiVoteState(String targetId, int vote) {
		for (int i = 0; i < list.size(); i++) {
			// 普通说说
			if (list.get(i) instanceof ItemGraffiti) {
				ItemGraffiti ig = (ItemGraffiti) list.get(i);
				if (ig.id.equals(targetId)) {
					ig.pr = vote;
					int ccNum = ig.pc;
					if (vote == 1) {
						ig.pc = ccNum + 1;
					} else {
						ig.pc = ccNum - 1;
					}
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Unlike the vote update, ccNum is written as an absolute value, not added as a delta; for
	 * example, passing 7 sets cc to 7 whatever it held before.
	 */
	public void updateOneGraffitiCcNum(String targetId, int ccNum) {
		for (int i = 0; i < list.size(); i++) {
			// 普通说说
			if (list.get(i) instanceof ItemGraffiti) {
				ItemGraffiti ig = (ItemGraffiti) list.get(i);
				if (ig.id.equals(targetId)) {
					ig.cc = ccNum;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Takes longitude before latitude; keep this order in callers, because both parameters are
	 * doubles and a swap would still compile.
	 */
	public MyGraffitiAdpter(MyDynamicActivityBase activity, GetGraffitiReturn getGraffitiReturn, double longitude, double latitude) {
		super();

		mGetGraffitiReturn = getGraffitiReturn;
		// The rows come from the response object itself, so list and the ui lookups used later
		// describe the same data.
		this.list = mGetGraffitiReturn.makeListData(longitude, latitude);
		this.mActivity = activity;
		this.mLongitude = longitude;
		this.mLatitude = latitude;
		this.inflater = LayoutInflater.from(activity);
		this.mImageLoader = ImageLoader.getInstance();
		this.fcOptions = KDApplication.getDioFriendcircleOptions();
		this.fcAvatarOptions = KDApplication.getDioAvatarOptions();
		// KDUserManager.user is static, so later changes to it show up here only where getView
		// re-reads it for a missing avatar.
		this.mLoginUser = KDUserManager.user;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not available through this method; click handlers and callers read them through
		// list or getList() instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift whenever a row is removed.
		return list == null ? 0 : position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own itemType is the view type, and ListView only hands back a convertView
		// that was inflated for the same type.
		return list.get(position).itemType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binds one row: it inflates the layout and builds a holder when nothing is recycled,
		// reuses the holder kept in the tag otherwise, and then fills every field again, since a
		// recycled view still carries the previous row's state.
		ItemGraffitiBase igb = list.get(position);
		int type = getItemViewType(position);
		View view = convertView;
		ViewHolderGraffiti holderG = null;
		ViewHolderAnonymous holderA = null;
		if (view == null) {
			// Types 0 and 1 share one layout and one holder class; type 4 uses the anonymous
			// layout.
			if (type == 0 || type == 1) {
				view = inflater.inflate(R.layout.graffiti_list_entity, parent, false);
				holderG = new ViewHolderGraffiti();
				holderG.ivAvatar = (RoundImageView) view.findViewById(R.id.friendcircle_micro_avatar);
				holderG.llGotoReward = (LinearLayout) view.findViewById(R.id.ll_friendcircle_goto_reward);
				holderG.rlMainReward = (RelativeLayout) view.findViewById(R.id.rl_main_reward_info);
				holderG.tvRewardNumber = (TextView) view.findViewById(R.id.friendcircle_like_vote_text_more);
				holderG.rlTackInAction = (RelativeLayout) view.findViewById(R.id.rl_action);
				holderG.tvTackInAction = (TextView) view.findViewById(R.id.tv_take_part_in);
				holderG.tvAudit = (TextView) view.findViewById(R.id.tv_audit);
				// Five fixed avatar slots for the reward supporters; the binding code below fills
				// at most these five.
				holderG.civPersonPhotoArray[0] = (CircleImageView) view.findViewById(R.id.circle_defend_no0);
				holderG.civPersonPhotoArray[1] = (CircleImageView) view.findViewById(R.id.circle_defend_no1);
				holderG.civPersonPhotoArray[2] = (CircleImageView) view.findViewById(R.id.circle_defend_no2);
				holderG.civPersonPhotoArray[3] = (CircleImageView) view.findViewById(R.id.circle_defend_no3);
				holderG.civPersonPhotoArray[4] = (CircleImageView) view.findViewById(R.id.circle_defend_no4);
				holderG.civPersonPhotoMore = (RelativeLayout) view.findViewById(R.id.rl_circle_defend_no4);
				holderG.tvName = (TextView) view.findViewById(R.id.friendcircle_micro_name);
				holderG.ivSex = (ImageView) view.findViewById(R.id.iv_sex);
				holderG.ivTag = (ImageView) view.findViewById(R.id.iv_tag);
				holderG.ivMore = (ImageView) view.findViewById(R.id.friendcircle_wm_more);
				holderG.ivTuijian = (ImageView) view.findViewById(R.id.iv_tag_tuijian);
				holderG.tvText = (TextView) view.findViewById(R.id.friendcircle_micro_text);
				holderG.llImages = (LinearLayout) view.findViewById(R.id.friendcircle_micro_images);
				holderG.tvComment = (TextView) view.findViewById(R.id.friendcircle_goto_comment_text);
				holderG.tvLike = (TextView) view.findViewById(R.id.friendcircle_like_vote_text);
				holderG.ivImageOnlyOne = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv0);
				holderG.llGraffitiEntity = (LinearLayout) view.findViewById(R.id.main_ll);
				// The six multi-image slots come from imageIds (iv1 to iv6); iv0 is kept
				// separately as ivImageOnlyOne for single-image posts.
				holderG.ivImages = new ImageView[MAX_IMAGE_NUM];
				for (int i = 0; i < MAX_IMAGE_NUM; i++) {
					holderG.ivImages[i] = (ImageView) view.findViewById(imageIds[i]);
				}
				holderG.tvLocation = (TextView) view.findViewById(R.id.friendcircle_micro_location);
				holderG.llPraise = (LinearLayout) view.findViewById(R.id.friendcircle_goto_vote);
				holderG.ivPraise = (ImageView) view.findViewById(R.id.friendcircle_like_vote);
				holderG.llComment = (LinearLayout) view.findViewById(R.id.friendcircle_goto_comment);
				holderG.tvTime = (TextView) view.findViewById(R.id.friendcircle_micro_time);
				holderG.tagTongdaqu = (TextView) view.findViewById(R.id.tag_tongdaqu);
				holderG.tagDisCityLL = (LinearLayout) view.findViewById(R.id.tag_dis_city_ll);
				holderG.tagCityNameTx = (TextView) view.findViewById(R.id.text_tag3);
				holderG.cityIv = (ImageView) view.findViewById(R.id.text_city_icon);
				holderG.tagFujinText = (TextView) view.findViewById(R.id.tag_fujin_text);
				// The holder is stored in the tag so the recycled branch below can cast it back
				// instead of repeating the findViewById calls.
				view.setTag(holderG);
			} else if (type == 4) {
				// 匿名说说
				view = inflater.inflate(R.layout.graffiti_list_entity_anonymous, parent, false);
				holderA = new ViewHolderAnonymous();
				holderA.rootView = (LinearLayout) view.findViewById(R.id.entity_anonymous_root);
				holderA.tvContent = (TextView) view.findViewById(R.id.entity_anonymous_content);
				holderA.tvTime = (TextView) view.findViewById(R.id.entity_anonymous_time);
				holderA.llPraise = (LinearLayout) view.findViewById(R.id.entity_anonymous_vote_box);
				holderA.llComment = (LinearLayout) view.findViewById(R.id.entity_anonymous_comment_box);
				holderA.imgPraise = (ImageView) view.findViewById(R.id.entity_anonymous_vote_icon);
				holderA.tvLike = (TextView) view.findViewById(R.id.entity_anonymous_vote_text);
				holderA.tvComment = (TextView) view.findViewById(R.id.entity_anonymous_comment_text);
				holderA.tvAudit = (TextView) view.findViewById(R.id.entity_anonymous_audit);
				holderA.imgMore = (ImageView) view.findViewById(R.id.entity_anonymous_more);
				view.setTag(holderA);
			} else {

			}
		} else {
			// A recycled view was inflated for the same type, so its tag holds the matching holder
			// class.
			if (type == 0 || type == 1) {
				holderG = (ViewHolderGraffiti) view.getTag();
			} else if (type == 4) {
				holderA = (ViewHolderAnonymous) view.getTag();
			}
		}

		// Types 0 and 1 are both bound as ItemGraffiti; the cast fails if a row of these types
		// holds another class.
		if (type == 0 || type == 1) {
			ItemGraffiti ig = (ItemGraffiti) igb;

			// A flag of 1 shows ivTuijian; any other value hides it, which also clears a badge
			// left over from a recycled row.
			if (ig.flag == 1) {
				holderG.ivTuijian.setVisibility(View.VISIBLE);
			} else {
				holderG.ivTuijian.setVisibility(View.GONE);
			}
			// 设置头像
			holderG.ivAvatar.setTag(position);
			holderG.ivAvatar.setOnClickListener(mItemClickListener);
			// 设置 更多
			holderG.ivMore.setTag(position);
			holderG.ivMore.setOnClickListener(mItemClickListener);
			// 1,setOnClickListener
			final List<String> imgs = ig.img;
			if (imgs != null && imgs.size() > 0) {
				if (imgs.size() == 1) {
					holderG.ivImageOnlyOne.setTag(position);
					holderG.ivImageOnlyOne.setOnClickListener(mItemClickListener);
				} else {
					for (int i = 0; i < MAX_IMAGE_NUM; i++) {
						holderG.ivImages[i].setTag(position);
						holderG.ivImages[i].setOnClickListener(mItemClickListener);
					}
				}
			}
			// With one image only the single large view shows. With four images, slots 0, 1, 3 and
			// 4 are used and slots 2 and 5 are hidden. Any other count fills slots from 0 in order
			// and hides the rest, so five images show slots 0 to 4, and images past the sixth are
			// not shown.
			if (imgs != null && imgs.size() > 0) {
				if (imgs.size() == 1) {
					holderG.llImages.setVisibility(View.GONE);
					holderG.ivImageOnlyOne.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(imgs.get(0), holderG.ivImageOnlyOne, fcOptions);
				} else if (imgs.size() == 4) {
					holderG.ivImageOnlyOne.setVisibility(View.GONE);
					holderG.llImages.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(imgs.get(0), holderG.ivImages[0], fcOptions);
					mImageLoader.displayImage(imgs.get(1), holderG.ivImages[1], fcOptions);
					mImageLoader.displayImage(imgs.get(2), holderG.ivImages[3], fcOptions);
					mImageLoader.displayImage(imgs.get(3), holderG.ivImages[4], fcOptions);

					holderG.ivImages[0].setVisibility(View.VISIBLE);
					holderG.ivImages[1].setVisibility(View.VISIBLE);
					holderG.ivImages[2].setVisibility(View.GONE);
					holderG.ivImages[3].setVisibility(View.VISIBLE);
					holderG.ivImages[4].setVisibility(View.VISIBLE);
					holderG.ivImages[5].setVisibility(View.GONE);
				} else {
					holderG.ivImageOnlyOne.setVisibility(View.GONE);
					holderG.llImages.setVisibility(View.VISIBLE);
					for (int i = 0; i < MAX_IMAGE_NUM; i++) {
						if (i < imgs.size()) {
							mImageLoader.displayImage(imgs.get(i), holderG.ivImages[i], fcOptions);
							holderG.ivImages[i].setVisibility(View.VISIBLE);
						} else {
							holderG.ivImages[i].setVisibility(View.GONE);
						}

					}

				}
			} else {
				holderG.ivImageOnlyOne.setVisibility(View.GONE);
				holderG.llImages.setVisibility(View.GONE);
			}

			// 设置说说文本OnClickListener
			holderG.tvText.setMaxLines(3);
			holderG.tvText.setEllipsize(TextUtils.TruncateAt.END);
			{

				// When a topic exists it is written as "#topic#" with a clickable span covering
				// that prefix only, since setSpan runs before ct is appended. For example, topic
				// "abc" and text "hi" give "#abc#hi", with the span on characters 0 to 5. The
				// result then passes through FaceConversionUtil, and LinkMovementMethod lets the
				// span receive taps.
				if (ig.ct != null && ig.ct.length() > 0) {
					holderG.tvText.setVisibility(View.VISIBLE);
					if (ig.topic != null && ig.topic.trim().length() > 0) {
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append("#" + ig.topic + "#");
						ssb.setSpan(new MyClickableSpan(ig.topic), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.append(ig.ct);
						holderG.tvText.setText(FaceConversionUtil.getInstace().getExpressionString(mActivity, ssb));
						holderG.tvText.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append(ig.ct);
						holderG.tvText.setText(FaceConversionUtil.getInstace().getExpressionString(mActivity, ssb));
					}
				} else {
					// With no ct, only the topic tag is shown; this branch sets the text without
					// the FaceConversionUtil pass. With neither ct nor topic, the text view is
					// hidden.
					if (ig.topic != null && ig.topic.trim().length() > 0) {
						holderG.tvText.setVisibility(View.VISIBLE);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append("#" + ig.topic + "#");
						ssb.setSpan(new MyClickableSpan(ig.topic), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holderG.tvText.setText(ssb);
						holderG.tvText.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						holderG.tvText.setVisibility(View.GONE);
					}
				}
			}

			// 设置说客区域
			String loc = ig.loc;
			if (loc != null && !loc.equals("")) {
				holderG.tvLocation.setVisibility(View.VISIBLE);
				holderG.tvLocation.setText(loc);
			} else {
				holderG.tvLocation.setVisibility(View.GONE);
			}

			// May be null when ui has no entry for this uid; the reward section below checks for
			// that.
			UserSimple userTemp = getGetGraffitiReturn().ui.get(ig.uid);
			// 自己的说说
			if (mLoginUser.getUid().equals(ig.uid)) {
				// 设置用户头像、昵称等
				String avatar = mLoginUser.getAvatar();
				// A null avatar triggers a re-read of KDUserManager.user, in case the snapshot
				// taken at construction was filled in later.
				if (null == avatar) {
					mLoginUser = KDUserManager.user;
					avatar = mLoginUser.getAvatar();
				}
				// 非网络地址时使用默认头像
				if (avatar == null || !avatar.startsWith("http://"))
					avatar = "drawable://2131231227";
				mImageLoader.displayImage(avatar, holderG.ivAvatar, fcAvatarOptions);

				holderG.tvName.setText(mLoginUser.getNick());

				// getSex must not be null here; "F" selects the girl icon, and every other value
				// selects the boy icon.
				if (mLoginUser.getSex().equals("F")) {
					holderG.ivSex.setImageResource(R.drawable.girl);
				} else {
					holderG.ivSex.setImageResource(R.drawable.boy);
				}

				// A positive type loads an image named after the number, for example type 3 loads
				// NetResources.ChengHaoUrl + "3.png"; zero or below hides ivTag.
				int userType = mLoginUser.getType();
				if (userType > 0) {
					holderG.ivTag.setVisibility(View.VISIBLE);
					String url = NetResources.ChengHaoUrl + userType + ".png";
					mImageLoader.displayImage(url, holderG.ivTag);
				} else {
					holderG.ivTag.setVisibility(View.GONE);
				}
				holderG.tagTongdaqu.setVisibility(View.GONE);
				holderG.tagDisCityLL.setVisibility(View.GONE);
			}
			// An award of 1 shows the reward entry. The two listeners below capture userTemp, so
			// they act for the user of the row as it was bound.
			if (userTemp != null && userTemp.award == 1) {// 如果有领取礼物
				holderG.rlMainReward.setVisibility(View.VISIBLE);
				holderG.llGotoReward.setVisibility(View.VISIBLE);
				holderG.llGotoReward.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The gift animation opens only when a current user with a non-empty uid
						// exists; otherwise the tap does nothing.
						if (KDUserManager.user != null && KDUserManager.user.getUid() != null && KDUserManager.user.getUid().length() > 0) {
							Intent intent = new Intent(mActivity, ShowGifAnimationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("uid", userTemp.uid);
							if (userTemp.icon != null) {
								bundle.putString("avatar", userTemp.icon);
							}
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mActivity.startActivity(intent);
						}
					}
				});
				holderG.rlMainReward.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The supporter list needs both loginUser, for uid and token, and user,
						// for the nickname shown on the viewer's own list.
						if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getUid().length() > 0
								&& KDUserManager.user != null) {
							Intent intent = new Intent(mActivity, DefendListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("myUid", KDUserManager.loginUser.getUid());
							bundle.putString("otherUid", userTemp.uid);
							bundle.putString("userToken", KDUserManager.loginUser.getToken());
							// userName is the viewer's own nickname for their own list; for
							// someone else it is that user's nick, or their uid when the nick is
							// empty.
							if (userTemp.uid.equals(KDUserManager.loginUser.getUid())) {
								bundle.putString("userName", KDUserManager.user.getNick());
							} else {
								if (userTemp.nick != null && userTemp.nick.length() != 0) {
									bundle.putString("userName", userTemp.nick);
								} else {
									bundle.putString("userName", userTemp.uid);
								}
							}
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mActivity.startActivity(intent);
						}
					}
				});

				// ctbtu holds supporter uids joined by "_". For example, "a_b_c" gives three
				// visible avatars, hides slots 3 and 4, and hides the "more" view, which appears
				// only from five ids on. The count text comes from chNum, not from the number of
				// ids, and any exception while binding hides the whole reward area.
				try {
					if (userTemp.ctbtu != null && userTemp.ctbtu.length() > 0) {
						holderG.rlMainReward.setVisibility(View.VISIBLE);
						String[] personDatas = userTemp.ctbtu.split("_");
						if (personDatas.length > 0) {
							holderG.tvRewardNumber.setText(userTemp.chNum + "人已打赏");
							for (int i = 0; i < 5; i++) {
								if (personDatas.length >= (i + 1)) {
									holderG.civPersonPhotoArray[i].setVisibility(View.VISIBLE);
									// A supporter with no ui entry or no icon gets an empty URL,
									// so Glide shows the default circle avatar.
									if (getGetGraffitiReturn().ui != null && getGetGraffitiReturn().ui.get(personDatas[i]) != null
											&& getGetGraffitiReturn().ui.get(personDatas[i]).icon != null) {
										GlideImageLoader.loadWithHolderNoAnimation(mActivity, getGetGraffitiReturn().ui.get(personDatas[i]).icon,
												holderG.civPersonPhotoArray[i], R.drawable.default_buddy_avatar_circle,
												R.drawable.default_buddy_avatar_circle);
									} else {
										GlideImageLoader.loadWithHolderNoAnimation(mActivity, "", holderG.civPersonPhotoArray[i],
												R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
									}
								} else {
									holderG.civPersonPhotoArray[i].setVisibility(View.GONE);
								}
							}
							if (personDatas.length >= 5) {
								holderG.civPersonPhotoMore.setVisibility(View.VISIBLE);
							} else {
								holderG.civPersonPhotoMore.setVisibility(View.GONE);
							}
						} else {
							holderG.rlMainReward.setVisibility(View.GONE);
						}
					} else {
						holderG.rlMainReward.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					holderG.rlMainReward.setVisibility(View.GONE);
				}
			} else {
				// When the award is not 1, both reward views are hidden, so a recycled row does
				// not keep them.
				holderG.rlMainReward.setVisibility(View.GONE);
				holderG.llGotoReward.setVisibility(View.GONE);
			}

			// 如果是活动说说就显示
			if (ig.isActivty == 1) {
				final String topic = ig.topic;
				holderG.rlTackInAction.setVisibility(View.VISIBLE);
				holderG.tvTackInAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, PublishGraffitiActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (topic != null) {

							intent.putExtra("topic", topic);
						}
						mActivity.startActivity(intent);
					}
				});
			} else {
				holderG.rlTackInAction.setVisibility(View.GONE);
			}

			// 设置赞
			if (ig.pc > 0) {
				holderG.tvLike.setText("" + ig.pc);
			} else {
				holderG.tvLike.setText("赞");
			}
			// 设置是否赞过
			boolean pr = ig.pr == 1 ? true : false;
			if (pr) {
				holderG.ivPraise.setImageResource(R.drawable.tuya_ic_zan2);
			} else {
				holderG.ivPraise.setImageResource(R.drawable.tuya_ic_zan1);
			}
			// 设置说说评论
			if (ig.cc > 0) {
				holderG.tvComment.setText("" + ig.cc);
			} else {
				holderG.tvComment.setText("评论");
			}
			// 设置时间
			long time = ig.time;
			long second = newTime - time;
			holderG.tvTime.setText(getTimeString(second));

			// Listeners on the body and text are cleared before the audit switch. Rows with audit
			// 1 or 2 then get no tap-through, even on a recycled view that was wired as approved.
			holderG.tvAudit.setVisibility(View.VISIBLE);
			holderG.llGraffitiEntity.setOnClickListener(null);
			holderG.tvText.setOnClickListener(null);
			// Audit 0 shows and wires the comment and praise areas. Audit 1 (waiting) and 2
			// (failed) hide them along with the reward views. Any other value leaves them as the
			// recycled view had them.
			switch (ig.audit) {
			case 0:
				holderG.tvAudit.setText(R.string.graffiti_audit_pass);
				holderG.llComment.setVisibility(View.VISIBLE);
				holderG.llPraise.setVisibility(View.VISIBLE);
				holderG.llGraffitiEntity.setTag(position);
				holderG.llGraffitiEntity.setOnClickListener(mItemClickListener);
				holderG.tvText.setTag(position);
				holderG.tvText.setOnClickListener(mItemClickListener);
				holderG.llPraise.setTag(position);
				holderG.llPraise.setOnClickListener(mItemClickListener);
				holderG.llComment.setTag(position);
				holderG.llComment.setOnClickListener(mItemClickListener);
				break;
			case 1:
				holderG.tvAudit.setText(R.string.graffiti_audit_waiting);
				holderG.llComment.setVisibility(View.GONE);
				holderG.llPraise.setVisibility(View.GONE);
				holderG.rlMainReward.setVisibility(View.GONE);
				holderG.llGotoReward.setVisibility(View.GONE);
				break;
			case 2:
				holderG.tvAudit.setText(R.string.graffiti_audit_fail);
				holderG.llComment.setVisibility(View.GONE);
				holderG.llPraise.setVisibility(View.GONE);
				holderG.rlMainReward.setVisibility(View.GONE);
				holderG.llGotoReward.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		} else if (type == 4) {// 匿名说说
			ItemGraffiti ig = (ItemGraffiti) igb;
			holderA.tvContent.setMaxLines(6);
			holderA.tvContent.setEllipsize(TextUtils.TruncateAt.END);
			{
				if (ig.ct != null && ig.ct.length() > 0) {
					holderA.tvContent.setVisibility(View.VISIBLE);
					if (ig.topic != null && ig.topic.trim().length() > 0) {
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append("#" + ig.topic + "#");
						ssb.setSpan(new MyClickableSpan(ig.topic), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ssb.append(ig.ct);
						holderA.tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(mActivity, ssb));
						holderA.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append(ig.ct);
						holderA.tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(mActivity, ssb));
					}
				} else {
					if (ig.topic != null && ig.topic.trim().length() > 0) {
						holderA.tvContent.setVisibility(View.VISIBLE);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append("#" + ig.topic + "#");
						ssb.setSpan(new MyClickableSpan(ig.topic), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holderA.tvContent.setText(ssb);
						holderA.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						holderA.tvContent.setVisibility(View.GONE);
					}
				}
			}

			// 设置...
			holderA.imgMore.setTag(position);
			holderA.imgMore.setOnClickListener(mItemClickListener);
			// 设置赞
			if (ig.pc > 0) {
				holderA.tvLike.setText("" + ig.pc);
			} else {
				holderA.tvLike.setText("赞");
			}
			// 设置是否赞过
			boolean pr = ig.pr == 1 ? true : false;
			if (pr) {
				holderA.imgPraise.setImageResource(R.drawable.tuya_ic_zan2);
			} else {
				holderA.imgPraise.setImageResource(R.drawable.tuya_ic_zan1);
			}
			// 设置说说评论
			if (ig.cc > 0) {
				holderA.tvComment.setText("" + ig.cc);
			} else {
				holderA.tvComment.setText("评论");
			}
			// 设置时间
			long time = ig.time;
			long second = newTime - time;
			holderA.tvTime.setText(getTimeString(second));
			// Same clearing as in the regular row, so a recycled anonymous row gets no stale tap
			// targets.
			holderA.tvAudit.setVisibility(View.VISIBLE);
			holderA.rootView.setOnClickListener(null);
			holderA.tvContent.setOnClickListener(null);
			switch (ig.audit) {
			case 0:
				holderA.tvAudit.setText(R.string.graffiti_audit_pass);
				holderA.llComment.setVisibility(View.VISIBLE);
				holderA.llPraise.setVisibility(View.VISIBLE);
				holderA.rootView.setTag(position);
				holderA.rootView.setOnClickListener(mItemClickListener);
				holderA.tvContent.setTag(position);
				holderA.tvContent.setOnClickListener(mItemClickListener);
				holderA.llPraise.setTag(position);
				holderA.llPraise.setOnClickListener(mItemClickListener);
				holderA.llComment.setTag(position);
				holderA.llComment.setOnClickListener(mItemClickListener);
				break;
			case 1:
				holderA.tvAudit.setText(R.string.graffiti_audit_waiting);
				holderA.llComment.setVisibility(View.GONE);
				holderA.llPraise.setVisibility(View.GONE);
				break;
			case 2:
				holderA.tvAudit.setText(R.string.graffiti_audit_fail);
				holderA.llComment.setVisibility(View.GONE);
				holderA.llPraise.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else {

		}

		return view;
	}

	/**
	 * One listener shared by all rows: it chooses the action from the id of the tapped view and
	 * the row from the Integer position kept in that view's tag.
	 */
	private OnClickListener mItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = -1;
			int id = v.getId();
			switch (id) {
			// 说说正文区域OnClickListener/评论OnClickListener
			case R.id.friendcircle_micro_text:
			case R.id.main_ll:
			case R.id.friendcircle_goto_comment:
				// Body, text and comment taps open GraffitiDetailActivity with the post id; a view
				// without a tag is ignored.
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					String id2 = list.get(position).id;
					Intent intent = new Intent(mActivity, GraffitiDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("graffitiId", id2);
					mActivity.startActivity(intent);
				}
				break;
			// 图片OnClickListener，单图与多图第一张均为下标0
			case R.id.friendcircle_micro_images_iv0:
				index = 0;
			case R.id.friendcircle_micro_images_iv1:
				if (index == -1)
					index = 0;
			case R.id.friendcircle_micro_images_iv2:
				if (index == -1)
					index = 1;
			case R.id.friendcircle_micro_images_iv3:
				if (index == -1)
					index = 2;
			case R.id.friendcircle_micro_images_iv4:
				if (index == -1)
					index = 3;
			case R.id.friendcircle_micro_images_iv5:
				if (index == -1)
					index = 4;
			case R.id.friendcircle_micro_images_iv6:
				if (index == -1)
					index = 5;
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					ItemGraffitiBase igb = list.get(position);
					// Only the two regular post types open the image pager; other types ignore
					// image taps.
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						ItemGraffiti ig = (ItemGraffiti) igb;
						Intent intent = new Intent(mActivity, ImagePagerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						if (ig.img != null) {
							// 传递被点击图片的尺寸与屏幕位置
							int[] location = new int[2];
							int[] imageInfos = new int[4];
							v.getLocationOnScreen(location);
							imageInfos[0] = v.getHeight();
							imageInfos[1] = v.getWidth();
							imageInfos[2] = location[0];
							imageInfos[3] = location[1];
							// 四张图时第三、四张位于槽位3、4
							if (ig.img.size() == 4 && index >= 3)
								index--;
							bundle.putInt("image_index", index);
							bundle.putString("from", "MyGraffitiActivity");
							bundle.putIntArray("image_infos", imageInfos);
							// The cast requires getImageList to return an ArrayList; any other
							// List type throws ClassCastException here.
							bundle.putStringArrayList("image_urls", (ArrayList<String>) ig.getImageList(ImageSize.Artwork));
							intent.putExtras(bundle);
							mActivity.startActivity(intent);
						}
					}
				}
				break;
			// 头像OnClickListener
			case R.id.friendcircle_micro_avatar:
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					// Positions outside the list are dropped before list.get.
					if (position < 0 || list == null || position >= list.size()) {
						break;
					}
					ItemGraffitiBase igb = list.get(position);
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						ItemGraffiti ig = (ItemGraffiti) igb;
						Intent intent = new Intent(mActivity, UserInfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putString("user_id", ig.uid);
						intent.putExtras(bundle);
						mActivity.startActivity(intent);
					}
				}

				break;
			// 点赞
			case R.id.friendcircle_goto_vote:
				M3GLOG.logW(TAG, "-----点赞-----", "dev");
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					M3GLOG.logD(TAG, "graffiti_goto_vote:position=" + position, "dev");
					ItemGraffitiBase igb = list.get(position);
					M3GLOG.logD(TAG, "igb.itemType=" + igb.itemType, "dev");
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						ItemGraffiti ig = (ItemGraffiti) igb;
						M3GLOG.logE(TAG, "igb.id=" + igb.id, "dev");
						M3GLOG.logE(TAG, "ig.id=" + ig.id, "dev");
						M3GLOG.logE(TAG, "ig.uid=" + ig.uid, "dev");
						M3GLOG.logE(TAG, "mLoginUser.getNick()=" + mLoginUser.getNick(), "dev");
						// Without the service's CS thread no request is made; a toast asks the
						// user to check the network and the handler returns.
						if (M3GService.getCsThread() == null) {
							Toast.makeText(mActivity, "请检查网络连接是否断开！", Toast.LENGTH_SHORT).show();
							return;
						}

						boolean ret = false;
						ImageView iv = null;
						TextView tv = null;
						// A pr of 1 means the viewer has already praised, so the tap withdraws.
						// The local icon, pc and text change only when praiseGraffiti returns
						// true. v is the praise box, so findViewById reaches its icon and count,
						// and the row is updated in place without notifyDataSetChanged.
						if (ig.pr == 1) {
							// 取消点赞 depraise
							ret = mActivity.praiseGraffiti(false, ig.id, null, null);
							if (ret) {
								iv = (ImageView) v.findViewById(R.id.friendcircle_like_vote);
								iv.setImageResource(R.drawable.tuya_ic_zan1);
								scaleImageView(iv);

								ig.pr = 0;
								ig.pc--;

								tv = (TextView) v.findViewById(R.id.friendcircle_like_vote_text);
								// pc is reset to 0 if it went negative. For example, pc 1 becomes
								// 0 and the label reverts to "赞".
								if (ig.pc <= 0) {
									tv.setText("赞");
									if (ig.pc < 0) {
										// 如果出现赞数控制错误,则复位为0
										ig.pc = 0;
									}
								} else {
									tv.setText("" + ig.pc);
								}
								M3GLOG.logD(TAG, "取消点赞成功->pc=" + ig.pc, "dev");
							}
						} else {
							// 点赞 praise
							ret = mActivity.praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick());
							if (ret) {
								iv = (ImageView) v.findViewById(R.id.friendcircle_like_vote);
								iv.setImageResource(R.drawable.tuya_ic_zan2);
								scaleImageView(iv);
								ig.pr = 1;
								ig.pc++;
								tv = (TextView) v.findViewById(R.id.friendcircle_like_vote_text);
								tv.setText("" + ig.pc);
								M3GLOG.logD(TAG, "点赞成功->pc=" + ig.pc, "dev");
							}

						}
					}

				}
				break;
			// 更多
			case R.id.friendcircle_wm_more:
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					ItemGraffitiBase igb = list.get(position);
					boolean selfGraffiti = false;
					// The menu shows delete only when the post's uid matches the login user; other
					// rows get report and block options.
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						ItemGraffiti ig = (ItemGraffiti) igb;
						if (ig.uid.equals(mLoginUser.getUid())) {
							// 自己的说说
							selfGraffiti = true;
						}
					}
					showMoreOpMenu(position, v, selfGraffiti);
				}
				break;
			// 匿名更多
			case R.id.entity_anonymous_more:
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					ItemGraffitiBase igb = list.get(position);
					boolean selfGraffiti = false;
					// For the anonymous menu, ownership is checked only on TYPE_TUYA_ANONYMOUS
					// items.
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						ItemGraffiti ig = (ItemGraffiti) igb;
						if (ig.uid.equals(mLoginUser.getUid())) {
							// 自己的说说
							selfGraffiti = true;
						}
					}
					showMoreOpMenu(position, v, selfGraffiti);
				}
				break;
			case R.id.entity_anonymous_content:
			case R.id.entity_anonymous_root:
				// Anonymous body and text taps open the same detail screen by id as regular rows.
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					ItemGraffitiBase igb = list.get(position);
					String id2 = igb.id;
					Intent intent = new Intent(mActivity, GraffitiDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("graffitiId", id2);
					mActivity.startActivity(intent);
				}
				break;
			// Mirrors the regular praise toggle, but reads the anonymous icon and text ids and
			// acts only on TYPE_TUYA_ANONYMOUS items.
			case R.id.entity_anonymous_vote_box:
				M3GLOG.logW(TAG, "-----匿名点赞-----", "dev");
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					M3GLOG.logI(TAG, "entity_anonymous_vote_box:position=" + position, "dev");
					ItemGraffitiBase igb = list.get(position);
					M3GLOG.logD(TAG, "igb.itemType=" + igb.itemType, "dev");
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						ItemGraffiti ig = (ItemGraffiti) igb;
						M3GLOG.logE(TAG, "igb.id=" + igb.id, "dev");
						M3GLOG.logE(TAG, "ig.id=" + ig.id, "dev");
						M3GLOG.logE(TAG, "ig.uid=" + ig.uid, "dev");
						M3GLOG.logE(TAG, "mLoginUser.getNick()=" + mLoginUser.getNick(), "dev");
						if (M3GService.getCsThread() == null) {
							Toast.makeText(mActivity, "请检查网络连接是否断开！", Toast.LENGTH_SHORT).show();
							return;
						}
						boolean ret = false;
						ImageView iv = null;
						TextView tv = null;
						if (ig.pr == 1) {
							// 取消点赞 depraise
							ret = mActivity.praiseGraffiti(false, ig.id, null, null);
							if (ret) {
								iv = (ImageView) v.findViewById(R.id.entity_anonymous_vote_icon);
								iv.setImageResource(R.drawable.tuya_ic_zan1);
								scaleImageView(iv);
								ig.pr = 0;
								ig.pc--;
								tv = (TextView) v.findViewById(R.id.entity_anonymous_vote_text);
								if (ig.pc <= 0) {
									tv.setText("赞");
									if (ig.pc < 0) {
										// 如果出现赞数控制错误,则复位为0
										ig.pc = 0;
									}
								} else {
									tv.setText("" + ig.pc);
								}
								M3GLOG.logD(TAG, " 取消点赞成功->pc=" + ig.pc, "dev");
							}
						} else {
							// 点赞 praise
							ret = mActivity.praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick());
							if (ret) {
								iv = (ImageView) v.findViewById(R.id.entity_anonymous_vote_icon);
								iv.setImageResource(R.drawable.tuya_ic_zan2);
								scaleImageView(iv);
								ig.pr = 1;
								ig.pc++;
								tv = (TextView) v.findViewById(R.id.entity_anonymous_vote_text);
								tv.setText("" + ig.pc);
								M3GLOG.logD(TAG, "点赞成功->pc=" + ig.pc, "dev");
							}
						}
					}

				}
				break;
			// Opens OldGraffitiDetailActivity with the serialized item, its position, newTime and
			// the coordinates. The ui entries go in a SerializableUserSimpleHashMap only when ui
			// is non-empty, and userSimple is added only for the two regular post types.
			case R.id.entity_anonymous_comment_box:
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					Intent intent = new Intent(mActivity, OldGraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();

					ItemGraffitiBase igb = list.get(position);

					if (getGetGraffitiReturn().ui != null && getGetGraffitiReturn().ui.size() > 0) {
						SerializableUserSimpleHashMap transferBteam = new SerializableUserSimpleHashMap();
						transferBteam.setMap(getGetGraffitiReturn().ui);
						bundle.putSerializable("userSimpleMap", transferBteam);
					}
					bundle.putSerializable("igb", igb);
					bundle.putInt("pos", position);

					bundle.putLong("newTime", newTime);
					bundle.putDouble("latitude", mLatitude);
					bundle.putDouble("longitude", mLongitude);
					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA) {
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui.get(((ItemGraffiti) igb).uid));
					} else if (igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui.get(((ItemGraffitiRecommend) igb).uid));
					}

					bundle.putString("from", mFromTag);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}

				break;
			default:
				break;
			}
		}
	};

	// 显示"举报"、"拉黑"、"删除"对话框
	private void showMoreOpMenu(int index, View view, boolean isSelfGraffiti) {

		// Each opening starts at menu level 1; level 2 is reached only through the report item.
		mMoreMenuFlag = 1;

		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View moreOpMenuView = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
		// A new full-screen, focusable popup is built on each call; mMoreOpWindow holds it so the
		// listeners can dismiss it and null it.
		mMoreOpWindow = new PopupWindow(moreOpMenuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		moreOpMenuView.setFocusableInTouchMode(true);
		// A touch anywhere on the menu dismisses it; returning false leaves the touch unconsumed,
		// so the item click listeners still receive it.
		moreOpMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return false;
			}
		});
		// Returning true consumes every key, and any key, including back, dismisses the popup.
		moreOpMenuView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return true;
			}

		});
		TextView tvItem1 = (TextView) moreOpMenuView.findViewById(R.id.more_op_menu_item1);
		final TextView tvItem2 = (TextView) moreOpMenuView.findViewById(R.id.more_op_menu_item2);
		final TextView tvItem3 = (TextView) moreOpMenuView.findViewById(R.id.more_op_menu_item3);
		final TextView tvItem4 = (TextView) moreOpMenuView.findViewById(R.id.more_op_menu_item4);
		final TextView tvItem5 = (TextView) moreOpMenuView.findViewById(R.id.more_op_menu_item5);
		// Each item carries the row position, because the handlers below read it from the tapped
		// item rather than from the index parameter.
		tvItem1.setTag(index);
		tvItem2.setTag(index);
		tvItem3.setTag(index);
		tvItem4.setTag(index);
		tvItem5.setTag(index);
		// 在每次弹出时初始化每个窗口属性

		tvItem2.setText("删除");
		tvItem3.setText("举报");
		tvItem4.setText("拉黑");
		M3GLOG.logD(TAG, "isSelf=" + isSelfGraffiti, "dev");
		// Own posts get delete only; other posts get report, block and item 5.
		if (isSelfGraffiti) {
			tvItem2.setVisibility(View.VISIBLE);
			tvItem3.setVisibility(View.GONE);
			tvItem4.setVisibility(View.GONE);
			tvItem5.setVisibility(View.GONE);
		} else {
			tvItem2.setVisibility(View.GONE);
			tvItem3.setVisibility(View.VISIBLE);
			tvItem4.setVisibility(View.VISIBLE);
			tvItem5.setVisibility(View.VISIBLE);
		}

		// The meaning of items 2 to 4 depends on mMoreMenuFlag. At level 1 they are delete, report
		// and block; at level 2 they send one of three report reasons through reportGraffiti.
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View tmp) {
				int id = tmp.getId();
				final int position;
				switch (id) {
				case R.id.more_op_menu_item1:
					if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					}
					break;
				case R.id.more_op_menu_item2:
					// 删除
					if (mMoreMenuFlag == 1) {
						position = (Integer) tmp.getTag();
						showDeleteWMAlert(position);
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					} else if (mMoreMenuFlag == 2) {
						// 不当发言
						M3GLOG.logD(TAG, "不当发言", "dev");
						position = (Integer) tmp.getTag();
						ItemGraffitiBase igb = getList().get(position);
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							boolean rt = mActivity.reportGraffiti(igb.id, "不当发言");
							// On success the popup is dismissed; on failure it stays open and a
							// network-failure toast is shown.
							if (rt) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case R.id.more_op_menu_item3:
					// 举报--->不当发言
					if (mMoreMenuFlag == 1) {
						M3GLOG.logD(TAG, "举报", "dev");
						mMoreMenuFlag = 2;
						tvItem2.setText("不当发言");
						tvItem3.setText("广告欺诈");
						tvItem4.setText("骚扰信息");
						tvItem2.setVisibility(View.VISIBLE);
						tvItem3.setVisibility(View.VISIBLE);
						tvItem4.setVisibility(View.VISIBLE);
					} else if (mMoreMenuFlag == 2) {
						// 广告欺诈
						M3GLOG.logD(TAG, "广告欺诈", "dev");
						position = (Integer) tmp.getTag();
						ItemGraffitiBase igb = getList().get(position);
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							boolean rt = mActivity.reportGraffiti(igb.id, "广告欺诈");
							if (rt) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case R.id.more_op_menu_item4:
					// 拉黑--->骚扰信息
					if (mMoreMenuFlag == 1) {
						M3GLOG.logD(TAG, "我不感兴趣", "dev");
						position = (Integer) tmp.getTag();
						ItemGraffitiBase igb = getList().get(position);
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							ItemGraffiti ig = (ItemGraffiti) igb;
							boolean rt = mActivity.shieldUserGraffiti(ig.uid);
							if (rt) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
							}
						}
					} else if (mMoreMenuFlag == 2) {
						M3GLOG.logD(TAG, "骚扰信息", "dev");
						// 骚扰信息
						position = (Integer) tmp.getTag();
						ItemGraffitiBase igb = getList().get(position);
						if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							boolean rt = mActivity.reportGraffiti(igb.id, "骚扰信息");
							if (rt) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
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
		// Listeners are set on items 1 to 4 only.
		tvItem1.setOnClickListener(l);
		tvItem2.setOnClickListener(l);
		tvItem3.setOnClickListener(l);
		tvItem4.setOnClickListener(l);
		// The popup is anchored to the tapped view's window at the bottom.
		mMoreOpWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 显示
	}

	/* 显示用户确认是否删除对话框 */
	private void showDeleteWMAlert(int index) {

		// Builds and shows a confirmation dialog; the server delete runs only after the user
		// confirms.
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View menuView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
		final Dialog dialog = new Dialog(mActivity);

		// 去掉标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Holds the position from the time the menu was opened and removes getList().get(pos)
		// after a successful delete. The list must not change between opening and confirming, or
		// the wrong row is removed.
		class OkOnClickListener implements OnClickListener {
			private int pos = 0;

			public OkOnClickListener(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				ItemGraffitiBase igb = getList().get(pos);
				if (igb.itemType == ItemGraffitiBase.TYPE_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
					ItemGraffiti ig = (ItemGraffiti) igb;
					boolean rt = mActivity.deleteGraffiti(ig.id);
					if (rt) {
						getList().remove(pos);
						notifyDataSetChanged();
					}
				}
				// The dialog closes whether or not the delete succeeded; a failure leaves the row
				// in place with no message.
				dialog.cancel();
			}
		}
		TextView tvOk = (TextView) menuView.findViewById(R.id.graffiti_menu_dialog_confirm);
		class CancelOnClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}
		tvOk.setOnClickListener(new OkOnClickListener(index));
		TextView tvCancel = (TextView) menuView.findViewById(R.id.graffiti_menu_dialog_cancel);
		tvCancel.setOnClickListener(new CancelOnClickListener());
		// setContentView replaces the view added above, so menuView is the dialog's only content.
		dialog.setContentView(menuView);
		dialog.show();

		// Width is set after show, to 80% of the display width; for example, a 1080-pixel-wide
		// screen gives 864.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Caches the views of a regular row so getView calls findViewById only once per inflated view.
	 */
	private class ViewHolderGraffiti {
		// 用户头像
		private RoundImageView ivAvatar;

		private LinearLayout llGotoReward;// 取得打赏区域

		private RelativeLayout rlMainReward;// 打赏区域

		private TextView tvRewardNumber;// 打赏人数

		private RelativeLayout rlTackInAction;// 参与活动

		private TextView tvTackInAction;// 参与活动

		/**
		 * Shows the audit state text, which getView sets for audit 0, 1 and 2.
		 */
		private TextView tvAudit;

		// 防御人的头像
		private CircleImageView[] civPersonPhotoArray = new CircleImageView[5];

		// 更多防御人
		private RelativeLayout civPersonPhotoMore;

		// 用户昵称
		private TextView tvName;

		// 性别
		private ImageView ivSex;

		// 用户身份标签
		private ImageView ivTag;

		// 更多操作
		private ImageView ivMore;

		// 推荐
		private ImageView ivTuijian;

		// 说说文本
		private TextView tvText;

		// 说说图片长度为1时
		private ImageView ivImageOnlyOne;

		/**
		 * Container of the six multi-image slots; it is hidden for zero or one image.
		 */
		private LinearLayout llImages;

		// 说说图片长度大于1时
		private ImageView[] ivImages;

		// 发布地
		private TextView tvLocation;

		/**
		 * Shows the relative age produced by getTimeString.
		 */
		private TextView tvTime;

		// 点赞
		private LinearLayout llPraise;

		// 是否赞
		private ImageView ivPraise;

		// 赞数量
		private TextView tvLike;

		/**
		 * Comment tap area, wired to the detail screen only for audit 0.
		 */
		private LinearLayout llComment;

		// 评论数量
		private TextView tvComment;
		private LinearLayout llGraffitiEntity;// 说说主体区域

		private TextView tagTongdaqu;// 仅通大区范围内可见

		/**
		 * These tag views are hidden in getView only on the login user's own posts.
		 */
		private LinearLayout tagDisCityLL;
		private TextView tagCityNameTx;
		private ImageView cityIv;
		private TextView tagFujinText;
		
	}

	/**
	 * Caches the views of an anonymous row, which has no images, avatar or reward area.
	 */
	private class ViewHolderAnonymous {
		private LinearLayout rootView;
		// 说说文本
		private TextView tvContent;
		// 时间
		private TextView tvTime;
		// 点赞
		private LinearLayout llPraise;
		private LinearLayout llComment;
		private ImageView imgPraise;
		// 点赞数量和无状态显示赞字
		private TextView tvLike;
		// 评论数量
		private TextView tvComment;
		// 审核显示
		private TextView tvAudit;
		// 更多按钮
		private ImageView imgMore;
	};

	/**
	 * Pops a view: it scales up to 1.5 and then back to 1.0. The X and Y scale-up run together,
	 * and the reset starts after the X scale-up finishes. AnimatorSet.setDuration(200) overrides
	 * every child duration, so each phase lasts 200 ms.
	 */
	public void scaleImageView(View view) {
		// 放大动画
		ObjectAnimator bigUpX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
		bigUpX.setDuration(1000);
		ObjectAnimator bigUpY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);
		bigUpY.setDuration(1000);

		// 还原动画
		ObjectAnimator resetX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
		bigUpX.setDuration(1000);
		ObjectAnimator resetY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
		bigUpY.setDuration(1000);
		// 动画效果由各个独立的动画组合实现
		AnimatorSet animator = new AnimatorSet();
		animator.play(bigUpX).with(bigUpY);
		animator.play(resetX).after(bigUpX);
		animator.play(resetX).with(resetY);
		animator.setDuration(200);
		animator.start();
	}

	// 转换时间
	private String getTimeString(long time) {
		long tSecond = time / 1000;
		if (tSecond < 60) {
			return "1分钟前";
		} else if (tSecond < 60 * 60) {
			return (tSecond / 60) + "分钟前";
		} else if (tSecond < 60 * 60 * 24) {
			return (tSecond / 3600) + "小时前";
		} else if (tSecond < 60 * 60 * 24 * 2) {
			return "昨天";
		} else {
			return (tSecond / 60 / 60 / 24) + "天前";
		}
	}

	public long getNewTime() {
		return newTime;
	}

	/**
	 * Call this before notifyDataSetChanged, because each bound row reads newTime.
	 */
	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}

	// 00.点击范围：点击“...”（更多）纵向菜单出现范围
	private LayoutInflater mInflater = null;
	/**
	 * The open "more" popup, or null after a dismiss path that clears it.
	 */
	private PopupWindow mMoreOpWindow;

	/**
	 * Menu level: 1 shows delete, report and block; 2 shows the report reasons. showMoreOpMenu
	 * resets it to 1.
	 */
	private int mMoreMenuFlag = 1;// 1,删除，举报，拉黑。2，不当发言，广告欺诈，骚扰信息
	

	/**
	 * Returns the live list, not a copy, so changes made through it show in the adapter after
	 * notifyDataSetChanged.
	 */
	public List<ItemGraffitiBase> getList() {
		return list;
	}

	/**
	 * Swaps the rows without redrawing; the caller must call notifyDataSetChanged.
	 */
	public void setList(List<ItemGraffitiBase> list) {
		this.list = list;
	}

	public GetGraffitiReturn getGetGraffitiReturn() {
		return mGetGraffitiReturn;
	}

	/**
	 * Changes where ui lookups come from, but list keeps the rows built from the earlier response.
	 */
	public void setGetGraffitiReturn(GetGraffitiReturn getGraffitiReturn) {
		this.mGetGraffitiReturn = getGraffitiReturn;
	}

	/**
	 * Slot i maps to view iv(i+1); iv0 is excluded because it serves as the single-image view.
	 */
	private int[] imageIds = new int[] { R.id.friendcircle_micro_images_iv1, R.id.friendcircle_micro_images_iv2, R.id.friendcircle_micro_images_iv3,
			R.id.friendcircle_micro_images_iv4, R.id.friendcircle_micro_images_iv5, R.id.friendcircle_micro_images_iv6 };

	/**
	 * Colours the "#topic#" prefix red with no underline; a tap opens TopicDetailActivity for that
	 * topic, with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private class MyClickableSpan extends ClickableSpan {
		private String topic = "";

		private MyClickableSpan(String topic) {
			this.topic = topic;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.rgb(255, 91, 83));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mActivity, TopicDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("topic", topic);

			mActivity.startActivity(intent);
		}
	};
}
