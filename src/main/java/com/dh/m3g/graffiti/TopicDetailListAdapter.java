/*
 * Builds the rows of a topic detail list. Adapter position 0 is a header: the topic banner, its
 * introduction, a participant count and the latest/hot sort tabs. Every later position maps to
 * index position-1 of the graffiti items that the constructor builds from a GetGraffitiReturn.
 * getView inflates a new row on each call and picks the layout and binder from the item's type.
 * One shared click listener dispatches on view id and reads the list index from the view's tag,
 * which each binder sets before it wires the listener. Praise, report, shield and delete go
 * through the hosting AKDTopicDetail, and the adapter changes item fields or widgets only when
 * that call returns true.
 */
package com.dh.m3g.graffiti;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.m3g.control.SpanTextView;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGame;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGameRecommend;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffiti;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemTopicRecommend;
import com.dh.m3g.graffiti.GetGraffitiReturn.UserSimple;
import com.dh.m3g.graffiti.GetTopicsReturn.ItemTopic;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.TopicGraffitiSortRule;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * 专题详情页面adapter 
 */
public class TopicDetailListAdapter extends BaseAdapter {
	/**
	 * Host screen. It is the Context for inflation and intents, and the target of the praise,
	 * report, shield, delete and scrollToTop calls.
	 */
	private AKDTopicDetail mActivity = null;
	/**
	 * list数据源.
	 */
	private List<ItemGraffitiBase> list;
	/**
	 * The ui map supplies poster details keyed by uid. The it field supplies the header's topic
	 * data.
	 */
	private GetGraffitiReturn mGetGraffitiReturn = null;
	/**
	 * 登陆用户信息.
	 */
	private User mLoginUser = null;
	/**
	 * Created in the constructor and used for the header and row layouts.
	 */
	private LayoutInflater inflater;
	/**
	 * Created lazily from the activity's system service by whichever of the nested adapter, the
	 * more-menu or the delete dialog needs it first.
	 */
	private LayoutInflater mInflater = null;
	/**
	 * 经度.
	 */
	private double mLongitude = 0.0;
	/**
	 * 纬度.
	 */
	private double mLatitude = 0.0;

	/**
	 * 缓存图片.
	 */
	private ImageLoader mImageLoader;
	/**
	 * 好友圈图片显示器.
	 */
	private DisplayImageOptions fcOptions;
	/**
	 * 头像显示器.
	 */
	private DisplayImageOptions avatarOptions;

	/**
	 * 当前贴子所在话题.
	 */
	private GetTopicsReturn.ItemTopic mItemTopic = null;

	/**
	 * Header widgets. They are reassigned each time position 0 is bound, so they refer to the most
	 * recent header view.
	 */
	private TextView tvTopicIntroduce;
	private TextView tvJoinNumTips;

	/**
	 * "最新"按钮.
	 */
	private TextView btnSortLatest;
	/**
	 * "最新"按钮下划线.
	 */
	private View underLineSortLatest;
	/**
	 * "热门"按钮.
	 */
	private TextView btnSortHot;
	/**
	 * "热门"按钮下划线.
	 */
	private View underLineSortHot;

	/**
	 * 排序改变监听器.
	 */
	private OnSortChangeListener mSortChangeListener;
	/**
	 * 当前排序.
	 */
	private TopicGraffitiSortRule mSortRule = TopicGraffitiSortRule.LATEST;

	/**
	 * 设置排序改变监听器.
	 * 
	 * @param listener
	 *            监听器.
	 */
	public void setOnSortChangeListener(OnSortChangeListener listener) {
		// Must be set before a sort tab can be tapped, because dealGriffitiSortChose calls it
		// without a null check.
		mSortChangeListener = listener;
	}

	/**
	 * 推荐话题
	 */
	private ImageView ivTuijianIcon;
	/**
	 * Reassigned by each recommended-topic or recommended-game bind; they hold only the last bound
	 * row.
	 */
	private TextView tvTuijianTitle;
	private WrapContentListView lvTuijian;

	/**
	 * 用户信息
	 */
	private LinearLayout llDisCity;
	/**
	 * Widgets of the most recently bound graffiti row. initTuyaView overwrites them on each call
	 * and initAnonymousView overwrites some of them, so they are not per-row state.
	 */
	public RoundImageView ivAvatar;
	private ImageView ivTuijian;
	private ImageView cityIv;
	public TextView tvName;
	private ImageView ivSex;
	private ImageView ivTag;
	public ImageView ivMore;// 更多按钮（删除/举报）
	public TextView tvTime;
	public SpanTextView tvPraiseUsers;
	private TextView tvLocation;

	public LinearLayout llImages;
	/**
	 * The six grid cells. The array is created only when a row has more than one image, and it is
	 * reused by the image display step of the same bind.
	 */
	public ImageView ivImages[];
	public LinearLayout llPraise;
	public ImageView ivPraise;
	public LinearLayout llComment;

	private LinearLayout tagHuoxing;
	private ImageView ivTopicBg;
	private TextView tagTongdaqu;
	private TextView tagFujinText;
	private TextView txCityName;

	/**
	 * Grid cell ids iv1 to iv6 in order, so ivImages[i] is the view with imageIds[i]. iv0 is the
	 * separate single-image view.
	 */
	private int imageIds[] = { R.id.friendcircle_micro_images_iv1,
			R.id.friendcircle_micro_images_iv2, R.id.friendcircle_micro_images_iv3,
			R.id.friendcircle_micro_images_iv4, R.id.friendcircle_micro_images_iv5,
			R.id.friendcircle_micro_images_iv6 };

	public ImageView ivImageOnlyOne;

