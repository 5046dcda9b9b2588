/*
 * Displays a run of clickable nicknames, each tied to a user id, and reports which id was tapped.
 * Callers set parallel uid and nickname lists and the listener, call createSpan to build one span
 * string per pair, then call appendSpan for each index they want added to the text.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dh.m3g.util.M3GLOG;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpanTextView extends TextView implements Serializable {
	private static final long serialVersionUID = 1L;
	// 点击回调
	public interface OnCommentTextClickListener {
		public void onCommentTextClick(View view, String target_uid);
	}

	/**
	 * Read only by createSpan, which copies it into each span, so changing it afterwards does not
	 * affect spans already built.
	 */
	private OnCommentTextClickListener mListener;
	// uid列表
	private List<String> uidList;
	// 昵称列表
	private List<String> nickList;
	// textview添加的span item列表
	private List<SpannableString> spanList;

	public SpanTextView(Context context) {
		super(context);
	}

	public SpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpanTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<String> getUidList() {
		return uidList;
	}

	public void setUidList(List<String> uidList) {
		this.uidList = uidList;
	}

	public List<String> getNickList() {
		return nickList;
	}

	public void setNickList(List<String> nickList) {
		this.nickList = nickList;
	}

	public OnCommentTextClickListener getListener() {
		return mListener;
	}

	public void setListener(OnCommentTextClickListener listener) {
		this.mListener = listener;
	}

	// 创建item span列表
	public boolean createSpan() {
		// Both lists must be set before this call, and entries pair up by index; a size mismatch
		// returns false and leaves any earlier span list as it was.
		if (uidList.size() != nickList.size()) {
			return false;
		}
		spanList = new ArrayList<SpannableString>();
		for (int i = 0; i < uidList.size(); i++) {
			String nick = nickList.get(i);
			SpannableString spanString = new SpannableString(nick);
			spanString.setSpan(new MyClickableSpan(uidList.get(i), mListener),
					0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanList.add(spanString);
		}
		return true;
	}

	// 从span列表中取第i个添加到textview
	public void appendSpan(int i) {
		// Does nothing before createSpan has built the list or when i is at or past its end; each
		// call adds to the existing text rather than replacing it.
		if (spanList != null) {
			if (i < spanList.size()) {
				this.append(spanList.get(i));
			}
		}
	}

	private class MyClickableSpan extends ClickableSpan {
		private String uid;
		private OnCommentTextClickListener mListener;

		public MyClickableSpan(String uid, OnCommentTextClickListener listener) {
			this.uid = uid;
			this.mListener = listener;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws every nickname in one fixed colour without the default link underline.
			ds.setColor(Color.rgb(0xAB, 0x5B, 0x5E));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			M3GLOG.logE(this.getClass().getName(), "111111111111111111111111111111111111111" + uid, "zsy");
			mListener.onCommentTextClick(null, uid);
		}

	}
}
