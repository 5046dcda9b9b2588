/*
 * Shows the signed-in account's profile page (name, id, nickname, avatar and a custom header
 * background) and routes its buttons to other screens. onCreateView binds every view through
 * findView, onActivityCreated keeps the host activity, onStart reloads the background and account
 * data through initData, and onResume refreshes the badge icons. Avatar and nickname come from a
 * per-account ACache; a stale or missing avatar URL is fetched through HttpAvatarHelper, and
 * AvatarListener downloads and decodes the result. Picking an image is a chain of activity results
 * (pick, then clip for the avatar or crop for the background, then apply), and the fields
 * mAvatarPath, mBoardPath and uritempFile carry state from one step to the next.
 */
package com.dh.m3g.tjl.main.center;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.mengsanguoolex.AFeedbackActivity;
import com.dh.m3g.tjl.account.AccountManageActivity;
import com.dh.m3g.tjl.creditstore.activity.CreditHome;
import com.dh.m3g.tjl.dialog.DialogGetGift;
import com.dh.m3g.tjl.main.HomeActivityHelper;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.main.center.entity.Avatar;
import com.dh.m3g.tjl.main.center.http.utils.HttpAvatarHelper;
import com.dh.m3g.tjl.main.center.http.utils.HttpFriendHelper;
import com.dh.m3g.tjl.main.center.listener.LAvatorListener;
import com.dh.m3g.tjl.secret.MessageCenterActivity;
import com.dh.m3g.tjl.settings.SettingActivity;
import com.dh.m3g.tjl.signIn.activity.SignInActivity;
import com.dh.m3g.tjl.task.TaskActivity;
import com.dh.m3g.tjl.util.ACache;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.PermissionUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.CircularImageView;
import com.dh.m3g.tjl.widget.ImageSettingButton;
import com.dh.m3g.tjl.widget.ImageTextButton;
import com.dh.mengsanguoolex.R;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CenterFragment extends Fragment {

    /**
     * Size of the bitmap that blur draws into and of the crop output that cropBoard asks for; 640
     * by 320 matches the 2:1 aspectX/aspectY crop ratio.
     */
    private static final int BOARD_WIDTH = 640;
    private static final int BOARD_HEIGHT = 320;
    /**
     * Request codes that onActivityResult uses to tell the four picker steps apart; they must stay
     * distinct from each other.
     */
    private static final int REQUEST_CLIP_AVATAR = 102;
    private static final int REQUEST_PICK_AVATAR = 101;
    private static final int REQUEST_PICK_BOARD = 103;
    private static final int REQUEST_SET_BOARD = 104;
    /**
     * Relative path of the saved background. initBoard passes it to FileUtil.mkfile, and cropBoard
     * appends it to the external storage root as the crop output, so both must name the same file
     * for a chosen background to reappear on the next onStart.
     */
    private static final String BOARD_PATH = "DH" + File.separator + "background" + File.separator + "background.jpg" ;
    /**
     * Set in onActivityCreated and null before it; callers that may run earlier, such as
     * setUserVisibleHint, check it first.
     */
    private FragmentActivity mParentActivity;
    @SuppressWarnings("unused")
    private String mTag;
    private TextView mName;
    private TextView mId;
    private AccountInfo mAccountInfo;
    private CircularImageView mHeaderImv;
    private onBtnClickListenter mOnBtnClickListenter;
    private TextView mNickNameTv;
    private ImageView mMsgNotifyIcon;
    private ImageSettingButton mActivityBtn;
    private ImageTextButton mCreditStoreBtn;
    private ImageSettingButton mFeedbackBtn;
    private RelativeLayout mServiceBtn;
    private ImageSettingButton mSettingBtn;
    private ImageTextButton mPayBtn;
    private ImageTextButton mSignBtn;
    private ImageSettingButton mTaskBtn;
    private View mCustomBg;
    /**
     * Camera output path returned by startPickImage for a background pick. cropBoard uses it when
     * the result carries no data URI and then clears it.
     */
    private String mBoardPath;
    private ACache mCache;
    /**
     * Crop output URI, set by cropBoard just before the crop screen starts and read by
     * getBitmapFromData when REQUEST_SET_BOARD comes back.
     */
    private Uri uritempFile;
    /**
     * Camera output path for an avatar pick, used and cleared by startClipImage when the result
     * has no data URI.
     */
    private String mAvatarPath;
    /**
     * Clipped avatar from ClipImageActivity. updateAvatar shows it once and then nulls it, so
     * later refreshes go back to the cache or the server.
     */
    private Bitmap mUploadBitmap;

    public static CenterFragment newInstance(String param1) {
        CenterFragment fragment = new CenterFragment();
        fragment.mTag = param1;
        return fragment;
    }

    public CenterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // findView runs here, so every view field is set before onStart calls initData.
        View view = inflater.inflate(R.layout.center, null);
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onStart comes after this in the fragment lifecycle, so initData and the click handlers
        // see a non-null host activity.
        mParentActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen, such as the clip screen or
        // account management, reloads the account and shows any pending mUploadBitmap.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateImageRedPoint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached or its views are inflated, so the
        // badge is only checked once both the activity and the icon exist.
        if (isVisibleToUser && mParentActivity != null && mMsgNotifyIcon != null) {
            checkNotReadPushMsg();
        }
    }

    public void checkNotReadPushMsg() {
        // Any unread push message (count above zero) shows the badge; zero hides it with GONE, so
        // it takes no layout space.
        int num = UtilDB.getPushMsgNotReadNum(mParentActivity);
        if (num > 0) {
            this.mMsgNotifyIcon.setVisibility(View.VISIBLE);
        } else {
            this.mMsgNotifyIcon.setVisibility(View.GONE);
        }
    }   

    /**
     * The background is loaded whether or not anyone is signed in. Without a current account,
     * disableView fills the header with placeholders. With one, the cache is keyed by account id,
     * so each account keeps its own avatar and nickname entries.
     */
    private void initData() {
        initBoard();
        mAccountInfo = MData.GetInstance().GetCurrLoginAccount();
        if (mAccountInfo != null) {
            mCache = ACache.get(mParentActivity, mAccountInfo.mAccountID + "");
            setName(StringUtil.formatAccountName(mAccountInfo.mAccountName));
            setId(mAccountInfo.mAccountID);
            updateAvatar();
            updateNickname();
        } else {
            disableView();
        }
    }
    
    private void initBoard(){
        File file = null;
        Bitmap bitmap;
        try {
        	// An IOException is only logged; file stays null and the default background remains.
        	file = FileUtil.mkfile(BOARD_PATH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(file!=null && file.exists()){
        	bitmap = BitmapFactory.decodeFile(file.getPath());
        	// A file that exists but does not decode, for example an empty one, is skipped.
        	if(bitmap!=null){
        		applyBlur(bitmap);
        	}
        }
    }
    
    private void applyBlur(Bitmap bitmap) { 
    	blur(bitmap, this.mCustomBg);
    }
    
    /**
     * Draws the image at its own pixel size into a new 640 by 320 bitmap and sets that as the
     * view's background. The canvas is shifted by the view's left and top, so for a view at (0,
     * 40) the image's top 40 rows fall outside the bitmap. Parts of a larger image beyond 640 by
     * 320 are clipped, and a smaller image leaves the rest transparent.
     */
    private void blur(Bitmap bkg, View view) {  
        Bitmap overlay = Bitmap.createBitmap(BOARD_WIDTH, BOARD_HEIGHT, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(overlay);   
        canvas.translate(-view.getLeft(), -view.getTop());  
        canvas.drawBitmap(bkg, 0, 0, null);  
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), overlay));
    }  

    private void disableView() {
        setName(null);
        setId(0);
        setNickName(null);
        setAvatar(null);
    }

    private void setId(int id) {
        // Zero or a negative id shows an empty string; 12345 shows "12345".
        mId.setText(id > 0 ? id + "" : "");
    }

    private void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            // Null or empty names, including the null that disableView passes, fall back to the
            // login_null text.
            name = mParentActivity.getString(R.string.login_null);
        }
        mName.setText(name);
    }

    /**
     * With a bitmap, background id 0 removes any background resource so only the picture shows.
     * With null, the image is cleared and the default header drawable becomes the background.
     */
    private void setAvatar(Bitmap bitmap) {
        mHeaderImv.setImageBitmap(bitmap);
        int id = 0;
        if (bitmap == null) {
            id = R.drawable.center_default_header;
        }
        mHeaderImv.setBackgroundResource(id);
    }

    private void setNickName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = mParentActivity.getString(R.string.default_nickname);
        }
        mNickNameTv.setText(name);
    }

    private void updateNickname() {
        // The placeholder is shown first, so a missing cache entry never leaves an earlier
        // account's nickname on screen.
        setNickName(null);
        String nickName = mCache.getAsString("nickname");
        if (!TextUtils.isEmpty(nickName)) {
            setNickName(nickName);
        } else {
            // new Handler() binds to the looper of the calling thread, which is the main thread
            // here through onStart. The call to HttpFriendHelper.stopFriendService runs 5000 ms
            // later, only when no nickname is cached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HttpFriendHelper.stopFriendService(mParentActivity, true);
                }
            }, 5000);
        }
    }

    private void updateAvatar() {
        // The default avatar is shown first and is replaced only when a bitmap is actually
        // obtained.
        setAvatar(null);
        if (null == mUploadBitmap) {
            String avatarUrl = mCache.getAsStringIgnoreDue("avatar");
            // The server is asked for the URL when the cache marks the entry due or holds none.
            // Otherwise the saved file is tried first, and a missing or undecodable file triggers
            // a download from the cached URL.
            if (mCache.isDue("avatar") || TextUtils.isEmpty(avatarUrl)) {
                HttpAvatarHelper.getAvatar(mParentActivity,
                        String.valueOf(mAccountInfo.mAccountID),
                        new String(CommonUtil.getSession(mAccountInfo)),
                        new AvatarListener());
            } else {
                File avatarFile = FileUtil.getAvatarPath(mAccountInfo.mAccountID
                        + "");
                if (!updateAvatarFromFile(avatarFile)) {
                    downloadAvatarFromUrl(avatarUrl, new AvatarListener());
                }
            }
        } else {
            // A freshly clipped avatar takes priority over the cache, but only once, because the
            // field is cleared right after.
            setAvatar(mUploadBitmap);
            mUploadBitmap = null;
        }
    }

    private String convertThumbnailUrlToRealUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int pos = url.lastIndexOf(".");
        if (pos < 0) {
            return null;
        }
        String ext = url.substring(pos);
        pos = url.lastIndexOf("_0");
        if (pos < 0) {
            return null;
        }
        return url.substring(0, pos) + ext;
    }

    /**
     * Answers avatar requests and downloads. OnSuccess stores the URL for 86400 seconds. A
     * different URL is downloaded at once. The same URL re-runs updateAvatar, which now finds a
     * fresh cache entry and loads the saved file, downloading only if the file is missing. An
     * empty URL changes nothing, so the default avatar stays.
     */
    private class AvatarListener extends LAvatorListener {
        @Override
        public void OnSuccess(Avatar avatar) {
            super.OnSuccess(avatar);
            String url = avatar.getAvatorUrl();
            // Read before the update below, so the comparison is against the previously cached
            // URL, not the new one.
            String lastUrl = mCache.getAsStringIgnoreDue("avatar");
            // cache the avatar url for one day
            mCache.update("avatar", url, 86400);
            if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
                downloadAvatarFromUrl(url, this);
            } else if (!TextUtils.isEmpty(url)) {
                updateAvatar();
            }
        }

        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);
            // Failures are only logged; the default avatar set earlier stays on screen.
            com.dh.logsdk.log.Log.d("errorNo:" + errorNo + ", strMsg:"
                    + strMsg);
        }

        @Override
        public void OnDownloaded(File avatarFile) {
            super.OnDownloaded(avatarFile);
            // A file that does not decode leaves the default avatar in place.
            updateAvatarFromFile(avatarFile);
        }
    }

    /**
     * Returns true only when the file exists, is a regular file, and decodes to a bitmap that is
     * then shown. Callers use false to decide on a download.
     */
    private boolean updateAvatarFromFile(File avatarFile) {
        if (avatarFile != null && avatarFile.exists() && avatarFile.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
            if (bitmap != null) {
                setAvatar(bitmap);
                return true;
            }
        }
        return false;
    }

    private void downloadAvatarFromUrl(String url,
            LAvatorListener avatarListener) {
        // The download target is the same per-account path that updateAvatar reads. With a null
        // path or an empty URL nothing starts, and the listener is never called.
        File avatarFile = FileUtil.getAvatarPath(mAccountInfo.mAccountID + "");
        if (avatarFile != null && !TextUtils.isEmpty(url)) {
            HttpAvatarHelper.downloadAvatarFromUrl(url, avatarFile.getPath(),
                    avatarListener);
        }
    }

    private void findView(View view) {
        // One shared listener serves every clickable view and dispatches on the view id. The name,
        // id, nickname and badge views get no listener.
        mOnBtnClickListenter = new onBtnClickListenter();
        ImageButton msgCenter = (ImageButton) view
                .findViewById(R.id.msg_center_btn);
        msgCenter.setOnClickListener(mOnBtnClickListenter);
        mMsgNotifyIcon = (ImageView) view.findViewById(R.id.notify_new_msg_icon);
        mNickNameTv = (TextView) view.findViewById(R.id.nickname_txtv);
        ImageButton more = (ImageButton) view.findViewById(R.id.more_btn);
        more.setOnClickListener(mOnBtnClickListenter);
        mCustomBg = view.findViewById(R.id.custom_bg);
        mCustomBg.setOnClickListener(mOnBtnClickListenter);
        mHeaderImv = (CircularImageView) view.findViewById(R.id.avatar_imv);
        mHeaderImv.setOnClickListener(mOnBtnClickListenter);
        mName = (TextView) view.findViewById(R.id.name_txtv);
        mId = (TextView) view.findViewById(R.id.id_txtv);
        mPayBtn = (ImageTextButton) view.findViewById(R.id.pay_btn);
        mPayBtn.setOnClickListener(mOnBtnClickListenter);
        mSignBtn = (ImageTextButton) view.findViewById(R.id.sign_btn);
        mSignBtn.setOnClickListener(mOnBtnClickListenter);
        mCreditStoreBtn = (ImageTextButton) view.findViewById(R.id.credit_btn);
        mCreditStoreBtn.setOnClickListener(mOnBtnClickListenter);
        mTaskBtn = (ImageSettingButton) view.findViewById(R.id.task_btn);
        mTaskBtn.setOnClickListener(mOnBtnClickListenter);
        mActivityBtn = (ImageSettingButton) view.findViewById(R.id.activity_btn);
        mActivityBtn.setOnClickListener(mOnBtnClickListenter);
        mFeedbackBtn = (ImageSettingButton) view.findViewById(R.id.feedback_btn);
        mFeedbackBtn.setOnClickListener(mOnBtnClickListenter);
        mServiceBtn = (RelativeLayout) view.findViewById(R.id.service_btn);
        mServiceBtn.setOnClickListener(mOnBtnClickListenter);
        mSettingBtn = (ImageSettingButton) view.findViewById(R.id.setting_btn);
        mSettingBtn.setOnClickListener(mOnBtnClickListenter);
    }

    private class onBtnClickListenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids not listed here fall through to default and are ignored.
            switch (v.getId()) {
            case R.id.msg_center_btn:
                startMsgCenter();
                break;
            case R.id.more_btn:
                startAccountMgr();
                break;
            case R.id.pay_btn:
                startPayCenter();
                break;
            case R.id.sign_btn:
                startSign();
                break;
            case R.id.credit_btn:
                startCreditStore();
                break;
            case R.id.task_btn:
                startTaskCenter();
                break;
            case R.id.activity_btn:
                startActivityCenter();
                break;
            case R.id.feedback_btn:
                startFeedback();
                break;
            case R.id.service_btn:
                startSmartService();
                break;
            case R.id.setting_btn:
                startSetting();
                break;
            case R.id.avatar_imv:
                startChoosePhoto();
                break;
            case R.id.custom_bg:
                startChooseBG();
                break;
            default:
                break;
            }
        }
    }

    private void startActivityCenter() {
        // The home page's activity centre: its web page in the gift dialog.
        DialogGetGift dialog = DialogGetGift.newInstance(mParentActivity);
        dialog.setHeaderText(R.string._activity_centre_);
        dialog.Open("http://action.example/advstat/mobile/tjlfront/actionCenter/index.html");
    }

    private void startCreditStore() {
        startIfLoggedIn(CreditHome.class);
    }

    private void startFeedback() {
        // The app's own feedback screen.
        startActivity(new Intent(mParentActivity, AFeedbackActivity.class));
    }

    private void startMsgCenter() {
        startActivity(new Intent(mParentActivity, MessageCenterActivity.class));
    }

    private void startPayCenter() {
        // User id and source type are filled in only when an account is signed in; otherwise an
        // empty PayInfo goes to the pay SDK.
        PayInfo payInfo = new PayInfo();
        if (mAccountInfo != null) {
            payInfo.setUserId(String.valueOf(mAccountInfo.mAccountID));
            payInfo.setSourceType(1);
        }
        try {
            DHPaySDKHelper.getInstance().setWebViewtheme(R.style.WebViewAnimTheme);
            DHPaySDKHelper.getInstance().OpenPay(mParentActivity, new PayListening(), payInfo);
        } catch (DHException e) {
            // A DHException from the SDK is caught and shown as a toast, and no pay screen opens.
            UIHelper.ShowToast(mParentActivity, "发生异常，终止充值任务");
        }
    }

    private void startSign() {
        // The daily sign-in point is synced only when the sign-in screen actually started, not
        // when the user was sent to log in.
        if (startIfLoggedIn(SignInActivity.class)) {
            HomeActivityHelper.getInstance(mParentActivity).syncSignEverydayPoint();
        }
    }
    
    private void startTaskCenter() {
        startIfLoggedIn(TaskActivity.class);
    }

    /** Opens the screen once an account is signed in (else the login screen), as the home page's buttons do. */
    private boolean startIfLoggedIn(Class<?> screen) {
        if (CommonUtil.loginIfNeeded(mParentActivity)) {
            return false;
        }
        startActivity(new Intent(mParentActivity, screen));
        return true;
    }

    private void startSmartService() {
        Intent intent = new Intent(mParentActivity, WebDHclient.class);
        intent.putExtra("IntentKeyUrl",
                "http://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SYS_NUM");
        intent.putExtra("IntentKeyTitle", getString(R.string.smart_service));
        startActivity(intent);
    }
    
    /**
     * Without the CAMERA permission, it requests it with code 3 and returns null, so the caller's
     * path field becomes null. Otherwise it opens a chooser for a gallery pick with camera capture
     * as an extra option. The camera writes to a file from FileUtil.getOutputMediaFile, and that
     * file's path is returned, or "" when no file could be made.
     */
    private String startPickImage(String title, int requestCode){
        if(!PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.CAMERA)){
            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            return null;
        }
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
        String avatarPath = "";
        File file = FileUtil.getOutputMediaFile();
        if(file != null){
            avatarPath = file.getPath();
           cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        Intent chooserIntent = Intent
                .createChooser(galleryIntent, title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[]{cameraIntent});
        // requestCode tells onActivityResult whether the picked image is for the avatar or for the
        // background.
        startActivityForResult(chooserIntent, requestCode);
        return avatarPath;
    }

    private void startChooseBG() {
        // Overwritten on every pick, so only the latest camera path is used by cropBoard.
        mBoardPath = startPickImage(mParentActivity.getString(R.string.choose_bg), REQUEST_PICK_BOARD);
    }

    @SuppressWarnings("unused")
	private void startChoosePhoto() {
        // When a login is needed instead, the header shows the default drawable and no picker
        // opens.
        if (CommonUtil.loginIfNeeded(mParentActivity)) {
            mHeaderImv.setImageBitmap(BitmapFactory.decodeResource(mParentActivity.getResources(), R.drawable.center_default_header));
            return;
        }
        mAvatarPath = startPickImage(mParentActivity.getString(R.string.choose_photo), REQUEST_PICK_AVATAR);
    }

    private void startAccountMgr() {
        Intent intent = new Intent(mParentActivity,
                AccountManageActivity.class);
        startActivity(intent);
    }

    private void startSetting() {
        Intent intent = new Intent(mParentActivity, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 3:
                // Code 3 matches the request in startPickImage. Either outcome only shows a toast;
                // a granted permission does not reopen the picker, so the user taps again.
                if (!PermissionUtil.verifyPermission(grantResults[0])) {
                    UIHelper.ShowToast(getActivity(), getActivity().getString(R.string.permission_camera_null));
                    return;
                }else{
                    UIHelper.ShowToast(getActivity(), getActivity().getString(R.string.permission_granted_retry));
                    return;
                }
            default:
                return;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Each request code moves the chain on one step:
        // avatar pick to clip, clip to stored bitmap, background pick to crop, crop to applied
        // background.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_PICK_AVATAR:
                startClipImage(data);
                break;
            case REQUEST_CLIP_AVATAR:
                setUploadAvatar(data);
                break;
            case REQUEST_PICK_BOARD:
                cropBoard(data);
                break;
            case REQUEST_SET_BOARD:
                setBoard(data);
                break;
            }
        }
    }
    
    private void setBoard(Intent data){
    	// The bitmap comes from uritempFile, where the crop screen was told to write its output.
    	Bitmap bitmap = getBitmapFromData(data);
    	if(bitmap!=null){
    		applyBlur(bitmap);
    	}
    }
    
    /**
     * Opens uritempFile, not anything carried in data, and decodes it. A FileNotFoundException is
     * logged and null is returned, so setBoard keeps the current background.
     */
    private Bitmap getBitmapFromData(Intent data){
    	Bitmap bitmap = null;
    	try {
    		InputStream in = mParentActivity.getContentResolver().openInputStream(uritempFile);
    		try {
    			bitmap = BitmapFactory.decodeStream(in);
    		} finally {
    			try {
    				in.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return bitmap;
    }
    
    private void cropBoard(Intent data){
        // A gallery pick returns the image URI in data. A camera capture usually returns none, so
        // the stored camera path is used instead. Both branches build the same 2:1, 640 by 320
        // JPEG crop request, written to the BOARD_PATH file.
        if(data != null && data.getData() != null){
            Log.d(data.getData().getPath());
            Intent integer = new Intent();
            integer.setAction("com.android.camera.action.CROP");  
            integer.setDataAndType(data.getData(), "image/*");
            integer.putExtra("crop", "true");  
            integer.putExtra("aspectX", 2);      //X方向上的比例
            integer.putExtra("aspectY", 1);      //Y方向上的比例 
            integer.putExtra("outputX", BOARD_WIDTH);   //裁剪区的宽
            integer.putExtra("outputY", BOARD_HEIGHT);   //裁剪区的高
            integer.putExtra("scale", true);
            //uritempFile为Uri类变量，实例化uritempFile
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()  + "/" + BOARD_PATH);
            integer.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            integer.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(integer, REQUEST_SET_BOARD);
        } else if(mBoardPath !=null){
            Intent integer = new Intent();
            integer.setAction("com.android.camera.action.CROP");  
            integer.setDataAndType(Uri.fromFile(new File(mBoardPath)), "image/*");
            integer.putExtra("crop", "true");  
            integer.putExtra("aspectX", 2);      //X方向上的比例
            integer.putExtra("aspectY", 1);      //Y方向上的比例 
            integer.putExtra("outputX", BOARD_WIDTH);   //裁剪区的宽
            integer.putExtra("outputY", BOARD_HEIGHT);   //裁剪区的高
            integer.putExtra("scale", true);
            //uritempFile为Uri类变量，实例化uritempFile
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()  + "/" + BOARD_PATH);
            integer.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            integer.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(integer, REQUEST_SET_BOARD);
            // Cleared so a later gallery result that lacks data cannot reuse this camera path.
            mBoardPath = null;
        } else {
            // Neither a data URI nor a camera path exists, as when the permission request returned
            // null.
            UIHelper.ShowToast(mParentActivity, R.string.invalid_img);
        }
    }
    
    /**
     * Only stores the bitmap; it is shown by updateAvatar on the fragment's next onStart.
     */
    private void setUploadAvatar(Intent data) {
        if (data == null) {
            return;
        }
        // Reads the bitmap ClipImageActivity returned under "target_data"; if the key is missing,
        // the field becomes null and the cached avatar path is used instead.
        mUploadBitmap = (Bitmap) data.getParcelableExtra("target_data");
    }

    private void startClipImage(Intent data) {
        // The clip screen gets a gallery result as its data URI, and a camera result as a file
        // path under the "data" extra.
        if(data != null && data.getData() != null){
            Log.d(data.getData().getPath());
            Intent intent = new Intent(mParentActivity, ClipImageActivity.class);
            intent.setAction("clip_image");
            intent.setDataAndType(data.getData(), "image/*");
            startActivityForResult(intent, REQUEST_CLIP_AVATAR);
        } else if(mAvatarPath!=null){
            Intent intent = new Intent(mParentActivity, ClipImageActivity.class);
            intent.setAction("clip_image");
            intent.putExtra("data", mAvatarPath);
            startActivityForResult(intent, REQUEST_CLIP_AVATAR);
            // Cleared once handed to the clip screen, so a stale camera path is not reused on a
            // later pick.
            mAvatarPath = null;
        } else {
            UIHelper.ShowToast(mParentActivity, R.string.invalid_img);
        }
    }

    private void updateImageRedPoint() {
        // Both badges are refreshed on every resume: the sign-in point on mSignBtn through the
        // helper, then the unread-message icon.
        HomeActivityHelper.getInstance(mParentActivity).updateSignEverydayPoint(mSignBtn);
        checkNotReadPushMsg();
    }
}
