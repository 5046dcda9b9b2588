/*
 * A full-screen popup activity that offers actions on a web page whose title, content, type, link
 * and image URL arrive as intent extras: share it, open it in an external browser, or copy the
 * link. onCreate builds the views first and then reads the extras, and onAttachedToWindow
 * stretches the window to the screen size. Any touch that no row consumes closes the activity.
 * Sharing is passed to ShareInfoControl, but only once the static
 * InformationWebView.webIsLoadFinish flag is set. When the "isCopyContent" extra is present, only
 * the copy row stays visible, with its label changed.
 */
package com.dh.m3g.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;

public class PopDialogActivity extends Activity implements View.OnClickListener {
	private LinearLayout mShareToFriend, mOpenInBrowser, mCopy_link;
	private TextView tvCopy;
	private String title, content, txtType, link, imageUrl;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.webview_pop_dialog);
		initView();
		// initData must follow initView because it changes tvCopy and the row visibility, which
		// are only looked up in initView.
		initData();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View decor = getWindow().getDecorView();
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) decor
				.getLayoutParams();
		p.gravity = Gravity.CENTER;
		// Sizing the window to the full screen makes taps outside the menu rows land on this
		// activity, so onTouchEvent can close it.
		p.width = ScreenUtils.getScreenWidth();
		p.height = ScreenUtils.getScreenHeight();
		getWindowManager().updateViewLayout(decor, p);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		// Each field stays null when its key is absent.
		if (extras.containsKey("title")) {
			title = extras.getString("title");
		}
		if (extras.containsKey("content")) {
			content = extras.getString("content");
		}
		if (extras.containsKey("txtType")) {
			txtType = extras.getString("txtType");
		}
		if (extras.containsKey("link")) {
			link = extras.getString("link");
		}
		if (extras.containsKey("imageUrl")) {
			imageUrl = extras.getString("imageUrl");
		}
		// Only the presence of this key is checked; its value is ignored.
		if (extras.containsKey("isCopyContent")) {
			tvCopy.setText("复制内容");
			mOpenInBrowser.setVisibility(View.GONE);
			mShareToFriend.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// The share controller is created before any listener is attached, so onShareBtnClick
		// always finds it set.
		sic = new ShareInfoControl(PopDialogActivity.this);
		mShareToFriend = (LinearLayout) findViewById(R.id.share_to_friend);
		mOpenInBrowser = (LinearLayout) findViewById(R.id.open_in_browser);
		mCopy_link = (LinearLayout) findViewById(R.id.copy_link);
		tvCopy = (TextView) findViewById(R.id.copy_text);
		mShareToFriend.setOnClickListener(this);
		mOpenInBrowser.setOnClickListener(this);
		mCopy_link.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clickable rows consume their own touches, so only touches elsewhere reach here and
		// dismiss the popup.
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_friend:
			// If the page has not finished loading, the tap just closes the popup without sharing.
			if (InformationWebView.webIsLoadFinish)
				onShareBtnClick(v, title, content, txtType, link,
						R.drawable.icon_for_share, imageUrl);
			else
				finish();
			break;
		case R.id.open_in_browser:
			if (link.startsWith("http://") || link.startsWith("https://")) {
				Uri uri = Uri.parse(link);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.copy_link:
			// The link field is copied even when the row is relabelled to copy content.
			copy(link, PopDialogActivity.this);
			Toast.makeText(PopDialogActivity.this, "内容已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}

	private void onShareBtnClick(View v, String title, String content,
			String txtType, String link, int imageID, String imageUrl) {
		// The order matters: the content is stored, the popup is built, and then it is shown at
		// the bottom, anchored to the clicked view.
		sic.setShareContent(title, content, txtType, link, imageID, imageUrl);
		sic.initShareMenuPopuptWindow();
		/* 显示窗口 */
		sic.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private ShareInfoControl sic;

	/**
	 * 复制单条信息
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is removed before the text is placed on the clipboard.
		cmb.setText(content.trim());
	}
}
