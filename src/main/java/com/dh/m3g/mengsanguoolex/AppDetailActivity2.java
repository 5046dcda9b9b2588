/*
 * Shows one game's detail screen, with screenshots, introduction, reservation and activation key,
 * gift and a download or open button, for the id passed in the "appid" intent extra. onCreate
 * builds the views and sends a JSON request for the game. Every request's callback posts its
 * result to the shared handler under its own message code. bindAppInfo then fills the views from
 * appInfo, but only once dataLoaded is true. The download button's state comes from whether the
 * package is installed and from the resumable, paused and autoDownload flags, and those branches
 * also send intents to the download service. onStart binds that service and registers the handler
 * with ManageHandler under this class's name, and onStop undoes both in the same pairing.
 */
package com.dh.m3g.mengsanguoolex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.account.LoginChecker;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.common.AccountManager;
import com.dh.m3g.common.AppRecInfo;
import com.dh.m3g.control.NoSlipViewPager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.sdk.ImageLoader;
import com.dh.m3g.net.NetResources;
import com.dh.mengsanguoolex.R;
import com.caltanex.download.sdk.DownloadListener;
import com.caltanex.download.sdk.DownloadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fields that the helper classes below read, such as viewPager, appInfo, dataLoaded, handler and
 * the buttons, are package-private so those classes can reach them through the activity they hold.
 */
public class AppDetailActivity2 extends Activity {
    
    /**
     * The handler message id that onStop clears from the queue, so a queued progress-bar message
     * is not handled after the screen stops.
     */
    private static final int progressbarMsgId = 12;
    /**
     * Sent as the appId query parameter on every request this screen builds.
     */
    private static final String PARAM_APP_CODE_VAL = "10037";
    
    NoSlipViewPager viewPager;
    private ImageView forumIcon;
    private ImageView hypIcon;
    private ImageView yxjsIcon;
    private TextView hypText;
    private TextView yxjsText;
    private TextView forumTitle;
    private ImageView returnButton;
    private TextView titleText;
    private ImageView appIcon;
    TextView appButton;
    private ImageView keyIcon;
    private TextView keyTitle;
    private TextView keyText;
    TextView keyButton;
    private TextView appSize;
    private TextView appType;
    private ScrollView scrollView;
    private TextView gameIntroTitle;
    private TextView gameIntroText;
    private LinearLayout forumLayout;
    private LinearLayout imageLayout;
    private TextView appTitle;
    private LinearLayout downloadOuterLayout;
    RelativeLayout downloadLayout;
    private ImageView downloadIcon;
    private TextView downloadText;
    ProgressBar progressBar;
    private ImageView progressIcon;
    /**
     * Each load method shows this dialog right after starting its request.
     */
    M3GWaitingProgressDialog progressDialog;
    ImageView cursorIcon;
    int mode = 0;
    /**
     * Cached in initViews and refreshed by checkLogin on every call.
     */
    private boolean loggedIn;
    /**
     * isAppInstalled and checkPhoneBound both allow this to be null, and bindAppInfo only reads it
     * when dataLoaded is true.
     */
    AppRecInfo appInfo;
 
    /**
     * Left offset in pixels that centres the cursor under the first of two half-screen tabs; it is
     * computed in initViews.
     */
    int cursorOffset;
    private ImageLoader imageLoader;
    
    
    /**
     * Gates bindAppInfo, the refresh in onResume, and the gift button.
     */
    boolean dataLoaded = false;
    /**
     * resumable and paused together choose which download branch bindAppInfo takes; paused is
     * checked first.
     */
    boolean resumable = false;
    boolean paused = false;
    /**
     * Read from the "isAutoDownload" intent extra; when it is true, bindAppInfo starts the
     * download without a tap if nothing is paused or resumable.
     */
    boolean autoDownload = false;
    /**
     * Read from the "appid" intent extra; loadAppDetail sends nothing while this is null or blank.
     */
    private String appId = null;
    com.caltanex.download.sdk.DownloadController downloadManager;
    
    /**
     * Width in pixels of the checked-tab bitmap, used only to centre the cursor.
     */
    int cursorWidth;
    
    private void prepareLayout(){
    }
    
