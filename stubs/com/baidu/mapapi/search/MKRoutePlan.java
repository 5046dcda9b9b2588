// Stand-in for com.baidu.mapapi.search.MKRoutePlan of the Baidu map SDK (phone-only, native parts): only what the tree calls. A plan: its routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {
    private final List<MKRoute> routes = new ArrayList<MKRoute>();

    public int getNumRoute() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }
}
