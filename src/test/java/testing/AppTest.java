/*
 * Base class for tests that run the app against a fresh in-memory backend. Before each test it
 * clears the FileProvider root cache, starts a new Backend and stores its address as the app's
 * base URL; after each test it stops that backend. The static helpers open screens with string
 * extras and poll the main looper until a condition or a toast appears.
 */
package testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.common.net.Api;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A test of the app against the backend replacement, which each test starts afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    /**
     * Reaches FileProvider's private static field sCache by reflection; if the support library has
     * no such field, setup throws and every test fails.
     */
    @Before
    public void startBackend() throws Exception {
        // FileProvider keeps the files folder of the first test; each test has its own
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        backend = new Backend();
        // commit() writes synchronously, so the address is stored before the first screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Api.SETTINGS, 0).edit()
                .putString(Api.BASE_URL_KEY, backend.getBaseUrl()).commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A last idle runs the tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that a later one replaces between
        // polls is missed.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
