/*
 * Carries an echo round trip through SClientMgr forwarders and a Gateway. An echo server and two
 * Gateway instances, one plain and one in ssl mode, are started once. A freshly generated RSA
 * keystore serves as both key store and trust store, so the SSL link can verify the gateway's
 * certificate. The tests configure rules with addconfig and read each forwarder's actual port from
 * getClientPorts. They cover plain and SSL links, a proxy CONNECT with Basic credentials, a taken
 * port, a duplicate thread name, and the closing done by stopProcessing.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.util.Base64;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class SClientMgrTest {
    static int echoPort, gatewayPort, sslGatewayPort;

    /**
     * Accepts on a background thread, handling each connection on a thread of its own, and returns
     * the port at once. An IOException from accept ends the loop quietly.
     */
    static int serve(ServerSocket server, java.util.function.Consumer<Socket> handler) {
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> handler.accept(s)).start();
                }
            } catch (IOException e) { }
        }).start();
        return server.getLocalPort();
    }

    /**
     * Takes a free port by opening and closing a server socket on port 0, then runs Gateway.main
     * on it with an optional mode argument. It polls by connecting up to 50 times, 100 ms apart,
     * so it fails after about five seconds.
     */
    static int gateway(String... mode) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        String[] args = mode.length > 0 ? new String[] { "" + port, mode[0] } : new String[] { "" + port };
        new Thread(() -> { try { Gateway.main(args); } catch (Exception e) { } }).start();
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) { return port; } catch (IOException e) { Thread.sleep(100); }
        }
        throw new IOException("gateway did not start");
    }

    @BeforeClass
    public static void servers() throws Exception {
        File ks = File.createTempFile("gateway", ".p12");
        // Only the path is kept, so that keytool creates the store itself.
        ks.delete();
        new ProcessBuilder("keytool", "-genkeypair", "-keystore", ks.getPath(), "-storepass", "changeit",
                "-keyalg", "RSA", "-alias", "gateway", "-dname", "CN=localhost").inheritIO().start().waitFor();
        // These system properties must be set before the default SSL context is first built, or
        // the self-signed certificate would not be used or trusted.
        for (String store : new String[] { "keyStore", "trustStore" }) {
            System.setProperty("javax.net.ssl." + store, ks.getPath());
            System.setProperty("javax.net.ssl." + store + "Password", "changeit");
        }
        // Gateway.pipe with the same socket on both ends copies its input back to its output,
        // which makes an echo.
        echoPort = serve(new ServerSocket(0), s -> Gateway.pipe(s, s));
        gatewayPort = gateway();
        sslGatewayPort = gateway("ssl");
    }

    /**
     * Sends one line and reads one line back, with a ten second timeout on the read.
     */
    static String echo(int port) throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(10000);
            s.getOutputStream().write("hello\n".getBytes());
            return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
    }

    /**
     * Each entry is "rulePort:listeningPort"; for example, "5000:54321" gives 54321, the port the
     * forwarder really listens on.
     */
    static int port(SClientMgr mgr, String rule) {
        String entry = (String) ((Vector) mgr.getClientPorts().get(rule)).get(0);
        return Integer.parseInt(entry.split(":")[1]);
    }

    static SClientMgr started(SClientMgr mgr) {
        mgr.start();
        mgr.waitToStart();
        return mgr;
    }

    @Test
    public void carriesPlainAndSslLinksThroughTheGateway() throws Exception {
        SClientMgr mgr = new SClientMgr();
        // Source port 0 lets the system pick a free port; proxy mode is off.
        mgr.addconfig("plain", 0, echoPort, "127.0.0.1", 0, "", false, "" + gatewayPort, "127.0.0.1", "plain", "", 0);
        mgr.addconfig("ssl", 0, echoPort, "127.0.0.1", 0, "", false, "" + sslGatewayPort, "127.0.0.1", "ssl",
                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", 128);
        started(mgr);
        assertEquals("hello", echo(port(mgr, "plain")));
        assertEquals("hello", echo(port(mgr, "ssl")));
        mgr.stopProcessing();
    }

    @Test
    public void proxyModeSendsConnectWithCredentials() throws Exception {
        StringBuffer request = new StringBuffer();
        // The reader's buffer size of 1 keeps it from taking bytes after the blank header line.
        // The forwarder's "host:port" line that follows must stay in the socket stream for the
        // gateway to read.
        int proxyPort = serve(new ServerSocket(0), s -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"), 1);
                for (String line; !(line = in.readLine()).isEmpty(); ) request.append(line).append('\n');
                s.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
                Socket gate = new Socket("127.0.0.1", gatewayPort);
                new Thread(() -> Gateway.pipe(s, gate)).start();
                Gateway.pipe(gate, s);
            } catch (IOException e) { }
        });
        SClientMgr mgr = new SClientMgr();
        mgr.setProxyAuthUsername("user");
        mgr.setProxyAuthPassword("secret");
        mgr.addconfig("proxied", 0, echoPort, "127.0.0.1", proxyPort, "127.0.0.1", true, "" + gatewayPort, "127.0.0.1", "proxied", "", 0);
        assertEquals("hello", echo(port(started(mgr), "proxied")));
        // readLine strips each line's CRLF and the lines are joined with '\n', so the CONNECT line
        // is matched with a plain newline.
        assertTrue(request.toString(), request.toString().startsWith("CONNECT 127.0.0.1:" + gatewayPort + " HTTP/1.0\n"));
        assertTrue(request.toString(), request.toString().contains("Proxy-Authorization: Basic "
                + Base64.getEncoder().encodeToString("user:secret".getBytes())));
        mgr.stopProcessing();
    }

    @Test
    public void takenPortMovesDuplicateIsSkippedAndStopCloses() throws Exception {
        // Holds a loopback port open, so rule "a" cannot bind it and must fall back to a free one.
        try (ServerSocket taken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            int p = taken.getLocalPort();
            SClientMgr mgr = new SClientMgr();
            // Rules a and b share the thread name "same"; the test expects b to get no forwarder
            // while a and c run.
            mgr.addconfig("a", p, echoPort, "127.0.0.1", 0, "", false, "" + gatewayPort, "127.0.0.1", "same", "", 0);
            mgr.addconfig("b", 0, echoPort, "127.0.0.1", 0, "", false, "" + gatewayPort, "127.0.0.1", "same", "", 0);
            mgr.addconfig("c", 0, echoPort, "127.0.0.1", 0, "", false, "" + gatewayPort, "127.0.0.1", "c", "", 0);
            started(mgr);
            String a = (String) ((Vector) mgr.getClientPorts().get("a")).get(0);
            assertTrue(a, a.startsWith(p + ":") && !a.equals(p + ":" + p));
            assertNull(mgr.getClientPorts().get("b"));
            assertEquals("hello", echo(port(mgr, "c")));
            mgr.stopProcessing();
            for (int i = 0; ; i++) { // the socket closes once the thread blocked in accept has let go of it
                try (Socket probe = new Socket()) {
                    probe.bind(new InetSocketAddress("127.0.0.2", 0)); // another address, so that it cannot connect to itself
                    probe.connect(new InetSocketAddress("127.0.0.1", port(mgr, "c")));
                } catch (ConnectException e) {
                    break;
                }
                // After 50 tries, about five seconds, the port is taken to be still open.
                assertTrue("the port stays open", i < 50);
                Thread.sleep(100);
            }
        }
    }
}
