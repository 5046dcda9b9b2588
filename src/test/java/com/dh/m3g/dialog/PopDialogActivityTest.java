/*
 * Opens PopDialogActivity with title and link extras in two modes, chosen by the isCopyContent
 * extra. Without it, the open-in-browser row starts a view intent on the link and the menu
 * finishes. With it, that row is hidden, the copy row is relabelled, and copy-link puts the link
 * on the clipboard.
 */
package com.dh.m3g.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page's pop-up menu (nothing in the program opens it), from the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class PopDialogActivityTest {

	/**
	 * Each call builds a fresh activity and takes it through create, start and resume.
	 */
	private static PopDialogActivity open(boolean copyContent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopDialogActivity.class);
		intent.putExtra("title", "新闻");
		intent.putExtra("link", "http://news.example/a.html");
		// The extra is added only in copy mode; otherwise the intent lacks it entirely.
		if (copyContent) intent.putExtra("isCopyContent", "isCopyContent");
		return Robolectric.buildActivity(PopDialogActivity.class, intent).setup().get();
	}

	@Test
	public void aLinkOpensInTheBrowserOrIsCopied() {
		PopDialogActivity menu = open(false);
		menu.findViewById(R.id.open_in_browser).performClick();
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://news.example/a.html", browser.getDataString());
		// The menu closes itself once it has handed the link to the browser.
		assertTrue(menu.isFinishing());

		PopDialogActivity copy = open(true);
		assertEquals(View.GONE, copy.findViewById(R.id.open_in_browser).getVisibility());
		assertEquals("复制内容", ((TextView) copy.findViewById(R.id.copy_text)).getText().toString());
		// Even in copy mode, the copy-link row copies the link, not the title.
		copy.findViewById(R.id.copy_link).performClick();
		ClipboardManager clip = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://news.example/a.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
