/*
 * Works out which of the requested runtime permissions still need the user, and walks the user
 * through one or two dialogs. makePermissionRequest drops permissions that RxPermissions already
 * reports as granted. It splits the rest using a saved per-permission flag: permissions never
 * asked before get an explaining dialog and then the system request, while ones asked before get a
 * dialog that opens the app's system settings page. The singleton keeps the activity and listener
 * from the latest request in fields, and the shared settings/cancel button listener reads them, so
 * a new request changes the target of any dialog still on screen. Results reach the caller only
 * through OnCheckListener.
 */
package com.dh.mengsanguoolex.manager;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.Arrays;

public class PermissionManager {

    private static final String TAG = "PermissionManager";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private volatile static PermissionManager instance = null;

    /**
     * These four constants are the switch labels in both dialog builders and the keys looked up in
     * a caller's description map; any other permission adds no text to a dialog message.
     */
    public final static String CAMERA = Manifest.permission.CAMERA;
    public final static String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public final static String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public final static String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Set by each makePermissionRequest call and read later by onDialogButtonListener to launch
     * settings; nothing here clears it.
     */
    private FragmentActivity mActivity;

    /**
     * Replaced on every request, so only the most recent caller gets callbacks from dialogs that
     * are still open.
     */
    private OnCheckListener mOnCheckListener = null;

    /**
     * onDialogSetting fires right after the settings screen is launched, not when the user comes
     * back, so the caller has to check permissions again.
     */
    public interface OnCheckListener {
        /**
         * 权限检查通过
         */
        void onCheckPass();

        /**
         * 权限检查结束
         */
        void onDialogCancel();

