/*
 * Shows the current account's friend entries from DataHelper in two tabs, pending and confirmed.
 * Each tab is a horizontal strip with a detail panel for one selected entry. onCreate loads both
 * lists and binds the views and listeners. onResume reloads both lists, rebuilds both adapters
 * with the shared handler and each tab's remembered index, and calls switchTab for the tab last
 * chosen. switchTab sets what the panel shows, puts the tab's adapter on the strip and hands the
 * selected entry to showFriend. The listeners below act on the pending entry at pendingIndex:
 * ignoring deletes it and refreshes the tab, and accepting sends a confirmation through
 * M3GService's connection thread.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.service.M3GService;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.FriendInfo;
import com.dh.m3g.control.HorizontalListView;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.DataHelper;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.sdk.AvatarLoader;
import com.dh.m3g.util.StringUtils;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends Activity{
    private Button returnButton; 
    private TextView waitingText;
    private TextView addedText;
    private TableLayout tableLayout;
    private LinearLayout noDataLayout;
    private TextView addressText;
    private TextView areaText;
    private TextView identifyInfoText;
    private ImageView avatarView;
    private ImageView sexView;
    private TextView nickText;
    private Button addFriendButton;
    HorizontalListView horizontalListView; 
    private NewFriendListAdapter confirmedAdapter;
    NewFriendListAdapter pendingAdapter; 
    DataHelper friendManager;
    private AvatarLoader avatarLoader;
    /**
     * Entries of the pending tab, as FriendInfo objects. loadFriendLists and onResume replace the
     * whole list, and IgnoreClickListener removes entries from it in place.
     */
    List pendingList = new ArrayList(); 
    List confirmedList = new ArrayList();
    /**
     * Position of the selected entry in each list. switchTab reads the entry at this index, and
     * onResume passes it to the rebuilt adapter as its old position, so the selection survives a
     * pause.
     */
    int pendingIndex = 0;
    int confirmedIndex = 0;
	/**
	 * Which tab is shown, true for confirmed. FriendTabListener sets it, and it is kept in a field
	 * so onResume reopens the same tab.
	 */
	boolean showConfirmed = false;
	TextView ignoreButton;   
    TextView addButton;  
    final void exit() {
		finish();
	}
    
    /**
     * Fills the detail panel from one entry; a null entry leaves the panel as it was.
     * isConfirmedList picks which status widgets react, and status 2 means the friend is already
     * added.
     */
    final void showFriend(FriendInfo friend,boolean isConfirmedList) {
        if (friend!=null) {               
            avatarLoader.loadAvatar(friend.getAvatarUrl(), avatarView);              
            // Shows the nick alone when it equals the account id, else both: nick "Liu" and id
            // "1001" give "Liu(1001)".
            if (friend.getNick().equals(friend.getAccountId())) {
                nickText.setText(friend.getNick());
            } else {
                nickText.setText(friend.getNick()+"("+friend.getAccountId()+")");
            }                     
            // Joins the address and the signature with two spaces, leaving out a null signature or
            // one equal to the address. "Beijing" and "hi" give "Beijing  hi"; a null address and
            // "hi" give "hi".
            String tempAddress = friend.getAddress();
            if (tempAddress == null) tempAddress="";
            if ((!tempAddress.equals(friend.getSign())) && (friend.getSign() != null)) {
            	if (tempAddress.length()>0) {
            		tempAddress += "  "+friend.getSign();
            	} else {
            		tempAddress = friend.getSign();
            	}
            }
            addressText.setText(tempAddress);
            // The area is stored as text, so it is turned into an int and then looked up for its
            // display name.
            areaText.setText(ClientData.getAreaNameById(StringUtils.StringConvertToInt(friend.getArea())));
            identifyInfoText.setText(friend.getIdentifyInfo());
            // On the confirmed tab, status 2 shows the added mark and any other status shows the
            // waiting mark.
            if (isConfirmedList) {
            	if (friend.getStatus()==2) {
            		waitingText.setVisibility(View.GONE);
            		addedText.setVisibility(View.VISIBLE);
            	} else {
            		waitingText.setVisibility(View.VISIBLE);
            		addedText.setVisibility(View.GONE);
            	}
            } else {
            	// On the pending tab, status 2 means the request was already accepted, so both
            	// buttons are greyed out and disabled. Any other status gets the clickable
            	// backgrounds back.
            	if (friend.getStatus()==2) {
            		ignoreButton.setBackgroundResource(R.drawable.new_friends_btn_ignore_notclick);
            		ignoreButton.setEnabled(false);
            		addButton.setBackgroundResource(R.drawable.new_friends_btn_added_notclick);
            		addButton.setText("已添加");
            		addButton.setEnabled(false);
            	}else {
            		ignoreButton.setBackgroundResource(R.drawable.new_friend_bth_ignore_seletor);
            		ignoreButton.setEnabled(true);
            		addButton.setBackgroundResource(R.drawable.new_friend_bth_add_seletor);
            		addButton.setEnabled(true);
            	}
            }
        }
    }
    
    /**
     * Lays out the panel for a tab, then shows that tab's adapter and its selected entry. An empty
     * list shows the no-data notice instead of the table, and a null list is treated as not empty.
     * Needs both adapters, which onResume builds.
     */
    final void switchTab(boolean inConfirmedTab) {
            
        if (inConfirmedTab == false) {   
            waitingText.setVisibility(View.GONE);
            addedText.setVisibility(View.GONE);               
            if((pendingList!=null)&&(pendingList.size()==0)){
            	ignoreButton.setVisibility(View.GONE);
            	addButton.setVisibility(View.GONE);
        		tableLayout.setVisibility(View.GONE);
        		noDataLayout.setVisibility(View.VISIBLE);
        	}else{
        		tableLayout.setVisibility(View.VISIBLE);
            	noDataLayout.setVisibility(View.GONE);
            	ignoreButton.setVisibility(View.VISIBLE);
            	addButton.setVisibility(View.VISIBLE);
        	}
              
        } else { 
        	// Accept and ignore act only on pending entries, so the confirmed tab always hides
        	// them.
        	ignoreButton.setVisibility(View.GONE);
        	addButton.setVisibility(View.GONE);
        	if((confirmedList!=null)&&(confirmedList.size()==0)){
        		waitingText.setVisibility(View.GONE);
                addedText.setVisibility(View.GONE);
                tableLayout.setVisibility(View.GONE);
        		noDataLayout.setVisibility(View.VISIBLE);
        	}else {
        		tableLayout.setVisibility(View.VISIBLE);
            	noDataLayout.setVisibility(View.GONE);
                waitingText.setVisibility(View.VISIBLE);
                addedText.setVisibility(View.VISIBLE);
        	}
        }      
        
        // get throws for an index past the end, for example on an empty list. The catch prints the
        // exception, so the tab still switches and no entry is shown.
        try {
            if (inConfirmedTab) {
                horizontalListView.setAdapter(confirmedAdapter);
                if ((confirmedList!=null)&&(confirmedList.get(confirmedIndex)!=null)) {
                    FriendInfo selectedFriend=(FriendInfo)confirmedList.get(confirmedIndex);
                    showFriend(selectedFriend,true);
                }
            } else {
                horizontalListView.setAdapter(pendingAdapter);  
                if((pendingList!=null)&&(pendingList.get(pendingIndex)!=null)){
                	FriendInfo selectedFriend=(FriendInfo)pendingList.get(pendingIndex);
                    showFriend(selectedFriend,false);
                }
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Reads both lists for the logged-in account, so AccountHolder.CurrentAccount must be set
     * before this runs.
     */
    private void loadFriendLists() {
        pendingList = friendManager.getPendingFriends(AccountHolder.CurrentAccount.getUid());
        confirmedList = friendManager.getConfirmedFriends(AccountHolder.CurrentAccount.getUid());
    }
    
    /**
     * One handler, given to both list adapters in onResume and registered with ManageHandler under
     * this class's name.
     */
    private Handler handler = new FriendHandler(this);   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_friend_list_activity);  
        friendManager = new DataHelper(this);
        avatarLoader = new AvatarLoader(this, R.drawable.default_buddy_avatar);
        ManageHandler.addHandler(NewFriendActivity.class.getName(), handler);       
        loadFriendLists();
        noDataLayout = (LinearLayout)findViewById(R.id.new_friend_no_data_notice);
        tableLayout = (TableLayout)findViewById(R.id.new_friend_table_layout);
        ignoreButton = (TextView)findViewById(R.id.new_friend_ignore);  
        ignoreButton.setOnClickListener(new IgnoreClickListener(this));
        addButton = (TextView)findViewById(R.id.new_friend_add);
        addButton.setOnClickListener(new AddClickListener(this));
        waitingText = (TextView)findViewById(R.id.new_friend_waitting);
        addedText = (TextView)findViewById(R.id.new_friend_add_ok);
        avatarView = (ImageView)findViewById(R.id.new_friend_avatar);
        sexView = (ImageView)findViewById(R.id.new_friend_sex);
        nickText = (TextView)findViewById(R.id.new_friend_nick);
        addressText = (TextView)findViewById(R.id.new_friend_address);
        areaText = (TextView)findViewById(R.id.new_friend_area);
        identifyInfoText = (TextView)findViewById(R.id.new_friend_identify_info);                               
        horizontalListView = (HorizontalListView)findViewById(R.id.new_friend_horizontal_listview);       
        ((RadioGroup)findViewById(R.id.new_friend_swicth_btn)).setOnCheckedChangeListener(new FriendTabListener(this));
        returnButton = (Button)findViewById(R.id.new_friend_list_return);  
        returnButton.setOnClickListener(new FriendReturnListener(this));
        addFriendButton = (Button)findViewById(R.id.new_friend_list_btn_add);
        addFriendButton.setOnClickListener(new AddFriendClickListener(this));
        StatisticsManager.getInstance().onEvent(this, "S074");  
	}
    
    @Override
    protected void onResume() {
		super.onResume();
		// Reloads both lists on every resume so that entries changed on other pages appear, then
		// builds new adapters on the new list objects.
		if(pendingList!=null)pendingList.clear();
	    pendingList=null;
	    pendingList = friendManager.getPendingFriends(AccountHolder.CurrentAccount.getUid());
	    if (confirmedList!=null) confirmedList.clear(); 
	    confirmedList=null;
	    confirmedList = friendManager.getConfirmedFriends(AccountHolder.CurrentAccount.getUid());
		pendingAdapter = new NewFriendListAdapter(NewFriendActivity.this,pendingList,false);
		pendingAdapter.setHandler(handler);
		// Restores each tab's selection from the saved index before switchTab draws the tab last
		// chosen.
		pendingAdapter.setOldPosition(pendingIndex);
		confirmedAdapter = new NewFriendListAdapter(NewFriendActivity.this,confirmedList,true);
		confirmedAdapter.setHandler(handler);
		confirmedAdapter.setOldPosition(confirmedIndex);
		switchTab(showConfirmed);
	}
}

