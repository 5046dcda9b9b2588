/*
 * About page. It shows the installed version name after "Ver ", offers a return button that closes
 * the page, and makes the owner line open a user agreement address in InformationWebView.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.view.View;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class ActivityAboutUs extends Activity {
	private TextView versionView;
	private TextView ownerView;
	
	final void closeActivity(){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_about_us);
		
		findViewById(R.id.about_return).setOnClickListener(new AboutReturnListener(this));
		
		ownerView = (TextView)findViewById(R.id.about_us_version_owner);
		ownerView.setOnClickListener(new AboutOwnerListener(this));
		
		versionView = (TextView)findViewById(R.id.about_us_version);
		PackageManager pm = this.getPackageManager();
		// If the package lookup fails, the text stays just "Ver ".
		String version = "Ver ";
		try{
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			version += info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		versionView.setText(version);		
	}
}

/**
 * The owner line of the about page opens the user agreement in the in-app browser, as the newer
 * about page does.
 */
class AboutOwnerListener implements View.OnClickListener {
	private final ActivityAboutUs activity;

	AboutOwnerListener(ActivityAboutUs activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, InformationWebView.class);
		Bundle bundle = new Bundle();
		// The address travels in the extras bundle under the key "link".
		bundle.putString("link", "https://passport.game.example/xy.html");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}

/**
 * Back button of the about page: closes it.
 */
class AboutReturnListener implements View.OnClickListener {
	private final ActivityAboutUs activity;

	AboutReturnListener(ActivityAboutUs activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Finishes the page through closeActivity.
		activity.closeActivity();
	}
}
