package com.welbeno.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.accept.fatigue.mince.R;

/**
 * Base screen of the app. Its views are set up as soon as the content view is set, so a subclass
 * can use them right after its setContentView call.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    /** A back button in the layout (btn_back) goes back; then the views are set up. */
    public void onContentViewSet() {
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        initViews();
        initData();
    }

    public void initViews() {
    }

    public void initData() {
    }

    public Context getContext() {
        return this;
    }
}
