// Stand-in for com.baidu.mapapi.search.MKStep of the Baidu map SDK (phone-only, native parts): only what the tree calls. A step of a route.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKStep {
    private final GeoPoint point;
    private final String content;

    public MKStep(GeoPoint point, String content) {
        this.point = point;
        this.content = content;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getContent() {
        return content;
    }
}
