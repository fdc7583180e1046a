// Part of the stand-in server (fitserver.FitServer): what it holds while it runs. The server-owned
// data (class, members, coach, messages, plans, motions, music, goods, adverts, upgrade info, the
// seeded account) is read from data.json (class path, else stubs/fitserver/data.json, else the
// file named by the system property fitserver.data); what the app posts is kept in the lists here.
package fitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.LocalDate;

final class Store {
    /** data.json as read. */
    static JsonObject data;
    /** Users by userId (each a whole UserLosingweightInfo, with its pwd). */
    static final Map<Integer, JsonObject> users = new HashMap<>();
    /** Authorization header (tokenType + accessToken) -> userId. */
    static final Map<String, Integer> tokens = new HashMap<>();
    /** Refresh token -> userId. */
    static final Map<String, Integer> refreshTokens = new HashMap<>();
    /** Phone codes sent: smsId -> {phone, code}. */
    static final Map<String, String[]> codes = new HashMap<>();
    /** Everything the app posts, one list per kind; each row carries its userId. */
    static final Map<String, List<JsonObject>> rows = new HashMap<>();
    /** Uploaded files by path (served back under /files/). */
    static final Map<String, byte[]> files = new HashMap<>();
    static final AtomicInteger ids = new AtomicInteger(5000);

    private Store() {
    }

    static void load() {
        try {
            String text;
            InputStream in = Store.class.getResourceAsStream("data.json");
            if (in != null) {
                text = new String(FitServer.readAll(in), StandardCharsets.UTF_8);
            } else {
                File f = new File(System.getProperty("fitserver.data", "stubs/fitserver/data.json"));
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            data = JsonParser.parseString(dates(text)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fitserver: can't read data.json", e);
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("userId").getAsInt(), user);
        }
        // rows seeded in the data file (e.g. the seeded user's past weighings)
        JsonObject seeded = data.getAsJsonObject("rows");
        if (seeded != null) {
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    list(e.getKey()).add(r.getAsJsonObject().deepCopy());
                }
            }
        }
    }

    /** Puts the dates in place of "@today", "@today-N", "@today+N" (a time may follow: "@today-1 07:30:00"). */
    static String dates(String text) {
        Matcher m = Pattern.compile("\"@today([+-]\\d+)?( [0-9:]+)?\"").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(out, "\"" + LocalDate.now().plusDays(days) + (m.group(2) == null ? "" : m.group(2)) + "\"");
        }
        return m.appendTail(out).toString();
    }

    static int nextId() {
        return ids.incrementAndGet();
    }

    static List<JsonObject> list(String kind) {
        return rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The rows of a kind that belong to a user, in the order they were added. */
    static List<JsonObject> of(String kind, int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list(kind)) {
            if (FitServer.num(r, "userId") == userId) out.add(r);
        }
        return out;
    }

    static JsonObject find(String kind, String idField, String id) {
        for (JsonObject r : list(kind)) {
            if (id != null && id.equals(FitServer.str(r, idField))) return r;
        }
        return null;
    }

    static JsonObject add(String kind, JsonObject row) {
        list(kind).add(row);
        return row;
    }

    /** A server-owned part of data.json (an array or object, as the file has it). */
    static JsonArray dataList(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    static JsonObject dataObj(String name) {
        JsonObject o = data.getAsJsonObject(name);
        return o == null ? new JsonObject() : o.deepCopy();
    }

    static JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && phone.equals(FitServer.str(u, "userName"))) return u;
        }
        return null;
    }

    /** The user a request is from: by its Authorization token, else by the userId it names. */
    static JsonObject userFor(FitServer.Req req) {
        List<String> auth = req.headers.get("Authorization");
        if (auth != null) {
            for (String a : auth) {
                Integer id = tokens.get(a);
                if (id != null) return users.get(id);
            }
        }
        try {
            return users.get(Integer.parseInt(req.get("userId")));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
