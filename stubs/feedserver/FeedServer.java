/*
 * Stand-in for the app feed server (see README): serves on this machine the "frame" JSON that the
 * home screen reads (name_url, link_url, img_url), a plain page for each entry's link and a
 * solid-colour placeholder PNG for each entry's icon.
 * Start: java -cp target/classes feedserver.FeedServer [port]
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class FeedServer {
    public static final int ENTRIES = 10;

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FeedServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://localhost:" + exchange.getLocalAddress().getPort();
        try {
            if (path.equals("/frame.json")) {
                StringBuilder json = new StringBuilder("{\"frame\":[");
                for (int i = 1; i <= ENTRIES; i++) {
                    json.append(i > 1 ? "," : "").append("{\"name_url\":\"App ").append(i)
                            .append("\",\"link_url\":\"").append(base).append("/app/").append(i)
                            .append("\",\"img_url\":\"").append(base).append("/icon/").append(i).append(".png\"}");
                }
                send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/icon/\\d+\\.png")) {
                int n = Integer.parseInt(path.replaceAll("\\D", ""));
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB(n / (float) ENTRIES, 0.7f, 0.85f);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, "image/png", png.toByteArray());
            } else if (path.matches("/app/\\d+")) {
                send(exchange, "text/html", ("<h1>App " + path.substring(5) + "</h1>").getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Feed stand-in serving http://localhost:" + port + "/frame.json");
    }
}
