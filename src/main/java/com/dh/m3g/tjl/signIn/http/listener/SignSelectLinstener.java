package com.dh.m3g.tjl.signIn.http.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import java.util.List;

public class SignSelectLinstener implements IObjectListening<List<String>> {

    @Override
    public void OnSuccess(List<String> result) {
    }

    @Override
    public void OnFailure(int code, String msg) {
    }
}
