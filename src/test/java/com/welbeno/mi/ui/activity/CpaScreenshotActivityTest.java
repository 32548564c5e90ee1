/*
 * Tests CpaScreenshotActivity for task "2" against the fresh backend, using the load and text
 * helpers of CpaAnswerActivityTest. They cover the download button's cycle through start, pause,
 * resume and install. They also cover picking and uploading screenshots into the form and sending
 * them, opening a sample image in the preview, and the completed and taken-down states.
 */
package com.welbeno.mi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.accept.fatigue.mince.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import testing.AppTest;

import static com.welbeno.mi.ui.activity.CpaAnswerActivityTest.load;
import static com.welbeno.mi.ui.activity.CpaAnswerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CpaScreenshotActivityTest extends AppTest {

    /**
     * One button drives the whole download, and each click moves it on to the next state. The
     * pause click lands while the file is still arriving from the backend in timed chunks.
     */
    @Test
    public void downloadPauseContinueAndInstall() throws Exception {
        final CpaScreenshotActivity activity = load(CpaScreenshotActivity.class, "2");
        await(() -> "下载安装".equals(text(activity, R.id.btn_download)));
        assertEquals(backend.getBaseUrl() + "download/farm.apk", activity.downloadUrl);
        activity.downloadButton.performClick();
        await(() -> text(activity, R.id.btn_download).startsWith("下载中"));
        activity.downloadButton.performClick();
        await(() -> "继续下载".equals(text(activity, R.id.btn_download)));
        activity.downloadButton.performClick();
        await(() -> "立即安装".equals(text(activity, R.id.btn_download)));
        activity.downloadButton.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void screenshotsArePickedUploadedAndSent() throws Exception {
        final CpaScreenshotActivity activity = load(CpaScreenshotActivity.class, "2");
        ViewGroup form = activity.findViewById(R.id.template_view);
        for (int i = 0; i < 2; i++) {
            // Each of the first two rows asks for an image through ACTION_GET_CONTENT. The reply
            // carries the URI of a freshly written 9x16 PNG.
            form.getChildAt(i).findViewById(R.id.iv_screenshot).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            File image = File.createTempFile("shot", ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            // Copied into a final local for the lambda. The upload runs in the background, so the
            // test waits until the list of uploaded images has grown by one.
            final int uploaded = i + 1;
            await(() -> activity.templateView.getTempleteScreenshot().size() == uploaded);
        }
        activity.submitScreenshot();
        await(() -> "1".equals(backend.cpa("2").get("review_status").getAsString()));
        // The list's toString looks like "[a, b]", while the backend keeps a JSON array such as
        // ["a","b"]. Stripping the quotes and adding a space after each comma makes the two equal
        // when the same addresses were sent in the same order.
        assertEquals(activity.templateView.getTempleteScreenshot().toString(),
                backend.cpa("2").get("images").toString().replace("\"", "").replace(",", ", "));
    }

    @Test
    public void sampleImageOpensThePreview() throws Exception {
        final CpaScreenshotActivity activity = load(CpaScreenshotActivity.class, "2");
        ((ViewGroup) activity.findViewById(R.id.template_view)).getChildAt(1).findViewById(R.id.iv_sample).performClick();
        // Read from the application's shadow rather than the screen's; the position is expected as
        // the string "1" for the second row.
        Intent preview = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(CpaImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1", preview.getStringExtra("position"));
    }

    @Test
    public void endedTaskStatesAndTheDelistedDialog() throws Exception {
        backend.cpa("2").addProperty("is_complete", "1");
        final CpaScreenshotActivity activity = load(CpaScreenshotActivity.class, "2");
        // On this screen the end states are shown on the post button, not the download button.
        assertEquals("任务已完成,奖励已发放", text(activity, R.id.btn_post));
        assertTrue(activity.finishDialog.isShowing());

        // The same screen is reused: the task is taken down and no longer complete before it
        // reloads.
        backend.cpa("2").addProperty("is_complete", "0");
        backend.cpa("2").addProperty("is_state", "2");
        activity.loadDetails(false);
        await(() -> "此CPA任务已下架".equals(text(activity, R.id.btn_post)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        await(activity::isFinishing);
    }
}
