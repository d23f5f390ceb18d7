// Stand-in for the messaging service's send endpoint (a host this machine lacks): a loopback HTTP server for runs and tests.
package com.google.firebase.messaging.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accepts POST /fcm/send with "Authorization: key=<server key>" and a JSON body {"to", "data"}.
 * A wrong key gets 401; a body that is not JSON gets 400; otherwise the message is kept for its
 * addressee ("to") and the answer counts it as a success, or as a failure when "to" is missing.
 */
public class SendEndpoint {
    private final String serverKey;
    private final HttpServer server;
    private final Map<String, BlockingQueue<JsonObject>> inboxes = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    public SendEndpoint(String serverKey) throws IOException {
        this.serverKey = serverKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
    }

    /** The address to put in the app's SEND_MESSAGE_URL setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets the messages kept so far. */
    public void clear() {
        inboxes.clear();
    }

    /** The next message kept for the addressee, waiting up to timeoutMillis; null if none came. */
    public JsonObject takeMessage(String to, long timeoutMillis) throws InterruptedException {
        return inbox(to).poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private BlockingQueue<JsonObject> inbox(String to) {
        return inboxes.computeIfAbsent(to, k -> new LinkedBlockingQueue<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "Method not allowed");
            return;
        }
        if (!("key=" + serverKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "Unauthorized: invalid server key");
            return;
        }
        JsonObject message;
        try {
            message = JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 400, "Bad request: " + e.getMessage());
            return;
        }

        JsonObject result = new JsonObject();
        JsonElement to = message.get("to");
        boolean delivered = to != null && to.isJsonPrimitive() && !to.getAsString().trim().isEmpty();
        if (delivered) {
            result.addProperty("message_id", "0:" + nextId.getAndIncrement());
            inbox(to.getAsString()).add(message);
        } else {
            result.addProperty("error", "MissingRegistration");
        }
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject response = new JsonObject();
        response.addProperty("multicast_id", nextId.getAndIncrement());
        response.addProperty("success", delivered ? 1 : 0);
        response.addProperty("failure", delivered ? 0 : 1);
        response.addProperty("canonical_ids", 0);
        response.add("results", results);
        answer(exchange, 200, response.toString());
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            body.write(buffer, 0, n);
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
