/*
 * Edits either the nickname or the signature, chosen by the "type" extra, starting from the text
 * in the "content" extra. onCreate shows only one of the two edit areas and sets the title to
 * match. It then attaches listener objects that receive this activity: one for return, one for
 * save, one for each field's editor action and one for text changes in the signature field.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * 编辑签名
 */
public class EditSignActivity extends Activity {

	/**
	 * 退出
	 */
	Button returnButton;
	/**
	 * 保存
	 */
	Button saveButton;
	/**
	 * 编辑签名
	 */
	EditText signEdit;
	
	EditText nickEdit;

	private TextView titleText;
	/**
	 * 剩余文字长度
	 */
	TextView wordLeftText;
	/**
	 * 编辑的类型
	 */
	String type = null;
	/**
	 * 签名或昵称的内容
	 */
	String content = null;
	
	RelativeLayout signLayout,nickLayout;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_user_sign_dialog);
		// getExtras returns null when the intent carries no extras, so the calls below need at
		// least one extra to be present.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		content = bundle.getString("content");

		titleText = (TextView) this.findViewById(R.id.edit_user_info_text);
		returnButton = (Button) findViewById(R.id.dialog_user_sign_return);
		saveButton = (Button) findViewById(R.id.dialog_user_sign_save);
		signEdit = (EditText) findViewById(R.id.dialog_user_sign_edittext);
		nickEdit = (EditText) findViewById(R.id.dialog_user_nick_edittext);
		signLayout =  (RelativeLayout) findViewById(R.id.dialog_sign_ry);
		nickLayout =  (RelativeLayout) findViewById(R.id.dialog_nick_rl);
		
		wordLeftText = (TextView) findViewById(R.id.dialog_user_word_left);
		
		// Any type other than "nick", null included, opens the signature editor.
		if("nick".equals(type)){
			nickLayout.setVisibility(View.VISIBLE);
			titleText.setText("昵称");
			nickEdit.setText(content);
			signLayout.setVisibility(View.GONE);
		}else{
			titleText.setText("个性签名");
			nickLayout.setVisibility(View.GONE);
			signLayout.setVisibility(View.VISIBLE);
			signEdit.setText(content);
		}
		/**
		 * 退出
		 */
		returnButton.setOnClickListener(new ReturnClickListener2(this));
		/**
		 * 保存
		 */
		saveButton.setOnClickListener(new SaveClickListener(this));
		/**
		 * 回车
		 */
		signEdit.setOnEditorActionListener(new SignEditorActionListener(this));
		
		// Characters left out of 80, counted from the starting content. Starting content of 30
		// characters leaves 50, and no content leaves 80. The count is set whichever editor is
		// shown, while the text watcher is attached only to the signature field.
		int leftNum = 80;
		if (content != null) {
			leftNum = 80 - content.length();
		}
		wordLeftText.setText(leftNum + "");
		signEdit.addTextChangedListener(new SignTextWatcher(this));
		nickEdit.setOnEditorActionListener(new NickEditorActionListener(this));
		
		
	}

}
