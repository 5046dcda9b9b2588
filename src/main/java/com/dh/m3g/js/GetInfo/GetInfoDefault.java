/*
 * Holds a callback id and an untyped argument object, exposed through plain getters and setters
 * with no checks.
 */
package com.dh.m3g.js.GetInfo;

public class GetInfoDefault
{
    private Object args;
    private int callbackId;

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }
}
