package com.jalrevex.math.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server (tests and the start): a JDK HttpServer on 127.0.0.1 that answers
 * the app's endpoints from the small data files in stubs/server/data. Reading text out of a photo
 * is a service it does not have: the photo search takes any non-empty upload as unreadable and
 * answers the questions of one fixed subject (math, subjectID 20); an empty upload is refused
 * (404, like any request it has no answer for).
 */
public class StubServer {

    private static final int PHOTO_SUBJECT = 20;

    private final HttpServer http;
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final JSONArray banners = load("banners"), essays = load("essays"), questions = load("questions"),
            areas = load("areas"), schools = load("schools"), users = load("users");

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last issued to phone and not yet used, or null. */
    public String authCodeFor(String phone) {
        return authCodes.get(phone);
    }

    private static JSONArray load(String name) {
        try {
            return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data", name + ".json")),
                    StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String site = "http://" + ex.getRequestHeaders().getFirst("Host");
        Object answer;
        try {
            if (path.equals("/client/banners")) {
                answer = new JSONObject().put("code", 1).put("count", banners.length());
            } else if (path.equals("/client/topic")) {
                StringBuilder body = new StringBuilder();
                for (JSONObject b : find(banners, "topicID", null)) {
                    body.append("<h2><a href=\"").append(site).append("/client/getPreviewChildInfo?topicID=").append(b.getInt("topicID"))
                            .append("\">").append(b.getString("title")).append("</a></h2>").append(essayList(b, site));
                }
                answer = page("作文专题", body.toString());
            } else if (path.equals("/client/getPreviewChildInfo")) {
                List<JSONObject> topic = find(banners, "topicID", q.get("topicID"));
                answer = topic.isEmpty() ? null : page(topic.get(0).getString("title"), essayList(topic.get(0), site));
            } else if (path.equals("/client/composition/search")) {
                answer = searchEssays(q, site);
            } else if (path.equals("/client/question/search")) {
                answer = searchQuestions(q.get("text"), site);
            } else if (path.equals("/client/question/image")) {
                answer = ex.getRequestBody().readAllBytes().length == 0 ? null
                        : results(find(questions, "subjectID", String.valueOf(PHOTO_SUBJECT)), site);
            } else if (path.startsWith("/client/composition/")) {
                JSONObject e = byId(essays, path.substring(20));
                answer = e == null ? null : page(e.getString("title"), "<p>" + e.getString("grade") + " " + e.getString("subject")
                        + " " + e.getInt("wordCount") + "字</p><div class=\"content\">" + e.getString("content") + "</div>");
            } else if (path.startsWith("/client/question/")) {
                JSONObject e = byId(questions, path.substring(17));
                answer = e == null ? null : page(e.getString("title"), "<div class=\"question\" id=\"question\">"
                        + e.getString("content") + "</div><div class=\"answer\">" + e.getString("answer")
                        + "</div><script>javainterface.getHtml(document.documentElement.outerHTML);javainterface.saveSource("
                        + JSONObject.quote(site + path) + "," + JSONObject.quote(e.getString("content")) + "," + e.getInt("subjectID") + ");</script>");
            } else if (path.equals("/client/area")) {
                answer = list(find(areas, "parent", q.get("parent")), "id", "code", "name");
            } else if (path.equals("/client/schools")) {
                List<JSONObject> found = find(schools, "area", q.get("area"));
                found.retainAll(find(schools, "type", q.get("type")));
                answer = list(found, "name", "code");
            } else if (path.equals("/client/authcode")) {
                answer = issueCode(q.get("tel"), "true".equals(q.get("change")));
            } else if (path.equals("/client/login")) {
                answer = login(q.get("tel"), q.get("code"), q.get("bound"));
            } else {
                answer = null;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String text = answer == null ? "not found" : answer.toString();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (answer instanceof JSONObject ? "application/json" : "text/html")
                + "; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The records whose field equals value (as text); a null value means those having the field. */
    private static List<JSONObject> find(JSONArray records, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.optJSONObject(i);
            if (value == null ? r.has(field) : value.equals(r.optString(field, null))) {
                found.add(r);
            }
        }
        return found;
    }

    private static JSONObject byId(JSONArray records, String id) {
        List<JSONObject> found = find(records, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    private String essayList(JSONObject topic, String site) throws JSONException {
        StringBuilder list = new StringBuilder("<ul>");
        JSONArray ids = topic.getJSONArray("essays");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject e = byId(essays, ids.getString(i));
            list.append("<li><a href=\"").append(site).append("/client/composition/").append(e.getInt("id"))
                    .append("\">").append(e.getString("title")).append("</a></li>");
        }
        return list.append("</ul>").toString();
    }

    private static JSONObject list(List<JSONObject> records, String... fields) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject r : records) {
            data.put(new JSONObject(r, fields));
        }
        return new JSONObject().put("data", data);
    }

    /** Keyword in title or text, the grade/subject keys, word key "a-b" (a <= words < b, no b: open). */
    private JSONObject searchEssays(Map<String, String> q, String site) throws JSONException {
        String key = q.getOrDefault("key", ""), grade = q.get("grade"), subject = q.get("subject");
        String[] words = q.getOrDefault("words", "").split("-", -1);
        JSONArray hits = new JSONArray();
        for (int i = 0; i < essays.length(); i++) {
            JSONObject e = essays.getJSONObject(i);
            int count = e.getInt("wordCount");
            if ((e.getString("title").contains(key) || e.getString("content").contains(key))
                    && (grade == null || grade.isEmpty() || grade.equals(e.getString("gradeKey")))
                    && (subject == null || subject.isEmpty() || subject.equals(e.getString("subjectKey")))
                    && (words.length < 2 || count >= Integer.parseInt(words[0])
                        && (words[1].isEmpty() || count < Integer.parseInt(words[1])))) {
                hits.put(new JSONObject(e.toString()).put("words", count + "字")
                        .put("srcUrl", site + "/client/composition/" + e.getInt("id")));
            }
        }
        int size = Integer.parseInt(q.getOrDefault("size", "10")), from = Integer.parseInt(q.getOrDefault("page", "0")) * size;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(from + size, hits.length()); i++) {
            data.put(hits.get(i));
        }
        return new JSONObject().put("Error", new JSONObject().put("msg", 0)).put("Count", hits.length()).put("Data", data);
    }

    /** Questions holding more than half of the text's letters, digits and ideographs, best first. */
    private JSONObject searchQuestions(String text, String site) throws JSONException {
        int[] wanted = text == null ? new int[0] : text.codePoints().filter(Character::isLetterOrDigit).distinct().toArray();
        List<JSONObject> hits = new ArrayList<>();
        Map<JSONObject, Integer> scores = new HashMap<>();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            String content = question.getString("title") + question.getString("content");
            int score = 0;
            for (int c : wanted) {
                score += content.indexOf(c) >= 0 ? 1 : 0;
            }
            if (wanted.length > 0 && score * 2 > wanted.length) {
                hits.add(question);
                scores.put(question, score);
            }
        }
        hits.sort((a, b) -> scores.get(b) - scores.get(a));
        return results(hits, site);
    }

