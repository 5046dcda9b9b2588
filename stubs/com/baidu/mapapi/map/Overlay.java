// Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK (phone-only, native parts): only what the tree calls. A layer of a MapView.
package com.baidu.mapapi.map;

public class Overlay {
}
