package com.dallevex.component.login.api;

/**
 * What the sign-in service sends (through ArkUtils) when a login succeeds or fails and when the
 * user is logged out, by hand or kicked off by another login.
 */
public class LoginEvent {
    public static class LoginSuccess {
    }

    public static class LoginFail {
    }

    public static class LogOutFinished {
        public enum Reason {
            Normal, KickOff
        }

        public final Reason reason;

        public LogOutFinished(Reason reason) {
            this.reason = reason;
        }
    }
}
