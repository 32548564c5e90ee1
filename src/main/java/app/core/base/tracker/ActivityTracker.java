/*
 * Keeps the live activities ordered by when each was last created or resumed, so the last entry is
 * the one most recently brought forward. It only sees these events once it is registered as the
 * application's lifecycle callbacks; the callbacks it does not need are empty.
 */
package app.core.base.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's activities, through the Application's lifecycle callbacks: the one on top is the last resumed. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null before any activity was created or after all were destroyed.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity once and moves it to the end: with [A, B], resuming A
        // gives [B, A], and A is on top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume reuses the create logic and is synchronized through that call.
        onActivityCreated(activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // A destroyed activity is dropped so it is never returned as the top.
        activities.remove(activity);
    }
}
