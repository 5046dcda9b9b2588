/*
 * A chat input bar that combines a text field, a send button, an attachment menu and a paged emoji
 * panel holding king big emojis, panda big emojis and small emojis. Emoji data comes from the
 * FaceConversionUtil singleton in onFinishInflate, but views exist only after setUsedFor runs
 * onCreate (inflate, build pages, build dots, attach the pager) and then initUsedfor, so the mode
 * must be set before other methods touch views. A page listener maps the pager position to tab
 * highlights, indicator dots and currentIndex, which onItemClick uses to pick the small-emoji
 * adapter. Picks and sends go out through OnCorpusSelectedListener, and attachment taps go out as
 * messages to a handler registered under the host context's class name.
 */
package com.dh.mengsanguoolex.widget.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.NoScrollViewPager;
import com.dh.m3g.entity.BigEmojiEntity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.util.DemiUitls;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout implements OnItemClickListener, View.OnClickListener {

	/**
	 * Small emojis grouped by page; each inner list fills one 7-column grid and gets one
	 * FaceAdapter.
	 */
	private List<List<ChatEmoji>> emojis;
	/**
	 * Panda big emojis grouped by page; only the first page is turned into a grid.
	 */
	private List<List<BigEmoji>> bigEmojis;
	/**
	 * King big emojis grouped by page; each page becomes its own 4-column grid, placed right after
	 * the leading blank page.
	 */
	private List<List<BigEmoji>> kingBigEmojis;
	/**
	 * One adapter per small-emoji page, in page order, so faceAdapters.get(currentIndex) matches
	 * the small page on screen.
	 */
	private List<FaceAdapter> faceAdapters;
	private NoScrollViewPager vp_face;
	/**
	 * Pager pages in order: a blank view, the king pages, the panda page, the small pages, then a
	 * blank view. The two blank views let the page listener bounce back from either end.
	 */
	private ArrayList<View> emojiPageViews;
	private ArrayList<ImageView> emojiPointViews;// 小点图片
	private LinearLayout layout_point;// 容纳小点的容器
	/**
	 * Zero-based index of the current small-emoji page, recomputed on each page change; it is only
	 * meaningful while a small page is selected.
	 */
	private int currentIndex = 0;
	private OnCorpusSelectedListener mListener;
	private Button sendBtn;
	private RelativeLayout rlStringInput;// 文字编辑区
	private ImageView ivBtnFace;// 表情按钮
	private ImageView ivBtnOther;// 输入框外部图标（图片，相机）
	private GridView inputMenuGV;// 输入法界面
	private LinearLayout gifLL;
	private Button voiceInputBtn;
	private ImageView gifImageView;
	private Boolean hasBigEmoji = false;//是否含有大表情

	private EditText et_sendmessage;
	private boolean isFaceViewShowing;// 表情View是否显示
	/**
	 * Selects the layout and send behaviour; it must be set through setUsedFor, which also builds
	 * the views.
	 */
	private int usedFor = USEDFOR_DEFAULT;
	public static final int USEDFOR_DEFAULT = 0;//默认
	public static final int USEDFOR_FC_PUBLISH = 1;//发帖输入
	public static final int USEDFOR_FC_COMMENT = 2;//评论跟帖
	public static final int USEDFOR_PLAT_CHAT = 3;//平台聊天
	public static final int USEDFOR_GRAFFITI_COMMENT =4;//涂鸦评论
	private ImageView ivBigEmojiWaitingChooseShow;
	private ImageView ivBigEmojiWaitingChooseShowX;

	/**
	 * A big emoji staged in graffiti-comment mode waits here (its URL and name) until the send
	 * button passes it to sendBigEmoji. An empty or null path means nothing is staged.
	 */
	private String tempRemarkPath;
	private String tempContent;

	private BigEmojiInfo bigEmojiInfo;
	private BigEmojiEntity kingEmojiInfo;
	private ImageView tabKing;
	private ImageView tabBigPanda;
	private ImageView tabSmallPanda;
	private LinearLayout faceBtnLL;
	private View faceView;
	private Context context;
	/**
	 * Position of the staged panda emoji on its page; staging a king emoji sets it back to -1.
	 */
	private int tempBigPandaNum = -1;
	private OnClickListener onMsgEditClickListener = null;
	
	/**
	 * Each constructor only stores the context; no child views exist until setUsedFor is called.
	 */
	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * The listener is read at the moment of each event, so it may be set before or after
	 * setUsedFor.
	 */
	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	public interface OnCorpusSelectedListener {

		void onCorpusSelected(ChatEmoji emoji);

		void sendMsg(String msg);

		void onCorpusDeleted();

		void sendBigEmoji(String imgUrl,String content,String remark);//发送大表情
		
		void closeSoftInput();
		
		void openSoftInput();
	}

	/**
	 * ParseBigEmojiFromJson has to run before the big-emoji lists and info objects are read,
	 * because those fields of the singleton are filled by that call. Small emojis are read first
	 * since they don't depend on it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		emojis = FaceConversionUtil.getInstace().emojiLists;
		FaceConversionUtil.getInstace().ParseBigEmojiFromJson(getContext());// 解析大表情并初始化到内存
		bigEmojis = FaceConversionUtil.getInstace().bigEmojiLists;
		bigEmojiInfo = FaceConversionUtil.getInstace().bigEmojiInfo;
		kingEmojiInfo = FaceConversionUtil.getInstace().kingBigEmojiInfo;
		kingBigEmojis= FaceConversionUtil.getInstace().kingBigEmojiLists;
	}

	/**
	 * The order matters: Init_viewPager sets hasBigEmoji, which Init_Point reads, and Init_Data
	 * hands emojiPageViews to the pager, so it must come last.
	 */
	private void onCreate() {
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	/**
	 * 初始化控件
	 */
	private void Init_View() {

		// Inflating with this as the root attaches the layout to this view and returns this view,
		// so later lookups search this layout's own children.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_chat_emoji,this);
		if(view == null)return;
		rlStringInput = (RelativeLayout) view.findViewById(R.id.m3g_face_rl_string_input);
		voiceInputBtn = (Button) view.findViewById(R.id.m3g_face_btn_voice);
		gifLL = (LinearLayout) view.findViewById(R.id.gif_ll);
		gifImageView = (ImageView) view.findViewById(R.id.gifview);
		// The stored input mode picks the starting control: 0 hides the voice button and any other
		// value hides the text area. initUsedfor, which runs afterwards, makes the text area
		// visible again in every mode except USEDFOR_FC_PUBLISH.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		int inputMethod = 0;//默认输入法，0为默认。1为语音输入
		if (sharedPreferences != null) {
			inputMethod = sharedPreferences.getInt("inputMethod", 0);
		}
		if (inputMethod == 0) {
			voiceInputBtn.setVisibility(GONE);
		}else {
			rlStringInput.setVisibility(GONE);
		}

		ivBtnFace = (ImageView) view.findViewById(R.id.m3g_face_btn_face);
		ivBtnFace.setOnClickListener(this);
		ivBigEmojiWaitingChooseShow = (ImageView) view.findViewById(R.id.m3g_big_emoji_waiting_show_iv);
		ivBigEmojiWaitingChooseShowX = (ImageView) view.findViewById(R.id.m3g_big_emoji_waiting_show_x_iv);

		// Tapping the staged preview drops the staged emoji: it clears the temp fields, hides the
		// preview and its close mark, brings back the face button, and sets the send button to its
		// inactive background.
		ivBigEmojiWaitingChooseShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tempRemarkPath = "";
				tempContent = "";
				ivBigEmojiWaitingChooseShow.setVisibility(View.GONE);
				ivBigEmojiWaitingChooseShowX.setVisibility(View.GONE);
				ivBtnFace.setVisibility(View.VISIBLE);


				sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
			}
		});
		ivBtnOther = (ImageView) view.findViewById(R.id.m3g_face_chat_input_other);
		ivBtnOther.setOnClickListener(this);
		sendBtn = (Button) view.findViewById(R.id.m3g_face_btn_send);
		sendBtn.setOnClickListener(this);
		vp_face = (NoScrollViewPager) view.findViewById(R.id.m3g_face_vp_contains);
		et_sendmessage = (EditText) view.findViewById(R.id.m3g_face_et_sendmessage);
		et_sendmessage.setFocusable(true);
		et_sendmessage.setFocusableInTouchMode(true);
		layout_point = (LinearLayout) view.findViewById(R.id.m3g_face_iv_image);
		faceBtnLL = (LinearLayout) view.findViewById(R.id.face_btn_ll);
		faceBtnLL.setVisibility(GONE);
		et_sendmessage.setOnClickListener(this);
		// The send button's background follows the text: a non-empty field gets the confirm
		// background and an empty one the cancel background.
		et_sendmessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_comfirm_btn_secletor);
				} else {
					sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				}
				// Sending sets the send button's listener to null, so each text change has to
				// attach it again before the next send can happen.
				sendBtn.setOnClickListener(FaceRelativeLayout.this);

			}
		});
		inputMenuGV = (GridView) view.findViewById(R.id.m3g_face_input_menu);
		List<ChatEmoji> inputMenus = new ArrayList<ChatEmoji>();
		ChatEmoji emoji = new ChatEmoji();
		emoji.setId(R.drawable.buddy_chat_icon_local_pic_seletor);
		emoji.setFaceName("图片");
		inputMenus.add(emoji);
		emoji = new ChatEmoji();
		emoji.setId(R.drawable.buddy_chat_icon_camera_seletor);
		emoji.setFaceName("相机");
		inputMenus.add(emoji);
		FaceMenuAdapter menuAdapter = new FaceMenuAdapter(context, inputMenus);
		// Position 0 is the picture entry and posts what = 2; position 1 is the camera entry and
		// posts what = 1. Nothing is sent when no handler is registered under the host context's
		// class name.
		inputMenuGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msge = null;
				if (ManageHandler.getHandler(FaceRelativeLayout.this.context.getClass().getName()) == null){
					return;
				}
				if (position == 0) {
					msge = new Message();
					msge.what = 2;
					ManageHandler.getHandler(FaceRelativeLayout.this.context.getClass().getName()).sendMessage(msge);
				} else if (position == 1) {
					msge = new Message();
					msge.what = 1;
					ManageHandler.getHandler(FaceRelativeLayout.this.context.getClass().getName()).sendMessage(msge);
				}
			}
		});
		inputMenuGV.setAdapter(menuAdapter);
		vp_face.setVisibility(GONE);
		inputMenuGV.setVisibility(GONE);
		layout_point.setVisibility(GONE);
		faceBtnLL.setVisibility(GONE);
		faceView = view.findViewById(R.id.m3g_face_ll_facechoose);
		faceView.setVisibility(GONE);
		// The label swaps on press and release only, and the listener returns false so the button
		// still gets its normal touch handling.
		voiceInputBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					voiceInputBtn.setText(R.string.voice_input_pressed);
					break;
				case MotionEvent.ACTION_UP:
					voiceInputBtn.setText(R.string.voice_input_nor);
					break;
				default:
					
					break;
				}
				return false;
			}
		});
		
		tabKing = (ImageView) view.findViewById(R.id.face_image_btn_king);
		tabBigPanda = (ImageView) view.findViewById(R.id.face_image_btn_big_panda);
		tabSmallPanda = (ImageView) view.findViewById(R.id.face_image_btn_small_panda);
		tabKing.setOnClickListener(this);
		tabBigPanda.setOnClickListener(this);
		tabSmallPanda.setOnClickListener(this);
		
		// Without king info the king tab is hidden and the panda tab starts out highlighted, since
		// the panda page is then the first page.
		if(kingEmojiInfo == null){
			tabKing.setVisibility(GONE);
			layout_point.setVisibility(GONE);
			tabBigPanda.setBackgroundResource(R.drawable.EmojiChooseColor);
			tabSmallPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
		}
		
		// Icon loading sits in a try block so that a failure, for example from a null icon string,
		// is only printed and the rest of setup goes on.
		try {
			
			if(bigEmojiInfo != null){
			GlideImageLoader.load(context, bigEmojiInfo.getIcon(), tabBigPanda);
			}
			
			if(kingEmojiInfo != null){
				
				tabKing.setVisibility(VISIBLE);
				String url = kingEmojiInfo.getLink()+ kingEmojiInfo.getIcon();
				M3GLOG.logI(getClass().getName(),"url="+url,"dev");
				GlideImageLoader.load(context, kingEmojiInfo.getLink()+ kingEmojiInfo.getIcon(), tabKing);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds emojiPageViews and faceAdapters and sets hasBigEmoji. Big-emoji pages are added only
	 * in USEDFOR_DEFAULT and USEDFOR_GRAFFITI_COMMENT.
	 */
	private void Init_viewPager() {
		emojiPageViews = new ArrayList<View>();
		// 第一页显示
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);// 设置透明背景
		// The leading blank page sits at position 0, so real content starts at position 1, which
		// Init_Data selects first.
		emojiPageViews.add(nullView1);
		faceAdapters = new ArrayList<FaceAdapter>();
		
		// hasBigEmoji is set here, before the loops run, so it is true for these modes even when
		// no big-emoji page gets added.
		if(usedFor == USEDFOR_DEFAULT || usedFor == USEDFOR_GRAFFITI_COMMENT){
			hasBigEmoji = true;

			//先存王座大表情
			if(kingEmojiInfo!=null&&kingBigEmojis!=null&&kingBigEmojis.size()>0){
				// One grid per king page. The big-emoji URL is the info link followed by the item
				// id.
				try {
					for (int j = 0; j < kingBigEmojis.size(); j++) {
						GridView gridView;
						gridView = new GridView(context);
						gridView.setAdapter(new BigFaceAdapter(context,kingBigEmojis.get(j),kingEmojiInfo.getLink()));
						// The loop index is copied into a final local so that each grid's
						// listeners read their own page of kingBigEmojis.
						final int pageIndex = j;
						gridView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The path and name are taken at tap time from the same page and
								// position the grid showed.
								String remarkPath = kingEmojiInfo.getLink() + kingBigEmojis.get(pageIndex).get(position).getId();
								String content = kingBigEmojis.get(pageIndex).get(position).getName();
								// In these modes the emoji goes out at once with an empty remark.
								// In graffiti-comment mode it is staged instead and waits for the
								// send button.
								if (usedFor == USEDFOR_DEFAULT || usedFor == USEDFOR_PLAT_CHAT) {//直接发送大表情
									if (mListener != null) {
										mListener.sendBigEmoji(remarkPath, content, "");
									}
								} else if (usedFor == USEDFOR_GRAFFITI_COMMENT) {
									// Staging makes the send button active and attaches its
									// listener again (a previous send may have removed it), and
									// shows the preview with its close mark in place of the face
									// button.
									sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_comfirm_btn_secletor);
									sendBtn.setOnClickListener(FaceRelativeLayout.this);
									ivBigEmojiWaitingChooseShow.setVisibility(View.VISIBLE);
									ivBigEmojiWaitingChooseShowX.setVisibility(View.VISIBLE);

									ivBtnFace.setVisibility(View.INVISIBLE);

									String picUrl = kingEmojiInfo.getLink() + kingBigEmojis.get(pageIndex).get(position).getId();
									M3GLOG.logI(getClass().getName(),"picUrl="+picUrl);
									GlideImageLoader.load(context, picUrl, ivBigEmojiWaitingChooseShow);

									tempRemarkPath = remarkPath;
									tempContent = content;
									tempBigPandaNum = -1;
								}
							}
						});

						// 长按显示大图
						gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
							// A long press turns on preview mode for the touch listener below, and
							// locks pager swiping so that finger moves drag the preview instead of
							// changing pages. Returning true consumes the press, so no item click
							// follows it.
							@Override
							public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

								isPress = true;
								vp_face.setNoScrollState(true);

								return true;
							}

						});

						// The listener returns false every time, so the grid keeps getting the
						// same events; it only acts while isPress is set.
						gridView.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (isPress) {
									if (gifLL.getVisibility() == GONE) {
										gifLL.setVisibility(VISIBLE);
									}

									switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											break;
										// Finger coordinates are relative to the grid, and
										// dip2px(80) is the preview's side in pixels, used both
										// for its size and for placing it.
										case MotionEvent.ACTION_MOVE: {
											float currentX = event.getX();
											float currentY = event.getY();// 一次点击的位置
											int viewWidth = v.getWidth();// 父控件宽度
											int viewHeight = v.getHeight();// 父控件高度

											int[] imageViewPostion = getGifImageViewPostion(viewWidth, viewHeight, currentX, currentY,
													DemiUitls.dip2px(context, 80));
											// Reloads only when the finger moves to another cell
											// that holds an item of the current king page.
											if (showGifIndex != imageViewPostion[2] && imageViewPostion[2] < kingBigEmojis.get(pageIndex).size()) {
												// showGifIndex keeps the cell on display, so the
												// image loads once per cell entered rather than on
												// every move event.
												showGifIndex = imageViewPostion[2];
												String url = kingEmojiInfo.getLink() + kingBigEmojis.get(pageIndex).get(showGifIndex).getId();
												GlideImageLoader.loadWithHolder(context, url,gifImageView, R.drawable.white, R.drawable.ic_img_loading);
												// The preview container is placed with margins from
												// getGifImageViewPostion: [0] becomes the left
												// margin and [1] the top margin.
												RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
														DemiUitls.dip2px(context, 80), DemiUitls.dip2px(context, 80));
												layoutParams.topMargin = imageViewPostion[1];
												layoutParams.leftMargin = imageViewPostion[0];
												gifLL.setLayoutParams(layoutParams);
											}
										}
										break;
										// Release or cancel ends preview mode: the preview hides,
										// showGifIndex goes back to -1 so the next preview loads
										// its first cell, and swiping is unlocked.
										case MotionEvent.ACTION_CANCEL:
										case MotionEvent.ACTION_UP:
											gifLL.setVisibility(GONE);
											isPress = false;
											showGifIndex = -1;
											vp_face.setNoScrollState(false);
											break;
									}

								}
								return false;
							}
						});

						// The 4-column layout must match getGifImageViewPostion, which splits the
						// width into 4 columns and the height into 2 rows.
						gridView.setNumColumns(4);
						gridView.setBackgroundColor(Color.TRANSPARENT);
						gridView.setHorizontalSpacing(1);
						gridView.setVerticalSpacing(1);
						gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						gridView.setCacheColorHint(0);
						gridView.setPadding(5, 0, 5, 0);
						gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
						gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						gridView.setGravity(Gravity.CENTER);
						emojiPageViews.add(gridView);
					}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

			//再存熊猫大表情
			for (int j = 0; j < 1; j++) {
				// The loop runs once, so only bigEmojis page 0 becomes a grid. It needs bigEmojis
				// to be non-empty and bigEmojiInfo to be non-null by tap time.
				GridView gridView;
				gridView = new GridView(context);
				gridView.setAdapter(new BigFaceAdapter(context,bigEmojis.get(j)));
				final int pageIndex = j;
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String remarkPath = bigEmojiInfo.getLink() + bigEmojis.get(pageIndex).get(position).getId();
						String content = bigEmojis.get(pageIndex).get(position).getName();
						// Items whose type is "1" get ".png" appended to their URL. Other types
						// use the link plus the id as they are.
						if("1".equals(bigEmojis.get(pageIndex).get(position).getType())){
							remarkPath = remarkPath + ".png";
						}
						if (usedFor == USEDFOR_DEFAULT || usedFor == USEDFOR_PLAT_CHAT) {//直接发送大表情
							if (mListener != null) {
								mListener.sendBigEmoji(remarkPath, content, "");
							}
						} else if (usedFor == USEDFOR_GRAFFITI_COMMENT) {
							sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_comfirm_btn_secletor);
							sendBtn.setOnClickListener(FaceRelativeLayout.this);
							ivBigEmojiWaitingChooseShow.setVisibility(View.VISIBLE);
							ivBigEmojiWaitingChooseShowX.setVisibility(View.VISIBLE);

							ivBtnFace.setVisibility(View.INVISIBLE);

							// The preview is loaded only when the item id names a drawable in this
							// package, because getIdentifier returns 0 when no such resource
							// exists. Otherwise the preview is shown without a new image.
							if(context.getResources().getIdentifier(bigEmojis.get(pageIndex).get(position).getId(), "drawable", context.getPackageName())!=0){
								GlideImageLoader.loadDrawable(context,bigEmojis.get(pageIndex).get(position).getId(), ivBigEmojiWaitingChooseShow);
							}

							tempRemarkPath = remarkPath;
							tempContent = content;
							// Unlike the king path, this records the picked position in
							// tempBigPandaNum.
							tempBigPandaNum = position;
						}
					}
				});
				// Returning true consumes long presses on panda items, so no item click fires and
				// no preview mode starts on this page.
				gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						return true;
					}

				});

				gridView.setNumColumns(4);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setHorizontalSpacing(1);
				gridView.setVerticalSpacing(1);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(0);
				gridView.setPadding(5, 0, 5, 0);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				gridView.setGravity(Gravity.CENTER);
				emojiPageViews.add(gridView);
			}

		}
		// Small-emoji pages are added in every mode, after any big-emoji pages.
		for (int i = 0; i < emojis.size(); i++) {
			GridView gridView;
			gridView = new GridView(context);

			FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
			gridView.setAdapter(adapter);
			// Adapters are added in the same order as the pages, so the index in faceAdapters
			// equals the small page's zero-based position.
			faceAdapters.add(adapter);
			gridView.setOnItemClickListener(this);
			// All small grids share this view's onItemClick, which uses currentIndex to tell them
			// apart.
			gridView.setNumColumns(7);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 10, 5, 10);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER);
			emojiPageViews.add(gridView);
		}
		// 最后一页
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);// 设置透明背景
		// With the trailing blank page, the real pages sit between positions 1 and size - 2
		// inclusive, the range the page listener bounces back into.
		emojiPageViews.add(nullView2);
		
	}

	/**
	 * isPress and showGifIndex are shared by all king grids, so only one preview can be active at
	 * a time.
	 */
	private boolean isPress = false;
	private int showGifIndex = -1;

	/**
	 * 计算gif图显示位置
	 * @param viewWidth 父控件宽度
	 * @param viewHeight 父控件高度
	 * @param currentX 当前点击X
	 * @param currentY 当前点击Y
	 * @param gifWidth gif显示宽度
	 */
	private int[] getGifImageViewPostion(int viewWidth, int viewHeight, float currentX, float currentY,int gifWidth) {
		// Returns {left, top, cell index}. Negative touch coordinates are clamped to 0 first, so a
		// finger dragged above or left of the grid maps to the first row or column.
		if (currentX < 0) {
			currentX = 0;
		}
		if (currentY < 0) {
			currentY = 0;
		}
		int result[] = new int[3];
		// Integer division is used here: a 400 px width gives 100 px per column, and a 300 px
		// height gives a 150 px middle.
		int everyWidth = viewWidth / 4; // 父控件宽度 分成四份
		int middleHeight = viewHeight / 2;// 父控件高度的一半
		// The lower half counts as the second row, so its cell index is the column plus 4.
		// Example: x = 250, y = 200 with the widths above gives column 2 and index 6. A touch at y
		// = 100 gives index 2 with top 0.
		if (currentY >= middleHeight) {
			int xPosition2 = (int) (currentX / everyWidth); // 所在第几列
			M3GLOG.logI("xPosition","xPosition2="+xPosition2);
			// The lower-row preview sits gifWidth above the middle line, moved down by 50 dp.
			result[1] = middleHeight - gifWidth + DemiUitls.dip2px(context,50);
			// The preview's horizontal centre is half a column in, plus (column width - 5) for
			// each column. For column 2: 50 + 95 * 2 = 240, and with gifWidth 80 the left edge is
			// 240 - 40 = 200.
			int xPositionMiddle = everyWidth / 2 + (everyWidth - 5) * xPosition2;
			result[0] = xPositionMiddle - gifWidth / 2;
			result[2] = xPosition2 + 4;
		} else {
			int xPosition1 = (int) (currentX / everyWidth);
			M3GLOG.logI("xPosition","xPosition1="+xPosition1);
			result[1] = 0;
			int xPositionMiddle = everyWidth / 2 + (everyWidth - 5) * xPosition1;
			result[0] = xPositionMiddle - gifWidth / 2;
			result[2] = xPosition1;
		}

		// Only the left edge is clamped, so a wide preview over column 0 starts at 0 instead of
		// off screen. Nothing clamps the right edge.
		if(result[0]<0){
			result[0] = 0;
		}

		return result;
	}

	/**
	 * Starts with one dot per small emoji page when there are no big emoji pages, else one per
	 * king page, or 5 when there are none. draw_Point rebuilds them once the page count is known.
	 */
	private void Init_Point() {

		if(!hasBigEmoji){
			resetPoint(emojis.size());
		}else if(kingBigEmojis != null && kingBigEmojis.size() >0){
			resetPoint(kingBigEmojis.size());
		}else {
			resetPoint(5);
		}
	}

	/**
	 * Number of dots from the last draw_Point rebuild. Init_Point leaves it at 0, so the first
	 * draw_Point call with a non-zero page count always rebuilds the dots.
	 */
	private int pointNum = 0;
	/**
	 * Throws away and rebuilds all dots, each 8 x 8 px with 10 px side margins. The first dot gets
	 * the page_indicator_unfocused image, which is the image draw_Point gives the current page. A
	 * count of 0 leaves the container empty.
	 */
	private void resetPoint(int num) {
		emojiPointViews = new ArrayList<>();
		layout_point.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView pointImage = new ImageView(context);
			pointImage.setImageResource(R.drawable.page_indicator_focused);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			if (layout_point != null) {
				layout_point.addView(pointImage, layoutParams);
			}

			if (i == 0) {
				pointImage.setImageResource(R.drawable.page_indicator_unfocused);
			}

			emojiPointViews.add(pointImage);
		}
	}

	/**
	 * Returns without doing anything when the pager is missing from the layout; in that case no
	 * page listener is attached.
	 */
	private void Init_Data() {
		if (vp_face == null) {
			return;
		}

		// The pager adapter gets the same list object that Init_viewPager filled, so the list must
		// be complete before this line.
		vp_face.setAdapter(new ViewPagerAdapter(emojiPageViews));
		vp_face.setNoScrollState(false);
		// Position 1 skips the leading blank page. This call comes before the listener is
		// attached, so it does not run onPageSelected, and currentIndex is set by hand instead.
		vp_face.setCurrentItem(1);
		currentIndex = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				M3GLOG.logI(getClass().getName(), "当前在="+arg0,"dev");

				// currentIndex first takes the offset past the leading blank. With big emojis, it
				// is lowered further below by the number of big-emoji pages.
				currentIndex = arg0 - 1;
				M3GLOG.logI(getClass().getName(), "表情所在页数组，从0开始="+currentIndex,"dev");
					// index ends up as the position of the last big-emoji page: 1 (the panda page)
					// without king info, or 1 + king page count with it. Positions up to index are
					// big pages, and later positions are small pages.
					if(hasBigEmoji){//有大表情情况下
						int index = 1;
						if(kingEmojiInfo == null){
							if (arg0<=index) {
								M3GLOG.logI(getClass().getName(), "在大表情页,只有熊猫","dev");
								layout_point.setVisibility(GONE);

								if(tabKing.getVisibility() == VISIBLE){
									tabKing.setVisibility(GONE);
								}
								tabBigPanda.setBackgroundResource(R.drawable.EmojiChooseColor);
								tabSmallPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
							}else {
								M3GLOG.logI(getClass().getName(), "在小表情页,只有熊猫","dev");
								draw_Point(arg0 - 1, emojis.size());

								tabBigPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
								tabSmallPanda.setBackgroundResource(R.drawable.EmojiChooseColor);
							}

						}else {
							// Example with 2 king pages: positions 1 and 2 are king, 3 is panda,
							// and 4 onward are small. Position 4 gives draw_Point(1, ...), and
							// currentIndex becomes 3 - 3 = 0.
							index = index + kingBigEmojis.size();
							if (arg0<=index) {
								if (arg0 == index) {
									M3GLOG.logI(getClass().getName(), "在熊猫大表情页","dev");
									layout_point.setVisibility(GONE);

									tabSmallPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									tabKing.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									tabBigPanda.setBackgroundResource(R.drawable.EmojiChooseColor);
								} else {
									M3GLOG.logI(getClass().getName(), "在王座大表情页","dev");
									// draw_Point takes a 1-based page, so king position 1 lights
									// dot 0.
									draw_Point(arg0, kingBigEmojis.size());

									tabSmallPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									tabBigPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									tabKing.setBackgroundResource(R.drawable.EmojiChooseColor);
								}
							}else {
								M3GLOG.logI(getClass().getName(), "在小表情页","dev");

								draw_Point(arg0 - index, emojis.size());
								tabKing.setBackgroundResource(R.drawable.EmojiUnChooseColor);
								tabBigPanda.setBackgroundResource(R.drawable.EmojiUnChooseColor);
								tabSmallPanda.setBackgroundResource(R.drawable.EmojiChooseColor);
							}
						}
						// Without king info the same sum gives 0 for position 2, the first small
						// page after the panda page at 1.
						currentIndex = currentIndex - index;
						// Positions 0 and size - 1 are the blank ends. Landing on one jumps back
						// to the nearest real page: with 6 pages, position 5 jumps to 4.
						if (arg0 < emojiPageViews.size()-1 && arg0 > 0) {
						}else if(arg0 <= 0){
							vp_face.setCurrentItem(1);
						}else {
							vp_face.setCurrentItem(emojiPageViews.size() - 2);
						}
					}else {//无大表情情况下

						// Without big emojis, small pages start at position 1, which already
						// matches the 1-based index draw_Point expects.
						draw_Point(arg0, emojis.size());
						M3GLOG.logE(getClass().getName(), "arg0=" + arg0, "dev");
						if (arg0 < emojiPageViews.size() - 1 && arg0 > 0) {
						} else if (arg0 <= 0) {
							vp_face.setCurrentItem(1);
						} else {
							vp_face.setCurrentItem(emojiPageViews.size() - 2);
						}
					}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * index is 1-based within the current page group, and totalPage is that group's page count.
	 * The dots are rebuilt whenever the count differs from pointNum.
	 */
	public void draw_Point(int index, int totalPage) {
		if(pointNum != totalPage){
			pointNum = totalPage;
			resetPoint(totalPage);
		}
		// Index 0 (a blank end page) returns right after any rebuild, leaving the dots as they
		// are.
		if (index == 0 ) {
			return;
		}
		int currentPage = index-1;
		M3GLOG.logI(getClass().getName(), "face.一共页码="+totalPage+"    "+"当前在=  " + currentPage ,"dev");
		// A single page has no dots to show, so the container is hidden.
		if (totalPage <= 1) {
			layout_point.setVisibility(GONE);
			return;
		}
		for (int i = 0; i < totalPage; i++) {
			// The current page's dot gets page_indicator_unfocused and every other dot gets
			// page_indicator_focused.
			if (currentPage == i) {
				emojiPointViews.get(i).setImageResource(R.drawable.page_indicator_unfocused);
			} else {
				emojiPointViews.get(i).setImageResource(R.drawable.page_indicator_focused);
			}
		}
		layout_point.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The panda page comes right after the king pages: with 3 king pages it is position 4. The
		// small tab goes one position further, to the first small page.
		case R.id.face_image_btn_big_panda:
			if (kingBigEmojis != null && kingBigEmojis.size() > 0) {
				vp_face.setCurrentItem(kingBigEmojis.size() + 1);
			} else {
				vp_face.setCurrentItem(1);
			}
			break;
		case R.id.face_image_btn_king:
			vp_face.setCurrentItem(1);
			break;
		case R.id.face_image_btn_small_panda:
			if (kingBigEmojis != null && kingBigEmojis.size() > 0) {
				vp_face.setCurrentItem(kingBigEmojis.size() + 2);
			} else {
				vp_face.setCurrentItem(2);
			}
			break;
		case R.id.m3g_face_btn_face:
			// USEDFOR_GRAFFITI_COMMENT matches this first test as well, so among the comment modes
			// only USEDFOR_FC_COMMENT reaches the last branch.
			if(usedFor == USEDFOR_DEFAULT || usedFor == USEDFOR_GRAFFITI_COMMENT){
				
				if (faceView.getVisibility() == GONE) {
					if (mListener != null) {
						mListener.closeSoftInput();
					}
					faceView.setVisibility(VISIBLE);
					inputMenuGV.setVisibility(GONE);
					vp_face.setVisibility(VISIBLE);
					isFaceViewShowing = true;
					faceBtnLL.setVisibility(VISIBLE);
					// Dots stay hidden when there are no king pages or only one, matching what
					// draw_Point would show for them.
					if(kingEmojiInfo==null){
						layout_point.setVisibility(GONE);
					}else {
						if (kingBigEmojis.size() == 1) {
							layout_point.setVisibility(GONE);
						}else {
							layout_point.setVisibility(VISIBLE);
						}
					}
					ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector_keyboard);

				} else {
					
					// If the panel is open on the attachment menu, the button switches it to the
					// emoji pager instead of closing it.
					if (faceView.getVisibility() == VISIBLE && inputMenuGV.getVisibility() == VISIBLE) {
						inputMenuGV.setVisibility(GONE);
						vp_face.setVisibility(VISIBLE);
						layout_point.setVisibility(VISIBLE);
						faceBtnLL.setVisibility(VISIBLE);
						isFaceViewShowing = true;
						ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector_keyboard);
					} else {
						// Closing the panel hides the tab row and resets the face icon before the
						// soft keyboard is asked to open.
						faceView.setVisibility(GONE);
						vp_face.setVisibility(GONE);
						inputMenuGV.setVisibility(GONE);
						layout_point.setVisibility(GONE);
						faceBtnLL.setVisibility(GONE);
						isFaceViewShowing = false;
						
						if (mListener != null) {
							mListener.openSoftInput();
						}
						ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
					}

				}
			} else if(usedFor == USEDFOR_FC_PUBLISH || usedFor == USEDFOR_PLAT_CHAT){
				
				// This branch toggles the same panel but never shows the tab row or changes the
				// face icon.
				if (faceView.getVisibility() == GONE) {
					if (mListener != null) {
						mListener.closeSoftInput();
					}
					faceView.setVisibility(VISIBLE);
					inputMenuGV.setVisibility(GONE);
					vp_face.setVisibility(VISIBLE);
					layout_point.setVisibility(VISIBLE);
					
				} else {
					
					if (faceView.getVisibility() == VISIBLE && inputMenuGV.getVisibility() == VISIBLE) {
						if (mListener != null) {
							mListener.closeSoftInput();
						}
						inputMenuGV.setVisibility(GONE);
						vp_face.setVisibility(VISIBLE);
						layout_point.setVisibility(VISIBLE);
					} else {
						faceView.setVisibility(GONE);
						vp_face.setVisibility(GONE);
						inputMenuGV.setVisibility(GONE);
						layout_point.setVisibility(GONE);
						if (mListener != null) {
							mListener.openSoftInput();
						}
					}

				}
			} else if(usedFor == USEDFOR_FC_COMMENT || usedFor == USEDFOR_GRAFFITI_COMMENT){
				// The attachment menu is always hidden first, so this branch switches only between
				// the emoji pager and the keyboard.
				inputMenuGV.setVisibility(GONE);
				if (faceView.getVisibility() == GONE) {
					if (mListener != null) {
						mListener.closeSoftInput();
					}
					isFaceViewShowing = true;
					faceView.setVisibility(VISIBLE);
					vp_face.setVisibility(VISIBLE);
					layout_point.setVisibility(VISIBLE);
					et_sendmessage.findFocus();
				} else{
					if(mListener!=null){
						mListener.openSoftInput();
					}
					faceView.setVisibility(GONE);
					vp_face.setVisibility(GONE);
					layout_point.setVisibility(GONE);
					isFaceViewShowing = false;
				}
			}
			break;
		// The attachment button works like the face button but toggles inputMenuGV. If the panel
		// is open on the pager, it switches to the menu rather than closing.
		case R.id.m3g_face_chat_input_other:
			if (faceView.getVisibility() == GONE) {
				if (mListener != null) {
					mListener.closeSoftInput();
				}
				faceView.setVisibility(VISIBLE);
				vp_face.setVisibility(GONE);
				inputMenuGV.setVisibility(VISIBLE);
				layout_point.setVisibility(GONE);
			} else {
				
				if (faceView.getVisibility() == VISIBLE && vp_face.getVisibility() == VISIBLE) {
					if (mListener != null) {
						mListener.closeSoftInput();
					}
					vp_face.setVisibility(GONE);
					inputMenuGV.setVisibility(VISIBLE);
					layout_point.setVisibility(GONE);
				} else if (faceView.getVisibility() == VISIBLE){
					faceView.setVisibility(GONE);
					inputMenuGV.setVisibility(GONE);
					vp_face.setVisibility(GONE);
					layout_point.setVisibility(GONE);
					if (mListener != null) {
						mListener.openSoftInput();
					}
				}
			
			}
			// The tab row and face icon reset in every case, since the emoji pager is never left
			// visible after this button.
			faceBtnLL.setVisibility(GONE);
			ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
			break;
		// Tapping the text field closes the emoji panel and the tab row, then forwards the click
		// to any outside listener.
		case R.id.m3g_face_et_sendmessage:
			if(faceView.getVisibility() == VISIBLE){
				faceView.setVisibility(GONE);
			}
			if(faceBtnLL.getVisibility() == VISIBLE){
				faceBtnLL.setVisibility(GONE);
				ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
			}

			if(onMsgEditClickListener != null){
				onMsgEditClickListener.onClick(v);
			}
			break;
		case R.id.m3g_face_btn_send:
			// The remark passed with a staged emoji may be empty. Plain text must contain
			// something other than ASCII spaces; tabs and line breaks count as content.
			String name = et_sendmessage.getText().toString();
			// Graffiti comments send a staged big emoji with the text as its remark, or otherwise
			// plain text, and end here.
			if(usedFor == USEDFOR_GRAFFITI_COMMENT){
				if (name == null || name.length() == 0) {
					name = "";
				}
				// When an emoji is staged, it is sent together with the typed text as its remark,
				// and the preview is hidden.
				if (tempRemarkPath != null && tempRemarkPath.length() != 0) {
					if (mListener != null) {
						mListener.sendBigEmoji(tempRemarkPath, tempContent, name);
					}

					ivBigEmojiWaitingChooseShow.setVisibility(View.GONE);
					ivBigEmojiWaitingChooseShowX.setVisibility(View.GONE);
					sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);

					ivBtnFace.setVisibility(View.VISIBLE);
				} else {
					if (name == null || name.length() == 0) {
						return;
					}
					if (name.replaceAll(" ", "").length() ==0) {
						Toast.makeText(context, "输入的内容不能全为空格！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (mListener != null) {
						mListener.sendMsg(name);
					}
				}

				// The field, the staged emoji and the button state are reset, and the button's
				// listener is removed until the next text change attaches it again.
				et_sendmessage.setText("");
				tempRemarkPath = "";
				tempContent = "";
				v.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				v.setOnClickListener(null);
				break;
			}
			// Outside graffiti mode, empty text does nothing, and text made only of spaces shows a
			// toast and sends nothing.
			if(name == null || name.length() ==0){
				return;
			}
			if (name.replaceAll(" ", "").length() ==0) {
				Toast.makeText(context, "输入的内容不能全为空格！", Toast.LENGTH_SHORT).show();
				return;
			}
			// USEDFOR_FC_PUBLISH matches neither test below, so in that mode the send button sends
			// nothing.
			if (usedFor == USEDFOR_DEFAULT || usedFor == USEDFOR_PLAT_CHAT) {
				if (mListener != null) {
					mListener.sendMsg(name);
				}
				et_sendmessage.setText("");
				v.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				v.setOnClickListener(null);
			}
			if (usedFor == USEDFOR_FC_COMMENT) {
				if (mListener != null) {
					mListener.sendMsg(name);
				}
				et_sendmessage.setText("");
				v.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				v.setOnClickListener(null);
				// After a comment is sent, the whole input bar hides itself.
				setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Hint文字
	 */
	public void setHintText(String hintStr){
		// A null hint is ignored, so the current hint stays.
		if(et_sendmessage != null && hintStr != null){
			et_sendmessage.setHint(hintStr);
		}
	}

	/**
	 * resId is a color resource id, resolved through this view's resources, not a color value.
	 */
	public void setHintTextColor(int resId){
		if(et_sendmessage != null ){
			et_sendmessage.setHintTextColor(getResources().getColor(resId));
		}
	}

	/**
	 * 获取Hint文字
	 */
	public String getHint(){
		// An empty string means no views yet or no hint set.
		if(et_sendmessage != null ){
			CharSequence hint = et_sendmessage.getHint();
			if(hint != null){
				return hint.toString();
			}
		}
		return "";
	}

	/**
	 * Returns true only when the emoji panel was visible and has now been hidden. The tab row is
	 * hidden either way.
	 */
	public boolean hideFaceView(){

		if (faceBtnLL.getVisibility() == VISIBLE) {
			faceBtnLL.setVisibility(View.GONE);
			ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
		}

		if(faceView.getVisibility() == VISIBLE){
			faceView.setVisibility(GONE);
			isFaceViewShowing = false;
			return true;
		}
		return false;
	}

	/**
	 * Reads 0 before setUsedFor has built the views, and also before the first layout pass.
	 */
	public int getInputHeight(){
		return rlStringInput == null?0:rlStringInput.getHeight();
	}

	/**
	 * Handles taps on every small-emoji grid. The adapter is picked by currentIndex, so the page
	 * listener must have run for the page being tapped, or page 0 must be showing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ChatEmoji faceName = (ChatEmoji) faceAdapters.get(currentIndex).getItem(position);
		// In publish mode the emoji goes to the listener only, and the text field is not changed.
		if(usedFor == USEDFOR_FC_PUBLISH){
			if (mListener != null) {
				mListener.onCorpusSelected(faceName);
			}
			return;
		}
		// The delete item removes text before the cursor. No selection gives -1, and a cursor at 0
		// deletes nothing.
		if (faceName.getId() == R.drawable.del_btn_nor) {
			int selection = et_sendmessage.getSelectionStart();
			String text = et_sendmessage.getText().toString();
			if (selection > 0) {
				// This matches when the character before the cursor is "]" and a "[" comes before
				// it. Then everything from the last "[" before the cursor up to the cursor goes:
				// "ab[xy]" with the cursor at 6 becomes "ab". Otherwise one character before the
				// cursor is removed.
				if ("]".equals(text.substring(selection - 1, selection)) && text.lastIndexOf("[", selection - 1) >= 0) {
					int start = text.lastIndexOf("[", selection - 1);
					et_sendmessage.getText().delete(start, selection);
					return;
				} else
					et_sendmessage.getText().delete(selection - 1, selection);
			}
		}
		// After a one-character delete, control falls through to here, so the delete item adds
		// text only if it carries a character. Items with no character add nothing.
		if (!TextUtils.isEmpty(faceName.getCharacter())) {
			if (mListener != null) {
				mListener.onCorpusSelected(faceName);
			}
			// The listener is told first, then a span built from the drawable id and its text code
			// is added at the end of the field, not at the cursor.
			SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getContext(), faceName.getId(),
					faceName.getCharacter());
			et_sendmessage.append(spannableString);
		}
	}

	public int getUsedFor() {
		return usedFor;
	}

	/**
	 * This is the only entry that builds the views. onCreate reads usedFor while building pages,
	 * so the field is set first. initUsedfor then adjusts the views that onCreate created.
	 */
	public void setUsedFor(int usedFor) {
		this.usedFor = usedFor;
		onCreate();
		initUsedfor();
	}

	/**
	 * Sets visibility of the text area, face button and attachment button for each mode. Unknown
	 * values are treated like USEDFOR_DEFAULT.
	 */
	private void initUsedfor(){
		switch (usedFor) {
		case USEDFOR_DEFAULT:
			if(rlStringInput != null){
				rlStringInput.setVisibility(VISIBLE);
			}
			if(ivBtnFace != null){
				ivBtnFace.setVisibility(VISIBLE);
			}
			if(ivBtnOther != null){
				ivBtnOther.setVisibility(VISIBLE);
			}
			break;
		case USEDFOR_FC_PUBLISH:
			if(rlStringInput != null){
				// INVISIBLE keeps the text area's space in the layout while hiding it.
				rlStringInput.setVisibility(INVISIBLE);
			}
			if(ivBtnFace != null){
				ivBtnFace.setVisibility(VISIBLE);
			}
			if(ivBtnOther != null){
				ivBtnOther.setVisibility(GONE);
			}
			break;
		case USEDFOR_FC_COMMENT:
			if(rlStringInput != null){
				rlStringInput.setVisibility(VISIBLE);
			}
			if(ivBtnFace != null){
				ivBtnFace.setVisibility(VISIBLE);
			}
			if(ivBtnOther != null){
				ivBtnOther.setVisibility(GONE);
			}
			if(et_sendmessage != null){
				et_sendmessage.requestFocus();
			}
			break;
		case USEDFOR_GRAFFITI_COMMENT:
			if(rlStringInput != null){
				rlStringInput.setVisibility(VISIBLE);
			}
			if(ivBtnFace != null){
				ivBtnFace.setVisibility(VISIBLE);
			}
			if(ivBtnOther != null){
				ivBtnOther.setVisibility(GONE);
			}
			break;
		case USEDFOR_PLAT_CHAT:
			if(rlStringInput != null){
				rlStringInput.setVisibility(VISIBLE);
			}
			if(ivBtnFace != null){
				ivBtnFace.setVisibility(GONE);
			}
			if(ivBtnOther != null){
				ivBtnOther.setVisibility(GONE);
			}
			if(et_sendmessage != null){
				// Limits the field to 60 characters, replacing any input filters it had before.
				InputFilter[] filters = { new InputFilter.LengthFilter(60) };
				et_sendmessage.setFilters(filters);
			}
			break;
		default:
			if(rlStringInput != null){
				rlStringInput.setVisibility(VISIBLE);
			}
			if(ivBtnFace != null){
				ivBtnFace.setVisibility(VISIBLE);
			}
			if(ivBtnOther != null){
				ivBtnOther.setVisibility(VISIBLE);
			}
			break;
		}
	}

	/**
	 * A pager adapter over a fixed list of page views that adds and removes the same view objects
	 * as pages come and go. The positions it is given must lie inside the list.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mViewPagers;

		public MyPagerAdapter(List<View> list) {
			this.mViewPagers = list;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViewPagers.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return mViewPagers.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mViewPagers.get(arg1), 0);
			return mViewPagers.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means the pager saves no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	/**
	 * 让输入框获取焦点
	 */
	public void needFocus(){
		// Has no effect before setUsedFor has created the text field.
		if(et_sendmessage!= null){
			et_sendmessage.requestFocus();
		}
	}

	/**
	 * Overrides the view group's method to clear focus from the text field only.
	 */
	@Override
	public void clearFocus() {
		if(et_sendmessage!= null){
			et_sendmessage.clearFocus();
		}
	}

	/**
	 * Unlike hideFaceView, this leaves the tab row, the face icon and isFaceViewShowing as they
	 * are.
	 */
	public void hideEmojiView(){
		if (faceView != null) {
			faceView.setVisibility(View.GONE);
		}
	}

	/**
	 * The flag changes only through the face button and hideFaceView, so the attachment button and
	 * hideEmojiView can leave it out of step with the panel.
	 */
	public boolean isFaceViewShowing() {
		return isFaceViewShowing;
	}

	public void setOnMsgEditClickListener(OnClickListener listener) {
		onMsgEditClickListener = listener;
	}

}
