// Stand-in for the BI server the app talks to (not the real server): a small HTTP server on
// 127.0.0.1 that keeps its state in a data folder (state.json, designs/, tables/, images/, www/).
// Usage: java server.BIServer <port> <data-folder>   (port 0 = any free port)
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class BIServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    final Path dir;
    final JsonObject state;
    final Tables tables;
    final Map<String, Session> sessions = new HashMap<>();

    static class Session {
        String key;
        long seen;
        boolean live;

        Session(String key) {
            this.key = key;
            seen = System.currentTimeMillis();
        }
    }

    // a failed request: error_message, plus server_key when it is the timeout signal
    static class Fail extends RuntimeException {
        final String key;

        Fail(String message, String key) {
            super(message);
            this.key = key;
        }

        Fail(String message) {
            this(message, null);
        }
    }

    public static void main(String[] args) throws Exception {
        BIServer s = new BIServer(Path.of(args[1]));
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        h.createContext("/", s::handle);
        h.setExecutor(Executors.newFixedThreadPool(8));
        h.start();
        System.out.println("listening on " + h.getAddress().getPort());
        System.out.flush();
    }

    BIServer(Path dir) throws Exception {
        this.dir = dir;
        state = JsonParser.parseString(Files.readString(dir.resolve("state.json"))).getAsJsonObject();
        tables = new Tables(dir, state.getAsJsonArray("tables"));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.toLowerCase().startsWith("/api/tz/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                out = Proto.scrub(GSON.toJson(call(path.substring(8).toLowerCase(), body))).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/login")) {
                out = GSON.toJson(vpnCheck(query(ex.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8);
            } else {
                Path f = dir.resolve("www").resolve(path.substring(1)).normalize();
                if (f.startsWith(dir.resolve("www")) && Files.isRegularFile(f)) {
                    out = Files.readAllBytes(f);
                    type = "application/octet-stream";
                } else {
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    status = 404;
                    type = "text/plain";
                }
            }
        } catch (Exception e) {
            out = e.toString().getBytes(StandardCharsets.UTF_8);
            status = 500;
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JsonObject call(String action, String body) {
        try {
            return dispatch(action, body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("error_message", f.getMessage());
            if (f.key != null) o.addProperty("server_key", f.key);
            return o;
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("error_message", e.toString());
            return o;
        }
    }

    JsonObject dispatch(String action, JsonObject in) throws Exception {
        switch (action) {
            case "checkserver": return checkServer();
            case "prelogin": return preLogin(in);
            case "login": return login(in);
            case "loginaftertimeout": return loginAfterTimeout(in);
            case "logout": return logout(in);
            case "changepasswordbyandroid": return changePassword(in);
            case "uploaduserphoto": return uploadPhoto(in);
            case "downloaduserphoto": return downloadPhoto(in);
            case "getcategory": return getCategory(in);
            case "getsimplereport": return getSimpleReport(in);
            case "getreport": case "getreportbycategoryids": case "getreportbyids": return getReports(in);
            case "getreportwithalllink": return getReportWithAllLink(in);
            case "getsinglereport": return getSingleReport(in);
            case "downloaddesign": return downloadDesign(in);
            case "downloadfile": return downloadFile(in);
            case "checkanddownloadtable": return checkAndDownloadTable(in);
            case "executesql": return executeSql(in);
            case "cleardbcache": return clearDbCache(in);
            case "getinputsqlparameter": return inputParameter(in);
            case "buildsequenceselector2": return buildSelector(in);
            case "getsheetshowdata": return sheetShowData(in);
            case "getcontactlist": return contactList(in);
            case "checkupdate": return checkUpdate(in);
            case "addfeedback": return addFeedback(in);
            case "updatepushtoken": return updatePushToken(in);
            case "pushreply": return pushReply(in);
            case "checkdevice": return checkDevice(in);
            case "erasedatafinish": return eraseDataFinish(in);
            default: throw new Fail("unknown action " + action);
        }
    }

    // ---------- helpers ----------

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("error_message", "");
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static Map<String, String> dict(JsonObject in, String k) {
        Map<String, String> m = new HashMap<>();
        if (in.get(k) != null && in.get(k).isJsonObject())
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject(k).entrySet())
                m.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        return m;
    }

    Iterable<JsonElement> list(String k) {
        if (!state.has(k)) state.add(k, new JsonArray());
        return state.getAsJsonArray(k);
    }

    JsonObject find(String k, String field, JsonElement value) {
        for (JsonElement e : list(k))
            if (e.getAsJsonObject().get(field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    int nextId(String k) {
        int max = 0;
        for (JsonElement e : list(k)) max = Math.max(max, num(e.getAsJsonObject(), "id", 0));
        return max + 1;
    }

    void save() throws IOException {
        Files.writeString(dir.resolve("state.json"), GSON.toJson(state));
    }

    JsonObject user(String name) {
        JsonObject u = find("users", "name", new JsonPrimitive(name));
        if (u == null) throw new Fail("unknown user " + name);
        return u;
    }

    boolean expired(Session s) {
        int t = num(state, "session_timeout_seconds", 0);
        return t > 0 && System.currentTimeMillis() - s.seen > t * 1000L;
    }

    // checks user_name/password against the live session; otherwise answers the timeout signal
    JsonObject auth(JsonObject in) {
        JsonObject u = user(str(in, "user_name"));
        Session s = sessions.get(u.get("name").getAsString());
        if (s == null || (s.live && expired(s))) {
            s = new Session(Proto.newKey());
            sessions.put(u.get("name").getAsString(), s);
        } else if (s.live && Proto.checkPassword(str(in, "password"), str(u, "md5_password"), s.key)) {
            s.seen = System.currentTimeMillis();
            return u;
        }
        throw new Fail("login timed out, please enter the password again", s.key);
    }

    byte[] secret(JsonObject u) {
        return Proto.secret(sessions.get(u.get("name").getAsString()).key, str(u, "md5_password"));
    }

    JsonObject report(int id) {
        JsonObject r = find("reports", "id", new JsonPrimitive(id));
        if (r == null) throw new Fail("no report " + id);
        return r;
    }

    JsonObject reportTable(JsonObject rep, int tableId) {
        for (JsonElement e : rep.getAsJsonArray("tables"))
            if (e.getAsInt() == tableId) return tables.table(tableId);
        throw new Fail("report " + rep.get("id") + " has no table " + tableId);
    }

    // ---------- login, users, devices ----------

    JsonObject checkServer() {
        JsonObject o = ok();
        o.addProperty("result_message", str(state, "server_message"));
        return o;
    }

    JsonObject preLogin(JsonObject in) {
        JsonObject u = user(str(in, "user_name"));
        String name = u.get("name").getAsString();
        Session s = sessions.get(name);
        if (s == null || (s.live && expired(s))) sessions.put(name, s = new Session(Proto.newKey()));
        JsonObject o = ok();
        o.addProperty("server_key", s.key);
        o.add("child_user_name", u.has("children") ? u.get("children") : new JsonArray());
        return o;
    }

    JsonObject login(JsonObject in) throws IOException {
        JsonObject u = user(str(in, "user_name"));
        Session s = sessions.get(u.get("name").getAsString());
        if (s == null || !Proto.checkPassword(str(in, "password"), str(u, "md5_password"), s.key))
            throw new Fail("wrong user name or password");
        s.live = true;
        s.seen = System.currentTimeMillis();
        JsonObject d = device(in);
        int cid = num(in, "client_id", -1);
        if (d == null && cid > 0) d = find("devices", "client_id", new JsonPrimitive(cid));
        if (d == null) {
            d = new JsonObject();
            int max = 0;
            for (JsonElement e : list("devices")) max = Math.max(max, num(e.getAsJsonObject(), "client_id", 0));
            d.addProperty("client_id", max + 1);
            d.addProperty("used", true);
            state.getAsJsonArray("devices").add(d);
        }
        for (String k : new String[]{"mac_address", "hardware_sn", "device_sn", "device_name"}) d.addProperty(k, str(in, k));
        d.addProperty("user_name", u.get("name").getAsString());
        u.addProperty("login_times", num(u, "login_times", 0) + 1);
        state.addProperty("last_login_record_id", num(state, "last_login_record_id", 0) + 1);
        save();
        byte[] secret = secret(u);
        JsonObject o = ok();
        o.addProperty("client_id", d.get("client_id").getAsInt());
        o.addProperty("login_record_id", state.get("last_login_record_id").getAsInt());
        o.addProperty("login_times", u.get("login_times").getAsInt());
        o.addProperty("custom_password", Proto.encText(str(u, "custom_password"), secret));
        o.addProperty("user_cid_path", Proto.encText(str(u, "cid_path"), secret));
        o.addProperty("user_role", Proto.encText(str(u, "role"), secret));
        o.addProperty("user_database", Proto.encText(str(u, "databases"), secret));
        o.addProperty("photo_file_name", str(u, "photo_file_name"));
        o.addProperty("push_token", str(d, "push_token"));
        o.addProperty("user_offline", false);
        o.addProperty("device_offline", false);
        update(in, o);
        o.addProperty("must_update", o.get("can_update").getAsBoolean() && state.getAsJsonObject("app").get("must_update").getAsBoolean());
        o.addProperty("license_message", "");
        o.addProperty("direct_open_report_id", num(u, "direct_open_report_id", -1));
        return o;
    }

    // can_update when the client reports the same package with an older build date
    void update(JsonObject in, JsonObject o) {
        JsonObject app = state.getAsJsonObject("app");
        String built = str(in, "create_datetime");
        boolean can = str(in, "package_guid").equals(str(app, "package_guid")) && !built.isEmpty()
                && built.compareTo(str(app, "create_datetime")) < 0;
        o.addProperty("can_update", can);
        o.addProperty("update_url", str(app, "update_url"));
        o.addProperty("update_log", str(app, "update_log"));
    }

    JsonObject device(JsonObject in) {
        for (JsonElement e : list("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "mac_address").equals(str(in, "mac_address")) && str(d, "hardware_sn").equals(str(in, "hardware_sn"))
                    && str(d, "device_sn").equals(str(in, "device_sn")))
                return d;
        }
        return null;
    }

    JsonObject loginAfterTimeout(JsonObject in) {
        JsonObject u = user(str(in, "user_name"));
        Session s = sessions.get(u.get("name").getAsString());
        if (s == null || !Proto.checkPassword(str(in, "password"), str(u, "md5_password"), s.key))
            throw new Fail("wrong password");
        s.live = true;
        s.seen = System.currentTimeMillis();
        return ok();
    }

    JsonObject logout(JsonObject in) {
        auth(in);
        sessions.remove(str(in, "user_name"));
        JsonObject o = ok();
        o.addProperty("login_record_id", num(in, "login_record_id", 0));
        return o;
    }

    JsonObject changePassword(JsonObject in) throws IOException {
        JsonObject u = auth(in);
        String p = str(in, "new_password").toLowerCase();
        if (!p.matches("[0-9a-f]{32}")) throw new Fail("new password is not an MD5 hex string");
        u.addProperty("md5_password", p);
        save();
        JsonObject o = ok();
        o.addProperty("server_key", sessions.get(u.get("name").getAsString()).key);
        return o;
    }

    Path photo(String name) {
        Path f = dir.resolve("photos").resolve(name).normalize();
        if (name.isEmpty() || !f.getParent().equals(dir.resolve("photos").normalize())) throw new Fail("bad photo name " + name);
        return f;
    }

    JsonObject uploadPhoto(JsonObject in) throws IOException {
        JsonObject u = auth(in);
        Path f = photo(str(in, "photo_file_name"));
        Files.createDirectories(f.getParent());
        Files.write(f, Proto.unb64(str(in, "photo_content")));
        u.addProperty("photo_file_name", str(in, "photo_file_name"));
        u.addProperty("edit_times", num(u, "edit_times", 0) + 1);
        save();
        JsonObject o = ok();
        o.addProperty("user_name", u.get("name").getAsString());
        return o;
    }

    JsonObject downloadPhoto(JsonObject in) throws IOException {
        auth(in);
        JsonObject t = user(str(in, "target_user_name"));
        String name = str(in, "photo_file_name").isEmpty() ? str(t, "photo_file_name") : str(in, "photo_file_name");
        Path f = photo(name);
        if (!Files.isRegularFile(f)) throw new Fail("no photo " + name);
        JsonObject o = ok();
        o.addProperty("photo_content", Proto.b64(Files.readAllBytes(f)));
        o.addProperty("user_name", str(in, "user_name"));
        o.addProperty("target_user_name", t.get("name").getAsString());
        o.addProperty("photo_file_name", name);
        return o;
    }

    static String section(JsonObject u) {
        String p = str(u, "real_name_pinyin").toUpperCase();
        return p.isEmpty() || p.charAt(0) < 'A' || p.charAt(0) > 'Z' ? "~" : p.substring(0, 1);
    }

    JsonObject contactList(JsonObject in) {
        auth(in);
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement e : list("users")) users.add(e.getAsJsonObject());
        users.sort((a, b) -> (section(a) + str(a, "real_name_pinyin")).compareTo(section(b) + str(b, "real_name_pinyin")));
        JsonArray lst = new JsonArray();
        for (JsonObject u : users) {
            JsonObject c = new JsonObject();
            c.addProperty("id", num(u, "id", 0));
            c.addProperty("name", str(u, "name"));
            for (String k : new String[]{"real_name", "real_name_pinyin", "birth_datetime", "photo_file_name", "cid_path_name", "email", "phone", "address", "info"})
                c.addProperty(k, str(u, k));
            c.addProperty("sex", num(u, "sex", 0));
            c.addProperty("edit_times", num(u, "edit_times", 0));
            lst.add(c);
        }
        JsonObject o = ok();
        o.add("lst", lst);
        return o;
    }

    JsonObject checkUpdate(JsonObject in) {
        auth(in);
        JsonObject o = ok();
        update(in, o);
        o.addProperty("client_id", num(in, "client_id", 0));
        return o;
    }

    JsonObject addFeedback(JsonObject in) throws IOException {
        JsonObject u = auth(in);
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId("feedback"));
        f.addProperty("user_name", u.get("name").getAsString());
        f.addProperty("content", str(in, "content"));
        f.addProperty("original_id", num(in, "original_id", 0));
        f.addProperty("datetime", Proto.now());
        state.getAsJsonArray("feedback").add(f);
        save();
        JsonObject o = ok();
        o.addProperty("id", f.get("id").getAsInt());
        return o;
    }

    JsonObject updatePushToken(JsonObject in) throws IOException {
        JsonObject d = find("devices", "client_id", new JsonPrimitive(num(in, "client_id", 0)));
        if (d == null) throw new Fail("unknown client_id");
        d.addProperty("push_token", str(in, "push_token"));
        save();
        JsonObject o = ok();
        o.addProperty("client_id", num(in, "client_id", 0));
        return o;
    }

    JsonObject pushReply(JsonObject in) throws IOException {
        list("push_replies");
        state.getAsJsonArray("push_replies").add(num(in, "record_id", 0));
        save();
        JsonObject o = ok();
        o.addProperty("record_id", num(in, "record_id", 0));
        return o;
    }

    JsonObject checkDevice(JsonObject in) {
        JsonObject d = device(in);
        JsonObject o = ok();
        o.addProperty("used", d == null || d.get("used").getAsBoolean());
        o.addProperty("client_id", d == null ? 0 : d.get("client_id").getAsInt());
        o.addProperty("index", 0);
        return o;
    }

    JsonObject eraseDataFinish(JsonObject in) throws IOException {
        JsonObject d = find("devices", "client_id", new JsonPrimitive(num(in, "client_id", 0)));
        if (d != null) {
            d.addProperty("erased_datetime", Proto.now());
            save();
        }
        return ok();
    }

    JsonObject vpnCheck(Map<String, String> q) {
        JsonObject o = new JsonObject();
        for (JsonElement e : list("vpn_users")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "username").equals(q.get("username")) && str(v, "password").equals(q.get("password"))) {
                o.addProperty("status", "SUCCESS");
                o.addProperty("message", "");
                o.addProperty("deptno", str(v, "deptno"));
                return o;
            }
        }
        o.addProperty("status", "FAIL");
        o.addProperty("message", "wrong user name or password");
        return o;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    // ---------- categories and reports ----------

    static boolean visible(JsonObject r, int type) {
        int t = num(r, "client_type", 0);
        return num(r, "client_visible", 1) == 1 && (type == 0 || t == 0 || t == type);
    }

    int countReports(int cid, int type) {
        int n = 0;
        for (JsonElement e : list("reports"))
            if (num(e.getAsJsonObject(), "category_id", 0) == cid && visible(e.getAsJsonObject(), type)) n++;
        for (JsonElement e : list("categories"))
            if (num(e.getAsJsonObject(), "parent_id", 0) == cid) n += countReports(num(e.getAsJsonObject(), "id", 0), type);
        return n;
    }

    JsonObject getCategory(JsonObject in) {
        auth(in);
        int parent = num(in, "category_id", 0), type = num(in, "client_report_type", 0);
        JsonArray lst = new JsonArray();
        for (JsonElement e : list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "parent_id", 0) != parent) continue;
            JsonObject x = new JsonObject();
            x.addProperty("id", num(c, "id", 0));
            x.addProperty("name", str(c, "name"));
            x.addProperty("report_count", countReports(num(c, "id", 0), type));
            lst.add(x);
        }
        JsonObject o = ok();
        o.addProperty("category_id", parent);
        o.add("lst", lst);
        return o;
    }

    JsonObject getSimpleReport(JsonObject in) {
        auth(in);
        int cid = Math.max(num(in, "category_id", -1), 0), type = num(in, "client_report_type", 0);
        JsonArray lst = new JsonArray();
        for (JsonElement e : list("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "category_id", 0) != cid || !visible(r, type)) continue;
            JsonObject x = new JsonObject();
            x.addProperty("id", num(r, "id", 0));
            x.addProperty("name", str(r, "name"));
            x.addProperty("display_folder", str(r, "display_folder"));
            x.addProperty("display_pos", str(r, "display_pos"));
            lst.add(x);
        }
        JsonObject o = ok();
        o.add("lst", lst);
        return o;
    }

    // never called by the app: the visible reports of a category (or all) as simple models
    JsonObject getReports(JsonObject in) {
        auth(in);
        JsonArray lst = new JsonArray();
        for (JsonElement e : list("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (!visible(r, num(in, "client_report_type", 0))) continue;
            JsonObject x = new JsonObject();
            x.addProperty("id", num(r, "id", 0));
            x.addProperty("name", str(r, "name"));
            x.addProperty("client_type", num(r, "client_type", 0));
            x.addProperty("link_report_ids", str(r, "link_report_ids"));
            x.addProperty("upload_times", num(r, "upload_times", 0));
            lst.add(x);
        }
        JsonObject o = ok();
        o.add("lst", lst);
        o.addProperty("count", lst.size());
        return o;
    }

    static Set<Integer> ids(String dashList) {
        Set<Integer> s = new HashSet<>();
        for (String p : dashList.split("-"))
            if (!p.isBlank()) s.add(Integer.parseInt(p.trim()));
        return s;
    }

    // the full report object of GetReportWithAllLink, lst_link and GetSingleReport
    JsonObject reportJson(JsonObject r, boolean thumb) throws Exception {
        JsonObject o = new JsonObject();
        int id = num(r, "id", 0);
        o.addProperty("id", id);
        o.addProperty("name", str(r, "name"));
        o.addProperty("client_type", num(r, "client_type", 0));
        o.addProperty("client_visible", num(r, "client_visible", 1));
        o.addProperty("link_report_ids", str(r, "link_report_ids"));
        o.addProperty("edit_times", num(r, "edit_times", 0));
        o.addProperty("last_upload_datetime", str(r, "last_upload_datetime"));
        o.addProperty("upload_times", num(r, "upload_times", 0));
        o.addProperty("design_size", Files.size(dir.resolve("designs/" + id + ".json")));
        o.addProperty("display_folder", str(r, "display_folder"));
        o.addProperty("display_pos", str(r, "display_pos"));
        JsonArray dbs = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("tables")) dbs.add(tables.lstDb(e.getAsInt()));
        o.add("lst_db", dbs);
        JsonArray images = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("images")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            if (!thumb && str(i, "file_name").equals("thumb.png")) continue;
            i.addProperty("size", Files.size(dir.resolve("images").resolve(str(i, "file_name"))));
            images.add(i);
        }
        o.add("lst_image", images);
        return o;
    }

    JsonObject getReportWithAllLink(JsonObject in) throws Exception {
        auth(in);
        JsonObject r = report(num(in, "report_id", 0));
        Set<Integer> all = new HashSet<>();
        List<Integer> todo = new ArrayList<>(ids(str(r, "link_report_ids")));
        StringBuilder allIds = new StringBuilder();
        while (!todo.isEmpty()) {
            int id = todo.remove(0);
            if (id == num(r, "id", 0) || !all.add(id)) continue;
            allIds.append(allIds.length() == 0 ? "-" : "").append(id).append('-');
            todo.addAll(ids(str(report(id), "link_report_ids")));
        }
        Set<Integer> exist = ids(str(in, "exist_report_ids"));
        JsonArray links = new JsonArray();
        for (int id : all)
            if (!exist.contains(id)) links.add(reportJson(report(id), true));
        JsonObject o = ok();
        o.addProperty("report_id", num(r, "id", 0));
        o.add("report", reportJson(r, true));
        o.addProperty("all_link_report_ids", allIds.toString());
        o.add("lst_link", links);
        return o;
    }

    JsonObject getSingleReport(JsonObject in) throws Exception {
        auth(in);
        JsonObject r = report(num(in, "report_id", 0));
        JsonObject o = ok();
        o.addProperty("report_id", num(r, "id", 0));
        o.add("report", reportJson(r, !in.has("ignore_thumb") || !in.get("ignore_thumb").getAsBoolean()));
        return o;
    }

    JsonObject downloadDesign(JsonObject in) throws IOException {
        auth(in);
        int id = num(report(num(in, "report_id", 0)), "id", 0);
        JsonObject o = ok();
        o.addProperty("report_id", id);
        o.addProperty("design", Files.readString(dir.resolve("designs/" + id + ".json")));
        return o;
    }

    JsonObject downloadFile(JsonObject in) throws Exception {
        JsonObject u = auth(in);
        JsonObject r = report(num(in, "report_id", 0));
        JsonObject fs = in.getAsJsonObject("file_section").deepCopy();
        int type = num(fs, "target_type", 0);
        byte[] raw;
        if (type == 2) {
            reportTable(r, num(fs, "target_id", 0));
            raw = Files.readAllBytes(tables.dbFile(num(fs, "target_id", 0)));
        } else if (type == 3) {
            String name = str(fs, "name");
            if (find(r, name) == null) throw new Fail("report has no image " + name);
            raw = Files.readAllBytes(dir.resolve("images").resolve(name));
        } else {
            throw new Fail("bad target_type " + type);
        }
        int start = num(fs, "start_pos", 0);
        if (start > raw.length || start < 0) start = 0;
        int end = Math.min(start + Proto.CHUNK, raw.length);
        fs.addProperty("size", raw.length);
        fs.addProperty("start_pos", start);
        fs.addProperty("end_pos", end);
        JsonObject o = ok();
        o.addProperty("report_id", num(r, "id", 0));
        o.add("file_section", fs);
        o.addProperty("section_content", type == 2 ? Proto.encDbSection(raw, start, end, secret(u)) : Proto.encImageSection(raw, start, end));
        return o;
    }

    static JsonObject find(JsonObject rep, String image) {
        for (JsonElement e : rep.getAsJsonArray("images"))
            if (str(e.getAsJsonObject(), "file_name").equals(image)) return e.getAsJsonObject();
        return null;
    }

    // ---------- table data ----------

    JsonObject checkAndDownloadTable(JsonObject in) throws Exception {
        JsonObject u = auth(in);
        int tid = num(in, "source_table_id", 0);
        JsonObject t = reportTable(report(num(in, "report_id", 0)), tid);
        JsonObject o = tables.sync(t, num(in, "begin_key", 0), num(in, "end_key", 0), str(in, "client_keys"), str(in, "client_edits"), secret(u));
        for (String k : new String[]{"report_id", "source_table_id", "begin_key", "end_key"}) o.addProperty(k, num(in, k, 0));
        for (String k : new String[]{"key_field_name", "edit_field_name"}) o.addProperty(k, str(in, k));
        return o;
    }

    JsonObject executeSql(JsonObject in) throws Exception {
        auth(in);
        int rid = num(in, "report_id", 0), tid = num(in, "source_table_id", 0);
        JsonObject t = reportTable(report(rid), tid);
        JsonObject o = tables.execute(t, dict(in, "dict_variable"), str(in, "sql"));
        o.addProperty("source_table_id", tid);
        o.addProperty("table_upload_times", num(t, "upload_times", 0));
        o.addProperty("data_no_change", false);
        return o;
    }

    JsonObject clearDbCache(JsonObject in) {
        auth(in);
        int rid = num(in, "report_id", 0);
        JsonArray ids = in.has("lst_table_id") ? in.getAsJsonArray("lst_table_id") : new JsonArray();
        JsonObject o = ok();
        o.addProperty("report_id", rid);
        o.add("lst_table_id", ids);
        return o;
    }

    JsonObject inputParameter(JsonObject in) throws Exception {
        auth(in);
        int tid = num(in, "table_id", 0);
        JsonObject t = reportTable(report(num(in, "report_id", 0)), tid);
        JsonObject o = tables.input(t, str(in, "variable_name"), dict(in, "dict_client_input"));
        o.addProperty("source_table_id", tid);
        o.addProperty("table_upload_times", num(t, "upload_times", 0));
        o.addProperty("data_no_change", false);
        return o;
    }

    JsonObject buildSelector(JsonObject in) throws Exception {
        auth(in);
        int rid = num(in, "report_id", 0), tid = num(in, "source_table_id", 0);
        JsonObject t = reportTable(report(rid), tid);
        JsonObject o = tables.selectors(t, in);
        o.addProperty("source_table_id", tid);
        o.addProperty("report_id", rid);
        o.addProperty("column", num(in, "column", -1));
        return o;
    }

    // the z:TZDataSheet component: static @Text cells and DataConfig columns filled downwards from their row
    JsonObject sheetShowData(JsonObject in) throws Exception {
        auth(in);
        int rid = num(in, "report_id", 0), page = num(in, "page_index", 0), cid = num(in, "component_id", 0);
        JsonObject rep = report(rid);
        JsonElement design = JsonParser.parseString(Files.readString(dir.resolve("designs/" + rid + ".json")));
        JsonElement canvases = design.isJsonArray() ? design : design.getAsJsonObject().get("z:TZCanvas");
        JsonObject canvas = (canvases.isJsonArray() ? canvases.getAsJsonArray().get(page) : canvases).getAsJsonObject();
        JsonObject sheet = null;
        for (JsonElement e : arr(canvas.get("z:TZDataSheet")))
            if (num(e.getAsJsonObject(), "@ID", 0) == cid) sheet = e.getAsJsonObject();
        if (sheet == null) throw new Fail("no data sheet " + cid + " on page " + page);
        Map<Integer, Map<Integer, String>> cells = new HashMap<>();
        int cols = 0, rows = 0;
        for (JsonElement e : arr(sheet.getAsJsonObject("SheetData").get("CellConfig"))) {
            JsonObject c = e.getAsJsonObject();
            int col = num(c, "Column", 0), row = num(c, "Row", 0);
            List<String> values = new ArrayList<>();
            if (c.has("DataConfig")) {
                JsonObject dc = c.getAsJsonObject("DataConfig");
                values = tables.column(reportTable(rep, num(dc, "TableID", 0)), dict(in, "dict_variable"), str(dc, "DataColumn"));
            } else {
                values.add(str(c, "Text"));
            }
            for (int i = 0; i < values.size(); i++) cells.computeIfAbsent(col, k -> new HashMap<>()).put(row + i, values.get(i));
            cols = Math.max(cols, col + 1);
            rows = Math.max(rows, row + values.size());
        }
        JsonArray config = new JsonArray(), text = new JsonArray();
        for (int c = 0; c < cols; c++) {
            JsonArray cc = new JsonArray(), tc = new JsonArray();
            for (int r = 0; r < rows; r++) {
                String v = cells.getOrDefault(c, Map.of()).get(r);
                tc.add(v == null ? "" : v);
                if (v == null) {
                    cc.add(JsonNull.INSTANCE);
                    continue;
                }
                JsonObject cell = new JsonObject();
                cell.addProperty("Column", c);
                cell.addProperty("Row", r);
                cell.addProperty("RealColumnSpan", 1);
                cell.addProperty("RealRowSpan", 1);
                cell.addProperty("CombinX", 1);
                cell.addProperty("CombinY", 1);
                cell.addProperty("ActualValue", v);
                cell.addProperty("ValueIndex", -1);
                cell.addProperty("RowNumber", -1);
                cc.add(cell);
            }
            config.add(cc);
            text.add(tc);
        }
        JsonObject o = ok();
        o.addProperty("report_id", rid);
        o.addProperty("page_index", page);
        o.addProperty("component_id", cid);
        o.addProperty("source_table_id", num(in, "source_table_id", -1));
        o.add("ar2_show_config", config);
        o.add("ar2_text", text);
        o.add("dict_column_width", new JsonObject());
        o.add("dict_row_height", new JsonObject());
        return o;
    }

    static JsonArray arr(JsonElement e) {
        if (e == null) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}
