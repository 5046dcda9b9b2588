/*
 * Asks for three security-card values at the coordinates set through setCardPosition, moving focus
 * from field to field as the user types. OK or the keyboard's Done checks that all three values
 * are non-empty and numeric, then closes the dialog and passes them concatenated to the callback.
 * The button IDs come from the paysdk R class and the rest from the app's R.
 */
package com.dh.m3g.tjl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dh.m3g.tjl.myinterface.IVerifyCallback;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

/**
 * @类说明: 验证密保卡弹窗
 */
public class DialogVerifyCard extends Dialog {
	
	private Button btnCancel;
	private Button btnOk;
	
	private TextView card_num_1_tv;
	private TextView card_num_2_tv;
	private TextView card_num_3_tv;
	
	private EditText card_num_1_edt;
	private EditText card_num_2_edt;
	private EditText card_num_3_edt;
	
	private Context context;
	
	private IVerifyCallback mVerifyCallback = null;
	
	public DialogVerifyCard(Context context, int theme, boolean cancelable)
    {
        super(context, theme);
        this.context = context;
        // Only outside touches are disabled here; the back key still cancels, since Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(cancelable);
        setDialogViewWithTwoBtn();
    }
	
	/**
	 * 设置双按钮
	 */
	private void setDialogViewWithTwoBtn()
    {
        LayoutInflater _inflater = LayoutInflater.from(context);
        View contentView = _inflater.inflate(R.layout.dialog_with_two_btn_card_layout, null);
        setContentView(contentView);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog takes 11/12 of the screen width, for example 990 px on a 1080 px display.
        layoutParams.width = UIHelper.getDisplay(context).widthPixels * 11 / 12;
        getWindow().setAttributes(layoutParams);
        FindView();
    }
	
	void FindView()
	{
		// These paysdk IDs are the same ones the click listener switches on.
		btnCancel = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn01);
		btnOk = (Button) findViewById(com.dh.paysdk.R.id.dialog_btn02);
		card_num_1_tv = (TextView) findViewById(R.id.card_num_1_tv);
		card_num_2_tv = (TextView) findViewById(R.id.card_num_2_tv);
		card_num_3_tv = (TextView) findViewById(R.id.card_num_3_tv);
		
		
		card_num_1_edt = (EditText) findViewById(R.id.card_num_1_edt);
		card_num_2_edt = (EditText) findViewById(R.id.card_num_2_edt);
		card_num_3_edt = (EditText) findViewById(R.id.card_num_3_edt);
		btnCancel.setOnClickListener(new onBtnClickListener());
		btnOk.setOnClickListener(new onBtnClickListener());
		// Only the first two fields get the watcher; the third submits through its editor action
		// instead.
		card_num_1_edt.addTextChangedListener(new onTextWatcherChangeListener());
		card_num_2_edt.addTextChangedListener(new onTextWatcherChangeListener());
		card_num_3_edt.setOnEditorActionListener(new OnDoneEditorActionListener());
		
	}
	
	/**
	 * 设置显示 密保卡 3个坐标
	 * @param num1
	 * @param num2
	 * @param num3
	 */
	public void setCardPosition(String num1,String num2,String num3){
		card_num_1_tv.setText(num1);
		card_num_2_tv.setText(num2);
		card_num_3_tv.setText(num3);
	}
	
	public void closeDialog(){
		if (isShowing()) {
			dismiss();
		}
	}
	
	/**
	 * 结果回调
	 * 
	 * @param rsCallBack
	 */
	public void setVerifyCallBack(IVerifyCallback rsCallBack) {
		mVerifyCallback = rsCallBack;
	}
	
	class onBtnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) 
			{
			case com.dh.paysdk.R.id.dialog_btn01:
				closeDialog();
				 
				break;
			case com.dh.paysdk.R.id.dialog_btn02:
				onDoneVerifyCard();
				break;

			default:
				break;
			}			
		}
		
	}
	
	class onTextWatcherChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			// The watcher checks which field has focus rather than which one fired: typing a
			// second character in field 1 moves focus to field 2, and in field 2 moves it to field
			// 3.
			if (text.length() >= 2) {
				if (card_num_1_edt.isFocused()) {
					card_num_2_edt.requestFocus();
				} else if (card_num_2_edt.isFocused()) {
					card_num_3_edt.requestFocus();
				}
			}
		}	
	}
	
	private void onDoneVerifyCard(){
		String num1 = card_num_1_edt.getText().toString().trim();
		String num2 = card_num_2_edt.getText().toString().trim();
		String num3 = card_num_3_edt.getText().toString().trim();
		// Both checks show the same toast and return, so the dialog stays open and the callback is
		// not called.
		if (StringUtil.isEmpty(num1) || StringUtil.isEmpty(num2) || StringUtil.isEmpty(num3)) {
			UIHelper.ShowToast(context, R.string._input_verify_card_num_error);
			return;
		}
		
		if (!StringUtil.isNum(num1) || !StringUtil.isNum(num2) || !StringUtil.isNum(num3)) {
			UIHelper.ShowToast(context, R.string._input_verify_card_num_error);
			return;
		}
		
		// The dialog closes only after validation, so invalid input leaves it open to correct.
		closeDialog();
		if (mVerifyCallback  != null) {
			// The values are joined with no separator: "12", "34", "56" gives "123456".
			mVerifyCallback.onVerifyCallBack(num1+num2+num3);
		}
	}
	
	class OnDoneEditorActionListener implements OnEditorActionListener{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 软键盘动作时 event 为 null
			if (actionId==EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
				onDoneVerifyCard();
			}
			// Returning false lets the default editor handling continue.
			return false;
		}
	}
	
}
