/*
 * Builds one chat row per OneRecordEntity, choosing a layout by whether the sender equals myUid
 * and by content type: big emoji, image, voice, red-gift link, or plain text with emoji and links.
 * Each getView call inflates a new row instead of reusing convertView. It then wires the row's
 * click and long-click listeners, loads the avatar and, for the user's own rows, shows the send
 * state, restarting a send for pending images. Last, it decides whether to show a time header from
 * the gap to the previous record. Long presses open a dialog whose choices are posted as Messages
 * to the handler registered under AChatActivity's class name, with the row position as "index".
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.client.SendImageTask;
import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.map.MsgStateQueue;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Binds one conversation's records to the list. Each row is freshly inflated
 * from a layout chosen by sender and content type.
 */
public class ChatListAdapter extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list reference, so changes the caller makes to that list
	 * appear after reflash(); every position stored in a view tag indexes into this list.
	 */
	private List<OneRecordEntity> list = null;
	private Context context = null;

	// 我的uid
	String myUid;

	/**
	 * Looked up once by AChatActivity's class name; the long-press dialog posts its MSG_202,
	 * MSG_101 and MSG_303 messages here.
	 */
	private Handler handler;


	GetImageFromAssert assetImageGetter;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	private M3GOnLongClickListener onTextLongClickListener;
	private M3GOnClickListener onImageClickListener;
	private M3GOnClickRedGiftListener onClickRedGiftListener;

	/**
	 * This flag is static, so it is shared by every adapter instance. A long press on text that
	 * holds links sets it, and
	 * the next MyURLSpan click only clears it, so the tap that ends a long press does not open the
	 * link.
	 */
	private static boolean isClickLong = false;
	private String linkTitle="";

	/**
	 * The side of the 120dp square that small chat images are enlarged to, computed once in the
	 * constructor.
	 */
	private  int dp120ToPx;
	private int width;
	private int height;
	M3GTime mTime;
	/**
	 * Holds null when no avatar path was given, so incoming rows then load the default buddy
	 * avatar.
	 */
	private String mReceiverAvatar;//接收者头像

	public ChatListAdapter(Context context, List<OneRecordEntity> list,
						   String uid, String protocolCharset, String headImgPath, int width, int height) {

		super();
		this.context = context;
		this.list = list;
		myUid = uid;
		mTime = new M3GTime();
		this.width = width;
		this.height = height;
		assetImageGetter = new GetImageFromAssert(context);
		imageLoader = ImageLoader.getInstance();
		options = KDApplication.getDioChatOptions();
		handler = ManageHandler.getHandler(AChatActivity.class.getName());
		onTextLongClickListener = new M3GOnLongClickListener();
		onImageClickListener = new M3GOnClickListener();
		onClickRedGiftListener = new M3GOnClickRedGiftListener();
		// An empty path is treated like null, so the later avatar check only has to test for null.
		if (headImgPath == null || headImgPath.length() == 0) {
			mReceiverAvatar = null;
		}  else {
			mReceiverAvatar = headImgPath;
		}

		dp120ToPx = ScreenUtils.dp2px(120);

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
		// Each row's id is its position, or -1 when there is no list.
		return list == null ? -1 : position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never enabled as list items, so the list handles no row clicks; taps and long
		// presses reach only the listeners set on child views.
		return false;
	}

	/**
	 * Shared by both image layouts; it sets the image view's size once the bitmap has loaded.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			// If both sides are under 80% of dp120ToPx the view becomes a dp120ToPx square,
			// otherwise it takes the bitmap's pixel size; with dp120ToPx = 360 the limit is 288,
			// so a 200x250 bitmap shows at 360x360 but a 300x200 one stays 300x200.
			if(loadedImage.getWidth() < dp120ToPx * 0.8 && loadedImage.getHeight() < dp120ToPx * 0.8) {
				layoutParams.width = dp120ToPx;
				layoutParams.height = dp120ToPx;
			} else {
				layoutParams.width = loadedImage.getWidth();
				layoutParams.height = loadedImage.getHeight();
			}
			imageView.setLayoutParams(layoutParams);
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		TextView time;
		TextView contentTextview = null;
		RoundImageView portrait;
		ImageView state;
		View split;

		// The record is read from list directly, so position must be within list, which getCount
		// guarantees for positions the list asks for.
		final OneRecordEntity ce = list.get(position);

		// Any sender other than myUid, including a null sender, takes the incoming branch; every
		// one of those rows shares the single receiver avatar set in the constructor.
		if (!myUid.equals(ce.getSender())) {
			// 别人

			if(ce.getContentType() == ContentType.BIGEMOJI){
				//大表情(别人发的)
				view = LayoutInflater.from(context).inflate(
						R.layout.chatfrom_big_emoji_item, null);


				state = null;

				split = view.findViewById(R.id.chat_from_line);
				time = (TextView) view.findViewById(R.id.chat_from_sendtime);

				portrait = (RoundImageView) view
						.findViewById(R.id.chat_from_big_emoji_avatar);
				portrait.setOnClickListener(new OnAvatarClickListener(ce.getSender()));

				ImageView bigEmoji = (ImageView) view
						.findViewById(R.id.chat_left_big_emoji);

				//加载表情
				String[] strings =ce.getContent().split(",");
				// Big-emoji content is split on commas and the second part is the image source;
				// with fewer than two parts the row falls back to the panda_tsh drawable.
				if(strings.length >1){
					String url = strings[1];
					if(url!=null && url.length() >0){
						if(url.contains("http")){
							GlideImageLoader.loadWithHolder(context,url,bigEmoji,R.drawable.ic_img_loading,R.drawable.ic_img_loading_failure);
						}
						else{
							//默认表情加载
							int drawableId = 0 ;

							// A non-web source is reduced to a resource name between its last
							// slash and last dot, so "emoji/face/abc.png" looks up drawable "abc";
							// if no such drawable exists, the whole source is passed to the image
							// loader.
							drawableId = context.getResources().getIdentifier(url.substring(url.lastIndexOf("/")+1, url.lastIndexOf(".")), "drawable", context.getPackageName());
							if(drawableId!=0){
								bigEmoji.setBackgroundResource(drawableId);
							}
							else{
								imageLoader.displayImage(url,bigEmoji,KDApplication.getDioChatOptions());
							}

						}
					}


				}
				else{
					//默认表情加载
					int drawableId = 0 ;
					drawableId = context.getResources().getIdentifier("panda_tsh", "drawable", context.getPackageName());
					if(drawableId!=0){
						bigEmoji.setBackgroundResource(drawableId);
					}
					else{
						imageLoader.displayImage("panda_tsh",bigEmoji,KDApplication.getDioChatOptions());
					}

				}

				// The position tag lets the long-click listener find this record in list.
				bigEmoji.setTag(position);
				bigEmoji.setOnLongClickListener(onTextLongClickListener);
			}
			else if(ce.getContentType() == ContentType.IMAGE){
				//图片(别人发的)
				view = LayoutInflater.from(context).inflate(
						R.layout.chat_from_image_layout, null);


				state = null;

				split = view.findViewById(R.id.chat_from_image_line);
				time = (TextView) view.findViewById(R.id.chat_left_image_sendtime);

				portrait = (RoundImageView) view
						.findViewById(R.id.chat_from_image_avatar);
				portrait.setOnClickListener(new OnAvatarClickListener(ce.getSender()));

				LinearLayout sendImageLLayout = (LinearLayout) view.findViewById(R.id.chat_from_image_ll);

				ImageView sendImageIV = (ImageView) view
						.findViewById(R.id.chat_from_upimage_iv);
				sendImageIV.setScaleType(ImageView.ScaleType.FIT_START);

				// Incoming image content is loaded as given, unlike outgoing images, whose content
				// is wrapped as a file URI.
				imageLoader.displayImage(ce.getContent(), new ImageViewAware(sendImageIV), options, imageLoadingListener);

				sendImageIV.setTag(position);
				sendImageIV.setOnClickListener(onImageClickListener);
				sendImageIV.setOnLongClickListener(onTextLongClickListener);
			}else if(ce.getContentType() == ContentType.VOIDE){
				// Voice rows are text rows that read [语音].
				view = LayoutInflater.from(context).inflate(
						R.layout.chatfrom_item, null);
				state = null;

				split = view.findViewById(R.id.chat_from_line);
				time = (TextView) view.findViewById(R.id.chat_from_sendtime);
				contentTextview = (TextView) view.findViewById(R.id.chat_from_message);
				contentTextview.setText("[语音]");

				portrait = (RoundImageView) view.findViewById(R.id.chat_from_avatar);
				portrait.setOnClickListener(new OnAvatarClickListener(ce.getSender()));
			} else if(ce.getContentType() == ContentType.LINK){

				final String str = ce.getContent();
				M3GLOG.logI(getClass().getName(),"别人发来的红包="+str,"cjj");

				// With no content the bare layout is returned at once, so the avatar, listeners
				// and time header are all skipped for this row.
				if (str == null || str.length() == 0) {
					return LayoutInflater.from(context).inflate(R.layout.red_gift_left_item, null);
				}

				view = LayoutInflater.from(context).inflate(
						R.layout.red_gift_left_item, null);
				state = null;

				split = view.findViewById(R.id.red_gift_left_chat_from_line);
				time = (TextView) view.findViewById(R.id.red_gift_left_chat_sendtime);

				portrait = (RoundImageView) view
						.findViewById(R.id.red_gift_left_avatar);
				portrait.setOnClickListener(new OnAvatarClickListener(ce.getSender()));


				ImageView red_giftIV=(ImageView)view.findViewById(R.id.red_gift_left_icon);
				LinearLayout llLayout = (LinearLayout) view.findViewById(R.id.red_gift_left_ll);
				// This listener stays only if the JSON below fails to parse; the row then has no
				// tag, so a tap opens nothing.
				llLayout.setOnClickListener(onClickRedGiftListener);
				TextView  title = (TextView) view
						.findViewById(R.id.red_gift_left_title);
				TextView content = (TextView) view
						.findViewById(R.id.red_gift_left_content);
				try {
					// getString throws if any of the six keys is missing, which skips all the
					// setters below and leaves the layout's default texts.
					JSONObject redGiftJsonObject = new JSONObject(str);
					String title1 = redGiftJsonObject.getString("title");
					// linkTitle is one field for the whole adapter. A red-gift click first sets
					// it to the title of the clicked row.
					linkTitle=title1;
					String content1 = redGiftJsonObject.getString("cont");
					final String link = redGiftJsonObject.getString("link");
					String icon = redGiftJsonObject.getString("icon");
					redGiftJsonObject.getString("avatar");
					redGiftJsonObject.getString("nick");

					// A title over 13 characters shows its first 12 plus "...", so a 14-character
					// title appears as 12 characters and an ellipsis.
					if (title1.length() > 13) {
						title.setText(title1.substring(0, 12) + "...");
					} else {
						title.setText(title1);
					}

					// Content over 15 characters is cut to its first 14 plus "...".
					if (content1.length() > 15) {
						content.setText(content1.substring(0, 14) + "...");
					} else {
						content.setText(content1);
					}

					imageLoader.displayImage(icon,red_giftIV,KDApplication.getDioChatOptions());

					// The link goes in the tag because M3GOnClickRedGiftListener reads the URL
					// from the clicked view's tag.
					llLayout.setTag(link);
					llLayout.setOnClickListener(redGiftClick(title1));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}else {
				view = LayoutInflater.from(context).inflate(
						R.layout.chatfrom_item, null);

				// 对方发来的消息
				time = (TextView) view.findViewById(R.id.chat_from_sendtime);
				split = view.findViewById(R.id.chat_from_line);

				portrait = (RoundImageView) view
						.findViewById(R.id.chat_from_avatar);
				portrait.setOnClickListener(new OnAvatarClickListener(ce.getSender()));
				state = null;

				contentTextview = (TextView) view
						.findViewById(R.id.chat_from_message);

				contentTextview.setText(FaceConversionUtil.getInstace().
						getExpressionString(context, ce.getContent()));
				// LinkMovementMethod makes ClickableSpans in the text respond to taps, which the
				// MyURLSpan swap below relies on.
				contentTextview.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence sp = contentTextview.getText();
				if(sp instanceof Spannable){
					int end = sp.length();
					Spannable sb = (Spannable)contentTextview.getText();
					URLSpan[] urls = sb.getSpans(0, end, URLSpan.class);
					// clearSpans removes every span from the copy, not only the URLSpans, so the
					// copy is passed through getExpressionString a second time after MyURLSpans
					// are placed at the old link ranges.
					SpannableStringBuilder style=new SpannableStringBuilder(sp);
					style.clearSpans();//should clear old spans
					for(URLSpan url : urls){
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
						style.setSpan(myURLSpan,sb.getSpanStart(url),sb.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					contentTextview.setText(FaceConversionUtil.getInstace().
							getExpressionString(context, style));
				}

				contentTextview.setTag(position);
				contentTextview.setOnLongClickListener(onTextLongClickListener);

			}

			// Both null checks and the empty check guard the Glide call; otherwise the default
			// avatar drawable is loaded by name.
			if (mReceiverAvatar!=null && portrait != null && !mReceiverAvatar.equals("")) {
				M3GLOG.logI(getClass().getName(),"mReceiverAvatar="+mReceiverAvatar,"cjj");
				GlideImageLoader.loadWithHolderNoAnimation(context,mReceiverAvatar,portrait,R.drawable.default_buddy_avatar,R.drawable.default_buddy_avatar);
			} else {
				GlideImageLoader.loadDrawable(context,"default_buddy_avatar",portrait);
			}

		} else {
			// 自己
			if(ce.getContentType() == ContentType.IMAGE){
				//图片(自己发的)
				view = LayoutInflater.from(context).inflate(
						R.layout.chat_to_image_layout, null);



				split = view.findViewById(R.id.chat_to_image_line);
				time = (TextView) view.findViewById(R.id.chat_to_image_send_time);

				portrait = (RoundImageView) view
						.findViewById(R.id.chat_to_image_avatar);
				state =  (ImageView) view
						.findViewById(R.id.chat_to_image_send_state);

				ImageView sendImageIV = (ImageView) view
						.findViewById(R.id.chat_to_upimage_iv);
				sendImageIV.setScaleType(ImageView.ScaleType.FIT_END);
				// Outgoing image content is a local path, wrapped as a file URI for the image
				// loader.
				String str = ImageDownloader.Scheme.FILE.wrap(ce.getContent());
				M3GLOG.logD("", "Scheme.FILE.wrap(ce.getContent()) = " + str, "zsy");
				imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(ce.getContent()), new ImageViewAware(sendImageIV), options, imageLoadingListener);

				sendImageIV.setTag(position);
				sendImageIV.setOnClickListener(onImageClickListener);
				sendImageIV.setOnLongClickListener(onTextLongClickListener);



			}else if(ce.getContentType() == ContentType.VOIDE){
				view = LayoutInflater.from(context).inflate(
						R.layout.chatto_item, null);
				state = (ImageView) view.findViewById(R.id.chat_to_show_state);
				split = view.findViewById(R.id.chat_to_line);
				time = (TextView) view.findViewById(R.id.chat_to_sendtime);
				contentTextview = (TextView) view.findViewById(R.id.chat_to_message);
				contentTextview.setText("[语音]");

				portrait = (RoundImageView) view.findViewById(R.id.chat_to_avatar);
			} else if(ce.getContentType() == ContentType.LINK){

				final String str = ce.getContent();
				M3GLOG.logI(getClass().getName(),"我发的消息link="+str,"cjj");

				if (str == null || str.length() == 0) {
					return LayoutInflater.from(context).inflate(R.layout.red_gift_right_item, null);
				}

				// 解析失败时改用新加载的空布局，未取到的控件保持为null
				view = convertView;
				split = null;
				time = null;
				portrait = null;
				state = null;

				TextView  title,content;
				try {
					JSONObject redGiftJsonObject = new JSONObject(str);
					String title1 = redGiftJsonObject.getString("title");
					linkTitle=title1;
					String content1 = redGiftJsonObject.getString("cont");
					final String link = redGiftJsonObject.getString("link");
					String icon = redGiftJsonObject.getString("icon");
					redGiftJsonObject.getString("avatar");
					redGiftJsonObject.getString("nick");
					// The layout is inflated only after every key has parsed. On failure, the
					// catch inflates an empty layout and split, time and portrait stay null, so
					// the time step is skipped.
					view = LayoutInflater.from(context).inflate(
							R.layout.red_gift_right_item, null);

					split = view.findViewById(R.id.red_gift_right_chat_from_line);
					time = (TextView) view.findViewById(R.id.red_gift_right_chat_sendtime);

					portrait = (RoundImageView) view
							.findViewById(R.id.red_gift_right_avatar);

					title = (TextView) view.findViewById(R.id.red_gift_right_title);
					content = (TextView) view.findViewById(R.id.red_gift_right_content);

					M3GLOG.logI(getClass().getName(),"title1.length()="+title1.length(),"cjj");

					if (title1.length() > 13) {
						title.setText(title1.substring(0, 12) + "...");
					}else{
						title.setText(title1);
					}

					if (content1.length() > 15) {
						content.setText(content1.substring(0, 14) + "...");
					} else {
						content.setText(content1);
					}

					ImageView red_giftIV=(ImageView)view.findViewById(R.id.red_gift_right_icon);
					imageLoader.displayImage(icon,red_giftIV, KDApplication.getDioChatOptions());

					LinearLayout llLayout=(LinearLayout)view.findViewById(R.id.red_gift_right_ll);
					llLayout.setTag(link);
					llLayout.setOnClickListener(redGiftClick(title1));

				} catch (Exception e) {
					e.printStackTrace();
					if (view == convertView) {
						view = LayoutInflater.from(context).inflate(R.layout.red_gift_right_item, null);
					}
				}

			}else if(ce.getContentType() == ContentType.BIGEMOJI){
				//大表情(自己发的)
				view = LayoutInflater.from(context).inflate(
						R.layout.chatto_big_emoji_item, null);


				split = view.findViewById(R.id.chat_to_line);
				time = (TextView) view.findViewById(R.id.chat_to_sendtime);

				portrait = (RoundImageView) view
						.findViewById(R.id.chat_to_big_emoji_avatar);
				state =  (ImageView) view
						.findViewById(R.id.chat_to_show_state);

				ImageView bigEmoji = (ImageView) view
						.findViewById(R.id.chat_to_big_emoji);

				//加载表情
				String[] strings =ce.getContent().split(",");
				if(strings.length >1){
					String url = strings[1];
					if(url!=null && url.length() >0){
						if(url.contains("http")){
							GlideImageLoader.loadWithHolder(context,url,bigEmoji,R.drawable.ic_img_loading,R.drawable.ic_img_loading_failure);
						}
						else{
							//默认表情加载
							int drawableId = 0 ;
							drawableId = context.getResources().getIdentifier(url.substring(url.lastIndexOf("/")+1, url.lastIndexOf(".")), "drawable", context.getPackageName());
							if(drawableId!=0){
								bigEmoji.setBackgroundResource(drawableId);
							}
							else{
								imageLoader.displayImage(url,bigEmoji,KDApplication.getDioChatOptions());
							}

						}
					}
				}
				else{
					//默认表情加载
					int drawableId = 0 ;
					drawableId = context.getResources().getIdentifier("panda_tsh", "drawable", context.getPackageName());
					if(drawableId!=0){
						bigEmoji.setBackgroundResource(drawableId);
					}
					else{
						imageLoader.displayImage("panda_tsh",bigEmoji,KDApplication.getDioChatOptions());
					}

				}

				bigEmoji.setTag(position);
				bigEmoji.setOnLongClickListener(onTextLongClickListener);
			}
			else{
				view = LayoutInflater.from(context).inflate(
						R.layout.chatto_item, null);

				// 自己发送的消息

				split = view.findViewById(R.id.chat_to_line);
				time = (TextView) view.findViewById(R.id.chat_to_sendtime);
				portrait = (RoundImageView) view
						.findViewById(R.id.chat_to_avatar);
				state =  (ImageView) view
						.findViewById(R.id.chat_to_show_state);

				contentTextview = (TextView) view
						.findViewById(R.id.chat_to_message);

				contentTextview.setText(FaceConversionUtil.getInstace().
						getExpressionString(context, ce.getContent()));

				contentTextview.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence sp = contentTextview.getText();
				if(sp instanceof Spannable){
					int end = sp.length();
					Spannable sb = (Spannable)contentTextview.getText();
					URLSpan[] urls = sb.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style=new SpannableStringBuilder(sp);
					style.clearSpans();//should clear old spans
					for(URLSpan url : urls){
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
						style.setSpan(myURLSpan,sb.getSpanStart(url),sb.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					contentTextview.setText(FaceConversionUtil.getInstace().
							getExpressionString(context, style));
				}

				contentTextview.setTag(position);
				contentTextview.setOnLongClickListener(onTextLongClickListener);

			}

			// The user's own rows always use the signed-in user's avatar, falling back to the
			// default when there is no user or no avatar.
			if (KDUserManager.user == null || KDUserManager.user.getAvatar() == null || KDUserManager.user.getAvatar().length() <= 0) {
				GlideImageLoader.loadDrawable(context,"default_buddy_avatar",portrait);
			} else {
				GlideImageLoader.loadWithHolderNoAnimation(context,KDUserManager.user.getAvatar(),portrait,
						R.drawable.default_buddy_avatar,R.drawable.default_buddy_avatar);
			}

			// Flag 1 shows the delivered icon, except on LINK rows, whose state view is left null.
			if (ce.getFlag() == 1) {
				// 消息送达
				if(ce.getContentType() != ContentType.LINK){
					state.setImageResource(R.drawable.chat_details_ic_getok);
				}
			} else if (ce.getFlag() == 3 && state != null) {
				state.setImageResource(R.drawable.spinner);

				// 点击其中一条，发送消息失败之后，刷新整个listview的时候，向服务器发送消息的标志位
				if (!MsgStateQueue.cantainsMsg(ce.getMsgId())) {

					// Once the id is in MsgStateQueue, later bindings of the same row skip this
					// block, so scrolling or refreshing does not start a second send while it
					// stays queued.
					MsgStateQueue.put(ce.getMsgId(), state, ce.getContentType());
					if(ce.getContentType() == ContentType.IMAGE){
						M3GLOG.logD("", "urlstring = " + ce.getContent(), "zsy");
						// Only image messages are sent again from here; text messages only get the
						// loading animation on their state view.
						SendImageTask task = new SendImageTask(context, ce.getContent(), "x-msg", ce.getMsgId(),state, ce.getTime());
						task.execute();
					}

					if(ce.getContentType() == ContentType.TEXT){
						state.setVisibility(View.VISIBLE);
						Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
						state.startAnimation(loadingAnimation);
					}

				}
			} else if (state != null) {
				// Any flag other than 1 or 3 shows the failure icon, provided the row has a state
				// view.
				state.setImageResource(R.drawable.chat_details_ic_failure_notice);
			}

		}

		// The raw time is parsed for string2Date before padding, so a time that is not a number
		// throws here.
		String time1 = ce.getTime();
		string2Date(Long.valueOf(time1));

		// Times shorter than 11 digits are treated as seconds and made milliseconds by appending
		// "000", so a 10-digit value becomes 13 digits.
		if (time1.length() < 11) {
			time1 = time1 + "000";
		}

		// The first row always shows its time; later rows show it only after a long enough gap.
		if (position == 0 && time  != null) {
			time.setVisibility(View.VISIBLE);
			time.setText(mTime.formatTime(Long
					.valueOf(time1)));
		} else if (time != null) {
			// 相差多过3分钟就显示时间
			int beforePosition = position - 1;
			// The previous record's time is padded the same way, so both sides of the gap are in
			// milliseconds.
			String beforeTime = null;
			if (beforePosition < list.size()) {
				if (beforePosition < 0) {
					beforePosition = 0;
				}
				beforeTime = list.get(beforePosition).getTime();

				if (beforeTime.length() < 11) {
					beforeTime = beforeTime + "000";
				}

				// The limit is 30000 * 6 = 180000 ms, three minutes; records at 1000000000 and
				// 1000000200 seconds differ by 200000 ms, so the later one shows its time.
				if (Long.valueOf(time1).longValue()
						- Long.valueOf(beforeTime).longValue() >= 30000 * 6) {
					time.setVisibility(View.VISIBLE);
					time.setText(mTime.formatTime(Long
							.valueOf(time1)));
				} else {
					time.setVisibility(View.GONE);
				}

				// Every row after the first hides its split line whenever it has a time view; the
				// first row leaves the split at its layout default.
				split.setVisibility(View.GONE);
			}


		}



		return view;
	}

	/**
	 * Formats milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss" in the device's default time
	 * zone, logs the result and returns it.
	 */
	public static String string2Date(long times){
		Date date = new Date(times);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String newTime = format.format(date);
		M3GLOG.logD("", "转换后的时间 = " + newTime, "zsy");
		return newTime;
	}

	/** A red-gift row's click: linkTitle is set to that row's title before the listener runs. */
	private View.OnClickListener redGiftClick(final String title) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linkTitle = title;
				onClickRedGiftListener.onClick(v);
			}
		};
	}


	/**
	 * Opens ImagePagerActivity for the tapped image, using the position stored in the view's tag.
	 */
	private class M3GOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			Intent intent = new Intent(context, ImagePagerActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> mUrlList = new ArrayList<String>();
			// A URL holding "c=s" has it replaced by "c=" plus ImageSize.Artwork before it is
			// passed on; other content, including local paths, is passed unchanged.
			String url = new String(list.get(position).getContent());
			if(url.contains("c=s")){
				url = url.replace("c=s", "c="+ ImageSize.Artwork);
			}
			mUrlList.add(url);
			// image_infos holds, in order, the view's height, width and x and y on screen, read at
			// tap time.
			int[] location = new int[2];
			int[] imageInfos = new int[4];
			v.getLocationOnScreen(location);
			imageInfos[0] = v.getHeight();//高
			imageInfos[1] = v.getWidth();//宽
			imageInfos[2] = location[0];//weizhi
			imageInfos[3] = location[1];//weizhi
			bundle.putIntArray("image_infos",imageInfos);
			bundle.putStringArrayList("image_urls",mUrlList);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Shared by text, image and big-emoji views; each view's tag must hold an Integer position
	 * into list.
	 */
	private class M3GOnLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {

			// The flag is set only for a TextView whose text carries at least one MyURLSpan; any
			// other long press clears it.
			isClickLong = v instanceof TextView && ((TextView) v).getText() instanceof Spannable
					&& ((Spannable) ((TextView) v).getText()).getSpans(0, ((TextView) v).getText().length(), MyURLSpan.class).length > 0;

			M3GLOG.logD(getClass().getName(), "长按聊天内容", "cjj");

			int position=(Integer)v.getTag();
			final OneRecordEntity ce = list.get(position);

			//操作弹框  发送游戏  复制聊天内容 撤销消息
			showLongClickDialog(position,ce);

			// Returning true consumes the long press so no click follows from it.
			return true;
		}

	}

	/**
	 * Each avatar gets its own listener holding that row's sender uid; a null uid makes the tap do
	 * nothing.
	 */
	private class OnAvatarClickListener implements View.OnClickListener {

		private String uid = null;

		public OnAvatarClickListener(String uid) {
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			if(uid == null) {
				return;
			}
			Intent intent = new Intent(context,UserInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", uid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Records with flag 3 or 4 get no dialog at all.
	 */
	private void showLongClickDialog(final int position, final OneRecordEntity oneRecord){
		if(oneRecord.getFlag() == 3 || oneRecord.getFlag() == 4){
			return;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.chat_long_click_dialog, null);

		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView sendAgame = (TextView) view.findViewById(R.id.chat_send_agame);
		TextView copyChat = (TextView) view.findViewById(R.id.chat_msg_copy);
		TextView cancelMsg = (TextView) view.findViewById(R.id.chat_msg_delete);

		// The send-game choice also needs a record not flagged 1 and a running CS thread from
		// M3GService.
		if(oneRecord.getFlag() == 3 || oneRecord.getFlag() == 4
				|| oneRecord.getFlag() == 1 || M3GService.getCsThread() == null){
			sendAgame.setVisibility(View.GONE);
		}else{
			sendAgame.setVisibility(View.VISIBLE);
			sendAgame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each choice posts a new Message to the AChatActivity handler with the row
					// position under "index", then cancels the dialog; the handler decides what
					// the code means.
					Message msg = new Message();
					msg.what = AChatActivity.MSG_202;
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					msg.setData(bundle);
					handler.sendMessage(msg);
					dialog.cancel();
				}
			});
		}

		// Copy is offered for every content type except images and big emoji.
		if(oneRecord.getContentType() == ContentType.IMAGE || oneRecord.getContentType() == ContentType.BIGEMOJI){
			copyChat.setVisibility(View.GONE);
		}else{
			copyChat.setVisibility(View.VISIBLE);
			copyChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Message msg = new Message();
					msg.what = AChatActivity.MSG_101;
					Bundle bundle = new Bundle();
					bundle.putInt("index",position);
					msg.setData(bundle);
					handler.sendMessage(msg);
					dialog.cancel();
				}
			});
		}

		if(oneRecord.getFlag() == 3 || oneRecord.getFlag() == 4){
			cancelMsg.setVisibility(View.GONE);
		}else{
			cancelMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Message msg = new Message();
					msg.what = AChatActivity.MSG_303;
					Bundle bundle = new Bundle();
					bundle.putInt("index",position);
					msg.setData(bundle);
					handler.sendMessage(msg);
					dialog.cancel();
				}
			});
		}

		// The same view is set as content again after addContentView; the dialog shows it with no
		// title over a transparent window background.
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Rebinds every visible row from the current list contents.
	 */
	public void reflash() {
		this.notifyDataSetChanged();
	}

	private static boolean isWebLink(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	/**
	 * Reads the link from the clicked view's tag and, for web links only, opens InformationWebView
	 * with sharing turned off and the title from linkTitle, then records action S140.
	 */
	private class M3GOnClickRedGiftListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String str = (String) v.getTag();
			M3GLOG.logD(getClass().getName(), "点击红包", "cjj");
			if (str != null && str.trim().length() > 0 && isWebLink(str)) {
				Intent myIntent = new Intent(context, InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", str);
				bundle.putString("noShare", "noShare");
				bundle.putString("from", "ChatListAdapter");
				bundle.putString("title",linkTitle);
				myIntent.putExtras(bundle);
				context.startActivity(myIntent);


				M3GUserAction.getInstance().saveOneOption(context, "S140");

			}

		}
	}
	/**
	 * Replaces each URLSpan in message text so taps pass through the long-press check and open
	 * links in InformationWebView instead of the default handling.
	 */
	private class  MyURLSpan extends ClickableSpan{
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}
		@Override
		public void onClick(View widget) {
			// A tap right after a long press on link text only clears the flag; the next tap opens
			// the link, which goes without the noShare and title extras the red-gift click adds.
			if(isClickLong){
				isClickLong = false;
			}
			else{
				M3GLOG.logD(getClass().getName(),"点击超链接","cjj");
				if (mUrl != null && mUrl.trim().length() > 0 && isWebLink(mUrl)) {
					Intent myIntent = new Intent(context, InformationWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", mUrl);
					bundle.putString("from", "ChatListAdapter");
					myIntent.putExtras(bundle);
					context.startActivity(myIntent);


					M3GUserAction.getInstance().saveOneOption(context, "S140");

				}

			}
		}
	}

}
