package com.dh.m3g.js.GetInfo;

/**
 * The page's request for the signed-in user: a callback id and the token id to sign with.
 */
public class GetInfoGetUserInfo {

    private int callbackId;
    private ArgsBean args;

    public int getCallbackId() {
        return callbackId;
    }

    public ArgsBean getArgs() {
        return args;
    }

    public static class ArgsBean {

        private String tokenID;

        public String getTokenID() {
            return tokenID;
        }
    }
}
