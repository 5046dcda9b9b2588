package com.dh.m3g.tjl.openapi.Linsten;

/** The answer of a quick login: the first string of the server's XML, or an error code and message. */
public interface QuickLoginListening {

    public void OnSuccess(String result);

    public void OnFailure(int error, String message);
}
