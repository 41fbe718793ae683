/*
 * Stand-in for the app's back end (http://203.0.113.10/...), which cannot be had here. Written from the app's
 * callers: each endpoint is known by the last segment of its path, whatever the folder before it. Its state
 * (users and balances, telcos and packages, billers, P2P offers and orders, inbox threads and their messages)
 * is seeded from stubs/backend.json and kept while it runs; every answer is computed from that state.
 * Image paths answer stubs/placeholder.png. The JVM's http.proxyHost/http.proxyPort point the app at it.
 */
package com.WELVAZO.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackEnd {
    private final HttpServer server;
    private final JSONObject state;
    private final byte[] placeholder;

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port), seeded from the folder's backend.json. */
    public BackEnd(Path stubs, int port) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(stubs.resolve("backend.json")), StandardCharsets.UTF_8));
        placeholder = Files.readAllBytes(stubs.resolve("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the JVM's plain-http traffic at this stand-in. */
    public void proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> in = form(exchange.getRequestURI().getRawQuery());
        in.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "text/html; charset=utf-8";
        int status = 200;
        if (endpoint.matches("(?i).+\\.(png|jpe?g|gif|ico)")) {
            body = placeholder;
            type = "image/png";
        } else {
            String answer;
            try {
                synchronized (state) {
                    answer = answer(endpoint, in);
                }
            } catch (JSONException e) {
                answer = "Server Error: " + e.getMessage();
            }
            if (answer == null) {
                status = 404;
                answer = "Not Found";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private String answer(String endpoint, Map<String, String> in) throws JSONException {
        String username = in.getOrDefault("username", "");
        switch (endpoint) {
            case "login2.php": {
                JSONObject user = user(username);
                return user != null && user.getString("password").equals(in.get("password"))
                        ? "Login Success" : "Invalid Username or Password";
            }
            case "search3.php": {
                JSONArray result = new JSONArray();
                JSONObject user = user(in.getOrDefault("email", ""));
                if (user != null) {
                    JSONObject row = new JSONObject(user.toString());
                    row.remove("password");
                    row.put("banker_pending", bankerPending(user));
                    result.put(row);
                }
                return new JSONObject().put("result", result).toString();
            }
            case "apps_fetch_telco.php":
                return state.getJSONArray("telcos").toString();
            case "apps_fetch_telco_packages2.php": {
                String search = in.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                JSONArray result = new JSONArray();
                for (JSONObject pack : rows("packages")) {
                    if (pack.getString("telco").equals(in.get("telco"))
                            && (pack.getString("name") + " " + pack.getString("description")).toLowerCase(Locale.ROOT).contains(search)) {
                        result.put(pack);
                    }
                }
                return result.toString();
            }
            case "check_load_balance2.php": {
                JSONObject user = user(username);
                String refused = pay(user, in.get("amountbuy"));
                if (refused != null) return refused;
                state.getJSONArray("loads").put(new JSONObject().put("username", username).put("telco", in.get("telco"))
                        .put("phone", in.get("phone")).put("telco_package", in.get("telco_package"))
                        .put("amount", in.get("amountbuy")).put("date", now()));
                return "Processing Purchase";
            }
            case "apps_fetch_billers.php": {
                // a search sends its term as billcat, with the search label beside it
                String billcat = in.getOrDefault("billcat", "");
                boolean search = !in.getOrDefault("search", "").isEmpty();
                JSONArray result = new JSONArray();
                for (JSONObject biller : rows("billers")) {
                    if (search ? biller.getString("billername").toLowerCase(Locale.ROOT).contains(billcat.toLowerCase(Locale.ROOT))
                            : billcat.equals("Biller List") || biller.getString("other").equals(billcat)) {
                        result.put(biller);
                    }
                }
                return result.toString();
            }
            case "acc_addload2.php": {
                String refused = pay(user(username), in.get("accamount"));
                if (refused != null) return refused;
                state.getJSONArray("loads").put(new JSONObject().put("username", username)
                        .put("account", in.get("accaccount")).put("amount", in.get("accamount")).put("date", now()));
                return "Balance Available";
            }
            default:
                return null;
        }
    }

    /** Takes the amount from the user's balance; the refusal's words when it cannot. */
    private static String pay(JSONObject user, String amount) throws JSONException {
        if (user == null) return "User not found";
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return "Invalid amount";
        }
        double balance = Double.parseDouble(user.getString("ewallet"));
        if (money <= 0) return "Invalid amount";
        if (money > balance) return "Insufficient Balance";
        user.put("ewallet", BigDecimal.valueOf(balance).subtract(BigDecimal.valueOf(money)).stripTrailingZeros().toPlainString());
        return null;
    }

    private JSONObject[] rows(String table) throws JSONException {
        JSONArray array = state.getJSONArray(table);
        JSONObject[] rows = new JSONObject[array.length()];
        for (int i = 0; i < rows.length; i++) rows[i] = array.getJSONObject(i);
        return rows;
    }

    /** A banker's count of orders that wait on them; empty for others. */
    private String bankerPending(JSONObject user) throws JSONException {
        if (!user.getString("profession").equals("Banker")) return "";
        int count = 0;
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("facilitator").equals(user.getString("username")) && order.getString("status").equals("ongoing")) count++;
        }
        return String.valueOf(count);
    }

    private JSONObject user(String username) throws JSONException {
        return find("users", "username", username);
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
