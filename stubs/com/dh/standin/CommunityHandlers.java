/* Stand-in servers (see StandInServer): the endpoints that the part "community" of the app calls. */
package com.dh.standin;

final class CommunityHandlers {
    private CommunityHandlers() {}

    static void register(Routes routes) {
    }
}