	/**
	 * Reference time for relative times, in the same milliseconds unit as item.time, because
	 * getTimeString divides the difference by 1000. It is also forwarded to the detail screen.
	 */
	private long newTime;

	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}

	/**
	 * Shared by all clickable row parts. Each branch reads its list index from v.getTag(), so
	 * every view given this listener must have an Integer tag set first.
	 */
	private OnClickListener mItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A tap on the row opens the detail screen with the serialized item, its list index
			// and newTime.
			case R.id.internetcafe_list_entity_ll: {
				if (v.getTag() != null) {
					int position = ((Integer) v.getTag()).intValue();
					Intent intent = new Intent(mActivity, GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle mExtras = new Bundle();
					ItemGraffitiBase temp = list.get(position);
					mExtras.putSerializable("igb", temp);
					mExtras.putInt("pos", position);
					mExtras.putLong("newTime", newTime);
					// Only plain TYPE_TUYA items carry the poster's UserSimple. Recommended and
					// anonymous items are sent without it, and us is null when the ui map has no
					// entry for the uid.
					if (temp.itemType == ItemGraffitiBase.TYPE_TUYA) {
						UserSimple us = mGetGraffitiReturn.ui
								.get(((ItemGraffiti) temp).uid);
						mExtras.putSerializable("userSimple", us);
					}
					mExtras.putString("from", mActivity.getClass().getName());
					intent.putExtras(mExtras);
					mActivity.startActivity(intent);
				}
			}
				break;
			case R.id.friendcircle_micro_avatar: {
				// 查看用户详细信息，防止一个人点击多次（跳转频繁）
				if (v.getTag() == null) {
					return;
				}
				int position = ((Integer) v.getTag()).intValue();
				// Guards against stale tags after the list shrinks, for example when a delete has
				// removed an item before the rows are rebuilt.
				if (position < 0 || null == list || position >= list.size()) {
					return;
				}
				ItemGraffitiBase igb = list.get(position);
				// Only these two types are ItemGraffiti rows that have a visible poster, so only
				// they can open a profile.
				if (igb.itemType != ItemGraffitiBase.TYPE_TUYA && igb.itemType != ItemGraffitiBase.TYPE_TUIJIAN_TUYA) {
					return;
				}

				// A handler registered under AUserInfoHome's class name blocks the launch, so
				// rapid repeated taps do not stack profile screens.
				if (ManageHandler.hasHandler(AUserInfoHome.class.getName())) {
					return;
				}

				Intent intent = new Intent(mActivity, AUserInfoHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ItemGraffiti item = (ItemGraffiti) igb;
				Bundle bundle = new Bundle();
				bundle.putString("uid", item.uid);
				bundle.putString("from", mActivity.getClass().getName());
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
				break;
			case R.id.friendcircle_micro_images_iv0:
			case R.id.friendcircle_micro_images_iv1:
			case R.id.friendcircle_micro_images_iv2:
			case R.id.friendcircle_micro_images_iv3:
			case R.id.friendcircle_micro_images_iv4:
			case R.id.friendcircle_micro_images_iv5:
			case R.id.friendcircle_micro_images_iv6: {
				// 根据被点击的控件确定图片序号，单图和第一张图都为0
				int indexList = 0;
				switch (v.getId()) {
				case R.id.friendcircle_micro_images_iv2:
					indexList = 1;
					break;
				case R.id.friendcircle_micro_images_iv3:
					indexList = 2;
					break;
				case R.id.friendcircle_micro_images_iv4:
					indexList = 3;
					break;
				case R.id.friendcircle_micro_images_iv5:
					indexList = 4;
					break;
				case R.id.friendcircle_micro_images_iv6:
					indexList = 5;
					break;
				default:
					break;
				}

				if (v.getTag() != null) {
					int position = ((Integer) v.getTag()).intValue();
					ItemGraffitiBase temp = list.get(position);
					// Recommended tuya rows also wire their images to this listener, but they stop
					// here, so only TYPE_TUYA opens the pager.
					if (temp.itemType != ItemGraffitiBase.TYPE_TUYA) {
						break;
					}

					ItemGraffiti item = (ItemGraffiti) temp;
					Intent intent = new Intent(mActivity, ImagePagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle mExtras = new Bundle();
					if (item.img != null) {
						// 获取图片所在位置信息
						int[] image_infos = new int[4];
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						int viewheight = v.getHeight();
						int viewwidth = v.getWidth();
						image_infos[0] = viewheight;
						image_infos[1] = viewwidth;
						image_infos[2] = location[0];
						image_infos[3] = location[1];
						// 四张图时第三个格子不显示，后两个格子对应第3、4张图
						if (item.img.size() == 4 && indexList >= 3) {
							indexList--;
						}
						mExtras.putInt("image_index", indexList);
						mExtras.putString("from", "TopicDetailListAdapter");
						mExtras.putIntArray("image_infos", image_infos);
						// putStringArrayList needs an ArrayList, so this cast throws
						// ClassCastException if getImageList returns any other List type.
						mExtras.putStringArrayList("image_urls",
								(ArrayList<String>) item.getImageList(ImageSize.Artwork));
						intent.putExtras(mExtras);
						mActivity.startActivity(intent);
					}
				}
			}
				break;
			// Here v is the vote box, so the icon and the count are looked up inside it rather
			// than through the shared fields.
			case R.id.friendcircle_goto_vote:
				if (v.getTag() != null) {
					int position = ((Integer) v.getTag()).intValue();
					M3GLOG.logI(getClass().getName(), "graffiti_goto_vote:position="
							+ position, "zsy");
					ItemGraffitiBase itemBase = list.get(position);
					if (itemBase.itemType != ItemGraffitiBase.TYPE_TUYA) {
						break;
					}

					ItemGraffiti item = (ItemGraffiti) itemBase;
					// pr == 1 means the logged-in user has already praised, so this tap withdraws
					// the praise.
					if (item.pr == 1) {
						// 取消赞
						if (mActivity.praiseGraffiti(false, item.id, null, null)) {
							ImageView ivPraise = (ImageView) v
									.findViewById(R.id.friendcircle_like_vote);
							ivPraise.setImageResource(R.drawable.tuya_ic_zan1);
							scaleImageView(ivPraise);
							item.pr = 0;
							item.pc--;
							TextView tvCountPraise = (TextView) v
									.findViewById(R.id.friendcircle_like_vote_text);
							// Example: pc 1 becomes 0 and the label reads 赞. A count that somehow
							// drops below zero is shown as 赞 and stored as 0.
							if (item.pc > 0) {
								tvCountPraise.setText("" + item.pc);
							} else {
								tvCountPraise.setText("赞");
								if (item.pc < 0) {
									item.pc = 0;
								}
							}
						}
					} else {
						// 赞
						if (mActivity.praiseGraffiti(true, item.id, item.uid,
								mLoginUser.getNick())) {
							ImageView ivPraise = (ImageView) v
									.findViewById(R.id.friendcircle_like_vote);
							ivPraise.setImageResource(R.drawable.tuya_ic_zan2);
							scaleImageView(ivPraise);
							item.pr = 1;
							item.pc++;

							TextView tvCountPraise = (TextView) v
									.findViewById(R.id.friendcircle_like_vote_text);
							tvCountPraise.setText("" + item.pc);
						}
					}
				}
				break;
			// Same extras as a tap on the row itself, so the comment button opens the same detail
			// screen.
			case R.id.friendcircle_goto_comment:
				if (v.getTag() != null) {
					int position = ((Integer) v.getTag()).intValue();
					Intent intent = new Intent(mActivity, GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle mExtras = new Bundle();
					ItemGraffitiBase temp = list.get(position);
					mExtras.putSerializable("igb", temp);
					mExtras.putInt("pos", position);
					mExtras.putLong("newTime", newTime);
					if (temp.itemType == ItemGraffitiBase.TYPE_TUYA) {
						UserSimple us = mGetGraffitiReturn.ui
								.get(((ItemGraffiti) temp).uid);
						mExtras.putSerializable("userSimple", us);
					}
					mExtras.putString("from", mActivity.getClass().getName());
					intent.putExtras(mExtras);
					mActivity.startActivity(intent);
				}
				break;
			// isSelf is computed only for TYPE_TUYA. Recommended tuya rows always count as someone
			// else's, so their menu offers report and not-interested.
			case R.id.friendcircle_wm_more: {

				if (v.getTag() != null) {

					int position = ((Integer) v.getTag()).intValue();

					boolean isSelf = false;

					ItemGraffitiBase igb = list.get(position);

					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA) {
						isSelf = ((ItemGraffiti) igb).uid.equals(mLoginUser.getUid());
					}

					showMoreOpMenu(position, v, isSelf);
				}
			}
				break;
			// The anonymous row's more button. Ownership is checked against the item's real uid
			// even though the row shows no poster.
			case R.id.entity_anonymous_more: {

				if (v.getTag() != null) {

					int position = ((Integer) v.getTag()).intValue();

					boolean isSelf = false;

					ItemGraffitiBase igb = list.get(position);

					if (igb.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						isSelf = ((ItemGraffiti) igb).uid
								.equals(mLoginUser.getUid());
					}

					showMoreOpMenu(position, v, isSelf);
				}
			}
				break;
			// Same praise toggle as friendcircle_goto_vote, but it uses the anonymous layout's
			// icon and text ids.
			case R.id.entity_anonymous_vote_box:
				if (v.getTag() != null) {
					int position = ((Integer) v.getTag()).intValue();
					ItemGraffitiBase itemBase = list.get(position);
					if (itemBase.itemType != ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
						break;
					}

					ItemGraffiti item = (ItemGraffiti) itemBase;
					if (item.pr == 1) {
						// 取消赞
						if (mActivity.praiseGraffiti(false, item.id, null, null)) {
							ImageView ivPraise = (ImageView) v
									.findViewById(R.id.entity_anonymous_vote_icon);
							ivPraise.setImageResource(R.drawable.tuya_ic_zan1);
							scaleImageView(ivPraise);
							item.pr = 0;
							item.pc--;
							TextView tvCountPraise = (TextView) v
									.findViewById(R.id.entity_anonymous_vote_text);
							if (item.pc > 0) {
								tvCountPraise.setText("" + item.pc);
							} else {
								tvCountPraise.setText("赞");
								if (item.pc < 0) {
									item.pc = 0;
								}
							}
						}
					} else {
						// 赞
						if (mActivity.praiseGraffiti(true, item.id, item.uid,
								mLoginUser.getNick())) {
							ImageView ivPraise = (ImageView) v
									.findViewById(R.id.entity_anonymous_vote_icon);
							ivPraise.setImageResource(R.drawable.tuya_ic_zan2);
							scaleImageView(ivPraise);
							item.pr = 1;
							item.pc++;

							TextView tvCountPraise = (TextView) v
									.findViewById(R.id.entity_anonymous_vote_text);
							tvCountPraise.setText("" + item.pc);
						}
					}
				}
				break;
			// Opens the detail screen. The userSimple branch never matches here, since only
			// TYPE_TUYA rows get it.
			case R.id.entity_anonymous_comment_box:
				if (v.getTag() != null) {
					int position = ((Integer) v.getTag()).intValue();
					Intent intent = new Intent(mActivity, GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle mExtras = new Bundle();
					ItemGraffitiBase temp = list.get(position);
					mExtras.putSerializable("igb", temp);
					mExtras.putInt("pos", position);
					mExtras.putLong("newTime", newTime);
					if (temp.itemType == ItemGraffitiBase.TYPE_TUYA) {
						UserSimple us = mGetGraffitiReturn.ui
								.get(((ItemGraffiti) temp).uid);
						mExtras.putSerializable("userSimple", us);
					}
					mExtras.putString("from", mActivity.getClass().getName());
					intent.putExtras(mExtras);
					mActivity.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 构造函数.
	 * @param activity UI句柄.
	 * @param t 涂鸦列表数据.
	 * @param longitude 经度.
	 * @param latitude 纬度.
	 * @param topic 话题.
	 */
	public TopicDetailListAdapter(AKDTopicDetail activity, GetGraffitiReturn t,
			double longitude, double latitude, ItemTopic topic) {
		// With a null topic, mItemTopic stays null. When the response carries it, the header bind
		// reads mItemTopic's fields, so a topic must come from here or from setItemTopic first.
		if (null != topic) {
			mItemTopic = topic;
		}

		mActivity = activity;

		mGetGraffitiReturn = t;
		// t must be non-null. The coordinates go to makeListData, which builds the row items.
		list = t.makeListData(longitude, latitude);

		mLongitude = longitude;
		mLatitude = latitude;

		inflater = LayoutInflater.from(activity);

		mImageLoader = ImageLoader.getInstance();

		fcOptions = KDApplication.getDioFriendcircleOptions();

		avatarOptions = KDApplication.getDioAvatarOptions();

		// This is a snapshot of the logged-in user. Bindings read it later, so a user change after
		// construction is seen only where initTuyaView copies it again.
		mLoginUser = UserManager.user;
	}

	/**
	 * Example: five items give six rows. A null list still gives one, the header alone.
	 */
	@Override
	public int getCount() {
		// 多了一项，用来画顶部头相关内容
		return list == null ? 1 : list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifts past the header, so position 0 returns null and position 1 returns list.get(0).
		position--;
		if (list != null && position >= 0 && position < list.size()) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the adapter position unchanged, not the list index.
		return list == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The header is re-inflated on every call and convertView is ignored. Every header field
		// is then reassigned to the new view.
		if (position == 0) {
			convertView = inflater.inflate(R.layout.graffiti_topic_detail_top, null);

			ivTopicBg = (ImageView) convertView.findViewById(R.id.topic_detail_top_bg);

			LayoutParams topBgParams = ivTopicBg.getLayoutParams();
			// Keeps the banner at 280:640 of screen width. Example: a 1080 px wide screen gives
			// 1080 * 280 / 640 = 472 px with integer division.
			topBgParams.height = KDApplication.getInstance().ScreenWidth() * 280 / 640;
			ivTopicBg.setLayoutParams(topBgParams);

			tvTopicIntroduce = (TextView) convertView
					.findViewById(R.id.topic_detail_introduce);
			tvJoinNumTips = (TextView) convertView
					.findViewById(R.id.topic_detail_join_num_tips);

			btnSortLatest = (TextView) convertView.findViewById(R.id.topic_detail_sort_latest);
			underLineSortLatest = convertView
					.findViewById(R.id.topic_detail_sort_latest_underline);
			btnSortHot = (TextView) convertView.findViewById(R.id.topic_detail_sort_hot);
			underLineSortHot = convertView
					.findViewById(R.id.topic_detail_sort_hot_underline);

			// Restores the underline from mSortRule, because the new header view starts from the
			// layout's defaults.
			if (mSortRule == TopicGraffitiSortRule.LATEST) {
				underLineSortLatest.setVisibility(View.VISIBLE);
				underLineSortHot.setVisibility(View.GONE);
			} else if (mSortRule == TopicGraffitiSortRule.HOT) {
				underLineSortLatest.setVisibility(View.GONE);
				underLineSortHot.setVisibility(View.VISIBLE);
			}

			btnSortLatest.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the tab that is already selected does nothing, because its
					// underline is visible.
					if (underLineSortLatest.getVisibility() != View.VISIBLE) {
						dealGriffitiSortChose(btnSortLatest.getId());
					}
				}
			});

			btnSortHot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (underLineSortHot.getVisibility() != View.VISIBLE) {
						dealGriffitiSortChose(btnSortHot.getId());
					}
				}
			});

			if (mGetGraffitiReturn.it != null) {
				// The introduction prefers the topic's comment, falls back to its topic text, and
				// is hidden when both are empty.
				if (mGetGraffitiReturn.it.comment != null && mGetGraffitiReturn.it.comment.length() > 0) {
					tvTopicIntroduce.setVisibility(View.VISIBLE);
					tvTopicIntroduce.setText(mGetGraffitiReturn.it.comment);
				} else {
					if (mGetGraffitiReturn.it.topic != null && mGetGraffitiReturn.it.topic.length() > 0) {
						tvTopicIntroduce.setText(mGetGraffitiReturn.it.topic);
					} else {
						tvTopicIntroduce.setVisibility(View.GONE);
					}
				}
				tvJoinNumTips.setText(mGetGraffitiReturn.it.getCountString() + "人发表了看法");
				// Carries the locally held attention and list index fields over to the response's
				// topic, then adopts that object. getItemTopic returns it from then on.
				mGetGraffitiReturn.it.attention = mItemTopic.attention;
				mGetGraffitiReturn.it.listIndex = mItemTopic.listIndex;
				mGetGraffitiReturn.it.listIndexParent = mItemTopic.listIndexParent;
				mItemTopic = mGetGraffitiReturn.it;

				// The banner image loads only for a non-blank URL; otherwise the view keeps its
				// layout default.
				if (mGetGraffitiReturn.it.img != null && mGetGraffitiReturn.it.img.trim().length() > 0) {
					mImageLoader.displayImage(mGetGraffitiReturn.it.img, ivTopicBg, fcOptions);
				}
			} else {
				// With no topic in the response, the introduction is hidden and the count comes
				// from the stored topic, if there is one.
				tvTopicIntroduce.setVisibility(View.GONE);
				if (mItemTopic != null) {
					tvJoinNumTips.setText(mItemTopic.getCountString() + "人发表了看法");
				}
			}

		} else {
			// This index, not position, is what the tags store and the click handlers look up.
			int index = position - 1;
			ItemGraffitiBase temp = list.get(index);
			// Normal and recommended tuya share one layout and binder. Recommended topic and game
			// share another. An unknown type returns convertView exactly as the list passed it in.
			switch (temp.itemType) {
			case ItemGraffitiBase.TYPE_TUYA:
				ItemGraffiti item = (ItemGraffiti) temp;
				convertView = inflater.inflate(R.layout.graffiti_list_entity, null);
				// The root's tag lets a tap on the row resolve its list index in
				// mItemClickListener.
				convertView.setTag(Integer.valueOf(index));
				initTuyaView(index, convertView, item);
				convertView.setOnClickListener(mItemClickListener);
				break;
			case ItemGraffitiBase.TYPE_TUIJIAN_TUYA:
				ItemGraffiti item1 = (ItemGraffiti) temp;
				convertView = inflater.inflate(R.layout.graffiti_list_entity, null);
				convertView.setTag(Integer.valueOf(index));
				initTuyaView(index, convertView, item1);
				convertView.setOnClickListener(mItemClickListener);
				break;
			case ItemGraffitiBase.TYPE_TUIJIAN_HUATI:
				convertView = inflater.inflate(R.layout.graffiti_list_entity_tuijian,
						null);
				initTuijianTopicView(index, convertView, (ItemTopicRecommend) temp);
				break;
			case ItemGraffitiBase.TYPE_TUIJIAN_YOUXI:
				convertView = inflater.inflate(R.layout.graffiti_list_entity_tuijian,
						null);
				initTuijianGameView(index, convertView, (ItemGameRecommend) temp);
				break;
			case ItemGraffitiBase.TYPE_TUYA_ANONYMOUS:
				ItemGraffiti item2 = (ItemGraffiti) temp;
				convertView = inflater.inflate(R.layout.graffiti_list_entity_anonymous,
						null);
				convertView.setTag(Integer.valueOf(index));
				initAnonymousView(index, convertView, item2);
				convertView.setOnClickListener(mItemClickListener);
				break;

			default:
				break;
			}
		}

		return convertView;
	}

	/**
	 * Shows the recommendation badge, icon and an orange title, then lists t.topic in a nested
	 * list. Passing null for games makes the nested adapter list topics.
	 */
	private void initTuijianTopicView(int position, View convertView, ItemTopicRecommend t) {
		ivTuijianIcon = (ImageView) convertView.findViewById(R.id.tuijian_icon);
		tvTuijianTitle = (TextView) convertView.findViewById(R.id.tuijian_title);
		lvTuijian = (WrapContentListView) convertView
				.findViewById(R.id.tuijian_listview);
		ivTuijian = (ImageView) convertView.findViewById(R.id.iv_tag_tuijian);
		ivTuijian.setVisibility(View.VISIBLE);

		mImageLoader.displayImage(t.icon, ivTuijianIcon, fcOptions);
		tvTuijianTitle.setText(t.title);
		tvTuijianTitle.setTextColor(Color.rgb(0xff, 0x87, 0x1d));
		TuijianListAdapter tuijianListAdapter = new TuijianListAdapter(null, t.topic);
		lvTuijian.setAdapter(tuijianListAdapter);
	}

	/**
	 * Same as the topic variant, but with a red title and a nested list of t.game.
	 */
	private void initTuijianGameView(int position, View convertView, ItemGameRecommend t) {
		ivTuijianIcon = (ImageView) convertView.findViewById(R.id.tuijian_icon);
		tvTuijianTitle = (TextView) convertView.findViewById(R.id.tuijian_title);
		lvTuijian = (WrapContentListView) convertView
				.findViewById(R.id.tuijian_listview);
		ivTuijian = (ImageView) convertView.findViewById(R.id.iv_tag_tuijian);
		ivTuijian.setVisibility(View.VISIBLE);

		mImageLoader.displayImage(t.icon, ivTuijianIcon, fcOptions);
		tvTuijianTitle.setText(t.title);
		tvTuijianTitle.setTextColor(Color.rgb(0xff, 0x5b, 0x53));
		TuijianListAdapter tuijianListAdapter = new TuijianListAdapter(t.game, null);
		lvTuijian.setAdapter(tuijianListAdapter);
	}

	private void initTuyaView(final int position, View convertView,
			ItemGraffiti item) {

		List<String> img = item.img;

		ivAvatar = (RoundImageView) convertView.findViewById(R.id.friendcircle_micro_avatar);
		tvName = (TextView) convertView.findViewById(R.id.friendcircle_micro_name);
		ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
		ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
		ivMore = (ImageView) convertView.findViewById(R.id.friendcircle_wm_more);
		ivTuijian = (ImageView) convertView.findViewById(R.id.iv_tag_tuijian);
		//显示tag
		if (item.flag ==1) {
			ivTuijian.setVisibility(View.VISIBLE);
		} else {
			ivTuijian.setVisibility(View.GONE);
		}

		TextView tvText = (TextView) convertView
				.findViewById(R.id.friendcircle_micro_text);

		llImages = (LinearLayout) convertView.findViewById(R.id.friendcircle_micro_images);
		ivImageOnlyOne = (ImageView) convertView
				.findViewById(R.id.friendcircle_micro_images_iv0);
		// One image wires only iv0. Two or more create ivImages and wire all six cells, which the
		// display step below relies on.
		if (img != null && img.size() > 0) {
			if (img.size() == 1) {
				ivImageOnlyOne.setTag(Integer.valueOf(position));
				ivImageOnlyOne.setOnClickListener(mItemClickListener);
			} else {
				ivImages = new ImageView[6];
				for (int i = 0; i < 6; ++i) {
					ivImages[i] = (ImageView) convertView.findViewById(imageIds[i]);

					ivImages[i].setTag(Integer.valueOf(position));

					ivImages[i].setOnClickListener(mItemClickListener);
				}
			}
		}

		tvLocation = (TextView) convertView.findViewById(R.id.friendcircle_micro_location);
		String loc = item.loc;
		if (loc == null || loc.equals("")) {
			tvLocation.setVisibility(View.GONE);
		} else {
			tvLocation.setVisibility(View.GONE);
			tvLocation.setText(loc);
		}

		llPraise = (LinearLayout) convertView.findViewById(R.id.friendcircle_goto_vote);
		ivPraise = (ImageView) convertView.findViewById(R.id.friendcircle_like_vote);
		llComment = (LinearLayout) convertView.findViewById(R.id.friendcircle_goto_comment);
		tvTime = (TextView) convertView.findViewById(R.id.friendcircle_micro_time);
		tvPraiseUsers = (SpanTextView) convertView
				.findViewById(R.id.friendcircle_micro_vote_users_tv);
		tagTongdaqu = (TextView) convertView.findViewById(R.id.tag_tongdaqu);
		llDisCity = (LinearLayout) convertView.findViewById(R.id.tag_dis_city_ll);
		tagFujinText = (TextView) convertView.findViewById(R.id.tag_fujin_text);
		txCityName = (TextView) convertView.findViewById(R.id.text_tag3);
		cityIv = (ImageView) convertView.findViewById(R.id.text_city_icon);

		tagHuoxing = (LinearLayout) convertView.findViewById(R.id.tag_huoxing);

		// us is null when the response's ui map lacks this poster.
		UserSimple us = mGetGraffitiReturn.ui.get(item.uid);

		// For the user's own post, the header comes from the logged-in user rather than the ui
		// map, and the same-area, distance and huoxing tags are hidden.
		if (mLoginUser.getUid().equals(item.uid)) {
			String icon = mLoginUser.getAvatar();

			// Copies UserManager.user again when the cached user has no avatar, in case it was
			// filled in after construction.
			if (icon == null) {
				mLoginUser = UserManager.user;
				icon = mLoginUser.getAvatar();
			}

			// Anything that is not an http URL is replaced by a fixed drawable URI that the image
			// loader can display.
			if (icon == null || !icon.startsWith("http://")) {
				icon = "drawable://2130837959";
			}

			mImageLoader.displayImage(icon, ivAvatar, avatarOptions);

			tvName.setText(mLoginUser.getNick());

			// Sex is a string here: "F" shows the girl icon and any other value the boy icon.
			if (mLoginUser.getSex().equals("F")) {
				ivSex.setImageResource(R.drawable.girl);
			} else {
				ivSex.setImageResource(R.drawable.boy);
			}

			tagTongdaqu.setVisibility(View.GONE);
			llDisCity.setVisibility(View.GONE);
			tagHuoxing.setVisibility(View.GONE);

			int typeChenghao = mLoginUser.getType();

			// Example: type 3 loads ChengHaoUrl + "3.png". Zero or below hides the title icon.
			if (typeChenghao > 0) {
				ivTag.setVisibility(View.VISIBLE);
				String iconUrl = NetResources.ChengHaoUrl + typeChenghao + ".png";
				mImageLoader.displayImage(iconUrl, ivTag);
			} else {
				ivTag.setVisibility(View.GONE);
			}

		} else {
			// Without user info only the default avatar is set; name, sex and tags keep their
			// layout defaults.
			if (us == null) {
				mImageLoader.displayImage("drawable://2130837959", ivAvatar, fcOptions);
			} else {
				mImageLoader.displayImage(us.icon, ivAvatar, avatarOptions);
				if (us.nick != null && us.nick.trim().length() > 0) {
					tvName.setText(us.nick);
				} else {
					tvName.setText(us.uid);
				}
				// For other users, sex is numeric: 0 shows the girl icon and any other value the
				// boy icon.
				if (us.sex == 0) {
					ivSex.setImageResource(R.drawable.girl);
				} else {
					ivSex.setImageResource(R.drawable.boy);
				}
				if (us.type > 0) {
					ivTag.setVisibility(View.VISIBLE);
					String iconUrl = NetResources.ChengHaoUrl + us.type + ".png";
					mImageLoader.displayImage(iconUrl, ivTag);
				} else {
					ivTag.setVisibility(View.GONE);
				}
				if (mLoginUser.getAreaId() == us.area) {
					tagTongdaqu.setVisibility(View.VISIBLE);
				} else {
					tagTongdaqu.setVisibility(View.GONE);
				}
				// 获取 地址和距离
				if (Math.abs(item.ln - 0.0) <= 1e-6
						&& Math.abs(item.lt - 0.0) <= 1e-6
						&& (item.city == null || item.city.length() == 0)) {
					llDisCity.setVisibility(View.GONE);
				} else {
					if (item.city == null || item.city.length() == 0) {
						txCityName.setVisibility(View.GONE);
						cityIv.setVisibility(View.GONE);
					} else {
						txCityName.setText(item.city);
						txCityName.setVisibility(View.VISIBLE);
						cityIv.setVisibility(View.VISIBLE);
					}
					// disString must be non-null here, since its length is read. Distance text is
					// hidden only for zero coordinates together with an empty string.
					if (Math.abs(item.ln - 0.0) <= 1e-6
							&& Math.abs(item.lt - 0.0) <= 1e-6
							&& item.disString.length() <= 0) {
						tagFujinText.setVisibility(View.GONE);
					} else {
						tagFujinText.setVisibility(View.VISIBLE);
						tagFujinText.setText(item.disString);
					}
				}
			}
			// Recommended posts by other users show no more button. Own posts always keep it.
			if(item.flag == 1){
				ivMore.setVisibility(View.GONE);
			}
		}
		ivAvatar.setTag(Integer.valueOf(position));
		ivAvatar.setOnClickListener(mItemClickListener);
		ivMore.setTag(Integer.valueOf(position));

		ivMore.setOnClickListener(mItemClickListener);

		// The text block runs only when the newly inflated text view already holds text. Otherwise
		// the layout's own text and visibility stay unchanged.
		if (tvText.getText() != null && tvText.getText().length() > 0) {
			// 显示文字处理
			if (item.ct != null && item.ct.length() > 0)

			{
				tvText.setVisibility(View.VISIBLE);
				if (item.topic == null || item.topic.trim().length() <= 0) {
					// With no topic prefix, the plain content is set right away, and the pre-draw
					// listener below cuts it to three lines once a layout exists.
					SpannableStringBuilder spannableString = new SpannableStringBuilder();
					spannableString.append(item.ct);
					tvText.getViewTreeObserver().addOnPreDrawListener(
							new OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									// lineCount的值在onPreDraw()中才能获得
									int lineCount = tvText.getLineCount();
									if (lineCount > 3) {
										int maxLine = 3;
										int lineIndex = tvText.getLayout()
												.getLineEnd((maxLine - 1));
										int lineIndex2 = lineIndex - 3;
										// 根据每行的长度不同判断截断位置
										if (lineIndex2 >= 0
												&& lineIndex2 <= spannableString
														.length()) {
											spannableString.replace(
													lineIndex2,
													spannableString.length(),
													"...");
											tvText.setText(FaceConversionUtil
													.getInstace()
													.getExpressionString(
															mActivity,
															spannableString));
										}
									}
									return true;
								}
							});
					tvText.setText(FaceConversionUtil.getInstace()
							.getExpressionString(mActivity, spannableString));
				} else {
					SpannableStringBuilder ssbBuilder = new SpannableStringBuilder();
					// "#topic#" becomes a red clickable span ahead of the content.
					// LinkMovementMethod is what lets taps on the span reach MyClickableSpan.
					ssbBuilder.append("#" + item.topic + "#");
					ssbBuilder.setSpan(new MyClickableSpan(item.topic), 0,
							ssbBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssbBuilder.append(item.ct);
					tvText.setText(FaceConversionUtil.getInstace()
							.getExpressionString(mActivity, ssbBuilder));
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
					tvText.getViewTreeObserver().addOnPreDrawListener(
							new OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									// lineCount的值在onPreDraw()中才能获得
									int lineCount = tvText.getLineCount();
									if (lineCount > 3) {
										int maxLine = 3;
										int lineIndex = tvText.getLayout()
												.getLineEnd((maxLine - 1));
										int lineIndex2 = lineIndex - 3;
										// 根据每行的长度不同判断截断位置
										if (lineIndex2 >= 0
												&& lineIndex2 <= ssbBuilder
														.length()) {
											ssbBuilder.replace(lineIndex2,
													ssbBuilder.length(), "...");
											tvText.setText(FaceConversionUtil
													.getInstace()
													.getExpressionString(
															mActivity,
															ssbBuilder));
										}
									}
									return true;
								}
							});
				}
			} else {
				// When there is no content but there is a topic, only the clickable "#topic#" is
				// shown, without truncation.
				if (item.topic != null && item.topic.trim().length() > 0) {
					tvText.setVisibility(View.VISIBLE);
					SpannableStringBuilder ssbBuilder = new SpannableStringBuilder();
					ssbBuilder.append("#" + item.topic + "#");
					ssbBuilder.setSpan(new MyClickableSpan(item.topic), 0,
							ssbBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvText.setText(ssbBuilder);
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					tvText.setVisibility(View.GONE);
				}
			}
		}

		// One image uses the large single view. Four images take cells 0, 1, 3 and 4 as a
		// two-by-two grid. Any other count fills cells in order and hides the rest, so images past
		// the sixth are not shown.
		if (img != null && img.size() > 0) {
			if (img.size() == 1) {
				llImages.setVisibility(View.GONE);
				ivImageOnlyOne.setVisibility(View.VISIBLE);

				mImageLoader.displayImage(img.get(0), ivImageOnlyOne, fcOptions);
			} else if (img.size() == 4) {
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

				for (int i = 0; i < 6; ++i) {
					if (i < img.size()) {
						mImageLoader.displayImage(img.get(i), ivImages[i], fcOptions);
						ivImages[i].setVisibility(View.VISIBLE);
					} else {
						ivImages[i].setVisibility(View.GONE);
					}
				}
			}
		} else {
			ivImageOnlyOne.setVisibility(View.GONE);
			llImages.setVisibility(View.GONE);
		}

		// The praise count and icon are set only when pc is above zero. Otherwise the layout's
		// default label and icon stay.
		if (item.pc > 0) {
			boolean isPraised = false;
			if (item.pr == 1) {
				isPraised = true;
			}
			ImageView ivPraise = (ImageView) llPraise
					.findViewById(R.id.friendcircle_like_vote);
			TextView tvCountPraise = (TextView) llPraise
					.findViewById(R.id.friendcircle_like_vote_text);
			tvCountPraise.setText("" + item.pc);
			if (isPraised == true) {
				ivPraise.setImageResource(R.drawable.tuya_ic_zan2);
			} else {
				ivPraise.setImageResource(R.drawable.tuya_ic_zan1);
			}
		}

		// As with praise, a zero comment count leaves the layout's default label.
		if (item.cc > 0) {
			TextView tvCountComment = (TextView) llComment
					.findViewById(R.id.friendcircle_goto_comment_text);
			tvCountComment.setText("" + item.cc);
		}

		llPraise.setTag(Integer.valueOf(position));
		llPraise.setOnClickListener(mItemClickListener);
		llComment.setTag(Integer.valueOf(position));
		llComment.setOnClickListener(mItemClickListener);

		// Example: newTime - time = 7,200,000 ms gives "2小时前".
		long wmTime = item.time;
		long timeIntersection = newTime - wmTime;
		tvTime.setText(getTimeString(timeIntersection));
	}

	private void initAnonymousView(final int position, View convertView,
			ItemGraffiti item) {
		// Binds an anonymous row. It has the same text handling, counters and time as
		// initTuyaView, but no avatar, name, tags or images.
		TextView tvText = (TextView) convertView
				.findViewById(R.id.entity_anonymous_content);
		if (tvText.getText() != null && tvText.getText().length() > 0) {
			// 显示文字处理
			if (item.ct != null && item.ct.length() > 0)

			{
				tvText.setVisibility(View.VISIBLE);
				if (item.topic == null || item.topic.trim().length() <= 0) {
					SpannableStringBuilder spannableString = new SpannableStringBuilder();
					spannableString.append(item.ct);
					tvText.getViewTreeObserver().addOnPreDrawListener(
							new OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									// lineCount的值在onPreDraw()中才能获得
									int lineCount = tvText.getLineCount();
									if (lineCount > 3) {
										int maxLine = 3;
										int lineIndex = tvText.getLayout()
												.getLineEnd((maxLine - 1));
										int lineIndex2 = lineIndex - 3;
										// 根据每行的长度不同判断截断位置
										if (lineIndex2 >= 0
												&& lineIndex2 <= spannableString
														.length()) {
											spannableString.replace(
													lineIndex2,
													spannableString.length(),
													"...");
											tvText.setText(FaceConversionUtil
													.getInstace()
													.getExpressionString(
															mActivity,
															spannableString));
										}
									}
									return true;
								}
							});
					tvText.setText(FaceConversionUtil.getInstace()
							.getExpressionString(mActivity, spannableString));
				} else {
					SpannableStringBuilder ssbBuilder = new SpannableStringBuilder();
					ssbBuilder.append("#" + item.topic + "#");
					ssbBuilder.setSpan(new MyClickableSpan(item.topic), 0,
							ssbBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssbBuilder.append(item.ct);
					tvText.setText(FaceConversionUtil.getInstace()
							.getExpressionString(mActivity, ssbBuilder));
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
					tvText.getViewTreeObserver().addOnPreDrawListener(
							new OnPreDrawListener() {

								@Override
								public boolean onPreDraw() {
									// lineCount的值在onPreDraw()中才能获得
									int lineCount = tvText.getLineCount();
									if (lineCount > 3) {
										int maxLine = 3;
										int lineIndex = tvText.getLayout()
												.getLineEnd((maxLine - 1));
										int lineIndex2 = lineIndex - 3;
										// 根据每行的长度不同判断截断位置
										if (lineIndex2 >= 0
												&& lineIndex2 <= ssbBuilder
														.length()) {
											ssbBuilder.replace(lineIndex2,
													ssbBuilder.length(), "...");
											tvText.setText(FaceConversionUtil
													.getInstace()
													.getExpressionString(
															mActivity,
															ssbBuilder));
										}
									}
									return true;
								}
							});
				}
			} else {
				if (item.topic != null && item.topic.trim().length() > 0) {
					tvText.setVisibility(View.VISIBLE);
					SpannableStringBuilder ssbBuilder = new SpannableStringBuilder();
					ssbBuilder.append("#" + item.topic + "#");
					ssbBuilder.setSpan(new MyClickableSpan(item.topic), 0,
							ssbBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvText.setText(ssbBuilder);
					tvText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					tvText.setVisibility(View.GONE);
				}
			}
		}

		// Reassigns the shared ivMore field to this row's more button, which mItemClickListener
		// handles as entity_anonymous_more.
		ivMore = (ImageView) convertView.findViewById(R.id.entity_anonymous_more);
		ivMore.setTag(Integer.valueOf(position));

		ivMore.setOnClickListener(mItemClickListener);
		// Recommended anonymous posts by other users hide the more button.
		if(!mLoginUser.getUid().equals(item.uid)){
				if(item.flag == 1){
					ivMore.setVisibility(View.GONE);
				}
		}

		llPraise = (LinearLayout) convertView
				.findViewById(R.id.entity_anonymous_vote_box);
		llComment = (LinearLayout) convertView
				.findViewById(R.id.entity_anonymous_comment_box);
		tvTime = (TextView) convertView.findViewById(R.id.entity_anonymous_time);

		// Uses the anonymous layout's own icon and text ids, which the click handler also uses
		// when toggling praise.
		if (item.pc > 0) {
			boolean isPraised = false;
			if (item.pr == 1) {
				isPraised = true;
			}
			ImageView ivPraise = (ImageView) llPraise
					.findViewById(R.id.entity_anonymous_vote_icon);
			TextView tvCountPraise = (TextView) llPraise
					.findViewById(R.id.entity_anonymous_vote_text);
			tvCountPraise.setText("" + item.pc);
			if (isPraised == true) {
				ivPraise.setImageResource(R.drawable.tuya_ic_zan2);
			} else {
				ivPraise.setImageResource(R.drawable.tuya_ic_zan1);
			}
		}

		if (item.cc > 0) {
			TextView tvCountComment = (TextView) llComment
					.findViewById(R.id.entity_anonymous_comment_text);
			tvCountComment.setText("" + item.cc);
		}

		llPraise.setTag(Integer.valueOf(position));
		llPraise.setOnClickListener(mItemClickListener);
		llComment.setTag(Integer.valueOf(position));
		llComment.setOnClickListener(mItemClickListener);

		long wmTime = item.time;
		long timeIntersection = newTime - wmTime;
		tvTime.setText(getTimeString(timeIntersection));
	}

	/**
	 * Lists either games or topics inside a recommendation row. Games win when both lists are set.
	 * Each getView inflates a fresh row, and getItem and getItemId return placeholders.
	 */
	private class TuijianListAdapter extends BaseAdapter {
		private ImageView iv_icon;
		private TextView tv_title;
		private TextView tv_tips;
		private ImageView iv_arrow;
		private TextView tv_attention;
		private LinearLayout layout_attention;

		public List<ItemGame> game = null;
		public List<ItemTopic> topic = null;

		public TuijianListAdapter(List<ItemGame> game, List<ItemTopic> topic) {
			this.game = game;
			this.topic = topic;
		}

		@Override
		public int getCount() {
			if (game != null) {
				return game.size();
			} else if (topic != null) {
				return topic.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Shares the outer adapter's lazily created mInflater.
			if (mInflater == null) {
				mInflater = (LayoutInflater) mActivity
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			}

			View view = mInflater.inflate(R.layout.graffiti_tuijian_item, null);

			iv_icon = (ImageView) view.findViewById(R.id.icon);
			tv_title = (TextView) view.findViewById(R.id.title);
			tv_tips = (TextView) view.findViewById(R.id.tips);
			iv_arrow = (ImageView) view.findViewById(R.id.arrow);
			tv_attention = (TextView) view.findViewById(R.id.attention);
			layout_attention = (LinearLayout) view.findViewById(R.id.attention_layout);

			// Game rows show name, tip and an arrow. Topic rows show "#topic#", the follower count
			// with update time, and the follow area instead of the arrow.
			if (game != null) {
				ItemGame itemGame = game.get(position);
				mImageLoader.displayImage(itemGame.icon, iv_icon,
						KDApplication.getDioFriendcircleOptions());
				tv_title.setText(itemGame.name);
				tv_tips.setText(itemGame.tip);
				iv_arrow.setVisibility(View.VISIBLE);
				layout_attention.setVisibility(View.GONE);
			} else if (topic != null) {
				ItemTopic itemTopic = topic.get(position);
				mImageLoader.displayImage(itemTopic.icon, iv_icon,
						KDApplication.getDioFriendcircleOptions());
				tv_title.setText("#" + itemTopic.topic + "#");
				// The tips read as the follower count followed by 人关注|, the update time from
				// getTmpString, and 更新.
				tv_tips.setText(itemTopic.atc + "人关注|" + itemTopic.getTmpString()
						+ "更新");
				iv_arrow.setVisibility(View.GONE);
				layout_attention.setVisibility(View.VISIBLE);
			}

			return view;
		}
	}

	/**
	 * 返回话题
	 * @return 话题.
	 */
	public ItemTopic getItemTopic() {
		// Before the first header bind this is the topic given to the constructor or setter.
		// Afterwards it is the response's topic.
		return mItemTopic;
	}

	/**
	 * 设置话题.
	 * @param itemTopic 话题.
	 */
	public void setItemTopic(ItemTopic itemTopic) {
		// Needed before a header bind whenever the constructor got a null topic and the response
		// carries one.
		this.mItemTopic = itemTopic;
	}

	private class MyClickableSpan extends ClickableSpan {
		/**
		 * The topic is stored, but a click only scrolls the host list to the top.
		 */
		private String topic = "";

		public MyClickableSpan(String topic) {
			this.topic = topic;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the "#topic#" prefix in the same red as the game title, without an underline.
			ds.setColor(Color.rgb(0xff, 0x5b, 0x53));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			mActivity.scrollToTop();
		}
	}

	/**
	 * 点击不同排序
	 */
	private void dealGriffitiSortChose(int id) {
		// Accepts only the two tab ids. It updates the underline, stores the rule for later header
		// rebuilds and notifies the listener, which is responsible for reloading the data.
		switch (id) {
		case R.id.topic_detail_sort_latest: {
			underLineSortHot.setVisibility(View.GONE);
			underLineSortLatest.setVisibility(View.VISIBLE);

			mSortRule = TopicGraffitiSortRule.LATEST;
			mSortChangeListener.onSortChange(TopicGraffitiSortRule.LATEST);
		}
		break;
		case R.id.topic_detail_sort_hot: {
			underLineSortLatest.setVisibility(View.GONE);
			underLineSortHot.setVisibility(View.VISIBLE);

			mSortRule = TopicGraffitiSortRule.HOT;
			mSortChangeListener.onSortChange(TopicGraffitiSortRule.HOT);
		}
		break;
		default:
			break;
		}
	}

	private void showMoreOpMenu(int position, View v, boolean isSelf) {
		// Every opening starts at level 1. Level 1 offers delete for your own post, or report and
		// not-interested for others' posts. Level 2 lists three report reasons on items 2 to 4.
		mMoreMenuFlag = 1;

		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
		// Focusable and full-screen, so the popup takes key and touch input over the list until it
		// is dismissed.
		mMoreOpWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		view.setFocusableInTouchMode(true);
		// Touches that reach the root view, meaning those no menu item consumed, close the menu.
		// Returning false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return false;
			}
		});
		// Any key, including back, closes the menu, and the key is consumed.
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return true;
			}

		});

		TextView tvItem1 = (TextView) view.findViewById(R.id.more_op_menu_item1);
		TextView tvItem2 = (TextView) view.findViewById(R.id.more_op_menu_item2);
		TextView tvItem3 = (TextView) view.findViewById(R.id.more_op_menu_item3);
		TextView tvItem4 = (TextView) view.findViewById(R.id.more_op_menu_item4);

		// Each item carries the list index so that the shared click listener below can find the
		// target item.
		tvItem1.setTag(Integer.valueOf(position));
		tvItem2.setTag(Integer.valueOf(position));
		tvItem3.setTag(Integer.valueOf(position));
		tvItem4.setTag(Integer.valueOf(position));

		// Labels are set on each opening because level 2 replaces them in the same view.
		tvItem2.setText("删除");
		tvItem3.setText("举报");
		tvItem4.setText("我不感兴趣");

		M3GLOG.logD(TopicDetailListAdapter.class.getName(), "isSelf=" + isSelf, "zsy");

		if (isSelf) {
			tvItem2.setVisibility(View.VISIBLE);
			tvItem3.setVisibility(View.GONE);
			tvItem4.setVisibility(View.GONE);
		} else {
			tvItem2.setVisibility(View.GONE);
			tvItem3.setVisibility(View.VISIBLE);
			tvItem4.setVisibility(View.VISIBLE);
		}

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Item 1 always just closes the menu.
				case R.id.more_op_menu_item1:
					if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					}
					break;
				case R.id.more_op_menu_item2:
					// At level 1 item 2 is delete, visible only for your own post. At level 2 it
					// is the first report reason.
					if (mMoreMenuFlag == 1) {
						int position = ((Integer) v.getTag()).intValue();
						showDeleteWMAlert(position);

						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					} else if (mMoreMenuFlag == 2) {
						M3GLOG.logD(TopicDetailListAdapter.class.getName(), "不当发言",
								"zsy");

						int position = ((Integer) v.getTag()).intValue();

						ItemGraffitiBase at = getList().get(position);

						if (at.itemType == ItemGraffitiBase.TYPE_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							// On success the popup closes. On failure it stays open with a network
							// error toast, so the user can retry.
							if (mActivity.reportGraffiti(at.id, "不当发言")) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT)
										.show();

								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(
										mActivity,
										mActivity.getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case R.id.more_op_menu_item3:
					if (mMoreMenuFlag == 1) {
						M3GLOG.logD(TopicDetailListAdapter.class.getName(), "举报",
								"zsy");

						// Switches the same popup to level 2, keeping the tags and showing all
						// three reasons.
						mMoreMenuFlag = 2;

						tvItem2.setText("不当发言");
						tvItem3.setText("广告欺诈");
						tvItem4.setText("骚扰信息");

						tvItem2.setVisibility(View.VISIBLE);
						tvItem3.setVisibility(View.VISIBLE);
						tvItem4.setVisibility(View.VISIBLE);
					} else if (mMoreMenuFlag == 2) {

						M3GLOG.logD(TopicDetailListAdapter.class.getName(), "广告欺诈",
								"zsy");

						int position = ((Integer) v.getTag()).intValue();
						ItemGraffitiBase at = getList().get(position);

						if (at.itemType == ItemGraffitiBase.TYPE_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							if (mActivity.reportGraffiti(at.id, "广告欺诈")) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT)
										.show();

								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(
										mActivity,
										mActivity.getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				case R.id.more_op_menu_item4:
					// At level 1 item 4 is not-interested, which asks the host to shield the
					// poster's uid.
					if (mMoreMenuFlag == 1) {
						M3GLOG.logD(TopicDetailListAdapter.class.getName(), "我不感兴趣",
								"zsy");

						int position = ((Integer) v.getTag()).intValue();
						ItemGraffitiBase at = getList().get(position);
						if (at.itemType == ItemGraffitiBase.TYPE_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							ItemGraffiti ai = (ItemGraffiti) at;
							if (mActivity.shieldUserGraffiti(ai.uid)) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT)
										.show();
								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(
										mActivity,
										mActivity.getString(R.string.network_failed_notice),
										Toast.LENGTH_LONG).show();
							}
						}
					} else if (mMoreMenuFlag == 2) {
						M3GLOG.logD(TopicDetailListAdapter.class.getName(), "骚扰信息",
								"zsy");

						int position = ((Integer) v.getTag()).intValue();

						ItemGraffitiBase at = getList().get(position);

						if (at.itemType == ItemGraffitiBase.TYPE_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
								|| at.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
							if (mActivity.reportGraffiti(at.id, "骚扰信息")) {
								Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT)
										.show();

								mMoreOpWindow.dismiss();
							} else {
								Toast.makeText(
										mActivity,
										mActivity.getString(R.string.network_failed_notice),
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

		tvItem1.setOnClickListener(clickListener);
		tvItem2.setOnClickListener(clickListener);
		tvItem3.setOnClickListener(clickListener);
		tvItem4.setOnClickListener(clickListener);

		mMoreOpWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The popup that is showing. Cancel paths set it to null; success paths after a report only
	 * dismiss it.
	 */
	private PopupWindow mMoreOpWindow = null;
	/**
	 * 1 is the first menu level, 2 is the report-reason level.
	 */
	private int mMoreMenuFlag = 1;

	/**
	 * 删除一张涂鸦弹窗
	 * @param position
	 */
	private void showDeleteWMAlert(int position) {
		// Asks for confirmation before deleting the item at the given list index.
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.friendcircle_menu_delete_alert, null);

		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the inflated layout's own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.addContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Captures the list index when the dialog is built, so confirming acts on that same item.
		class OkOnClickListener implements OnClickListener {
			private int pos;

			public OkOnClickListener(int position) {
				super();
				pos = position;
			}

			@Override
			public void onClick(View v) {
				ItemGraffitiBase at = getList().get(pos);

				if (at.itemType == ItemGraffitiBase.TYPE_TUYA
						|| at.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA
						|| at.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
					ItemGraffiti ai = (ItemGraffiti) at;

					// The item is removed from the shared list only when the host confirms the
					// delete. notifyDataSetChanged then rebuilds the rows, so the shifted tags are
					// rewritten.
					if (mActivity.deleteGraffiti(ai.id)) {
						getList().remove(pos);
						TopicDetailListAdapter.this.notifyDataSetChanged();
					}
				}

				// The dialog closes on confirm whether or not the delete succeeded.
				dialog.cancel();
			}
		}

		TextView tvOK = (TextView) view
				.findViewById(R.id.friendcircle_menu_delete_wm_confirm);
		tvOK.setOnClickListener(new OkOnClickListener(position));

		TextView tvCancel = (TextView) view
				.findViewById(R.id.friendcircle_menu_delete_wm_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		dialog.show();

		Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Example: a 1080 px wide display gives an 864 px dialog.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * 将时间差转换为String.
	 * @param timeIntersection 时间间隔.
	 * @return 时间字符串。
	 */
	private String getTimeString(long timeIntersection) {
		// Thresholds are checked on whole seconds. Example: 90,000 ms gives 90 s, which gives
		// "1分钟前". Anything under 60 s, including negative differences, also reads "1分钟前".
		String timeString = "";
		long days = timeIntersection / 1000 / 3600 / 24;

		long minute = timeIntersection / 1000 / 60; // 分钟

		long houre = timeIntersection / 1000 / 3600; // 小时

		long second = timeIntersection / 1000; // 秒

		if (second < 60) {
			timeString = "1分钟前";
		} else if (second < 3600) {
			timeString = minute + "分钟前";
		} else if (second < 3600 * 24) {
			// 24 to 48 hours reads "昨天". Past that, days are floored, so 3.5 days reads "3天前".
			timeString = houre + "小时前";
		} else if (second < 3600 * 24 * 2) {
			timeString = "昨天";
		} else {
			timeString = days + "天前";
		}
		return timeString;
	}

	public List<ItemGraffitiBase> getList() {
		// Returns the live list, so removing items from it changes what the adapter shows.
		return list;
	}

	public void setList(List<ItemGraffitiBase> list) {
		// Only the reference is replaced. The caller must call notifyDataSetChanged, and the new
		// items' users must be in the same ui map.
		this.list = list;
	}

	/**
	 * 点赞动画效果.
	 * @param imageView 图标.
	 */
	@SuppressLint("NewApi")
	public void scaleImageView(final View imageView) {
		// X and Y grow to 1.5 together, then shrink back to 1.0 together. The set's 200 ms
		// duration applies to each animator, so the pop lasts about 400 ms.
		ObjectAnimator mAnimatorXZoomOut = ObjectAnimator.ofFloat(imageView, "scaleX",
				1.5f);
		mAnimatorXZoomOut.setDuration(1000);
		ObjectAnimator mAnimatorYZoomOut = ObjectAnimator.ofFloat(imageView, "scaleY",
				1.5f);
		mAnimatorYZoomOut.setDuration(1000);

		ObjectAnimator mAnimatorXZoomIn = ObjectAnimator.ofFloat(imageView, "scaleX",
				1.0f);
		mAnimatorXZoomOut.setDuration(1000);
		ObjectAnimator mAnimatorYZoomIn = ObjectAnimator.ofFloat(imageView, "scaleY",
				1.0f);
		mAnimatorYZoomOut.setDuration(1000);

		AnimatorSet a = new AnimatorSet();
		a.play(mAnimatorXZoomOut).with(mAnimatorYZoomOut);
		a.play(mAnimatorXZoomIn).after(mAnimatorXZoomOut);
		a.play(mAnimatorXZoomIn).with(mAnimatorYZoomIn);
		a.setDuration(200);
		a.start();
	}

	/** 
	 * 点击排序监听器 
	 */
	public interface OnSortChangeListener {
		/** 
		 * 回调函数 
		 */
		public void onSortChange(TopicGraffitiSortRule rule);
	}
}
