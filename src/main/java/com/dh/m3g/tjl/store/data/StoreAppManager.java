/*
 * Keeps the app store's catalogue of apps and their download records in memory, backed by two
 * database helpers, and keeps both in line with the packages actually installed on the device. The
 * only instance comes from getInstance, whose constructor loads stored apps and matches them
 * against stored download records. bindService must connect to DownService before downloads can be
 * started, paused or resumed, because those calls are skipped while the binder is null.
 * triggerDown picks an action from a record's state, and updateAppInstallState moves records
 * between INSTALLED and DEFAULT when a package is installed or removed.
 */
package com.dh.m3g.tjl.store.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.store.database.DownInfoDBHelper;
import com.dh.m3g.tjl.store.database.StoreAppDBHelper;
import com.dh.m3g.tjl.store.entities.AppInfo;
import com.dh.m3g.tjl.store.filedown.DownInfo;
import com.dh.m3g.tjl.store.filedown.DownInfo.DownState;
import com.dh.m3g.tjl.store.filedown.DownService;
import com.dh.m3g.tjl.store.http.utils.HttpStoreHelper;
import com.dh.m3g.tjl.store.interfaces.IDownCallback;
import com.dh.m3g.tjl.store.listener.AppInstallListenering;
import com.dh.m3g.tjl.util.AndroidUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description:应用商店数据管理类
 */
public class StoreAppManager
{
    /**
     * The single instance, created on the first getInstance call and then kept for the life of the
     * process.
     */
    private static StoreAppManager   mDataManager;
    /**
     * Set in onServiceConnected and cleared on disconnect; while it is null, download commands are
     * dropped without effect.
     */
    private DownService.DownBinder   mBinder;
    /**
     * Result of the last bindService call, so unbindService only unbinds a connection that was
     * actually registered.
     */
    private boolean                  mBound;

    /**
     * Apps keyed by app id, for direct lookup by id.
     */
    private SparseArray<AppInfo>     mAppInfos      = new SparseArray<AppInfo>();
    /**
     * Download records keyed by keyId, which holds the app id, so there is at most one record per
     * app and a later put replaces the earlier one.
     */
    private SparseArray<DownInfo>    mDownInfos     = new SparseArray<DownInfo>();

    /**
     * Apps in the order they were loaded or received; getAppList returns this list itself.
     */
    private ArrayList<AppInfo>       appIndex       = new ArrayList<AppInfo>();
    private ArrayList<DownInfo>      downIndex      = new ArrayList<DownInfo>();

    /**
     * Context from the first getInstance call, used for package checks, toasts and download
     * counting.
     */
    private Context                  mContext;
    private DownInfoDBHelper         mDownDBHelper  = null;
    private StoreAppDBHelper         mAPPDBHelper   = null;

    private ServiceConnection mServiceCon = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast assumes the bound service hands back a DownService.DownBinder; a new
            // install listener is attached on every connection.
            mBinder = (DownService.DownBinder)service;
            mBinder.setAppInstallListener(new AppInstallListenering());

