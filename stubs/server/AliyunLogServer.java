/*
 * Stand-in for the Aliyun log service, which can't be had here: a small HTTP server on 127.0.0.1
 * that accepts logs posted as a JSON array to /{project}/logstores/{logstore} and keeps them,
 * per logstore, in the order they arrived.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliyunLogServer {

    public static final int PORT = 18081;
    private static HttpServer sServer;
    private static final Map<String, List<JSONObject>> sLogs = new LinkedHashMap<>();

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        sServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/");
                // path: "", project, "logstores", logstore
                if (!"POST".equals(exchange.getRequestMethod()) || path.length != 4 || !"logstores".equals(path[2])) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                List<JSONObject> logs;
                try (InputStream in = exchange.getRequestBody()) {
                    logs = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class);
                } catch (RuntimeException e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                synchronized (AliyunLogServer.class) {
                    // Logs are grouped by logstore name alone and the project segment is never
                    // used, so equal logstore names under two projects share one list, unlike the
                    // Aliyun log service, where a logstore belongs to a project.
                    List<JSONObject> store = sLogs.get(path[3]);
                    if (store == null) {
                        store = new ArrayList<>();
                        sLogs.put(path[3], store);
                    }
                    store.addAll(logs);
                }
                ZeusServer.send(exchange, "{}");
            }
        });
        sServer.start();
    }

    /**
     * @return the logs kept for a logstore, oldest first
     */
    public static synchronized List<JSONObject> logs(String logStore) {
        List<JSONObject> store = sLogs.get(logStore);
        return store != null ? new ArrayList<>(store) : new ArrayList<JSONObject>();
    }

    public static synchronized void clear() {
        sLogs.clear();
    }
}
