package wallpaperserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Small working replacement for the wallpaper server the image themes download from (it cannot be
 * had here). GET /<name>.png answers with that file of this folder, 200 and image/png; anything
 * else is 404. The app's host name reaches it through stubs/hosts (jdk.net.hosts.file).
 * Run: java -cp target/classes wallpaperserver.WallpaperServer [port] [folder]
 */
public class WallpaperServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File file = new File(folder, name);
            boolean found = exchange.getRequestMethod().equals("GET") && name.endsWith(".png")
                    && !name.contains("/") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (found) exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File folder = new File(args.length > 1 ? args[1] : "stubs/wallpaperserver");
        start(port, folder);
        System.out.println("Serving " + folder.getAbsolutePath() + " on 127.0.0.1:" + port);
    }
}
