/*
 * Turns a list of OneRecordEntity chat records into row views for a chat screen. Each row uses one
 * of four layouts, chosen by whether the record's sender equals the current uid and whether its
 * content is text or an image. Text rows strip a bubble marker out of the message and pick a
 * bubble background from it, then render emoji and turn link spans into in-app web view links. Own
 * records with flag 3 are registered in ChatViewMap, and for images an upload is started; these
 * rows return before the time header is set. A long press opens a dialog whose buttons post
 * messages carrying an "index" to the handler registered for PlatChatActivity, and a tap on an
 * image opens ImagePagerActivity.
 */
package com.dh.platform;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.client.SendImageTask;
import com.dh.m3g.common.ContentType;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.ChatBubble;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatChatActivityAdapter extends BaseAdapter{
	private Context context;

	private List<OneRecordEntity> list;

	/**
	 * The 120dp size in pixels, computed once here; sill uses it as the smallest size for
	 * displayed chat images.
	 */
	private int dp120ToPx;

	private String myUid;
	/**
	 * Null whenever the constructor's avatar argument is null or empty, so getView falls back to
	 * the default avatar drawable.
	 */
	private String mReceiverAvatar;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Found by PlatChatActivity's class name; it receives the what=202, 101 and 303 messages that
	 * the long-press dialog posts.
	 */
	private Handler handler;

	private GetImageFromAssert gifa;

	private M3GOnLongClickListener onTextLongClickListener ;
	private M3GOnClickListener onImageClickListener;
	
	/**
	 * Static, so it is shared by every adapter instance; when true, the next link click is
	 * swallowed and the flag is reset.
	 */
	private static boolean isClickLong = false; //点击是否是长按引起的点击
	
	/**
	 * Matches optional whitespace, "&q", one or more digits, "&p" and an optional comma. For "hi
	 * &q16&p," the match is " &q16&p," at start 2 and end 10, so the shown message becomes "hi".
	 */
	private String regex = "((\\s+)?(&q)\\d+(&p)),?";
	
	public PlatChatActivityAdapter(Context context, List<OneRecordEntity> list, String uid, String nick, String avatar, int factionId, int interClientId) {
		this.context = context;
		// The caller's list is kept by reference, so records it adds show up after reflash().
		this.list = list;
		this.myUid = uid;
		gifa = new GetImageFromAssert(context);

		imageLoader = ImageLoader.getInstance();
		options = KDApplication.getDioChatOptions();

		handler = ManageHandler.getHandler(PlatChatActivity.class.getName());
		
		onTextLongClickListener = new M3GOnLongClickListener();
		onImageClickListener = new M3GOnClickListener();

		if(avatar != null && avatar.length() != 0){
			mReceiverAvatar = avatar;
		}else{
			mReceiverAvatar = null;
		}

		dp120ToPx = ScreenUtils.dp2px(120);
	}

	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return list == null ? 0 : list.size() ;
	}

	public Object getItem(int arg0) {
		return list == null ? null : list.get(arg0);
	}

	public long getItemId(int arg0) {
		// The position serves as the id; a null list gives -1.
		return list == null ? -1 : arg0 ;
	}

	/**
	 * Rows never act as selectable list items; taps are handled only by listeners on the child
	 * views.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		final OneRecordEntity ce = list.get(position);

		String time = null;

		TextView time_from;
		View from;

		boolean isMine = myUid.equals(ce.getSender());

		if(false == isMine){ //好友消息
			final TextView content;
			final ImageView image_from;
			RoundImageView avatar = null ;

			if(ce.getContentType() == ContentType.TEXT){
				time_from = (TextView) (convertView = LayoutInflater.from(context).inflate(R.layout.chatfrom_item, null)).findViewById(R.id.chat_from_sendtime);
				from = convertView.findViewById(R.id.chat_from_line);
				avatar = (RoundImageView)convertView.findViewById(R.id.chat_from_avatar);
				avatar.setOnClickListener(new OnAvatarClickListener(ce.getSender()));
				content = (TextView)convertView.findViewById(R.id.chat_from_message);
				String msg = ce.getContent();
				
				M3GLOG.logD(getClass().getSimpleName(), "好友消息：" + ce.getSender() + "->内容：" + msg);
				
				// Only the first marker is removed. The matched text, including any surrounding
				// whitespace and comma, is what ChatBubble.getEnumType receives.
				Matcher m = Pattern.compile(regex).matcher(msg);
				if(m.find()){ //找到匹配项
					String target = m.group(); //匹配第一次出现的项
					int start = m.start(); //开始下标
					int end = m.end(); //结束下标
					
					String substring = msg.substring(end);
					
					// When the marker sits mid-message, the text before it is joined to the text
					// after it; at start 0 only the tail is kept.
					if(start > 0){
						substring = msg.substring(0, start) + substring; //获取真实消息
					}
					
					msg = substring;
					
					M3GLOG.logD(getClass().getSimpleName(), "好友气泡：" + target + "\n真实信息：" + msg);
					
					ChatBubble type = ChatBubble.getEnumType(target);
					
					// If no bubble type matches, no background is set here, and the inflated
					// layout's own background stays.
					if(type != null){
						disposeBubbleDrawab(type, content, false);
						
					}
				}else{
					content.setBackgroundResource(R.drawable.buddy_chat_from_bg_seletor);
				}
				
				content.setText(PlatEmojiUtil.getSpannableStringBuilder(context, msg));
				
				content.setMovementMethod(LinkMovementMethod.getInstance());
				// Every URLSpan in the displayed text is copied by its range onto a fresh
				// spannable as a MyURLSpan. Both spannables are built from the same msg, so the
				// start and end offsets line up.
				CharSequence text = content.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) content.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

					SpannableStringBuilder style = PlatEmojiUtil.getSpannableStringBuilder(context, msg);
					for (URLSpan span : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(span),
								sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					content.setText(style);
				}

				// The position tag is read back by the long-press listener to find the record in
				// list.
				content.setTag(position);
				content.setOnLongClickListener(onTextLongClickListener);
			}else if(ce.getContentType() == ContentType.IMAGE){
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_from_image_layout, null);
				from = (convertView.findViewById(R.id.chat_from_image_line));
				time_from = (TextView)convertView.findViewById(R.id.chat_left_image_sendtime);
				avatar = (RoundImageView)convertView.findViewById(R.id.chat_from_image_avatar);
				avatar.setOnClickListener(new OnAvatarClickListener(ce.getSender()));
				convertView.findViewById(R.id.chat_from_image_ll);

				image_from = (ImageView)convertView.findViewById(R.id.chat_from_upimage_iv);
				image_from.setScaleType(ImageView.ScaleType.FIT_START);
				// A friend's image content is passed to the loader unchanged as its URI; sill then
				// resizes the view once the bitmap arrives.
				imageLoader.displayImage(ce.getContent(), new ImageViewAware(image_from), options, sill);
				image_from.setTag(position);
				image_from.setOnClickListener(onImageClickListener);
				image_from.setOnLongClickListener(onTextLongClickListener);
				
			}
			else {
				// For any other content type no layout is inflated, and from and time_from stay
				// null.
				from = time_from = null;
			}

			if( mReceiverAvatar != null ) {
				// Every friend row shows the receiver avatar given to the constructor, not one
				// looked up per sender.
				GlideImageLoader.loadWithHolderNoAnimation(context, mReceiverAvatar , avatar, R.drawable.default_buddy_avatar, R.drawable.default_buddy_avatar);
			}else{
				GlideImageLoader.loadDrawable(context, "default_buddy_avatar",avatar);
			}

			time = ce.getTime();
				
		}else{ //自己消息
			final TextView mtv ;
			final ImageView imageState;
			RoundImageView mine_avatar = null;
			
			if(ce.getContentType() == ContentType.TEXT){
				convertView = LayoutInflater.from(context).inflate(R.layout.chatto_item, null);
				from = convertView.findViewById(R.id.chat_to_line);
				time_from = (TextView)convertView.findViewById(R.id.chat_to_sendtime);
				mine_avatar = (RoundImageView)convertView.findViewById(R.id.chat_to_avatar);
				imageState = (ImageView)convertView.findViewById(R.id.chat_to_show_state);
				mtv = (TextView)convertView.findViewById(R.id.chat_to_message);
				String msg = ce.getContent();
				
				M3GLOG.logD(getClass().getSimpleName(), "自己消息：" + ce.getSender() + "->内容：" + msg);
				
				Matcher m = Pattern.compile(regex).matcher(msg);
				if(m.find()){ //找到匹配项
					String target = m.group(); //匹配第一次出现的项
					int start = m.start(); //开始下标
					int end = m.end(); //结束下标
					
					String substring = msg.substring(end);
					
					if(start > 0){
						substring = msg.substring(0, start) + substring; //获取真实消息
					}
					
					msg = substring;
					
					M3GLOG.logD(getClass().getSimpleName(), "自己气泡：" + target + "\n真实信息：" + msg);
					
					ChatBubble type = ChatBubble.getEnumType(target);
					
					if(type != null){
						disposeBubbleDrawab(type, mtv, true);
						
					}
				}else{
					mtv.setBackgroundResource(R.drawable.buddy_chat_to_bg_selector);
				}

				mtv.setText(PlatEmojiUtil.getSpannableStringBuilder(context, msg));
				mtv.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = mtv.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) mtv.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

					SpannableStringBuilder style = PlatEmojiUtil.getSpannableStringBuilder(context, msg);
					for (URLSpan span : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(span),
								sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					mtv.setText(style);
				}
				

				mtv.setTag(position);
				mtv.setOnLongClickListener(onTextLongClickListener);

			}else if(ce.getContentType() == ContentType.IMAGE){
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_to_image_layout, null);

				from = convertView.findViewById(R.id.chat_to_image_line);
				time_from = (TextView)convertView.findViewById(R.id.chat_to_image_send_time);

				mine_avatar = (RoundImageView)convertView.findViewById(R.id.chat_to_image_avatar);
				imageState = (ImageView)convertView.findViewById(R.id.chat_to_image_send_state);
				final ImageView image = (ImageView)convertView.findViewById(R.id.chat_to_upimage_iv);
				image.setScaleType(ImageView.ScaleType.FIT_END);

				M3GLOG.logD("","Scheme.FILE.wrap(ce.getContent()) = " + ImageDownloader.Scheme.FILE.wrap(ce.getContent()),"dev_a");

				// Own image content is a local path, so it is wrapped with the file scheme before
				// loading.
				imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(ce.getContent()), new ImageViewAware(image), options, sill);
				image.setTag(position);
				image.setOnClickListener(onImageClickListener);
				image.setOnLongClickListener(onTextLongClickListener);

				
			}else {
				imageState = null;
				from = time_from = null;
			}

			// The own avatar comes from the logged-in user and needs a non-empty avatar string;
			// otherwise the default drawable is used.
			if(null != KDUserManager.user && null != KDUserManager.user.getAvatar() && KDUserManager.user.getAvatar().length() > 0){
				GlideImageLoader.loadWithHolderNoAnimation(context, KDUserManager.user.getAvatar() , mine_avatar, R.drawable.default_buddy_avatar, R.drawable.default_buddy_avatar);

			}else{
				GlideImageLoader.loadDrawable(context, "default_buddy_avatar", mine_avatar);
			}


			// Flag 1 shows the delivered icon, flag 3 shows a spinner and takes the pending path,
			// and any other flag shows the failure icon.
			if(ce.getFlag() == 1 ){
				imageState.setImageResource(R.drawable.chat_details_ic_getok);
			}else if(ce.getFlag() == 3){

				imageState.setImageResource(R.drawable.spinner);

				// A message is registered only the first time it renders while pending. Later
				// calls of getView skip this block, so the upload is not started twice.
				if(!ChatViewMap.cantainsMsg(ce.getMsgId())){

					//用于本地消息的可视化更新
					ChatViewMap.ViewHolder holder = new ChatViewMap.ViewHolder();
					holder.stateView = imageState;
					holder.lineView = from;
					holder.timeView = time_from;
					holder.time = System.currentTimeMillis();
					holder.msgType = ce.getContentType();

					// preOneTime keeps its default at position 0. If the previous record's time
					// cannot be parsed as a long, it becomes -1.
					if(position > 0){
						try{
							holder.preOneTime = Long.valueOf(list.get(position - 1).getTime());
						}catch (Exception e){
							holder.preOneTime = -1L;
						}
					}

					ChatViewMap.put(ce.getMsgId(), holder);

					//根据消息类型处理上传工作
					if(ce.getContentType() == ContentType.IMAGE){

						M3GLOG.logD("", "urlstring = " + ce.getContent(), "dev_a");

						// The state view is handed to the task so that the task can show the send
						// result on this row.
						SendImageTask sihTask = new SendImageTask(context, ce.getContent(), "x-msg", ce.getMsgId(),
								imageState,//返回发送结果，方便聊天界面更新
								ce.getTime());

						sihTask.execute();
					}else if(ce.getContentType() == ContentType.TEXT){
						// A pending text row only starts the loading animation here; nothing is
						// uploaded from this adapter.
						imageState.setVisibility(View.VISIBLE);
						imageState.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
					}

				}

				// Pending rows return here, so their time header and separator visibility are left
				// as the layout declares them.
				return convertView;

			}else{
				imageState.setImageResource(R.drawable.chat_details_ic_failure_notice);
			}

			 time = ce.getTime();
		}

		if(time != null && time.length() != 0){
			M3GLOG.logD("","time = " + time,"dev_a");
			// Times shorter than 11 digits are taken as seconds and turned into milliseconds:
			// "100" becomes "100000".
			if(time.length() < 11){ //秒级时间戳
				time += "000";//补零
			}

			// The first row always shows its time.
			if( position == 0){
				time_from.setVisibility(View.VISIBLE);
				time_from.setText(M3GTime.formatTime(Long.valueOf(time)));
			}else{
				String pretime = list.get(position - 1).getTime();
				if(pretime != null && !"".equals(pretime)){
					if(pretime.length() < 11){
						pretime += "000";
					}
					// The gap is made absolute so that rows out of time order are compared the
					// same way. For seconds 100 and 250 the gap is 150000 ms, below 180000, so the
					// header is hidden; for 100 and 400 it is 300000, so it is shown.
					long delta = Long.valueOf(time) - Long.valueOf(pretime);
					if(delta < 0) {
						delta = -delta;
					}
					
					if(delta < 180000){//小于3分钟不显示信息
						time_from.setVisibility(View.GONE);
					}else{//需要显示时间
						time_from.setVisibility(View.VISIBLE);
						time_from.setText(M3GTime.formatTime(Long.valueOf(time)));
					}
				}
				// The separator line is hidden on every row after the first; position 0 keeps the
				// layout's own visibility.
				from.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	/**
	* @Title: showLongClickDialog 
	* @Description: 显示长按对话框 
	* @param position 点击的item
	* @param ce 对应item的聊天记录
	 */
	private void showLongClickDialog(final int position, final OneRecordEntity ce) {
		
		// Records with flag 3 or 4 get no dialog at all, so the later checks for those flags never
		// see them.
		if(ce.getFlag() == 3 || ce.getFlag() == 4){ 
			//消息在未发送 或者正在发送的时候，不响应长按事件
			return ;
		}
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.chat_long_click_dialog,null);
		final Dialog dialog  = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// A transparent window background lets the dialog layout draw its own frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	
		TextView tv_game = (TextView)layout.findViewById(R.id.chat_send_agame);
		TextView tv_copy = (TextView)layout.findViewById(R.id.chat_msg_copy);
		TextView tv_del = (TextView)layout.findViewById(R.id.chat_msg_delete);
		
		//仅对未成功发送的消息显示重新发送
		 if(ce.getFlag() == 3 || ce.getFlag() == 4 ||
				ce.getFlag() == 1 || M3GService.getCsThread() == null){
				tv_game.setVisibility(View.GONE);
		 }else{
			tv_game.setVisibility(View.VISIBLE);
			tv_game.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 202;
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					msg.setData(bundle);

					handler.sendMessage(msg);

					dialog.cancel();
				}
			});
		 }
		
		 
		// Copy is hidden for images; for text it posts what=101 with the row position.
		if(ce.getContentType() == ContentType.IMAGE){
			tv_copy.setVisibility(View.GONE);
		}else{
			tv_copy.setVisibility(View.VISIBLE);

			tv_copy.setOnClickListener(new OnClickListener() {
	
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 101;
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					msg.setData(bundle);
	
					handler.sendMessage(msg);
	
					dialog.cancel();
				}
			});
	
		}
		
		if(ce.getFlag() == 3 || ce.getFlag() == 4){
			tv_del.setVisibility(View.GONE);
	   }else{
	   		// Delete posts what=303 with the row position; the handler decides what happens to the
	   		// record.
	   		tv_del.setOnClickListener(new OnClickListener() {
	
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 303;
					Bundle bundle = new Bundle();
					bundle.putInt("index", position);
					msg.setData(bundle);
	
					handler.sendMessage(msg);
	
					dialog.cancel();
				}
			});
		}
		
		dialog.setContentView(layout);
		dialog.show();
	}
	
	
	/**
	 * Puts the loaded bitmap behind the view as its background and lays a frame drawable on top as
	 * the image.
	 */
	private SimpleImageLoadingListener sillAvatar = new SimpleImageLoadingListener(){
		public void onLoadingComplete(String username, View view,
									  Bitmap loadedImage) {
			ImageView target = (ImageView) view;
			
			target.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			target.setImageResource(R.drawable.chat_details_bg_avatar);
		}
	};

	/**
	 * If a bitmap is under 80% of 120dp in both width and height, the view becomes a 120dp square;
	 * otherwise the view takes the bitmap's pixel size. With dp120ToPx of 360 the limit is 288, so
	 * 200x250 shows as 360x360 and 300x200 stays 300x200.
	 */
	private SimpleImageLoadingListener sill = new SimpleImageLoadingListener(){
		public void onLoadingComplete(String username, View view,
									  Bitmap loadedImage) {
			ImageView target = (ImageView) view;
			LayoutParams lp = target.getLayoutParams();

			if(loadedImage.getWidth() < dp120ToPx * 0.8  && loadedImage.getHeight() < dp120ToPx * 0.8){
				lp.width = dp120ToPx;
				lp.height = dp120ToPx;

			}else{
				lp.width = loadedImage.getWidth();
				lp.height = loadedImage.getHeight();
			}

			target.setLayoutParams(lp);
		}
	};

	/**
	 * Opens PlatFriendInfoActivity for the uid captured when the row was built, and tags the
	 * request as coming from PlatChatActivity. A null uid does nothing.
	 */
	private class OnAvatarClickListener implements OnClickListener{

		private String uid = null;

		public OnAvatarClickListener( String uid) {
			this.uid = uid;
		}

		public void onClick(View view) {
			if(uid == null){
				return;
			}

				//跳到好友信息
				Intent intent = new Intent(context, PlatFriendInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("from", PlatChatActivity.class.getName());

				intent.putExtras(bundle);

				context.startActivity(intent);
		}
	}
	
	/** 
	* @ClassName: M3GOnLongClickListener 
	* @Description: 长按事件触发，长按对View执行相应操作
	*/
    private class M3GOnLongClickListener implements OnLongClickListener {

		public M3GOnLongClickListener() {
			
		}

		/**
		 * The view's tag must be the Integer position set in getView. Returning true consumes the
		 * long press, so no plain click follows on image views.
		 */
		public boolean onLongClick(View v) {
			
			int position = (Integer) v.getTag();//获取绑定的item位置
			
			OneRecordEntity ce = list.get(position);//获取聊天数据
			
			showLongClickDialog(position, ce);
			
			
			return true;
		}
    }
    
    /**
	 * @ClassName: MyURLSpan
	 * @Description: 超链接点击事件处理
	 */
	private class MyURLSpan extends ClickableSpan{
		private String mUrl;
		MyURLSpan(String url) {
            mUrl = url;
        }
		/**
		 * Blank URLs are ignored. Each link that opens the web view also records user action
		 * "S140".
		 */
		public void onClick(View widget) {
			
			if(isClickLong){
				isClickLong = false;
				return;
			}

			M3GLOG.logD(getClass().getName(), "点击超链接", "dev_b");
			if(mUrl!= null && mUrl.trim().length() > 0) {
				//跳转到网页
				Intent intent = new Intent(context, InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", mUrl);
				bundle.putString("noShare", "noShare");
				bundle.putString("from", "ChatListAdapter");
				intent.putExtras(bundle);
				context.startActivity(intent);
				
				M3GUserAction.getInstance().saveOneOption(context, "S140");
			}
		}
	}

	/** 
	* @ClassName: M3GOnClickListener 
	* @Description: 短按事件触发，短按对View执行相应操作
	*/
    private class M3GOnClickListener implements View.OnClickListener{

		public M3GOnClickListener() {
			
		}

		public void onClick(View v) {
			// Only the tapped record's content is passed as a one-item list to ImagePagerActivity.
			int position = (Integer)v.getTag();//获取绑定的item位置

			Intent intent = new Intent(context, ImagePagerActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> strs = new ArrayList<String>();
			String name = new String(list.get(position).getContent());
			// Every "c=s" in the content is replaced with "c=" plus ImageSize.Artwork; own images,
			// which are local paths, pass unchanged unless they contain it.
			if(name.contains("c=s")){
				name = name.replace("c=s", "c=" + ImageSize.Artwork);
			}

			strs.add(name);
			bundle.putStringArrayList("image_urls", strs);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			context.startActivity(intent);
		}
    }

	/**
	 * 刷新数据
	 */
	public void reflash(){
		// Rebuilds every visible row. Because rows are re-inflated, pending messages already in
		// ChatViewMap are not registered again.
		this.notifyDataSetChanged();
	}

	/**
	 * @Title: disposeBubbleDrawab 
	 * @Description: 根据返回的气泡类型设置对应气泡
	 */
	private void disposeBubbleDrawab(ChatBubble type, TextView tv, boolean isMine){
		// Maps the bubble's resource flag to a sent (to) or received (from) drawable. Flags 0, 512
		// and 1024 use the plain bubble, and flags 16 and 128 also change the text color. A flag
		// with no case leaves the background as it is. The colors need no reset, because each
		// row's TextView is newly inflated.
		if(isMine){
			switch (type.getResFlag()) {
			case 0:
				tv.setBackgroundResource(R.drawable.buddy_chat_to_bg_selector);
				break;
			case 2:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_mengmeng);
				break;
			case 256:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_happypig);
				break;
			case 16:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_king);
				tv.setTextColor(Color.parseColor("#EFCA20"));
				break;
			case 8:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_valentineday);
				break;
			case 64:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_dog);
				break;
			case 32:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_book);
				break;
			case 512:
			case 1024:
				tv.setBackgroundResource(R.drawable.buddy_chat_to_bg_selector);
				break;
			case 1:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_star);
				break;
			case 4:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_monkey);
				break;
			case 128:
				tv.setBackgroundResource(R.drawable.chat_bubble_to_wintersweet);
				tv.setTextColor(Color.parseColor("#FDFA2E"));
				break;
			}
			
		}else{
			switch (type.getResFlag()) {
			case 0:
				tv.setBackgroundResource(R.drawable.buddy_chat_from_bg_seletor);
				break;
			case 2:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_mengmeng);
				break;
			case 256:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_happypig);
				break;
			case 16:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_king);
				tv.setTextColor(Color.parseColor("#EFCA20"));
				break;
			case 8:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_valentineday);
				break;
			case 64:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_dog);
				break;
			case 32:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_book);
				break;
			case 512:
			case 1024:
				tv.setBackgroundResource(R.drawable.buddy_chat_from_bg_seletor);
				break;
			case 1:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_star);
				break;
			case 4:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_monkey);
				break;
			case 128:
				tv.setBackgroundResource(R.drawable.chat_bubble_from_wintersweet);
				tv.setTextColor(Color.parseColor("#FDFA2E"));	
				break;
			}
		}
	}
	
}
