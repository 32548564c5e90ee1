/*
 * Gives a view a rounded-rectangle outline with a fixed radius in pixels and clips the view to it.
 */
package app.common.widget.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Clips a view to a rectangle with rounded corners. */
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The rectangle comes from the view's current size, so it follows the view each time the
        // outline is requested.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        view.setClipToOutline(true);
    }
}
