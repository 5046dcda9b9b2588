/*
 * A transparent, non-cancelable DialogFragment that requests a list of runtime permissions and
 * handles the answer. newInstance puts the list in the arguments, onCreate copies it into a static
 * field, and onActivityCreated sends one request, guarded by requested. The answer arrives in
 * onRequestPermissionsResult. If DHPermissionUtils.verifyPermissions accepts it, the listener's
 * onGranted runs and the fragment is dismissed. Otherwise an AlertDialog names the missing phone
 * and storage groups and offers Next or Settings, and Close and Settings both end the process. The
 * SDK language is reapplied on attach, resume and configuration change so DHResourceUtils texts
 * follow it.
 */
package com.dh.framework.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dh.framework.utils.DHPermissionUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.ArrayList;

public class DHPermissionDialog extends DialogFragment {

    /**
     * Callback supplied by the caller; within this class only onGranted is ever invoked.
     */
    public interface IPermissionListener {
        void onGranted();

        void onShow();
    }

    private IPermissionListener permissionListener;

    /**
     * 权限列表
     */
    private static ArrayList<String> permissionList;


    /**
     * Used for the first request and for the retry from Next; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 256;

    /**
     * 是否已发起过权限请求
     */
    private boolean requested = false;

    /**
     * The list travels in the arguments Bundle, so onCreate can read it again when the system
     * recreates the fragment.
     */
    public static DHPermissionDialog newInstance(ArrayList<String> list) {
        Bundle args = new Bundle();
        args.putStringArrayList("permissionList", list);

        DHPermissionDialog fragment = new DHPermissionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        // The SDK language is applied before super.onAttach, so resources read from this Activity
        // afterwards use it.
        DHUIHelper.setLanguage(context);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a static field, so all instances share it and the most recently created one
        // overwrites it.
        permissionList = getArguments().getStringArrayList("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getDialog() already exists when onCreateView runs, so the window is styled here;
        // setCancelable(false) stops the back key from closing the fragment's dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag lets the request go out at most once per object, even if this callback runs
        // again.
        if (!requested) {
            requested = true;
            DHPermissionUtils.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE);
        }
    }


    @Override
    public void onResume() {
        DHUIHelper.setLanguage(getActivity());
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (permissionListener != null) {
            // Drops the listener reference on detach, so a later onGranted call does nothing.
            permissionListener = null;
        }
    }

    public void onGranted() {
        if (permissionListener != null) {
            permissionListener.onGranted();
        }
    }

    public void setPermissionListener(IPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void showDialog(FragmentManager fm, String tag) {
        if (fm != null) {
            FragmentTransaction trans = fm.beginTransaction();
            // Added with no container, since a DialogFragment shows its own dialog;
            // commitAllowingStateLoss lets this commit run even after the Activity has saved its
            // state.
            trans.add(this, tag);
            trans.commitAllowingStateLoss();
        }
    }


    public void dismissDialog() {
        this.dismiss();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array returns with no prompt and no callback.
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == REQUEST_CODE) {
            if (!DHPermissionUtils.verifyPermissions(grantResults)) {  // 权限验证失败

                /**
                 * 组装提示文案
                 *
                 */
                final Activity activity = getActivity();
                // The message is dh_permission_msg plus dh_permission_path, then the phone text if
                // READ_PHONE_STATE is missing and the storage text if either storage permission is
                // missing. For example, with both groups missing it reads msg + path + phone +
                // storage.
                String summary = DHResourceUtils.getString("dh_permission_phone", activity);
                String storage = DHResourceUtils.getString("dh_permission_storage", activity);
                String phoneTxt = DHResourceUtils.getString("dh_permission_path", activity);

                final boolean isRefusePhone; // 是否拒绝手机
                final boolean isRefuseStorage; // 是否拒绝存储设备

                // 被拒绝的权限列表
                final ArrayList<String> deniedPermissions = new ArrayList<>();

                // 手机权限被拒绝
                if (!DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    phoneTxt += summary;
                    deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
                    // A group is flagged refused when a permission in it is still missing and the
                    // rationale check returns false for it; any flagged group replaces the Next
                    // button with Settings.
                    isRefusePhone = !DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.READ_PHONE_STATE);
                } else {
                    isRefusePhone = false;
                }

                // 存储权限被拒绝
                if (!DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    phoneTxt += storage;
                    // Both storage permissions are requested again together, even when only one of
                    // them is missing.
                    deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    isRefuseStorage = !DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            || !DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    isRefuseStorage = false;
                }

                /**
                 * 创建Dialog提示用户
                 */
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle(DHResourceUtils.getString("dh_permission_title", activity));
                builder.setMessage(DHResourceUtils.getString("dh_permission_msg", activity) + phoneTxt);
                builder.setNegativeButton(DHResourceUtils.getString("dh_close", activity), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dismissDialog();
                        exitApp(getActivity()); // 关闭游戏
                    }
                });

                // 是否显示下一步，默认显示下一步
                boolean showNext = true;
                // Next is offered only when neither missing group is flagged refused.
                if (isRefusePhone || isRefuseStorage) {
                    showNext = false; // 隐藏下一步
                }

                // 显示下一步
                if (showNext) {
                    builder.setPositiveButton(DHResourceUtils.getString("dh_next", activity), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Requests only the missing permissions, under the same code, so the
                            // answer comes back into this method and can show this prompt again.
                            DHPermissionUtils.requestPermissions(DHPermissionDialog.this, deniedPermissions
                                    .toArray(new String[deniedPermissions.size()]), REQUEST_CODE);
                            dialogInterface.dismiss();
                        }
                    });
                } else {
                    // 显示设置
                    builder.setPositiveButton(DHResourceUtils.getString("dh_setting", activity), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Sends the user home, removes this fragment, then starts this
                            // package's app-details settings screen before killProcess ends the
                            // process.
                            goHome(getActivity()); //回到桌面
                            dialogInterface.dismiss();
                            dismissDialog();  //  关闭Dialog
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent); //  跳到权限设置界面

                            killProcess();    //杀死进程
                        }
                    });
                }

                AlertDialog dialog = builder.create();
                // Neither the back key nor an outside touch closes the prompt, so the user has to
                // pick Close or the positive button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else { // 权限允许
                // The listener is called before the fragment is dismissed.
                onGranted();
                dismissDialog();
            }
        }
    }

    /**
     * 退出游戏
     */
    private void exitApp(Context mContext) {
        // Sends the user to the home screen first, then ends this process.
        goHome(mContext);
        killProcess();
    }

    private void killProcess() {
        try {
            // Runs pending finalizers, then kills this app's own process id; any exception is only
            // logged.
            System.runFinalization(); // 执行待终结对象的finalize()方法
            android.os.Process.killProcess(android.os.Process
                    .myPid()); // 杀掉当前进程
        } catch (Exception e) {
            Log.e("killApp", e.getLocalizedMessage());
        }
    }

    /**
     * 回到home,以离开游戏，为杀死进程做准备
     */
    private void goHome(Context mContext) {
        // Starts the launcher's home Activity, so the app leaves the foreground before killProcess
        // runs.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mContext.startActivity(mHomeIntent);
    }
}
