/*
 * Stacks three text entries vertically: the game guide, the activity and customer service. The
 * guide and activity entries start hidden and appear only when a non-empty URL is set. The service
 * entry is shown from the start and opens the activity's QQ dialog. The click handlers use the
 * bound activity, so bindActivity must be called before any tap. setExpanded switches the labels
 * between full and one-character forms and halves the opacity without changing which entries are
 * visible.
 */
package com.welbeno.isaman.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbeno.isaman.ui.activity.CplTaskDetailActivity;
import com.welbeno.util.ScreenUtils;
import com.welbeno.webview.ui.WebViewActivity;

import app.common.router.Router;

/**
 * The floating window beside a CPL task: its game guide, its activity and its customer service.
 * Collapsed while the page is scrolled, it shows the entries without their labels.
 */
public class AdTaskLikeWindow extends LinearLayout {
    public final TextView courseView;
    public final TextView activeView;
    public final TextView serviceView;
    /**
     * Needed by all three click handlers; set through bindActivity.
     */
    private CplTaskDetailActivity activity;
    private String cplId;
    private String course;
    private String active;

    public AdTaskLikeWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The order of these calls fixes the top-to-bottom order of the entries.
        courseView = entry("攻略");
        activeView = entry("活动");
        serviceView = entry("客服");
        serviceView.setVisibility(VISIBLE);
        serviceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showQQDialog();
            }
        });
        courseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.loadUrl(activity, course, "游戏攻略");
            }
        });
        activeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link the router accepts is routed inside the app; any other link opens in the
                // web page.
                if (Router.canRoute(active)) {
                    Router.route(active);
                } else {
                    WebViewActivity.loadUrl(activity, active, "活动");
                }
            }
        });
    }

    private TextView entry(String label) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xCCFF6A3D);
        // Converts 8dp to pixels, so the padding looks the same on every screen density.
        int padding = ScreenUtils.dp2px(8);
        view.setPadding(padding, padding, padding, padding);
        // Hidden until a setter supplies content; only the service entry is made visible right
        // after creation.
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void bindActivity(CplTaskDetailActivity activity) {
        this.activity = activity;
    }

    public void setCplId(String cplId) {
        this.cplId = cplId;
    }

    public void setCplCourse(String url) {
        course = url;
        courseView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
    }

    public void setCplActive(String url) {
        active = url;
        activeView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
    }

    public void setExpanded(boolean expanded) {
        // Collapsed, the window is half transparent and each label shrinks to its first character.
        setAlpha(expanded ? 1f : 0.5f);
        courseView.setText(expanded ? "攻略" : "攻");
        activeView.setText(expanded ? "活动" : "活");
        serviceView.setText(expanded ? "客服" : "客");
    }
}
