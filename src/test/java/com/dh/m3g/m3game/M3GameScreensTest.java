package com.dh.m3g.m3game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game data screens, opened as the hero list opens them, read the shipped game data. */
@RunWith(RobolectricTestRunner.class)
public class M3GameScreensTest {

	@Test
	public void heroDetailShowsTheHeroFromTheGameData() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHeroDetailActivity.class);
		intent.putExtra("uid", "1001");
		AHeroDetailActivity activity = Robolectric.buildActivity(AHeroDetailActivity.class, intent).setup().get();
		TextView name = activity.findViewById(R.id.hero_detail_name);
		assertEquals("关羽", name.getText().toString());
	}
}
