/*
 * Wraps afinal FinalHttp for GET, POST and file download, and turns JSON response text into an
 * HttpResult through error codes instead of thrown exceptions. Requests first check the
 * KDApplication network type and go straight to the callback's onFailure when there is none. The
 * parserHttpJsonResult overloads fill in defaults and end in the eight-argument version. That
 * version reads a result code and, when it matches, hands the JSONObject to
 * genericParseHttpJsonResult. The gson* methods decode either the whole text or the value under
 * listKey. Each parser that creates an HttpResult first sets HTTP_RESULT_ERR_INIT_ and then
 * overwrites it.
 */
package com.dh.m3g.tjl.net.http.utils;

import android.content.Context;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.openapi.utils.Utils;
import com.dh.m3g.tjl.openapi.utils.xml.PullStringParser;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.mengsanguoolex.KDApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description： 网络请求工具及返回数据的解析，解析结果统一封装为一个HttpResult结果对象。
 * 
 * 没有网络时不发请求，直接回调onFailure；解析异常，fromgson异常等，这些都是服务端或者协议的问题，以错误码的形式放到HttpResult里。
 */
public abstract class HttpUtils {

    /**
     * Http POST，没有可用网络时提示并回调onFailure，TimeOut为5秒
     *
     * @param url     url地址
     * @param args    要提交的参数
     * @param handler httpHandler回掉函数
     */
    public static void post(Context context, String url, AjaxParams args, AjaxCallBack<? extends Object> handler) {
        // With a network type of zero or less, no request is made: the toast is shown, a non-null
        // handler gets onFailure(null, -1, message) synchronously on the calling thread, and the
        // method returns.
        KDApplication app = (KDApplication) context.getApplicationContext();
        int netState = app.getNetworkType();
        if (netState <= 0) {
            UIHelper.ShowToast(context.getApplicationContext(), "网络不可用");
            if (handler != null) {
                handler.onFailure(null, -1, "网络不可用");
            }
            return;
        }

        // A new FinalHttp is made for each call, and the 5000 ms timeout is set before post so
        // that this request uses it.
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(5000);
        finalHttp.post(url, args, handler);
    }

    /**
     * Http GET
     *
     * @param url
     * @param args
     * @param handler
     */
    public static void get(Context context, String url, AjaxParams args, AjaxCallBack<? extends Object> handler) {

        // Same guard and timeout setup as post; the two methods repeat this logic, so change both
        // together.
        KDApplication app = (KDApplication) context.getApplicationContext();
        int netState = app.getNetworkType();
        if (netState <= 0) {
            UIHelper.ShowToast(context.getApplicationContext(), "网络不可用");
            if (handler != null) {
                handler.onFailure(null, -1, "网络不可用");
            }
            return;
        }

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(5000);
        finalHttp.get(url, args, handler);
    }

    /**
     * 带"?"问号的Http GET操作，向URL后面追加参数
     *
     * @param urlString
     * @param maps
     * @return
     */
    protected static String appendUrlParams(String urlString, AjaxParams maps) {
        // Joins with "&", not "?", so urlString must already carry a query. For example,
        // "list?page=1" with params giving "size=20" becomes "list?page=1&size=20". A null maps
        // returns the URL unchanged.
        String arg = "";
        if (maps != null) {
            arg = maps.getParamString();
            urlString = urlString + "&" + arg;
        }
        return urlString;
    }

    /**
     * 文件下载（带进度回调，可实现断点下载）
     *
     * @param url
     * @param filepath
     * @param flag   是否断点续传
     * @param back
     */

    public static HttpHandler<File> down(String url, String filepath, boolean flag,
                                         AjaxCallBack<File> back) {
        // Returns the HttpHandler that download starts; pauseDown needs it to stop the transfer.
        // flag is passed to download as the resume setting.
        HttpHandler<File> handler = new FinalHttp().download(url, filepath, flag, back);
        return handler;
    }

