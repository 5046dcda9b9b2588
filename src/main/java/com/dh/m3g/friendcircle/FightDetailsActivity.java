/*
 * Shows the per-player results of one match. initData posts the race id and time to a server, and
 * the task callback passes the JSON to the handler. The handler parses it, sorts the players by
 * seat and hands them to initFightListView. That method formats the total duration and flattens
 * the players into rows, with a title row before each group of intervalNumber minus one players.
 * One FightAdapter then feeds both the visible list and a detached copy of the layout that the
 * share button renders to a JPEG and passes to ShareImageActivity.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.NoTitleSwipeBackActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDM3GPlayerInfo;
import com.dh.m3g.common.KDM3GRaceInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.M3GMapInfo;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.m3game.GameMapInfo;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.ViewToImage;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the RaceID extra, and optionally RaceTime and PlayerID, from the starting intent; initData
 * calls getExtras without a null check, so the intent must carry extras.
 */
public class FightDetailsActivity extends NoTitleSwipeBackActivity {
	private static final String TAG = "FightDetailsActivity";
	private DataBaseReader dbReader;

	private ListView mListView1;

	private TextView tvTotalTime;

	private WrapContentListView mListViewShare;
	private TextView tvTotalTimeShare;

	private ImageView ivShare;
	private View shareView;

	private ImageView waitingIV;
	/**
	 * Stays empty when no PlayerID extra is given, and stopWaiting then shows the share icon to
	 * everyone.
	 */
	private String mPlayerID = "";
	private String mMapName = "";
	private GameMapInfo mGameMapInfo;
	private TextView tvTitle, tvTitleShare;

	private M3GImageLoader m3gImageLoader;

	private String mRaceID, mRaceTime;

	private int mScreenWidth;
	/**
	 * Stays null until the first share click renders shareView, so it also marks whether the image
	 * was already produced.
	 */
	WeakReference<Bitmap> bitmapToShare = null;
	private String fpathShare = null;

	private PostJSONDataTask pTask;
	/**
	 * Runs on the thread that created the activity, so the task callback's result reaches the
	 * views through this handler instead of touching them from the callback directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			// Only what == 1 is sent, by the callback in initData, with the race id and raw JSON
			// in the message bundle.
			case 1:
				List<KDM3GPlayerInfo> raceList;
				String json = "";
				String RaceID;
				RaceID = data.getString("RaceID");
				json = data.getString("result");
				M3GLOG.logD(getClass().getName(), "result=" + json, "cjj");

				KDM3GRaceInfo raceinfo = new KDM3GRaceInfo();
				// Only a successful parse fills the lists; on failure the title and list keep
				// their layout contents and only the spinner is stopped below.
				if (raceinfo.initDataFromJSONString(RaceID, json)) {
					raceList = raceinfo.getList();
					// Sorting by seat index puts the players in seat order, and initFightListView
					// groups consecutive players of this order under one title row.
					Collections.sort(raceList, new ComparatorValues());
					if (dbReader == null) {
						dbReader = new DataBaseReader(FightDetailsActivity.this);
					}
					// The map name is taken from the first sorted player; a blank or null name
					// falls back to the unknown label before it reaches both titles.
					mMapName = raceList.get(0).getMapName();
					if (mMapName == null || mMapName.trim().length() == 0) {
						mMapName = "未知";
					}

					tvTitle.setText(mMapName);

					initFightListView(raceList);
					// The share copy gets the same title so the rendered image matches the screen.
					if (tvTitleShare != null) {
						tvTitleShare.setText(mMapName);

						M3GLOG.logD(getClass().getName(), "mMapName="
								+ mMapName, "cjj");
					}
				}
				// Runs whether parsing succeeded or not, so the spinner always stops once a
				// response arrives.
				stopWaiting();
				break;
			}
		}

	};

	private FightAdapter adapter;
	private String postData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_fight_details);
		WindowManager wm = this.getWindowManager();
		// Kept for the share click, where it is the width at which the detached share view is
		// rendered.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	/**
	 * Started from initView before the request is sent and stopped by stopWaiting when the handler
	 * receives the response.
	 */
	private void showWaiting() {
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		waitingIV.setVisibility(View.VISIBLE);
		waitingIV.startAnimation(hyperspaceJumpAnimation);
	}

