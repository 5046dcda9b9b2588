/*
 * Shows the login-streak gift page. onCreate shows a zero-day notice, hides the code area and the
 * button, builds the status address and starts LoginContinueLoadThread (what 1). handleResponse
 * fills the gift grid and the region names. It then picks one of three states: a code already held
 * is shown, enough login days shows the get button, and otherwise a progress notice is shown. The
 * button opens a region picker. Its get button calls requestGiftForRegion, which replaces
 * requestUrl with the claim address and starts LoginContinueGiftThread (what 2).
 * handleCodeResponse shows the returned key or the server's message. Both threads share requestUrl
 * and the handler.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftLoginContinueActivity extends Activity implements View.OnClickListener
{
	private TextView noticeView;
	
	private TextView codeView;
	
	private TextView conditionView;
	
	private Button getGiftButton;
	
	private M3GGridView giftGrid;
	
	private LinearLayout codeLayout;
	
	String code = null;
	
	/**
	 * First holds the status address; requestGiftForRegion later overwrites it with the claim
	 * address plus the city.
	 */
	String requestUrl;
	
	private List gifts = new ArrayList();
	
	private String giftCode;
	
	private int loginDays;
	
	private int minDays;
	
	private String condition;
	
	private String getUrl;;
	
	/**
	 * The same list object as GiftMainActivity.towns; region i here is shown at row i + 1 of
	 * regionNames.
	 */
	List regions;
	
	AlertDialog regionDialog;
	
	BindPhoneService dataLoader;
	
	/**
	 * Spinner data: a placeholder row at index 0, followed by one name per region.
	 */
	private ArrayList regionNames = new ArrayList();
	
	Handler handler = new LoginContinueHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_login_continue);
		
		dataLoader = new BindPhoneService(this);
		dataLoader.setCancelable(false, false);
		dataLoader.setListener(new LoginContinueLoadListener(this));
		
		regions = GiftMainActivity.towns;
		
		findViewById(R.id.gift_login_continue_return).setOnClickListener(
				new LoginContinueReturnListener(this));
		
		noticeView = (TextView) findViewById(R.id.gift_login_continue_tv_notice);
		getGiftButton = (Button) findViewById(R.id.gift_login_continue_btn_get_gift);
		codeLayout = (LinearLayout) findViewById(R.id.gift_login_first_ll_show_code);
		codeView = (TextView) findViewById(R.id.gift_login_continue_gift_code);
		giftGrid = (M3GGridView) findViewById(R.id.gift_login_continue_gv);
		conditionView = (TextView) findViewById(R.id.gitf_login_continue_condition);
		
		// Placeholder text that stays until the server reply arrives.
		noticeView.setText("您已连续 0天登录【口袋梦三国】连续15天登录可以获取《梦三国》连续登录礼包哟" );
		codeLayout.setVisibility(View.GONE);
		getGiftButton.setVisibility(View.GONE);
		getGiftButton.setOnClickListener(this);
		
		if(AccountHolder.user != null && AccountHolder.CurrentAccount != null)
		{
			requestUrl = "http://service.example/index.php?c=mobile_interface&m=giftpack_op" 
			+ "&op=login_continue&uid=" + AccountHolder.user.getUid()
			+ "&token=" + AccountHolder.CurrentAccount.getToken();
		}
		
		new LoginContinueLoadThread(this).start(); 
		
	}
	
	final void handleResponse(String src)
	{
		if(src == null)
		{
			Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			try
			{
				JSONObject res = new JSONObject(src);
				
				if(res.getInt("code") == 1)
				{					
					JSONObject ret = res.getJSONObject("ret_login_continue");
					
					giftCode = ret.getString("code");
					loginDays = ret.getInt("lg");
					minDays = ret.getInt("min");
					condition = ret.getString("condition");
					getUrl = ret.getString("geturl");
					
					JSONArray giftArray = ret.getJSONArray("gift");
					
					for(int i = 0;i < giftArray.length();i++)
					{
						GiftItem giftItem = new GiftItem();
						
						JSONObject giftElement = giftArray.getJSONObject(i);
						
						giftItem.setId(giftElement.getString("gid"));
						giftItem.setName(giftElement.getString("gname"));
						giftItem.setIcon(giftElement.getString("icon"));
						giftItem.setNumber(giftElement.getString("number"));
						
						gifts.add(giftItem);
					}
					
					// Rebuilt from scratch so the placeholder stays at index 0, which
					// TownDialogGetGiftListener relies on.
					regionNames.clear();
					regionNames.add("选择大区");
					
					for(int i = 0;i < regions.size();i++)
					{
						Town region = (Town) regions.get(i);
						regionNames.add(region.getName());
					}
					
					// A code from the server wins over the day count. With no code, lg 16 and min
					// 15 show the get button, while lg 3 and min 15 show a notice naming 3 and 15
					// days.
					if(giftCode != null && giftCode.length() > 0)
					{
						noticeView.setText("您已获得了【连续登录礼包】");
						getGiftButton.setVisibility(View.GONE);
						codeLayout.setVisibility(View.VISIBLE);
						codeView.setText(giftCode);
					}
					else
					{
						if(loginDays >= minDays)
						{
							noticeView.setText("您已获得了【连续登录礼包】");
							getGiftButton.setVisibility(View.VISIBLE);
							getGiftButton.setText("立即领取");
							codeLayout.setVisibility(View.GONE);
						}
						else
						{
							noticeView.setText("您已连续 " + loginDays +"天登录【口袋梦三国】连续" + minDays +"天登录可以获取《梦三国》连续登录礼包哟");
							getGiftButton.setVisibility(View.GONE);
							codeLayout.setVisibility(View.GONE);
						}
					}
					
					GiftGridAdapter giftAdapter = new GiftGridAdapter(this, gifts);
					giftGrid.setAdapter(giftAdapter);
					conditionView.setText(condition);
				}
				else
				{
					Toast.makeText(this, res.getString("msg"), Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	final void closeActivity()
	{
		finish();
	}
	
	final void handleCodeResponse(String src)
	{
		// A null reply only shows a toast; unlike handleResponse, this method keeps the page open
		// so the user can try again.
		if(src == null)
		{
			Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
		}
		else
		{
			try
			{
				JSONObject res = new JSONObject(src);
				
				// A reply without "key" throws here, and the catch below parses the reply again to
				// show its "msg".
				String key = res.getString("key");
				noticeView.setText("您已获得了【连续登录礼包】");
				getGiftButton.setVisibility(View.GONE);
				codeLayout.setVisibility(View.VISIBLE);
				codeView.setText(key);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				
				// Without a key the response carries an error message
				try 
				{
					JSONObject res = new JSONObject(src);
					
					Toast.makeText(this, res.getString("msg"), Toast.LENGTH_SHORT).show();
				} 
				catch (JSONException e1) 
				{
					// The reply was not JSON or had no "msg" either, so the network notice is
					// shown.
					e1.printStackTrace();
					Toast.makeText(this, R.string.network_disconnect, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void showRegionDialog()
	{
        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = layoutInflater.inflate(R.layout.gift_select_town_dialog, null);
        // This local button belongs to the dialog layout and shadows the page's getGiftButton
        // field.
        Button getGiftButton = (Button) myView.findViewById(R.id.gift_login_continue_dialog_btn_get_gift);
        ImageView returnButton = (ImageView) myView.findViewById(R.id.gift_select_town_close);
        Spinner townSpinner = (Spinner) myView.findViewById(R.id.gift_select_town_dialog_spinner);
        
        regionDialog = new AlertDialog.Builder(this)
        	.create();
        // The content view is set after show because the dialog installs its own layout when first
        // shown, which would replace a view set earlier.
        regionDialog.show();
        regionDialog.getWindow().setContentView(myView);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
        		android.R.layout.simple_spinner_item, regionNames); 
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item); 
        townSpinner.setAdapter(adapter);
        
        returnButton.setOnClickListener(new TownDialogCloseListener(this));
        getGiftButton.setOnClickListener(new TownDialogGetGiftListener(this, townSpinner));
	}
	
	
	public void requestGiftForRegion(String regionCode)
	{
		// getUrl comes from the status reply; the button that leads here becomes visible only
		// after handleResponse has set it.
		requestUrl = getUrl + "&city=" + regionCode;
		new LoginContinueGiftThread(this).start();
	}
	
	@Override
	public void onClick(View v) 
	{
		// The activity is the click listener only for the page's get-gift button, so other ids
		// fall through.
		switch(v.getId())
		{
		case R.id.gift_login_continue_btn_get_gift:
			
			showRegionDialog();
			
			break;

		default:
			break;
		}
       
	}
}

/**
 * The login-days page's answers: the gift (what 1) and its code once taken (what 2).
 */
class LoginContinueHandler extends Handler {
	private final GiftLoginContinueActivity activity;

	LoginContinueHandler(GiftLoginContinueActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading box is closed for both message kinds before the matching handler runs.
		activity.dataLoader.close();
		if (msg.what == 1)
			activity.handleResponse((String) msg.obj);
		else if (msg.what == 2)
			activity.handleCodeResponse((String) msg.obj);
	}
}

/**
 * Back on the waiting box while the gift loads: leaves the page.
 */
class LoginContinueLoadListener implements DialogInterface.OnCancelListener {
	private final GiftLoginContinueActivity activity;

	LoginContinueLoadListener(GiftLoginContinueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.closeActivity();
	}
}

/**
 * Back button of the login-days page.
 */
class LoginContinueReturnListener implements View.OnClickListener {
	private final GiftLoginContinueActivity activity;

	LoginContinueReturnListener(GiftLoginContinueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Asks the gift server about the login-days gift (requestUrl); the answer goes to the handler
 * (what 1).
 */
class LoginContinueLoadThread extends Thread {
	private final GiftLoginContinueActivity activity;

	LoginContinueLoadThread(GiftLoginContinueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(1, LoginThread.fetch(activity.requestUrl)).sendToTarget();
	}
}

/**
 * Takes the gift for the area picked (requestUrl); the code goes to the handler (what 2).
 */
class LoginContinueGiftThread extends Thread {
	private final GiftLoginContinueActivity activity;

	LoginContinueGiftThread(GiftLoginContinueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(2, LoginThread.fetch(activity.requestUrl)).sendToTarget();
	}
}

/**
 * Close button of the area picker (the login-days gift page's, the friends page's).
 */
class TownDialogCloseListener implements View.OnClickListener {
	private final GiftLoginContinueActivity activity;
	/**
	 * Exactly one of the two fields is set, depending on the constructor used, and onClick
	 * dismisses the dialog of whichever owner is present.
	 */
	private final FriendActivity friendActivity;

	TownDialogCloseListener(GiftLoginContinueActivity activity) {
		this.activity = activity;
		this.friendActivity = null;
	}

	TownDialogCloseListener(FriendActivity friendActivity) {
		this.activity = null;
		this.friendActivity = friendActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity != null) {
			activity.regionDialog.dismiss();
		} else {
			friendActivity.townDialog.dismiss();
		}
	}
}

/**
 * Takes the gift for the area picked (the first row only asks to pick one).
 */
class TownDialogGetGiftListener implements View.OnClickListener {
	private final GiftLoginContinueActivity activity;
	private final Spinner townSpinner;

	TownDialogGetGiftListener(GiftLoginContinueActivity activity, Spinner townSpinner) {
		this.activity = activity;
		this.townSpinner = townSpinner;
	}

	@Override
	public void onClick(View v) {
		int position = townSpinner.getSelectedItemPosition();
		// Row 0 is the placeholder, and -1 means nothing is selected; both ask the user to pick a
		// region.
		if (position <= 0) {
			Toast.makeText(activity, "请选择大区", Toast.LENGTH_SHORT).show();
			return;
		}
		// Subtracting one skips the placeholder row: spinner row 3 maps to regions[2].
		Town town = (Town) activity.regions.get(position - 1);
		activity.regionDialog.dismiss();
		// The loading box is shown before the request starts; LoginContinueHandler closes it when
		// the what-2 reply arrives.
		activity.dataLoader.showLoading(false, false);
		activity.requestGiftForRegion(String.valueOf(town.getId()));
	}
}
