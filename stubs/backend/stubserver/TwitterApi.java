// Stand-in for Twitter's API (which can't be reached here): the OAuth endpoints and the calls that the
// app makes through twitter4j (verify_credentials, statuses/update), and a user's timeline, with tokens
// and statuses kept in memory. Signatures are not checked: a token that it issued is enough.
// twitter4j reads its addresses once a process, from its twitter4j.* settings (see AppHost).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request under one lock through exchange, which reads its parameters with params and
 * answers from in-memory verifiers, access-token users and a newest-first status list, all ids
 * coming from one counter.
 */
public class TwitterApi {

    private final Map<String, String> verifiers = new HashMap<String, String>();
    private final Map<String, Long> users = new HashMap<String, Long>();
    private final List<JsonObject> statuses = new ArrayList<JsonObject>();
    private long nextId = 1;
    private HttpServer server;

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops answering, as when the network is down; start on the same port answers again, with the same state. */
    public void stop() {
        server.stop(0);
    }

    /** The request's parameters: its query, its form body and the OAuth parameters of its Authorization header. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        String form = (query == null ? "" : query) + "&" + new String(Backend.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String kv : form.split("&")) {
            String[] pair = kv.split("=", 2);
            if (pair.length == 2) p.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
        while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        return p;
    }

    private JsonObject user(long id) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("name", "User " + id);
        u.addProperty("screen_name", "user" + id);
        return u;
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        int status = 200;
        String type = "application/json";
        Object out;
        if (path.equals("/oauth/request_token")) {
            String token = "request" + nextId++;
            verifiers.put(token, UUID.randomUUID().toString());
            out = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
            type = "text/plain";
        } else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
            String token = p.get("oauth_token");
            out = verifiers.containsKey(token)
                    ? "<html><body><p>Let the app post to your account?</p><a href=\"twitter-callback:///?oauth_token=" + token
                            + "&amp;oauth_verifier=" + verifiers.get(token) + "\">Authorize app</a></body></html>"
                    : "<html><body>This request token is not known.</body></html>";
            type = "text/html; charset=utf-8";
        } else if (path.equals("/oauth/access_token")) {
            String verifier = verifiers.remove(p.get("oauth_token"));
            if (verifier != null && verifier.equals(p.get("oauth_verifier"))) {
                long id = nextId++;
                String token = id + "-" + UUID.randomUUID();
                users.put(token, id);
                out = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + id + "&screen_name=user" + id;
            } else {
                status = 401;
                out = "Invalid request token or verifier";
            }
            type = "text/plain";
        } else if (!users.containsKey(p.get("oauth_token"))) {
            status = 401;
            out = new Gson().fromJson("{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}", JsonObject.class);
        } else if (path.equals("/1.1/account/verify_credentials.json")) {
            out = user(users.get(p.get("oauth_token")));
        } else if (path.equals("/1.1/statuses/update.json") && p.get("status") != null) {
            JsonObject tweet = new JsonObject();
            tweet.addProperty("id", nextId++);
            tweet.addProperty("text", p.get("status"));
            tweet.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
            tweet.add("user", user(users.get(p.get("oauth_token"))));
            statuses.add(0, tweet);
            out = tweet;
        } else if (path.equals("/1.1/statuses/user_timeline.json")) {
            JsonArray timeline = new JsonArray();
            for (JsonObject tweet : statuses) {
                if (tweet.getAsJsonObject("user").get("id").getAsLong() == users.get(p.get("oauth_token"))) timeline.add(tweet);
            }
            out = timeline;
        } else {
            status = 404;
            out = new Gson().fromJson("{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}", JsonObject.class);
        }
        byte[] body = (out instanceof String ? (String) out : new Gson().toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
