package com.dh.m3g.tjl.main.center.http.api;

/** The personal centre's address. The tree names none: this one is made up in the form of the others. */
public class HttpApi {
    // 头像地址
    public static final String AVATAR_URL = "http://api.example/advstat/tjlapi/avatar.php";
}
