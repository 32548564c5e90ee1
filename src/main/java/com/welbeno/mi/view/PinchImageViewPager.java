package com.welbeno.mi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose current page image can be pinched: a touch with two fingers, or any touch while
 * that image is zoomed, goes to the image instead of turning the page.
 */
public class PinchImageViewPager extends ViewPager {
    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainPinchImageView(PinchImageView imageView) {
        mainPinchImageView = imageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 || (mainPinchImageView != null && mainPinchImageView.isZoomed())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
