/* Stand-in servers (see StandInServer): the endpoints that the part "tjl" of the app calls. */
package com.dh.standin;

final class TjlHandlers {
    private TjlHandlers() {}

    static void register(Routes routes) {
    }
}