        /**
         * 需要系统设置去设置
         */
        void onDialogSetting();
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (WaitDialog.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测权限（使用默认说明）
     *
     * @param mActivity      上下文
     * @param rxPermissions  权限请求对象
     * @param permissions    权限数组
     * @param listener       权限检测回调
     */
    public void makePermissionRequest(FragmentActivity mActivity, RxPermissions rxPermissions, String[] permissions,
                                      OnCheckListener listener) {
        // A null description makes both dialogs use the built-in per-permission texts.
        makePermissionRequest(mActivity, rxPermissions, permissions, null, listener);
    }

    /**
     * 检测多权限
     *
     * @param mActivity      上下文
     * @param rxPermissions  权限请求对象
     * @param permissions    权限数组
     * @param description    权限说明，为 null 时使用默认说明
     * @param listener       权限检测回调
     */
    public void makePermissionRequest(FragmentActivity mActivity, RxPermissions rxPermissions, String[] permissions,
                                      Map<String, String> description, OnCheckListener listener) {
        // Stored before any dialog is built, so the shared button listener acts on this call's
        // activity and callback.
        this.mActivity = mActivity;
        this.mOnCheckListener = listener;

        KDLog.i(TAG, "makePermissionRequest() -> 请求权限组::" + String.valueOf(Arrays.asList(permissions)));

        // 得到未授权的权限组（首次和被拒过的）
        List<String> requestGroup = new ArrayList<>();
        // With an empty permissions array the list stays empty and the caller gets onCheckPass
        // straight away.
        for (String strPermission : permissions) {
            if (!rxPermissions.isGranted(strPermission)) {
                requestGroup.add(strPermission);
            }
        }

        KDLog.i(TAG, "未授权的权限::" + requestGroup);

        // 需要首次请求的权限组
        List<String> firstRequestGroup = new ArrayList<>();

        // 之前被拒过的权限组
        List<String> deniedRequestGroup = new ArrayList<>();

        // 没有未授权的权限，说明所请求的权限都已得到授权
        if (requestGroup.isEmpty()) {
            // The parameter is null-checked but the field is called; both hold the same object,
            // assigned just above.
            if (listener != null) {
                this.mOnCheckListener.onCheckPass();
            }
        } else {
            // 区分，找到新的未授权权限
            for (String strPermission : requestGroup) {
                // 之前申请过但未授权，需要弹窗引导用户进行授权
                if (hasCheckedPermission(mActivity, strPermission)) {
                    deniedRequestGroup.add(strPermission);
                } else {
                    firstRequestGroup.add(strPermission);
                }
            }
            // 结果打印
            KDLog.i(TAG, "非首次被拒觉过的权限组::" + deniedRequestGroup);
            KDLog.i(TAG, "首次授权的权限组::" + firstRequestGroup);
            // 如果有首次授权的权限，需要确认后再申请授权
            if (firstRequestGroup.isEmpty()) {
                // Only reached when every missing permission was asked before, so the denied list
                // is not empty here and the settings dialog always shows.
                showDeniedPermissionDialog(mActivity, deniedRequestGroup, description);
            } else {
                // Example: request {CAMERA, STORAGE} where CAMERA was asked before and refused and
                // STORAGE never was; firstRequestGroup is [STORAGE], deniedRequestGroup is
                // [CAMERA], and CAMERA waits until the system request for STORAGE finishes.
                showFirstRequestDialog(mActivity, rxPermissions, firstRequestGroup, deniedRequestGroup, description);
            }
        }
    }

    /**
     * 显示首次请求对话框
     */
    private void showFirstRequestDialog(final FragmentActivity mActivity, final RxPermissions rxPermissions,
                                        final List<String> firstRequestGroup, final List<String> deniedRequestGroup,
                                        final Map<String, String> description) {
        // The message is the resource tip followed by one entry per first-time permission. Caller
        // descriptions are appended with no separator, so they must carry their own line breaks,
        // and a missing key adds nothing.
        String deniedMessage = mActivity.getString(R.string.request_permission_denied_tips);
        for (String errorPermission : firstRequestGroup) {
            if (description == null) {
                switch (errorPermission) {
                    // 地理位置
                    case LOCATION:
                        deniedMessage += "● 位置信息\n" +
                                "用于用户在发布图墙时，获取当前您的模糊位置，并且位置信息用户可以选择不公开\n";
                        break;
                    // 电话（订备信息）
                    case PHONE_STATE:
                        deniedMessage += "● 电话(设备信息)\n" +
                                "用于获取用户设备的一些特征参数，便于推送以及长连接等相关服务的精准定位\n";
                        break;
                    // 照相机
                    case CAMERA:
                        deniedMessage += "● 相机\n" +
                                "用于获取用户手机相册的图片、相片资源，或者使用相机拍摄相片，或者扫码等功能\n";
                        break;
                    // 读写sd卡
                    case STORAGE:
                        deniedMessage += "● 存储\n" +
                                "用于当获取用户手机相册图片的存取，或者应用相关的文件的存取等功能\n";
                        break;
                    default:
                        break;
                }
            } else {
                switch (errorPermission) {
                    // 地理位置
                    case LOCATION:
                        deniedMessage += description.containsKey(LOCATION) ? description.get(LOCATION) : "";
                        break;
                    // 电话（订备信息）
                    case PHONE_STATE:
                        deniedMessage += description.containsKey(PHONE_STATE) ? description.get(PHONE_STATE) : "";
                        break;
                    // 照相机
                    case CAMERA:
                        deniedMessage += description.containsKey(CAMERA) ? description.get(CAMERA) : "";
                        break;
                    // 读写sd卡
                    case STORAGE:
                        deniedMessage += description.containsKey(STORAGE) ? description.get(STORAGE) : "";
                        break;
                    default:
                        break;
                }
            }
        }

        // Not cancelable, so the dialog closes only through a button, and each button reports back
        // through the listener.
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(R.string.request_permission_first_title)
                .setMessage(deniedMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // requestEachCombined emits one combined result for the whole array. The
                        // subscriber ignores that result and checks each permission again with
                        // isGranted. deniedRequestGroup is the list passed in from
                        // makePermissionRequest, so newly refused permissions are added after the
                        // ones refused earlier.
                        rxPermissions.requestEachCombined(firstRequestGroup.toArray(new String[firstRequestGroup.size()]))
                                .subscribe(permission -> {
                                    KDLog.d(TAG, "首次申请权限 -> 结果::" + permission);
                                    // Every first-time permission is marked as asked, granted or
                                    // not, so on the next call any that are still missing go to
                                    // the settings dialog instead of a system prompt.
                                    for (String strPermission : firstRequestGroup) {
                                        if (!rxPermissions.isGranted(strPermission)) {
                                            // 拒绝过的权限且非首次请求的，需要打开APP权限设置才能授权
                                            deniedRequestGroup.add(strPermission);
                                        }
                                        // 记录首次申请，不论是否最终被同意授权
                                        saveCheckedPermission(mActivity, strPermission);
                                    }
                                    KDLog.d(TAG, "首次申请权限 -> 被拒权限组::" + String.valueOf(deniedRequestGroup));
                                    // 非首次被拒绝过的权限需要弹窗去授权
                                    if (deniedRequestGroup.isEmpty()) {
                                        if (mOnCheckListener != null) {
                                            mOnCheckListener.onCheckPass();
                                        }
                                    } else {
                                        showDeniedPermissionDialog(mActivity, deniedRequestGroup, description);
                                    }
                                });
                        // The dialog is dismissed at once, while the system request carries on.
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mOnCheckListener != null) {
                            // Cancelling skips the system request and saves no flags, so these
                            // permissions are still treated as first-time on the next call.
                            mOnCheckListener.onDialogCancel();
                        }
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示未授权对话框
     */
    private void showDeniedPermissionDialog(FragmentActivity mActivity, List<String> deniedGroup, Map<String, String> description) {
        KDLog.i(TAG, "提示未授权弹窗：" + deniedGroup);
        // Returns without any callback; the calls shown here only pass a non-empty list.
        if (deniedGroup.isEmpty()) {
            return;
        }
        // The message is built the same way as in showFirstRequestDialog, so a change to the
        // per-permission texts has to be made in both places.
        String deniedMessage = mActivity.getString(R.string.request_permission_denied_tips);
        for (String permissionName : deniedGroup) {
            if (description == null) {
                switch (permissionName) {
                    // 地理位置
                    case LOCATION:
                        deniedMessage += "● 位置信息\n" +
                                "用于用户在发布图墙时，获取当前您的模糊位置，并且位置信息用户可以选择不公开\n";
                        break;
                    // 电话（订备信息）
                    case PHONE_STATE:
                        deniedMessage += "● 电话(设备信息)\n" +
                                "用于获取用户设备的一些特征参数，便于推送以及长连接等相关服务的精准定位\n";
                        break;
                    // 照相机
                    case CAMERA:
                        deniedMessage += "● 相机\n" +
                                "用于获取用户手机相册的图片、相片资源，或者使用相机拍摄相片，或者扫码等功能\n";
                        break;
                    // 读写sd卡
                    case STORAGE:
                        deniedMessage += "● 存储\n" +
                                "用于当获取用户手机相册图片的存取，或者应用相关的文件的存取等功能\n";
                        break;
                    default:
                        break;
                }
            } else {
                switch (permissionName) {
                    // 地理位置
                    case LOCATION:
                        deniedMessage += description.containsKey(LOCATION) ? description.get(LOCATION) : "";
                        break;
                    // 电话（订备信息）
                    case PHONE_STATE:
                        deniedMessage += description.containsKey(PHONE_STATE) ? description.get(PHONE_STATE) : "";
                        break;
                    // 照相机
                    case CAMERA:
                        deniedMessage += description.containsKey(CAMERA) ? description.get(CAMERA) : "";
                        break;
                    // 读写sd卡
                    case STORAGE:
                        deniedMessage += description.containsKey(STORAGE) ? description.get(STORAGE) : "";
                        break;
                    default:
                        break;
                }
            }
        }

        // Both buttons share onDialogButtonListener, which tells them apart by the which argument.
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(R.string.request_permission_denied_title)
                .setMessage(deniedMessage)
                .setPositiveButton("设置", onDialogButtonListener)
                .setNegativeButton("取消", onDialogButtonListener)
                .show();
    }

    /**
     * 获取之前是否申请过权限
     */
    private boolean hasCheckedPermission(Context context, String permissionName) {
        // Reads the flag stored under the permission string in the "user_info" preferences; true
        // means a system request was made earlier, whatever its result.
        return UserInfoPreference.getBooleanNoLogin(context, "user_info", permissionName);
    }

    /**
     * 记录申请过权限
     */
    public void saveCheckedPermission(Context context, String permissionName) {
        // Only ever writes true, and no code shown resets it, so a permission stays marked as
        // asked from then on.
        UserInfoPreference.putBooleanNoLogin(context, "user_info", permissionName, true);
    }

    /**
     * 监听器
     */
    private DialogInterface.OnClickListener onDialogButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                KDLog.d(TAG, "onDialogButtonListener: 设置");
                // If no activity has been stored, nothing is launched and onDialogSetting does not
                // fire, but the dialog is still dismissed below.
                if (mActivity != null) {
                    // Opens this app's details page in system settings, identified by a package:
                    // URI built from the activity's package name.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                    intent.setData(uri);
                    mActivity.startActivity(intent);
                    if (mOnCheckListener != null) {
                        mOnCheckListener.onDialogSetting();
                    }
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                KDLog.d(TAG, "onDialogButtonListener: 取消");
                if (mOnCheckListener != null) {
                    mOnCheckListener.onDialogCancel();
                }
            }
            // Runs for both buttons, so neither path leaves the dialog open.
            dialog.dismiss();
        }
    };

}
