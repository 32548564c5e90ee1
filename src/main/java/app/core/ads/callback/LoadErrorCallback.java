package app.core.ads.callback;

/** What the caller of an ad hears when it can't be had: a code (0 for the manager's own) and why. */
public interface LoadErrorCallback {
    void onError(int code, String msg);
}
