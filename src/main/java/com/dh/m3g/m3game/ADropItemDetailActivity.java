/*
 * Shows one drop item's details taken from Intent extras: name, type, carry time, description,
 * condition and an icon asset path, each put into its own view.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

public class ADropItemDetailActivity extends Activity
{
	private TextView nameTx;
	private TextView typeTx;
	private TextView cyTx;
	private TextView desTx;
	private TextView conditionTx;
	private ImageView avatar;
	
	private String name;
	private String type;
	private String carryTime;
	private String des;
	private String icon;
	private String condition;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drop_item_detail);
		Bundle data = getIntent().getExtras();
		// The values are read only when extras exist; otherwise every field stays null when it is
		// handed to the views below.
		if(data != null)
		{
			name = data.getString("name");
			type = data.getString("type");
			carryTime = data.getString("carryTime");
			des = data.getString("des");
			// replaceAll takes a regex, and "\\|n" matches a literal "|n", so "A|nB" becomes A and
			// B on two lines.
			des = des.replaceAll("\\|n","\n");
			icon = data.getString("icon");
			condition = data.getString("condition");
		}
		
		
		findViewById(R.id.dropitem_info_return).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});
		
		nameTx = (TextView)findViewById(R.id.dropitem_info_name);
		typeTx = (TextView)findViewById(R.id.drop_item_dailog_type);
		cyTx = (TextView)findViewById(R.id.drop_item_dailog_carrytime);
		desTx = (TextView)findViewById(R.id.drop_item_dailog_instruction);
		conditionTx = (TextView)findViewById(R.id.drop_item_dailog_condition);
		avatar = (ImageView)findViewById(R.id.dropitem_info_avatar);
		
		nameTx.setText(name);
		typeTx.setText(type);
		cyTx.setText(carryTime);
		desTx.setText(des);
		conditionTx.setText(condition);
		
		GetImageFromAssert gifa = new GetImageFromAssert(ADropItemDetailActivity.this);
		// The icon extra is used directly as the asset path; if getDrawableByName returns null,
		// goods/0000.png is shown instead.
		Drawable drawable = gifa.getDrawableByName(icon);
		if(drawable == null)
		{
			drawable = gifa.getDrawableByName("goods/0000.png");
		}
		avatar.setBackgroundDrawable(drawable);
	}


	
	private void goBack()
	{
		this.finish();
	}

}
