// Stand-in for com.baidu.mapapi.search.MKPlanNode of the Baidu map SDK (phone-only, native parts): only what the tree calls. An end of a route search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
    public String name;
    public GeoPoint pt;
}
