/*
 * Loads startup configuration from assets or from earlier cached values, passes the listed class
 * names to InitManager in an application phase and an activity phase, and merges channel numbers
 * into the framework configuration Bundle. initAppConfig starts the application phase and keeps
 * the "activity" class list in activityClasses, which initActivity later uses and clears. JSON and
 * IO errors are logged, not thrown.
 */
package com.dh.framework.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 配置管理类
 */
public final class ConfigManager {

    private static int dh_mainchannel = 0;
    private static int dh_secochannel = 0;
    public static final String FILENAME = "dh_assets_config";
    public static final String CONFIG_NAME = "dh_config.json";
    private ConfigManager() {
    }

    private volatile static boolean isInit = false;
    /**
     * JSON array text of activity-phase class names, filled by initAppConfig and reset to "" by
     * initActivity after a successful init.
     */
    private static String activityClasses = "";
    /**
     * 初始化，在application中调用，读取application节点并加载cps配置
     */
    public static void initApp(Context context)
    {
        initAppConfig(context);
        initCpsConfig(context);
    }

    public static void initActivity(final Activity activity)
    {
        // Google id creation is handed to ExecutorManager.post, and nothing after it in this
        // method waits for its result.
        ExecutorManager.post(new Runnable() {
            @Override
            public void run() {
                DHDeviceUtils.createGoogleId(activity);
            }
        });

        if (TextUtils.isEmpty(activityClasses)) // 如果为空，说明在application中没有初始化，需要在activity中初始化一遍，防止初始化遗漏
        {
            initAppConfig(activity);
        }

        try {
            // An empty or malformed activityClasses makes new JSONArray throw, and the exception
            // is printed. Clearing the field after success means the next initActivity call runs
            // initAppConfig again.
            InitManager.init(activity, arrayToList(new JSONArray(activityClasses)));
            activityClasses = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void initAppConfig(Context context)
    {
        // Any value other than "false", including "" when nothing is stored, takes the path that
        // reads dh_config.json from assets.
        String isLoadLocal = CacheManager.getString("isLoadLocal");

        if ("false".equals(isLoadLocal))
        {
            String initClassString = CacheManager.getString("initClass");
            if (!TextUtils.isEmpty(initClassString))
            {
                try {
                    JSONObject jsonObject = new JSONObject(initClassString);
                    // The inner try lets a missing "application" array still reach the "activity"
                    // array below.
                    try {
                        InitManager.init(context, arrayToList(jsonObject.getJSONArray("application")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activityClasses = jsonObject.getJSONArray("activity").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        try {
            // A missing or unreadable asset gives "", so the JSONObject constructor throws and the
            // outer catch logs it.
            String assetsString = readAssetsConfig(context, CONFIG_NAME);
            JSONObject initObject = new JSONObject(assetsString);

            // Each top-level key is cached as a string, with nested objects as JSON text, so a
            // later run with isLoadLocal "false" can rebuild initClass from the cache.
            Iterator<String> iterator = initObject.keys();
            while (iterator.hasNext()){
                String s = iterator.next();
                CacheManager.put(s,String.valueOf(initObject.get(s)));
            }
            // getJSONObject throws when "initClass" is absent, and the outer catch logs that case.
            JSONObject jsonObject = initObject.getJSONObject("initClass");

            if (jsonObject != null) {
                try {
                    InitManager.init(context, arrayToList(jsonObject.getJSONArray("application")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activityClasses = jsonObject.getJSONArray("activity").toString();
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }
    }

    /**
     * Each element is converted with String.valueOf. Null or empty input gives an empty list,
     * never null.
     */
    private static List<String> arrayToList(JSONArray jsonArray)
    {
        List<String> list = new ArrayList<String>();
        if (null != jsonArray && jsonArray.length() != 0)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                try {
                    list.add(String.valueOf(jsonArray.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
    //初始化cps配置
    public static void initCpsConfig(Context context){
        try {
            // If the asset is missing, parsing fails, only the format error is logged, and the
            // Bundle stays unchanged.
            String assetsString = readAssetsConfig(context, FILENAME);
            JSONObject cpsJson = new JSONObject(assetsString);
            Bundle bundle = DHFramework.getInstance().getConf(context).DATA;
            Log.d("dh_mainchannel:" + bundle.getInt("dh_mainchannel"));
            Log.d("dh_secochannel:" + bundle.getInt("dh_secochannel"));
            dh_mainchannel = cpsJson.optInt("dh_mainchannel" , bundle.getInt("dh_mainchannel"));
            dh_secochannel = cpsJson.optInt("dh_secochannel" , bundle.getInt("dh_secochannel"));
            Log.d("初始化");
            Log.d("dh_mainchannel:" + dh_mainchannel);
            Log.d("dh_secochannel:" + dh_secochannel);
            DHFramework.getInstance().getConf(context).DATA.putInt("dh_mainchannel" , dh_mainchannel);
            DHFramework.getInstance().getConf(context).DATA.putInt("dh_secochannel" , dh_secochannel);
            Log.d("更改后");
            Bundle bundle1 = DHFramework.getInstance().getConf(context).DATA;
            Log.d("dh_mainchannel:" + bundle1.getInt("dh_mainchannel"));
            Log.d("dh_secochannel:" + bundle1.getInt("dh_secochannel"));
        } catch (JSONException e) {
            Log.i("主次渠道配置文件格式错误");
        }
    }


    /**
     * Lines are joined without separators. On an encoding or IO failure, whatever text was read so
     * far is returned, which may be "".
     */
    private static String readAssetsConfig(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader isr;
        try {
            isr = new InputStreamReader(context.getAssets().open(fileName),
                    "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            try {
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                isr.close();
            } catch (IOException e) {
                Log.e(e.toString());
            }
        } catch (UnsupportedEncodingException e1) {
            Log.e(e1.toString());
        } catch (IOException e2) {
            Log.e(e2.toString());
        }
        String assetsStr = sb.toString();
        Log.d(fileName + " " + assetsStr);
        return assetsStr;
    }

}
