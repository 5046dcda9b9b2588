/*
 * Runs the screen where a user writes a graffiti post: text with emoji, images, an optional topic
 * and an optional location, which it then sends to the server. Picked image paths queue in
 * Bimp.originalImgUrls. GridAdapter.loading() compresses them on a background thread into Bimp.bmp
 * (shown in the grid) and Bimp.newImgUrls (uploaded), advancing Bimp.max. Pressing send uploads
 * newImgUrls with ImageUploader, then publishGraffiti builds tmpItemGraffiti and sends the message
 * over the client-server thread. The server's answer arrives in onBus, which passes the item to
 * the screen named by mFrom and closes this one. Static fields keep the draft text, location
 * label, location switch and theme across instances of the screen until resetToDefault clears
 * them.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.kd.messenger.KdMsgUtil;
import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.client.ImageUploader;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.emoji.ChatEmoji;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.emoji.FaceRelativeLayout;
import com.dh.m3g.eventbusclass.EventBusPublishGraffitiManager;
import com.dh.m3g.friendcircle.AGalleryWaterfall;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.dh.m3g.friendcircle.FightDetailsActivity;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布涂鸦页面
 */
public class APublishGraffiti extends BaseActivity {
    private static final String TAG = "APublishGraffiti";
    private static final int REQUEST_TAKE_PICTURE = 0;// 拍照的请求码
    private static final int REQUEST_SELECT_TOPIC = 1;// 选择话题的请求码
    /**
     * Static weak reference reached through getBitmap and setBitmap and set to null in onExit;
     * nothing else here reads it.
     */
    private static WeakReference<Bitmap> bitmap;
    /**
     * Static draft text, so it outlives this instance. It is filled from the "contentMsg" extra or
     * by the gallery button just before leaving, put back into etContent by init, and set to null
     * by resetToDefault.
     */
    private static String mContentMsg = null;
    /**
     * Static location label. Null means no resolved place; init shows it when non-null. Unchecking
     * the location box sets it to "", and publishGraffiti sends it as the post's location, or ""
     * in the item when null.
     */
    private static String mProvinceCity = null;
    /**
     * Static state of the location checkbox. It defaults to true and resetToDefault turns it back
     * on, so a fresh draft starts with location enabled.
     */
    private static boolean isLocationOpen = true;
    /**
     * Static and not cleared by resetToDefault, so a new instance without a "theme" extra keeps
     * the previous theme. The value "anonymous" hides the image grid and skips the upload step.
     */
    private static String mTheme = "waterArea";//发布涂鸦的主题

    /**
     * 获取图片相关
     */
    private GridView noScrollgridview;
    /**
     * Created in init. onResume sets it on the grid again and onRestart calls update(), so the
     * grid is rebuilt from the shared Bimp lists.
     */
    private GridAdapter adapter = null;
    /**
     * Set from the "topic" extra or from the topic picker's result. A blank result is stored as ""
     * so the placeholder text shows again.
     */
    private String mTopicString = "";

    /**
     * 定位相关
     */
    public LocationClient mLocationClient = null;
    /**
     * Registered on the location client in onCreate and unregistered in onDestroy; its callback
     * fills myLocation and mProvinceCity.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Null until a fix or the cached location is read. publishGraffiti creates an empty one when
     * null, so an unlocated post goes out at coordinates 0,0.
     */
    private M3GLocation myLocation;
    private InputMethodManager imm;
    private FaceConversionUtil fcu;

    private ImageView ivReturn;
    private TextView tvTopicSelect;
    private EditText etContent;
    private TextView tvPublishSend;
    private FaceRelativeLayout mEmojiSelector;

    private LinearLayout lilaLocating;
    private ImageView ivLocatingImage;
    private ImageView ivWaiting;
    private TextView tvLocatingText;
    private CheckBox ckbLocation;

    private TextView tvWordCount;
    private M3GWaitingProgressDialog waitDg;
    /**
     * Also chooses which screen onBus notifies after a successful publish. When it names
     * FightDetailsActivity, loading() decodes images as they are instead of shrinking them.
     */
    private String mFrom = "unknow";//保存来源标示,当此值为{@link GraffitiActivity}时，刷新涂鸦大厅

    //转身到此界面的来源标志
    private boolean isComeFromFightActivity = false;//是否来自战报详情


