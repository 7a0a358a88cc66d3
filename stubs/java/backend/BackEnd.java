/*
 * Stand-in for the app's back end: the *.aspx services on the hosts written in the app's code, which
 * cannot be had. It dispatches on the request's file name, whatever the host (the JVM's http.proxyHost
 * and http.proxyPort point every host at it). It keeps registration codes, scanned links and likes in
 * memory, serves the bank and service directory from directory.json beside it, and draws the QR images
 * with ZXing. No SMS gateway is rebuilt: a code "sent" by SMS is printed on the console.
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackEnd {

    /** Every request as "file?query", in the order received. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Every SMS "sent", as printed. */
    public final List<String> sms = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final JSONObject directory;
    private final int version;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();          // SMS code -> number
    private final Map<Integer, JSONObject> scanned = new ConcurrentHashMap<>();   // id -> scanned link
    private final Map<Integer, JSONObject> listed = new HashMap<>();              // id -> directory entry
    private final Set<String> likes = ConcurrentHashMap.newKeySet();              // "number/id"
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Serves on the port given (0: any free one); "ver" from update.aspx is the given version. */
    public BackEnd(int port, Path directoryFile, int version) throws IOException, JSONException {
        this.version = version;
        directory = new JSONObject(new String(Files.readAllBytes(directoryFile), StandardCharsets.UTF_8));
        JSONArray items = directory.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            listed.put(item.getInt("id"), item);
            JSONArray details = item.getJSONArray("details");
            for (int j = 0; j < details.length(); j++) {
                listed.put(details.getJSONObject(j).getInt("id"), details.getJSONObject(j));
            }
        }
        nextId.set(Collections.max(listed.keySet()) + 1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String file = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query + "&" + body);
        received.add(file + "?" + query + (body.isEmpty() ? "" : "&" + body));
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (file.equals("qr.aspx")) {
                reply = qrImage(find(Integer.parseInt(params.get("id"))).getString("link"));
                type = "image/png";
            } else {
                reply = answer(file, params, "http://" + host + "/").toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | JSONException e) {
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONArray answer(String file, Map<String, String> p, String base) throws JSONException {
        String mobile = p.get("mobile");
        switch (file) {
            case "sms_active.aspx": {
                String code = String.format("%05d", random.nextInt(100000));
                codes.put(code, p.get("mob"));
                String text = "SMS to " + p.get("mob") + ": " + code;
                System.out.println(text);
                sms.add(text);
                return status(true);
            }
            case "sms_verify.aspx": {
                String number = codes.get(p.getOrDefault("code", ""));
                return number == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("mob", number));
            }
            case "update.aspx":
                return new JSONArray().put(new JSONObject().put("ver", version).put("down", base + "download/ipsp.apk"));
            case "addqrcode.aspx": {
                int id = nextId.getAndIncrement();
                scanned.put(id, new JSONObject().put("id", id).put("mobile", mobile)
                        .put("title", p.get("link")).put("link", p.get("link")));
                return status(true);
            }
            case "myipsp.aspx": {
                JSONArray out = new JSONArray();
                for (JSONObject code : scanned.values()) {
                    if (code.getString("mobile").equals(mobile)) out.put(entry(code, mobile, base));
                }
                return out;
            }
            case "like.aspx": {
                int id = Integer.parseInt(p.get("id"));
                if (find(id) == null) return status(false);
                String like = mobile + "/" + id;
                if (!likes.remove(like)) likes.add(like);
                return status(true);
            }
            case "likelist.aspx": {
                JSONArray out = new JSONArray();
                for (String like : likes) {
                    JSONObject liked = find(Integer.parseInt(like.substring(like.lastIndexOf('/') + 1)));
                    if (like.startsWith(mobile + "/") && liked != null) out.put(entry(liked, mobile, base));
                }
                return out;
            }
            case "delqr.aspx":
                return status(scanned.remove(Integer.parseInt(p.get("id"))) != null);
            case "state.aspx":
                return titles("states", null, null);
            case "city.aspx":
                return titles("cities", "state", p.get("stateid"));
            case "group.aspx":
                return titles("groups", null, null);
            case "subgroup.aspx":
                return titles("subgroups", "group", p.get("groupid"));
            case "banklist.aspx": {
                JSONArray items = directory.getJSONArray("items"), out = new JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (String.valueOf(item.getInt("state")).equals(p.get("stid"))
                            && String.valueOf(item.getInt("city")).equals(p.get("cityid"))
                            && String.valueOf(item.getInt("group")).equals(p.get("groupid"))
                            && String.valueOf(item.getInt("subgroup")).equals(p.get("subgroupid"))) {
                        out.put(entry(item, mobile, base).put("city", title("cities", item.getInt("city")))
                                .put("cat", title("subgroups", item.getInt("subgroup"))));
                    }
                }
                return out;
            }
            case "bankdetail.aspx": {
                JSONObject item = listed.get(Integer.parseInt(p.get("id")));
                JSONArray details = item == null ? new JSONArray() : item.optJSONArray("details"), out = new JSONArray();
                for (int i = 0; details != null && i < details.length(); i++) {
                    JSONObject row = details.getJSONObject(i);
                    // the request names no number: a row shows as liked once any number likes it
                    boolean liked = likes.stream().anyMatch(l -> l.endsWith("/" + row.optInt("id")));
                    out.put(new JSONObject().put("id", row.getInt("id")).put("title", row.getString("title"))
                            .put("city", title("cities", item.getInt("city"))).put("visit", row.getString("visit"))
                            .put("cat", title("subgroups", item.getInt("subgroup"))).put("link", row.getString("link"))
                            .put("image", base + "qr.aspx?id=" + row.getInt("id")).put("status", liked ? "1" : "0"));
                }
                return out;
            }
            default:
                throw new IllegalArgumentException("no such service: " + file);
        }
    }

    private JSONObject find(int id) {
        return scanned.containsKey(id) ? scanned.get(id) : listed.get(id);
    }

    /** A scanned code or directory entry as the app's lists read it. */
    private JSONObject entry(JSONObject item, String mobile, String base) throws JSONException {
        int id = item.getInt("id");
        return new JSONObject().put("id", id).put("title", item.getString("title")).put("link", item.getString("link"))
                .put("qrimage", base + "qr.aspx?id=" + id).put("status", likes.contains(mobile + "/" + id) ? "1" : "0");
    }

    private JSONArray titles(String list, String parentKey, String parentId) throws JSONException {
        JSONArray all = directory.getJSONArray(list), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (parentKey == null || String.valueOf(row.getInt(parentKey)).equals(parentId)) {
                out.put(new JSONObject().put("id", row.getInt("id")).put("title", row.getString("title")));
            }
        }
        return out;
    }

    private String title(String list, int id) throws JSONException {
        JSONArray all = directory.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i).getString("title");
        }
        return "";
    }

    private static JSONArray status(boolean done) throws JSONException {
        return new JSONArray().put(new JSONObject().put("status", done ? "1" : "0"));
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] qrImage(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** java backend.BackEnd PORT [VERSION]: serves until stopped. */
    public static void main(String[] args) throws Exception {
        BackEnd backEnd = new BackEnd(Integer.parseInt(args[0]), Path.of("stubs/java/backend/directory.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 32);
        System.out.println("back end on port " + backEnd.port());
    }
}
