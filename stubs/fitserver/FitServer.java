// Stand-in for the app's server (https://a.fitapp.example), which can't be had here: a small HTTP
// server on the JDK's com.sun.net.httpserver, on 127.0.0.1 at a free port. start() starts it once
// and sets the system property dllw.baseHost (read by AppConstants.ApiUrls.baseHost) to its URL.
// It answers only the endpoints the app calls, from a plain table of (method, path) -> handler
// (the areas register theirs: Accounts, Camp, Records, Training); what the app posts is held in
// memory (Store) while it runs; what only the server owns comes from data.json beside this file.
// Replies are JSON in the shape the app's models parse: resultCode SUCCESS, or FAIL with errCode
// and errCodeDes. Phone codes are printed to stdout (it stands in for the SMS too).
package fitserver;

import com.google.gson.Gson;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FitServer {

    /** What a handler gets: the request's method, path parts, query, form or JSON body, files, user. */
    public static final class Req {
        public String method;
        public String path;
        public String[] parts = new String[0];
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public Map<String, List<String>> headers;
        /** The signed-in user (by the Authorization token, else by a userId the request names); may be null. */
        public JsonObject user;

        /** A value from the query, the form or the JSON body, in that order. */
        public String get(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int getInt(String name, int dflt) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** The i-th {..} part of the path pattern. */
        public String part(int i) {
            return parts[i];
        }

        public int userId() {
            return user == null ? 0 : user.get("userId").getAsInt();
        }
    }

    public interface Handler {
        /** Returns the reply: a JsonObject (sent as JSON) or a Raw (file bytes, HTML). */
        Object handle(Req req) throws Exception;
    }

    /** A reply that is not JSON. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer server;
    private static String base;

    private FitServer() {
    }

    /** Starts the stand-in once; sets dllw.baseHost and returns the base URL (http://127.0.0.1:port). */
    public static synchronized String start() {
        if (base != null) {
            return base;
        }
        try {
            Store.load();
            Accounts.register();
            Camp.register();
            Records.register();
            Training.register();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", FitServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "fitserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("dllw.baseHost", base);
        System.out.println("fitserver: listening on " + base);
        return base;
    }

    /** Runs the stand-in alone until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /** Adds a row to the table; {name} in the path stands for one path segment (or part of one). */
    static void on(String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replaceAll("\\{[a-zA-Z]+\\}", "\\\\E([^/]+?)\\\\Q");
        ROUTES.add(new Route(method, Pattern.compile(regex), handler));
    }

    // ---- replies -------------------------------------------------------------------------------

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "SUCCESS");
        o.addProperty("returnCode", "SUCCESS");
        return o;
    }

    /** ok() with key/value pairs added (values: JsonElement, String, Number, Boolean or any bean). */
    public static JsonObject ok(Object... kv) {
        JsonObject o = ok();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonObject fail(String errCode, String errCodeDes) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "FAIL");
        o.addProperty("returnCode", "SUCCESS");
        o.addProperty("errCode", errCode);
        o.addProperty("errCodeDes", errCodeDes);
        o.addProperty("returnMsg", errCodeDes);
        return o;
    }

    public static JsonElement tree(Object v) {
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** Builds a JsonObject from key/value pairs. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String name) {
        try {
            return (int) Math.round(Double.parseDouble(str(o, name)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double dbl(JsonObject o, String name) {
        try {
            return Double.parseDouble(str(o, name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- serving -------------------------------------------------------------------------------

    private static void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req req = read(ex);
            reply = null;
            for (Route r : ROUTES) {
                Matcher m = r.pattern.matcher(req.path);
                if (r.method.equals(req.method) && m.matches()) {
                    req.parts = new String[m.groupCount()];
                    for (int i = 0; i < req.parts.length; i++) req.parts[i] = m.group(i + 1);
                    synchronized (Store.class) {
                        req.user = Store.userFor(req);
                        reply = r.handler.handle(req);
                    }
                    break;
                }
            }
            if (reply == null) {
                status = 404;
                System.out.println("fitserver: 404 " + req.method + " " + req.path);
                reply = fail("NOT_FOUND", "no such endpoint: " + req.method + " " + req.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail("SYSTEM_ERROR", String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply instanceof Raw) {
            bytes = ((Raw) reply).bytes;
            type = ((Raw) reply).type;
        } else {
            bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.headers = ex.getRequestHeaders();
        decodeForm(ex.getRequestURI().getRawQuery(), req.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type"), req.form, req.files);
            } else if (text.startsWith("{")) {
                req.json = JsonParser.parseString(text).getAsJsonObject();
            } else {
                decodeForm(text, req.form);
            }
        }
        return req;
    }

    static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
