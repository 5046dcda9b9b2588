/*
 * Shows one drop item's details from the intent extras: name, type, carry time, description,
 * condition text, and an icon loaded through DrawableCache. The back button closes the page
 * through onReturn. If there are no extras, the fields stay null and the views are set from those
 * nulls.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.DrawableCache;
import com.dh.mengsanguoolex.R;

/**
 * 掉落详情
 */
public class ActivityDropItemDetail extends Activity {

	private ImageView avatarView;
	private TextView nameView;
	private TextView typeView;
	private TextView carryTimeView;
	private TextView instructionView;
	private TextView conditionView ;

	private String itemType;
	private String itemName;
	private String description;
	private String carryTime;
	private String iconPath;
	private String conditionText ;
	
	final void onReturn() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_drop_item_detail);

		Bundle data = getIntent().getExtras();

		if (data != null) {
			itemName = data.getString("name");
			itemType = data.getString("type");
			carryTime = data.getString("carryTime");
			description = data.getString("des");
			// replaceAll takes a regular expression, so the pipe is escaped: each literal "|n" in
			// the description becomes a line break. This step expects a "des" value whenever
			// extras exist.
			description = description.replaceAll("\\|n", "\n") ;
			iconPath = data.getString("icon");
			conditionText = data.getString("condition") ;
		}

		findViewById(R.id.dropitem_info_return).setOnClickListener(
				new DropItemDetailReturnListener(this));
		
		nameView = (TextView) findViewById(R.id.dropitem_info_name);
		typeView = (TextView) findViewById(R.id.drop_item_dailog_type);
		carryTimeView = (TextView) findViewById(R.id.drop_item_dailog_carrytime);
		instructionView = (TextView) findViewById(R.id.drop_item_dailog_instruction);
		conditionView = (TextView) findViewById(R.id.drop_item_dailog_condition);
		avatarView = (ImageView) findViewById(R.id.dropitem_info_avatar);	
		
		nameView.setText(itemName);
		typeView.setText(itemType);
		
		carryTimeView.setText(carryTime);
		instructionView.setText(description);
		
		conditionView.setText(conditionText);
		
		DrawableCache imageLoader = new DrawableCache(this) ;
		// If the icon path gives no drawable, a fixed fallback image from the same cache is shown
		// instead.
		Drawable d = imageLoader.loadDrawable(iconPath) ;
		if(d == null){
			d = imageLoader.loadDrawable("goods/0000.png") ;
		}
		avatarView.setBackgroundDrawable(d);
	}

}

/**
 * Back button of the drop item detail page.
 */
class DropItemDetailReturnListener implements View.OnClickListener {
	private final ActivityDropItemDetail activity;

	DropItemDetailReturnListener(ActivityDropItemDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onReturn();
	}
}