    /**
     * Set true in init and cleared only by the compression thread once Bimp.max equals the number
     * of queued paths. While true, tapping an image does nothing and a send that has images shows
     * a wait toast.
     */
    private boolean isLoadingImage;
    /**
     * Gates the locating row: its click starts a request only while this is false. The failure
     * paths flip it from true to false so a retry becomes possible.
     */
    private boolean isLocating = false;
    /**
     * Registered in ManageHandler under this class name, the same by-name lookup onBus uses to
     * reach other screens. It also runs the delayed finish and the first-publish tips.
     */
    private Handler mHandler = new Handler();
    /**
     * Built by publishGraffiti and given the server id in onBus, then sent on and set to null.
     * Cancelling the wait dialog sets it to null too, so a late success neither forwards the item
     * nor closes the screen.
     */
    private GetGraffitiReturn.ItemGraffiti tmpItemGraffiti = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graffiti_publish);
        // Removed again in onDestroy, so other screens can only look this handler up while the
        // screen exists.
        ManageHandler.addHandler(APublishGraffiti.class.getName(), mHandler);
        // The client is set up before init because init may start it through initLocationSet. The
        // address option is needed because province, city and district are read from each result.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        init();
    }


    @Override
    protected void onResume() {
        // Setting the adapter again makes the grid redraw every cell from the current Bimp lists,
        // which the gallery or image pager may have changed while this screen was hidden.
        if (adapter != null) {
            noScrollgridview.setAdapter(adapter);
        }
        super.onResume();
    }

    /**
     * Camera output file chosen by photo(); onActivityResult queues it only when the camera
     * reports RESULT_OK.
     */
    private String path = "";

    /**
     * 显示定位动画
     */
    private void showWaiting() {
        // Hides the pin icon and spins the progress image in its place; stopWaiting undoes both
        // once a location result arrives.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        ivLocatingImage.setVisibility(View.GONE);
        ivWaiting.setVisibility(View.VISIBLE);
        ivWaiting.startAnimation(a);
    }

    /**
     * 停止定位动画
     */
    private void stopWaiting() {
        // Clearing the animation before hiding the view stops the spin, and the pin icon comes
        // back in its place.
        ivWaiting.clearAnimation();
        ivWaiting.setVisibility(View.GONE);
        ivLocatingImage.setVisibility(View.VISIBLE);
    }

    /**
     * UI相关处理
     */

    public void init() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 记录图片是否在加载
        isLoadingImage = true;
        /**
         * 获取来源，如果界面功能不同
         */
        Intent tmpInt = getIntent();
        // Default cap of six images. It drops to one when a single image path arrives from fight
        // details or the information web view.
        Bimp.MAX_IMAGE_NUM = 6;
        if (tmpInt != null) {
            // An intent with "oldfrom" only restores mFrom and keeps the current images. A path is
            // added only under "from" when it names FightDetailsActivity or InformationWebView,
            // and resetToDefault first clears the old draft, so that image becomes the only one.
            if (tmpInt.hasExtra("filepath")) {
                String pathString = tmpInt.getStringExtra("filepath");
                if (tmpInt.hasExtra("oldfrom")) {
                    mFrom = tmpInt.getStringExtra("oldfrom");
                } else if (tmpInt.hasExtra("from")) {
                    mFrom = tmpInt.getStringExtra("from");
                    // Flagging the fight-details source makes the grid load this image by file
                    // path through ImageLoader, and loading() decodes it as is instead of
                    // shrinking it.
                    if (pathString != null && mFrom.equals(FightDetailsActivity.class.getName())) {
                        resetToDefault();
                        this.isComeFromFightActivity = true;
                        Bimp.MAX_IMAGE_NUM = 1;
                        Bimp.originalImgUrls.add(pathString);
                    }
                    // The web-view source also limits the draft to one image, but mFrom differs,
                    // so loading() still shrinks and re-saves it.
                    if (pathString != null && mFrom.equals(InformationWebView.class.getName())) {
                        resetToDefault();
                        Bimp.MAX_IMAGE_NUM = 1;
                        Bimp.originalImgUrls.add(pathString);
                    }
                }
            }
            // A "theme" extra starts a fresh draft. This runs after the filepath branch, so its
            // resetToDefault also clears any path queued just above.
            if (tmpInt.hasExtra("theme")) {
                resetToDefault();
                mTheme = tmpInt.getStringExtra("theme");
                String title = creatTitle(mTheme);
                ((TextView) findViewById(R.id.graffiti_publish_title)).setText(title);
            } else {
                // Without a "theme" extra the static theme from the previous instance sets the
                // title.
                if (mTheme != null) {
                    String title = creatTitle(mTheme);
                    ((TextView) findViewById(R.id.graffiti_publish_title)).setText(title);
                }
            }
        } else {
            Bimp.MAX_IMAGE_NUM = 6;
        }

        // 获取话题
        if (tmpInt != null && tmpInt.hasExtra("topic")) {
            // The topic extra wins over any earlier topic; the picker can replace it later.
            mTopicString = tmpInt.getStringExtra("topic");
        }
        // 获取发帖内容
        if (tmpInt != null && tmpInt.hasExtra("contentMsg")) {
            // The extra replaces the static draft text, which is then shown further down.
            mContentMsg = tmpInt.getStringExtra("contentMsg");
        }

        // 初始化定位相关
        lilaLocating = (LinearLayout) findViewById(R.id.publish_locating);
        ivLocatingImage = (ImageView) findViewById(R.id.publish_locating_image);
        ivWaiting = (ImageView) findViewById(R.id.publish_locating_progressbar);
        tvLocatingText = (TextView) findViewById(R.id.publish_locating_text);
        ckbLocation = (CheckBox) findViewById(R.id.publish_locating_checkbox);
        // The checkbox starts from the static switch, so turning location off carries over to the
        // next instance.
        ckbLocation.setChecked(isLocationOpen);
        ckbLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning location on sets isLocating and reads the cached or a fresh location.
                // Turning it off zeroes the coordinates and blanks the label, so the post goes out
                // at 0,0 with no place, and the row stops taking clicks.
                if (isChecked) {
                    isLocationOpen = true;
                    isLocating = true;
                    tvLocatingText.setTextColor(Color.parseColor("#424242"));
                    initLocationSet();
                } else {
                    isLocationOpen = false;
                    if (myLocation != null) {
                        myLocation.setLongitude(0);
                        myLocation.setLatitude(0);
                    }
                    if (mProvinceCity != null && !mProvinceCity.equals("")) {
                        mProvinceCity = "";
                    }
                    lilaLocating.setClickable(false);
                    tvLocatingText.setTextColor(Color.parseColor("#BEBDBD"));
                }
            }
        });
        // A label left from a previous instance is shown at once with the active pin icon, and
        // isLocating is set so a row click does not re-request.
        if (mProvinceCity != null) {
            isLocating = true;
            ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
            tvLocatingText.setText(mProvinceCity);
        }
        lilaLocating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only runs after a failed fix has flipped isLocating to false. It starts the
                // client or asks for a new fix, and the row stays unclickable until
                // MyLocationListener answers.
                if (!isLocating) { //如果是没定位
                    showWaiting();
                    if (mLocationClient.isStarted()) {
                        mLocationClient.requestLocation();
                    } else {
                        mLocationClient.start();
                    }
                    lilaLocating.setClickable(false);
                }
            }
        });

        // 开启定位
        isLocating = true;
        // isLocating was just set true, so this depends only on the location switch.
        if (isLocating && isLocationOpen) {
            initLocationSet();
        }
        ivReturn = (ImageView) findViewById(R.id.kdwm_publish_return);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    closeSoftInputMethod();
                } catch (Exception e) {
                }
                finish();
            }
        });

        // 初始化输入法和表情
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The emoji helper is a shared instance. Its emoji list is read from file only when empty,
        // so later screens reuse it, and the screen density is passed in for drawing emoji.
        fcu = FaceConversionUtil.getInstace();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        fcu.setDensity(dm.density);

        if (fcu.emojiLists.size() == 0) {
            fcu.getFileText(APublishGraffiti.this);
        }

        tvTopicSelect = (TextView) findViewById(R.id.kdwm_publish_topic_select);
        tvTopicSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tmpInt = new Intent(APublishGraffiti.this, AKDTopicSelect.class);
                tmpInt.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(tmpInt, REQUEST_SELECT_TOPIC);
            }
        });
        // A non-blank topic is shown wrapped in '#' on both sides, for example "#abc#"; a blank
        // one shows the picker placeholder.
        if (mTopicString != null && mTopicString.trim().length() > 0) {
            tvTopicSelect.setText("#" + mTopicString + "#");
        } else {
            tvTopicSelect.setText("选择话题");
        }

        etContent = (EditText) findViewById(R.id.kdwm_publish_content);
        tvWordCount = (TextView) findViewById(R.id.kdwm_publish_content_word_left);
        // The counter shows 320 minus the current length; with 300 characters it shows 20.
        int tmpL = etContent.getText().length();
        tvWordCount.setText("" + (320 - tmpL));
        // The cursor goes to the end of the restored text so typing continues after it.
        if (mContentMsg != null) { // 设置返回时原本的内容,如果有
            etContent.setText(mContentMsg);
            etContent.setSelection(mContentMsg.length());
        }

        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the text field closes the emoji panel so it does not stay open under the
                // keyboard.
                if (mEmojiSelector != null) {
                    mEmojiSelector.hideEmojiView();
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is worked out from the whole text on each change, so emoji codes count
                // by their length in characters.
                int tmpCount = 0;
                if (s != null) {
                    tmpCount = s.toString().length();
                    tmpCount = 320 - tmpCount;
                } else {
                    tmpCount = 320;
                }
                tvWordCount.setText("" + tmpCount);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 图片批量上传
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector removes the default press highlight from the grid cells.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // update() starts the compression thread for any queued paths; the first notify shows what
        // Bimp.bmp already holds.
        adapter = new GridAdapter(this);
        adapter.update();
        adapter.notifyDataSetChanged();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The cell at index Bimp.bmp.size() is the add button and opens the camera or
                // gallery popup. Other cells open the image pager at their index, but only after
                // compression has finished.
                if (arg2 == Bimp.bmp.size()) {
                    if (noScrollgridview != null) {
                        closeSoftInputMethod();
                        new PopupWindows(APublishGraffiti.this, noScrollgridview);
                    }
                } else {
                    if (!isLoadingImage) { // 图片已经加载完毕
                        Intent tmpInt = new Intent(APublishGraffiti.this, ImagePagerActivity.class);
                        tmpInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle tmpBun = new Bundle();
                        tmpBun.putInt("image_index", arg2); // 开始的位置
                        tmpBun.putString("from", APublishGraffiti.class.getName());
                        tmpInt.putExtras(tmpBun);
                        startActivity(tmpInt);
                    }
                }
            }
        });

        // 设置匿名涂鸦不显示图片,所有选择发送图片应该在这条语句前面
        if (mTheme != null) {
            // The grid is hidden after it has been set up, so anonymous posts show no images even
            // if some are queued.
            if (mTheme.equals("anonymous")) {
                noScrollgridview.setVisibility(View.GONE);
            }
        }

        tvPublishSend = (TextView) findViewById(R.id.kdwm_publish_send);
        tvPublishSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks compressed images (newImgUrls), not queued ones, so a draft whose images
                // are still compressing and whose text is empty counts as empty.
                String tmpS = etContent.getText().toString();
                if (Bimp.newImgUrls.size() == 0 && tmpS.equals("")) {
                    MyToast.showToast(APublishGraffiti.this, "说点什么吧");
                } else {
                    waitDg = new M3GWaitingProgressDialog(APublishGraffiti.this);
                    waitDg.show(false, false);
                    // Anonymous posts skip the upload and send a one-element list holding "none"
                    // as the image list.
                    if (mTheme != null && mTheme.equals("anonymous")) {
                        List<String> tmpL = new ArrayList<String>();
                        tmpL.add("none");
                        publishGraffiti(tmpL);
                    } else {
                        // Other themes need at least one compressed image. Text on its own gets
                        // the "pick a picture" toast and the dialog is dismissed.
                        if (Bimp.newImgUrls.size() > 0) { /** 上传图片后发布 **/
                            if (!isLoadingImage) { // 图片已经加载完毕
                                // The callback is wrapped in runOnUiThread so publishGraffiti,
                                // which reads views and drives the dialog, runs on the main thread
                                // whichever thread delivers the URLs.
                                ImageUploader uploader = new ImageUploader(APublishGraffiti.this, Bimp.newImgUrls, "x-zoom");
                                uploader.setImageUploadListener(new ImageUploader.ImageUploadListener() {
                                    @Override
                                    public void onImagesUploaded(final List<String> imageUrls) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                publishGraffiti(imageUrls);
                                            }
                                        });
                                        for (int i = 0; i < imageUrls.size(); i++) {
                                            M3GLOG.logD(TAG, "图片URL=" + imageUrls.get(i), "dev");
                                        }

                                    }
                                });
                                uploader.upload();
                            } else {
                                // Images are still compressing, so the dialog opened above is
                                // dismissed and nothing is sent.
                                MyToast.showToast(APublishGraffiti.this, "图片处理中，请稍候");
                                waitDg.dismiss();
                            }

                        } else {
                            MyToast.showToast(APublishGraffiti.this, "选择一张好看的图片吧~");
                            closeSoftInputMethod();
                            waitDg.dismiss();
                        }
                    }
                }
            }
        });

        /** 初始化表情选择器 **/
        mEmojiSelector = (FaceRelativeLayout) findViewById(R.id.publish_m3gfacerelativelayout);
        mEmojiSelector.setUsedfor(1);// 表情使用的页面
        mEmojiSelector.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

            @Override
            public void onCorpusSelected(ChatEmoji emoji) {
                int allowCount = 0;
                // For the delete key, when the character before the cursor is "]", everything from
                // the last "[" before it is removed, so a whole emoji code goes at once. Otherwise
                // one character is removed.
                if (emoji.getId() == R.drawable.del_btn_nor) {
                    int selection = etContent.getSelectionStart();
                    String text = etContent.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        // Example: in "hi[smile]" with the cursor at 9, the character at 8 is "]"
                        // and lastIndexOf("[", 8) is 2, so delete(2, 9) leaves "hi".
                        if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
                            int start = text.lastIndexOf("[", selection - 1);
                            int end = selection;
                            etContent.getText().delete(start, end);
                            return;
                        }
                        etContent.getText().delete(selection - 1, selection);
                    }
                }
                // An emoji is added only if its whole code fits in the 320 budget. With 315
                // characters typed, allowCount is 5 and a 7-character code is ignored.
                if (!TextUtils.isEmpty(emoji.getCharacter())) {
                    allowCount = 320 - etContent.getText().length();
                    if (emoji.getCharacter().length() <= allowCount) {
                        SpannableString spannableString = FaceConversionUtil.getInstace()
                                .addFace(APublishGraffiti.this, emoji.getId(),
                                        emoji.getCharacter());
                        // The emoji is appended at the end of the text, not at the cursor.
                        etContent.append(spannableString);
                    }
                }

            }

            @Override
            public void sendMsg(String string) {
            }

            @Override
            public void sendBigEmoji(String a, String b, String c) {

            }

            @Override
            public void openSoftInput() {
                // Called by the emoji panel when it hands control back to the keyboard.
                openSoftInputMethod();// 打开软键盘
            }

            @Override
            public void closeSoftInput() { // 关闭软键盘
                closeSoftInputMethod();
            }

            @Override
            public void onCorpusDeleted() {
            }

        });
    }

    /**
     * 设置定位服务相关
     */
    private void initLocationSet() {
        // The location kept app-wide from an earlier fix is used without a new request. Otherwise
        // the spinner shows and the answer arrives in MyLocationListener.
        if (Configs.mBDLocation != null) {
            double Latitude = Configs.mBDLocation.getLatitude();
            double Longitude = Configs.mBDLocation.getLongitude();
            myLocation = new M3GLocation();
            myLocation.setLongitude(Longitude);
            myLocation.setLatitude(Latitude);

            BDLocation rstBdLocation = Configs.mBDLocation;
            String provinceName = rstBdLocation.getProvince();
            String cityName = rstBdLocation.getCity();
            String districtName = rstBdLocation.getDistrict();
            // A missing province or city, or both empty, counts as failure: the coordinates are
            // zeroed and the label reset. isLocating flips from the true set by the caller to
            // false.
            if (provinceName == null || cityName == null || ((provinceName.equals("")) && (cityName.equals("")))) {
                Longitude = 0;
                Latitude = 0;
                myLocation.setLongitude(Longitude);
                myLocation.setLatitude(Latitude);
                Toast.makeText(this, getString(R.string.network_gps_failed_notice), Toast.LENGTH_SHORT).show();
                isLocating = !isLocating;
                ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
                tvLocatingText.setText("所在位置");
                mProvinceCity = null;
            } else {
                // 省市同名时只显示省和区
                if (provinceName.equals(cityName)) {
                    ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
                    mProvinceCity = provinceName + " " + districtName;
                    tvLocatingText.setText(mProvinceCity);
                } else {// 显示省、市、区
                    ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
                    mProvinceCity = provinceName + " " + cityName + " " + districtName;
                    tvLocatingText.setText(mProvinceCity);
                }
            }

            M3GLOG.logD(TAG, "init初始化::Longitude()="
                    + rstBdLocation.getLongitude() + ";"
                    + "Latitude()=" + rstBdLocation.getLatitude() + "；"
                    + "结果=" + mProvinceCity, "dev");
            // The result is already known, so the row is disabled to stop a second request.
            lilaLocating.setClickable(false);
        } else {
            showWaiting();
            // start() is used the first time; once the client is running, requestLocation() asks
            // it for a new fix.
            if (mLocationClient.isStarted()) {
                mLocationClient.requestLocation();
            } else {
                mLocationClient.start();
            }
            lilaLocating.setClickable(false);
        }
    }

    /**
     * 根据主题名称创建标题
     *
     * @param theme
     * @return String
     */
    private String creatTitle(String theme) {
        // Maps the theme key to the screen title; an unknown key gets the generic title. A null
        // theme would throw here, which is why init checks for null before calling it.
        String sRet = "";
        switch (theme) {
            case "waterArea"://水区
                sRet = "创建水区涂墙";
                break;
            case "anonymous"://匿名
                sRet = "创建匿名涂墙";
                break;
            case "strategy":
                sRet = "创建攻略涂墙";
                break;
            case "battleTeam":
                sRet = "创建战队涂墙";
                break;
            case "shortVideo":
                sRet = "创建短视频涂墙";
                break;
            default:
                sRet = "创建涂墙";
                break;
        }
        return sRet;
    }


    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // Unregisters the handler, listener and EventBus subscriber that onCreate and init
        // registered, and stops the location client so no callback reaches a destroyed screen.
        ManageHandler.removeHandler(APublishGraffiti.class.getName());
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground, including when the camera
        // or gallery opens.
        closeSoftInputMethod();
        super.onPause();
    }

    /**
     * Plain coordinate holder whose 0,0 default is what publishGraffiti sends when no fix exists.
     */
    private class M3GLocation {
        private double lat = 0;
        private double lon = 0;

        public void setLatitude(double latitude) {
            this.lat = latitude;
        }

        public void setLongitude(double longitude) {
            this.lon = longitude;
        }

        public double getLatitude() {
            return lat;
        }

        public double getLongitude() {
            return lon;
        }
    }

    /**
     * 事件监听
     *
     * @param mEm
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(EventBusPublishGraffitiManager mEm) {
        // Called on the main thread, so views and dialogs can be touched directly; only the
        // publish-result message is handled.
        try {
            if (mEm.messageIndex == EventBusPublishGraffitiManager.MessagePublicGraffitiResult) {
                M3GLOG.logI(TAG, "EventBusPublishGraffitiManager", "dev");
                int resultCode = mEm.code;
                String idString = mEm.id;
                String messString = mEm.msg;
                if (waitDg != null) {
                    waitDg.dismiss();
                }
                // Any code other than 1 is a failure; the server's message is shown, or a stock
                // notice when it is null.
                if (resultCode != 1) {
                    M3GLOG.logW(TAG, "发布涂鸦失败 msg=" + messString, "dev");
                    if (messString == null) {
                        MyToast.showToast(this, getString(R.string.publish_wm_failed_notice));
                    } else {
                        MyToast.showToast(this, messString);
                    }
                } else {
                    M3GLOG.logD(TAG, "发布涂鸦成功->msg=" + messString + "mFrom=" + mFrom, "dev");
                    MyToast.showCustomTimeToast(this, messString, 1000);
                    // Skipped when the user cancelled the wait dialog. The item gets the server id
                    // and is sent as a Message to GraffitiActivity's or AKDTopicDetail's handler,
                    // chosen by mFrom; other sources are not notified.
                    if (APublishGraffiti.this.tmpItemGraffiti != null) {
                        APublishGraffiti.this.tmpItemGraffiti.id = idString;
                        if (mFrom.equals(GraffitiActivity.class.getName())) { // 添加到涂墙大厅中的
                            Handler graffitiHandler = ManageHandler.getHandler(GraffitiActivity.class.getName());
                            if (graffitiHandler != null) {
                                Message graffititmsg = new Message();
                                graffititmsg.what = GraffitiActivity.MSG_CREATE_GRAFFITI_RET;
                                Bundle tmpBun = new Bundle();
                                tmpBun.putSerializable("graffiti", APublishGraffiti.this.tmpItemGraffiti);
                                graffititmsg.setData(tmpBun);
                                graffitiHandler.sendMessage(graffititmsg);
                            }
                        } else if (mFrom.equals(AKDTopicDetail.class.getName())) {
                            Handler graffitiHandler = ManageHandler.getHandler(AKDTopicDetail.class.getName());
                            if (graffitiHandler != null) {
                                Message graffititmsg = new Message();
                                graffititmsg.what = AKDTopicDetail.MSG_CREATE_GRAFFITI_RET;
                                Bundle tmpBun = new Bundle();
                                tmpBun.putSerializable("graffiti", APublishGraffiti.this.tmpItemGraffiti);
                                graffititmsg.setData(tmpBun);
                                graffitiHandler.sendMessage(graffititmsg);
                            }
                        }
                        APublishGraffiti.this.tmpItemGraffiti = null;

                        // The first success on this device saves the flag, then after 1000 ms
                        // shows the tips dialog, whose OK button closes the screen. Later
                        // successes close it after 1500 ms so the toast can be read.
                        if (!UserInfoPreference.getBooleanNoLogin(this, "graffiti",
                                "newbie_guide_publish")) { // 为false,显示帮助
                            UserInfoPreference.putBooleanNoLogin(this,
                                    "graffiti",
                                    "newbie_guide_publish", true);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFirstPublishTips();
                                }
                            }, 1000);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1500);
                        }
                    }
                    // The analytics event is recorded on every success, even when the item was
                    // cancelled.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "publish");
                    MobclickAgent.onEvent(APublishGraffiti.this, "tuQiang", map);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示首次发布帮助
     */
    private void showFirstPublishTips() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_graffiti_first_publish_tips,
                null);
        Dialog dialog = new Dialog(APublishGraffiti.this);
        //去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View btOK = layout.findViewById(R.id.btn_ok);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APublishGraffiti.this.finish();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        Display display = APublishGraffiti.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The width is 80% of the display; on a 1080-pixel-wide screen that is 864.
        p.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
    }

    // 打开软键盘
    private void openSoftInputMethod() {
        // toggleSoftInput flips the keyboard, so it shows only when the keyboard is currently
        // hidden.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 关闭软键盘
    private void closeSoftInputMethod() {
        try {
            // getCurrentFocus() is null when no view has focus; the exception that follows is
            // caught and printed, so callers need no focus check.
            this.imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布涂鸦
     */
    private void publishGraffiti(List<String> imgL) {
        try {
            // Stops early, but the finally block still closes the keyboard and records the action.
            // The send button's dialog stays open in this case.
            if (mTheme == null || mTheme.equals("")) {
                MyToast.showToast(this, "您没有确定涂墙主题！");
                return;
            }
            /**
             * 发布信息
             */
            waitDg.show(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    M3GLOG.logD(TAG, "publishGraffiti->发布取消", "dev");
                    if (APublishGraffiti.this.tmpItemGraffiti != null) {
                        APublishGraffiti.this.tmpItemGraffiti = null;
                    }
                }
            }, false);
            ClientServerThread ct = null;
            // With no client-server thread the post cannot be sent; the dialog is dismissed and a
            // failure toast shown.
            ct = M3GService.getCsThread();
            if (ct != null) {
                String tmpC = etContent.getText().toString();
                if (mTopicString == null) {
                    mTopicString = "";
                }
                String city = "";
                if (UserManager.user != null) {
                    city = UserManager.user.getCity();
                }
                if (myLocation == null) { // 未定位时按经纬度0发布
                    myLocation = new M3GLocation();
                }
                // Local copy of the post for the calling screen's list; name stays empty and id is
                // filled in by onBus from the server reply.
                tmpItemGraffiti = new GetGraffitiReturn.ItemGraffiti();
                tmpItemGraffiti.uid = UserManager.loginUser.getUid();
                tmpItemGraffiti.topic = mTopicString;
                tmpItemGraffiti.ct = tmpC;
                tmpItemGraffiti.ln = myLocation.lon;
                tmpItemGraffiti.lt = myLocation.lat;
                tmpItemGraffiti.img = imgL;
                if (mProvinceCity != null) {
                    tmpItemGraffiti.loc = mProvinceCity;
                } else {
                    tmpItemGraffiti.loc = "";
                }
                tmpItemGraffiti.time = System.currentTimeMillis();
                tmpItemGraffiti.city = city;
                tmpItemGraffiti.name = "";

                M3GLOG.logD(TAG, "涂墙发布::Longitude()=" + myLocation.getLongitude() + ";"
                        + "Latitude()=" + myLocation.getLatitude() + "；"
                        + "结果=" + mProvinceCity, "dev");

                // A true result only means the bytes went out; the real publish result arrives
                // later in onBus, which dismisses the dialog.
                boolean result = ct.sendBytes(KdMsgUtil.makeGraffitiInfoMsg(
                        "0",
                        tmpC,
                        myLocation.lon,
                        myLocation.lat,
                        imgL,
                        mTopicString,
                        mProvinceCity,
                        city,
                        mTheme));
                if (result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            M3GLOG.logD(TAG, "publishGraffiti->涂墙上传成功", "dev");
                        }
                    });
                } else {
                    // A failed send dismisses the dialog at once and shows the failure toast;
                    // tmpItemGraffiti stays set.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDg != null) {
                                waitDg.dismiss();
                            }
                            Toast.makeText(APublishGraffiti.this, getString(R.string.publish_wm_failed_notice), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitDg != null) {
                            waitDg.dismiss();
                        }
                        Toast.makeText(APublishGraffiti.this, getString(R.string.publish_wm_failed_notice), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after every call, including the early theme return: the keyboard closes and
            // action "S127" is recorded.
            closeSoftInputMethod();
            M3GLOG.logD(TAG, "publishGraffiti->finally", "dev");
            M3GUserAction.getInstance().saveOneOption(this, "S127");
        }
    }

    /**
     * 若字符为空,返回空字符串 ""
     *
     * @param tmpS
     * @return
     */
    public String getString(String tmpS) {
        String result = null;
        if (tmpS == null) {
            result = "";
        } else {
            for (int i = tmpS.length() - 1; i > 0; i--) {
                tmpS.charAt(i);
            }
        }
        return result;
    }

    /**
     * 以下代码为上传图片GridView
     */
    @Override
    protected void onRestart() {
        // Returning from the camera or gallery restarts compression, which resumes at index
        // Bimp.max; a camera photo is added after this, in onActivityResult, which starts it again.
        adapter.update();
        super.onRestart();
    }

    /**
     * 拍照处理
     */
    public void photo() {
        // The camera writes the full photo to a cache file given as EXTRA_OUTPUT, so no thumbnail
        // comes back in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CameraFileCache tmpCC = new CameraFileCache(this);
        File file = tmpCC.getFile();
        // Kept in a field because onActivityResult gets no path back from the camera.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PICTURE:
                // The photo is added only while under the image cap, and compressed from here,
                // since onRestart ran before it was added.
                if (Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM && resultCode == RESULT_OK) {
                    Bimp.originalImgUrls.add(path);
                    // Starts the compression thread again so the new photo is processed at index
                    // Bimp.max.
                    adapter.update();
                }
                break;
            case REQUEST_SELECT_TOPIC:
                // Only a result that carries the "topic" extra changes the topic; a blank value
                // falls back to "" and the placeholder text.
                if (data != null && data.hasExtra("topic")) {
                    mTopicString = data.getStringExtra("topic");
                    if (mTopicString != null && mTopicString.trim().length() > 0) {
                        tvTopicSelect.setText("#" + mTopicString + "#");
                    } else {
                        mTopicString = "";
                        tvTopicSelect.setText("选择话题");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the static draft fields and the shared Bimp image state, and turns location back on.
     * mTheme is kept, so callers that need a new theme set it afterwards.
     */
    public static void resetToDefault() {
        if (mContentMsg != null) {
            mContentMsg = null;
        }
        if (mProvinceCity != null) {
            mProvinceCity = null;
        }
        if (!isLocationOpen) {
            isLocationOpen = true;
        }
        Bimp.clearALL();
    }

    public class PopupWindows extends PopupWindow {

        /**
         * Shows itself from inside the constructor, full screen and anchored at the bottom of
         * parent. Tapping the dimmed layout or Cancel dismisses it.
         */
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.friendcircle_publish_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.friendcircle_publish_fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.friendcircle_publish_push_bottom_in_2));
            RelativeLayout layoutPopup = (RelativeLayout) view.findViewById(R.id.layout_popup);
            layoutPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A non-null background together with focus and outside-touch lets an outside tap or
            // the back key dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera result comes back to the activity's onActivityResult with
                    // REQUEST_TAKE_PICTURE.
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the original source as "oldfrom" and the topic so init can restore
                    // them. Saving the typed text in the static mContentMsg lets init put it back
                    // if this screen is created again.
                    Intent tmpInt = new Intent(APublishGraffiti.this, AGalleryWaterfall.class);
                    tmpInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    tmpInt.putExtra("from", APublishGraffiti.class.getName());
                    tmpInt.putExtra("oldfrom", APublishGraffiti.this.mFrom);
                    tmpInt.putExtra("topic", APublishGraffiti.this.mTopicString);
                    APublishGraffiti.mContentMsg = APublishGraffiti.this.etContent.getText().toString();

                    APublishGraffiti.this.startActivity(tmpInt);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Only starts a new compression thread; the grid refreshes through handler messages as
         * each image finishes.
         */
        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // The extra count is the add-image cell at index Bimp.bmp.size().
            return (Bimp.bmp.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.friendcircle_publish_item_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add cell is hidden when the cap is reached. With a cap of 6 and six bitmaps,
            // position 6 is the add cell and turns invisible.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zone_btn_add_image));
                if (position == Bimp.MAX_IMAGE_NUM) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                if (APublishGraffiti.this.isComeFromFightActivity) { // 来自战报
                    ImageLoader.getInstance().displayImage("file://" + Bimp.newImgUrls.get(position), holder.image, KDApplication.getDioFriendcircleOptions());
                } else { // 相机获取或者面板选择
                    holder.image.setImageBitmap(Bimp.bmp.get(position));
                }

            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the main thread while init builds the adapter, so its messages run there.
         * Message 1 refreshes the outer adapter field.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * 即时压缩图片
         */
        public void loading() {
            // Each pass handles the path at index Bimp.max and then advances it. With three paths
            // and max 1, indices 1 and 2 are done and the loop stops at max 3. The lock on
            // Bimp.class keeps two started threads from working the same index.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Bimp.class) {
                    while (true) {
                        // A null list ends the thread without changing isLoadingImage.
                        if (Bimp.originalImgUrls != null) {
                            if (Bimp.originalImgUrls.size() == 0) { // 没有图片
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                // Only this exit clears isLoadingImage, enabling image taps and
                                // the upload.
                                if (Bimp.max == Bimp.originalImgUrls.size()) { // 图片加载完毕
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                    APublishGraffiti.this.isLoadingImage = false;
                                    break;
                                } else {
                                    // When the queue is shorter than Bimp.max the thread just
                                    // stops, leaving the flag unchanged.
                                    if (Bimp.originalImgUrls.size() < Bimp.max) {
                                        break;
                                    } else { // Bimp.originalImgUrls.size() > Bimp.max
                                        String originalPath = Bimp.originalImgUrls.get(Bimp.max);
                                        /** 判断上传图片类型 **/
                                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                                        String fileType = ".jpg";
                                        if (originalPath.endsWith(".png")) {
                                            format = Bitmap.CompressFormat.PNG;
                                            fileType = ".png";
                                        }
                                        // Fight-details images are decoded as is and their
                                        // original path becomes the upload path; no copy is
                                        // written.
                                        if (mFrom != null && mFrom.equals(FightDetailsActivity.class.getName())) { // 来自战报详情
                                            File file = new File(originalPath);
                                            if (file.exists()) {// 文件存在
                                                Bitmap bm = BitmapFactory.decodeFile(originalPath);
                                                Bimp.bmp.add(bm);
                                                Bimp.newImgUrls.add(originalPath);
                                                Bimp.max += 1;
                                                Message message = new Message();
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            } else {
                                                // A missing file is dropped from the queue without
                                                // advancing max, so the next pass handles the path
                                                // that moved into this index.
                                                Bimp.originalImgUrls.remove(Bimp.max);
                                            }
                                        } else { // 修改原图的大小
                                            // The thumbnail stays only if revitionImageSize
                                            // throws; a normal return replaces it, including with
                                            // null.
                                            Bitmap returnBitmap = M3GImageThumbnail.getImageThumbnailEx(originalPath);
                                            try {
                                                returnBitmap = Bimp.revitionImageSize(originalPath);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // When no shrunken bitmap is available, the original
                                            // file is decoded at full size and its own path is
                                            // uploaded.
                                            if (returnBitmap == null) { // 工具类方法返回的Bitmap为空
                                                File file = new File(originalPath);
                                                if (file.exists()) {// 文件存在
                                                    Bitmap bm = BitmapFactory.decodeFile(originalPath);
                                                    Bimp.bmp.add(bm);
                                                    Bimp.newImgUrls.add(originalPath);
                                                    Bimp.max += 1;
                                                    Message message = new Message();
                                                    message.what = 1;
                                                    handler.sendMessage(message);
                                                } else {
                                                    Bimp.originalImgUrls.remove(Bimp.max);
                                                }
                                            } else {
                                                Bimp.bmp.add(returnBitmap);
                                                // The shrunken bitmap is written at quality 100 to a
                                                // cache file named with the current time and the
                                                // matching extension; that copy, not the original,
                                                // is uploaded.
                                                FileCache cache = new FileCache(APublishGraffiti.this);
                                                String pathString = M3GImageThumbnail.saveBitmap(
                                                        returnBitmap,
                                                        cache.getWMFile("temp" + System.currentTimeMillis() + fileType, fileType).getAbsolutePath(),
                                                        format,
                                                        100);
                                                Bimp.newImgUrls.add(pathString);
                                                Bimp.max += 1;
                                                Message message = new Message();
                                                message.what = 1;
                                                // Posting after each image makes the grid fill in
                                                // one image at a time.
                                                handler.sendMessage(message);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    }
                }
            }).start();
        }

    }


    public static WeakReference<Bitmap> getBitmap() {
        return bitmap;
    }

    public static void setBitmap(WeakReference<Bitmap> bitmap) {
        APublishGraffiti.bitmap = bitmap;
    }

    private void onExit() {
        bitmap = null;
        finish();
    }

    /**
     * 百度定位回调
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation rstBdLocation) {
            // If location was switched off while a request was pending, only the spinner stops;
            // the method returns before the row is made clickable again.
            if (!isLocationOpen) {
                stopWaiting();
                return;
            }
            if (rstBdLocation == null) {
                Toast.makeText(APublishGraffiti.this, getString(R.string.network_gps_failed_notice), Toast.LENGTH_SHORT).show();
                // Same as isLocating = !isLocating; it flips the true set when the request began
                // to false, so the row click can retry.
                isLocating = !isLocating ? true : false;
                ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
                tvLocatingText.setText("所在位置");
                mProvinceCity = null;
            } else {
                double Longitude;
                double Latitude;
                Latitude = rstBdLocation.getLatitude();
                Longitude = rstBdLocation.getLongitude();
                // Both coordinates within 0.0000001 of zero count as no fix and are zeroed. Only other
                // fixes replace the app-wide Configs.mBDLocation, so an earlier good fix stays
                // cached.
                if (Math.abs(Latitude) < 0.0000001 && Math.abs(Longitude) < 0.0000001) { // 经纬度接近零时视为无效
                    Longitude = 0;
                    Latitude = 0;
                } else { // 保存全局地址信息
                    Configs.mBDLocation = rstBdLocation;
                }
                // Each result replaces myLocation, and zeroed coordinates from the check above are
                // stored as 0,0.
                myLocation = new M3GLocation();
                myLocation.setLongitude(Longitude);
                myLocation.setLatitude(Latitude);

                String provinceName = rstBdLocation.getProvince();
                String cityName = rstBdLocation.getCity();
                String districtName = rstBdLocation.getDistrict();
                // Same address check as initLocationSet: a missing province or city zeroes the
                // coordinates even when the fix itself was valid.
                if (provinceName == null || cityName == null || ((provinceName.equals("")) && (cityName.equals("")))) {
                    Longitude = 0;
                    Latitude = 0;
                    myLocation.setLongitude(Longitude);
                    myLocation.setLatitude(Latitude);
                    Toast.makeText(APublishGraffiti.this, getString(R.string.network_gps_failed_notice), Toast.LENGTH_SHORT).show();
                    isLocating = !isLocating ? true : false;
                    ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
                    tvLocatingText.setText("所在位置");
                    mProvinceCity = null;
                } else {
                    // 省市同名时只显示省和区
                    if (provinceName.equals(cityName)) {
                        ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
                        mProvinceCity = provinceName + " " + districtName;
                        tvLocatingText.setText(mProvinceCity);
                    } else {// 显示省、市、区
                        ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
                        mProvinceCity = provinceName + " " + cityName + " " + districtName;
                        tvLocatingText.setText(mProvinceCity);
                    }
                }
                // Logs the raw coordinates from the result, not the zeroed values stored in
                // myLocation.
                M3GLOG.logD(TAG, "定位返回::Longitude()=" + rstBdLocation.getLongitude() + ";"
                        + "Latitude()=" + rstBdLocation.getLatitude() + "；"
                        + "结果=" + mProvinceCity, "dev");
            }
            // Runs after every result. After success isLocating is still true, so a click does
            // nothing; after a failure it is false and a click starts a new request.
            stopWaiting();
            lilaLocating.setClickable(true);
        }

    }
}
