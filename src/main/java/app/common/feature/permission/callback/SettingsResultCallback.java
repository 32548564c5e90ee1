package app.common.feature.permission.callback;

/** Answers, on return from the app's settings, whether the permissions asked for are now granted. */
public interface SettingsResultCallback {
    void onResult(boolean isSucceed);
}
