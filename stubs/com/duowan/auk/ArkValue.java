// Stand-in for com.duowan.auk.ArkValue of the duowan "auk" app kit, which no registry serves: only
// what the tree calls. The app's context, set by whoever starts the kit (see ArkUtils).
package com.duowan.auk;

import android.content.Context;

public class ArkValue {
    public static Context gContext;

    public static boolean debuggable() {
        return false;
    }
}
