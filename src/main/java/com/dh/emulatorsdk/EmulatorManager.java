/*
 * Drives the emulator login flow. queryOnlinePlayers asks EmulatorApi for online players.
 * PlayerLoginCallback then either posts the player list to the login Handler or requests a session
 * straight away. SessionLoginCallback signs the session and posts it as JSON. The static isReserve
 * flag carries which server answered the player query into requestSession, so queryOnlinePlayers
 * must run first; session results and all failures reset it to false. Every outcome reaches the
 * Handler as a message with what code 7, 8, 9 or 10.
 */
package com.dh.emulatorsdk;

import android.content.Context;
import android.os.Handler;

import com.dh.emulatorsdk.api.EmulatorApi;
import com.dh.emulatorsdk.callback.PlayerCallback;
import com.dh.emulatorsdk.callback.SessionCallback;
import com.dh.emulatorsdk.entities.OnlinePlayer;
import com.dh.emulatorsdk.entities.Player;
import com.dh.emulatorsdk.entities.PlayerSession;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public final class EmulatorManager {
    private static EmulatorManager INSTANCE = new EmulatorManager();

	public static EmulatorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so one value is shared by every caller. A requestSession call made without a query
     * first uses whatever the last flow left, which is false after any reset.
     */
    private static boolean isReserve = false;

    public final void queryOnlinePlayers(Context context) {
        // Always starts on the primary server; EmulatorApi itself falls back to the backup.
        EmulatorApi.queryOnlinePlayers(context, new PlayerLoginCallback(context), false);
    }

    public final void requestSession(Context context, int playerId) {
    	EmulatorApi.requestSession(context, playerId, new SessionLoginCallback(context), isReserve);
    }

    final class PlayerLoginCallback extends PlayerCallback {
        private Context context;

        public PlayerLoginCallback(Context context) {
            this.context = context;
        }

        @Override public final void onPlayerLoaded(OnlinePlayer onlinePlayer) {
            super.onPlayerLoaded(onlinePlayer);

            Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
            // The branch depends on the reported count. Example: a count of 3 posts the list, 1
            // requests a session for the only player, and 0 or a negative count posts message 8.
            if (onlinePlayer.getOnlineNum() > 1) {
            	// remember whether the backup server answered
            	isReserve = onlinePlayer.isReserve;

            	// select player
            	ArrayList<Player> players = onlinePlayer.getPlayers();
            	String playerList = new Gson().toJson(players);
            	// The player list goes out as Gson JSON in msg.obj with what 7, and no session is
            	// requested here. isReserve stays set for the later requestSession call for the
            	// chosen player.
            	handler.sendMessage(handler.obtainMessage(7, playerList));
            } else if (onlinePlayer.getOnlineNum() == 1) {
            	// remember whether the backup server answered
            	isReserve = onlinePlayer.isReserve;

            	// auto select player
            	requestSession(context, onlinePlayer.getPlayers().get(0).getId());
            } else if (onlinePlayer.getOnlineNum() <= 0) {
            	// Cleared so that a later session request does not go to the backup server.
            	isReserve = false;

            	// switch login
            	handler.sendMessage(handler.obtainMessage(8));
            }
        }

		@Override public final void OnFailure(int errorCode, String errorInfo) {
			super.OnFailure(errorCode, errorInfo);

			isReserve = false;

			// switch login
			Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
			// A failed player query leads to the same message 8 as an empty player list.
			handler.sendMessage(handler.obtainMessage(8));
		}
    }

    final class SessionLoginCallback extends SessionCallback {
    	private Context context;

        public SessionLoginCallback(Context context) {
        }

        @Override public final void onSessionLoaded(PlayerSession playerSession) {
            super.onSessionLoaded(playerSession);

            // AppId and IP are set before signing because the sign below reads them back through
            // the getters.
            playerSession.setAppId(DHLoginSDKHelper.getInstance().getLoginSDKConfig().getAppId());
            playerSession.setIP(DHDeviceUtils.getLocalHostIp());
            // MD5 over playerID, session, IP, appId and a key, joined in that order; changing the
            // order or any field changes the digest.
            playerSession.setSign(DHSecurityUtils.getMd5(""+playerSession.getPlayerID() + playerSession.getSession() +
            		playerSession.getIP() + playerSession.getAppId() + "YOUR_SIGN_KEY"));

        	// Serialized only after setSign, so the JSON includes the signature.
        	String playerSessionJson = playerSession.toJson();

        	isReserve = false;

            // switch login
        	Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
        	// Message 9 carries the signed session JSON in msg.obj.
        	handler.sendMessage(handler.obtainMessage(9, playerSessionJson));
    	}

		@Override public final void OnFailure(int errorCode, String errorInfo) {
			super.OnFailure(errorCode, errorInfo);

			isReserve = false;

			// switch login
        	Handler handler = DHLoginSDKHelper.getInstance().getLoginHandler();
            // Session failures use what 10, which is separate from code 8 for a failed player
            // query.
            handler.sendMessage(handler.obtainMessage(10));
		}
    }
}
