/*
 * ConfigServer - a local stand-in for the config server that SplashActivity reads.
 *
 * It serves the files of its data folder (by default stubs/server/data) over HTTP on the
 * loopback address only: the app config (com_Examplesoft_studio_DSLRCamera.php), the custom
 * app list (custom_ad_list.php), the images they point to and the privacy page. The request
 * path selects the file; the query string (e.g. ?app=...) is ignored.
 *
 * Run:   java stubs/server/ConfigServer.java [port] [dataDir]     (defaults: 8765, stubs/server/data)
 * Tests: HttpServer server = ConfigServer.start(port, dataDir); ... server.stop(0);
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    static final int DEFAULT_PORT = 8765;
    static final String DEFAULT_DATA_DIR = "stubs/server/data";

    /** Starts a server on the loopback address serving dataDir, and returns it running. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        final Path root = dataDir.getCanonicalFile().toPath();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        // getPath excludes the query string and is already decoded.
        Path target = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        if (!target.startsWith(root) || !Files.isRegularFile(target)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = Files.readAllBytes(target);
        exchange.getResponseHeaders().set("Content-Type", contentType(target.getFileName().toString()));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        if (n.endsWith(".php") || n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        if (!dataDir.isDirectory()) {
            System.err.println("data folder not found: " + dataDir.getAbsolutePath());
            System.exit(1);
        }
        HttpServer server = start(port, dataDir);
        InetSocketAddress address = server.getAddress();
        System.out.println("ConfigServer serving " + dataDir.getCanonicalPath()
                + " at http://localhost:" + address.getPort() + "/ (loopback only)");
    }
}
