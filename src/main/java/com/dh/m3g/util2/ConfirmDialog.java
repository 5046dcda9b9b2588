/*
 * Shows one simple confirmation dialog at a time, building its whole view tree in code. A
 * transparent padded outer layout holds a light card with a title, a divider, the message, another
 * divider and a single confirm button. The static dialog field tracks the dialog last shown: show
 * dismisses it before creating a new one and stores the new one, and dismiss closes and clears it.
 */
package com.dh.m3g.util2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public final class ConfirmDialog {
	
	/**
	 * Null until show succeeds, and null again after dismiss.
	 */
	private static Dialog dialog;

	public static void dismiss() {
		if (dialog == null)
			return;

		dialog.dismiss();
		dialog = null;
	}

	public static void show(Context context, final String message, final OnClickListener okListener, boolean cancelable) {
		
		// A null, empty or whitespace-only message shows nothing and leaves any current dialog
		// open.
		if (message == null || message.trim().length() == 0) {
			return;
		}
		
		try {
			final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			final float density = metrics.density;

			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 外层容器
			LinearLayout ll0 = new LinearLayout(context);
			LayoutParams ll0_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll0.setPadding(AppUtils.dpToPx(density, 15), 0, AppUtils.dpToPx(density, 15), 0);
			ll0.setBackgroundColor(Color.argb(0, 255, 253, 251));
			ll0.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			ll0.setOrientation(LinearLayout.VERTICAL);
			ll0.setLayoutParams(ll0_lp);

			// 对话框容器
			LinearLayout ll02 = new LinearLayout(context);
			LayoutParams ll02_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll02.setBackgroundColor(Color.rgb(255, 253, 251));
			ll02.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			ll02.setOrientation(LinearLayout.VERTICAL);
			ll02.setLayoutParams(ll02_lp);

			ll0.addView(ll02);

			// 对话框标题
			TextView tvTitle = new TextView(context);
			LayoutParams tvTitle_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvTitle.setBackgroundColor(Color.rgb(255, 253, 251));
			tvTitle.setClickable(true);
			tvTitle.setGravity(Gravity.CENTER_VERTICAL);
			tvTitle.setPadding(AppUtils.dpToPx(density, 10), AppUtils.dpToPx(density, 5), 0, 0);
			tvTitle.setText("提示");
			tvTitle.setTextColor(Color.rgb(171, 91, 94));
			tvTitle.setTextSize(18);
			tvTitle.setLayoutParams(tvTitle_lp);

			ll02.addView(tvTitle);

			// 分隔线
			View vpadding0 = new View(context);
			vpadding0.getLayoutParams();
			LayoutParams vpadding0_lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(density, 1));
			vpadding0_lp2.setMargins(AppUtils.dpToPx(density, 10), 0, AppUtils.dpToPx(density, 10), 0);
			vpadding0.setBackgroundColor(Color.rgb(229, 223, 218));
			vpadding0.setLayoutParams(vpadding0_lp2);

			ll02.addView(vpadding0);

			// 对话框正文
			TextView tvContent = new TextView(context);
			LayoutParams tvContent_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContent.setBackgroundColor(Color.rgb(255, 253, 251));
			tvContent.setClickable(true);
			tvContent.setGravity(Gravity.CENTER_VERTICAL);
			tvContent.setPadding(AppUtils.dpToPx(density, 15), AppUtils.dpToPx(density, 25), AppUtils.dpToPx(density, 15), AppUtils.dpToPx(density, 25));
			// Placeholder text, replaced by message once the dialog exists.
			tvContent.setText("确定删除吗？");
			tvContent.setTextColor(Color.rgb(66, 66, 66));
			tvContent.setTextSize(16);
			tvContent.setLayoutParams(tvContent_lp);

			ll02.addView(tvContent);

			// 分隔线
			View vpadding2 = new View(context);
			LayoutParams vpadding2_lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(density, 1));
			vpadding2.setBackgroundColor(Color.rgb(229, 223, 218));
			vpadding2.setLayoutParams(vpadding2_lp2);

			ll02.addView(vpadding2);

			// 按钮容器
			LinearLayout ll2 = new LinearLayout(context);
			LayoutParams ll2_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll2.setOrientation(LinearLayout.HORIZONTAL);
			ll2.setLayoutParams(ll2_lp);

			ll02.addView(ll2);

			// 确定按钮
			TextView tvCenter = new TextView(context);
			LayoutParams tvCenter_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the only button take the full width of the row.
			tvCenter_lp.weight = 1;
			tvCenter.setPadding(0, AppUtils.dpToPx(density, 8), 0, AppUtils.dpToPx(density, 8));
			tvCenter.setBackgroundColor(Color.rgb(255, 253, 251));
			tvCenter.setClickable(true);
			tvCenter.setGravity(Gravity.CENTER);
			tvCenter.setText("确定");
			tvCenter.setTextColor(Color.rgb(66, 66, 66));
			tvCenter.setTextSize(16);
			tvCenter.setLayoutParams(tvCenter_lp);

			ll2.addView(tvCenter);

			// 创建Dialog
			dismiss();
			// The previous dialog has just been dismissed and the field cleared; if anything below
			// throws, the catch leaves the field null and no new dialog tracked.
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(cancelable);
			// ColorDrawable(0) makes the window background fully transparent, so only the card
			// shows, inset by the outer layout's 15dp side padding.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			ViewGroup.LayoutParams dialog_lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// Next, the message replaces the placeholder, and a non-null okListener replaces the
			// default DismissListener. Nothing here closes the dialog on that tap, so the caller's
			// listener must call dismiss if the dialog should close. The touch listener returns
			// false, so the click still fires after the highlight.
			dialog.addContentView(ll0, dialog_lp);

			// 设置对话框消息
			tvContent.setText(message);

			// 设置事件

			tvCenter.setOnClickListener(okListener == null ? new DismissListener(dialog) : okListener);

			// 按下时高亮按钮
			tvCenter.setOnTouchListener(new HighlightTouchListener());

			dialog.setContentView(ll0);
			dialog.show();

			// Stored only after show succeeds, so a later dismiss call can close this dialog.
			ConfirmDialog.dialog = dialog;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
