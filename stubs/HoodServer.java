/*
 * Stand-in for the remote machines of the network neighbourhood (003_part) and the server that
 * reaches them. It answers from a folder of this machine: each sub-folder is a machine, and below
 * it are its shares and their folders. GET /machine[/share[/folder...]] answers the names of the
 * sub-folders there, one a line, or 404 where there is no such folder (a machine not found).
 * Run: java stubs/HoodServer.java FOLDER PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

public class HoodServer {
    public static void main(String[] args) throws Exception {
        File root = new File(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            File[] folders = new File(root, exchange.getRequestURI().getPath()).listFiles(File::isDirectory);
            String names = "";
            for (int i = 0; folders != null && i < folders.length; i++) names += folders[i].getName() + "\n";
            byte[] body = names.getBytes("UTF-8");
            exchange.sendResponseHeaders(folders == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("HoodServer answers from " + root + " on port " + args[1]);
    }
}
