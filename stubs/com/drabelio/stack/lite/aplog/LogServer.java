// Stand-in for the behaviour-log server (the host ZLOG_SERVER names): takes POST /loggw/logUpload.do
// on 127.0.0.1, keeps each file it is sent and counts the $$-ended records in it.
package com.drabelio.stack.lite.aplog;

import com.drabelio.stack.lite.aplog.core.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {
    private final HttpServer server;
    private final List<String> files = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1 at the port. */
    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(Constant.STATISTICS_URL_PATH, this::receive);
        server.start();
    }

    /** The files received, in order. */
    public List<String> files() {
        return files;
    }

    /** How many records the received files hold. */
    public int records() {
        int count = 0;
        for (String file : files) {
            for (String record : file.split(Constant.LOG_SEPARATOR_REGEX)) {
                if (!record.isEmpty()) {
                    count++;
                }
            }
        }
        return count;
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            files.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}
