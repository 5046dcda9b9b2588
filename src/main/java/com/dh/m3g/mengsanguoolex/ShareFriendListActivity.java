/*
 * Shows the user's locally stored contacts as a sorted list with letter headers, from which one
 * friend is picked to receive a share link. onCreate reads the "shareUrl" extra and builds the
 * views. getFirendsList then loads and sorts contacts on a worker thread and posts
 * MSG_UPDATE_CONTACTS_VIEW to mHandler, which calls updateContactsView on the main thread to
 * install or refresh the adapter. Typing in the search box swaps in an adapter over a filtered
 * list, and touching the side index scrolls to the first matching row of whichever list is shown.
 * Tapping a row opens AChatActivity with that friend's details and the share URL.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.m3g.control.M3GAssortView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.ContactComparator;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareFriendListActivity extends BaseActivity {

	private ImageView topBack;
	private EditText searchInput;
	private ListView lvContactsFriend;
	private List<FriendListEntity> listFriendsContacts;
	private BSDataBaseOperator dbOperator;
	private boolean isLogin;
	private int screenWidth;
	private float density;
	private M3GAssortView assortView;
	private MyFriendsAdapter mContactHSViewAdapter;
	public static final int MSG_UPDATE_CONTACTS_VIEW = 0x01;
	/**
	 * Never null once onCreate has run: a missing, null or empty extra becomes the literal string
	 * "null", which is passed on unchanged to the chat screen.
	 */
	private String shareUrl;
	
	/**
	 * Set when the search box is clicked; closeSoftInputForEidtTextOutter only hides the keyboard
	 * while this is set, then clears it.
	 */
	private boolean isEidtTextClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friend_list);
		Bundle bun = getIntent().getExtras();
		if(bun != null && bun.containsKey("shareUrl")){
			shareUrl = bun.getString("shareUrl");
			if(shareUrl == null || shareUrl.equals("")){
				shareUrl = "null";
			}
		}else{
			shareUrl = "null";
		}
		isLogin = UserInfoPreference.isLogin(this);
		screenWidth  = ScreenUtils.getScreenWidth();
		density = ScreenUtils.getDensity();
		dbOperator = new BSDataBaseOperator(this);
		// Views must exist before loading starts, because updateContactsView returns early while
		// lvContactsFriend is null and the list would never appear.
		initView();
		getFirendsList();
	}

	private void initView() {
		topBack = (ImageView)findViewById(R.id.share2friend_topbar_return);
		topBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvContactsFriend = (ListView) findViewById(R.id.share2friend_friend_list);
		lvContactsFriend.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				closeSoftInputForEidtTextOutter();
				// Returning false lets the ListView still scroll and deliver clicks after the
				// keyboard is hidden.
				return false;
			}
		});
		searchInput = (EditText) findViewById(R.id.share2friend_search_input_ed);
		searchInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isEidtTextClicked = true;
			}
		});
		Drawable drawable = getResources().getDrawable(R.drawable.seach_friend_ic_search);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The first 8 characters, "[search]", are covered by the icon span below, so the hint
		// shows the icon followed by the remaining text.
		SpannableString ss = new SpannableString("[search]搜索");  
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); 
		ss.setSpan(span, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		searchInput.setHint(ss);
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Before contacts have loaded, or when not logged in, typing leaves the list
				// unchanged.
				if (listFriendsContacts == null) {
					return;
				}
				// Each change installs a new adapter; clearing the query restores one over the
				// full list.
				if (s != null && !s.toString().equals("")) {
					List<FriendListEntity> list = searchBuddy(listFriendsContacts, s.toString());
					MyFriendsAdapter mContactListAdapter = new MyFriendsAdapter(ShareFriendListActivity.this, list,screenWidth);
					lvContactsFriend.setAdapter(mContactListAdapter);
				} else {
					MyFriendsAdapter mContactListAdapter = new MyFriendsAdapter(ShareFriendListActivity.this,listFriendsContacts,screenWidth);
					lvContactsFriend.setAdapter(mContactListAdapter);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		assortView = (M3GAssortView) findViewById(R.id.share2friend_index_view);
		assortView.setOnTouchAssortListener(new M3GAssortView.OnTouchAssortListener() {

			TextView text;
			
			View layoutView;
			
			PopupWindow popupWindow;
			
			// The popup is a square 80 dp wide, converted to pixels: density 2.0 gives 160 px.
			int width = (int) (80 * density);
			{
				layoutView = LayoutInflater.from(ShareFriendListActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
				text = (TextView) layoutView.findViewById(R.id.content);
			}

			@Override
			public void onTouchAssortListener(String str) {
				if (listFriendsContacts == null) {
					return;
				}
				// The index is looked up in the list the current adapter shows, so the position
				// matches the visible rows even while a search filter is active.
				List<FriendListEntity> shown = listFriendsContacts;
				if (lvContactsFriend.getAdapter() instanceof MyFriendsAdapter) {
					shown = ((MyFriendsAdapter) lvContactsFriend.getAdapter()).list;
				}
				int index = getIndex(shown, str.charAt(0));
				if (index != -1) {
					lvContactsFriend.setSelection(index);
				}

				// The popup is created on the first touch and only its text changes on later
				// moves; onTouchAssortUP dismisses it and nulls it so the next touch creates a new
				// one.
				if (popupWindow != null) {
					text.setText(str);
				} else {
					popupWindow = new PopupWindow(layoutView, width, width,
							false);
					popupWindow.showAtLocation(getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					text.setText(str);
				}
				closeSoftInputForEidtTextOutter();
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	
	private void getFirendsList() {
        if (!isLogin) {
            return;
        }
        // The database read runs off the main thread; the list field is assigned here, and the UI
        // is touched only through mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (dbOperator == null)
                    return;
                List<FriendListEntity> contacts = dbOperator.getContactList();
                // A null result sends no message, so the list stays empty.
                if(contacts == null)
                	return;
                KDApplication.getInstance().setMyContactsCount(
                        contacts.size());
                ContactComparator comparator = new ContactComparator();
                Collections.sort(contacts, comparator);
                listFriendsContacts = contacts;
                mHandler.sendEmptyMessage(MSG_UPDATE_CONTACTS_VIEW);
            }
        }).start();
    }
	
	/**
	 * Reuses the installed adapter by replacing its list and notifying it, and creates a new one
	 * only if none is set yet.
	 */
	public void updateContactsView() {
        if (!isLogin) {
            return;
        }
        if (lvContactsFriend == null) {
            return;
        }
        if (listFriendsContacts != null) {
            if (lvContactsFriend.getAdapter() != null) {
                mContactHSViewAdapter = (MyFriendsAdapter) lvContactsFriend
                        .getAdapter();
                mContactHSViewAdapter.setList(listFriendsContacts);
                mContactHSViewAdapter.notifyDataSetChanged();
            } else {
                mContactHSViewAdapter = new MyFriendsAdapter(
                        this, listFriendsContacts,screenWidth);
                lvContactsFriend.setAdapter(mContactHSViewAdapter);
            }
        }
    }
	
	/**
	 * Created during activity construction on the main thread, so its messages are handled on the
	 * main thread.
	 */
	final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE_CONTACTS_VIEW:
                updateContactsView();
                break;
            default:
                break;
            }
        }
    };
	
	/**
	 * Keeps list order and adds each buddy at most once. It matches a nickname containing the
	 * query (case-sensitive), then a first-letter field containing the upper-cased query, then a
	 * uid starting with the query. For example, query "b" matches a first field of "B".
	 */
	private List<FriendListEntity> searchBuddy(List<FriendListEntity> buddies, String content) {
		List<FriendListEntity> list = new ArrayList<FriendListEntity>();
		for (int i = 0; i < buddies.size(); i++) {
			FriendListEntity buddy = buddies.get(i);
			String nickName = buddy.getNick();
			if (nickName != null && nickName.indexOf(content) != -1) {
				list.add(buddy);
				continue;
			}
			String first = buddy.getFirst();
			if (first != null
					&& first.indexOf(content.toUpperCase()) != -1) {
				list.add(buddy);
				continue;
			}
            String uId = buddy.getUid();
            if (uId != null && uId.startsWith(content)) {
                list.add(buddy);
                continue;
            }

		}

		return list;
	}
	
	/**
	 * Returns -1 for an empty list, 0 for a one-row list whatever c is, and 0 for '+'. Otherwise
	 * it returns the first row whose first-letter field starts with c, or -1 if none does. Each
	 * row's getFirst must be non-empty. For example, with firsts A, B, B, #: 'B' gives 1, and '#'
	 * gives 3.
	 */
	private int getIndex(List<FriendListEntity> dslist, char c) {
		if ( dslist.size() <= 0 ) {
			return -1;
		}
		if ( dslist.size() == 1 ) {
			return 0;
		}
		// '#' gives the row after the last row whose first character is not '#'. If every row
		// starts with '#', the loop below returns 0.
		if ( c == '#' ) {
			for ( int i=dslist.size() - 1; i >= 0 ; i-- ) {
				if ( '#' != dslist.get( i ).getFirst().charAt( 0 ) ) {
					return i + 1;
				}
			}
		} else if ( c == '+' ) {
			return 0;
		}
		for ( int i=0, size=dslist.size(); i < size; i++ ) {
			if ( dslist.get( i ).getFirst().charAt( 0 ) == c ) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Rows are the contacts plus one footer row showing the count; the adapter itself handles row
	 * clicks.
	 */
	private class MyFriendsAdapter extends BaseAdapter implements View.OnClickListener{
		private int lastNum = 1;
		private LayoutInflater inflater;
		private List<FriendListEntity> list;
		private M3GImageLoader imageLoader;
		private int mScreentWidth;
		private Context mContext;
		
		public MyFriendsAdapter(Context context ,List<FriendListEntity> list,int mScreentWidth){
			this.mContext = context;
			this.mScreentWidth = mScreentWidth;
			inflater = LayoutInflater.from(context);
			this.list = list;
			imageLoader = new M3GImageLoader(context, R.drawable.default_buddy_avatar);
		}
		@Override
		public int getCount() {
			if (list != null && list.size()!=0) {
				lastNum = 1;
			} else {
				lastNum = 0;
			}
			// A non-empty list gets one extra footer row: 5 contacts give 6 rows, and position 5
			// is the footer. An empty or null list gives 0 rows.
			return (list == null ? lastNum : list.size() + lastNum);
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			// The footer position has no item and returns null.
			if (list != null
					&& (position == list.size() && list.size() > 0)) {
				obj = null;
			} else {
				obj = ((list == null) ? null : list.get(position));
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The footer view carries no ViewHolder tag, so when it is later passed in as
			// convertView, getTag is null and a normal row is inflated in its place.
			if (position == list.size() && list.size() > 0) {
				convertView = inflater.inflate(
						R.layout.show_how_many_friend, null);
				TextView contactFriendNums = (TextView) convertView
						.findViewById(R.id.contact_friend_nums);
				contactFriendNums.setText(list.size() + "位联系人");
				return convertView;
			}
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.buddy_contact_scroll_list_item, null);

				holder.name = (TextView) convertView
						.findViewById(R.id.contact_name);
				holder.first = (TextView) convertView
						.findViewById(R.id.contact_item_first);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.contact_image);
				holder.sign = (TextView)convertView.findViewById(R.id.contact_list_sign);
				holder.content = convertView
						.findViewById(R.id.contact_scroll_list_rl);
				holder.hsView = (HorizontalScrollView) convertView
						.findViewById(R.id.contact_scroll_list_hsv);
				holder.content.setOnClickListener(this);
				// Consuming every touch keeps the horizontal scroll view from scrolling by hand.
				holder.hsView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
				android.view.ViewGroup.LayoutParams params = holder.content
						.getLayoutParams();
				// Content is made as wide as the screen so it fills the visible part of the
				// horizontal scroll view.
				params.width = mScreentWidth;
				convertView.setTag(holder);
				holder.hsView.setTag(holder);
			}

			// The position is refreshed on every bind because recycled views move between
			// positions; onClick reads it back.
			holder.content.setTag(position);

			// A letter header is shown only when this row's first letter differs from the previous
			// row's, and sorting keeps equal letters together. For example, firsts A, A, B show
			// headers on rows 0 and 2.
			String previousFirst = "";
			if ((position - 1) >= 0) {
				previousFirst = list.get(position - 1)
						.getFirst().substring(0, 1);
			}

			FriendListEntity chatBuddy = list.get(position);

			String name = chatBuddy.getNick();
			String first = chatBuddy.getFirst().substring(0, 1);

			if (!previousFirst.equals(first)) {
				holder.first.setText(first);
				holder.first.setVisibility(View.VISIBLE);

			} else {
				holder.first.setVisibility(View.GONE);
			}
			holder.name.setText(name);
			// Only null hides the signature; an empty string is still shown as a visible, blank
			// line.
			if(chatBuddy.getSign() == null){
				holder.sign.setVisibility(View.GONE);
			}else{
				holder.sign.setText(chatBuddy.getSign());
				holder.sign.setVisibility(View.VISIBLE);
			}
            ImageLoader.getInstance().displayImage(chatBuddy.getAvatar(),holder.avatar, KDApplication.dioCircleAvatarOptions);
			// Down and move set the pressed background, and up and cancel restore the normal one.
			// Returning false lets the click still reach onClick.
			holder.content.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case android.view.MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_lsit_bg_clicked);
						break;
					case android.view.MotionEvent.ACTION_UP:
						v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_list_bg_nor);
						break;
					case android.view.MotionEvent.ACTION_MOVE:
						v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_lsit_bg_clicked);
						break;
					case android.view.MotionEvent.ACTION_CANCEL:
						v.setBackgroundResource(com.dh.paysdk.R.drawable.buddy_contact_list_bg_nor);
						break;
					default:
						break;
					}
					return false;
				}
			});

			return convertView;
		}
		
		class ViewHolder{
			public TextView first;
			public ImageView avatar;
			public TextView name;
			public HorizontalScrollView hsView;
			public View content;
			public TextView sign;
		}
		@Override
		public void onClick(View v) {
			// The position indexes this adapter's own list, so a filtered adapter opens the friend
			// actually tapped.
			int pos = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.contact_scroll_list_rl:

                Intent intent = new Intent(mContext,AChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", list.get(pos).getUid());
                bundle.putString("remark", list.get(pos).getRemark());
                bundle.putString("nick", list.get(pos).getNick());
                bundle.putString("avatar", list.get(pos).getAvatar());
                bundle.putString("shareUrl", shareUrl);
                intent.putExtras(bundle);
                // SINGLE_TOP reuses the chat screen if it is already at the top of the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
                openPageAnim(mContext);
				break;
			}
		}
		
		/**
		 * Does not notify; the caller must call notifyDataSetChanged afterwards.
		 */
		public void setList(List<FriendListEntity> list) {
			this.list = list;
		}
	}
	
	/**
	 * Exceptions are printed and the flag is cleared anyway, so the keyboard is hidden at most
	 * once per click on the search box.
	 */
	private void closeSoftInputForEidtTextOutter() {
		if (isEidtTextClicked) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isEidtTextClicked = false;
		}
	}
	
	/**
	 * Must be called right after startActivity for the slide transition to apply, and the context
	 * must be an Activity.
	 */
	public void openPageAnim(Context context){
		Activity activity = (Activity)context;
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
	}
}
