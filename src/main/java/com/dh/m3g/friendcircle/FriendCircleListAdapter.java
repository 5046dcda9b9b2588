/*
 * Feeds a ListView with one header row followed by one row per friend-circle post, so adapter
 * position p shows list entry p-1. getView inflates a fresh post row every time and fills it from
 * MicroDreamEntity: avatar, name, emoji text, up to six images or a share card, location, time
 * relative to newTime, the praise line and a nested CommentListAdapter. It stores the row and that
 * adapter back on the entity, where updateSeparatorVisibility, retCommentWM and the comment
 * adapter find them later. A single click listener dispatches on view id, reads the list index
 * from the view tag, and calls FriendCircleActivity for album, delete, praise and comment actions.
 * The local data changes only when those calls return true. Before it calls
 * fcActivity.setSelectionFromTop(), the adapter writes the static sPos and sToph.
 */
package com.dh.m3g.friendcircle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.common.KDWMUserPraise;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.SpanTextView;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description: 朋友圈列表适配器<br>
 */

public class FriendCircleListAdapter extends BaseAdapter {

	/** 微梦头像 */
	public ImageView ivAvatar;

	/** 微梦名称 */
	public TextView tvName;

	/** 微梦图片 */
	private int[] imageIds = { R.id.friendcircle_micro_images_iv1,
			R.id.friendcircle_micro_images_iv2, R.id.friendcircle_micro_images_iv3,
			R.id.friendcircle_micro_images_iv4, R.id.friendcircle_micro_images_iv5,
			R.id.friendcircle_micro_images_iv6 };

	/** 微梦图片 */
	public ImageView[] ivImages;

	/** 微梦分享图片 标题 */
	public LinearLayout llShareLayout;

	/** 微梦分享图片 */
	public ImageView ivShareImage;

	/** 微梦分享标题 */
	public TextView tvShareText;

	/** 微梦文字内容 */
	public TextView tvText;

	/** 微梦图片容器 */
	public LinearLayout llImages;

	/** 微梦时间 */
	public TextView tvTime;

	/** 微梦地点 */
	private TextView tvLocation;

	/** 微梦点赞 */
	public LinearLayout llPraise;

	/** 赞 */
	public ImageView ivPraise;

	/** 微梦评论 */
	public LinearLayout llComment;

	/** 微梦赞 用户 列表 */
	public SpanTextView tvPraiseUsers;

	/** 微梦删除 */
	public ImageView ivDeleteWM;

	/** 微梦评论列表 */
	public WrapContentListView lvComment;

	/**
	 * Looked up in getView but not read there; updateSeparatorVisibility finds the separator again
	 * from the stored row.
	 */
	private View ivSeparator;

	/**
	 * Holds the caller's list reference as is, so list.remove in the delete dialog also changes
	 * the caller's list.
	 */
	private List<MicroDreamEntity> list;

	private LayoutInflater inflater;

	/**
	 * Avatar loader taken from the KDApplication instance. Post and share images go through
	 * mImageLoader with fcOptions instead.
	 */
	private M3GImageLoader avatarLoader;

	private FriendCircleActivity fcActivity;

	private ImageLoader mImageLoader;

	private DisplayImageOptions fcOptions;

	private DisplayImageOptions avatarOptions;

	/** Activity 传递的用户头像 */
	private String imageUrl;

	/** Activity 传递的朋友圈最新时间 */
	private long newTime;

	/**
	 * Replaced on every getView; each entity keeps its own adapter through setCommentListAdapter,
	 * so this field holds only the adapter built last.
	 */
	private CommentListAdapter cla;

	/**
	 * Static, so they are shared by every instance. sPos is the list index and sToph the pixel
	 * offset, written just before fcActivity.setSelectionFromTop(); both are reset to 0 if that
	 * call throws.
	 */
	public static int sPos = 0;
	public static int sToph = 0;