    /**
     * States 0 to 3 show the download row with the labels open, download, continue and pause. Only
     * state 1 shows the download icon, white text and its own background. Any other value, such as
     * the -1 that bindAppInfo passes when there is no download URL, hides the whole row.
     */
    final void setButtonState(int state){
    	
    	switch(state){
    	case 0:
    		downloadOuterLayout.setVisibility(View.VISIBLE);
    		this.downloadIcon.setVisibility(View.GONE);
    		this.downloadLayout.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
    		this.downloadText.setText("打开游戏");
    		this.downloadText.setTextColor(Color.rgb(66, 66, 66));
    		break;
    	case 1:
    		downloadOuterLayout.setVisibility(View.VISIBLE);
    		this.downloadIcon.setVisibility(View.VISIBLE);
    		this.downloadLayout.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector);
    		this.downloadText.setText("下载游戏");
    		this.downloadText.setTextColor(Color.rgb(255, 255, 255));
    		break;
    	case 2:
    		downloadOuterLayout.setVisibility(View.VISIBLE);
    		this.downloadIcon.setVisibility(View.GONE);
    		this.downloadLayout.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
    		this.downloadText.setText("继续");
    		this.downloadText.setTextColor(Color.rgb(66, 66, 66));
    		break;
    	case 3:
    		downloadOuterLayout.setVisibility(View.VISIBLE);
    		this.downloadIcon.setVisibility(View.GONE);
    		this.downloadLayout.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
    		this.downloadText.setText("暂停");
    		this.downloadText.setTextColor(Color.rgb(66, 66, 66));
    		break;
    	default:
    		downloadOuterLayout.setVisibility(View.GONE);
    		break;
    	}
    	
    }
    
    final void resetViews(){
    	
    }
	
	/**
	 * Must run after setContentView, because every lookup here searches that layout. It reads the
	 * intent extras first, so appId and autoDownload are set before loadAppDetail and bindAppInfo
	 * use them.
	 */
	private void initViews() {
		Intent intent = this.getIntent();
		if(null!=intent && intent.hasExtra("appid")){
			this.appId = intent.getStringExtra("appid");
		}
		if(null!=intent && intent.hasExtra("isAutoDownload")){
			autoDownload = intent.getBooleanExtra("isAutoDownload",false);
		}
		progressDialog = new M3GWaitingProgressDialog(this);
		imageLoader = new ImageLoader(this,R.drawable.ic_launcher);
		loggedIn = LoginChecker.isLoggedIn(this);
		progressIcon = (ImageView) this.findViewById(R.id.app_detail_progressbar);
		prepareLayout();
		returnButton = (ImageView) findViewById(R.id.app_detail_return);
		returnButton.setOnClickListener(new ReturnClickListener(this));
		titleText = (TextView) findViewById(R.id.app_detail_title);
		scrollView = (ScrollView) findViewById(R.id.app_detail_scrollview);
		appIcon = (ImageView) findViewById(R.id.app_detail_app_icon);
		appTitle = (TextView) findViewById(R.id.app_detail_app_title);
		appSize = (TextView) findViewById(R.id.app_detail_app_size);
		appType = (TextView) findViewById(R.id.app_detail_app_type);
		appButton = (TextView) findViewById(R.id.app_detail_app_btn);
		appButton.setOnClickListener(new AppButtonClickListener(this));
		keyIcon = (ImageView) findViewById(R.id.app_detail_key_icon);
		keyTitle = (TextView) findViewById(R.id.app_detail_key_title);
		keyText = (TextView) findViewById(R.id.app_detail_key_text);
		keyButton = (TextView) findViewById(R.id.app_detail_key_btn);
		keyButton.setOnClickListener(new KeyButtonClickListener(this));
		findViewById(R.id.app_detail_forum_seperate).setVisibility(View.INVISIBLE);
		forumLayout = (LinearLayout) findViewById(R.id.app_detail_forum);
		forumLayout.setVisibility(View.GONE);
		forumLayout.setOnClickListener(new ForumClickListener(this));
		forumIcon = (ImageView) findViewById(R.id.app_detail_forum_icon);
		forumTitle = (TextView) findViewById(R.id.app_detail_forum_title);
		downloadOuterLayout = (LinearLayout)findViewById(R.id.app_detail_download_open_layout_outter);
		downloadLayout = (RelativeLayout)findViewById(R.id.app_detail_download_open_layout);
		// downloadClickListener is a field initializer, so it already exists when onCreate runs
		// this line.
		downloadLayout.setOnClickListener(downloadClickListener);
		downloadIcon = (ImageView)findViewById(R.id.app_detail_download_icon);
		downloadText = (TextView)findViewById(R.id.app_detail_download_open_text);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		if(isAppInstalled()){
			setButtonState(0);
		}
		imageLayout = (LinearLayout)findViewById(R.id.app_detail_image_layout);
		HorizontalScrollView hScrollView = (HorizontalScrollView)findViewById(R.id.app_detail_hscrollview);
		// The screenshot strip and the pager share one touch listener instance.
		hScrollView.setOnTouchListener(touchListener);
		gameIntroTitle = (TextView)this.findViewById(R.id.app_detail_game_intro_title);
		gameIntroText = (TextView)this.findViewById(R.id.app_detail_game_intro_text);
		
		LayoutInflater mInflater =  this.getLayoutInflater();
		viewPager = (NoSlipViewPager)findViewById(R.id.viewpager_hyph_yxjs);
        // list of content
        ArrayList<View> listViews = new ArrayList<View>();
        // Both pages are inflated with no parent and handed to the adapter. Their order fixes the
        // indices: 0 is the rank page and 1 is the introduction page, which the two tab listeners
        // rely on.
        View hypV = mInflater.inflate(R.layout.app_detail_viewpager_hyph, null);
        View yxjsV = mInflater.inflate(R.layout.app_detail_viewpager_yxjs, null);
        listViews.add(hypV);
        listViews.add(yxjsV);
        // pager adapter
        viewPager.setAdapter(new DetailPagerAdapter(this,listViews));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setOnTouchListener(touchListener);
        
        cursorIcon = (ImageView) findViewById(R.id.iv_cursor);
        // The bitmap is decoded only to read its width.
        cursorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.hero_introduction_btn_checked).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: with a 1080 px wide screen and a 120 px cursor, (1080/2 - 120)/2 = 210, so the
        // cursor starts 210 px from the left edge.
        cursorOffset = (dm.widthPixels/2 - cursorWidth)/2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorIcon.setImageMatrix(matrix);
        
        hypIcon = (ImageView)findViewById(R.id.hyph_icon);
        hypText = (TextView)findViewById(R.id.hyph_text);
        
        LinearLayout hyphBtnLayout = (LinearLayout)findViewById(R.id.btn_hyph);
        hyphBtnLayout.setOnClickListener(new HypClickListener(this));
        
        yxjsIcon = (ImageView)findViewById(R.id.yxjs_icon);
        yxjsText = (TextView)findViewById(R.id.yxjs_text);
        LinearLayout yxjsBtnLayout = (LinearLayout)findViewById(R.id.btn_yxjs);
        yxjsBtnLayout.setOnClickListener(new IntroClickListener(this));
	}
	
	/**
	 * Gives the rank tab the checked icon and highlight colour and returns the introduction tab to
	 * its normal icon and colour; showIntroTab does the mirror image.
	 */
	final void showRankTab(){
		hypIcon.setImageResource(R.drawable.game_details_ic_rank_checked);
		hypText.setTextColor(this.getResources().getColor(R.color.main_frame_rd_bg_pre));
		yxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_normal);
		yxjsText.setTextColor(this.getResources().getColor(R.color.friend_list_name_color));
	}
	
	
	final void showIntroTab(){
		hypIcon.setImageResource(R.drawable.game_details_ic_rank_normal);
		hypText.setTextColor(this.getResources().getColor(R.color.friend_list_name_color));
		yxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_checked);
		yxjsText.setTextColor(this.getResources().getColor(R.color.main_frame_rd_bg_pre));
	}
	
	/**
	 * These listener, handler and connection fields are set when the activity object is built,
	 * before onCreate, so initViews and onStart can pass them straight to views and to
	 * bindService.
	 */
	private View.OnTouchListener touchListener = new HorizontalTouchListener(this);
	
    private View.OnClickListener imageClickListener = new ImageClickListener(this);
    
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    
    /**
     * Receives every request's result message and is registered with ManageHandler only between
     * onStart and onStop.
     */
    final Handler handler = new DetailHandler(this);
	
    /**
     * Bound in onStart and unbound in onStop, both through the application context; Android
     * requires the unbind to use the same context that bound it.
     */
    ServiceConnection connection = new DownloadServiceConnection(this);
	
	com.caltanex.download.sdk.DownloadListener downloadListener = new DownloadStateListener(this);
    
	/**
     * 初始化APP信息
     */
	final void bindAppInfo(){
		if(this.dataLoaded){
            scrollView.setVisibility(View.VISIBLE);
			if(isAppInstalled()){
				setButtonState(0);
			}else if( appInfo.downloadUrl!=null && appInfo.downloadUrl.trim().length()>0){
				if(this.paused){
					Intent i=new Intent("com.caltanex.download.sdk.DownloadService");
    				i.putExtra("type", 3);
    				i.putExtra("url", appInfo.downloadUrl);
    				this.startService(i);
					setButtonState(2);
				}else if( this.resumable){
					// Only shows a toast when Wi-Fi is not connected; the download intent below is
					// sent either way.
					checkWifi();
					Intent i=new Intent("com.caltanex.download.sdk.DownloadService");
                    i.putExtra("type", 5);
                    i.putExtra("url", appInfo.downloadUrl);
                    this.startService(i);
					setButtonState(3);
				}else{
					if(autoDownload){
						Intent i=new Intent("com.caltanex.download.sdk.DownloadService");
						i.putExtra("type", 6);
						i.putExtra("url", appInfo.downloadUrl);
						this.startService(i);
						checkWifi();
						
						setButtonState(3);
						this.resumable = true;
						this.paused = false;
					}else{
						setButtonState(1);
					}
				}
			}else{
				setButtonState(-1);
				
			}
			
			// Each screenshot is half the screen wide; for example, a 1080 px screen gives 540 px
			// per image, at a fixed height taken from the dimension resource.
			int imgMargin = (int) this.getResources().getDimension(R.dimen.app_detail_image_margin);
			int imgWidth = KDApplication.getInstance().ScreenWidth() / 2;
			int imgHeight = (int) this.getResources().getDimension(R.dimen.app_detail_image_height);
            // Cleared first because onResume can call this again, and the strip would otherwise
            // hold each screenshot twice.
            imageLayout.removeAllViews();
            if(appInfo.imageUrls!=null){
	            for(int i=0;i<appInfo.imageUrls.size();i++){
	                ImageView imgView = new ImageView(this);
	                // The tag is the image's position in imageUrls, which the click listener reads
	                // to know which one was tapped.
	                imgView.setTag(i);
	                imgView.setOnClickListener(imageClickListener);
	                // The placeholder stays until the image library replaces it with the loaded
	                // URL.
	                imgView.setImageResource(R.drawable.welcome4_1);
	                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,imgHeight);
	                // Every image gets a left margin and only the last also gets a right one, so
	                // with three images there are four gaps and both ends of the strip are padded.
	                if(i==appInfo.imageUrls.size()-1){
	                	layoutParams.setMargins(imgMargin,0 ,imgMargin ,0);
	                }else{
	                	layoutParams.setMargins(imgMargin, 0, 0, 0);
	                }
	                
	                imgView.setLayoutParams(layoutParams);
	                imageLayout.addView(imgView);
	                M3GLOG.logD(AppDetailActivity2.class.getName(), "mAppRecInfo.imageurl.get(i)="+appInfo.imageUrls.get(i), "dev1205");
	               
	        			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(appInfo.imageUrls.get(i), imgView,KDApplication.getDioFriendcircleOptions());
	            }
	            
	            imageLayout.setVisibility(View.VISIBLE);
            }else{
                imageLayout.setVisibility(View.GONE);
            }
            
            if(this.appInfo.intro!=null && this.appInfo.intro.trim().length()>0){
            	this.gameIntroTitle.setVisibility(View.VISIBLE);
            	this.gameIntroText.setVisibility(View.VISIBLE);
            	
            	this.gameIntroText.setText(this.appInfo.intro);
            }else{
            	this.gameIntroTitle.setVisibility(View.GONE);
            	this.gameIntroText.setVisibility(View.GONE);
            }
            
            appTitle.setText(appInfo.name);
            keyTitle.setText(appInfo.name+"激活");
            forumTitle.setText(appInfo.name+"论坛");
            imageLoader.loadImage(appInfo.iconUrl,this.appIcon);
            
            appSize.setText(appInfo.size);
            appType.setText(appInfo.type);
            // A gift with state 1 is labelled "view gift" and every other case "get gift". This
            // matches the gift button, which opens the dialog straight away only for state 1.
            if (appInfo.gift != null && appInfo.gift.state == 1) {
                this.appButton.setText("查看礼包");
            }else{
                this.appButton.setText("领取礼包");
            }
            // A keyState outside 0 to 4 matches no case and leaves both buttons as they were.
            switch(appInfo.keyState){//0为暂无 1为预定 2为预定成功 3为激活 4为激活成功
                case 0:
                    this.appButton.setVisibility(View.GONE);
                    this.keyButton.setVisibility(View.GONE);
                    break;
                case 1:
                    this.appButton.setVisibility(View.VISIBLE);
                    this.keyButton.setVisibility(View.VISIBLE);
                    this.keyButton.setText("我要预定");
                    this.keyButton.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
                    keyButton.setClickable(true);
                break;
                case 2:
                    this.appButton.setVisibility(View.VISIBLE);
                    this.keyButton.setVisibility(View.VISIBLE);
                    this.keyButton.setText("预定成功");
                    this.keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
                    keyButton.setClickable(false);
                break;
                case 3:
                    this.appButton.setVisibility(View.VISIBLE);
                    this.keyButton.setVisibility(View.VISIBLE);
                    this.keyButton.setText("我要激活");
                    this.keyButton.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
                    keyButton.setClickable(true);
                break;
                case 4:
                    this.appButton.setVisibility(View.VISIBLE);
                    this.keyButton.setVisibility(View.VISIBLE);
                    this.keyButton.setText("激活成功");
                    this.keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
                    keyButton.setClickable(false);
                break;
                
            }
            
            // This runs after the switch, so a negative keyCount replaces the key button's text,
            // background and clickability, even for state 1 or 3.
            if(appInfo.keyCount>=0){
                keyText.setText(appInfo.keyCount+"");
            }else{
            	this.keyButton.setText("剩余0个");
                this.keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
                keyButton.setClickable(false);
            }
		}else{
			// Until data arrives, both the content and the download row stay hidden.
			this.downloadOuterLayout.setVisibility(View.GONE);
			this.scrollView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * loggedIn is read again on each call, so a login made after the screen opened is seen
	 * here. Returns false after starting the login screen; the caller should stop its action then.
	 */
	final boolean checkLogin(){
        boolean checked = true;
        loggedIn = LoginChecker.isLoggedIn(this);
        if (!loggedIn) {
            Intent intent = new Intent(this, LoginWebService.class);
            // SINGLE_TOP reuses the login screen if it is already on top, instead of stacking a
            // second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle extras = new Bundle();
            extras.putString("from", "apprec");
            intent.putExtras(extras);
            startActivity(intent);
            checked = false;
        }
        return checked;
    }
	
	/**
	 * Returns true when appInfo is null or its phone is non-blank. A blank phone opens the binding
	 * screen with request code 1 and returns false. onActivityResult then stores the returned
	 * phone, so the next tap passes this check.
	 */
	final boolean checkPhoneBound(){
		
		boolean bounded = false;
		if( appInfo!=null && (appInfo.phone==null || appInfo.phone.trim().length()==0)){
			Toast.makeText(this, "未绑定手机", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,BindingPhoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent,1);
		}else{
			bounded = true;
		}
		return  bounded;
	}
	
	/**
	 * Compares the game's package name against each installed package in turn. It returns false at
	 * once when appInfo or its package name is null.
	 */
	final boolean isAppInstalled(){
		if(appInfo!=null && appInfo.packageName!=null){
			String packageName = appInfo.packageName;
			List<PackageInfo> list = this.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			Iterator<PackageInfo> it = list.iterator();
			while(it.hasNext()){
				if(packageName.equals(it.next().packageName)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Any exception is printed and swallowed, so the caller's download continues in every case.
	 */
	final void checkWifi(){
		try{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if( mWiFiNetworkInfo == null || !mWiFiNetworkInfo.isConnected()){
				Toast.makeText(this, "温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。", Toast.LENGTH_LONG).show();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With no account, userId and token are sent as empty strings. The reply reaches the handler
	 * through DetailResponseCallback.
	 */
	private void loadAppDetail() {
		
		if(this.appId==null || this.appId.trim().length()==0){
			return;
		}
		String userId = "";
        String token = "";
    	if (AccountManager.instance != null && AccountManager.instance.getUserId() != null
                && AccountManager.instance.getToken() != null) {
            userId = AccountManager.instance.getUserId();
            token = AccountManager.instance.getToken();
        }
    	final GetJSONDataTask request = new GetJSONDataTask();
		String url = "https://news.app.example/index.php?c=mobile_interface&m=get_prod_info&id="+this.appId
				+ "&uid=" + userId 
				+ "&token=" + token 
				+ "&appId=" + PARAM_APP_CODE_VAL+NetResources.makeRequestParam(this);

		// the token is masked before logging
		M3GLOG.logD(AppDetailActivity2.class.getName(), "url="+url.replace("&token=" + token, "&token=***"), "dev1205");
		
		request.setRequestUrl(url);
		request.setTaskCallBack(new DetailResponseCallback(this));
		request.start();
		progressDialog.show(false, false);
	}
	
	/**
	 * Appends with "&", so keyUrl must already carry a query string. loadActivateInfo builds the
	 * same URL and differs only in its callback, which is how the handler tells the two replies
	 * apart.
	 */
	final void loadReserveInfo(){
		final GetJSONDataTask request = new GetJSONDataTask();
		String url = this.appInfo.keyUrl+"&appId="+ PARAM_APP_CODE_VAL+NetResources.makeRequestParam(this);
		
		M3GLOG.logD(AppDetailActivity2.class.getName(), "url="+url, "dev1205");
		
		request.setRequestUrl(url);
		request.setTaskCallBack(new ReserveResponseCallback(this));
		request.start();
		progressDialog.show(false, false);
	}

	final void loadActivateInfo(){
		final GetJSONDataTask request = new GetJSONDataTask();
		String url = this.appInfo.keyUrl+"&appId="+ PARAM_APP_CODE_VAL+NetResources.makeRequestParam(this);
		
		M3GLOG.logD(AppDetailActivity2.class.getName(), "url="+url, "dev1205");
		
		request.setRequestUrl(url);
		request.setTaskCallBack(new ActivateResponseCallback(this));
		request.start();
		progressDialog.show(false, false);
		
	}
	/**
	 * Does nothing, and shows no dialog, unless the gift exists and has a non-blank URL.
	 */
	final void loadGiftInfo(){
		if(this.appInfo.gift!=null && this.appInfo.gift.url!=null && this.appInfo.gift.url.trim().length()!=0){
			String userId = "";
	        String token = "";
	    	if (AccountManager.instance != null && AccountManager.instance.getUserId() != null
	                && AccountManager.instance.getToken() != null) {
	            userId = AccountManager.instance.getUserId();
	            token = AccountManager.instance.getToken();
	        }
			GetJSONDataTask request = new GetJSONDataTask();
			String url = this.appInfo.gift.url+"&appId="+ PARAM_APP_CODE_VAL+NetResources.makeRequestParam(this);

			M3GLOG.logD(AppDetailActivity2.class.getName(), "url="+url, "dev1205");
			
			request.setRequestUrl(url);
			request.setTaskCallBack(new GiftResponseCallback(this));
			request.start();
			progressDialog.show(false, false);	
		}
	}
	
	/**
	 * The dialog is a local variable, so each button listener is given it in order to dismiss it.
	 * ColorDrawable(0) makes the window background fully transparent.
	 */
	final void showReserveDialog(){
		LayoutInflater  inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.app_detail_info_yuding_dialog, null);
		Dialog mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT));
		((ImageView)v.findViewById(R.id.yuding_exit)).setOnClickListener(new ReserveExitClickListener(this, mDialog));
		((TextView)v.findViewById(R.id.yuding_queding)).setOnClickListener(new ReserveConfirmClickListener(this, mDialog));

		mDialog.setContentView(v);
		mDialog.show();
	}
	@SuppressLint("NewApi")
	final void showGiftDialog(){
		LayoutInflater  inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.app_detail_info_get_gift_dialog, null);
		Dialog mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT));
		( (ImageView)v.findViewById(R.id.get_gift_exit)).setOnClickListener(new GiftExitClickListener(this, mDialog));
	
		TextView copyButton = (TextView)v.findViewById(R.id.get_gift_copy);
		TextView codeText = (TextView)v.findViewById(R.id.get_gift_code);
		if(this.appInfo.gift.code!=null && this.appInfo.gift.code.trim().length()!=0){//是否包含兑换码
			codeText.setVisibility(View.VISIBLE);
			codeText.setText("兑换码："+this.appInfo.gift.code);
			copyButton.setVisibility(View.VISIBLE);
			copyButton.setOnClickListener(new CopyCodeClickListener(this));
		}else{
			copyButton.setVisibility(View.GONE);
			codeText.setVisibility(View.GONE);
		}

		((TextView)v.findViewById(R.id.get_gift_name)).setText("["+this.appInfo.gift.name+"]");
		((TextView)v.findViewById(R.id.get_gift_des)).setText(this.appInfo.gift.description);
		ImageView icon = (ImageView)v.findViewById(R.id.get_gift_icon);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.appInfo.gift.iconUrl,icon);

		mDialog.setContentView(v);
		mDialog.show();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 1 is the one checkPhoneBound uses, and result code 1 equals
    	// Activity.RESULT_FIRST_USER.
    	if(1==requestCode && 1==resultCode){
    		if(data!=null && data.hasExtra("phone")){
    			appInfo.phone = data.getStringExtra("phone");	
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content; otherwise
		// Android throws.
		AppDetailActivity2.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_detail_activity_new);
		// initViews must run first, because loadAppDetail needs appId and progressDialog set.
		this.initViews();
		this.loadAppDetail();
	}
	
	 @Override
	    protected void onPause() {
	        super.onPause();
	    }
	 
	 @Override
	protected void onResume() {
		// When the package is not installed, it looks up the download task for the URL. If a task
		// exists but its file is gone, it clears both flags, sends type 4 when the task's status
		// is 1, deletes the task and rebinds, so the button falls back to download or
		// auto-download. Any exception is only printed.
		if(this.dataLoaded){
            
            scrollView.setVisibility(View.VISIBLE);
            
			if(isAppInstalled()){
				setButtonState(0);
			}else{
				try{
					com.caltanex.download.sdk.DownloadTaskManager mgr = new com.caltanex.download.sdk.DownloadTaskManager(this
					.getApplicationContext());
					com.caltanex.download.sdk.DownloadTask task = mgr.getTask(appInfo.downloadUrl);
					if(null!=task && !com.caltanex.download.sdk.DownloadFiles.getFile(appInfo.downloadUrl).exists()){
						resumable = false;
						paused = false;
						if(task.getStatus() == 1){
							Intent i=new Intent("com.caltanex.download.sdk.DownloadService");
	    	    	    	i.putExtra("type", 4);
	    	    	    	i.putExtra("url", this.appInfo.downloadUrl);
	    	    	    	this.startService(i);
						}
						mgr.deleteTask(appInfo.downloadUrl);
						bindAppInfo();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		super.onResume();
	}
	 
	@Override
	protected void onStart() {
		M3GLOG.logI(this.getClass().getName(), "onStart ...", "dev");
		
	    // The service is created on bind if it is not running, because of BIND_AUTO_CREATE.
	    Intent service = new Intent(AppDetailActivity2.this,DownloadService.class);
	    AppDetailActivity2.this.getApplicationContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
	    
		ManageHandler.addHandler(AppDetailActivity2.class.getName(), handler);
		
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Pending progress messages are dropped before the handler is unregistered, so none runs
		// after the screen stops.
		if( handler.hasMessages(progressbarMsgId)){
			handler.removeMessages(progressbarMsgId);
		}
		AppDetailActivity2.this.getApplicationContext().unbindService(connection);
		
		ManageHandler.removeHandler(AppDetailActivity2.class.getName());
		super.onStop();
	}
    
	
}

/** The game's page (message 10 to the screen's handler). */
class DetailResponseCallback extends AppInfoCallback {
	DetailResponseCallback(AppDetailActivity2 activity) {
		// The screen's handler and code 10 go to the base class; the other callbacks differ only
		// in their code.
		super(activity.handler, 10);
	}
}

/** The answer of a reservation (message 11). */
class ReserveResponseCallback extends AppInfoCallback {
	ReserveResponseCallback(AppDetailActivity2 activity) {
		super(activity.handler, 11);
	}
}

/** The answer of an activation (message 2). */
class ActivateResponseCallback extends AppInfoCallback {
	ActivateResponseCallback(AppDetailActivity2 activity) {
		super(activity.handler, 2);
	}
}

/** The answer of a gift's code (message 3). */
class GiftResponseCallback extends AppInfoCallback {
	GiftResponseCallback(AppDetailActivity2 activity) {
		super(activity.handler, 3);
	}
}

/** The download's progress, end and failure for the game shown. */
class DownloadStateListener extends DetailDownloadObserver implements DownloadListener {
	DownloadStateListener(AppDetailActivity2 activity) {
		super(activity);
	}
}

/**
 * The gift button: a game activated (state 4) shows its gift when it was received, else asks for
 * its code; signed in with a bound phone.
 */
class AppButtonClickListener implements View.OnClickListener {
	private final AppDetailActivity2 activity;

	AppButtonClickListener(AppDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The checks short-circuit in order: nothing happens before data loads, a signed-out user
		// goes only to login, and phone binding is checked only after login passes.
		if (!activity.dataLoaded || !activity.checkLogin() || !activity.checkPhoneBound()) {
			return;
		}
		if (activity.appInfo.keyState != 4) {
			Toast.makeText(activity, "请先预约并激活账号再领取礼包！", Toast.LENGTH_LONG).show();
		} else if (activity.appInfo.gift != null && activity.appInfo.gift.state == 1) {
			activity.showGiftDialog();
		} else {
			activity.loadGiftInfo();
		}
	}
}

/** The two pages under the game: the rank and the introduction. */
class DetailPagerAdapter extends HyphYxjsPagerAdapter {
	DetailPagerAdapter(AppDetailActivity2 activity, List<View> pages) {
		super(activity, pages);
	}
}

/** The rank tab: its page. */
class HypClickListener implements View.OnClickListener {
	private final AppDetailActivity2 activity;

	HypClickListener(AppDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Index 0 is the rank page, in the order initViews added the pages.
		activity.viewPager.setCurrentItem(0);
	}
}

/** The introduction tab: its page. */
class IntroClickListener implements View.OnClickListener {
	private final AppDetailActivity2 activity;

	IntroClickListener(AppDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Index 1 is the introduction page added second in initViews.
		activity.viewPager.setCurrentItem(1);
	}
}

/** A screenshot: all of them in the picture pager, from the one tapped. */
class ImageClickListener extends ScreenshotClickListener {
	ImageClickListener(AppDetailActivity2 activity) {
		super(activity);
	}
}

/** A swipe more across than down keeps the page's scroll view from taking it. */
class HorizontalTouchListener extends DetailTouchListener {
	HorizontalTouchListener(AppDetailActivity2 activity) {
		super(activity);
	}
}

/** Closes the reservation's dialog. */
class ReserveExitClickListener extends BookDialogExitClickListener {
	ReserveExitClickListener(AppDetailActivity2 activity, Dialog dialog) {
		super(activity, dialog);
	}
}

/** The reservation dialog's confirm button: closes it. */
class ReserveConfirmClickListener extends BookDialogExitClickListener {
	ReserveConfirmClickListener(AppDetailActivity2 activity, Dialog dialog) {
		super(activity, dialog);
	}
}

/** Closes the gift's dialog. */
class GiftExitClickListener extends BookDialogExitClickListener {
	GiftExitClickListener(AppDetailActivity2 activity, Dialog dialog) {
		super(activity, dialog);
	}
}

/** Copies the gift's code to the clipboard. */
class CopyCodeClickListener extends GiftCodeCopyClickListener {
	CopyCodeClickListener(AppDetailActivity2 activity) {
		super(activity);
	}
}
