// Stand-in for com.duowan.auk.http.v2.executor.FunctionExecutor of the duowan "auk" app kit, which
// no registry serves: what runs an HttpFunction.
package com.duowan.auk.http.v2.executor;

import com.duowan.auk.http.v2.HttpFunction;

public interface FunctionExecutor {
    void execute(HttpFunction<?> function);
}
