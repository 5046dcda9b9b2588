// Stand-in for com.baidu.mapapi.search.MKWalkingRouteResult of the Baidu map SDK (phone-only, native parts): only what the tree calls. A search's plans between its ends.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKWalkingRouteResult {
    private final List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
    private MKPlanNode start;
    private MKPlanNode end;

    public int getNumPlan() {
        return plans.size();
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKPlanNode getEnd() {
        return end;
    }
}
