/*
 * Reads and writes string values in the application's private preferences file "app".
 */
package app.common.util;

import android.content.SharedPreferences;

import app.common.AppContext;

/**
 * The app's stored settings.
 */
public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContext.getInstance().getSharedPreferences("app", 0);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, but a read right after already sees the new value.
     */
    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
