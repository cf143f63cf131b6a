/*
 * Stand-in for the committee's dashboard API server and the news web site,
 * which can't be reached here. It answers from a JSON data file that is read
 * again at every request:
 *   GET /android/api/dashboard.php      -> monthly sums and totals (JSON)
 *   GET /article/category/local-news    -> news page (HTML)
 *   anything else                       -> 404
 * Plain code for tests and local runs; no extra features, no hardening.
 */
package com.alverex.thawmawkon.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Each request rereads and reparses the data file, so edits to it show on the next request without
 * a restart. The static, package-visible dashboard and newsPage turn a parsed JsonObject into
 * output without a running server.
 */
public final class StubServer {
    static final String DASHBOARD = "/android/api/dashboard.php";
    static final String NEWS = "/article/category/local-news";
    private static final String[] MONTHS =
            {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Path dataFile;

    private StubServer(HttpServer server, Path dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        // Binding to the loopback address limits callers to this machine; port 0 lets the system
        // pick a free port, which port() then reports.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(http, dataFile);
        // One context at the root sends every path to handle, which does its own routing.
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // A request with another method on a known path falls through to the 404 branch, and the
        // data file is read only for the two known routes.
        boolean get = "GET".equals(ex.getRequestMethod());
        if (get && DASHBOARD.equals(path)) {
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(dashboard(read())));
        } else if (get && NEWS.equals(path)) {
            send(ex, 200, "text/html; charset=UTF-8", newsPage(read()));
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "Not found");
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        // Content-Length comes from the encoded bytes, not the string length, so non-ASCII text is
        // sized right.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private JsonObject read() throws IOException {
        return JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<JsonObject> list(JsonObject data, String key) {
        List<JsonObject> out = new ArrayList<>();
        // A missing key or a non-array value gives an empty list, so an absent section counts as
        // no records.
        if (data.has(key) && data.get(key).isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        // Accepts a JSON number or a numeric string, such as 12 or "12.5"; each record must carry
        // the key.
        return Double.parseDouble(String.valueOf(o.get(key).getAsString()));
    }

    /** Whole values as integers (15000, not 15000.0). */
    private static Number plain(double d) {
        // 12.5 stays a Double, and magnitudes of 1e15 or more stay doubles even when whole.
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Number) (long) d : (Number) d;
    }

    /** Twelve {"Jan": sum} objects; month from characters 5-6 of the date. */
    private static JsonArray byMonth(List<JsonObject> records, String dateKey, String valueKey) {
        double[] sums = new double[12];
        for (JsonObject r : records) {
            // The characters at indexes 5 and 6 are parsed as the month, so "07" adds to sums[6],
            // Jul; a month outside 01 to 12 or a string shorter than seven characters throws.
            sums[Integer.parseInt(str(r, dateKey).substring(5, 7)) - 1] += num(r, valueKey);
        }
        JsonArray out = new JsonArray();
        // All twelve months are always emitted, a month with no records as 0.
        for (int i = 0; i < 12; i++) out.add(one(MONTHS[i], plain(sums[i])));
        return out;
    }

    private static JsonObject one(String key, Number value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static JsonObject dashboard(JsonObject data) {
        List<JsonObject> meter = list(data, "meter"), income = list(data, "income"),
                expense = list(data, "expense"), engine = list(data, "engine");
        double units = 0, cost = 0, in = 0, out = 0, minutes = 0;
        for (JsonObject m : meter) { units += num(m, "unit"); cost += num(m, "cost"); }
        for (JsonObject r : income) in += num(r, "Add");
        for (JsonObject r : expense) out += num(r, "Add");
        for (JsonObject e : engine) minutes += num(e, "hou") * 60 + num(e, "min");
        JsonArray dash = new JsonArray();
        // Keyed "Jan" but holds the number of meter records, not a sum.
        dash.add(one("Jan", meter.size()));
        dash.add(one("units", plain(units)));
        dash.add(one("expense", plain(out)));
        // The cast applies before the division, so whole hours are kept: 1 h 50 plus 0 h 20 is 130
        // minutes, giving 2.
        dash.add(one("hour", (long) minutes / 60));
        // Profit adds income and meter cost and subtracts expense: income 500, cost 300, expense
        // 200 gives 600.
        dash.add(one("profit", plain(in + cost - out)));
        JsonObject result = new JsonObject();
        // Meter records use lowercase "date" and "cost" while income and expense use "Date" and
        // "Add"; the keys are case-sensitive, so the data file must match.
        result.add("meter", byMonth(meter, "date", "cost"));
        result.add("income", byMonth(income, "Date", "Add"));
        result.add("expense", byMonth(expense, "Date", "Add"));
        result.add("dash", dash);
        return result;
    }

    static String newsPage(JsonObject data) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
                + "<title>Local news</title></head><body>\n<header><nav><a href=\"/\">Home</a> "
                + "<a href=\"" + NEWS + "\">Local news</a></nav></header>\n<main>\n");
        for (JsonObject n : list(data, "news")) {
            b.append("<article><h2>").append(esc(str(n, "title"))).append("</h2><time>")
                    .append(esc(str(n, "date"))).append("</time><p>")
                    .append(esc(str(n, "text"))).append("</p></article>\n");
        }
        return b.append("</main>\n<footer><p>Village water-meter committee</p></footer>\n</body></html>\n").toString();
    }

    private static String esc(String s) {
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again: "<a&b>" becomes "&lt;a&amp;b&gt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static void main(String[] args) throws IOException {
        // Expects the port and then the data file path; main returns after printing the two URLs
        // while the server keeps serving.
        StubServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("http://127.0.0.1:" + s.port() + DASHBOARD);
        System.out.println("http://127.0.0.1:" + s.port() + NEWS);
    }
}
