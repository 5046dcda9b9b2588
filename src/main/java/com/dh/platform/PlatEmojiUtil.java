/*
 * Turns a chat message into styled text in which emoji markers become inline images. Each parse
 * method hex-encodes the message bytes and splits the hex on its marker. The first piece is
 * decoded as text, and in every later piece the first byte is an emoji index, followed by more
 * text. Images come from assets through getEmojiFilePath; each is scaled once and kept in a shared
 * soft-reference cache. FaceConversionUtil also gets a chance to process every appended text
 * piece, and the hex helpers at the end handle the round trip between bytes and text.
 */
package com.dh.platform;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.valroria.client.DhLog;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlatEmojiUtil {

	/**
	 * Taken from the first context that reaches a parse method and reused for every later asset
	 * load.
	 */
	private static AssetManager mAssetManager;

	/**
	 * Keyed by asset path; the soft references let the bitmaps be reclaimed under memory pressure,
	 * after which they are loaded again.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Zero-pads to three digits: 7 gives platemoji/face007.png, 42 gives face042 and 134 gives
	 * face134; a negative index gives null.
	 */
	public static String getEmojiFilePath(int index) {
		if (index < 0) {
			return null;
		} else {
			String num = index + "";
			if (index < 10) {
				num = "00" + num;
			} else if (index < 100) {
				num = "0" + num;
			}
			return "platemoji/face" + num + ".png";

		}
	}

	public static SpannableStringBuilder getSpannableStringBuilder(
			Context context, String msg) {
		SpannableStringBuilder textSp = new SpannableStringBuilder("");
		// Stays 80 pixels unless the display density can be read; otherwise it is 60 dp rounded,
		// so density 2.0 gives 120.
		int size = 80;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			size = (int) (60 * density + 0.5f);
		} catch (Exception e) {
		}
		if (context == null || msg == null)
			return textSp;
		if (mAssetManager == null)
			mAssetManager = context.getAssets();

		int index = 0;
		// Bytes in the platform default charset; an empty message returns the empty builder.
		byte[] bys = msg.getBytes();
		if (bys.length <= 0) {
			return textSp;
		}
		String hexmsg = bytesToHexString(bys);

		DhLog.v(PlatEmojiUtil.class.getName(), "getSpannableStringBuilder hexMsg ="
				+ hexmsg);

		if (hexmsg.contains("efa3b5")) {
			// split drops trailing empty pieces, so a message that ends with the marker adds
			// nothing after it.
			String[] strs = hexmsg.split("efa3b5");
			strs[0] = getUtf8String(hexStringToBytes(strs[0]));
			textSp.append(strs[0]);
			if (FaceConversionUtil.getInstace().isHaveExpression(
					strs[0])) {
				textSp = FaceConversionUtil.getInstace().getExpressionString(
						context, textSp);
			}

			for (int i = 1; i < strs.length; i++) {
				// A piece with fewer than two hex digits, such as the empty piece between two
				// adjacent markers, is skipped and adds no space.
				if (strs[i] == null || strs[i].length() < 2)
					continue;
				String is = strs[i].substring(0, 2);
				// Example: the piece "0a6869" gives index 10, and its remainder "6869" is decoded
				// below as "hi".
				index = Integer.parseInt(is, 16);
				DhLog.v(PlatEmojiUtil.class.getName(),
						"getSpannableStringBuilder index =" + index);
				SoftReference<Bitmap> imageCacheReference = null;
				ImageSpan imageSpan = null;
				// only indices 1..134 have an emoji image
				if (index >= 1 && index <= 134) {
					try {
						String imageName = getEmojiFilePath(index);
						// A cached entry whose bitmap has been reclaimed is treated like a miss
						// and reloaded below.
						if (imageCache.containsKey(imageName)) {
							imageCacheReference = imageCache.get(imageName);
							if (imageCacheReference != null
									&& imageCacheReference.get() != null) {
								imageSpan = new ImageSpan(
										imageCacheReference.get());
							}
						}

						if (imageCacheReference != null
								&& imageCacheReference.get() != null) {

						} else {
							InputStream is2 = mAssetManager.open(imageName);
							Bitmap oriBitmap = BitmapFactory.decodeStream(is2);
							is2.close();
							Bitmap newBitmap = Bitmap.createScaledBitmap(oriBitmap,
									size, size, true);
							// The unscaled bitmap is recycled only when scaling returned a
							// different object.
							if (oriBitmap != null && newBitmap != oriBitmap
									&& !oriBitmap.isRecycled()) {
								oriBitmap.recycle();
							}
							imageCacheReference = new SoftReference<Bitmap>(
									newBitmap);
							imageCache.put(imageName, imageCacheReference);
							imageSpan = new ImageSpan(imageCacheReference.get());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				strs[i] = strs[i].substring(2);
				strs[i] = getUtf8String(hexStringToBytes(strs[i]));
				// The single space is the anchor for the image span; an index outside the range,
				// or a failed load, leaves it as a plain space.
				textSp.append(" ");
				if (imageSpan != null)
					textSp.setSpan(imageSpan, textSp.length() - 1,
							textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textSp.append(strs[i]);
				if (FaceConversionUtil.getInstace().isHaveExpression(
						strs[i])) {
					// The builder returned by getExpressionString replaces textSp, so later
					// appends go into it.
					textSp = FaceConversionUtil.getInstace()
							.getExpressionString(context, textSp);
				}
			}
		} else {
			// Without the marker, the whole message is decoded and handed to FaceConversionUtil.
			String str = getUtf8String(msg.getBytes());
			textSp = new SpannableStringBuilder(str);
			if (FaceConversionUtil.getInstace().isHaveExpression(str)) {
				textSp = FaceConversionUtil.getInstace().getExpressionString(
						context, textSp);
			}
		}

		return textSp;
	}
	
	
	/**
	 * Same parsing as getSpannableStringBuilder, but with a different marker.
	 */
	public static SpannableStringBuilder getLegionChatSpannabStr(
			Context context, String msg) {
		SpannableStringBuilder textSp = new SpannableStringBuilder("");
		int size = 80;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			size = (int) (60 * density + 0.5f);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (context == null || msg == null)
			return textSp;
		if (mAssetManager == null)
			mAssetManager = context.getAssets();

		int index = 0;
		byte[] bys = msg.getBytes();
		if (bys.length <= 0) {
			return textSp;
		}
		String hexmsg = bytesToHexString(bys);

		DhLog.v(PlatEmojiUtil.class.getName(), "getSpannableStringBuilder hexMsg ="
				+ hexmsg);

		// Only the marker differs from getSpannableStringBuilder; pieces, indices, scaling and the
		// shared cache are handled the same way.
		if (hexmsg.contains("efbfbd")) {
			String[] strs = hexmsg.split("efbfbd");
			strs[0] = getUtf8String(hexStringToBytes(strs[0]));
			textSp.append(strs[0]);
			if (FaceConversionUtil.getInstace().isHaveExpression(
					strs[0])) {
				textSp = FaceConversionUtil.getInstace().getExpressionString(
						context, textSp);
			}

			for (int i = 1; i < strs.length; i++) {

				if (strs[i] == null || strs[i].length() < 2)
					continue;
				String is = strs[i].substring(0, 2);
				index = Integer.parseInt(is, 16);
				DhLog.v(PlatEmojiUtil.class.getName(),
						"getSpannableStringBuilder index =" + index);
				SoftReference<Bitmap> imageCacheReference = null;
				ImageSpan imageSpan = null;
				// only indices 1..134 have an emoji image
				if (index >= 1 && index <= 134) {
					try {
						String imageName = getEmojiFilePath(index);
						if (imageCache.containsKey(imageName)) {
							imageCacheReference = imageCache.get(imageName);
							if (imageCacheReference != null
									&& imageCacheReference.get() != null) {
								imageSpan = new ImageSpan(
										imageCacheReference.get());
							}

						}

						if (imageCacheReference != null
								&& imageCacheReference.get() != null) {

						} else {
							InputStream is2 = mAssetManager.open(imageName);
							Bitmap oriBitmap = BitmapFactory.decodeStream(is2);
							is2.close();
							Bitmap newBitmap = Bitmap.createScaledBitmap(oriBitmap,
									size, size, true);
							if (oriBitmap != null && newBitmap != oriBitmap
									&& !oriBitmap.isRecycled()) {
								oriBitmap.recycle();
							}
							imageCacheReference = new SoftReference<Bitmap>(
									newBitmap);
							imageCache.put(imageName, imageCacheReference);
							imageSpan = new ImageSpan(imageCacheReference.get());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				strs[i] = strs[i].substring(2);
				strs[i] = getUtf8String(hexStringToBytes(strs[i]));
				textSp.append(" ");
				if (imageSpan != null)
					textSp.setSpan(imageSpan, textSp.length() - 1,
							textSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textSp.append(strs[i]);
				if (FaceConversionUtil.getInstace().isHaveExpression(
						strs[i])) {
					textSp = FaceConversionUtil.getInstace()
							.getExpressionString(context, textSp);
				}
			}
		} else {
			String str = getUtf8String(msg.getBytes());
			textSp = new SpannableStringBuilder(str);
			if (FaceConversionUtil.getInstace().isHaveExpression(str)) {
				textSp = FaceConversionUtil.getInstace().getExpressionString(
						context, textSp);
			}
		}

		return textSp;
	}

	/**
	 * A null array or a decoding failure yields an empty string.
	 */
	public static String getUtf8String(byte[] src) {
		try {
			if (src == null)
				return "";
			return new String(src, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Each byte becomes two lowercase hex digits: byte -1 masks to 255 and gives "ff", and 10
	 * gives "a", padded to "0a". A null or empty array returns null.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		String hex = stringBuilder.toString().toLowerCase(Locale.ENGLISH);
		return hex;
	}

	/**
	 * Upper-cases first so the digit table in charToByte matches. Example: "4a" gives 4 << 4 | 10
	 * = 74. With odd length the last digit is ignored, and null or empty input gives an empty
	 * array.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return "".getBytes();
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] buffer = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			buffer[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return buffer;
	}

	/**
	 * The digit's position in the table is its value; any other character gives -1.
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