	/**
	 * The application context must be a KDApplication, or the cast throws ClassCastException.
	 * Loaders and display options are fetched once and reused for every row.
	 */
	public FriendCircleListAdapter(FriendCircleActivity fcActivity,
			List<MicroDreamEntity> list) {
		this.fcActivity = fcActivity;
		this.list = list;
		inflater = LayoutInflater.from(fcActivity);
		avatarLoader = ((KDApplication) this.fcActivity.getApplicationContext()).getAvatarLoader();
		mImageLoader = ImageLoader.getInstance();
		this.fcOptions = KDApplication.getDioFriendcircleOptions();
		this.avatarOptions = KDApplication.getDioAvatarOptions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Adds one for the header row, so 3 posts give 4 rows and a null list still gives the
		// header alone.
		return list == null ? 1 : list.size() + 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Maps adapter position to list index: position 1 returns list.get(0), while the header
		// (0) or any out-of-range position returns null.
		return list != null && position > 0 && position <= list.size() ? list.get(position - 1) : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are the adapter positions themselves, header included.
		return list == null ? 0 : position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The header is rebuilt on each call and filled with the logged-in user's friend entry,
		// imageUrl and newTime, so setImageUrl and setNewTime take effect on the next redraw.
		if (position == 0) {
			FriendcircleHeader header = new FriendcircleHeader(fcActivity);
			if (fcActivity != null) {
				header.updateUserInfo(fcActivity.getFriendsMap().get(
						UserManager.loginUser.getUid()), this.imageUrl, this.newTime);
			}
			return header;
		}

		// From here on, position is the list index. Every tag set below stores this index, and the
		// click handlers and retCommentWM use it directly on list.
		position = position - 1;

		MicroDreamEntity entity = list.get(position);
		List<String> images = entity.getKdwmInfo().getImageList();

		// convertView is ignored and a new row is inflated each time. The public view fields below
		// therefore always point at this row, overwriting whatever the previous call stored.
		convertView = inflater.inflate(R.layout.friendcircle_list_entity, null);
		// Only the last post hides its bottom divider.
		if (list.size() - 1 == position) {
			// 最后一条微梦的分割线 不显示。
			View tempView = convertView
					.findViewById(R.id.friendcircle_micro_comment_listview_divider);
			tempView.setVisibility(View.INVISIBLE);
		}
		/** 微梦基本信息 */
		ivAvatar = (ImageView) convertView.findViewById(R.id.friendcircle_micro_avatar);
		tvName = (TextView) convertView.findViewById(R.id.friendcircle_micro_name);
		ivDeleteWM = (ImageView) convertView.findViewById(R.id.friendcircle_wm_delete);

		tvText = (TextView) convertView.findViewById(R.id.friendcircle_micro_text);
		// 图片布局

		llImages = (LinearLayout) convertView.findViewById(R.id.friendcircle_micro_images);
		// Image views are looked up only for type 1 posts that have images. The fill step below
		// checks the same conditions, so ivImages is always set for this row when it is used.
		if (entity.getKdwmInfo().getType() == 1) {
			if (images != null && images.size() > 0) {
				ivImages = new ImageView[6];
				for (int i = 0; i < 6; i++) {
					ivImages[i] = (ImageView) convertView.findViewById(imageIds[i]);
					ivImages[i].setTag(position);
					ivImages[i].setOnClickListener(mWMClickListener);
				}
			}
		}
		// 分享布局
		llShareLayout = (LinearLayout) convertView.findViewById(R.id.friendcircle_micro_share);
		ivShareImage = (ImageView) convertView.findViewById(R.id.friendcircle_share_content_image);
		tvShareText = (TextView) convertView.findViewById(R.id.friendcircle_share_content_text);

		tvLocation = (TextView) convertView.findViewById(R.id.friendcircle_micro_location);
		// An empty or null address hides the location line entirely.
		String address = entity.getKdwmInfo().getAddress();
		if (address != null && !address.equals("")) {
			tvLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(address);
		} else {
			tvLocation.setVisibility(View.GONE);
		}
		/** 微梦赞 评论基本信息 */
		llPraise = (LinearLayout) convertView.findViewById(R.id.friendcircle_goto_vote);
		ivPraise = (ImageView) convertView.findViewById(R.id.friendcircle_like_vote);
		llComment = (LinearLayout) convertView.findViewById(R.id.friendcircle_goto_comment);
		tvTime = (TextView) convertView.findViewById(R.id.friendcircle_micro_time);
		tvPraiseUsers = (SpanTextView) convertView
				.findViewById(R.id.friendcircle_micro_vote_users_tv);

		ivSeparator = convertView
				.findViewById(R.id.friendcircle_micro_praise_comment_separator);

		lvComment = (WrapContentListView) convertView
				.findViewById(R.id.friendcircle_micro_comment_listview);
		// This may be null. CommentListAdapter swaps in a new empty list, and getShownComments
		// reads the adapter's list so additions land in the list actually shown.
		List<KDWMComment> tmp = list.get(position).getKdwmCommentList();

		cla = new CommentListAdapter(tmp, position);
		// Stored on the entity so retCommentWM and updateSeparatorVisibility can reach the adapter
		// that belongs to this row.
		entity.setCommentListAdapter(cla);
		lvComment.setAdapter(cla);
		// Item clicks are only logged; taps on comment text are handled by listeners set on the
		// text view in CommentListAdapter.getView.
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				M3GLOG.logE(getClass().getName(), "***********************", "zsy");
			}

		});
		// Without a friend entry, the avatar is loaded from a null value and the name keeps its
		// layout text.
		if (entity.getFriend() == null) {
			avatarLoader.loadAvatar(null, ivAvatar);
		} else {
			avatarLoader.loadAvatar(entity.getFriend().getAvatar(), ivAvatar);
			tvName.setText(entity.getFriend().getNick());
		}

		// 监听器
		ivAvatar.setTag(position);
		ivAvatar.setOnClickListener(mWMClickListener);
		ivDeleteWM.setTag(position);
		ivDeleteWM.setOnClickListener(mWMClickListener);

		// The delete icon shows only on posts whose author uid equals the logged-in uid.
		if (entity.getKdwmInfo().getUid().equals(UserManager.loginUser.getUid())) {
			ivDeleteWM.setVisibility(View.VISIBLE);
		} else {
			ivDeleteWM.setVisibility(View.GONE);
		}

		// Emoji codes in the content are turned into image spans by FaceConversionUtil.
		if (entity.getKdwmInfo().getContent() != null
				&& entity.getKdwmInfo().getContent().length() > 0) {
			tvText.setVisibility(View.VISIBLE);
			SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(fcActivity,
					entity.getKdwmInfo().getContent());
			tvText.setText(ss);
		} else {
			tvText.setVisibility(View.GONE);
		}

		// Type 1 shows the first images.size() image views, capped at six, and hides the rest. For
		// example, 4 URLs leave iv1–iv4 visible and iv5–iv6 gone. URLs beyond the sixth are not
		// shown.
		if (entity.getKdwmInfo().getType() == 1) {
			// 填充图片
			if (images != null && images.size() > 0) {
				llImages.setVisibility(View.VISIBLE);
				for (int i = 0; i < 6; i++) {
					if (i < images.size()) {
						mImageLoader.displayImage(images.get(i), ivImages[i],
								this.fcOptions);
						ivImages[i].setVisibility(View.VISIBLE);
					} else {
						ivImages[i].setVisibility(View.GONE);
					}
				}
			} else {
				llImages.setVisibility(View.GONE);
			}
			llShareLayout.setVisibility(View.GONE);
			if (entity.getKdwmInfo().getImageList() != null
					&& entity.getKdwmInfo().getImageList().size() > 0) {
				llImages.setVisibility(View.VISIBLE);
			}
		} else if (entity.getKdwmInfo().getType() == 2) {
			// Type 2 is a share card: the image grid is hidden and a Bundle is collected for
			// InformationWebView.
			llShareLayout.setVisibility(View.VISIBLE);
			llImages.setVisibility(View.GONE);
			Bundle bundle = new Bundle();
			if (entity.getKdwmInfo().getTitle() != null
					&& entity.getKdwmInfo().getTitle().length() > 0) {
				tvShareText.setText(entity.getKdwmInfo().getTitle());
				String tempTitle = entity.getKdwmInfo().getTitle();
				String[] titleParts = null;
				// Splits on newlines. Three or more parts give title, content and type; two parts
				// reuse the first part as the type; otherwise the whole title fills title and type
				// and content comes from a string resource. "A\nB" gives title A, content B, type
				// A. "A\n" splits to one part, so it takes the whole-title branch.
				if (tempTitle.contains("\n")) {
					titleParts = tempTitle.split("\n");
				}
				if (titleParts != null && titleParts.length >= 2) {
					if (titleParts != null && titleParts.length >= 3) {
						bundle.putString("title", titleParts[0]);
						bundle.putString("content", titleParts[1]);
						bundle.putString("type", titleParts[2]);
					} else {
						bundle.putString("title", titleParts[0]);
						bundle.putString("content", titleParts[1]);
						bundle.putString("type", titleParts[0]);

					}

				} else {
					// [咨询] 详情
					bundle.putString("title", tempTitle);
					bundle.putString("type", tempTitle);
					bundle.putString("content",
							fcActivity.getString(R.string.information_content));
				}
			}
			// 分享图片
			if (images != null && images.size() > 0) {
				bundle.putString("img", images.get(0));
				mImageLoader.displayImage(images.get(0), ivShareImage,
						this.fcOptions);
			} else {
				mImageLoader.displayImage(
						ImageDownloader.Scheme.DRAWABLE.wrap("2130838477"),
						ivShareImage, this.fcOptions);
			}
			// The card is clickable only when a link exists. The local class captures this row's
			// bundle, so each card opens its own data.
			String link = entity.getKdwmInfo().getLink();
			if (link != null && link.length() > 0) {
				bundle.putString("link", link);

				class MyOnClickListener implements View.OnClickListener {
					private Bundle bd;

					public MyOnClickListener(Bundle bd) {
						this.bd = bd;
					}

					@Override
					public void onClick(View v) {
						// 公告WebView
						Intent intent = new Intent(fcActivity, InformationWebView.class);
						intent.putExtras(bd);
						fcActivity.startActivity(intent);
					}
				}
				llShareLayout.setOnClickListener(new MyOnClickListener(bundle));
			}

		}

		// Picks the checked like icon when the logged-in uid is in the praise list. With no
		// praises, the icon keeps its layout drawable.
		if (entity.getKdwmPraise() != null && entity.getKdwmPraise().getList() != null
				&& entity.getKdwmPraise().getList().size() != 0) {
			boolean has = false;
			for (int k = 0; k < entity.getKdwmPraise().getList().size(); k++) {
				if (entity.getKdwmPraise().getList().get(k)
						.equals(UserManager.loginUser.getUid())) {
					has = true;
					break;
				}
			}
			ImageView ivPraise = (ImageView) llPraise.findViewById(R.id.friendcircle_like_vote);
			if (has) {
				ivPraise.setBackgroundResource(R.drawable.zone_ic_like_checked);
			} else {
				ivPraise.setBackgroundResource(R.drawable.zone_ic_like_normal);
			}
		}

		// The praise and comment buttons carry the list index, so mWMClickListener can find the
		// entity.
		llPraise.setTag(position);
		llPraise.setOnClickListener(mWMClickListener);
		llComment.setTag(position);
		llComment.setOnClickListener(mWMClickListener);

		// The age is newTime minus the post time in milliseconds. getTimeString turns it into the
		// relative label.
		long time = entity.getKdwmInfo().getTime();
		tvTime.setText(getTimeString(this.newTime - time));

		// Must come before updatePraiseUsersTextView. That method calls updateSeparatorVisibility,
		// which works only on a stored row, and would otherwise skip or update an older row.
		entity.setConvertView(convertView);

		updatePraiseUsersTextView(position, tvPraiseUsers);

		return convertView;
	}

	/**
	 * Reads visibility from the stored row. Praise and comments both present: both separators
	 * visible. Only one of them: the praise–comment line visible and the vote separator gone.
	 * Neither: both gone. The comment list shows only when comments exist. Negative positions and
	 * entities without a stored row are ignored.
	 */
	private void updateSeparatorVisibility(int position) {
		if (position >= 0) {
			MicroDreamEntity entity = list.get(position);
			if (entity.getConvertView() != null) {
				View spLine = entity.getConvertView().findViewById(
						R.id.friendcircle_micro_praise_comment_separator);
				View separator = entity.getConvertView().findViewById(
						R.id.friendcircle_micro_vote_separator);
				List<KDWMComment> comments = getShownComments(entity);
				if (list.get(position).getKdwmPraise() != null
						&& list.get(position).getKdwmPraise().getList() != null
						&& list.get(position).getKdwmPraise().getList().size() > 0) {
					spLine.setVisibility(View.VISIBLE);
					if (comments != null
							&& comments.size() > 0) {
						separator.setVisibility(View.VISIBLE);
					} else {
						separator.setVisibility(View.GONE);
					}
				} else {
					if (comments != null
							&& comments.size() > 0) {
						separator.setVisibility(View.GONE);
						spLine.setVisibility(View.VISIBLE);
					} else {
						separator.setVisibility(View.GONE);
						spLine.setVisibility(View.GONE);
					}
				}

				WrapContentListView lvComment = (WrapContentListView) entity.getConvertView()
						.findViewById(R.id.friendcircle_micro_comment_listview);
				if (comments != null
						&& comments.size() > 0) {
					lvComment.setVisibility(View.VISIBLE);
				} else {
					lvComment.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Prefers the list inside the entity's CommentListAdapter, because that adapter may have
	 * replaced a null list with a new one. The entity's own list is the fallback before any row
	 * exists.
	 */
	private List<KDWMComment> getShownComments(MicroDreamEntity entity) {
		if (entity.getCommentListAdapter() != null) {
			return entity.getCommentListAdapter().getKdwmCommentList();
		}
		return entity.getKdwmCommentList();
	}

	/**
	 * 更新 点赞 的 textview 这里对点赞用户 进行处理
	 * 
	 * @param position
	 * @param tvPraiseUsers
	 */
	private void updatePraiseUsersTextView(int position, SpanTextView tvPraiseUsers) {
		// Separators are refreshed first, so praise and comment changes both end up with a
		// consistent layout.
		updateSeparatorVisibility(position);
		MicroDreamEntity entity = list.get(position);
		// Resets the text before appending. This call also runs after praise toggles on an
		// existing row, and the old spans would otherwise stay.
		tvPraiseUsers.setText(" ");
		if (entity.getKdwmPraise() != null && entity.getKdwmPraise().getList() != null
				&& entity.getKdwmPraise().getList().size() > 0) {

			tvPraiseUsers.setVisibility(View.VISIBLE);
			tvPraiseUsers.setListener(new SpanTextView.OnCommentTextClickListener() {
				@Override
				public void onCommentTextClick(View v, String uid) {

					if (uid != null) {
						fcActivity.startMyAlbumActivity(uid);
					}

				}
			});

			// 生成ImageSpan
			ImageSpan imgSpan = new ImageSpan(fcActivity, R.drawable.zone_ic_like);
			// 将ImageSpan 放到 SpannableString 占个位置子
			SpannableString spanString = new SpannableString("[****] ");
			// The like icon covers the six placeholder characters, and the trailing space stays as
			// a gap before the names.
			spanString.setSpan(imgSpan, 0, "[****]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// 追加 文字 占位子
			tvPraiseUsers.append(spanString);

			List<String> uidList = new ArrayList<String>();
			List<String> uidListNick = new ArrayList<String>();

			// Friends are shown by nickname; anyone not in the friends map is shown by raw uid.
			// Both lists stay index-aligned for the spans.
			for (String userid : entity.getKdwmPraise().getList()) {
				if (fcActivity.getFriendsMap().containsKey(userid)) {
					uidListNick.add(fcActivity.getFriendsMap().get(userid).getNick());
					uidList.add(userid);
				} else {
					uidListNick.add(userid);
					uidList.add(userid);
				}
			}
			tvPraiseUsers.setUidList(uidList);
			tvPraiseUsers.setNickList(uidListNick);
			// 处理 列表
			if (tvPraiseUsers.createSpan()) {
				// Appends name spans joined by ", ". Three users give span0, ", ", span1, ", ",
				// span2, with no comma after the last.
				for (int i = 0; i < uidList.size() - 1; i++) {
					tvPraiseUsers.appendSpan(i);
					tvPraiseUsers.append(", ");
				}
				tvPraiseUsers.appendSpan(uidList.size() - 1);
			}
			// LinkMovementMethod is what lets the name spans receive clicks.
			tvPraiseUsers.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tvPraiseUsers.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * Title: getTimeString
	 * </p>
	 * <p>
	 * Description: 获取微梦时间距现在时间差
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	private String getTimeString(long time) {
		// Input is a millisecond difference, cut to whole seconds. Under 60 s, including negative
		// values, it reads as one minute; 5400000 ms becomes 5400 s, which is 1 hour; 100000 s
		// falls in the "yesterday" band of 86400–172799 s; 259200 s gives 3 days.
		String ret = "";

		long timeDiff = time / 1000;
		// 不足1分钟
		if (timeDiff < 60) {
			ret = "1分钟前";
			// n分钟前
		} else if (timeDiff < 3600) {
			ret = timeDiff / 60 + "分钟前";
			// n小时前
		} else if (timeDiff < 86400) {
			ret = timeDiff / 3600 + "小时前";
			// 昨天
		} else if (timeDiff < 172800) {
			ret = "昨天";
			// n天前
		} else {
			ret = timeDiff / 86400 + "天前";
		}

		return ret;
	}

	/**
	 * 微梦图片 监听器
	 */
	private View.OnClickListener mWMClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The six image ids fall through on purpose. The first matching case sets imageIndex
			// and later cases leave it alone. Tapping iv3 sets 2, then drops through iv4–iv6
			// unchanged and opens the pager at index 2.
			int id = v.getId();
			int imageIndex = -1;
			switch (id) {
			case R.id.friendcircle_micro_avatar:
				// The tag is the list index written in getView. The bounds check guards against a
				// stale row.
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();

					if (position >= 0 && list != null && position < list.size()) {
						MicroDreamEntity entity = list.get(position);

						if (entity.getKdwmInfo().getUid() != null) {
							fcActivity.startMyAlbumActivity(entity.getKdwmInfo().getUid());
						}

					}

				}
				break;

			case R.id.friendcircle_wm_delete:
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					// Deletion goes through a confirmation dialog; nothing is removed here.
					showDeleteWMAlert(position);
				}
				break;

			case R.id.friendcircle_micro_images_iv1:
				imageIndex = 0;
			case R.id.friendcircle_micro_images_iv2:
				if (imageIndex == -1)
					imageIndex = 1;
			case R.id.friendcircle_micro_images_iv3:
				if (imageIndex == -1)
					imageIndex = 2;
			case R.id.friendcircle_micro_images_iv4:
				if (imageIndex == -1)
					imageIndex = 3;
			case R.id.friendcircle_micro_images_iv5:
				if (imageIndex == -1)
					imageIndex = 4;
			case R.id.friendcircle_micro_images_iv6:
				if (imageIndex == -1)
					imageIndex = 5;

				if (v.getTag() != null) {
					int position = (Integer) v.getTag();

					MicroDreamEntity entity = list.get(position);
					Intent intent = new Intent(fcActivity, ImagePagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					Bundle bundle = new Bundle();

					// Passes the tapped index and the entity's full-size image list. The cast
					// requires getImageList to return an ArrayList at runtime.
					bundle.putInt("image_index", imageIndex);
					bundle.putStringArrayList("image_urls",
							(ArrayList<String>) entity.getImageList(ImageSize.Artwork));

					intent.putExtras(bundle);
					fcActivity.startActivity(intent);
				}
				break;

			case R.id.friendcircle_goto_vote:

				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					// Relies on the layout nesting: the praise users text view is found under the
					// grandparent of the clicked button.
					SpanTextView tvPraiseUsers = (SpanTextView) ((View) v.getParent().getParent())
							.findViewById(R.id.friendcircle_micro_vote_users_tv);
					M3GLOG.logI(getClass().getName(), "friendcircle_goto_vote:position=" + position,
							"zsy");

					MicroDreamEntity entity = list.get(position);
					String wmId = entity.getKdwmInfo().getId();
					String selfId = UserManager.loginUser.getUid();

					// Request object for the activity: post id, current time and the logged-in
					// uid.
					KDWMUserPraise kdwmUserPraise = new KDWMUserPraise();
					kdwmUserPraise.setId(wmId);
					kdwmUserPraise.setTime(System.currentTimeMillis());
					kdwmUserPraise.setUid(selfId);
					List<String> prl = null;

					boolean exist = false;
					// Toggles the praise. If the logged-in uid is found, the activity is asked to
					// remove it, and only on true is the entry removed and the row redrawn. exist
					// is set even when that call fails, so no add follows.
					if (entity.getKdwmPraise() != null && entity.getKdwmPraise().getList() != null) {
						for (int k = 0; k < entity.getKdwmPraise().getList().size(); k++) {
							if (entity.getKdwmPraise().getList().get(k).equals(selfId)) {
								exist = true;
								// 登录用户已经点赞了，点击以后 执行取消赞
								if (fcActivity.praiseWM(kdwmUserPraise, false, entity
										.getKdwmInfo().getUid())) {
									// 点赞列表中 将自己的移除
									entity.getKdwmPraise().getList().remove(k);
									updatePraiseUsersTextView(position, tvPraiseUsers);
									ImageView ivPraise = (ImageView) v
											.findViewById(R.id.friendcircle_like_vote);
									ivPraise.setBackgroundResource(R.drawable.zone_ic_like_normal);
								}
								break;
							}
						}
						// Reached only when the uid was not found: the praise is added, and the
						// local list grows only if the activity returns true.
						if (entity.getKdwmPraise().getList().size() >= 0 && !exist) {
							if (fcActivity.praiseWM(kdwmUserPraise, true, entity.getKdwmInfo()
									.getUid())) {
								// 点赞列表中 加入自己
								entity.getKdwmPraise().getList()
										.add(UserManager.loginUser.getUid());
								updatePraiseUsersTextView(position, tvPraiseUsers);
								ImageView ivPraise = (ImageView) v
										.findViewById(R.id.friendcircle_like_vote);
								ivPraise.setBackgroundResource(R.drawable.zone_ic_like_checked);
							}
						}

					} else {
						// No praise record yet: on success, a new KDWMPraise holding only the
						// logged-in uid is attached to the entity.
						if (fcActivity.praiseWM(kdwmUserPraise, true, entity.getKdwmInfo()
								.getUid())) {
							KDWMPraise kdwmPraise = new KDWMPraise();
							kdwmPraise.setId(wmId);
							prl = new ArrayList<String>();
							prl.add(UserManager.loginUser.getUid());
							kdwmPraise.setList(prl);
							entity.setKdwmPraise(kdwmPraise);
							updatePraiseUsersTextView(position, tvPraiseUsers);
							ImageView ivPraise = (ImageView) v
									.findViewById(R.id.friendcircle_like_vote);
							ivPraise.setBackgroundResource(R.drawable.zone_ic_like_checked);
						}
					}

				}
				break;

			case R.id.friendcircle_goto_comment:
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					M3GLOG.logI(getClass().getName(), "friendcircle_goto_comment:position="
							+ position, "zsy");

					MicroDreamEntity entity = list.get(position);
					// The full row height becomes sToph. On the reply path below, the offset is
					// measured to the tapped comment instead.
					int toph = entity.getConvertView().getHeight();

					// The scroll position is only recorded when the activity reports that input
					// was opened.
					if (fcActivity.openSoftInputMethodAndEmojiSelector()) {
						try {
							sPos = position;
							sToph = toph;
							fcActivity.setSelectionFromTop();
						} catch (Exception e) {
							e.printStackTrace();
							sPos = 0;
							sToph = 0;
						}
					}

					String wmId = entity.getKdwmInfo().getId();
					// 接收评论的用户id
					String receiverId = entity.getKdwmInfo().getUid();

					// Draft top-level comment: empty pid and the post author as receiver. It is
					// handed to the activity along with the list index of the post.
					KDWMComment kdwmComment = new KDWMComment();
					kdwmComment.setId("111");
					// 微梦 id
					kdwmComment.setWmid(wmId);
					// 上级回复Id
					kdwmComment.setPid("");
					// 接收人
					kdwmComment.setReceiver(receiverId);
					// 时间
					kdwmComment.setTime(System.currentTimeMillis());
					// 自己的Id
					kdwmComment.setUid(UserManager.loginUser.getUid());

					fcActivity.setKDWMComment(kdwmComment, position);

				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * <p>
	 * Title: getImageUrl
	 * </p>
	 * <p>
	 * Description: 显示朋友圈 页面 调用
	 * </p>
	 * 
	 * @return
	 */
	public String getImageUrl() {
		// Returns the avatar URL last passed in, which the header uses.
		return imageUrl;
	}

	/**
	 * <p>
	 * Title: setImageUrl
	 * </p>
	 * <p>
	 * Description: 显示朋友圈 页面 调用
	 * </p>
	 * 
	 * @param imageUrl
	 */
	public void setImageUrl(String imageUrl) {
		// Read on the next header build in getView.
		this.imageUrl = imageUrl;
	}

	/**
	 * <p>
	 * Title: getNewTime
	 * </p>
	 * <p>
	 * Description: 显示朋友圈 页面 调用
	 * </p>
	 * 
	 * @return
	 */
	public long getNewTime() {
		// Returns the reference time used for every relative time label.
		return newTime;
	}

	/**
	 * <p>
	 * Title: setNewTime
	 * </p>
	 * <p>
	 * Description: 显示朋友圈 页面 调用
	 * </p>
	 * 
	 * @param newTime
	 */
	public void setNewTime(long newTime) {
		// Used both for the header and as "now" in getTimeString for every post row.
		this.newTime = newTime;
	}

	/**
	 * 显示删除微梦提示窗口
	 */
	private void showDeleteWMAlert(final int position) {

		// Builds the delete confirmation dialog. Its width is set to 80% of the display after
		// show() has created the window.
		LayoutInflater inflater = (LayoutInflater) fcActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.friendcircle_menu_delete_alert, null);
		final Dialog dialog = new Dialog(fcActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the inflated layout supply its own look.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		class OkOnClickListener implements View.OnClickListener {
			private int pos;

			public OkOnClickListener(int pos) {
				this.pos = pos;

			}

			@Override
			public void onClick(View view) {

				// Deletes through the activity, and only on true removes the entry and redraws.
				// pos is the list index captured when the dialog opened. The dialog closes in
				// either case.
				String wmId = list.get(pos).getKdwmInfo().getId();
				if (fcActivity.deleteWM(wmId, UserManager.loginUser.getUid())) {
					M3GLOG.logI(getClass().getName(), "friendcircle_wm_delete:position=" + pos,
							"zsy");

					list.remove(pos);
					notifyDataSetChanged();
				}
				dialog.cancel();

			}
		}
		((TextView) layout.findViewById(R.id.friendcircle_menu_delete_wm_confirm))
				.setOnClickListener(new OkOnClickListener(position));

		((TextView) layout.findViewById(R.id.friendcircle_menu_delete_wm_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

		dialog.setContentView(layout);
		dialog.show();

		Display display = fcActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// 对话框宽度为屏幕宽度的80%
		params.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * <p>
	 * Title: retCommentWM
	 * </p>
	 * <p>
	 * Description: 刷新评论列表
	 * </p>
	 * 
	 * @param position
	 * @param kdwmComment
	 */
	public void retCommentWM(int position, KDWMComment kdwmComment) {
		// Appends a new comment to the list the post's comment view shows, then refreshes that
		// list and the separators. It needs the post's CommentListAdapter, which exists only after
		// its row was built once. A null comment does nothing, and any exception is printed and
		// swallowed.
		try {
			if (position >= 0 && list != null && position < list.size()
					&& list.get(position) != null
					&& list.get(position).getCommentListAdapter() != null) {

				if (kdwmComment != null) {
					getShownComments(list.get(position)).add(kdwmComment);
					list.get(position).getCommentListAdapter().notifyDataSetChanged();
					// 刷新分割线显示
					updateSeparatorVisibility(position);
				}
			} else {
				if (list.get(position).getCommentListAdapter() == null) {
					M3GLOG.logI(getClass().getName(), "nulllllll", "zsy");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * <p>
	 * Title: CommentListAdapter
	 * </p>
	 * <p>
	 * Description: 评论适配器
	 * </p>
	 */
	public class CommentListAdapter extends BaseAdapter implements Serializable {

		/**
		 * CommentListAdapter is one per post row. It shows that post's comments and turns taps
		 * into reply drafts and long presses into a delete menu.
		 */
		private static final long serialVersionUID = 1674079102117738882L;
		/**
		 * May be the same object as the entity's comment list; removals here change that list too.
		 */
		private List<KDWMComment> kdwmCommentList;
		private SpanTextView tvCommentText;
		private KDWMComment wmc;

		// 标记位置
		private int mPosition;

		// 监听器接口
		private SpanTextView.OnCommentTextClickListener mOnCommentTextClickListener = new SpanTextView.OnCommentTextClickListener() {

			// Name-span clicks set isClicked before delegating, so the text view's own click
			// listener skips the next tap.
			@Override
			public void onCommentTextClick(View v, String uid) {
				M3GLOG.logE(getClass().getName(), "onCommentTextClick" + uid, "zsy");
				isClicked = true;
				CommentListAdapter.this.onCommentTextClick(v, uid);

			}
		};

		// 标记被点击
		private boolean isClicked;

		// 发送删除信息
		private Handler mHandler = new Handler() {
			// Message 1 carries "pos": -1 shows a failure toast, while any other value removes
			// that comment and refreshes the separators and this list.
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				switch (msg.what) {

				// 删除微梦评论返回结果
				case 1:
					int p = b.getInt("pos");
					if (p == -1) {
						Toast.makeText(fcActivity, "删除评论失败，请检查网络是否断开！",
								Toast.LENGTH_SHORT).show();
					} else {
						kdwmCommentList.remove(p);
						updateSeparatorVisibility(mPosition);
						notifyDataSetChanged();
					}
					break;
				}

			}
		};

		/**
		 * Leaves the list null; getCount and getItemId then return 0.
		 */
		public CommentListAdapter() {
		}

		/**
		 * A null list is replaced by a new empty one, and mPosition records which post this
		 * adapter belongs to.
		 */
		public CommentListAdapter(List<KDWMComment> kdwmCommentList, int position) {
			this.kdwmCommentList = kdwmCommentList == null ? new ArrayList<KDWMComment>()
					: kdwmCommentList;
			mPosition = position;
		}

		@Override
		public int getCount() {
			return kdwmCommentList == null ? 0 : kdwmCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return kdwmCommentList == null ? null : kdwmCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return kdwmCommentList == null ? 0 : position;
		}

		/**
		 * Inflates a fresh row per comment. Span 0 is always the sender; span 1 is added only when
		 * pid is non-empty and differs from the sender. Sender A with pid B reads "A回复B: text",
		 * while an empty pid reads "A: text".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, FriendListEntity> friendList = null;
			convertView = inflater.inflate(R.layout.friendcircle_comment_list_entity, null);
			tvCommentText = (SpanTextView) convertView
					.findViewById(R.id.friendcircle_comment_item_text);

			wmc = kdwmCommentList.get(position);
			if (fcActivity instanceof FriendCircleActivity) {
				friendList = fcActivity.getFriendsMap();
			}

			List<String> uidList = new ArrayList<String>();
			List<String> uidListNick = new ArrayList<String>();
			// 增加 评论发送者
			uidList.add(wmc.getUid());
			if (friendList.containsKey(wmc.getUid())) {
				uidListNick.add(friendList.get(wmc.getUid()).getNick());
			} else {
				uidListNick.add(wmc.getUid());
			}
			// True for a top-level comment (empty pid) or one whose pid equals its sender; either
			// way only the sender's name is shown.
			boolean aretwo = wmc.getUid().equals(wmc.getPid()) || wmc.getPid().equals("") ? true
					: false;
			if (!aretwo) {
				uidList.add(wmc.getPid());
				if (friendList.containsKey(wmc.getPid())) {
					uidListNick.add(friendList.get(wmc.getPid()).getNick());
				} else {
					uidListNick.add(wmc.getPid());
				}
			}
			tvCommentText.setListener(mOnCommentTextClickListener);
			tvCommentText.setUidList(uidList);
			tvCommentText.setNickList(uidListNick);
			// 处理 列表
			if (tvCommentText.createSpan()) {
				tvCommentText.appendSpan(0);
				// 如果发表的评论 不是 回复"自己" 。
				if (!aretwo) {
					tvCommentText.append("回复");
					tvCommentText.appendSpan(1);
				}
				tvCommentText.append(": ");
			}

			SpannableString ss = FaceConversionUtil.getInstace().getExpressionString(
					fcActivity, wmc.getContent());

			tvCommentText.append(ss);

			tvCommentText.setMovementMethod(LinkMovementMethod.getInstance());
			// The tag is the comment index within this adapter, which both text listeners read.
			tvCommentText.setTag(position);
			tvCommentText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 用户名已在 SpanTextView 中处理点击时 跳过本次点击
					if (isClicked) {
						isClicked = false;
						return;
					} else {
						M3GLOG.logI(getClass().getName(), "tvCommentText onClick", "zsy");
						onCommentTextClick(v, null);
					}
				}
			});

			tvCommentText.setLongClickable(true);
			tvCommentText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					M3GLOG.logI(getClass().getName(), "tvCommentText onLongClick", "zsy");

					if (v.getTag() != null) {
						int position = (Integer) v.getTag();

						// Guard for an index equal to the list size; the long press is still
						// consumed.
						if (kdwmCommentList.size() == position) {
							return true;
						}
						KDWMComment wmc = kdwmCommentList.get(position);
						String uid = wmc.getUid();

						// Only the logged-in user's own comments open the delete menu; other long
						// presses are consumed silently.
						if (uid.equals(UserManager.loginUser.getUid())) {
							fcActivity.hideEmojiSelectorAndSoftInputMethod();
							showMenu4Comment(position);
						}
						return true;
					}
					return false;
				}

			});

			return convertView;
		}

		/**
		 * Same 80%-wide, untitled dialog pattern as the post delete dialog; the delete item
		 * removes the comment at this index.
		 */
		private void showMenu4Comment(int position) {

			LayoutInflater inflater = (LayoutInflater) fcActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.friendcircle_menu_comment_private, null);
			final Dialog dialog = new Dialog(fcActivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.friendcircle_menu_comment_delete))
					.setOnClickListener(new CommentMenuClickListener(dialog, position));

			dialog.setContentView(layout);
			dialog.show();
			Display display = fcActivity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// 对话框宽度为屏幕宽度的80%
			params.width = (int) (display.getWidth() * 0.8);
			dialog.getWindow().setAttributes(params);
		}

		/**
		 * With a view, its tag selects a comment: an own comment opens the delete menu, anyone
		 * else's starts a reply. With a null view, a non-null uid opens that user's album.
		 */
		private void onCommentTextClick(View v, String uid) {
			if (v != null) {
				if (v.getTag() != null) {
					int position = (Integer) v.getTag();
					if (kdwmCommentList.size() == position) {
						return;
					}
					KDWMComment wmc = kdwmCommentList.get(position);
					KDWMComment kdwmComment = new KDWMComment();
					String wmId = wmc.getWmid();
					// 被回复评论的发送者id
					String receiverId = wmc.getUid();

					if (receiverId.equals(UserManager.loginUser.getUid())) {
						fcActivity.hideEmojiSelectorAndSoftInputMethod();
						showMenu4Comment(position);
					} else {
						if (fcActivity.openSoftInputMethodAndEmojiSelector()) {
							try {
								// The offset from the top of the post row to the bottom of the
								// tapped comment. A comment at y 800 with height 40, in a row
								// whose top is at 500, gives sToph 340.
								int[] location = new int[2];
								v.getLocationOnScreen(location);
								int y = location[1];
								int h = v.getHeight();

								MicroDreamEntity entity = list.get(mPosition);
								int[] location2 = new int[2];
								entity.getConvertView().getLocationOnScreen(location2);

								sPos = mPosition;
								sToph = (y + h) - location2[1];
								fcActivity.setSelectionFromTop();
							} catch (Exception e) {
								e.printStackTrace();
								sPos = 0;
								sToph = 0;
							}

						}

						// The reply draft has the tapped comment's author as both pid and
						// receiver. getView then shows that author after "回复".
						kdwmComment.setId("111");
						// 微梦 id
						kdwmComment.setWmid(wmId);
						// 上级回复Id
						kdwmComment.setPid(receiverId);
						// 接收人
						kdwmComment.setReceiver(receiverId);
						// 时间
						kdwmComment.setTime(System.currentTimeMillis());
						// 自己的Id
						kdwmComment.setUid(UserManager.loginUser.getUid());

						fcActivity.setKDWMComment(kdwmComment, mPosition);

					}
				}
			} else {
				if (uid != null) {
					fcActivity.startMyAlbumActivity(uid);
				}
			}
		}

		/**
		 * Returns the live list; getShownComments and retCommentWM add to it directly.
		 */
		public List<KDWMComment> getKdwmCommentList() {
			return kdwmCommentList;
		}

		/**
		 * Replaces the shown list without notifying; callers must call notifyDataSetChanged.
		 */
		public void setKdwmCommentList(List<KDWMComment> kdwmCommentList) {
			this.kdwmCommentList = kdwmCommentList;
		}

		/**
		 * Deletes through the activity. pos becomes -1 on failure, and only a successful delete
		 * removes the entry and refreshes this list and the post's separators.
		 */
		private class CommentMenuClickListener implements android.view.View.OnClickListener {
			private int pos;
			private Dialog dialog;

			private KDWMComment kc;

			public CommentMenuClickListener(Dialog dialog, int position) {
				this.dialog = dialog;
				this.kc = kc;
				this.pos = position;
			}

			@Override
			public void onClick(View view) {

				// Reads the comment at the stored index when clicked, not when the menu opened.
				KDWMComment wmc = getKdwmCommentList().get(pos);

				if (!fcActivity.deleteWMComment(wmc)) {
					pos = -1;
				}

				if (pos != -1) {
					kdwmCommentList.remove(pos);
					notifyDataSetChanged();

					updateSeparatorVisibility(mPosition);

				}
				// The menu closes whether or not the delete succeeded.
				dialog.cancel();
			}

		}
	};

}
