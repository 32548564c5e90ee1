/*
 * Reads sizes from the app-wide context's display metrics, converts dp to whole pixels, and looks
 * up the platform's status bar height.
 */
package com.welbeno.util;

import android.content.Context;
import android.util.DisplayMetrics;

import app.common.AppContext;

public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return AppContext.getInstance().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel, e.g. 22 dp at density 2.75 gives 60.5, which rounds to 61.
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
