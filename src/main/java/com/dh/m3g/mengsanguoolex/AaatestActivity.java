/*
 * Plays a looping frame animation unpacked from one binary blob, read either from an asset or from
 * a downloaded file. showAnimation splits the blob into a JSON frame description and a
 * sprite-sheet image. It crops each frame rectangle out of the sheet and scales it to the screen
 * width, then feeds the frames to an AnimationDrawable set as the ImageView's background. The
 * parse step stores the lengths, the frame count, the timing and the frames in fields, and the
 * playback step reads them.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import okhttp3.Call;

import com.dh.m3g.entity.GiftAnimationJsonEntity;
import com.dh.m3g.util.DemiUitls;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.Utils;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AaatestActivity extends BaseActivity {
	private byte[] result = null;// 对接收到的动画二进制进行最终处理
	private final String TAG = "AaatestActivity";
	/**
	 * Replaced in showAnimation by screen width / 830.0. A 1080 px wide screen gives about 1.30,
	 * so a 100 px frame becomes 130 px.
	 */
	private double scale_factor = 2.0;
	/**
	 * Milliseconds per frame. It is replaced by the JSON time length divided by the frame count:
	 * 2000 over 50 frames gives 40.
	 */
	private int frame_duration = 40;
	private int imageLen = 0;
	private int jsonLen = 0;
	private int resultLen = 0;
	private Bitmap[] bmps;
	private ImageView imageView;
	private int frame_w;
	private int nb_frames;
	private int frame_h;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aaa_test_layout);
		imageView = (ImageView) findViewById(R.id.image_view_test);
		initData();


	}

	private void initData() {
		result = getByteFromAssets(this, "swordbin.png");
		showAnimation(result);
	}

	private void downLoadFile(String url, final String fileSaveDir,
			final String fileName) {
		// The download is saved in the external storage root as test2.bat, and onResponse rebuilds
		// that same path to read it back.
		final String fileSavePathFinal = Environment.getExternalStorageDirectory().getAbsolutePath();
		OkHttpUtils.get().url(url).build().
				execute(new FileCallBack(fileSavePathFinal, "test2.bat") {

					@Override
					public void onError(Call call, Exception e, int i) {
						M3GLOG.logI(TAG, "test2.bat" + "下载失败");
					}

					@Override
					public void onResponse(File response, int i) {
						M3GLOG.logI(TAG, "test2.bat" + "下载成功");
						String filePath = fileSavePathFinal + "/" + "test2.bat";
						byte[] result = com.dh.m3g.util.BinUtil.getByteFromPath(filePath);
						showAnimation(result);
					}

				});
	}

	private void showAnimation(byte[] result) {
		if(result ==null){
			return;
		}
		// Both stay null if any slice or decode in the first try fails; the check after it then
		// ends the method before anything is drawn.
		String jsonString = null;
		Bitmap bitmap=null;

		try {

			// The layout is a 4-byte total length, a 4-byte JSON length N, N bytes of JSON, a
			// 4-byte image length M, and then M bytes of image. With N = 100, the image length
			// sits at offset 108 and the image starts at offset 112.
			byte[] byResultLen = com.dh.m3g.util.BinUtil.subBytes(result, 0, 4);
			resultLen = com.dh.m3g.util.BinUtil.byteArrayToInt(byResultLen);
			M3GLOG.logI(TAG, "read.resultLen二进制总长度=" + resultLen);

			byte[] byJsonLen = com.dh.m3g.util.BinUtil.subBytes(result, 4, 4);
			jsonLen = com.dh.m3g.util.BinUtil.byteArrayToInt(byJsonLen);
			M3GLOG.logI(TAG, "read.json总长度=" + jsonLen);

			byte[] byJson = com.dh.m3g.util.BinUtil.subBytes(result, 8, jsonLen);
			jsonString = new String(byJson);

			byte[] byImageLen = com.dh.m3g.util.BinUtil.subBytes(result, jsonLen + 8, 4);
			imageLen = com.dh.m3g.util.BinUtil.byteArrayToInt(byImageLen);
			M3GLOG.logI(TAG, "read.imageLen图片长度=" + imageLen);
			byte[] byImage = com.dh.m3g.util.BinUtil.subBytes(result, jsonLen + 8 + 4, imageLen);
			bitmap = com.dh.m3g.util.BinUtil.getBitmapFromByte(byImage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Gson gson=new Gson();
		if (jsonString == null || bitmap==null) {
			return;
		}
		try {
			GiftAnimationJsonEntity entity = gson.fromJson(jsonString, GiftAnimationJsonEntity.class);
			nb_frames = entity.getFrames().size();
			frame_duration = Utils.convertToInt(entity.getInfo().getTimeLength(), 0)/nb_frames;
			M3GLOG.logI(TAG, "一共帧数：" + nb_frames);

			M3GLOG.logI(TAG, "h=" + bitmap.getHeight());
			M3GLOG.logI(TAG, "w=" + bitmap.getWidth());
			M3GLOG.logI(TAG, "ID=" + entity.getInfo().getId());

			// Frames are cut only when the JSON lists at least one. Each rectangle is copied out
			// of the sheet and then scaled by scale_factor, truncated to int.
			if (nb_frames > 0) {
				bmps = new Bitmap[nb_frames];
				scale_factor  = DemiUitls.getScreenWidth(this)/830.0;
				M3GLOG.logI(TAG, "DemiUitls.getScreenWidth(AaatestActivity.this)=" + DemiUitls.getScreenWidth(this));
				M3GLOG.logI(TAG, "scale_factor=" + scale_factor);
				for (int i = 0; i < nb_frames; i++) {
					int frame_x = entity.getFrames().get(i).getFrame().getX();
					int frame_y = entity.getFrames().get(i).getFrame().getY();
					int frame_w = entity.getFrames().get(i).getFrame().getW();
					int frame_h = entity.getFrames().get(i).getFrame().getH();
					bmps[i] = Bitmap.createBitmap(bitmap, frame_x, frame_y,frame_w,frame_h);
					bmps[i] = Bitmap.createScaledBitmap(bmps[i], (int)(frame_w*scale_factor), (int)(frame_h*scale_factor), true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The loop uses the nb_frames and bmps left by the parse above, with the same
		// frame_duration for every frame.
		final AnimationDrawable animation = new AnimationDrawable();
		animation.setOneShot(false);
        //为AnimationDrawable添加动画帧
		for (int i = 0; i < nb_frames; i++) {
			animation.addFrame(new BitmapDrawable(getResources(), bmps[i]), frame_duration);
		}
		// setBackground exists from API 16, so older devices take the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			imageView.setBackgroundDrawable(animation);
		} else {
			imageView.setBackground(animation);
		}
		// Posting defers start() until the view is attached, because an AnimationDrawable started
		// during onCreate may not animate.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				animation.start();
			}
		});
	}
	/**
	 * Rotates about the centre and then shifts the matrix so the image lands inside a canvas with
	 * width and height swapped. For 90 degrees, a 200×100 bitmap is drawn into a 100×200 canvas,
	 * with its top-left corner moved to (100, 0). Angles other than ±90 use the target (height,
	 * width).
	 */
	private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

		Matrix m = new Matrix();
		m.setRotate(orientationDegree,  bm.getWidth() / 2.0F,bm.getHeight() / 2.0F);

		float targetX, targetY;
		if (orientationDegree == 90) {
			targetX = bm.getHeight();
			targetY = 0;
		} else if (orientationDegree == -90) {
			targetX = 0;
			targetY = bm.getWidth();
		} else {
			targetX = bm.getHeight();
			targetY = bm.getWidth();
		}


		final float[] values = new float[9];
		m.getValues(values);

		float x1 = values[Matrix.MTRANS_X];
		float y1 = values[Matrix.MTRANS_Y];

		m.postTranslate(targetX - x1, targetY - y1);

		Bitmap canvasBitmap = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(bm, m, paint);

		return canvasBitmap;

	}
	/**
	 * Returns null if the asset cannot be opened or read, and showAnimation then returns at once.
	 * The stream is closed in finally on both paths.
	 */
	private byte[] getByteFromAssets(Activity activity, String imgName) {
		AssetManager am = activity.getAssets();
		InputStream open = null;
		byte[] bitmap = null;
		try {
			open = am.open(imgName);
			bitmap = com.dh.m3g.util.BinUtil.toByteArray(open);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(open !=null){
				try {
					open.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Same pattern as getByteFromAssets, but it decodes straight to a Bitmap, so the result is
	 * null when opening the asset fails.
	 */
	private Bitmap getBitmapFromAssets(Activity activity, String imgName) {
		AssetManager am = activity.getAssets();
		InputStream open = null;
		Bitmap bitmap = null;
		try {
			open = am.open(imgName);
			bitmap = BitmapFactory.decodeStream(open);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(open !=null){
				try {
					open.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
}
