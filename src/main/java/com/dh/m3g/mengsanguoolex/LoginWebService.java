/*
 * Runs a login through a web page and checks its result. onCreate registers the handler with
 * ManageHandler, reads the caller's "from" name, sets up the WebView and starts WaitRunnable,
 * which fetches the login page details; WebLoginHandler then builds the page address with
 * buildLoginUrl and loads it. When the page reaches an address containing mod=callbackLogin,
 * LoginWebViewClient stops it, parses the query into resultBundle and token, and starts
 * LoadRunnable to check them. parseResponse merges that answer into resultBundle, and result 1
 * stores the user and marks the login. One wait dialog covers both requests, and cancelling it
 * closes the screen.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.SystemUtils;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginWebService extends Activity
{
	private Button returnButton;
	WebView webView;
	/**
	 * Kept when no "from" extra is given; only in that case does the handler open the main frame
	 * after login.
	 */
	String sourceName = "来自未知";
	BindPhoneService waitDialog;
	BindPhoneService tipDialog = null;
    Handler handler = new WebLoginHandler(this);
    /**
     * Latest text from the server's msg field, or a fallback set by buildLoginUrl; shown when a
     * step fails.
     */
    String message = "";
    String token = null;
    /**
     * Holds the callback's query parameters, then also the check's result, ip and port, all passed
     * together to UserManager.init.
     */
    Bundle resultBundle = new Bundle();
    Runnable loadRunnable = new LoadRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_webview_old); // login_webview holds the newer screen's views (com.dh.m3g.login.LoginWebService)
		
		// Registered under the class name; onDestroy removes it with the same key.
		ManageHandler.addHandler(LoginWebService.class.getName(), handler);

		// Intent意图获取数据
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				if (bundle.containsKey("from"))
				{
					sourceName = bundle.getString("from");
				}
			}
		}

		// 等待框
		waitDialog = new BindPhoneService(this);
		// Cancelling the wait dialog closes the whole screen through LoginCallback.
		waitDialog.setCallback(new LoginCallback(this));

		// 初始化webview
		initWebView();

		/*启动线程*/
		new Thread(waitRunnable).start();
		waitDialog.show("链接服务器中...", false, false);

		// 记录分析数据
		StatisticsManager.getInstance().record(this, "S007");
	}
	
	
	final void closeActivity()
	{
		finish();
	}
	
	private Runnable waitRunnable = new WaitRunnable(this);

	/**
	 * 添加tkey、tflag等参数 作为地址参数
	 * @param loginurl
	 * @return
	 */
	public static String appendTokenParams(String loginurl)
	{
		String newUrl = loginurl;

		// Only an address with text after '?' is changed; one without '?', or ending in it, comes
		// back as it was.
		int s = loginurl.indexOf('?');
		if (s != -1 && s + 1 != loginurl.length())
		{
			s++;
			String temp = loginurl.substring(s);
			// k is the last seven digits of the current time in milliseconds, e.g. a time ending
			// in 8901234 gives "8901234".
			String k = ""	+ System.currentTimeMillis();
			int len = k.length();
			if (len > 7)
				k = k.substring(len - 7, len);

			M3GLOG.logI(LoginWebService.class.getName(), "getlogin::k = " + k, "zsylogin");
			String base = "SALT_PREFIX_KEY_SALT_SUFFIX";
			// tkey is the fixed base with its KEY part replaced by k; only the hash uses tkey,
			// while the address carries k itself.
			String tkey = base.replaceAll("KEY", k);

			temp += "&tkey=" + tkey;
			// tflag is the absolute String.hashCode of the query text plus "&tkey=" and tkey; for
			// "a=1" it hashes "a=1&tkey=" followed by tkey.
			int tflag = temp.hashCode();
			if (tflag < 0)
				tflag = tflag * -1;

			newUrl += "&tkey=" + k + "&tflag=" + tflag;
		}
		return newUrl;
	}

	private void initWebView()
	{
		webView = (WebView) findViewById(R.id.info_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// No caching, so every load of the login page goes to the server.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new LoginWebViewClient(this));

		returnButton = (Button) findViewById(R.id.info_return);
		returnButton.setOnClickListener(new LoginReturnListener(this));
	}

	final Bundle parseQuery(String query)
	{
		Bundle params = new Bundle();
		// Example: "cb?uid=5&token=ab" gives uid "5" and token "ab". Values are kept as written,
		// without URL decoding; text before '?' is dropped, and an address without '?' gives an
		// empty bundle.
		int start = query.indexOf('?');
		if (start >= 0)
		{
			query = query.substring(start + 1);
			start = 0;
			while (true)
			{
				int equal = query.indexOf('=', start);
				if (equal < 0)
					break;
				int amp = query.indexOf('&', equal);
				if (amp < 0)
				{
					// The last pair runs to the end of the text.
					params.putString(query.substring(start, equal), query.substring(equal + 1));
					break;
				}
				params.putString(query.substring(start, equal), query.substring(equal + 1, amp));
				start = amp + 1;
			}
		}
		return params;
	}

	final void exit()
	{
		hideKeyboard();

		finish();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			webView.destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		ManageHandler.removeHandler(LoginWebService.class.getName());

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		webView.onPause();

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		webView.onResume();

		super.onResume();
	}

	final String getChannel()
	{
		return SystemUtils.getAppPublicChannel(this);
	}

	final void parseResponse(String s)
	{
		if (s != null)
		{
			JSONObject obj;
			try
			{
				obj = new JSONObject(s);
				// Only the fields present are copied, on top of the callback parameters already in
				// resultBundle; a missing result later reads as 0, which counts as failure.
				if (obj.has("result"))
					resultBundle.putInt("result", obj.getInt("result"));
				if (obj.has("ip"))
					resultBundle.putString("ip",obj.getString("ip"));
				if (obj.has("port"))
					resultBundle.putInt("port",obj.getInt("port"));
				if (obj.has("msg"))
					message = obj.getString("msg");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void hideKeyboard()
	{
		try
		{
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
			{
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 生成WebService的登录地址
	 * @param s
	 * @return
	 */
	public String buildLoginUrl(String s)
	{
		String loginUrl = null;

		if (s != null)
		{
			JSONObject obj = null;
			try
			{
				obj = new JSONObject(s);
				// result 0 means a refusal and keeps the server's msg. Any other value builds the
				// page address from loginurl and token plus fixed register and deny-callback
				// parameters. A missing field or bad JSON gives null and the busy message.
				if (obj.getInt("result") == 0)
				{
					if (obj.has("msg"))
						message = obj.getString("msg");
				}
				else
				{
					loginUrl = obj.getString("loginurl");
					loginUrl += "?token=";
					loginUrl += obj.getString("token");
					loginUrl += "&regurl=http://passport.example/register.aspx?tgm=DH0040";
					loginUrl += "&denycallbackurl=null";
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				loginUrl = null;
				message = "服务器繁忙，请稍后再试!";
			}
		}
		return loginUrl;
	}

	/**
	 * what codes for the two requests: the login page details, and the login check.
	 */
	static final int MSG_LOGIN_PAGE = 1;
	static final int MSG_CHECK = 2;

	/** GET url and answer its body, or null when the request fails */
	static String request(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is read into memory in 1 KB steps and decoded as UTF-8; any exception
			// gives null.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 请求登录页地址(op=login)，结果交给handler */
	static class WaitRunnable implements Runnable
	{
		private final LoginWebService activity;

		WaitRunnable(LoginWebService activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			// The channel goes in as sub alongside a fixed appid; appendTokenParams then adds the
			// time key and the hash.
			String url = appendTokenParams(NetResources.loginUrl + "&appid=10037&sub=" + activity.getChannel());
			Message msg = activity.handler.obtainMessage(MSG_LOGIN_PAGE);
			Bundle data = new Bundle();
			data.putString("result", request(url));
			msg.setData(data);
			activity.handler.sendMessage(msg);
		}
	}

	/** 用登录回调的uid、username、token校验登录(op=check)，结果交给handler */
	static class LoadRunnable implements Runnable
	{
		private final LoginWebService activity;

		LoadRunnable(LoginWebService activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			Bundle info = activity.resultBundle;
			// uid and username come from the callback query; token was copied from the same query
			// in onPageStarted.
			String url = appendTokenParams(NetResources.checkUrl + "&appid=10037&uid=" + info.getString("uid")
					+ "&username=" + info.getString("username") + "&token=" + activity.token);
			Message msg = activity.handler.obtainMessage(MSG_CHECK);
			Bundle data = new Bundle();
			data.putString("json", request(url));
			msg.setData(data);
			activity.handler.sendMessage(msg);
		}
	}

	static class WebLoginHandler extends Handler
	{
		private final LoginWebService activity;

		WebLoginHandler(LoginWebService activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Every message closes the wait dialog first, since each one follows a request that
			// showed it.
			activity.waitDialog.dismiss();
			switch (msg.what)
			{
			case MSG_LOGIN_PAGE:
			{
				String result = msg.getData().getString("result");
				if (result == null || result.length() == 0)
				{
					Toast.makeText(activity, "网络连接不稳定或已断开，请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				}
				String loginUrl = activity.buildLoginUrl(result);
				if (loginUrl == null)
				{
					Toast.makeText(activity, activity.message, Toast.LENGTH_SHORT).show();
					break;
				}
				activity.webView.loadUrl(loginUrl);
				break;
			}
			case MSG_CHECK:
			{
				activity.parseResponse(msg.getData().getString("json"));
				// Any result but 1 shows the server's msg, or the busy text when msg was empty.
				if (activity.resultBundle.getInt("result") != 1)
				{
					Toast.makeText(activity, activity.message.length() > 0 ? activity.message
							: "服务器繁忙，请稍后再试!", Toast.LENGTH_SHORT).show();
					break;
				}
				UserManager.init(activity, activity.resultBundle);
				UserInfoPreference.setIsLogin(activity, true);
				// The main frame opens only when no caller named itself; otherwise closing returns
				// to the caller.
				if ("来自未知".equals(activity.sourceName))
					activity.startActivity(new Intent(activity, MainFrameActivity.class));
				activity.exit();
				break;
			}
			default:
				break;
			}
		}
	}

	/** 登录页回调(mod=callbackLogin)时停下页面，带回调参数去校验 */
	static class LoginWebViewClient extends WebViewClient
	{
		private final LoginWebService activity;

		LoginWebViewClient(LoginWebService activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Keeps every link inside this WebView, so the callback address reaches onPageStarted.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon)
		{
			if (url.indexOf("mod=callbackLogin") != -1)
			{
				view.stopLoading();
				// The callback query replaces resultBundle, so results from an earlier check do
				// not mix in.
				activity.resultBundle = activity.parseQuery(url);
				activity.token = activity.resultBundle.getString("token");
				activity.waitDialog.show("登录中...", false, false);
				new Thread(activity.loadRunnable).start();
			}
			else
			{
				super.onPageStarted(view, url, favicon);
			}
		}
	}

	/** 等待框被返回键取消时关闭登录页 */
	static class LoginCallback implements DialogInterface.OnCancelListener
	{
		private final LoginWebService activity;

		LoginCallback(LoginWebService activity)
		{
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			activity.closeActivity();
		}
	}

	static class LoginReturnListener implements View.OnClickListener
	{
		private final LoginWebService activity;

		LoginReturnListener(LoginWebService activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.exit();
		}
	}
}
