/*
 * Maps in-app links to screens. A URL is routable only when its scheme is SCHEME and its host
 * equals a key in PAGES, whose paired entry is the full class name to open. route copies every
 * query parameter in as a string extra; startActivity opens a class name without extras.
 */
package app.common.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.common.AppContext;

/**
 * In-app links: "mince://ACTIVITY?key=value" opens the app's screen of that class name (its
 * simple name under the app's packages, as listed here) with the query as string extras.
 */
public class Router {
    public static final String SCHEME = "mince";
    private static final String[][] PAGES = {
            {"balance", "com.welbeno.withdrawal.ui.BalanceDetailActivity"},
            {"newbies", "com.welbeno.activity.activity.NewbiesActActivity"},
            {"cpl", "com.welbeno.isaman.ui.activity.CplTaskDetailActivity"},
            {"cpa", "com.welbeno.mi.ui.activity.CpaAnswerActivity"},
            {"screenshot", "com.welbeno.mi.ui.activity.CpaScreenshotActivity"},
    };

    private static String pageOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme())) {
            return null;
        }
        for (String[] page : PAGES) {
            if (page[0].equals(uri.getHost())) {
                return page[1];
            }
        }
        return null;
    }

    public static boolean canRoute(String url) {
        return pageOf(url) != null;
    }

    /**
     * Expects a URL that canRoute accepts, since pageOf gives null otherwise and that null becomes
     * the class name.
     */
    public static void route(String url) {
        Intent intent = intentFor(pageOf(url));
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        AppContext.getInstance().startActivity(intent);
    }

    public static void startActivity(String className) {
        AppContext.getInstance().startActivity(intentFor(className));
    }

    private static Intent intentFor(String className) {
        // The new-task flag is needed because the application context is not an activity.
        return new Intent().setClassName(AppContext.getInstance(), className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
