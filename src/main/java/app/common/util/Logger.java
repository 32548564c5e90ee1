package app.common.util;

import android.util.Log;
import android.widget.Toast;

import app.common.AppContext;

/**
 * Messages of the app: show puts one before the user as a toast, e writes one to the log.
 */
public class Logger {
    public static final String TAG = "mince";

    public static void show(String message) {
        Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
