/*
 * Builds a chat input bar with an emoji keyboard. It holds a text field, a send button, a face
 * toggle, a picture and camera menu grid, and a ViewPager of emoji pages with a dot row and tab
 * buttons. onFinishInflate only takes emoji data from the FaceConversionUtil singleton; the views
 * and pages are built when setUsedfor runs onCreate and then initUsedfor. The usedfor mode decides
 * whether big emoji pages exist, whether a tapped big emoji is sent at once or staged for the send
 * button, and how the toggles and send behave. The pager is padded with a blank view at each end:
 * onPageSelected bounces off them and turns the pager position into the small page index
 * `current`, which onItemClick uses to pick a FaceAdapter. Results leave through
 * OnCorpusSelectedListener callbacks.
 */
package com.dh.m3g.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.NoScrollViewPager;
import com.dh.m3g.entity.BigEmojiEntity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.util.DemiUitls;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.widget.emoji.ViewPagerAdapter;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:表情键盘
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Small emoji pages, one inner list per 7-column grid page. This is the singleton's own
	 * emojiLists list, taken in onFinishInflate.
	 */
	private List<List<ChatEmoji>> emojis;
	/**
	 * One adapter per small emoji page, in page order, so index `current` (after onPageSelected
	 * removes the blank and big pages) picks the grid that was tapped.
	 */
	private List<FaceAdapter> faceAdapters;
	/**
	 * Tab buttons: 1 jumps to the king pages, 2 to the big emoji page, 3 to the small pages.
	 * onPageSelected swaps their backgrounds between EmojiChooseColor and EmojiUnChooseColor to
	 * mark the active group.
	 */
	private ImageView faceImageBtn1, faceImageBtn2, faceImageBtn3;
	/**
	 * Preview popup for the long-press gesture on king grids: gifLL is moved by margins and
	 * gifImageView shows the loaded image.
	 */
	private ImageView gifImageView;
	private LinearLayout faceBtnLL;
	private LinearLayout gifLL;
	private int[] gifLocation = new int[2];
	/**
	 * Pager of all emoji pages; setNoScrollState(true) locks swiping while a long-press preview is
	 * active so finger movement only moves the preview.
	 */
	private NoScrollViewPager vp_face;
	/**
	 * Page order: blank, king pages (if any), one big emoji page (default and graffiti modes
	 * only), small pages, blank. Every page index computed in onPageSelected and in onClick tab
	 * jumps depends on this order.
	 */
	private ArrayList<View> emojiPageViews;
	private ArrayList<ImageView> emojiPointViews;
	private LinearLayout layout_point;
	/**
	 * Container that holds both the face pager and the menu grid; its visibility is the main state
	 * onClick reads to decide whether to show, switch or hide the keyboard.
	 */
	private View view;
	private EditText et_sendmessage;
	/**
	 * True while the face pager is meant to be showing; read only by callers through
	 * isFaceViewShowing(). Not every branch of onClick updates it.
	 */
	private boolean isFaceViewShowing;

	// 输入类型
	private int usedfor = USEDFOR_DEFAULT;
	/**
	 * Mode values for usedfor, which starts at USEDFOR_DEFAULT and is set through setUsedfor. The
	 * mode controls page building, big emoji clicks, onClick branches and initUsedfor visibility.
	 */
	public static final int USEDFOR_DEFAULT = 0;
	public static final int USEDFOR_FC_PUBLISH = 1;
	public static final int USEDFOR_FC_COMMENT = 2;
	public static final int USEDFOR_PLAT_CHAT = 3;
	public static final int USEDFOR_GRAFFITI_COMMENT = 4;

	// 输入框：语音输入按钮，选择输入法按钮，前往选择照片和拍照按钮，发送按钮
	private RelativeLayout rlStringInput;
	private Button voiceInputBtn;
	private ImageView ivBtnFace;// 表情按钮
	private ImageView ivBtnOther;// 前往选择照片和拍照按钮
	private Button sendBtn;
	private GridView inputMenuGV;// 输入框前加号按钮所在位置：前往选择照片和拍照的菜单栏

	// 保存选好的大熊猫图片
	private ImageView ivBigEmojiWaitingChooseShow;
	private ImageView ivBigEmojiWaitingChooseShowX;
	// 保存选好的大熊猫图片所对应的网址
	private String tempRemarkPath;
	private BigEmojiInfo bigEmojiInfo;
	private List<List<BigEmoji>> bigEmojis;
	// 王者荣耀
	private BigEmojiEntity kingEmojiInfo;
	/**
	 * King emoji pages; each inner list fills one 4-column grid. Item ids are appended to
	 * kingEmojiInfo's link to form the image URL.
	 */
	private List<List<BigEmoji>> kingBigEmojis;
	// 选择好的大熊猫图片对应的名称
	private String tempContent;
	/**
	 * Index into faceAdapters of the visible small page, set by onPageSelected. It is negative or
	 * meaningless on blank and big pages, but only small grids call onItemClick.
	 */
	private int current = 0;
	/**
	 * Set to true by Init_viewPager for default and graffiti modes. It selects both the dot count
	 * in Init_Point and the page mapping in onPageSelected.
	 */
	private Boolean hasBigEmoji = false;

	private int nDynamicMarginTop = 0;

	/**
	 * Grid position of the big emoji staged in graffiti mode, passed to saveUserAction on send.
	 * King emoji stage -1, which falls to the no-op default case. The staged URL and name live in
	 * tempRemarkPath and tempContent; a non-empty tempRemarkPath makes send post a big emoji.
	 */
	private int tempBigPandaNum = -1;// 初始-1

	/**
	 * Callbacks through which the panel hands out its results: emoji picks and deletes, text and
	 * big emoji sends, and requests to open or close the soft keyboard.
	 */
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();

		void sendMsg(String msg);

		void sendBigEmoji(String paths, String spans, String msg);

		void openSoftInput();

		void closeSoftInput();
	}

	/**
	 * May stay null; every call site checks it, so without a listener sends and emoji picks simply
	 * go nowhere.
	 */
	private OnCorpusSelectedListener mListener;

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Kept for inflation, preferences, resources and image loading. Its class name is also the key
	 * used to look up the handler for the picture and camera menu.
	 */
	private Context context;

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The panel's emoji are read from the assets once, as the chat and publish pages do before they show it.
		if (FaceConversionUtil.getInstace().emojiLists.size() == 0) {
			FaceConversionUtil.getInstace().getFileText(context);
		}
		emojis = FaceConversionUtil.getInstace().emojiLists;

		// The big emoji data is parsed on each inflate, unlike the small list, which is loaded
		// only when empty. The fields below are read afterwards, and kingEmojiInfo may be null,
		// which Init_View and onPageSelected handle by hiding the king tab.
		FaceConversionUtil.getInstace().ParseBigEmojiFromJson(context);
		bigEmojis = FaceConversionUtil.getInstace().bigEmojiLists;
		bigEmojiInfo = FaceConversionUtil.getInstace().bigEmojiInfo;

		// 王者荣耀表情相关数据
		kingEmojiInfo = FaceConversionUtil.getInstace().kingBigEmojiInfo;
		kingBigEmojis = FaceConversionUtil.getInstace().kingBigEmojiLists;
	}

	/**
	 * Order matters. Init_View finds the views the later steps touch. Init_viewPager sets
	 * hasBigEmoji and fills emojiPageViews. Init_Point reads hasBigEmoji, and Init_Data hands
	 * emojiPageViews to the pager.
	 */
	private void onCreate() {
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	/**
	 * 初始化整个表情键盘：1.输入框以及其左右两个按钮 2.表情键盘，包括大小熊猫
	 */
	private void Init_View() {
		// Inflating with this as the root attaches the layout's children to this RelativeLayout
		// and returns this, so all later lookups search this layout.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_chat_emoji, this);
		if (null == view) {
			return;
		}
		rlStringInput = (RelativeLayout) view.findViewById(R.id.m3g_face_rl_string_input);
		voiceInputBtn = (Button) view.findViewById(R.id.m3g_face_btn_voice);
		gifLL = (LinearLayout) view.findViewById(R.id.gif_ll);
		gifImageView = (ImageView) view.findViewById(R.id.gifview);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// A stored value of 0 keeps the text row and hides the voice button. Any other value hides
		// the text row, leaving the voice button.
		int mInputMethodSrc = prefs != null ? prefs.getInt("inputMethod", 0) : 0;

		if (0 == mInputMethodSrc) {
			voiceInputBtn.setVisibility(View.GONE);
		} else {
			rlStringInput.setVisibility(View.GONE);
		}

		// 表情按钮
		ivBtnFace = (ImageView) view.findViewById(R.id.m3g_face_btn_face);
		ivBtnFace.setOnClickListener(this);

		// 选择的大熊猫预显示
		ivBigEmojiWaitingChooseShow = (ImageView) view.findViewById(R.id.m3g_big_emoji_waiting_show_iv);
		// 预显示选择好的大熊猫的删除x号
		ivBigEmojiWaitingChooseShowX = (ImageView) view.findViewById(R.id.m3g_big_emoji_waiting_show_x_iv);
		// Tapping the staged preview cancels the staged big emoji: the path and name are cleared,
		// the face button returns and the send button goes back to its idle look.
		ivBigEmojiWaitingChooseShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空选好的图片所对应的网址
				tempRemarkPath = "";
				tempContent = "";
				// 消除预显示选择好的大熊猫
				ivBigEmojiWaitingChooseShow.setVisibility(View.GONE);
				// 预显示选择好的大熊猫的删除x号
				ivBigEmojiWaitingChooseShowX.setVisibility(View.GONE);
				// 重新显示表情按钮
				ivBtnFace.setVisibility(View.VISIBLE);
				// 消除发送按钮的可发送状态
				sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
			}
		});

		// 前往选择照片和拍照按钮
		ivBtnOther = (ImageView) view.findViewById(R.id.m3g_face_chat_input_other);
		ivBtnOther.setOnClickListener(this);

		// 发送按钮
		sendBtn = (Button) view.findViewById(R.id.m3g_face_btn_send);
		sendBtn.setOnClickListener(this);

		// 表情键盘，其中包括大小熊猫
		vp_face = (NoScrollViewPager) view.findViewById(R.id.m3g_face_vp_contains);

		et_sendmessage = (EditText) view.findViewById(R.id.m3g_face_et_sendmessage);

		layout_point = (LinearLayout) view.findViewById(R.id.m3g_face_iv_image);

		// 选表情的按钮和提示
		faceBtnLL = (LinearLayout) view.findViewById(R.id.face_btn_ll);
		faceBtnLL.setVisibility(View.GONE);
		et_sendmessage.setOnClickListener(this);
		// After every edit the send button shows the confirm look for non-empty text and the
		// cancel look for empty text. The click listener is re-attached because a successful send
		// sets it to null.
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
				sendBtn.setOnClickListener(FaceRelativeLayout.this);
			}
		});

		inputMenuGV = (GridView) view.findViewById(R.id.m3g_face_input_menu);
		List<ChatEmoji> imgMenuList = new ArrayList<ChatEmoji>();
		ChatEmoji chatEmoji = new ChatEmoji();
		chatEmoji.setId(R.drawable.buddy_chat_icon_local_pic_seletor);
		chatEmoji.setFaceName("图片");
		imgMenuList.add(chatEmoji);
		chatEmoji = new ChatEmoji();
		chatEmoji.setId(R.drawable.buddy_chat_icon_camera_seletor);
		chatEmoji.setFaceName("相机");
		imgMenuList.add(chatEmoji);
		FaceMenuAdapter faceMenuAdapter = new FaceMenuAdapter(context, imgMenuList);
		// Menu items post a Message to the handler registered under the host context's class name:
		// position 0 sends what=2 (album) and position 1 sends what=1 (camera). Nothing happens if
		// no handler is registered.
		inputMenuGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ManageHandler.getHandler(context.getClass().getName()) != null) {
					if (position == 0) {// 图片
						Message message = new Message();
						message.what = 2;// 打开相册
						ManageHandler.getHandler(context.getClass().getName()).sendMessage(message);
					} else if (position == 1) {// 相机
						Message message = new Message();
						message.what = 1;// 打开相机
						ManageHandler.getHandler(context.getClass().getName()).sendMessage(message);
					}
				}
			}
		});
		inputMenuGV.setAdapter(faceMenuAdapter);
		// All keyboard parts start hidden; only onClick's face and other branches reveal them.
		vp_face.setVisibility(View.GONE);
		inputMenuGV.setVisibility(View.GONE);
		layout_point.setVisibility(View.GONE);
		faceBtnLL.setVisibility(View.GONE);
		this.view = view.findViewById(R.id.m3g_face_ll_facechoose);
		this.view.setVisibility(View.GONE);

		// Only swaps the button label on press and release. It returns false, so the button's own
		// touch handling still runs.
		voiceInputBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					voiceInputBtn.setText(R.string.voice_input_pressed);
					break;
				case MotionEvent.ACTION_UP:
					voiceInputBtn.setText(R.string.voice_input_nor);
					break;
				}
				return false;
			}
		});

		faceImageBtn1 = (ImageView) view.findViewById(R.id.face_image_btn1);
		faceImageBtn2 = (ImageView) view.findViewById(R.id.face_image_btn2);
		faceImageBtn3 = (ImageView) view.findViewById(R.id.face_image_btn3);
		faceImageBtn1.setOnClickListener(this);
		faceImageBtn2.setOnClickListener(this);
		faceImageBtn3.setOnClickListener(this);

		// Without king data the king tab is hidden and tab 2 is marked chosen, because the pager
		// will open on the big emoji page.
		if (kingEmojiInfo == null) {
			faceImageBtn1.setVisibility(View.GONE);// 王者三连
			layout_point.setVisibility(View.GONE);// 小熊猫滚动点
			faceImageBtn2.setBackgroundResource(R.drawable.EmojiChooseColor);
			faceImageBtn3.setBackgroundResource(R.drawable.EmojiUnChooseColor);
		}

		try {
			// 初始化选表情的按钮
			if (null != bigEmojiInfo) {
				GlideImageLoader.load(context, bigEmojiInfo.getIcon(), faceImageBtn2);
			}

			// 初始化选王者表情的按钮
			if (null != kingEmojiInfo) {
				faceImageBtn1.setVisibility(View.VISIBLE);

				// The king tab icon URL is the link with the icon appended. Any exception while
				// loading icons is caught and printed, so a bad entry only leaves the tab image
				// empty.
				String url = kingEmojiInfo.getLink() + kingEmojiInfo.getIcon();
				M3GLOG.logI(getClass().getName(), "url=" + url, "cjj");

				GlideImageLoader.load(context, kingEmojiInfo.getLink() + kingEmojiInfo.getIcon(), faceImageBtn1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化表情键盘控制
	 */
	private void Init_viewPager() {
		// Rebuilt on each call; the first entry is the left blank page, so real pages start at
		// pager position 1.
		emojiPageViews = new ArrayList<View>();
		// 左多余的一页，为了能点到第一个星星
		View nullView1 = new View(context);// 当前页面
		nullView1.setBackgroundColor(0x00000000);
		emojiPageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		// Big emoji pages are only built for default and graffiti modes. In other modes the pager
		// holds just blank, small pages, blank.
		if (usedfor == USEDFOR_DEFAULT || usedfor == USEDFOR_GRAFFITI_COMMENT) {
			hasBigEmoji = true;

			// 王者荣耀
			if (kingEmojiInfo != null && kingBigEmojis != null && kingBigEmojis.size() > 0) {
				try {
					// One 4-column grid per king page. pageIndex is captured per grid so click and
					// touch handlers read items from their own page.
					for (int i = 0; i < kingBigEmojis.size(); i++) {

						GridView kingGv = new GridView(context);
						kingGv.setAdapter(new BigFaceAdapter(context, kingBigEmojis.get(i), kingEmojiInfo.getLink()));
						final int pageIndex = i;// 保存大熊猫第几页
						kingGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The sent or staged path is the king link plus the item id.
								// Default and plat chat send it at once with an empty message.
								// Graffiti stages it and switches the send button to its ready
								// state; other modes do nothing.
								String remarkPath = kingEmojiInfo.getLink() + kingBigEmojis.get(pageIndex).get(position).getId();
								String content = kingBigEmojis.get(pageIndex).get(position).getName();

								if (usedfor == USEDFOR_DEFAULT || usedfor == USEDFOR_PLAT_CHAT) {
									if (mListener != null) {
										mListener.sendBigEmoji(remarkPath, content, "");
									}
								} else if (usedfor == USEDFOR_GRAFFITI_COMMENT) {
									// 设置已准备发送状态
									sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_comfirm_btn_secletor);
									sendBtn.setOnClickListener(FaceRelativeLayout.this);
									// 预显示选择好的大熊猫
									ivBigEmojiWaitingChooseShow.setVisibility(View.VISIBLE);
									// 显示选择好的大熊猫的删除x号
									ivBigEmojiWaitingChooseShowX.setVisibility(View.VISIBLE);
									// 隐藏表情按钮
									ivBtnFace.setVisibility(View.INVISIBLE);
									// 预显示选择好的大熊猫

									String picUrl = kingEmojiInfo.getLink() + kingBigEmojis.get(pageIndex).get(position).getId();
									M3GLOG.logI(getClass().getName(), "picUrl=" + picUrl);
									GlideImageLoader.load(context, picUrl, ivBigEmojiWaitingChooseShow);

									// 保存选好的图片所对应的网址
									tempRemarkPath = remarkPath;
									tempContent = content;
									// 保存选好的图片所对应的位置
									tempBigPandaNum = -1;// 初始-1

								}
							}
						});
						// A long press marks isPress and locks the pager. From then on this grid's
						// touch listener drives the preview popup until the finger lifts or the
						// gesture is cancelled.
						kingGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
								isPress = true;
								vp_face.setNoScrollState(true);// 禁止滚动
								return true;
							}
						});
						kingGv.setOnTouchListener(new OnTouchListener() {
							@SuppressWarnings("deprecation")
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Acts only after a long press has set isPress. It returns false
								// so the grid keeps receiving the events for its own click and
								// scroll handling.
								if (isPress) {
									if (gifLL.getVisibility() == View.GONE) {
										gifLL.setVisibility(View.VISIBLE);
									}
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:

										break;
									case MotionEvent.ACTION_UP:
										gifLL.setVisibility(View.GONE);
										isPress = false;
										showGifIndex = -1;// 初始化
										vp_face.setNoScrollState(false);// 不禁止滚动
										break;
									case MotionEvent.ACTION_MOVE:
										float mX = event.getX();
										float mY = event.getY();
										int width = v.getWidth();// 当前页面整个grid的宽度
										int height = v.getHeight();
										// Computes the preview box (80dp square) and the touched
										// cell index. The image reloads only when the finger
										// enters a different cell that exists on this page, so
										// cells past the page's item count are ignored.
										int[] location = getGifImageViewPostion(width, height, mX, mY, DemiUitls.dip2px(context, 80f));
										if (showGifIndex != location[2] && location[2] < kingBigEmojis.get(pageIndex).size()) {
											showGifIndex = location[2];

											String gifId = kingEmojiInfo.getLink() + kingBigEmojis.get(pageIndex).get(showGifIndex).getId();
											GlideImageLoader.loadWithHolder(context, gifId, gifImageView, R.drawable.white, R.drawable.loading);

											// LayoutParams here resolves to
											// RelativeLayout.LayoutParams, so the margins place
											// the popup relative to this layout's top-left corner.
											LayoutParams params = new LayoutParams(DemiUitls.dip2px(context, 80f), DemiUitls.dip2px(context, 80f));
											params.topMargin = location[1];
											params.leftMargin = location[0];
											gifLL.setLayoutParams(params);
										}
										break;
									// A cancelled gesture resets the same state as a release, so
									// the pager is unlocked even when a parent takes over the
									// touch stream.
									case MotionEvent.ACTION_CANCEL:
										gifLL.setVisibility(View.GONE);
										isPress = false;
										showGifIndex = -1;// 初始化
										vp_face.setNoScrollState(false);// 不禁止滚动
										break;
									}
								}
								return false;
							}
						});
						// The 4 columns must match getGifImageViewPostion, which splits the grid
						// width into quarters.
						kingGv.setNumColumns(4);// 4

						kingGv.setBackgroundColor(0x00000000);
						kingGv.setHorizontalSpacing(1);
						kingGv.setVerticalSpacing(1);
						kingGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						kingGv.setCacheColorHint(0);
						kingGv.setPadding(5, 0, 5, 0);
						kingGv.setSelector(new ColorDrawable(0x00000000));
						kingGv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						kingGv.setGravity(Gravity.CENTER);

						emojiPageViews.add(kingGv);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// 添加大图
			for (int i = 0; i < 1; i++) {// 点gridView页面

				// Only page 0 of bigEmojis is added, so in default and graffiti modes bigEmojis
				// must hold at least one page.
				GridView gv = new GridView(context);// 当前页面
				gv.setAdapter(new BigFaceAdapter(context, bigEmojis.get(i)));
				final int pageIndex = i;// 保存大熊猫第几页
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// 点表情
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Items of type "1" get ".png" appended to link plus id; other types use
						// link plus id as is.
						String remarkPath = bigEmojiInfo.getLink() + bigEmojis.get(pageIndex).get(position).getId();
						String content = bigEmojis.get(pageIndex).get(position).getName();
						// 判断是雄猫还是星标
						String type = bigEmojis.get(pageIndex).get(position).getType();
						if ("1".equals(type)) {
							remarkPath += ".png";
						}

						if (usedfor == USEDFOR_DEFAULT || usedfor == USEDFOR_PLAT_CHAT) {
							if (mListener != null) {
								// Stats are recorded through saveUserAction(position) before the
								// send, and only when a listener is set; positions beyond 7 record
								// nothing.
								saveUserAction(position);
								mListener.sendBigEmoji(remarkPath, content, "");
							}
						} else if (usedfor == USEDFOR_GRAFFITI_COMMENT) {
							// 设置已准备发送状态
							sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_comfirm_btn_secletor);
							sendBtn.setOnClickListener(FaceRelativeLayout.this);
							// 预显示选择好的大熊猫
							ivBigEmojiWaitingChooseShow.setVisibility(View.VISIBLE);
							// 显示选择好的大熊猫的删除x号
							ivBigEmojiWaitingChooseShowX.setVisibility(View.VISIBLE);
							// 隐藏表情按钮
							ivBtnFace.setVisibility(View.INVISIBLE);
							// 预显示选择好的大熊猫
							if (context.getResources().getIdentifier(bigEmojis.get(pageIndex).get(position).getId(), "drawable", context.getPackageName()) != 0) {// 手机中有此id
								// The preview loads only when a drawable named by the item id
								// exists in the app package. If none exists, the preview view is
								// still made visible but keeps whatever image it had.
								GlideImageLoader.loadDrawable(context, bigEmojis.get(pageIndex).get(position).getId(), ivBigEmojiWaitingChooseShow);
							}
							// 保存选好的图片所对应的网址
							tempRemarkPath = remarkPath;
							tempContent = content;
							// 保存选好的图片所对应的位置
							tempBigPandaNum = position;
						}
					}
				});
				// Returning true consumes the long press, so no click fires after it and no
				// preview gesture starts on this grid.
				gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						return true;
					}
				});
				gv.setNumColumns(4);// 4

				gv.setBackgroundColor(0x00000000);
				gv.setHorizontalSpacing(1);
				gv.setVerticalSpacing(1);
				gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gv.setCacheColorHint(0);
				gv.setPadding(5, 0, 5, 0);
				gv.setSelector(new ColorDrawable(0x00000000));
				gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				gv.setGravity(Gravity.CENTER);

				emojiPageViews.add(gv);
			}
		}
		// 小熊猫添加页面集合
		for (int i = 0; i < emojis.size(); i++) {// 点gridView页面
			GridView gv = new GridView(context);// 当前页面
			FaceAdapter adapter = new FaceAdapter(context, emojis.get(i));
			gv.setAdapter(adapter);
			faceAdapters.add(adapter);
			gv.setOnItemClickListener(this);
			gv.setNumColumns(7);// 7x3

			gv.setBackgroundColor(0x00000000);
			gv.setHorizontalSpacing(1);
			gv.setVerticalSpacing(1);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(0);
			gv.setPadding(5, 10, 5, 10);
			gv.setSelector(new ColorDrawable(0x00000000));
			gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			gv.setGravity(Gravity.CENTER);

			emojiPageViews.add(gv);
		}
		// 右多余的一页，为了能点到最后的星星
		View nullView2 = new View(context);// 当前页面
		nullView2.setBackgroundColor(0x00000000);
		emojiPageViews.add(nullView2);
	}

	private Boolean isPress = false;// 动画
	private int showGifIndex = -1;

	/**
	 * Returns {left, top, cell index} for the preview box of size px, assuming a 4-column grid of
	 * two rows split at half the height. Example: width 400, height 300, px 200, touch at (250,
	 * 200) gives midWidth 100 and column 2 in the lower half, so left = 2*95 + 50 - 100 = 140 and
	 * index = 2 + 4 = 6. Negative touch coordinates are clamped to 0, and a negative left becomes
	 * 0.
	 */
	private int[] getGifImageViewPostion(int width, int height, float mX, float mY, int px) {
		if (mX < 0)
			mX = 0;
		if (mY < 0)
			mY = 0;
		int[] showXY = new int[3];
		int midWidth = width / 4;
		if (mY >= height / 2) {// 显示在中间上，x固定
			int xPosition = (int) (mX / midWidth);
			M3GLOG.logI("xPosition", "xPosition2=" + xPosition);
			// Lower-row touches put the box above the cell, half the grid height minus the box
			// size plus 50dp down; upper-row touches pin it to the top.
			showXY[1] = height / 2 - px + DemiUitls.dip2px(context, 50f);
			showXY[0] = xPosition * (midWidth - 5) + midWidth / 2 - px / 2;
			showXY[2] = xPosition + 4;// 实际下一行的位置
		} else {
			int xPosition = (int) (mX / midWidth);
			M3GLOG.logI("xPosition", "xPosition1=" + xPosition);
			showXY[1] = 0;// 显示在上面
			showXY[0] = xPosition * (midWidth - 5) + midWidth / 2 - px / 2;
			showXY[2] = xPosition;// 实际上一行的位置
		}
		if (showXY[0] < 0) {
			showXY[0] = 0;
		}
		return showXY;
	}

	// 表情点的总个数
	private int pointNum = 0;

	/**
	 * 初始化表情点
	 */
	private void Init_Point() {
		// Initial dot count: the small page count without big pages, the king page count when king
		// pages exist, and 5 otherwise. draw_Point rebuilds the row whenever a page group of a
		// different size is selected.
		if (!hasBigEmoji) {
			// Without big emoji pages the dot row matches the number of small emoji pages.
			resetPoint(emojis.size());
		} else if (kingBigEmojis != null && kingBigEmojis.size() > 0) {
			resetPoint(kingBigEmojis.size());
		} else
			resetPoint(5);
	}

	/**
	 * 清除和重置表情点
	 */
	private void resetPoint(int len) {
		// Creates len 8x8 px dots with 10 px side margins. The first dot gets
		// page_indicator_unfocused, the same image draw_Point gives the current page, so a fresh
		// row marks page 0.
		emojiPointViews = new ArrayList<ImageView>();
		layout_point.removeAllViews();
		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.page_indicator_focused);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 8;
			params.height = 8;
			if (null != layout_point) {
				layout_point.addView(imageView, params);
			}
			if (i == 0) {
				imageView.setImageResource(R.drawable.page_indicator_unfocused);
			}
			emojiPointViews.add(imageView);
		}
	}

	private void Init_Data() {
		if (null != vp_face) {
			// The pager starts at item 1 to skip the left blank page. current is reset to 0 so the
			// first small page maps to adapter 0 when no big pages exist.
			vp_face.setAdapter(new ViewPagerAdapter(emojiPageViews));
			vp_face.setNoScrollState(false);// 打开手势滑动
			current = 0;
			vp_face.setCurrentItem(current + 1);
			vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					M3GLOG.logI(getClass().getName(), "当前在=" + arg0, "cjj");
					current = arg0 - 1; // -1是因为多出来一个页
					M3GLOG.logI(getClass().getName(), "表情所在页数组，从0开始=" + current, "cjj");
					if (hasBigEmoji) {// 如果有大图表情
						// 计算当前是哪种表情分类
						// 增加王者表情 如果王者表情包为空，当前表情包类型位置会加一
						int temp;
						// Without king data, position 1 is the big emoji page and small pages
						// start at 2. Example: position 2 gives draw_Point(1, n), which marks dot
						// 0, and current = 1 - 1 = 0.
						if (kingEmojiInfo == null) {
							temp = 1;
							if (arg0 <= temp) {
								M3GLOG.logI(getClass().getName(), "在大表情页,只有熊猫", "cjj");

								// 如果在最前面的大表情页并且上一个在小表情页
								layout_point.setVisibility(View.GONE);
								// 消除王者三连

								if (faceImageBtn1.getVisibility() == View.VISIBLE) {
									faceImageBtn1.setVisibility(View.GONE);

								}

								// 标记当前是大熊猫单选
								faceImageBtn2.setBackgroundResource(R.drawable.EmojiChooseColor);
								faceImageBtn3.setBackgroundResource(R.drawable.EmojiUnChooseColor);
							} else {
								M3GLOG.logI(getClass().getName(), "在小表情页,只有熊猫", "cjj");
								draw_Point(arg0 - temp, emojis.size());
								// 标记当前是小熊猫
								faceImageBtn2.setBackgroundResource(R.drawable.EmojiUnChooseColor);
								faceImageBtn3.setBackgroundResource(R.drawable.EmojiChooseColor);
							}
						} else {
							// With k king pages, positions 1..k are king pages, k+1 is the big
							// emoji page and small pages start at k+2. Example k = 2: position 4
							// calls draw_Point(1, n) for dot 0, and current = 3 - 3 = 0, the first
							// small adapter.
							temp = kingBigEmojis.size() + 1;
							if (arg0 <= temp) {
								if (arg0 == temp) {
									M3GLOG.logI(getClass().getName(), "在熊猫大表情页", "cjj");
									// 如果在最后个大表情页并且上一个在小表情页
									layout_point.setVisibility(View.GONE);
									// 标记当前是熊猫
									faceImageBtn3.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									faceImageBtn1.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									faceImageBtn2.setBackgroundResource(R.drawable.EmojiChooseColor);

								} else {
									M3GLOG.logI(getClass().getName(), "在王座大表情页", "cjj");
									draw_Point(arg0, kingBigEmojis.size());
									// 标记当前大表情是王者
									faceImageBtn3.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									faceImageBtn2.setBackgroundResource(R.drawable.EmojiUnChooseColor);
									faceImageBtn1.setBackgroundResource(R.drawable.EmojiChooseColor);

								}
							} else {
								M3GLOG.logI(getClass().getName(), "在小表情页", "cjj");
								draw_Point(arg0 - temp, emojis.size());
								// 标记当前是小熊猫
								faceImageBtn1.setBackgroundResource(R.drawable.EmojiUnChooseColor);
								faceImageBtn2.setBackgroundResource(R.drawable.EmojiUnChooseColor);
								faceImageBtn3.setBackgroundResource(R.drawable.EmojiChooseColor);
							}
						}

						// 排除无效页面
						current = current - temp;
						// The empty branch keeps real pages. Landing on the left blank jumps to 1,
						// and landing on the right blank jumps to the last real page at size - 2.
						if (arg0 < emojiPageViews.size() - 1 && arg0 > 0) {
						} else {
							if (arg0 <= 0) {
								vp_face.setCurrentItem(1);
							} else {
								vp_face.setCurrentItem(emojiPageViews.size() - 2);
							}
						}
					} else {
						// 无大图表情
						draw_Point(arg0, emojis.size());
						// Without big pages, position 1 is the first small page: draw_Point(1)
						// marks dot 0 and current = 0.
						M3GLOG.logE(this.getClass().getName(), "arg0=" + arg0, "cjj");
						if (arg0 < emojiPageViews.size() - 1 && arg0 > 0) {
						} else {
							if (arg0 <= 0) {
								vp_face.setCurrentItem(1);
							} else {
								vp_face.setCurrentItem(emojiPageViews.size() - 2);
							}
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
	}

	/**
	 * 绘制表情图点
	 */
	public void draw_Point(int index, int pageNum) {
		// 如果每一组数量改变了，则要改一次点数量
		if (pointNum != pageNum) {
			// Rebuilding only when the group size changes keeps the dots stable while paging
			// within one group, such as king pages versus small pages.
			pointNum = pageNum;
			resetPoint(pointNum);
		}
		// Index 0 is ignored so that nothing changes on it; other values are shifted to a 0-based
		// dot. A group with one page or none hides the row instead of showing a single dot.
		if (index != 0) {
			index -= 1;
			M3GLOG.logI(getClass().getName(), "face.一共页码=" + pageNum + "    当前在=  " + index, "cjj");
			// 页面组的表情品类小于2
			if (pageNum <= 1) {
				layout_point.setVisibility(View.GONE);
			} else {
				// 页面组的表情品类>1
				for (int i = 0; i < pageNum; i++) {
					if (index == i) {
						emojiPointViews.get(i).setImageResource(R.drawable.page_indicator_unfocused);
					} else {
						emojiPointViews.get(i).setImageResource(R.drawable.page_indicator_focused);
					}
				}
				layout_point.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 点击小表情：插入表情或删除
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes into the page's adapter, and current must already point at the visible
		// small page, which onPageSelected guarantees once paging has happened.
		FaceAdapter adapter = faceAdapters.get(current);
		ChatEmoji cEmoji = (ChatEmoji) adapter.getItem(position);
		// Publish mode only forwards the emoji; nothing is written into this layout's text field.
		if (usedfor == USEDFOR_FC_PUBLISH) {
			if (mListener != null) {
				mListener.onCorpusSelected(cEmoji);
			}
		} else {
			int key = cEmoji.getId();
			// Delete key: when the character before the cursor is "]", everything from the last
			// "[" before it to the cursor is removed at once. Otherwise one character before the
			// cursor is removed. Example: "hi[smile]" with the cursor at 9 becomes "hi".
			if (key == R.drawable.del_btn_nor) {
				int selection = et_sendmessage.getSelectionStart();
				String text = et_sendmessage.getText().toString();
				if (selection > 0) {
					String text2 = text.substring(selection - 1, selection);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[", selection - 1);
						int end = selection;
						if (start >= 0) {
							et_sendmessage.getText().delete(start, end);
							return;
						}
					}
					et_sendmessage.getText().delete(selection - 1, selection);
				}
			}
			// Deleting with bracket removal returns early. Otherwise the delete key also reaches
			// this check, and only items with a non-empty character notify the listener and append
			// their span at the end of the text, not at the cursor.
			if (!TextUtils.isEmpty(cEmoji.getCharacter())) {
				if (mListener != null) {
					mListener.onCorpusSelected(cEmoji);
				}
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(getContext(), cEmoji.getId(),
						cEmoji.getCharacter());
				et_sendmessage.append(spannableString);
			}
		}

	}

	public int getUsedfor() {
		return usedfor;
	}

	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id: the face and other toggles, send, the text field and the
		// three tab buttons.
		switch (v.getId()) {
		case R.id.m3g_face_btn_face:
			// Default and graffiti modes cycle three states. A hidden keyboard is shown on the
			// face pager with the soft keyboard closed. A visible menu switches to the face pager.
			// A visible face pager hides everything and reopens the soft keyboard. Dots stay
			// hidden when there is no king data or only one king page.
			if (usedfor == USEDFOR_DEFAULT || usedfor == USEDFOR_GRAFFITI_COMMENT) {
				if (view.getVisibility() == View.GONE) {
					if (mListener != null) {
						mListener.closeSoftInput();
					}
					view.setVisibility(View.VISIBLE);
					inputMenuGV.setVisibility(View.GONE);
					vp_face.setVisibility(View.VISIBLE);
					isFaceViewShowing = true;
					faceBtnLL.setVisibility(View.VISIBLE);
					// 如果王者表情为空，标记文字取消
					if (kingEmojiInfo == null) {
						layout_point.setVisibility(View.GONE);
					} else if (kingBigEmojis.size() == 1) {
						layout_point.setVisibility(View.GONE);
					} else {
						layout_point.setVisibility(View.VISIBLE);
					}
					ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector_keyboard);
				} else {
					if (view.getVisibility() == View.VISIBLE && inputMenuGV.getVisibility() == View.VISIBLE) {
						inputMenuGV.setVisibility(View.GONE);
						vp_face.setVisibility(View.VISIBLE);
						layout_point.setVisibility(View.VISIBLE);
						faceBtnLL.setVisibility(View.VISIBLE);
						isFaceViewShowing = true;
						ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector_keyboard);
					} else {
						view.setVisibility(View.GONE);
						vp_face.setVisibility(View.GONE);
						inputMenuGV.setVisibility(View.GONE);
						layout_point.setVisibility(View.GONE);
						faceBtnLL.setVisibility(View.GONE);
						isFaceViewShowing = false;
						if (mListener != null) {
							mListener.openSoftInput();
						}
						ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
					}
				}
			} else if (usedfor == USEDFOR_FC_PUBLISH || usedfor == USEDFOR_FC_COMMENT || usedfor == USEDFOR_PLAT_CHAT) {
				// Comment mode toggles only the face pager: the menu grid is always hidden, and
				// the tab row is not shown.
				if (usedfor == USEDFOR_FC_COMMENT || usedfor == USEDFOR_GRAFFITI_COMMENT) {
					inputMenuGV.setVisibility(View.GONE);
					if (view.getVisibility() == View.GONE) {
						if (mListener != null) {
							mListener.closeSoftInput();
						}
						isFaceViewShowing = true;
						view.setVisibility(View.VISIBLE);
						vp_face.setVisibility(View.VISIBLE);
						layout_point.setVisibility(View.VISIBLE);
						et_sendmessage.findFocus();
					} else {
						if (mListener != null) {
							mListener.openSoftInput();
						}
						view.setVisibility(View.GONE);
						vp_face.setVisibility(View.GONE);
						layout_point.setVisibility(View.GONE);
						isFaceViewShowing = false;
					}

				} else {
					// Publish and plat chat follow the same three-state cycle as default, but
					// without the tab row, the face icon swap or isFaceViewShowing updates.
					if (view.getVisibility() == View.GONE) {
						if (mListener != null) {
							mListener.closeSoftInput();
						}
						view.setVisibility(View.VISIBLE);
						inputMenuGV.setVisibility(View.GONE);
						vp_face.setVisibility(View.VISIBLE);
						layout_point.setVisibility(View.VISIBLE);
					} else {
						if (view.getVisibility() == View.VISIBLE && inputMenuGV.getVisibility() == View.VISIBLE) {
							if (mListener != null) {
								mListener.closeSoftInput();
							}
							inputMenuGV.setVisibility(View.GONE);
							vp_face.setVisibility(View.VISIBLE);
							layout_point.setVisibility(View.VISIBLE);
						} else {
							view.setVisibility(View.GONE);
							vp_face.setVisibility(View.GONE);
							inputMenuGV.setVisibility(View.GONE);
							layout_point.setVisibility(View.GONE);
							if (mListener != null) {
								mListener.openSoftInput();
							}
						}
					}
				}
			}
			break;

		// The other button also has three states. Hidden shows the menu. A visible face pager
		// switches to the menu. A visible menu hides everything and reopens the soft keyboard.
		// Each state ends with the tab row hidden and the face icon reset.
		case R.id.m3g_face_chat_input_other:
			if (view.getVisibility() == View.GONE) {
				if (mListener != null) {
					mListener.closeSoftInput();
				}
				view.setVisibility(View.VISIBLE);
				vp_face.setVisibility(View.GONE);
				inputMenuGV.setVisibility(View.VISIBLE);
				layout_point.setVisibility(View.GONE);
			} else if (view.getVisibility() == View.VISIBLE && vp_face.getVisibility() == View.VISIBLE) {
				if (mListener != null) {
					mListener.closeSoftInput();
				}
				vp_face.setVisibility(View.GONE);
				inputMenuGV.setVisibility(View.VISIBLE);
				layout_point.setVisibility(View.GONE);
			} else if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
				inputMenuGV.setVisibility(View.GONE);
				vp_face.setVisibility(View.GONE);
				layout_point.setVisibility(View.GONE);
				if (mListener != null) {
					mListener.openSoftInput();
				}
			}
			faceBtnLL.setVisibility(View.GONE);
			ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
			break;
		case R.id.m3g_face_btn_send:
			String message = et_sendmessage.getText().toString();
			// In graffiti mode a staged big emoji is sent together with the typed text, even if
			// that text is empty. Without one, the text must be non-empty and not made only of
			// spaces. Either way the send then resets the staged state and hides this whole
			// layout.
			if (usedfor == USEDFOR_GRAFFITI_COMMENT) {
				if (message == null || message.length() == 0) {
					message = "";// 空字串最后也会发送
				}
				if (tempRemarkPath == null || tempRemarkPath.length() == 0) {
					if (message == null || message.length() == 0) {
						break;
					}
					if (message.replaceAll(" ", "").length() == 0) {
						Toast.makeText(context, "输入的内容不能全为空格！", Toast.LENGTH_SHORT).show();
						break;// 如果消息内容全为空格，则不发送
					}
					if (mListener != null) {
						mListener.sendMsg(message);
					}
				} else {
					if (mListener != null) {
						mListener.sendBigEmoji(tempRemarkPath, tempContent, message);
					}
					// 对我的大熊猫，进行行为统计
					saveUserAction(tempBigPandaNum);
					// 预显示选择好的大熊猫消除
					ivBigEmojiWaitingChooseShow.setVisibility(View.GONE);
					// 预显示选择好的大熊猫的删除x号
					ivBigEmojiWaitingChooseShowX.setVisibility(View.GONE);
					// 消除发送按钮的可发送状态
					sendBtn.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
					// 重新显示表情按钮
					ivBtnFace.setVisibility(View.VISIBLE);
				}
				et_sendmessage.setText("");
				tempRemarkPath = "";
				tempContent = "";
				// Removing the listener disables send until the TextWatcher re-attaches it on the
				// next edit, or a new big emoji is staged.
				v.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				v.setOnClickListener(null);
				setVisibility(View.GONE);
				break;
			}
			// Outside graffiti mode, empty text returns silently. replaceAll only strips the space
			// character, so text made only of tabs or line breaks still passes.
			if (null == message || message.length() == 0) {
				return;
			}

			if (message.replaceAll(" ", "").length() == 0) {
				Toast.makeText(context, "输入的内容不能全为空格！", Toast.LENGTH_SHORT).show();
				return;// 如果消息内容全为空格，则不发送
			}

			// Default and plat chat keep the panel open after sending, while comment mode also
			// hides the layout. Publish mode sends nothing from this button.
			if (usedfor == USEDFOR_DEFAULT || usedfor == USEDFOR_PLAT_CHAT) {
				if (mListener != null) {
					mListener.sendMsg(message);
				}
				et_sendmessage.setText("");
				v.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				v.setOnClickListener(null);
			}
			if (usedfor == USEDFOR_FC_COMMENT) {
				if (mListener != null) {
					mListener.sendMsg(message);
				}
				et_sendmessage.setText("");
				v.setBackgroundResource(R.drawable.check_in_clock_setting_cancel_btn_secletor);
				v.setOnClickListener(null);

				this.setVisibility(View.GONE);
			}
			break;
		// Tapping the text field closes the keyboard container and the tab row, then forwards the
		// click to onMsgEditClickListener when one is set.
		case R.id.m3g_face_et_sendmessage:
			if (this.view.getVisibility() == View.VISIBLE) {
				this.view.setVisibility(View.GONE);
			}
			if (View.VISIBLE == faceBtnLL.getVisibility()) {
				faceBtnLL.setVisibility(View.GONE);
				ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
			}
			if (onMsgEditClickListener != null) {
				onMsgEditClickListener.onClick(v);
			}
			break;
		// Tab jumps follow the page order: tab 1 goes to position 1, the first king page. Tab 2
		// goes to the big emoji page at k+1, or 1 without king pages. Tab 3 goes to the first
		// small page at k+2, or 2. Example: with 3 king pages, tabs 2 and 3 go to 4 and 5.
		case R.id.face_image_btn1:
			vp_face.setCurrentItem(1);
			break;
		case R.id.face_image_btn2:
			// 增加王者表情 如果王者表情包为空，当前表情包类型位置会加一
			if (kingBigEmojis != null && kingBigEmojis.size() > 0) {
				vp_face.setCurrentItem(kingBigEmojis.size() + 1);
			} else {
				vp_face.setCurrentItem(1);
			}
			break;
		case R.id.face_image_btn3:
			// 增加王者表情 如果王者表情包为空，当前表情包类型位置会加一
			if (kingBigEmojis != null && kingBigEmojis.size() > 0) {
				vp_face.setCurrentItem(kingBigEmojis.size() + 1 + 1);
			} else {
				vp_face.setCurrentItem(2);
			}
			break;
		}

	}

	/**
	 * Null text or a field not yet inflated is ignored; otherwise the hint is set in light gray.
	 */
	public void setHintText(String text) {
		if (null != et_sendmessage && null != text) {
			et_sendmessage.setHintTextColor(Color.rgb(215, 215, 215));
			et_sendmessage.setHint(text);
		}
	}

	/**
	 * Returns true only when the keyboard container was visible and got hidden, letting a caller
	 * tell whether this call closed anything.
	 */
	public boolean hideFaceView() {
		boolean result = false;
		if (View.VISIBLE == faceBtnLL.getVisibility()) {
			faceBtnLL.setVisibility(View.GONE);
			ivBtnFace.setBackgroundResource(R.drawable.buddy_chat_page_emotion_selector);
		}
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			isFaceViewShowing = false;
			result = true;
		}
		return result;
	}

	/**
	 * Returns 0 until Init_View has found the text row, and also while the row is not yet
	 * measured.
	 */
	public int getInputHeight() {
		return rlStringInput == null ? 0 : rlStringInput.getHeight();
	}

	/**
	 * 设置usedfor的时候需要调用
	 */
	private void initUsedfor() {
		// Sets the bar's buttons per mode. Only default shows the other button. Plat chat hides
		// the face button and caps text at 60 characters. The comment modes request focus for the
		// text field. The null checks allow this to run before the views exist.
		switch (usedfor) {
		case USEDFOR_FC_PUBLISH: {
			if (null != rlStringInput) {
				rlStringInput.setVisibility(View.INVISIBLE);
			}
			if (null != ivBtnFace) {
				ivBtnFace.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnOther) {
				ivBtnOther.setVisibility(View.GONE);
			}
			break;
		}
		case USEDFOR_PLAT_CHAT: {
			if (null != rlStringInput) {
				rlStringInput.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnFace) {
				ivBtnFace.setVisibility(View.GONE);
			}
			if (null != ivBtnOther) {
				ivBtnOther.setVisibility(View.GONE);
			}
			if (null != et_sendmessage) {
				et_sendmessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
			}
			break;
		}
		case USEDFOR_FC_COMMENT: {
			if (null != rlStringInput) {
				rlStringInput.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnFace) {
				ivBtnFace.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnOther) {
				ivBtnOther.setVisibility(View.GONE);
			}

			if (null != et_sendmessage) {
				et_sendmessage.requestFocus();
			}

			break;
		}
		case USEDFOR_GRAFFITI_COMMENT: {
			if (null != rlStringInput) {
				rlStringInput.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnFace) {
				ivBtnFace.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnOther) {
				ivBtnOther.setVisibility(View.GONE);
			}

			if (null != et_sendmessage) {
				et_sendmessage.requestFocus();
			}
			break;
		}
		default:
			if (null != rlStringInput) {
				rlStringInput.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnFace) {
				ivBtnFace.setVisibility(View.VISIBLE);
			}
			if (null != ivBtnOther) {
				ivBtnOther.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * The mode is stored before onCreate, so page building, Init_Point and every listener see the
	 * new value. Each call inflates the layout and builds all pages again.
	 */
	public void setUsedfor(int usedfor) {
		this.usedfor = usedfor;
		onCreate();
		initUsedfor();
	}

	public void needFocus() {
		if (null != et_sendmessage) {
			et_sendmessage.requestFocus();
		}
	}

	/**
	 * Unlike hideFaceView, this leaves the tab row, the face icon and isFaceViewShowing unchanged.
	 */
	public void hideEmojiView() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public boolean isFaceViewShowing() {
		return isFaceViewShowing;
	}

	/**
	 * Optional extra handler run after the text field click has closed the keyboard container.
	 */
	private OnClickListener onMsgEditClickListener = null;

	public void setOnMsgEditClickListener(OnClickListener onClickListener) {
		onMsgEditClickListener = onClickListener;
	}

	/**
	 * 行为统计：点击了某一项表情
	 * 
	 * @param which
	 */
	private void saveUserAction(int which) {
		// Maps grid positions 0 to 7 to their own stat codes. Any other value, including the -1
		// staged for king emoji, records nothing.
		switch (which) {
		case 0:
			M3GUserAction.getInstance().saveOneOption(context, "S177");
			break;
		case 1:
			M3GUserAction.getInstance().saveOneOption(context, "S178");
			break;
		case 2:
			M3GUserAction.getInstance().saveOneOption(context, "S179");
			break;
		case 3:
			M3GUserAction.getInstance().saveOneOption(context, "S180");
			break;
		case 4:
			M3GUserAction.getInstance().saveOneOption(context, "S181");
			break;
		case 5:
			M3GUserAction.getInstance().saveOneOption(context, "S182");
			break;
		case 6:
			M3GUserAction.getInstance().saveOneOption(context, "S183");
			break;
		case 7:
			M3GUserAction.getInstance().saveOneOption(context, "S184");
			break;
		default:
			break;
		}
	}

	/**
	 * Pager adapter over a fixed list of views: each view is added when its page is created and
	 * removed when destroyed, and the list is never copied.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mViewPagers;

		public MyPagerAdapter(List<View> mViewPagers) {
			super();
			this.mViewPagers = mViewPagers;
		}

		/**
		 * Removes the exact view stored at this position, which must be the one instantiateItem
		 * added.
		 */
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
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}
}
