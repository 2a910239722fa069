// Stand-in for the outreach API server and its sign-in service, which can't be had here. A small
// HTTP server on loopback that keeps the data of stubs/server/data.json in memory, answers the
// requests the app sends from it, and changes it with every update it is sent.
package com.qs.outreach.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final String DATA_FILE = "stubs/server/data.json";

    private final HttpServer server;
    private final JsonObject data;
    /** Every form the app posted, by the request key of UrlUtilities. */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public StubServer() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and points the app's UrlUtilities at it; returns its address. */
    public String start() {
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("outreach.server", address);
        return address;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("outreach.server");
    }

    public synchronized List<Map<String, String>> received(String key) {
        return received.containsKey(key) ? received.get(key) : new ArrayList<Map<String, String>>();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(read(exchange.getRequestBody())));
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        JsonElement result;
        switch (name) {
            case "signin":
                JsonObject user = findUser(form.get("username"), form.get("password"));
                if (user == null) {
                    reply(exchange, 401, "{\"error\":\"Invalid email or password\"}");
                    return;
                }
                reply(exchange, 200, user.toString());
                return;
            case "get-bookings":
                JsonObject bookings = new JsonObject();
                for (String core : form.get("coreID").split(",")) {
                    if (data.getAsJsonObject("bookings").has(core)) {
                        bookings.add(core, data.getAsJsonObject("bookings").get(core));
                    }
                }
                result = bookings;
                break;
            case "get-attendance":
                result = attendance(form.get("userID"));
                break;
            case "get-figures":
                result = new Gson().toJsonTree(figures(form.get("core_id"), form.get("event_id"), form.get("type")));
                break;
            case "register-token":
                result = store("REGISTERTOKEN", form);
                break;
            case "get-individual":
                JsonObject member = findCandidate(form.get("membership_id"), form.get("card_id"));
                result = member == null ? new Gson().toJsonTree("NOT FOUND") : member;
                break;
            case "get-connect-candidates":
                result = forEventAndCore("recommendations", form.get("eventID"), form.get("coreID"));
                break;
            case "update-connect-like":
                result = updateLike(form);
                break;
            case "get-interviews-for-coreid":
                result = interviewsByTime(forEventAndCore("interviews", form.get("eventID"), form.get("coreID")));
                break;
            case "who-is-attending-event":
                result = whoIsAttending(form.get("eventID"));
                break;
            case "update-attendance":
                updateAttendance(form.get("userID"), form.get("eventID"), "attending".equals(form.get("status")));
                result = success();
                break;
            case "upload-feedback":
                store("UPDATEFEEDBACK", form);
                result = success();
                break;
            case "save-phone-data":
                result = store("UPLOADPHONEDATA", form);
                break;
            case "get-on-day-documents":
                result = orEmpty(data.getAsJsonObject("documents"), form.get("event_id"));
                break;
            case "get-event-agenda":
                result = orEmpty(data.getAsJsonObject("agenda"), form.get("eventID"));
                break;
            default:
                status = 404;
                result = new Gson().toJsonTree("UNKNOWN");
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        reply(exchange, status, body.toString());
    }

    private JsonObject findUser(String username, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").getAsString().equals(username) && account.get("password").getAsString().equals(password)) {
                return account.getAsJsonObject("user");
            }
        }
        return null;
    }

    private JsonArray attendance(String userId) {
        JsonArray events = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("people")) {
            JsonObject person = e.getAsJsonObject();
            if (person.get("user_id").getAsString().equals(userId)) {
                events.addAll(person.getAsJsonArray("events"));
            }
        }
        return events;
    }

    private void updateAttendance(String userId, String eventId, boolean attending) {
        for (JsonElement e : data.getAsJsonArray("people")) {
            JsonObject person = e.getAsJsonObject();
            if (person.get("user_id").getAsString().equals(userId)) {
                JsonArray events = person.getAsJsonArray("events");
                for (int i = events.size() - 1; i >= 0; i--) {
                    if (events.get(i).getAsString().equals(eventId)) {
                        events.remove(i);
                    }
                }
                if (attending) {
                    events.add(Integer.valueOf(eventId));
                }
            }
        }
    }

    private JsonObject whoIsAttending(String eventId) {
        JsonArray qs = new JsonArray();
        JsonArray clients = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("people")) {
            JsonObject person = e.getAsJsonObject();
            for (JsonElement event : person.getAsJsonArray("events")) {
                if (event.getAsString().equals(eventId)) {
                    (person.get("qs").getAsBoolean() ? qs : clients).add(person);
                }
            }
        }
        JsonObject attending = new JsonObject();
        attending.add("qs", qs);
        attending.add("clients", clients);
        return attending;
    }

    private int figures(String coreId, String eventId, String type) {
        switch (type) {
            case "INTERVIEWS":
                return forEventAndCore("interviews", eventId, coreId).size();
            case "RECOMMENDATIONS":
                return forEventAndCore("recommendations", eventId, coreId).size();
            default:
                return orEmpty(data.getAsJsonObject("registrations"), eventId).size();
        }
    }

    private JsonArray forEventAndCore(String list, String eventId, String coreId) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("event_id").getAsString().equals(eventId) && item.get("core_id").getAsString().equals(coreId)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Interviews that start at the same time share one inner list. */
    private static JsonArray interviewsByTime(JsonArray interviews) {
        Map<String, JsonArray> byTime = new LinkedHashMap<>();
        for (JsonElement e : interviews) {
            String start = e.getAsJsonObject().get("start_time").getAsString();
            if (!byTime.containsKey(start)) {
                byTime.put(start, new JsonArray());
            }
            byTime.get(start).add(e);
        }
        JsonArray groups = new JsonArray();
        for (JsonArray group : byTime.values()) {
            groups.add(group);
        }
        return groups;
    }

    private JsonObject findCandidate(String membershipId, String cardId) {
        boolean byMembership = membershipId != null && !membershipId.equals("0");
        for (JsonElement e : data.getAsJsonArray("candidates")) {
            JsonObject candidate = e.getAsJsonObject();
            String key = byMembership ? "membership_id" : "card_id";
            if (candidate.get(key).getAsString().equals(byMembership ? membershipId : cardId)) {
                return candidate;
            }
        }
        return null;
    }

    private JsonObject updateLike(Map<String, String> form) {
        String like = form.get("like");
        for (JsonElement e : forEventAndCore("recommendations", form.get("event_id"), form.get("core_id"))) {
            JsonObject rec = e.getAsJsonObject();
            if (rec.get("membership_id").getAsString().equals(form.get("membership_id"))) {
                if (like.equals("like") || like.equals("dislike") || like.equals("deletelike")) {
                    rec.addProperty("liked", like.equals("like") ? "Yes" : "No");
                    rec.addProperty("disliked", like.equals("dislike") ? "Yes" : "No");
                } else {
                    rec.addProperty("priority", like.equals("toppriority") ? "Yes" : "No");
                }
                store("UPDATELIKE", form);
                return success();
            }
        }
        JsonObject failed = new JsonObject();
        failed.addProperty("result", "UNKNOWN CANDIDATE");
        return failed;
    }

    private JsonElement store(String key, Map<String, String> form) {
        if (!received.containsKey(key)) {
            received.put(key, new ArrayList<Map<String, String>>());
        }
        received.get(key).add(form);
        return new Gson().toJsonTree(form);
    }

    private static JsonObject success() {
        JsonObject ok = new JsonObject();
        ok.addProperty("result", "SUCCESS");
        return ok;
    }

    private static JsonArray orEmpty(JsonObject map, String key) {
        return key != null && map.has(key) ? map.getAsJsonArray(key) : new JsonArray();
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String read(InputStream in) {
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Dates in the data may be written "{today}" or "{today+N}" / "{today-N}": N days from the
     * app's today. The app's day starts at 04:00 (EventsStruct), so before then it is still the
     * day before.
     */
    public static String resolveDates(String body) {
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(body);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.HOUR_OF_DAY, -4);
            day.add(Calendar.DAY_OF_YEAR, m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
            m.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = resolveDates(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
