// Stand-in for com.baidu.mapapi.search.MKTransitRouteResult of the Baidu map SDK (phone-only, native parts): only what the tree calls. A search's plans between its ends.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {
    private final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
    private MKPlanNode start;
    private MKPlanNode end;

    public int getNumPlan() {
        return plans.size();
    }

    public MKTransitRoutePlan getPlan(int index) {
        return plans.get(index);
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKPlanNode getEnd() {
        return end;
    }
}
