/*
 * Hosts a test screen that shows the app's publish channel and turns a typed command into an
 * action: opening the config or web test screens, launching an installed app by package name,
 * opening one of four fixed screens, or probing a download URL. The download probe runs on a
 * background thread. That thread reads the urlString field set by the command handler and posts
 * each progress line through sendMsg to the static handler, which appends it to the output view.
 * The output view sits in a static field so the static handler can reach it; init assigns it and
 * onDestroy clears it.
 */
package com.dh.m3g.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.friendcircle.OldPublishActivity;
import com.dh.m3g.graffiti.AKDTopicDetail;
import com.dh.m3g.graffiti.AKDTopics;
import com.dh.m3g.graffiti.GraffitiActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.tabgraffiti.PublishGraffitiActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TestMainActivity extends Activity{

	private TextView ivReturn;
	private Button btnUrlConfig,btnWebBrowser;
	
	private TextView tvChannelName;
	private EditText etCommand;
	private Button btnExecute;
	/**
	 * Static so the static mHandler and sendMsg can reach it; it may be null after onDestroy,
	 * which the handler checks before appending.
	 */
	private static TextView tvOutInfo;
	
	/**
	 * Appends the "msg" string of each MSG_0 message to the output view. Other what codes,
	 * messages without that key, and messages that arrive after the view was cleared are dropped.
	 * Background threads post here instead of touching the view directly.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if(msg.what == MSG_0&&bundle != null&&bundle.containsKey("msg")&&tvOutInfo != null){
				String strMsg = bundle.getString("msg");
				tvOutInfo.append(strMsg);
			}
		}
	};
	
	//未使用
	private CheckBox cbInner;
	private EditText etUrl;
	private String icon;
	private String name;
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_main_activity);
		init();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared view only if it belongs to this instance, so a newer instance that
		// already replaced it keeps its output.
		if(tvOutInfo != null && tvOutInfo.getContext() == this){
			tvOutInfo = null;
		}
	}
	
	private void init(){
    	ivReturn = (TextView)findViewById(R.id.topbar_back);
    	tvChannelName = (TextView)findViewById(R.id.tv_qudao_name);
    	btnUrlConfig = (Button)findViewById(R.id.test_url_config); // 配置
    	btnWebBrowser = (Button)findViewById(R.id.test_web_browser); // H5游戏
    	
    	etCommand = (EditText) findViewById(R.id.et_command); 
    	btnExecute = (Button) findViewById(R.id.btn_execute);
    	tvOutInfo = (TextView) findViewById(R.id.out_info);
    	// Lets the output view scroll once appended lines exceed its height.
    	tvOutInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
    	tvChannelName.setText("来自渠道："+SystemUtils.getAppPublicChannel(this));
    	
    	// Dims the back label while it is pressed or dragged and restores white on any other
    	// action. Returning false leaves the event unconsumed, so the click listener below still
    	// fires.
    	ivReturn.setOnTouchListener(new TextView.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					((TextView)v).setTextColor(Color.rgb(221, 221, 221));
					break;
				default:
					((TextView)v).setTextColor(Color.rgb(255, 255, 255));
					break;
				}
				return false;
			}
		});
    	
    	//返回
    	ivReturn.setOnClickListener(new TextView.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	//app配置
    	btnUrlConfig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestMainActivity.this,TestConfigActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    	startActivity(intent);
			}
		});
    	
    	//H5游戏
    	btnWebBrowser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestMainActivity.this,TestWebActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    	startActivity(intent);
			}
		});
    	
    	//指令设置,格式为：
    	//1、下载测试 down#url
    	//2、打开应用 open#包名
    	//3、打开Activity act#1/2/3/4
    	btnExecute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String command = etCommand.getText().toString();
				// getText().toString() does not return null, so in practice only blank or
				// whitespace-only input reaches this toast.
				if(command == null||command.trim().length() <= 0){
					Toast.makeText(TestMainActivity.this, "请输入指令\n down#url\n open#pkg\n act#1/2/3..打开Activity\n", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String prefix = "";
				String parm = "";
				if(command.contains("#")){
					String[] tmp = command.split("#");
					prefix = tmp[0];
					parm = tmp.length > 1 ? tmp[1] : "";
				}
				if(prefix.equals("down")){
					// The worker thread reads this field, so it must be set before gotoDownTest
					// starts that thread.
					urlString = parm;
					gotoDownTest();
				}else if(prefix.equals("open")){
					String pkg = parm;
					try{
						// Throws NameNotFoundException when the package is not installed, which
						// lands in the catch below.
						PackageInfo info = getPackageManager().getPackageInfo(pkg, 0);
						PackageManager pm = getPackageManager();
						Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
						resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						resolveIntent.setPackage(info.packageName);
						// Takes the first launcher activity of the package. If the package has
						// none, next() throws NoSuchElementException, and the catch turns that
						// into the same toast.
						ResolveInfo cacheResolveInfo = pm.queryIntentActivities(resolveIntent, 0).iterator().next();
						if(cacheResolveInfo != null){
							String packageName = cacheResolveInfo.activityInfo.packageName;
							String className = cacheResolveInfo.activityInfo.name;
							
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(packageName, className);
							intent.setComponent(cn);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(TestMainActivity.this, "包名错误或应用未安装！您的输入是："+parm, Toast.LENGTH_SHORT).show();
					}
					
				}else if(prefix.equals("act")){
					// Values other than "1" to "4" fall through with no feedback.
					String strAct = parm;
					if(strAct.equals("1")){
						Intent intent = new Intent(TestMainActivity.this,PublishGraffitiActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Runs before startActivity, so whatever it resets is in place when the
						// publish screen is created.
						OldPublishActivity.resetToDefault();
						startActivity(intent);
					}else if(strAct.equals("2")){
						Intent intent = new Intent(TestMainActivity.this,AKDTopics.class);
		                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                startActivity(intent);
					}else if(strAct.equals("3")){
						Intent intent = new Intent(TestMainActivity.this,GraffitiActivity.class);
		                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                startActivity(intent);
					}else if(strAct.equals("4")){
						Intent intent = new Intent(TestMainActivity.this,AKDTopicDetail.class);
		                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                startActivity(intent);
					}
				}
			}
		});
	}
	
	/**********************************************************************************************************/
	public void doZhangHe(){
		// Starts at 20 and replaces count with count*2-1 twenty times, appending each value: step
		// 1 gives 39, step 2 gives 77 and step 3 gives 153. It writes to tvOutInfo directly, so it
		// must run on the UI thread while the view is set.
		long count = 20;
		for(int i=1;i<=20;i++){
			count =  count*2 - 1;
			String strTmp = "第" + i+ "个张郃放大后，全图张郃数目为：" + count +"\n";
			tvOutInfo.append(strTmp);
		}
	}
	
	/**********************************************************************************************************
	 * 下载测试
	 */
	private static void sendMsg(int what,String msg){
		// Packs the text under the key "msg" that mHandler looks for; this can be called from any
		// thread.
		Message msgObj = new Message();
		msgObj.what = what;
		Bundle data = new Bundle();
		data.putString("msg", msg);
		msgObj.setData(data);
		mHandler.sendMessage(msgObj);
	}
	/**
	 * mHandler reacts only to MSG_0.
	 */
	public static final int MSG_0 = 0;
	public static final int MSG_1 = MSG_0+1;
	public static final int MSG_2 = MSG_0+2;
	private String urlString = "";
	private List<String> mAuthList = new ArrayList<String>();
	private void gotoDownTest(){
		// Validates the URL on the UI thread before any thread is started, so an empty command
		// only shows a toast.
		if(urlString == null||urlString.trim().length() <= 0){
			Toast.makeText(this, "下载测试，指令需要附带下载地址！", Toast.LENGTH_SHORT).show();
			return;
		}
		M3GLOG.logD("DownTest", urlString, "zsydown");
		
		// setText wipes the output of any earlier run. Each call starts a separate thread, so
		// pressing again during a run interleaves the lines of both runs.
		tvOutInfo.setText(urlString+"\n");
		M3GLOG.logD("DownTest", "启动测试..\n", "zsydown");
		tvOutInfo.append("启动测试..\n");
		new Thread(mRunnable).start();
	}
	
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			try{
				// A malformed URL throws here before any attempt and goes straight to the catch
				// and the finally block.
				URL url  = new URL(urlString);
				// Makes ten sequential requests, each on a fresh connection that is disconnected
				// at the end of its iteration. An exception in any attempt ends the loop and skips
				// the remaining attempts.
				for(int i=0;i<10;i++){
					sendMsg(MSG_0,">>第"+i+"次测试开始：\n");
					M3GLOG.logD("DownTest", "第"+i+"次测试开始：\n", "zsydown");
					HttpURLConnection conn =  (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(30*1000);
					// Asking for identity encoding keeps the server from compressing the body, so
					// the content length read below is the raw file size.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.setRequestProperty("Accept","application/x-ms-application");
					// Sends the request and blocks until the status arrives or the 30-second
					// connect timeout throws.
					int code = conn.getResponseCode();
					sendMsg(MSG_0,"ResponseCode="+code+"\n");
					M3GLOG.logD("DownTest", "ResponseCode="+code+"\n", "zsydown");
					if(code == HttpURLConnection.HTTP_OK) {
						// This is -1 when the server sends no Content-Length.
						int fileSize = conn.getContentLength();
						
						sendMsg(MSG_0,"请求下载文件响应成功，文件大小为{"+fileSize+"}\n");
						M3GLOG.logD("DownTest", "请求下载文件响应成功，文件大小为{"+fileSize+"}\n", "zsydown");
						String filename = conn.getURL().toString();
						sendMsg(MSG_0,"file = "+filename+"\n");
					}
					conn.disconnect();
				}
				
			} catch(Exception e){
				e.printStackTrace();
				M3GLOG.logD("DownTest", "测试异常："+e.getMessage()+"\n", "zsydown");
				sendMsg(MSG_0,"测试异常："+e.getMessage()+"\n");
			}
			finally{
				M3GLOG.logD("DownTest", "结束测试！\n", "zsydown");
				sendMsg(MSG_0,"结束测试！\n");
			}
			
		}
	};
	
}
