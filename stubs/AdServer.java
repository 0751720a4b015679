/*
 * Stand-in for the ad server, an outside service the game cannot reach here. It serves on this
 * machine's loopback one ad made when it starts: GET /ad answers a blank PNG banner with its link
 * in the X-Ad-Link header; GET /error answers 503, for trying the error path; anything else 404.
 * Run: java stubs/AdServer.java [port]   (default 8765, the port hg.jad names)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class AdServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BufferedImage banner = new BufferedImage(160, 30, BufferedImage.TYPE_INT_RGB);
        banner.getGraphics().fillRect(0, 0, 160, 30);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(banner, "png", png);
        byte[] ad = png.toByteArray();
        String link = "http://127.0.0.1:" + port + "/landing";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ad")) {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.getResponseHeaders().add("X-Ad-Link", link);
                exchange.sendResponseHeaders(200, ad.length);
                exchange.getResponseBody().write(ad);
            } else {
                exchange.sendResponseHeaders(path.equals("/error") ? 503 : 404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("ad server on " + port);
    }
}
