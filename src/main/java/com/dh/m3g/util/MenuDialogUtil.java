/*
 * Shows a one-item menu dialog that holds a message, and keeps the last one shown in _dialog so
 * dismiss can close it from elsewhere. showInfoAlert inflates the layout, sets the text and click
 * listener, shows the dialog and then widens it. A later call overwrites _dialog without
 * dismissing the earlier dialog.
 */
package com.dh.m3g.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class MenuDialogUtil {

	private static Dialog _dialog;
	
	/** 
	 * 取消
	 */
	public static void dismiss(){
		// Does nothing when no dialog is recorded, and clearing the field afterwards makes repeat
		// calls do nothing.
		if(_dialog==null) return;
		_dialog.dismiss();
		_dialog = null;
	}
	/**
	 * 显示警告框
	 * 
	 * @param act
	 * @param msg		文字
	 * @param listener	点击文字操作
	 */
	public static void showInfoAlert(Activity act,String msg, View.OnClickListener listener)
	{
		// Null, empty or all-whitespace text shows nothing and leaves _dialog unchanged.
		if(msg==null || msg.trim().length()==0) return;
		
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		final View view = inflater.inflate(R.layout.common_menu_dialog_one, null);
		
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView menu_one = (TextView)view.findViewById(R.id.menu_one);
		menu_one.setText(msg);
		// The default listener closes the dialog and clears _dialog if it still refers to it.
		if(listener==null){
			listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					if(_dialog==dialog) _dialog = null;
				}
			};
		}
		// A caller-supplied listener replaces the default one, so it must close the dialog itself,
		// for instance through dismiss.
		menu_one.setOnClickListener(listener);
		dialog.setContentView(view);
		
		dialog.show();
		
		_dialog = dialog;
		
		Display d = act.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        // The width is set after show, to 80% of the display width; for example, 1080 px becomes
        // 864.
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); 
	}
}
