package com.dh.m3g.tjl.signIn.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.signIn.entities.SignCredit;

public class SignPointTodayLintener implements IObjectListening<SignCredit> {

    @Override
    public void OnSuccess(SignCredit result) {
    }

    @Override
    public void OnFailure(int code, String msg) {
    }
}
