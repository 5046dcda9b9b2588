/*
 * Test screen with two buttons. The first only writes a log line. The second checks through
 * ShortcutUtils whether a launcher shortcut titled by the title field exists, and reports the
 * answer as a toast and a log line.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.m3g.util.ShortcutUtils;
import com.dh.mengsanguoolex.R;

public class ActivityForTest extends Activity {
	private static String TAG= "ActivityForTest";
	public String title="口袋测试";
	public String iconUrl = "";
	public String link = "http://192.168.110.149:8040/webtest.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_test);
		M3GLOG.logI(TAG, "onCreate","dev");
		initEvent();
	}
	private void initEvent() {
		findViewById(R.id.test_cre_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M3GLOG.logI(TAG, "cre","dev");
			}
		});
		findViewById(R.id.test_sel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M3GLOG.logI(TAG, "sel","dev");
				// The lookup is by title only; the iconUrl and link fields are not part of the
				// check.
				if(ShortcutUtils.hasShortcut(ActivityForTest.this,title)){
					MyToast.showToast(ActivityForTest.this, "title="+title+"存在");
					M3GLOG.logI(TAG, "title="+title+"存在","dev");
				}else{
					MyToast.showToast(ActivityForTest.this, "title="+title+"不存在");
					M3GLOG.logI(TAG, "title="+title+"不存在","dev");
				}
			}
		});
	}
}
