package com.dh.m3g.tjl.signIn.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;

public class SignUserListener implements IObjectListening<Integer> {

    @Override
    public void OnSuccess(Integer result) {
    }

    @Override
    public void OnFailure(int code, String msg) {
    }
}
