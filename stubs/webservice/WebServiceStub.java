// Stand-in for the app's web service (AppConfig.IP: checkserveravailable.php, registration.php,
// getinfo.php), which can't be had here: a small HTTP server on 127.0.0.1 that answers the app's form
// POSTs from the accounts it registers and the content in stubs/webservice/service.json (maintenance,
// latest version, admobfull, notifications, ad rows), and serves the ad images beside that file.
// A run or a test starts it, points AppConfig's URL fields at it and may change `data`. See README.md.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WebServiceStub {
    public static final File DIR = new File("stubs/webservice");

    public final JSONObject data;
    public final Map<String, String> accounts = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    public final List<Map<String, String>> adLog = new ArrayList<>();
    private final HttpServer server;

    public WebServiceStub() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "service.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (name) {
                case "checkserveravailable.php":
                    body = new JSONObject().put("success", !data.getBoolean("maintenance")).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "registration.php":
                    body = register(form).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "getinfo.php":
                    body = getInfo(form).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                default:
                    File file = new File(DIR, name);
                    if (!file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    body = Files.readAllBytes(file.toPath());
                    type = "image/png";
            }
        } catch (JSONException e) {
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized JSONObject register(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("email", "");
        if (!"register".equals(form.get("tag"))) {
            return new JSONObject().put("success", false).put("info", "unknown request");
        }
        if (email.isEmpty() || form.getOrDefault("firebase_token", "").isEmpty()) {
            return new JSONObject().put("success", false).put("info", "email and device token are required");
        }
        String hash = UUID.nameUUIDFromBytes((email + form.get("firebase_token")).getBytes(StandardCharsets.UTF_8)).toString();
        accounts.put(email, hash);
        return new JSONObject().put("success", true).put("hash", hash);
    }

    private synchronized JSONObject getInfo(Map<String, String> form) throws JSONException {
        String tag = form.getOrDefault("tag", "");
        String email = form.getOrDefault("email", "");
        boolean known = !email.isEmpty() && accounts.containsKey(email) && accounts.get(email).equals(form.get("hash"));
        switch (tag) {
            case "GET_ALLINFO":
                if (email.isEmpty()) {
                    return new JSONObject().put("success", false).put("error_msg", "User not authenticated: no email");
                }
                if (!known) {
                    return new JSONObject().put("success", true).put("valid", false);
                }
                JSONArray adz = new JSONArray();
                JSONArray rows = data.getJSONArray("adz");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
                    row.put("imageurl", row.getString("imageurl").replace("{base}", baseUrl()));
                    adz.put(row);
                }
                int serverHash = data.toString().hashCode();
                int serverAdzHash = rows.toString().hashCode();
                return new JSONObject().put("success", true).put("valid", true)
                        .put("admobfull", data.getBoolean("admobfull"))
                        .put("update", !data.getString("version").equals(form.get("version")))
                        .put("version", data.getString("version"))
                        .put("mandatory", data.getInt("mandatory"))
                        .put("notificationLst", data.getJSONArray("notifications"))
                        .put("sync", !String.valueOf(serverHash).equals(form.get("client_hash")))
                        .put("adz_sync", !String.valueOf(serverAdzHash).equals(form.get("client_adz_hash")))
                        .put("adzLst", adz)
                        .put("server_hash", serverHash)
                        .put("server_adz_hash", serverAdzHash);
            case "FEEDBACK":
                if (known) {
                    feedback.add(form.get("feedback"));
                }
                return new JSONObject().put("success", known);
            case "ADVERTISEMENT_IMPRESSION":
            case "ADVERTISEMENT_CLICK":
                adLog.add(form);
                return new JSONObject().put("success", true);
            default:
                return new JSONObject().put("success", false).put("error_msg", "unknown tag " + tag);
        }
    }
}
