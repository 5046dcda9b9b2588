// Stand-in for com.baidu.mapapi.BMapManager of the Baidu map SDK (phone-only, native parts): only what the tree calls.
package com.baidu.mapapi;

public class BMapManager {
}
