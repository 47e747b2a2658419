package com.telvonix.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the pay server and the report server, on the loopback port the config's hosts
 * name. Orders are kept in memory and every answer is computed from them. Legacy pay is GET with
 * query parameters and a raw JSON answer; new pay is POST JSON answered in the
 * {code, msg, msgContent} envelope; the shared paths are told apart by the method. An order is
 * paid only when markPaid says so, as the channel's notice to the server would.
 */
public final class PayServer {
    private static final String[] FIELDS = {"account", "item_id", "item_name", "item_price",
            "item_count", "total_price", "cp_param"};
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static HttpServer server;

    /** The JSON text of every event POSTed to /event; its size is the count received. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private PayServer() {
    }

    /** Starts on the host and port of url, unless started already or something listens there. */
    public static synchronized void start(String url) {
        if (server != null) {
            return;
        }
        URI uri = URI.create(url);
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (IOException e) {
            System.out.println("PayServer: " + url + " is taken, using what listens there: " + e);
            return;
        }
        server.createContext("/", PayServer::handle);
        server.start();
    }

    /** The channel's server-to-server notice that the order is paid; only tests call it. */
    public static synchronized void markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        try {
            order.put("status", 1).put("can_send", 1).put("ok_at", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(exchange.getRequestMethod());
        int status = 200;
        String answer = "";
        try {
            if ("/event".equals(path)) {
                JSONArray received = body.trim().startsWith("[") ? new JSONArray(body)
                        : new JSONArray().put(new JSONObject(body));
                for (int i = 0; i < received.length(); i++) {
                    events.add(received.get(i).toString());
                }
            } else {
                JSONObject in = post ? new JSONObject(body) : query(exchange.getRequestURI().getRawQuery());
                int retcode = 0;
                String msg = "success";
                Object data;
                try {
                    data = answer(path, in);
                } catch (IllegalArgumentException e) {
                    retcode = 1;
                    msg = e.getMessage();
                    data = null;
                }
                JSONObject content = new JSONObject().put("retcode", retcode).put("msg", msg);
                if (post) {
                    answer = new JSONObject().put("code", 0).put("msg", "ok")
                            .put("msgContent", content.put("data", data).toString()).toString();
                } else {
                    content.put("order", data);
                    if (data instanceof JSONObject) {
                        content.put("order_id", ((JSONObject) data).getString("order_id"));
                    }
                    answer = content.toString();
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.getMessage();
        } catch (UnsupportedOperationException e) {
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The order or list a path answers with; IllegalArgumentException for missing params or orders. */
    private static Object answer(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "/pre_buy_request":
                need(in, "account");
                need(in, "item_id");
                need(in, "total_price");
                JSONObject order = new JSONObject();
                String orderId = String.valueOf(100001 + orders.size());
                order.put("order_id", orderId);
                for (String field : FIELDS) {
                    order.put(field, in.optString(field));
                }
                order.put("order_money", in.optString("total_price"));
                order.put("status", 0).put("can_send", 0).put("created", System.currentTimeMillis());
                orders.put(orderId, order);
                return order;
            case "/query_order":
            case "/confirm_order":
                JSONObject known = orders.get(need(in, "order_id"));
                if (known == null) {
                    throw new IllegalArgumentException("order not found");
                }
                return known;
            case "/query_order_list":
            case "/query_all_orders":
                String account = need(in, "account");
                boolean all = "/query_all_orders".equals(path);
                long since = all ? 0 : System.currentTimeMillis()
                        - Long.parseLong(need(in, "pre_hours")) * 3600000L;
                JSONArray list = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (account.equals(o.getString("account")) && o.getLong("created") >= since
                            && (!all || o.getInt("status") == 1)) {
                        list.put(o);
                    }
                }
                return list;
            default:
                throw new UnsupportedOperationException(path);
        }
    }

    private static String need(JSONObject in, String key) {
        String value = in.optString(key);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("params error: " + key);
        }
        return value;
    }

    private static JSONObject query(String raw) throws JSONException {
        JSONObject in = new JSONObject();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                in.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return in;
    }
}
