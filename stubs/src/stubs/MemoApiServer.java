/*
 * Stand-in for the memo API server, which can't be had here. It serves on this machine's loopback
 * the paths and request forms that the app uses, answering in the shapes that it parses, from the
 * records in stubs/memo-data.json. Records are looked up by the request's ids; an unknown id or
 * IMEI is answered 204 (no record). Replies are stored in memory for as long as it runs.
 */
package stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the app's HTTP calls from one JSON document that start loads. Each request becomes a
 * route key of its method plus its path with "/API/" stripped, for example "POST Memorandum/List".
 * The key is checked first against the statuses set by failWith, then dispatched to a handler.
 * Handlers read ids from the query string or the JSON body and share the rows, first and text
 * lookups. A null answer is sent as 204 with no body, an unknown route as 404, and a
 * RuntimeException as 500. Paths under /photos/ are read from files beside the data file. Call
 * start before stop or record, because start sets data and server. Replies change the loaded data
 * in place, so record sees them until start runs again.
 */
public class MemoApiServer {

    private final Path dataFile;
    private JsonObject data;
    private HttpServer server;
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public MemoApiServer(String dataFile) {
        this.dataFile = Paths.get(dataFile);
    }

    /** Loads the records afresh, starts serving on a free loopback port and returns the API's base URL. */
    public String start() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return base() + "API/";
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on answers the route, a method and path such as "POST Memorandum/List", with the error status. */
    public void failWith(String route, int status) {
        failures.put(route, status);
    }

    /** The stored record whose field holds the value, or null. */
    public JsonObject record(String table, String field, String value) {
        return first(rows(table, field, value));
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith("/photos/")) {
                Path photo = dataFile.resolveSibling(path.substring(1));
                boolean found = Files.exists(photo);
                send(ex, found ? 200 : 404, found ? Files.readAllBytes(photo) : new byte[0]);
                return;
            }
            String route = method + " " + path.replaceFirst("^/API/", "");
            if (failures.containsKey(route)) {
                send(ex, failures.get(route), new byte[0]);
                return;
            }
            JsonElement answer;
            switch (route) {
                case "POST Account/ValidateUser": answer = profile(query.get("Imei")); break;
                case "POST Memorandum/List": answer = memoList(query.get("Imei")); break;
                case "POST Memorandum/Details": answer = nonEmpty(rows("Memoranda", "MemorandumId", query.get("MemoId"))); break;
                case "GET SalesOrder/GetSoDetails": answer = first(rows("SalesOrders", "SalesOrderId", query.get("Id"))); break;
                case "GET SalesOrder/GetSalesItems": answer = wrap(bySalesOrder("SalesItems", query.get("id"))); break;
                case "GET SalesOrder/GetCommentList": answer = bySalesOrder("Comments", query.get("id")); break;
                case "GET SalesOrder/GetCllectionDateList": answer = bySalesOrder("Collections", query.get("id")); break;
                case "POST ServiceCall/Details": answer = wrap(nonEmpty(rows("ServiceCalls", "ScId", query.get("ServiceCallId")))); break;
                case "POST JobOrder/GetJODetails": answer = first(rows("JobOrders", "JobId", query.get("JobID"))); break;
                case "POST Memorandum/Update": answer = memoReply(body(ex)); break;
                case "POST Memorandum/UpdateObservation": answer = observationReply(body(ex)); break;
                default:
                    send(ex, 404, new byte[0]);
                    return;
            }
            if (answer == null) {
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    private JsonElement profile(String imei) {
        JsonObject employee = employee(imei);
        if (employee == null) {
            return null;
        }
        JsonObject profile = employee.deepCopy();
        profile.remove("Imei");
        profile.addProperty("PhotoUrl", base() + employee.get("PhotoUrl").getAsString());
        return profile;
    }

    /** The employee's memos that have no response yet, and the employee's memoranda not yet cleared. */
    private JsonElement memoList(String imei) {
        JsonObject employee = employee(imei);
        if (employee == null) {
            return null;
        }
        String id = employee.get("EmployeeId").getAsString();
        JsonArray memos = new JsonArray();
        for (JsonElement memo : rows("Memos", "EmployeeId", id)) {
            if (memo.getAsJsonObject().get("Response").isJsonNull()) {
                memos.add(memo);
            }
        }
        JsonArray memoranda = new JsonArray();
        for (JsonElement memorandum : rows("Observations", "EmployeeId", id)) {
            if (!"Cleared".equals(text(memorandum.getAsJsonObject(), "Status"))) {
                memoranda.add(memorandum);
            }
        }
        JsonObject list = new JsonObject();
        list.add("List", memos);
        list.add("ObservationList", memoranda);
        return list;
    }

    /** Stores the response; a new collection date joins the memo's sales order's collections. */
    private JsonElement memoReply(JsonObject reply) {
        JsonObject memo = first(rows("Memos", "MemoId", text(reply, "MemoId")));
        if (memo == null) {
            return null;
        }
        memo.addProperty("Response", text(reply, "Respond"));
        memo.addProperty("Location", text(reply, "Location"));
        String date = text(reply, "NewCollectionDate");
        String salesOrderId = text(memo, "SalesOrderId");
        if (date != null && !date.isEmpty() && salesOrderId != null) {
            JsonArray collections = data.getAsJsonArray("Collections");
            JsonObject collection = new JsonObject();
            collection.addProperty("CollectionId", String.valueOf(collections.size() + 1));
            collection.addProperty("CollectionDate", date);
            collection.addProperty("SetBy", text(first(rows("Employees", "EmployeeId", text(memo, "EmployeeId"))), "EmployeeName"));
            collection.addProperty("SalesOrderId", salesOrderId);
            collections.add(collection);
        }
        return success();
    }

    /** Stores the response of the IMEI's employee; the memorandum then waits for clearance. */
    private JsonElement observationReply(JsonObject reply) {
        JsonObject employee = employee(text(reply, "Imei"));
        JsonObject observation = first(rows("Observations", "ObservationId", text(reply, "ObservationId")));
        if (employee == null || observation == null || !text(observation, "EmployeeId").equals(text(employee, "EmployeeId"))) {
            return null;
        }
        observation.addProperty("Response", text(reply, "Response"));
        observation.addProperty("Location", text(reply, "Location"));
        observation.addProperty("Status", "Pending");
        return success();
    }

    private JsonObject employee(String imei) {
        return first(rows("Employees", "Imei", imei));
    }

    /** The table's rows for a sales order, or null when there is no such sales order. */
    private JsonArray bySalesOrder(String table, String salesOrderId) {
        return rows("SalesOrders", "SalesOrderId", salesOrderId).size() == 0 ? null : rows(table, "SalesOrderId", salesOrderId);
    }

    private JsonArray rows(String table, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (value != null && value.equals(text(row.getAsJsonObject(), field))) {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonObject first(JsonArray rows) {
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static JsonArray nonEmpty(JsonArray rows) {
        return rows.size() == 0 ? null : rows;
    }

    private static JsonObject wrap(JsonArray rows) {
        if (rows == null) {
            return null;
        }
        JsonObject list = new JsonObject();
        list.add("List", rows);
        return list;
    }

    private static JsonObject success() {
        JsonObject result = new JsonObject();
        result.addProperty("result", "success");
        return result;
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static JsonObject body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
