package app.common.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.accept.fatigue.mince.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.AppContext;

/**
 * The app's calls to its server: a form POST off the main thread, answered on the main thread.
 * The server answers {"code":0,"msg":"...","data":...}; any other code is an error with its msg.
 * The server's address is the "api_base_url" setting (default: the api_base_url string).
 */
public class Api {
    public static final String SETTINGS = "settings";
    public static final String BASE_URL_KEY = "api_base_url";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface Callback<T> {
        void onSuccess(T data, String msg);

        void onError(String msg);
    }

    /** A callback for a report whose answer nobody waits for. */
    public static <T> Callback<T> ignore() {
        return new Callback<T>() {
            @Override
            public void onSuccess(T data, String msg) {
            }

            @Override
            public void onError(String msg) {
                app.common.util.Logger.e(msg);
            }
        };
    }

    public static String baseUrl() {
        Context context = AppContext.getInstance();
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(BASE_URL_KEY, context.getString(R.string.api_base_url));
    }

    public static <T> void post(String path, Map<String, String> params, Type type, Callback<T> callback) {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String body = form.build().getEncodedQuery();
        call(path, "application/x-www-form-urlencoded", body == null ? new byte[0] : body.getBytes(), type, callback);
    }

    /** Sends an image; the answer is the address it can be fetched from. */
    public static void upload(byte[] image, Callback<String> callback) {
        call("upload", "application/octet-stream", image, String.class, callback);
    }

    private static <T> void call(final String path, final String contentType, final byte[] body, final Type type,
                                 final Callback<T> callback) {
        final String url = baseUrl() + path;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                String msg;
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    JsonObject answer = JsonParser.parseString(read(in)).getAsJsonObject();
                    msg = answer.has("msg") ? answer.get("msg").getAsString() : "";
                    if (answer.get("code").getAsInt() == 0) {
                        JsonElement element = answer.get("data");
                        data = element == null ? null : new Gson().<T>fromJson(element, type);
                        ok = true;
                    }
                } catch (Exception e) {
                    msg = "网络异常，请稍后重试";
                }
                final T result = data;
                final String message = msg;
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(result, message);
                        } else {
                            callback.onError(message);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        return new String(readBytes(in), "UTF-8");
    }

    /** All of the stream, which is closed. */
    public static byte[] readBytes(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
