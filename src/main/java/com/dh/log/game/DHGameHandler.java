/*
 * Turns game events into JSON records, sends them to a configured endpoint and runs periodic
 * network probes whose results are sent to further endpoints. log() merges the event JSON over the
 * base JSON from the inherited entity and queues postLog on an executor; postLog fills in the
 * cached account fields, stamps time and random ids, counts payments and strips fields by event
 * type, then sends through syncPost. syncPost retries and, if every attempt fails, appends the
 * data to a local file; the first postLog call in the handler's life replays that file. setEntity
 * must run before log, because it sets the send URL and parses the ping, DNS and download probe
 * settings. The first accepted event starts a one-minute loop in which dnsHost, download and ping
 * add results to each item and post a batch when their tick counters reach the configured
 * intervals; the account fields and the counters are shared by the event path and that loop.
 */
package com.dh.log.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dh.log.DHExecutorManager;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHJsonUtils;
import com.dh.log.base.util.DHLogJson;
import com.dh.log.base.util.DHUtils;
import com.dh.log.callback.DHHttpCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DHGameHandler extends DHBaseHandler {

    /**
     * Set by the first event that reaches the executor step in log(), so startFpsLoop is scheduled
     * at most once per handler; volatile so a write from one caller thread is visible to the
     * others.
     */
    private volatile boolean isBegin = false;
    /**
     * Becomes true on the first postLog call, so the replay of the local failure file happens only
     * once per handler instance.
     */
    boolean isPostLocalLog = false;

    /**
     * Cached from the last event that carried account_id and copied into later events that lack
     * one; the probe reports also read it. It stays empty until such an event arrives.
     */
    private String account_id = "";
    private String account_type = "";
    private String account_name = "";
    /**
     * Main event endpoint: the entity URL, replaced by the config "url" when the config has one.
     */
    private String url = "";
    /**
     * Set only by config dev_test.status == "true"; events are then sent to dynamicUrl +
     * "dev_test/" in place of url.
     */
    private boolean status =false;

    /**
     * Base that the probe endpoints (dns_check/, download_check/, ping_ip_list/) and the dev_test
     * endpoint are appended to; it is only set from the config "url".
     */
    private String dynamicUrl = "";

    public class GameType {
        public static final String GAME_SERVER = "101";
    }

    /**
     * Returns null for empty input, and also when the base JSON fails to parse. If the event fails
     * to parse after the base parsed, the base object alone is returned.
     */
    private JSONObject getData(String roleData) {
        if (TextUtils.isEmpty(roleData)) {
            return null;
        }
        JSONObject roleJsonObj = null;
        // Each call parses the base JSON afresh, so every event gets its own object and none of
        // the per-event edits leak into the base.
        String baseJson = entity.getBaseJson();
        try {
            roleJsonObj = new JSONObject(baseJson);
            JSONObject eventObj = new JSONObject(roleData);
            Iterator<String> keys = eventObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into their string form, and event keys
                // overwrite base keys of the same name. For example, base {"a":"1"} plus event
                // {"a":2,"b":"x"} gives {"a":"2","b":"x"}.
                roleJsonObj.put(key, eventObj.getString(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleJsonObj;
    }

    /**
     * Runs on the executor thread and changes commonObj in place before sending it; metrics_type
     * is not read here.
     */
    private void postLog(String eventName, String metrics_type, JSONObject commonObj) {
        if(commonObj.has("role_name")) {
            try {
                String name = commonObj.getString("role_name");
                // Base64.DEFAULT inserts line breaks into longer output, so "\n" is removed to
                // keep the value on one line inside the JSON.
                commonObj.put("role_name",new String(Base64.encode(name.getBytes(), Base64.DEFAULT),"UTF-8").replace("\n", ""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An event that carries account_id updates the cache; one that lacks it inherits the last
        // cached account. Before any such event, the inherited values are empty strings.
        if (commonObj.has("account_id")) {
            try {
                this.account_id = commonObj.getString("account_id");
                this.account_name = commonObj.optString("account_name");
                this.account_type = commonObj.optString("account_type");
            } catch (JSONException e) {
            }
        } else {
            try {
                commonObj.put("account_id", this.account_id);
                commonObj.put("account_name", this.account_name);
                commonObj.put("account_type", this.account_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These five fields are written after the event's own fields, so they always overwrite any
        // same-named keys the caller sent.
        try {
            commonObj.put("client_time", DHDeviceUtils.getCurrentDate());
            commonObj.put("log_type", eventName);
            commonObj.put("timestamp", DHDeviceUtils.getCurrentTime());
            commonObj.put("session_id", DHDeviceUtils.getStringRandom(32));
            commonObj.put("record_id", DHDeviceUtils.getStringRandom(64));
        } catch (JSONException e) {
            e.printStackTrace();

        }

        // Only "pay" events get the persisted running payment count, and a fixed currency_unit of
        // "100".
        if ("pay".equals(eventName)) {
            // The cast requires the entity context to be an Activity; any other Context type would
            // throw ClassCastException here.
            SharedPreferences preferences = ((Activity) entity.getContext()).getSharedPreferences(
                    "dh_sdk_setting", Activity.MODE_PRIVATE);
            // The counter lives in private preferences, so it survives restarts. With a stored 4,
            // this event reports pay_cnt_all "5" and stores 5.
            long pay_cnt_all = preferences.getLong("pay_cnt_all", 0) + 1;//默认为0
            // commit() writes synchronously, which is acceptable here because postLog already runs
            // off the caller's thread.
            preferences.edit().putLong("pay_cnt_all", pay_cnt_all).commit();
            try {
                commonObj.put("pay_cnt_all", String.valueOf(pay_cnt_all));
                commonObj.put("currency_unit", "100");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DHLogger.d(eventName + " data compose success ");
        // Filtering runs after every field has been added, so it also removes injected fields such
        // as account_name for the event types that drop them.
        trackFilter(eventName, commonObj);
        // The server takes a JSON array, so the single record is wrapped in brackets. The local
        // failure file stores these same array strings, which is why the replay below can resend
        // them unchanged.
        String data = "[" + commonObj.toString() + "]";

        String realUrl = this.url;
        if(status){
            realUrl = dynamicUrl+"dev_test/";
        }

        // Starts at attempt 0; syncPost stores the data locally only after its last retry fails.
        syncPost((Context) entity.getContext(), eventName, realUrl, data, 0);

        // The replay happens inside the first event's postLog, after that event's own send, and
        // uses the same realUrl as that event.
        if(!isPostLocalLog){
            isPostLocalLog = true;
            // Each element read back is one JSONArray, which matches one earlier failed batch that
            // syncPost wrote to the file.
            List<JSONArray> localList = DHUtils.readFile(getLocalFilePath());

            final List<JSONArray> removeArray = new ArrayList<>();
            if(null != localList && localList.size() > 0){
                DHLogger.d("local+ array size "+localList.size());
                for(final JSONArray item : localList){
                    String str = item.toString();
                    DHLogger.d(str);
                    DHUtils.syncPost((Context) entity.getContext(), realUrl, str, new DHHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // An item whose post succeeded is marked for removal so it is not
                            // written back to the file.
                            removeArray.add(item);
                        }
                        @Override
                        public void onFailure(Throwable throwable, int statusCode, String response) {

                        }
                    });
                }
                // Only items already added to removeArray by the time the loop ends are taken out
                // of localList.
                if(removeArray.size() != 0){
                    for(JSONArray item : removeArray){
                        localList.remove(item);
                    }
                }

                // The file is emptied and then rebuilt from the items that are left, one append
                // per item, so it ends up holding only batches not marked as sent.
                DHUtils.clearInfoForFile(getLocalFilePath());

                for(JSONArray item : localList){
                    DHUtils.writeStringToFile(item.toString(), getLocalFilePath(), true);
                }
            }
        }
    }

    @Override
    public String tag() {
        // Identifies this handler by the GAME_SERVER type code.
        return GameType.GAME_SERVER;
    }

    @Override
    public void log(final String eventName, final String type, final String message, char logType) {

    }

    @Override
    public void log(final String eventName, final String type, final String message) {
        // ups_delay and ups_fps events are dropped before any work, so they are never merged or
        // sent by this handler.
        if ("ups_delay".equals(eventName)||"ups_fps".equals(eventName)) {
            return;
        }
        // With no URL from setEntity, every event is dropped; this also means setEntity must have
        // run first.
        if (TextUtils.isEmpty(url)) {
            DHLogger.d("track url is null");
            return;
        }
        final JSONObject map = getData(message);
        // A null result means the message was empty or could not be combined with the base JSON;
        // that failure is logged under the 401 code and the event is not sent.
        if (map == null) {
            DHLogger.d("000000::SDK_CLIENT_TRACK_POST", "401", DHLogJson.Json().log(message).toJson());
            return;
        }
        // The probe loop starts on the first event that gets this far, not at setEntity, so
        // probing begins only once the game logs something.
        if (!isBegin) {
            isBegin = true;
            startFpsLoop();
        }
        // The merged object is built on the caller's thread, while account caching, payment
        // counting and the network send run on the executor.
        DHExecutorManager.post(new Runnable() {
            @Override
            public void run() {
                postLog(eventName, type, map);
            }
        });

    }

    /**
     * Probe settings parsed from the config in setEntity; each stays null when its key is missing
     * or empty, and a null disables that probe.
     */
    private Download dl;
    private DNS ds;
    private Ping ping;

    /**
     * Called once per minute by the probe loop. downloadConut counts ticks, and the downloads run
     * only on the tick where it equals time_interval. For example, with time_interval 3 they run
     * on every third tick, since the counter is reset after each run. A time_interval of 0 or less
     * never matches, because the counter is at least 1 when checked.
     */
    private void download() {
        if(null == dl) {
            return;
        }

        downloadConut++;
        if(dl.time_interval != downloadConut){
            return;
        }

        // count is the number of rounds still to run; each round adds one timing per item, and the
        // batch is posted when count reaches 0.
        if(dl.count >0){
            if(null != dl.download_list && dl.download_list.size() > 0) {
                for (DownloadItem item : dl.download_list) {
                    try {
                        URL url = new URL(item.url);
                        // 记录开始时间
                        long start_time = System.currentTimeMillis();
                        // 创建 HttpURLConnection
                        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                        // 设置请求类型为Get类型
                        conn.setRequestMethod("GET");
                        // Each download writes to the same test.rar file under the entity's file
                        // directory, so only the last file is kept; the data serves just to
                        // measure the time taken.
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        // 设置是否从HttpURLConnection读入，默认情况下是true;
                        conn.setDoInput(true);
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        BufferedInputStream in  = null;
                        BufferedOutputStream out = null;
                        try {
                            in = new BufferedInputStream(conn.getInputStream());
                            out = new BufferedOutputStream(new FileOutputStream(entity.getFileDirectory()+"/test.rar"));
                            byte[] by = new byte[1024];
                            int len;
                            while((len = in.read(by))!= -1){
                                out.write(by, 0, len);
                            }
                            // 记录结束时间
                            long end_time = System.currentTimeMillis();
                            // Elapsed milliseconds per round are joined with "-". For example,
                            // rounds of 120 ms and 95 ms give "120-95".
                            item.time = TextUtils.isEmpty(item.time) ? String.valueOf(end_time - start_time) : item.time + "-"+ String.valueOf(end_time - start_time);
                            DHLogger.d("download time " +item.time);
                        }catch (Exception e){
                            e.printStackTrace();
                            // A failed round records "0" in its slot, so each item still gets one
                            // entry per round.
                            item.time = TextUtils.isEmpty(item.time) ?  ("0") : (item.time + "-0");
                        }finally {
                            try {
                                if(null != in){
                                    in.close();
                                }
                                if (null != out){
                                    out.close();
                                }                            }catch (IOException e){
                                e.printStackTrace();
                            }
                        }
                    } catch (MalformedURLException e) {
                        item.time= TextUtils.isEmpty(item.time) ? ("0") : (item.time + "-0");
                    } catch (IOException e) {
                        item.time= TextUtils.isEmpty(item.time) ? ("0") : (item.time + "-0");
                    }
                }
                // The count and the tick counter change only when the list is not empty; with an
                // empty list, count stays above 0 and no report is ever posted.
                dl.count--;
                downloadConut = 0;
                // After the last round, one record per item is built from the base JSON with the
                // cached account fields, and all records are posted together as one array.
                if(dl.count == 0){
                    JSONObject map = null;
                    String comm = entity.getBaseJson();
                    JSONArray array = new JSONArray();
                    for (DownloadItem item : dl.download_list) {
                        try {
                            map = new JSONObject(comm);
                            map.put("log_type", "comm_delay");
                            map.put("account_id", account_id);
                            map.put("account_name", account_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            DHLogger.d("download host " + item.url + " " + item.time);
                            map.put("url", item.url);
                            // An item with no timings is reported as five zeros.
                            map.put("download_delay", TextUtils.isEmpty(item.time) ? "0-0-0-0-0" : item.time);
                            array.put(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    final String data = array.toString();

                    // Probe results are posted once, with no retry and no local storage on
                    // failure; the callbacks only log.
                    DHUtils.syncPost((Context) entity.getContext(), dynamicUrl + "download_check/", data, new DHHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            DHLogger.d("DHGameHandler post success " + dynamicUrl + "download_check/ " + data);

                        }

                        @Override
                        public void onFailure(Throwable throwable, int statusCode, String response) {
                            DHLogger.d("DHGameHandler post fail " + dynamicUrl + "download_check/ " + data);
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the same tick scheme as download(): dnsCount must equal time_interval, and count rounds
     * are run before one report is posted.
     */
    private void dnsHost(){
        if(null == ds) {
            return;
        }
        dnsCount++;
        if(ds.time_interval != dnsCount){
            return;
        }

        if(ds.count >0){
            if(null != ds.dns_list && ds.dns_list.size() > 0) {
                for (DNSItem item : ds.dns_list) {
                    long start_time = System.currentTimeMillis();
                    // Each lookup is timed around the call, so the recorded delay covers the whole
                    // hostDns call.
                    String[] val = DHUtils.hostDns(item.host);
                    long end_time = System.currentTimeMillis();
                    item.value = TextUtils.isEmpty(item.value) ? Arrays.toString(val) :(item.value+ "-"+ Arrays.toString(val));
                    item.time = TextUtils.isEmpty(item.time)? String.valueOf(end_time - start_time) : (item.time +"-"+ String.valueOf(end_time - start_time));
                }
                // As in download(), count and the tick counter change only when dns_list is not
                // empty.
                ds.count--;
                dnsCount = 0;
                if(ds.count == 0){
                    JSONObject map = null;
                    String comm = entity.getBaseJson();
                    JSONArray array = new JSONArray();
                    // One record per host carries the joined addresses and the joined delays from
                    // all rounds.
                    for (DNSItem item : ds.dns_list) {
                        try {
                            map = new JSONObject(comm);
                            map.put("log_type", "comm_delay");
                            map.put("account_id", account_id);
                            map.put("account_name", account_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            DHLogger.d("dns host " + item.host + " " + item.value);
                            map.put("host", item.host);
                            map.put("host_ip", item.value);
                            map.put("nslookup_delay", item.time);
                            array.put(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    final String data = array.toString();

                    DHUtils.syncPost((Context) entity.getContext(), dynamicUrl + "dns_check/", data, new DHHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            DHLogger.d("DHGameHandler post success " + dynamicUrl + "dns_check/ " + data);

                        }

                        @Override
                        public void onFailure(Throwable throwable, int statusCode, String response) {
                            DHLogger.d("DHGameHandler post fail " + dynamicUrl + "dns_check/ " + data);
                        }
                    });
                }
            }
        }
    }

    /**
     * The whole probe loop depends on the ping list: if it is missing or empty, none of the ping,
     * DNS or download probes is ever scheduled.
     */
    private void startFpsLoop() {
        if(null == ping || null == ping.iplist || ping.iplist.size() == 0){
            DHLogger.d("startFpsLoop zise == 0");
            return;
        }
        // The base JSON is read once when the loop starts, so ping records keep that snapshot even
        // if the entity's base JSON changes later.
        final String comm = entity.getBaseJson();
        DHLogger.d("startFpsLoop");
        //每分钟执行一次探测
        DHExecutorManager.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {

                dnsHost();
                download();

                // The report check comes before this tick's pings and count++ follows them, so
                // with time_interval 5 a report is sent on tick 6, holding the five values from
                // ticks 1 to 5, and after that every fifth tick. With the default "0", the check
                // matches only on the first tick, when nothing has been measured yet. parseInt
                // throws if time_interval is not a number.
                if(count == Integer.parseInt(ping.time_interval)) {
                    count = 0;
                    JSONObject map = null;
                    JSONArray array = new JSONArray();
                    DHLogger.d("pingList size  " +ping.iplist.size());
                    for (PingItem item : ping.iplist) {
                        try {
                            map = new JSONObject(comm);
                            map.put("log_type", "comm_delay");
                            map.put("account_id", account_id);
                            map.put("account_name", account_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            DHLogger.d("pingList item  " + item.ip + " " + item.pingValue);
                            map.put("p_ip", item.ip);
                            map.put("p_alias", item.alias);
                            // An item with no collected pings is reported as five zeros.
                            map.put("p_server", TextUtils.isEmpty(item.pingValue) ? "0-0-0-0-0" : item.pingValue);
                            // Clearing the value after it is reported makes each report hold only
                            // the pings gathered since the previous one.
                            item.pingValue = "";
                            array.put(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    final String data = array.toString();

                    DHUtils.syncPost((Context) entity.getContext(), dynamicUrl + "ping_ip_list/", data, new DHHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            DHLogger.d("DHGameHandler post success " + dynamicUrl + "ping_ip_list/ " + data);

                        }

                        @Override
                        public void onFailure(Throwable throwable, int statusCode, String response) {
                            DHLogger.d("DHGameHandler post fail " + dynamicUrl + "ping_ip_list/ " + data);
                        }
                    });
                }

                for (PingItem item : ping.iplist) {
                    try {
                        // ping is run only when the system binary exists and the IP is set. An IP
                        // beginning with "-" is skipped, so it cannot be read as an option; each
                        // skipped case records a "0" entry.
                        if(new File("/system/bin/ping").exists() && null != item.ip && !item.ip.startsWith("-")){
                            // Sends 3 echo requests and stops after 1 second, so one probe cannot
                            // block the loop for long.
                            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "1", item.ip});
                            InputStream inputStream = process.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            String readString;
                            try {
                                while ((readString = reader.readLine()) != null) {
                                    if(readString.contains("min")){
                                        // Reads the summary line such as "rtt min/avg/max/mdev =
                                        // 1.2/3.4/5.6/0.7 ms": the text after "=" minus "ms"
                                        // splits into [1.2, 3.4, 5.6, 0.7], and the second value,
                                        // 3.4, is the average recorded below.
                                        readString = readString.substring(readString.indexOf("=")+1).replace("ms", "").trim();
                                        String[] pingTemp = readString.split("/");
                                        if(null!= pingTemp && pingTemp.length > 2){
                                            item.pingValue = TextUtils.isEmpty(item.pingValue) ? pingTemp[1] : item.pingValue + "-" + pingTemp[1];
                                        }else {
                                            // A summary line with fewer than three parts records
                                            // "0" in its slot.
                                            item.pingValue =  TextUtils.isEmpty(item.pingValue) ? "0" : item.pingValue + "-0";
                                        }
                                    }
                                }
                            } finally {
                                // The process is destroyed and the reader closed even when reading
                                // throws, so no ping process is left running across ticks.
                                process.destroy();
                                reader.close();
                            }
                        }else {
                            item.pingValue =  TextUtils.isEmpty(item.pingValue) ? "0" : item.pingValue + "-0";
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        item.pingValue =  TextUtils.isEmpty(item.pingValue) ? "0" : item.pingValue + "-0";
                    }
                }
                // Counts this tick toward the next ping report; it is reset only when a report is
                // sent.
                count++;
            }
        }, 0, 1, TimeUnit.MINUTES);
    }



    /**
     * count is the attempt number. A failure with count below 4 resends straight away with count +
     * 1, so a batch gets up to five attempts (0 to 4) before it is stored.
     */
    public void syncPost(final Context context, final String event_name, final String url, final String data, final int count) {
        DHUtils.syncPost(context, url, data, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // On success, the same marker JSON is also printed to the system log under the
                // SDK_CHECK tag, naming the event that was sent.
                DHLogger.d("DHGameHandler post success " + url + " " + data);
                try {
                    JSONObject map = new JSONObject();
                    map.put("title", "星野数据埋点上报成功");
                    map.put("value", event_name);
                    map.put("operate", "show");
                    Log.d("SDK_CHECK", "SDK_CHECK::" + map.toString());
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(Throwable e, int code, String response) {
                DHLogger.d("DHGameHandler post error " + url + " " + response);
                if (count < 4) {
                    // Retries have no delay between them; each one starts from the previous
                    // attempt's failure callback.
                    syncPost(context, event_name, url, data, count + 1);
                } else {
                    DHLogger.e("000000::SDK_CLIENT_TRACK_POST", "401", DHLogJson.Json().log(response).toJson());
                    // After the final failure, the batch is appended to the local file, and the
                    // replay in postLog resends it the next time a handler instance posts its
                    // first event.
                    DHUtils.writeStringToFile(data, getLocalFilePath(), true);
                }
            }
        });
    }

    /**
     * Removes device, advertising, account and location fields from the record, based on the event
     * type; a type not listed here is sent with every field.
     */
    private void trackFilter(String event, JSONObject object) {
        if (TextUtils.isEmpty(event) || object == null) {
            return;
        }
        switch (event) {
            // ups_delay and ups_fps keep the smallest field set apart from the guidestep and
            // economy groups; ups_fps also drops the location fields.
            case "ups_delay":
                object.remove("android_id");
                object.remove("account_name");
                object.remove("account_type");
                object.remove("dev_mac");
                object.remove("ad_channel");
                object.remove("ad_subchannel");
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("ad_type");
                object.remove("channel_name");
                object.remove("user_ip");
                break;
            case "ups_fps":
                object.remove("android_id");
                object.remove("account_name");
                object.remove("account_type");
                object.remove("dev_mac");
                object.remove("ad_channel");
                object.remove("ad_subchannel");
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("dev_lon");
                object.remove("dev_lat");
                object.remove("ad_id");
                object.remove("ad_type");
                object.remove("channel_name");
                object.remove("user_ip");
                break;
            // login, pay_client, create_char and logout remove the same six fields: the custom OS
            // fields, the third-party account fields, ad_id and user_ip.
            case "login":
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("user_ip");
                break;
            case "pay_client":
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("user_ip");
                break;
            // guidestep removes nearly every device, account and app field, the same set as the
            // mall, currency and map events below.
            case "guidestep":
                object.remove("dev_osver");
                object.remove("dev_res");
                object.remove("network_type");
                object.remove("dev_brand");
                object.remove("dev_model");
                object.remove("dev_imei");
                object.remove("dev_mac");
                object.remove("dev_language");
                object.remove("android_id");
                object.remove("dev_lon");
                object.remove("dev_lat");
                object.remove("account_name");
                object.remove("account_type");
                object.remove("pkg_name");
                object.remove("channel_name");
                object.remove("app_ver");
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("user_ip");
                break;
            case "create_char":
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("user_ip");
                break;
            case "mall":
            case "gmoney":
            case "map_pve":
            case "map_pvp":
                object.remove("dev_osver");
                object.remove("dev_res");
                object.remove("network_type");
                object.remove("dev_brand");
                object.remove("dev_model");
                object.remove("dev_imei");
                object.remove("dev_mac");
                object.remove("dev_language");
                object.remove("android_id");
                object.remove("dev_lon");
                object.remove("dev_lat");
                object.remove("account_name");
                object.remove("account_type");
                object.remove("pkg_name");
                object.remove("channel_name");
                object.remove("app_ver");
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("user_ip");
                break;
            case "logout":
                object.remove("dev_os_custom");
                object.remove("dev_osver_custom");
                object.remove("third_account_id");
                object.remove("third_account_name");
                object.remove("ad_id");
                object.remove("user_ip");
                break;
        }
    }

    /**
     * Must run before log(). It records the entity, then takes the send URL and the probe settings
     * from the entity's JSON config.
     */
    @Override
    public void setEntity(DHInitEntity entity) {
        super.setEntity(entity);
        String url = entity.getUrl();
        String config = entity.getConfig();
        DHLogger.d("DHGameHandler  config " + config);
        this.url = url;
        // With no config, the entity URL is used as is and every probe stays disabled.
        if (!TextUtils.isEmpty(config)) {
            JSONObject to = null;
            try {
                to = new JSONObject(config);
                if (to.has("url")) {
                    String str = to.getString("url");
                    this.dynamicUrl = str;
                    // A config URL replaces the entity URL for events and also becomes the base of
                    // every probe endpoint.
                    this.url = this.dynamicUrl;
                }
                // Each probe block is parsed only when its key is present and its value is not
                // empty; otherwise that probe keeps its earlier value, which is null on the first
                // call.
                if(to.has("ping_ip_list")){
                    String str = to.getString("ping_ip_list");
                    if(!TextUtils.isEmpty(str)){
                        ping = DHJsonUtils.fromJson(str, Ping.class);
                    }
                }
                if(to.has("dns_check")){
                    String str = to.getString("dns_check");
                    if(!TextUtils.isEmpty(str)){
                        ds = DHJsonUtils.fromJson(str, DNS.class);
                    }
                }
                if(to.has("download_check")){
                    String str = to.getString("download_check");
                    if(!TextUtils.isEmpty(str)){
                        dl = DHJsonUtils.fromJson(str, Download.class);
                    }
                }
                // Only the exact string "true" turns on test routing. The flag is never set back
                // to false here, so a later config without it leaves the routing on.
                if(to.has("dev_test")){
                    JSONObject obj = to.getJSONObject("dev_test");
                    if(obj.has("status")){
                        String str = obj.getString("status");
                        if("true".equals(str)){
                            status =true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ping settings built from the config's ping_ip_list value; time_interval is a string that the
     * probe loop parses as the number of one-minute ticks between reports.
     */
    public class Ping{
        public String time_interval = "0";
        public List<PingItem> iplist;
    }

    public class PingItem{
        public String ip;
        public String alias;
        /**
         * Average round-trip values joined with "-" since the last report, with "0" for a failed
         * probe; cleared after each report.
         */
        public String pingValue;
    }
    /**
     * DNS probe settings: time_interval is the number of ticks between rounds and count is the
     * number of rounds left before the single report.
     */
    public class DNS{
        public int time_interval = 0;
        public int count = 0;
        public List<DNSItem> dns_list;
    }

    /**
     * host is the name looked up; time and value gather the delays and addresses of each round,
     * joined with "-".
     */
    public class DNSItem{
        public String host;
        public String time;
        public String value;
    }

    /**
     * Download probe settings, using the same interval and round-count scheme as DNS.
     */
    public class Download{
        public int time_interval = 0;
        public int count = 0;
        public List<DownloadItem> download_list;
    }

    /**
     * url is the file downloaded in each round; time gathers the elapsed milliseconds of each
     * round, joined with "-".
     */
    public class DownloadItem{
        public String url;
        public String time;
    }

    /**
     * Ticks since the last download round; only the probe loop's thread changes it, and download()
     * resets it to 0 after each round.
     */
    int downloadConut = 0;
    /**
     * Ticks since the last DNS round; dnsHost() resets it after each round.
     */
    int dnsCount = 0;
    /**
     * Ticks since the last ping report; compared against Ping.time_interval at the start of each
     * tick.
     */
    int count = 0;

}
