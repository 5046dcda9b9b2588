// The live host's network service (hyns) can't be had here: its launch service is a stand-in
// that was never launched, so it gives no address and the WUP requests of the web pages fail
// (their onError logs it).
package com.dallevex.mtp.hyns;

import com.dallevex.mtp.hyns.api.NSLaunchApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The network service's APIs by their interface.
 */
public class NS {
    private static final Map<Class<?>, Object> APIS = new HashMap<Class<?>, Object>();

    static {
        APIS.put(NSLaunchApi.class, new NSLaunchApi() {
            @Override
            public String getClientIp() {
                return "";
            }
        });
    }

    public static <T> T get(Class<T> api) {
        return api.cast(APIS.get(api));
    }
}
