package app.common.download.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.AppContext;

/**
 * Downloads task apps over HTTP into the app's files: "NAME.apk.tmp" while it runs or is paused
 * (a later start resumes it with a Range request), "NAME.apk" once complete. Each URL's state is
 * recorded here; listeners hear progress, completion and failure on the main thread.
 */
public class TaskDownloadManager {
    public static final int IDLE = 0, DOWNLOADING = 1, PAUSED = 2, COMPLETE = 3, FAILED = 4;

    public interface Listener {
        void onProgress(String url, int percent);

        /** The download ended: complete, paused or failed (see getState). */
        void onStateChanged(String url, int state);
    }

    private static final TaskDownloadManager INSTANCE = new TaskDownloadManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Integer> states = new HashMap<>();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static TaskDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public File getFile(String url) {
        File dir = new File(AppContext.getInstance().getFilesDir(), "downloads");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + ".apk");
    }

    private File tempFile(String url) {
        return new File(getFile(url).getPath() + ".tmp");
    }

    public synchronized int getState(String url) {
        Integer state = states.get(url);
        return state == null ? IDLE : state;
    }

    private synchronized void setState(String url, int state) {
        states.put(url, state);
    }

    public boolean isDownloading(String url) {
        return getState(url) == DOWNLOADING;
    }

    public boolean isDownloaded(String url) {
        return url != null && getFile(url).exists();
    }

    /** A part of the file is there and no download is running. */
    public boolean isPaused(String url) {
        return url != null && !isDownloading(url) && tempFile(url).exists();
    }

    public boolean isFailed(String url) {
        return getState(url) == FAILED;
    }

    public void start(final String url) {
        if (isDownloading(url) || isDownloaded(url)) {
            return;
        }
        setState(url, DOWNLOADING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
    }

    public void pause(String url) {
        if (isDownloading(url)) {
            setState(url, PAUSED);
        }
    }

    /** Pauses every running download. */
    public synchronized void release() {
        for (Map.Entry<String, Integer> entry : states.entrySet()) {
            if (entry.getValue() == DOWNLOADING) {
                entry.setValue(PAUSED);
            }
        }
    }

    /** Restarts every paused download. */
    public void resumeAll() {
        java.util.List<String> paused = new java.util.ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Integer> entry : states.entrySet()) {
                if (entry.getValue() == PAUSED) {
                    paused.add(entry.getKey());
                }
            }
        }
        for (String url : paused) {
            start(url);
        }
    }

    /** Forgets the state of every download; the files stay. */
    public synchronized void clearRecords() {
        states.clear();
    }

    /** Forgets the URL and deletes what was downloaded of it. */
    public void remove(String url) {
        if (url == null) {
            return;
        }
        setState(url, IDLE);
        tempFile(url).delete();
        getFile(url).delete();
    }

    private void download(String url) {
        File temp = tempFile(url);
        int state = FAILED;
        try {
            long done = temp.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long total = connection.getContentLengthLong() + (append ? done : 0);
            if (!append) {
                done = 0;
            }
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(url, percent);
                    }
                    if (getState(url) != DOWNLOADING) {
                        break;
                    }
                }
            }
            if (getState(url) != DOWNLOADING) {
                state = PAUSED;
            } else if (total > 0 && done < total) {
                throw new java.io.IOException("incomplete");
            } else if (temp.renameTo(getFile(url))) {
                state = COMPLETE;
            }
        } catch (Exception e) {
            state = FAILED;
        }
        setState(url, state);
        final int end = state;
        post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onStateChanged(url, end);
                }
            }
        });
    }

    private void notifyProgress(final String url, final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onProgress(url, percent);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
