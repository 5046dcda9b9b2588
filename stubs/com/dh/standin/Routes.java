/* Stand-in servers (see StandInServer): the table of endpoints that the parts' handler files fill. */
package com.dh.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Routes {

    /** Answers one HTTP request. */
    public interface HttpHandler {
        Http.Response handle(Http.Request request) throws Exception;
    }

    /** Serves one TCP connection that the app opened to a port, speaking the app's own packets. */
    public interface TcpHandler {
        void serve(String host, int port, InputStream in, OutputStream out) throws IOException;

        /** Whether the server is at that host (a connection elsewhere is refused, as where a server moved away). */
        default boolean serves(String host) {
            return true;
        }
    }

    private static final class Route {
        final String host, path;
        final HttpHandler handler;

        Route(String host, String path, HttpHandler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> http = new ArrayList<>();
    private final Map<Integer, TcpHandler> tcp = new HashMap<>();

    /**
     * Registers an HTTP endpoint: host as the app names it ("*" for any), and a path; a path that
     * ends in '/' or '*' matches every path under it. The longest matching path wins. A path may
     * end in "?name=value" (one parameter) for the endpoints that share one path and differ in a
     * parameter; such a route comes before the plain path.
     */
    public synchronized void http(String host, String path, HttpHandler handler) {
        http.add(new Route(host.toLowerCase(), path, handler));
    }

    /** Registers the handler of every TCP connection to that port. */
    public synchronized void tcp(int port, TcpHandler handler) {
        tcp.put(port, handler);
    }

    synchronized TcpHandler tcp(int port) {
        return tcp.get(port);
    }

    synchronized HttpHandler find(Http.Request request) {
        String host = request.host, path = request.path;
        Route best = null;
        int bestLength = -1;
        for (Route r : http) {
            if (!r.host.equals("*") && !r.host.equals(host)) continue;
            String p = r.path;
            int q = p.indexOf('?');
            if (q >= 0) {
                String[] kv = p.substring(q + 1).split("=", 2);
                if (!(kv.length == 2 ? kv[1] : "").equals(request.param(kv[0]))) continue;
                if (p.substring(0, q).equals(path)) return r.handler;
                continue;
            }
            boolean prefix = p.endsWith("/") || p.endsWith("*");
            if (p.endsWith("*")) p = p.substring(0, p.length() - 1);
            if (prefix ? path.startsWith(p) : path.equals(p)) {
                if (p.length() > bestLength || (p.length() == bestLength && best.host.equals("*"))) {
                    best = r;
                    bestLength = p.length();
                }
            }
        }
        return best == null ? null : best.handler;
    }
}
