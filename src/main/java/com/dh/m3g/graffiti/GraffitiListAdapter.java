/*
 * Turns a GetGraffitiReturn feed into ListView rows of five item types. Ordinary and
 * system-recommended posts share one layout, recommended topics and games share a layout holding a
 * nested list, and anonymous posts have their own layout. The constructor builds the row list with
 * makeListData and the current coordinates; getView then creates or recycles a view holder by item
 * type and binds the row. Clickable views carry their row position, or their topic or game object,
 * as a tag and send clicks to one shared listener. That listener opens screens or calls the host
 * activity to praise, follow, report, block or delete.
 */
package com.dh.m3g.graffiti;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.m3g.control.SpanTextView;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.entity.SerializableUserSimpleHashMap;
import com.dh.m3g.fragment.HomeGraffitiFragment;
import com.dh.m3g.friendcircle.AUserInfoHome;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGameRecommend;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffiti;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiRecommend;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemTopicRecommend;
import com.dh.m3g.graffiti.GetGraffitiReturn.UserSimple;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.mengsanguoolex.CharmListActivity;
import com.dh.m3g.mengsanguoolex.DefendListActivity;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read from the live list field, so positions stored in view tags stay valid only until
 * that list changes and the list is redrawn.
 */
public class GraffitiListAdapter extends BaseAdapter {
	
	public static int sPos = 0;
	public static int sToph = 0;
	/**
	 * Host activity. It starts every screen and performs the server actions: praise, follow,
	 * report, block and delete. Each of these returns a boolean, and a row changes on screen only
	 * when that boolean is true.
	 */
	private MyDynamicActivityBase mActivity;
	/**
	 * Sent as the "from" extra to the profile and detail screens. It keeps HomeGraffitiFragment's
	 * name unless the host is exactly MyDynamicActivity.
	 */
	private String mFromTag = HomeGraffitiFragment.class.getName();
	
	/**
	 * Typed rows built by makeListData. The delete dialog removes entries from it in place.
	 */
	private List<ItemGraffitiBase> list;
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private String imageUrl;
	/**
	 * Reference time in milliseconds. getView subtracts each post's time from it to get the age
	 * label, and the detail screen receives it as "newTime".
	 */
	private long newTime;
	private RecyclerViewCharmRecommendAdapter mAdapter;
	
	/**
	 * The six multi-image slot ids, in order. ivImages[i] is found by imageIds[i]; the
	 * single-image view iv0 is kept apart from these.
	 */
	private int[] imageIds = new int[]{R.id.friendcircle_micro_images_iv1, R.id.friendcircle_micro_images_iv2, R.id.friendcircle_micro_images_iv3,
			R.id.friendcircle_micro_images_iv4, R.id.friendcircle_micro_images_iv5, R.id.friendcircle_micro_images_iv6};

	/**多图时最多显示的图片数*/
	public static final int MAX_IMAGE_NUM = 6;
	
	/**
	 * Universal Image Loader options for post pictures, with fcAvatarOptions below for avatars.
	 * Both are read once from KDApplication in the constructor.
	 */
	private DisplayImageOptions fcOptions;
	private DisplayImageOptions fcAvatarOptions;
	
	/** 列表项类型数量*/
	private final int TYPE_COUNT = 5;
	/** 0. 原始涂鸦*/
	private final int TYPE_TUYA = 0;
	/** 1. 系统涂鸦推荐*/
	private final int TYPE_TUIJIAN_TUYA = 1;
	/** 2.系统推荐话题*/
	private final int TYPE_TUIJIAN_HUATI = 2;
	/** 4. 匿名帖子*/
	public final int TYPE_TUYA_ANONYMOUS = 4;
	/** 3.系统推荐游戏*/
	private final int TYPE_TUIJIAN_YOUXI = 3;
	/**
	 * Holds only the nested adapter created most recently. Each recommendation row gets a new one
	 * on every bind.
	 */
	private TuijianListAdapter tuijianListAdapter = null;
	
	/**
	 * Source of the ui map (uid to UserSimple) that supplies names, avatars and tipper icons. The
	 * whole map is also passed to the detail screen.
	 */
	private GetGraffitiReturn mGetGraffitiReturn = null;
	
	/**
	 * Snapshot of UserManager.user, used for own-post checks, the nick in praise calls and the own
	 * avatar. getView replaces it when its avatar is null.
	 */
	private User mLoginUser = null;
	/**
	 * Coordinates that were used to build the list. They are forwarded as latitude and longitude
	 * to the detail screen.
	 */
	private double mLongitude = 0.0D;
	private double mLatitude = 0.0D;
	/**
	 * Set through setFragmentTag and only forwarded as the "tag" extra.
	 */
	private int tag;
	
	/**
	 * The feed is stored before makeListData runs, so that getGetGraffitiReturn already returns it
	 * once rows exist.
	 */
	public GraffitiListAdapter(MyDynamicActivityBase activity, GetGraffitiReturn getGraffitiReturn, 
			double curr_longitude, double curr_latitude) {
		this.mActivity = activity;
		
		String activityIn = mActivity.getClass().getName();
		// Exact class-name match, so a subclass of MyDynamicActivity keeps the default tag.
		if(activityIn.equals(MyDynamicActivity.class.getName())) {
			mFromTag = mActivity.getClass().getName();
		}
		
		setGetGraffitiReturn(getGraffitiReturn);
		// makeListData converts the raw feed into typed rows using the coordinates, and the
		// adapter keeps the returned list itself.
		List<ItemGraffitiBase> mList = getGraffitiReturn.makeListData(curr_longitude, curr_latitude);
		this.list = mList;
		mLongitude = curr_longitude;
		mLatitude = curr_latitude;

		inflater = LayoutInflater.from(activity);
		mImageLoader = ImageLoader.getInstance();
		fcOptions = KDApplication.getDioFriendcircleOptions();
		fcAvatarOptions = KDApplication.getDioAvatarOptions();
		// Read once here. If UserManager.user is null at construction, later own-post checks
		// dereference null.
		mLoginUser = UserManager.user;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (position < list.size()) &&(list!=null)?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when rows are removed.
		return list == null ? 0 : position;
	}

