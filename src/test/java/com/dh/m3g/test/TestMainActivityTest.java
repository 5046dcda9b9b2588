/*
 * Drives the debug page through its views. The config button must start TestConfigActivity, which
 * is then built from that same intent. The command box is run three times through the execute
 * button: a download command without an address only shows a toast, an activity command opens
 * AKDTopics, and a download command with an address writes into the output view, which must end up
 * reporting a 200 response code.
 */
package com.dh.m3g.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.m3g.graffiti.AKDTopics;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The debug page (nothing in the program opens it): its config button, and its commands that open a screen or probe an address. */
@RunWith(RobolectricTestRunner.class)
public class TestMainActivityTest {

	@Test
	public void commandsOpenAScreenAndProbeAnAddress() throws Exception {
		TestMainActivity page = Robolectric.buildActivity(TestMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TestMainActivity.class)).setup().get();
		page.findViewById(R.id.test_url_config).performClick();
		Intent config = shadowOf(page).getNextStartedActivity();
		assertEquals(TestConfigActivity.class.getName(), config.getComponent().getClassName());
		// Building the config screen from the recorded intent checks that it can start with what
		// the page passed it.
		Robolectric.buildActivity(TestConfigActivity.class, config).setup();

		EditText command = page.findViewById(R.id.et_command);
		command.setText("down#");
		page.findViewById(R.id.btn_execute).performClick();
		assertEquals("下载测试，指令需要附带下载地址！", ShadowToast.getTextOfLatestToast());
		command.setText("act#2");
		page.findViewById(R.id.btn_execute).performClick();
		assertEquals(AKDTopics.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		command.setText("down#http://m.app.example/__standin/probe");
		page.findViewById(R.id.btn_execute).performClick();
		TextView out = page.findViewById(R.id.out_info);
		// The output is polled because it is not complete when the click returns; the assertion
		// below runs only once the end text has appeared.
		StandIn.await(() -> out.getText().toString().contains("结束测试！"));
		assertTrue(out.getText().toString(), out.getText().toString().contains("ResponseCode=200"));
	}
}
