/*
 * Exercises CpaAnswerActivity end to end against the fresh backend that AppTest starts for each
 * test. Each test sets fields of a CPA task the backend holds and opens the screen with that
 * task's "cpa_id". It waits for the details, then clicks buttons or calls screen methods and
 * checks both the texts on screen and the task state the backend keeps. An app counts as installed
 * once install() has registered it with Robolectric's package manager. loadDetails(false) makes
 * the screen read changed backend state again, and the screenshot tests reuse the static helpers.
 */
package com.welbeno.mi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.welbeno.mi.base.BaseCpaActivity;
import com.welbeno.webview.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.common.download.manager.TaskDownloadManager;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CpaAnswerActivityTest extends AppTest {

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The details come back from a network request and are posted later, so setup() alone returns
     * before they are set. Waiting here lets callers rely on the task being loaded; if the details
     * never arrive, await fails after 10 s.
     */
    static <T extends BaseCpaActivity> T load(Class<T> screen, String id) throws Exception {
        final T activity = open(screen, "cpa_id", id);
        await(() -> activity.details != null);
        return activity;
    }

    /**
     * The i-th answer goes into the i-th row of template_view, so answers must follow the row
     * order. More answers than rows fails on a missing child, and fewer leaves the later rows as
     * they were.
     */
    static void answer(Activity activity, String... answers) {
        LinearLayout form = activity.findViewById(R.id.template_view);
        for (int i = 0; i < answers.length; i++) {
            ((EditText) form.getChildAt(i).findViewById(R.id.et_answer)).setText(answers[i]);
        }
    }

    /**
     * Registers the package twice. As an installed package, lookups by name find it. With a
     * launcher activity for a MAIN/LAUNCHER intent limited to that package, a launch intent can be
     * resolved: "com.example.planet" gets the activity "com.example.planet.Main".
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * Reads the backend's in-memory task directly rather than over HTTP; a key the task lacks
     * makes get() return null and this call throw.
     */
    String server(String id, String key) {
        return backend.cpa(id).get(key).getAsString();
    }

    /**
     * Once the steps dialog is confirmed, the task is received and the download starts with no
     * further click. The button only turns to the install text once the file the download manager
     * keeps for downloadUrl is non-empty.
     */
    @Test
    public void stepsThenReceiveThenAutoDownloadThenInstalledAppStarts() throws Exception {
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "1");
        assertEquals("答题体验：星球旅行", text(activity, R.id.tv_title));
        assertEquals(3, ((LinearLayout) activity.stepsDialog.findViewById(R.id.ll_steps)).getChildCount());
        activity.stepsDialog.findViewById(R.id.btn_confirm).performClick();
        awaitToast(activity.getString(R.string.cpa_text_receive_success));
        assertEquals("1", server("1", "is_receive"));
        await(() -> "立即安装".equals(text(activity, R.id.btn_download)));
        assertTrue(TaskDownloadManager.getInstance().getFile(activity.downloadUrl).length() > 0);
        install("com.example.planet");
        activity.loadDetails(false);
        await(() -> "开始任务".equals(text(activity, R.id.btn_download)));
    }

    @Test
    public void openingTheTaskAppSubmitsOnReturnWithItsTips() throws Exception {
        // Presetting both fields opens the screen ready to start the task, skipping the receive
        // and download steps.
        backend.cpa("1").addProperty("is_receive", "1");
        backend.cpa("1").addProperty("package_status", "1");
        install("com.example.planet");
        ActivityController<CpaAnswerActivity> controller = Robolectric.buildActivity(CpaAnswerActivity.class,
                new Intent().putExtra("cpa_id", "1")).setup();
        final CpaAnswerActivity activity = controller.get();
        await(() -> "开始任务".equals(text(activity, R.id.btn_download)));
        answer(activity, "小星", "12");
        activity.downloadButton.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, opened.requestCode);
        assertEquals("com.example.planet", opened.intent.getPackage());

        // The result comes back cancelled and with no data, yet the answers are still expected to
        // reach the backend, with review_status becoming "1".
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        await(() -> "1".equals(server("1", "review_status")));
        await(() -> "任务审核中".equals(text(activity, R.id.btn_post)));
        controller.pause().resume();
        assertFalse(activity.checkOnResume);
        awaitToast(activity.getString(R.string.cpa_text_error_time_unopen));
    }

    /**
     * Each missing condition in canSubmitTask gives its own toast, met one at a time in this
     * order: downloaded file, installed app, then the rule held in submitAllowed.
     */
    @Test
    public void installRulesHoldBackASubmission() throws Exception {
        backend.cpa("1").addProperty("is_receive", "1");
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "1");
        activity.canSubmitTask();
        awaitToast(activity.getString(R.string.cpa_text_error_undownload));
        File apk = TaskDownloadManager.getInstance().getFile(activity.downloadUrl);
        // An empty file at the download manager's path for downloadUrl already passes the download
        // check, since the next toast is the one about installing.
        apk.createNewFile();
        assertFalse(activity.canSubmitTask());
        awaitToast(activity.getString(R.string.cpa_text_error_uninstanll));
        install("com.example.planet");
        assertFalse(activity.canSubmitTask());
        awaitToast(activity.getString(R.string.cpa_text_error_time_open));
        activity.submitAllowed = true;
        assertTrue(activity.canSubmitTask());
    }

    /**
     * The app is installed before the screen opens and the task has no package_status. The screen
     * therefore treats the app as already present: it disables the task and reports status "8" to
     * the backend.
     */
    @Test
    public void appAlreadyPresentBlocksTheTask() throws Exception {
        backend.cpa("1").addProperty("is_receive", "1");
        install("com.example.planet");
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "1");
        assertEquals("APP已存在,您无法参与此任务", text(activity, R.id.btn_download));
        assertTrue(activity.taskDisabled);
        await(() -> "8".equals(server("1", "package_status")));
    }

    /**
     * An empty submit names the unanswered question in its toast, and a submit with "42" stores
     * it.
     */
    @Test
    public void submitTheFormWithItsTips() throws Exception {
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "3");
        assertEquals("提交", text(activity, R.id.btn_post));
        activity.postButton.performClick();
        awaitToast("请填写答案：问卷最后一页显示的口令是什么？");
        answer(activity, "42");
        activity.postButton.performClick();
        awaitToast("提交成功，请等待审核");
        await(() -> "任务审核中".equals(text(activity, R.id.btn_post)));
        // The quotes in the expected JSON show that the answer is sent as a JSON string, not a
        // number.
        assertEquals("[\"42\"]", backend.cpa("3").get("answer").toString());
    }

    @Test
    public void resubmitAfterAFailedReview() throws Exception {
        // Seeds a failed review with an earlier answer, so the post button offers a resubmit.
        backend.cpa("3").addProperty("review_status", "3");
        backend.cpa("3").add("answer", com.google.gson.JsonParser.parseString("[\"41\"]"));
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "3");
        assertEquals("审核不通过,请点击重新提交", text(activity, R.id.btn_post));
        // The click only asks the backend to reopen the task (review_status "4") and brings back
        // the plain submit text; it does not send the form.
        activity.postButton.performClick();
        await(() -> "提交".equals(text(activity, R.id.btn_post)));
        assertEquals("4", server("3", "review_status"));
        // The form is prefilled from the stored answer, and the string form of its body is [41],
        // without quotes.
        assertEquals("[41]", activity.templateView.getTempleteFormBody().toString());
    }

    @Test
    public void buttonTextsFollowTheTaskState() throws Exception {
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "3");
        // Each row holds the field, its value, the expected text and the button id. The id is kept
        // as a string because the array is String[][], and it is parsed back in the loop.
        String[][] cases = {{"review_status", "2", "审核完成", R.id.btn_post + ""},
                {"review_status", "", "提交", R.id.btn_post + ""},
                {"is_complete", "1", "任务已完成,奖励已发放", R.id.btn_download + ""},
                {"is_able_continue", "0", "任务被禁用，请联系客服", R.id.btn_download + ""}};
        // Fields are never reset between rows, so the last row still has is_complete at "1". The
        // disabled text is therefore expected to win over the completed one.
        for (final String[] state : cases) {
            backend.cpa("3").addProperty(state[0], state[1]);
            activity.loadDetails(false);
            await(() -> state[2].equals(text(activity, Integer.parseInt(state[3]))));
        }
        assertTrue(activity.taskDisabled);
        assertTrue(activity.finishDialog.isShowing());
        activity.onPostClicked(activity.downloadButton);
        assertEquals("任务被禁用，请联系客服", text(activity, R.id.btn_download));
    }

    @Test
    public void delistedTaskDialogClosesTheScreen() throws Exception {
        backend.cpa("3").addProperty("is_state", "2");
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "3");
        assertEquals("此CPA任务已下架", text(activity, R.id.btn_download));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        await(activity::isFinishing);
    }

    @Test
    public void h5ButtonOpensThePage() throws Exception {
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "3");
        activity.findViewById(R.id.btn_open_h5).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.getBaseUrl() + "h5/survey", page.getStringExtra("url"));
    }

    @Test
    public void linkThatLeadsToNoDownloadIsReported() throws Exception {
        backend.cpa("1").addProperty("is_receive", "1");
        // Points the download at an HTML page instead of an APK; the screen is expected to notice
        // and show the bad download address text.
        backend.cpa("1").addProperty("down_path", backend.getBaseUrl() + "h5/page");
        final CpaAnswerActivity activity = load(CpaAnswerActivity.class, "1");
        await(() -> "下载地址异常，请联系客服".equals(text(activity, R.id.btn_download)));
    }
}
