/*
 * A dialog where the user types a remark name for a friend, whose id is passed to the constructor
 * as name. The constructor inflates the layout and wires the buttons at once, and onCreate only
 * installs that view. Confirming sends the name through the service's ClientServerThread. On
 * success the registered listener is told and the dialog closes. On failure a toast is shown and
 * the dialog stays open. Input is capped at eight characters.
 */
package com.dh.m3g.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;

public class SetFriendRemarkNameDialog extends Dialog {
	private String uid = "";
	private ClientServerThread ct = null;
	private Context context;
	private View customView;
	private EditText  accountTxt;
	private Button cancelBtn,comfirmBtn;

	public SetFriendRemarkNameDialog(Context context, int theme, String name) {
		super(context, theme);
		// This value is the friend id sent to updateFriendNick; an empty id makes every confirm
		// fail.
		uid = name;
		this.context = context;
		customView = LayoutInflater.from(context).inflate(
				R.layout.set_friend_remark_name, null);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(customView);
	}

	public void comfirmRemark() {
		String accstring = accountTxt.getText().toString();
		// Empty input returns quietly with no toast and leaves the dialog open.
		if (accstring == null || accstring.length() == 0) {
			return;
		}
		ct = M3GService.getCsThread();
		// Short-circuit order means updateFriendNick runs only when a thread exists and the id is
		// non-empty; its boolean result alone decides success.
		if (ct != null && uid.length() != 0 && ct.updateFriendNick(uid, accstring)){
			Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
			// The listener hears the new name before the dialog is cancelled.
			setRemarkName(accstring, uid);
			cancel();
		}else{
			Toast.makeText(context, "修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}

	private void init(Context context) {

		cancelBtn = (Button) customView
				.findViewById(R.id.cancel_remark_comfirm_Btn);
		comfirmBtn = (Button) customView
				.findViewById(R.id.set_remark_comfirm_Btn);
		accountTxt = (EditText) customView
				.findViewById(R.id.set_remark_edittext);
		accountTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Pasting "abcdefghij" resets the text to "abcdefgh"; that reset fires this
				// watcher again with length 8, which ends the loop.
				if(s!=null&&s.toString().length()>8){
					accountTxt.setText(s.subSequence(0, 8));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelRemark();
			}
		});

		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comfirmRemark();
			}
		});
	}

	public interface SetRemarkDialogListener {
		void setRemarkName(String name, String uid);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null turns
	 * notification off.
	 */
	public void setOnDateDialogListener(SetRemarkDialogListener listener) {
		this.listener = listener;
	}

	private SetRemarkDialogListener listener;

	public void setRemarkName(String name, String uid) {
		if (listener != null) {
			listener.setRemarkName(name, uid);
		}
	}
	 public void cancelRemark() {
		cancel();
	}
}