            Log.d("mBinder:" + mBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Download calls do nothing until the system reconnects; mBound stays true, so
            // unbindService still unregisters the connection.
            mBinder = null;
            Log.d("unexpected shut, mBind is null");
        }
    };

    /**
     * Private, so instances come only from getInstance; both database helpers must exist before
     * initData, which reads from them.
     */
    private StoreAppManager(Context mcontext)
    {
        Log.d("new app manager singleton");

        mContext = mcontext;

        mDownDBHelper = DownInfoDBHelper.getInstance(mcontext);
        mAPPDBHelper = StoreAppDBHelper.getInstance(mcontext);
        initData();
    }

    /**
     * 绑定应用商店的下载Service
     */
    public void bindService(Context mContext)
    {
        Log.d("context:" + mContext);

        // bindService is called with flags 0, without BIND_AUTO_CREATE, so it does not create the
        // service; startService is what creates the service when it is not already running.
        Intent intent = new Intent(mContext, DownService.class);

        if (!AndroidUtil.isServiceRunning(mContext, DownService.class))
        {
            Log.d("new service");

            mContext.startService(intent);
        }
        // True only means the binding was registered; mBinder is filled in later, asynchronously,
        // by onServiceConnected.
        mBound = mContext.bindService(intent, mServiceCon, 0);
    }

    /**
     * 解绑应用商店的下载Service
     */
    public void unbindService(Context mContext)
    {
        Log.d("context:" + mContext);

        // Unbinding is attempted whenever a binding is registered, connected or not.
        if (mBound && mContext != null)
        {
            mContext.unbindService(mServiceCon);
            mBound = false;
        }
    }

    /**
     * <p>
     * Description: 初始化本地安装包下载信息
     */
    private void initData()
    {
        // The app maps are rebuilt from the database first, so the download matching below sees
        // the same apps.
        clearAppList();
        ArrayList<AppInfo> appList = mAPPDBHelper.queryAppInfos();
        appIndex.addAll(appList);
        initDownInfos(appList);
    }

    /**
     * Matches stored download records against the device for the given apps. It builds a "keyId in
     * (?,...)" filter with one placeholder per app and notes which apps are installed. If no
     * records come back, it creates INSTALLED records for the installed apps; otherwise it
     * corrects each record in turn. An empty list leaves the download map untouched.
     */
    private void initDownInfos(ArrayList<AppInfo> appList)
    {
        int count = appList.size();
        if (count > 0)
        {
            ArrayList<DownInfo> needUpdateList;
            StringBuilder where = new StringBuilder();
            {
                where.append("keyId in (");
            }
            String[] args = new String[count];
            SparseArray<AppInfo> installedApp = new SparseArray<AppInfo>();

            AppInfo appInfo;
            // Example: apps with ids 5, 8 and 9 give "keyId in (?,?,?)" with args {"5","8","9"};
            // the last pass closes the parenthesis instead of adding a comma.
            for (int i = 0; i < count; i++)
            {
                appInfo = appList.get(i);
                args[i] = appInfo.getAppid() + "";
                if (i + 1 != count)
                {
                    where.append("?,");
                }
                else
                {
                    where.append("?)");
                }

                // 获取下已经安装的应用，用于初始化下载记录
                if (FileUtil.isInstallPackage(mContext, appInfo.getApkname()))
                {
                    installedApp.put(appInfo.getAppid(), appInfo);
                }

                addAppInfo(appInfo);
            }

            // Cleared only after the apps are registered, because the loop below finds each
            // record's app through getAppInfo.
            mDownInfos.clear();
            ArrayList<DownInfo> queryRes = mDownDBHelper.queryDownInfoByFilter(where.toString(), args);
            // clear all records;
            if (queryRes.size() == 0)
            {
                // 下载数据库被清空，但是已经安装了应用，称为已下载，初始化状态恢复
                if (installedApp.size() > 0)
                {
                    ArrayList<DownInfo> installedApps = new ArrayList<DownInfo>();
                    for (int i = 0; i < installedApp.size(); i++)
                    {

                        DownInfo info = initGeneralDownInfo(installedApp.get(installedApp.keyAt(i)), DownInfo.DownState.INSTALLED);
                        installedApps.add(info);
                    }

                    // Ids are assigned back by position, and only when every insert returned one;
                    // if the counts differ, none of these records reach the in-memory map.
                    ArrayList<Long> ids = mDownDBHelper.batchInsert(installedApps);
                    if (ids.size() == installedApps.size())
                    {
                        for (int i = 0; i < ids.size(); i++)
                        {
                            DownInfo info = installedApps.get(i);
                            info.setId(ids.get(i));
                            this.addDownInfo(installedApps.get(i));
                        }
                    }
                }

            }
            else
            {
                needUpdateList = new ArrayList<DownInfo>();
                for (DownInfo downInfo : queryRes)
                {
                    // A record whose app is not in the list keeps all its stored fields and state,
                    // but it is still put in the map.
                    AppInfo info = getAppInfo(downInfo.getKeyId());
                    boolean isInstalledApp = false;
                    boolean isFound = false;
                    if (info != null)
                    {
                        isFound = true;
                        isInstalledApp = installedApp.get(downInfo.getKeyId()) != null ? true : false;
                    }

                    // 已经安装，但是下载记录未标记为已安装，更新为已安装状态
                    if (isInstalledApp && DownInfo.DownState.INSTALLED != downInfo.getState())
                    {
                        downInfo.setState(DownInfo.DownState.INSTALLED);
                        // Only the in-memory record changes here; it is not queued for the batch
                        // write below.
                        updateDownInfo(info, DownInfo.DownState.INSTALLED, downInfo);
                    }
                    // 之前是下载安装，但是被卸载了，恢复默认下载状态
                    else if (isFound && !isInstalledApp && DownInfo.DownState.INSTALLED == downInfo.getState())
                    {
                        downInfo.setState(DownInfo.DownState.DEFAULT);
                        needUpdateList.add(downInfo);
                        // The record is queued for the database as DEFAULT, then its fields are
                        // refreshed from the current app data.
                        updateDownInfo(info, DownInfo.DownState.DEFAULT, downInfo);
                    }
                    else
                    {
                        if (isFound)
                        {
                            // Records in other states keep their state but take the app's current
                            // URL, name, icon and path, with progress reset to 0.
                            updateDownInfo(info, downInfo.getState(), downInfo);
                        }
                    }
                    addDownInfo(downInfo);
                }

                if (needUpdateList.size() > 0)
                {
                    // A single batch write covers every record moved back to DEFAULT.
                    mDownDBHelper.batchUpdate(needUpdateList);
                }
            }
        }
    }

    /**
     * Clears app data only; download records stay in memory.
     */
    public void clearAppList()
    {
        mAppInfos.clear();
        appIndex.clear();
    }

    /**
     * 应用商店数据管理类单例
     */
    public static StoreAppManager getInstance(Context context)
    {
        // Only the first call's context is kept; later calls return the same instance whatever
        // context they pass.
        if (mDataManager == null)
        {
            synchronized (StoreAppManager.class)
            {
                mDataManager = new StoreAppManager(context);
            }
        }
        return mDataManager;
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void resetAppList(ArrayList<AppInfo> list)
    {
        // Replaces the catalogue in memory and in the app table; download records are kept, so
        // addAppList can match them to the new apps by id.
        clearAppList();
        mAPPDBHelper.deleteAll();
        addAppList(list);
    }

    /**
     * Appends the apps and makes sure each installed package has an INSTALLED record. If no record
     * exists, a new row is created. If the record is in another state, its download is paused when
     * the service is connected, it is marked INSTALLED with zero progress, written by keyId, and
     * its download path is deleted. At the end the apps are inserted into the app table.
     */
    public void addAppList(ArrayList<AppInfo> appList)
    {
        appIndex.addAll(appList);
        DownInfo downInfo;
        for (AppInfo appInfo : appList)
        {
            addAppInfo(appInfo);
            downInfo = getDownInfo(appInfo.getAppid());
            // When downInfo is null, the first branch runs for an installed package; otherwise the
            // else test fails on isInstallPackage before downInfo is read.
            if (downInfo == null && FileUtil.isInstallPackage(mContext, appInfo.getApkname()))
            {
                addNewDownRecord(appInfo, DownInfo.DownState.INSTALLED);
            }
            else if (FileUtil.isInstallPackage(mContext, appInfo.getApkname()) && downInfo.getState() != DownInfo.DownState.INSTALLED)
            {
                // 应用已安装但记录未标记，停止下载并更新为已安装状态
                if (mBinder != null)
                {
                    // The download is paused before its path is deleted below.
                    mBinder.pause(downInfo, null);
                }
                downInfo.setState(DownInfo.DownState.INSTALLED);
                downInfo.setCurrent(0);
                mDownDBHelper.update(downInfo, "keyId= ?", new String[]
                { downInfo.getKeyId() + "" });
                FileUtil.deleteFile(downInfo.getDir());

            }
        }

        mAPPDBHelper.batchInsert(appList);
    }

    /**
     * Replaces any earlier app with the same id.
     */
    private void addAppInfo(AppInfo appInfo)
    {
        mAppInfos.put(appInfo.getAppid(), appInfo);
    }

    public AppInfo getAppInfo(int appid)
    {
        return mAppInfos.get(appid);
    }

    public ArrayList<AppInfo> getAppList()
    {
        // Returns the live list, so changes made by callers affect this manager.
        return appIndex;
    }

    private void addDownInfo(DownInfo downInfo)
    {
        mDownInfos.put(downInfo.getKeyId(), downInfo);
    }

    public DownInfo getDownInfo(int appid)
    {
        return mDownInfos.get(appid);
    }

    /**
     * Builds a new list in ascending app-id order, since SparseArray keeps its keys sorted.
     */
    public ArrayList<DownInfo> getDownList()
    {
        ArrayList<DownInfo> downList = new ArrayList<DownInfo>();
        int appid;
        for (int i = 0; i < mDownInfos.size(); i++)
        {
            appid = mDownInfos.keyAt(i);
            DownInfo info = getDownInfo(appid);
            if (info != null)
            {
                downList.add(info);
            }
        }
        return downList;
    }

    /**
     * Takes a package name and whether it was installed (true) or removed. When records exist,
     * each record whose remark equals the name refreshes its callback, switches between INSTALLED
     * and DEFAULT as needed and is written back. On install, its file is also deleted and a count
     * with 2 is sent for the matching app. With no records at all, every app with that package
     * name gets a new INSTALLED record, whatever installSuc says.
     */
    public void updateAppInstallState(String apkname, boolean installSuc)
    {
        if (mDownInfos.size() > 0)
        {
            DownInfo downInfo;
            int key;
            ArrayList<DownInfo> toUpdate = new ArrayList<DownInfo>();
            for (int i = 0; i < mDownInfos.size(); i++)
            {
                key = mDownInfos.keyAt(i);
                downInfo = mDownInfos.get(key);
                // The remark holds the package name, copied from getApkname in updateDownInfo.
                if (downInfo.getRemark().equals(apkname))
                {
                    // 刷新UI,大部分情况是没有任务，但如果强制
                    // 手机管家对已经安装的任务进行了强制安装，而该任务有监听则可以更新，没有监听也恢复数据
                    DownService.DownListener li = downInfo.getDownListener();
                    if (li != null && li.getCallback() != null)
                    {
                        // The callback receives the record before its state is changed below.
                        li.getCallback().refresh(downInfo);
                    }

                    if (installSuc && DownInfo.DownState.INSTALLED != downInfo.getState())
                    {
                        downInfo.setCurrent(0);
                        downInfo.setState(DownInfo.DownState.INSTALLED);
                        toUpdate.add(downInfo);
                    }
                    else if (!installSuc && DownInfo.DownState.INSTALLED == downInfo.getState())
                    {
                        downInfo.setCurrent(0);
                        downInfo.setState(DownState.DEFAULT);
                        toUpdate.add(downInfo);
                    }

                    // toUpdate is shared across the loop, so once one record has changed, every
                    // later matching record is written too.
                    if (toUpdate.size() > 0 && mDownDBHelper != null)
                    {
                        mDownDBHelper.update(downInfo, "keyId = ?", new String[]
                        { downInfo.getKeyId() + "" });
                    }

                    if (installSuc)
                    {
                        FileUtil.deleteFile(downInfo.getFile());
                        for (AppInfo appInfo : getAppList())
                        {
                            if (appInfo.getAppid() == downInfo.getKeyId())
                            {
                                // Sends a count for every app whose id matches, with 2 in the
                                // position where addNewDown passes isurl.
                                HttpStoreHelper.countDown(mContext, appInfo.getDownid(), 2);
                            }
                        }
                    }
                }
            }

        }
        else
        {
            // 可能手机已经下载过安装，手机管理先安装，应用商店进行更新
            AppInfo appInfo;
            int key;
            // Without download records, apps are matched by package name instead.
            for (int i = 0; i < mAppInfos.size(); i++)
            {
                key = mAppInfos.keyAt(i);
                appInfo = mAppInfos.get(key);
                if (appInfo.getApkname().equals(apkname))
                {
                    addNewDownRecord(appInfo, DownInfo.DownState.INSTALLED);
                }
            }
        }
    }

    /**
     * Inserts the new record and stores the returned row id before adding it to the map, so later
     * updates refer to that row.
     */
    private DownInfo addNewDownRecord(AppInfo appInfo, DownState status)
    {
        DownInfo newDownInfo;// 兼容其他渠道安装的应用
        newDownInfo = initGeneralDownInfo(appInfo, status);
        newDownInfo.setId(mDownDBHelper.insert(newDownInfo));
        addDownInfo(newDownInfo);
        return newDownInfo;
    }

    private DownInfo initGeneralDownInfo(AppInfo appInfo, DownState status)
    {
        DownInfo downInfo = new DownInfo();
        updateDownInfo(appInfo, status, downInfo);
        return downInfo;
    }

    /**
     * Overwrites every descriptive field from the app and resets progress to 0. keyId is set to
     * the app id, which is how records and apps are joined throughout. The path comes from the
     * game name, so two apps with the same name share one path.
     */
    private void updateDownInfo(AppInfo appInfo, DownState status, DownInfo downInfo)
    {
        downInfo.setType("app");
        downInfo.setCurrent(0);
        downInfo.setState(status);
        downInfo.setUrl(appInfo.getApkaddr());
        downInfo.setDir(FileUtil.getAppDownPath(appInfo.getGamename() + ".apk"));
        downInfo.setName(appInfo.getGamename());
        downInfo.setIntro(appInfo.getIntro());
        downInfo.setTag(appInfo.getTag());
        downInfo.setThumbnail(appInfo.getIconUrl());
        downInfo.setRemark(appInfo.getApkname());
        downInfo.setKeyId(appInfo.getAppid());
    }

    public void updateCallback(int appId, IDownCallback callback)
    {
        // Records without a listener are skipped, so the callback is not stored for later.
        DownInfo info = mDownInfos.get(appId);
        if (info != null && info.getDownListener() != null)
        {
            info.getDownListener().setCallback(callback);
        }
    }

    /**
     * @Description:如果应用本来不存在，直接加入到下载队列，如果是下载暂停，恢复下载，如果已经安装，点击打开
     */
    public void triggerDown(AppInfo appInfo, IDownCallback callback, int isurl)
    {
        // Example: an app with no record gets a DEFAULT record inserted and a download started; a
        // second call while DOWNING pauses it, and a third while PAUSED resumes it.
        DownInfo downInfo = getDownInfo(appInfo.getAppid());

        if (downInfo == null)
        {
            addNewDown(appInfo, addNewDownRecord(appInfo, DownState.DEFAULT), callback, isurl);
        }
        else
        {
            switch (downInfo.getState())
            {
            case DEFAULT:
                addNewDown(appInfo, downInfo, callback, isurl);
                break;
            case DOWNING:
                pause(downInfo, callback);
                break;
            case PAUSED:
                resume(downInfo, callback);
                break;
            case SUCCESS:
                String dir = downInfo.getDir();
                // If the path is empty or installing fails, the record goes back to DEFAULT with
                // zero progress in memory only, and the callback is refreshed so a new download
                // can be offered.
                if (TextUtils.isEmpty(dir) || !FileUtil.installPackage(mContext, new File(dir)))
                {
                    UIHelper.ShowToast(mContext, R.string.appAlreadyDelete);
                    downInfo.setState(DownState.DEFAULT);
                    downInfo.setCurrent(0);
                    if (callback != null)
                    {
                        callback.refresh(downInfo);
                    }
                }
                break;
            case INSTALLED:
                FileUtil.openPackage(mContext, appInfo.getApkname());
                break;
            default:
                break;
            }
        }

    }

    /**
     * Passes the record to the service when connected, reports the download with isurl, and raises
     * the app's init number by one. The report is sent even when the binder is null.
     */
    private void addNewDown(AppInfo appInfo, DownInfo downInfo, IDownCallback callback, int isurl)
    {
        downInfo.getDir();
        if (mBinder != null)
        {
            mBinder.down(downInfo, callback);
        }

        HttpStoreHelper.countDown(mContext, appInfo.getDownid(), isurl);
        AppInfo temp = getAppInfo(appInfo.getAppid());
        // The new value is taken from the passed app. Example: initnum 41 becomes 42, stored on
        // the cached app with that id, or the passed app is cached with 42 when no app with that
        // id is known.
        int initnum = appInfo.getInitnum() + 1;
        if (temp != null)
        {
            temp.setInitnum(initnum);
        }
        else
        // 可能是预热版，重新进行初始化
        {
            appInfo.setInitnum(initnum);
            addAppInfo(appInfo);
        }
    }

    /**
     * Does nothing until the service is connected.
     */
    public void pause(DownInfo downInfo, IDownCallback callback)
    {
        if (mBinder != null)
        {
            mBinder.pause(downInfo, callback);
        }
    }

    /**
     * Does nothing until the service is connected.
     */
    public void resume(DownInfo downInfo, IDownCallback callback)
    {
        if (mBinder != null)
        {
            mBinder.resume(downInfo, callback);
        }
    }

    public void pauseAll()
    {}

    public void resumeAll()
    {}

}
