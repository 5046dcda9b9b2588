/*
 * Shows a list of nearby internet cafes, fed by a location client and an HTTP list service. Each
 * good fix in MyLocationListener builds a query URL and runs updateIntenetCafe on a worker thread.
 * That worker stores the response in json and posts message 1, and the handler then clears the
 * static list, parses page one, caches it and rebinds the adapter. Pull-to-refresh asks for a new
 * fix. Load-more runs loadMoreIntenetCafe, which requests the next page and posts message 2 so the
 * handler appends to the list. The radio buttons re-sort the shared list in place and rebind it.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.data.InternetCafeEntity;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.util.InternetCafeActivitiesComparator;
import com.dh.m3g.util.InternetCafeDisComparator;
import com.dh.m3g.util.InternetCafeStarComparator;
import com.dh.m3g.util.SystemUtils;
import com.dh.m3g.util.TwoPointDistance;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AInternetCafeActivity extends BaseActivity implements M3GListView.IXListViewListener {
	/**
	 * Static, so the entries outlive one activity instance; onCreate creates the list only when it
	 * is null, onDestroy clears it, the handler clears it before page one, and every parse appends
	 * to it.
	 */
	public static List<InternetCafeEntity> list = null;

	private AInternetCafeActivity instance;
	private ImageView btnReturn, btnMap;
	private RadioGroup mGroup;
	private RadioButton btnDis, btnStar, btnActivities;
	private M3GListView listView;
	InternetCafeListAdapter myAdapter;
	private ProgressDialog progressdialog;
	/**
	 * Holds the fix in decimal degrees for building request URLs; it is null until a fix is
	 * accepted and is reset to null when a fix is rejected.
	 */
	private M3GLocation loc;
	/**
	 * The same fix in microdegrees, handed to the adapter and the map screen and converted back
	 * for distance calculation.
	 */
	private GeoPoint myLocation = null;
	/**
	 * url is written by the location listener and read by the page-one worker; json is written by
	 * that worker and read by the handler after message 1.
	 */
	String url, json;
	/**
	 * Number of the last requested page: set to 1 when a page-one response is handled, raised
	 * before each load-more request, and lowered again when that request returns nothing or fails
	 * to parse.
	 */
	private int page=1;
    /**
     * Appended to every request; if the package lookup fails it stays null and string
     * concatenation sends the text null.
     */
    String version = null;
    private int screenWidth;

    public LocationClient mLocationClient = null;

    public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internetcafe);
		instance = this;
        // The listener and the options are set before start(), so the first fix reaches myListener
        // in bd09ll coordinates with address text.
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        //需要地址信息
        mLocationClient.setLocOption(option);
        //将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        mLocationClient.start();
        //调用LocationClient的start()方法，发起定位请求

        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

		//获取当前版本号
        PackageManager pm = getPackageManager();
        try {
			version = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//new一个全局变量list来存放数据
		if (list == null) {
			list = new ArrayList<InternetCafeEntity>();
		}
        //给控件用ID加载
		setView();
		// The spinner covers the wait for the first fix and then for the page-one download; its
		// message is changed in place by the listener.
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setTitle("请稍后...");
		progressdialog.setMessage("正在获取当前位置...");
		// The dialog cannot be dismissed by the user. It closes on a null or failed fix or when
		// the page-1 response is handled.
		progressdialog.setCancelable(false);
		progressdialog.setCanceledOnTouchOutside(false);

        progressdialog.show();
		M3GUserAction.getInstance().saveOneOption(this, "S009");
	}

    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location 
            if (!SystemUtils.isLocationFix(location)) {
                Toast.makeText(AInternetCafeActivity.this,"请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
                progressdialog.dismiss();
                listView.stopRefresh();
                loc = null;
            } else {
                loc = new M3GLocation();
                loc.setLatitude(location.getLatitude());
                loc.setLongitude(location.getLongitude());
                // Microdegrees come from multiplying by 1,000,000 and truncating, e.g. 39.915
                // becomes 39915000.
                myLocation = new GeoPoint(0, 0);
                myLocation.setLatitudeE6((int) (location.getLatitude() * 1000000));
                myLocation.setLongitudeE6((int) (location.getLongitude() * 1000000));
                progressdialog.setMessage("正在获取附近网吧列表...");
                url = "https://news-app.cafe-service.example/index.php?c=mobile_interface&m=get_wangba_lists&longitude="
                        + loc.getLongitude() + "&latitude=" + loc.getLatitude();
                // The download runs off the main thread; its result comes back only through
                // handler message 1.
                new Thread(updateIntenetCafe).start();
                if (null != location && location.getAddrStr() != null) {
                    Toast.makeText(AInternetCafeActivity.this, location.getAddrStr(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

	private void setView() {
		btnReturn = (ImageView) this.findViewById(R.id.internetcafe_return);
		btnMap = (ImageView) this.findViewById(R.id.internetcafe_map_model);
		mGroup = (RadioGroup) this.findViewById(R.id.internetcafe_radiogroup);
		btnDis = (RadioButton) this.findViewById(R.id.internetcafe_sort_by_dis);
		btnStar = (RadioButton) this
				.findViewById(R.id.internetcafe_sort_by_star);
		btnActivities = (RadioButton) this.findViewById(R.id.internetcafe_sort_by_activities);
		listView = (M3GListView) this.findViewById(R.id.internetcafe_list);
        //实现上滑加载更多和下滑刷新

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
		// Each change sorts the shared list with a different comparator and installs a new
		// adapter, then records an option code through M3GUserAction.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == btnDis.getId()) {
					sortByDis();
					M3GUserAction.getInstance().saveOneOption(AInternetCafeActivity.this, "S041");
				} else if (checkedId == btnStar.getId()) {
					sortByStar();
					M3GUserAction.getInstance().saveOneOption(AInternetCafeActivity.this, "S042");
				} else if (checkedId == btnActivities.getId()){
					sortByActivities();
					M3GUserAction.getInstance().saveOneOption(AInternetCafeActivity.this, "S043");
				}
			}
		});

		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance,
						InternetCafeMapModelActivity.class);
				Bundle bundle = new Bundle();
				// With no entries only flag=false is sent; otherwise the current fix goes along in
				// microdegrees.
				if (list.size() <= 0) {
					bundle.putBoolean("flag", false);
				} else {
					bundle.putBoolean("flag", true);
					bundle.putInt("longitude",
							myLocation.getLongitudeE6());
					bundle.putInt("latitude",
							myLocation.getLatitudeE6());
				}
				intent.putExtras(bundle);
				instance.startActivity(intent);
				M3GUserAction.getInstance().saveOneOption(AInternetCafeActivity.this, "S044");
			}
		});
	}

	private void goBack() {
		this.finish();
	}

	private void sortByDis() {
		InternetCafeDisComparator comparator = new InternetCafeDisComparator();
		// Sorting is skipped for zero or one entries, but the adapter is still rebuilt so the view
		// shows the current list.
		if (list != null && list.size() > 1) {
			Collections.sort(list, comparator);
			//通过sort方法实现列表的排序
		}
		myAdapter = new InternetCafeListAdapter(this, list, myLocation, screenWidth);
		listView.setAdapter(myAdapter);
	}

	private void sortByStar() {
		InternetCafeStarComparator comparator = new InternetCafeStarComparator();
		if (list != null && list.size() > 1) {
			Collections.sort(list, comparator);
		}
		myAdapter = new InternetCafeListAdapter(this, list, myLocation, screenWidth);
		listView.setAdapter(myAdapter);
	}

	private void sortByActivities() {
		InternetCafeActivitiesComparator comparator = new InternetCafeActivitiesComparator();
		if (list != null && list.size() > 1) {
			Collections.sort(list, comparator);
		}
		myAdapter = new InternetCafeListAdapter(this, list, myLocation, screenWidth);
        listView.setAdapter(myAdapter);
    }

	// 自定义可变经纬度类
	private class M3GLocation {
		private double lat;
		private double lon;

		public void setLatitude(double lat) {
			this.lat = lat;
		}

		public void setLongitude(double lon) {
			this.lon = lon;
		}

		public double getLatitude() {
			return lat;
		}

		public double getLongitude() {
			return lon;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the static list makes the next instance start without stale entries.
		if (list != null) {
			list.clear();
		}
        //注销监听并停止定位

        if (mLocationClient != null) {

            // Unregistering and stopping keeps the client from delivering fixes to a destroyed
            // activity.
            mLocationClient.unRegisterLocationListener(myListener);

            mLocationClient.stop();

            mLocationClient = null;
        }

		super.onDestroy();
	}

	// 使用handle来处理根据获得url获取json字符串
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 answers a fresh fix: paging restarts and the list contents are
                    // replaced, not appended.
                    page = 1;
                    if (progressdialog != null) {
                        progressdialog.cancel();
                    }
                    list.clear();
                    if (json != null && json.length() != 0) {
                        // The response is cached only when it parsed fully and gave at least one
                        // entry; an empty list gives the no-cafes toast instead.
                        if (praserJSON(json) && list.size() > 0) {
                            new NetWorkResourceCache(AInternetCafeActivity.this)
                                    .putJSONString("网吧列表", json);
                        } else if (list.size() <= 0) {
                            Toast.makeText(AInternetCafeActivity.this, "您附近几公里内没有梦网吧！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(AInternetCafeActivity.this, "获取附近网吧信息失败。请检查网络连接是否正常！",
                                Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is rebuilt in every outcome so the view matches the cleared or
                    // refilled list.
                    myAdapter = new InternetCafeListAdapter(AInternetCafeActivity.this, list,
                            myLocation, screenWidth);
                    listView.setAdapter(myAdapter);
                    listView.stopRefresh();
                    break;
                // Message 2 carries a load-more result in its Bundle; parsed entries are appended
                // to the existing list.
                case 2:
                    String result = msg.getData().getString("result");
                    if (result != null && result.length() != 0) {
                        praserJSON(result);
                        if (list.size() <= 0) {
                            Toast.makeText(AInternetCafeActivity.this, "您附近几公里内没有梦网吧！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AInternetCafeActivity.this, "获取附近网吧信息失败。请检查网络连接是否正常！",
                                Toast.LENGTH_SHORT).show();
                        // Lowering page undoes the increment in loadMoreIntenetCafe, so the next
                        // load-more asks for the same page again.
                        page--;
                    }
                    // The existing adapter already wraps the same list object, so a notify is
                    // enough; a new adapter is built only when none exists yet.
                    if (myAdapter == null) {
                        myAdapter = new InternetCafeListAdapter(AInternetCafeActivity.this, list,
                                myLocation, screenWidth);
                        listView.setAdapter(myAdapter);
                    } else {
                        myAdapter.notifyDataSetChanged();
                    }
                    // Clearing the flag here, after the result is shown, lets onLoadMore start the
                    // next request.
                    loadmoreing = false;
                    listView.stopLoadMore();
                    break;
            }

        }
    };

	// 联网获取更新网吧列表
    private Runnable updateIntenetCafe = new Runnable() {
        public void run() {
            HttpURLConnection conn = null;
            InputStream input = null;
            try {
                // Version and channel are added to the URL built by the listener; the connect
                // timeout is 30 seconds.
                conn = (HttpURLConnection)new URL(url + "&version=" + version + "&sub=" + SystemUtils.getAppPublicChannel(AInternetCafeActivity.this)).openConnection();
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                //设置获取方式是GET方式
                input = conn.getInputStream();
                // Reads up to 10240 bytes at offset n each pass and doubles the buffer first when
                // fewer than 10240 bytes remain, e.g. at n = 30000 the 32768-byte buffer becomes
                // 65536.
                byte[] byt = new byte[32768];
                int n = 0;
                while (true) {
                    // 缓冲区不足时扩容
                    if (n + 10240 > byt.length) {
                        byt = Arrays.copyOf(byt, byt.length * 2);
                    }
                    int temp = input.read(byt, n, 10240);
                    if (temp == -1) {
                        break;
                    }
                    n += temp;
                }

                // The bytes are decoded with the platform default charset.
                json = new String(byt, 0, n);

                input.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                json = null;
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            } finally {
                SystemUtils.closeRequest(input, conn);
            }
            // handler通讯
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

	/**
	 * Appends one entity per element of the internetcafe array and returns true; returns false on
	 * null input or any JSON error, keeping entries added before the error. Every listed key is
	 * required, since each getter throws when it is absent. Distance uses myLocation converted
	 * back to degrees, e.g. 39915000 * 1.0 / 1000000 = 39.915.
	 */
	public boolean praserJSON(String jsonStr) {
		// 解析json
		if (jsonStr == null) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray ja = jsonObject.getJSONArray("internetcafe");
			JSONObject temp;
			InternetCafeEntity cafe;
            for (int i = 0; i < ja.length(); i++) {
				temp = ja.getJSONObject(i);
				cafe = new InternetCafeEntity();
				cafe.setId(temp.getString("id"));
				cafe.setName(temp.getString("name"));
				cafe.setProvince(temp.getString("province"));
				cafe.setCity(temp.getString("city"));
				cafe.setTown(temp.getString("town"));
				cafe.setAddress(temp.getString("address"));
				cafe.setLongitude(temp.getDouble("longitude"));
				cafe.setLatitude(temp.getDouble("latitude"));
				cafe.setLevel(temp.getInt("level"));
                cafe.setAtivities(temp.getString("activities"));
                cafe.setStar(temp.getInt("star"));
				cafe.setDistance(TwoPointDistance.GetDistance(
						cafe.getLatitude(),
						cafe.getLongitude(),
						myLocation.getLatitudeE6() * 1.0 / 1000000,
						myLocation.getLongitudeE6() * 1.0 / 1000000));
				cafe.setPcNum(temp.getInt("pc"));
				cafe.setIsBox(temp.getInt("box"));
				cafe.setTelephone(temp.getString("telephone"));
				cafe.setVotes(temp.getInt("vote"));
				// 解析图片地址json数组
				JSONArray itemJson = temp.getJSONArray("imageurl");
				for (int j=0; j < itemJson.length(); j++) {
					cafe.addImageUrl(itemJson.getString(j));
				}
				list.add(cafe);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure also lowers page, the same as an empty load-more result.
			page--;
			return false;
		}
		return true;
	}

    /**
     * list 刷新加载
     */

    @Override
    public void onRefresh() {
        //开始定位
        //调用LocationClient的requestLocation()方法主动发起定位请求，定位结果在MyLocationListener中返回
        if (mLocationClient != null && mLocationClient.isStarted()){
            // The fix arrives in MyLocationListener, which starts a fresh page-one download; when
            // the client is not running the refresh indicator is closed at once.
            mLocationClient.requestLocation();
        } else {
            Toast.makeText(this, "请检查GPS是否打开或者网络是否打开！", Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
        }
    }

    /**
     * 加载更多
     */

    @Override
    public void onLoadMore() {
        // Load-more needs page one in the list first, since it only appends.
        if (list == null || list.size() == 0) {
            Toast.makeText(this, "请先刷新！", Toast.LENGTH_SHORT).show();
            listView.stopLoadMore();
            return;
        }
        // The flag lets only one load-more thread run at a time; further pulls are ignored until
        // message 2 is handled.
        if (!loadmoreing) {
            loadmoreing = true;
            new Thread(loadMoreIntenetCafe).start();
        }
    }

    private Runnable loadMoreIntenetCafe = new Runnable() {
        @Override
        public void run() {
            // This local shadows the json field, so a load-more never overwrites the page-one
            // response.
            String json = null;
            if (loc == null) {
                // Without a fix, page is raised and an empty result is posted; the handler then
                // shows the failure toast and lowers page, leaving it unchanged overall.
                page++;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("result", json);
                message.setData(data);
                message.what = 2;
                handler.sendMessage(message);
                return;
            }
            // Raised before the request, so after page one the first load-more asks for page 2.
            page++;
            String myUrl = "https://news-app.cafe-service.example/index.php?c=mobile_interface&m=get_wangba_lists&longitude="
            + loc.getLongitude() + "&latitude=" + loc.getLatitude() + "&page=" + page;
            //设置获取的网址
            HttpURLConnection conn = null;
            InputStream input = null;
            try {
                conn = (HttpURLConnection)new URL(myUrl + "&version=" + version + "&sub=" + SystemUtils.getAppPublicChannel(AInternetCafeActivity.this)).openConnection();
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                //设置获取方式是GET方式
                input = conn.getInputStream();
                byte[] byt = new byte[32768];
                int n = 0;
                while (true) {
                    // 缓冲区不足时扩容
                    if (n + 10240 > byt.length) {
                        byt = Arrays.copyOf(byt, byt.length * 2);
                    }
                    int temp = input.read(byt, n, 10240);
                    if (temp == -1) {
                        break;
                    }
                    n += temp;
                }

                json = new String(byt, 0, n);

                input.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                json = null;
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            } finally {
                SystemUtils.closeRequest(input, conn);
            }
            Message message = new Message();
            message.what = 2;
            Bundle data = new Bundle();
            // The result travels in the message Bundle, not in a shared field, and is null when
            // the request failed.
            data.putString("result", json);
            message.setData(data);
            handler.sendMessage(message);
        }
    };

    /**
     * Set in onLoadMore and cleared in the handler, both on the main thread.
     */
    private boolean loadmoreing = false;
}
