// Stand-in for the model server that ModelLoadManager downloads the algorithm models from (it
// can't be had here): serves GET on 127.0.0.1 with a plain placeholder file for any model name.
package com.ap.drabelio.hot.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class ModelServer {
    /** What every model download gets. */
    public static final String PLACEHOLDER = "placeholder model: the document detection here is a stand-in\n";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    /** Listens on 127.0.0.1 at the port. */
    public ModelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** How many downloads the server has answered. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        byte[] body = PLACEHOLDER.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
