/*
 * Stand-in for the app's portal server, which can't be had here (see README.md, "The portal
 * stand-in"): a small HTTP server on 127.0.0.1 that answers the app's API calls from in-memory
 * data seeded from stubs/portal/seed.json, and serves the files uploaded with daily reports.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the endpoints the app calls (net/HSWCRMAppAPIInterface) under /api/. Each stored change
 * is printed on one line. A missing or wrong field answers HTTP 400, an unknown endpoint 404.
 * A file uploaded with SaveEmployeeDailyReport is served under /files/ by the name stored in FileName.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=portal.PortalStandIn
 * (port from -Dportal.port, 8080 by default), then point the app at it with
 * -Dhswcrm.api.url=http://127.0.0.1:8080/api/ -Dhswcrm.files.url=http://127.0.0.1:8080/files/
 */
public class PortalStandIn {

    private static final String DATE_OUT = "yyyy-MM-dd'T'HH:mm:ss";

    private final HttpServer server;
    private final Path seedFile;
    private JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();

    public PortalStandIn(int port, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PortalStandIn portal = new PortalStandIn(Integer.getInteger("portal.port", 8080), defaultSeed());
        System.out.println("Portal stand-in on http://127.0.0.1:" + portal.port() + "/api/ and /files/");
    }

    public static Path defaultSeed() {
        return Paths.get(System.getProperty("portal.seed", "stubs/portal/seed.json"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Drops every change and reloads the seed data. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        files.clear();
    }

    /** One of the in-memory tables, for example "tasks" or "orders". */
    public synchronized JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    public void stop() {
        server.stop(0);
    }

    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            JsonElement answer = answer(exchange.getRequestURI().getPath().substring("/api/".length()), request);
            if (answer == null) {
                status = 404;
                body = "{\"Message\":\"No such endpoint\"}";
            } else {
                body = answer.toString();
            }
        } catch (BadRequest e) {
            status = 400;
            body = "{\"Message\":" + new Gson().toJson(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers the bytes of an uploaded file, or 404 for a name that no report stored. */
    private synchronized void serveFile(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private JsonElement answer(String endpoint, Request r) throws BadRequest {
        switch (endpoint) {
            case "DailyReport/GetValidateUser": {
                JsonArray result = new JsonArray();
                for (JsonObject user : rows("users")) {
                    if (text(user, "UserName").equals(r.req("userName")) && text(user, "Password").equals(r.req("password"))) {
                        JsonObject copy = user.deepCopy();
                        copy.remove("UserName");
                        copy.remove("Password");
                        result.add(copy);
                    }
                }
                return result;
            }
            case "Master/GetProjectName":
                return table("sites");
            case "Master/GetEmployeeForDropDown":
                return table("employees");
            case "Home/SaveNewTask": {
                JsonObject task = new JsonObject();
                task.addProperty("TaskId", nextId("tasks", "TaskId"));
                task.addProperty("CreatedBy", r.req("userId"));
                fillTask(task, r);
                return store("tasks", task, "SaveNewTask");
            }
            case "Home/UpdateAllNewTask": {
                JsonObject task = find("tasks", "TaskId", r.req("taskId"));
                fillTask(task, r);
                return changed(task, "UpdateAllNewTask");
            }
            case "Home/UpdateNewTask": {
                JsonObject task = find("tasks", "TaskId", r.req("TaskId"));
                if (!r.opt("status").isEmpty()) {
                    task.addProperty("Status", r.opt("status"));
                }
                task.addProperty("Note", r.opt("note"));
                return changed(task, "UpdateNewTask");
            }
            case "Home/GetTaskDetailsForEmployee":
                return where("tasks", "EmployeeId", r.req("employeeId"));
            case "Home/GetCreateTaskDetailsForEmployee":
                return where("tasks", "CreatedBy", r.req("employeeId"));
            case "Location/SiteCheckIn": {
                find("sites", "SiteId", r.req("siteId"));
                JsonObject visit = new JsonObject();
                visit.addProperty("LocationId", nextId("visits", "LocationId"));
                visit.addProperty("EmployeeId", r.req("employeeId"));
                visit.addProperty("SiteId", r.req("siteId"));
                visit.addProperty("CheckInLatitude", number(r.req("latitude")));
                visit.addProperty("CheckInLongitude", number(r.req("longitude")));
                visit.addProperty("CheckInTime", now());
                store("visits", visit, "SiteCheckIn");
                return visit.get("LocationId");
            }
            case "Location/SiteCheckOut": {
                JsonObject visit = find("visits", "LocationId", r.req("LocationId"));
                if (visit.has("CheckOutTime") || !text(visit, "EmployeeId").equals(r.req("employeeId"))) {
                    throw new BadRequest("This visit is not open for that employee");
                }
                visit.addProperty("CheckOutLatitude", r.opt("latitude"));
                visit.addProperty("CheckOutLongitude", r.opt("longitude"));
                visit.addProperty("CheckOutTime", now());
                return changed(visit, "SiteCheckOut");
            }
            case "DailyReport/SaveEmployeeDailyReport": {
                JsonObject user = find("users", "EmployeeId", r.req("employeeId"));
                find("sites", "SiteId", r.req("siteId"));
                JsonObject report = new JsonObject();
                report.addProperty("DayReportingId", nextId("reports", "DayReportingId"));
                report.addProperty("EmployeeId", r.req("employeeId"));
                report.addProperty("EmployeeName", text(user, "EmployeeName"));
                report.addProperty("SiteId", r.req("siteId"));
                report.addProperty("Description", r.req("description"));
                report.addProperty("FileName", r.fileNames.isEmpty() ? null : String.join(",", r.fileNames));
                report.addProperty("CreatedDate", now());
                for (int i = 0; i < r.fileNames.size(); i++) {
                    files.put(r.fileNames.get(i), r.fileContents.get(i));
                }
                report.add("Note", null);
                return store("reports", report, "SaveEmployeeDailyReport");
            }
            case "DailyReport/GetEmployeeDailyReportByEmployeeId":
                return where(where("reports", "EmployeeId", r.req("employeeId")), "SiteId", r.req("siteId"));
            case "DailyReport/GetEmployeeSiteExtraWork":
                return where(where("extraWork", "SiteId", r.req("siteId")), "EmployeeId", r.req("employeeId"));
            case "Master/GetProductGroup":
                return table("groups");
            case "Master/GetItemMasterModelByGroupId":
                return where("models", "GroupId", r.req("groupId"));
            case "Master/GetTypeFromItemsMaster":
                return where(where("types", "GroupId", r.req("groupId")), "ModelId", r.req("modelId"));
            case "Master/GetSizesFromGroupId":
                return where(where(where("sizes", "GroupId", r.req("groupId")), "ModelId", r.req("modelId")), "TypeId", r.req("typeId"));
            case "Inventory/CreateOrderRequest":
                return createOrder(r);
            case "Inventory/GetOrderRequestByEmployeeId":
                return where(where("orders", "EmployeeId", r.req("employeeId")), "SiteId", r.req("siteID"));
            case "DailyReport/GetLabourForDropDown":
                return table("labours");
            case "DailyReport/SaveLabourAttendance": {
                find("sites", "SiteId", r.req("SiteId"));
                JsonArray entries = parseObject(r.req("LabourAttendance")).getAsJsonArray("attendance");
                if (entries == null || entries.size() == 0) {
                    throw new BadRequest("LabourAttendance holds no attendance");
                }
                for (JsonElement element : entries) {
                    JsonObject entry = element.getAsJsonObject().deepCopy();
                    find("labours", "LabourId", text(entry, "labourId"));
                    entry.addProperty("SiteId", r.req("SiteId"));
                    entry.addProperty("EmployeeId", r.req("EmployeeId"));
                    store("attendance", entry, "SaveLabourAttendance");
                }
                return new JsonPrimitive(true);
            }
            default:
                return null;
        }
    }

    private JsonElement createOrder(Request r) throws BadRequest {
        find("sites", "SiteId", r.req("siteId"));
        JsonArray lines = parseObject(r.req("orderDetail")).getAsJsonArray("inventoryInfo");
        if (lines == null || lines.size() == 0) {
            throw new BadRequest("orderDetail holds no inventoryInfo");
        }
        JsonArray details = new JsonArray();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            JsonObject size = find("sizes", "SizeId", text(line, "SizeId"));
            if (!text(size, "GroupId").equals(text(line, "ProductGroupId"))) {
                throw new BadRequest("Wrong order line " + line);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("size", text(size, "Size"));
            detail.addProperty("quantity", text(line, "Quantity"));
            details.add(detail);
        }
        JsonObject order = new JsonObject();
        int id = nextId("orders", "orderRequestMasterId");
        order.addProperty("orderRequestMasterId", id);
        order.addProperty("orderRequestNumber", String.format(Locale.ENGLISH, "OR-%04d", id));
        order.addProperty("createdDate", now());
        order.addProperty("SiteId", r.req("siteId"));
        order.addProperty("EmployeeId", r.req("requestById"));
        order.add("orderDetails", details);
        store("orders", order, "CreateOrderRequest");
        return new JsonPrimitive(true);
    }

    /** Copies the task fields of SaveNewTask and UpdateAllNewTask into the task. */
    private void fillTask(JsonObject task, Request r) throws BadRequest {
        JsonObject employee = find("employees", "EmployeeId", r.req("employeeId"));
        find("sites", "SiteId", r.req("siteId"));
        task.addProperty("EmployeeId", employee.get("EmployeeId").getAsInt());
        task.addProperty("EmployeeName", text(employee, "EmployeeName"));
        task.addProperty("SiteId", Integer.parseInt(r.req("siteId")));
        task.addProperty("SiteName", r.opt("SiteName"));
        task.addProperty("Subject", r.req("subject"));
        task.addProperty("Date", date(r.req("date")));
        task.addProperty("StartTime", time(r.opt("startTime")));
        task.addProperty("EndTime", time(r.opt("endTime")));
        task.addProperty("Duedate", date(r.opt("dueDate")));
        task.addProperty("Completeddate", date(r.opt("completeddate")));
        task.addProperty("Status", r.opt("status"));
        task.addProperty("Priority", r.req("priority"));
        task.addProperty("Tasktype", r.opt("taskType"));
        task.addProperty("Note", r.opt("note"));
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    private JsonArray where(String table, String key, String value) {
        return where(table(table), key, value);
    }

    private static JsonArray where(JsonArray rows, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement element : rows) {
            if (text(element.getAsJsonObject(), key).equals(value)) {
                result.add(element);
            }
        }
        return result;
    }

    private JsonObject find(String table, String key, String value) throws BadRequest {
        JsonArray found = where(table, key, value);
        if (found.size() == 0) {
            throw new BadRequest("No " + table + " row with " + key + " " + value);
        }
        return found.get(0).getAsJsonObject();
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, Integer.parseInt(text(row, key)));
        }
        return max + 1;
    }

    private JsonElement store(String table, JsonObject row, String change) {
        table(table).add(row);
        return changed(row, change);
    }

    private static JsonElement changed(JsonObject row, String change) {
        System.out.println("portal " + change + " " + row);
        return new JsonPrimitive(true);
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String number(String value) throws BadRequest {
        try {
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            throw new BadRequest("Not a number: " + value);
        }
    }

    private static JsonObject parseObject(String json) throws BadRequest {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BadRequest("Not a JSON object: " + json);
        }
    }

    private static String now() {
        return new SimpleDateFormat(DATE_OUT, Locale.ENGLISH).format(new Date());
    }

    /** The app sends dd/MM/yyyy; the portal answers yyyy-MM-dd'T'HH:mm:ss, or null for none. */
    private static String date(String value) throws BadRequest {
        return convert(value, "dd/MM/yyyy", DATE_OUT);
    }

    /** The app sends 12-hour times such as "2:05 PM"; the portal answers HH:mm:ss. */
    private static String time(String value) throws BadRequest {
        return convert(value, "h:mm a", "HH:mm:ss");
    }

    private static String convert(String value, String in, String out) throws BadRequest {
        if (value.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat parser = new SimpleDateFormat(in, Locale.ENGLISH);
        parser.setLenient(false);
        try {
            return new SimpleDateFormat(out, Locale.ENGLISH).format(parser.parse(value.trim().toUpperCase(Locale.ENGLISH)));
        } catch (ParseException e) {
            throw new BadRequest("Expected " + in + ": " + value);
        }
    }

    /** The query, form-encoded or multipart fields of one call, and the names and bytes of its file parts. */
    private static class Request {
        final Map<String, String> fields = new HashMap<>();
        final List<String> fileNames = new ArrayList<>();
        final List<byte[]> fileContents = new ArrayList<>();

        Request(HttpExchange exchange) throws IOException {
            parseEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseEncoded(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** Splits the body on the boundary; a part with a filename is a file, others are fields. */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    fileNames.add(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    fileContents.add(content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            String marker = "; " + key + "=\"";
            int start = headers.indexOf(marker);
            return start < 0 ? null : headers.substring(start + marker.length(), headers.indexOf('"', start + marker.length()));
        }

        String req(String key) throws BadRequest {
            String value = fields.get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new BadRequest("Missing field " + key);
            }
            return value;
        }

        String opt(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }
}
