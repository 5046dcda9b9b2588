// Stand-in for com.baidu.mapapi.map.MyLocationOverlay of the Baidu map SDK (phone-only, native parts): only what the tree calls.
package com.baidu.mapapi.map;

public class MyLocationOverlay {
}