/**
 * Ignores the friend request shown: it leaves the store and the list; the one before it is shown.
 */
class IgnoreClickListener implements View.OnClickListener {
	private final NewFriendActivity activity;

	IgnoreClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	/**
	 * The bounds check turns a click with no valid selection, such as on an empty list, into a
	 * no-op.
	 */
	@Override
	public void onClick(View v) {
		List list = activity.pendingList;
		if (list == null || activity.pendingIndex < 0 || activity.pendingIndex >= list.size()) {
			return;
		}
		FriendInfo friend = (FriendInfo) list.get(activity.pendingIndex);
		// Deletes the request from the store first, then from the in-memory list, so the two
		// agree.
		activity.friendManager.ignoreNewFriendRequest(AccountHolder.CurrentAccount.getUid(), friend.getUid());
		list.remove(activity.pendingIndex);
		// Moves the selection one back but not below 0. Removing index 3 selects 2; removing index
		// 0 keeps 0, which now holds the entry that was at 1.
		activity.pendingIndex = Math.max(0, activity.pendingIndex - 1);
		// A new adapter is built on the shortened list and takes over the old adapter's handler.
		// If the list became empty, switchTab then shows the no-data notice.
		NewFriendListAdapter adapter = new NewFriendListAdapter(activity, list, false);
		adapter.setHandler(activity.pendingAdapter.getHandler());
		adapter.setOldPosition(activity.pendingIndex);
		activity.pendingAdapter = adapter;
		activity.switchTab(false);
	}
}

