/*
 * Fixed addresses for the two safe-center requests, the banner list and the module entry list,
 * both sending ostype=1 as a query parameter.
 */
package com.dh.m3g.tjl.main.safe.http.api;

public class HttpApi {
    public static final String SAFE_BANNER_URL = "http://safe-center.example/advstat/tjlapi/secbanner.php?ostype=1";
    public static final String SAFE_MODULE_URL = "http://safe-center.example/advstat/tjlapi/enter.php?ostype=1";
}
