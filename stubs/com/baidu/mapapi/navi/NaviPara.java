// Stand-in for com.baidu.mapapi.navi.NaviPara of the Baidu map SDK (phone-only, native parts): only what the tree calls. A navigation's ends.
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
    public GeoPoint startPoint;
    public String startName;
    public GeoPoint endPoint;
    public String endName;
}
