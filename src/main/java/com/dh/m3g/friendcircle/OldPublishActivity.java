/*
 * Runs the screen for composing a friend-circle post: text counted against 320 characters, emoji
 * tags, images up to the cap in Bimp.MAX_IMAGE_NUM, and an optional place name from the Baidu
 * location client. Image paths are appended to the static lists in Bimp by the camera result or
 * the gallery selector. GridAdapter.loading turns them into bitmaps and new file paths on a worker
 * thread, posting to a handler that refreshes the grid. On send, any images in Bimp.newImgUrls are
 * uploaded first and the returned list goes to publishWM, which builds a KDWMInfo and hands it to
 * the ClientServerThread. The draft text and place live in static fields so a later instance can
 * restore them, and resetToDefault clears them together with Bimp.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.client.ImageUploader;
import com.dh.m3g.client.ImageUploader.ImageUploadListener;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.ui.tabgraffiti.GraGallerySelectorActivity;
import com.dh.mengsanguoolex.utils.img.Bimp;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.dh.mengsanguoolex.widget.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OldPublishActivity extends Activity
{
	/**
	 * Request code passed by photo() to the camera intent and matched in onActivityResult.
	 */
	private final static int	TAKE_PICTURE	= 0;
	/**
	 * Class name from the "from" extra; when it equals FightDetailsActivity's name, loading()
	 * decodes each file as it is instead of resizing and saving a copy.
	 */
	private String mFrom = null;
	/**
	 * Static draft text, saved when the gallery selector is opened and put back into etContent by
	 * Init, so it outlives this instance.
	 */
	private static String mContentMsg;
	/**
	 * Static place string; non-null means location is on, and publishWM sends it as the post's
	 * address.
	 */
	private static String mProvinceCity;
	private TextView tvReturn;
	private TextView tvPublishSend;
	private EditText etContent;
	private TextView tvWordCount;
	private FaceRelativeLayout mEmojiSelector;
	private FaceConversionUtil fcu;
	private GridView noScrollgridview;
	private GridAdapter adapter = null;
	private ImageView ivWaiting;
	private InputMethodManager imm;
	private M3GWaitingProgressDialog waitDg;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Flipped by each tap on the location row; true while a place is shown or a fix is pending.
	 */
	private boolean isLocating = false;
	private LinearLayout lilaLocating;
	private TextView tvLocatingText;
	private ImageView ivLocatingImage;
	/**
	 * Holds the longitude and latitude of the latest successful fix.
	 */
	private M3GLocation myLocation;
	/**
	 * True from Init until loading() has processed every queued path; while true, tapping a
	 * thumbnail does not open the image pager.
	 */
	private boolean isLoadingImage;

	/**
	 * Bound to the looper of the thread that creates the activity; sendKDWMInfo posts its failure
	 * toasts through it.
	 */
	Handler mHandler = new Handler();
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendcircle_publish);
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		// Setting the options does not start the client; the first tap on the location row calls
		// start().
		mLocationClient.setLocOption(option);
		Init();
	}

	@Override
	protected void onResume()
	{
		// Reassigning the adapter makes the grid rebuild its item views from Bimp.bmp when the
		// screen comes back into view.
		if (adapter != null)
		{
			noScrollgridview.setAdapter(adapter);
		}

		super.onResume();
	}
	
	/**
	 * Swaps the location icon for a spinning progress image while a fix is pending; stopWaiting
	 * undoes this from onReceiveLocation or onStop.
	 */
	private void showWaiting()
	{
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		ivLocatingImage.setVisibility(View.GONE);
		ivWaiting.setVisibility(View.VISIBLE);
		ivWaiting.startAnimation(operatingAnim);
	}
	
	private void stopWaiting()
	{
		ivWaiting.clearAnimation();
		ivWaiting.setVisibility(View.GONE);
		ivLocatingImage.setVisibility(View.VISIBLE);
	}

	public void Init()
	{
		// Set before the adapter's loading thread starts, so the pager stays closed until that
		// thread clears it.
		isLoadingImage = true;
		Intent intent = getIntent();
		// With a "filepath" extra from FightDetailsActivity, the old draft and images are wiped
		// and that one file becomes the only image, with a cap of 1. Without the extra the cap is
		// 6 and the current Bimp contents are kept.
		if (intent != null && intent.hasExtra("filepath"))
		{
			String filepath = intent.getStringExtra("filepath");
			if (intent.hasExtra("from"))
			{
				mFrom = intent.getStringExtra("from");
				if (filepath != null && mFrom.equals(FightDetailsActivity.class.getName()))
				{
					resetToDefault();
					Bimp.MAX_IMAGE_NUM = 1;
					Bimp.originalImgUrls.add(filepath);
				}
			}
		}
		else
		{
			Bimp.MAX_IMAGE_NUM = 6;
		}
		
		lilaLocating = (LinearLayout) findViewById(R.id.publish_locating);
		ivLocatingImage = (ImageView) findViewById(R.id.publish_locating_image);
		ivWaiting = (ImageView) findViewById(R.id.publish_locating_progressbar);
		tvLocatingText = (TextView) findViewById(R.id.publish_locating_text);

		// A place kept from an earlier instance is shown again and location counts as on.
		if (mProvinceCity != null)
		{
			isLocating = true;
			ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
			tvLocatingText.setText(mProvinceCity);
		}

		lilaLocating.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap either starts a fix or clears the place. While a fix is pending the row is
				// made unclickable, so a second tap cannot flip isLocating before the listener
				// answers and re-enables it.
				isLocating = !isLocating;
				if (isLocating)
				{
					showWaiting();
					if (mLocationClient.isStarted())
					{
						mLocationClient.requestLocation();
					}
					else
					{
						mLocationClient.start();
					}
					lilaLocating.setClickable(false);
				}
				else
				{
					ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
					tvLocatingText.setText("所在位置");
					mProvinceCity = null;
				}
			}
		});

		tvReturn = (TextView) findViewById(R.id.kdwm_publish_return);
		tvReturn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					closeSoftInputMethod();
				}
				catch (Exception e)
				{
				}
				finish();
			}
		});

		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		// The shared FaceConversionUtil sizes emoji images by screen density; its emoji list is
		// read from file only while it is still empty.
		fcu = FaceConversionUtil.getInstace();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		fcu.setDensity(metrics.density);


		if (fcu.emojiLists.size() == 0)
		{
			fcu.getFileText(this);
		}

		etContent = (EditText) findViewById(R.id.kdwm_publish_content);
		tvWordCount = (TextView) findViewById(R.id.kdwm_publish_content_word_left);

		// The counter shows 320 minus the characters in the field at this point, before any saved
		// draft is put back.
		int len = etContent.getText().length();
		int maxContentLength = 320;
		int lenLeft = maxContentLength - len;
		tvWordCount.setText("" + lenLeft);
		if (mContentMsg != null)
		{
			etContent.setText(mContentMsg);
			etContent.setSelection(mContentMsg.length());
		}

		etContent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mEmojiSelector != null)
				{
					mEmojiSelector.hideEmojiView();
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Counts every character of the whole text, so an emoji tag costs its full length;
				// for example 10 characters give 310.
				int curLen;
				if (s == null)
				{
					curLen = 320;
				}
				else
				{
					curLen = 320 - s.toString().length();
				}
				tvWordCount.setText("" + curLen);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 在点击加图片时，关闭键盘
				if (position == Bimp.bmp.size())
				{

					closeSoftInputMethod();

					new PopupWindows(OldPublishActivity.this, noScrollgridview);
				}
				else
				{
					// Other positions are thumbnails; the pager opens at that index only once
					// loading is finished.
					if(!isLoadingImage)
					{
						
						Intent intent = new Intent(OldPublishActivity.this,ImagePagerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						bundle.putInt("image_index", position);
						bundle.putString("from", OldPublishActivity.class.getName());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		tvPublishSend = (TextView) findViewById(R.id.kdwm_publish_send);
		tvPublishSend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String content = etContent.getText().toString();
				// Only a post with no processed images and an empty text is refused; text made
				// only of spaces passes.
				if (Bimp.newImgUrls.size() == 0 && content.equals(""))
				{
					Toast.makeText(OldPublishActivity.this, "说点什么吧", Toast.LENGTH_SHORT).show();
					return;
				}

				waitDg = new M3GWaitingProgressDialog(OldPublishActivity.this);
				waitDg.show(false, false);
				// With images, the upload runs first and its listener passes the returned list to
				// publishWM, which dismisses the dialog once sending is done.
				if (Bimp.newImgUrls.size() > 0)
				{
					ImageUploader imageUploder = new ImageUploader(OldPublishActivity.this, Bimp.newImgUrls,
							"x-zoom");
					imageUploder.setImageUploadListener(new ImageUploadListener()
					{
						@Override
						public void onImagesUploaded(List<String> imageList)
						{
							publishWM(imageList);
							for (int i = 0; i < imageList.size(); i++)
							{
								M3GLOG.logD(getClass().getName(), imageList.get(i), "zsy");
							}
						}
					});
					imageUploder.upload();
				}
				else
				{
					// Text-only posts go through the no-argument publishWM, which also records
					// user action "S127".
					publishWM();
				}
			}
		});

		mEmojiSelector = (FaceRelativeLayout) findViewById(R.id.publish_m3gfacerelativelayout);
		mEmojiSelector.setUsedFor(FaceRelativeLayout.USEDFOR_FC_PUBLISH);
		mEmojiSelector.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener()
		{
			
			@Override
			public void onCorpusSelected(ChatEmoji emoji)
			{
				// The delete key removes one character before the cursor. When the character
				// before the cursor is ']', it removes everything from the last '[' before it
				// to the cursor, so an emoji tag goes in one step.
				if (emoji.getId() == R.drawable.del_btn_nor)
				{
					int selection = etContent.getSelectionStart();
					String text = etContent.getText().toString();
					if (selection > 0)
					{
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2))
						{
							// Example: text "ab[x]" with the cursor at 5; the character before is
							// ']', lastIndexOf('[', 4) is 2, and deleting 2 to 5 leaves "ab".
							// Without a '[' only the ']' is removed.
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							if (start >= 0)
							{
								etContent.getText().delete(start, end);
								return;
							}
						}
						etContent.getText().delete(selection - 1, selection);
					}
				}
				// An emoji is appended at the end of the text, not at the cursor, and only if it
				// fits: with 318 characters used, 2 remain and a 4-character tag is dropped.
				if (!TextUtils.isEmpty(emoji.getCharacter()))
				{
					int preLen = etContent.getText().length();
					int curLen = 320 - preLen;
					
					if (emoji.getCharacter().length() <= curLen)
					{
						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(OldPublishActivity.this,
								emoji.getId(), emoji.getCharacter());
						etContent.append(spannableString);
					}
				}
				
			}
			
			@Override
			public void sendMsg(String message)
			{
				
			}
			
			@Override
			public void sendBigEmoji(String emojiText, String uid, String index)
			{
				
			}
			
			@Override
			public void onCorpusDeleted()
			{
				
			}
			
			@Override
			public void openSoftInput()
			{
				openSoftInputMethod();
			}
			
			@Override
			public void closeSoftInput()
			{
				closeSoftInputMethod();
				
			}
		});

	}
	
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// A null fix turns location off and resets the row to its default label.
			if (location == null)
			{
				Toast.makeText(OldPublishActivity.this, "定位失败,请检查GPS是否打开或者网络是否打开！",
						Toast.LENGTH_SHORT).show();
				isLocating = !isLocating;
				ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
				tvLocatingText.setText("所在位置");
				mProvinceCity = null;
			}
			else
			{
				myLocation = new M3GLocation();
				myLocation.setLongitude(location.getLongitude());
				myLocation.setLatitude(location.getLatitude());
				M3GLOG.logD("", "location.getLongitude()=" + location.getLongitude(), "zsy");
				M3GLOG.logD("", "location.getLatitude()=" + location.getLatitude(), "zsy");
				address = location.getAddrStr();
				String province = location.getProvince();
				String city = location.getCity();
				String countryName = location.getDistrict();
				String sthStr = location.getStreet();
				// Builds "district street" from whichever parts are present; a district without a
				// street gives "district " with a trailing space.
				String mProContentMsg = "";
				if (countryName != null)
				{
					mProContentMsg = countryName + " ";
				}
				if (sthStr != null)
				{
					mProContentMsg += sthStr;
				}
				// Needs province and city both non-null and at least one non-empty. When they are
				// equal, the province is written once, giving "P district street"; otherwise "P C
				// district street".
				if (province != null && city != null && (!province.equals("") || !city.equals("")))
				{
					if (province.equals(city))
					{
						ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
						mProvinceCity = province + " " + mProContentMsg;
						tvLocatingText.setText(mProvinceCity);
					}
					else
					{
						ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_click);
						mProvinceCity = province + " " + city + " " + mProContentMsg;
						tvLocatingText.setText(mProvinceCity);
					}
				}
				else
				{
					Toast.makeText(OldPublishActivity.this, "定位失败,请检查GPS或者网络是否打开！",
							Toast.LENGTH_SHORT).show();
					isLocating = !isLocating;
					ivLocatingImage.setBackgroundResource(R.drawable.zone_ic_position_normal);
					tvLocatingText.setText("所在位置");
					mProvinceCity = null;
				}

			}
			// Runs on every outcome, removing the spinner and making the row tappable again.
			stopWaiting();
			lilaLocating.setClickable(true);

		}

	}

	/**
	 * Plain holder for the latitude and longitude of one fix.
	 */
	private class M3GLocation
	{
		private double lat;
		private double lon;

		public M3GLocation()
		{
		}

		public void setLatitude(double lat)
		{
			this.lat = lat;
		}

		public void setLongitude(double lon)
		{
			this.lon = lon;
		}

		public double getLatitude()
		{
			return this.lat;
		}

		public double getLongitude()
		{
			return this.lon;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped before the reference is dropped.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop()
	{
		// Stopping the client leaves any pending fix unanswered here, so an unclickable row is
		// treated as an abandoned fix: location goes off and the spinner is removed.
		if(mLocationClient != null)
		{
			mLocationClient.stop();
		}
		if (lilaLocating != null && !lilaLocating.isClickable())
		{
			isLocating = false;
			stopWaiting();
			lilaLocating.setClickable(true);
		}
		super.onStop();
	}

	private void openSoftInputMethod()
	{
		// toggleSoftInput flips the keyboard's current state, and is called only while the input
		// method manager reports itself active.
		if (imm.isActive())
		{
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void closeSoftInputMethod()
	{
		try
		{
			// getCurrentFocus can return null; the resulting exception is caught and printed, and
			// the keyboard stays as it is.
			imm.hideSoftInputFromWindow(OldPublishActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends with no image list and then records user action "S127".
	 */
	private void publishWM()
	{
		publishWM(null);
		M3GUserAction mUserAction = M3GUserAction.getInstance();
		mUserAction.saveOneOption(this, "S127");
	}

	/**
	 * Builds the post with id "0", type 1, the current time in milliseconds and coordinates of
	 * "0.00". The address is set only while a place is on. A non-null image list is attached and
	 * the "is_publish_image_wm" preference is set to true.
	 */
	private void publishWM(List<String> images)
	{
		String content = etContent.getText().toString();

		KDWMInfo mInfo = new KDWMInfo();
		mInfo.setId("0");
		mInfo.setUid(KDUserManager.user.getUid());
		mInfo.setContent(content);
		mInfo.setType(1);
		long time = System.currentTimeMillis();
		mInfo.setTime(time);
		mInfo.setLongitude("0.00");
		mInfo.setLatitude("0.00");
		if (mProvinceCity != null)
		{
			mInfo.setAddress(mProvinceCity);
		}
		if (images != null)
		{
			List<String> newImages = images;
			
			mInfo.setImageList(newImages);
			UserInfoPreference.putBoolean(getApplicationContext(), "user_info", "is_publish_image_wm", true);
		}

		// Exceptions from sending are swallowed so the code below still dismisses the dialog and
		// closes the keyboard. Other throwables get the same cleanup and are then rethrown.
		try
		{
			sendKDWMInfo(mInfo);
		}catch(Exception e)
		{
			// the dialog is dismissed and the keyboard closed below
		}
		catch (Throwable error)
		{
			if (waitDg != null)
			{
				waitDg.dismiss();
			}
			closeSoftInputMethod();
			throw error;
		}
		if (waitDg == null)
		{
			closeSoftInputMethod();
			return;
		}
		waitDg.dismiss();
		closeSoftInputMethod();
	}

	/**
	 * publicKDWM reports success as a boolean. On success, FriendCircleActivity's registered
	 * handler, if any, gets message 13 with the post under "newwm", and the screen finishes either
	 * way. On failure, or when there is no client thread, a toast is posted through mHandler and
	 * the screen stays open.
	 */
	private void sendKDWMInfo(final KDWMInfo info)
	{
		ClientServerThread ct = M3GService.getCsThread();
		if (ct != null)
		{
			boolean sendStatus = ct.publicKDWM(info);
			if (sendStatus)
			{
				Handler childHandler = ManageHandler.getHandler(FriendCircleActivity.class.getName());
				if (childHandler != null)
				{
					Message msg = new Message();
					msg.what = 13;
					Bundle bundle = new Bundle();
					bundle.putSerializable("newwm", info);
					msg.setData(bundle);
					childHandler.sendMessage(msg);
				}
				finish();
			}
			else
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(OldPublishActivity.this,
								OldPublishActivity.this.getString(R.string.publish_wm_failed_notice),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		else
		{
			M3GLOG.logW(OldPublishActivity.this.getClass().getName(),
					"sendKDWMInfo::ClientServerThread ct is null!!", "zsy");
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(OldPublishActivity.this,
							OldPublishActivity.this.getString(R.string.publish_wm_failed_notice), Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

	public String getString(String s)
	{
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--)
		{
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Shows one tile per bitmap in Bimp.bmp plus a trailing add tile.
	 */
	public class GridAdapter extends BaseAdapter
	{
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape()
		{
			return shape;
		}

		public void setShape(boolean shape)
		{
			this.shape = shape;
		}

		private LayoutInflater inflater;

		public GridAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		public void update()
		{
			loading();
		}

		@Override
		public int getCount()
		{
			return (Bimp.bmp.size() + 1);
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public int getSelectedPosition()
		{
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{

				convertView = inflater.inflate(R.layout.friendcircle_publish_item_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}
			else
			{

				holder = (ViewHolder) convertView.getTag();
			}

			// The add tile is hidden once the bitmap count equals the cap; with a cap of 6 and 6
			// bitmaps, position 6 is the add tile and is made GONE.
			if (position == Bimp.bmp.size())
			{
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zone_btn_add_image));
				if (position == Bimp.MAX_IMAGE_NUM)
				{
					holder.image.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder
		{
			public ImageView image;
		}

		/**
		 * Created when the adapter is built in Init; message 1 makes the grid redraw after each
		 * processed image.
		 */
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A worker thread holds the Bimp class lock and uses Bimp.max as the index of the next
		 * unprocessed path. It stops when the list is null or empty, when max equals the size
		 * (clearing isLoadingImage), or when max is past the end. Example: 3 paths with max 1
		 * processes indexes 1 and 2, then max 3 equals the size and it stops.
		 */
		public void loading()
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					synchronized (Bimp.class)
					{
					while (true)
					{
						if (Bimp.originalImgUrls == null)
						{
							break;
						}
						if (Bimp.originalImgUrls.size() == 0)
						{
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
						if (Bimp.max == Bimp.originalImgUrls.size())
						{
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							isLoadingImage = false;
							break;
						}
						else
						{
							if (Bimp.originalImgUrls.size() >= Bimp.max)
							{
								String path = Bimp.originalImgUrls.get(Bimp.max);
								CompressFormat format = Bitmap.CompressFormat.JPEG;
								// The format follows the extension: ".png" paths are saved as PNG,
								// and everything else as JPEG with a ".jpg" name.
								String type = ".jpg";
								if (path.endsWith(".png"))
								{
									type = ".png";
									format = Bitmap.CompressFormat.PNG;
								}
								if (mFrom != null && mFrom.equals(FightDetailsActivity.class.getName()))
								{
									// 战绩
									File file = new File(path);
									if (file.exists())
									{
										Bitmap bm = BitmapFactory.decodeFile(path);
										Bimp.bmp.add(bm);
										Bimp.newImgUrls.add(path);
										Bimp.max += 1;
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);
									}
									else
									{
										// Removing the missing path without raising max makes the
										// next pass read the path that shifted into the same
										// index.
										Bimp.originalImgUrls.remove(Bimp.max);
									}
								}
								else
								{
									// kdwm
									Bitmap bm = M3GImageThumbnail.getImageThumbnailEx(path);
									// If revitionImageSize throws, the thumbnail from the line
									// above is kept.
									try
									{
										bm = Bimp.revitionImageSize(path);
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									Bimp.bmp.add(bm);
									// The current time in milliseconds keeps each temp file name
									// apart, for example "temp" plus the time plus ".jpg".
									String newStr = "temp" + System.currentTimeMillis() + type;

									File file = new FileCache(OldPublishActivity.this).getWMFile(newStr, type);
									String newPath = M3GImageThumbnail.saveBitmap(bm, file.getAbsolutePath(), format,
											100);
									Bimp.newImgUrls.add(newPath);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							}
							else
							{
								break;
							}
						}
					}
					}
				}
			}).start();
		}
	}

	/**
	 * Building an instance shows it at once, full-screen at the bottom of the given parent; taps
	 * on the outer layout dismiss it.
	 */
	public class PopupWindows extends PopupWindow
	{

		public PopupWindows(Context mContext, View parent)
		{
			View view = View.inflate(mContext, R.layout.graffiti_publish_popupwin, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.graffiti_publish_fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.graffiti_publish_push_bottom_in_2));
			RelativeLayout layout_popup = (RelativeLayout) view.findViewById(R.id.layout_popup);
			layout_popup.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					dismiss();
				}
			});

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set together with focus and outside touch so that taps
			// outside the content can close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent(OldPublishActivity.this, GraGallerySelectorActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("from", OldPublishActivity.class.getName());
					// Saves the current text so Init can restore it if a new instance of this
					// screen is created.
					mContentMsg = etContent.getText().toString();
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					dismiss();
				}
			});

		}

	}


	@Override
	protected void onRestart()
	{
		// Reruns loading so paths added while the screen was away, from the camera or the gallery
		// selector, are turned into thumbnails.
		adapter.update();
		super.onRestart();
	}

	private String	path	= "";

	public void photo()
	{
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file, whose path is kept for onActivityResult.
		File file = new CameraFileCache(this).getFile();
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case TAKE_PICTURE:
			// Adds the photo only when the capture succeeded and the list is still under the cap;
			// a cancelled capture leaves the list unchanged.
			if (Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM && resultCode == Activity.RESULT_OK)
			{
				Bimp.originalImgUrls.add(path);
			}
			break;
		}
	}
	

	/**
	 * Clears the static draft text and place and all Bimp image state; Init calls it for a
	 * FightDetailsActivity launch.
	 */
	public static void resetToDefault()
	{
		if (mContentMsg != null)
		{
			mContentMsg = null;
		}
		if (mProvinceCity != null)
		{
			mProvinceCity = null;
		}

		Bimp.clearALL();
	}

}
