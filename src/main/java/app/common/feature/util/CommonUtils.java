package app.common.feature.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of the server's strings: HTML, money, numbers, dates and countdowns.
 */
public class CommonUtils {
    private static final CommonUtils INSTANCE = new CommonUtils();

    public static CommonUtils getInstance() {
        return INSTANCE;
    }

    public Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    public double parseDouble(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long parseNumber(String text) {
        return (long) parseDouble(text);
    }

    /** "2.5" → "2.50"; a value that is no number stays as it is. */
    public String formatMoney(String money) {
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(money));
        } catch (RuntimeException e) {
            return money == null ? "" : money;
        }
    }

    public String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Milliseconds left as "剩余HH:mm:ss", with the days in front when there are any. */
    public String formatCountdown(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        return "剩余" + (days > 0 ? days + "天" : "") + time;
    }
}
