package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * About page that shows the installed version name.
 */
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
		// If the package lookup fails, the text stays "Ver " with no number.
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
