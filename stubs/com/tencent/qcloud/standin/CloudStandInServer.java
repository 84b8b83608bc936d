/*
 * Stand-in for the cloud image/face service (a cloud AI service that can't be had here): one small HTTP server on
 * 127.0.0.1 that answers the service's paths with plain well-formed replies built from the request. The face
 * library (groups, persons, faces) is kept in memory so its calls agree with one another. Routes are a map of
 * path to handler; other parts add theirs with route(path, handler).
 */
package com.tencent.qcloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudStandInServer {

    /** Answers one path: returns the reply body; "code" and "message" default to 0 and "OK". */
    public interface Route {
        JSONObject answer(Request request) throws JSONException;
    }

    /** An uploaded file part. */
    public static final class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A parsed request: the JSON body, or the multipart text fields and files, in sent order. */
    public static final class Request {
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public JSONObject json = new JSONObject();
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        /** A text value from the JSON body or the form fields, or null. */
        public String get(String name) {
            if (json.has(name)) {
                return json.optString(name);
            }
            return fields.get(name);
        }

        /** A list sent as a JSON array, or as the fields or files "name[0]", "name[1]", ... */
        public List<String> list(String name) {
            List<String> values = new ArrayList<>();
            JSONArray array = json.optJSONArray(name);
            for (int i = 0; array != null && i < array.length(); i++) {
                values.add(array.optString(i));
            }
            for (int i = 0; fields.containsKey(name + "[" + i + "]"); i++) {
                values.add(fields.get(name + "[" + i + "]"));
            }
            for (int i = 0; files.containsKey(name + "[" + i + "]"); i++) {
                values.add(files.get(name + "[" + i + "]").filename);
            }
            return values;
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final AtomicInteger failures = new AtomicInteger();
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Request> received = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    // The face library: group -> person ids; person -> its record; face -> person id.
    private final Map<String, Set<String>> groups = new LinkedHashMap<>();
    private final Map<String, Person> persons = new LinkedHashMap<>();
    private final Map<String, String> faces = new LinkedHashMap<>();

    private static final class Person {
        String name = "";
        String tag = "";
        final Set<String> groupIds = new LinkedHashSet<>();
        final Set<String> faceIds = new LinkedHashSet<>();
    }

    public CloudStandInServer() {
        imageRoutes();
        faceInRoutes();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on a free loopback port and returns "127.0.0.1:port". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // Requests are answered in parallel, so a slow route does not hold up the others.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return getHost();
    }

    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The next n requests get HTTP 500. */
    public void failNext(int n) {
        failures.set(n);
    }

    /** The requests answered so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = parse(exchange);
            Route route = routes.get(request.path);
            if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                status = 500;
                body = "{}";
            } else if (route == null) {
                status = 404;
                body = "{}";
            } else {
                synchronized (received) {
                    received.add(request);
                }
                JSONObject reply = route.answer(request);
                if (!reply.has("code")) {
                    reply.put("code", 0);
                }
                if (!reply.has("message")) {
                    reply.put("message", "OK");
                }
                body = reply.toString();
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = "{\"code\":-1,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException, JSONException {
        Request request = new Request(exchange.getRequestURI().getPath());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.get(0)));
        byte[] bytes = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // ISO-8859-1 keeps one char per byte, so file parts come back byte for byte.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (filename != null) {
                    request.files.put(name, new Upload(filename, value.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (name != null) {
                    request.fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (text.trim().startsWith("{")) {
            request.json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        }
        return request;
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private JSONObject data() throws JSONException {
        return new JSONObject().put("session_id", newId("session_"));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "OK").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static JSONArray confidences(String value) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < value.length(); i++) {
            array.put(90);
        }
        return array;
    }

    /** One item per url_list entry (key url) or image[i] part (key filename), each from fill. */
    private static JSONObject resultList(Request request, Route fill) throws JSONException {
        JSONArray items = new JSONArray();
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (String url : request.list("url_list")) {
            keys.add("url");
            values.add(url);
        }
        for (String filename : request.list("image")) {
            keys.add("filename");
            values.add(filename);
        }
        for (int i = 0; i < keys.size(); i++) {
            items.put(new JSONObject().put("code", 0).put("message", "OK").put(keys.get(i), values.get(i))
                    .put("data", fill.answer(request)));
        }
        return new JSONObject().put("code", 0).put("message", "OK").put("result_list", items);
    }

    private static JSONObject idCardData() throws JSONException {
        String[][] sides = {{"name", "Test Person"}, {"sex", "M"}, {"nation", "Han"}, {"birth", "1990/1/1"},
                {"address", "1 Test Road"}, {"id", "110101199001010011"}, {"authority", "Test Bureau"},
                {"valid_date", "2020.01.01-2040.01.01"}};
        JSONObject data = new JSONObject();
        for (String[] field : sides) {
            data.put(field[0], field[1]).put(field[0] + "_confidence_all", confidences(field[1]));
        }
        return data;
    }

    private JSONObject face(String faceId) throws JSONException {
        return new JSONObject().put("face_id", faceId).put("x", 10).put("y", 20).put("width", 100).put("height", 120)
                .put("pitch", 1).put("roll", 2).put("yaw", 3).put("age", 30).put("gender", 50)
                .put("glass", false).put("expression", 40).put("beauty", 70);
    }

    private Person person(Request request) {
        return persons.get(request.get("person_id"));
    }

    private String addFace(String personId) {
        String faceId = newId("face_");
        faces.put(faceId, personId);
        persons.get(personId).faceIds.add(faceId);
        return faceId;
    }

    /** The verification calls of facein; /ocr/idcard is shared with the image part. */
    private void faceInRoutes() {
        route("/face/livegetfour", r -> ok(data().put("validate_data",
                String.format(java.util.Locale.US, "%04d", new java.util.Random().nextInt(10000)))));
        route("/face/idcardcompare", r -> r.get("idcard_name") == null || r.get("idcard_number") == null
                || !r.files.containsKey("image") ? fail(-5001, "name, number and image are needed")
                : ok(data().put("similarity", 80.0)));
        route("/face/idcardlivedetectfour", r -> r.get("validate_data") == null || !r.files.containsKey("video")
                ? fail(-5002, "validate data and video are needed")
                : ok(new JSONObject().put("live_status", 0).put("live_msg", "OK").put("compare_status", 0)
                        .put("compare_msg", "OK").put("sim", 80).put("videoPhoto", "")));
    }

    private void imageRoutes() {
        route("/ocr/idcard", r -> resultList(r, x -> idCardData()));
        route("/ocr/namecard", r -> resultList(r, x -> {
            JSONObject data = new JSONObject().put("name", "Test Person").put("phone", "010-12345678")
                    .put("uin", "10001").put("name_confidence", 0.9).put("phone_confidence", 0.9)
                    .put("uin_confidence", 0.9);
            if ("1".equals(x.get("ret_image"))) {
                data.put("image", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
            }
            return data;
        }));
        route("/detection/porn_detect", r -> resultList(r, x -> new JSONObject().put("result", 0)
                .put("confidence", 5.0).put("normal_score", 95.0).put("hot_score", 4.0).put("porn_score", 1.0)
                .put("forbid_status", 0)));
        route("/v1/detection/imagetag_detect", r -> {
            if (r.get("url") == null && r.get("image") == null) {
                return fail(-1, "no image");
            }
            return new JSONObject().put("tags", new JSONArray()
                    .put(new JSONObject().put("tag_name", "person").put("tag_confidence", 90)));
        });
        route("/face/newperson", r -> {
            String personId = r.get("person_id");
            Person person = new Person();
            person.name = r.get("person_name") == null ? "" : r.get("person_name");
            person.tag = r.get("tag") == null ? "" : r.get("tag");
            person.groupIds.addAll(r.list("group_ids"));
            persons.put(personId, person);
            for (String groupId : person.groupIds) {
                groups.computeIfAbsent(groupId, g -> new LinkedHashSet<>()).add(personId);
            }
            String faceId = addFace(personId);
            return ok(data().put("suc_group", person.groupIds.size()).put("suc_face", 1).put("person_id", personId)
                    .put("face_id", faceId).put("group_ids", new JSONArray(person.groupIds)));
        });
        route("/face/delperson", r -> {
            String personId = r.get("person_id");
            Person person = persons.remove(personId);
            if (person == null) {
                return fail(-1302, "person not found");
            }
            faces.values().removeIf(personId::equals);
            groups.values().forEach(members -> members.remove(personId));
            return ok(data().put("person_id", personId).put("deleted", 1));
        });
        route("/face/addface", r -> {
            Person person = person(r);
            if (person == null) {
                return fail(-1302, "person not found");
            }
            JSONArray faceIds = new JSONArray();
            JSONArray retCodes = new JSONArray();
            List<String> images = r.list("urls");
            images.addAll(r.list("images"));
            for (int i = 0; i < images.size(); i++) {
                faceIds.put(addFace(r.get("person_id")));
                retCodes.put(0);
            }
            return ok(data().put("added", faceIds.length()).put("face_ids", faceIds).put("ret_codes", retCodes));
        });
        route("/face/delface", r -> {
            JSONArray deleted = new JSONArray();
            for (String faceId : r.list("face_ids")) {
                String personId = faces.remove(faceId);
                if (personId != null) {
                    persons.get(personId).faceIds.remove(faceId);
                    deleted.put(faceId);
                }
            }
            return ok(data().put("deleted", deleted.length()).put("face_ids", deleted));
        });
        route("/face/setinfo", r -> {
            Person person = person(r);
            if (person == null) {
                return fail(-1302, "person not found");
            }
            if (r.get("person_name") != null) {
                person.name = r.get("person_name");
            }
            if (r.get("tag") != null) {
                person.tag = r.get("tag");
            }
            return ok(data().put("person_id", r.get("person_id")));
        });
        route("/face/getinfo", r -> {
            Person person = person(r);
            if (person == null) {
                return fail(-1302, "person not found");
            }
            return ok(data().put("person_name", person.name).put("person_id", r.get("person_id"))
                    .put("tag", person.tag).put("face_ids", new JSONArray(person.faceIds))
                    .put("group_ids", new JSONArray(person.groupIds)));
        });
        route("/face/getgroupids", r -> ok(data().put("group_ids", new JSONArray(groups.keySet()))));
        route("/face/getpersonids", r -> {
            Set<String> members = groups.get(r.get("group_id"));
            return members == null ? fail(-1301, "group not found")
                    : ok(data().put("person_ids", new JSONArray(members)));
        });
        route("/face/getfaceids", r -> {
            Person person = person(r);
            return person == null ? fail(-1302, "person not found")
                    : ok(data().put("face_ids", new JSONArray(person.faceIds)));
        });
        route("/face/getfaceinfo", r -> {
            String faceId = r.get("face_id");
            return faces.containsKey(faceId) ? ok(data().put("face_info", face(faceId)))
                    : fail(-1303, "face not found");
        });
        route("/face/detect", r -> ok(data().put("image_width", 640).put("image_height", 480)
                .put("face", new JSONArray().put(face(newId("face_"))))));
        route("/face/shape", r -> {
            JSONObject shape = new JSONObject();
            for (String part : new String[]{"face_profile", "left_eye", "right_eye", "left_eyebrow",
                    "right_eyebrow", "mouth", "nose"}) {
                shape.put(part, new JSONArray().put(new JSONObject().put("x", 100).put("y", 100)));
            }
            return ok(data().put("image_width", 640).put("image_height", 480)
                    .put("face_shape", new JSONArray().put(shape)));
        });
        route("/face/compare", r -> ok(data().put("similarity", 80.0).put("fail_flag", 0)));
        route("/face/identify", r -> {
            Set<String> members = groups.get(r.get("group_id"));
            if (members == null || members.isEmpty()) {
                return fail(-1301, "group not found");
            }
            String personId = members.iterator().next();
            Person person = persons.get(personId);
            String faceId = person.faceIds.isEmpty() ? "" : person.faceIds.iterator().next();
            return ok(data().put("candidates", new JSONArray().put(new JSONObject().put("person_id", personId)
                    .put("face_id", faceId).put("confidence", 90.0).put("tag", person.tag))));
        });
        route("/face/verify", r -> person(r) == null ? fail(-1302, "person not found")
                : ok(data().put("confidence", 90.0).put("ismatch", true)));
        // The face-library routes run one at a time under the store's lock, so their calls see one another whole.
        for (String path : new String[]{"newperson", "delperson", "addface", "delface", "setinfo", "getinfo",
                "getgroupids", "getpersonids", "getfaceids", "getfaceinfo", "identify", "verify"}) {
            Route route = routes.get("/face/" + path);
            route("/face/" + path, request -> {
                synchronized (persons) {
                    return route.answer(request);
                }
            });
        }
    }
}
