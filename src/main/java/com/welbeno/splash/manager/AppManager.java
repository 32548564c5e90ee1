package com.welbeno.splash.manager;

import android.content.Context;
import android.text.TextUtils;

import com.welbeno.webview.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import app.common.net.Api;
import app.common.router.Router;
import app.common.util.Logger;

/**
 * The app's configuration from the server, and the jumps to the pages it names by number.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private AppConfig appConfig = new AppConfig();

    public static class AppConfig {
        private String byte_appname;
        private Map<String, String> jump_urls;

        public String getByte_appname() {
            return byte_appname;
        }

        public String getJumpUrl(int type) {
            return jump_urls == null ? null : jump_urls.get(String.valueOf(type));
        }
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** Loads the configuration, then runs the given step, also when loading fails. */
    public void loadConfig(final Runnable then) {
        Api.post("app/config", new HashMap<String, String>(), AppConfig.class, new Api.Callback<AppConfig>() {
            @Override
            public void onSuccess(AppConfig data, String msg) {
                appConfig = data;
                then.run();
            }

            @Override
            public void onError(String msg) {
                Logger.e(msg);
                then.run();
            }
        });
    }

    /** Opens the page the configuration gives for the type: an in-app link or a web page. */
    public void jump(Context context, int type) {
        String url = appConfig.getJumpUrl(type);
        if (TextUtils.isEmpty(url)) {
            Logger.show("页面暂未开放");
        } else if (Router.canRoute(url)) {
            Router.route(url);
        } else {
            WebViewActivity.loadUrl(context, url, "");
        }
    }
}
