/*
 * Holds the base URLs RetrofitClient hands to Retrofit for the main, test and graffiti services.
 */
package com.dh.mengsanguoolex.net;

public class UrlConstant
{
    public static final String mainHost = "http://article-host.example/";
    public static final String mainHostTest = "http://192.168.217.99";

    public static final String graffitiHost = "http://zone-host.example";
}
