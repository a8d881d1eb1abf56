/*
 * Stand-in for the Zeus server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers order queries (GET /pay/query?zeusOrderId=...). It takes no payments, so every order
 * is unpaid: {"code":1,"msg":"order not paid","zeusOrderId":...,"time":<server time ms>}.
 * The orders asked about are kept, in order.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ZeusServer {

    public static final int PORT = 18080;
    private static HttpServer sServer;
    private static final List<String> sQueriedOrders = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        sServer.createContext("/pay/query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String orderId = null;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query != null ? query.split("&") : new String[0]) {
                    if (pair.startsWith("zeusOrderId=")) {
                        orderId = URLDecoder.decode(pair.substring("zeusOrderId=".length()), "UTF-8");
                    }
                }
                JSONObject reply = new JSONObject();
                if (orderId == null) {
                    reply.put("code", 2);
                    reply.put("msg", "zeusOrderId is missing");
                } else {
                    synchronized (ZeusServer.class) {
                        sQueriedOrders.add(orderId);
                    }
                    reply.put("code", 1);
                    reply.put("msg", "order not paid");
                    reply.put("zeusOrderId", orderId);
                }
                reply.put("time", System.currentTimeMillis());
                send(exchange, reply.toJSONString());
            }
        });
        sServer.start();
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * @return the order ids asked about so far, oldest first
     */
    public static synchronized List<String> queriedOrders() {
        return new ArrayList<>(sQueriedOrders);
    }
}
