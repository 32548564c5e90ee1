/*
 * Shows a titled screen whose body text comes from the server page that the subclass names.
 */
package com.welbeno.base;

import android.widget.TextView;

import com.accept.fatigue.mince.R;

import java.util.Map;

import app.common.net.Api;
import app.common.user.session.UserSession;

/** A screen with a title bar and the text the server gives for the page ("page/NAME"). */
public class SimplePageActivity extends BaseActivity {

    /**
     * setContentView runs BaseActivity's view setup before the title is set; the body is filled
     * later by the request.
     */
    public void setPage(String title, String page) {
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_bar_title)).setText(title);
        Map<String, String> params = UserSession.getInstance().params();
        // On success the returned text fills the content view; on error the error message is shown
        // there instead.
        Api.post("page/" + page, params, String.class, new Api.Callback<String>() {
            @Override
            public void onSuccess(String text, String msg) {
                ((TextView) findViewById(R.id.tv_page_content)).setText(text);
            }

            @Override
            public void onError(String msg) {
                ((TextView) findViewById(R.id.tv_page_content)).setText(msg);
            }
        });
    }
}
