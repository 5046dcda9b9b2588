/*
 * Exposes the manager's login state to JavaScript in a WebView through @JavascriptInterface
 * methods. These cover a token lookup that hands a script to the manager, the token scheme, uid,
 * avatar, passport as user name, display name, and a reset. Every method logs its call and then
 * checks the manager reference. When that reference is null, the method returns null (or an empty
 * string for the uid) and does nothing else, so a page calling in without a manager gets an empty
 * answer rather than an exception.
 */
package com.dh.m3g.auth;

import android.webkit.JavascriptInterface;

import com.dh.m3g.js.KDJavaScriptInterface;
import com.dh.m3g.util2.DebugLog;

final class AuthJsBridge implements KDJavaScriptInterface {
    private AuthManager manager = null;

    /**
     * The manager passed second is the one every bridge method delegates to.
     */
    public AuthJsBridge(AuthManager owner, AuthManager manager) {
        this.manager = manager;
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so everything they
     * reach in the manager runs off the UI thread.
     */
    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final String getKDToken(String script) {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "getKDToken called!", "dev");
        // A null or blank script is rejected before it reaches analyzeWebJs; for example "  "
        // returns null.
        if (script != null && script.trim().length() > 0 && this.manager != null) {
            return this.manager.analyzeWebJs(script);
        }
        return null;
    }

    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final String getKDTokenSecheme() {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "getKDTokenSecheme called!", "dev");
        if (this.manager != null) {
            return AuthManager.getScheme(this.manager);
        }
        return null;
    }

    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final String getKDUid() {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "getKDUid called!", "dev");
        if (this.manager != null) {
            return this.manager.getUid();
        }
        return "";
    }

    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final String getKDAvatar() {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "getKDAvatar called!", "dev");
        if (this.manager != null) {
            return this.manager.getAvatar();
        }
        return null;
    }

    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final String getKDUserName() {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "getKDUserName called!", "dev");
        if (this.manager != null) {
            return this.manager.getPassport();
        }
        return null;
    }

    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final String getKDName() {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "getKDName called!", "dev");
        if (this.manager != null) {
            return this.manager.getName();
        }
        return null;
    }

    @Override // com.dh.m3g.js.KDJavaScriptInterface
    @JavascriptInterface
    public final void reset() {
        DebugLog.debug(KDJavaScriptInterface.class.getName(), "reset called!", "dev");
        if (this.manager != null) {
            AuthManager.reset(this.manager);
        }
    }
}
