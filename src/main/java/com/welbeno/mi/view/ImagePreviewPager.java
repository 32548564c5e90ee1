/*
 * Lays a full-size PinchImageView under a centred progress bar that starts hidden. Callers load
 * images into getImageView and switch the bar with showLoading and hideLoading; release hides the
 * bar and clears the image.
 */
package com.welbeno.mi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One page of the image preview: the zoomable image and a loading indicator over it.
 */
public class ImagePreviewPager extends FrameLayout {
    private final PinchImageView imageView;
    private final ProgressBar loadingView;

    public ImagePreviewPager(Context context) {
        super(context);
        imageView = new PinchImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until showLoading is called.
        loadingView.setVisibility(View.GONE);
    }

    public PinchImageView getImageView() {
        return imageView;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void release() {
        hideLoading();
        // Clearing the drawable lets go of the page's image.
        imageView.setImageDrawable(null);
    }
}
