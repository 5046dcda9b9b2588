/*
 * Shows the users who share the logged-in user's game area. onCreate builds the views, registers a
 * handler with ManageHandler, titles the page with the area name and asks the client-server thread
 * for the list. If no thread exists, it shows an offline toast instead. refreshList wraps whatever
 * users holds in a new adapter. onDestroy drops the handler registration.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.control.EventLogger;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class AFriendSameAreaActivity extends Activity {

	/**
	 * Package-private, like helper and users, so other classes in this package can read and set
	 * them.
	 */
	M3GWaitingProgressDialog loadingDialog;

	MessageParserUtil helper = null;

	private TextView titleView;
	private ListView listView;
	List users;

	final void closeActivity() {
		finish();
	}

	/**
	 * Builds a fresh adapter on every call instead of updating the old one, so the list always
	 * shows the current users reference.
	 */
	final void refreshList() {
		FriendSameAreaListAdapter buddyAdapter = new FriendSameAreaListAdapter(this, users);
		listView.setAdapter(buddyAdapter);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_same_area_user);

		listView = (ListView) this.findViewById(R.id.same_area_list);
		titleView = (TextView) this.findViewById(R.id.same_area_title);
		loadingDialog = new M3GWaitingProgressDialog(this);
		helper = new MessageParserUtil();

		// Keyed by the class name; onDestroy removes the entry with the same key, so both strings
		// must stay in step.
		ManageHandler.addHandler(AFriendSameAreaActivity.class.getName(), handler);

		findViewById(R.id.same_area_return).setOnClickListener(new SameAreaReturnListener(this));
		titleView.setText(ClientData.getAreaNameById(KDUserManager.user.getAreaId()));

		// ask the service for users of the same area; the result arrives via the registered handler
		ClientServerThread sp = M3GService.getCsThread();
		if (sp != null) {
			sp.requestSameAreaUserList(KDUserManager.user.getUid(), KDUserManager.user.getSex(), KDUserManager.user.getAreaId(), 0);
			// The dialog is shown only when a request was actually sent.
			loadingDialog.show(true, false);
		} else {
			Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
		}

		EventLogger.getInstance().logEvent(this, "S070");
	}

	protected void onDestroy() {
		ManageHandler.removeHandler(AFriendSameAreaActivity.class.getName());
		super.onDestroy();
	}

	/**
	 * Field initializers run during construction, before onCreate, so handler is already set when
	 * it is registered above.
	 */
	private Handler handler = new SameAreaHandler(this);
}

/**
 * Back button of the same-area page.
 */
class SameAreaReturnListener implements View.OnClickListener {
	private final AFriendSameAreaActivity activity;

	SameAreaReturnListener(AFriendSameAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Finishing leads to onDestroy, which unregisters the handler.
		activity.closeActivity();
	}
}