	private void stopWaiting() {
		waitingIV.clearAnimation();
		waitingIV.setVisibility(View.GONE);

		// The share icon appears when no PlayerID was passed or when it equals the logged-in
		// user's uid; for any other player's match it is hidden.
		if (mPlayerID != null && mPlayerID.length() > 0) {

			String uid = KDUserManager.loginUser.getUid();
			if (mPlayerID.equals(uid)) {
				ivShare.setVisibility(View.VISIBLE);
			} else {
				ivShare.setVisibility(View.GONE);
			}
		} else {
			ivShare.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// From KitKat on, a spacer at the top is made visible and given the status bar height,
		// with zero margins, so the content starts below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout to = (RelativeLayout) findViewById(R.id.fight_details_title_small_top_height);
			to.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) to
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			lp.height = ScreenUtils.getStatusBarHeight();
			to.setLayoutParams(lp);
		}
		tvTitle = (TextView) findViewById(R.id.friendcircle_fight_details_title);

		// Inflated with no parent and never added to the window; it only mirrors the screen's
		// title, total time and list for rendering into the shared image.
		shareView = LayoutInflater.from(this).inflate(
				R.layout.friendcircle_fight_details_to_share, null);
		tvTitleShare = (TextView) shareView
				.findViewById(R.id.friendcircle_fight_details_title);
		mListViewShare = (WrapContentListView) shareView
				.findViewById(R.id.friendcircle_fight_details_listView1);

		tvTotalTimeShare = (TextView) shareView
				.findViewById(R.id.friendcircle_fight_details_totaltime);

		mListView1 = (ListView) this
				.findViewById(R.id.friendcircle_fight_details_listView1);
		tvTotalTime = (TextView) this
				.findViewById(R.id.friendcircle_fight_details_totaltime);

