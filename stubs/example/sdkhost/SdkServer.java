// Stand-in for the SDK's server, which can't be had here: one small HTTP server on a loopback port that answers
// every path the SDK calls from what it was sent, and keeps each request. The SDK's http addresses stay as written:
// a run points the JVM's http.proxyHost/http.proxyPort at this server (see pointHttpAtMe).
package example.sdkhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    /** One request as it arrived: its path, its form or query parameters, and its body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** What /versions/latest answers; an update file is served under updateName. */
    public int latestGameVersion = 0;
    public int force = 0;
    public boolean esHeartOpen = false;
    public String updateName = "xmw_game.apk";
    public byte[] updateFile = new byte[0];

    private final HttpServer server;
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int serials;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** This server's own address, for the https fields that a run sets. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void pointHttpAtMe() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (!path.equals("/es/event")) {
            params.putAll(parse(body));
        }
        requests.add(new Request(path, params, body));
        byte[] answer = null;
        if (path.equals("/" + updateName)) {
            answer = updateFile;
        } else {
            try {
                JSONObject json = answer(path, params);
                if (json != null) {
                    answer = json.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (JSONException | NullPointerException e) {
                // a request without what its path needs gets no answer
            }
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        if (answer != null) {
            OutputStream os = exchange.getResponseBody();
            os.write(answer);
            os.close();
        }
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        JSONObject json = new JSONObject().put("status", "success");
        switch (path) {
            case "/oauth2/authorize":
                JSONObject login = new JSONObject(params.get("data"));
                String uid = login.getString("uid");
                login.getString("sessionID");
                if (!userIds.containsKey(uid)) {
                    userIds.put(uid, userIds.size() + 1);
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, uid);
                return json.put("authorization_code", code).put("id", userIds.get(uid))
                        .put("account", "xmw" + userIds.get(uid)).put("uid", uid);
            case "/order":
                return json.put("serial", params.get("serial"));
            case "/versions/latest":
                return json.put("gameversion", String.valueOf(latestGameVersion)).put("sdkversion", "0")
                        .put("force", force).put("description", "version " + latestGameVersion)
                        .put("url", "http://downloads.sdkhost.example/" + updateName)
                        .put("is_esheart_open", esHeartOpen ? "1" : "0");
            case "/v2/oauth2/access_token":
                String user = codes.remove(params.get("code"));
                if (user == null) {
                    return new JSONObject().put("error", "invalid_grant");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                // Tokens are stored with no issue time, so this stub accepts one at /v2/purchases
                // for as long as it runs; under OAuth 2.0, expires_in of 7200 tells the client the
                // token stops being valid 7200 seconds after it is issued.
                return new JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 7200);
            case "/v2/purchases":
                if (!tokens.containsKey(params.get("access_token"))) {
                    return new JSONObject().put("error", "invalid_token");
                }
                return new JSONObject().put("serial", "S" + (++serials)).put("amount", params.get("amount"));
            case "/certification":
            case "/fxreport":
            case "/report":
            case "/games/login_role":
            case "/games/upgrade":
            case "/es/event":
                return json;
            default:
                return null;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
