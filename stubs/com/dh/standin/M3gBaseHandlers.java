/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-base" of the app calls. */
package com.dh.standin;

final class M3gBaseHandlers {
    private M3gBaseHandlers() {}

    static void register(Routes routes) {
    }
}