/**
 * Accepts the friend request shown: the game connection sends the confirmation with the user's
 * own profile.
 */
class AddClickListener implements View.OnClickListener {
	private final NewFriendActivity activity;

	AddClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List list = activity.pendingList;
		if (list == null || activity.pendingIndex < 0 || activity.pendingIndex >= list.size()) {
			return;
		}
		FriendInfo friend = (FriendInfo) list.get(activity.pendingIndex);
		UserInfo user = AccountHolder.currentUser;
		// Needs both the live connection thread and the logged-in user's profile. Without either,
		// the user is told to check the network and nothing is sent.
		if (M3GService.getCsThread() == null || user == null) {
			Toast.makeText(activity, "添加失败，请检查网络连接是否断开！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirmation carries the user's own profile fields, stamped with the current time in
		// milliseconds and with the user's uid as the account.
		DhKdMessenger.KDUserInfo info = DhKdMessenger.KDUserInfo.newBuilder().setAreaId(user.getAreaId())
				.setAvatar(StringUtils.isEmpty(user.getAvatar())).setCity(StringUtils.isEmpty(user.getCity()))
				.setNick(StringUtils.isEmpty(user.getNick())).setProvince(StringUtils.isEmpty(user.getProvince()))
				.setRemark(StringUtils.isEmpty(user.getRemark())).setSign(StringUtils.isEmpty(user.getSign()))
				.setTime(System.currentTimeMillis()).setAccount(user.getUid()).build();
		// This only sends the confirmation; the list and the entry's status are not changed here.
		M3GService.getCsThread().comfirmAddBuddy(friend.getUid(), info, "");
	}
}

/**
 * The two tabs: the requests to the user, and the ones the user sent.
 */
class FriendTabListener implements RadioGroup.OnCheckedChangeListener {
	private final NewFriendActivity activity;

	FriendTabListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The second radio button opens the confirmed tab; any other checked id opens the pending
		// tab.
		activity.showConfirmed = checkedId == R.id.new_friend_swicth_btn2;
		activity.switchTab(activity.showConfirmed);
	}
}

/**
 * Back button of the new friends page.
 */
class FriendReturnListener implements View.OnClickListener {
	private final NewFriendActivity activity;

	FriendReturnListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exit();
	}
}

/**
 * Opens the page that finds friends to add.
 */
class AddFriendClickListener implements View.OnClickListener {
	private final NewFriendActivity activity;

	AddFriendClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FindBuddyActivity.class));
		StatisticsManager.getInstance().onEvent(activity, "S068");
	}
}
