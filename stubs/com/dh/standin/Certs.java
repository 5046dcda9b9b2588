/*
 * Stand-in servers (see StandInServer): certificates for the https hosts that the app asks for. The
 * run trusts one CA (ca.p12 of the stand-in's folder, made by the build); each host gets a certificate
 * from it, made with the JDK's keytool the first time the host is asked for and kept in that folder.
 */
package com.dh.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Certs {
    static final String PASSWORD = "changeit";

    private final File dir;
    private final Map<String, SSLContext> contexts = new HashMap<>();

    Certs(File dir) {
        this.dir = dir;
    }

    Socket serverSocket(Socket plain, InputStream consumed, String host) throws Exception {
        SSLSocket tls = (SSLSocket) context(host).getSocketFactory().createSocket(plain, consumed, true);
        tls.setUseClientMode(false);
        tls.startHandshake();
        return tls;
    }

    private synchronized SSLContext context(String host) throws Exception {
        SSLContext ctx = contexts.get(host);
        if (ctx != null) return ctx;
        File store = new File(dir, "host-" + host.replaceAll("[^a-z0-9.-]", "_") + ".p12");
        if (!store.exists()) issue(host, store);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        contexts.put(host, ctx);
        return ctx;
    }

    /** A key for the host, signed by the CA, with the host as its subject alternative name. */
    private void issue(String host, File store) throws IOException, InterruptedException {
        File tmp = new File(dir, store.getName() + ".tmp");
        File csr = new File(dir, host + ".csr"), pem = new File(dir, host + ".pem"), ca = new File(dir, "ca.pem");
        tmp.delete();
        String san = host.matches("[0-9.]+") ? "ip:" + host : "dns:" + host;
        keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + host, "-keystore", tmp.getPath());
        keytool("-certreq", "-alias", "host", "-keystore", tmp.getPath(), "-file", csr.getPath());
        keytool("-gencert", "-alias", "ca", "-keystore", new File(dir, "ca.p12").getPath(), "-infile",
                csr.getPath(), "-outfile", pem.getPath(), "-ext", "SAN=" + san, "-validity", "3650", "-rfc");
        if (!ca.exists()) {
            keytool("-exportcert", "-alias", "ca", "-keystore", new File(dir, "ca.p12").getPath(), "-file",
                    ca.getPath(), "-rfc");
        }
        keytool("-importcert", "-alias", "ca", "-noprompt", "-keystore", tmp.getPath(), "-file", ca.getPath());
        keytool("-importcert", "-alias", "host", "-keystore", tmp.getPath(), "-file", pem.getPath());
        if (!tmp.renameTo(store)) throw new IOException("cannot keep " + store);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 5];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        cmd[args.length + 1] = "-storepass";
        cmd[args.length + 2] = PASSWORD;
        cmd[args.length + 3] = "-storetype";
        cmd[args.length + 4] = "PKCS12";
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + ": " + out);
    }
}
