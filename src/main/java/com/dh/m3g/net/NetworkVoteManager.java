/*
 * Sends one like request on a background thread and shows the outcome in the views it was given.
 * The constructor builds a progress dialog, and onPreExecute shows it as a non-cancelable spinner.
 * doInBackground fetches the URL and returns the raw body, or null on an I/O failure.
 * onPostExecute dismisses the dialog and parses the body. A non-negative vote count updates the
 * count text, the button icon and a saved per-id flag; any other outcome shows a failure toast.
 */
package com.dh.m3g.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkVoteManager extends AsyncTask<String, Integer, String> {
	private ProgressDialog progressdialog;
	private String url = null;
	private TextView updateTxt;
	private String id;
	private ImageView btn;
	private Context context;
	private String cachFile;

	/**
	 * cachFile names the preference file where the voted flag for id is stored.
	 */
	public NetworkVoteManager(Context context, String url, TextView updateTxt,
			String id, ImageView btn, String cachFile) {
		super();
		this.context = context;
		this.url = url;
		this.id = id;
		this.btn = btn;
		this.updateTxt = updateTxt;
		this.progressdialog = new ProgressDialog(context);
		this.cachFile=cachFile;
	}

	/**
	 * Stores true under is_activities_vote followed by the given id, so id 12 gives the key
	 * is_activities_vote12.
	 */
	public void setVote(String id) {
		UserInfoPreference.putBooleanNoLogin(context,cachFile,
				"is_activities_vote" + id, true);
	}

	public void showSuccess() {
		btn.setImageResource(R.drawable.near_netbar_ic_praise_checked);
		setVote(id);
		Toast.makeText(context, "点赞成功，感谢您的支持！", Toast.LENGTH_SHORT).show();
	}

	public void showFail(String result) {
		Toast.makeText(context, "点赞失败，请检查您的网络！", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null when the connection or a read throws, which onPostExecute reports as a failed
		// like.
		String result = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			// The address comes from the constructor; the arguments passed to execute are not
			// read.
			URL url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();
			// Only connecting is bounded, at five seconds.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();
			byte[] data = new byte[1024];
			// 读取数据，放在data数组中，返回读取到的字节数
			int length = 0;
			int offset = 0;
			// Reads at most 1024 bytes in chunks of up to 526; a longer body fills 526 and then
			// 498 bytes and stops, so the rest is dropped.
			while (offset < data.length
					&& (length = inStream.read(data, offset, Math.min(526, data.length - offset))) != -1) {
				offset += length;
			}
			// Decodes the whole buffer with the platform default charset, including unfilled
			// trailing zero bytes.
			result = new String(data);
			inStream.close();
		} catch (IOException e) {
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setTitle("请稍后...");
		progressdialog.setMessage("为您点赞中...");
		progressdialog.setCancelable(false);
		progressdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		progressdialog.show();

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		progressdialog.dismiss();
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				M3GLOG.logD(this.getClass().getName(),
						"vote result=" + result.trim(), "dbg");
				int voteCount = jsonObj.getInt("vote");
				// Success needs an integer vote field of zero or more; a missing field, an
				// unparsable body or a negative count falls through to showFail.
				if (voteCount >= 0) {
					updateTxt.setText(voteCount + "");
					showSuccess();
					return;
				}
			} catch (JSONException e) {
			}
		}
		showFail(result);
	}

}
