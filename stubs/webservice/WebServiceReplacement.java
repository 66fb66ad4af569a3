/*
 * Replacement for the vendor's web service, which can't be reached from here. A small working
 * HTTP server (JDK com.sun.net.httpserver, loopback only) answering exactly the calls the app and
 * its library make, under the three base URLs of UrlConfig: <base>/service.svc (IServices and
 * SendLogsService's UploadLogs), <base>/locationservices (ILocationServices) and <base>/api (IApi).
 * State lives in memory; replies are ServiceResponse JSON {"data":..,"exceptionTypeEnum":n} with
 * dates as ddMMyyyyHHmmss, like the app's Retrofit builders. Tests start it in-process and read or
 * change its state through the public methods; main() starts it on its own. Each request prints
 * one line to stdout saying what was done.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceReplacement {

    private static final String DATE_FORMAT = "ddMMyyyyHHmmss";
    private static final String SERVICE = "/service.svc";
    private static final String LOCATION_SERVICES = "/locationservices";
    private static final String API = "/api";

    // ExceptionEnum codes answered in exceptionTypeEnum.
    private static final int SUCCESS = 0;
    private static final int LOGIN_ERROR = 1;
    private static final int INVALID_TOKEN = 2;
    private static final int TRACKER_NOT_FOUND = 4;

    /**
     * A tracker as the service keeps it; serialized with TrackerDTO's field names.
     */
    public static class Tracker {
        public long modelId;
        public String name;
        public String password;
        public String phoneNumber;
        public String IMEI;
        public long trackerId;
        public int trackingInterval;
        public int timeZone;
    }

    /**
     * One posted location record (DeviceLocationDTO's fields).
     */
    public static class StoredLocation {
        public Date collectedTime;
        public double latitude;
        public double longitude;
        public float speed;
        public Float accuracy;
        public Integer event;
        public String eventDescription;
    }

    /**
     * What a request did: HTTP status, JSON body (null for none) and the line to print.
     */
    private static class Reply {
        final int status;
        final String body;
        final String note;

        Reply(int status, String body, String note) {
            this.status = status;
            this.body = body;
            this.note = note;
        }
    }

    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).serializeNulls().create();
    private final HttpServer server;

    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    /** Issued token -> username. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Username -> (tracker id -> tracker). */
    private final Map<String, Map<Long, Tracker>> trackers = new HashMap<>();
    private final Map<String, String> registrationIds = new HashMap<>();
    private final Map<Long, List<StoredLocation>> locations = new HashMap<>();
    private final Map<Long, Date> lastCommunications = new HashMap<>();
    private final Map<String, byte[]> logs = new HashMap<>();
    private long nextTrackerId = 1;

    private WebServiceReplacement(int port, Map<String, String> accounts) throws IOException {
        passwords.putAll(accounts);
        for (String username : passwords.keySet()) {
            userIds.put(username, String.valueOf(userIds.size() + 1));
            trackers.put(username, new LinkedHashMap<>());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String base : new String[]{SERVICE, LOCATION_SERVICES, API}) {
            server.createContext(base, this::handle);
        }
        server.start();
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 = any free port) with these
     * username -> password accounts.
     */
    public static WebServiceReplacement start(int port, Map<String, String> accounts) throws IOException {
        return new WebServiceReplacement(port, accounts);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String serviceUrl() {
        return "http://127.0.0.1:" + port() + SERVICE;
    }

    public String locationServicesUrl() {
        return "http://127.0.0.1:" + port() + LOCATION_SERVICES;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** Copies of the account's trackers, oldest first. */
    public synchronized List<Tracker> trackers(String username) {
        List<Tracker> result = new ArrayList<>();
        for (Tracker t : trackers.get(username).values()) {
            result.add(copy(t));
        }
        return result;
    }

    /** A copy of the account's tracker with that id, or null. */
    public synchronized Tracker tracker(String username, long trackerId) {
        Tracker t = trackers.get(username).get(trackerId);
        return t == null ? null : copy(t);
    }

    /** Changes the account's tracker as the vendor's portal would; false when there is none. */
    public synchronized boolean editTracker(String username, long trackerId, Consumer<Tracker> change) {
        Tracker t = trackers.get(username).get(trackerId);
        if (t == null) {
            return false;
        }
        change.accept(t);
        t.trackerId = trackerId;
        return true;
    }

    /** Deletes the account's tracker as the vendor's portal would; false when there is none. */
    public synchronized boolean deleteTracker(String username, long trackerId) {
        return trackers.get(username).remove(trackerId) != null;
    }

    /** Invalidates every token issued to the account, as a logout from the portal would. */
    public synchronized void revokeTokens(String username) {
        tokens.values().removeIf(username::equals);
    }

    /** The push registration id last sent for the account, or null. */
    public synchronized String registrationId(String username) {
        return registrationIds.get(username);
    }

    /** The locations stored for the tracker, in arrival order. */
    public synchronized List<StoredLocation> locations(long trackerId) {
        List<StoredLocation> stored = locations.get(trackerId);
        return stored == null ? Collections.<StoredLocation>emptyList() : new ArrayList<>(stored);
    }

    /** When the tracker last reported communication, or null. */
    public synchronized Date lastCommunication(long trackerId) {
        return lastCommunications.get(trackerId);
    }

    /** The last uploaded log body of each device_id. */
    public synchronized Map<String, byte[]> uploadedLogs() {
        return new HashMap<>(logs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(request, exchange.getRequestHeaders(), body);
            }
        } catch (Exception e) {
            reply = new Reply(500, null, "error: " + e);
        }
        System.out.println("[webservice] " + request + " -> " + reply.note);

        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /**
     * Answers one request, given as "METHOD /path".
     */
    private Reply route(String request, Headers headers, byte[] body) {
        String token = headers.getFirst("token");
        String user = tokens.get(token);
        Matcher m;

        if (request.equals("POST " + SERVICE + "/AuthUserDevice")) {
            return login(json(body));
        }
        if (request.equals("POST " + SERVICE + "/UploadLogs")) {
            String deviceId = headers.getFirst("device_id");
            logs.put(deviceId, body);
            return ok(true, "kept " + body.length + " bytes of logs for device " + deviceId);
        }
        if (request.equals("POST " + SERVICE + "/AuthUserDevice/Update")) {
            if (user == null) {
                return invalidToken();
            }
            String registrationId = string(json(body), "registrationId");
            registrationIds.put(user, registrationId);
            return ok(authToken(token, user), "registration id of " + user + " set to " + registrationId);
        }
        if (request.equals("POST " + SERVICE + "/SaveTrackerInfo")) {
            if (user == null) {
                return invalidToken();
            }
            Tracker tracker = gson.fromJson(new String(body, StandardCharsets.UTF_8), Tracker.class);
            tracker.trackerId = nextTrackerId++;
            trackers.get(user).put(tracker.trackerId, tracker);
            return ok(tracker.trackerId, "tracker " + tracker.trackerId + " '" + tracker.name + "' (IMEI "
                    + tracker.IMEI + ") saved for " + user);
        }
        if ((m = match(request, "GET " + SERVICE + "/GetTrackerInfoByImei/([^/]+)")) != null) {
            if (user == null) {
                return invalidToken();
            }
            Tracker found = null;
            for (Tracker t : trackers.get(user).values()) {
                if (m.group(1).equals(t.IMEI)) {
                    found = t;
                }
            }
            return ok(found, found == null ? "no tracker with IMEI " + m.group(1) + " for " + user
                    : "tracker " + found.trackerId + " found by IMEI for " + user);
        }
        if ((m = match(request, "GET " + SERVICE + "/GetTrackerInfoById/(-?\\d+)")) != null) {
            if (user == null) {
                return invalidToken();
            }
            Tracker found = trackers.get(user).get(Long.parseLong(m.group(1)));
            return ok(found, found == null ? "no tracker " + m.group(1) + " for " + user
                    : "tracker " + m.group(1) + " sent to " + user);
        }
        if ((m = match(request, "POST " + LOCATION_SERVICES + "/Trackers/(-?\\d+)/Locations")) != null) {
            if (user == null) {
                return invalidToken();
            }
            long trackerId = Long.parseLong(m.group(1));
            if (!trackers.get(user).containsKey(trackerId)) {
                return answer(TRACKER_NOT_FOUND, null, "tracker " + trackerId + " not found for " + user);
            }
            List<StoredLocation> posted = gson.fromJson(new String(body, StandardCharsets.UTF_8),
                    new TypeToken<List<StoredLocation>>() {}.getType());
            List<StoredLocation> stored = locations.get(trackerId);
            if (stored == null) {
                stored = new ArrayList<>();
                locations.put(trackerId, stored);
            }
            stored.addAll(posted);
            return ok(true, posted.size() + " locations stored for tracker " + trackerId);
        }
        if ((m = match(request, "POST " + API + "/last-communication/(-?\\d+)")) != null) {
            // IApi answers with the HTTP status only.
            if (user == null) {
                return new Reply(401, null, "invalid token");
            }
            lastCommunications.put(Long.parseLong(m.group(1)), new Date());
            return new Reply(200, null, "last communication of tracker " + m.group(1) + " recorded");
        }
        return new Reply(404, null, "unknown call");
    }

    private Reply login(JsonObject credentials) {
        String username = string(credentials, "username");
        String password = string(credentials, "password");
        if (username == null || password == null || !password.equals(passwords.get(username))) {
            return answer(LOGIN_ERROR, null, "login refused for " + username);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        String registrationId = string(credentials, "registrationId");
        if (registrationId != null) {
            registrationIds.put(username, registrationId);
        }
        return ok(authToken(token, username), "login ok for " + username);
    }

    private JsonObject authToken(String token, String username) {
        JsonObject authToken = new JsonObject();
        authToken.addProperty("token", token);
        authToken.addProperty("userId", userIds.get(username));
        authToken.addProperty("username", username);
        return authToken;
    }

    private Tracker copy(Tracker tracker) {
        return gson.fromJson(gson.toJsonTree(tracker), Tracker.class);
    }

    private Reply invalidToken() {
        return answer(INVALID_TOKEN, null, "invalid token");
    }

    private Reply ok(Object data, String note) {
        return answer(SUCCESS, data, note);
    }

    private Reply answer(int exceptionTypeEnum, Object data, String note) {
        JsonObject response = new JsonObject();
        response.add("data", gson.toJsonTree(data));
        response.addProperty("exceptionTypeEnum", exceptionTypeEnum);
        return new Reply(200, gson.toJson(response), note);
    }

    private JsonObject json(byte[] body) {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static Matcher match(String request, String regex) {
        Matcher m = Pattern.compile(regex).matcher(request);
        return m.matches() ? m : null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Starts the server on its own. Arguments: the port (0 = any free port), then one or more
     * accounts as user:password.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: WebServiceReplacement <port> <user:password>...");
            System.exit(2);
        }
        Map<String, String> accounts = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            accounts.put(args[i].substring(0, colon), args[i].substring(colon + 1));
        }
        WebServiceReplacement service = start(Integer.parseInt(args[0]), accounts);
        System.out.println("[webservice] listening on 127.0.0.1:" + service.port() + " (" + service.serviceUrl()
                + ", " + service.locationServicesUrl() + ", " + service.apiUrl() + ") accounts: " + accounts.keySet());
    }
}
