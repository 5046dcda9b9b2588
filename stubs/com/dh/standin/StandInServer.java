/*
 * Stand-in for the app's servers (HTTP APIs on the hosts the code names, and its TCP servers), which
 * can't be had here. Not the real servers: one small program that keeps what it is sent and answers
 * from it. The run's setting (JVM system properties: socksProxyHost/socksProxyPort and
 * jdk.net.hosts.file, see the README) sends every connection of the app to this SOCKS5 listener, which
 * hands it on by the host and port that the app asked for: to a TCP handler where one is registered
 * for that port, else to HTTP (TLS first where the client starts a handshake), routed by host and path.
 * Each part of the app registers its endpoints in its own handler file (AppHandlers, ...).
 */
package com.dh.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class StandInServer {

    private final Routes routes = new Routes();
    private final Certs certs;

    StandInServer(Certs certs) {
        this.certs = certs;
        Store.register(routes);
        AppHandlers.register(routes);
        CommunityHandlers.register(routes);
        M3gScreensHandlers.register(routes);
        M3gSocialHandlers.register(routes);
        M3gBaseHandlers.register(routes);
        ChatServer.register(routes);
        TjlHandlers.register(routes);
        SdkHandlers.register(routes);
    }

    /** Args: port, folder for the certificates (its ca.p12 signs them) and server.log. */
    public static void main(String[] args) throws Exception {
        System.setOut(new java.io.PrintStream(new java.io.FileOutputStream(new java.io.File(args[1], "server.log"), false), true, "UTF-8"));
        int port = Integer.parseInt(args[0]);
        StandInServer server = new StandInServer(new Certs(new java.io.File(args[1])));
        ServerSocket listener = new ServerSocket(port, 200, InetAddress.getLoopbackAddress());
        System.out.println("stand-in server listening on 127.0.0.1:" + port);
        while (true) {
            Socket client = listener.accept();
            Thread t = new Thread(() -> server.serve(client), "standin-" + client.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] target = socksHandshake(new DataInputStream(in), out);
            if (target == null) return;
            String host = target[0];
            int port = Integer.parseInt(target[1]);
            Routes.TcpHandler tcp = routes.tcp(port);
            boolean refused = tcp != null && !tcp.serves(host);
            out.write(new byte[] {5, (byte) (refused ? 5 : 0), 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port});
            out.flush();
            if (refused) return;
            if (tcp != null) {
                tcp.serve(host, port, in, out);
                return;
            }
            int first = in.read();
            if (first < 0) return;
            InputStream seen = new ByteArrayInputStream(new byte[] {(byte) first});
            if (first == 0x16) { // a TLS handshake: the app asked for https
                Socket tls = certs.serverSocket(s, seen, host);
                Http.serve(routes, host, new BufferedInputStream(tls.getInputStream()), tls.getOutputStream(), true);
            } else {
                Http.serve(routes, host, new BufferedInputStream(new SequenceInputStream(seen, in)), out, false);
            }
        } catch (Exception e) {
            System.out.println("stand-in: " + e);
        }
    }

    /** SOCKS5, no authentication, CONNECT only. Returns {host, port} (not yet answered) or null. */
    private static String[] socksHandshake(DataInputStream in, OutputStream out) throws IOException {
        if (in.readUnsignedByte() != 5) return null;
        int methods = in.readUnsignedByte();
        in.readFully(new byte[methods]);
        out.write(new byte[] {5, 0});
        out.flush();
        int version = in.readUnsignedByte(), command = in.readUnsignedByte();
        in.readUnsignedByte();
        int type = in.readUnsignedByte();
        String host;
        if (type == 1) {
            byte[] a = new byte[4];
            in.readFully(a);
            host = (a[0] & 255) + "." + (a[1] & 255) + "." + (a[2] & 255) + "." + (a[3] & 255);
        } else if (type == 3) {
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            host = new String(name, StandardCharsets.US_ASCII);
        } else {
            byte[] a = new byte[16];
            in.readFully(a);
            host = InetAddress.getByAddress(a).getHostAddress();
        }
        int port = in.readUnsignedShort();
        if (version == 5 && command == 1) return new String[] {host.toLowerCase(), String.valueOf(port)}; // answered by serve
        out.write(new byte[] {5, 7, 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port});
        out.flush();
        return null;
    }
}
