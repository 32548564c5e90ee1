package backend;

import com.google.gson.JsonPrimitive;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, on a free loopback port. Its state is seeded from stubs/backend/data.json
 * ("{base}" there stands for the server's own address) and kept in memory; each answer is worked
 * out from the request and that state. Answers are {"code":0,"msg":...,"data":...}, code 1 for a
 * refusal. It also serves task downloads (/download/NAME.apk, with Range), links that redirect to
 * them (/link/NAME), uploaded images (/files/N), sample images (/sample/N.png) and H5 pages (/h5/N).
 */
public class Backend {
    public static final String DATA = "stubs/backend/data.json";
    private static final int CHUNK = 32 * 1024;

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's "api_base_url" setting is to point at. */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The CPL task with that id, as the server keeps it. */
    public synchronized JsonObject cpl(String id) {
        return data.getAsJsonObject("cpl").getAsJsonObject(id);
    }

    /** A copy of the reports (actions, device info, ad events) received so far. */
    public synchronized JsonArray reports() {
        return data.getAsJsonArray("reports").deepCopy();
    }

    /** The CPA task with that id, as the server keeps it. */
    public synchronized JsonObject cpa(String id) {
        return data.getAsJsonObject("cpa").getAsJsonObject(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("download/")) {
                sendFile(exchange, download(path));
            } else if (path.startsWith("link/")) {
                exchange.getResponseHeaders().add("Location", base + "download/" + path.substring(5) + ".apk");
                exchange.sendResponseHeaders(302, -1);
            } else if (path.startsWith("files/") && files.containsKey(path)) {
                sendFile(exchange, files.get(path));
            } else if (path.startsWith("sample/")) {
                sendFile(exchange, image(path.hashCode() | 0xFF000000));
            } else if (path.startsWith("h5/")) {
                sendFile(exchange, ("<html><body><h3>问卷</h3><p>口令：" + Math.abs(path.hashCode() % 1000)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("upload")) {
                String name;
                synchronized (this) {
                    name = "files/" + (files.size() + 1) + ".png";
                    files.put(name, body);
                }
                send(exchange, ok("上传成功", new JsonPrimitive(base + name)));
            } else {
                Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
                JsonObject answer;
                synchronized (this) {
                    answer = answer(path, params);
                }
                send(exchange, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, refuse("请求错误: " + e.getMessage()));
        }
        exchange.close();
    }

    private JsonObject answer(String path, Map<String, String> params) {
        switch (path) {
            case "cpa/details": {
                JsonObject task = cpa(params.get("id"));
                return task == null ? refuse("任务不存在") : ok("", task);
            }
            case "cpa/receive": {
                JsonObject task = cpa(params.get("id"));
                if (!"1".equals(str(task, "is_state"))) {
                    return refuse("任务已结束");
                }
                if ("1".equals(str(task, "is_receive"))) {
                    return refuse("任务已领取");
                }
                task.addProperty("is_receive", "1");
                comesThroughTask(task);
                return ok("领取成功", null);
            }
            case "cpa/submit":
                return submit(cpa(params.get("id")), params);
            case "cpa/resubmit": {
                JsonObject task = cpa(params.get("id"));
                if (!"3".equals(str(task, "review_status"))) {
                    return refuse("当前状态无需重新提交");
                }
                task.addProperty("review_status", "4");
                return ok("请修改后重新提交", null);
            }
            case "cpa/package_status":
                cpa(params.get("id")).addProperty("package_status", params.get("status"));
                return ok("", null);
            case "cpl/details": {
                JsonObject task = cpl(params.get("cpl_id"));
                return task == null ? refuse("任务不存在") : ok("", task);
            }
            case "cpl/receive": {
                JsonObject task = cpl(params.get("cpl_id"));
                if (!"1".equals(str(task, "is_able_continue"))) {
                    return refuse(str(task, "state_des"));
                }
                if ("1".equals(str(task, "is_receive"))) {
                    return refuse("任务已领取");
                }
                task.addProperty("is_receive", "1");
                comesThroughTask(task);
                JsonObject result = new JsonObject();
                result.addProperty("id", str(task, "cpl_id"));
                result.addProperty("is_receive", "1");
                return ok("领取成功", result);
            }
            case "cpl/check_download": {
                String error = str(cpl(params.get("cpl_id")), "download_error");
                return error == null ? ok("", null) : refuse(error);
            }
            case "cpl/task_state":
                return cpl(params.get("cpl_id")) == null ? refuse("未查询到任务信息") : ok("", null);
            case "cpl/package_status":
                cpl(params.get("cpl_id")).addProperty("package_status", params.get("status"));
                return ok("", null);
            case "cpl/reward":
                return reward(cpl(params.get("cpl_id")), params.get("mark"), params.get("task_id"));
            case "cpl/partake":
                return ok("", cpl(params.get("cpl_id")).get("partake"));
            case "user/report_action":
            case "user/device":
            case "ad/event": {
                JsonObject report = new Gson().toJsonTree(params).getAsJsonObject();
                report.addProperty("path", path);
                data.getAsJsonArray("reports").add(report);
                return ok("", null);
            }
            case "app/config":
                return ok("", data.get("app_config"));
            case "page/balance":
                return ok("", new JsonPrimitive("当前余额：" + String.format("%.2f", data.getAsJsonObject("user").get("balance").getAsDouble()) + "元"));
            case "page/newbies":
                return ok("", new JsonPrimitive("新人专享：完成首个试玩任务再得" + str(data.getAsJsonObject("user"), "newbie_bonus") + "元"));
            default:
                return refuse("未知接口 " + path);
        }
    }

    /** A received task's app is from now on to be installed through the task, unless it was there before ("8"). */
    private static void comesThroughTask(JsonObject task) {
        if (!"8".equals(str(task, "package_status"))) {
            task.addProperty("package_status", "1");
        }
    }

    /** Pays a done stage task of the tab (mark) once, into the user's balance. */
    private JsonObject reward(JsonObject task, String mark, String taskId) {
        for (JsonElement element : task.getAsJsonObject("tag_list").getAsJsonArray(mark)) {
            JsonObject stage = element.getAsJsonObject();
            if (!taskId.equals(str(stage, "id"))) {
                continue;
            }
            if ("2".equals(str(stage, "status"))) {
                return refuse("奖励已领取");
            }
            if (!"1".equals(str(stage, "status"))) {
                return refuse("任务未完成");
            }
            stage.addProperty("status", "2");
            JsonObject user = data.getAsJsonObject("user");
            double money = Double.parseDouble(str(stage, "money"));
            user.addProperty("balance", user.get("balance").getAsDouble() + money);
            JsonObject info = new JsonObject();
            info.addProperty("money", str(stage, "money"));
            info.addProperty("task_title", str(stage, "title"));
            info.addProperty("is_add_score", "recharge".equals(mark) ? "1" : "0");
            return ok("领取成功", info);
        }
        return refuse("任务不存在");
    }

    private JsonObject submit(JsonObject task, Map<String, String> params) {
        String review = str(task, "review_status");
        if (!"1".equals(str(task, "is_state")) || !"1".equals(str(task, "is_receive"))) {
            return refuse("任务未领取或已结束");
        }
        if (!"0".equals(review) && !"4".equals(review) && review != null) {
            return refuse("任务已提交，请勿重复提交");
        }
        JsonArray answers = params.containsKey("answer") ? JsonParser.parseString(params.get("answer")).getAsJsonArray() : new JsonArray();
        JsonArray images = params.containsKey("images") ? JsonParser.parseString(params.get("images")).getAsJsonArray() : new JsonArray();
        int texts = 0;
        int shots = 0;
        for (JsonElement question : task.getAsJsonArray("template")) {
            if ("image".equals(str(question.getAsJsonObject(), "type"))) {
                shots++;
            } else {
                texts++;
            }
        }
        if (answers.size() != texts || images.size() != shots) {
            return refuse("答案不完整");
        }
        task.add("answer", answers);
        task.add("images", images);
        task.addProperty("review_status", "1");
        return ok("提交成功，请等待审核", null);
    }

    private byte[] download(String path) {
        // A deterministic file of 256 KiB, so that a download takes several progress steps.
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (path.hashCode() + i);
        }
        return apk;
    }

    private static byte[] image(int argb) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            // Sent in steps, as over a real network, so that a download can be paused on its way.
            for (int at = from; at < file.length; at += CHUNK) {
                out.write(file, at, Math.min(CHUNK, file.length - at));
                out.flush();
                if (file.length > CHUNK) {
                    sleep();
                }
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject refuse(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
