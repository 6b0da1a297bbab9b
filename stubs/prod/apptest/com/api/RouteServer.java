// Stand-in for a line's route API server (SystemService): serves GET /domain/route on 127.0.0.1 and
// answers with the domain list it was given.
package prod.apptest.com.api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RouteServer {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile List<String> domains = Collections.emptyList();

    /** Listens on 127.0.0.1 at the port (0: any free one). */
    public RouteServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/domain/route", this::answer);
        server.start();
    }

    /** This server as a line: 127.0.0.1:port. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the domain list the server answers with. */
    public RouteServer route(String... domains) {
        this.domains = List.of(domains);
        return this;
    }

    /** How many route calls the server has answered. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        List<Map<String, String>> domainList = new ArrayList<>();
        for (String domain : domains) {
            domainList.add(Map.of("domainName", domain));
        }
        byte[] body = new Gson().toJson(Map.of("value", Map.of("domainList", domainList)))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
