/*
 * Stand-in for the pay (billing) server of the pay part: a small HTTP server on 127.0.0.1, on the
 * port of the setting pay.server.url. It answers unpaid: every pay is refused (code 331, which the
 * cashier ends as failed) and every charge pre-check too (code 1), until a test's own call
 * (setPayAnswer / setChargeAnswer) lets it through. Users,
 * balances (starting at 0), wares and orders live in memory. Tickets are resolved as a pay server
 * would, at the sign-in server named by lenovoid.url.uss (verifyst/1.2/getuserinfo); an empty or
 * unknown ticket gets code 2. POST /cashier, /order, /balance, /pay, /precheck take and answer
 * JSON; GET of a path ending in a registered id (putApk) answers those bytes, others 404.
 */
package paystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayServer {
    private final HttpServer server;
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> wares = new ConcurrentHashMap<>();
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    private final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private volatile int payAnswer = 331;
    private volatile int chargeAnswer = 1;

    /** Starts on the port of pay.server.url. */
    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                URI.create(System.getProperty("pay.server.url")).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A ware the cashier of appId offers; its amount is its price. */
    public void addWare(String appId, int waresId, String name, int type, int price, int rate) {
        wares.computeIfAbsent(appId, k -> new JSONArray()).put(new JSONObject(Map.of("waresId", waresId,
                "name", name, "type", type, "price", price, "rate", rate, "amount", price)));
    }

    public void setBalance(String userId, int balance) {
        balances.put(userId, balance);
    }

    /** The code every later pay answers; 0 lets pays through (debiting the balance). */
    public void setPayAnswer(int code) {
        payAnswer = code;
    }

    /** The code every later charge pre-check answers; 0 lets it through. */
    public void setChargeAnswer(int code) {
        chargeAnswer = code;
    }

    public void putApk(String id, byte[] bytes) {
        apks.put(id, bytes);
    }

    /** The orders recorded, as sent. */
    public List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] body = null;
            for (Map.Entry<String, byte[]> apk : apks.entrySet()) {
                if (uri.endsWith(apk.getKey())) {
                    body = apk.getValue();
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
            return;
        }
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            answer = answer(exchange.getRequestURI().getPath().substring(1),
                    new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            answer = new JSONObject(Map.of("code", 1, "message", "bad request: " + e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject answer = new JSONObject().put("code", 0).put("message", "");
        switch (path) {
            case "order":
                if (request.optString("appId").isEmpty() || request.optString("exOrderNo").isEmpty()
                        || request.optString("sign").isEmpty()) {
                    return answer.put("code", 1).put("message", "order incomplete");
                }
                orders.add(request);
                return answer;
            case "balance":
                Integer balance = balances.get(request.optString("userId"));
                return balance == null ? answer.put("code", 1).put("message", "unknown user")
                        : answer.put("balance", balance).put("accountName", names.getOrDefault(request.optString("userId"), ""));
            default:
        }
        String[] user = resolve(request.optString(path.equals("pay") ? "token" : "st"));
        if (user == null) {
            return answer.put("code", 2).put("message", "ticket not valid");
        }
        balances.putIfAbsent(user[0], 0);
        names.put(user[0], user[1]);
        switch (path) {
            case "cashier":
                return answer.put("userId", user[0]).put("accountName", user[1]).put("balance", balances.get(user[0]))
                        .put("st", request.optString("st"))
                        .put("channels", wares.getOrDefault(request.optString("appId"), new JSONArray()))
                        .put("payChannels", new JSONArray().put(new JSONObject(Map.of("type", 0, "value", 100))));
            case "precheck":
                if (chargeAnswer != 0) {
                    return answer.put("code", chargeAnswer).put("message", "charge not accepted");
                }
                return answer.put("st", UUID.randomUUID().toString()).put("balance", balances.get(user[0]));
            case "pay":
                if (payAnswer != 0) {
                    return answer.put("code", payAnswer).put("message", payAnswer == 331 ? "payment not accepted" : "");
                }
                int amount = request.optInt("payAmount");
                if (balances.get(user[0]) < amount) {
                    return answer.put("code", 1).put("message", "balance too low");
                }
                balances.merge(user[0], -amount, Integer::sum);
                return answer.put("st", request.optString("token"));
            default:
                return answer.put("code", 1).put("message", "unknown path " + path);
        }
    }

    /** {userId, accountName} of a sign-in ticket, or null. */
    private static String[] resolve(String st) {
        if (st.isEmpty()) {
            return null;
        }
        try {
            String uss = System.getProperty("lenovoid.url.uss");
            HttpURLConnection connection = (HttpURLConnection) new URL((uss.endsWith("/") ? uss : uss + "/")
                    + "verifyst/1.2/getuserinfo?lang=en&realm=realm.payments.example&lpsust="
                    + URLEncoder.encode(st, "UTF-8")).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject info = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("IdentityInfo");
                return new String[] {info.getString("AccountID"), info.getString("Username")};
            }
        } catch (Exception e) {
            return null;
        }
    }
}
