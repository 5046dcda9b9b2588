/*
 * Shows the signed-in user's friend-circle notices, each a praise or a comment on one of their
 * posts, read from the local database and drawn by an inner adapter. Tapping a row opens
 * WMDetailActivity with that post. The post comes from the notice bundle when it is stored there;
 * otherwise it is fetched from the server, and the reply reaches mHandler before the same detail
 * screen is started. mHandler is registered with ManageHandler under this class name so other code
 * can post a delete to it. onDestroy unregisters it, zeroes the praise and comment notice counters
 * and clears the stored notices.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMInfoAll;
import com.dh.m3g.common.KDWMNotice;
import com.dh.m3g.common.KDWMNoticeALL;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.data.MicroDreamEntity;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.emoji.FaceConversionUtil;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FCNoticeActivity extends BaseActivity
{
    private ListView mNoticeListView;
    private BSDataBaseOperator dbOperator;
    /**
     * Contacts keyed by uid, filled once in initData. Used for nicknames and avatars in the rows
     * and to attach a friend entry to the post handed on; a later duplicate uid overwrites an
     * earlier one.
     */
    private HashMap<String, FriendListEntity> mFriendsMap = new HashMap<String, FriendListEntity>();
    private M3GImageLoader mImageLoader;
    private M3GWaitingProgressDialog wpd;
    /**
     * Notices plus the posts and comments they refer to. The adapter holds this same object, so a
     * removal from its notice list shows after notifyDataSetChanged.
     */
    private KDWMNoticeALL knAll;
    private FCNoticeAdapter adapter;
    /**
     * Post last tapped or fetched, passed to WMDetailActivity as the "md" parcelable.
     */
    private MicroDreamEntity microDream;

    /**
     * Message codes for mHandler: MSG_DELETE removes the row given by the "pos" int in the message
     * data; MSG_GET_ONE_WM carries the server reply under "result".
     */
    protected static final int MSG_DELETE = 0;
    protected static final int MSG_GET_ONE_WM = 1;
    /**
     * Row index of the last tap, kept across the asynchronous fetch so the detail screen still
     * gets the right "pos".
     */
    private int mPos;
    /**
     * Taken from the "newTime" extra, or the current time when it is missing, and passed on
     * unchanged to WMDetailActivity.
     */
    private long newTime;
    private boolean isGetting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.friendcircle_notice);

        // initView must run first, because initData sets the adapter and click listener on the
        // ListView that initView looks up.
        initView();

        initData();
    }

    private void initView()
    {
        mNoticeListView = (ListView) findViewById(R.id.friendcircle_notice_listView);
        ImageView returnIV = (ImageView) findViewById(R.id.friendcircle_notice_back);
        returnIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initData()
    {
        // Any failure here is only printed; the screen keeps whatever was set up before the
        // exception.
        try
        {
            // Created first because both getOneWM and mHandler show or dismiss it.
            wpd = new M3GWaitingProgressDialog(this);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("newTime"))
            {
                newTime = bundle.getLong("newTime");
            }
            else
            {
                newTime = System.currentTimeMillis();
            }

            dbOperator = new BSDataBaseOperator(this);
            List<FriendListEntity> list = dbOperator.getContactList();
            for (int i = 0; i < list.size(); i++)
            {
                FriendListEntity entity = list.get(i);
                mFriendsMap.put(entity.getUid(), entity);
            }

            mImageLoader = new M3GImageLoader(this, R.color.friendcircle_image_loading_bg);

            // Notices for the logged-in user; the adapter treats a null bundle or a null list as
            // zero rows.
            knAll = dbOperator.getKDWMNoticeALLList(UserManager.loginUser.getUid());
            // Lets any sender that looks up this class name reach mHandler until onDestroy removes
            // it.
            ManageHandler.addHandler(FCNoticeActivity.class.getName(), mHandler);

            adapter = new FCNoticeAdapter(this);
            adapter.setKnAll(knAll);
            mNoticeListView.setAdapter(adapter);
            mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The adapter shows knList in order, so the clicked position is also the index
                    // into that list.
                    KDWMNotice knEntity = knAll.getKnList().get(position);
                    // Null when the post is not part of the notice bundle, which sends the tap to
                    // the server fetch below.
                    microDream = knAll.getMicroDream(knEntity.getWmid());
                    if (microDream != null)
                    {
                        // When the contact list has an entry for UserManager.user's uid, it
                        // replaces the post's friend; otherwise the stored friend stays.
                        if (UserManager.user != null && mFriendsMap != null)
                        {
                            FriendListEntity friend = mFriendsMap.get(UserManager.user.getUid());
                            if (friend != null)
                            {
                                microDream.setFriend(friend);
                            }
                        }
                        mPos = position;
                        Intent intent = new Intent(FCNoticeActivity.this, WMDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("pos", mPos);
                        bundle.putLong("newTime", newTime);
                        bundle.putParcelable("md", microDream);
                        bundle.putString("from", FCNoticeActivity.class.getName());
                        intent.putExtras(bundle);
                        FCNoticeActivity.this.startActivity(intent);
                    }
                    else
                    {
                        // not cached locally: fetch this entry from the server
                        mPos = position;
                        // getOneWM does nothing when there is no wmkey, so such a tap then has no
                        // visible effect.
                        getOneWM(knEntity.getWmid());
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            switch (msg.what)
            {
                case MSG_DELETE:
                    // pos must be a valid index into knList, or remove throws; the list and
                    // adapter share knAll, so the row disappears on the refresh.
                    int pos = data.getInt("pos");
                    knAll.getKnList().remove(pos);
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_GET_ONE_WM:
                    // A reply without a "result" key only closes the waiting dialog.
                    if (data.containsKey("result"))
                    {
                        String result = data.getString("result");
                        try
                        {
                            KDWMInfoAll infoAll = new KDWMInfoAll();
                            // Only the first post in the reply is used; a reply that fails to
                            // parse or has an empty post list shows the not-found toast.
                            if (infoAll.initDataFromJSONString(result) && infoAll.getKdwmInfoList() != null
                                    && infoAll.getKdwmInfoList().size() > 0)
                            {
                                KDWMInfo wmInfo = infoAll.getKdwmInfoList().get(0);
                                MicroDreamEntity md = new MicroDreamEntity();
                                // The author may be missing from contacts, in which case the post
                                // gets a null friend.
                                FriendListEntity friend = mFriendsMap.get(wmInfo.getUid());
                                md.setFriend(friend);
                                md.setKdwmInfo(wmInfo);
                                if (infoAll.getKdwmPraiseList() != null)
                                {
                                    // Takes the first praise whose id equals the post id and
                                    // ignores the rest.
                                    for (KDWMPraise praise : infoAll.getKdwmPraiseList())
                                    {
                                        if (praise.getId().equals(wmInfo.getId()))
                                        {
                                            md.setKdwmPraise(praise);
                                            break;
                                        }
                                    }
                                }
                                // Keeps only comments whose wmid equals the post id, in reply
                                // order; with no comment list in the reply the post's comment list
                                // is left unset.
                                if (infoAll.getKdwmCommentList() != null)
                                {
                                    List<KDWMComment> commentList = new ArrayList<KDWMComment>();
                                    for (int i = 0; i < infoAll.getKdwmCommentList().size(); i++)
                                    {
                                        KDWMComment comment = infoAll.getKdwmCommentList().get(i);
                                        if (wmInfo.getId().equals(comment.getWmid()))
                                        {
                                            commentList.add(comment);
                                        }
                                    }
                                    md.setKdwmCommentList(commentList);
                                }
                                microDream = md;
                                // Same friend override as the click path, so both paths hand the
                                // detail screen a post built the same way.
                                if (UserManager.user != null && mFriendsMap != null)
                                {
                                    FriendListEntity f = mFriendsMap.get(UserManager.user.getUid());
                                    if (f != null)
                                    {
                                        microDream.setFriend(f);
                                    }
                                }

                                Intent intent = new Intent(FCNoticeActivity.this, WMDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("pos", mPos);
                                bundle.putLong("newTime", newTime);
                                bundle.putParcelable("md", microDream);
                                bundle.putString("from", FCNoticeActivity.class.getName());
                                intent.putExtras(bundle);
                                FCNoticeActivity.this.startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(FCNoticeActivity.this, "找不到这条微梦！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            // Parse errors are logged together with the raw reply; the user sees
                            // no toast in this case.
                            M3GLOG.logE(FCNoticeActivity.class.getName(), result + e.getMessage(), "dev");
                        }
                        finally
                        {
                            // Closes the dialog whether the detail screen opened, the toast
                            // showed, or parsing threw.
                            wpd.dismiss();
                        }
                    }
                    else
                    {
                        wpd.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getOneWM(String id)
    {
        // Without a wmkey no request is made and the dialog is not shown.
        String wmkey = ClientData.getWmkey();
        if (wmkey != null)
        {
            isGetting = true;
            // Shown before the request starts; mHandler dismisses it when the reply arrives.
            wpd.show(false, false);
            // Query for a single post by wmid, signed with the login user's uid and token.
            String param = "?op=wm_get_one&wmkey=" + wmkey + "&uid=" + UserManager.loginUser.getUid() + "&token="
                    + UserManager.loginUser.getToken() + "&wmid=" + id;

            GetJSONDataTask task = new GetJSONDataTask();
            task.setRequestUrl(NetResources.M3G_FRIENDCIRCLE_URL + param);
            task.setTaskCallBack(new TaskCallBack()
            {
                @Override
                public void callBackResult(String result)
                {
                    // The callback only wraps the reply in a Message, so all parsing and view work
                    // runs in mHandler on the thread that created it, the main thread.
                    Message msg = new Message();
                    msg.what = MSG_GET_ONE_WM;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
            task.start();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Leaving the screen marks the notices as read: both counters go to zero and the stored
        // notices for this user are deleted, so the next visit shows only newer ones.
        M3GNoticeUtil.setNoticeByKey(this, "new_message_for_friendcircle_praise", 0);
        M3GNoticeUtil.setNoticeByKey(this, "new_message_for_friendcircle_comment", 0);
        if (dbOperator != null && UserManager.loginUser != null)
        {
            dbOperator.clearKDWMNotice(UserManager.loginUser.getUid());
        }

        // Tells the friend-circle header, if it has a registered handler, with message code 1.
        Handler header = ManageHandler.getHandler(FriendcircleHeader.class.getName());
        if (header != null)
        {
            Message msg = new Message();
            msg.what = 1;
            header.sendMessage(msg);
        }
        // Unregistered before super.onDestroy so no later lookup by class name reaches this
        // finished activity.
        ManageHandler.removeHandler(FCNoticeActivity.class.getName());
        super.onDestroy();
    }

    public long getNewTime()
    {
        return newTime;
    }

    public void setNewTime(long newTime)
    {
        this.newTime = newTime;
    }

    /**
     * Row views are looked up again on every getView call and kept in the fields below, so those
     * fields are valid only during that call.
     */
    private class FCNoticeAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private TextView tvNick, tvComment, tvTime, tvText;
        private ImageView ivAvatar, ivImage, ivPraise;
        private KDWMNoticeALL knAll;

        public FCNoticeAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Zero rows when the bundle or its notice list is missing.
            return knAll != null && knAll.getKnList() != null ? knAll.getKnList().size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return knAll != null && knAll.getKnList() != null ? knAll.getKnList().get(position) : 0;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View convertView2 = null;
            if (knAll != null && knAll.getKnList() != null)
            {
                try
                {
                    convertView2 = convertView;
                    if (convertView2 == null)
                    {
                        // Recycled rows are reused as they are, so every field shown below is
                        // reset on each call.
                        convertView2 = mInflater.inflate(R.layout.friendcircle_notice_item, null);
                    }
                    ivAvatar = (ImageView) convertView2.findViewById(R.id.friendcircle_notice_item_avatar);
                    tvNick = (TextView) convertView2.findViewById(R.id.friendcircle_notice_item_nick);
                    ivPraise = (ImageView) convertView2.findViewById(R.id.friendcircle_notice_item_praise);
                    tvComment = (TextView) convertView2.findViewById(R.id.friendcircle_notice_item_comment);
                    tvTime = (TextView) convertView2.findViewById(R.id.friendcircle_notice_item_time);
                    ivImage = (ImageView) convertView2.findViewById(R.id.friendcircle_notice_item_image);
                    tvText = (TextView) convertView2.findViewById(R.id.friendcircle_notice_item_text);

                    // uid is who praised or commented, wmid the post, cmid the comment, which is
                    // empty for a praise.
                    String uid = knAll.getKnList().get(position).getUid();
                    String wmid = knAll.getKnList().get(position).getWmid();
                    String cmid = knAll.getKnList().get(position).getCmid();
                    long time = knAll.getKnList().get(position).getTime();
                    Date date = new Date(time);
                    // A new formatter per row; the pattern shows year, month, day, hour and minute
                    // with Chinese date markers.
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                    tvTime.setText(sdFormat.format(date));
                    FriendListEntity entity = mFriendsMap.get(uid);
                    // Unknown uid: the default avatar from the display options is shown and the
                    // raw uid stands in for the nickname.
                    if (entity == null)
                    {
                        ImageLoader.getInstance().displayImage(null, ivAvatar,
                                KDApplication.dioCircleAvatarOptions);
                        tvNick.setText(uid);
                    }
                    else
                    {
                        String avatar = entity.getAvatar();
                        ImageLoader.getInstance().displayImage(avatar,
                                ivAvatar, KDApplication.dioCircleAvatarOptions);
                        tvNick.setText(entity.getNick());
                    }
                    // a notice with a comment id is a comment, otherwise a praise
                    if (cmid != null && !cmid.equals(""))
                    {
                        ivPraise.setVisibility(View.GONE);
                        tvComment.setVisibility(View.VISIBLE);
                        // Cleared first because the row may be recycled; it stays empty when no
                        // comment with this id exists or its content is null.
                        tvComment.setText("");
                        if (knAll.getCmList() != null)
                        {
                            for (KDWMComment comment : knAll.getCmList())
                            {
                                if (comment.getId().equals(cmid))
                                {
                                    if (comment.getContent() != null)
                                    {
                                        // Converts emoji codes in the comment text into image
                                        // spans.
                                        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(
                                                FCNoticeActivity.this, comment.getContent());
                                        tvComment.setText(spannableString);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        ivPraise.setVisibility(View.VISIBLE);
                        tvComment.setVisibility(View.GONE);
                    }
                    // Text and image are hidden before the lookup so a recycled row shows neither
                    // when the post is not in the bundle.
                    tvText.setText("");
                    tvText.setVisibility(View.GONE);
                    ivImage.setVisibility(View.GONE);
                    if (knAll.getWmList() != null)
                    {
                        for (KDWMInfo wmInfo : knAll.getWmList())
                        {
                            if (wmInfo.getId().equals(wmid))
                            {
                                // A post with images shows only its first image; otherwise its
                                // text, with emoji, is shown instead.
                                if (wmInfo.getImageList() != null && wmInfo.getImageList().size() != 0)
                                {
                                    String image = wmInfo.getImageList().get(0);
                                    mImageLoader.loadImage(image, ivImage);
                                    tvText.setVisibility(View.GONE);
                                    ivImage.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    if (wmInfo.getContent() != null)
                                    {
                                        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(
                                                FCNoticeActivity.this, wmInfo.getContent());
                                        tvText.setText(spannableString);
                                    }
                                    tvText.setVisibility(View.VISIBLE);
                                    ivImage.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // On any error this row gets no view.
                    e.printStackTrace();
                    convertView2 = null;
                }
            }
            return convertView2;
        }

        public KDWMNoticeALL getKnAll()
        {
            return knAll;
        }

        /**
         * Does not refresh the list: set it before setAdapter, as initData does, or call
         * notifyDataSetChanged afterwards.
         */
        public void setKnAll(KDWMNoticeALL knAll)
        {
            this.knAll = knAll;
        }
    }
}
