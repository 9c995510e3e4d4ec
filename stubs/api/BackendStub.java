/*
 * Stand-in for the app's backend (the real server behind Connect's "gaspolv2/api/" cannot be had here).
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 only, that serves every
 * path the app calls, from the data file beside it (stubs/api/data.json):
 * - POST <base>auth/login.php checks username/password against "users" and issues a token;
 * - POST <base><path> for every other path checks the Token header, then answers the rows of
 *   "lists"/<path>, filtered by the request keys that name a field of the rows and by "search",
 *   10 rows a page where the app pages;
 * - GET /files/<name> serves the pictures (a small solid PNG) and files (a few bytes) the replies name.
 * Run alone (see README): api.BackendStub <port> <data file>, with org.json on the class path.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendStub {

    private static final String API = "/gaspolv2/api/";
    private static final String FILES = "/files/";
    private static final int PAGE_SIZE = 10;

    // Every path of api.md; the app sends "page" to all but the NOT_PAGED ones.
    private static final List<String> PATHS = Arrays.asList(
            "auth/login.php", "home/home.php", "home/perform.php", "home/piala.php", "home/contact.php",
            "produk/promo.php", "produk/category.php", "produk/produk.php", "produk/kompetitor.php",
            "produk/profil.php", "produk/pricing.php", "produk/skema.php", "skema/list.php", "skema/detail.php",
            "bci/pelangganku.php", "lop/project.php", "lop/asia.php", "reminding/kontrak.php",
            "reminding/piutang.php", "reminding/rtb.php", "activity/story.php", "activity/event.php",
            "activity/agenda.php", "kebijakan/kebijakan.php", "kebijakan/docs.php", "kebijakan/istilah.php",
            "kebijakan/kipas.php");
    private static final List<String> NOT_PAGED = Arrays.asList(
            "home/home.php", "home/perform.php", "produk/category.php", "produk/profil.php", "produk/pricing.php",
            "produk/skema.php", "skema/detail.php", "kebijakan/istilah.php", "kebijakan/kipas.php");

    private final JSONObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private String host;

    private BackendStub(JSONObject data) {
        this.data = data;
    }

    public static BackendStub start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        BackendStub stub;
        try {
            stub = new BackendStub(new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        stub.host = "http://127.0.0.1:" + stub.server.getAddress().getPort();
        final BackendStub self = stub;
        stub.server.createContext(API, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                self.handleApi(exchange);
            }
        });
        stub.server.createContext(FILES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                self.handleFile(exchange);
            }
        });
        stub.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return host + API;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: api.BackendStub <port> <data file>");
            System.exit(2);
        }
        BackendStub stub = start(Integer.parseInt(args[0]), args[1]);
        System.out.println(stub.baseUrl());
    }

    // ---- API ----

    private void handleApi(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(API.length());
            JSONObject request = readBody(exchange);
            if (!PATHS.contains(path)) {
                reply = fail("Alamat tidak dikenal: " + path);
            } else if (path.equals("auth/login.php")) {
                reply = login(request);
            } else if (!tokens.containsKey(header(exchange, "Token"))) {
                reply = fail("Otoritations Problem");
            } else {
                reply = list(path, request);
            }
        } catch (JSONException e) {
            reply = fail("Permintaan tidak valid");
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String username = request.optString("username", "");
        String password = request.optString("password", "");
        if (username.isEmpty() && password.isEmpty()) {
            return fail("Username dan password harus diisi");
        }
        if (username.isEmpty()) {
            return fail("Username harus diisi");
        }
        if (password.isEmpty()) {
            return fail("Password harus diisi");
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(username) && user.getString("password").equals(password)) {
                String token = newToken();
                tokens.put(token, user.getString("karyawan_id"));
                JSONObject row = new JSONObject();
                row.put("karyawan_id", user.getString("karyawan_id"));
                row.put("karyawan_nama", user.getString("karyawan_nama"));
                row.put("karyawan_type", user.getString("karyawan_type"));
                row.put("karyawan_token", token);
                return reply("1", "Login berhasil", new JSONArray().put(row));
            }
        }
        return fail("Username atau password salah");
    }

    private JSONObject list(String path, JSONObject request) throws JSONException {
        JSONObject lists = data.getJSONObject("lists");
        JSONArray rows = lists.has(path) ? lists.getJSONArray(path) : new JSONArray();
        String search = request.optString("search", "").trim().toLowerCase(Locale.ROOT);

        JSONArray matched = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (matchesKeys(rows, row, request) && (search.isEmpty() || matchesSearch(row, search))) {
                matched.put(row);
            }
        }

        JSONArray out = matched;
        if (!NOT_PAGED.contains(path)) {
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(request.optString("page", "1").trim()));
            } catch (NumberFormatException e) {
                page = 1;
            }
            out = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < matched.length() && i < page * PAGE_SIZE; i++) {
                out.put(matched.get(i));
            }
        }

        JSONObject reply;
        if (out.length() == 0) {
            reply = fail(!search.isEmpty() ? "Data \"" + request.optString("search") + "\" tidak ditemukan"
                    : matched.length() > 0 ? "Tidak ada data lagi" : "Data tidak ditemukan");
        } else {
            reply = reply("1", "Data ditemukan", (JSONArray) absolute(out));
        }
        if (path.equals("produk/produk.php")) {
            JSONObject deskripsi = data.optJSONObject("deskripsi");
            reply.put("deskripsi", deskripsi == null ? "" : deskripsi.optString(request.optString("kategori"), ""));
        }
        JSONObject files = data.optJSONObject("file");
        if (files != null && files.has(path) && out.length() > 0) {
            reply.put("file", absolute(files.getString(path)));
        }
        return reply;
    }

    // A request key (other than page and search) filters only when the rows of the list have that field.
    private static boolean matchesKeys(JSONArray rows, JSONObject row, JSONObject request) throws JSONException {
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("page") || key.equals("search") || rows.length() == 0 || !rows.getJSONObject(0).has(key)) {
                continue;
            }
            if (!row.optString(key, "").equals(request.optString(key, ""))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesSearch(Object value, String search) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                if (matchesSearch(object.get(keys.next()), search)) {
                    return true;
                }
            }
            return false;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (matchesSearch(array.get(i), search)) {
                    return true;
                }
            }
            return false;
        }
        return String.valueOf(value).toLowerCase(Locale.ROOT).contains(search);
    }

    // A copy in which "/files/..." values are absolute URLs of this server and every other leaf is a string.
    private Object absolute(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONObject copy = new JSONObject();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                copy.put(key, absolute(object.get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                copy.put(absolute(array.get(i)));
            }
            return copy;
        }
        String text = String.valueOf(value);
        return text.startsWith(FILES) ? host + text : text;
    }

    private static JSONObject reply(String success, String message, JSONArray rows) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("success", success);
        reply.put("message", message);
        reply.put("data", rows);
        return reply;
    }

    private static JSONObject fail(String message) {
        try {
            return reply("0", message, new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        try {
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    // ---- files ----

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            send(exchange, 200, "image/png", png(name));
        } else {
            String type = lower.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            send(exchange, 200, type, ("Stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    // A 64x64 PNG in one solid colour picked from the name, so different pictures look different.
    private static byte[] png(String name) throws IOException {
        int size = 64;
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(idat);
        deflater.write(raw);
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.writeByte(8);
        h.writeByte(2);
        h.writeByte(0);
        h.writeByte(0);
        h.writeByte(0);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
