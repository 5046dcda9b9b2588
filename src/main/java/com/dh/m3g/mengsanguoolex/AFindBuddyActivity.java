/*
 * Runs the find-friends screen, which offers account search, a share popup for invites, links to
 * same-area and nearby screens, and a refresh that gets a location fix and then asks the server
 * connection for recommended users. A search goes out through the ClientServerThread from
 * M3GService, and its reply comes back as a Message to the handler that is registered with
 * ManageHandler under this class's name. The handler parses the reply into queryUserList and then
 * opens a profile, a list screen or a toast. The spinning refresh icon and gettingRecommandList
 * share one busy state: showWaiting sets it, and stopWaiting or the location callback clears it.
 * The location client is started in onCreate and stopped in onDestroy.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserAndLocation;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;

import java.util.List;

public class AFindBuddyActivity extends BaseActivity
{

    private EditText accountTxt;
    private LinearLayout inviteFriend;
    private LinearLayout sameArea;
    private LinearLayout nearby;
    private BSDataBaseOperator dbOperator;

    private ShareInfoControl sic;

    private  MessageParserUtil mpu = null;    

    private WrapContentListView listView;
    
    /**
     * Replaced on every search reply; when a search matches several users, the same list object is
     * handed to AFindBuddyActivityNew.queryKeyUserList.
     */
    public static List<User> queryUserList;
    /**
     * Indexed by the clicked row position in listView, so its order must match the rows the list
     * shows.
     */
    public static  List<UserAndLocation> recommandList;
    private ImageView reflashRecomand;
    private ImageView returnBtn;
    private ImageView searchBtn;
    private ImageView btnSearch;
    /**
     * Gates the refresh button: while it is 1, taps on the refresh icon are ignored.
     */
    private int gettingRecommandList = 0; //0 no getting ,1 getting now
    //百度定位API的类
    public LocationClient mLocationClient = null;
    //定位结果回调监听器
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Replaced with a new object on each good location fix.
     */
    private M3GLocation myLocation;//存放用户的位置

    // 定义Handler对象

    private Handler handler = new Handler()
    {
        // 复写handleMessage()方法

        @Override
        public void handleMessage(Message msg)
        {

            Bundle bd = msg.getData();
            switch (msg.what)
            {

                // 查询用户结果
                case 21:

                    byte[] content = bd.getByteArray("content");
                    int len = bd.getInt("contentlen");
                    // Empties and drops the previous result before the new reply is parsed into
                    // its place.
                    if (queryUserList != null)
                    {
                        queryUserList.clear();
                        queryUserList = null;
                    }
                    // Parses only the first len bytes of the payload, using the length sent
                    // alongside it.
                    queryUserList = mpu.byteArrayToUserList(content, len);
                    // A null parse result and an empty list get the same "user not found" toast.
                    if (queryUserList == null || (queryUserList != null && queryUserList.size() == 0))
                    {
                        showToast("用户不存在！");
                    }
                    else if (queryUserList.size() == 1)
                    {
                    	
                    	// An exact single match skips the list screen and opens that user's
                    	// profile by user_id.
                    	Intent intent=new Intent(AFindBuddyActivity.this,UserInfoActivity.class);
                    	
                    	User user = queryUserList.get(0);
                    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle ble = new Bundle();
                        ble.putString("user_id", user.getUid());
                        intent.putExtras(ble);
                        startActivity(intent);
                    }
                    else
                    {
                    	// Several matches are passed to the list screen through a static field,
                    	// not through the Intent, so the field must be set before startActivity.
                    	AFindBuddyActivityNew.queryKeyUserList = queryUserList;
                    	Intent intent=new Intent(AFindBuddyActivity.this,ShowUserListActivity.class);
                    	 startActivity(intent);
                    }

                    break;
        }              

        }
    };
    /**
     * Set when the account box is tapped, and cleared in onStart and after the keyboard is closed
     * by a scroll touch.
     */
    private boolean isEidtTextClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddy_find_friend_activity);
        mpu = new MessageParserUtil();        

        // Built with the application context; the listener and options must be set before start()
        // below.
        mLocationClient = new LocationClient(getApplicationContext());

        
        //注册监听函数
        mLocationClient.registerLocationListener( myListener );    
        //声明LocationClient类实例并配置定位参数
        LocationClientOption option = new LocationClientOption();
        // Requests high-accuracy mode, the coordinate type named by the string, and address
        // details in the results.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //启动定位
        mLocationClient.start();

        initView();

        // Registered under the class name; onPause, onResume and onDestroy use the same key to
        // remove and re-add it.
        ManageHandler.addHandler(AFindBuddyActivity.class.getName(), handler);
        dbOperator = new BSDataBaseOperator(this);
        // Starts the busy state at launch, so refresh taps do nothing until the first location
        // callback calls stopWaiting.
        showWaiting();
        sic = new ShareInfoControl(AFindBuddyActivity.this);
        
        M3GUserAction.getInstance().saveOneOption(AFindBuddyActivity.this, "S068");
    }
    
    private void initView() {
    	searchBtn = (ImageView)findViewById(R.id.buddy_add_search_buddy_btn);
    	returnBtn = (ImageView)findViewById(R.id.buddy_find_friend_return);
    	returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
    	// This button and btnSearch both search with the current text of the account box.
    	searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startSearchUser(accountTxt.getText().toString());
			}
		});
    	btnSearch = (ImageView)findViewById(R.id.search_btn);
    	btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startSearchUser(accountTxt.getText().toString());
			}
		});
    	 
    	ScrollView sv = (ScrollView)findViewById(R.id.buddy_find_friend_sv);
    	// Closes the keyboard on a scroll touch only if the account box was tapped, and returns
    	// false so the scroll still happens.
    	sv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeSoftInputForEidtTextOutter();
				return false;
			}
		});
    	accountTxt = (EditText)findViewById(R.id.buddy_add_input_buddy_account);
    	inviteFriend = (LinearLayout)findViewById(R.id.buddy_find_friend_share_friend);
    	sameArea = (LinearLayout)findViewById(R.id.buddy_find_friend_same_erea);
    	nearby = (LinearLayout)findViewById(R.id.buddy_find_friend_nearby);
    	reflashRecomand = (ImageView)findViewById(R.id.buddy_find_friend_recommmand_reflash);
    	listView = (WrapContentListView)findViewById(R.id.buddy_find_friend_recommand_list);
		
		inviteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInviteFriend(v);
			}
		});
		
		accountTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// btnSearch is shown only while the box holds at least one character; for example,
				// deleting the last character hides it.
				if(s != null && !s.toString().equals("")) {
					btnSearch.setVisibility(View.VISIBLE);
				} else {
					btnSearch.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		sameArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user whose area id maps to no name is told to bind an area first, and the
				// same-area screen does not open.
				if (ClientData.getAreaNameById(KDUserManager.user.getAreaId()) == null) {
					Toast.makeText(AFindBuddyActivity.this, 
							   		"未绑定大区，请先到设置中绑定大区！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(AFindBuddyActivity.this, AFindBuddySameareaActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		nearby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AFindBuddyActivity.this, ANearByUserActivity.class);
				startActivity(intent);
			}
		});
		
		reflashRecomand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an idle state starts a new fix; for example, a second tap while a fix is
				// pending does nothing.
				if (gettingRecommandList != 1) {
					showWaiting();
					startLoadRecommand();
					M3GUserAction.getInstance().saveOneOption(AFindBuddyActivity.this, "S072");
				}
			}
		});
		
		accountTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isEidtTextClicked = true;
			}
		});
		
		accountTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key runs the same search; returning false lets the default
				// editor handling go on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearchUser(accountTxt.getText().toString());
                }
				return false;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                    int position, long arg3) {
                M3GLOG.logD("", "zsy setOnItemClickListener 11111");
                // Copies the entry's distance onto the User before its profile opens.
                User friendUser = recommandList.get(position).user;
                friendUser.setDistance(recommandList.get(position).getDistance());
                Intent intent = new Intent(AFindBuddyActivity.this,UserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle ble = new Bundle();
                ble.putString("user_id", friendUser.getUid());
                intent.putExtras(ble);
                startActivity(intent);
            }
        });
    }

    private void goBack(){
    	// The keyboard is closed before finish, while the focused view still exists.
    	closeSoftInput();
    	finish();
    }
	private void startSearchUser(String userName)
	{
        // Empty input is rejected with a toast and no request is sent.
        if (userName == null || userName.length() == 0)
        {
            Toast.makeText(AFindBuddyActivity.this, "输入不能为空！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Only the plain space character is checked; for example, "ab c" is rejected.
        if (userName.indexOf(' ') != -1)
        {
            Toast.makeText(AFindBuddyActivity.this, "输入不能有空格！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        
        ClientServerThread cst = M3GService.getCsThread();
        // With no server connection the search ends silently: no toast, and no action is recorded.
        if(cst==null)
        {
            return;
        }
        cst.searchUser(userName);
        
        M3GUserAction.getInstance().saveOneOption(AFindBuddyActivity.this, "S073");

	}
	
	// 显示提示信息的函数
	private void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
    protected void onStart()
    {
        // A tap from an earlier visit must not cause a later scroll to close the keyboard.
        isEidtTextClicked = false;
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The handler is registered only between onResume and onPause.
        ManageHandler.removeHandler(AFindBuddyActivity.class.getName());
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        ManageHandler.addHandler(AFindBuddyActivity.class.getName(), handler);
    }
    @Override
    protected void onDestroy()
    {
        // Unregisters and stops the client, then nulls it, so startLoadRecommand would take its
        // error branch afterwards.
        if(mLocationClient!=null)
        {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient=null;
        }
        ManageHandler.removeHandler(AFindBuddyActivity.class.getName());
        super.onDestroy();

    }
    
    private void closeSoftInputForEidtTextOutter() {
		// Closes the keyboard once for each tap on the account box, then resets the flag.
		if (isEidtTextClicked) {
			closeSoftInput();
			isEidtTextClicked = false;
		}
	}
    
    private void closeSoftInput()
	{
		// If nothing has focus, getCurrentFocus returns null; the exception that follows is caught
		// and only logged.
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    
    
    private void showWaiting()
    {
    	Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.searching_animation);
    	reflashRecomand.startAnimation(myAnimation);
    	// The busy flag is set together with the spinning icon, and stopWaiting clears both.
    	gettingRecommandList = 1;
    }
    
    private void stopWaiting()
    {
    	reflashRecomand.clearAnimation();
    	gettingRecommandList = 0;
    }
    
    /**
     * Holds the latitude and longitude of the latest good fix.
     */
    private class M3GLocation
    {
        private double lat;
        private double lon;
        public void setLatitude(double lat){ this.lat = lat;}
        public void setLongitude(double lon){ this.lon = lon;}
        public double getLatitude(){return lat;}
        public double getLongitude(){return lon;}
    }
    
    /**
     * 定位
     */
    public class MyLocationListener implements BDLocationListener 
    {
        // 接收异步返回的定位结果，参数是BDLocation类里包含的位置信息的类
        public void onReceiveLocation(BDLocation location) 
        {
            // A failed fix ends the busy state and shows a GPS/network toast without sending a
            // request.
            if(!SystemUtils.isLocationFix(location))
            {
                stopWaiting();
                Toast.makeText(AFindBuddyActivity.this, "定位失败,请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
                return;
            }
            
            myLocation = new M3GLocation();
            myLocation.setLatitude(location.getLatitude());
            myLocation.setLongitude(location.getLongitude());
            
            ClientServerThread cst = M3GService.getCsThread();
            if(cst!=null)
            {
            // Sends the user id, the coordinates and 0; the busy state is cleared right after the
            // request is sent, not when the reply arrives.
            cst.requestRecommandUserList(KDUserManager.user.getUid(), location.getLatitude(), location.getLongitude(), 0);
            stopWaiting();
            }
            else
            {
                stopWaiting();
            }
        }
    }

    
    private void showInviteFriend(View view) {
    	M3GUserAction.getInstance().saveOneOption(AFindBuddyActivity.this,"S069");
    	// Share text, title and link come from string resources, together with the share icon.
    	sic.setShareContent(getString(R.string.invite_friend_title), getString(R.string.invite_friend_content), getString(R.string.invite_friend_link), R.drawable.icon_for_share,null,1);
        // The popup is initialized before it is shown at the bottom of the given view.
        sic.initShareMenuPopuptWindow();
        sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
    
    private void startLoadRecommand() {
    	// Asks for a new fix only if the client exists and has started; the result arrives in
    	// MyLocationListener, which clears the busy state.
    	if( mLocationClient !=null && mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        }
        else
        {
        	Toast.makeText(AFindBuddyActivity.this, "请检查GPS是否打开" +
        			"或者网络是否打开！", Toast.LENGTH_SHORT).show();
        	stopWaiting();
        }	
	}
    
}
