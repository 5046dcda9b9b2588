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
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509ExtendedKeyManager;

final class Certs {
    static final String PASSWORD = "changeit";

    private final File dir;
    private final Map<String, SSLContext> contexts = new HashMap<>();
    private final Map<String, KeyStore> stores = new HashMap<>();

    Certs(File dir) {
        this.dir = dir;
    }

    Socket serverSocket(Socket plain, InputStream consumed, String host) throws Exception {
        SSLSocket tls = (SSLSocket) context(host).getSocketFactory().createSocket(plain, consumed, true);
        tls.setUseClientMode(false);
        tls.startHandshake();
        return tls;
    }

    /** The host's context. A client that looked the name up itself asked for its address: the name that
     *  it sends in the handshake (SNI) picks the key then. */
    private synchronized SSLContext context(String host) throws Exception {
        SSLContext ctx = contexts.get(host);
        if (ctx != null) return ctx;
        ctx = SSLContext.getInstance("TLS");
        ctx.init(new KeyManager[] {new X509ExtendedKeyManager() {
            public String chooseServerAlias(String type, Principal[] issuers, Socket socket) {
                if (!"RSA".equals(type)) return null;
                SSLSession s = ((SSLSocket) socket).getHandshakeSession();
                for (SNIServerName n : s instanceof ExtendedSSLSession ? ((ExtendedSSLSession) s).getRequestedServerNames() : java.util.List.<SNIServerName>of()) {
                    if (n instanceof SNIHostName) return ((SNIHostName) n).getAsciiName().toLowerCase();
                }
                return host;
            }
            public X509Certificate[] getCertificateChain(String alias) {
                try {
                    java.security.cert.Certificate[] chain = store(alias).getCertificateChain("host");
                    return java.util.Arrays.copyOf(chain, chain.length, X509Certificate[].class);
                } catch (Exception e) { throw new IllegalStateException(e); }
            }
            public PrivateKey getPrivateKey(String alias) {
                try {
                    return (PrivateKey) store(alias).getKey("host", PASSWORD.toCharArray());
                } catch (Exception e) { throw new IllegalStateException(e); }
            }
            public String[] getServerAliases(String type, Principal[] issuers) { return null; }
            public String[] getClientAliases(String type, Principal[] issuers) { return null; }
            public String chooseClientAlias(String[] type, Principal[] issuers, Socket socket) { return null; }
        }}, null, null);
        contexts.put(host, ctx);
        return ctx;
    }

    private synchronized KeyStore store(String host) throws Exception {
        KeyStore ks = stores.get(host);
        if (ks != null) return ks;
        File store = new File(dir, "host-" + host.replaceAll("[^a-z0-9.-]", "_") + ".p12");
        if (!store.exists()) issue(host, store);
        ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        stores.put(host, ks);
        return ks;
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
