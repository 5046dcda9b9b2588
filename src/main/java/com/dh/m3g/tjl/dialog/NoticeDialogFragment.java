/*
 * Shows a two-button notice dialog whose message and button labels come from the Bundle given to
 * newInstance under the three ARG_ keys. The texts are read once in onCreate and applied in
 * onCreateView; a missing or empty text keeps the layout's own text. The dialog has no title and a
 * transparent background, and back or an outside touch cannot dismiss it, so only the buttons act.
 * Button presses go to the listener, which is cleared on detach.
 */
package com.dh.m3g.tjl.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class NoticeDialogFragment extends DialogFragment {
	public static final String ARG_CONTENT_TXT = "content_txt";
	public static final String ARG_NEG_TXT = "neg_txt";
	public static final String ARG_POS_TXT = "pos_txt";

	private String mContentTxt;

	private String mNegTxt;

	private String mPosTxt;

	private Button mNegativeBtn;

	private Button mPositiveBtn;

	private OnClickNoticeDialogListener mListener;

	public NoticeDialogFragment() {
	}

	public static NoticeDialogFragment newInstance(Bundle bundle) {
		NoticeDialogFragment fragment = new NoticeDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments all three texts stay null, and the layout defaults are shown.
		if (getArguments() != null) {
			mContentTxt = getArguments().getString(ARG_CONTENT_TXT);
			mNegTxt = getArguments().getString(ARG_NEG_TXT);
			mPosTxt = getArguments().getString(ARG_POS_TXT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		getDialog().setCanceledOnTouchOutside(false);
		// Both the outside-touch flag and setCancelable(false) are set, so the user must press a
		// button to leave the dialog.
		setCancelable(false);

		View rootView = inflater.inflate(R.layout.dialog_notice, container);

		TextView contentTv = (TextView) rootView
				.findViewById(R.id.dialog_content_tv);
		if (!TextUtils.isEmpty(mContentTxt)) {
			contentTv.setText(mContentTxt);
		}

		Button negativeBtn = (Button) rootView.findViewById(R.id.dialog_negativeBtn);
		if (!TextUtils.isEmpty(mNegTxt)) {
			negativeBtn.setText(mNegTxt);
		}
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNegativePressed();
			}
		});

		Button positiveBtn = (Button) rootView.findViewById(R.id.dialog_positiveBtn);
		if (!TextUtils.isEmpty(mPosTxt)) {
			positiveBtn.setText(mPosTxt);
		}
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPositivePressed();
			}
		});

		return rootView;
	}

	/**
	 * Does nothing when no listener is set. The dialog is not dismissed here, so the listener must
	 * do that.
	 */
	public void onNegativePressed() {
		if (mListener != null) {
			mListener.clickNegativeBtn();
		}
	}

	public void onPositivePressed() {
		if (mListener != null) {
			mListener.clickPositiveBtn();
		}
	}

	public interface OnClickNoticeDialogListener {
		public void clickNegativeBtn();

		public void clickPositiveBtn();
	}

	public void setOnClickNoticeDialogListener(OnClickNoticeDialogListener l) {
		mListener = l;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Because the listener is dropped on detach, a reattached fragment forwards no clicks
		// until setOnClickNoticeDialogListener is called again.
		mListener = null;
	}
}