	@Override
	public int getItemViewType(int position) {
		// itemType is used as the view type directly. ListView requires it to be below
		// getViewTypeCount, so only the values 0 to 4 are accepted.
		return list.get(position).itemType;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
    
	/**
	 * One listener serves every row and every nested row. It dispatches on view id and recovers
	 * the row from the view's tag.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//初始化id为-1
			int idx = -1;
			switch(v.getId()) {
			
			case R.id.friendcircle_micro_avatar:
				// Avatar taps need a tag, a position inside the list and a post type of 0 or 1
				// before anything opens.
				if(v.getTag() != null) {
					int position = (Integer)v.getTag();
					if((position < 0) || (list == null) || !(position < list.size())) {
						return;
					}
					ItemGraffitiBase igb = list.get(position);
				
					if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA)) {
						return;
					}
					
					// Nothing opens while a handler is registered under AUserInfoHome's class
					// name.
					if(ManageHandler.hasHandler(AUserInfoHome.class.getName())) {
						return;
					}
					
					Intent intent = new Intent(GraffitiListAdapter.this.mActivity, AUserInfoHome.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The cast works for both type 0 and type 1 because both are read as
					// ItemGraffiti here.
					ItemGraffiti ig = (ItemGraffiti)igb;
					Bundle bundle = new Bundle();
					bundle.putString("uid", ig.uid);
					bundle.putString("from", mFromTag);
					intent.putExtras(bundle);
					GraffitiListAdapter.this.mActivity.startActivity(intent);
				}
				
				break;

			// 图片控件 iv0/iv1 对应下标0，iv2~iv6 依次对应下标1~5
			case R.id.friendcircle_micro_images_iv0:
				idx = 0;
			// The image cases fall through. idx stays -1 until the matching label sets it, and
			// every later label skips its assignment because idx is no longer -1. Example: a tap
			// on iv3 sets idx to 2, which passes unchanged through the iv4 to iv6 checks.
			case R.id.friendcircle_micro_images_iv1:
				if(idx == -1) {
					idx = 0;
				}
			case R.id.friendcircle_micro_images_iv2:
				if(idx == -1) {
					idx = 1;
				}
			case R.id.friendcircle_micro_images_iv3:
				if(idx == -1) {
					idx = 2;
				}
			case R.id.friendcircle_micro_images_iv4:
				if(idx == -1) {
					idx = 3;
				}
			case R.id.friendcircle_micro_images_iv5:
				if(idx == -1) {
					idx = 4;
				}
			case R.id.friendcircle_micro_images_iv6:
				// Only iv6 arrives here with idx still -1, giving 5. Every earlier label arrives
				// with idx already set.
				idx = (idx == -1) ? 5 : idx;
				if(v.getTag() != null) {
					// The position comes from the tag that getView sets on every image view of the
					// row.
					int position = (int)v.getTag();
					ItemGraffitiBase igb = list.get(position);

					if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA)) {
						return;
					}
					ItemGraffiti ig = (ItemGraffiti)igb;
					Intent intent = new Intent(GraffitiListAdapter.this.mActivity, ImagePagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					//点击弹出大图浏览
					if(ig.img != null) {
						// The array holds the tapped thumbnail's height, width, screen x and
						// screen y, in that order, and goes to ImagePagerActivity as
						// "image_infos".
						int[] imageInfo = new int[4];
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						imageInfo[0] = v.getHeight();
						imageInfo[1] = v.getWidth();
						imageInfo[2] = location[0];
						imageInfo[3] = location[1];
						// Four images sit in slots 0, 1, 3 and 4, so slots 3 and 4 show images 2 and 3.
						if(ig.img.size() == 4 && idx > 2) {
							idx--;
						}
						// The index is sent after the four-image correction above, so it counts
						// pictures rather than slots.
						bundle.putInt("image_index", idx);
						bundle.putString("from", "GraffitiListAdapter");
						bundle.putIntArray("image_infos", imageInfo);
						// getImageList(ImageSize.Artwork) supplies the viewer's URL list. The cast
						// to ArrayList is what putStringArrayList requires.
						bundle.putStringArrayList("image_urls", (ArrayList<String>) ig.getImageList(ImageSize.Artwork));
						intent.putExtras(bundle);
						
						GraffitiListAdapter.this.mActivity.startActivity(intent);
					}
				}
				break;
				
			case R.id.friendcircle_goto_comment:// 添加评论
				if(v.getTag() != null)
				{
					int position = (int)v.getTag();
					// The detail screen receives the row object, its position, the reference time,
					// the fragment tag and the coordinates.
					Intent intent = new Intent(mActivity,
							GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					ItemGraffitiBase igb = list.get(position);

					// The uid map is sent only when it is non-empty. It is wrapped in
					// SerializableUserSimpleHashMap so it can travel as one Serializable extra.
					if (getGetGraffitiReturn().ui != null
							&& getGetGraffitiReturn().ui.size() > 0) {
						SerializableUserSimpleHashMap suMap = new SerializableUserSimpleHashMap();
						suMap.setMap(getGetGraffitiReturn().ui);
						bundle.putSerializable("userSimpleMap", suMap);
					}
					bundle.putSerializable("igb", igb);
					bundle.putInt("pos", position);
					bundle.putLong("newTime", newTime);
					bundle.putInt("tag", tag);
					bundle.putDouble("latitude", mLatitude);
					bundle.putDouble("longitude", mLongitude);
					
					// Looks up the author's UserSimple by uid. A recommended post reads its uid
					// through ItemGraffitiRecommend, and other types send no userSimple.
					if (igb.itemType == TYPE_TUYA)
					{
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui
								.get(((ItemGraffiti) igb).uid));
					} else if (igb.itemType == TYPE_TUIJIAN_TUYA)
					{
						bundle.putSerializable("userSimple",getGetGraffitiReturn().ui.get(((ItemGraffitiRecommend) igb).uid));
					}

					bundle.putString("from",mFromTag);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
				break;
				
			case R.id.friendcircle_goto_vote:// 点赞
				M3GLOG.logD(getClass().getName(), "点赞", "cjj");
				if(v.getTag() != null) 
				{
					// The tag is the row position that getView set on the praise container.
					int position = (int)v.getTag();
					M3GLOG.logI(getClass().getName(), "graffiti_goto_vote:position="+position, "cjj");
					ItemGraffitiBase igb = list.get(position);
					M3GLOG.logD(getClass().getName(), "igb.itemType="+igb.itemType, "cjj");
					M3GLOG.logD(getClass().getName(), "ItemGraffitiBase.TYPE_TUYA="+TYPE_TUYA, "cjj");
					M3GLOG.logD(getClass().getName(), "ItemGraffitiBase.TYPE_TUIJIAN_TUYA="+TYPE_TUIJIAN_TUYA, "cjj");
					if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA)) {
						return;
					}
					ItemGraffiti ig = (ItemGraffiti)igb;
					M3GLOG.logE(getClass().getName(), "igb.id="+igb.id, "cjj");
					M3GLOG.logE(getClass().getName(), "ig.id="+ig.id, "cjj");
					M3GLOG.logE(getClass().getName(), "ig.uid="+ig.uid, "cjj");
					M3GLOG.logE(getClass().getName(), "mLoginUser.getNick()="+mLoginUser.getNick(), "cjj");
					
					// Without a connection thread from M3GService, the toggle stops after a toast
					// and leaves pr and pc untouched.
					if(M3GService.getCsThread() == null) {
						Toast.makeText(mActivity, "请检查网络连接是否断开！", Toast.LENGTH_SHORT).show();
						return;
					}
					// pr == 1 marks a post the user has already praised, so this tap withdraws the
					// praise. Otherwise a praise is added with the author's uid and the user's
					// nick.
					if(ig.pr == 1) {
						//取消赞
						M3GLOG.logD(getClass().getName(), "2", "cjj");
						boolean ret = mActivity.praiseGraffiti(false, ig.id, null, null);
						if(ret) {
							M3GLOG.logD(getClass().getName(), " 取消点赞成功", "cjj");
							// v is the tapped praise container, so findViewById searches only that
							// row's icon and count.
							ImageView imgView = (ImageView)v.findViewById(R.id.friendcircle_like_vote);
							imgView.setImageResource(R.drawable.tuya_ic_zan1);
							scaleImageView(imgView);
							ig.pr = 0;
							ig.pc--;
							TextView textVote = (TextView)v.findViewById(R.id.friendcircle_like_vote_text);
							// Worked case: pc 1 drops to 0, so the label goes back to the word 赞.
							// A count that went below zero is clamped back to 0.
							if(ig.pc > 0) {
								textVote.setText(""+ig.pc);
							} else {
								textVote.setText("赞");
								if (ig.pc < 0) {
									ig.pc = 0;
								}
							}
						}
					} 
					else 
					{
						M3GLOG.logD(getClass().getName(), "3", "cjj");
	
						boolean ret = mActivity.praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick());
						if(ret) {
							M3GLOG.logD(getClass().getName(), "4", "cjj");
							M3GLOG.logD(getClass().getName(), "点赞成功", "cjj");
							ImageView imgView = (ImageView)v.findViewById(R.id.friendcircle_like_vote);
							imgView.setImageResource(R.drawable.tuya_ic_zan2);
							scaleImageView(imgView);
							// State flips only after praiseGraffiti returned true, so the row and
							// its model stay in step. Example: pc 7 becomes 8 and the filled icon
							// is shown.
							ig.pr = 1;
							ig.pc++;
							TextView textVote = (TextView)v.findViewById(R.id.friendcircle_like_vote_text);
							textVote.setText(""+ig.pc);
						}
					}
				}
				break;

			case R.id.friendcircle_micro_text:
				if(v.getTag() != null)
				{
					// A text tap opens the same detail screen as a tap on the row body.
					int position = (int)v.getTag();
					Intent intent = new Intent(mActivity,
							GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					ItemGraffitiBase igb = list.get(position);

					if (getGetGraffitiReturn().ui != null
							&& getGetGraffitiReturn().ui.size() > 0) {
						SerializableUserSimpleHashMap suMap = new SerializableUserSimpleHashMap();
						suMap.setMap(getGetGraffitiReturn().ui);
						bundle.putSerializable("userSimpleMap", suMap);
					}
					bundle.putSerializable("igb", igb);
					bundle.putInt("pos", position);
					bundle.putInt("tag", tag);
					bundle.putLong("newTime", newTime);
					bundle.putDouble("latitude", mLatitude);
					bundle.putDouble("longitude", mLongitude);
					
					if ((igb.itemType == TYPE_TUYA)
							|| (igb.itemType == TYPE_TUIJIAN_TUYA))
					{
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui
								.get(((ItemGraffiti) igb).uid));
					}

					bundle.putString("from",mFromTag);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.friendcircle_wm_more:
				if(v.getTag() != null)
				{
					int position = (int)v.getTag();
					ItemGraffitiBase igb = list.get(position);
					boolean bool = false;
					// bool marks the viewer's own post, which changes the menu to delete instead
					// of report and "not interested". The uid is read only after the type check
					// has confirmed an ItemGraffiti.
					if(((igb.itemType == TYPE_TUYA) || (igb.itemType == TYPE_TUIJIAN_TUYA))
							&& ((ItemGraffiti)igb).uid.equals(mLoginUser.getUid())) {
						bool = true;
					}
					
					showMoreOpMenu(position, v, bool);
				}
				break;
				
			case R.id.main_ll:
				//点击某条说说
				if(v.getTag() != null)
				{
					// A tap on the row body builds the same detail extras as a tap on the comment
					// or text view.
					int position = (int)v.getTag();
					Intent intent = new Intent(mActivity,
							GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					ItemGraffitiBase igb = list.get(position);

					if (getGetGraffitiReturn().ui != null
							&& getGetGraffitiReturn().ui.size() > 0) {
						SerializableUserSimpleHashMap suMap = new SerializableUserSimpleHashMap();
						suMap.setMap(getGetGraffitiReturn().ui);
						bundle.putSerializable("userSimpleMap", suMap);
					}
					bundle.putSerializable("igb", igb);
					bundle.putInt("pos", position);
					bundle.putInt("tag", tag);
					bundle.putLong("newTime", newTime);
					bundle.putDouble("latitude", mLatitude);
					bundle.putDouble("longitude", mLongitude);
					
					if ( ( igb.itemType == TYPE_TUYA) || (igb.itemType == TYPE_TUIJIAN_TUYA))
					{
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui.get(((ItemGraffiti) igb).uid));
					}

					bundle.putString("from",mFromTag);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
				break;
				
			case R.id.tv_charm_list: 
				// Needs a logged-in user with a non-empty uid and a loaded UserManager.user.
				// Otherwise the tap does nothing.
				if (UserManager.loginUser != null && UserManager.loginUser.getUid() != null && UserManager.loginUser.getUid().length() > 0 && UserManager.user != null) {
					Intent intent = new Intent(GraffitiListAdapter.this.mActivity, CharmListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("myUid", UserManager.loginUser.getUid());
					bundle.putString("userToken", UserManager.loginUser.getToken());
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					GraffitiListAdapter.this.mActivity.startActivity(intent);
				}
				break;
			
			case R.id.graffiti_tuijian_item_layout:
				//点击推荐列表中的话题
				if(v.getTag() instanceof GetTopicsReturn.ItemTopic){
					GetTopicsReturn.ItemTopic itemTopic = (GetTopicsReturn.ItemTopic) v.getTag();
					Intent intent = new Intent(mActivity, AKDTopicDetail.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("itemtopic", itemTopic);
					mActivity.startActivityForResult(intent,1);

				}else{
					//点击推荐列表中的游戏
					GetGraffitiReturn.ItemGame itemGame = (GetGraffitiReturn.ItemGame) v.getTag();
					Intent intent = new Intent(mActivity, AppDetailActivity3.class);
					intent.putExtra("appid", itemGame.id);
					mActivity.startActivity(intent);
				}
				
				break;
			case R.id.attention_layout:
				//点击话题的关注布局
				if(v.getTag() instanceof GetTopicsReturn.ItemTopic){
					final GetTopicsReturn.ItemTopic fcItemTopic = (GetTopicsReturn.ItemTopic) v.getTag();
					
					//已关注
					if(fcItemTopic.attention == 1){
						boolean ret = mActivity.cancelAttentionTopic(fcItemTopic.topic);
						if(ret) {
							fcItemTopic.attention = 0;
							ImageView mAttentionIcon = (ImageView)v.findViewById(R.id.attention_icon);
							TextView mAttentionText = (TextView)v.findViewById(R.id.attention_text);
							mAttentionText.setText("关注");
							mAttentionText.setTextColor(Color.rgb(230, 74, 66));
							mAttentionIcon.setVisibility(View.VISIBLE);
							v.setBackgroundResource(R.drawable.kdtopic_item_attention_seletor);
						}
					} else {
						boolean ret = mActivity.attentionTopic(fcItemTopic.topic);
						if(ret) {
							fcItemTopic.attention = 1;
							ImageView mAttentionIcon = (ImageView)v.findViewById(R.id.attention_icon);
							TextView mAttentionText = (TextView)v.findViewById(R.id.attention_text);
							mAttentionText.setText("已关注");
							mAttentionText.setTextColor(Color.rgb(153, 153, 153));
							mAttentionIcon.setVisibility(View.GONE);
							v.setBackgroundResource(R.drawable.huati_btn_yiguanzhu);
						}
					}
				}
				
				break;
				
			case R.id.entity_anonymous_root:
			case R.id.entity_anonymous_content:
			{
				if(v.getTag() != null)
				{
					// Root and content taps on an anonymous row both open the detail screen.
					// userSimple is added only for the anonymous type.
					int position = (int)v.getTag();
					Intent intent = new Intent(mActivity,
							GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					ItemGraffitiBase igb = list.get(position);

					if (getGetGraffitiReturn().ui != null
							&& getGetGraffitiReturn().ui.size() > 0) {
						SerializableUserSimpleHashMap suMap = new SerializableUserSimpleHashMap();
						suMap.setMap(getGetGraffitiReturn().ui);
						bundle.putSerializable("userSimpleMap", suMap);
					}
					bundle.putSerializable("igb", igb);
					bundle.putInt("pos", position);
					bundle.putLong("newTime", newTime);
					bundle.putInt("tag", tag);
					bundle.putDouble("latitude", mLatitude);
					bundle.putDouble("longitude", mLongitude);
					
					if (igb.itemType == TYPE_TUYA_ANONYMOUS)
					{
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui
								.get(((ItemGraffiti) igb).uid));
					}

					bundle.putString("from",mFromTag);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			}
				break;
			case R.id.entity_anonymous_more:
				if(v.getTag() != null)
				{
					int position = (int)v.getTag();
					ItemGraffitiBase igb = list.get(position);
					boolean bool = false;
					// The same own-post test as for ordinary rows, limited to anonymous posts.
					if((igb.itemType == TYPE_TUYA_ANONYMOUS)&& ((ItemGraffiti)igb).uid.equals(mLoginUser.getUid())) {
						bool = true;
					}
					
					showMoreOpMenu(position, v, bool);
				}
				break;
			case R.id.entity_anonymous_comment_box:
				if(v.getTag() != null)
				{
					// The comment box of an anonymous row opens the detail screen with the same
					// extras as the other detail taps.
					int position = (int)v.getTag();
					Intent intent = new Intent(mActivity,
							GraffitiDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					ItemGraffitiBase igb = list.get(position);

					if (getGetGraffitiReturn().ui != null
							&& getGetGraffitiReturn().ui.size() > 0) {
						SerializableUserSimpleHashMap suMap = new SerializableUserSimpleHashMap();
						suMap.setMap(getGetGraffitiReturn().ui);
						bundle.putSerializable("userSimpleMap", suMap);
					}
					bundle.putSerializable("igb", igb);
					bundle.putInt("pos", position);
					bundle.putLong("newTime", newTime);
					bundle.putInt("tag", tag);
					bundle.putDouble("latitude", mLatitude);
					bundle.putDouble("longitude", mLongitude);
					
					if (igb.itemType == TYPE_TUYA)
					{
						bundle.putSerializable("userSimple", getGetGraffitiReturn().ui
								.get(((ItemGraffiti) igb).uid));
					} else if (igb.itemType == TYPE_TUIJIAN_TUYA)
					{
						bundle.putSerializable("userSimple",getGetGraffitiReturn().ui.get(((ItemGraffitiRecommend) igb).uid));
					}

					bundle.putString("from",mFromTag);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.entity_anonymous_vote_box:
				M3GLOG.logD(getClass().getName(), "点赞", "cjj");
				if(v.getTag() != null) 
				{
					int position = (int)v.getTag();
					M3GLOG.logI(getClass().getName(), "graffiti_goto_vote:position="+position, "cjj");
					ItemGraffitiBase igb = list.get(position);
					M3GLOG.logD(getClass().getName(), "igb.itemType="+igb.itemType, "cjj");
					// Mirrors the ordinary praise toggle, but accepts only anonymous rows and
					// updates the anonymous icon and count views.
					if(igb.itemType != TYPE_TUYA_ANONYMOUS) {
						return;
					}
					ItemGraffiti ig = (ItemGraffiti)igb;
					M3GLOG.logE(getClass().getName(), "igb.id="+igb.id, "cjj");
					M3GLOG.logE(getClass().getName(), "ig.id="+ig.id, "cjj");
					M3GLOG.logE(getClass().getName(), "ig.uid="+ig.uid, "cjj");
					M3GLOG.logE(getClass().getName(), "mLoginUser.getNick()="+mLoginUser.getNick(), "cjj");
					
					if(M3GService.getCsThread() == null) {
						Toast.makeText(mActivity, "请检查网络连接是否断开！", Toast.LENGTH_SHORT).show();
						return;
					}
					if(ig.pr == 1) {
						//取消赞
						M3GLOG.logD(getClass().getName(), "2", "cjj");
						boolean ret = mActivity.praiseGraffiti(false, ig.id, null, null);
						if(ret) {
							M3GLOG.logD(getClass().getName(), " 取消点赞成功", "cjj");
							ImageView imgView = (ImageView)v.findViewById(R.id.entity_anonymous_vote_icon);
							imgView.setImageResource(R.drawable.tuya_ic_zan1);
							scaleImageView(imgView);
							ig.pr = 0;
							ig.pc--;
							TextView textVote = (TextView)v.findViewById(R.id.entity_anonymous_vote_text);
							if(ig.pc > 0) {
								textVote.setText(""+ig.pc);
							} else {
								textVote.setText("赞");
								if (ig.pc < 0) {
									ig.pc = 0;
								}
							}
						}
					} 
					else 
					{
						M3GLOG.logD(getClass().getName(), "3", "cjj");
	
						boolean ret = mActivity.praiseGraffiti(true, ig.id, ig.uid, mLoginUser.getNick());
						if(ret) {
							M3GLOG.logD(getClass().getName(), "4", "cjj");
							M3GLOG.logD(getClass().getName(), "点赞成功", "cjj");
							ImageView imgView = (ImageView)v.findViewById(R.id.entity_anonymous_vote_icon);
							imgView.setImageResource(R.drawable.tuya_ic_zan2);
							scaleImageView(imgView);
							ig.pr = 1;
							ig.pc++;
							TextView textVote = (TextView)v.findViewById(R.id.entity_anonymous_vote_text);
							textVote.setText(""+ig.pc);
						}
					}
				}
				break;
				
			}
		}
	};
	
	// #话题# 点击跳转话题
	private class MyClickableSpan extends ClickableSpan {
		/**
		 * Topic name, without the surrounding # marks, that this span opens.
		 */
		private String topic = "";

		private MyClickableSpan(String topic) {
			this.topic = topic;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the #topic# prefix in rgb(255, 91, 83) with no underline.
			ds.setColor(Color.rgb(255, 91, 83));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Opens AKDTopicDetail by topic name. getView attaches the span only over the #topic#
			// prefix.
			Intent intent = new Intent(mActivity, AKDTopicDetail.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("topic", topic);
			mActivity.startActivity(intent);

		}

	}
	
	private void initTuijianTopicView(int position, View convertView, ItemTopicRecommend item) {
	}
	
	private void initTuijianGameView(int position, View convertView, ItemGameRecommend item) {
	}
	
	/**
	 * 话题或者游戏推荐的内部适配器
	 */
	private class TuijianListAdapter extends BaseAdapter{

		/**
		 * One of game or topic is expected to be set. If both are set, game wins in getCount and
		 * getView.
		 */
		public List<GetGraffitiReturn.ItemGame> game = null;
		public List<GetTopicsReturn.ItemTopic> topic = null;
		
		/**
		 * These fields are overwritten on every getView call, so they always point at the row
		 * built last. Each row keeps its own tags and listeners.
		 */
		private ImageView iv_icon;
		private TextView tv_title;
		private TextView tv_tips;
		private ImageView iv_arrow;
		
		private LinearLayout layout_attention;
		private ImageView iv_attention_icon;
		private TextView tv_attention;
		
		/**
		 * Position of the outer feed row that owns this nested list. It is copied into every item
		 * so updateTopicItem can find the item later.
		 */
		private int listIndexParent = 0;
		
		public TuijianListAdapter(List<GetGraffitiReturn.ItemGame> game,
				List<GetTopicsReturn.ItemTopic> topic,int listIndexParent) {
			super();
			this.game = game;
			this.topic = topic;
			this.listIndexParent = listIndexParent;
		}

		@Override
		public int getCount() {
			// game takes priority. With both lists null the nested list is empty.
			if(game != null){
				return game.size();
			}
			if(topic != null){
				return topic.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(mInflater == null)
			{
				mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// A new row is inflated on every call and convertView is never reused, so bindings
			// cannot leak between rows.
			convertView = mInflater.inflate(R.layout.graffiti_tuijian_item, null);
			 
			iv_icon = (ImageView) convertView.findViewById(R.id.icon);
			tv_title = (TextView) convertView.findViewById(R.id.title);
			tv_tips = (TextView) convertView.findViewById(R.id.tips);
			iv_arrow = (ImageView) convertView.findViewById(R.id.arrow);
			
			layout_attention = (LinearLayout) convertView.findViewById(R.id.attention_layout);
			iv_attention_icon = (ImageView) convertView.findViewById(R.id.attention_icon);
			tv_attention = (TextView) convertView.findViewById(R.id.attention_text);
			
			if(game != null){
				GetGraffitiReturn.ItemGame fcItemGame = game.get(position);
				mImageLoader.displayImage(fcItemGame.icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				tv_title.setText(fcItemGame.name);
				tv_tips.setText(fcItemGame.tip);
				iv_arrow.setVisibility(View.VISIBLE);
				layout_attention.setVisibility(View.GONE);
				
				// Each game item records its inner and outer indexes before it becomes the row's
				// tag.
				fcItemGame.listIndex = position;
				fcItemGame.listIndexParent = listIndexParent;
				convertView.setTag(fcItemGame);
				
			}else if(topic != null){
				GetTopicsReturn.ItemTopic fcItemTopic = topic.get(position);
				mImageLoader.displayImage(fcItemTopic.icon, iv_icon, KDApplication.getDioFriendcircleOptions());
				tv_title.setText("#"+fcItemTopic.topic+"#");
				tv_tips.setText(fcItemTopic.getAtcString()+"人关注|"+fcItemTopic.getTmpString()+"更新");
				iv_arrow.setVisibility(View.GONE);
				layout_attention.setVisibility(View.VISIBLE);
				
				fcItemTopic.listIndex = position;//设置最里层列表的下标
				fcItemTopic.listIndexParent = listIndexParent;//设置外层列表的下标
				
				// attention 1 draws the grey "followed" state. Any other value draws the red
				// follow button with its icon.
				if(fcItemTopic.attention == 1) {
					tv_attention.setText("已关注");
					tv_attention.setTextColor(Color.rgb(153, 153, 153));
					iv_attention_icon.setVisibility(View.GONE);
					layout_attention.setBackgroundResource(R.drawable.huati_btn_yiguanzhu);
				} else {
					tv_attention.setText("关注");
					tv_attention.setTextColor(Color.rgb(230, 74, 66));
					iv_attention_icon.setVisibility(View.VISIBLE);
					layout_attention.setBackgroundResource(R.drawable.kdtopic_item_attention_seletor);
				}
				// The follow layout and the row carry the same ItemTopic object. So a follow
				// toggled through the shared listener changes the object that updateTopicItem
				// later compares against.
				layout_attention.setTag(fcItemTopic);
				layout_attention.setOnClickListener(mItemClickListener);
				
				convertView.setTag(fcItemTopic);
			}
			// The row tap is handled by the shared listener's nested-row case, which decides
			// between topic and game from the tag's type.
			convertView.setOnClickListener(mItemClickListener);
			return convertView;
		}
		
	}

	/**
	 * 更新某个推荐话题的关注状态
	 * @param item
	 */
	public void updateTopicItem(GetTopicsReturn.ItemTopic item) {
		// Syncs a follow change made on another screen back into the feed. listIndexParent picks
		// the outer row and listIndex the topic inside it; TuijianListAdapter.getView recorded
		// both, so the list must not have been reordered since. Example: indexes (3, 1) with
		// attention 1 mark the second topic of row 3 as followed.
		if(item!=null && item.listIndex>=0 && item.listIndexParent>=0){
			ItemGraffitiBase igb = list.get(item.listIndexParent);
			// Only a topic-recommendation row is touched, and the list redraws only when the
			// attention value actually differs.
			if(igb.itemType == TYPE_TUIJIAN_HUATI) {
				GetTopicsReturn.ItemTopic fcItemTopic = ((ItemTopicRecommend)igb).topic.get(item.listIndex);
				if(fcItemTopic.attention!=item.attention){
					fcItemTopic.attention = item.attention;
					this.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * diff is in milliseconds and is cut to whole seconds before bucketing. Example: 5,400,000 ms
	 * is 5400 s, which is past an hour but under a day, so 5400/3600 = 1 gives 1小时前. Under 60 s,
	 * negative values included, reads as one minute; 100,000 s gives 昨天; 259,200 s gives 3天前.
	 */
	private String getTimeString(long diff) {
		long time = diff/1000;
		if(time < 60) { //60秒
			return "1分钟前";
		} else if(time < 60*60) {	//1小时
			return (time/60) + "分钟前";
		} else if(time < 60*60*24) {	//24小时
			return (time/(60*60)) + "小时前";
		} else if(time < 60*60*24*2) {	//2天
			return "昨天";
		} else {
			return (time/(60*60*24)) + "天前";
		}
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public long getNewTime() {
		return newTime;
	}

	/**
	 * While newTime is 0, newTime minus a positive post time is negative, so every row reads as
	 * one minute old.
	 */
	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}
	
	/**
	 * The stored value is only forwarded as the "tag" extra when a row opens the detail screen.
	 */
	public void setFragmentTag(int tag)
	{
		this.tag = tag;
	}
	
	//== 展示点击“更多”弹出菜单
	private LayoutInflater mInflater = null;
	/**
	 * 标记"更多"菜单类型{1:删除/举报/不感兴趣; 2:不当发言/广告欺诈/骚扰信息}
	 */
	private int mMoreMenuFlag = 1;
	
	/**
	 * 展示"更多"按钮点击"更多操作"菜单
	 */
	private PopupWindow mMoreOpWindow;
	/**
	 * Builds a new full-screen popup on each call. Items 2 to 4 share one listener whose meaning
	 * depends on mMoreMenuFlag: page 1 offers delete, report and "not interested", page 2 lists
	 * the report reasons. Item 1 is cancel on both pages.
	 */
	private void showMoreOpMenu(int pos, View v, boolean bool) {
		// Every opening starts on page 1, even if the previous popup was left on the report page.
		mMoreMenuFlag = 1;
		
		if(mInflater == null)
		{
			mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
		// MATCH_PARENT in both directions together with focusable true lets the popup take key
		// events and cover the list.
		mMoreOpWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.setFocusableInTouchMode(true);
		// A touch that reaches the root view closes the popup and clears the reference. Returning
		// false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return false;
			}
		});
		
		// Any key, Back included, closes the popup and is consumed by returning true.
		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
					mMoreOpWindow.dismiss();
					mMoreOpWindow = null;
				}
				return true;
			}
		});
		
		TextView menuCancelTV = (TextView)view.findViewById(R.id.more_op_menu_item1);
		TextView menuItem2TV = (TextView)view.findViewById(R.id.more_op_menu_item2);
		TextView menuItem3TV = (TextView)view.findViewById(R.id.more_op_menu_item3);
		TextView menuItem4TV = (TextView)view.findViewById(R.id.more_op_menu_item4);
		
		// Every item carries the row position, so its handler can find the post in the list.
		menuCancelTV.setTag(pos);
		menuItem2TV.setTag(pos);
		menuItem3TV.setTag(pos);
		menuItem4TV.setTag(pos);

		menuItem2TV.setText("删除");
		menuItem3TV.setText("举报");
		menuItem4TV.setText("我不感兴趣");
		M3GLOG.logD(GraffitiListAdapter.class.getName(), "isSelf="+bool, "cjj");
		// Own post: only 删除 is visible. Any other post: 举报 and 我不感兴趣 are visible.
		if(bool) {
			menuItem2TV.setVisibility(View.VISIBLE);
			menuItem3TV.setVisibility(View.GONE);
			menuItem4TV.setVisibility(View.GONE);
		} else {
			menuItem2TV.setVisibility(View.GONE);
			menuItem3TV.setVisibility(View.VISIBLE);
			menuItem4TV.setVisibility(View.VISIBLE);
		}
		
		View.OnClickListener menuClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
            	switch(v.getId()) {
            	case R.id.more_op_menu_item2:	//删除 / 不当发言
            		// On page 1, item 2 is delete: it opens the confirmation dialog and closes the
            		// popup. On page 2 it reports the post with the reason 不当发言.
            		if(mMoreMenuFlag == 1) {
            			int position = (Integer)v.getTag();
            			showDeleteWMAlert(position);
            			mMoreOpWindow.dismiss();
            			mMoreOpWindow = null;
            		} else if(mMoreMenuFlag == 2) {
            			M3GLOG.logD(GraffitiListAdapter.class.getName(), "不当发言", "cjj");
            			int position = (Integer)v.getTag();
            			ItemGraffitiBase igb = getList().get(position);
            			// Only post rows can be reported. Recommendation rows return here without
            			// closing the menu.
            			if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA) 
            					&& (igb.itemType != TYPE_TUYA_ANONYMOUS)) {
            				return;
            			}
            			
            			// On success the popup closes and a toast confirms. On failure the popup
            			// stays open and a long network-failure toast is shown.
            			boolean ret = mActivity.reportGraffiti(igb.id, "不当发言");	//举报：不当发言
            			if(ret) {
            				Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
            				mMoreOpWindow.dismiss();
            			} else {
            				Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
            			}
            		}
            		
					break;
            		
            	case R.id.more_op_menu_item3:
            		if(mMoreMenuFlag == 1) {
            			M3GLOG.logD(GraffitiListAdapter.class.getName(), "举报", "cjj");
            			// 举报 on page 1 closes nothing. It switches the flag to 2 and relabels
            			// items 2 to 4 as the three reasons, making all of them visible; on
            			// someone else's post, the hidden item 2 reappears as 不当发言.
            			mMoreMenuFlag = 2;
            			menuItem2TV.setText("不当发言");
            			menuItem3TV.setText("广告欺诈");
            			menuItem4TV.setText("骚扰信息");
            			
            			menuItem2TV.setVisibility(View.VISIBLE);
            			menuItem3TV.setVisibility(View.VISIBLE);
            			menuItem4TV.setVisibility(View.VISIBLE);
            			
            		} else if(mMoreMenuFlag == 2) {
            			M3GLOG.logD(GraffitiListAdapter.class.getName(), "广告欺诈", "cjj");
            			// On page 2, item 3 reports the post with the reason 广告欺诈.
            			int position = (Integer)v.getTag();
            			ItemGraffitiBase igb = getList().get(position);
            			if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA) 
            					&&(igb.itemType != TYPE_TUYA_ANONYMOUS)) {
            				return;
            			}
            			
            			boolean ret = mActivity.reportGraffiti(igb.id, "广告欺诈");	//举报：广告欺诈
            			if(ret) {
            				Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
            				mMoreOpWindow.dismiss();
            			} else {
            				Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
            			}
            		}
            		
