/*
 * Checks the web test page's confirm button. An address that is not http is refused with a toast
 * and starts nothing. An http address with the H5 game box ticked starts InformationWebView with
 * the address under "link" and "iswebgame" set to true. A second page built from the same intent
 * shows that last address in its box.
 */
package com.dh.m3g.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web test page (nothing in the program opens it): an address opens the web page with the boxes' options. */
@RunWith(RobolectricTestRunner.class)
public class TestWebActivityTest {

	@Test
	public void anAddressOpensTheWebPageAndIsKept() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestWebActivity.class);
		TestWebActivity page = Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();
		EditText url = page.findViewById(R.id.et_url);
		url.setText("ftp://x");
		page.findViewById(R.id.auth_confirm).performClick();
		assertEquals("请输入有效的链接地址！", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity takes the recorded intent off the queue, so null here means the
		// refused address started no screen at all.
		assertNull(shadowOf(page).getNextStartedActivity());

		url.setText("http://game.example/h5");
		page.findViewById(R.id.cb_h5game).performClick();
		page.findViewById(R.id.auth_confirm).performClick();
		// With the box ticked before confirming, the started intent must carry the game flag as
		// well as the address.
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(InformationWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://game.example/h5", web.getStringExtra("link"));
		assertTrue(web.getBooleanExtra("iswebgame", false));

		TestWebActivity again = Robolectric.buildActivity(TestWebActivity.class, intent).setup().get();
		assertEquals("http://game.example/h5", ((EditText) again.findViewById(R.id.et_url)).getText().toString());
	}
}
