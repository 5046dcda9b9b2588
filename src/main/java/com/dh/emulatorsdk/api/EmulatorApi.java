/*
 * Fetches online players and player sessions over HTTP GET through the inherited HttpUtils2.get
 * and turns the responses into callback calls. queryOnlinePlayers first calls the primary URL. A
 * transport failure or an unparsable body makes it call itself once with isReserve true for the
 * backup URL, and only a backup failure reaches the callback. Parsed players are stamped with the
 * isReserve flag of the server that answered. requestSession has no fallback and maps its errors
 * straight to the callback. A null callback drops every result.
 */
package com.dh.emulatorsdk.api;

import android.content.Context;

import com.dh.compat.HttpUtils2;
import com.dh.emulatorsdk.callback.PlayerCallback;
import com.dh.emulatorsdk.callback.SessionCallback;
import com.dh.emulatorsdk.entities.OnlinePlayer;
import com.dh.emulatorsdk.entities.PlayerSession;
import com.google.gson.JsonSyntaxException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public final class EmulatorApi extends HttpUtils2{
    public static void queryOnlinePlayers(final Context context, final PlayerCallback callback, final boolean isReserve) {
        // The recursion stops after one retry: the retry passes true, and the true branches only
        // report. Example: the primary request fails, the backup request then fails too, and the
        // callback gets the backup's error code and message.
        String url = isReserve ? "http://10.0.2.2:40014/OnlinePlayer" : "http://10.0.2.2:30014/OnlinePlayer";
        get(context, url, null, new AjaxCallBack<String>() {
        	 @Override public final void onSuccess(String json) {
         		super.onSuccess(json);

         		OnlinePlayer onlinePlayer;
         		try {
         			// Only Gson's JsonSyntaxException is caught here; any other runtime exception
         			// escapes onSuccess.
         			onlinePlayer = OnlinePlayer.fromJson(json, OnlinePlayer.class);
         		} catch (JsonSyntaxException e) {
             		// On the backup server an unparsable body ends the flow and is reported as
             		// -2000.
             		if (isReserve) {
                         if (callback != null) {
                         	callback.OnFailure(-2000, "parse json error");
                         }
                         return;
             		}
             		// retry on the backup server
             		queryOnlinePlayers(context, callback, true);
             		return;
         		}
                if (callback != null) {
                	if (onlinePlayer != null) {
                		// Records which server answered, so EmulatorManager sends the session
                		// request to the same one.
                		onlinePlayer.isReserve = isReserve;
                		callback.onPlayerLoaded(onlinePlayer);
                	} else {
                		// A null parse result is reported as -2001 without trying the backup.
                		callback.OnFailure(-2001, "player num is 0");
                	}
                }
            }

            private void parseOnlinePlayers(String json) {
            	super.onSuccess(json);

            	OnlinePlayer onlinePlayer;
            	try {
                    onlinePlayer = OnlinePlayer.fromJson(json, OnlinePlayer.class);
                } catch (JsonSyntaxException e) {
            		if (isReserve) {
                        if (callback != null) {
                        	callback.OnFailure(-2000, "parse json error");
                        }
                        return;
                    }
            		queryOnlinePlayers(context, callback, true);
            		return;
                }
            	if (callback != null) {
            	 	if (onlinePlayer != null) {
            	 	    onlinePlayer.isReserve = isReserve;
            	 		callback.onPlayerLoaded(onlinePlayer);
            	 	} else {
            	 		callback.OnFailure(-2001, "player num is 0");
            	 	}
            	}
            }
            
            // Also called at once with -1102 when HttpUtils2 finds no network. The backup attempt
            // then fails the same way, and the callback receives -1102 "no network".
            @Override public final void onFailure(Throwable arg0, int errorNo, String strMsg) {
                super.onFailure(arg0, errorNo, strMsg);

                if (isReserve) {
                     if (callback != null) {
                	     callback.OnFailure(errorNo, strMsg);
                     }
                     return;
                }
                // retry on the backup server
                queryOnlinePlayers(context, callback, true);
           }
        });
    }

    public static void requestSession(final Context context, final int playerId, final SessionCallback callback, final boolean isReserve) {
        // isReserve picks the backup URL when the player list came from the backup server.
        String url = isReserve ? "http://10.0.2.2:40014/Session" : "http://10.0.2.2:30014/Session";
        AjaxParams params = new AjaxParams();
        // The player id is sent as the PlayerID query parameter, converted to its decimal string.
        params.put("PlayerID", String.valueOf(playerId));
        get(context, url, params, new AjaxCallBack<String>() {
        
        	@Override public final void onSuccess(String json) {
        		super.onSuccess(json);

        		PlayerSession playerSession;
        		try {
                    playerSession = PlayerSession.fromJson(json, PlayerSession.class);
        		} catch(JsonSyntaxException e) {
                    if (callback != null) {
                    	// -2002 marks an unparsable session body; unlike the player query, nothing
                    	// is retried.
                    	callback.OnFailure(-2002, "parse json error");
                    }
                    return;
        		}
                if (callback != null) {
                	if (playerSession != null) {
                        callback.onSessionLoaded(playerSession);
                	} else {
                		// -2003 marks a body that parsed to null.
                		callback.OnFailure(-2003, "session is null");
                	}
                }
         }

         private void parseSession(String json) {
         	super.onSuccess(json);

         	PlayerSession playerSession;
         	try {
                 playerSession = PlayerSession.fromJson(json, PlayerSession.class);
     		} catch (JsonSyntaxException e) {
        		if (callback != null) {
                    callback.OnFailure(-2002, "parse json error");
                }
        		return;
     		}
            if (callback != null) {
            	if (playerSession != null) {
                    callback.onSessionLoaded(playerSession);
            	} else {
            		callback.OnFailure(-2003, "session is null");
            	}
            }
         }
         
         @Override public final void onFailure(Throwable arg0, int errorNo, String strMsg) {
             super.onFailure(arg0, errorNo, strMsg);

             // Transport errors pass through with the HTTP layer's code and message unchanged.
             if (callback != null) {
            	 callback.OnFailure(errorNo, strMsg);
             }
        }
        });
    }
}
