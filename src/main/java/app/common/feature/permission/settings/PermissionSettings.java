package app.common.feature.permission.settings;

import android.content.Context;
import android.content.Intent;

import app.common.feature.permission.callback.SettingsResultCallback;
import app.common.permission.PermissionActivity;

/** Opens the app's system settings, where the user can grant what was denied for good. */
public class PermissionSettings {
    private static final PermissionSettings INSTANCE = new PermissionSettings();
    private SettingsResultCallback callback;

    public static PermissionSettings getInstance() {
        return INSTANCE;
    }

    public void openSettings(Context context, SettingsResultCallback callback) {
        this.callback = callback;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_SETTINGS, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void answer(boolean granted) {
        SettingsResultCallback answer = callback;
        callback = null;
        if (answer != null) {
            answer.onResult(granted);
        }
    }
}
