/*
 * Runs each registered observer's init according to its initType, both when it registers and on
 * later init calls. init stores the context for later registrations, loads the listed classes
 * through DHHookUtils, then runs the MORE_INIT observers again.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.util.Log;

import com.dh.framework.utils.DHHookUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 初始化管理类，主动初始化管理
 */
public final class InitManager {

    public static final int NOW_INIT = 1001; //立即初始化
    public static final int ONCE_INIT = 1002; //初始化一次（start_type为空时初始化）
    public static final int DELAY_INIT = 1003; //延时初始化，暂未使用
    public static final int SYNC_INIT = 1004; //同步初始化，预留
    public static final int ASYNC_INIT = 1005; //异步初始化，预留
    public static final int MORE_INIT = 1006; //每次都初始化
    private static List<CacheManager.Observer> observers = new ArrayList<CacheManager.Observer>();

    /**
     * Holds the context from the last init call. It is null before the first call, so observers
     * registered earlier receive null.
     */
    private static Context mContext;

    public static void registerObserver(CacheManager.Observer observer)
    {
        try {
            // NOW_INIT runs at once, and ONCE_INIT runs only while the cached "start_type" is
            // empty. MORE_INIT observers run only on each init call. If init throws here, the
            // catch skips the add and the observer is not kept.
            if(observer.initType() == NOW_INIT){
                observer.init(mContext);
            } else if(observer.initType() == ONCE_INIT) {
                if("".equals(CacheManager.getString("start_type"))){
                    observer.init(mContext);
                }
            }

            if (!observers.contains(observer))
                observers.add(observer);
        }catch (Exception e){
            Log.e("dhunion",e.toString());
        }
    }

    public static void init(Context context, List<String> className)
    {
        mContext = context;
        DHHookUtils.loadClass(className);
        loopInit(context);
    }

    private static void loopInit(Context context)
    {
        if (observers.size() == 0)
            return;

        for (CacheManager.Observer observer : observers)
        {
            if (observer.initType() == MORE_INIT)
                observer.init(context);
        }
    }
}
