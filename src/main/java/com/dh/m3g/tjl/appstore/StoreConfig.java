package com.dh.m3g.tjl.appstore;

/**
 * 应用星球 Config
 */
public class StoreConfig {

}
