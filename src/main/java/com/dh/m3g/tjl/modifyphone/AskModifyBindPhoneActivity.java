/*
 * First step of changing a bound phone. It shows the current number, and its button forwards the
 * account id, name, number and short session unchanged to SureModifyBindPhoneActivity. It only
 * relays intent extras and sends no request itself.
 */
package com.dh.m3g.tjl.modifyphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

/**
 * Description: 修改绑定手机第一个页面
 */
public class AskModifyBindPhoneActivity extends BaseActivity {

    private int mAccountID;
    private String mAccountName;
    private String mTelephone;
    private byte[] mSession;

    private TextView mTelephoneText = null;
    private Button modifyTelephone = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.ask_modify_bind_phone);
        setHasHead(true);

        Intent intent = getIntent();
        // A missing Id extra gives 0; missing strings and a missing session array give null and
        // are forwarded as null.
        mAccountID = intent.getIntExtra("Id", 0);
        mAccountName = intent.getStringExtra("Account");
        mTelephone = intent.getStringExtra("Telephone");
        mSession = intent.getByteArrayExtra("ShortSession");

        mTelephoneText = (TextView) findViewById(R.id.telephone_to_modify);
        modifyTelephone = (Button) findViewById(R.id.modify_button);

        // StringUtil.formatAccountName is applied only to a non-null number; a null number leaves
        // the field empty.
        if (null != mTelephone) {
            mTelephoneText.setText(StringUtil.formatAccountName(mTelephone));
        } else {
            mTelephoneText.setText("");
        }

        modifyTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keys match the ones read in onCreate, so the next screen receives the same
                // values under the same names.
                Intent intent = new Intent(AskModifyBindPhoneActivity.this,
                        SureModifyBindPhoneActivity.class);
                intent.putExtra("Id", mAccountID);
                intent.putExtra("Account", mAccountName);
                intent.putExtra("Telephone", mTelephone);
                intent.putExtra("ShortSession", mSession);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The header text is set in onStart, so it is applied again each time the screen comes
        // back to the foreground.
        setHeadText(R.string.change_phone);
    }
}
