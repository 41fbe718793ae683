/*
 * Stand-in for the app's back end (https://203.0.113.10/...), which cannot be had here. Written from the app's
 * callers: each endpoint is known by the last segment of its path, whatever the folder before it. Its state
 * (users and balances, telcos and packages, billers, P2P offers and orders, inbox threads and their messages)
 * is seeded from stubs/backend.json and kept while it runs; every answer is computed from that state.
 * Image paths answer stubs/placeholder.png. proxy() points the JVM's https URLs at it (the app's address and the
 * picture hosts media.example and chat-images.example): each opens the same path on it over http.
 */
package com.WELVAZO.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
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
    private static final BigDecimal FEE = new BigDecimal("2");
    private static boolean httpsSet;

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

    /** Points the JVM's http and https traffic at this stand-in. */
    public void proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        synchronized (BackEnd.class) {
            // A JVM takes one factory: it reads the port of the stand-in that runs when a connection opens.
            if (!httpsSet) URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    int port = Integer.parseInt(System.getProperty("http.proxyPort"));
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            });
            httpsSet = true;
        }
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
                String refused = pay(user(username), in.get("amountbuy"));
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
            case "app_fetch_p2p_licenses2.php": {
                String trans = in.getOrDefault("trans", "");
                JSONArray result = new JSONArray();
                for (JSONObject offer : rows("offers")) {
                    if (trans.isEmpty() || offer.getString("transact").equals(trans)) result.put(offer);
                }
                return result.toString();
            }
            case "apps_p2p_submit_transaction.php":
                return placeOrder(in);
            case "apps_search_order.php": {
                // the user's newest order
                JSONArray result = new JSONArray();
                String code = null;
                for (JSONObject order : rows("orders")) {
                    if (order.getString("requestby").equals(username)) code = order.getString("order_code");
                }
                if (code != null) result.put(new JSONObject().put("order_code", code));
                return new JSONObject().put("result", result).toString();
            }
            case "p2p_order_info2.php": {
                JSONArray result = new JSONArray();
                JSONObject order = find("orders", "order_code", in.getOrDefault("orderid", ""));
                if (order != null) result.put(new JSONObject(order.toString()));
                return new JSONObject().put("result", result).toString();
            }
            case "p2p_cancel_order2.php":
                return close(in, "cancel", "Order Cancelled");
            case "p2p_approval_requester2.php":
            case "p2p_approval_facilitator2.php":
                return close(in, "completed", "Transaction Approved");
            case "apps_fetch_p2p_pending2.php": {
                // pending: ongoing orders, Unpaid before the facilitator replied, Paid after; complete: completed and cancelled
                String status = in.getOrDefault("status", "");
                boolean pending = !in.getOrDefault("trans", "").equals("complete");
                return orders("requestby", username, order -> pending
                        ? order.getString("status").equals("ongoing") && (status.equals("All")
                                || status.equals("Unpaid") && order.getString("replied").isEmpty()
                                || status.equals("Paid") && !order.getString("replied").isEmpty())
                        : !order.getString("status").equals("ongoing") && (status.equals("All")
                                || status.equals("completed") && order.getString("status").equals("completed")
                                || status.equals("cancelled") && order.getString("status").equals("cancel")));
            }
            case "apps_fetch_p2p_pending_facilitator2.php": {
                String status = in.getOrDefault("status", "");
                String wanted = status.equals("pending") ? "ongoing" : status.equals("cancelled") ? "cancel" : status;
                return orders("facilitator", username, order -> status.equals("all") || order.getString("status").equals(wanted));
            }
            case "app_fetch_inbox.php2": {
                JSONArray result = new JSONArray();
                for (JSONObject thread : rows("inbox")) {
                    if (member(thread, username)) {
                        result.put(new JSONObject().put("inbox_id", thread.getString("inbox_id"))
                                .put("topic", thread.getString("topic")).put("petsa", thread.getString("petsa")));
                    }
                }
                return result.toString();
            }
            case "app_fetch_chat2.php":
                return messages(in.getOrDefault("chat_id", ""));
            case "app_fetch_inbox2.php":
                // Inbox2 sends the thread's id under this name
                return messages(username);
            case "apps_add_chat_inbox2.php": {
                String sender = in.getOrDefault("username22", "");
                String message = in.getOrDefault("replychat2", "");
                JSONObject thread = find("inbox", "inbox_id", in.getOrDefault("msgid22", ""));
                if (thread == null || !member(thread, sender) || message.isEmpty()) return "Message Not Sent";
                String date = now();
                thread.getJSONArray("messages").put(new JSONObject().put("sender", sender).put("message", message)
                        .put("petsa", date).put("filename", "MLK.ico"));
                thread.put("petsa", date);
                // the facilitator's message on an order marks it replied
                JSONObject order = find("orders", "order_code", in.getOrDefault("orderid", ""));
                if (order != null && order.getString("facilitator").equals(sender)) order.put("replied", date);
                return "Message Sent";
            }
            default:
                return null;
        }
    }

    private String placeOrder(Map<String, String> in) throws JSONException {
        JSONObject offer = find("offers", "id", in.getOrDefault("license_id", ""));
        JSONObject requester = user(in.getOrDefault("order_taker", ""));
        if (offer == null || requester == null) return "Order Failed";
        BigDecimal amount;
        try {
            amount = new BigDecimal(in.getOrDefault("coinvolume", ""));
        } catch (NumberFormatException e) {
            return "Invalid amount";
        }
        if (amount.signum() <= 0) return "Invalid amount";
        JSONArray orders = state.getJSONArray("orders");
        JSONArray inbox = state.getJSONArray("inbox");
        String code = "ORD" + (1001 + orders.length());
        String chatid = String.valueOf(inbox.length() + 1);
        String date = now();
        inbox.put(new JSONObject().put("inbox_id", chatid).put("topic", "P2P Order " + code).put("petsa", date)
                .put("members", new JSONArray().put(requester.getString("username")).put(offer.getString("username")))
                .put("messages", new JSONArray()));
        orders.put(new JSONObject().put("order_code", code).put("license_id", offer.getString("id"))
                .put("transaction", offer.getString("transact")).put("coin", offer.getString("coin"))
                .put("mop", offer.getString("mop")).put("coin_value", offer.getString("coin_value"))
                .put("amount", amount.toPlainString()).put("fee", FEE.toPlainString())
                .put("netamount", amount.subtract(FEE).toPlainString()).put("date_reg", date)
                .put("facilitator", offer.getString("username")).put("nickname", offer.getString("nickname"))
                .put("requestby", requester.getString("username")).put("status", "ongoing").put("chatid", chatid)
                .put("replied", ""));
        return "Order Success";
    }

    /** Ends an ongoing order that the user is a party of. */
    private String close(Map<String, String> in, String status, String done) throws JSONException {
        JSONObject order = find("orders", "order_code", in.getOrDefault("orderid", ""));
        String username = in.getOrDefault("username", "");
        if (order == null || !order.getString("status").equals("ongoing")
                || !(order.getString("requestby").equals(username) || order.getString("facilitator").equals(username))) {
            return "Order is not open to you";
        }
        order.put("status", status);
        return done;
    }

    interface Filter {
        boolean test(JSONObject order) throws JSONException;
    }

    private String orders(String party, String username, Filter filter) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject order : rows("orders")) {
            if (order.getString(party).equals(username) && filter.test(order)) {
                result.put(new JSONObject(order.toString()).put("faci_nickname", order.getString("nickname")));
            }
        }
        return result.toString();
    }

    private String messages(String chatid) throws JSONException {
        JSONObject thread = find("inbox", "inbox_id", chatid);
        if (thread == null || thread.getJSONArray("messages").length() == 0) return "No Messages";
        JSONArray result = new JSONArray();
        JSONArray messages = thread.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            result.put(new JSONObject(message.toString()).put("image", message.getString("filename")));
        }
        return result.toString();
    }

    private static boolean member(JSONObject thread, String username) throws JSONException {
        JSONArray members = thread.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getString(i).equals(username)) return true;
        }
        return false;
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
        for (JSONObject order : rows("orders")) {
            if (order.getString("facilitator").equals(user.getString("username")) && order.getString("status").equals("ongoing")) count++;
        }
        return String.valueOf(count);
    }

    private JSONObject user(String username) throws JSONException {
        return find("users", "username", username);
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : rows(table)) {
            if (row.getString(key).equals(value)) return row;
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