		ImageView back = (ImageView) this
				.findViewById(R.id.friendcircle_fight_details_back);
		ivShare = (ImageView) this
				.findViewById(R.id.friendcircle_fight_details_share);
		waitingIV = (ImageView) this
				.findViewById(R.id.friendcircle_fight_details_progressbar);
		showWaiting();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first click renders and saves the image; later clicks skip this block and
				// reuse fpathShare.
				if (bitmapToShare == null) {
					bitmapToShare = ViewToImage.convertViewToBitmap(shareView,
							mScreenWidth);
					FileCache cache = new FileCache(FightDetailsActivity.this);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

					// Saves the rendered bitmap as a JPEG under a file name that includes the
					// current time in milliseconds, and keeps the returned path.
					fpathShare = M3GImageThumbnail.saveBitmap(
							bitmapToShare.get(), cache.getWMForwardingFile(
									"temp" + System.currentTimeMillis()
											+ ".jpg", ".jpg").getAbsolutePath(),
							format, 20);
				}
				// When no path is available, nothing is opened.
				if (fpathShare != null) {

					Intent intent = new Intent(FightDetailsActivity.this,
							ShareImageActivity.class);
					intent.putExtra("nick", "对战详情");
					intent.putExtra("path", fpathShare);
					M3GLOG.logD(getClass().getName(),
							"fpathShare=" + fpathShare, "cjj");
					startActivity(intent);
				}
			}
		});
		m3gImageLoader = new M3GImageLoader(this,
				R.drawable.default_fail_empty);
	}

	private void initData() {
		dbReader = new DataBaseReader(this);

		Bundle bundle = getIntent().getExtras();
		// A missing RaceID leaves mRaceID null and the method returns before any request, so the
		// handler never runs.
		mRaceID = bundle.getString("RaceID");

		if (bundle.containsKey("RaceTime")) {
			mRaceTime = bundle.getString("RaceTime");
		}

		if (bundle.containsKey("PlayerID"))
			mPlayerID = bundle.getString("PlayerID");

		if (mRaceID == null) {
			return;
		}

		// 战绩接口:post
		postData = "raceIds=" + mRaceID + "&race_time=" + mRaceTime;
		// The post body carries the race id and race time from the intent; the request URL is the
		// fixed endpoint plus the common parameters from NetResources.
		pTask = new PostJSONDataTask();
		pTask.setPostData(postData);
		M3GLOG.logD(TAG, "端游战绩-postData:" + postData);

		pTask.setRequestUrl("http://api.example/index.php/m3g_interface/get_race_info_by_ids?appId=YOUR_APP_ID"
				+ NetResources.makeRequestParam(FightDetailsActivity.this));

		M3GLOG.logD(TAG, "端游战绩-url:http://api.example/index.php/m3g_interface/get_race_info_by_ids?appId=YOUR_APP_ID"
				+ NetResources.makeRequestParam(FightDetailsActivity.this));
		// The callback only packages the race id and the result string into a message; all parsing
		// happens in the handler.
		pTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();

				data.putString("RaceID", mRaceID);
				data.putString("result", result);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		// Started last, after the body, URL and callback are set.
		pTask.start();
	}

	/**
	 * Number of rows per group, title row included; 6 means one title plus five players, and
	 * initFightListView replaces it with the map's value.
	 */
	private int intervalNumber = 6;
	private String mMapID = "";

	private void initFightListView(List<KDM3GPlayerInfo> raceList) {
		try {
			// The map id from the first player decides the group size and, later in the adapter,
			// how the title rows draw their side icon.
			mMapID = raceList.get(0).getMapID();
			intervalNumber = M3GMapInfo.getIntervalNumber(mMapID,
					raceList.size());

			// The match length in seconds is read from the first player; parse errors here and
			// below are caught by the outer catch, and the list then stays empty.
			int raceTime = Integer.parseInt(raceList.get(0).getTime());

			String strRaceTime = "";
			// Worked example: 3725 seconds gives h = 1, m = 2, s = 5 and the text "1:2:05"; 65
			// seconds gives "1:05"; 45 gives "45". Hours and minutes are left out while they are
			// zero.
			int h = raceTime / 3600;
			if (h != 0) {
				strRaceTime += h + ":";
			}

			int m = raceTime % 3600 / 60;
			if (m != 0 || h != 0) {
				strRaceTime += m + ":";
			}

			// Only the seconds are padded to two digits; minutes are not.
			int s = (raceTime % 3600) % 60;
			if (s < 10) {
				strRaceTime += "0" + s;
			} else {
				strRaceTime += s;
			}

			tvTotalTime.setText("总时长" + strRaceTime);
			tvTotalTimeShare.setText("总时长" + strRaceTime);

			// The same entities are collected here in row order for the adapter.
			List<ItemEntity> items = new ArrayList<ItemEntity>();
			// One extra title row for each team, a shorter final team included. With 10 players
			// and intervalNumber 6: 10 + 10 / 5 = 12 rows, with titles at 0 and 6.
			ItemEntity[] item = new ItemEntity[raceList.size()
					+ (raceList.size() + intervalNumber - 2) / (intervalNumber - 1)];
			// Track whether the current group has seen a winner and a loser; both are reset at
			// each title row.
			boolean isWinner = false, isLoser = false;
			// Row i maps to player i - (i / intervalNumber) - 1 for player rows. With
			// intervalNumber 6, rows 1 to 5 hold players 0 to 4, row 6 is a title and rows 7 to 11
			// hold players 5 to 9.
			for (int i = 0; i < item.length; i++) {
				item[i] = new ItemEntity();
				// 每 intervalNumber 项合成一组
				int j = i / intervalNumber + 1;

				// A title's Nation is its group index, so groups 0, 1 and 2 map to the ItemEntity
				// nation constants.
				if (i % intervalNumber == 0) {
					// 每组的第一个都是该组的大标题
					item[i].Nation = i / intervalNumber;
					// A title first takes the result of the group's first player, index i - j + 1;
					// row 6 with intervalNumber 6 reads player 5.
					item[i].Result = Integer.parseInt(raceList.get(i - j + 1)
							.getWin());
					isWinner = false;
					isLoser = false;

				} else {

					M3GLOG.logD(
							getClass().getName(),
							"SeatIndex=" + raceList.get(i - j).getSeatIndex()
									+ "  uid=" + raceList.get(i - j)
											.getPlayerID()
									+ " win= " + raceList.get(i - j).getWin(),
							"cjj");
					// A result of 0 counts as a loss and any other value as a win.
					item[i].Result = Integer.parseInt(raceList.get(i - j)
							.getWin());
					if (item[i].Result == 0) {
						isLoser = true;
					} else {
						isWinner = true;
					}
					M3GLOG.logD(getClass().getName(), "items[" + i + "].Result="
							+ item[i].Result, "cjj");
					// 到每组最后一项时设置该组标题的结果
					if (i % intervalNumber == intervalNumber - 1) {

						// Only when the loop reaches the last row of a full group is the title
						// overwritten: 2 if the group has both winners and losers, 1 if all won, 0
						// if all lost. A final group with fewer rows keeps its first player's
						// result.
						if (isWinner && isLoser)
							item[i - intervalNumber + 1].Result = 2;
						else if (isWinner && !isLoser)
							item[i - intervalNumber + 1].Result = 1;
						else
							item[i - intervalNumber + 1].Result = 0;
					}

					String heroName = raceList.get(i - j).getHeroTypeName();

					String playerName = raceList.get(i - j).getUserName();

					// An empty user name keeps the entity's default player name.
					if (playerName.length() > 0) {
						item[i].PlayerName = playerName;

					}

					// The hero name arrives as the text "null" when unknown; either way the name
					// is wrapped in parentheses here.
					if (heroName.equals("null")) {
						item[i].HeroName = "(新英雄)";
					} else {
						item[i].HeroName = "(" + heroName + ")";
					}

					// The player id is used later for the "me" mark and as the avatar tag that
					// opens that user's page.
					item[i].PlayerID = raceList.get(i - j).getPlayerID();
					// The hero type id becomes the avatar image file name in the adapter.
					item[i].Avatar = raceList.get(i - j).getHeroTypeID();

					// The prize value is turned into a rating drawable id by setAppraiseID.
					item[i].setAppraiseID(Integer.parseInt(raceList.get(i - j)
							.getPrize()));
					item[i].Shadi = Integer.parseInt(raceList.get(i - j)
							.getKillHeroNums());
					item[i].Siwang = Integer.parseInt(raceList.get(i - j)
							.getDeathNums());
					item[i].Zhugong = Integer.parseInt(raceList.get(i - j)
							.getAssistanceNums());

					item[i].Goods1 = raceList.get(i - j).getGoods1();
					item[i].Goods2 = raceList.get(i - j).getGoods2();
					item[i].Goods3 = raceList.get(i - j).getGoods3();
					item[i].Goods4 = raceList.get(i - j).getGoods4();
					item[i].Goods5 = raceList.get(i - j).getGoods5();
					item[i].Goods6 = raceList.get(i - j).getGoods6();

					item[i].Level = raceList.get(i - j).getLevel();
					item[i].Zhengbu = raceList.get(i - j).getLastHit();
					item[i].Fanbu = raceList.get(i - j).getDeny();
					item[i].Tuita = raceList.get(i - j).getPushTower();
					item[i].Jinqian = Integer.parseInt(raceList.get(i - j)
							.getMoney());

					// Each award flag from the server counts only when it parses to exactly 1;
					// other values leave the badge flag false.
					if (Integer.parseInt(raceList.get(i - j).getBestHero()) == 1)
						item[i].isMVP = true;

					if (Integer.parseInt(raceList.get(i - j).getGuDan()) == 1)
						item[i].isGu = true;

					if (Integer.parseInt(raceList.get(i - j).getBestKill()) == 1)
						item[i].isZhan = true;

					if (Integer
							.parseInt(raceList.get(i - j).getBestAssist()) == 1)
						item[i].isZhu = true;

					if (Integer.parseInt(raceList.get(i - j).getBestMoney()) == 1)
						item[i].isFu = true;

					if (Integer.parseInt(raceList.get(i - j).getBestBuild()) == 1)
						item[i].isChai = true;

					if (Integer.parseInt(raceList.get(i - j).getFanGe()) == 1)
						item[i].isBu = true;

				}

				// Title and player entities go into the list in the same order as the array, so
				// adapter positions equal array indexes.
				items.add(item[i]);
			}

			// The adapter needs the same group size as the loop above to know which positions are
			// titles.
			adapter = new FightAdapter(this, intervalNumber);

			adapter.setList(items);

			// One adapter instance backs both lists, so the screen and the shared image show the
			// same rows.
			mListView1.setAdapter(adapter);
			mListViewShare.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the views of one player row; getView fills a new one for each row it inflates.
	 */
	public final class ViewHolder {
		public ImageView ivResult;
		public CircleImageView ivAvatar;
		public TextView tvPlayName, tvHeroName;
		public TextView tvShadi, tvSiwang, tvZhugong, tvZhengBu, tvFanbu,
				tvTuita, tvJinqian;
		public ImageView ivAppraise;
		public ImageView ivMVP, ivGu, ivZhan, ivZhu, ivFu, ivChai, ivBu;
		public LinearLayout layoutItem, layoutGoner;
		public ImageView ivGoods1, ivGoods2, ivGoods3, ivGoods4, ivGoods5,
				ivGoods6;
		public TextView tvLv;
		public ImageView ivIndicator;
		public String iPlayerID;
	}

	// 单条战绩数据实体
	private class ItemEntity {

		/**
		 * Nation values match the group index set on title rows: first group 0, second 1, third 2.
		 */
		public static final int NATION_WU_YUAN = 0; // 吴-元
		public static final int NATION_WEI = 1; // 魏
		public static final int NATION_SHU = 2; // 蜀

		/**
		 * Title rows use 2 for a mixed group; player rows only hold 0 or 1 from the parsed win
		 * value.
		 */
		public static final int RESULT_SHU = 0; // 0 = 输
		public static final int RESULT_YING = 1; // 1 = 赢
		public static final int RESULT_SHU_YING = 2; // 2 = 输赢（ 用来设置标题的）

		/**
		 * Holds a drawable resource id, not the raw rating.
		 */
		private int AppraiseID;

		public int getAppraiseID() {
			return AppraiseID;
		}

		/**
		 * Ratings 0 to 5 map to the D, C, B, A, S and SS drawables; any other value also gets the
		 * D drawable.
		 */
		public void setAppraiseID(int level) {

			switch (level) {
			case 4:
				AppraiseID = R.drawable.fight_details_ic_s;
				break;

			case 5:

				AppraiseID = R.drawable.fight_details_ic_ss;
				break;

			case 3:

				AppraiseID = R.drawable.fight_details_ic_a;
				break;

			case 2:

				AppraiseID = R.drawable.fight_details_ic_b;
				break;
			case 1:

				AppraiseID = R.drawable.fight_details_ic_c;
				break;
			case 0:

				AppraiseID = R.drawable.fight_details_ic_d;
				break;
			default:
				AppraiseID = R.drawable.fight_details_ic_d;
				break;
			}
		}

		/**
		 * Defaults stay in place when the server sends an empty player name; the hero name is
		 * always replaced for player rows.
		 */
		public String HeroName = "新英雄";
		public String PlayerName = "梦三国玩家";

		public int Indicator;
		public String PlayerID; // 玩家的id
		public int Nation; // 阵营 0 = 吴/元、1 = 魏、2 = 蜀
		/**
		 * For a player row 0 is a loss and 1 a win; for a title row see RESULT_SHU_YING.
		 */
		public int Result; // 战斗结果（战斗胜利、失败、分区的标题）
		public int Shadi, Siwang, Zhugong, Zhengbu, Fanbu, Tuita, Jinqian,
				Level;
		public boolean isMVP, isGu, isZhan, isZhu, isFu, isChai, isBu,
				isLayoutGone;
		public String Avatar, Goods1, Goods2, Goods3, Goods4, Goods5, Goods6;

	}

	/**
	 * Builds title and player rows from the flat list made by initFightListView, telling them
	 * apart by position.
	 */
	private class FightAdapter extends BaseAdapter {

		private List<ItemEntity> list = new ArrayList<ItemEntity>();
		private LayoutInflater mInflater;
		/**
		 * Must equal the intervalNumber used to build the list, or titles and players would be
		 * drawn with the wrong layout.
		 */
		private int mIntervalNumber = 6;

		public FightAdapter(Context context, int intervalNumber) {
			this.mInflater = LayoutInflater.from(context);
			this.mIntervalNumber = intervalNumber;
		}

		/**
		 * Counts title rows too, since they are entries of the list.
		 */
		public int getCount() {
			return this.getList().size();
		}

		public Object getItem(int position) {
			return this.getList().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and inflates a fresh row on every call, so each visibility change
		 * below starts from the layout's defaults.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			boolean isTitle = false;
			// With a group size of 1, only position 0 is a title and every other position is a
			// player row; otherwise every multiple of the group size is a title.
			if (mIntervalNumber == 1 && position == 0) {
				isTitle = true;
			} else if (mIntervalNumber == 1 && position > 0) {
				isTitle = false;
			} else if (position % mIntervalNumber == 0) {
				isTitle = true;
			}

			if (!isTitle) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.friendcircle_fight_details_listitem, null);
				holder.ivResult = (ImageView) convertView
						.findViewById(R.id.image_result);
				holder.ivAvatar = (CircleImageView)convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_avatar);
				holder.ivAvatar.setClickable(true);
				holder.ivAppraise = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_appraise);

				holder.ivIndicator = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_indicator);
				holder.layoutItem = (LinearLayout) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_itemContent);
				holder.layoutGoner = (LinearLayout) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_gone);

				// With a group size of 1, the details section starts open and the indicator shows
				// the collapse icon.
				if (mIntervalNumber == 1) {
					holder.layoutGoner.setVisibility(View.VISIBLE);
					holder.layoutItem
							.findViewById(
									R.id.friendcircle_fight_details_listitems_indicator)
							.setBackgroundResource(
									R.drawable.fight_details_ic_fewer);
				}
				// The details layout is stored as the row's tag so the click listener below can
				// toggle it without a holder.
				holder.layoutItem.setTag(holder.layoutGoner);

				holder.tvPlayName = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_playername);
				holder.tvHeroName = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_heroname);

				holder.tvShadi = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_shadi);
				holder.tvSiwang = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_siwang);
				holder.tvZhugong = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_zhugong);
				holder.tvZhengBu = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_zhengbu);
				holder.tvFanbu = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_fanbu);
				holder.tvTuita = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_tuita);
				holder.tvJinqian = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_jinqian);

				holder.ivMVP = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_mvp);
				holder.ivGu = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_gu);
				holder.ivZhan = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_zhan);
				holder.ivZhu = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_zhu);
				holder.ivFu = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_fu);
				holder.ivChai = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_chai);
				holder.ivBu = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_bu);
				holder.tvLv = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_lv);

				holder.ivGoods1 = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_goods1);
				holder.ivGoods2 = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_goods2);
				holder.ivGoods3 = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_goods3);
				holder.ivGoods4 = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_goods4);
				holder.ivGoods5 = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_goods5);
				holder.ivGoods6 = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listitems_goods6);

				ItemEntity item = this.getList().get(position);

				// Rounds the position down to its group's title; position 8 with group size 6
				// reads the title at 6.
				ItemEntity titleItem = this.getList().get(
						position / mIntervalNumber * mIntervalNumber);
				// Without a logged-in user the row is returned unfilled, since the uid is needed
				// for the "me" mark.
				if (KDUserManager.loginUser == null) {
					return convertView;
				}
				String uid = KDUserManager.loginUser.getUid();
				String pid = item.PlayerID;

				holder.tvLv.setText("Lv" + item.Level);

				String tvHeroNameStr = item.HeroName;
				// The logged-in player's own row gets a "me" suffix on the hero name.
				if (pid.equals(uid)) {
					tvHeroNameStr += "(我)";
				}

				String tvPlayerNameStr = "";
				// The stored name passes through StringUtil.getUsefulString before display.
				if (item.PlayerName.length() > 0) {
					tvPlayerNameStr = StringUtil
							.getUsefulString(item.PlayerName);
					M3GLOG.logI(getClass().getName(), "tvPlayerNameStr="
							+ tvPlayerNameStr, "cjj");
				}

				holder.tvPlayName.setText(tvPlayerNameStr);
				holder.tvHeroName.setText(tvHeroNameStr);
				// Losers get red kill, death and assist text and winners green; the win or loss
				// badge shows only when the group's title has result 2, meaning a mixed group.
				if (item.Result == 0) {
					holder.tvShadi.setTextColor(Color.rgb(184, 58, 58));
					holder.tvSiwang.setTextColor(Color.rgb(184, 58, 58));
					holder.tvZhugong.setTextColor(Color.rgb(184, 58, 58));
					if (titleItem.Result == 2) {
						holder.ivResult
								.setBackgroundResource(R.drawable.fight_details_bg_failure1);
						holder.ivResult.setVisibility(View.VISIBLE);
					} else {
						holder.ivResult.setVisibility(View.GONE);
					}
				} else {
					holder.tvShadi.setTextColor(Color.rgb(5, 148, 92));
					holder.tvSiwang.setTextColor(Color.rgb(5, 148, 92));
					holder.tvZhugong.setTextColor(Color.rgb(5, 148, 92));

					if (titleItem.Result == 2) {
						holder.ivResult
								.setBackgroundResource(R.drawable.fight_details_bg_victory1);
						holder.ivResult.setVisibility(View.VISIBLE);
					} else {
						holder.ivResult.setVisibility(View.GONE);
					}
				}

				holder.tvShadi.setText(item.Shadi + "/");
				holder.tvSiwang.setText(item.Siwang + "/");

				holder.tvZhugong.setText(item.Zhugong + "");

				holder.tvZhengBu.setText("正补: " + item.Zhengbu);
				holder.tvFanbu.setText("反补: " + item.Fanbu);
				holder.tvTuita.setText("推塔: " + item.Tuita);
				holder.tvJinqian.setText("金钱: " + item.Jinqian);

				// The avatar's tag carries the player id that its click listener reads.
				holder.iPlayerID= item.PlayerID;
				holder.ivAvatar.setTag( holder.iPlayerID);

				// Award badges are only made visible here; they keep their layout visibility
				// otherwise.
				if (item.isMVP) {
					holder.ivMVP.setVisibility(View.VISIBLE);
				}

				if (item.isGu) {
					holder.ivGu.setVisibility(View.VISIBLE);
				}

				if (item.isZhan) {
					holder.ivZhan.setVisibility(View.VISIBLE);
				}

				if (item.isZhu) {
					holder.ivZhu.setVisibility(View.VISIBLE);
				}

				if (item.isFu) {
					holder.ivFu.setVisibility(View.VISIBLE);
				}

				if (item.isChai) {
					holder.ivChai.setVisibility(View.VISIBLE);
				}

				if (item.isBu) {
					holder.ivBu.setVisibility(View.VISIBLE);
				}

				// Each goods slot loads an image named after its id from the goods folder; a null
				// or "0" id hides the slot.
				if (item.Goods1 != null && !item.Goods1.equals("0")) {
					String uri = "goods/" + item.Goods1 + ".png";
					String url = "http://img.example/img/" + uri;

					m3gImageLoader.showImage(url, holder.ivGoods1);

				} else {
					holder.ivGoods1.setVisibility(View.GONE);
				}

				if (item.Goods2 != null && !item.Goods2.equals("0")) {

					String uri = "goods/" + item.Goods2 + ".png";
					String url = "http://img.example/img/" + uri;

					m3gImageLoader.showImage(url, holder.ivGoods2);
				} else {
					holder.ivGoods2.setVisibility(View.GONE);
				}

				if (item.Goods3 != null && !item.Goods3.equals("0")) {
					String uri = "goods/" + item.Goods3 + ".png";
					String url = "http://img.example/img/" + uri;
					m3gImageLoader.showImage(url, holder.ivGoods3);
				} else {
					holder.ivGoods3.setVisibility(View.GONE);
				}

				if (item.Goods4 != null && !item.Goods4.equals("0")) {
					String uri = "goods/" + item.Goods4 + ".png";
					String url = "http://img.example/img/" + uri;
					m3gImageLoader.showImage(url, holder.ivGoods4);
				} else {
					holder.ivGoods4.setVisibility(View.GONE);
				}

				if (item.Goods5 != null && !item.Goods5.equals("0")) {
					String uri = "goods/" + item.Goods5 + ".png";
					String url = "http://img.example/img/" + uri;
					m3gImageLoader.showImage(url, holder.ivGoods5);
				} else {
					holder.ivGoods5.setVisibility(View.GONE);
				}

				if (item.Goods6 != null && !item.Goods6.equals("0")) {
					String uri = "goods/" + item.Goods6 + ".png";
					String url = "http://img.example/img/" + uri;
					m3gImageLoader.showImage(url, holder.ivGoods6);
				} else {
					holder.ivGoods6.setVisibility(View.GONE);
				}

				// The avatar image is named after the hero type id.
				String uri = "hero/" + item.Avatar + ".png";
				String url = "http://img.example/img/" + uri;

				m3gImageLoader.showImage(url, holder.ivAvatar);
				holder.ivAppraise
						.setBackgroundResource(item.getAppraiseID());

				holder.ivAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tag = (String) v.getTag();
						// Opens the player's profile only when the tag is non-blank and
						// KDUserManager.user is set; the profile screen gets the id as user_id.
						if (tag != null && tag.trim().length() > 0&& KDUserManager.user != null) {

							M3GLOG.logD(getClass().getName(), "战绩页头像点击");
							Intent intent = new Intent(
									FightDetailsActivity.this,
									UserInfoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle bundle = new Bundle();
							bundle.putString("user_id", tag);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

				holder.layoutItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LinearLayout goner = (LinearLayout) v.getTag();
						ImageView indi = (ImageView) v
								.findViewById(R.id.friendcircle_fight_details_listitems_indicator);
						// Toggles the details section and switches the indicator between the
						// unfold and collapse icons.
						if (goner.getVisibility() == View.VISIBLE) {
							goner.setVisibility(View.GONE);
							indi.setBackgroundResource(R.drawable.fight_details_ic_unfold);
						} else {
							goner.setVisibility(View.VISIBLE);
							indi.setBackgroundResource(R.drawable.fight_details_ic_fewer);
						}
					}
				});

			} else {

				// Title rows show the group result, a side icon and totals of the group's players.
				ItemEntity item = this.getList().get(position);

				convertView = mInflater.inflate(
						R.layout.friendcircle_fight_details_listtitle, null);

				LinearLayout title = (LinearLayout) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_title);

				ImageView nation = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_nation);

				ImageView result = (ImageView) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_result);

				// A loss gets a grey bar with the failure icon, a win a green bar with the victory
				// icon, and a mixed result a grey bar with the icon hidden but keeping its space.
				if (item.Result == ItemEntity.RESULT_SHU) {
					result.setBackgroundResource(R.drawable.fight_details_ic_failure);
					title.setBackgroundColor(Color.rgb(126, 126, 126));
					result.setVisibility(View.VISIBLE);
				} else if (item.Result == ItemEntity.RESULT_YING) {
					result.setBackgroundResource(R.drawable.fight_details_ic_victory);
					title.setBackgroundColor(Color.rgb(28, 170, 114));
					result.setVisibility(View.VISIBLE);
				} else {
					title.setBackgroundColor(Color.rgb(126, 126, 126));
					result.setVisibility(View.INVISIBLE);
				}

				// Maps where isChiJi holds hide the side icon; for the first group, isGuanDu10V10
				// picks the yuan icon instead of the wu icon.
				if (M3GMapInfo.isChiJi(mMapID)) {
					nation.setVisibility(View.GONE);
				} else {
					nation.setVisibility(View.VISIBLE);
					if (item.Nation == ItemEntity.NATION_WEI) {
						nation.setBackgroundResource(R.drawable.fight_details_ic_wei);
					} else if (item.Nation == ItemEntity.NATION_SHU) {
						nation.setBackgroundResource(R.drawable.fight_details_ic_shu);
					} else if (item.Nation == ItemEntity.NATION_WU_YUAN) {
						if (M3GMapInfo.isGuanDu10V10(mMapID)) {
							nation.setBackgroundResource(R.drawable.fight_details_ic_yuan);
						} else {
							nation.setBackgroundResource(R.drawable.fight_details_ic_wu);
						}
					}

				}

				// With group size 6, the title at position 6 sums positions 7 to 11; the loop also
				// stops at the end of the list, so a shorter final group sums only the rows it
				// has.
				int shadiCount = 0, siwangCount = 0, zhugongCount = 0, jinqianCount = 0;

				// With a group size of 1 the only title shows the stats of row 1 directly.
				if (mIntervalNumber == 1) {

					ItemEntity mItem = this.getList().get(1);

					shadiCount = mItem.Shadi;
					siwangCount = mItem.Siwang;
					zhugongCount = mItem.Zhugong;
					jinqianCount = mItem.Jinqian;
				} else {
					// 累加该组的杀敌、死亡、助攻和金钱
					for (int i = position + 1; i < mIntervalNumber + position
							&& i < this.getList().size(); i++) {
						ItemEntity mItem = this.getList().get(i);

						shadiCount += mItem.Shadi;
						siwangCount += mItem.Siwang;
						zhugongCount += mItem.Zhugong;
						jinqianCount += mItem.Jinqian;

					}
				}

				TextView tvShadi = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_shadi);
				TextView tvSiwang = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_siwang);
				TextView tvZhugong = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_zhugong);

				TextView tvJinqian = (TextView) convertView
						.findViewById(R.id.friendcircle_fight_details_listtitle_jinqian);

				tvShadi.setText(shadiCount + "");
				tvSiwang.setText(siwangCount + "");
				tvZhugong.setText(zhugongCount + "");
				tvJinqian.setText(jinqianCount + "");

			}

			// The returned view is always newly inflated, so no state carries over from earlier
			// rows.
			return convertView;
		}

		public List<ItemEntity> getList() {
			return list;
		}

		/**
		 * Replaces the list reference without calling notifyDataSetChanged; initFightListView sets
		 * it before attaching the adapter.
		 */
		public void setList(List<ItemEntity> list) {
			this.list = list;
		}

	}

	/**
	 * Orders players by ascending seat index; equal seats compare as 0, and Collections.sort keeps
	 * their order.
	 */
	public static final class ComparatorValues implements
			Comparator<KDM3GPlayerInfo> {
		public int compare(KDM3GPlayerInfo arg0, KDM3GPlayerInfo arg1) {
			int a = arg0.getSeatIndex();
			int b = arg1.getSeatIndex();
			return a > b ? 1 : a < b ? -1 : 0;
		}
	}
}
