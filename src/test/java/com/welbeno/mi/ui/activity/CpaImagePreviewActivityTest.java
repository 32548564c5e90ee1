/*
 * Checks CpaImagePreviewActivity without the backend. Each intent is the one the screen's own
 * static start() sends, captured from Robolectric and then used to build the screen, so the tests
 * follow whatever extras start() writes. They cover the "n/total" counter, the fallback for a bad
 * position, the single "image" extra, closing on bad input, loading real PNG files when paging,
 * pinch zoom and new intents. Native graphics mode makes the bitmaps real, so pixels written to a
 * file can be read back from a page.
 */
package com.welbeno.mi.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.welbeno.mi.view.ImagePreviewPager;
import com.welbeno.mi.view.PinchImageView;
import com.welbeno.mi.view.PinchImageViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CpaImagePreviewActivityTest {

    /**
     * setup() runs create, start and resume at once, so the returned screen has already read its
     * intent.
     */
    static CpaImagePreviewActivity open(Intent intent) {
        return Robolectric.buildActivity(CpaImagePreviewActivity.class, intent).setup().get();
    }

    /** The intent that start() sends. */
    static Intent started(ArrayList<String> images, int position) {
        // start() gets the application context, so the intent is recorded on the application's
        // shadow, and getNextStartedActivity takes it from there.
        CpaImagePreviewActivity.start(RuntimeEnvironment.getApplication(), images, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String counter(CpaImagePreviewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_index_num)).getText().toString();
    }

    /**
     * Each file is a 40x20 PNG of one colour, so pixel (0,0) of a loaded page tells which file
     * that page shows. The returned path is what the tests pass as an image entry.
     */
    static String image(int color) throws Exception {
        File file = File.createTempFile("image", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void startOpensTheListAtThePosition() {
        CpaImagePreviewActivity activity = open(started(new ArrayList<>(Arrays.asList("a", "b", "c")), 1));
        // The counter is one-based: position 1 of three items reads "2/3".
        assertEquals("2/3", counter(activity));
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void positionOutOfRangeFallsBackToTheFirstPage() {
        // Both an index past the end and a negative one land on the first page.
        assertEquals("1/3", counter(open(started(new ArrayList<>(Arrays.asList("a", "b", "c")), 5))));
        assertEquals("1/3", counter(open(started(new ArrayList<>(Arrays.asList("a", "b", "c")), -1))));
    }

    @Test
    public void singleImageExtraWinsOverTheList() {
        // The list and position 2 are still in the intent, yet the single "image" extra replaces
        // them.
        Intent intent = started(new ArrayList<>(Arrays.asList("a", "b", "c")), 2);
        intent.putExtra("image", "x");
        CpaImagePreviewActivity activity = open(intent);
        assertEquals("1/1", counter(activity));
        assertEquals(Arrays.asList("x"), activity.images);
    }

    @Test
    public void badListOrNoIntentClosesTheScreen() {
        // The intent is built by hand so that "images" is a plain string that cannot be read as a
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpaImagePreviewActivity.class);
        intent.putExtra("images", "{not a list");
        assertTrue(open(intent).isFinishing());

        CpaImagePreviewActivity activity = open(started(new ArrayList<>(Arrays.asList("a")), 0));
        activity.loadImages(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingUpdatesTheCounterAndLoadsThePageImage() throws Exception {
        String red = image(Color.RED);
        String blue = image(Color.BLUE);
        CpaImagePreviewActivity activity = open(started(new ArrayList<>(Arrays.asList(red, blue)), 0));
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", counter(activity));

        // Images load off the main thread, so the test polls for up to 10 s and runs the posted
        // tasks on each round.
        long end = System.currentTimeMillis() + 10000;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The pager holds more than one page as children, so each child is checked for the
            // blue image.
            for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
                ImagePreviewPager page = (ImagePreviewPager) activity.viewPager.getChildAt(i);
                shown |= page.getImageView().getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) page.getImageView().getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void pinchZoomsTheImageAndKeepsThePage() {
        CpaImagePreviewActivity activity = open(started(new ArrayList<>(Arrays.asList("a", "b")), 0));
        PinchImageViewPager pager = activity.viewPager;
        PinchImageView imageView = ((ImagePreviewPager) pager.getChildAt(0)).getImageView();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // spans[max(0, step - 2)] gives 250 for the first three events, then 500 and 700. The two
        // fingers spread from 250 to 700 px apart, so the image zooms in.
        float[] spans = {250, 500, 700};
        // ACTION_POINTER_DOWN carries the index of the new pointer in its upper bits, here pointer
        // index 1.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int step = 0; step < actions.length; step++) {
            float span = spans[Math.max(0, step - 2)];
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = 100; a.y = 100; b.x = 100 + span; b.y = 100;
            int count = step == 0 ? 1 : 2;
            imageView.onTouchEvent(MotionEvent.obtain(t, t + step * 100, actions[step], count, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(imageView.isZoomed());
        // With the zoomed image as the pager's main image, a new touch is expected not to be
        // intercepted by the pager.
        pager.setMainPinchImageView(imageView);
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void backClosesAndNewIntentReloads() {
        CpaImagePreviewActivity activity = open(started(new ArrayList<>(Arrays.asList("a", "b")), 0));
        // Replaces the list while the screen runs; position 2 of three reads "3/3".
        activity.onNewIntent(started(new ArrayList<>(Arrays.asList("c", "d", "e")), 2));
        assertEquals("3/3", counter(activity));
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
