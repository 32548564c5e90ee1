/*
 * Loads an image and, on tap, routes its jump path when the router accepts it, otherwise opens the
 * path in the web page. collapse and expand slide it sideways over 200 ms.
 */
package com.welbeno.isaman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welbeno.webview.ui.WebViewActivity;

import app.common.router.Router;
import app.common.util.ImageLoader;

/** The floating activity popup at the screen's edge; half of it slides away while scrolling up. */
public class CplWindownActivite extends ImageView {
    private String jumpPath;

    public CplWindownActivite(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Router.canRoute(jumpPath)) {
                    Router.route(jumpPath);
                } else {
                    WebViewActivity.loadUrl(getContext(), jumpPath, "活动");
                }
            }
        });
    }

    public void setContent(String imagePath, String jumpPath) {
        this.jumpPath = jumpPath;
        ImageLoader.getInstance().load(this, imagePath);
    }

    public void collapse() {
        // Moves right by half its own width; a 120-pixel view shifts 60 pixels, so half of it
        // stays visible.
        animate().translationX(getWidth() / 2f).setDuration(200).start();
    }

    public void expand() {
        // Returns to its laid-out position, whatever offset it had.
        animate().translationX(0).setDuration(200).start();
    }
}
