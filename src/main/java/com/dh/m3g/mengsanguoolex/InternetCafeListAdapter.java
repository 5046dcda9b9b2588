/*
 * Lists nearby internet cafes, each row showing distance, name, full address and vote count, with
 * buttons to phone, view photos, start navigation or vote. getView stores the row position as the
 * tag on each clickable view, and the shared click listeners read it back to find the cafe in the
 * list. Whether a cafe has already been voted for is kept in a private SharedPreferences file
 * keyed by cafe id, read by getIsVote and written by setVote. Navigation starts from the location
 * passed to the constructor.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dh.m3g.data.InternetCafeEntity;
import com.dh.m3g.net.NetworkVoteManager;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class InternetCafeListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<InternetCafeEntity> list;
	// 我的坐标
	private GeoPoint myLocation;
	/**
	 * Screen width in pixels, used only to scale the header image on the first row.
	 */
	private int screenWidth;

	public InternetCafeListAdapter(Context context,
			List<InternetCafeEntity> list, GeoPoint myLocation, int screenWidth) {
		this.context = context;
		this.list = list;
		this.myLocation = myLocation;
		inflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0) {
			view = inflater.inflate(R.layout.internetcafe_list_entity_title,
					null);
			ImageView ll = (ImageView) view
					.findViewById(R.id.internetcafe_list_entity_titile);
			ViewGroup.LayoutParams lp = ll.getLayoutParams();
			// Keeps a 480:128 aspect ratio against the screen width; for example, a 720-pixel
			// screen gives 720*128/480 = 192 pixels.
			lp.height = screenWidth * 128 / 480;
			ll.setLayoutParams(lp);
		} else {
			view = inflater.inflate(R.layout.internetcafe_list_entity, null);
		}
		// Hides the left line on the last row only.
		if (position == list.size() - 1) {
			view.findViewById(R.id.internetcafe_line_letf).setVisibility(
					View.INVISIBLE);
		}

		TextView distanceTextView = (TextView) view
				.findViewById(R.id.internetcafe_distance);
		TextView name = (TextView) view.findViewById(R.id.internetcafe_name);
		TextView address = (TextView) view
				.findViewById(R.id.internetcafe_address);
		TextView voteNumber = (TextView) view
				.findViewById(R.id.internetcafe_vote_number);
		ImageView vote = (ImageView) view
				.findViewById(R.id.internetcafe_btn_vote);
		LinearLayout tel = (LinearLayout) view
				.findViewById(R.id.internetcafe_tel);
		LinearLayout viewPic = (LinearLayout) view
				.findViewById(R.id.internetcafe_view_pic);
		LinearLayout guide = (LinearLayout) view
				.findViewById(R.id.internetcafe_guide);
		LinearLayout voteLayout = (LinearLayout) view
				.findViewById(R.id.internetcafe_ll_vote);
		RelativeLayout entityLayout = (RelativeLayout) view
				.findViewById(R.id.internetcafe_list_entity_ll);
		tel.setTag(position);
		viewPic.setTag(position);
		guide.setTag(position);
		voteLayout.setTag(position);
		tel.setOnClickListener(telListener);
		viewPic.setOnClickListener(picListener);
		guide.setOnClickListener(guideListener);
		// Any stored value other than 0 means the cafe is already voted. The row then shows the
		// checked icon and drops the click listener, so it cannot vote again.
		if (getIsVote(list.get(position).getId()) != 0) {
			vote.setImageResource(R.drawable.near_netbar_ic_praise_checked);
			voteLayout.setOnClickListener(null);
		} else {
			voteLayout.setOnClickListener(voteListener);
		}

		entityLayout.setTag(position);
		entityLayout.setOnClickListener(itemListener);

		InternetCafeEntity entity = list.get(position);
		String distance;
		// Distances under 1000 metres show as whole metres; for example, 850 gives "850米左右".
		if (entity.getDistance() < 1000) {
			distance = entity.getDistance() + "米左右";
		} else {
			int d = entity.getDistance();
			// Rounds to the nearest 100 metres, half up, then divides by ten for kilometres with
			// one decimal. For example, 1234 gives k = 12 with remainder 34, so it shows 1.2; 1250
			// has remainder 50, so it becomes 13 and shows 1.3.
			int k = d / 100;
			if (d % 100 >= 50) {
				d = k + 1;
			} else {
				d = k;
			}
			double dd = d * 1.0 / 10;
			distance = dd + "公里左右";
		}
		distanceTextView.setText(distance);
		name.setText(entity.getName());
		String add = entity.getProvince() + entity.getCity() + entity.getTown()
				+ entity.getAddress();
		address.setText(add);
		voteNumber.setText(entity.getVotes() + "");
		// Odd rows get a light background to shade alternate rows; even rows keep the layout's own
		// background.
		if (position % 2 != 0) {
			view.setBackgroundColor(Color.rgb(244, 241, 238));
		}
		return view;
	}

	private View.OnClickListener telListener = new View.OnClickListener() {
		// 打电话
		@Override
		public void onClick(View v) {
			// The position is final so the dialog's button handler can use the value captured at
			// the tap.
			final int position = (Integer) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示！").setMessage("是否给" + list.get(position).getName()+"打电话？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A CALL intent dials without further input, so the app needs the
							// CALL_PHONE permission; the dialog above is the only confirmation
							// step.
							Intent phoneIntent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + list.get(position).getTelephone()));
							context.startActivity(phoneIntent);
						}
					}).setNegativeButton("否", null).show();
		}
	};

	private View.OnClickListener picListener = new View.OnClickListener() {
		// 看大图
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Intent i = new Intent(context, AInternetCafeGalleryActivity.class);
			Bundle bd = new Bundle();
			bd.putStringArrayList("list",
					(ArrayList<String>) list.get(position).getImageUrl());
			bd.putInt("position", 0);
			i.putExtras(bd);
			context.startActivity(i);
		}
	};

	private View.OnClickListener guideListener = new View.OnClickListener() {
		// 导航
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Converts degrees to integer microdegrees for GeoPoint; for example, 39.9 becomes
			// 39900000.
			int wei = (int) (list.get(position).getLatitude() * 1e6);
			int jin = (int) (list.get(position).getLongitude() * 1e6);
			GeoPoint end = new GeoPoint(wei, jin);
			NaviPara para = new NaviPara();
			para.startPoint = myLocation;
			para.startName = "从这里开始";
			para.endPoint = end;
			para.endName = "到这里结束";
			// Scans installed package names for the Baidu Map app. If it is missing, or if it
			// rejects the navigation request, a dialog asks the user to install it.
			List<PackageInfo> pakageInfos = context.getPackageManager()
					.getInstalledPackages(0);
			List<String> pName = new ArrayList<String>();
			if (pakageInfos != null) {
				for (int i = 0; i < pakageInfos.size(); i++) {
					String packageName = pakageInfos.get(i).packageName;
					pName.add(packageName);
				}
			}
			if (pName.contains("com.baidu.BaiduMap")) {
				try {
					// This cast succeeds only when the adapter's context is the cafe activity.
					BaiduMapNavigation.openBaiduMapNavi(para,
							(AInternetCafeActivity) context);
				} catch (BaiduMapAppNotSupportNaviException e) {
					AlertDialog.Builder builder3 = new AlertDialog.Builder(
							context);
					builder3.setTitle("提示！").setMessage("安装百度地图客户端才能时候导航功能！")
							.setPositiveButton("确定", null).show();
				}
			} else {
				AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
				builder3.setTitle("提示！").setMessage("安装百度地图客户端才能时候导航功能！")
						.setPositiveButton("确定", null).show();
			}
		}
	};

	private View.OnClickListener itemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
		}
	};

	private View.OnClickListener voteListener = new View.OnClickListener() {
		// 点赞
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Re-reads the stored flag to catch a vote recorded after this row was bound; in that
			// case it shows only a thanks toast.
			int isV = getIsVote(list.get(position).getId());
			if (isV != 0) {
				Toast.makeText(context, "您已赞过该网吧，感谢支持！", Toast.LENGTH_SHORT)
						.show();
			} else {
				String requesUrl = "https://news-app.example/index.php?c=mobile_interface&"
						+ "m=internet_cafe_support&id=" + list.get(position).getId();
				// v is the vote layout, so the vote count text and icon are found inside it. They
				// are passed, with the cafe id and the vote file name, to the network task, which
				// the next line starts with the request URL.
				NetworkVoteManager nvm = new NetworkVoteManager(context,requesUrl,
						(TextView) v.findViewById(R.id.internetcafe_vote_number),
						list.get(position).getId(),
						(ImageView) v.findViewById(R.id.internetcafe_btn_vote),
						cachFile);
				nvm.execute(requesUrl);

			}
		}
	};

	/**
	 * Name of the SharedPreferences file that holds the vote flags. It is shared by getIsVote,
	 * setVote and the network vote task.
	 */
	private String cachFile = "internetcafe_cachfile";

	/**
	 * Collects every installed package name and reports whether packageName is among them; a null
	 * package list counts as not installed.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐个取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * Returns the stored flag for the cafe id, or 0 when that id has never been recorded.
	 */
	public int getIsVote(String id) {
		SharedPreferences settings = context.getSharedPreferences(cachFile, Context.MODE_PRIVATE);
		return settings.getInt(id, 0);
	}

	public void setVote(String id) {
		SharedPreferences settings = context.getSharedPreferences(cachFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor speditor = settings.edit();
		// Marks the cafe as voted with 1. commit writes synchronously, so a getIsVote call made
		// afterwards sees the flag.
		speditor.putInt(id, 1);
		speditor.commit();
	}
}
