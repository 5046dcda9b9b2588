/*
 * Turns a list of news items into list rows, with row 0 reserved for a header view supplied by the
 * caller, so every list index is shifted by one. getView picks a row layout from each item's show
 * type, the current feed type and whether the item has an image. It then fills in the title
 * (optionally prefixed by a tag icon), the time, and the comment and view counts, and greys the
 * title when the item's id is in the read-id list. The constructors capture the installed package
 * names once, and the game click listener uses them to choose between launching an app and opening
 * its detail page. The read-id list passed in is kept by reference, so addReadedList appends to
 * the caller's list.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dh.m3g.control.CenterAlignImageSpan;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.kdgame.RecAppInfo;
import com.dh.m3g.net.NetworkVoteManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp.NewsBean;
import com.dh.mengsanguoolex.utils.KDLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainFrameInfoAdapter extends BaseAdapter {

	private Context context;
	private List<? extends NewsBean> list;
	/**
	 * Feed type; only the value "zuixin" enables the text-only layout for official news in
	 * getView, and a null value passed in simply never matches.
	 */
	private String cutType = "zuixin";
	LayoutInflater inflater;
	/**
	 * Header returned for position 0; when null, an invisible placeholder layout is inflated
	 * instead.
	 */
	private View viewTop;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/** 绑定已读的新闻id */
	private List<String> isReadedList = new ArrayList<String>();
	/**
	 * Per-row scratch flag, reset at the start of every getView call and read at its end, so it
	 * carries nothing between rows.
	 */
	private Boolean isReaded = false;
	private int windowWidth;
	/**
	 * Package names captured once at construction; apps installed or removed later are not
	 * reflected until a new adapter is built.
	 */
	private List<String> infoList = new ArrayList<String>();

	/**
	 * A null isrl keeps the adapter's own empty list, so read colouring starts with nothing
	 * marked.
	 */
	public MainFrameInfoAdapter(Context context, List<? extends NewsBean> list, View v, List<String> isrl) {
		if (isrl != null) {
			this.isReadedList = isrl;
		}

		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = KDApplication.getDioZiXunOptions();
		viewTop = v;
		@SuppressWarnings("ResourceType")
		List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		infoList.clear();
		for (PackageInfo p : packInfos) {
			infoList.add(p.packageName);
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Same setup as the other constructor, plus an explicit feed type that decides whether
	 * official news gets the text-only row.
	 */
	public MainFrameInfoAdapter(Context context, List<? extends NewsBean> list, String cutType, View v, List<String> isrl) {
		if (isrl != null) {
			this.isReadedList = isrl;
		}
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.cutType = cutType;
		imageLoader = ImageLoader.getInstance();
		options = KDApplication.getDioZiXunOptions();
		viewTop = v;
		@SuppressWarnings("ResourceType")
		List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		infoList.clear();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		for (PackageInfo p : packInfos) {
			infoList.add(p.packageName);
		}
	}

	/**
	 * Replaces the list reference; passing null turns off read colouring and makes addReadedList a
	 * no-op.
	 */
	public void setIsReadedList(List<String> isReadedList) {
		this.isReadedList = isReadedList;
	}

	/**
	 * Null or empty ids are ignored; a repeated id is appended again, which does not change the
	 * contains check in getView.
	 */
	public void addReadedList(String newsid) {
		if (newsid != null && newsid.length() > 0) {
			if (isReadedList != null) {
				isReadedList.add(newsid);
			}
		}
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size() + 1;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int location) {
		if (list == null) {
			return null;
		} else {
			return list.get(location - 1);// 第0项为顶部视图
		}

	}

	@Override
	public long getItemId(int position) {
		if (list == null) {
			return 0;
		} else {
			return position;
		}
	}

	/**
	 * Reads a preference flag from the "activities_vote" group keyed by "is_activities_vote" plus
	 * the id; for example, id "42" gives the key "is_activities_vote42".
	 */
	public boolean getIsVote(String id) {
		return UserInfoPreference.getBooleanNoLogin(context, "activities_vote",
				"is_activities_vote" + id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KDLog.d("newsAdapter", "position=" + position);
		if (position == 0) {
			if (viewTop != null) {
				return viewTop;
			}
			View v = inflater.inflate(R.layout.invisible_entity, null);
			return v;
		}
		// Position 0 has already returned, so position - 1 is the matching list index.
		NewsBean news = list.get(position - 1);
		KDLog.d("newsAdapter", "title=" + news.getTitle());
		int showType = news.getShowType();
		// Cleared here because the field still holds the previous row's result.
		isReaded = false;

		if (isReadedList != null && isReadedList.size() > 0) {
			if (isReadedList.contains(news.getId())) {
				isReaded = true;
			}
		}

		View resultView = null;

		TextView title = null;
		TextView name = null;
		ImageView image = null;

		// Show types -1 and 0 are full news rows, 10 and 40 are plain title-and-time rows, and any
		// other value yields an invisible row.
		switch (showType) {
		case -1:
		case 0:
			// Official news in the "zuixin" feed gets a text-only row with the image area hidden;
			// the break skips the image logic below.
			if ("zuixin".equals(cutType) && "guanfang".equals(news.getType())) {
				resultView = inflater.inflate(R.layout.mainframe_info_new_entity, null);
				title = (TextView) resultView.findViewById(R.id.mainframe_info_entity_title);
				name = (TextView) resultView.findViewById(R.id.mainframe_info_entity_name);

				// Counters are shown only when positive; otherwise their containers keep the
				// layout's default visibility.
				if (news.getCc() > 0) {
					LinearLayout container_ll = (LinearLayout) resultView.findViewById(R.id.mainframe_comment_ll);
					container_ll.setVisibility(View.VISIBLE);
					TextView comment = (TextView) resultView.findViewById(R.id.mainframe_comment_text);
					comment.setText(news.getCc() + "");

				}

				// viewNum
				if (news.getPv() > 0) {
					LinearLayout container_ll = (LinearLayout) resultView
							.findViewById(R.id.mainframe_comment_page_views_ll);
					container_ll.setVisibility(View.VISIBLE);
					TextView comment = (TextView) resultView.findViewById(R.id.mainframe_comment_page_views_text);
					comment.setText(news.getPv() + "");

				}

				String titleString = news.getTitle();
				// The tag text is prepended to the title and then covered by an image span over
				// its first tag.length() characters; for example, tag "热门" and title "X" give
				// "热门X" with the span over characters 0 to 2.
				if (news.getTag() != null && !news.getTag().equals("")) {
					String tagString = news.getTag();
					String str = tagString + titleString;
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);

					ssb.setSpan(new CenterAlignImageSpan(getNewsTagDrawable(tagString)), 0, news.getTag().length(),
							1);

					title.setText(ssb);
				} else {
					title.setText(titleString);
				}
				name.setText(news.getTime());
				resultView.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
				break;
			}
			// Rows with an image URL load it through Glide, with the default icon used both while
			// loading and when loading fails.
			if (news.getImageUrl() != null && news.getImageUrl().length() > 0) {
				resultView = inflater.inflate(R.layout.mainframe_info_new_entity, null);
				title = (TextView) resultView.findViewById(R.id.mainframe_info_entity_title);
				name = (TextView) resultView.findViewById(R.id.mainframe_info_entity_name);
				image = (ImageView) resultView.findViewById(R.id.mainframe_info_entity_image);
				String titleString = news.getTitle();
				if (news.getTag() != null && !news.getTag().equals("")) {
					String tagString = news.getTag();
					String str = tagString + titleString;
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);

					ssb.setSpan(new CenterAlignImageSpan(getNewsTagDrawable(tagString)), 0, news.getTag().length(),
							1);

					title.setText(ssb);
				} else {
					title.setText(titleString);
				}

				if (news.getCc() > 0) {
					LinearLayout container_ll = (LinearLayout) resultView.findViewById(R.id.mainframe_comment_ll);
					container_ll.setVisibility(View.VISIBLE);
					TextView comment = (TextView) resultView.findViewById(R.id.mainframe_comment_text);
					comment.setText(news.getCc() + "");

				}
				// viewNum
				if (news.getPv() > 0) {
					LinearLayout container_ll = (LinearLayout) resultView
							.findViewById(R.id.mainframe_comment_page_views_ll);
					container_ll.setVisibility(View.VISIBLE);
					TextView comment = (TextView) resultView.findViewById(R.id.mainframe_comment_page_views_text);
					comment.setText(news.getPv() + "");

				}

				name.setText(news.getTime());
				Glide.with(context).load(news.getImageUrl()) // 需要显示的图片资源
						.placeholder(R.drawable.new_default_icon).error(R.drawable.new_default_icon) // 加载错误时显示的图片资源
						.into(image);
				// Video items additionally show the overlay view on top of the thumbnail.
				if ("shipin".equals(news.getType())) {
					View vd = resultView.findViewById(R.id.mainframe_info_entity_image_vd);
					vd.setVisibility(View.VISIBLE);
				}
			} else {
				// 没有图片类型
				resultView = inflater.inflate(R.layout.mainframe_info_new_entity, null);
				title = (TextView) resultView.findViewById(R.id.mainframe_info_entity_title);
				name = (TextView) resultView.findViewById(R.id.mainframe_info_entity_name);
				image = (ImageView) resultView.findViewById(R.id.mainframe_info_entity_image);
				if (news.getCc() > 0) {
					LinearLayout container_ll = (LinearLayout) resultView.findViewById(R.id.mainframe_comment_ll);
					container_ll.setVisibility(View.VISIBLE);
					TextView comment = (TextView) resultView.findViewById(R.id.mainframe_comment_text);
					comment.setText(news.getCc() + "");

				}
				// viewNum
				if (news.getPv() > 0) {
					LinearLayout container_ll = (LinearLayout) resultView
							.findViewById(R.id.mainframe_comment_page_views_ll);
					container_ll.setVisibility(View.VISIBLE);
					TextView comment = (TextView) resultView.findViewById(R.id.mainframe_comment_page_views_text);
					comment.setText(news.getPv() + "");

				}

				String titleString = news.getTitle();
				if (news.getTag() != null && !news.getTag().equals("")) {
					String tagString = news.getTag();
					String str = tagString + titleString;
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);

					ssb.setSpan(new CenterAlignImageSpan(getNewsTagDrawable(tagString)), 0, news.getTag().length(),
							1);

					title.setText(ssb);
				} else {
					title.setText(titleString);
				}
				name.setText(news.getTime());
				int imageRes = R.drawable.new_default_icon;
				imageLoader.displayImage("drawable://" + imageRes, image, options);
				resultView.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
			}
			break;
		case 10:
		case 40:
			// Forced to false so that these rows are never greyed, even if their id has been read.
			isReaded = false;
			resultView = inflater.inflate(R.layout.mainframe_info_new_entity, null);
			title = (TextView) resultView.findViewById(R.id.mainframe_info_entity_title);
			name = (TextView) resultView.findViewById(R.id.mainframe_info_entity_name);
			title.setText(news.getTitle());
			name.setText(news.getTime());
			resultView.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
			break;
		default:
			// Unknown show types get an invisible row; title stays null, so the read colouring
			// below is skipped.
			resultView = inflater.inflate(R.layout.invisible_entity, null);
			break;
		}
		// 已读变色
		if (title != null && isReaded) {
			title.setTextColor(context.getResources().getColor(R.color.news_readed));
		}

		return resultView;
	}

	/**
	 * Shows exactly as many image views as there are photo URLs, for one to three photos; any
	 * other array length leaves every view unchanged.
	 */
	private void setPhoto(String[] photos, ImageView photo1, ImageView photo2, ImageView photo3) {
		switch (photos.length) {
		case 1:
			photo1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos[0], photo1, KDApplication.getDioFriendcircleOptions());
			break;
		case 2:
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos[0], photo1, KDApplication.getDioFriendcircleOptions());
			imageLoader.displayImage(photos[1], photo2, KDApplication.getDioFriendcircleOptions());
			break;
		case 3:
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photos[0], photo1, KDApplication.getDioFriendcircleOptions());
			imageLoader.displayImage(photos[1], photo2, KDApplication.getDioFriendcircleOptions());
			imageLoader.displayImage(photos[2], photo3, KDApplication.getDioFriendcircleOptions());
			break;
		default:
			break;
		}
	}

	/**
	 * The clicked view's tag must hold a RecAppInfo. Web entries open InformationWebView with the
	 * link, name, description and icon. Installed apps are launched through their launcher
	 * activity, and anything else opens the detail page keyed by the app id.
	 */
	private View.OnClickListener onOpenGameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecAppInfo droidQQBean = (RecAppInfo) v.getTag();
			if (droidQQBean == null) {
				return;
			}
			if (droidQQBean.isweb) {
				Intent intent = new Intent(context, InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", droidQQBean.du);
				bundle.putString("title", droidQQBean.name);
				bundle.putBoolean("iswebgame", true);
				bundle.putString("content", droidQQBean.des);
				bundle.putString("img", droidQQBean.icon);
				intent.putExtras(bundle);
				context.startActivity(intent);
				return;
			}
			// Uses the package list captured at construction, not a live query.
			if (isAppInstalled(droidQQBean.pkg)) {// 判断是否安装
				PackageInfo t;
				try {
					// getPackageInfo throws NameNotFoundException if the app was removed after the
					// adapter was built; the catch below only prints it, so nothing opens.
					t = context.getPackageManager().getPackageInfo(droidQQBean.pkg, 0);
					Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
					resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					resolveIntent.setPackage(t.packageName);

					List<ResolveInfo> resolveinfoList = context.getPackageManager()
							.queryIntentActivities(resolveIntent, 0);

					// If no launcher activity matches, the app's detail page is opened.
					ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);

					if (resolveinfo != null) {
						String packageName = resolveinfo.activityInfo.packageName;

						String className = resolveinfo.activityInfo.name;

						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);

						ComponentName cn = new ComponentName(packageName, className);

						intent.setComponent(cn);
						// Needed to start an activity from a non-activity context; it also starts
						// the other app in its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, AppDetailActivity3.class);
						intent.putExtra("appid", droidQQBean.id);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 到下载页面
				Intent intent;
				String id = droidQQBean.id;
				intent = new Intent(context, AppDetailActivity3.class);
				intent.putExtra("appid", id);
				context.startActivity(intent);
			}
		}
	};

	/** 判断应用是否已经存在 */

	private boolean isAppInstalled(String pkg) {
		if (pkg == null || pkg.trim().length() == 0) {
			return false;
		}
		if (infoList != null) {
			for (String p : infoList) {
				if (p != null && pkg.equals(p)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Vote button handler. If the stored flag says this id was already voted, only a toast is
	 * shown. Otherwise a new NetworkVoteManager is run against the support URL for the id, with
	 * the same "activities_vote" group name that getIsVote reads.
	 */
	private class MyOnClickListener implements android.view.View.OnClickListener {
		String id;
		TextView tv;
		ImageView iv;

		private NetworkVoteManager nm;

		public MyOnClickListener(String id, TextView tv, ImageView iv) {
			this.id = id;
			this.tv = tv;
			this.iv = iv;
		}

		public void onClick(View v) {
			if (getIsVote(id)) {
				Toast.makeText(context, "您已经赞过该活动了，无需再赞！", Toast.LENGTH_SHORT).show();
			} else {
				// The id is appended unencoded as the last query parameter.
				String url = "https://news-app.example/index.php?c=mobile_interface&m=active_support&id=" + id;
				this.nm = new NetworkVoteManager(context, url, tv, id, iv,
						"activities_vote");
				this.nm.execute(new String[] { url });
			}

		}
	}

	/**
	 * Behaves the same as MyOnClickListener: same preference check, same URL and same manager
	 * arguments.
	 */
	private class MyGameOnClickListener implements android.view.View.OnClickListener {
		String id;
		TextView tv;
		ImageView iv;

		private NetworkVoteManager nm;

		public MyGameOnClickListener(String id, TextView tv, ImageView iv) {
			this.id = id;
			this.tv = tv;
			this.iv = iv;
		}

		public void onClick(View v) {
			if (getIsVote(id)) {
				Toast.makeText(context, "您已经赞过该活动了，无需再赞！", Toast.LENGTH_SHORT).show();
			} else {
				String url = "https://news-app.example/index.php?c=mobile_interface&m=active_support&id=" + id;
				this.nm = new NetworkVoteManager(context, url, tv, id, iv,
						"activities_vote");
				this.nm.execute(new String[] { url });
			}

		}
	}

	/**
	 * Maps the four known tag strings to icons and returns null for any other tag. setBounds gives
	 * each drawable a fixed size of 95 by 36 pixels; without bounds, a drawable draws at zero
	 * size.
	 */
	private Drawable getNewsTagDrawable(String tag) {
		if (tag == null || tag.equals("")) {
			return null;
		}
		Drawable drawable = null;
		if (tag.equals("置顶")) {
			drawable = context.getResources().getDrawable(R.drawable.icon_news_tag_zhiding);
			drawable.setBounds(0, 0, 95, 36);
		} else if (tag.equals("热门")) {
			drawable = context.getResources().getDrawable(R.drawable.icon_news_tag_remen);
			drawable.setBounds(0, 0, 95, 36);
		} else if (tag.equals("推荐")) {
			drawable = context.getResources().getDrawable(R.drawable.icon_news_tag_tuijian);
			drawable.setBounds(0, 0, 95, 36);
		} else if (tag.equals("活动")) {
			drawable = context.getResources().getDrawable(R.drawable.icon_news_tag_huodong);
			drawable.setBounds(0, 0, 95, 36);
		}
		return drawable;
	}

}
