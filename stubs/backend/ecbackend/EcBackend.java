// Stand-in for the app's backend (/ElectoralCommission/Api/*.php and its picture folders): an in-memory
// HTTP server for tests and local runs. Read-only data comes from seed.json; what the app creates is kept
// in memory (uploaded files under a temp folder) until reset() or stop().
package ecbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcBackend {
    private static final String API = "/ElectoralCommission/Api/", IMAGES = "/ElectoralCommission/Images/";
    private static final Set<String> FOLDERS = new HashSet<>(Arrays.asList("ProfilePictures", "MediaHousePictures",
            "CandidatesPictures", "PoliticalPartyPictures", "Gallery", "Files", "Images"));
    private static final String MP_GROUP = "2";          // contestant group whose candidates are the MP results
    private static final String ALL = "0";               // status "0" ("All") in get_contestants_filter: every candidate
    private static final byte[] PNG = placeholder();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final AtomicLong seq = new AtomicLong();
    private final HttpServer server;
    private Path dir;            // uploads: dir/<Folder>/<name>
    private JsonObject db;       // tables by name, loaded from seed.json
    private Set<String> seeded;  // "Folder/name" answered with the placeholder picture

    private static class Part { String fileName; byte[] data; }

    private EcBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static EcBackend start(int port) {
        try {
            EcBackend b = new EcBackend(port);
            b.reset();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** Drops everything stored (uploads included) and reloads the seed. */
    public synchronized void reset() {
        try {
            if (dir != null) delete(dir);
            dir = Files.createTempDirectory("ecbackend");
            InputStream in = EcBackend.class.getResourceAsStream("seed.json");
            if (in == null) in = new FileInputStream(System.getProperty("ec.seed", "stubs/backend/ecbackend/seed.json"));
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", "http://127.0.0.1:" + port());
            db = JsonParser.parseString(text).getAsJsonObject();
            seeded = new HashSet<>();
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("static").entrySet())
                for (JsonElement n : e.getValue().getAsJsonArray()) seeded.add(e.getKey() + "/" + n.getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        synchronized (this) {
            try { delete(dir); } catch (IOException ignored) { }
        }
    }

    public static void main(String[] args) {
        EcBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("EC backend listening on http://127.0.0.1:" + b.port() + API);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int[] code = {200};
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) { out = route(ex, body, code); }
        } catch (Exception e) {
            e.printStackTrace();
            code[0] = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code[0], out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private byte[] route(HttpExchange ex, byte[] body, int[] code) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object res = null;
        if (path.startsWith(API) && path.endsWith(".php")) {
            Part[] up = new Part[1];
            JsonObject q = params(ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Content-Type"), up);
            res = api(path.substring(API.length(), path.length() - 4), q, up[0]);
        } else if (path.startsWith(API) || path.startsWith(IMAGES)) {
            return file(ex, path.startsWith(API) ? path.substring(API.length()) : "Images/" + path.substring(IMAGES.length()), code);
        }
        if (res == null) {
            code[0] = 404;
            return "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        return gson.toJson(res).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] file(HttpExchange ex, String rel, int[] code) throws IOException {
        int i = rel.indexOf('/');
        String folder = i < 0 ? "" : rel.substring(0, i), name = rel.substring(i + 1);
        byte[] data = null;
        if (FOLDERS.contains(folder) && !name.isEmpty() && !name.contains("/") && !name.startsWith(".")) {
            Path f = dir.resolve(folder).resolve(name);
            if (Files.isRegularFile(f)) data = Files.readAllBytes(f);
            else if (seeded.contains(folder + "/" + name)) data = PNG;
        }
        if (data == null) {
            code[0] = 404;
            return "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) return data;
        int n = data.length, from, to = n - 1;
        if (m.group(1).isEmpty()) from = Math.max(0, n - Integer.parseInt(m.group(2)));
        else {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
        }
        if (from > to) {
            code[0] = 416;
            ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
            return new byte[0];
        }
        code[0] = 206;
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
        return Arrays.copyOfRange(data, from, to + 1);
    }

    private static JsonObject params(String query, byte[] body, String ctype, Part[] up) {
        JsonObject q = new JsonObject();
        form(q, query);
        if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ctype);
            if (!bm.find()) return q;
            byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), crlf2 = {13, 10, 13, 10};
            int i = indexOf(body, sep, 0);
            while (i >= 0) {
                int start = i + sep.length, next = indexOf(body, sep, start), h = indexOf(body, crlf2, start);
                if (next < 0 || h < 0 || h > next) break;
                String head = new String(body, start, h - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, next - 2));
                String name = attr(head, "name"), fn = attr(head, "filename");
                if (fn != null && "file".equals(name)) {
                    up[0] = new Part();
                    up[0].fileName = fn;
                    up[0].data = data;
                } else if (name != null && fn == null) q.addProperty(name, new String(data, StandardCharsets.UTF_8));
                i = next;
            }
        } else form(q, new String(body, StandardCharsets.UTF_8));
        return q;
    }

    private static void form(JsonObject q, String s) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                q.addProperty(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- endpoints ----

    private Object api(String name, JsonObject q, Part up) throws IOException {
        switch (name) {
            case "ec_sign_in": {
                JsonObject u = login("ec_officials", q), r = ok(u != null);
                if (u != null) r.add("user", pick(u, "id", "user_name", "name", "picture", "current_datetime"));
                return r;
            }
            case "mh_sign_in": {
                JsonObject u = login("media_persons", q), h = u == null ? null : find("media_houses", s(u, "media_house_id"));
                JsonObject r = ok(h != null);
                if (h != null) {
                    r.add("media_house", h.deepCopy());
                    r.add("user", pick(u, "id", "user_name", "name", "picture", "current_datetime"));
                }
                return r;
            }
            case "get_ec_official_home": {
                JsonObject r = new JsonObject();
                r.addProperty("media_posts", String.valueOf(t("media_posts").size()));
                r.addProperty("forum", String.valueOf(t("forum").size()));
                r.addProperty("reported_cases", String.valueOf(t("reported_cases").size()));
                return r;
            }
            case "cz_sign_in_up": {
                String email = s(q, "email").trim(), pw = s(q, "password");
                JsonObject user = null;
                boolean taken = false;
                for (JsonObject c : rows("citizens")) {
                    if (!s(c, "email").equalsIgnoreCase(email)) continue;
                    taken = true;
                    if (s(c, "password").equals(pw)) user = c;
                }
                if (!"true".equals(s(q, "is_signin"))) {
                    user = null;
                    if (!taken && !email.isEmpty() && !pw.isEmpty()) {
                        user = copy(q, "name", "email", "password");
                        user.addProperty("email", email);
                        user.addProperty("picture", up == null ? "" : store("ProfilePictures", up));
                        user.addProperty("current_datetime", date(s(q, "current_datetime")));
                        add("citizens", user);
                    }
                }
                JsonObject r = ok(user != null);
                if (user != null) r.add("user", citizen(s(user, "id")));
                return r;
            }
            case "upload_files": {
                JsonObject r = ok(up != null);
                r.addProperty("message", up == null ? "" : store("Files", up));
                return r;
            }
            case "get_forum": {
                JsonArray a = new JsonArray();
                for (JsonObject f : sorted(rows("forum"), "date_asked", true)) {
                    JsonObject o = f.deepCopy();
                    o.add("citizen", citizen(s(f, "citizen_id")));
                    a.add(o);
                }
                return a;
            }
            case "cz_post_forum": {
                if (s(q, "question").isEmpty() && s(q, "picture").isEmpty()) return ok(false);
                JsonObject f = copy(q, "question", "picture", "citizen_id");
                f.addProperty("date_asked", date(s(q, "date_asked")));
                for (String k : new String[]{"answer", "date_answered", "ec_official_id"}) f.addProperty(k, "");
                f.addProperty("likes", "0");
                add("forum", f);
                return ok(true);
            }
            case "cz_forum_add_likes": {
                JsonObject f = find("forum", s(q, "id"));
                if (f != null) f.addProperty("likes", String.valueOf(num(s(f, "likes")) + 1));
                return ok(f != null);
            }
            case "ec_forum_answer": {
                JsonObject f = find("forum", s(q, "id"));
                if (f == null || s(q, "answer").isEmpty()) return ok(false);
                for (String k : new String[]{"answer", "ec_official_id"}) f.addProperty(k, s(q, k));
                f.addProperty("date_answered", date(s(q, "date_answered")));
                return ok(true);
            }
            case "get_forum_comments": {
                JsonArray a = new JsonArray();
                for (JsonObject c : sorted(where("comments", "forum_id", s(q, "id")), "current_datetime", false)) {
                    JsonObject o = c.deepCopy();
                    o.add("citizen", citizen(s(c, "citizen_id")));
                    a.add(o);
                }
                return a;
            }
            case "cz_comment_forum": { // takes either key of each pair: forum/forum_id, attached/file_name, post/message, ...
                String forum = any(q, "forum", "forum_id"), file = any(q, "attached", "file_name"), msg = any(q, "post", "message");
                if (find("forum", forum) == null || msg.isEmpty() && file.isEmpty()) return ok(false);
                JsonObject c = new JsonObject();
                c.addProperty("forum_id", forum);
                c.addProperty("citizen_id", any(q, "citizen", "citizen_id"));
                c.addProperty("message", msg);
                c.addProperty("file_name", file);
                c.addProperty("current_datetime", date(any(q, "date", "current_datetime")));
                add("comments", c);
                return ok(true);
            }
            case "cz_report_case": {
                if (s(q, "message").isEmpty() && s(q, "file_name").isEmpty()) return ok(false);
                JsonObject c = copy(q, "name", "phone", "location", "location_auto", "location_gps", "message", "file_name");
                c.addProperty("current_datetime", date(s(q, "current_datetime")));
                c.addProperty("is_public", "1".equals(s(q, "is_public")) ? "1" : "0");
                add("reported_cases", c);
                return ok(true);
            }
            case "get_reported_cases": return array(sorted(rows("reported_cases"), "current_datetime", true));
            case "ec_reported_case_activate_deactivate": {
                JsonObject c = find("reported_cases", s(q, "id"));
                if (c != null) c.addProperty("is_public", "1".equals(s(c, "is_public")) ? "0" : "1");
                return ok(c != null);
            }
            case "get_media_houses": return array(rows("media_houses"));
            case "get_media_posts": {
                JsonArray a = new JsonArray();
                for (JsonObject p : sorted(where("media_posts", "media_house_id", opt(q, "media_house_id")), "mp_datetime", true)) {
                    JsonObject o = p.deepCopy(), h = find("media_houses", s(p, "media_house_id"));
                    if (h != null) o.add("media_house", h.deepCopy());
                    a.add(o);
                }
                return a;
            }
            case "mh_media_posts": {
                if (find("media_houses", s(q, "media_house_id")) == null
                        || s(q, "mp_message").isEmpty() && s(q, "mp_file").isEmpty()) return ok(false);
                JsonObject p = copy(q, "media_house_id", "media_person_id", "mp_message", "mp_file");
                p.addProperty("mp_datetime", date(s(q, "mp_datetime")));
                for (String k : new String[]{"ec_official_id", "ec_message", "ec_file", "ec_datetime"}) p.addProperty(k, "");
                add("media_posts", p);
                return ok(true);
            }
            case "ec_media_posts": {
                JsonObject p = find("media_posts", s(q, "id"));
                if (p == null || s(q, "ec_message").isEmpty() && s(q, "ec_file").isEmpty()) return ok(false);
                for (String k : new String[]{"ec_official_id", "ec_message", "ec_file"}) p.addProperty(k, s(q, k));
                p.addProperty("ec_datetime", date(s(q, "ec_datetime")));
                return ok(true);
            }
            case "update_from_ec_to_media_houses": {
                Set<String> ids = new LinkedHashSet<>();
                try {
                    for (JsonElement e : JsonParser.parseString(s(q, "media_house_list")).getAsJsonArray()) {
                        String id = e.isJsonObject() ? s(e.getAsJsonObject(), "id") : e.getAsString();
                        if (find("media_houses", id) != null) ids.add(id);
                    }
                } catch (RuntimeException ignored) { }
                if (ids.isEmpty() || s(q, "message").isEmpty() && s(q, "file_name").isEmpty()) return ok(false);
                JsonObject u = copy(q, "message", "file_name");
                u.addProperty("current_datetime", date(s(q, "current_datetime")));
                JsonArray links = new JsonArray();
                for (String id : ids) links.add(id);
                u.add("media_house_ids", links);
                add("ec_updates", u);
                return ok(true);
            }
            case "mh_updates_from_ec": {
                JsonArray a = new JsonArray();
                for (JsonObject u : sorted(rows("ec_updates"), "current_datetime", true))
                    for (JsonElement id : u.getAsJsonArray("media_house_ids"))
                        if (id.getAsString().equals(s(q, "media_house_id"))) {
                            a.add(pick(u, "id", "message", "file_name", "current_datetime"));
                            break;
                        }
                return a;
            }
            case "get_news": {
                List<JsonObject> l = sorted(rows("news"), "current_datetime", true);
                int limit = (int) num(s(q, "limit"));
                return array(limit > 0 && limit < l.size() ? l.subList(0, limit) : l);
            }
            case "cz_get_live_updates": return array(rows("live_updates"));
            case "get_awareness_posters": return array(rows("posters"));
            case "cz_get_awareness_videos": return array(rows("videos"));
            case "get_faqs": return array(rows("faqs"));
            case "get_downloads_categories": {
                JsonArray a = new JsonArray();
                for (JsonObject c : rows("download_categories")) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("number_of_files", String.valueOf(where("downloads", "downloads_category_id", s(c, "id")).size()));
                    a.add(o);
                }
                return a;
            }
            case "get_downloads": return array(where("downloads", "downloads_category_id", s(q, "downloads_category_id")));
            case "get_gallery_categories": return array(rows("gallery_categories"));
            case "get_gallery": return array(where("gallery", "gallery_categories", s(q, "gallery_categories")));
            case "get_guidelines": return array(rows("guidelines"));
            case "get_staff": return array(where("staff", "staff_category_id", s(q, "staff_category_id")));
            case "get_political_party": return array(rows("parties"));
            case "get_official_region_and_districts": return array(rows("office_regions"));
            case "get_contestants_groups": return array(rows("contestant_groups"));
            case "get_districts_and_number_of_contestants": {
                JsonArray a = new JsonArray();
                for (JsonObject d : rows("districts")) {
                    JsonObject o = d.deepCopy();
                    o.addProperty("no_of_contestants", String.valueOf(where("candidates",
                            "contestants_group_id", s(q, "group_id"), "district_id", s(d, "id")).size()));
                    a.add(o);
                }
                return a;
            }
            case "get_districts_constituency_and_number_of_contestants": {
                JsonArray a = new JsonArray();
                for (JsonObject c : where("constituencies", "district_id", s(q, "district_id"))) {
                    JsonObject o = c.deepCopy();
                    o.addProperty("no_of_contestants", String.valueOf(where("candidates",
                            "contestants_group_id", s(q, "group_id"), "constituency_id", s(c, "id")).size()));
                    a.add(o);
                }
                return a;
            }
            case "get_contestants":
                return candidates(where("candidates", "contestants_group_id", opt(q, "group_id"),
                        "district_id", opt(q, "district_id"), "constituency_id", opt(q, "constituency_id")));
            case "get_contestants_filter":
                return candidates(ALL.equals(s(q, "status")) ? rows("candidates") : where("candidates", "status", s(q, "status")));
            case "get_ec_election_term": return array(rows("election_terms"));
            case "get_ec_election_term_position_categories": return array(rows("position_categories"));
            case "get_ec_election_contestants":
                return array(sorted(where("ec_members", "election_term_id", opt(q, "election_term_id"),
                        "ec_election_members_position_id", opt(q, "ec_election_members_position_id")), "votes", true));
            case "get_ec_road_map": return array(rows("road_map"));
            case "get_results_for_presidents": {
                JsonArray a = new JsonArray();
                for (JsonObject c : sorted(running("1"), "votes", true)) {
                    JsonObject o = pick(c, "name", "votes");
                    o.addProperty("color", s(party(c), "color"));
                    a.add(o);
                }
                return a;
            }
            case "get_results_for_mps": {
                JsonArray a = new JsonArray();
                for (JsonObject c : sorted(running(MP_GROUP), "votes", true)) {
                    JsonObject o = pick(c, "constituency_id", "district_id", "votes", "name", "political_party_id");
                    o.addProperty("constituency", s(find("constituencies", s(c, "constituency_id")), "name"));
                    o.addProperty("contestants_groups_id", s(c, "contestants_group_id"));
                    o.addProperty("contestant_id", s(c, "id"));
                    o.addProperty("district", s(find("districts", s(c, "district_id")), "name"));
                    o.addProperty("political_party", s(party(c), "name"));
                    a.add(o);
                }
                return a;
            }
            case "get_results_party_proportions": { // seats = constituencies won (most votes) per party
                Map<String, JsonObject> winners = new HashMap<>();
                for (JsonObject c : sorted(running(MP_GROUP), "votes", true)) {
                    if (!winners.containsKey(s(c, "constituency_id"))) winners.put(s(c, "constituency_id"), c);
                }
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : rows("parties")) {
                    int n = 0;
                    for (JsonObject w : winners.values()) if (s(w, "political_party_id").equals(s(p, "id"))) n++;
                    JsonObject o = pick(p, "id", "name", "picture", "color");
                    o.addProperty("mp_count", String.valueOf(n));
                    l.add(o);
                }
                return array(sorted(l, "mp_count", true));
            }
            default: return null;
        }
    }

    // ---- store helpers ----

    private JsonArray t(String table) { return db.getAsJsonArray(table); }

    private List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t(table)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Rows whose fields equal the given values; a null value is no filter. */
    private List<JsonObject> where(String table, String... kv) {
        List<JsonObject> l = new ArrayList<>();
        next:
        for (JsonObject o : rows(table)) {
            for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && !kv[i + 1].equals(s(o, kv[i]))) continue next;
            l.add(o);
        }
        return l;
    }

    private JsonObject find(String table, String id) {
        List<JsonObject> l = where(table, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    private void add(String table, JsonObject row) {
        long max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, num(s(o, "id")));
        row.addProperty("id", String.valueOf(max + 1));
        t(table).add(row);
    }

    private JsonObject login(String table, JsonObject q) {
        String user = s(q, "user_name").trim(), pw = s(q, "password");
        if (user.isEmpty()) return null;
        for (JsonObject u : rows(table))
            if ((user.equals(s(u, "user_name")) || user.equalsIgnoreCase(s(u, "email"))) && pw.equals(s(u, "password"))) return u;
        return null;
    }

    /** Public view of a citizen (no password); never null, as the forum and comment lists need one. */
    private JsonObject citizen(String id) {
        JsonObject c = find("citizens", id);
        if (c != null) return pick(c, "id", "name", "email", "picture", "current_datetime");
        c = new JsonObject();
        for (String k : new String[]{"name", "email", "picture", "current_datetime"}) c.addProperty(k, "");
        c.addProperty("id", id);
        return c;
    }

    private JsonObject party(JsonObject candidate) { return find("parties", s(candidate, "political_party_id")); }

    /** Candidates of a group still in the race (accepted or unopposed), for the results. */
    private List<JsonObject> running(String group) {
        List<JsonObject> l = where("candidates", "contestants_group_id", group, "status", "1");
        l.addAll(where("candidates", "contestants_group_id", group, "status", "5"));
        return l;
    }

    private JsonArray candidates(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject c : l) {
            JsonObject o = c.deepCopy(), d = find("districts", s(c, "district_id")), p = party(c);
            if (d != null) o.add("district", d.deepCopy());
            if (p != null) o.add("political_party", p.deepCopy());
            for (JsonObject g : rows("contestant_groups"))
                if (s(g, "id").equals(s(c, "contestants_group_id"))) o.add("contestant_group", g.deepCopy());
            a.add(o);
        }
        return a;
    }

    private String store(String folder, Part up) throws IOException {
        String fn = up.fileName.replace('\\', '/');
        fn = fn.substring(fn.lastIndexOf('/') + 1);
        int dot = fn.lastIndexOf('.');
        String base = (dot < 0 ? fn : fn.substring(0, dot)).replaceAll("[^A-Za-z0-9_-]", "_");
        String ext = dot < 0 ? "" : "." + fn.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        String name = (base.length() > 40 ? base.substring(0, 40) : base) + "_" + seq.incrementAndGet() + ext;
        Path f = Files.createDirectories(dir.resolve(folder)).resolve(name);
        Files.write(f, up.data);
        return name;
    }

    // ---- small utilities ----

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static String opt(JsonObject q, String k) { return s(q, k).isEmpty() ? null : s(q, k); }

    private static String any(JsonObject q, String k1, String k2) { return q.has(k1) ? s(q, k1) : s(q, k2); }

    private static long num(String v) {
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static JsonObject ok(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        return o;
    }

    /** Copy of the given keys (as strings, "" when absent). */
    private static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o.deepCopy());
        return a;
    }

    /** Sorted by a field: numbers numerically, else as text (dates are yyyy-MM-dd HH:mm:ss). */
    private static List<JsonObject> sorted(List<JsonObject> l, String k, boolean desc) {
        Comparator<JsonObject> c = (a, b) -> s(a, k).matches("-?\\d+") && s(b, k).matches("-?\\d+")
                ? Long.compare(num(s(a, k)), num(s(b, k))) : s(a, k).compareTo(s(b, k));
        List<JsonObject> r = new ArrayList<>(l);
        r.sort(desc ? c.reversed() : c);
        return r;
    }

    /** The app sends Joda ISO times (2021-01-14T10:20:30.123+03:00); stored as yyyy-MM-dd HH:mm:ss. */
    private static String date(String v) {
        if (v.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d.*")) return v.substring(0, 19).replace('T', ' ');
        return v.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) : v;
    }

    private static String type(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mpg": case "mpeg": return "video/mpeg";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) o.write(buf, 0, n);
            return o.toByteArray();
        }
    }

    private static void delete(Path p) throws IOException {
        if (p == null || !Files.exists(p)) return;
        if (Files.isDirectory(p)) {
            try (java.util.stream.Stream<Path> l = Files.list(p)) {
                for (Object c : l.toArray()) delete((Path) c);
            }
        }
        Files.delete(p);
    }

    /** A small plain grey PNG served for every seeded picture name. */
    private static byte[] placeholder() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0xBDBDBD);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", o);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return o.toByteArray();
    }
}
