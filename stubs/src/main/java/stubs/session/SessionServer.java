// Stand-in for Mojang's session server, which no run here can reach.
package stubs.session;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Answers GET /session/minecraft/profile/<uuid> with <folder>/<uuid>.json, or 204 when there is none. */
public final class SessionServer {
    private static final String PATH = "/session/minecraft/profile/";

    private SessionServer() {}

    public static HttpServer start(File folder, int port) throws IOException {
        // Plain HTTP on the loopback address only, where Mojang's service uses HTTPS.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            // Any query such as unsigned=false is ignored; the file alone decides whether
            // signatures appear.
            File profile = new File(folder, exchange.getRequestURI().getPath().substring(PATH.length()) + ".json");
            if (profile.isFile()) {
                byte[] body = Files.readAllBytes(profile.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(204, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Arguments: the folder of <uuid>.json profiles, and the port. */
    public static void main(String[] args) throws IOException {
        int port = start(new File(args[0]), Integer.parseInt(args[1])).getAddress().getPort();
        System.out.println("Session server on http://127.0.0.1:" + port);
    }
}
