// Stand-in for com.baidu.mapapi.search.MKRoute of the Baidu map SDK (phone-only, native parts): only what the tree calls. A route: its steps.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
    private final List<MKStep> steps = new ArrayList<MKStep>();
    private String tip;

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int index) {
        return steps.get(index);
    }

    public String getTip() {
        return tip;
    }
}
