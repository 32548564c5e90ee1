package app.common.download.manager;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.download.callback.UrlCallback;

/**
 * Follows a link's redirects, off the main thread, to the address it finally leads to, and
 * answers that address on the main thread.
 */
public class UrlResolver {
    private static final int MAX_REDIRECTS = 10;
    private static final UrlResolver INSTANCE = new UrlResolver();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public void resolve(final String link, final UrlCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = link;
                String error = null;
                try {
                    for (int i = 0; i < MAX_REDIRECTS; i++) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setInstanceFollowRedirects(false);
                        connection.setRequestMethod("HEAD");
                        connection.setConnectTimeout(10000);
                        int code = connection.getResponseCode();
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        if (code < 300 || code >= 400 || location == null) {
                            if (code >= 400) {
                                error = "HTTP " + code;
                            }
                            break;
                        }
                        url = new URL(new URL(url), location).toString();
                    }
                } catch (Exception e) {
                    error = "链接解析失败";
                }
                final String result = url;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(message);
                        }
                    }
                });
            }
        });
    }
}
