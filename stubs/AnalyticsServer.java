/*
 * Stand-in for the app's analytics server, which can't be had here: it takes the events that the
 * app posts to R.string.analytics_endpoint (http://localhost:8089/events) and prints each one.
 *
 * Run: java stubs/AnalyticsServer.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AnalyticsServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/events", exchange -> {
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post) {
                System.out.println("event " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(post ? 204 : 405, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Analytics stand-in listening on http://localhost:" + port + "/events");
    }
}
