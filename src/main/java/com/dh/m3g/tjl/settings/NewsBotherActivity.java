/*
 * Settings screen with one switch that turns push messages on or off. The stored flag from Config
 * sets the initial state. Each change stores 1 or 0, marks the switch state as not yet uploaded,
 * and reports the action through CommonUtil.
 */
package com.dh.m3g.tjl.settings;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

/**
 * 消息免打扰
 * @Project:MengSanguoOLEx
 * @Package:com.dh.m3g.tjl.settings
 * @ClassName: NewsBotherActivity.java
 */
public class NewsBotherActivity extends BaseActivity {
	
	/**
	 * Id given to the inner switch so that the shared listener can tell which button changed.
	 */
	private static final int SWITCH_BTN_NEWS_BOTHER_ID = 0x3f2;
	private SwitchButton news_bother_night_sbtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_news_bother_layout);
		
		setHasHead(true);	
		FindView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string._news_setting);
	}
	
	private void FindView() {
		ImageSwitchButton mIsb = (ImageSwitchButton) findViewById(R.id.news_bother_night_sbtn);
		// The listener and id go on the SwitchButton inside the ImageSwitchButton, not on the
		// wrapper view.
		news_bother_night_sbtn = mIsb.getSwitchBtn();
		news_bother_night_sbtn.setId(SWITCH_BTN_NEWS_BOTHER_ID);
		news_bother_night_sbtn.setOnCheckedChangeListener(new onSwitchBtnCheckListener());
		InitNewsBotherSbtn();
	}
	
	class onSwitchBtnCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case SWITCH_BTN_NEWS_BOTHER_ID:
                    Log.v("news_bother_night_sbtn isChecked " + isChecked);
                    UIHelper.ShowToast(NewsBotherActivity.this, R.string._setting_success_);
                    // Sets the upload-pending flag to false on every change, before the new value
                    // is stored.
                    AppConfig.getInstance(NewsBotherActivity.this).setBool("APP_PUSH_SWITCH_FLAG_IS_UP", false);
                    if(isChecked){  
                    	Config.setPushSwitchFlag(NewsBotherActivity.this, 1);
                    	// 12 reports turning push on and 13 reports turning it off.
                    	CommonUtil.upAppSwitchOprInfo(12); // 记录开启推送
                    } else {  
                    	Config.setPushSwitchFlag(NewsBotherActivity.this, 0);
                    	CommonUtil.upAppSwitchOprInfo(13); // 记录关闭推送
                    }
                    
                    break;
            }
        } 
    }

	private void InitNewsBotherSbtn() {
		// 1 开启推送
		int isCheck = Config.getPushSwitchFlag(this);
		if (isCheck == 1){
			// The initial state is set with setCheckedAndNoBroadcast rather than a plain
			// setChecked.
			news_bother_night_sbtn.setCheckedAndNoBroadcast(true);
		} else {
			news_bother_night_sbtn.setCheckedAndNoBroadcast(false);
		}
	}
	
	
	
}
