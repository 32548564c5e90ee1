package app.common;

import android.app.Application;

import app.core.base.tracker.ActivityTracker;

/**
 * The app's Application; getInstance gives it to code that has no context of its own.
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
