// Backend stand-in for the app's REST API (the API-gateway calls of ReaderDevClient), its S3 bucket
// (data0/<Language>.json), the article stylesheet and images, and the store listing page.
// It serves an invented data set from stubs/server/data and keeps its state in memory.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class BackendStandIn {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> INDEX_FIELDS = Arrays.asList("TCM_ID", "article_date", "title",
            "article_type", "mobileInsight", "mobileFeature", "insightAppExclude", "sub_header",
            "featuredHomeImage", "mainImage", "featuredInsightsCarousel", "content_type", "industries", "capabilities");
    private static final List<String> STATUSES = Arrays.asList("NEW", "READ", "REMOVE");

    private static BackendStandIn running;

    private final HttpServer server;
    private final int port;
    private final File dataDir = new File(System.getProperty("backend.data", "stubs/server/data"));
    private final List<String> requests = new ArrayList<>();

    private JsonObject seed;
    private final Map<String, JsonObject> articles = new LinkedHashMap<>();
    private final Map<String, JsonObject> prefsByToken = new HashMap<>();
    private final Map<String, String> newArticleStatus = new LinkedHashMap<>();
    private String currentToken;
    private int tokenCount;
    private String userpush;
    private String notifyToken;
    private String storeVersion;

    /** A reply that is not 200, with a message. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendStandIn(int port) throws IOException {
        this.port = port;
        reset();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the port (or returns the one already running there). */
    public static synchronized BackendStandIn start(int port) {
        if (running != null && running.port == port) return running;
        if (running != null) running.stop();
        try {
            running = new BackendStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return running;
    }

    public void stop() {
        server.stop(0);
        synchronized (BackendStandIn.class) {
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in on http://localhost:" + port + " (data " + running.dataDir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    public int port() {
        return port;
    }

    /** Every request so far: "METHOD /path[?query][ body]". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void setStoreVersion(String version) {
        storeVersion = version;
    }

    /** Restores the state the data files describe and clears the request log. */
    public synchronized void reset() {
        seed = read("seed.json").getAsJsonObject();
        articles.clear();
        for (JsonElement e : read("articles.json").getAsJsonObject().getAsJsonArray("articles")) {
            articles.put(str(e, "TCM_ID"), e.getAsJsonObject());
        }
        newArticleStatus.clear();
        for (JsonElement e : seed.getAsJsonArray("newArticles")) {
            newArticleStatus.put(str(e, "TCM_ID"), str(e, "status"));
        }
        prefsByToken.clear();
        currentToken = null;
        tokenCount = 0;
        userpush = str(seed, "userpush");
        notifyToken = null;
        storeVersion = str(seed, "storeVersion");
        requests.clear();
    }

    private JsonElement read(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
            return new JsonParser().parse(text.replace("localhost:8089", "localhost:" + port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
            try {
                Object reply = route(method, path, query(query), body);
                if (reply instanceof byte[]) {
                    out = (byte[]) reply;
                    type = path.endsWith(".png") ? "image/png" : "text/css; charset=utf-8";
                } else if (reply instanceof String) {
                    out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    out = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail f) {
                status = f.status;
                out = GSON.toJson(message(f.getMessage())).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException | IOException e) {
                status = e instanceof IOException ? 500 : 400;
                out = GSON.toJson(message(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String path, Map<String, String> q, String body) throws IOException {
        switch (method + " " + path) {
            case "GET /usershareapp": return seed.get("shareApp");
            case "POST /registration": return register();
            case "GET /preferences": return preferences(q.get("prefsToken"));
            case "POST /preferences": return savePreferences(body);
            case "GET /userquestions": return with(new JsonObject(), "userquestions", seed.get("userquestions"));
            case "GET /trending": return trending();
            case "GET /articleindexpaged": return indexPage(q);
            case "GET /articles": return articles(required(q, "ids"));
            case "GET /newarticles": return newArticles();
            case "POST /updatenewarticles": return updateNewArticles(body);
            case "GET /notify": return notifyDto();
            case "PUT /notify":
                userpush = q.containsKey("userpush") ? q.get("userpush") : str(parse(body), "userpush");
                if (userpush == null) throw new Fail(400, "userpush missing");
                return notifyDto();
            case "PUT /notify/register":
                notifyToken = required(q, "notifyToken");
                userpush = "true";
                return notifyDto();
            case "GET /css/article.css": return Files.readAllBytes(new File(dataDir, "article.css").toPath());
            case "GET /store/apps/details": return storePage(required(q, "id"));
            case "POST /store/version":
                storeVersion = required(q, "v");
                return with(new JsonObject(), "storeVersion", GSON.toJsonTree(storeVersion));
            default:
        }
        if (method.equals("GET") && path.matches("/s3/data0/[^/]+\\.json")) {
            return languageIndex(path.substring("/s3/data0/".length(), path.length() - ".json".length()));
        }
        if (method.equals("GET") && path.matches("/images/[^/]+\\.png")) {
            return image(path.substring("/images/".length(), path.length() - ".png".length()));
        }
        throw new Fail(404, "no such resource: " + method + " " + path);
    }

    private JsonObject register() {
        JsonObject dto = new JsonObject();
        dto.addProperty("appVersion", storeVersion);
        dto.addProperty("prefToken", issueToken(seed.getAsJsonObject("preferences").deepCopy()));
        dto.addProperty("dateToken", dateToken());
        return dto;
    }

    /** Stores the preferences under a new token, which becomes this device's current one. */
    private String issueToken(JsonObject prefs) {
        currentToken = "pref-" + (++tokenCount);
        prefs.addProperty("prefToken", currentToken);
        prefsByToken.put(currentToken, prefs);
        return currentToken;
    }

    private JsonObject preferences(String token) {
        if (token == null && currentToken == null) issueToken(seed.getAsJsonObject("preferences").deepCopy());
        JsonObject prefs = prefsByToken.get(token != null ? token : currentToken);
        if (prefs == null) throw new Fail(404, "unknown prefsToken " + token);
        return prefs;
    }

    /** Keeps the posted flags for the topics and languages this server knows, under a new token. */
    private JsonObject savePreferences(String body) {
        JsonObject posted = parse(body).getAsJsonObject();
        JsonObject prefs = seed.getAsJsonObject("preferences").deepCopy();
        for (String list : Arrays.asList("industries", "capabilities", "languages")) {
            if (!posted.has(list) || !posted.get(list).isJsonArray()) throw new Fail(400, list + " missing");
            for (JsonElement item : prefs.getAsJsonArray(list)) {
                boolean enabled = false;
                for (JsonElement p : posted.getAsJsonArray(list)) {
                    JsonElement flag = p.getAsJsonObject().get("enabled");
                    if (str(item, "name").equals(str(p, "name")) && flag != null && !flag.isJsonNull()) {
                        enabled = flag.getAsBoolean();
                    }
                }
                item.getAsJsonObject().addProperty("enabled", enabled);
            }
        }
        issueToken(prefs);
        return prefs;
    }

    /** The five topics tagged on the most articles in the app, most used first. */
    private JsonObject trending() {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject a : articles.values()) {
            if (a.get("insightAppExclude").getAsBoolean()) continue;
            for (String list : Arrays.asList("industries", "capabilities")) {
                for (JsonElement t : a.getAsJsonArray(list)) {
                    if (!"NONE".equals(t.getAsString())) counts.merge(t.getAsString(), 1, Integer::sum);
                }
            }
        }
        List<String> topics = new ArrayList<>(counts.keySet());
        topics.sort((x, y) -> counts.get(y) - counts.get(x));
        JsonArray contents = new JsonArray();
        topics.stream().limit(5).forEach(contents::add);
        return with(new JsonObject(), "contents", contents);
    }

    /** The newest last_publish_date: the index is up to date as of this token. */
    private String dateToken() {
        long max = 0;
        for (JsonObject a : articles.values()) max = Math.max(max, Long.parseLong(str(a, "last_publish_date")));
        return String.valueOf(max);
    }

    /**
     * Articles published after dateToken, in the given language (or the languages a prefsToken has
     * enabled; any other value means all), a page at a time; nextMarker is the first id of the next
     * page and is left out on the last one.
     */
    private JsonObject indexPage(Map<String, String> q) {
        String since = q.getOrDefault("dateToken", "");
        long after = since.isEmpty() ? 0 : Long.parseLong(since);
        String language = q.get("language");
        List<String> languages = null;
        if (prefsByToken.containsKey(language)) {
            languages = new ArrayList<>();
            for (JsonElement l : prefsByToken.get(language).getAsJsonArray("languages")) {
                if (l.getAsJsonObject().get("enabled").getAsBoolean()) languages.add(str(l, "name"));
            }
        } else if (language != null && !language.isEmpty() && knownLanguage(language)) {
            languages = Arrays.asList(language);
        }
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            if (Long.parseLong(str(a, "last_publish_date")) > after && (languages == null || inLanguages(a, languages))) {
                selected.add(a);
            }
        }
        String marker = q.getOrDefault("marker", "");
        int from = 0;
        if (!marker.isEmpty()) {
            while (from < selected.size() && !str(selected.get(from), "TCM_ID").equals(marker)) from++;
            if (from == selected.size()) throw new Fail(400, "unknown marker " + marker);
        }
        int to = Math.min(from + seed.get("pageSize").getAsInt(), selected.size());
        JsonObject dto = index(selected.subList(from, to));
        dto.addProperty("currMarker", marker);
        if (to < selected.size()) dto.addProperty("nextMarker", str(selected.get(to), "TCM_ID"));
        return dto;
    }

    private JsonObject languageIndex(String language) {
        if (!knownLanguage(language)) throw new Fail(404, "no index for " + language);
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject a : articles.values()) {
            if (inLanguages(a, Arrays.asList(language))) selected.add(a);
        }
        return index(selected);
    }

    private JsonObject index(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject a : items) {
            JsonObject item = new JsonObject();
            for (String field : INDEX_FIELDS) {
                if (a.has(field)) item.add(field, a.get(field));
            }
            list.add(item);
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("dateToken", dateToken());
        dto.add("articles", list);
        return dto;
    }

    private boolean knownLanguage(String language) {
        for (JsonElement l : seed.getAsJsonObject("preferences").getAsJsonArray("languages")) {
            if (str(l, "name").equals(language)) return true;
        }
        return false;
    }

    private static boolean inLanguages(JsonObject article, List<String> languages) {
        for (JsonElement l : article.getAsJsonArray("languages")) {
            if (languages.contains(l.getAsString())) return true;
        }
        return false;
    }

    /** The full items for the comma-separated ids, in that order; unknown ids are left out. */
    private JsonObject articles(String ids) {
        JsonArray list = new JsonArray();
        for (String id : ids.split(",")) {
            if (articles.containsKey(id.trim())) list.add(articles.get(id.trim()));
        }
        return with(new JsonObject(), "articles", list);
    }

    private JsonArray newArticles() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : newArticleStatus.entrySet()) {
            if ("REMOVE".equalsIgnoreCase(e.getValue()) || !articles.containsKey(e.getKey())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("TCM_ID", e.getKey());
            item.addProperty("status", e.getValue());
            list.add(item);
        }
        return list;
    }

    /** Sets each listed new article's status (new, READ or REMOVE); ids not on the list are ignored. */
    private JsonObject updateNewArticles(String body) {
        JsonArray updates = parse(body).getAsJsonArray();
        for (JsonElement u : updates) {
            String status = str(u, "status");
            if (status == null || !STATUSES.contains(status.toUpperCase())) throw new Fail(400, "bad status " + status);
        }
        int changed = 0;
        for (JsonElement u : updates) {
            if (newArticleStatus.containsKey(str(u, "TCM_ID"))) {
                newArticleStatus.put(str(u, "TCM_ID"), str(u, "status"));
                changed++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("updated", changed);
        return reply;
    }

    private JsonObject notifyDto() {
        return with(new JsonObject(), "userpush", GSON.toJsonTree(userpush));
    }

    private String storePage(String id) {
        if (storeVersion == null) throw new Fail(404, "no store listing for " + id);
        String app = id.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<!DOCTYPE html>\n<html><head><title>" + app + "</title></head><body>\n<h1>" + app + "</h1>\n"
                + "<div class=\"details\">Current Version <div itemprop=\"softwareVersion\"> " + storeVersion + " </div></div>\n"
                + "</body></html>\n";
    }

    /** A solid PNG in the colour the data set gives the image name. */
    private byte[] image(String name) throws IOException {
        JsonElement colour = seed.getAsJsonObject("images").get(name);
        if (colour == null) throw new Fail(404, "no image " + name);
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colour.getAsString()));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonElement parse(String body) {
        JsonElement e = new JsonParser().parse(body);
        if (e.isJsonNull()) throw new Fail(400, "body missing");
        return e;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isEmpty()) throw new Fail(400, key + " missing");
        return value;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }
}
