/*
 * Lists the users held in the static AFindBuddyActivityNew.queryKeyUserList and opens
 * UserInfoActivity for a tapped row, passing its uid as "user_id". The list is shared state filled
 * elsewhere and released when this screen is destroyed.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dh.m3g.common.User;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;

public class ShowUserListActivity extends BaseActivity {
    private ListView lv;
    private ImageView btnReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_user_list_activity);
        btnReturn = (ImageView) findViewById(R.id.show_user_list_return);
        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        lv = (ListView) findViewById(R.id.show_user_list_list);
        ShowUserListAdapter adapter = new ShowUserListAdapter(ShowUserListActivity.this, AFindBuddyActivityNew.queryKeyUserList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ShowUserListActivity.this, UserInfoActivity.class);
                // Assumes row positions map one-to-one onto the shared list's entries.
                User user = AFindBuddyActivityNew.queryKeyUserList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user.getUid());
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The shared list is emptied and dropped when the screen closes, so it must be filled
        // again before this screen is opened again.
        if (AFindBuddyActivityNew.queryKeyUserList != null) {
            AFindBuddyActivityNew.queryKeyUserList.clear();
            AFindBuddyActivityNew.queryKeyUserList = null;
        }
        super.onDestroy();
    }

    private void goBack() {
        finish();
    }
}
