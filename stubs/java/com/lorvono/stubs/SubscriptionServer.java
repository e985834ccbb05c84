package com.lorvono.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * Stand-in of the sign-up, subscription and cancellation server (a sign-in and billing service).
 * It serves HTTPS on 127.0.0.1:443, where the JVM's hosts file sends the app's three hosts, with
 * the key that the build made (javax.net.ssl.keyStore, also the trust store). It answers each
 * request from its own state: a well-formed number gets a pin (printed, as the SMS would bring
 * it, and readable through pinFor), a pin is checked against the last one issued, an account is
 * created only for a verified number and only when billing says paid, which it never does unless
 * a test's own call sets it, and cancellation knows which numbers are subscribed. A test can
 * also have replies lost on the way (breakNext).
 */
public class SubscriptionServer {

    private static final Map<String, String> pins = new ConcurrentHashMap<>();
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();
    private static final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger requests = new AtomicInteger();
    private static final SecureRandom random = new SecureRandom();
    private static volatile boolean paid;
    private static String broken;
    private static int brokenTimes;
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", SubscriptionServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "subscription-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Forgets every number and sets billing back to unpaid. */
    public static synchronized void reset() {
        pins.clear();
        verified.clear();
        subscribed.clear();
        paid = false;
        broken = null;
    }

    /** The next requests of that name, so many times, are not acted on and get a reply cut short. */
    public static synchronized void breakNext(String request, int times) {
        broken = request;
        brokenTimes = times;
    }

    private static synchronized boolean dropped(String request) {
        return request.equals(broken) && brokenTimes-- > 0;
    }

    /** The last pin sent to the number by SMS, or null. */
    public static String pinFor(String phone) {
        return pins.get(phone);
    }

    /** Billing's answer for every account from now on. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isSubscribed(String phone) {
        return subscribed.contains(phone);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String form = exchange.getRequestMethod().equals("POST")
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = new HashMap<>();
        for (String pair : (form == null ? "" : form).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String request = path.substring(path.lastIndexOf('/') + 1);
        String reply = "{\"success\":";
        if (!dropped(request)) {
            reply = answer(request, fields.getOrDefault("phonen", ""), fields.get("pinc"));
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.contains("unknown request") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String request, String phone, String pin) {
        boolean wellFormed = phone.matches("\\+?[0-9]{6,15}");
        switch (request) {
            case "signupphonerequest.php":
                return wellFormed ? sendPin(phone, 1) : reply(2, "invalid phone number");
            case "subphonerequest.php":
                return wellFormed ? sendPin(phone, 1) : reply(0, "invalid phone number");
            case "test1.php":
                return subscribed.contains(phone) ? sendPin(phone, 2) : reply(0, "not subscribed");
            case "signuppinsubmit.php":
            case "subpinrequest.php":
                if (pin != null && pin.equals(pins.get(phone))) {
                    pins.remove(phone);
                    verified.add(phone);
                    return reply(1, "success");
                }
                return reply(0, "wrong pin code");
            case "createAccount.php":
                if (!verified.contains(phone)) {
                    return reply(0, "number not verified");
                }
                if (!paid) {
                    return reply(0, "payment refused");
                }
                verified.remove(phone);
                subscribed.add(phone);
                return reply(1, "success");
            case "cancelphonerequest.php":
                if (!wellFormed) {
                    return reply(0, "invalid phone number");
                }
                return subscribed.contains(phone) ? sendPin(phone, 2) : reply(1, "success");
            case "cancelpinrequest.php":
                if (subscribed.contains(phone) && pin != null && pin.equals(pins.get(phone))) {
                    pins.remove(phone);
                    subscribed.remove(phone);
                    return reply(1, "success");
                }
                return reply(0, "wrong pin code");
            default:
                return reply(0, "unknown request");
        }
    }

    private static String sendPin(String phone, int success) {
        String pin = String.valueOf(1000 + random.nextInt(9000));
        pins.put(phone, pin);
        System.out.println("SMS to " + phone + ": your pin code is " + pin);
        return reply(success, "success");
    }

    private static String reply(int success, String message) {
        return "{\"success\":" + success + ",\"message\":\"" + message + "\",\"key\":" + requests.incrementAndGet() + "}";
    }
}
