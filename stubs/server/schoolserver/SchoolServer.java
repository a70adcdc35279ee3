package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school's HTTP server (every {@code /service/<endpoint>} the app calls) and for
 * the GPS-tracking platform ({@code /StandardApiAction_login.action} and
 * {@code /StandardApiAction_getDeviceStatus.action}), which the real app reaches on outside hosts.
 * The app is pointed here by the {@code erp.server} system property.
 *
 * Its data lives in in-memory tables loaded from {@code stubs/server/seed.json} (override with the
 * {@code school.seed} system property or the constructor). In the seed, {@code {files}} stands for
 * this server's file URL, {@code {d:N}} / {@code {D:N}} for today plus N days as yyyy-MM-dd /
 * dd-MM-yyyy and {@code {m:DD}} for day DD of this month. The images, PDFs and clips the seed names
 * are generated at start; uploads are kept in memory; both are served under {@link #FILES}.
 *
 * Run alone: {@code java -cp <classes>:<android-all.jar> schoolserver.SchoolServer 8080}.
 */
public class SchoolServer {

    /** Path of served files. It names the real server's host because the app takes a URL holding
     *  "portal.example" as an image already on its server (PeriodDetailsActivity:496). */
    public static final String FILES = "/portal.example/";
    static final String[] CLASS = {"medium_id", "standard_id", "semester_id", "division_id"};
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "school-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final Endpoints endpoints = new Endpoints(this);
    /** Set, every file download breaks off after half its bytes, as when the network drops mid-transfer. */
    public volatile boolean dropTransfers;

    public SchoolServer(int port) throws IOException {
        this(port, System.getProperty("school.seed", "stubs/server/seed.json"));
    }

    public SchoolServer(int port, String seedPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        try {
            load(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed " + seedPath, e);
        }
        http.start();
    }

    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of a table (an empty new table if none). */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    // ---- seed ----

    private void load(String text) throws JSONException {
        LocalDate today = LocalDate.now();
        text = text.replace("{files}", url() + FILES.substring(0, FILES.length() - 1));
        text = Pattern.compile("\\{([dDm]):(-?\\d+)\\}").matcher(text).replaceAll(m -> {
            int n = Integer.parseInt(m.group(2));
            return m.group(1).equals("m") ? today.withDayOfMonth(n).format(YMD)
                    : today.plusDays(n).format(m.group(1).equals("d") ? YMD : DMY);
        });
        JSONObject seed = new JSONObject(text);
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray rows = seed.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) table(name).add(rows.getJSONObject(i));
        }
        Matcher m = Pattern.compile(Pattern.quote(url() + FILES) + "([\\w.-]+)").matcher(text);
        while (m.find()) files.computeIfAbsent(m.group(1), SchoolServer::makeFile);
    }

    /** A small valid file for a name: an image, a two-page PDF, or the header box of an mp4. */
    static byte[] makeFile(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("pdf")) return pdf(name);
        if (ext.equals("mp4")) return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0,
                'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++) img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? rgb : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, ext.equals("jpg") ? "jpeg" : ext, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] pdf(String title) {
        String text = "BT /F1 12 Tf 20 50 Td (" + title + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 6 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 7\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<< /Size 7 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            Req r = new Req(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes(),
                    ex.getRequestURI().getRawQuery());
            JSONObject reply = null;
            synchronized (this) {
                if (path.startsWith(FILES)) {
                    body = files.get(path.substring(FILES.length()));
                    type = contentType(path);
                } else {
                    if (path.endsWith("/StandardApiAction_login.action")) reply = gpsLogin(r);
                    else if (path.endsWith("/StandardApiAction_getDeviceStatus.action")) reply = gpsStatus(r);
                    else if (path.startsWith("/service/")) {
                        r.user = first(where("users", u -> !r.p("api_key").isEmpty()
                                && u.optString("api_key").equals(r.p("api_key"))));
                        reply = endpoints.call(path.substring("/service/".length()), r);
                    }
                    body = reply == null ? null : ascii(reply.toString()).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            if (body == null) {
                status = 404;
                body = ascii("{\"code\":0,\"message\":" + JSONObject.quote("Not found: " + path) + "}")
                        .getBytes(StandardCharsets.ISO_8859_1);
                type = "application/json";
            }
        } catch (Exception e) {
            status = 500;
            body = ascii("{\"code\":0,\"message\":" + JSONObject.quote("Server error: " + e) + "}")
                    .getBytes(StandardCharsets.ISO_8859_1);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (dropTransfers && status == 200 && path.startsWith(FILES)) {
            ex.sendResponseHeaders(status, 0);
            ex.getResponseBody().write(body, 0, body.length / 2);
            ex.getResponseBody().flush();
            throw new IOException("connection dropped"); // the server then closes the connection unfinished
        }
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".mp4") ? "video/mp4"
                : p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
                : p.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
    }

    /** JSON text with every non-ASCII character written as a backslash-u escape. */
    static String ascii(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return sb.toString();
    }

    /** One request: its form fields (url-encoded or multipart), the user its api_key names, an uploaded file. */
    static class Req {
        final JSONObject p = new JSONObject();
        JSONObject user;
        byte[] media;
        String mediaName;

        Req(String contentType, byte[] body, String query) throws JSONException {
            String ct = contentType == null ? "" : contentType;
            Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(ct);
            Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.ISO_8859_1;
            if (query != null) form(query, charset);
            if (ct.startsWith("multipart/")) multipart(ct, body);
            else form(new String(body, StandardCharsets.ISO_8859_1), charset);
        }

        private void form(String text, Charset charset) throws JSONException {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset);
                if (!key.isEmpty()) p.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
            }
        }

        private void multipart(String ct, byte[] body) throws JSONException {
            String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) continue;
                String data = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (file.find()) {
                    media = data.getBytes(StandardCharsets.ISO_8859_1);
                    mediaName = file.group(1);
                } else p.put(name.group(1), data);
            }
        }

        String p(String key) {
            return p.optString(key);
        }

        String role() {
            return user.optString("role_id");
        }

        String me() {
            return user.optString("id");
        }
    }

    // ---- table store ----

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) if (test.test(row)) out.add(row);
        return out;
    }

    /** Rows whose field equals the value. */
    List<JSONObject> by(String table, String field, String value) {
        return where(table, o -> o.optString(field).equals(value));
    }

    static JSONObject first(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    JSONObject row(String table, String id) {
        return first(by(table, "id", id));
    }

    /** A field of the row with this id, "" when there is none. */
    String name(String table, String id, String field) {
        JSONObject o = row(table, id);
        return o == null ? "" : o.optString(field);
    }

    String fullName(String userId) {
        JSONObject u = row("users", userId);
        return u == null ? "" : (u.optString("first_name") + " " + u.optString("last_name")).trim();
    }

    JSONObject insert(String table, JSONObject row) throws JSONException {
        int max = 0;
        for (JSONObject o : table(table)) max = Math.max(max, o.optInt("id"));
        row.put("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** Stores bytes as a served file and gives its URL. */
    String store(String name, byte[] data) {
        String key = (files.size() + 1) + "_" + name.replaceAll("[^\\w.-]", "_");
        files.put(key, data);
        return url() + FILES + key;
    }

    static boolean blank(String s) {
        return s.isEmpty() || s.equals("0");
    }

    /** A filter value matches when either side is blank ("" or "0") or both are equal. */
    static boolean eq(String want, String have) {
        return blank(want) || blank(have) || want.equals(have);
    }

    static boolean same(JSONObject row, JSONObject filter, String... keys) {
        for (String k : keys) if (!eq(filter.optString(k), row.optString(k))) return false;
        return true;
    }

    /** A copy holding just these keys, "" for any the row (or a null row) lacks. */
    static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, row == null ? "" : row.optString(k));
        return o;
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    // ---- GPS platform ----

    private JSONObject gpsLogin(Req r) throws JSONException {
        if (where("gps_accounts", a -> a.optString("account").equals(r.p("account"))
                && a.optString("password").equals(r.p("password"))).isEmpty())
            return obj("result", 2, "message", "Account or password error");
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        return obj("result", 0, "jsession", session);
    }

    /** The device's current position: its last row in device_positions. */
    private JSONObject gpsStatus(Req r) throws JSONException {
        if (!sessions.contains(r.p("jsession"))) return obj("result", 5, "message", "Session expired");
        JSONObject pos = position(r.p("devIdno"));
        if (pos == null) return obj("result", 7, "message", "Device not found");
        return obj("result", 0, "status", new JSONArray().put(obj("id", r.p("devIdno"), "gt", pos.optString("gt"),
                "mlat", pos.optString("mlat"), "mlng", pos.optString("mlng"))));
    }

    JSONObject position(String device) {
        List<JSONObject> rows = where("device_positions", o -> o.optString("devIdno").equals(device));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
