// Stand-in for the app's data server (PHP scripts under /serveur_acar/ and /serveur_acar_iphone/),
// its image server (/IMAGEADHERANT...) and the Google Directions service (/maps/api/directions/json),
// answering on 127.0.0.1:80 whatever the Host header. Data: backend/schema.sql and backend/data.sql
// loaded into an in-memory H2 database; images: backend/images/ on the class path.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final String[] SHOP_KEYS = {"Id_item", "Name", "Description_fr", "Keywords_fr", "Img01", "Img02",
            "Img03", "DateDPromo", "DateFPromo", "Address1", "Address2", "Zipcode", "City", "Country", "Phone_work",
            "Email", "Gps_Lat", "Gps_Long", "promotion", "url"};
    private static final String SHOPS = "SELECT item.* FROM item WHERE ";
    private static final String KEY_MATCH = "(LOWER(Name) LIKE ? OR LOWER(Keywords_fr) LIKE ? OR LOWER(Description_fr) LIKE ?)";
    private static final String SERVICES_OF_ITEM = "SELECT service.* FROM service JOIN service_item ON service_item.Id_service = service.Id_service"
            + " WHERE service_item.Id_item = ? AND service.kind = ? ORDER BY service.Id_service";
    private static final Pattern CATEGORY_CLAUSE = Pattern.compile("cat_item\\.Id_category=(\\d+)");
    private static final Pattern SERVICE_CLAUSE = Pattern.compile("Id_item in \\( SELECT Id_item from service_item where service_item\\.Id_service=(\\d+) \\)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Connection db;

    private BackendServer() {}

    /** Starts the server once per JVM (a system property guards it across class loaders too). */
    public static synchronized void start() {
        if (db != null || System.getProperty("backend.started") != null) return;
        try {
            db = DriverManager.getConnection("jdbc:h2:mem:acar;DB_CLOSE_DELAY=-1", "sa", "");
            try (Statement st = db.createStatement()) {
                st.execute(resource("backend/schema.sql"));
                st.execute(resource("backend/data.sql"));
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("backend.port", 80)), 50);
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.setProperty("backend.started", "true");
        } catch (Exception e) {
            db = null;
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:" + Integer.getInteger("backend.port", 80));
        Thread.currentThread().join();
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/IMAGEADHERANT")) {
                image(ex, path.substring("/IMAGEADHERANT".length()).replaceFirst("^/", ""));
            } else if (path.equals("/maps/api/directions/json")) {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(directions(q)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/serveur_acar/") || path.startsWith("/serveur_acar_iphone/")) {
                Object body = script(path.substring(path.lastIndexOf('/') + 1), q);
                if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", ("error: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The data server's scripts; null for an unknown one. */
    private static Object script(String name, Map<String, String> q) throws SQLException {
        String id = q.getOrDefault("id_item", "");
        switch (name) {
            case "cl_category_display_home_promotion.php":
            case "cl_category_display_proximity_liste.php":
                return Map.of("promo", shops(SHOPS + "promotion <> '' ORDER BY Id_item"));
            case "cl_category_display_items_cheques.php":
                return Map.of("item", shops(SHOPS + "Cheque = 1 ORDER BY Id_item"));
            case "cl_category_display_all_items.php":
                return Map.of("item", shops(SHOPS + "TRUE ORDER BY Id_item"));
            case "cl_category_search_items_by_key.php":
                return Map.of("item", shops(SHOPS + KEY_MATCH + " ORDER BY Id_item", like(q.get("key"))));
            case "cl_category_search_items_by_key_condition.php": {
                // The condition is written by the app (its protocol with the real server): only its ids are taken, as parameters.
                String c = q.getOrDefault("condition", "").trim();
                List<String> params = new ArrayList<>(List.of(like(q.get("key"))));
                List<String> ids = c.isEmpty() ? List.of() : ids(c, SERVICE_CLAUSE, "and");
                params.addAll(ids);
                return Map.of("item", shops(SHOPS + KEY_MATCH + " AND Id_item IN (SELECT Id_item FROM service_item WHERE Id_service = ?)".repeat(ids.size())
                        + " ORDER BY Id_item", params.toArray(new String[0])));
            }
            case "cl_category_display_items_by_cat.php":
                return Map.of("item", shops(SHOPS + "Id_item IN (SELECT Id_item FROM cat_item WHERE Id_category = ?) ORDER BY Id_item",
                        q.getOrDefault("id_cat", "")));
            case "cl_category_display_items_by_cat_condition.php": {
                List<String> ids = ids(q.getOrDefault("condition", ""), CATEGORY_CLAUSE, "or");
                return Map.of("item", shops("SELECT DISTINCT item.* FROM item JOIN cat_item ON cat_item.Id_item = item.Id_item WHERE cat_item.Id_category IN ("
                        + String.join(", ", Collections.nCopies(ids.size(), "?")) + ") ORDER BY item.Id_item", ids.toArray(new String[0])));
            }
            case "cl_category_display_liste_category.php": {
                String parent = q.getOrDefault("id_cat", ""), level = q.getOrDefault("level", "");
                List<String> params = new ArrayList<>();
                String sql = "SELECT Id_cat AS id_cat, name_cat FROM category WHERE " + (parent.isEmpty() ? "parent IS NULL" : "parent = ?");
                if (!parent.isEmpty()) params.add(parent);
                if (!level.isEmpty()) { sql += " AND level = ?"; params.add(level); }
                List<Map<String, String>> categories = rows(sql + " ORDER BY Id_cat", new String[]{"id_cat", "name_cat"}, params.toArray(new String[0]));
                // Without sub-categories the answer holds no list: the app then opens the category's shops.
                return categories.isEmpty() ? JsonNull.INSTANCE : Map.of("category", categories);
            }
            case "cl_category_display_liste_marque.php":
                return Map.of("marque", rows("SELECT Id_service, label FROM service WHERE kind = 'marque' ORDER BY label",
                        new String[]{"Id_service", "label"}));
            case "cl_category_get_service_id.php":
                return Map.of("service", rows("SELECT Id_service FROM service WHERE label = ?", new String[]{"Id_service"},
                        q.getOrDefault("service", "")));
            case "cl_category_get_cat_id.php":
                return Map.of("cat", rows("SELECT Id_cat FROM category WHERE name_cat = ?", new String[]{"Id_cat"}, q.getOrDefault("cat", "")));
            case "cl_category_get_cat_liste.php":
                return Map.of("category", rows("SELECT category.Id_cat AS id_cat, name_cat FROM category JOIN cat_item ON cat_item.Id_category = category.Id_cat"
                        + " WHERE cat_item.Id_item = ? ORDER BY category.level, category.Id_cat", new String[]{"id_cat", "name_cat"}, id));
            case "cl_category_get_cat_marque.php":
                return Map.of("marque", rows(SERVICES_OF_ITEM, new String[]{"label"}, id, "marque"));
            case "cl_category_get_cat_prestation.php":
                return Map.of("prestation", rows(SERVICES_OF_ITEM, new String[]{"label"}, id, "prestation"));
            case "cl_category_get_cat_paiement.php":
                return Map.of("prestation", rows(SERVICES_OF_ITEM, new String[]{"label"}, id, "paiement"));
            case "cl_category_get_cat_horaire.php":
                return Map.of("horaire", rows("SELECT label, Local_fr FROM horaire WHERE Id_item = ? ORDER BY Id_horaire",
                        new String[]{"label", "Local_fr"}, id));
            default:
                return null;
        }
    }

    /** The ids of a condition in the app's form: clauses of the given pattern joined by the given word. Any other form is refused. */
    private static List<String> ids(String condition, Pattern clause, String joiner) {
        List<String> ids = new ArrayList<>();
        for (String part : condition.trim().split("\\s+" + joiner + "\\s+")) {
            Matcher m = clause.matcher(part.trim());
            if (!m.matches()) throw new IllegalArgumentException("condition not in the app's form");
            ids.add(m.group(1));
        }
        return ids;
    }

    private static String[] like(String key) {
        String k = "%" + (key == null ? "" : key.toLowerCase(Locale.ROOT).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")) + "%";
        return new String[]{k, k, k};
    }

    private static List<Map<String, String>> shops(String sql, String... params) throws SQLException {
        return rows(sql, SHOP_KEYS, params);
    }

    /** Runs a query (values as JDBC parameters) and maps each row to the given keys, as JSON strings ("" for null). */
    private static synchronized List<Map<String, String>> rows(String sql, String[] keys, String... params) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String k : keys) {
                        String v = rs.getString(k);
                        row.put(k, v == null ? "" : v);
                    }
                    out.add(row);
                }
            }
        }
        return out;
    }

    private static void image(HttpExchange ex, String name) throws IOException {
        InputStream in = name.isEmpty() || name.contains("/") || name.contains("..") ? null
                : BackendServer.class.getClassLoader().getResourceAsStream("backend/images/" + name);
        if (in == null) {
            send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        try (in) { bytes = in.readAllBytes(); }
        String n = name.toLowerCase(Locale.ROOT);
        send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : "application/octet-stream", bytes);
    }

    /** A routing stand-in without road data: one leg per pair of consecutive points, each cut into 4 straight steps. */
    private static Map<String, Object> directions(Map<String, String> q) {
        // Origin and destination are read only as "lat,lng" pairs, so an address or place name
        // gives NOT_FOUND here, where Google's Directions service would geocode it.
        double[] origin = point(q.get("origin")), destination = point(q.get("destination"));
        if (origin == null || destination == null) return Map.of("status", "NOT_FOUND", "routes", List.of());
        List<double[]> points = new ArrayList<>(List.of(origin));
        String waypoints = q.getOrDefault("waypoints", "");
        for (String w : waypoints.isEmpty() ? new String[0] : waypoints.split("\\|")) {
            // A "via:" point still starts a new leg here, while Google treats it as a pass-through
            // point that splits no leg; and "optimize:true" is dropped with the waypoint order
            // kept, where Google may reorder stopovers and reports waypoint_order.
            double[] p = point(w.replaceFirst("^via:", ""));
            if (p != null) points.add(p); // skips "optimize:true"
        }
        points.add(destination);
        List<Object> legs = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            List<Object> steps = new ArrayList<>();
            for (int s = 0; s < 4; s++) {
                double[] from = lerp(a, b, s / 4.0), to = lerp(a, b, (s + 1) / 4.0);
                // Each step holds only its start and end locations: no distance, duration,
                // polyline or instructions, all of which Google's steps carry.
                steps.add(Map.of("start_location", loc(from), "end_location", loc(to)));
            }
            legs.add(Map.of("start_location", loc(a), "end_location", loc(b), "steps", steps));
        }
        // The single route has no overview_polyline or bounds, and its legs no distance, duration
        // or addresses, unlike Google's answer, so a client that reads those fields finds none.
        return Map.of("status", "OK", "routes", List.of(Map.of("legs", legs)));
    }

    private static double[] point(String s) {
        if (s == null) return null;
        String[] p = s.trim().split("\\s*,\\s*");
        if (p.length != 2) return null;
        try {
            double lat = Double.parseDouble(p[0]), lng = Double.parseDouble(p[1]);
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] lerp(double[] a, double[] b, double t) {
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    private static Map<String, Object> loc(double[] p) {
        return Map.of("lat", p[0], "lng", p[1]);
    }
}
