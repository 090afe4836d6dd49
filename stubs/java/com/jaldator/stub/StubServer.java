/*
 * Serves HTTPS on loopback port 443 with a four-thread pool, and routes every request by path
 * through one handler. Calling start loads the bundled catalogue and a generated PNG into static
 * fields that the handler reads, so it must run before any request; once a server exists, later
 * calls return at once. Config requests get the config JSON with the task gate forced on and this
 * run's random answer added. Category, store-search, chapter-list, chapter-page and keyword-search
 * answers are built from the catalogue's books, filtered, sorted and cut into pages of 20 unless a
 * size is given. Chapter ids are the book id plus a two-digit index, so book 123's third chapter
 * is 12303. Dates are counted back from today by each book's daysAgo, and each earlier chapter
 * adds seven more days. Cover and icon paths return the same picture. A JSON or runtime error
 * while answering becomes a 400 that carries the exception text, and any other path gets a 404.
 */
package com.jaldator.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hosts the app calls, which can't be reached here: the config host app.example
 * and the novel site's www, bookapi, read, search and static hosts. stubs/hosts points their names
 * at 127.0.0.1, where this HTTPS server answers on port 443 from stubs/data: config.json (or the
 * file that the system property stub.config names, read on each request) and catalogue.json.
 */
public final class StubServer {
    private static HttpsServer server;
    /** The task gate's answer: made at start, never printed or stored. */
    private static final String ANSWER = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);
    private static JSONObject catalogue;
    private static byte[] picture;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/catalogue.json")) {
            catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        picture = placeholderPng();
        char[] pass = System.getProperty("stub.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        // JDK TLS, made before Robolectric installs Conscrypt, so later handshakes stay on SunJSSE.
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/jsnovel/rw/rw.json")) {
                JSONObject config = config();
                if (config == null) {
                    send(ex, 404, "text/plain", "no config".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // The task gate stays on whatever the file says, and only this server knows the answer.
                config.put("set", new JSONObject().put("任务开关", "开"));
                config.put("da", ANSWER);
                json(ex, config);
            } else if (path.equals("/jsnovel/qd.php")) {
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.equals("/api2/catefine/storeSearchConf")) {
                JSONObject list = new JSONObject().put("list", catalogue.getJSONArray("categories"));
                json(ex, new JSONObject().put("result", new JSONObject().put("categoryList", list)));
            } else if (path.equals("/api2/catefine/storeSearch") && "POST".equals(ex.getRequestMethod())) {
                json(ex, new JSONObject().put("result", new JSONObject().put("bookList", storeSearch(form(body(ex))))));
            } else if (path.equals("/api/chapter/getChapterList") && "POST".equals(ex.getRequestMethod())) {
                JSONObject book = book(form(body(ex)).get("bookId"));
                if (book == null) {
                    notFound(ex);
                    return;
                }
                JSONArray views = new JSONArray();
                JSONArray chapters = book.getJSONArray("chapters");
                for (int i = 0; i < chapters.length(); i++) {
                    int daysAgo = book.getInt("daysAgo") + 7 * (chapters.length() - 1 - i);
                    views.put(new JSONObject().put("chapterName", chapters.getJSONArray(i).getString(0))
                            .put("chapterId", chapterId(book, i)).put("issueTime", date(daysAgo)));
                }
                JSONArray list = new JSONArray().put(new JSONObject().put("chapterViewList", views));
                json(ex, new JSONObject().put("result", new JSONObject().put("chapterList", list)));
            } else if (path.startsWith("/chapter/") && path.endsWith(".html")) {
                chapterPage(ex, path.substring("/chapter/".length(), path.length() - ".html".length()).split("/"));
            } else if (path.equals("/search/book")) {
                // A page with no hits, past the last one or for a keyword that matches nothing, has no list.
                JSONArray hits = search(q);
                JSONObject datas = hits.length() == 0 ? new JSONObject() : new JSONObject().put("list", hits);
                json(ex, new JSONObject().put("data", new JSONObject().put("datas", datas)));
            } else if (path.startsWith("/upload/") && picturePath(path)) {
                send(ex, 200, "image/png", picture);
            } else {
                notFound(ex);
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject config() throws IOException, JSONException {
        String other = System.getProperty("stub.config");
        if (other == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/config.json")) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        if (!Files.exists(Paths.get(other))) {
            return null;
        }
        return new JSONObject(new String(Files.readAllBytes(Paths.get(other)), StandardCharsets.UTF_8));
    }

    /** Filters the catalogue by the form fields that main sends, orders it and cuts one page. */
    private static JSONArray storeSearch(Map<String, String> f) throws JSONException {
        String pid = f.getOrDefault("categoryPid", "0");
        String sub = f.getOrDefault("categoryId", "0");
        int status = Integer.parseInt(f.getOrDefault("serialStatus", "9"));
        boolean weekly = "weekOrder".equals(f.get("order"));
        List<JSONObject> hits = books(b -> (pid.equals("0") || pid.equals(b.optString("category")))
                && (sub.equals("0") || sub.equals(b.optString("sub"))) && status(b, status));
        Comparator<JSONObject> order = weekly
                ? Comparator.comparingInt((JSONObject b) -> -b.optInt("weekReads"))
                : Comparator.comparingInt((JSONObject b) -> b.optInt("daysAgo"));
        hits.sort(order.thenComparing(b -> b.optString("bookId")));
        JSONArray out = new JSONArray();
        for (JSONObject b : page(hits, f.get("pageNum"), f.get("pageSize"))) {
            out.put(new JSONObject().put("picUrl", "https://static.zongheng.com/upload" + cover(b))
                    .put("name", b.getString("name")).put("description", b.getString("description"))
                    .put("orderColumnInfo", weekly ? "周阅读 " + b.getInt("weekReads") : date(b.getInt("daysAgo")))
                    .put("bookId", b.getString("bookId")).put("authorId", authorId(b)));
        }
        return out;
    }

    private static boolean status(JSONObject b, int status) {
        boolean finished = b.optBoolean("finished");
        int days = b.optInt("daysAgo");
        switch (status) {
            case 0: return !finished;
            case 1: return finished;
            case 22: return finished && days <= 182;
            case 23: return days <= 3;
            case 24: return days <= 7;
            default: return true;
        }
    }

    /** Books whose name, author or description holds the keyword, with each match marked. */
    private static JSONArray search(Map<String, String> q) throws JSONException {
        String key = q.getOrDefault("keyword", "");
        List<JSONObject> hits = books(b -> b.optString("name").contains(key)
                || b.optString("author").contains(key) || b.optString("description").contains(key));
        JSONArray out = new JSONArray();
        for (JSONObject b : page(hits, q.get("pageNo"), q.get("pageNum"))) {
            out.put(new JSONObject().put("name", mark(b.getString("name"), key))
                    .put("description", mark(b.getString("description"), key))
                    .put("coverUrlNonLogo", cover(b)).put("updateTime", date(b.getInt("daysAgo")))
                    .put("bookId", b.getString("bookId")).put("authorId", authorId(b)));
        }
        return out;
    }

    private static String mark(String text, String key) {
        return key.isEmpty() ? text : text.replace(key, "<font color='#e53935'>" + key + "</font>");
    }

    private static void chapterPage(HttpExchange ex, String[] ids) throws IOException, JSONException {
        JSONObject book = ids.length == 2 ? book(ids[0]) : null;
        JSONArray chapters = book == null ? new JSONArray() : book.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            if (chapterId(book, i).equals(ids[1])) {
                JSONArray chapter = chapters.getJSONArray(i);
                StringBuilder html = new StringBuilder("<html><head><title>").append(chapter.getString(0))
                        .append("</title></head><body><h1>").append(chapter.getString(0))
                        .append("</h1><div class=\"content\">");
                for (int p = 1; p < chapter.length(); p++) {
                    html.append("<p>").append(chapter.getString(p)).append("</p>");
                }
                html.append("</div></body></html>");
                send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        notFound(ex);
    }

    private static boolean picturePath(String path) throws JSONException {
        if (path.startsWith("/upload/app/")) {
            return true;
        }
        return path.startsWith("/upload/cover/")
                && book(path.substring("/upload/cover/".length()).replace(".png", "")) != null;
    }

    private static List<JSONObject> books(Predicate<JSONObject> keep) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = catalogue.getJSONArray("books");
        for (int i = 0; i < all.length(); i++) {
            if (keep.test(all.getJSONObject(i))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject book(String id) throws JSONException {
        List<JSONObject> hit = books(b -> b.optString("bookId").equals(id));
        return hit.isEmpty() ? null : hit.get(0);
    }

    private static List<JSONObject> page(List<JSONObject> all, String number, String size) {
        int n = Math.max(1, number == null ? 1 : Integer.parseInt(number));
        int s = Math.max(1, size == null ? 20 : Integer.parseInt(size));
        int from = Math.min(all.size(), (n - 1) * s);
        return all.subList(from, Math.min(all.size(), from + s));
    }

    private static String chapterId(JSONObject book, int index) throws JSONException {
        return book.getString("bookId") + String.format("%02d", index + 1);
    }

    private static String authorId(JSONObject book) throws JSONException {
        return "7" + book.getString("bookId");
    }

    private static String cover(JSONObject book) throws JSONException {
        return "/cover/" + book.getString("bookId") + ".png";
    }

    private static String date(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The one picture for covers and app icons: a plain blue square on white. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 60, 80);
        g.setColor(new Color(0x1E88E5));
        g.fillRect(10, 15, 40, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
