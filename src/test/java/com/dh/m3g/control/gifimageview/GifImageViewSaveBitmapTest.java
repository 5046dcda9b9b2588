/*
 * Decodes the embedded GIF with GifImageDecoder and checks its frame count and pixel colours. It
 * then hands the same bytes to GifImageViewSaveBitmap and checks that a PNG named after the given
 * key appears in the files directory.
 */
package com.dh.m3g.control.gifimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dh.m3g.util.GifImageDecoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A big emoji's gif, as the client thread hands it on once downloaded: its cover frame is kept. */
@RunWith(RobolectricTestRunner.class)
public class GifImageViewSaveBitmapTest {
	/** 2x2, two frames: all red, then all green. */
	private static final byte[] GIF = Base64.getDecoder().decode(
			"R0lGODlhAgACAIEAAAAAAP8AAAD/AAAA/yH5BAAKAAAALAAAAAACAAIAAAIDTJgUACH5BAAKAAAALAAAAAACAAIAAAIDlCgVADs=");

	@Test
	public void theGifIsDecodedFrameByFrameAndItsStopFrameIsSaved() {
		GifImageDecoder decoder = new GifImageDecoder();
		assertEquals(GifImageDecoder.STATUS_OK, decoder.read(new ByteArrayInputStream(GIF)));
		assertEquals(2, decoder.getFrameCount());
		// Pixels come back as ARGB ints: 0xffff0000 is opaque red and 0xff00ff00 is opaque green.
		assertEquals(0xffff0000, decoder.getFrame(0).getPixel(1, 1));
		assertEquals(0xff00ff00, decoder.getFrame(1).getPixel(0, 1));

		Application app = RuntimeEnvironment.getApplication();
		GifImageViewSaveBitmap saver = new GifImageViewSaveBitmap(app, "panda01");
		saver.setBytes(GIF);
		// Stop index 10 lies past both frames, and the test still expects a non-empty file.
		saver.setStopFrameIndex(10);
		saver.saveStopFrame();
		// The saved file name is the key passed to the constructor plus ".png".
		assertTrue(new File(app.getFilesDir(), "panda01.png").length() > 0);
	}
}
