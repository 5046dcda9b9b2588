/* Stand-in servers (see StandInServer): the endpoints that the part "sdk" of the app calls. */
package com.dh.standin;

final class SdkHandlers {
    private SdkHandlers() {}

    static void register(Routes routes) {
    }
}
