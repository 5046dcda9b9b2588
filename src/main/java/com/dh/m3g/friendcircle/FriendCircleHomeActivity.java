/*
 * Shows one user's profile page with three tabs: personal info with album thumbnails, athletics
 * stats with a radar chart and a paged grid of races, and level stats with a second radar chart.
 * initDataAndView finds the user from the intent extras or the logged-in user and reads cached
 * JSON from UserInfoPreference. It then registers the handler with ManageHandler and starts
 * background tasks whose callbacks post MSG_6 (game nick), MSG_1 (base info) and MSG_2 (race
 * pages) to that one handler, so all view updates run on the main thread. Fresh results are saved
 * when they differ from the cache, and a failed parse falls back to the cached copy by re-posting
 * an empty message. Each result also fills two off-screen share layouts, which the top-right
 * button renders to JPEG for ShareImageActivity. Scrolling to the bottom on the athletics tab
 * requests the next race page.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDM3GRaceList;
import com.dh.m3g.common.KDM3GRaceListInfo;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.HoveringScrollView;
import com.dh.m3g.control.RadarChartView;
import com.dh.m3g.control.ShareInfoControl2;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnAvatarSetterListener;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.mengsanguoolex.AChatActivity;
import com.dh.m3g.mengsanguoolex.ASayHelloActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.ViewToImage;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCircleHomeActivity extends BaseActivity implements HoveringScrollView.OnScrollListener, HoveringScrollView.OnScrollToBottomListener
{
	private ImageView btnRight;
	private ImageView btnTopRight;
	private LinearLayout layoutRightInfo;
	private RelativeLayout layoutBtnRight;
	/**
	 * Layout params of the right-button container; initDataAndView pins it to the parent's right
	 * edge, and the toggle handlers add or clear that rule.
	 */
	private RelativeLayout.LayoutParams params;

	private HoveringScrollView mScrollView;

	private GetImageFromAssert gifa;
	private BSDataBaseOperator dbOperator;
	private ImageView ivBack;
	private ImageView ivBg;
	private ImageView ivAvatar;
	private ImageView ivAvatar1;
	private TextView tvGameNick;
	private ImageView ivSex;
	private RelativeLayout mTitleBar;
	private RelativeLayout layoutHomeTitle;
	private RelativeLayout mTitleBarHovering;
	private User mUser;
	private TextView tvRightInfoTitle;
	private TextView tvRightInfo21;
	private TextView tvRightInfo22;
	private TextView tvRightInfo23;
	private TextView tvRightInfo31;
	private TextView tvRightInfo32;
	/**
	 * Maximum for the second axis of the level radar chart. It is repeated in every totals array
	 * that is built, both in the handler and in initDataAndView.
	 */
	private static final int MAX_SHEN_BIN = 125000;

	/**
	 * Width passed to ViewToImage when the share layouts are rendered, because those layouts are
	 * never attached to the window.
	 */
	private int mScreenWidth;

	private View mDream3PageOne;
	private View mDream3PageTwo;
	private ArrayList<View> mDream3ViewList;
	private ViewPager mDream3Pager;
	private int mDream3PagerIndex;
	private ImageView m3Cursor;
	private int m3Offset;
	private RadioGroup mDream3RadioGroup;
	private RadioButton mDream3RadioOne;
	private RadioButton mDream3RadioTwo;

	private M3GImageLoader mImageLoader;
	// zone background url cached locally
	private String mLocalZoomBgUrl;

	/**
	 * Set through the public setters and consulted in this order by onActivityResult; the first
	 * listener that returns true consumes the result.
	 */
	private OnAvatarSetterListener mOnAvatarSetterListener = null;
	private OnZoneBgSetterListener mZoneBgSetterListener = null;

	/**
	 * Reused: it first holds the base-info request, and each loadMoreRaceInfo call then replaces
	 * it with a race-page body.
	 */
	private String postData;
	private PostJSONDataTask pTask;

	/**
	 * Message codes for the handler: 1 base info, 2 race page, 3 clear chat, 4 album JSON, 41
	 * album bundle, 5 hide the load footer, 6 game nick, 7 background URL, 8 avatar URL.
	 */
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final int MSG_4 = 4;
	public static final int MSG_41 = 41;
	public static final int MSG_5 = 5;
	public static final int MSG_6 = 6;
	public static final int MSG_7 = 7;
	public static final int MSG_8 = 8;
	private M3GWaitingProgressDialog wpd;

	/** whether the interfaces returned no data */
	private boolean isNoBaseInfo = true;
	/**
	 * Both flags start true, meaning no data yet. MSG_1 and MSG_2 clear them on success and set
	 * them again on failure, and updateAthleticsView and updateLevelView read them to choose the
	 * no-data panels.
	 */
	private boolean isNoRaceInfo = true;
	private View mHomePageOne, mHomePageTwo, mHomePageThree;
	private RadarChartView mRadarChartView1;
	private LinearLayout lilaLoading;
	private TextView tvLoadingNotice;
	private ProgressBar pbLoading;
	private NoScrollGridView gvAthletics;
	private LinearLayout lilaAthleticsNoData;
	private LinearLayout lilaAthleticsRaceInfo;
	private LinearLayout lilaLevelNoData;
	private LinearLayout lilaImage;
	private LinearLayout lilaSendBtnOutter;

	/**
	 * mLv holds a level prefix with a trailing space, such as "LV12 ", and mNickArea holds
	 * "nick(area)". The title shows them joined once both have arrived.
	 */
	private String mLv = null;
	private String mNickArea = null;

	/**
	 * Raw JSON from the last successful load. It serves as a fallback when a request fails and as
	 * a comparison value, so that unchanged results are not written again.
	 */
	private String localBaseInfo = null; // locally cached data
	private String localRaceInfo = null; // locally cached data
	/**
	 * The nick text last shown and saved. It is never null after initDataAndView, so the handler's
	 * equals checks are safe.
	 */
	private String mLocalGameNick = "";

	private RadioGroup mHomeRadioGroup;
	private RadioButton mHomeRadioOne;
	private RadioButton mHomeRadioTwo;
	private RadioButton mHomeRadioThree;

	/**
	 * True while the right info panel is open. The button toggles it and a tap on the panel resets
	 * it.
	 */
	boolean isBtnRightPressed;

	/**
	 * mPageIndex is the next race page to request; page 0 builds the grid adapter and later pages
	 * append to it. isLoadFull becomes true once a later page fails and no cached copy exists;
	 * from then on, loads only flash the load_full notice.
	 */
	private int mPageIndex;
	private boolean isLoadFull;

	/**
	 * Created on the main thread as an instance field, so every message runs there. mga keeps the
	 * grid adapter between MSG_2 messages so that later pages can append to the same list.
	 */
	private Handler handler = new Handler() {
		private MyGridAdapter mga;

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
				// base game info
				case MSG_1:
					// Set to false before parsing and back to true in the failure path below, so
					// the flag reflects only a parse that succeeded.
					isNoBaseInfo = false;
					String baseResult = null;
					// Message.getData() returns an empty Bundle for a message with no data, so a
					// retry sent with sendEmptyMessage lacks "result" and reads the cached copy
					// instead.
					if (bundle.containsKey("result")) {
						baseResult = bundle.getString("result");
					} else if (localBaseInfo != null) {
						baseResult = localBaseInfo;
					}
					M3GLOG.logE(getClass().getName(), "result=" + baseResult, "dev");
					KDM3GBaseInfo baseInfo = new KDM3GBaseInfo();
					if (baseInfo.initDataFromJson(baseResult)) {
						// Writes to preferences only when the result is new or differs from the
						// cache, so replays of the cached copy are not written again.
						if (localBaseInfo == null || !localBaseInfo.equals(baseResult)) {
							UserInfoPreference.saveBaseInfo(FriendCircleHomeActivity.this, mUser.getUid(), baseResult);
						}
						// Any exception in this block skips the remaining text fields and clears
						// mLv to "", so a later MSG_6 does not add a stale level.
						try {
							if (baseInfo.getTitleID() != null && !baseInfo.getTitleID().equals("")) {
								tvRightInfoTitle.setVisibility(View.VISIBLE);
								tvRightInfoTitle.setText(baseInfo.getTitleID());
							} else {
								tvRightInfoTitle.setVisibility(View.GONE);
							}
							// nation code to display name
							String nation = baseInfo.getNation();
							if ("0".equals(nation)) {
								nation = "\u4e2d\u7acb";
							} else if ("1".equals(nation)) {
								nation = "\u9b4f";
							} else if ("2".equals(nation)) {
								nation = "\u8700";
							} else if ("3".equals(nation)) {
								nation = "\u5434";
							}
							tvRightInfo21.setText(nation);
							tvRightInfo22.setText(baseInfo.getChengHao());
							tvRightInfo23.setText(baseInfo.getCharm());
							tvRightInfo31.setText(baseInfo.getFlower());
							tvRightInfo32.setText(baseInfo.getEggs());
							// For example, a score of "12" produces "LV12 ", which initJJGQLevel
							// trims to "LV12" for the share cards.
							mLv = "LV" + baseInfo.getScore() + " ";
							initJJGQLevel();
							// The combined nick is written here only if MSG_6 has already set
							// mNickArea. If the nick arrives later, MSG_6 does the join itself, so
							// the two messages can arrive in either order.
							if (mNickArea != null && !mLocalGameNick.equals(mLv + mNickArea)) {
								mLocalGameNick = mLv + mNickArea;
								tvGameNick.setText(mLv + mNickArea);
								UserInfoPreference.saveGameNick(FriendCircleHomeActivity.this, mUser.getUid(), mUser.getAreaId(), mLocalGameNick);
							}
							// The same six values go to the title bar's right panel and to both
							// share cards, so the shared images match the screen.
							initJJView(baseInfo.getTitleID(), nation, baseInfo.getChengHao(),
									baseInfo.getCharm(), baseInfo.getFlower(), baseInfo.getEggs());
							initGQView(baseInfo.getTitleID(), nation, baseInfo.getChengHao(),
									baseInfo.getCharm(), baseInfo.getFlower(), baseInfo.getEggs());
						} catch (Exception e) {
							M3GLOG.logE(getClass().getName(),
									"\u53f3\u4e0a\u4fa7\u9690\u85cf\u9875\u5361\u4fe1\u606f\u89e3\u6790\u5931\u8d25!");
							mLv = "";
						}
						try {
							// Win rate as a whole percentage. For example, 30 wins and 20 losses
							// give (int)(30/50*100) = 60. Zero games gives 0 without dividing, and
							// a non-numeric field throws, which skips both radar charts for this
							// tab.
							int winCount = Integer.parseInt(baseInfo.getRaceWin());
							int defeatedCount = Integer.parseInt(baseInfo.getRaceDefeated());
							int winRate = winCount + defeatedCount <= 0 ? 0
									: (int) ((float) winCount / (winCount + defeatedCount) * 100.0F);
							int sPrize = Integer.parseInt(baseInfo.getGetSPrize());
							int bestHero = Integer.parseInt(baseInfo.getBestHero());
							// Axis order on the athletics radar: win rate, fight score, best hero,
							// S prizes, then jun gong.
							int[] athleticsData = { winRate, Integer.parseInt(baseInfo.getFightScoreFun()), bestHero, sPrize,
									Integer.parseInt(baseInfo.getJunGong()) };
							mRadarChartView1.setDatas(athleticsData);
							initJJView(athleticsData);
						} catch (Exception e) {
							M3GLOG.logE(getClass().getName(),
									"\u7ade\u6280\u9875\u5361\u96f7\u8fbe\u56fe\u6570\u636e\u89e3\u6790\u5931\u8d25!");
						}
						// Colour list passed to the level radar on the share card.
						int[] levelColors = { Color.rgb(179, 236, 255), Color.rgb(69, 179, 243), Color.rgb(35, 112, 199),
								Color.rgb(8, 48, 109) };
						String[] levelNames = { "\u6210\u5c31", "\u795e\u5175\u503c", "\u9996\u9886\u51fb\u6740",
								"\u6700\u4f73\u8f93\u51fa", "\u6700\u4f73\u6cbb\u7597", "\u6700\u4f73\u8089\u76fe" };
						int[] levelScores;
						int[] levelScores2;
						int[] levelTotals;
						// If any field fails to parse, the scores become zeros but the totals stay
						// the same, so the share card's radar is still initialised.
						try {
							// achievement is the sum of all seven rates
							int achievement = Integer.parseInt(baseInfo.getAC01Rate())
									+ Integer.parseInt(baseInfo.getAC02Rate())
									+ Integer.parseInt(baseInfo.getAC03Rate())
									+ Integer.parseInt(baseInfo.getAC04Rate())
									+ Integer.parseInt(baseInfo.getAC05Rate())
									+ Integer.parseInt(baseInfo.getAC06Rate())
									+ Integer.parseInt(baseInfo.getAC07Rate());
							int equipScore = Integer.parseInt(baseInfo.getEquipScore());
							int killBoss = Integer.parseInt(baseInfo.getKillBossNums());
							int bestDamage = Integer.parseInt(baseInfo.getBestDamageNums());
							int bestZhiliao = Integer.parseInt(baseInfo.getBestZhiliao());
							int bestEndure = Integer.parseInt(baseInfo.getBestEndure());
							levelScores = new int[] { achievement, equipScore, killBoss, bestDamage, bestZhiliao, bestEndure };
							levelScores2 = new int[] { 0, 0, 0, 0, 0, 0 };
							// Per-axis maximums for the level radar, in the same order as
							// levelNames and levelScores.
							levelTotals = new int[] { 400, MAX_SHEN_BIN, 5000, 5000, 3000, 5000 };
						} catch (Exception e) {
							M3GLOG.logE(getClass().getName(),
									"\u5173\u5361\u9875\u5361\u96f7\u8fbe\u56fe\u6570\u636e\u89e3\u6790\u5931\u8d25!");
							levelScores = new int[] { 0, 0, 0, 0, 0, 0 };
							levelScores2 = new int[] { 0, 0, 0, 0, 0, 0 };
							levelTotals = new int[] { 400, MAX_SHEN_BIN, 5000, 5000, 3000, 5000 };
						}
						initGQView(levelNames, levelScores, levelScores2, levelTotals, levelColors);
						break;
					}
					// Parse failed. If a cached copy exists, an empty MSG_1 is posted, and because
					// it has no "result" the next pass parses localBaseInfo.
					isNoBaseInfo = true;
					if (localBaseInfo != null) {
						handler.sendEmptyMessage(MSG_1);
					}
					M3GLOG.logW(getClass().getName(), "KDM3GBaseInfo.initDataFromJson retutn false!");
					break;
				// race list page
				case MSG_2:
					// Same pattern as MSG_1: it uses the network result when present, and
					// otherwise uses the cached copy of the page last loaded into localRaceInfo.
					isNoRaceInfo = false;
					String result = null;

					if (bundle.containsKey("result")) {
						result = bundle.getString("result");
					}else {
						if (localRaceInfo!=null) {
							result = localRaceInfo;
						}
						
					}
					
					KDM3GRaceList mKDM3GRaceList = new KDM3GRaceList();
					boolean isOK = mKDM3GRaceList.initDataFromJSONString(result);
					if (isOK && mKDM3GRaceList.getList() != null && gvAthletics != null) {
						// Each page is cached under its own index. Page 0 is read back in
						// initDataAndView, and later pages are read back in the failure branch
						// below.
						if (localRaceInfo == null
								|| !localRaceInfo.equals(result) ) {
							UserInfoPreference.saveRaceInfo(
									FriendCircleHomeActivity.this,
									mUser.getUid(), result,mPageIndex);
						}
						final List<KDM3GRaceListInfo> list = mKDM3GRaceList
								.getList();

						// copy used by the share view
						final List<KDM3GRaceListInfo> list2 = new ArrayList<KDM3GRaceListInfo>();
						for (KDM3GRaceListInfo kdm : list) {
							list2.add(kdm);
						}

						if (mPageIndex == 0) {
							mga = new MyGridAdapter(
									FriendCircleHomeActivity.this);
							mga.setList(list);
							gvAthletics.setAdapter(mga);
							gvAthletics
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id){
											// The adapter is looked up at click time, so items
											// from appended pages are clickable too. The race id
											// is passed to FightDetailsActivity under "RaceID".
											MyGridAdapter mg = (MyGridAdapter) gvAthletics
													.getAdapter();
											KDM3GRaceListInfo k = mg
													.getList().get(position);

											Bundle b = new Bundle();
											b.putString("RaceID",
													k.getRaceID());

											Intent i = new Intent(
													FriendCircleHomeActivity.this,
													FightDetailsActivity.class);
											i.putExtras(b);
											startActivity(i);

										}
									});
							MyGridAdapter mg1 = new MyGridAdapter(
									FriendCircleHomeActivity.this);
							mg1.setList(list2);
							initJJView(mg1);
						} else {
							mga.getList().addAll(list);
							mga.notifyDataSetChanged();
						}
						
						// The loading footer is shown only for pages after the first, so only
						// those pages hide it here.
						if (mPageIndex != 0) {
							lilaLoading.setVisibility(View.GONE);
						}
						// The index advances only on success, so a failed page is requested again
						// on the next scroll.
						mPageIndex ++;
					} else {
						// A later page failed. The cached copy for this index is tried next; if
						// there is none, loading is marked full, the notice is shown, and MSG_5
						// hides it one second later.
						if (mPageIndex!=0) {
							localRaceInfo = UserInfoPreference.getRaceInfo(FriendCircleHomeActivity.this, mUser.getUid(),mPageIndex);
							if (localRaceInfo==null) {
								// no more local data either
								isLoadFull = true;
								lilaLoading.setVisibility(View.VISIBLE);
								tvLoadingNotice.setText(R.string.load_full);
								pbLoading.setVisibility(View.GONE);
								Message loadFullMsg = new Message();
								loadFullMsg.what = MSG_5;
								handler.sendMessageDelayed(loadFullMsg, 1000);
							}else {
								
								handler.sendEmptyMessage(MSG_2);
							}
						}else {
							// The first page failed, so the race panel is hidden; a cached first
							// page, if there is one, is replayed through an empty MSG_2.
							isNoRaceInfo = true;
							if (localRaceInfo!=null) {
								handler.sendEmptyMessage(MSG_2);
							}

							lilaAthleticsRaceInfo.setVisibility(View.GONE);
						}

						M3GLOG.logW(getClass().getName(),
								"mKDM3GRaceList.initDataFromJSONString retutn false!");
					}
					// Cleared on every path, so the next scroll to the bottom can start another
					// request.
					isLoading = false;
					
					break;
				// clear chat records
				case MSG_3:
					// Clearing runs on the main thread between show and dismiss; when it finishes,
					// a confirmation toast appears.
					wpd.show(false, false);
					clearChatMsg();
					wpd.dismiss();
					Toast.makeText(FriendCircleHomeActivity.this,
							"\u804a\u5929\u8bb0\u5f55\u6e05\u9664\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
					break;
				// album data
				case MSG_4:
					M3GLOG.logD(getClass().getName(), "MSG_4  MSG_4  MSG_4");
					String jsON_album = bundle.getString("result");
					// initImgUrlsFromJSONString stores imageUrl, saves it if changed, and appends
					// the album URLs to images.
					boolean ok = initImgUrlsFromJSONString(jsON_album);
					if (ok) {
						// The background is loaded only when the URL differs from the one
						// initDataAndView already loaded from the cache.
						if (imageUrl != null && imageUrl.length() > 0
								&& !(mLocalZoomBgUrl != null && mLocalZoomBgUrl.equals(imageUrl))) {
							mImageLoader.loadZoomBg(imageUrl, ivBg);
						}
						// Fills up to three thumbnails in order; a slot with no URL, or an empty
						// one, is hidden.
						for (int i = 0; i < 3; i++) {
							if (i < images.size() && images.get(i) != null && !images.get(i).equals("")) {
								mImageLoader.loadImage(images.get(i), ivImages[i], R.color.friendcircle_image_loading_bg);
								ivImages[i].setVisibility(View.VISIBLE);
							} else {
								ivImages[i].setVisibility(View.GONE);
							}
						}
					}
					
					break;
				// hide the load-more footer
				case MSG_5:
					// Fired one second after the load_full notice, so that the notice is shown
					// only briefly.
					if (lilaLoading!=null && lilaLoading.getVisibility() == View.VISIBLE ) {
						lilaLoading.setVisibility(View.GONE);
					}
					break;
				 // game nick; result 0 means no role in this area
				 case MSG_6:
					 // The reply's "result" of 0 means the user has no role in this area. In that
					 // case, and on any error, the cached nick is shown if present, or else a
					 // fixed notice.
					 String result_6 = bundle.getString("result");
					 M3GLOG.logD(getClass().getName(), "MSG_6 result="+result_6,"dev");
					 try {
						 JSONObject jsonObj = new JSONObject(result_6);
						 if (jsonObj.has("result")) {
							 int resultValue = jsonObj.getInt("result");
							 if (resultValue == 0) {
								if (mLocalGameNick != null && !mLocalGameNick.equals("")) {
									tvGameNick.setText(mLocalGameNick);
								} else {
									tvGameNick.setText("\u8be5\u5927\u533a\u672a\u521b\u5efa\u6e38\u620f\u89d2\u8272");
								}
							} else if (jsonObj.has("NickName")){
								String nick = jsonObj.getString("NickName");
								// For example, nick "abc" in an area named "East" gives
								// "abc(East)"; initJJGQNickArea then splits it back for the share
								// cards.
								mNickArea = nick
										+ "("
										+ ClientData.getAreaNameById(mUser
												.getAreaId()) + ")";
								initJJGQNickArea();	
								// With a known level the title shows "LV12 abc(East)". While base
								// info is missing or still pending (isNoBaseInfo starts true), it
								// shows "abc(East)" alone, and MSG_1 later adds the level.
								if (mLv != null) {
									if (!mLocalGameNick.equals(mLv + mNickArea) ) {
										mLocalGameNick = mLv+mNickArea;
										tvGameNick.setText(mLv + ""+ mNickArea);
										UserInfoPreference.saveGameNick(FriendCircleHomeActivity.this,mUser.getUid(),mUser.getAreaId(),mLocalGameNick);
									}
								}else if (isNoBaseInfo && !mLocalGameNick.equals(mNickArea)){
									mLocalGameNick = mNickArea;
									tvGameNick.setText(mNickArea);
									UserInfoPreference.saveGameNick(FriendCircleHomeActivity.this,mUser.getUid(),mUser.getAreaId(),mLocalGameNick);
								}
								
							}else {
								if (mLocalGameNick != null && !mLocalGameNick.equals("")) {
									tvGameNick.setText(mLocalGameNick);
								} else {
									tvGameNick.setText("\u8be5\u5927\u533a\u672a\u521b\u5efa\u6e38\u620f\u89d2\u8272");
								}
							}
						}
					} catch (Exception e) {
						M3GLOG.logE(getClass().getName(), e.toString(),"dev");
						if (mLocalGameNick != null && !mLocalGameNick.equals("")) {
							tvGameNick.setText(mLocalGameNick);
						}else {
							tvGameNick.setText("\u8be5\u5927\u533a\u672a\u521b\u5efa\u6e38\u620f\u89d2\u8272");
						}
					}
					break;
				case MSG_7:
					// Loads a new zone background from the "url" entry; a null, empty or blank URL
					// is ignored.
					if (bundle != null && bundle.containsKey("url")) {
						String bgUrl = bundle.getString("url");
						if (bgUrl != null && bgUrl.trim().length() > 0) {
							mImageLoader.loadZoomBg(bgUrl, ivBg);
						}
					}
					break;
				case MSG_8:
					// New avatar URL. If a local upload path is included, mImageLoader.copyFile is
					// called with it and the URL; the global user and this page's user are then
					// updated before the avatar is redisplayed.
					if (bundle != null && bundle.containsKey("url")) {
						String avatarUrl = bundle.getString("url");
						if (avatarUrl != null && avatarUrl.trim().length() > 0) {
							if (bundle.containsKey("upFilePath")) {
								String upFilePath = bundle.getString("upFilePath");
								mImageLoader.copyFile(upFilePath, avatarUrl);
							}
							UserManager.user.setAvatar(avatarUrl);
							mUser.setAvatar(avatarUrl);
							ImageLoader.getInstance().displayImage(avatarUrl, ivAvatar, KDApplication.dioCircleAvatarOptions);
						}
					}
					break;
				case MSG_41:
				    // Album data as a Bundle with the keys "zoombg", "album", "attention" and
				    // "fans". images is cleared first, so the list holds only this message's
				    // album.
				    if (bundle != null) {
                        imageUrl = bundle.getString("zoombg");
                        // cache the background url for offline use
                        if (imageUrl != null && !(mLocalZoomBgUrl != null && mLocalZoomBgUrl.equals(imageUrl))) {
                            UserInfoPreference.saveZoomImageUrl(FriendCircleHomeActivity.this, mUser.getUid(), imageUrl);
                        }
                        images.clear();
                        images.addAll(bundle.getStringArrayList("album"));
                        attention = bundle.getInt("attention");
                        fans = bundle.getInt("fans");
                        if (imageUrl != null && imageUrl.length() > 0 && !(mLocalZoomBgUrl != null && mLocalZoomBgUrl.equals(imageUrl))) {
                            mImageLoader.loadZoomBg(imageUrl, ivBg);
                        }
                        for (int i = 0; i < 3; i++) {
                            if (i < images.size() && images.get(i) != null && !images.get(i).equals("")) {
                                mImageLoader.loadImage(images.get(i), ivImages[i], R.color.friendcircle_image_loading_bg);
                                ivImages[i].setVisibility(View.VISIBLE);
                            } else {
                                ivImages[i].setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
				default:
					break;
			}
		}
	};
	/**
	 * Album state shared by MSG_4, MSG_41 and initImgUrlsFromJSONString. ivImages holds the three
	 * thumbnail slots on the personal tab.
	 */
	private String imageUrl = null;
	private List<String> images = new ArrayList<String>();
	private int attention = 0;
	private int fans = 0;
	private ImageView[] ivImages = new ImageView[3];
	
	// card layout shared from the athletics page
	private View shareJJView;
	// card layout shared from the level page
	private View shareGQView;
	private ShareInfoControl2 sic;

	/**
	 * Each share card is rendered and saved once per activity; later taps on the share button
	 * reuse the bitmap and the file path.
	 */
	private WeakReference<Bitmap> bitmapToShareJJ = null;
	private WeakReference<Bitmap> bitmapToShareGQ = null;
	private String fpathJJ = null;
	private String fpathGQ = null;

	private TextView tvNick;
	private TextView tvAddress;
	private TextView tvSign;
	private TextView tvArea;
	/** class name of the activity that opened this page */
	private String mFrom = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_home);
		
		// Read once; the share cards are rendered at this width.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initDataAndView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the handler registered under the same key in initDataAndView.
		ManageHandler.removeHandler(FriendCircleHomeActivity.class.getName());
		super.onDestroy();
	}

	public void setUserAvatarSetterListener(OnAvatarSetterListener uasListener) {
		mOnAvatarSetterListener = uasListener;
	}

	public void setZoneBgSetterListener(OnZoneBgSetterListener zoneBgListener) {
		mZoneBgSetterListener = zoneBgListener;
	}

	/**
	 * super.onActivityResult is not called; results not consumed by either listener are dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (mOnAvatarSetterListener != null) {
			if (mOnAvatarSetterListener.onActivityResult(this, requestCode, resultCode, data)) {

				return;
			}
		}

		if (mZoneBgSetterListener != null) {
			if (mZoneBgSetterListener.onActivityResult(this, requestCode, resultCode, data)) {

				return;
			}
		}
	}

	/**
	 * Reads the zone background url and album images from the JSON result.
	 * 
	 * @param jsonStr
	 */
	public boolean initImgUrlsFromJSONString(String jsonStr) {
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			int resultOK = jsonObj.getInt("result");
			if (resultOK == 1) {
				imageUrl = jsonObj.getString("imageUrl");
				// cache the background url for offline use
				if (imageUrl != null && !(mLocalZoomBgUrl != null && mLocalZoomBgUrl.equals(imageUrl))) {
					UserInfoPreference.saveZoomImageUrl(FriendCircleHomeActivity.this, mUser.getUid(), imageUrl);
				}
				
				JSONArray jsonArray = jsonObj.getJSONArray("image");
				for (int i = 0; i < jsonArray.length(); i++) {
					images.add((String) jsonArray.get(i));
				}
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void clearChatMsg() {
		// Deletes the chat history between the logged-in user and this user, and removes this user
		// from the recent-talk list.
		dbOperator.clearChatRecord(UserManager.loginUser.getUid(), mUser.getUid());
		dbOperator.removeFromResentlyTalk(UserManager.loginUser.getUid(), mUser.getUid());
		// Reads this user's unread count and subtracts it from "all_message", then adjusts
		// "new_message" for this user's key.
		int new_message = M3GNoticeUtil.readNoticeValueByKey(FriendCircleHomeActivity.this, mUser.getUid());
		M3GNoticeUtil.decreateValueBykey(FriendCircleHomeActivity.this, "all_message", new_message);
		M3GNoticeUtil.decreateValueByKeyToKey(FriendCircleHomeActivity.this, "new_message", mUser.getUid());
	}

	private boolean isBuddy;

	/**
	 * Order matters: mUser must be resolved first because nearly every later step reads it, and
	 * the cached JSON must be loaded before the requests start so that failed results can fall
	 * back to it.
	 */
	private void initDataAndView()
	{
		mTitleBarHovering = (RelativeLayout) findViewById(R.id.friendcircle_home_title_topbar_hovering);
		mTitleBarHovering.setBackgroundResource(R.drawable.mainframe_friend_topbar_bg);
		ivBack = (ImageView) mTitleBarHovering.findViewById(R.id.friendcircle_home_title_return);

		ivBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Uses the "uid" extra when it is present and non-null. Otherwise it uses the logged-in
		// user, and returns before any view setup if nobody is logged in.
		String uid = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("uid") && bundle.getString("uid") != null)
		{
			uid = bundle.getString("uid");
		}
		else
		{
			if (UserManager.loginUser == null)
			{
				return;
			}
			uid = UserManager.loginUser.getUid();
		}
		if (bundle != null && bundle.containsKey("from")) {
			mFrom = bundle.getString("from");
		}

		wpd = new M3GWaitingProgressDialog(FriendCircleHomeActivity.this);
		
		gifa = new GetImageFromAssert(this);
		dbOperator = new BSDataBaseOperator(FriendCircleHomeActivity.this);
		// Looks the user up in the local database first, and builds a User from the intent extras
		// if that lookup returns null.
		mUser = dbOperator.getUserById(uid);

		if (mUser == null)
		{
			mUser = new User(bundle);
			if (mUser == null)
			{
				return;
			}
		}

		// Only page 0 of the race cache is loaded here; later pages are read on demand when their
		// request fails.
		localBaseInfo = UserInfoPreference.getBaseInfo(this, mUser.getUid());
		localRaceInfo = UserInfoPreference.getRaceInfo(this, mUser.getUid(),0);

		mImageLoader = new M3GImageLoader(FriendCircleHomeActivity.this, R.drawable.default_buddy_avatar);

		// Registered before any request starts, so every callback and outside message has a
		// handler to reach.
		ManageHandler.addHandler(FriendCircleHomeActivity.class.getName(), handler);
		
		// load-more footer
		lilaLoading = (LinearLayout) findViewById(R.id.load_more_loading);
	    tvLoadingNotice = (TextView)findViewById(R.id.load_more_notice);
	    pbLoading = (ProgressBar)findViewById(R.id.load_more_loading_progress);
		
		mScrollView = (HoveringScrollView) findViewById(R.id.friendcircle_home_scrollview);
		mScrollView.setCanScroll(true);
		mScrollView.setOnScrollListener(this);
		// Reaching the bottom triggers loadMoreRaceInfo, but onScrollBottomListener acts only on
		// the athletics tab.
		mScrollView.setOnScrollToBottomLintener(this);

		layoutHomeTitle = (RelativeLayout) findViewById(R.id.friendcircle_home_title);
		ivAvatar = (ImageView) findViewById(R.id.friendcircle_home_title_avatar);
		ivAvatar1 = (ImageView) findViewById(R.id.friendcircle_home_title_avatar1);

		// show the avatar in full size
		ivAvatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mUser != null)
				{
					Intent intent = new Intent(FriendCircleHomeActivity.this, ImagePagerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					String avatarUrl = mUser.getAvatar();
					// Swaps the "c=s" size parameter for the full-size value, so the image pager
					// opens the large avatar.
					if (avatarUrl != null && avatarUrl.contains("c=s"))
					{
						avatarUrl = avatarUrl.replace("c=s", "c=" + ImageSize.Artwork);
					}
					ArrayList<String> images = new ArrayList<String>();
					images.add(avatarUrl);
					bundle.putStringArrayList("image_urls", images);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		ivSex = (ImageView) findViewById(R.id.friendcircle_home_title_sex);

		// share button: renders the current card to an image and opens the share page
		btnTopRight = (ImageView) findViewById(R.id.friendcircle_home_title_topright);
		if (btnTopRight != null) {
			btnTopRight.setImageResource(R.drawable.information_share_btn_seletor);
			// Hidden on the personal tab; the tab listener shows it only on the athletics and
			// level tabs.
			btnTopRight.setVisibility(View.GONE);
			btnTopRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendCircleHomeActivity.this, ShareImageActivity.class);
					intent.putExtra("nick", mUser.getNick());
					// Renders the card for whichever tab is checked. The JPEG gets a timestamped
					// name, and the rendered bitmap and saved path are reused on later taps.
					if (mHomeRadioTwo.isChecked()) {
						if (bitmapToShareJJ == null) {
							bitmapToShareJJ = ViewToImage.convertViewToBitmap(
									shareJJView, mScreenWidth);
							FileCache fc = new FileCache(
									FriendCircleHomeActivity.this);
							Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
							int quality = 100;
							fpathJJ = (M3GImageThumbnail.saveBitmap(
									bitmapToShareJJ.get(), fc
											.getWMForwardingFile(
													"temp"
															+ System
																	.currentTimeMillis()
															+ ".jpg", ".jpg")
											.getAbsolutePath(), format, quality));
						}
						ShareImageActivity.setBitmap(bitmapToShareJJ);
						intent.putExtra("path", fpathJJ);
						startActivity(intent);
					} else if (mHomeRadioThree.isChecked()) {
						if (bitmapToShareGQ == null) {
							bitmapToShareGQ = ViewToImage.convertViewToBitmap(
									shareGQView, mScreenWidth);
							FileCache fc = new FileCache(
									FriendCircleHomeActivity.this);
							Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
							int quality = 100;
							fpathGQ = (M3GImageThumbnail.saveBitmap(
									bitmapToShareGQ.get(), fc
											.getWMForwardingFile(
													"temp"
															+ System
																	.currentTimeMillis()
															+ ".jpg", ".jpg")
											.getAbsolutePath(), format, quality));
						}
						ShareImageActivity.setBitmap(bitmapToShareGQ);
						intent.putExtra("path", fpathGQ);
						startActivity(intent);
					}

				}
			});

		}

		tvGameNick = (TextView) findViewById(R.id.friendcircle_home_title_bottom_name);
		// The cached nick appears at once. A null value becomes "" so that the handler's
		// comparisons never see null.
		mLocalGameNick = UserInfoPreference.getGameNick(this, mUser.getUid(), mUser.getAreaId());
		if (mLocalGameNick != null) {
			tvGameNick.setText(mLocalGameNick);
		} else {
			mLocalGameNick = "";
		}

		// only the owner can change the zone background
		ivBg = (ImageView) findViewById(R.id.friendcircle_home_backgroud_image);
		// Only when the profile belongs to the logged-in user does tapping the background open the
		// image picker.
		if ( UserManager.loginUser !=null &&mUser.getUid().equals(UserManager.loginUser.getUid()))
		{
			ivBg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
						ZoneBgSetter.getInstance().showSelectImageDialog(FriendCircleHomeActivity.this);
				}
			});
		}
		
		mLocalZoomBgUrl = UserInfoPreference.getZoomImageUrl(this, mUser.getUid());
		// Shows the cached background straight away; the album handlers skip reloading it if the
		// server returns the same URL.
		if (mLocalZoomBgUrl != null && mLocalZoomBgUrl.length()>0 ) {
			mImageLoader.loadZoomBg(mLocalZoomBgUrl, ivBg);
		}

		layoutRightInfo = (LinearLayout) findViewById(R.id.friendcircle_home_title_right_info);
		layoutRightInfo.setVisibility(View.GONE);

		tvRightInfoTitle = (TextView) findViewById(R.id.friendcircle_home_title_right_info_text1);
		tvRightInfo21 = (TextView) findViewById(R.id.friendcircle_home_title_right_info_text21);
		tvRightInfo22 = (TextView) findViewById(R.id.friendcircle_home_title_right_info_text22);
		tvRightInfo23 = (TextView) findViewById(R.id.friendcircle_home_title_right_info_text23);

		tvRightInfo31 = (TextView) findViewById(R.id.friendcircle_home_title_right_info_text31);
		tvRightInfo32 = (TextView) findViewById(R.id.friendcircle_home_title_right_info_text32);

		layoutBtnRight = (RelativeLayout) findViewById(R.id.friendcircle_home_title_right_btn_layout);

		params = (RelativeLayout.LayoutParams) layoutBtnRight.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutBtnRight.setLayoutParams(params);

		isBtnRightPressed = false;
		// Tapping the open panel closes it in the same way as the close branch of btnRight's
		// listener.
		layoutRightInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				isBtnRightPressed = false;
				layoutRightInfo.setVisibility(View.GONE);

				RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) layoutBtnRight.getLayoutParams();
				btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutBtnRight.setLayoutParams(btnParams);

				RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) ivAvatar.getLayoutParams();
				avatarParams.addRule(RelativeLayout.LEFT_OF, 0);
				avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ivAvatar.setLayoutParams(avatarParams);

				RelativeLayout.LayoutParams avatar1Params = (RelativeLayout.LayoutParams) ivAvatar1.getLayoutParams();
				avatar1Params.addRule(RelativeLayout.LEFT_OF, 0);
				avatar1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ivAvatar1.setLayoutParams(avatar1Params);

			}
		});

		btnRight = (ImageView) findViewById(R.id.friendcircle_home_title_right_btn);
		// toggles the right info panel and moves the avatar beside it
		btnRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closing restores ALIGN_PARENT_RIGHT and centres both avatars. Opening clears
				// those rules and puts the avatars LEFT_OF the button layout, so they make room
				// for the panel. An addRule call with 0 clears a rule.
				if (isBtnRightPressed)
				{
					isBtnRightPressed = false;

					layoutRightInfo.setVisibility(View.GONE);

					RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) layoutBtnRight.getLayoutParams();
					btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutBtnRight.setLayoutParams(btnParams);

					RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) ivAvatar.getLayoutParams();
					avatarParams.addRule(RelativeLayout.LEFT_OF, 0);
					avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					ivAvatar.setLayoutParams(avatarParams);

					RelativeLayout.LayoutParams avatar1Params = (RelativeLayout.LayoutParams) ivAvatar1.getLayoutParams();
					avatar1Params.addRule(RelativeLayout.LEFT_OF, 0);
					avatar1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					ivAvatar1.setLayoutParams(avatar1Params);

				}
				else
				{
					isBtnRightPressed = true;

					layoutRightInfo.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) layoutBtnRight.getLayoutParams();
					btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					layoutBtnRight.setLayoutParams(btnParams);

					RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) ivAvatar.getLayoutParams();
					avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					avatarParams.addRule(RelativeLayout.LEFT_OF, R.id.friendcircle_home_title_right_btn_layout);
					ivAvatar.setLayoutParams(avatarParams);

					RelativeLayout.LayoutParams avatar1Params = (RelativeLayout.LayoutParams) ivAvatar1.getLayoutParams();
					avatar1Params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
					avatar1Params.addRule(RelativeLayout.LEFT_OF, R.id.friendcircle_home_title_right_btn_layout);
					ivAvatar1.setLayoutParams(avatar1Params);

				}
			}
		});

		LayoutInflater mLayoutInflater = getLayoutInflater();
		// tab pages
		mHomePageOne = (LinearLayout) findViewById(R.id.id_friendcircle_home_personal_info);
		mHomePageTwo = (LinearLayout) findViewById(R.id.id_friendcircle_home_dream3_info_athletics);
		lilaAthleticsRaceInfo = (LinearLayout) mHomePageTwo.findViewById(R.id.userinfo_athletics_race_info);
		lilaAthleticsNoData = (LinearLayout) mHomePageTwo.findViewById(R.id.userinfo_athletics_no_data_notice);
		mRadarChartView1 = (RadarChartView) mHomePageTwo.findViewById(R.id.friendcircle_home_dream3_athletics_radarchartview);
		gvAthletics = (NoScrollGridView) mHomePageTwo.findViewById(R.id.friendcircle_home_dream3_athletics_gridview);
		mHomePageThree = (LinearLayout) findViewById(R.id.id_friendcircle_home_dream3_info_level);
		lilaLevelNoData = (LinearLayout) mHomePageThree.findViewById(R.id.userinfo_carbon_no_data_notice);
		mHomeRadioGroup = (RadioGroup) findViewById(R.id.friendcircle_home_radiogroup);
		mHomeRadioOne = (RadioButton) findViewById(R.id.friendcircle_home_radio_one);
		mHomeRadioTwo = (RadioButton) findViewById(R.id.friendcircle_home_radio_two);
		mHomeRadioThree = (RadioButton) findViewById(R.id.friendcircle_home_radio_three);

		mHomeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{

				// Each tab shows its page, highlights its button and toggles the share button; the
				// athletics and level tabs also refresh their no-data panels from the current
				// flags.
				if (checkedId == mHomeRadioOne.getId())
				{
					btnTopRight.setVisibility(View.GONE);
					setHomePage(0);
					mHomeRadioOne.setBackgroundResource(R.color.friendcircle_home_btn_pressed);
					mHomeRadioTwo.setBackgroundResource(R.color.friendcircle_home_btn);
					mHomeRadioThree.setBackgroundResource(R.color.friendcircle_home_btn);

				}
				else if (checkedId == mHomeRadioTwo.getId())
				{
					btnTopRight.setVisibility(View.VISIBLE);
					setHomePage(1);
					mHomeRadioOne.setBackgroundResource(R.color.friendcircle_home_btn);
					mHomeRadioTwo.setBackgroundResource(R.color.friendcircle_home_btn_pressed);
					mHomeRadioThree.setBackgroundResource(R.color.friendcircle_home_btn);

					updateAthleticsView();
				}
				else if (checkedId == mHomeRadioThree.getId())
				{
					btnTopRight.setVisibility(View.VISIBLE);
					setHomePage(2);
					mHomeRadioOne.setBackgroundResource(R.color.friendcircle_home_btn);
					mHomeRadioTwo.setBackgroundResource(R.color.friendcircle_home_btn);
					mHomeRadioThree.setBackgroundResource(R.color.friendcircle_home_btn_pressed);

					updateLevelView();
				}

			}
		});

		tvNick = (TextView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_nick);
		tvAddress = (TextView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_address);
		tvSign = (TextView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_sign);
		tvArea = (TextView) mHomePageOne.findViewById(R.id.buddy_myinfo_edit_user_area);

		ivImages[0] = (ImageView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_image1);
		ivImages[1] = (ImageView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_image2);
		ivImages[2] = (ImageView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_image3);

		lilaImage = (LinearLayout) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_gallery );
		lilaImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mUser != null)
				{
					Intent intent = new Intent(FriendCircleHomeActivity.this, MyAlbumActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtras(mUser.toBundle());
					startActivity(intent);
				}
			}
		});
		lilaSendBtnOutter = (LinearLayout) findViewById(R.id.user_info_sendmsg_layout_outter);
		Button sendMsgBtn = (Button) findViewById(R.id.user_info_sendmsg);
		// Decides once, at setup, whether the button opens a chat or a say-hello page.
		isBuddy = dbOperator.isFriend(UserManager.user.getUid(), mUser.getUid());
		if (isBuddy) {
			sendMsgBtn.setText("\u53d1\u6d88\u606f");
		} else {
			sendMsgBtn.setText("\u6253\u62db\u547c");
		}
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A friend opened from the chat page just returns to it. Otherwise a chat or
				// say-hello page is started with the user's data, this page slides out, and it
				// finishes.
				if (isBuddy) {
					// opened from the chat page: just go back to it
					if (mFrom != null && mFrom.equals(AChatActivity.class.getName()) ) {
						finish();
						return;
					}else {
						Intent intent = new Intent(FriendCircleHomeActivity.this, AChatActivity.class);
						intent.putExtras(mUser.toBundle());
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				} else {  
					Intent intent = new Intent(FriendCircleHomeActivity.this, ASayHelloActivity.class);
					intent.putExtras(mUser.toBundle());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				openPageAnim();
				finish();
			}
		});
		Button clearBtn = (Button) mHomePageOne.findViewById(R.id.user_clear_chat_msg);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog posts MSG_3, so the clearing runs through the handler.
				AlertDialogUtil.showInfoAlert(FriendCircleHomeActivity.this, "\u6e05\u9664\u804a\u5929\u8bb0\u5f55\u5c06\u65e0\u6cd5\u6062\u590d\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message clearMsg = new Message();
						clearMsg.what = MSG_3;
						handler.sendMessage(clearMsg);
						AlertDialogUtil.dismiss();
					}
				}, true, true);
			}
		});

		// album
		if (M3GService.getCsThread() != null) {
			// Album loading is requested only when the service thread exists; images is cleared so
			// the reply is not added to stale data.
			images.clear();
            M3GService.getCsThread().getUserAlbumNew(mUser.getUid());
        }

		LayoutInflater lif = LayoutInflater.from(FriendCircleHomeActivity.this);
		// Inflated without a parent and never attached; they exist only to be filled by the
		// handler and rendered to bitmaps.
		shareJJView = lif.inflate(R.layout.user_info_view_to_share, null);
		shareGQView = lif.inflate(R.layout.user_info_view_to_share_guanqia, null);

		// game nick in the user's area
		GetJSONDataTask mTask = new GetJSONDataTask();
		M3GLOG.logD(FriendCircleHomeActivity.class.getName(), "mUser.getAreaId()=" + mUser.getAreaId(),"dev");
		String requestUrl = "https://ts-app.game.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue";
		// The template's placeholders are replaced with the area id, the uid and the login token.
		requestUrl = requestUrl.replace("acAreaValue", "" + mUser.getAreaId());
		requestUrl = requestUrl.replace("acAccountValue", mUser.getUid());
		requestUrl = requestUrl.replace("acTokenValue", UserManager.loginUser.getToken());
		mTask.setRequestUrl(requestUrl);
		mTask.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_6;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		mTask.start();
		
		String avatarUrl = mUser.getAvatar();
		ImageLoader.getInstance().displayImage(avatarUrl, ivAvatar, KDApplication.dioCircleAvatarOptions);
		((TextView) mTitleBarHovering.findViewById(R.id.friendcircle_home_title_text)).setText(mUser.getNick());
		// The nick is shown alone when it equals the uid, and as "nick(uid)" otherwise.
		if (mUser.getNick().equals(mUser.getUid())) {
			tvNick.setText(mUser.getNick());
		} else {
			tvNick.setText(mUser.getNick() + "(" + mUser.getUid() + ")");
		}
		// Joins province and city with a space, skipping any part that is null.
		String address = "";
		if (mUser.getProvince() != null) {
			address += mUser.getProvince() + " ";
		}
		if (mUser.getCity() != null) {
			address += mUser.getCity();
		}
		tvAddress.setText(address);
		String sign = "";
		if (mUser.getSign() != null) {
			sign = mUser.getSign();
		}
		tvSign.setText(sign);
		if ("M".equals(mUser.getSex())) {
			ivSex.setImageResource(R.drawable.zone_ic_boy);
		} else {
			ivSex.setImageResource(R.drawable.zone_ic_girl);
		}
		// The area label is left unset if looking up the name throws.
		try {
			tvArea.setText(ClientData.getAreaNameById(mUser.getAreaId()));
		} catch (Exception e) {
		}

		String[] stringArray = new String[] { "\u6210\u5c31", "\u795e\u5175\u503c", "\u9996\u9886\u51fb\u6740", "\u6700\u4f73\u8f93\u51fa", "\u6700\u4f73\u6cbb\u7597", "\u6700\u4f73\u8089\u76fe" };
		int[] scoreArray = new int[] { 0, 0, 0, 0, 0, 0 };

		int[] scoreArray2 = new int[] { 0, 0, 0, 0, 0, 0 };
		int[] totalArray2 = new int[] { 400, MAX_SHEN_BIN, 5000, 5000, 3000, 5000 };
		int[] colorList = new int[] { Color.rgb(179, 236, 255), Color.rgb(69, 179, 243), Color.rgb(35, 112, 199), Color.rgb(8, 48, 109) };

		// base game info
		postData = "uid=" + mUser.getUid() + "&zone=" + mUser.getAreaId() + "&sys=net&key=YOUR_API_KEY";

		pTask = new PostJSONDataTask();
		pTask.setPostData(postData);
		String constant = "http://service.data.example/index.php/m3g_interface/game_base_data?appId=YOUR_APP_ID";
		String param = NetResources.makeRequestParam(this);
		String requestUrl1 = constant + param;
		pTask.setRequestUrl(requestUrl1);
		pTask.setTaskCallBack(new TaskCallBack()
		{

			@Override
			public void callBackResult(String result)
			{
				Message msg = new Message();
				msg.what = MSG_1;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		pTask.start();

		// first page of race records
		mPageIndex = 0;
		loadMoreRaceInfo();
	}

	/**
	 * Fills the level share card's copy of the right info panel.
	 */
	private void initGQView(String titleID, String nation,
			String liHuiZhang, String charm, String flower,
			String egg) {
		initShareRightInfo(shareGQView, titleID, nation, liHuiZhang, charm, flower, egg);
	}

	/** The share card's copy of the title bar's right info: title, nation, title name, charm, flowers, eggs. */
	private void initShareRightInfo(View share, String... values) {
		int[] ids = { R.id.friendcircle_home_title_right_info_text1, R.id.friendcircle_home_title_right_info_text21,
				R.id.friendcircle_home_title_right_info_text22, R.id.friendcircle_home_title_right_info_text23,
				R.id.friendcircle_home_title_right_info_text31, R.id.friendcircle_home_title_right_info_text32 };
		for (int i = 0; i < ids.length; i++) {
			((TextView) share.findViewById(ids[i])).setText(values[i]);
		}
	}

	/**
	 * Sets up the level radar on the share card. If the level tab is showing, it also refreshes
	 * that tab's no-data panel, since MSG_1 has just changed isNoBaseInfo.
	 */
	private void initGQView(String[] stringArray2, int[] scoreArray,
			int[] scoreArray2, int[] totalArray2, int[] colorList) {
		RadarChartView mShareRadarChartView2 = (RadarChartView) shareGQView
				.findViewById(R.id.share_info_level_radarchartview);
		mShareRadarChartView2.init(stringArray2, scoreArray,
				scoreArray2, totalArray2);
		mShareRadarChartView2.setColors(colorList);
		if (mHomeRadioThree.isChecked()) {
			updateLevelView();
		}
	}

	/** Both share cards show the game nick and its area, which mNickArea joins as "nick(area)". */
	private void initJJGQNickArea() {
		String area = "(" + ClientData.getAreaNameById(mUser.getAreaId()) + ")";
		for (View share : new View[] { shareJJView, shareGQView }) {
			((TextView) share.findViewById(R.id.share_nick)).setText(mNickArea.substring(0, mNickArea.length() - area.length()));
			((TextView) share.findViewById(R.id.share_area)).setText(area);
		}
	}
	
	/**
	 * For example, "LV12 " becomes "LV12" on both share cards.
	 */
	private void initJJGQLevel() {
		for (View share : new View[] { shareJJView, shareGQView }) {
			((TextView) share.findViewById(R.id.share_level)).setText(mLv.trim());
		}
	}
	

	private void initJJView(String titleID, String nation, String liHuiZhang,
			String charm, String flower, String egg) {
		initShareRightInfo(shareJJView, titleID, nation, liHuiZhang, charm, flower, egg);
	}

	/**
	 * Four cases: with no data at all, only the no-data notice shows; without base info, the radar
	 * is hidden; without race info, the race grid is hidden; with both, both are shown.
	 */
	private void updateAthleticsView() {
		if (isNoBaseInfo && isNoRaceInfo) {
			mRadarChartView1.setVisibility(View.GONE);
			lilaAthleticsRaceInfo.setVisibility(View.GONE);
			lilaAthleticsNoData.setVisibility(View.VISIBLE);
		}else if (isNoBaseInfo) {
			mRadarChartView1.setVisibility(View.GONE);
			lilaAthleticsRaceInfo.setVisibility(View.VISIBLE);
			lilaAthleticsNoData.setVisibility(View.GONE);
		}else if (isNoRaceInfo) {
			mRadarChartView1.setVisibility(View.VISIBLE);
			lilaAthleticsRaceInfo.setVisibility(View.GONE);
			lilaAthleticsNoData.setVisibility(View.GONE);
		}else {
			mRadarChartView1.setVisibility(View.VISIBLE);
			lilaAthleticsRaceInfo.setVisibility(View.VISIBLE);
			lilaAthleticsNoData.setVisibility(View.GONE);
		}

	}

	/**
	 * The level tab depends only on base info, so isNoBaseInfo alone controls its no-data notice.
	 */
	private void updateLevelView() {

		if (isNoBaseInfo) {
			lilaLevelNoData.setVisibility(View.VISIBLE);
		} else {
			lilaLevelNoData.setVisibility(View.GONE);
		}

	}

	/**
	 * Puts the athletics values on the share card's radar, and refreshes the tab's panels if the
	 * athletics tab is showing.
	 */
	private void initJJView(int[] ints) {
		RadarChartView mShareRadarChartView1 = (RadarChartView) shareJJView
				.findViewById(R.id.share_info_level_radarchartview);
		mShareRadarChartView1.setDatas(ints);
		if (mHomeRadioTwo.isChecked()) {
			updateAthleticsView();
		}
	}

	private void initJJView(MyGridAdapter adapter) {

		NoScrollGridView mAthleticsGridView = (NoScrollGridView) shareJJView
				.findViewById(R.id.share_info_glist);

		LinearLayout share_info_title = (LinearLayout) shareJJView
				.findViewById(R.id.share_info_duizhan_title);

		// A null or empty adapter hides both the share card's grid and its title, so the image has
		// no empty section.
		if (adapter != null && adapter.getCount() != 0) {

			mAthleticsGridView.setVisibility(View.VISIBLE);
			share_info_title.setVisibility(View.VISIBLE);

			mAthleticsGridView.setAdapter(adapter);
		} else {

			mAthleticsGridView.setVisibility(View.GONE);
			share_info_title.setVisibility(View.GONE);
		}

		if (mHomeRadioTwo.isChecked()) {
			updateAthleticsView();
		}

	}

	/**
	 * Sets the grid height from the average item height times the number of rows, at two items per
	 * row, plus three top paddings per row. For example, five items totalling 500px give an
	 * average of 100; rows = (5+1)/2 = 3; with 10px padding the height is 300 + 90 = 390.
	 */
	public void setListViewHeightBasedOnChildren(NoScrollGridView listView) {
		MyGridAdapter listAdapter = (MyGridAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// average item height
		int height = 0;
		if (listAdapter.getCount() > 0) {
			height = totalHeight / listAdapter.getCount();
		}

		// two items per row
		int pageCount = (listAdapter.getCount() + 1) / 2;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = (height * pageCount) + (3 * pageCount * listView.getPaddingTop());
		listView.setLayoutParams(params);
	}

	/**
	 * Skipped while a request is in flight. Once loading is full, it only flashes the load_full
	 * notice. Otherwise it marks loading, shows the footer for pages after the first, and posts
	 * uid, zone and page; the reply arrives as MSG_2.
	 */
	private void loadMoreRaceInfo() {
		if (!isLoading && mUser != null  ) {
			if (isLoadFull ) {
				lilaLoading.setVisibility(View.VISIBLE);
				tvLoadingNotice.setText(R.string.load_full);
				pbLoading.setVisibility(View.GONE);
				Message loadFullMsg = new Message();
				loadFullMsg.what = MSG_5;
				handler.sendMessageDelayed(loadFullMsg, 1000);
			}else {
				isLoading = true;
				if (mPageIndex!=0) {
					lilaLoading.setVisibility(View.VISIBLE);
					tvLoadingNotice.setText(R.string.more);
					pbLoading.setVisibility(View.VISIBLE);
				}
				
				postData = "uid=" + mUser.getUid() + "&zone=" + mUser.getAreaId();
				postData += "&page="+mPageIndex;
				M3GLOG.logD(getClass().getName(), "loadMoreRaceInfo  postData = "+ postData);

				pTask = new PostJSONDataTask();
				pTask.setPostData(postData);
				String constant = "http://service.data.example/index.php/m3g_interface/get_race_id_by_date?appId=YOUR_APP_ID";
				
				String param = NetResources.makeRequestParam(this);
				String requestUrl1 = constant + param;
				pTask.setRequestUrl(requestUrl1);
				pTask.setTaskCallBack(new TaskCallBack()
				{

					@Override
					public void callBackResult(String result)
					{
						Message msg = new Message();
						msg.what = MSG_2;
						Bundle bundle = new Bundle();
						bundle.putString("result", result);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});
				pTask.start();
			}
		}
		
	}

	/**
	 * Set by loadMoreRaceInfo and cleared by every MSG_2, so only one race request runs at a time.
	 */
	private boolean isLoading = false;

	@Override
	public void onScroll(int y)
	{
		
	}

	@Override
	public void onScrollBottomListener(boolean isBottom, int scrollY)
	{
		// Paging happens only while the athletics tab is checked and no request is running.
		if (mHomeRadioTwo!=null &&mHomeRadioTwo.isChecked() ) {
			if (isBottom && !isLoading ) {
				loadMoreRaceInfo();
			}
		}
	
	}

	/**
	 * Shows one page and hides the other two. The send-message bar appears only on the personal
	 * page, and only for other users. Every switch scrolls back to the top.
	 */
	private void setHomePage(int page)
	{
		switch (page)
		{
		case 0:
			mHomePageOne.setVisibility(View.VISIBLE);
			if (mUser.getUid().equals(UserManager.user.getUid()))
			{
				lilaSendBtnOutter.setVisibility(View.GONE);
			}
			else
			{
				lilaSendBtnOutter.setVisibility(View.VISIBLE);
			}
			mHomePageTwo.setVisibility(View.GONE);
			mHomePageThree.setVisibility(View.GONE);
			break;
		case 1:
			mHomePageTwo.setVisibility(View.VISIBLE);
			mHomePageOne.setVisibility(View.GONE);
			lilaSendBtnOutter.setVisibility(View.GONE);
			mHomePageThree.setVisibility(View.GONE);
			break;
		case 2:
			mHomePageThree.setVisibility(View.VISIBLE);
			mHomePageOne.setVisibility(View.GONE);
			lilaSendBtnOutter.setVisibility(View.GONE);
			mHomePageTwo.setVisibility(View.GONE);
			break;

		default:
			mHomePageOne.setVisibility(View.VISIBLE);
			if (mUser.getUid().equals(UserManager.user.getUid()))
			{
				lilaSendBtnOutter.setVisibility(View.GONE);
			}
			else
			{
				lilaSendBtnOutter.setVisibility(View.VISIBLE);
			}
			mHomePageTwo.setVisibility(View.GONE);
			mHomePageThree.setVisibility(View.GONE);
			break;
		}
		mScrollView.scrollTo(0, 0);
	}

	/**
	 * Grid adapter for race records. It holds the list it is given by reference, so the handler
	 * can append pages and then call notifyDataSetChanged.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private ImageView givHero;
		private ImageView givResult;
		private TextView gtvMapName;
		private TextView gtvTime;
		private LayoutInflater mInflater;

		private List<KDM3GRaceListInfo> list = new ArrayList<KDM3GRaceListInfo>();

		private DataBaseReader dbReader;

		public MyGridAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
			dbReader = new DataBaseReader(FriendCircleHomeActivity.this);
		}

		@Override
		public int getCount()
		{
			return getList().size();
		}

		@Override
		public Object getItem(int position)
		{
			return getList().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.friendcircle_home_athletics_gridviewitem, null);
			}

			// Views are looked up again on every call and kept in fields, so the fields always
			// hold the item that was bound last.
			givHero = (ImageView) convertView.findViewById(R.id.fc_athletics_gridviewitem_hero);
			givResult = (ImageView) convertView.findViewById(R.id.fc_athletics_gridviewitem_result);
			gtvMapName = (TextView) convertView.findViewById(R.id.fc_athletics_gridviewitem_mapname);
			gtvTime = (TextView) convertView.findViewById(R.id.fc_athletics_gridviewitem_time);

			// hero icon from assets, with a default icon as fallback
			String path = "hero/" + getList().get(position).getHeroTypeID()
					+ ".png";

			Drawable dHero = gifa.getDrawableByName(path);
			if (dHero == null) {
				dHero = gifa.getDrawableByName("goods/0000.png");
			}
			givHero.setBackgroundDrawable(dHero);

			// result
			if (getList().get(position).getWin().equals("0")) {
				givResult.setBackgroundResource(R.drawable.information_ic_loss);
			} else {
				givResult.setBackgroundResource(R.drawable.information_ic_victory);
			}

			gtvMapName.setText(getList().get(position).getMapName(dbReader)); 

			// record time is "yyyy-MM-dd HH:mm:ss"; shown as "HH:mm M月d日"
			String recordTime = getList().get(position).getRecordTime();

			int i = Integer.parseInt(
					recordTime.substring("2014-".length(), "2014-09".length() ));
			int d = Integer.parseInt(
					recordTime.substring("2014-09-".length(), "2014-09-02".length() ));

			String lastString = recordTime.substring(
					recordTime.length() - "00:00:00".length(),
					recordTime.length()
							- ":00".length());

			lastString = lastString + 
					" " + i + "\u6708" + d + "\u65e5";

			gtvTime.setText(lastString);
			return convertView;
		}

		

		/**
		 * Returns the live backing list; the handler and the click listener read and change it
		 * directly.
		 */
		public List<KDM3GRaceListInfo> getList()
		{
			return list;
		}

		public void setList(List<KDM3GRaceListInfo> list)
		{
			// A null list is ignored, so the adapter keeps its previous list.
			if (list != null)
			{
				this.list = list;
			}
		}

	}

	/**
	 * Slide-left transition, applied right after startActivity and before finish in the
	 * send-message handler.
	 */
	public void openPageAnim()
	{
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
