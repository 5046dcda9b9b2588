package com.dh.m3g.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.app.Dialog;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The scanner from the main screen's side menu (no camera here): a code read from an album picture is followed. */
@RunWith(RobolectricTestRunner.class)
public class KDScanActivityTest {

	@Test
	public void anAlbumPicturesLinkOpensInTheWebPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent opened = fromTheSideMenu();

		KDScanActivity scan = Robolectric.buildActivity(KDScanActivity.class, opened).setup().get();
		assertTrue(scan.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
		scan.findViewById(R.id.ivPhoto).performClick();
		Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = new File(app.getCacheDir(), "code.png");
		BitMatrix code = new QRCodeWriter().encode("http://news.example/event.html", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
		ImageIO.write(image, "png", picture);
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent web = shadowOf(scan).getNextStartedActivity();
		assertEquals(InformationWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news.example/event.html", web.getStringExtra("link"));
		assertTrue(scan.isFinishing());
	}

	/** Without the camera the scanner first explains why it asks for it (the dialog needs the AppCompat theme). */
	@Test
	public void withoutTheCameraTheScannerExplainsItsRequest() throws Exception {
		Intent opened = fromTheSideMenu();

		KDScanActivity scan = Robolectric.buildActivity(KDScanActivity.class, opened).setup().get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		String message = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.contains("相机"));
		assertTrue(scan.getSupportFragmentManager().findFragmentById(R.id.fl_container) == null);
	}

	/** 扫一扫 in the signed-in main screen's side menu: the scanner it starts. */
	private static Intent fromTheSideMenu() {
		com.dh.mengsanguoolex.ui.MainActivityTest.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The side menu's clicks are butterknife's, which takes clicks again only once the click before has
		// been posted back on the main looper; a test that ended right after such a click left that undone.
		ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		main.findViewById(R.id.sideslip_menu_swap).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(KDScanActivity.class.getName(), opened.getComponent().getClassName());
		return opened;
	}
}
