// Stand-in for com.duowan.auk.http.v2.executor.MultiFunctionExecutor of the duowan "auk" app kit,
// which no registry serves: runs a function on the first of its executors.
package com.duowan.auk.http.v2.executor;

import com.duowan.auk.http.v2.HttpFunction;

import java.util.ArrayList;
import java.util.List;

public class MultiFunctionExecutor implements FunctionExecutor {
    private final List<FunctionExecutor> executors;

    public MultiFunctionExecutor(List<FunctionExecutor> executors) {
        this.executors = new ArrayList<FunctionExecutor>(executors);
    }

    @Override
    public void execute(HttpFunction<?> function) {
        if (!executors.isEmpty()) {
            executors.get(0).execute(function);
        }
    }
}
