/*
 * Replacement of the app's server (which can't be had here): a small HTTP server answering the
 * app's API and serving its media from the data files in stubs/server/data. Tests and the start
 * command run it in-process on a free local port.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppServer {
    private static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final File media;
    private final JsonObject data;
    private volatile boolean down;

    private AppServer(File dataDir) throws IOException {
        media = new File(dataDir, "media");
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "server.json").toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free local port with the data of the given folder. */
    public static AppServer start(File dataDir) throws IOException {
        return new AppServer(dataDir);
    }

    /** The base address, as the app's api.host setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** While down, every request's connection is closed unanswered, as a network drop would. */
    public void down(boolean on) {
        down = on;
    }

    /** The data it answers from; a test may change it between requests. */
    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (down) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
            } else if (path.equals("/lyrical/getAllAds.php")) {
                JsonObject ads = data.getAsJsonObject("ads");
                String app = query.get("app");
                send(exchange, app != null && ads.has(app) ? ads.get(app) : new JsonArray());
            } else if (path.equals("/lyrical/getallcategory.php")) {
                send(exchange, msg(categories("categories", base + "media/")));
            } else if (path.equals("/lyrical/getdatacategorywise1.php")) {
                send(exchange, msg(templates(body(exchange), base)));
            } else if (path.equals("/lyrical/status/default.php")) {
                send(exchange, status(query, base));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonArray categories(String list, String imagePrefix) {
        JsonArray out = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject category = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("category", category.get("category").getAsString());
            item.addProperty("image_url", imagePrefix + category.get("image").getAsString());
            out.add(item);
        }
        return out;
    }

    /** cat "Latest": all; another cat: that category; search: title or category holds the term. */
    private JsonArray templates(JsonObject request, String base) {
        Predicate<JsonObject> filter;
        if (request.has("search")) {
            String term = request.get("search").getAsString().toLowerCase(Locale.ROOT);
            filter = t -> string(t, "title").toLowerCase(Locale.ROOT).contains(term)
                    || string(t, "category").toLowerCase(Locale.ROOT).contains(term);
        } else {
            String cat = request.has("cat") ? request.get("cat").getAsString() : "Latest";
            filter = t -> cat.equals("Latest") || string(t, "category").equalsIgnoreCase(cat);
        }
        int page = request.has("page") ? request.get("page").getAsInt() : 1;
        JsonArray out = new JsonArray();
        for (JsonObject template : page(newestFirst("templates", filter), page)) {
            String link = base + "media/template/" + template.get("id").getAsInt() + "/" + encode(string(template, "title"));
            JsonObject item = new JsonObject();
            item.addProperty("title", string(template, "title"));
            item.addProperty("video_link", link + ".mp4");
            item.addProperty("video_zip", link + ".zip");
            item.addProperty("video_thumb", link + ".png");
            out.add(item);
        }
        return out;
    }

    /** type=category: status categories; type=status: all statuses; type=search with s: one category's. */
    private JsonArray status(Map<String, String> query, String base) {
        String type = query.getOrDefault("type", "");
        if (type.equals("category")) {
            return categories("statusCategories", "");
        }
        String cat = query.get("s");
        if (!type.equals("status") && !(type.equals("search") && cat != null)) {
            throw new IllegalArgumentException("type");
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray out = new JsonArray();
        for (JsonObject status : page(newestFirst("statuses", s -> cat == null || string(s, "cat_name").equalsIgnoreCase(cat)), page)) {
            JsonObject item = status.deepCopy();
            int id = status.get("id").getAsInt();
            item.remove("folder");
            item.addProperty("video_url", base + "media/status/" + id + "/status_" + id + ".mp4");
            item.addProperty("thumb_image", base + "media/status/" + id + "/status_" + id + ".png");
            out.add(item);
        }
        return out;
    }

    private List<JsonObject> newestFirst(String list, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (filter.test(element.getAsJsonObject())) {
                out.add(element.getAsJsonObject());
            }
        }
        out.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> items, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    /** template/<id>/<name>.<ext> and status/<id>/<name>.<ext>: that item's file; else a file under media/. */
    private void serveMedia(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length == 3 && (parts[0].equals("template") || parts[0].equals("status"))) {
            JsonObject item = find(parts[0].equals("template") ? "templates" : "statuses", Integer.parseInt(parts[1]));
            File folder = new File(media, string(item, "folder"));
            String ext = parts[2].substring(parts[2].lastIndexOf('.') + 1);
            if (ext.equals("zip") && parts[0].equals("template")) {
                sendBytes(exchange, "application/zip", zip(folder, string(item, "title")));
                return;
            }
            File[] files = folder.listFiles((dir, name) -> name.endsWith("." + ext));
            if (files == null || files.length == 0) {
                throw new IllegalArgumentException(path);
            }
            sendBytes(exchange, "application/octet-stream", Files.readAllBytes(files[0].toPath()));
            return;
        }
        File file = new File(media, path);
        if (!file.getCanonicalPath().startsWith(media.getCanonicalPath() + File.separator) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        sendBytes(exchange, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /** The folder's files as entries under a folder named as the template's title. */
    private static byte[] zip(File folder, String title) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                zip.putNextEntry(new ZipEntry(title + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private JsonObject find(String list, int id) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(list + " " + id);
    }

    private static String string(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static JsonObject msg(JsonArray items) {
        JsonObject out = new JsonObject();
        out.add("msg", items);
        return out;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, JsonElement json) throws IOException {
        sendBytes(exchange, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
