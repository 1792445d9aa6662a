// Stand-in for the BI server the app talks to (not the real server): the report tables. Each table
// of state.json has its rows in tables/<id>.json (an array of rows, values in field order); the
// SQLite file dbs/<id>.db (one table `main`) is built from them at start when it is missing.
// Server tables (special_operator 16/32) are materialised for each request (no cache, so every
// answer reads the file's current data) into an in-memory `main` from their base_sql, which reads
// the file as src.main and takes $(name) variables as bound parameters; TZVariable
// DataInput/DefaultInput scripts run the same way over the file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Tables {
    static final Pattern VAR = Pattern.compile("\\$\\((\\w+)\\)");

    final Path dir;
    final Map<Integer, JsonObject> byId = new HashMap<>();

    Tables(Path dir, JsonArray list) throws Exception {
        this.dir = dir;
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            byId.put(t.get("id").getAsInt(), t);
            build(t);
        }
    }

    JsonObject table(int id) {
        JsonObject t = byId.get(id);
        if (t == null) throw new BIServer.Fail("no table " + id);
        return t;
    }

    Path dbFile(int id) {
        return dir.resolve("dbs/" + id + ".db");
    }

    // .NET type names as the client maps them (TZSqliteValueUtil.s_ConfigTypeToSqliteFieldType)
    static String kind(String typeName) {
        switch (typeName.toLowerCase()) {
            case "bool": case "boolean": case "byte": case "int": case "int8": case "int16": case "int32": case "int64":
                return "INTEGER";
            case "float": case "double": case "decimal":
                return "REAL";
            case "datetime":
                return "DATETIME";
            case "byte[]":
                return "BYTEARRAY";
            default:
                return "TEXT";
        }
    }

    static List<String> fieldNames(JsonObject t) {
        List<String> l = new ArrayList<>();
        for (JsonElement f : t.getAsJsonArray("field_config")) l.add(f.getAsJsonObject().get("name").getAsString());
        return l;
    }

    static String typeName(JsonObject t, String field) {
        for (JsonElement f : t.getAsJsonArray("field_config"))
            if (BIServer.str(f.getAsJsonObject(), "name").equalsIgnoreCase(field)) return BIServer.str(f.getAsJsonObject(), "type_name");
        return null;
    }

    static boolean serverTable(JsonObject t) {
        return (BIServer.num(t, "special_operator", 0) & (16 | 32)) != 0;
    }

    void build(JsonObject t) throws Exception {
        int id = t.get("id").getAsInt();
        Path f = dbFile(id), tmp = dir.resolve("dbs/" + id + ".db.tmp");
        if (Files.exists(f)) return;
        Files.createDirectories(f.getParent());
        Files.deleteIfExists(tmp);
        List<String> names = fieldNames(t);
        StringBuilder create = new StringBuilder("CREATE TABLE main ("), insert = new StringBuilder("INSERT INTO main VALUES (");
        for (int i = 0; i < names.size(); i++) {
            String k = kind(typeName(t, names.get(i)));
            create.append(i > 0 ? ", " : "").append('[').append(names.get(i)).append("] ").append(k.equals("BYTEARRAY") ? "BLOB" : k);
            insert.append(i > 0 ? ", ?" : "?");
        }
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + tmp)) {
            exec(c, create + ")");
            c.setAutoCommit(false);
            try (PreparedStatement p = c.prepareStatement(insert + ")")) {
                for (JsonElement row : JsonParser.parseString(Files.readString(dir.resolve("tables/" + id + ".json"))).getAsJsonArray()) {
                    for (int i = 0; i < names.size(); i++) p.setObject(i + 1, java(row.getAsJsonArray().get(i)));
                    p.executeUpdate();
                }
            }
            c.commit();
            c.setAutoCommit(true);
            exec(c, "VACUUM");
        }
        Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
    }

    static Object java(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        if (!p.isNumber()) return p.getAsString();
        double d = p.getAsDouble();
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof byte[]) return new JsonPrimitive(Proto.b64((byte[]) v));
        return new JsonPrimitive(v.toString());
    }

    static void exec(Connection c, String sql) throws SQLException {
        try (Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    // a statement whose $(name) placeholders become ? bound to vars (a missing variable binds NULL)
    static PreparedStatement bind(Connection c, String sql, Map<String, String> vars) throws SQLException {
        Matcher m = VAR.matcher(sql);
        List<String> names = new ArrayList<>();
        while (m.find()) names.add(m.group(1));
        PreparedStatement p = c.prepareStatement(m.replaceAll("?"));
        for (int i = 0; i < names.size(); i++) p.setObject(i + 1, vars.get(names.get(i)));
        return p;
    }

    static List<Object[]> rows(PreparedStatement p, List<String> names) throws SQLException {
        List<Object[]> l = new ArrayList<>();
        try (ResultSet rs = p.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            if (names != null)
                for (int i = 1; i <= n; i++) names.add(rs.getMetaData().getColumnName(i));
            while (rs.next()) {
                Object[] r = new Object[n];
                for (int i = 0; i < n; i++) r[i] = rs.getObject(i + 1);
                l.add(r);
            }
        }
        return l;
    }

    // an in-memory connection with the table's file attached read-only as src
    Connection open(int id) throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:sqlite::memory:");
        try (PreparedStatement p = c.prepareStatement("ATTACH DATABASE ? AS src")) {
            p.setString(1, "file:" + dbFile(id).toAbsolutePath() + "?mode=ro");
            p.execute();
        }
        return c;
    }

    // the table as `main` for the given variables, built anew for each request; the caller closes it
    Connection materialize(JsonObject t, Map<String, String> vars) throws SQLException {
        Connection c = open(t.get("id").getAsInt());
        String base = BIServer.str(t, "base_sql");
        try (PreparedStatement p = bind(c, "CREATE TABLE main AS " + (base.isEmpty() ? "SELECT * FROM src.main" : base), vars)) {
            p.executeUpdate();
        }
        exec(c, "DETACH DATABASE src");
        exec(c, "PRAGMA query_only = 1");
        return c;
    }

    int rowCount(int id) throws SQLException {
        try (Connection c = open(id); PreparedStatement p = c.prepareStatement("SELECT count(*) FROM src.main")) {
            return ((Number) rows(p, null).get(0)[0]).intValue();
        }
    }

    // a lst_db entry of the report object
    JsonObject lstDb(int id) throws Exception {
        JsonObject t = table(id), o = new JsonObject();
        boolean whole = !serverTable(t) && BIServer.str(t, "key_field_name").isEmpty();
        o.addProperty("source_table_id", id);
        o.addProperty("special_operator", BIServer.num(t, "special_operator", 0));
        o.addProperty("key_field_name", BIServer.str(t, "key_field_name"));
        o.addProperty("edit_field_name", BIServer.str(t, "edit_field_name"));
        o.addProperty("edit_times", BIServer.num(t, "edit_times", 0));
        o.addProperty("upload_times", BIServer.num(t, "upload_times", 0));
        o.addProperty("last_upload_datetime", BIServer.str(t, "last_upload_datetime"));
        o.addProperty("row_count", serverTable(t) ? 0 : rowCount(id));
        o.addProperty("size", whole ? Files.size(dbFile(id)) : 0);
        o.addProperty("direct_access", 0);
        o.addProperty("error_message", "");
        o.add("field_config", t.get("field_config"));
        o.add("TZVariable", t.has("TZVariable") ? t.get("TZVariable") : new JsonArray());
        return o;
    }

    // CheckAndDownloadTable: the diff of one key window against the client's keys and edit values
    JsonObject sync(JsonObject t, int begin, int end, String clientKeys, String clientEdits, byte[] secret) throws SQLException {
        String key = BIServer.str(t, "key_field_name"), edit = BIServer.str(t, "edit_field_name");
        if (key.isEmpty()) throw new BIServer.Fail("table " + t.get("id") + " has no key field");
        Map<String, String> have = new HashMap<>();
        String[] ks = clientKeys.split("_"), es = clientEdits.split("_");
        for (int i = 0; i < ks.length; i++)
            if (!ks[i].isEmpty()) have.put(ks[i], i < es.length ? es[i] : "");
        List<String> names = fieldNames(t);
        StringBuilder cols = new StringBuilder();
        for (String n : names) cols.append(cols.length() > 0 ? ", [" : "[").append(n).append(']');
        JsonArray fresh = new JsonArray(), edited = new JsonArray();
        boolean finish;
        try (Connection c = open(t.get("id").getAsInt());
             PreparedStatement p = c.prepareStatement("SELECT " + cols + " FROM src.main WHERE [" + key + "] >= ? AND [" + key + "] <= ? ORDER BY [" + key + "]");
             PreparedStatement q = c.prepareStatement("SELECT count(*) FROM src.main WHERE [" + key + "] > ?")) {
            p.setInt(1, begin);
            p.setInt(2, end);
            int ki = names.indexOf(key), ei = names.indexOf(edit);
            for (Object[] r : rows(p, null)) {
                String k = String.valueOf(r[ki]), old = have.remove(k);
                JsonArray target = old == null ? fresh : ei >= 0 && !String.valueOf(r[ei]).equals(old) ? edited : null;
                if (target != null)
                    for (Object v : r) target.add(v == null ? new JsonPrimitive("") : json(v));
            }
            q.setInt(1, end);
            finish = ((Number) rows(q, null).get(0)[0]).intValue() == 0;
        }
        JsonObject o = BIServer.ok();
        o.addProperty("finish", finish);
        o.addProperty("new_rows", fresh.size() == 0 ? "" : Proto.encText(fresh.toString(), secret));
        o.addProperty("edit_rows", edited.size() == 0 ? "" : Proto.encText(edited.toString(), secret));
        o.addProperty("delete_keys", have.isEmpty() ? "" : "_" + String.join("_", have.keySet()) + "_");
        return o;
    }

    // ExecuteSql: one SELECT over the materialised `main`; types and text values per column
    JsonObject execute(JsonObject t, Map<String, String> vars, String sql) throws SQLException {
        sql = sql.trim().replaceAll(";+$", "");
        if (!sql.toLowerCase().matches("(?s)(select|with)\\b.*") || sql.contains(";"))
            throw new BIServer.Fail("only one SELECT statement is allowed");
        List<String> names = new ArrayList<>();
        List<Object[]> data;
        try (Connection c = materialize(t, vars); PreparedStatement p = c.prepareStatement(sql)) {
            data = rows(p, names);
        }
        JsonArray lstName = new JsonArray(), lstType = new JsonArray(), lstValue = new JsonArray();
        String[] types = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i).replace("[", "").replace("]", "");
            lstName.add(n);
            String tn = typeName(t, n);
            if (tn == null && n.endsWith("_g_")) {
                String base = typeName(t, n.substring(0, n.length() - 3));
                tn = base != null && kind(base).equals("DATETIME") ? "DateTime" : infer(data, i, "Int64");
            }
            types[i] = tn == null ? infer(data, i, "String") : tn;
            lstType.add(types[i]);
        }
        for (Object[] r : data)
            for (int i = 0; i < r.length; i++) lstValue.add(text(kind(types[i]), r[i]));
        JsonObject o = BIServer.ok();
        o.add("lst_field_name", lstName);
        o.add("lst_field_type", lstType);
        o.add("lst_field_value", lstValue);
        return o;
    }

    static String infer(List<Object[]> data, int col, String def) {
        String t = null;
        for (Object[] r : data) {
            Object v = r[col];
            if (v instanceof Double) return "Double";
            if (v instanceof Number) t = "Int64";
            else if (v instanceof byte[]) return "Byte[]";
            else if (v != null) return "String";
        }
        return t == null ? def : t;
    }

    static JsonElement text(String kind, Object v) {
        if (kind.equals("DATETIME")) return new JsonPrimitive(Proto.sqlDate(v));
        if (v == null) return JsonNull.INSTANCE;
        if (kind.equals("INTEGER") && v instanceof Number) return new JsonPrimitive(String.valueOf(Math.round(((Number) v).doubleValue())));
        if (v instanceof byte[]) return new JsonPrimitive(Proto.b64((byte[]) v));
        return new JsonPrimitive(v.toString());
    }

    // GetInputSqlParameter: DataInput gives (key[, value]) rows, DefaultInput a SELECT or a literal key
    JsonObject input(JsonObject t, String name, Map<String, String> vars) throws SQLException {
        JsonObject var = null;
        for (JsonElement e : t.has("TZVariable") ? t.getAsJsonArray("TZVariable") : new JsonArray())
            if (BIServer.str(e.getAsJsonObject(), "Name").equals(name)) var = e.getAsJsonObject();
        if (var == null) throw new BIServer.Fail("table " + t.get("id") + " has no variable " + name);
        JsonArray keys = new JsonArray(), values = new JsonArray();
        String defKey = BIServer.str(var, "DefaultInput"), defValue = defKey;
        try (Connection c = open(t.get("id").getAsInt())) {
            exec(c, "PRAGMA query_only = 1");
            if (!BIServer.str(var, "DataInput").isBlank())
                try (PreparedStatement p = bind(c, BIServer.str(var, "DataInput"), vars)) {
                    for (Object[] r : rows(p, null)) {
                        keys.add(String.valueOf(r[0]));
                        values.add(String.valueOf(r[r.length > 1 ? 1 : 0]));
                    }
                }
            if (defKey.trim().toLowerCase().startsWith("select"))
                try (PreparedStatement p = bind(c, defKey, vars)) {
                    List<Object[]> d = rows(p, null);
                    defKey = d.isEmpty() ? "" : String.valueOf(d.get(0)[0]);
                    defValue = d.isEmpty() ? "" : String.valueOf(d.get(0)[d.get(0).length > 1 ? 1 : 0]);
                }
        }
        JsonObject o = BIServer.ok();
        o.addProperty("variable_type", List.of("text", "integer", "real", "datetime").indexOf(BIServer.str(var, "Type").toLowerCase()) + 1);
        o.addProperty("default_key", defKey);
        o.addProperty("default_value", defValue);
        o.add("lst_key", keys);
        o.add("lst_value", values);
        return o;
    }

    // the text values of one column (data sheet)
    List<String> column(JsonObject t, Map<String, String> vars, String field) throws SQLException {
        List<String> l = new ArrayList<>();
        try (Connection c = materialize(t, vars); PreparedStatement p = c.prepareStatement("SELECT [" + field.replace("]", "") + "] FROM main")) {
            for (Object[] r : rows(p, null)) l.add(r[0] == null ? "" : r[0].toString());
        }
        return l;
    }

    static List<JsonElement> padded(JsonObject in, String k, int n) {
        List<JsonElement> l = new ArrayList<>();
        if (in.get(k) != null && in.get(k).isJsonArray())
            for (JsonElement e : in.getAsJsonArray(k)) l.add(e);
        while (l.size() < n) l.add(JsonNull.INSTANCE);
        return l.subList(0, n);
    }

    static boolean same(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && b.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
            return a.getAsDouble() == b.getAsDouble();
        return a.equals(b) || (a.isJsonPrimitive() && b.isJsonPrimitive() && a.getAsString().equals(b.getAsString()));
    }

    // appends the filter of one selector, as text for the client and as a parameterised clause for this server
    static void filter(String x, String kind, JsonElement set, StringBuilder text, StringBuilder par, List<Object> params) {
        if (set == null || !set.isJsonArray() || set.getAsJsonArray().isEmpty() || set.getAsJsonArray().contains(new JsonPrimitive(Proto.ALL)))
            return;
        boolean number = kind.equals("INTEGER") || kind.equals("REAL");
        JsonArray a = set.getAsJsonArray();
        for (StringBuilder sb : new StringBuilder[]{text, par}) {
            sb.append(sb.length() > 0 ? " AND [" : "[").append(x).append(a.size() == 1 ? "]=" : "] IN (");
            for (int i = 0; i < a.size(); i++) {
                String v = a.get(i).isJsonNull() ? "NULL" : number && a.get(i).getAsJsonPrimitive().isNumber()
                        ? String.valueOf(java(a.get(i))) : "'" + a.get(i).getAsString().replace("'", "''") + "'";
                sb.append(i > 0 ? "," : "").append(sb == par ? "?" : v);
                if (sb == par) params.add(java(a.get(i)));
            }
            if (a.size() > 1) sb.append(')');
        }
    }

    // BuildSequenceSelector2: the client's TZChartBuildSequenceSelector.Build run over the server table
    JsonObject selectors(JsonObject t, JsonObject in) throws SQLException {
        List<String> names = new ArrayList<>();
        for (JsonElement e : in.getAsJsonArray("lst_selector_x_name")) names.add(e.getAsString());
        int n = names.size(), column = BIServer.num(in, "column", -1);
        List<JsonElement> all = padded(in, "lst_selector_x_all", n), kinds = padded(in, "lst_selector_x_type", n),
                orders = padded(in, "lst_selector_x_order", n), used = new ArrayList<>(padded(in, "lst_used_value", n)),
                values = new ArrayList<>(padded(in, "lst_selector_value", n));
        if (column >= 0 && column < n && in.get("used_value") != null) used.set(column, in.get("used_value"));
        String search = BIServer.str(in, "sql_where_seach_table");
        StringBuilder text = new StringBuilder(search.isEmpty() ? "" : "(" + search + ")"), par = new StringBuilder(text);
        List<Object> params = new ArrayList<>();
        try (Connection c = materialize(t, BIServer.dict(in, "dict_variable"))) {
            for (int i = 0; i < n; i++) {
                String kind = kinds.get(i).isJsonNull() ? "TEXT" : kinds.get(i).getAsString();
                if (i > column) {
                    String order = orders.get(i).isJsonNull() ? "NONE" : orders.get(i).getAsString();
                    String sql = "SELECT DISTINCT [" + names.get(i) + "] FROM main" + (par.length() > 0 ? " WHERE " + par : "")
                            + (order.equals("NONE") ? "" : " ORDER BY [" + names.get(i) + "] " + (order.equals("DESC") ? "DESC" : "ASC"));
                    JsonArray opts = new JsonArray();
                    if (!all.get(i).isJsonNull() && !all.get(i).getAsString().isEmpty()) opts.add(Proto.ALL);
                    try (PreparedStatement p = c.prepareStatement(sql)) {
                        for (int k = 0; k < params.size(); k++) p.setObject(k + 1, params.get(k));
                        for (Object[] r : rows(p, null)) opts.add(json(r[0]));
                    }
                    if (opts.isEmpty()) break;
                    values.set(i, opts);
                    JsonArray chosen = new JsonArray();
                    if (used.get(i).isJsonArray())
                        for (JsonElement v1 : opts)
                            for (JsonElement v2 : used.get(i).getAsJsonArray())
                                if (!v1.isJsonNull() && !v2.isJsonNull() && same(v1, v2)) {
                                    chosen.add(v1);
                                    break;
                                }
                    if (chosen.isEmpty())
                        for (JsonElement v1 : opts)
                            if (!v1.isJsonNull()) {
                                chosen.add(v1);
                                break;
                            }
                    if (chosen.isEmpty()) chosen.add(opts.get(0));
                    used.set(i, chosen);
                }
                filter(names.get(i), kind, used.get(i), text, par, params);
            }
        }
        JsonArray lstValue = new JsonArray(), lstUsed = new JsonArray();
        for (JsonElement v : values) lstValue.add(v.isJsonArray() ? v : new JsonArray());
        for (JsonElement v : used) lstUsed.add(v);
        JsonObject o = BIServer.ok();
        o.add("lst_selector_value", lstValue);
        o.add("lst_used_value", lstUsed);
        o.addProperty("sql_where_select_x", text.toString());
        return o;
    }
}
