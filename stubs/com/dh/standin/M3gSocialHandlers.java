/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-social" of the app calls. */
package com.dh.standin;

final class M3gSocialHandlers {
    private M3gSocialHandlers() {}

    static void register(Routes routes) {
    }
}
