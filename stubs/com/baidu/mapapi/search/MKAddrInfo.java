// Stand-in for com.baidu.mapapi.search.MKAddrInfo of the Baidu map SDK (phone-only, native parts): only what the tree calls. An address found for a point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public String strAddr;
    public GeoPoint geoPt;
}
