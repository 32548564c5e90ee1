/*
 * Shows a full-screen, swipeable preview of one or more image URLs. start() passes the list as a
 * JSON string extra and the position as a string extra. loadImages, run on create and on each new
 * intent, reads either a single "image" extra or the JSON "images" list, clamps the position and
 * moves the pager there. The adapter creates an empty ImagePreviewPager per page and fetches the
 * bitmap with Glide only when that page becomes primary. The images field is shared by the
 * activity, the adapter and the page listener.
 */
package com.welbeno.mi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.util.Logger;
import app.common.module.util.TypeUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.accept.fatigue.mince.R;
import com.welbeno.base.BaseActivity;
import com.welbeno.mi.view.ImagePreviewPager;
import com.welbeno.mi.view.PinchImageViewPager;
import com.welbeno.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CpaImagePreviewActivity extends BaseActivity {
    public PinchImageViewPager viewPager;
    public PreviewPagerAdapter adapter;
    public TextView indexText;
    public List<String> images;
    public int position;

    public static void start(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, CpaImagePreviewActivity.class);
        intent.putExtra("images", new Gson().toJson(images));
        intent.putExtra("position", TypeUtils.getInstance().intToString(position));
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen. The position
        // travels as a string that loadImages parses back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sizes the spacer view to the status bar height, so content starts below it.
        findViewById(R.id.activity_view_status).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());

        indexText = findViewById(R.id.tv_index_num);
        viewPager = findViewById(R.id.view_pager);
        adapter = new PreviewPagerAdapter();
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PinchImageViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                if (indexText != null) {
                    // Converts the zero-based page to a one-based label, e.g. page 0 of 3 images
                    // shows "1/3".
                    indexText.setText((page + 1) + "/" + images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        loadImages(getIntent());
    }

    public final void loadImages(Intent intent) {
        if (intent == null) {
            Logger.e("参数错误");
            finish();
            return;
        }
        // Without the adapter from initViews nothing can be displayed, so the intent is ignored.
        if (adapter == null) {
            return;
        }
        // Emptying the old list and notifying before the swap makes the pager drop pages of the
        // previous image set.
        if (images != null) {
            images.clear();
        }
        adapter.notifyDataSetChanged();

        // A non-empty single "image" extra takes precedence over the "images" JSON list.
        if (!TextUtils.isEmpty(intent.getStringExtra("image"))) {
            images = new ArrayList<>();
            images.add(intent.getStringExtra("image"));
        } else {
            String imageStr = intent.getStringExtra("images");
            try {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                images = new Gson().fromJson(imageStr, listType);
            } catch (RuntimeException e) {
                e.printStackTrace();
                Logger.e("多张图片路径格式不合法");
                finish();
                return;
            }
        }
        position = TypeUtils.getInstance().parseInt(intent.getStringExtra("position"));
        adapter.notifyDataSetChanged();

        // Out-of-range positions fall back to the first image. For example, position 5 or -1 with
        // 3 images becomes 0.
        if (position < 0 || position > images.size() - 1) {
            position = 0;
        }

        viewPager.setCurrentItem(position, false);
        indexText.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (images != null) {
            images.clear();
            images = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadImages(intent);
    }

    public class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count tracks the shared list, so the pager empties itself after onDestroy nulls
            // it.
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page starts without an image; setPrimaryItem loads it once the page becomes
            // current.
            ImagePreviewPager pager = new ImagePreviewPager(CpaImagePreviewActivity.this);
            container.addView(pager);

            return pager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Releasing the page before removing it frees the resources it holds for images that
            // have scrolled away.
            if (object instanceof ImagePreviewPager) {
                ((ImagePreviewPager) object).release();
            }

            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // PagerAdapter may call this again for the same page. Each call restarts the load, and
            // Glide's DiskCacheStrategy.ALL keeps repeat loads served from cache.
            if (object instanceof ImagePreviewPager) {
                final ImagePreviewPager pager = (ImagePreviewPager) object;
                pager.showLoading();

                String url = images.get(position);

                Glide
                        .with(container.getContext())
                        .asBitmap()
                        .load(url)
                        .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_ipul_default_item_ozo_cover)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(new BitmapImageViewTarget(pager.getImageView()) {
                            @Override
                            public void setResource(Bitmap resource) {
                                super.setResource(resource);
                                // The loading indicator is only hidden once a bitmap arrives; a
                                // failed load leaves it showing over the placeholder.
                                pager.hideLoading();

                            }
                        });

                // Hands the current page's image view to the pinch pager as its main pinch view.
                viewPager.setMainPinchImageView(pager.getImageView());

            }
        }
    }
}
