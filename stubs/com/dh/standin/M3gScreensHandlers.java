/* Stand-in servers (see StandInServer): the endpoints that the part "m3g-screens" of the app calls. */
package com.dh.standin;

final class M3gScreensHandlers {
    private M3gScreensHandlers() {}

    static void register(Routes routes) {
    }
}
