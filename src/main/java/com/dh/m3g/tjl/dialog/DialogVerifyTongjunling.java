/*
 * Shows a centred dialog with a text field and two buttons for entering a verification card
 * number. The constructor builds the view and wires the cancel button, the OK button and the
 * keyboard's done action. OK and done both run the same check, which accepts only a non-empty
 * numeric string. On success the dialog closes first, then the trimmed number goes to the callback
 * set with setVerifyCallBack. If no callback is set, the accepted input is dropped.
 */
package com.dh.m3g.tjl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.m3g.tjl.myinterface.IVerifyCallback;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

public class DialogVerifyTongjunling extends Dialog {

	private Context context;
	private EditText dialog_edt;
	private Button btnCancel, btnOk;
	
	private IVerifyCallback mVerifyCallback = null;

	public DialogVerifyTongjunling(Context context, int theme,
			boolean iscancel) {
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(iscancel);
		setDialogViewWithTwoBtn();
	}

	private void setDialogViewWithTwoBtn() {
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.dialog_with_two_btn_tongjunling_layout, null));
		getWindow().setGravity(Gravity.CENTER);

		// 设置dialog大小
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Width is eleven twelfths of the screen, e.g. a 1080 px wide display gives 1080 * 11 / 12
		// = 990 px.
		params.width = UIHelper.getDisplay(context).widthPixels * 11 / 12;
		getWindow().setAttributes(params);

		FindView();
	}

	void FindView() {

		// The two button ids come from another library's R class, so the inflated layout must
		// contain views with those ids.
		btnCancel = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn01);
		btnOk = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn02);
		dialog_edt = (EditText) findViewById(R.id.dialog_edt);

		btnCancel.setOnClickListener(new onBtnClickListener());
		btnOk.setOnClickListener(new onBtnClickListener());
		dialog_edt.setOnEditorActionListener(new OnDoneEditorActionListener());
	}

	
	class onBtnClickListener implements View.OnClickListener {
		public onBtnClickListener() {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.dh.paysdk.R.id.dialog_btn01:
				closeDialog();
				break;
			case com.dh.paysdk.R.id.dialog_btn02:
				onDoneVerifyTongjunling();
				break;
			}
		}
	}

	public void closeDialog() {
		if (DialogVerifyTongjunling.this.isShowing()) {
			DialogVerifyTongjunling.this.dismiss();
		}
	}

	/**
	 * 输入验证卡号完成事件监听
	 */

	class OnDoneEditorActionListener implements
			android.widget.TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Runs on the IME done action or on any key-down event that comes with the action,
			// such as a hardware Enter. Returning false leaves the default editor handling in
			// place.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
				onDoneVerifyTongjunling();
			}
			return false;
		}
	}

	public void setVerifyCallBack(IVerifyCallback callback) {
		mVerifyCallback = callback;
	}

	private void onDoneVerifyTongjunling() {
		String verifyCard = dialog_edt.getText().toString().trim();
		
		// Input is trimmed first, so whitespace-only text fails here. Empty and non-numeric input
		// share one error toast and leave the dialog open.
		if(StringUtil.isEmpty(verifyCard)){
			UIHelper.ShowToast(context, R.string._input_verify_card_num_error);
			return;
		}
		
		if(!StringUtil.isNum(verifyCard)){
			UIHelper.ShowToast(context, R.string._input_verify_card_num_error);
			return;
		}
		
		closeDialog();
		if(mVerifyCallback != null){
			mVerifyCallback.onVerifyCallBack(verifyCard);
		}
	}
}
