/*
 * Stand-in for the gateway that the port forwarder (002_part) carries its connections through.
 * It accepts links, reads the destination line "host:port", connects there and carries bytes
 * both ways. Run: java stubs/Gateway.java PORT [ssl]; with ssl, the key store is given by
 * -Djavax.net.ssl.keyStore=FILE -Djavax.net.ssl.keyStorePassword=PASSWORD.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocketFactory;

public class Gateway {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        ServerSocket server = args.length > 1 && args[1].equals("ssl")
                ? SSLServerSocketFactory.getDefault().createServerSocket(port) : new ServerSocket(port);
        System.out.println("Gateway listening on " + port);
        while (true) {
            Socket link = server.accept();
            new Thread(() -> carry(link)).start();
        }
    }

    static void carry(Socket link) {
        try {
            InputStream in = link.getInputStream();
            StringBuilder dest = new StringBuilder();
            for (int c; (c = in.read()) != '\n' && c != -1; ) dest.append((char) c);
            int colon = dest.lastIndexOf(":");
            Socket target = new Socket(dest.substring(0, colon), Integer.parseInt(dest.substring(colon + 1).trim()));
            new Thread(() -> pipe(link, target)).start();
            pipe(target, link);
        } catch (Exception e) {
            System.out.println("Gateway: " + e);
            try { link.close(); } catch (Exception ignored) { }
        }
    }

    /** Copies from one socket to the other until either closes, then closes both. */
    static void pipe(Socket from, Socket to) {
        try (from; to) {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[4096];
            for (int len; (len = in.read(buf)) > -1; ) out.write(buf, 0, len);
        } catch (Exception e) {
            // either side closed
        }
    }
}
