/* Stand-in servers (see StandInServer): HTTP/1.1 requests and answers, read and written by hand. */
package com.dh.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class Http {

    private Http() {}

    public static final class Request {
        public final String method, host, path, query;
        public final boolean https;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String host, String target, boolean https) {
            this.method = method;
            this.host = host;
            this.https = https;
            int q = target.indexOf('?');
            String p = q < 0 ? target : target.substring(0, q);
            if (p.startsWith("http://") || p.startsWith("https://")) { // absolute form
                int slash = p.indexOf('/', p.indexOf("//") + 2);
                p = slash < 0 ? "/" : p.substring(slash);
            }
            this.path = p.replaceAll("/{2,}", "/");
            this.query = q < 0 ? "" : target.substring(q + 1);
            parseForm(query);
        }

        /** A query, form or multipart field, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (empty when the body is empty). */
        public JSONObject json() throws Exception {
            String t = text().trim();
            return t.isEmpty() ? new JSONObject() : new JSONObject(t);
        }

        void parseForm(String form) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        void parseBody() {
            String type = header("content-type");
            if (type == null) return;
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text());
            } else if (lower.startsWith("multipart/")) {
                int b = type.indexOf("boundary=");
                if (b >= 0) parseMultipart(type.substring(b + 9).replace("\"", "").trim());
            }
        }

        private void parseMultipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                String value = part.substring(end + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(files.containsKey(m.group(1)) ? m.group(1) + "#" + files.size() : m.group(1), bytes); // several under one name
                } else {
                    params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=UTF-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Serves the requests of one connection, one after the other, until the client closes it. */
    static void serve(Routes routes, String host, InputStream in, OutputStream out, boolean https)
            throws IOException {
        while (true) {
            String line = readLine(in);
            if (line == null) return;
            if (line.isEmpty()) continue;
            String[] first = line.split(" ");
            if (first.length < 2) return;
            Request r = new Request(first[0], host, first[1], https);
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                // A header that repeats keeps only its last value here. HTTP/1.1 treats repeated
                // fields of one name as a single comma-joined list.
                if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            String hostHeader = r.header("host");
            Request req = r;
            if (hostHeader != null && !hostHeader.isEmpty()) {
                String named = hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
                if (!named.equals(host)) {
                    req = new Request(first[0], named, first[1], https);
                    req.headers.putAll(r.headers);
                }
            }
            req.body = readBody(in, req);
            req.parseBody();
            Response res;
            Routes.HttpHandler handler = routes.find(req);
            try {
                res = handler == null ? Response.notFound() : handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                res = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("stand-in: " + req.method + " " + (https ? "https://" : "http://") + req.host
                    + req.path + (req.query.isEmpty() ? "" : "?" + req.query) + " -> " + res.status);
            // The reason phrase is "OK" only for status 200. Every other status, including 206 and
            // 404, goes out as "Error", whereas HTTP/1.1 gives each code its own phrase, such as
            // "Partial Content" or "Not Found".
            String head = "HTTP/1.1 " + res.status + " " + (res.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + res.contentType + "\r\n"
                    + "Content-Length: " + res.body.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(res.body);
            out.flush();
            if ("close".equalsIgnoreCase(req.header("connection"))) return;
        }
    }

    private static byte[] readBody(InputStream in, Request r) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String length = r.header("content-length");
        if (length != null) {
            copy(in, body, Long.parseLong(length));
        } else if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            String size;
            while ((size = readLine(in)) != null) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    // Trailer fields after the last chunk are read and dropped, so they never
                    // reach the request's headers.
                    while (!"".equals(readLine(in))) { }
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (k < 0) throw new IOException("body cut short");
            to.write(buf, 0, k);
            n -= k;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c < 0 && line.size() == 0) return null;
        return line.toString(StandardCharsets.UTF_8);
    }
}
