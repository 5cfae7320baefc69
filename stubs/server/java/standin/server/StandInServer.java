/*
 * Stand-in for the app's backend (its REST API v2, the media CDN and the billing service), used by
 * the tests and the start command. A small HTTP server on the JDK's com.sun.net.httpserver, bound
 * to 127.0.0.1 and a free port. It reads its catalogue from standin/catalogue.json and serves its
 * media from standin/media/ (both on the test classpath, stubs/server/data), keeps users, tokens,
 * favourites, playlists, downloads and subscriptions in memory, and computes every answer from
 * that data and the request. The endpoints are in Api.java.
 */
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One HTTP request, as the handlers see it (a batch sub-request is one too). */
    public static class Req {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        /** Header names are case-insensitive. */
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String body;
        final String base;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(String method, String url, Map<String, String> headers, String body, String base) {
            this.method = method.toUpperCase();
            this.headers.putAll(headers);
            this.body = body == null ? "" : body;
            this.base = base;
            int q = url.indexOf('?');
            this.path = q < 0 ? url : url.substring(0, q);
            if (q >= 0) {
                query.putAll(form(url.substring(q + 1)));
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String header(String name) {
            return headers.get(name);
        }

        /** The body as a JSON object: JSON as sent, form fields as strings, {} when empty. */
        JSONObject json() {
            String text = body.trim();
            if (text.isEmpty()) {
                return new JSONObject();
            }
            try {
                if (text.startsWith("{")) {
                    return new JSONObject(text);
                }
                return new JSONObject(form(text));
            } catch (JSONException e) {
                throw new Failure(400, Answer.error(400, "invalid_request", "the body is not JSON"));
            }
        }

        /** The token of an "Authorization: Bearer <token>" header, else null. */
        String token() {
            String auth = header("Authorization");
            if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                return null;
            }
            return auth.substring(7).trim();
        }
    }

    /** An answer: status, headers and a JSON object, plain text or bytes. */
    public static class Answer {
        int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        JSONObject json;
        String text;
        byte[] bytes;

        Answer(int status) {
            this.status = status;
        }

        static Answer json(int status, JSONObject body) {
            Answer a = new Answer(status);
            a.json = body;
            return a;
        }

        static Answer ok(JSONObject body) {
            return json(200, body);
        }

        /** {"<key>": value}, e.g. {"release": {...}}. */
        static Answer ok(String key, Object value) {
            return ok(Json.obj(key, value));
        }

        static Answer text(int status, String text) {
            Answer a = new Answer(status);
            a.text = text;
            return a;
        }

        static Answer error(int status, String error, String description) {
            return json(status, Json.obj("error", error, "error_description", description));
        }

        Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        byte[] content() {
            if (bytes != null) {
                return bytes;
            }
            return (json != null ? json.toString() : text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        }

        String contentType() {
            if (headers.containsKey("Content-Type")) {
                return headers.get("Content-Type");
            }
            return json != null ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        }
    }

    /** Thrown by handlers to answer at once (404 for an unknown id, 401 without a token...). */
    static class Failure extends RuntimeException {
        final Answer answer;

        Failure(int status, Answer answer) {
            super("HTTP " + status);
            this.answer = answer;
        }
    }

    interface Handler {
        Answer handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private static final Pattern ITEM_RANGE = Pattern.compile("\\s*(\\d+)\\s*-\\s*(\\d+)\\s*");
    private static final Pattern BYTE_RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final List<Route> routes = new ArrayList<>();
    final Catalogue catalogue;
    final Accounts accounts;
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() {
        catalogue = new Catalogue(Json.parse(resource("catalogue.json")));
        accounts = new Accounts(catalogue.presetUsers);
        new Api(this).register();
    }

    /** Starts listening on 127.0.0.1 and a free port. */
    public synchronized void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    // ---- test hooks ----

    /** Forgets all the app did: only the preset accounts stay, unsubscribed, with no tokens, favourites or playlists. */
    public void reset() {
        synchronized (accounts) {
            accounts.reset();
        }
    }

    /** The last SMS code the server issued to this number (sign-in, new account or password reset), else null. */
    public String lastSmsCode(String msisdn) {
        synchronized (accounts) {
            return accounts.smsCodes.get(Accounts.normalise(msisdn));
        }
    }

    /** The only way a user becomes subscribed (or stops being so): only tests call it. */
    public void setSubscribed(String msisdn, boolean subscribed) {
        synchronized (accounts) {
            accounts.byMsisdn(msisdn).setSubscribed(subscribed, catalogue);
        }
    }

    /** Every account the server holds, the preset ones first. */
    public List<Accounts.User> users() {
        synchronized (accounts) {
            return new ArrayList<>(accounts.users.values());
        }
    }

    /** The account of this number, else null. */
    public Accounts.User user(String msisdn) {
        synchronized (accounts) {
            return accounts.findMsisdn(msisdn);
        }
    }

    /** Ids of the user's favourites of a kind: "releases", "tracks", "artists" or "playlists", newest last. */
    public List<String> favourites(String msisdn, String kind) {
        synchronized (accounts) {
            return new ArrayList<>(accounts.byMsisdn(msisdn).favourites(kind));
        }
    }

    /** The user's own playlists: each {"id","title","tracks":[ids]}. */
    public List<JSONObject> playlists(String msisdn) {
        synchronized (accounts) {
            List<JSONObject> list = new ArrayList<>();
            for (Catalogue.Playlist p : accounts.byMsisdn(msisdn).playlists) {
                list.add(Json.obj("id", p.id, "title", p.title, "tracks", new JSONArray(p.tracks)));
            }
            return list;
        }
    }

    /** Ids of the tracks the user took a download stream of ({@code ?download=true}), oldest first. */
    public List<String> downloads(String msisdn) {
        synchronized (accounts) {
            return new ArrayList<>(accounts.byMsisdn(msisdn).downloads);
        }
    }

    /** The user's subscriptions as the server answers them. */
    public List<JSONObject> subscriptions(String msisdn) {
        synchronized (accounts) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : accounts.byMsisdn(msisdn).subscriptions) {
                list.add(Json.copy(s));
            }
            return list;
        }
    }

    // ---- routing ----

    void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Runs one request (or batch sub-request) through the routes. */
    Answer dispatch(Req req) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(req.method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                req.params.put(route.names.get(i), decode(m.group(i + 1)));
            }
            try {
                synchronized (accounts) {
                    return route.handler.handle(req);
                }
            } catch (Failure f) {
                return f.answer;
            } catch (Exception e) {
                e.printStackTrace();
                return Answer.error(500, "server_error", String.valueOf(e));
            }
        }
        return pathKnown ? Answer.error(405, "method_not_allowed", req.method + " " + req.path)
                : Answer.error(404, "not_found", req.path);
    }

    /** POST of {"requests":[{"method","url","headers"[,"body"]}...]}: each runs through the same routes, answered in request order. */
    Answer batch(Req req) {
        JSONArray requests = req.json().optJSONArray("requests");
        if (requests == null) {
            return Answer.error(400, "invalid_request", "no requests");
        }
        JSONArray responses = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject sub = requests.optJSONObject(i);
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(req.headers);
            headers.remove("Range");
            headers.remove("Content-Length");
            JSONObject own = sub.optJSONObject("headers");
            if (own != null) {
                for (String name : Json.keys(own)) {
                    headers.put(name, own.optString(name));
                }
            }
            Object body = sub.opt("body");
            Answer a = dispatch(new Req(sub.optString("method", "GET"), sub.optString("url"), headers,
                    body == null ? "" : body.toString(), req.base));
            JSONObject answerHeaders = new JSONObject(a.headers);
            Object answerBody = a.json != null ? a.json : a.text;
            responses.put(Json.obj("status", a.status, "headers", answerHeaders, "body", answerBody));
        }
        return Answer.ok("responses", responses);
    }

    /**
     * The slice of a list that the request's "Range: start-end" header (inclusive, no unit) asks
     * for, answered as {"<kind>": [...]} with "Content-Range: <kind> start-end/count". Without a
     * Range header the whole list is answered.
     */
    <T> Answer page(Req req, String kind, List<T> items) {
        int[] range = range(req, items.size());
        return Answer.ok(kind, new JSONArray(items.subList(range[0], range[1] + 1)))
                .header("Content-Range", contentRange(kind, range, items.size()));
    }

    /** {start, end} of the slice the Range header asks for; end is start - 1 when it holds nothing. */
    int[] range(Req req, int count) {
        int start = 0;
        int end = count - 1;
        Matcher m = req.header("Range") == null ? null : ITEM_RANGE.matcher(req.header("Range"));
        if (m != null && m.matches()) {
            start = Math.min(count, Integer.parseInt(m.group(1)));
            end = Math.min(end, Integer.parseInt(m.group(2)));
        }
        return new int[] {start, Math.max(start - 1, end)};
    }

    /** "<kind> start-end/count"; an empty slice gives "<kind> start-start/count" ("<kind> 0-0/0" for an empty list). */
    static String contentRange(String kind, int[] range, int count) {
        return kind + " " + range[0] + "-" + Math.max(range[0], range[1]) + "/" + count;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().get(h.getValue().size() - 1));
            }
            String host = headers.containsKey("Host") ? headers.get("Host") : "127.0.0.1:" + http.getAddress().getPort();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()),
                    headers, body, "http://" + host + "/");
            Answer a = req.path.startsWith("/media/") || req.path.startsWith("/images/") ? media(req) : dispatch(req);
            send(ex, a);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, Answer a) throws IOException {
        byte[] content = a.content();
        Headers out = ex.getResponseHeaders();
        out.set("Content-Type", a.contentType());
        for (Map.Entry<String, String> h : a.headers.entrySet()) {
            out.set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(a.status, head || content.length == 0 ? -1 : content.length);
        if (!head && content.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(content);
            } catch (IOException e) {
                // the player closed the connection before the end: nothing to do
            }
        }
    }

    /**
     * Media and images, open to all: the stream URLs Api hands out ("/media/tracks/<id>.wav|mp4",
     * "/media/radio/<id>.wav") serve the files of standin/media/ with HTTP byte ranges ("Range: bytes=a-b" gives 206 and "Content-Range: bytes
     * a-b/size"); "/images/<kind>/<id>.png" serves the placeholder image of that kind.
     */
    private Answer media(Req req) {
        if (!req.method.equals("GET") && !req.method.equals("HEAD")) {
            return Answer.error(405, "method_not_allowed", req.method + " " + req.path);
        }
        String file;
        synchronized (accounts) {
            file = catalogue.mediaFile(req.path);
        }
        byte[] data = file == null ? null : resourceOrNull("media/" + file);
        if (data == null) {
            return Answer.error(404, "not_found", req.path);
        }
        Answer a = new Answer(200);
        a.header("Content-Type", file.endsWith(".png") ? "image/png" : file.endsWith(".mp4") ? "video/mp4" : "audio/wav");
        a.header("Accept-Ranges", "bytes");
        String range = req.header("Range");
        Matcher m = range == null ? null : BYTE_RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int start;
            int end;
            if (m.group(1).isEmpty()) {
                start = Math.max(0, data.length - Integer.parseInt(m.group(2)));
                end = data.length - 1;
            } else {
                start = Integer.parseInt(m.group(1));
                end = m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
            }
            if (start >= data.length || start > end) {
                Answer none = Answer.text(416, "");
                return none.header("Content-Range", "bytes */" + data.length);
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(data, start, part, 0, part.length);
            a.status = 206;
            a.bytes = part;
            return a.header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        a.bytes = data;
        return a;
    }

    // ---- helpers ----

    static String resource(String name) {
        byte[] data = resourceOrNull(name);
        if (data == null) {
            throw new IllegalStateException("missing resource standin/" + name);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] resourceOrNull(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

}
