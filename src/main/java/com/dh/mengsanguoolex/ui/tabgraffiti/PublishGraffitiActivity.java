/*
 * Screen for composing a graffiti post from text with emoji, up to six images, an optional topic
 * and an optional location. Images live in the static Bimp lists. originalImgUrls holds input
 * paths, and a background thread in PicGridAdapter.loading turns each one into a bitmap in
 * Bimp.bmp and an upload path in Bimp.newImgUrls, advancing Bimp.max and refreshing the grid
 * through a main-thread Handler. Sending uploads newImgUrls as multipart files, then passes the
 * returned URLs to ClientServerThread.publishGraffiti. The outcome comes back on the main thread
 * as an EventPublishGraffiti through EventBus, registered in initView and unregistered in
 * onDestroy. Location comes from a Baidu LocationClient, whose listener fills the coordinates and
 * address that go into the post.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.m3g.application.Configs;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.friendcircle.FightDetailsActivity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.GraffitiPublishEntity;
import com.dh.mengsanguoolex.bean.net.UpdateImageResp;
import com.dh.mengsanguoolex.event.EventPublishGraffiti;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.dh.mengsanguoolex.widget.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishGraffitiActivity extends BaseActivity {

    private static final String TAG = "PublishGraffitiActivity";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_TAKE_PICTURE = 0;
    private static final int REQUEST_SELECT_TOPIC = 1;


    /**
     * Extra key read both from the launching intent and from the result intent of
     * TopicSelectActivity.
     */
    public static final String EXTRA_TOPIC = "topic";
    /**
     * Topic text without the surrounding # marks, which are added only for display; an empty
     * string means no topic.
     */
    private String mTopicStr = "";
    /**
     * Class name of the caller from the "from" extra; initIntent and loading compare it against
     * FightDetailsActivity to pick the fight-report path.
     */
    private String mFrom = "unknow";
    /**
     * Prefilled text from the "contentMsg" extra; null means the editor starts empty.
     */
    private String mContentMsg = null;
    @BindView(R.id.etContent) EditText etContent;
    @BindView(R.id.gridView) GridView gridView;

    @BindView(R.id.tvContentMax) TextView tvContentMax;
    @BindView(R.id.btnTopicSelect) TextView btnTopicSelect;

    @BindView(R.id.boxLocatingLayout) LinearLayout boxLocatingLayout;
    @BindView(R.id.boxEmojiInput) FaceRelativeLayout boxEmojiInput;


    @BindView(R.id.ivReturn) ImageView ivReturn;				// 返回
    @BindView(R.id.btnSend) TextView btnSend;            		// 发送
    @BindView(R.id.ivLocatingImage) ImageView ivLocatingImage; // 定位按钮
    @BindView(R.id.pbLocating) ImageView pbLocating;         // 定位按钮等待时动画
    @BindView(R.id.tvLocatingAddress) TextView tvLocatingAddress;
    @BindView(R.id.cbLocating) CheckBox cbLocating;
    @BindView(R.id.statusBarView)
    View statusBarView;
    private InputMethodManager imm;

    /**
     * True while image loading is pending; it blocks both preview and send. Only the loading
     * thread clears it, when Bimp.max reaches originalImgUrls.size(), so it is written off the
     * main thread and read on it.
     */
    private boolean isLoadingImage;

    /**
     * Either "province city" or the province alone when the two are equal; it is empty when
     * location is off or failed, and it is sent as the post's address.
     */
    private String mLocationAddress = "";
    private PicGridAdapter imgAdapter = null;

    /**
     * Mirrors cbLocating. It starts false, so no location is requested until the user ticks the
     * box.
     */
    private boolean isLocationOpen = false;

    /**
     * Created in initView and set to null in onDestroy after it is stopped.
     */
    public LocationClient mLocationClient = null;
    public BDAbstractLocationListener myListener = new MyLocationListener();

    /**
     * Zero for both means no location; publishGraffiti sends them as they are.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;

    /**
     * When true, the grid draws images by path through ImageLoader instead of from Bimp.bmp.
     */
    private boolean isComeFromFightActivity = false;

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets the layout adjust while the soft keyboard is shown.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(true)
                .init();
    }


    /**
     * Order matters here. Bimp.clearALL wipes the static image state from any earlier session
     * before initIntent adds the incoming picture, and only then does the adapter's update start
     * the loading thread. Click listeners are attached only after the camera and storage
     * permissions pass.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        //注册EventBus消息
        EventBus.getDefault().register(this); // 增加观察者

        // Kept for openSoftInputMethod and closeSoftInputMethod, which are also called from the
        // emoji panel and onPause.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        isLoadingImage = true;
        Bimp.clearALL();
        initIntent();
        // 解析后并保存下table索引与表情字符的对应
        FaceConversionUtil faceConversionUtil = FaceConversionUtil
                .getInstace();
        // Screen density is handed to the emoji converter so its image spans are scaled for this
        // display. The emoji table file is parsed only when the shared list is still empty, so it
        // is read once per process.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        faceConversionUtil.setDensity(dm.density);
        if (faceConversionUtil.emojiLists.size() == 0)
            faceConversionUtil.getFileText(PublishGraffitiActivity.this);

        boxEmojiInput.setUsedFor(FaceRelativeLayout.USEDFOR_FC_PUBLISH);

        // update() marks images as loading and starts the loading thread; notifyDataSetChanged
        // draws at least the "+" cell immediately.
        imgAdapter = new PicGridAdapter(this);
        imgAdapter.update();
        imgAdapter.notifyDataSetChanged();
        gridView.setAdapter(imgAdapter);


        //百度地图
        mLocationClient = new LocationClient(getApplicationContext());		 //声明LocationClient类
        // The listener is registered before any start(), so the first fix from initLocation
        // reaches MyLocationListener.
        mLocationClient.registerLocationListener( myListener );	 //注册监听函数

        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates; setIsNeedAddress is required for the
        // province and city the listener reads.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度

        option.setCoorType("bd09ll");		//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);		//设置需要地址信息
        mLocationClient.setLocOption(option);
        KDLog.i(TAG, "百度地图定位版本：" + mLocationClient.getVersion());

        //显示动态权限配置 //1、确认权限
        String [] checkPermissions = {"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};
        // Maps each permission to the explanation PermissionManager shows before asking.
        Map<String, String> permissionDescribe = new HashMap<>();
        permissionDescribe.put("android.permission.CAMERA","● 相机\n为了您可以通过相机拍照获得相应的图片,我们会申请您的相机权限\n");
        permissionDescribe.put("android.permission.WRITE_EXTERNAL_STORAGE","● 存储\n为了您可以在本地相册选取想要的图片,我们会申请您的存储权限\n");
        // initSet runs only once both permissions are granted. Choosing the settings route or
        // cancelling the dialog closes the screen, so no click handlers are ever attached without
        // them.
        PermissionManager.getInstance().makePermissionRequest(this, new RxPermissions(this), checkPermissions, permissionDescribe,
                new PermissionManager.OnCheckListener() {
                    @Override
                    public void onCheckPass() {
                        initSet();
                    }
                    @Override
                    public void onDialogSetting() {finish();
                    }
                    @Override
                    public void onDialogCancel() {finish();
                    }
                });

    }

    /**
     * An incoming "filepath" is used only when "from" names FightDetailsActivity or
     * InformationWebView. Either one caps the post at one image and seeds originalImgUrls with
     * that path; only the fight-report case also sets isComeFromFightActivity. For example,
     * from=FightDetailsActivity with filepath=/x/a.png gives MAX_IMAGE_NUM 1 and originalImgUrls
     * [/x/a.png]. With no "from" extra the path is ignored and the cap stays 6.
     */
    private void initIntent(){
        Intent intent = getIntent();
        Bimp.MAX_IMAGE_NUM = 6;
        if(intent != null && intent.hasExtra("filepath")){
            String picPath = intent.getStringExtra("filepath");
            if(intent.hasExtra("from")){
                mFrom = intent.getStringExtra("from");
                if(picPath != null && mFrom.equals(FightDetailsActivity.class.getName())){//战报大图
                    isComeFromFightActivity = true;
                    Bimp.MAX_IMAGE_NUM = 1;
                    Bimp.originalImgUrls.add(picPath);
                }
                if(picPath != null && mFrom.equals(InformationWebView.class.getName())){
                    Bimp.MAX_IMAGE_NUM = 1;
                    Bimp.originalImgUrls.add(picPath);
                }
            }
        }
        if(intent!=null && intent.hasExtra(EXTRA_TOPIC)){
            mTopicStr = intent.getStringExtra(EXTRA_TOPIC);
        }

        if(intent!=null && intent.hasExtra("contentMsg")){
            mContentMsg = intent.getStringExtra("contentMsg");
        }

        // A null or blank topic shows the placeholder label rather than "##".
        if(mTopicStr!=null && mTopicStr.trim().length()>0){
            btnTopicSelect.setText("#"+mTopicStr+"#");
        }else{
            btnTopicSelect.setText("选择话题");
        }

        if(mContentMsg!=null){
            etContent.setText(mContentMsg);
            etContent.setSelection(mContentMsg.length());
            // The counter shows remaining characters out of 320; a 20-character prefill shows 300.
            int remain = 160*2 - etContent.getText().length();
            tvContentMax.setText(""+remain);
        }
    }

    /**
     * isLocationOpen is normally still false here, so this only syncs the checkbox and enables
     * sending. Location starts later when the user ticks cbLocating.
     */
    private void initSet(){
        cbLocating.setChecked(isLocationOpen);

        if(isLocationOpen){
            initLocation();
        }

        dealSendBtnState(true);

        initClick();
    }

    private void initClick(){

        // Hides the keyboard before closing so it does not linger over the previous screen.
        ivReturn.setOnClickListener(v -> {
            closeSoftInputMethod();
            finish();
        });

        btnSend.setOnClickListener(v -> dealSendGraffiti());

        // NO_HISTORY keeps the topic picker off the back stack; its choice comes back through
        // onActivityResult under REQUEST_SELECT_TOPIC.
        btnTopicSelect.setOnClickListener(v -> {
            Intent intent = new Intent(PublishGraffitiActivity.this, TopicSelectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, REQUEST_SELECT_TOPIC);
        });

        // Tapping the text field collapses the emoji panel so the keyboard can take its place.
        etContent.setOnClickListener(v -> boxEmojiInput.hideEmojiView());

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2,
                                      int arg3) {

                // Recomputes the remaining count from the full text length in Java chars, so an
                // inserted emoji code costs its whole code length.
                int textNum = 160*2;
                if (str != null) {
                    textNum = textNum - str.toString().length();
                }
                tvContentMax.setText(""+textNum);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // 图片选择
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // getCount is bmp.size() + 1, so the last cell is the "+" button. With two images,
            // positions 0 and 1 preview them and position 2 opens the picker popup.
            if (position == Bimp.bmp.size()) {

                if(gridView == null)
                    return;

                closeSoftInputMethod();

                new PopupWindows(PublishGraffitiActivity.this, gridView);

            } else {
                // 放大图片
                if(isLoadingImage){
                    return;
                }
                Intent intent = new Intent(PublishGraffitiActivity.this, ImagePagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // The pager is told which image to open first and which screen launched it.
                bundle.putInt("image_index", position);
                bundle.putString("from", PublishGraffitiActivity.class.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // 定位

        boxLocatingLayout.setOnClickListener(v->{ if(isLocationOpen) initLocation(); });
        // Ticking starts a location request. Unticking clears the coordinates and address so a
        // later publish sends zeros and an empty address, and disables the retry tap on the
        // location row.
        cbLocating.setOnClickListener(v->{
            if(cbLocating.isChecked()){
                isLocationOpen = true;
                tvLocatingAddress.setTextColor(Color.parseColor("#424242"));//选中态
                initLocation();
            }else{
                isLocationOpen = false;
                mLongitude = 0;
                mLatitude = 0;
                mLocationAddress = "";
                boxLocatingLayout.setClickable(false);
                tvLocatingAddress.setTextColor(Color.parseColor("#BEBDBD"));//未选中态
            }
        });

        boxEmojiInput.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {
            @Override
            public void sendMsg(String msg) {

            }

            @Override
            public void onCorpusSelected(ChatEmoji emoji) {
                // The delete key removes a whole bracketed emoji code when the cursor sits right
                // after ']'. For example, with "hi[smile]" and the cursor at 9, the last '['
                // before it is at 2, so 2..9 is deleted and "hi" remains. Otherwise one character
                // before the cursor is removed; at position 0 nothing happens.
                if (emoji.getId() == R.drawable.del_btn_nor) {
                    int selection = etContent.getSelectionStart();
                    String text = etContent.getText().toString();
                    if (selection > 0) {
                        // This matches when the char before the cursor is "]". Then everything
                        // from the last '[' before it to the cursor is deleted as one emoji code;
                        // otherwise a single char is deleted.
                        String text2 = text.substring(selection - 1, selection);
                        if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
                            int start = text.lastIndexOf("[", selection - 1);
                            int end = selection;
                            etContent.getText().delete(start, end);
                            return;
                        }
                        etContent.getText().delete(selection - 1, selection);
                    }

                }
                if (!TextUtils.isEmpty(emoji.getCharacter())) {
                    // An emoji is inserted only if its whole code fits. With 318 characters typed,
                    // 2 remain, so a 7-character code such as "[smile]" is ignored.
                    int textNum = 160*2 - etContent.getText().length();
                    if(emoji.getCharacter().length() > textNum){//超出输入数
                        return;
                    }
                    // addFace wraps the code in a span that shows the emoji image while the text
                    // keeps the bracketed code.
                    SpannableString spannableString = FaceConversionUtil
                            .getInstace().addFace(PublishGraffitiActivity.this,
                                    emoji.getId(), emoji.getCharacter());
                    etContent.append(spannableString);
                }
            }


            @Override
            public void sendBigEmoji(String emojiId, String msg, String emojiurl) {

            }

            @Override
            public void onCorpusDeleted() {

            }

            @Override
            public void openSoftInput() {
                openSoftInputMethod();
            }

            @Override
            public void closeSoftInput() {
                closeSoftInputMethod();
            }
        });


    }

    /**
     * 初始化定位
     */
    private void initLocation(){
        //2、确认权限
        String [] checkPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};
        // Asks for coarse location. On grant it swaps the pin for a spinner, starts the client and
        // disables the row so taps cannot restart it; MyLocationListener re-enables it when a
        // result arrives. Cancelling the explanation unticks the checkbox, and the settings choice
        // does nothing here.
        Map<String, String> permissionDescribe = new HashMap<>();
        permissionDescribe.put("android.permission.ACCESS_COARSE_LOCATION","● 位置信息\n为了您可以在发布涂墙时添加上您的位置信息,我们会申请您的位置信息权限\n");
        PermissionManager.getInstance().makePermissionRequest(this, new RxPermissions(this), checkPermissions, permissionDescribe,
                new PermissionManager.OnCheckListener() {
                    @Override
                    public void onCheckPass() {
                        showLocationWaiting();
                        mLocationClient.start();
                        boxLocatingLayout.setClickable(false);
                    }
                    @Override
                    public void onDialogSetting() {
                    }
                    @Override
                    public void onDialogCancel() {
                        cbLocating.setChecked(false);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_graffiti_publish;
    }

    @Override
    protected void onResume() {
        super.onResume();
        KDLog.d(TAG, "onResume()");

        // Android calls onActivityResult before onResume, so a photo path just added there, or
        // images added while another screen was open, are converted here. loading resumes at
        // Bimp.max, so entries already processed are not redone.
        imgAdapter.update();

    }

    @Override
    protected void onPause() {
        super.onPause();
        KDLog.d(TAG, "onPause()");
        // Keeps the keyboard from staying up while another activity, such as the camera or
        // gallery, is in front.
        closeSoftInputMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KDLog.d(TAG, "onDestroy()");

        // Unregistering and stopping here ends location callbacks that would otherwise touch this
        // destroyed activity's views.
        if(mLocationClient!=null){
            mLocationClient.unRegisterLocationListener(myListener);    //注销掉监听
            mLocationClient.stop(); //停止定位服务
            mLocationClient = null;
        }
        // 解除事件绑定
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        KDLog.d(TAG, "onActivityResult() resultCode=" + resultCode);

        // The result code is not checked for the topic picker; a missing topic extra leaves the
        // current topic as it was.
        switch (requestCode){
            case REQUEST_SELECT_TOPIC:
                if(intent!=null && intent.hasExtra(EXTRA_TOPIC)){
                    mTopicStr = intent.getStringExtra(EXTRA_TOPIC);

                    if(mTopicStr!=null && mTopicStr.trim().length()>0){
                        btnTopicSelect.setText("#"+mTopicStr+"#");
                    }else{
                        // A blank returned topic is normalised to "" so publishGraffiti sends no
                        // topic.
                        mTopicStr = "";
                        btnTopicSelect.setText("选择话题");
                    }
                }
                break;
            case REQUEST_TAKE_PICTURE:
                // picPath was set by photo() before the camera launched. It is queued only when
                // the user confirmed the shot and the image cap is not yet reached; onResume then
                // converts it.
                if( Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM && resultCode == RESULT_OK) {
                    Bimp.originalImgUrls.add(picPath);
                }
                break;
        }

    }

    /**
     * 发布图片
     *
     */
    private void dealSendGraffiti(){

        // Three checks run in order: non-blank text, at least one processed image, and loading
        // finished. The first one that fails shows its toast and stops.
        CharSequence text = etContent.getText();
        if(text == null || text.toString().trim().equals("")){
            KDToast.showToast(this, "说点什么吧~");
            return;
        }

        // newImgUrls holds the processed upload paths, not the raw picks, so images still waiting
        // in originalImgUrls do not count.
        if(Bimp.newImgUrls.size() <=0){
            KDToast.showToast(this, "请选择一张好看的图片吧~");
            return;
        }

        if(isLoadingImage){
            KDToast.showToast(this, "图片还未加载完毕，请稍后再试~");
            return;
        }

        closeSoftInputMethod();

        // Sending is disabled so a second tap cannot start another upload; every failure path
        // below turns it back on.
        dealSendBtnState(false);

        // The wait dialog cannot be cancelled during the upload; publishGraffiti makes it
        // cancelable once the upload has finished.
        WaitDialog.getInstance().show(this, dialog -> KDLog.d(TAG, "publishGraffiti() -> 发布取消"));
        WaitDialog.getInstance().setCancelable(false);

        List<MultipartBody.Part> partList = getMultipartBodyParts(Bimp.newImgUrls);

        // The upload runs on an IO thread with results on the main thread. AutoDispose ties the
        // subscription to ON_DESTROY, so neither callback runs after the activity is destroyed.
        RetrofitClient.getInstance().getMainApi().updateImage(partList)

                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        int statusCode = resp.getStatus();
                        // Any status other than 1000 counts as an upload failure.
                        if(statusCode != 1000){//false
                            KDLog.e(TAG, "发布涂墙：图片上传 失败！statusCode="+statusCode);
                            KDToast.showToast(this, "发布失败：图片上传失败！");
                            WaitDialog.getInstance().dismiss();
                            dealSendBtnState(true);
                        }else{//true
                            KDLog.i(TAG, "发布涂墙：图片上传 成功！");
                            WaitDialog.getInstance().dismiss();
                            UpdateImageResp entity = resp.getData();
                            List<String> imageUrls = entity.getUrl();
                            KDLog.d(TAG, "上传的图片地址：：" + imageUrls);
                            // Only a non-empty URL list moves on to the publish step; otherwise
                            // sending is re-enabled.
                            if(imageUrls!=null && imageUrls.size()>0){
                                publishGraffiti(imageUrls);
                            }else{
                                KDToast.showToast(this, "发布失败：图片上传为空！");
                                WaitDialog.getInstance().dismiss();
                                dealSendBtnState(true);
                            }
                        }
                    }catch (Exception e){e.printStackTrace();
                        KDLog.e(TAG, "发布涂墙：图片上传  失败！Catch error="+e.getMessage());
                        WaitDialog.getInstance().dismiss();
                        dealSendBtnState(true);
                    }
                },e->{
                    KDLog.e(TAG, "发布涂墙：图片上传 失败！errMsg="+e.getMessage());
                    KDToast.showToast(this, "发布失败：图片上传失败！");
                    WaitDialog.getInstance().dismiss();
                    dealSendBtnState(true);
                });
    }

    /**
     * 发布涂墙
     */
    private void publishGraffiti(List<String> imageUrls){
        // Builds the post from the current text, topic, location and the uploaded image URLs, and
        // hands it to the service's connection thread. The boolean only reports whether the
        // request could be sent; the real result comes later through onEvent.
        try {
            WaitDialog.getInstance().setCancelable(true);//设置是否可以取消
            ClientServerThread mGCThread = M3GService.getCsThread();
            if(mGCThread !=null){
                String content = etContent.getText().toString();
                // A null topic is sent as an empty string.
                if(mTopicStr == null){
                    mTopicStr = "";
                }
                String city = "";
                // The city comes from the logged-in user's profile, not from the location fix;
                // with no user it is empty.
                if(KDUserManager.user != null){
                    city = KDUserManager.user.getCity();
                }else {
                    city = "";
                }

                KDLog.i(TAG,"涂墙发布::Longitude()="+mLongitude+";Latitude()="+mLatitude+
                        "；结果="+mLocationAddress);

                GraffitiPublishEntity entity = new GraffitiPublishEntity();
                entity.setContent(content);
                // Both stay 0 when location is off or failed.
                entity.setLon(mLongitude);
                entity.setLat(mLatitude);
                entity.setImageUrls(imageUrls);
                entity.setTopic(mTopicStr);
                entity.setAddress(mLocationAddress);
                entity.setCity(city);

                boolean isNetOK = mGCThread.publishGraffiti(entity);
                //发布结果通过onEvent(EventPublishGraffiti)返回处理
                if(isNetOK){
                    KDLog.i(TAG, "publishGraffiti() -> 涂墙协议上传  成功");
                }else{
                    WaitDialog.getInstance().dismiss();
                    KDLog.e(TAG, "publishGraffiti() -> 涂墙协议上传  失败");
                    KDToast.showToast(this, getString(R.string.publish_wm_failed_notice));
                    dealSendBtnState(true);
                }
            }else{
                WaitDialog.getInstance().dismiss();
                KDLog.e(TAG, "publishGraffiti() -> 涂墙协议上传  失败");
                KDToast.showToast(this, getString(R.string.publish_wm_failed_notice));
                dealSendBtnState(true);
            }
        }catch (Exception e){e.printStackTrace();
            WaitDialog.getInstance().dismiss();
            KDLog.e(TAG, "publishGraffiti() -> 涂墙协议上传  catch error="+e.getMessage());
            dealSendBtnState(true);
        }

    }

    // 解析返回值
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventPublishGraffiti eventData){
        // Runs on the main thread through EventBus. Code 1 is success; anything else is a failure,
        // shown with the server message or, when that is null, a default string. The wait dialog
        // is dismissed in both cases.
        try{
            M3GLOG.logI("PublishGraffitiActivity","EventBusPublishGraffitiManager","wwk");

            KDLog.i(TAG, "onEvent() -> 发布返回::"+eventData.toString());

            int statusCode = eventData.getCode();
            eventData.getId();
            String resultDes = eventData.getMsg();
            WaitDialog.getInstance().dismiss();

            if(statusCode == 1){
                KDLog.i(TAG, "发布涂鸦成功->msg="+resultDes+"  mFrom="+mFrom);

                KDToast.showToast(this, resultDes);

                // On the first successful publish on this device the flag is stored and, after 500
                // ms, a tips dialog opens whose OK button closes the screen. Later successes close
                // the screen after 1000 ms.
                if(!UserInfoPreference.getBooleanNoLogin(this, "graffiti", "newbie_guide_publish")){
                    UserInfoPreference.putBooleanNoLogin(this, "graffiti", "newbie_guide_publish", true);

                    Handler handler = new Handler();
                    handler.postDelayed(() -> showFirstPublishTips(), 500);
                }else{
                    Handler handler = new Handler();
                    handler.postDelayed(() -> finish(), 1000);
                }

            }else{
                KDLog.e(TAG, "发布涂鸦失败 msg="+ resultDes);

                //显示发布失败提示信息
                if(resultDes == null){
                    KDToast.showToast(this, getString(R.string.publish_wm_failed_notice));
                }else{
                    KDToast.showToast(this, resultDes);
                }
                // Only a failure re-enables sending; after a success the button stays disabled
                // until the screen closes.
                dealSendBtnState(true);
            }

            // 友盟
            Map<String, String> map = new HashMap<>();
            map.put("type", "publish");
            MobclickAgent.onEvent(this, "tuQiang", map);

        }catch (Exception e){e.printStackTrace();
            KDLog.i(TAG, "onEvent() -> 发布涂鸦成功返回 catch error="+e.getMessage());
            dealSendBtnState(true);
        }

    }


    /**
     * Sets clickability and colour together, so a disabled button also looks disabled.
     */
    private void dealSendBtnState(boolean canSend){
        if(canSend){
            btnSend.setTextColor(getResources().getColor(R.color.white));
            btnSend.setClickable(true);
        }else{
            btnSend.setTextColor(getResources().getColor(R.color.text_hint_2));
            btnSend.setClickable(false);
        }
    }

    /**
     * 按文件后缀生成上传图片的表单，只上传存在的png/jpg/jpeg文件
     */
    public List<MultipartBody.Part> getMultipartBodyParts(List<String> imagePaths){
        // Builds one "files" part per path, named after the file and typed from the suffix after
        // the last '.', compared in lower case. For example, "/a/photo.JPG" becomes image/jpeg.
        // Null paths, other suffixes and missing files are skipped, so the result can be shorter
        // than the input, or empty.
        List<MultipartBody.Part> parts = new ArrayList<>(imagePaths.size());
        for(String imagePath : imagePaths){
            if(imagePath == null){
                continue;
            }
            String mimeType = null;
            String suffix = imagePath.substring(imagePath.lastIndexOf('.')).toLowerCase();
            if(".png".equals(suffix)){
                mimeType = "image/png";
            }else if(".jpg".equals(suffix) || ".jpeg".equals(suffix)){
                mimeType = "image/jpeg";
            }
            if(mimeType == null){
                continue;
            }
            File file = new File(imagePath);
            if(!file.exists()){
                continue;
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), requestBody));
        }
        return parts;
    }

    /**
     * 弹出选择照片框
     */
    public class PopupWindows extends PopupWindow {

        /**
         * The popup shows itself from the constructor, covering the screen and anchored at the
         * bottom. Tapping the backdrop layout or Cancel dismisses it.
         */
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.graffiti_publish_popupwin, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.graffiti_publish_fade_ins));

            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.graffiti_publish_push_bottom_in_2));

            setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            // A background drawable lets the outside-touch setting dismiss the window.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button item_popupwindows_camera = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button item_popupwindows_Photo = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);

            Button item_popupwindows_cancel = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            RelativeLayout layout_popup = (RelativeLayout) view
                    .findViewById(R.id.layout_popup);
            layout_popup.setOnClickListener(v -> dismiss());

            // Launches the camera through photo(), then closes the popup.
            item_popupwindows_camera.setOnClickListener(v -> {
                photo();
                dismiss();
            });

            // The gallery selector is started without awaiting a result; its picks are converted
            // by the loading run in onResume when this screen returns.
            item_popupwindows_Photo.setOnClickListener(v -> {

                Intent intent = new Intent(PublishGraffitiActivity.this,GraGallerySelectorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                dismiss();
            });

            item_popupwindows_cancel.setOnClickListener(v -> dismiss());

        }
    }

    /**
     * Path of the file the camera writes into. onActivityResult reads it, because with
     * EXTRA_OUTPUT the result intent need not carry the image.
     */
    private String picPath = "";
    public void photo() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File imageFile = new CameraFileCache(PublishGraffitiActivity.this).getFile();
        picPath = imageFile.getPath();

        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            KDLog.d(TAG, "android版本：" + Build.VERSION.SDK_INT+"-->FileProvider获取缓存图片url");
            imageUri = FileProvider.getUriForFile(PublishGraffitiActivity.this, "com.dh.mengsanguoolex.fileProvider", imageFile);  //通过FileProvider创建一个content类型的Uri
        } else {
            KDLog.d(TAG, "android版本：" + Build.VERSION.SDK_INT+"-->低版本获取图片Url");
            imageUri = Uri.fromFile(imageFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    /**
     * Grid of the converted bitmaps plus a trailing "+" cell. Every loading branch that adds a
     * bitmap also adds its path to newImgUrls, so the same index in Bimp.bmp and Bimp.newImgUrls
     * refers to the same image.
     */
    public class PicGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PicGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        /**
         * Marks images as loading before starting the thread, so send and preview are blocked
         * right away.
         */
        public void update() {
            isLoadingImage = true;
            loading();
        }

        @Override
        public int getCount() {
            return (Bimp.bmp.size() + 1);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Reuses the recycled row and its ViewHolder to avoid inflating and looking up the
            // image view again.
            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.friendcircle_publish_item_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == Bimp.bmp.size()) {
                // 最后一个("+"号按钮)
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.zone_btn_add_image));
                // The "+" cell is hidden once the image count equals the cap. With a cap of 6 and
                // six bitmaps, position 6 is the "+" cell and is hidden.
                if (position == Bimp.MAX_IMAGE_NUM) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Fight-report images are shown by file path through ImageLoader at the same index
                // in newImgUrls.
                if(isComeFromFightActivity){
                    ImageLoader.getInstance().displayImage("file://" + Bimp.newImgUrls.get(position), holder.image,
                            KDApplication.getDioFriendcircleOptions());
                }else{
                    holder.image.setImageBitmap(Bimp.bmp.get(position));
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created when the adapter is built on the main thread in initView, so handleMessage runs
         * there and may refresh the grid. Message 1 means the image lists changed.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        imgAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Converts queued paths in the background. Bimp.max is the index of the next unprocessed
         * originalImgUrls entry and also the number of bitmaps made. The lock on Bimp.class keeps
         * two runs, such as those from initView and onResume, from converting the same entry
         * twice; the second run waits, then finds max equal to the size and stops. With three
         * paths and max 1, entries 1 and 2 are converted, max becomes 3, and the loop ends.
         */
        public void loading() {
            new Thread(() -> {
                synchronized (Bimp.class) {
                while (Bimp.originalImgUrls != null) {

                    // An empty queue refreshes the grid and returns without clearing
                    // isLoadingImage.
                    if (Bimp.originalImgUrls.size() == 0) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        return;
                    }
                    if (Bimp.max == Bimp.originalImgUrls.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        isLoadingImage = false;
                        break;
                    } else {
                        // imagePath为图片路径，可能为sdcard上路径（可能是显示其它image模块的缓存路径或者拍照上传的原图路径，故存在.png和.jpg格式后缀的情况）
                        if (Bimp.originalImgUrls.size() < Bimp.max) {
                            return;
                        }
                        String imagePath = Bimp.originalImgUrls.get(Bimp.max);
                        boolean isPNG = false;
                        File newFile;
                        Bitmap bm = null;
                        // JPEG is the default; only a path ending in lower-case ".png" keeps PNG
                        // for the saved copy.
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        String savedFileFormat = ".jpg";
                        if(imagePath.endsWith(".png")){
                            isPNG = true;
                            compressFormat = Bitmap.CompressFormat.PNG;
                            savedFileFormat = ".png";
                        }

                        // Fight-report images are uploaded from their own path as is, with no
                        // resizing or re-saving. A missing file is dropped from originalImgUrls.
                        if(mFrom != null && mFrom.equals(FightDetailsActivity.class.getName())){//战报大图
                            File fileFight = new File(imagePath);
                            if(fileFight.exists()){
                                Bitmap newBitmap = BitmapFactory.decodeFile(imagePath);
                                Bimp.bmp.add(newBitmap);
                                String newStr = imagePath;
                                Bimp.newImgUrls.add(newStr);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }else{
                                // Bimp.max is not advanced, so the next pass handles the entry
                                // that shifted into this index.
                                Bimp.originalImgUrls.remove(Bimp.max);
                            }
                            continue;
                        }

                        KDLog.d(TAG, "loading() -> imagePath: " + imagePath);

                        // The thumbnail result is kept only if revitionImageSize throws. A normal
                        // return, null included, replaces it.
                        bm = M3GImageThumbnail.getImageThumbnailEx(imagePath);

                        try{
                            bm = Bimp.revitionImageSize(imagePath);
                        }catch (IOException e){e.printStackTrace();
                            KDLog.e(TAG, "loading() -> error =" + e.getMessage());
                        }catch (Exception e){e.printStackTrace();
                            KDLog.e(TAG, "loading() -> error ="+e.getMessage());
                        }

                        // Both decoders failed. Fall back to a full decode and upload the original
                        // path, but only if the file exists; a missing file is dropped from the list.
                        if (bm == null) {
                            File file = new File(imagePath);
                            if(file.exists()){
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                Bimp.bmp.add(bitmap);
                                String newStr = imagePath;
                                Bimp.newImgUrls.add(newStr);
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }else{
                                Bimp.originalImgUrls.remove(Bimp.max);
                            }
                            continue;
                        } else {
                            Bimp.bmp.add(bm);
                            // 保存上传的压缩图片
                            if(isPNG){
                                // The converted bitmap is re-saved as a timestamped temp file in
                                // the app's file cache at quality 100; that copy, not the
                                // original, is what gets uploaded.
                                newFile = new FileCache(PublishGraffitiActivity.this).getWMFile("temp" + System.currentTimeMillis()+".png", savedFileFormat);
                            }else{
                                newFile = new FileCache(PublishGraffitiActivity.this).getWMFile("temp" + System.currentTimeMillis()+".jpg", savedFileFormat);
                            }
                            String newStr = M3GImageThumbnail.saveBitmap(bm, newFile.getAbsolutePath(), compressFormat, 100);
                            Bimp.newImgUrls.add(newStr);
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
                }
            }).start();

        }

    }

    /**
     * Shows the one-time tips dialog. It cannot be cancelled, so its OK button, which closes the
     * screen, is the only way out.
     */
    private void showFirstPublishTips(){
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)  ;
        View dialogView = inflater.inflate(R.layout.dialog_graffiti_first_publish_tips, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(v -> finish());
        dialog.setContentView(dialogView);
        dialog.show();

        Display display = getWindowManager().getDefaultDisplay();   //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The dialog is 80% of the screen width: 1080 px gives 864 px.
        p.width = (int) (display.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * A null result resets the row to its placeholder. A result that arrives after the box was
         * unticked is ignored. In every case the client is stopped, so each start yields one fix,
         * the spinner is removed, and the row becomes tappable again so a tap can retry.
         */
        @Override
        public void onReceiveLocation(BDLocation mBDLocation) {
            KDLog.d(TAG, "onReceiveLocation()");

            if(mBDLocation == null){
                KDToast.showToast(PublishGraffitiActivity.this, getString(R.string.network_gps_failed_notice));
                ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
                tvLocatingAddress.setText("所在位置");
                mLocationAddress = "";
            }else if(isLocationOpen){
                mBDLocation.getLocType();//返回码值

                mLatitude = mBDLocation.getLatitude();
                mLongitude = mBDLocation.getLongitude();
                // Both coordinates within 1e-7 of zero count as no fix. They are
                // zeroed, and the last good location in Configs is kept.
                if(Math.abs(mLatitude)<0.0000001&&Math.abs(mLongitude)<0.0000001){
                    mLatitude = 0;
                    mLongitude = 0;
                }else{
                    Configs.mBDLocation = mBDLocation;
                }

                String mlocationStr = "";
                String province = mBDLocation.getProvince();
                String city = mBDLocation.getCity();

                // A missing province or city, or both empty, counts as failure. The coordinates
                // are zeroed even if the fix had them, so no location is sent.
                if(province == null || city == null || (province.equals("") && city.equals(""))){//省市都为空
                    mLatitude = 0;
                    mLongitude = 0;
                    KDToast.showToast(PublishGraffitiActivity.this, getString(R.string.network_gps_failed_notice));
                    ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
                    tvLocatingAddress.setText("所在位置");
                    mLocationAddress = "";
                }else{
                    // When province and city are the same name the address shows it once: province
                    // "A" with city "A" gives "A", and province "A" with city "B" gives "A B".
                    if(province.equals(city)){
                        ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
                        mlocationStr = province;
                        mLocationAddress = mlocationStr;
                        tvLocatingAddress.setText(mlocationStr);
                    }
                    else{
                        ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
                        mlocationStr = province+" "+city;
                        mLocationAddress = mlocationStr;
                        tvLocatingAddress.setText(mlocationStr);
                    }
                }

                KDLog.i(TAG,"定位返回::Longitude()="+mBDLocation.getLongitude()+";Latitude()="+mBDLocation.getLatitude()+
                        "；地址="+mLocationAddress);
            }

            mLocationClient.stop();
            stopLocationWaiting();

            boxLocatingLayout.setClickable(true);
        }

    }

    /**
     * Swaps the pin icon for the animated spinner; stopLocationWaiting reverses this.
     */
    private void showLocationWaiting(){
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation( this, R.anim.loading_animation);

        ivLocatingImage.setVisibility(View.GONE);

        pbLocating.setVisibility(View.VISIBLE);
        pbLocating.startAnimation( hyperspaceJumpAnimation );
    }

    private void stopLocationWaiting(){
        pbLocating.clearAnimation();
        pbLocating.setVisibility(View.GONE);

        ivLocatingImage.setVisibility(View.VISIBLE);
    }

    /**
     * 打开软键盘
     */
    private void openSoftInputMethod(){
        // toggleSoftInput flips the keyboard state, so if the keyboard is already up this hides
        // it.
        if(imm.isActive()){
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);  // 切换键盘操作
        }
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftInputMethod(){
        try {
            // Hiding needs the window token of the focused view; with no focus nothing is done.
            if(imm != null && getCurrentFocus() != null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){e.printStackTrace();
            KDLog.e(TAG, "关闭输入法 -> catch error="+e.getMessage());
        }
    }

}
