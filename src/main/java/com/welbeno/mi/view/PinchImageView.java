/*
 * Passes every touch to a ScaleGestureDetector and scales the view itself, not its image matrix,
 * around the fingers' focus point. The scale is kept between 1 and MAX_SCALE, and isZoomed reports
 * any scale above 1, which PinchImageViewPager uses to stop paging.
 */
package com.welbeno.mi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that two fingers zoom, from its normal size up to four times, around the point
 * between them.
 */
public class PinchImageView extends AppCompatImageView {
    public static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The X scale stands for both axes; e.g. at 3.5 a factor of 1.2 gives 4.2, which
                // is clamped to 4.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return getScaleX() > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Claims every touch so that the detector sees whole gestures.
        return true;
    }
}
