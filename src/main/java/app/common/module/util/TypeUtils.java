package app.common.module.util;

import android.text.TextUtils;

/**
 * Conversions between the strings that the backend and the intents carry and numbers.
 */
public class TypeUtils {
    private static final TypeUtils INSTANCE = new TypeUtils();

    public static TypeUtils getInstance() {
        return INSTANCE;
    }

    public String intToString(int value) {
        return String.valueOf(value);
    }

    /**
     * The number in the text, or 0 when it holds none.
     */
    public int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the text is no whole number (empty, "null", ...).
     */
    public boolean isInvalid(String text) {
        return TextUtils.isEmpty(text) || !text.trim().matches("-?\\d+");
    }
}
