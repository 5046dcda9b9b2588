/*
 * Copies text to and reads text from the system clipboard. On Honeycomb and later it uses the
 * android.content clipboard service, and below that the older android.text one. Copying also shows
 * a confirmation toast.
 */
package com.dh.m3g.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dh.mengsanguoolex.utils.KDToast;

/**
 * 此类用于操作剪切板
 * 
 *
 */
public class M3GClipboardManager {

	public static void setClipBoard(Context context, String msg) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 新API
			// "label" is only the clip's description; the content that gets pasted is msg.
			clip.setPrimaryClip(ClipData.newPlainText("label", msg));
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 旧API
			clip.setText(msg);
		}
		KDToast.showToast(context, "文本已复制到粘贴板");
	}
	
	public static String paste(Context context){
		String result;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 新API
			CharSequence text = clip.getText();
			// An empty clipboard gives null text, which is returned as an empty string; otherwise
			// surrounding whitespace is trimmed, so " ab \n" becomes "ab".
			result = text == null ? "" : text.toString().trim();
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 旧API
			result = clip.getText().toString().trim();
		}
		return result;
	}
}
