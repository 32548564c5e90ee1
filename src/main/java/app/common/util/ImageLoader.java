/*
 * Loads images from URLs into views through Glide, as one shared instance.
 */
package app.common.util;

import android.widget.ImageView;

import com.accept.fatigue.mince.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The request is bound to the view's context, and the fixed placeholder shows until the image
     * arrives.
     */
    public void load(ImageView view, String url) {
        Glide.with(view.getContext()).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.ic_ipul_default_item_ozo_cover))
                .into(view);
    }
}
