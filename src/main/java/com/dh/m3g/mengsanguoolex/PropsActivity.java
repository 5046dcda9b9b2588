/*
 * Shows a list of props. onCreate first fills it with 20 identical placeholder rows, then
 * PropsLoadThread reads one category from BossDatabase off the main thread and swaps in a new
 * adapter with the real rows. The swap is posted with runOnUiThread, so it runs on the main thread
 * after onCreate returns, when the placeholder list is already in place. The tabs pass their label
 * to onTabSelected.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dh.m3g.data.BossDatabase;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class PropsActivity extends Activity{
	private Button returnButton;
	private RadioGroup tabGroup;
	RadioButton sgwsButton;
	RadioButton gdzzButton;
	RadioButton sgzButton;
	RadioButton gqxbButton;
	private ListView propsList;
	private List propsItems;
	private BossDatabase propsManager;
	
	final void onTabSelected(String groupName) {
		
	}
	
	private void bindViews() {
        returnButton = (Button)findViewById(R.id.props_return);
        returnButton.setOnClickListener(new PropsReturnListener(this));
        tabGroup = (RadioGroup)findViewById(R.id.props_radiogroup);
        sgwsButton = (RadioButton)findViewById(R.id.btn_props_sgws);
        gdzzButton = (RadioButton)findViewById(R.id.btn_props_gdzz);
        sgzButton = (RadioButton)findViewById(R.id.btn_props_sgz);
        gqxbButton = (RadioButton)findViewById(R.id.btn_props_gqxb);
        tabGroup.setOnCheckedChangeListener(new PropsTabListener(this));
	}
	
	private void loadProps() {
        this.propsItems = new ArrayList();
        // Placeholder rows shown until PropsLoadThread finishes; every row has the same id, name
        // and description.
        for (int i=0;i<20;i++) {
            PropsItem item = new PropsItem();
            item.setId("I001");
            item.setName("无敌枪");
            item.setDescription("增加300点攻击！");
            this.propsItems.add(item);
        }                
    }
	
	private void setupList() {
		loadProps();		
		propsList = (ListView)findViewById(R.id.props_list);
		PropsAdapter propsAdapter = new PropsAdapter(this,propsItems);
		propsList.setAdapter(propsAdapter);		
	}

	final void exit() {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_props);
		propsManager = new BossDatabase(this);
		bindViews();
		// propsManager must be assigned before the thread starts, because the thread reads it.
		// setupList always runs before the posted swap can.
		new PropsLoadThread(this).start();
		this.setupList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the slide animation used for the transition when this page is paused.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}

	/**
	 * Loads the props of the first shop (三国无双) from the game data off the main thread, then shows
	 * them in the list in place of the placeholder rows.
	 */
	static class PropsLoadThread extends Thread {
		private final PropsActivity activity;

		PropsLoadThread(PropsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			final List items = new ArrayList();
			List goods = activity.propsManager.queryByCategory("三国无双");
			// Each EquipmentData row becomes a PropsItem, with its code as id, its name, and its
			// instruction as description.
			for (int i = 0; i < goods.size(); i++) {
				EquipmentData data = (EquipmentData) goods.get(i);
				PropsItem item = new PropsItem();
				item.setId(data.getCode());
				item.setName(data.getName());
				item.setDescription(data.getInstruction());
				items.add(item);
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Replaces both the field and the adapter on the main thread, the only thread
					// allowed to touch the list view.
					activity.propsItems = items;
					activity.propsList.setAdapter(new PropsAdapter(activity, items));
				}
			});
		}
	}
}

/**
 * Back button of the props page.
 */
class PropsReturnListener implements View.OnClickListener {
	private final PropsActivity activity;

	PropsReturnListener(PropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exit();
	}
}

/**
 * A tab of the props page: selects the props group of the tab checked, by its label.
 */
class PropsTabListener implements RadioGroup.OnCheckedChangeListener {
	private final PropsActivity activity;

	PropsTabListener(PropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's label text is passed on. When the check is cleared, the id is -1
		// and no view is found, so nothing happens.
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		if (button != null) {
			activity.onTabSelected(button.getText().toString());
		}
	}
}
