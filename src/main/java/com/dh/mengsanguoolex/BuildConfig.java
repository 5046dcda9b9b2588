package com.dh.mengsanguoolex;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dh.mengsanguoolex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dianhun";
  public static final int VERSION_CODE = 770;
  public static final String VERSION_NAME = "7.7.0";
  public static final int compileTime = 20240730;
}
