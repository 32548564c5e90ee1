/*
 * Scrolls itself sideways by 2 pixels every 16 ms through a runnable that posts itself again. The
 * polling flag and removeCallbacks together end the loop.
 */
package com.welbeno.isaman.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A list that scrolls by itself, a few pixels a frame, while polling. */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME = 16;
    private boolean polling;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The flag check ends the loop even when a run was already queued as polling was
            // turned off.
            if (polling) {
                scrollBy(2, 0);
                postDelayed(this, FRAME);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPoll() {
        // Stopping first removes any queued runnable, so starting twice does not run two loops at
        // double speed.
        stopPoll();
        polling = true;
        postDelayed(poll, FRAME);
    }

    public void stopPoll() {
        polling = false;
        removeCallbacks(poll);
    }
}
