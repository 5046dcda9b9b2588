/*
 * Shows a modal waiting indicator: a rotating icon with a label, laid out side by side or stacked.
 * One Dialog is created per instance and reused, and each show call rebuilds its content before
 * showing it. Touching outside never closes it, and the show variant chosen decides whether the
 * back key can cancel it.
 */
package com.dh.m3g.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class M3GWaitingProgressDialog {
	
	private Context context;

	Dialog loadingDialog;/*loading对话框*/
	
	public M3GWaitingProgressDialog(Context context){
		this.context = context;
		loadingDialog = new Dialog(context, R.style.KDM3G_Dialog_Waiting);
		// Touching outside is disabled once here. Later calls only change back-key cancelling.
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	public void show(boolean cancel,boolean horizontal){

			creatDialog("",cancel,horizontal);
			loadingDialog.show();

	}
	/**
	 * setOnCancelListener runs after creatDialog, so a null listener turns cancelling back off
	 * even though true was passed.
	 */
	public void show(DialogInterface.OnCancelListener listener,boolean horizontal) {

		creatDialog("",true,horizontal);
		this.setOnCancelListener(listener);
		loadingDialog.show();
	}
	public void show(String str, boolean cancel, boolean horizontal) {

		creatDialog(str,cancel, horizontal);
		loadingDialog.show();
	}

	public void dismiss(){
		loadingDialog.dismiss();
	}

	/**
	 * A new layout replaces the content on every call, so the same instance can switch text and
	 * orientation between shows. The label defaults to "请稍候..." when str is null or empty.
	 */
	private void creatDialog(String str, boolean cancel, boolean horizontal) {
		LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams pgbParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		if(horizontal){
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Horizontal mode puts the space between the icon and the text. Vertical mode adds top
			// and bottom padding instead.
			txtParam.setMargins(10, 0, 35, 0);
			pgbParam.setMargins(35, 25, 0, 25);
		} else{
			layout.setOrientation(LinearLayout.VERTICAL);
			txtParam.setMargins(10, 5, 10, 15);
			pgbParam.setMargins(35, 25, 35, 0);
		}
		layout.setGravity(Gravity.CENTER);
		
		ImageView waitImageView = new ImageView(context);
		waitImageView.setImageResource(R.drawable.icon_wait_loading);
		TextView waitTextView = new TextView(context);
		waitTextView.setText("请稍候...");
		waitTextView.setTextColor(Color.WHITE);

		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// The animation starts before the dialog is shown. It is tied to a fresh ImageView on each
		// call.
		waitImageView.startAnimation(rotateAnim);

		if (str != null && !str.equals(""))
			waitTextView.setText(str);
		loadingDialog.setCancelable(cancel);
		layout.addView(waitImageView, pgbParam);
		layout.addView(waitTextView, txtParam);
		LinearLayout.LayoutParams layoutParam =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		loadingDialog.setContentView(layout, layoutParam);
		
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		// A null listener makes the dialog non-cancelable and leaves any earlier cancel listener
		// attached.
		if(listener == null) loadingDialog.setCancelable(false);
		else
		{
			loadingDialog.setCancelable(true);
		    loadingDialog.setOnCancelListener(listener);
		}
	}

}
