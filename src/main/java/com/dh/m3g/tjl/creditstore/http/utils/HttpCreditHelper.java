/*
 * Builds each credit-store request from a URL and form fields, and attaches a callback that parses
 * the JSON reply before the listener sees it. ParseCallBack holds the shared flow: it parses the
 * text, then calls OnSuccess with the parsed object when result is 0, or OnFailure with the result
 * code and error message otherwise. A network failure also goes to OnFailure, with the library's
 * error number. ListCallBack reads a list under "data" through a Gson type, ObjectCallBack reads
 * one object beside "result", and two requests override parse for replies of their own shape.
 */
package com.dh.m3g.tjl.creditstore.http.utils;

import android.app.Activity;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.creditstore.entities.CreditGameArea;
import com.dh.m3g.tjl.creditstore.entities.CreditGameAreaList;
import com.dh.m3g.tjl.creditstore.entities.CreditGameRole;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.creditstore.entities.CreditOrderDetail;
import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;
import com.dh.m3g.tjl.creditstore.entities.CreditPerGameTab;
import com.dh.m3g.tjl.creditstore.entities.CreditRecord;
import com.dh.m3g.tjl.creditstore.entities.CreditRollMsg;
import com.dh.m3g.tjl.creditstore.http.api.HttpApi;
import com.dh.m3g.tjl.creditstore.listener.CreditAccountRecordListener;
import com.dh.m3g.tjl.creditstore.listener.CreditCashListener;
import com.dh.m3g.tjl.creditstore.listener.CreditGameAreaListener;
import com.dh.m3g.tjl.creditstore.listener.CreditGameRoleListener;
import com.dh.m3g.tjl.creditstore.listener.CreditGameTabListener;
import com.dh.m3g.tjl.creditstore.listener.CreditGoodsListener;
import com.dh.m3g.tjl.creditstore.listener.CreditOrderDetailListener;
import com.dh.m3g.tjl.creditstore.listener.CreditPerAccountListener;
import com.dh.m3g.tjl.creditstore.listener.CreditRollListener;
import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The credit store's requests: each answer is parsed (result 0 is success) and handed to the
 * listener; a failed parse or request goes to OnFailure with its code and message.
 */
public class HttpCreditHelper {

    /**
     * The anonymous TypeToken subclass keeps the List element type that erasure would drop, so
     * Gson can build CreditPerGameTab items.
     */
    public static void getCreditGameTab(Activity context, CreditGameTabListener listener) {
        HttpCreditUtils.request(context, HttpApi.GAME_TAB_URL,
                new ListCallBack<CreditPerGameTab>(listener, new TypeToken<List<CreditPerGameTab>>() {
                }.getType()));
    }

    public static void getCreditRollMsg(Activity context, CreditRollListener listener) {
        HttpCreditUtils.request(context, HttpApi.ROLL_MSG_URL,
                new ListCallBack<CreditRollMsg>(listener, new TypeToken<List<CreditRollMsg>>() {
                }.getType()));
    }

    /**
     * Sends only accountid; the reply's fields are read as one CreditPerAccount.
     */
    public static void getCreditPerAccount(Activity context, String accountId, CreditPerAccountListener listener) {
        HttpCreditUtils.request(context, HttpApi.PER_ACCOUNT_URL,
                new ObjectCallBack<CreditPerAccount>(listener, CreditPerAccount.class), "accountid", accountId);
    }

    public static void getCreditGoodsByGameId(Activity context, String accountId, int gameId, int page,
                                              CreditGoodsListener listener) {
        // Fields go as key, value pairs read two at a time, so every key must be followed by its
        // value. Ints are sent as text: page 2 becomes "2".
        HttpCreditUtils.request(context, HttpApi.GOODS_URL,
                new ListCallBack<CreditGoodInfo>(listener, new TypeToken<List<CreditGoodInfo>>() {
                }.getType()), "accountid", accountId, "gameid", String.valueOf(gameId), "page", String.valueOf(page));
    }

    /** The areas of the game that sells the good; the listener gets the game's id with them. */
    public static void getCreditGameAreasByGoodId(Activity context, String goodId, final CreditGameAreaListener listener) {
        // Wraps the caller's listener. The parsed CreditGameAreaList is split into the game's type
        // id and its area list before CreditGameAreaListener is called.
        HttpCreditUtils.request(context, HttpApi.GAME_AREA_URL, new ParseCallBack<CreditGameAreaList>(
                new IObjectListening<CreditGameAreaList>() {
                    @Override
                    public void OnSuccess(CreditGameAreaList areas) {
                        if (listener != null) {
                            // A reply without a game object gives gameId 0, not a null
                            // dereference.
                            int gameId = areas.getGame() == null ? 0 : areas.getGame().getGameTypeId();
                            listener.OnSuccess(gameId, areas.getGameAreaList());
                        }
                    }

                    @Override
                    public void OnFailure(int code, String msg) {
                        if (listener != null) {
                            listener.OnFailure(code, msg);
                        }
                    }
                }) {
            @Override
            HttpResult parse(String json) {
                // Overrides parse because this listener takes a CreditGameAreaList, not a list, so
                // the whole reply is read as one object.
                return HttpUtils.parserHttpJsonResult(json, HttpJsonType.CustomObject, CreditGameAreaList.class);
            }
        }, "goodid", goodId);
    }

