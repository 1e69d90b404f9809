/*
 * AccountApiStub: a plain local stand-in for the account service's HTTP API (sign-in and billing),
 * which the account framework (GameApi) calls at the JAD property MGF-API-URL. It is not the real
 * service: it keeps a small in-memory user table, signs users in and out, registers them, shows and
 * updates their details, lists their transactions and refills play money. Every payment (pay-in,
 * pay-out) is refused, so nothing is ever paid. It listens on 127.0.0.1 only.
 *
 * Wire format: POST body "ENCMSG=<hex of RC4(request)>&_s=<session>" (or "&_uid=<id>"); the request
 * is "key 0x11 value" entries joined by 0x10, the method in "m". The reply body is the hex of
 * RC4("<status>" + ("0x10 key 0x11 value")*), status "0" = OK. The RC4 key is MGF-GameSettings,
 * fresh for every message.
 *
 * Run: java stubs/src/stubs/AccountApiStub.java [port (17002)] [key (LocalStandInKey1)]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the account protocol from the JDK's HttpServer. handle turns the form body and the
 * hex-decoded, RC4-decrypted ENCMSG into a request map. It then calls answer, locked on the
 * instance, with the method and the "_s" session id, so the users and sessions maps are changed by
 * one request at a time. INIT makes a session bound to no user, and LOGIN or REGISTER bind it to a
 * name. Methods the first switch does not handle need that binding, or they fail with status 2.
 * fail clears any reply entries already put and leaves only the message. Every reply, failed or
 * not, goes back as HTTP 200 with the status inside the encrypted body.
 */
public final class AccountApiStub {
    public static final String KEY = "LocalStandInKey1";

    /** One account of the user table. */
    public static final class User {
        public String pwd, email, msisdn, street = "", zipcode = "", city = "", language = "en", currency = "EUR";
        public String balance = "0.00", playMoney = "1000";
        public final List<String[]> transactions = new ArrayList<>(); // date, time, amount, currency, description

        User(String pwd, String email, String msisdn) {
            this.pwd = pwd;
            this.email = email;
            this.msisdn = msisdn;
        }
    }

    public final Map<String, User> users = new HashMap<>();
    /** The last request as the client sent it (method in "m"). */
    public volatile Map<String, String> lastRequest;
    /** Session id -> signed-in user name ("" while nobody is signed in). */
    private final Map<String, String> sessions = new HashMap<>();
    private final HttpServer server;
    private final byte[] key;
    private int sessionCount;
    /** Prints one line per request (set by main). */
    public boolean verbose;

