/*
 * Runs one app screen under Robolectric for inspection. launch resolves the screen class from the
 * start property, writes the local backend's address as the app's base URL, and builds and resumes
 * the activity with the given extras. It then prints the visible texts and draws the window into a
 * PNG. settle pumps the main looper so that work finished on other threads can post its results,
 * and printTexts walks the view tree.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.net.Api;
import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, not a test (the plain test command leaves it out):
 * mvn test -Dtest=Launcher -Dstart="SCREEN key=value ..." [-Dpng=FILE]
 * starts the backend replacement (stubs/backend) and points the app at it, opens the activity SCREEN
 * with the given string extras, lets it settle, prints the texts it shows
 * and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    /**
     * Prefixes are tried in order for a bare class name, and the first one that resolves wins; a
     * name containing a dot is taken as fully qualified and ignores them.
     */
    static final String[] PACKAGES = {"com.welbeno.mi.ui.activity.", "com.welbeno.isaman.ui.activity."};

    @Test
    public void launch() throws Exception {
        // Trimming first keeps leading spaces from producing an empty first word; words[0] is the
        // screen and the rest are extras.
        String[] words = System.getProperty("start", "").trim().split("\\s+");
        Class<?> screen = null;
        for (String pkg : PACKAGES) {
            try {
                screen = Class.forName(words[0].contains(".") ? words[0] : pkg + words[0]);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (screen == null) {
            throw new IllegalArgumentException("no screen " + words[0]);
        }
        Backend backend = new Backend();
        // commit, unlike apply, writes synchronously, so the base URL is stored before the
        // activity is built and makes its first requests.
        RuntimeEnvironment.getApplication().getSharedPreferences(Api.SETTINGS, 0).edit()
                .putString(Api.BASE_URL_KEY, backend.getBaseUrl()).commit();
        // the user has allowed what the app asks for (the CPL screen asks for the phone state)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent();
        // Words after the first become string extras, split at the first '=', so "a=b=c" gives key
        // a and value "b=c"; each word needs an '='.
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        intent.setClassName("com.accept.fatigue.mince", screen.getName());
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        settle();

        // A screen that finished itself during setup, for example because an extra was missing, is
        // still printed but marked as finishing.
        System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at the configured xhdpi (2x), a full
        // 360x640dp window is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
        backend.stop();
    }

    /**
     * Runs 200 rounds of queued main-looper work with a 10 ms sleep after each, about two seconds
     * in all, so results posted from other threads also get run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Visits parents before children, depth first; a view that isn't VISIBLE hides its whole
     * subtree, and empty texts are skipped.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
