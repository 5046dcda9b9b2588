package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.util.SystemUtils;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebService extends Activity
{
	private Button returnButton;
	WebView webView;
	String sourceName = "来自未知";
	BindPhoneService waitDialog;
	BindPhoneService tipDialog = null;
    Handler handler = new WebLoginHandler(this);
    String message = "";
    String token = null;
    Bundle resultBundle = new Bundle();
    Runnable loadRunnable = new LoadRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_webview);
		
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

		int s = loginurl.indexOf('?');
		if (s != -1 && s + 1 != loginurl.length())
		{
			s++;
			String temp = loginurl.substring(s);
			String k = ""	+ System.currentTimeMillis();
			int len = k.length();
			if (len > 7)
				k = k.substring(len - 7, len);

			M3GLOG.logI(LoginWebService.class.getName(), "getlogin::k = " + k, "zsylogin");
			String base = "SALT_PREFIX_KEY_SALT_SUFFIX";
			String tkey = base.replaceAll("KEY", k);

			temp += "&tkey=" + tkey;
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
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new LoginWebViewClient(this));

		returnButton = (Button) findViewById(R.id.info_return);
		returnButton.setOnClickListener(new LoginReturnListener(this));
	}

	final Bundle parseQuery(String query)
	{
		Bundle params = new Bundle();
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
			}
		}
		return loginUrl;
	}
}