    /**
     * 截取PullStringParser获取的xml数据
     *
     * @param xml
     * @return
     */
    public static String parser(String xml) {
        // Returns null for empty input, for an empty parse result and for any exception, which is
        // only logged; otherwise it returns the first string that PullStringParser yields.
        if (StringUtil.isEmpty(xml)) {
            return null;
        }
        try {
            List<String> list = new PullStringParser().parse(Utils.String2InpustStream(xml));
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return null;
    }

    /**
     * 中断下载,下次继续
     */
    public static void pauseDown(HttpHandler<File> handler) {
        // Tolerates null and skips handlers that are already stopped, so calling it twice does no
        // harm.
        if (handler != null && !handler.isStop()) {
            handler.stop();
        }

    }

    ////////////////////////////////////gson///////////////////////////

    public static HttpResult parserHttpJsonResult(String jsonStr, HttpJsonType jsonType) {
        // Passes null for listKey, cla and clbType, so it fits JsonString, which uses none of
        // them.
        return parserHttpJsonResult(jsonStr, jsonType, null, null, null);
    }

    public static <T> HttpResult parserHttpJsonResult(String jsonStr, HttpJsonType jsonType, Class<T> cla) {
        // Supplies only cla, so it fits CustomObject; ListArray still needs listKey and clbType.
        return parserHttpJsonResult(jsonStr, jsonType, null, cla, null);
    }

    //默认result为结果码的key，0为成功码，msg为错误信息的key
    public static <T> HttpResult parserHttpJsonResult(String jsonStr, HttpJsonType jsonType, String listKey,
                                                      Class<T> cla, Type clbType) {
        // The defaults here are success code 0, result key "result" and message key "msg".
        return parserHttpJsonResult(jsonStr, jsonType, listKey, cla, clbType, "result", 0, "msg");
    }

    //没有错误信息的key，失败时错误信息为整个json字符串
    public static <T> HttpResult parserHttpJsonResult(String jsonStr, HttpJsonType jsonType, String listKey,
                                                      Class<T> cla, Type clbType,
                                                      String resultKey, int resultCode) {
        // A null resultMsg makes a failed response store the whole JSON text as errMsg.
        return parserHttpJsonResult(jsonStr, jsonType, listKey, cla, clbType, resultKey, resultCode, null);
    }

    /**
     * 解析带有result和msg字段的通用json返回数据，最后返回一个对象的HttpResult
     *
     * @param jsonStr    json字符串
     * @param jsonType   json类型
     * @param listKey    对应服务端数据结构，list的key，
     * @param cla        解析对象，反序列化对象
     * @param clbType    解析list带有泛型的容器
     * @param resultKey  对应服务端数据结构，result的key
     * @param resultCode 成功时的code码
     * @param resultMsg  错误信息错误的key
     * @return
     */
    public static <T> HttpResult parserHttpJsonResult(String jsonStr, HttpJsonType jsonType, String listKey,
                                                      Class<T> cla, Type clbType,
                                                      String resultKey, int resultCode, String resultMsg) {
        HttpResult httpResult = new HttpResult();
        // A placeholder that each path below replaces, either with the server's code or inside the
        // catch.
        httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_INIT_);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            int result = jsonObj.getInt(resultKey);
            // Stored before the data is parsed, and that parsing may overwrite it. For example,
            // {"result":0,"list":[]} with ListArray and listKey "list" ends as -97. On success,
            // result equals resultCode only when data was found.
            httpResult.setResult(result);
            //操作是否成功
            if (result == resultCode) {
                //服务端返回的数据解析
                genericParseHttpJsonResult(jsonType, listKey, cla, clbType, httpResult, jsonObj);
            } else {
                //操作失败！
                String errMsg = resultMsg != null ? jsonObj.getString(resultMsg) : jsonObj.toString();
                // On failure, result keeps the server's code, unless the resultMsg key is missing:
                // getString then throws, and the catch replaces the code. For example,
                // {"result":3} with the default keys ends as -99 with the exception text.
                httpResult.setErrMsg(errMsg);
            }
        } catch (Exception ex) {
            // Catches every Exception, so bad JSON, a missing key or a Gson error raised inside
            // genericParseHttpJsonResult all become -99 with the exception's message.
            httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_EX);
            httpResult.setErrMsg(ex.getMessage());
        }
        return httpResult;
    }

    /**
     * 解析只是待有一个list列表和object对象的httpResult
     *
     * @param jsonStr  json字符串
     * @param jsonType json类型
     * @param cla      解析对象
     * @param clbType  解析list的容器
     * @return
     */
    public static <T> HttpResult parserHttpJsonResultWithoutKeyList(String jsonStr, HttpJsonType jsonType,
                                                                    Class<T> cla, Type clbType) {
        HttpResult httpResult = new HttpResult();
        httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_INIT_);
        try {
            // For bodies that have no result key; listKey is passed as null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            //服务端返回的数据解析
            genericParseHttpJsonResult(jsonType, null, cla, clbType, httpResult, jsonObj);
            // Without a result field, 0 is set once parsing returns without an exception.
            httpResult.setResult(0);//由于没有result属性，直接赋值为0，操作成功！
        } catch (Exception ex) {
            httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_EX);
            httpResult.setErrMsg(ex.getMessage());
        }
        return httpResult;
    }

    /**
     * http返回的数据一般都以这个形式为主：获取数据需要解析的数据
     *
     * @param jsonType
     * @param listKey
     * @param cla
     * @param clbType
     * @param httpResult
     * @param jsonObj
     * @throws JSONException
     */
    public static <T> void genericParseHttpJsonResult(HttpJsonType jsonType, String listKey,
                                                      Class<T> cla, Type clbType,
                                                      HttpResult httpResult, JSONObject jsonObj) throws JSONException {
        //处理返回的数据结构，为list，Json对象字符串，或者类
        if (jsonType == HttpJsonType.JsonString) {
            // Stores the whole object as JSON text, result key included; listKey, cla and clbType
            // are not used.
            String content = jsonObj.toString(); //当成一项处理。
            httpResult.setResultObjt(content);
        } else if (jsonType == HttpJsonType.ListArray) {
            // getString returns the JSON text of an array value, and a missing listKey throws
            // JSONException to the caller. clbType must describe a List, for example new
            // TypeToken<List<Item>>(){}.getType().
            String json = jsonObj.getString(listKey);
            List<?> lst = new Gson().fromJson(json, clbType);
            // Three outcomes: a non-empty list becomes resultObjt; an empty list sets -97; null,
            // which Gson returns for empty or "null" input, sets -98. The server code set earlier
            // is replaced only in the last two cases.
            if (lst != null && lst.size() > 0) {
                //解析成功
                httpResult.setResultObjt(lst);
            } else if (lst != null && lst.size() <= 0) {
                //数据为0，没有数据
                httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_ZERO);
                httpResult.setErrMsg("list size is 0 " + clbType);
            } else {
                //解析出错
                httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_FAIL_LIST);
                httpResult.setErrMsg("list parser err " + clbType);
            }
        } else if (jsonType == HttpJsonType.CustomObject) {
            //整个json对象反序列化为cla类型
            Object objTmp = new Gson().fromJson(jsonObj.toString(), cla);
            // Gson maps the whole object, result key included, onto cla and ignores JSON fields
            // that cla lacks; a null result sets -96.
            if (objTmp != null) {
                //解析成功
                httpResult.setResultObjt(objTmp);
            } else {
                //没有数据
                httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_NULL);
                httpResult.setErrMsg("data is null " + clbType);
            }
        }
    }

    //返回只是带有List的数据，并转换成功,成功后的返回码为0
    public static <T> HttpResult gsonParseCollection(String json, Type clbType) {
        // The whole text must be a JSON array, with no result key; success is reported as 0.
        return gsonParserJson(json, HttpJsonType.ListArray, null, clbType);
    }

    //返回只是带有Bean的数据，并转换成功,成功后的返回码为0
    public static <T> HttpResult gsonParseObject(String json, Class<T> cla) {
        // The whole text is decoded as one cla object, with no result key; success is reported as
        // 0.
        return gsonParserJson(json, HttpJsonType.CustomObject, cla, null);
    }

    /**
     * 解析只是待有一个list列表和object对象的httpResult
     *
     * @param jsonStr  json字符串
     * @param jsonType json类型
     * @param cla      解析对象
     * @param clbType  解析list的容器
     * @return
     */
    public static <T> HttpResult gsonParserJson(String jsonStr, HttpJsonType jsonType, Class<T> cla, Type clbType) {
        HttpResult resultCom = new HttpResult();
        resultCom.setResult(HttpErrCommon.HTTP_RESULT_ERR_INIT_);
        Gson gs = new Gson();
        try {
            T value;
            List<T> listValue;
            // A null jsonType makes this switch throw NullPointerException, which the
            // JsonSyntaxException catch below does not handle.
            switch (jsonType) {
                case CustomObject:
                    value = gs.fromJson(jsonStr, cla);
                    // result becomes 0 only when Gson produced a value; a null value leaves -96.
                    if (value != null) {
                        resultCom.setResultObjt(value);
                        resultCom.setResult(0);//由于没有result属性，直接赋值为0，操作成功！
                    } else {
                        //没有数据
                        resultCom.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_NULL);
                        resultCom.setErrMsg("data is null " + clbType);
                    }
                    break;
                case ListArray:
                    listValue = gs.fromJson(jsonStr, clbType);
                    // Same three outcomes as in genericParseHttpJsonResult: a non-empty list gives
                    // 0, an empty list -97, and null -98.
                    if (listValue != null && listValue.size() > 0) {
                        //解析成功
                        resultCom.setResultObjt(listValue);
                        resultCom.setResult(0);
                    } else if (listValue != null && listValue.size() <= 0) {
                        //数据为0，没有数据
                        resultCom.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_ZERO);
                        resultCom.setErrMsg("list size is 0 " + clbType);
                    } else {
                        //解析出错
                        resultCom.setResult(HttpErrCommon.HTTP_RESULT_ERR_FAIL_LIST);
                        resultCom.setErrMsg("list parser err " + clbType);
                    }
                    break;
                // JsonString lands here, so this method never returns raw text and reports -96
                // instead.
                default://其它类型不处理
                    resultCom.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_NULL);
                    resultCom.setErrMsg("data is null " + clbType);
                    break;
            }
        } catch (JsonSyntaxException ex) {
            // Only JsonSyntaxException is caught here; other runtime exceptions from Gson pass to
            // the caller.
            resultCom.setResult(HttpErrCommon.HTTP_RESULT_ERR_EX);
            resultCom.setErrMsg(ex.getMessage());
        }
        return resultCom;
    }

    /**
     * 获取错误吗
     *
     * @param jsonStr
     * @return
     */
    public static int getResultCode(String jsonStr, String resultKey) {
        try {
            // Returns the int under resultKey, or -99 when the text is not a JSON object or the
            // key is missing or not numeric.
            JSONObject jsonObj = new JSONObject(jsonStr);
            int result = jsonObj.getInt(resultKey);
            return result;
        } catch (JSONException ex) {
            return HttpErrCommon.HTTP_RESULT_ERR_EX;
        }
    }

    /**
     * 获取JSON中result的错误信息
     *
     * @param jsonStr
     * @return 返回null时，说明解析异常
     */
    public static String getResultInfoInJson(String jsonStr, String key) {
        try {
            // Non-string values come back in their text form. A null return means the text did not
            // parse or the key is absent, and the stack trace is printed.
            JSONObject jsonObj = new JSONObject(jsonStr);
            return jsonObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    //带有result结果码的数据结构解析器
    public static <T> HttpResult gsonParserWithResultKey(String jsonStr, HttpJsonType jsonType, String listKey,
                                                         Class<T> cla, Type clbType,
                                                         String resultKey, int resultCode, String resultMsg) {
        HttpResult httpResult = new HttpResult();
        httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_INIT_);
        try {
            // Handles the result code the same way as the eight-argument parserHttpJsonResult, but
            // reads the data from the value under listKey.
            JSONObject jsonObj = new JSONObject(jsonStr);
            int result = jsonObj.getInt(resultKey);
            httpResult.setResult(result);
            //操作是否成功
            if (result == resultCode) {
                //服务端返回的数据解析
                String content = jsonObj.getString(listKey);
                // content is the text under listKey. For example, {"result":0,"data":{"id":1}}
                // with listKey "data" and CustomObject decodes only {"id":1}; a missing listKey
                // throws and ends in the catch as -99.
                Gson gs = new Gson();
                T value;
                List<T> listValue;
                switch (jsonType) {
                    case CustomObject:
                        value = gs.fromJson(content, cla);
                        if (value != null) {
                            httpResult.setResultObjt(value);
                            httpResult.setResult(resultCode);
                        } else {
                            //没有数据
                            httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_NULL);
                            httpResult.setErrMsg("data is null " + clbType);
                        }
                        break;
                    case ListArray:
                        listValue = gs.fromJson(content, clbType);
                        if (listValue != null && listValue.size() > 0) {
                            //解析成功
                            httpResult.setResultObjt(listValue);
                            httpResult.setResult(resultCode);
                        } else if (listValue != null && listValue.size() <= 0) {
                            //数据为0，没有数据
                            httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_ZERO);
                            httpResult.setErrMsg("list size is 0 " + clbType);
                        } else {
                            //解析出错
                            httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_FAIL_LIST);
                            httpResult.setErrMsg("list parser err " + clbType);
                        }
                        break;
                    // JsonString lands here and is reported as -96 instead of returning text.
                    default://其它类型不处理
                        httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_DATA_NULL);
                        httpResult.setErrMsg("data is null " + clbType);
                        break;
                }
            } else {
                //操作失败！
                String errMsg = resultMsg != null ? jsonObj.getString(resultMsg) : jsonObj.toString();
                // Same failure path as parserHttpJsonResult: the server code is kept, errMsg comes
                // from resultMsg or the whole JSON, and a missing resultMsg key turns the result
                // into -99.
                httpResult.setErrMsg(errMsg);
            }
        } catch (Exception ex) {
            httpResult.setResult(HttpErrCommon.HTTP_RESULT_ERR_EX);
            httpResult.setErrMsg(ex.getMessage());
        }
        return httpResult;
    }
}
