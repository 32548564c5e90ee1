package app.common.download.callback;

/**
 * The answer of UrlResolver: the direct download address, or why there is none.
 */
public interface UrlCallback {
    void onSuccess(String url);

    void onError(String msg);
}
