// Stand-in for the app's API server, which can't be had: a small working replacement on
// 127.0.0.1. Its state lives in memory, seeded from stubs/api-data.json; each answer is computed
// from the request and that state, in the JSON shape the client reads (state, msg, data keys,
// list paged by last_id). Paid content is never reported as paid. It speaks HTTPS with the key in
// stubs/api-server.p12, whose certificate is the one the app trusts (assets/app.zalsaro.com.cer).
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    public static final String BASE_PATH = "/v4/";
    private static final int PAGE_SIZE = 10;

    /** One request: its path below the base, its parameters, its uploaded files, its user. */
    public static class Req {
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject user;

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public interface Handler {
        JsonObject handle(Req req);
    }

    private final HttpsServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    final JsonObject data;
    private final File uploadDir;
    /** The files the data names, in stubs/files: plain placeholder pictures, a sound, small pages. */
    private final File filesDir;

    public ApiServer(int port, File dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        uploadDir = Files.createTempDirectory("api-uploads").toFile();
        filesDir = new File(dataFile.getParentFile(), "files");
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataFile.getParentFile(), "api-server.p12"))));
        server.createContext("/", this::serve);
        Routes.register(this);
    }

    private static SSLContext sslContext(File keyStoreFile) throws IOException {
        char[] password = "apistub".toCharArray();
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            // The JDK's own TLS, whatever provider the host (Robolectric) put first.
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The host the app's api.host setting is given: the app adds its protocol and /v4/. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public String getBaseUrl() {
        return "https://" + getHost() + BASE_PATH;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer;
        String uri = exchange.getRequestURI().getRawPath();
        // Files by name, under files/ or at the root, where the app puts a bare picture name, and
        // the word pictures under dict/images/ (Const.IMAGE_BASE_URL).
        if (uri.startsWith(BASE_PATH + "files/") || uri.startsWith("/dict/images/") || uri.lastIndexOf('/') == 0) {
            File file = file(uri.substring(uri.lastIndexOf('/') + 1));
            if (file != null) {
                send(exchange, 200, Files.readAllBytes(file.toPath()),
                        file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
            return;
        }
        try {
            Req req = parse(exchange);
            Handler handler = routes.get(req.path);
            if (tooOld(req)) {
                answer = fail(4, "当前版本过低，请升级到最新版本");
            } else if (handler != null) {
                answer = handler.handle(req);
            } else {
                answer = seeded(req);
            }
            // The page the client holds (its data_ver) is still current: it shows its kept copy.
            String held = req.param("data_ver");
            if ((!answer.has("state") || answer.get("state").getAsInt() == 0)
                    && !held.isEmpty() && !"0".equals(held) && held.equals(str(answer, "data_ver"))) {
                answer = fail(3, "");
            }
            // How long the client may show its kept copy without asking again, by page.
            if (data.getAsJsonObject("cache_sec").has(req.path)) {
                answer.add("cache_sec", data.getAsJsonObject("cache_sec").get(req.path));
            }
        } catch (RuntimeException e) {
            answer = fail(500, "server error: " + e);
        }
        if (!answer.has("state")) {
            answer.addProperty("state", 0);
        }
        if (!answer.has("msg")) {
            answer.addProperty("msg", "");
        }
        if (!answer.has("cache_sec")) {
            answer.addProperty("cache_sec", 0);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        String uri = exchange.getRequestURI().getRawPath();
        req.path = uri.startsWith(BASE_PATH) ? uri.substring(BASE_PATH.length()) : uri.substring(1);
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        req.user = userByToken(req.params.get("token"));
        return req;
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

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = between(head, "name=\"", "\"");
            if (head.contains("filename=\"")) {
                req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    /** An uploaded file, else a picture of stubs/files; a picture's "_large" name gives the picture. */
    private File file(String name) {
        for (String candidate : new String[]{name, name.replaceFirst("_large(\\.\\w+)$", "$1")}) {
            for (File dir : new File[]{uploadDir, filesDir}) {
                File file = new File(dir, candidate);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    /** The path a kept file is served under, from its bare name, its path or its URL; "" stays "". */
    static String filePath(String name) {
        return name.isEmpty() ? "" : BASE_PATH + "files/" + name.substring(name.lastIndexOf('/') + 1);
    }

    /** The paths of file names joined by ||, joined by || too. */
    static String filePaths(String names) {
        StringBuilder paths = new StringBuilder();
        for (String name : names.split("\\|\\|")) {
            if (!name.isEmpty()) {
                paths.append(paths.length() == 0 ? "" : "||").append(filePath(name));
            }
        }
        return paths.toString();
    }

    /** Stores an uploaded file and returns the URL it is served under. */
    String saveUpload(byte[] content, String suffix) {
        String name = UUID.randomUUID() + suffix;
        try (FileOutputStream out = new FileOutputStream(new File(uploadDir, name))) {
            out.write(content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return getBaseUrl() + "files/" + name;
    }

    /** Whether the request's app_ver is below the data's minimum version; config/config still answers, for the upgrade. */
    private boolean tooOld(Req req) {
        String min = str(data.getAsJsonObject("pages").getAsJsonObject("config/config"), "app_min_version");
        if (req.param("app_ver").isEmpty() || "config/config".equals(req.path)) {
            return false;
        }
        String[] mine = req.param("app_ver").split("\\.");
        String[] least = min.split("\\.");
        for (int i = 0; i < Math.max(mine.length, least.length); i++) {
            int a = i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : 0;
            int b = i < least.length && least[i].matches("\\d+") ? Integer.parseInt(least[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (token.equals(str(user.getAsJsonObject(), "token"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A path that has no handler of its own answers from the seeded pages: a copy of the page
     * (the one seeded as "path?key=value" when a parameter picks one), with its list paged by last_id.
     */
    JsonObject seeded(Req req) {
        JsonObject pages = data.getAsJsonObject("pages");
        String key = req.path;
        for (Map.Entry<String, String> param : req.params.entrySet()) {
            if (pages.has(req.path + "?" + param.getKey() + "=" + param.getValue())) {
                key = req.path + "?" + param.getKey() + "=" + param.getValue();
            }
        }
        if (!pages.has(key)) {
            return fail(1, "no such api: " + req.path);
        }
        JsonObject page = pages.getAsJsonObject(key).deepCopy();
        if (page.has("list")) {
            JsonArray list = page.getAsJsonArray("list");
            page.add("list", pageOf(list, req.param("last_id")));
            page.addProperty("last_data", isLastPage(list, req.param("last_id")));
        }
        return page;
    }

    /** The items after the one whose uid is lastId (from the start if empty), at most a page. */
    static JsonArray pageOf(JsonArray list, String lastId) {
        int start = indexAfter(list, lastId);
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && i < start + PAGE_SIZE; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    static boolean isLastPage(JsonArray list, String lastId) {
        return indexAfter(list, lastId) + PAGE_SIZE >= list.size();
    }

    private static int indexAfter(JsonArray list, String lastId) {
        if (lastId == null || lastId.isEmpty() || "0".equals(lastId)) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (lastId.equals(str(list.get(i).getAsJsonObject(), "uid"))) {
                return i + 1;
            }
        }
        return list.size();
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject fail(int state, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Runs the stand-in alone: java apistub.ApiServer [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/api-data.json");
        ApiServer server = new ApiServer(port, dataFile).start();
        System.out.println("API stand-in at " + server.getBaseUrl());
    }
}