					break;
					
            	case R.id.more_op_menu_item4:
            		if(mMoreMenuFlag ==1) {
            			M3GLOG.logD(GraffitiListAdapter.class.getName(), "我不感兴趣", "cjj");
            			int position = (Integer)v.getTag();
            			ItemGraffitiBase igb = getList().get(position);
            			if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA) 
            					&& (igb.itemType != TYPE_TUYA_ANONYMOUS)) { //只处理普通的说说和匿名的
            				return;
            			}
           				ItemGraffiti ig = (ItemGraffiti)igb;
            			// 我不感兴趣 blocks the author by uid through shieldUserGraffiti; it does not
            			// report this post.
            			boolean ret = mActivity.shieldUserGraffiti(ig.uid);	//屏蔽某一玩家
            			if(ret) {
            				Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
            				mMoreOpWindow.dismiss();
            			} else {
            				Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
            			}
            			
            		} else if(mMoreMenuFlag == 2) {
            			M3GLOG.logD(GraffitiListAdapter.class.getName(), "骚扰信息", "cjj");
            			// On page 2, item 4 reports the post with the reason 骚扰信息.
            			int position = (Integer)v.getTag();
            			ItemGraffitiBase igb = getList().get(position);
            			if((igb.itemType != TYPE_TUYA) && (igb.itemType != TYPE_TUIJIAN_TUYA) 
            					&& (igb.itemType != TYPE_TUYA_ANONYMOUS)) { //只处理普通的说说和匿名的
            				return;
            			}
            			
            			boolean ret = mActivity.reportGraffiti(igb.id, "骚扰信息");	//举报：骚扰信息
            			if(ret) {
            				Toast.makeText(mActivity, "发送成功！", Toast.LENGTH_SHORT).show();
            				mMoreOpWindow.dismiss();
            			} else {
            				Toast.makeText(mActivity, mActivity.getString(R.string.network_failed_notice), Toast.LENGTH_LONG).show();
            			}
            		}
            		
					break;
					
            	case R.id.more_op_menu_item1:
            	default:
            		// Cancel, and any other id, close the popup if it is still showing.
            		if(mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
						mMoreOpWindow.dismiss();
						mMoreOpWindow = null;
					}
            		
					break;
            	}
            }
        };
        
        menuCancelTV.setOnClickListener(menuClickListener);
        menuItem2TV.setOnClickListener(menuClickListener);
        menuItem3TV.setOnClickListener(menuClickListener);
        menuItem4TV.setOnClickListener(menuClickListener);
		// Shown in the tapped view's window at the bottom with zero offsets.
		mMoreOpWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 弹出删除确认框，确认后从服务器端删除该条涂鸦，同时从本地列表中去除
	 * @param pos
	 */
	private void showDeleteWMAlert(final int pos) {
		
		if(mInflater == null)
		{
			mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Layout for the confirmation dialog. Confirm deletes the post on the server through the
		// activity and, only on success, removes the row locally.
		View view = mInflater.inflate(R.layout.friendcircle_menu_delete_alert, null);
		
		final Dialog dialog = new Dialog(mActivity);				// 自定义Dialog
		// requestWindowFeature has to be called before any content is added, so the untitled style
		// is set first, followed by the transparent background.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 		// 设置无标题
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));					// Dialog背景透明
		
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Keeps the position given when the dialog opened. The dialog is cancelled whether or not
		// the deletion succeeds.
		final class OkOnClickListener implements View.OnClickListener{

			private int pos=0;
			
			public OkOnClickListener(int pos){
				this.pos=pos;
			}
			
			@Override
			public void onClick(View v) 
			{
				ItemGraffitiBase igb = getList().get(pos);
				// Only post types are deleted. A position that now holds a recommendation row just
				// closes the dialog.
				if((igb.itemType == TYPE_TUYA) || (igb.itemType == TYPE_TUIJIAN_TUYA) 
						|| (igb.itemType == TYPE_TUYA_ANONYMOUS)) {
					ItemGraffiti ig = (ItemGraffiti)igb;
					boolean ret = mActivity.deleteGraffiti(ig.id);
					if(ret ) {
						// Removing by index moves every later row up by one. notifyDataSetChanged
						// rebinds those rows so their tags get the new positions.
						getList().remove(pos);
						notifyDataSetChanged();
					}
				}
				dialog.cancel();
				
			}
			
		}
		
		TextView confirmTV = (TextView)view.findViewById(R.id.friendcircle_menu_delete_wm_confirm);
		confirmTV.setOnClickListener(new OkOnClickListener(pos));
		
		TextView cancelTv = (TextView)view.findViewById(R.id.friendcircle_menu_delete_wm_cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.setContentView(view);
		dialog.show();
		
		// Set after show(): the width becomes 80% of the display width, so 1080 px gives 864 px.
		// The height keeps the dialog's own value.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = (int) (display.getWidth() * 0.8);    //宽度为屏幕80%
		dialog.getWindow().setAttributes(p);     		//设置生效
	}
	
	/**
	 * Holder for the layout shared by types 0 and 1. It is created once per inflated view and
	 * stored as that view's tag.
	 */
	private class ViewHolderGraffiti {
	    /** 称号图标 **/
	    private ImageView ivTag;
	    /** 置顶图标 **/
	    private ImageView topMark;
		
	    private RoundImageView ivAvatar;
	    private LinearLayout llGotoReward;
	    private RelativeLayout rlMainReward;
	    /** 打赏人数**/
	    private TextView tvRewardNumber;
		
	    private RelativeLayout rlTackInAction;
	    private TextView tvTackInAction;
		private LinearLayout llImages;
	    private ImageView[] ivImages;
	    private ImageView ivImageOnlyOne;
		
		/**
		 * Five round avatar slots for tippers, filled in order from the ctbtu uid list.
		 */
		private CircleImageView[] civPersonPhotoArray = new CircleImageView[5];
		
	    /**
	     * Marker shown only when there are five or more tippers.
	     */
	    private RelativeLayout civPersonPhotoMore;
	    private TextView tvName;
	    /** 标签  性别 图标**/
	    private ImageView ivSex;
	    /** 系统推荐  图标**/
	    private ImageView ivTuijian;
	    private TextView tvLocation;
		
	    private ImageView ivMore;
	    private TextView tvText;
	    private SpanTextView tvPraiseUsers;
		
		private TextView tvTime;
		private LinearLayout llPraise;
		private LinearLayout llComment;
		private ImageView ivPraise;
		private TextView tvLike;
	    private TextView tvComment;
	    
		private LinearLayout llGraffitiEntity;
		
		/**标签  同大区*/
		private TextView tagTongdaqu;
		/**标签  城市*/
		private TextView tagCityNameTx;
		/**标签  距离以及城市*/
		private LinearLayout tagDisCityLL;
		/**标签  城市图标*/
		private ImageView cityIv;
		/**标签  定位信息*/
		private TextView tagFujinText;
		private LinearLayout tagHuoxing;
	}
	
	
	/** 话题  或者 游戏**/
	private class ViewHolderTopicOrGame{
		/** 推荐  图标**/
		private ImageView ivTuijian;
		/** 推荐类型  图标**/
		private ImageView ivTuijianIcon;
		/**
		 * Title of a topic or game recommendation block, coloured differently for each kind.
		 */
		private TextView tvTuijianTitle;
		
		/** 话题  游戏  列表**/
		private WrapContentListView lvTuijian;
	}
	/** 匿名 **/
	private class ViewHolderAnonymous{
		/**
		 * Holder for anonymous rows. The root and the content both carry the row position for
		 * detail taps.
		 */
		private LinearLayout rootView;
		
		private ImageView topMark;
		//主要内容
		private TextView tvContent;
		private TextView tvLike;
		private TextView tvComment;
		private LinearLayout llPraise;
		private LinearLayout llComment;
		private TextView tvTime;
		// 审核状态 
		private TextView tvAudit;
		// 操作按钮
		private ImageView imgMore;
		// 点赞图标
		private ImageView imgPraise;
		
	}
	
    //缩放
    @SuppressLint("NewApi")
    public void scaleImageView(View view) {
    	// 放大到1.5倍，再缩小回1倍，动画整体时长200毫秒
    	ObjectAnimator animatorScale1 = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
    	// The four animators target scaleX and scaleY, first toward 1.5 and then back to 1.0.
    	animatorScale1.setDuration(1000);
    	ObjectAnimator animatorScale2 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);
    	animatorScale2.setDuration(1000);
    	
    	ObjectAnimator animatorScale3 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
    	animatorScale1.setDuration(1000);
    	ObjectAnimator animatorScale4 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
    	animatorScale2.setDuration(1000);
    	
    	// Order: scaleX and scaleY to 1.5 together, then scaleX and scaleY back to 1.0 together,
    	// because animatorScale3 is set to play after animatorScale1.
    	AnimatorSet set = new AnimatorSet();
    	set.play(animatorScale1).with(animatorScale2);
    	set.play(animatorScale3).after(animatorScale1);
    	set.play(animatorScale3).with(animatorScale4);
    	// AnimatorSet.setDuration gives every child animator this value, which replaces the 1000
    	// ms set on the individual animators above.
    	set.setDuration(200);
    	set.start();
    }

	/**
	 * Works in two phases. First it obtains a holder: it inflates and looks up views for a new
	 * view, or reads the tag of a recycled one. Then it binds the row by view type. Casting a
	 * recycled tag is valid because ListView hands back only views of the same type, as declared
	 * by getItemViewType and getViewTypeCount.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemGraffitiBase item = list.get(position);
	    
		int viewType = getItemViewType(position);
		ViewHolderGraffiti viewHolderGraffiti = null;
		ViewHolderTopicOrGame viewHolderTopicOrGame = null;
		ViewHolderAnonymous viewHolderAnonymous = null;
		// A new view gets the layout that matches its type and caches its child views in a holder.
		if(convertView == null) {
			switch (viewType) {
			case TYPE_TUYA:
			case TYPE_TUIJIAN_TUYA:
				convertView = inflater.inflate(R.layout.graffiti_list_entity, parent, false);
				
				viewHolderGraffiti = new ViewHolderGraffiti();
				
				viewHolderGraffiti.ivAvatar = (RoundImageView) convertView.findViewById(R.id.friendcircle_micro_avatar);
				viewHolderGraffiti.llGotoReward = (LinearLayout) convertView.findViewById(R.id.ll_friendcircle_goto_reward);
				viewHolderGraffiti.rlMainReward = (RelativeLayout) convertView.findViewById(R.id.rl_main_reward_info);
				viewHolderGraffiti.tvRewardNumber = (TextView) convertView.findViewById(R.id.friendcircle_like_vote_text_more);
				
				viewHolderGraffiti.rlTackInAction = (RelativeLayout) convertView.findViewById(R.id.rl_action);
				viewHolderGraffiti.tvTackInAction = (TextView) convertView.findViewById(R.id.tv_take_part_in);
						
				viewHolderGraffiti.civPersonPhotoArray[0] = (CircleImageView) convertView.findViewById(R.id.circle_defend_no0);
				viewHolderGraffiti.civPersonPhotoArray[1] = (CircleImageView) convertView.findViewById(R.id.circle_defend_no1);
				viewHolderGraffiti.civPersonPhotoArray[2] = (CircleImageView) convertView.findViewById(R.id.circle_defend_no2);
				viewHolderGraffiti.civPersonPhotoArray[3] = (CircleImageView) convertView.findViewById(R.id.circle_defend_no3);
				viewHolderGraffiti.civPersonPhotoArray[4] = (CircleImageView) convertView.findViewById(R.id.circle_defend_no4);
				viewHolderGraffiti.civPersonPhotoMore = (RelativeLayout) convertView.findViewById(R.id.rl_circle_defend_no4);
				
				viewHolderGraffiti.tvName = (TextView) convertView.findViewById(R.id.friendcircle_micro_name);
				//标签 性别
				viewHolderGraffiti.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
				
				viewHolderGraffiti.ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
				viewHolderGraffiti.ivMore = (ImageView) convertView.findViewById(R.id.friendcircle_wm_more);
				viewHolderGraffiti.ivTuijian = (ImageView) convertView.findViewById(R.id.iv_tag_tuijian);
				viewHolderGraffiti.tvText = (TextView) convertView.findViewById(R.id.friendcircle_micro_text);
				viewHolderGraffiti.llImages = (LinearLayout) convertView.findViewById(R.id.friendcircle_micro_images);
				viewHolderGraffiti.tvComment = (TextView) convertView.findViewById(R.id.friendcircle_goto_comment_text);
				viewHolderGraffiti.tvLike = (TextView) convertView.findViewById(R.id.friendcircle_like_vote_text);
				viewHolderGraffiti.ivImageOnlyOne = (ImageView) convertView.findViewById(R.id.friendcircle_micro_images_iv0);
				viewHolderGraffiti.llGraffitiEntity = (LinearLayout) convertView.findViewById(R.id.main_ll);
				
				// Slot i is looked up by imageIds[i]. The single-image view is kept separate.
				viewHolderGraffiti.ivImages = new ImageView[MAX_IMAGE_NUM];
				for(int i=0; i<MAX_IMAGE_NUM; i++) {
					viewHolderGraffiti.ivImages[i] = (ImageView) convertView.findViewById(imageIds[i]); 
				}
				viewHolderGraffiti.tvLocation = (TextView) convertView.findViewById(R.id.friendcircle_micro_location);
				viewHolderGraffiti.llPraise = (LinearLayout) convertView.findViewById(R.id.friendcircle_goto_vote);
				viewHolderGraffiti.ivPraise = (ImageView) convertView.findViewById(R.id.friendcircle_like_vote);
				viewHolderGraffiti.llComment = (LinearLayout) convertView.findViewById(R.id.friendcircle_goto_comment);
				viewHolderGraffiti.tvTime = (TextView) convertView.findViewById(R.id.friendcircle_micro_time);
				viewHolderGraffiti.tvPraiseUsers = (SpanTextView) convertView.findViewById(R.id.friendcircle_micro_vote_users_tv);
				
				//标签 同大区
				viewHolderGraffiti.tagTongdaqu = (TextView) convertView.findViewById(R.id.tag_tongdaqu);
				//标签 距离以及 城市
				viewHolderGraffiti.tagDisCityLL = (LinearLayout) convertView.findViewById(R.id.tag_dis_city_ll);
				viewHolderGraffiti.tagCityNameTx = (TextView) convertView.findViewById(R.id.text_tag3);
				viewHolderGraffiti.cityIv = (ImageView) convertView.findViewById(R.id.text_city_icon);
				//标签 定位信息
				viewHolderGraffiti.tagFujinText = (TextView) convertView.findViewById(R.id.tag_fujin_text);
				viewHolderGraffiti.tagHuoxing = (LinearLayout) convertView.findViewById(R.id.tag_huoxing);
				//置顶图标
				viewHolderGraffiti.topMark = (ImageView) convertView.findViewById(R.id.graffiti_list_entity_corner_top);				
				
				// Storing the holder as the tag is what lets the recycled branch cast it back.
				convertView.setTag(viewHolderGraffiti);
				
				break;
			case TYPE_TUIJIAN_HUATI:
			case TYPE_TUIJIAN_YOUXI:
				convertView = inflater.inflate(R.layout.graffiti_list_entity_tuijian, parent, false);
				viewHolderTopicOrGame = new ViewHolderTopicOrGame();
				
				viewHolderTopicOrGame.ivTuijianIcon = (ImageView) convertView.findViewById(R.id.tuijian_icon);
				viewHolderTopicOrGame.tvTuijianTitle = (TextView) convertView.findViewById(R.id.tuijian_title);
				viewHolderTopicOrGame.lvTuijian = (WrapContentListView) convertView.findViewById(R.id.tuijian_listview);
				viewHolderTopicOrGame.ivTuijian = (ImageView) convertView.findViewById(R.id.iv_tag_tuijian);
				
				convertView.setTag(viewHolderTopicOrGame);
				
				break;
			case TYPE_TUYA_ANONYMOUS:
				convertView = inflater.inflate(R.layout.graffiti_list_entity_anonymous, parent, false);
				viewHolderAnonymous = new ViewHolderAnonymous();
				viewHolderAnonymous.rootView = (LinearLayout) convertView.findViewById(R.id.entity_anonymous_root);
				viewHolderAnonymous.tvContent = (TextView) convertView.findViewById(R.id.entity_anonymous_content);	
				viewHolderAnonymous.tvTime = (TextView) convertView.findViewById(R.id.entity_anonymous_time);
				viewHolderAnonymous.llPraise = (LinearLayout) convertView.findViewById(R.id.entity_anonymous_vote_box);
				viewHolderAnonymous.llComment = (LinearLayout) convertView.findViewById(R.id.entity_anonymous_comment_box);
				viewHolderAnonymous.imgPraise = (ImageView) convertView.findViewById(R.id.entity_anonymous_vote_icon);
				viewHolderAnonymous.tvLike = (TextView) convertView.findViewById(R.id.entity_anonymous_vote_text);
				viewHolderAnonymous.tvComment = (TextView) convertView.findViewById(R.id.entity_anonymous_comment_text);
				viewHolderAnonymous.tvAudit = (TextView) convertView.findViewById(R.id.entity_anonymous_audit);
				viewHolderAnonymous.imgMore = (ImageView) convertView.findViewById(R.id.entity_anonymous_more);
				viewHolderAnonymous.topMark =  (ImageView) convertView.findViewById(R.id.entity_anonymous_corner_top);				
				
				convertView.setTag(viewHolderAnonymous);
				break;
			}
		}else {
			switch (viewType) {
			case TYPE_TUYA:
			case TYPE_TUIJIAN_TUYA:
				// A recycled view already has the layout of its type, so only the holder is read
				// back.
				viewHolderGraffiti = (ViewHolderGraffiti) convertView.getTag();
				break;
			case TYPE_TUIJIAN_HUATI:
			case TYPE_TUIJIAN_YOUXI:
				viewHolderTopicOrGame = (ViewHolderTopicOrGame) convertView.getTag();
				break;
			case TYPE_TUYA_ANONYMOUS:
				viewHolderAnonymous = (ViewHolderAnonymous) convertView.getTag();
				break;
			}
		}
		
	    switch(viewType){
		    case TYPE_TUYA:
		    case TYPE_TUIJIAN_TUYA:
		    {
		    	// Types 0 and 1 are both bound as ItemGraffiti.
		    	ItemGraffiti ig = (ItemGraffiti)item;
		    	
				//置顶图标
				if(ig.top == 1){
					viewHolderGraffiti.topMark.setVisibility(View.VISIBLE);
				}else{
					viewHolderGraffiti.topMark.setVisibility(View.GONE);
				}
		    	
		    	// The post's image URLs. Their count chooses between the single-image view, the
		    	// four-slot arrangement and the in-order grid.
		    	final List<String> mUrls = ig.img;
		    	
				//是否系统推荐
				if(ig.flag == 1){
					viewHolderGraffiti.ivTuijian.setVisibility(View.VISIBLE);
				}else{
					viewHolderGraffiti.ivTuijian.setVisibility(View.GONE);
				}
				
				viewHolderGraffiti.tvText.setTag(position);//将position保存在itemView的Tag中，以便点击时进行获取
				viewHolderGraffiti.tvText.setMaxLines(3);
				viewHolderGraffiti.tvText.setEllipsize(TextUtils.TruncateAt.END);
				viewHolderGraffiti.tvText.setOnClickListener(mItemClickListener);
				// Image listeners go on the single view for one image, or on all six slots
				// otherwise. Slots that are GONE cannot be tapped.
				if(mUrls != null && mUrls.size() > 0){
					if(mUrls.size() == 1){
						viewHolderGraffiti.ivImageOnlyOne.setTag(position);
						viewHolderGraffiti.ivImageOnlyOne.setOnClickListener(mItemClickListener);
					}else{
						for(int i=0; i<MAX_IMAGE_NUM; i++) {
							viewHolderGraffiti.ivImages[i].setTag(position);
							viewHolderGraffiti.ivImages[i].setOnClickListener(mItemClickListener);
						}
					}
				}
				viewHolderGraffiti.llGraffitiEntity.setTag(position);
				viewHolderGraffiti.llGraffitiEntity.setOnClickListener(mItemClickListener);
				// The location line is shown only for a non-empty string.
				String location = ig.loc;
				if(location != null && !location.equals("")) {
					viewHolderGraffiti.tvLocation.setVisibility(View.VISIBLE);
					viewHolderGraffiti.tvLocation.setText(location);
				} else {
					viewHolderGraffiti.tvLocation.setVisibility(View.GONE);
				}
				
				// Author data from the feed's uid map, possibly null. It also drives the tip
				// section below, even for the viewer's own post.
				final UserSimple userSimpleTemp = getGetGraffitiReturn().ui.get(ig.uid);
				// The viewer's own post is drawn from the logged-in User rather than from the map,
				// and always shows the more button.
				if(mLoginUser.getUid().equals(ig.uid)) {
					String avatar = mLoginUser.getAvatar();
					M3GLOG.logD(viewHolderGraffiti.getClass().getName(), "str1=" + avatar, "cjj");
					// A null avatar makes getView read UserManager.user again, in case the profile
					// has loaded since the adapter was built.
					if(avatar == null) {
						mLoginUser = UserManager.user;
						avatar = mLoginUser.getAvatar();
					}
					M3GLOG.logD(viewHolderGraffiti.getClass().getName(), "str2=" + avatar, "cjj");
					//非网络头像时使用默认头像
					if(avatar == null || !avatar.startsWith("http://")) {
						avatar = "drawable://2130837959";
					}
					
					mImageLoader.displayImage(avatar, viewHolderGraffiti.ivAvatar, fcAvatarOptions);
					viewHolderGraffiti.tvName.setText(mLoginUser.getNick());
					
					// 标签 性别
					if(mLoginUser.getSex().equals("F")) {
						viewHolderGraffiti.ivSex.setImageResource(R.drawable.girl);
					} else {
						viewHolderGraffiti.ivSex.setImageResource(R.drawable.boy);
					}
					
					//标签 同大区
					viewHolderGraffiti.tagTongdaqu.setVisibility(View.GONE);
					//标签 距离以及 城市
					viewHolderGraffiti.tagDisCityLL.setVisibility(View.GONE);
					viewHolderGraffiti.tagHuoxing.setVisibility(View.GONE);
					viewHolderGraffiti.ivMore.setVisibility(View.VISIBLE);
					
					int type = mLoginUser.getType();
					// A type above 0 shows a title badge loaded from ChengHaoUrl + type + ".png",
					// so type 3 loads the file ending 3.png.
					if(type > 0) {
						viewHolderGraffiti.ivTag.setVisibility(View.VISIBLE);
						String uri = NetResources.ChengHaoUrl + type + ".png";
						mImageLoader.displayImage(uri, viewHolderGraffiti.ivTag);
					} else {
						viewHolderGraffiti.ivTag.setVisibility(View.GONE);
					}
				} else {
					// Unknown author: default avatar and the raw uid as name, with badge and tags
					// hidden.
					if(userSimpleTemp == null) {
						String drawUri = "drawable://2130837959";
						mImageLoader.displayImage(drawUri, viewHolderGraffiti.ivAvatar, fcAvatarOptions);
						viewHolderGraffiti.tvName.setText(ig.uid);
						viewHolderGraffiti.ivTag.setVisibility(View.GONE);
						viewHolderGraffiti.tagTongdaqu.setVisibility(View.GONE);
						viewHolderGraffiti.tagDisCityLL.setVisibility(View.GONE);
					} else {
						mImageLoader.displayImage(userSimpleTemp.icon, viewHolderGraffiti.ivAvatar, fcAvatarOptions);
						// A blank or null nick falls back to the uid.
						if(userSimpleTemp.nick != null && userSimpleTemp.nick.trim().length() > 0) {
							viewHolderGraffiti.tvName.setText(userSimpleTemp.nick);
						} else {
							viewHolderGraffiti.tvName.setText(userSimpleTemp.uid);
						}
						// 性别
						if(userSimpleTemp.sex == 0) {
							viewHolderGraffiti.ivSex.setImageResource(R.drawable.girl);
						} else {
							viewHolderGraffiti.ivSex.setImageResource(R.drawable.boy);
						}
						if(userSimpleTemp.type > 0) {
							viewHolderGraffiti.ivTag.setVisibility(View.VISIBLE);
							String uri = NetResources.ChengHaoUrl + userSimpleTemp.type + ".png";
							M3GLOG.logI("ChengHaoUrl", "uri="+uri);
							mImageLoader.displayImage(uri, viewHolderGraffiti.ivTag);
						} else {
							viewHolderGraffiti.ivTag.setVisibility(View.GONE);
						}
						//标签 同大区
						if(mLoginUser.getAreaId()==userSimpleTemp.area){
							viewHolderGraffiti.tagTongdaqu.setVisibility(View.VISIBLE);
						}else{
							viewHolderGraffiti.tagTongdaqu.setVisibility(View.GONE);
						}
						//标签 距离以及 城市
						if(Math.abs(ig.ln-0.0) <= 0.000001 && Math.abs(ig.lt-0.0) <= 0.000001 
								&& (ig.city == null || ig.city.length() == 0)){
							// Reached only when both coordinates are within 0.000001 of zero and
							// the city is null or empty. A city alone still shows the city part,
							// and coordinates alone still show the distance part.
							viewHolderGraffiti.tagDisCityLL.setVisibility(View.GONE);
						}else{
							viewHolderGraffiti.tagDisCityLL.setVisibility(View.VISIBLE);
							//标签  城市
							if(ig.city != null && ig.city.length()>0){
								viewHolderGraffiti.tagCityNameTx.setVisibility(View.VISIBLE);
								viewHolderGraffiti.cityIv.setVisibility(View.VISIBLE);
								viewHolderGraffiti.tagCityNameTx.setText(ig.city);
							}else{
								viewHolderGraffiti.tagCityNameTx.setVisibility(View.GONE);
								viewHolderGraffiti.cityIv.setVisibility(View.GONE);
							}
							//标签  距离
							if(Math.abs(ig.ln-0.0) <= 0.000001 && Math.abs(ig.lt-0.0) <= 0.000001
									&& ig.disString.length() <= 0){
								// The distance label hides only for zero coordinates together with
								// an empty disString. Otherwise it shows disString as given.
								viewHolderGraffiti.tagFujinText.setVisibility(View.GONE);
							}else{
								//标签  定位信息
								viewHolderGraffiti.tagFujinText.setVisibility(View.VISIBLE);
								viewHolderGraffiti.tagFujinText.setText(ig.disString);
							}
							
						}
					}
					
					// System-recommended posts (flag 1) by other users get no more button.
					if(ig.flag == 1) {
						viewHolderGraffiti.ivMore.setVisibility(View.GONE);
					} else {
						viewHolderGraffiti.ivMore.setVisibility(View.VISIBLE);
					}
				}

				//设置打赏礼物
				if (userSimpleTemp!= null&&userSimpleTemp.award == 1) {
					// award == 1 shows both the tip button and the tip summary. Any other value,
					// or an unknown author, hides both.
					viewHolderGraffiti.rlMainReward.setVisibility(View.VISIBLE);
					viewHolderGraffiti.llGotoReward.setVisibility(View.VISIBLE);
					// The tip button opens the gift animation screen for this author, but only for
					// a logged-in user.
					viewHolderGraffiti.llGotoReward.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (UserManager.user != null
									&& UserManager.user.getUid() != null
									&& UserManager.user.getUid().length() > 0) {
								Intent intent = new Intent(
										GraffitiListAdapter.this.mActivity,
										ShowGifAnimationActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("uid", userSimpleTemp.uid);
								if (userSimpleTemp.icon != null) {
									bundle.putString("avatar", userSimpleTemp.icon);
								}
								intent.putExtras(bundle);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								GraffitiListAdapter.this.mActivity
										.startActivity(intent);
							}
						}
					});
					viewHolderGraffiti.rlMainReward.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The summary tap opens the tip ranking for this author. The display
							// name is the viewer's nick for an own post, otherwise the nick or,
							// failing that, the uid.
							if (UserManager.loginUser != null && UserManager.loginUser.getUid() != null && UserManager.loginUser.getUid().length() > 0 && UserManager.user != null) {
								Intent intent = new Intent(GraffitiListAdapter.this.mActivity, DefendListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("myUid", UserManager.loginUser.getUid());
								bundle.putString("otherUid", userSimpleTemp.uid);
								bundle.putString("userToken", UserManager.loginUser.getToken());
								if(userSimpleTemp.uid.equals(UserManager.loginUser.getUid())){
									bundle.putString("userName", UserManager.user.getNick());
								}else {
									if(userSimpleTemp.nick == null || userSimpleTemp.nick.length() == 0){
										bundle.putString("userName", userSimpleTemp.uid);
									}else {
										bundle.putString("userName", userSimpleTemp.nick);
									}
								}
								
								intent.putExtras(bundle);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								GraffitiListAdapter.this.mActivity.startActivity(intent);
							}
						
						}
					});
					try {
						// ctbtu holds tipper uids joined by underscores. Any exception while
						// binding hides the summary instead of failing the whole row.
						if (userSimpleTemp.ctbtu != null&&userSimpleTemp.ctbtu.length()>0) {
							viewHolderGraffiti.rlMainReward.setVisibility(View.VISIBLE);
							// Example: "a_b_c" gives 3 uids, so slots 0 to 2 show avatars, slots 3
							// and 4 hide, and the more marker stays hidden. A string made only of
							// underscores splits into no pieces and hides the summary.
							String[] uids = userSimpleTemp.ctbtu.split("_");
							int real = uids.length;
							if (real > 0) {
								viewHolderGraffiti.tvRewardNumber.setText(userSimpleTemp.chNum + "人已打赏");
								for (int i = 0 ; i < 5 ; i++) {
									if (real >= i+1) {
										viewHolderGraffiti.civPersonPhotoArray[i].setVisibility(View.VISIBLE);
										// Each visible slot loads the tipper's icon from the uid
										// map. A missing user or icon passes an empty URL, with
										// the default circle avatar as placeholder and error
										// image.
										if(getGetGraffitiReturn().ui != null&&getGetGraffitiReturn().ui.get(uids[i])!=null) {
											if(getGetGraffitiReturn().ui.get(uids[i]).icon!=null) {
												GlideImageLoader.loadWithHolderNoAnimation(mActivity,getGetGraffitiReturn().ui.get(uids[i]).icon , viewHolderGraffiti.civPersonPhotoArray[i], R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
											}else {
												GlideImageLoader.loadWithHolderNoAnimation(mActivity, "", viewHolderGraffiti.civPersonPhotoArray[i], R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
											}
										}else {
											GlideImageLoader.loadWithHolderNoAnimation(mActivity, "", viewHolderGraffiti.civPersonPhotoArray[i], R.drawable.default_buddy_avatar_circle, R.drawable.default_buddy_avatar_circle);
										}
									}else {
										viewHolderGraffiti.civPersonPhotoArray[i].setVisibility(View.GONE);
									}
								}
								if (real >= 5) {
									viewHolderGraffiti.civPersonPhotoMore.setVisibility(View.VISIBLE);
								}else {
									viewHolderGraffiti.civPersonPhotoMore.setVisibility(View.GONE);
								}
								
							}else {
								viewHolderGraffiti.rlMainReward.setVisibility(View.GONE);
							}
						}else {
							viewHolderGraffiti.rlMainReward.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						viewHolderGraffiti.rlMainReward.setVisibility(View.GONE);
					}
					
				}else {
					viewHolderGraffiti.rlMainReward.setVisibility(View.GONE);
					viewHolderGraffiti.llGotoReward.setVisibility(View.GONE);
				}

				//正常说说的参与活动
				if (((ItemGraffiti)item).isActivty == 1) {
					// isActivty == 1 shows a join button. It opens the publishing screen preset
					// with the post's topic and "from" set to AKDTopicDetail's name.
					final String topic = ((ItemGraffiti)item).topic;
					viewHolderGraffiti.rlTackInAction.setVisibility(View.VISIBLE);
					viewHolderGraffiti.tvTackInAction.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//参与活动需要将话题传过去
							Intent m_intent = new Intent(mActivity, APublishGraffiti.class);
					  		m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  		if(topic != null){
					  			m_intent.putExtra("topic", topic);
					  		}
					  		m_intent.putExtra("from", AKDTopicDetail.class.getName());
					  		// The publishing screen's state is reset before it starts.
					  		APublishGraffiti.resetToDefault();
				    		mActivity.startActivity(m_intent);
						}
					});
				}else {
					viewHolderGraffiti.rlTackInAction.setVisibility(View.GONE);
				}
				
				// Avatar and more button carry the position for the shared listener's profile and
				// menu cases.
				viewHolderGraffiti.ivAvatar.setTag(position);
				viewHolderGraffiti.ivAvatar.setOnClickListener(mItemClickListener);
				
				viewHolderGraffiti.ivMore.setTag(position);
				viewHolderGraffiti.ivMore.setOnClickListener(mItemClickListener);
				
				//init 话题
				if (viewHolderGraffiti.tvText.getText() != null && viewHolderGraffiti.tvText.getText().length() > 0) {
					// With content present, a non-blank topic becomes a #topic# prefix with a
					// clickable span over just that prefix; then the content is appended and the
					// text goes through FaceConversionUtil.getExpressionString. Example: topic abc
					// and content hi give #abc#hi, with the span covering the first five
					// characters.
					if (ig.ct != null && ig.ct.length() > 0) {
						viewHolderGraffiti.tvText.setVisibility(View.VISIBLE);
						
						if (ig.topic != null && ig.topic.trim().length() > 0) {
							SpannableStringBuilder builder = new SpannableStringBuilder();
							
							builder.append("#" + ig.topic + "#");
							
							builder.setSpan(new MyClickableSpan(ig.topic), 0,
									builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							builder.append(ig.ct);
							viewHolderGraffiti.tvText.setText(FaceConversionUtil.getInstace()
									.getExpressionString(mActivity, builder));
							// LinkMovementMethod is what lets the ClickableSpan receive taps.
							viewHolderGraffiti.tvText.setMovementMethod(LinkMovementMethod.getInstance());
						} else
						{// 无话题
							
							SpannableStringBuilder builder = new SpannableStringBuilder();
							
							builder.append(ig.ct);
							viewHolderGraffiti.tvText.setText(FaceConversionUtil.getInstace()
									.getExpressionString(mActivity, builder));
						}
					} else// 内容为空
					{
						// With empty content, the topic alone is shown without expression
						// conversion. With no topic either, the text view is hidden.
						if (ig.topic != null && ig.topic.trim().length() > 0) {
							viewHolderGraffiti.tvText.setVisibility(View.VISIBLE);
							SpannableStringBuilder builder = new SpannableStringBuilder();
							
							builder.append("#" + ig.topic + "#");
							
							builder.setSpan(new MyClickableSpan(ig.topic), 0,
									builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							viewHolderGraffiti.tvText.setText(builder);
							viewHolderGraffiti.tvText.setMovementMethod(LinkMovementMethod.getInstance());
							
						} else// 话题为空
						{
							viewHolderGraffiti.tvText.setVisibility(View.GONE);
							
						}
						
					}
				}
				
				
				
				if(mUrls != null && mUrls.size() > 0){
					if(mUrls.size() == 1){
						// One image uses the dedicated single view and hides the grid.
						viewHolderGraffiti.llImages.setVisibility(View.GONE);
						viewHolderGraffiti.ivImageOnlyOne.setVisibility(View.VISIBLE);
						mImageLoader.displayImage(mUrls.get(0), viewHolderGraffiti.ivImageOnlyOne, fcOptions);
						
					}else if(mUrls.size() == 4){
						// Four images fill slots 0, 1, 3 and 4 and leave slots 2 and 5 hidden. The
						// image click case reverses this mapping when it picks the viewer index.
						viewHolderGraffiti.ivImageOnlyOne.setVisibility(View.GONE);
						viewHolderGraffiti.llImages.setVisibility(View.VISIBLE);
						
						mImageLoader.displayImage(mUrls.get(0), viewHolderGraffiti.ivImages[0], fcOptions);
						mImageLoader.displayImage(mUrls.get(1), viewHolderGraffiti.ivImages[1], fcOptions);
						mImageLoader.displayImage(mUrls.get(2), viewHolderGraffiti.ivImages[3], fcOptions);
						mImageLoader.displayImage(mUrls.get(3), viewHolderGraffiti.ivImages[4], fcOptions);
						
						viewHolderGraffiti.ivImages[0].setVisibility(View.VISIBLE);
						viewHolderGraffiti.ivImages[1].setVisibility(View.VISIBLE);
						viewHolderGraffiti.ivImages[2].setVisibility(View.GONE);
						viewHolderGraffiti.ivImages[3].setVisibility(View.VISIBLE);
						viewHolderGraffiti.ivImages[4].setVisibility(View.VISIBLE);
						viewHolderGraffiti.ivImages[5].setVisibility(View.GONE);
					}
					
					else {
						// Other counts fill the slots in order and hide the rest: 3 URLs show
						// slots 0 to 2, and more than six URLs show only the first six.
						viewHolderGraffiti.ivImageOnlyOne.setVisibility(View.GONE);
						viewHolderGraffiti.llImages.setVisibility(View.VISIBLE);
						
						for(int i=0; i<MAX_IMAGE_NUM; i++) {
							if(i < mUrls.size()) {
								mImageLoader.displayImage(mUrls.get(i), viewHolderGraffiti.ivImages[i], fcOptions);
								viewHolderGraffiti.ivImages[i].setVisibility(View.VISIBLE);
								
							} else {
								viewHolderGraffiti.ivImages[i].setVisibility(View.GONE);
							}
						}
					}
				} else {
					// Without images, both the single view and the grid are hidden.
					viewHolderGraffiti.ivImageOnlyOne.setVisibility(View.GONE);
					viewHolderGraffiti.llImages.setVisibility(View.GONE);
				}
				
				//点赞显示
				if(ig.pc > 0) {
					// The count appears only when positive; zero shows the word 赞. pr 1 selects
					// the filled icon.
					viewHolderGraffiti.tvLike.setText("" + ig.pc); //赞数目
				} else {
					viewHolderGraffiti.tvLike.setText("赞");
				}
					
				if(ig.pr == 1) {
					viewHolderGraffiti.ivPraise.setImageResource(R.drawable.tuya_ic_zan2);
				} else {
					viewHolderGraffiti.ivPraise.setImageResource(R.drawable.tuya_ic_zan1);
				}
				// The comment count shows when positive. Otherwise the word 评论 is shown.
				if(ig.cc > 0) {
					viewHolderGraffiti.tvComment.setText("" + ig.cc);
				} else {
					viewHolderGraffiti.tvComment.setText("评论");
				}
				
				// Praise and comment containers get the position the shared listener reads back.
				viewHolderGraffiti.llPraise.setTag(position);
				viewHolderGraffiti.llPraise.setOnClickListener(mItemClickListener);
				
				viewHolderGraffiti.llComment.setTag(position);
				viewHolderGraffiti.llComment.setOnClickListener(mItemClickListener);
				
				
				long nowtime = ig.time;
				// The age label comes from newTime minus the post's time; see getTimeString for
				// the buckets.
				viewHolderGraffiti.tvTime.setText(getTimeString(newTime-nowtime));
				break;
		    }
		    case TYPE_TUIJIAN_HUATI:
		    {
		    	//话题推荐
		    	ItemTopicRecommend itr = (ItemTopicRecommend)item;
		    	
		    	// Topic and game recommendations share one layout. Only the icon, the title colour
		    	// and the nested adapter's data differ.
		    	viewHolderTopicOrGame.ivTuijian.setVisibility(View.VISIBLE);
		    	viewHolderTopicOrGame.ivTuijianIcon.setImageResource(R.drawable.tuya_ic_tuijianhuati);
		    	viewHolderTopicOrGame.tvTuijianTitle.setText(itr.title);
		    	viewHolderTopicOrGame.tvTuijianTitle.setTextColor(Color.rgb(255, 135, 29));
		    	
				// A new nested adapter is made on every bind. It receives this row's position so
				// updateTopicItem can find nested topics later.
				tuijianListAdapter = new TuijianListAdapter(null,itr.topic,position);
				viewHolderTopicOrGame.lvTuijian.setAdapter(tuijianListAdapter);
	
				break;
		    }
		    case TYPE_TUIJIAN_YOUXI:
		    {
		    	//游戏推荐
		    	ItemGameRecommend igr = (ItemGameRecommend)item;
		    	
		    	viewHolderTopicOrGame.ivTuijian.setVisibility(View.VISIBLE);
		    	viewHolderTopicOrGame.ivTuijianIcon.setImageResource(R.drawable.tuya_ic_tuijianyouxi);
		    	viewHolderTopicOrGame.tvTuijianTitle.setText(igr.title);
		    	viewHolderTopicOrGame.tvTuijianTitle.setTextColor(Color.rgb(255, 91, 83));
		    	
				// Game rows pass a null topic list, so the nested adapter shows games.
				tuijianListAdapter = new TuijianListAdapter(igr.game,null,position);
				viewHolderTopicOrGame.lvTuijian.setAdapter(tuijianListAdapter);
		    	
		    	break;
		    }
		    case TYPE_TUYA_ANONYMOUS:
		    	//匿名
		    	ItemGraffiti ig = (ItemGraffiti)item;
				//置顶图标
				if(ig.top == 1){
					// Anonymous rows show the top marker the same way as ordinary posts.
					viewHolderAnonymous.topMark.setVisibility(View.VISIBLE);
				}else{
					viewHolderAnonymous.topMark.setVisibility(View.GONE);
				}

				// Anonymous text allows six lines instead of three, and its topic and content are
				// composed the same way as for ordinary posts.
				viewHolderAnonymous.tvContent.setMaxLines(6);
				viewHolderAnonymous.tvContent.setEllipsize(TextUtils.TruncateAt.END);
				
				if (viewHolderAnonymous.tvContent.getText() != null && viewHolderAnonymous.tvContent.getText().length() > 0) {
					if (ig.ct != null && ig.ct.length() > 0) {
						viewHolderAnonymous.tvContent.setVisibility(View.VISIBLE);
						
						if (ig.topic != null && ig.topic.trim().length() > 0) {
							SpannableStringBuilder builder = new SpannableStringBuilder();
							
							builder.append("#" + ig.topic + "#");
							
							builder.setSpan(new MyClickableSpan(ig.topic), 0,
									builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							builder.append(ig.ct);
							viewHolderAnonymous.tvContent.setText(FaceConversionUtil.getInstace()
									.getExpressionString(mActivity, builder));
							viewHolderAnonymous.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
						} else
						{// 无话题
							
							SpannableStringBuilder builder = new SpannableStringBuilder();
							
							builder.append(ig.ct);
							viewHolderAnonymous.tvContent.setText(FaceConversionUtil.getInstace()
									.getExpressionString(mActivity, builder));
						}
					} else// 内容为空
					{
						if (ig.topic != null && ig.topic.trim().length() > 0) {
							viewHolderAnonymous.tvContent.setVisibility(View.VISIBLE);
							SpannableStringBuilder builder = new SpannableStringBuilder();
							
							builder.append("#" + ig.topic + "#");
							
							builder.setSpan(new MyClickableSpan(ig.topic), 0,
									builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							viewHolderAnonymous.tvContent.setText(builder);
							viewHolderAnonymous.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
							
						} else// 话题为空
						{
							viewHolderAnonymous.tvContent.setVisibility(View.GONE);
							
						}
						
					}
				}
				// The more button's tag feeds the anonymous own-post test and the shared menu.
				viewHolderAnonymous.imgMore.setTag(position);
				viewHolderAnonymous.imgMore.setOnClickListener(mItemClickListener);
				
				if(ig.pc > 0) {
					viewHolderAnonymous.tvLike.setText(ig.pc + "");
				} else {
					viewHolderAnonymous.tvLike.setText("赞");
				}
				if(ig.pr == 1) {
					viewHolderAnonymous.imgPraise.setImageResource(R.drawable.tuya_ic_zan2);
				} else {
					viewHolderAnonymous.imgPraise.setImageResource(R.drawable.tuya_ic_zan1);
				}
				
				if(ig.cc > 0) {
					viewHolderAnonymous.tvComment.setText("" + ig.cc);
				} else {
					viewHolderAnonymous.tvComment.setText("评论");
				}
				
				// The age label uses the same newTime difference as ordinary posts.
				long nowtime = ig.time;
				viewHolderAnonymous.tvTime.setText(getTimeString(newTime-nowtime));
				// Root and content both open the detail screen. The same position tags feed the
				// praise and comment boxes.
				viewHolderAnonymous.rootView.setTag(position);
				viewHolderAnonymous.rootView.setOnClickListener(mItemClickListener);
				viewHolderAnonymous.tvContent.setTag(position);
				viewHolderAnonymous.tvContent.setOnClickListener(mItemClickListener);
				
				viewHolderAnonymous.llPraise.setTag(position);
				viewHolderAnonymous.llPraise.setOnClickListener(mItemClickListener);
				viewHolderAnonymous.llComment.setTag(position);
				viewHolderAnonymous.llComment.setOnClickListener(mItemClickListener);
		    	break;
	    }
	    
		return convertView;
	}
	
	/**
	 * Returns the live backing list, not a copy. The menu and delete paths index into it, so
	 * removing rows shifts positions held in tags until the next redraw.
	 */
	public List<ItemGraffitiBase> getList() {
		return list;
	}
	
	/**
	 * Replaces the rows, but the list does not redraw by itself here.
	 */
	public void setList(List<ItemGraffitiBase> list) {
		this.list = list;
	}

	public GetGraffitiReturn getGetGraffitiReturn() {
		return mGetGraffitiReturn;
	}

	/**
	 * Swaps the feed whose uid map supplies names and avatars. The row list built from the old
	 * feed stays in place until setList replaces it.
	 */
	public void setGetGraffitiReturn(GetGraffitiReturn mGetGraffitiReturn) {
		this.mGetGraffitiReturn = mGetGraffitiReturn;
	}
}