    private AccountApiStub(int port, String key) throws IOException {
        this.key = key.getBytes(StandardCharsets.US_ASCII);
        User tester = new User("secret", "tester@example.org", "491700000001");
        tester.transactions.add(new String[] {"2026-12-01", "10:00", "0.00", "EUR", "Account opened"});
        users.put("tester", tester);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port). */
    public static AccountApiStub start(int port, String key) throws IOException {
        return new AccountApiStub(port, key);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 17002, args.length > 1 ? args[1] : KEY);
        stub.verbose = true;
        System.out.println("account API stand-in on http://127.0.0.1:" + stub.port() + "/");
    }

    private byte[] rc4(byte[] data) {
        try {
            Cipher c = Cipher.getInstance("ARCFOUR");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Map<String, String> req = new HashMap<>();
        String enc = form.getOrDefault("ENCMSG", "");
        byte[] raw = new byte[enc.length() / 2];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(enc.substring(2 * i, 2 * i + 2), 16);
        for (String entry : new String(rc4(raw), StandardCharsets.UTF_8).split("\u0010")) {
            int sep = entry.indexOf('\u0011');
            if (sep > 0) req.put(entry.substring(0, sep), entry.substring(sep + 1));
        }
        lastRequest = req;
        Map<String, String> reply = new LinkedHashMap<>();
        String status;
        synchronized (this) {
            status = answer(req.getOrDefault("m", ""), req, form.get("_s"), reply);
        }
        if (verbose) System.out.println(req.get("m") + " -> " + status + " " + reply);
        StringBuilder plain = new StringBuilder(status);
        reply.forEach((k, v) -> plain.append('\u0010').append(k).append('\u0011').append(v));
        StringBuilder hex = new StringBuilder();
        for (byte b : rc4(plain.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
        byte[] body = hex.toString().getBytes(StandardCharsets.US_ASCII);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String fail(Map<String, String> reply, String status, String msg) {
        reply.clear();
        reply.put("msg", msg);
        return status;
    }

    /** Fills the reply for one request and returns its status. */
    private String answer(String method, Map<String, String> req, String sid, Map<String, String> reply) {
        String name = sid == null ? "" : sessions.getOrDefault(sid, "");
        User user = users.get(name);
        switch (method) {
            case "INIT":
                String session = req.getOrDefault("_id", "app") + "-" + (++sessionCount);
                sessions.put(session, "");
                reply.put("_s", session);
                reply.put("pspwd", "0");
                return "0";
            case "LOGIN":
            case "REGISTER":
                String username = req.getOrDefault("username", "");
                if (method.equals("REGISTER")) {
                    if (users.containsKey(username)) return fail(reply, "5", "User name " + username + " is taken");
                    User created = new User(req.get("pwd"), req.get("email"), req.get("msisdn"));
                    created.zipcode = req.getOrDefault("zipcode", "");
                    created.currency = req.getOrDefault("currency", "EUR");
                    created.transactions.add(new String[] {"2026-12-18", "12:00", "0.00", created.currency, "Account opened"});
                    users.put(username, created);
                }
                User u = users.get(username);
                if (u == null || !u.pwd.equals(req.get("pwd"))) return fail(reply, "3", "Wrong user name or password");
                sessions.put(sid, username);
                reply.put("msg", "Welcome, " + username);
                reply.put("sp_id", "sp-" + username);
                reply.put("currency", u.currency);
                reply.put("balance", u.balance);
                return "0";
            case "LOGOUT":
                sessions.put(sid, "");
                reply.put("msg", "Goodbye, " + name);
                return "0";
            case "COUNTRY_LIST":
                String[][] countries = {{"AT", "Austria"}, {"DE", "Germany"}, {"GB", "United Kingdom"}};
                for (int i = 0; i < countries.length; i++) {
                    reply.put("ci" + (i + 1), countries[i][0]);
                    reply.put("cn" + (i + 1), countries[i][1]);
                }
                return "0";
            case "FEDERALSTATE_LIST":
                String country = req.getOrDefault("country", "");
                String label = country.equals("-1") ? req.getOrDefault("country_val", "Other") : country;
                String[] currencies = country.equals("GB") ? new String[] {"GBP", "EUR"} : new String[] {"EUR"};
                for (int i = 1; i <= 2; i++) {
                    reply.put("fs_id_" + i, country + "-" + i);
                    reply.put("fs_name_" + i, label + " region " + i);
                }
                for (int i = 0; i < currencies.length; i++) reply.put("cur" + (i + 1), currencies[i]);
                return "0";
            case "TRANSLATE":
                String text = req.getOrDefault("baw_string", "");
                reply.put("translation", text.equals("agb_accept")
                        ? "I accept the terms of use of this local stand-in."
                        : text.equals("agb") ? "Terms of use: this is a local stand-in, no money is handled."
                        : "Help on " + text + ": choose an entry and press the middle key.");
                return "0";
            case "MIGRATION":
                if ("true".equals(req.get("migr_acc"))) {
                    reply.put("migr_ok", "1");
                } else {
                    reply.put("migr_title", "message");
                    reply.put("msg", "Account " + req.get("migr_id") + " was not moved");
                }
                return "0";
            case "MAP_NICK":
                reply.put("msg", "Alias " + req.get("alias") + " is set for " + req.get("username"));
                return "0";
            case "PROMOTED":
                reply.put("pm_head", "Games");
                reply.put("pm_text", "More games for " + (user == null ? "you" : name));
                reply.put("pm_id1", "101");
                reply.put("pm_name1", "Solitaire");
                reply.put("pm_desc1", "The card game for one");
                reply.put("pm_id2", "102");
                reply.put("pm_name2", "Sudoku");
                reply.put("pm_desc2", "Numbers in a square");
                return "0";
            case "PUSH":
                if (req.get("msisdn") == null || req.get("msisdn").isEmpty()) return fail(reply, "4", "No phone number");
                return "0";
            default:
                break;
        }
        if (user == null) return fail(reply, "2", "Please log in first");
        switch (method) {
            case "USER_DETAILS":
                reply.put("email", user.email);
                reply.put("msisdn", user.msisdn);
                reply.put("street", user.street);
                reply.put("zipcode", user.zipcode);
                reply.put("city", user.city);
                return "0";
            case "UPDATE_DATA":
                if (!user.pwd.equals(req.get("pwd"))) return fail(reply, "3", "Wrong password");
                user.email = req.getOrDefault("email", user.email);
                user.msisdn = req.getOrDefault("msisdn", user.msisdn);
                user.street = req.getOrDefault("street", user.street);
                user.zipcode = req.getOrDefault("zipcode", user.zipcode);
                user.city = req.getOrDefault("city", user.city);
                user.language = req.getOrDefault("language", user.language);
                reply.put("msg", "Settings of " + name + " saved");
                return "0";
            case "TRANSACTIONS":
                reply.put("max_trans", user.transactions.size() + " transactions");
                for (int i = 0; i < user.transactions.size(); i++) {
                    String[] t = user.transactions.get(i);
                    reply.put("date" + (i + 1), t[0]);
                    reply.put("time" + (i + 1), t[1]);
                    reply.put("amount" + (i + 1), t[2]);
                    reply.put("currency" + (i + 1), t[3]);
                    reply.put("description" + (i + 1), t[4]);
                }
                reply.put("balance", user.balance);
                return "0";
            case "CC_LIST":
                reply.put("feetxt", "No fee");
                reply.put("supported_cc", "Visa,Mastercard");
                return "0";
            case "PAYOUT_CC_LIST":
                reply.put("cc_id", "1");
                reply.put("cc_type", req.getOrDefault("cc_type", "Visa"));
                reply.put("cc_nr", "XXXX-XXXX-XXXX-1111");
                reply.put("cc_expiry", "12/29");
                reply.put("question", "Town of birth?");
                return "0";
            case "FIC_REFILL_MONEY":
                user.playMoney = "1000";
                user.transactions.add(new String[] {"2026-12-18", "12:00", "1000", "FUN", "Play money refill"});
                reply.put("msg", "Play money refilled to " + user.playMoney);
                return "0";
            case "PAYIN_CC":
            case "PAYIN_BV":
            case "PAYIN_PAYSAFE":
            case "PAYOUT_CC":
                return fail(reply, "7", "Payment refused: this stand-in takes and pays no money");
            default:
                return fail(reply, "99", "Unknown method " + method);
        }
    }
}
