/*
 * Lets the user edit either a nickname or a personal signature and returns the edited text to the
 * screen that started it. The "type" extra picks the mode and the "content" extra fills the
 * editor. One layout holds both editors, and onCreate shows one block and hides the other. The
 * save button and the keyboard action on either editor build the same result: the type plus the
 * text under key "nick" or "sign", set as RESULT_OK before finishing.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

public class ASignEditActivity extends BaseActivity {
    ImageView retBtn;
    Button send;
    EditText et;
    EditText et2;
    RelativeLayout signRL;
    RelativeLayout nickRL;
    private TextView title;
    private TextView tvNum;
    /**
     * Only the exact string "nick" selects nickname mode; any other value, including null, falls
     * through to signature mode everywhere in this class.
     */
    String type = null;
    String content = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_sign_dialog);

        // Reads the mode and the starting text passed by the caller; content may be null, which
        // leaves the editor empty and the counter at 80.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        content = bundle.getString("content");

        title = (TextView) findViewById(R.id.edit_user_info_text);
        retBtn = (ImageView) findViewById(R.id.dialog_user_sign_return);
        send = (Button) findViewById(R.id.dialog_user_sign_save);
        et = (EditText) findViewById(R.id.dialog_user_sign_edittext);
        et2 = (EditText) findViewById(R.id.dialog_user_nick_edittext);
        signRL = (RelativeLayout) findViewById(R.id.dialog_sign_ry);
        nickRL = (RelativeLayout) findViewById(R.id.dialog_nick_rl);
        tvNum = (TextView) findViewById(R.id.dialog_user_word_left);

        // Sets the title and shows only the block that matches the mode, so the user sees a single
        // editor.
        if ("nick".equals(type)) {
            nickRL.setVisibility(View.VISIBLE);
            title.setText("昵称");
            et2.setText(content);
            signRL.setVisibility(View.GONE);
        } else {
            title.setText("个性签名");
            nickRL.setVisibility(View.GONE);
            signRL.setVisibility(View.VISIBLE);
            et.setText(content);
        }

        // Finishing without calling setResult gives the caller Android's default RESULT_CANCELED,
        // so the back arrow discards the edit.
        retBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads from whichever editor the mode made visible, so the returned text always
                // matches the returned key.
                String contents;
                if ("nick".equals(type)) {
                    contents = et2.getText().toString();
                } else {
                    contents = et.getText().toString();
                }

                Intent data = new Intent();
                Bundle data_bundle = new Bundle();
                // The type is sent back along with the text so the caller can tell which of the
                // two fields changed.
                data_bundle.putString("type", type);

                if ("nick".equals(type)) {
                    data_bundle.putString("nick", contents);
                } else {
                    data_bundle.putString("sign", contents);
                }

                data.putExtras(data_bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Runs on any editor action because actionId and keyEvent are never checked; it returns
        // the same result as the save button, and returning true consumes the event.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                String contents;
                if ("nick".equals(type)) {
                    contents = et2.getText().toString();
                } else {
                    contents = et.getText().toString();
                }

                Intent data = new Intent();
                Bundle data_bundle = new Bundle();
                data_bundle.putString("type", type);

                if ("nick".equals(type)) {
                    data_bundle.putString("nick", contents);
                } else {
                    data_bundle.putString("sign", contents);
                }

                data.putExtras(data_bundle);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });

        // The counter starts at 80 minus the length of the starting text; for example, a
        // 12-character signature shows 68, and a starting text longer than 80 characters shows a
        // negative number.
        int maxLen = 80;
        if (content != null) {
            maxLen = 80 - content.length();
        }
        tvNum.setText(maxLen + "");

        // The watcher is attached only to the signature editor, so typing in the nickname editor
        // leaves the number unchanged.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole current text, not just the changed part, so the count is
                // recomputed from scratch; for example, 30 characters display "50".
                int maxLen = 80;
                if (s != null) {
                    maxLen = 80 - s.toString().length();
                }
                tvNum.setText(maxLen + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Same handling as the signature editor's action listener: any keyboard action returns the
        // text under the key chosen by the mode.
        et2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String contents;
                if ("nick".equals(type)) {
                    contents = et2.getText().toString();
                } else {
                    contents = et.getText().toString();
                }

                Intent data = new Intent();
                Bundle data_bundle = new Bundle();
                data_bundle.putString("type", type);

                if ("nick".equals(type)) {
                    data_bundle.putString("nick", contents);
                } else {
                    data_bundle.putString("sign", contents);
                }

                data.putExtras(data_bundle);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });

    }
}
