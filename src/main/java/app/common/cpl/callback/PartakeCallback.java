package app.common.cpl.callback;

import android.view.View;

/** What the user's partake view asks of its CPL screen. */
public interface PartakeCallback {
    boolean isInstalled();

    /** The view is shown; the guide may point at anchor, at those window coordinates. */
    void onShowGuide(View anchor, int left, int top, int right, int bottom);

    /** The user's part changed: the task is to be loaded again. */
    void onRefresh();
}
