/*
 * Two-level picker that returns a province and city. It first lists address entries with parent id
 * "0". Tapping one records its name, reloads the list with that entry's children and swaps in the
 * city listener. Tapping a child returns both names and finishes. Back, from the button or the
 * key, returns from the child list to the top level, or closes the screen when already there.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dh.m3g.database.DataBaseReader;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class SelectProvince extends Activity {
	private ListView lv;
	private String province;
	private String city;
	/**
	 * True while the child list is shown; goBack uses it to choose between going up a level and
	 * finishing.
	 */
	private boolean isChild = false;
	private DataBaseReader dbReader;
	private List<InfoAddress> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_address);

		dbReader = new DataBaseReader(this);
		list = dbReader.getAddressInfoByPid("0");

		lv = (ListView) findViewById(R.id.location_list);

		isChild = false;
		SelectAddressListAdapter sala = new SelectAddressListAdapter(this, list);
		lv.setAdapter(sala);
		lv.setOnItemClickListener(listenerProvince);

		findViewById(R.id.select_address_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
	}

	private AdapterView.OnItemClickListener listenerProvince = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			province = list.get(position).getName();
			// The name is read first, and the child query uses the tapped entry's id before list
			// is replaced by the children.
			list = dbReader.getAddressInfoByPid(list.get(position).getId());
			isChild = true;
			SelectAddressListAdapter sala = new SelectAddressListAdapter(
					SelectProvince.this, list);
			lv.setAdapter(sala);
			// Swapping the listener is what makes the next tap mean a city instead of a province.
			lv.setOnItemClickListener(listenerCity);
		}
	};

	private AdapterView.OnItemClickListener listenerCity = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// list now holds the children of the chosen province, so position indexes a city.
			city = list.get(position).getName();

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("type", "location");
			bundle.putString("province", province);
			bundle.putString("city", city);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			finish();
		}

	};

	private void goBack() {
		if (isChild) {
			isChild = false;
			// Rebuilds the top level from the database instead of keeping a cached copy.
			list = dbReader.getAddressInfoByPid("0");
			SelectAddressListAdapter sala = new SelectAddressListAdapter(this,
					list);
			lv.setAdapter(sala);
			lv.setOnItemClickListener(listenerProvince);
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a press is handled, so holding Back does not skip through
		// both levels at once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
