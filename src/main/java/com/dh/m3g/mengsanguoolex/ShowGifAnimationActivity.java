package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.entity.AwardGiftEntity;
import com.dh.m3g.eventbusclass.EventBusOtherManager;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏: gives a gift (paid in bamboo) to the user of the "uid" extra, from the gifts that the server
 * last listed; or, started with "playAnimationId" (and "giftNum"), plays the animation of a gift
 * given or received and closes.
 */
public class ShowGifAnimationActivity extends Activity {
	private static final long PLAY_MILLIS = 3000;

	private final List<AwardGiftEntity> gifts = new ArrayList<AwardGiftEntity>();
	private int selected = -1;
	private String uid;
	private GridView grid;
	private EditText countInput;

	/**
	 * The gift list that the server sends (AWARD_BAMBOO_LIST_RET): kept in the award table, and each
	 * gift's picture fetched into the image cache so that it shows at once.
	 */
	public static void checkGiftList(Context context, List<DhKdMessenger.AwardItemInfo> items) {
		if (items == null) {
			return;
		}
		new BSDataBaseOperator(context).updateAwardList(items);
		if (ImageLoader.getInstance().isInited()) {
			for (DhKdMessenger.AwardItemInfo item : items) {
				if (item.getIcon() != null && item.getIcon().length() > 0) {
					ImageLoader.getInstance().loadImage(item.getIcon(), null);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_gif_animation);
		findViewById(R.id.show_gif_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<AwardGiftEntity> stored = new BSDataBaseOperator(this).getAwardInfoList();
		if (stored != null) {
			gifts.addAll(stored);
		}
		grid = (GridView) findViewById(R.id.show_gif_grid);
		countInput = (EditText) findViewById(R.id.show_gif_count);
		EventBus.getDefault().register(this);
		show(getIntent());
	}

	/** The gift list came (posted after checkGiftList kept it): a gift panel still waiting for it shows it. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus(EventBusOtherManager e) {
		if (e.messageIndex != EventBusOtherManager.MessageBamboo || !gifts.isEmpty()
				|| findViewById(R.id.show_gif_panel).getVisibility() != View.VISIBLE) {
			return;
		}
		List<AwardGiftEntity> stored = new BSDataBaseOperator(this).getAwardInfoList();
		if (stored != null && !stored.isEmpty()) {
			gifts.addAll(stored);
			show(getIntent());
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		show(intent);
	}

	private void show(android.content.Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		uid = extras.getString("uid");
		String playId = extras.getString("playAnimationId");
		if (playId != null) {
			findViewById(R.id.show_gif_panel).setVisibility(View.GONE);
			play(playId, extras.getInt("giftNum", 1));
			return;
		}
		findViewById(R.id.show_gif_play).setVisibility(View.GONE);
		findViewById(R.id.show_gif_panel).setVisibility(View.VISIBLE);
		List<String> names = new ArrayList<String>();
		for (AwardGiftEntity gift : gifts) {
			names.add(gift.getName() + "\n" + gift.getPrice());
		}
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				for (int i = 0; i < parent.getChildCount(); i++) {
					parent.getChildAt(i).setSelected(parent.getFirstVisiblePosition() + i == position);
				}
			}
		});
		if (gifts.isEmpty()) {
			// No list yet: ask the server for it (checkGiftList keeps it, then onBus shows it).
			ClientServerThread cs = M3GService.getCsThread();
			if (cs != null) {
				cs.getBambooAndRewardGift();
			}
		}
		findViewById(R.id.show_gif_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		if (selected < 0 || selected >= gifts.size()) {
			Toast.makeText(this, "请选择礼物！", Toast.LENGTH_SHORT).show();
			return;
		}
		int count;
		try {
			count = Integer.parseInt(countInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count < 1) {
			Toast.makeText(this, "请输入礼物数量！", Toast.LENGTH_SHORT).show();
			return;
		}
		AwardGiftEntity gift = gifts.get(selected);
		ClientServerThread cs = M3GService.getCsThread();
		// the giver's id, uid, nick and avatar go with the gift: the receiver is told who gave it
		String me = KDUserManager.loginUser.getUid();
		if (cs == null || !cs.sendAwardBambooGift(uid, gift.getId(), gift.getName(), count, me, me,
				KDUserManager.user.getNick(), KDUserManager.user.getAvatar())) {
			Toast.makeText(this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		findViewById(R.id.show_gif_panel).setVisibility(View.GONE);
		play(gift.getId(), count);
	}

	/** Shows the gift (picture, name and count) for a while, then closes. */
	private void play(String giftId, int count) {
		View playView = findViewById(R.id.show_gif_play);
		playView.setVisibility(View.VISIBLE);
		String name = giftId;
		String icon = null;
		for (AwardGiftEntity gift : gifts) {
			if (giftId.equals(gift.getId())) {
				name = gift.getName();
				icon = gift.getIcon();
			}
		}
		((TextView) findViewById(R.id.show_gif_text)).setText(name + " x" + count);
		if (icon != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(icon, (ImageView) findViewById(R.id.show_gif_image));
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, PLAY_MILLIS);
	}
}