    private static JSONObject results(List<JSONObject> hits, String site) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject h : hits) {
            data.put(new JSONObject(h, new String[]{"title", "content", "subject", "subjectID"})
                    .put("srcUrl", site + "/client/question/" + h.getInt("id")));
        }
        return new JSONObject().put("code", 1).put("data", data);
    }

    /** A new number in change mode must not belong to another user. */
    private JSONObject issueCode(String tel, boolean change) throws JSONException {
        if (tel == null || !tel.matches("1\\d{10}")) {
            return new JSONObject().put("code", -1).put("msg", "手机号格式不正确");
        }
        if (change && !find(users, "phone", tel).isEmpty()) {
            return new JSONObject().put("code", -1).put("msg", "该手机号已绑定其他账号");
        }
        authCodes.put(tel, String.format("%04d", random.nextInt(10000)));
        return new JSONObject().put("code", 1);
    }

    /**
     * Checks and spends the code. A bound phone other than tel is re-bound to tel; else the user of
     * tel logs in, created on first login (no school yet). Each login gets a new token.
     */
    private JSONObject login(String tel, String code, String bound) throws JSONException {
        if (code == null || !authCodes.remove(tel, code)) {
            return new JSONObject().put("code", -1).put("msg", "验证码错误");
        }
        List<JSONObject> found = bound == null || bound.equals(tel) ? new ArrayList<>() : find(users, "phone", bound);
        if (found.isEmpty()) {
            found = find(users, "phone", tel);
        }
        JSONObject user;
        if (found.isEmpty()) {
            user = new JSONObject().put("id", users.length() + 1).put("nickname", "用户" + tel.substring(7));
            users.put(user);
        } else {
            user = found.get(0);
        }
        user.put("phone", tel).put("token", Long.toHexString(random.nextLong()));
        return new JSONObject().put("code", 1).put("user", user);
    }
}