    public static void getCreditGameRoleByAreaId(Activity context, int gameId, String accountId, int areaId,
                                                 CreditGameRoleListener listener) {
        HttpCreditUtils.request(context, HttpApi.GAME_ROLE_URL,
                new ListCallBack<CreditGameRole>(listener, new TypeToken<List<CreditGameRole>>() {
                }.getType()), "gameid", String.valueOf(gameId), "accountid", accountId, "areaid", String.valueOf(areaId));
    }

    /** Buys count of the good for the role; the listener gets the count the server took. */
    public static void cashGoodbyCredit(Activity context, int gameId, String accountId, int areaId, int gameUserId,
                                        String goodId, int count, CreditCashListener listener) {
        // The listener is a CreditCashListener that receives an Integer: the count from the reply.
        HttpCreditUtils.request(context, HttpApi.CASH_GOOD_URL, new ParseCallBack<Integer>(listener) {
                    @Override
                    HttpResult parse(String json) {
                        // Reads only the result and message first. The count is taken from the raw
                        // JSON only on success, so a failed exchange reaches OnFailure with no
                        // object.
                        HttpResult result = HttpUtils.parserHttpJsonResult(json, HttpJsonType.JsonString,
                                null, null, null);
                        if (result.getResult() == 0) {
                            result.setResultObjt(HttpUtils.getResultCode(json, "count"));
                        }
                        return result;
                    }
                }, "gameid", String.valueOf(gameId), "accountid", accountId, "areaid", String.valueOf(areaId),
                "gameuserid", String.valueOf(gameUserId), "goodid", goodId, "count", String.valueOf(count));
    }

    /**
     * type is passed through as text. The records come back as a CreditRecord list under "data".
     */
    public static void getAccountCreditRecord(Activity context, String accountId, int type,
                                              CreditAccountRecordListener listener) {
        HttpCreditUtils.request(context, HttpApi.RECORD_URL,
                new ListCallBack<CreditRecord>(listener, new TypeToken<List<CreditRecord>>() {
                }.getType()), "accountid", accountId, "type", String.valueOf(type));
    }

    public static void getCreditOrderDetail(Activity context, String accountId, String orderId,
                                            CreditOrderDetailListener listener) {
        HttpCreditUtils.request(context, HttpApi.ORDER_DETAIL_URL,
                new ObjectCallBack<CreditOrderDetail>(listener, CreditOrderDetail.class),
                "accountid", accountId, "orderid", orderId);
    }

    /** Parses an answer and hands the object to the listener, or its code and message on failure. */
    private abstract static class ParseCallBack<T> extends AjaxCallBack<String> {
        /**
         * May be null. Parsing still runs in that case, but the result is then dropped.
         */
        private final IObjectListening<T> listener;

        ParseCallBack(IObjectListening<T> listener) {
            this.listener = listener;
        }

        abstract HttpResult parse(String json);

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            HttpResult httpResult = parse(s);
            if (listener == null) {
                return;
            }
            if (httpResult.getResult() == 0) {
                // The cast is unchecked. It holds only if parse produced an object of the
                // listener's type, which is why each subclass passes the matching type or class.
                listener.OnSuccess((T) httpResult.getResultObjt());
            } else {
                // A nonzero result is passed on as the failure code, together with the server's
                // message.
                listener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Transport errors reuse OnFailure with the library's error number as the code. A
            // listener therefore cannot tell them from a server result code by the method alone.
            super.onFailure(t, errorNo, strMsg);
            if (listener != null) {
                listener.OnFailure(errorNo, strMsg);
            }
        }
    }

    private static class ListCallBack<T> extends ParseCallBack<List<T>> {
        /**
         * A Gson Type such as List<CreditRecord>. A Class cannot describe a generic list, so a
         * Type is needed.
         */
        private final Type type;

        ListCallBack(IObjectListening<List<T>> listener, Type type) {
            super(listener);
            this.type = type;
        }

        @Override
        HttpResult parse(String json) {
            // Reads the array under "data" as the given type.
            return HttpUtils.parserHttpJsonResult(json, HttpJsonType.ListArray, "data", null, type);
        }
    }

    private static class ObjectCallBack<T> extends ParseCallBack<T> {
        /**
         * The class that the reply's top-level fields, beside result, are bound to.
         */
        private final Class<T> cla;

        ObjectCallBack(IObjectListening<T> listener, Class<T> cla) {
            super(listener);
            this.cla = cla;
        }

        @Override
        HttpResult parse(String json) {
            return HttpUtils.parserHttpJsonResult(json, HttpJsonType.CustomObject, cla);
        }
    }
}
