// Stand-in for the app's own server (which can't be had here): the REST endpoints and HTML pages
// that the app calls (shared/api.md), with state kept in memory and seeded from seed.json.
// Run: java stubserver.Backend [port]; tests start it on a free port.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** A refusal: the status and the message the app shows. */
    static class Refusal extends RuntimeException {
        final int status;
        Refusal(int status, String message) { super(message); this.status = status; }
    }

    /** A 1x1 grey PNG, every picture's placeholder. */
    static final byte[] PICTURE = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOorq4GAAKwAVdgdaJJAAAAAElFTkSuQmCC");

    interface Handler { Object handle(Matcher path, Map<String, JsonElement> params); }

    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final JsonObject db;
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private long nextId = 1000;
    private HttpServer server;

    public Backend() {
        db = new JsonParser().parse(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        routes();
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on http://localhost:" + port);
    }

    // ---- plumbing

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/services", "").replaceAll("//+", "/");
        Map<String, JsonElement> params = new HashMap<String, JsonElement>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                params.put(URLDecoder.decode(p[0], "UTF-8"), new JsonPrimitive(p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : ""));
            }
        }
        byte[] body = read(ex.getRequestBody());
        if (body.length > 0 && body[0] == '{') {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue());
            }
        }
        int status = 200;
        Object result = null;
        try {
            for (Map.Entry<String, Handler> r : routes.entrySet()) {
                String[] mp = r.getKey().split(" ", 2);
                Matcher m = Pattern.compile(mp[1]).matcher(path);
                if (mp[0].equals(ex.getRequestMethod()) && m.matches()) {
                    synchronized (this) {
                        result = r.getValue().handle(m, params);
                    }
                    break;
                }
            }
            if (result == null) throw new Refusal(404, "Not found: " + ex.getRequestMethod() + " " + path);
        } catch (Refusal e) {
            status = e.status;
            result = obj("status", "error", "message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            result = obj("status", "error", "message", String.valueOf(e));
        }
        boolean html = result instanceof String, png = result instanceof byte[];
        // pictures in the seed data are served by this backend: {base} is its address
        String base = "http://localhost:" + server.getAddress().getPort() + "/services";
        byte[] out = png ? (byte[]) result : (html ? (String) result : new Gson().toJson(result)).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : html ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return o;
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, JsonElement> p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject get(String table, String id) {
        JsonObject o = find(table, "id", id);
        if (o == null) throw new Refusal(404, "No such " + table + " " + id);
        return o;
    }

    private List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private long me(Map<String, JsonElement> p) {
        Long id = tokens.get(str(p, "access_token"));
        if (id == null) throw new Refusal(401, "Please sign in again");
        return id;
    }

    private JsonObject user(long id) {
        JsonObject u = get("users", String.valueOf(id));
        return obj("id", id, "name", u.get("name").getAsString(), "picture_url", u.get("picture_url").getAsString(),
                "power_primper", u.get("power_primper").getAsBoolean(), "makeup_maven", u.get("makeup_maven").getAsBoolean());
    }

    private JsonArray users(Iterable<JsonObject> rows, String idField) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(user(r.get(idField).getAsLong()));
        return a;
    }

    private JsonArray usersOfKind(String flag) {
        JsonArray a = new JsonArray();
        for (JsonElement u : table("users")) if (u.getAsJsonObject().get(flag).getAsBoolean()) a.add(user(u.getAsJsonObject().get("id").getAsLong()));
        return a;
    }

    private JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", "ok");
        return o;
    }

    private String login(long userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The product as this user sees it: with the user's bags that hold it, reviews and alternatives. */
    private JsonObject product(JsonObject p, Long me) {
        JsonObject out = p.deepCopy();
        String id = p.get("id").getAsString();
        JsonArray reviews = new JsonArray();
        float sum = 0;
        for (JsonObject r : where("reviews", "product_id", id)) {
            reviews.add(obj("id", r.get("id").getAsLong(), "rating", r.get("rating").getAsFloat(), "title", "", "review", r.get("review").getAsString(), "user", user(r.get("user_id").getAsLong())));
            sum += r.get("rating").getAsFloat();
        }
        out.add("reviews", reviews);
        out.addProperty("review_count", reviews.size());
        out.addProperty("rating", reviews.size() == 0 ? 0 : sum / reviews.size());
        JsonArray alternatives = new JsonArray();
        for (JsonObject a : where("alternatives", "product_id", id)) {
            alternatives.add(obj("id", a.get("id").getAsLong(), "product", get("products", a.get("alternative_id").getAsString()), "user", user(a.get("user_id").getAsLong())));
        }
        out.add("alternatives", alternatives);
        JsonArray bags = new JsonArray();
        if (me != null) {
            for (JsonObject b : where("bag_items", "product_id", id)) {
                if (b.get("user_id").getAsLong() == me) bags.add(obj("bag_type", b.get("bag").getAsString()));
            }
        }
        out.add("bags", bags);
        return out;
    }

    private JsonArray products(Iterable<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject p : rows) a.add(product(p, null));
        return a;
    }

    private static String bagType(String bag) {
        return "BAG".equals(bag) ? "product" : bag;
    }

    private boolean follows(long user, long followed) {
        for (JsonObject f : where("follows", "user_id", String.valueOf(user))) if (f.get("followed_id").getAsLong() == followed) return true;
        return false;
    }

    private void follow(long user, long followed) {
        if (follows(user, followed)) throw new Refusal(422, "You already follow this person");
        table("follows").add(obj("user_id", user, "followed_id", followed));
    }

    // ---- the endpoints

    private void route(String methodAndPath, Handler h) { routes.put(methodAndPath, h); }

    private void routes() {
        route("POST /login.json", (m, p) -> {
            JsonObject u;
            if (str(p, "provider") != null) {
                u = find("users", "uid", str(p, "provider") + ":" + str(p, "uid"));
                if (u == null) {
                    u = obj("id", nextId++, "email", str(p, "email"), "uid", str(p, "provider") + ":" + str(p, "uid"),
                            "name", str(p, "first_name") + " " + str(p, "last_name"), "picture_url", str(p, "pic_url") == null ? "{base}/images/user.png" : str(p, "pic_url"),
                            "power_primper", false, "makeup_maven", false, "brand", false);
                    table("users").add(u);
                }
            } else {
                u = find("users", "email", str(p, "email"));
                if (u == null || !u.has("password") || !u.get("password").getAsString().equals(str(p, "password"))) {
                    throw new Refusal(401, "Wrong email or password");
                }
            }
            long id = u.get("id").getAsLong();
            return ok("user_id", String.valueOf(id), "access_token", login(id));
        });
        route("POST /register.json", (m, p) -> {
            if (find("users", "email", str(p, "email")) != null) throw new Refusal(422, "This email is already registered");
            long id = nextId++;
            table("users").add(obj("id", id, "email", str(p, "email"), "password", str(p, "password"), "birthdate", str(p, "birthdate"),
                    "name", str(p, "first_name") + " " + str(p, "last_name"), "picture_url", "{base}/images/user.png", "power_primper", false, "makeup_maven", false, "brand", false));
            return ok("user_id", String.valueOf(id), "access_token", login(id));
        });
        route("POST /password_recovery", (m, p) -> {
            if (find("users", "email", str(p, "email")) == null) throw new Refusal(404, "No account has this email");
            table("password_recoveries").add(obj("email", str(p, "email")));
            return ok();
        });
        route("POST /(\\d+)/device/([^/]+)", (m, p) -> {
            table("devices").add(obj("user_id", m.group(1), "device_id", m.group(2), "os_type", str(p, "os_type")));
            return ok();
        });
        route("POST /(\\d+)/picture/?", (m, p) -> {
            long me = me(p);
            long id = nextId++;
            table("photos").add(obj("id", id, "data", str(p, "data").replace("\n", "")));
            get("users", String.valueOf(me)).addProperty("picture_url", "{base}/images/photo" + id + ".jpg");
            return ok();
        });
        route("GET /(\\d+)\\.json", (m, p) -> {
            long viewer = me(p);
            JsonObject u = get("users", m.group(1));
            String id = m.group(1);
            JsonArray bags = new JsonArray();
            JsonArray bagProducts = new JsonArray();
            for (JsonObject b : where("bag_items", "user_id", id)) bagProducts.add(product(get("products", b.get("product_id").getAsString()), viewer));
            bags.add(obj("bag_type", "product", "products", bagProducts));
            int looks = 0;
            for (JsonElement l : table("looks")) {
                JsonObject look = l.getAsJsonObject();
                if (look.get("created_by_id").getAsString().equals(id) || look.getAsJsonArray("liked_by").contains(new JsonPrimitive(Long.parseLong(id)))) looks++;
            }
            int perks = 0;
            for (JsonObject r : where("perk_states", "user_id", id)) perks++;
            // followed_count: the users this one follows; following_count: the users following this one
            return ok("profile", obj("uid", u.get("id").getAsLong(), "name", u.get("name").getAsString(), "picture_url", u.get("picture_url").getAsString(),
                    "email", u.has("email") && !u.get("email").isJsonNull() ? u.get("email").getAsString() : "", "bag_count", bagProducts.size(), "bags", bags,
                    "followed_count", where("follows", "user_id", id).size(), "following_count", where("follows", "followed_id", id).size(),
                    "looks_count", looks, "review_count", where("reviews", "user_id", id).size(), "perks_count", perks,
                    "power_primper", u.get("power_primper").getAsBoolean(), "makeup_maven", u.get("makeup_maven").getAsBoolean(),
                    "brand", u.get("brand").getAsBoolean(), "featured_product_count", where("products", "featured_by", id).size(),
                    "tip_count", where("tips", "brand_id", id).size()));
        });
        route("GET /(\\d+)/product_reviews\\.json", (m, p) -> {
            JsonArray a = new JsonArray();
            for (JsonObject r : where("reviews", "user_id", m.group(1))) {
                a.add(obj("id", r.get("id").getAsLong(), "rating", r.get("rating").getAsFloat(), "review", r.get("review").getAsString(), "product", get("products", r.get("product_id").getAsString())));
            }
            return ok("reviews", a);
        });
        route("GET /(\\d+)/followers\\.json", (m, p) -> ok("followers", users(where("follows", "followed_id", m.group(1)), "user_id")));
        route("GET /(\\d+)/following\\.json", (m, p) -> ok("following", users(where("follows", "user_id", m.group(1)), "followed_id")));
        route("GET /(\\d+)/following/(\\d+)/add\\.json", (m, p) -> {
            follow(me(p), Long.parseLong(m.group(2)));
            return ok();
        });
        route("POST /(\\d+)/following/add_all", (m, p) -> {
            long me = me(p);
            for (JsonElement id : p.get("users").getAsJsonArray()) if (!follows(me, id.getAsLong())) follow(me, id.getAsLong());
            return ok();
        });
        route("DELETE /(\\d+)/following/(\\d+)", (m, p) -> {
            long me = me(p);
            if (!follows(me, Long.parseLong(m.group(2)))) throw new Refusal(422, "You already stopped following this person");
            for (JsonObject f : where("follows", "user_id", String.valueOf(me))) if (f.get("followed_id").getAsString().equals(m.group(2))) table("follows").remove(f);
            return ok();
        });
        route("GET /people/power", (m, p) -> ok("people", usersOfKind("power_primper")));
        route("GET /people/mavens", (m, p) -> ok("people", usersOfKind("makeup_maven")));
        route("GET /people/brands", (m, p) -> ok("people", usersOfKind("brand")));
        route("POST /people/by-facebook\\.json", (m, p) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement id : p.get("ids").getAsJsonArray()) {
                JsonObject u = find("users", "uid", "facebook:" + id.getAsString());
                if (u != null) found.add(u);
            }
            return ok("people", users(found, "id"));
        });
        route("POST /people/by-email", (m, p) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement e : p.get("emails").getAsJsonArray()) {
                JsonObject u = find("users", "email", e.getAsString());
                if (u != null) found.add(u);
            }
            return ok("people", users(found, "id"));
        });
        route("POST /people/find_primper", (m, p) -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonElement u : table("users")) if (u.getAsJsonObject().get("name").getAsString().toLowerCase().contains(str(p, "q").toLowerCase())) found.add(u.getAsJsonObject());
            return ok("people", users(found, "id"));
        });
        route("GET /products/categories\\.json", (m, p) -> ok("categories", table("categories")));
        route("GET /products/popular/categories\\.json", (m, p) -> ok("categories", table("categories")));
        route("GET /products/popular\\.json", (m, p) -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : table("products")) {
                JsonObject pr = e.getAsJsonObject();
                if (str(p, "cat") == null || pr.get("category_id").getAsString().equals(str(p, "cat"))) rows.add(pr);
            }
            rows.sort((a, b) -> where("bag_items", "product_id", b.get("id").getAsString()).size() - where("bag_items", "product_id", a.get("id").getAsString()).size());
            return ok("products", products(rows.subList(0, Math.min(rows.size(), Integer.parseInt(str(p, "count"))))));
        });
        route("GET /products/categories/(\\d+)/products\\.json", (m, p) -> ok("products", products(where("products", "category_id", m.group(1)))));
        route("GET /products/categories/(\\d+)/sponsored_products", (m, p) -> {
            JsonObject s = find("sponsors", "category_id", m.group(1));
            return ok("sponsor", s == null ? null : obj("name", s.get("name").getAsString(), "products", products(where("products", "sponsor", s.get("name").getAsString()))));
        });
        route("POST /products", (m, p) -> {
            String q = str(p, "q") == null ? "" : str(p, "q").toLowerCase();
            String brands = str(p, "brand");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : table("products")) {
                JsonObject pr = e.getAsJsonObject();
                String text = (pr.get("name").getAsString() + " " + pr.get("brand").getAsString()).toLowerCase();
                boolean words = true;
                for (String w : q.split("\\s+")) if (!w.isEmpty() && !text.contains(w)) words = false;
                boolean brandOk = brands == null || ("," + brands + ",").contains("," + find("brands", "name", pr.get("brand").getAsString()).get("id").getAsString() + ",");
                if (words && brandOk) rows.add(pr);
            }
            String sort = str(p, "sort");
            if ("newest".equals(sort)) rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            else if ("bags".equals(sort)) rows.sort((a, b) -> where("bag_items", "product_id", b.get("id").getAsString()).size() - where("bag_items", "product_id", a.get("id").getAsString()).size());
            else if ("rating".equals(sort)) rows.sort((a, b) -> Float.compare(product(b, null).get("rating").getAsFloat(), product(a, null).get("rating").getAsFloat()));
            return ok("products", products(rows));
        });
        route("POST /products/brands", (m, p) -> ok("brands", table("brands")));
        route("GET /products/([^/]+)\\.json", (m, p) -> {
            JsonObject pr = find("products", "id", m.group(1));
            if (pr == null) pr = find("products", "upc", m.group(1));
            if (pr == null) throw new Refusal(404, "No product has this code");
            return ok("product", product(pr, me(p)));
        });
        route("POST /products/(\\d+)/alternatives/create", (m, p) -> {
            get("products", str(p, "aid"));
            table("alternatives").add(obj("id", nextId++, "product_id", m.group(1), "alternative_id", str(p, "aid"), "user_id", me(p)));
            return ok();
        });
        route("DELETE /products/(\\d+)/alternatives/(\\d+)", (m, p) -> {
            JsonObject a = get("alternatives", m.group(2));
            if (a.get("user_id").getAsLong() != me(p)) throw new Refusal(403, "Only who added an alternative can remove it");
            table("alternatives").remove(a);
            return ok();
        });
        route("POST /products/(\\d+)/reviews/create", (m, p) -> {
            get("products", m.group(1));
            table("reviews").add(obj("id", nextId++, "product_id", m.group(1), "user_id", me(p), "rating", Float.parseFloat(str(p, "rating")), "review", str(p, "review")));
            return ok();
        });
        route("DELETE /products/(\\d+)/reviews/(\\d+)", (m, p) -> {
            JsonObject r = get("reviews", m.group(2));
            if (r.get("user_id").getAsLong() != me(p)) throw new Refusal(403, "Only the author can delete a review");
            table("reviews").remove(r);
            return ok();
        });
        route("POST /(\\d+)/bags/([^/]+)/(\\d+)/add", (m, p) -> {
            long me = me(p);
            get("products", m.group(3));
            table("bag_items").add(obj("user_id", me, "bag", bagType(m.group(2)), "product_id", Long.parseLong(m.group(3))));
            return ok();
        });
        route("DELETE /(\\d+)/bags/([^/]+)/(\\d+)", (m, p) -> {
            long me = me(p);
            for (JsonObject b : where("bag_items", "product_id", m.group(3))) if (b.get("user_id").getAsLong() == me) table("bag_items").remove(b);
            return ok();
        });
        route("GET /(\\d+)/featured_products", (m, p) -> ok("featured_products", products(where("products", "featured_by", m.group(1)))));
        route("GET /(\\d+)/product_tips", (m, p) -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : where("tips", "brand_id", m.group(1))) a.add(obj("id", t.get("id").getAsLong(), "body", t.get("body").getAsString(), "product", get("products", t.get("product_id").getAsString())));
            return ok("tips", a);
        });
        route("POST /looks/new_photo", (m, p) -> {
            me(p);
            long id = nextId++;
            table("photos").add(obj("id", id, "data", str(p, "data").replace("\n", "")));
            return ok("id", id);
        });
        route("POST /looks/create", (m, p) -> {
            JsonObject look = p.get("look").getAsJsonObject();
            long id = nextId++;
            look.addProperty("id", id);
            look.addProperty("created_by_id", me(p));
            look.add("liked_by", new JsonArray());
            look.add("perk_ids", new JsonArray());
            look.addProperty("image_url", "{base}/images/photo" + get("photos", look.get("image_id").getAsString()).get("id").getAsString() + ".jpg");
            table("looks").add(look);
            return ok("id", id);
        });
        route("POST /looks/(\\d+)/update", (m, p) -> {
            JsonObject old = get("looks", m.group(1));
            if (old.get("created_by_id").getAsLong() != me(p)) throw new Refusal(403, "Only the creator can edit a look");
            for (Map.Entry<String, JsonElement> e : p.get("look").getAsJsonObject().entrySet()) if (!e.getKey().equals("id")) old.add(e.getKey(), e.getValue());
            return ok("id", old.get("id").getAsLong());
        });
        route("GET /looks/(\\d+)\\.json", (m, p) -> ok("look", look(get("looks", m.group(1)), me(p))));
        route("GET /looks/(\\d+)/perks", (m, p) -> {
            me(p);
            JsonArray a = new JsonArray();
            for (JsonElement id : get("looks", m.group(1)).getAsJsonArray("perk_ids")) a.add(perk(get("perks", id.getAsString()), null));
            return ok("perks", a);
        });
        route("DELETE /looks/(\\d+)\\.json", (m, p) -> {
            JsonObject l = get("looks", m.group(1));
            if (l.get("created_by_id").getAsLong() != me(p)) throw new Refusal(403, "Only the creator can delete a look");
            table("looks").remove(l);
            return ok();
        });
        route("GET /looks/(\\d+)/toggle_favorite", (m, p) -> {
            long me = me(p);
            JsonObject l = get("looks", m.group(1));
            JsonArray likes = l.getAsJsonArray("liked_by");
            JsonPrimitive mine = new JsonPrimitive(me);
            if (!likes.remove(mine)) likes.add(mine);
            return ok();
        });
        route("GET /looks/(\\d+)/flags/create", (m, p) -> {
            table("flags").add(obj("look_id", m.group(1), "user_id", me(p)));
            return ok();
        });
        route("GET /feed_item/(\\d+)/comments\\.json", (m, p) -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : where("comments", "feed_item_id", m.group(1))) a.add(c);
            return ok("comments", a);
        });
        route("POST /feed_item/(\\d+)/comments/create\\.json", (m, p) -> {
            JsonObject u = user(me(p));
            long id = nextId++;
            table("comments").add(obj("id", id, "feed_item_id", Long.parseLong(m.group(1)), "user_id", u.get("id").getAsLong(), "user_name", u.get("name").getAsString(),
                    "user_profile_pic_url", u.get("picture_url").getAsString(), "text", str(p, "comment"), "created_at", java.time.Instant.now().toString()));
            return ok("id", id);
        });
        route("GET /feed_item/delete_comment/(\\d+)", (m, p) -> {
            JsonObject c = get("comments", m.group(1));
            if (c.get("user_id").getAsLong() != me(p)) throw new Refusal(403, "Only the author can delete a comment");
            table("comments").remove(c);
            return ok();
        });
        route("GET /perks/list/(\\d+)\\.json", (m, p) -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : where("perk_states", "user_id", m.group(1))) if (s.get(str(p, "type")).getAsBoolean()) a.add(perk(get("perks", s.get("perk_id").getAsString()), s));
            return ok("perks", a);
        });
        route("GET /perks/(\\d+)\\.json", (m, p) -> {
            me(p);
            JsonObject k = get("perks", m.group(1));
            return ok("html", "<html><body><h1>" + k.get("title").getAsString() + "</h1><p>" + k.get("description").getAsString() + "</p></body></html>",
                    "perk_type", k.get("perk_type").getAsString(), "store_url", k.get("store_url").getAsString(), "available", k.get("available").getAsInt(),
                    "title", k.get("title").getAsString(), "is_progressive", false, "is_sparkfly", false);
        });
        route("POST /perks/(\\d+)/save", (m, p) -> {
            perkState(me(p), m.group(1)).addProperty("saved", true);
            return ok();
        });
        route("POST /perks/(\\d+)/redeem/(\\d+)", (m, p) -> {
            JsonObject s = perkState(me(p), m.group(1));
            if (s.get("redeemed").getAsBoolean()) return ok("result", "already_redeemed", "html", "<html><body>Already redeemed</body></html>");
            return ok("result", "confirm", "html", "<html><body>Show this screen at the counter to redeem <b>" + get("perks", m.group(1)).get("title").getAsString() + "</b></body></html>");
        });
        route("POST /perks/(\\d+)/redeem/(\\d+)/finish/?", (m, p) -> {
            JsonObject s = perkState(me(p), m.group(1));
            if (s.get("redeemed").getAsBoolean()) return ok("result", "already_redeemed", "html", "<html><body>Already redeemed</body></html>");
            s.addProperty("redeemed", true);
            String id = m.group(1);
            return ok("result", "redeemed", "html", "<html><body>Redeemed! Share it: <a href=\"primp://share/email?from=perk&id=" + id + "\">Email</a> "
                    + "<a href=\"primp://share/facebook?from=perk&id=" + id + "\">Facebook</a> <a href=\"primp://share/twitter?from=perk&id=" + id + "\">Twitter</a> "
                    + "<a href=\"primp://no_thanks\">No thanks</a></body></html>");
        });
        route("GET /perks/online", (m, p) -> {
            JsonArray a = new JsonArray();
            for (JsonObject k : where("perks", "perk_type", "online")) a.add(perk(k, null));
            return ok("perks", a);
        });
        route("POST /perks/poi", (m, p) -> {
            me(p);
            double lat = Double.parseDouble(str(p, "device_latitude")), lon = Double.parseDouble(str(p, "device_longitude"));
            List<JsonObject> near = new ArrayList<JsonObject>();
            for (JsonElement e : table("places")) {
                JsonObject pl = e.getAsJsonObject();
                if (Math.hypot(pl.get("latitude").getAsDouble() - lat, pl.get("longitude").getAsDouble() - lon) < 0.5) near.add(pl);
            }
            near.sort((a, b) -> Double.compare(Math.hypot(a.get("latitude").getAsDouble() - lat, a.get("longitude").getAsDouble() - lon),
                    Math.hypot(b.get("latitude").getAsDouble() - lat, b.get("longitude").getAsDouble() - lon)));
            JsonArray a = new JsonArray();
            for (JsonObject pl : near) {
                JsonArray perks = new JsonArray();
                for (JsonObject k : where("perks", "place_id", pl.get("id").getAsString())) perks.add(perk(k, null));
                a.add(obj("place", pl, "perks", perks));
            }
            return ok("places", a);
        });
        route("GET /images/photo(\\d+)\\.jpg", (m, p) -> java.util.Base64.getMimeDecoder().decode(get("photos", m.group(1)).get("data").getAsString()));
        route("GET /images/[\\w.]+", (m, p) -> PICTURE);
        // HTML pages of the web views; links use the app's local URLs
        route("GET /looks(/user/(\\d+))?/?", (m, p) -> {
            long me = me(p);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement e : table("looks")) {
                JsonObject l = e.getAsJsonObject();
                boolean mine = m.group(2) == null || "likes".equals(str(p, "filter")) || l.get("created_by_id").getAsString().equals(m.group(2));
                boolean liked = !"likes".equals(str(p, "filter")) || l.getAsJsonArray("liked_by").contains(new JsonPrimitive(Long.parseLong(m.group(2) == null ? String.valueOf(me) : m.group(2))));
                if (mine && liked) rows.add(l);
            }
            if ("favorites_count".equals(str(p, "order"))) rows.sort((a, b) -> b.getAsJsonArray("liked_by").size() - a.getAsJsonArray("liked_by").size());
            else rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (JsonObject l : rows) html.append("<li><a href=\"primp://look/").append(l.get("id").getAsLong()).append("\">").append(l.get("title").getAsString()).append("</a> (").append(l.getAsJsonArray("liked_by").size()).append(" likes)</li>");
            return html.append("</ul></body></html>").toString();
        });
        route("GET /feed/featured_items/?", (m, p) -> feed(me(p), true));
        route("GET /feed/?", (m, p) -> feed(me(p), false));
    }

    private JsonObject look(JsonObject l, long me) {
        JsonObject out = l.deepCopy();
        out.add("created_by", user(l.get("created_by_id").getAsLong()));
        out.addProperty("num_likes", l.getAsJsonArray("liked_by").size());
        out.addProperty("liked_by_current_user", l.getAsJsonArray("liked_by").contains(new JsonPrimitive(me)));
        out.addProperty("num_perks", l.has("perk_ids") ? l.getAsJsonArray("perk_ids").size() : 0);
        return out;
    }

    private JsonObject perkState(long user, String perkId) {
        get("perks", perkId);
        for (JsonObject s : where("perk_states", "user_id", String.valueOf(user))) if (s.get("perk_id").getAsString().equals(perkId)) return s;
        JsonObject s = obj("user_id", user, "perk_id", Long.parseLong(perkId), "saved", false, "redeemed", false);
        table("perk_states").add(s);
        return s;
    }

    private JsonObject perk(JsonObject k, JsonObject state) {
        return obj("campaign_id", k.get("id").getAsLong(), "title", k.get("title").getAsString(), "perk_type", k.get("perk_type").getAsString(),
                "store_url", k.get("store_url").getAsString(), "thumbnail", k.get("thumbnail").getAsString(), "main_image", k.get("thumbnail").getAsString(),
                "available", k.get("available").getAsInt() > 0, "owner", user(k.get("owner_id").getAsLong()),
                "saved", state != null && state.get("saved").getAsBoolean(), "redeemed", state != null && state.get("redeemed").getAsBoolean());
    }

    private String feed(long me, boolean featured) {
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (JsonElement e : table("feed_items")) {
            JsonObject f = e.getAsJsonObject();
            if (featured != f.get("featured").getAsBoolean()) continue;
            if (!featured && !follows(me, f.get("user_id").getAsLong())) continue;
            long id = f.get("id").getAsLong();
            html.append("<li>").append(f.get("text").getAsString());
            if (f.has("look_id")) html.append(" <a href=\"primp://look/").append(f.get("look_id").getAsLong()).append("\">the look</a>");
            if (f.has("url")) html.append(" <a href=\"primp://browser?url=").append(encode(f.get("url").getAsString())).append("\">read more</a>");
            html.append(" <a href=\"primp://feed_item/").append(id).append("/comments\">").append(where("comments", "feed_item_id", String.valueOf(id)).size()).append(" comments</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
