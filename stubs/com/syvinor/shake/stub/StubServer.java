/*
 * Keeps every backend route in memory behind one handler, so nothing here says how the real
 * service answers. route runs under the object lock. engineIo stays outside that lock, so a poll
 * that blocks for up to PING_MS does not hold up REST calls. A support message reaches clients
 * only through emit, which queues it for each session that has sent a Socket.IO connect.
 */
package com.syvinor.shake.stub;

/*
 * Stand-in for the SDK's backend API (uploads, reports, tickets and chat, the app user, and the
 * socket.io push of ticket changes): an HTTP server on 127.0.0.1 that keeps everything in memory.
 * StubServer.start(port) (0 = ephemeral) -> running server; baseUrl() = "http://127.0.0.1:<port>/";
 * stop(). Times are ISO-8601 UTC with ms, strictly increasing. An apiKey may travel in a header;
 * it is not checked. Unknown ticket or route: 404; unreadable JSON: 400.
 *
 * ticket      = {id, title, type ("REPORT" | "CHAT"), userId, lastActivity, messages: [message, newest first]}
 * message     = {id, message, isRead, timestamp, senderId}
 * participant = {id, role ("MOBILE_SDK" for the app user, id = its userId | "AGENT", id "support"), name}
 * user        = {userId, name?, email?, ...fields given by PUT}
 *
 * POST   /files             multipart part with a filename (or a raw body, ?name=) -> {url}; 413 over the cap
 * GET    /files/{id}/{name} the stored bytes
 * POST   /reports           ShakeReport JSON (title, description, remoteScreenshot, remoteVideo,
 *                           remoteFiles[{url}], ...) -> {id}; 413 over the cap. Makes ticket {id} titled
 *                           title, its first message (the user's) the description
 * GET    /tickets?since=ms  -> {tickets: [ticket with lastActivity >= since, all without since,
 *                           newest first], participants: [participant]}
 * POST   /tickets           {message} (new chat) -> ticket
 * POST   /tickets/reply     {ticketId, type, message} -> message (the user's, isRead true)
 * POST   /tickets/read      {ticketId, type} -> {} (marks all its messages read)
 * GET    /user              -> user (made on first use);  PUT /user {fields} -> user (merged)
 * DELETE /user              -> 204 (the next use makes a new user)
 * POST   /notifications     a notification event {title, description} -> {} (kept)
 * /socket.io/               Engine.IO 4 / Socket.IO 5, polling only: on connect and whenever support
 *                           writes, event "ticket_updated" with {} (connect) or {ticketId}
 *
 * Test calls: addReport(json), addSupportMessage(ticketId, text), refuse("POST /reports", 403)
 * (any "METHOD /path"; 0 clears), setMaxFileSize(bytes), reports(), tickets().
 */

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final String SUPPORT = "support";
    private static final int PING_MS = 5000;
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private record Answer(int status, byte[] body, String type) {}

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "StubServer");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer http;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> reports = new LinkedHashMap<>();
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();
    private final Map<String, Integer> refusals = new HashMap<>();
    private final JsonArray notifications = new JsonArray();
    private final Map<String, BlockingQueue<String>> polls = new ConcurrentHashMap<>();
    private final Set<String> sockets = ConcurrentHashMap.newKeySet();
    private JsonObject user;
    private long maxFileSize = 25L << 20;
    private long lastTime;
    private int seq;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void refuse(String route, int status) {
        if (status == 0) refusals.remove(route);
        else refusals.put(route, status);
    }

    public synchronized void setMaxFileSize(long bytes) {
        maxFileSize = bytes;
    }

    public synchronized Map<String, JsonObject> reports() {
        Map<String, JsonObject> copy = new LinkedHashMap<>();
        reports.forEach((id, report) -> copy.put(id, report.deepCopy()));
        return copy;
    }

    public synchronized List<JsonObject> tickets() {
        List<JsonObject> copy = new ArrayList<>();
        tickets.values().forEach(ticket -> copy.add(ticket.deepCopy()));
        return copy;
    }

    /** Keeps the report and makes its ticket; answers the new id, shared by both. */
    public synchronized String addReport(JsonObject report) {
        String id = next();
        reports.put(id, report);
        newTicket(id, str(report, "title"), "REPORT", str(report, "description"));
        return id;
    }

    public void addSupportMessage(String ticketId, String text) {
        synchronized (this) {
            addMessage(ticket(ticketId), SUPPORT, text, false);
        }
        emit("{\"ticketId\":" + new JsonPrimitive(ticketId) + "}");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod(), path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Answer answer;
        try {
            answer = path.startsWith("/socket.io")
                    ? engineIo(method, query.get("sid"), body)
                    : route(method + " " + path, path, query,
                            exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (NoSuchElementException e) {
            answer = json(404, obj("error", String.valueOf(e.getMessage())));
        } catch (RuntimeException | InterruptedException e) {
            answer = json(400, obj("error", String.valueOf(e.getMessage())));
        }
        if (answer.type != null) exchange.getResponseHeaders().set("Content-Type", answer.type);
        int length = answer.body == null ? 0 : answer.body.length;
        exchange.sendResponseHeaders(answer.status, length == 0 ? -1 : length);
        if (length > 0) exchange.getResponseBody().write(answer.body);
        exchange.close();
    }

    private synchronized Answer route(String key, String path, Map<String, String> query, String type, byte[] body) {
        Integer refused = refusals.get(key);
        if (refused != null) return json(refused, obj("error", "refused"));
        switch (key) {
            case "POST /files":
                return upload(type, query.getOrDefault("name", "file"), body);
            case "POST /reports":
                return body.length > maxFileSize ? json(413, obj("error", "too large"))
                        : json(200, obj("id", addReport(parse(body))));
            case "GET /tickets":
                return json(200, fetch(query.containsKey("since") ? Long.parseLong(query.get("since")) : Long.MIN_VALUE));
            case "POST /tickets":
                String message = str(parse(body), "message");
                return json(200, newTicket(next(), message, "CHAT", message));
            case "POST /tickets/reply":
                JsonObject reply = parse(body);
                return json(200, addMessage(ticket(str(reply, "ticketId")), userId(), str(reply, "message"), true));
            case "POST /tickets/read":
                for (JsonElement m : ticket(str(parse(body), "ticketId")).getAsJsonArray("messages")) {
                    m.getAsJsonObject().addProperty("isRead", true);
                }
                return json(200, new JsonObject());
            case "GET /user":
                return json(200, user());
            case "PUT /user":
                JsonObject current = user();
                parse(body).entrySet().forEach(e -> {
                    if (!e.getKey().equals("userId")) current.add(e.getKey(), e.getValue());
                });
                return json(200, current);
            case "POST /notifications":
                notifications.add(parse(body));
                return json(200, new JsonObject());
            case "DELETE /user":
                user = null;
                return new Answer(204, null, null);
            default:
                byte[] file = key.startsWith("GET /files/") ? files.get(path.substring(7)) : null;
                if (file == null) throw new NoSuchElementException(key);
                return new Answer(200, file, URLConnection.guessContentTypeFromName(path));
        }
    }

    private Answer upload(String type, String name, byte[] body) {
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = FILENAME.matcher(part);
                if (head > 0 && m.find() && m.start() < head) {
                    name = m.group(1);
                    body = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
                    break;
                }
            }
        }
        if (body.length > maxFileSize) return json(413, obj("error", "too large"));
        String id = next();
        files.put(id + "/" + name, body);
        return json(200, obj("url", baseUrl() + "files/" + id + "/" + URLEncoder.encode(name, UTF_8).replace("+", "%20")));
    }

    private JsonObject fetch(long since) {
        JsonArray changed = new JsonArray();
        tickets.values().stream()
                .filter(t -> millis(t) >= since)
                .sorted((a, b) -> Long.compare(millis(b), millis(a)))
                .forEach(changed::add);
        JsonObject me = user(), support = obj("id", SUPPORT), mine = obj("id", userId());
        support.addProperty("role", "AGENT");
        support.addProperty("name", "Support");
        mine.addProperty("role", "MOBILE_SDK");
        mine.addProperty("name", str(me, "name"));
        JsonArray participants = new JsonArray();
        participants.add(support);
        participants.add(mine);
        JsonObject response = new JsonObject();
        response.add("tickets", changed);
        response.add("participants", participants);
        return response;
    }

    private JsonObject newTicket(String id, String title, String type, String firstMessage) {
        JsonObject ticket = obj("id", id);
        ticket.addProperty("title", title);
        ticket.addProperty("type", type);
        ticket.addProperty("userId", userId());
        ticket.addProperty("lastActivity", now());
        ticket.add("messages", new JsonArray());
        tickets.put(id, ticket);
        if (!firstMessage.isBlank()) addMessage(ticket, userId(), firstMessage, true);
        return ticket;
    }

    private JsonObject addMessage(JsonObject ticket, String senderId, String text, boolean read) {
        JsonObject message = obj("id", next());
        message.addProperty("message", text);
        message.addProperty("isRead", read);
        message.addProperty("timestamp", now());
        message.addProperty("senderId", senderId);
        ticket.getAsJsonArray("messages").asList().add(0, message);
        ticket.add("lastActivity", message.get("timestamp"));
        return message;
    }

    private JsonObject ticket(String id) {
        JsonObject ticket = tickets.get(id);
        if (ticket == null) throw new NoSuchElementException("no ticket " + id);
        return ticket;
    }

    private JsonObject user() {
        if (user == null) user = obj("userId", next());
        return user;
    }

    private String userId() {
        return str(user(), "userId");
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return ISO.format(Instant.ofEpochMilli(lastTime));
    }

    private static long millis(JsonObject ticket) {
        return Instant.parse(str(ticket, "lastActivity")).toEpochMilli();
    }

    // Engine.IO 4 long-polling with the Socket.IO 5 packets of the default namespace.
    private Answer engineIo(String method, String sid, byte[] body) throws InterruptedException {
        if (sid == null) {
            sid = UUID.randomUUID().toString();
            polls.put(sid, new LinkedBlockingQueue<>());
            // An Engine.IO server checks the EIO and transport query parameters and rejects bad
            // values with 400, but this handshake reads only sid. It also always offers an empty
            // upgrades list, so clients stay on long-polling.
            return text("0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":" + PING_MS
                    + ",\"pingTimeout\":" + PING_MS + ",\"maxPayload\":1000000}");
        }
        BlockingQueue<String> queue = polls.get(sid);
        // An Engine.IO server also puts an error code in this body, next to the message.
        if (queue == null) return json(400, obj("message", "Session ID unknown"));
        if (method.equals("GET")) {
            // An Engine.IO server sends pings on its own every pingInterval and drops a session
            // when no pong comes within pingTimeout. Here "2" only fills a poll that waited
            // PING_MS with nothing queued, and pongs are ignored. A session lasts until a "1"
            // packet, since nothing else removes it from polls.
            String packet = queue.poll(PING_MS, TimeUnit.MILLISECONDS);
            StringBuilder out = new StringBuilder(packet == null ? "2" : packet);
            while ((packet = queue.poll()) != null) out.append('\u001e').append(packet);
            return text(out.toString());
        }
        for (String packet : new String(body, UTF_8).split("\u001e")) {
            // Any packet that starts with 40 counts as a connect to the default namespace, so a
            // namespaced connect is also answered as "/". Client event packets and pongs fall
            // through with no effect, unlike a Socket.IO server, which would dispatch them.
            if (packet.startsWith("40")) {
                queue.add("40{\"sid\":\"" + sid + "\"}");
                queue.add("42[\"ticket_updated\",{}]");
                sockets.add(sid);
            } else if (packet.equals("41") || packet.equals("1")) {
                sockets.remove(sid);
                if (packet.equals("1")) polls.remove(sid);
            }
        }
        return text("ok");
    }

    private void emit(String data) {
        for (String sid : sockets) {
            BlockingQueue<String> queue = polls.get(sid);
            if (queue != null) queue.add("42[\"ticket_updated\"," + data + "]");
        }
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static Answer json(int status, JsonElement e) {
        return new Answer(status, e.toString().getBytes(UTF_8), "application/json; charset=utf-8");
    }

    private static Answer text(String s) {
        return new Answer(200, s.getBytes(UTF_8), "text/plain; charset=UTF-8");
    }
}
