/*
 * Exercises CplTaskDetailActivity against the local backend. The tests edit the per-task JSON from
 * backend.cpl(id) in place, so the screen's next load sees each change. loaded grants the
 * phone-state permission, strips the guide and bind-account fields, applies field edits and waits
 * for the details and the action label. answerPermission plays the system's answer to a
 * PermissionActivity request, and dialog returns the latest dialog. The tests drive the action
 * button's states, the permission paths, reward claims, errors, app bar scrolling and reloads.
 */
package com.welbeno.isaman.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welbeno.isaman.ui.fragment.BaseRewardTaskFragment;
import com.welbeno.isaman.ui.fragment.CplTaskRewardListFragment;
import com.welbeno.isaman.view.CplNewPeopleGulde;
import com.welbeno.splash.manager.AppManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.cpl.ui.dialog.CplMoreDetailsDialog;
import app.common.cpl.ui.dialog.CplRewardDialog;
import app.common.cpl.ui.dialog.DeviceErrorDialog;
import app.common.cpl.ui.dialog.DownloadErrorDialog;
import app.common.cpl.ui.dialog.ReceiveSuccessDialog;
import app.common.download.manager.TaskDownloadManager;
import app.common.feature.util.CommonUtils;
import app.common.feature.ui.dialog.NewbieRewardDialog;
import app.common.permission.PermissionActivity;
import app.common.reward.dialog.RewardSuccessDialog;
import app.common.service.dialog.QqServiceDialog;
import app.common.util.SpUtils;
import app.common.widget.dialog.ConfirmDialog;
import testing.AppTest;

import static com.welbeno.mi.ui.activity.CpaAnswerActivityTest.install;
import static com.welbeno.mi.ui.activity.CpaAnswerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CplTaskDetailActivityTest extends AppTest {
    static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * The grant is made on the application's shadow, so permission checks pass without a call to
     * answerPermission.
     */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
    }

    /**
     * Returns the most recently shown dialog, even if it has since been dismissed.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The next permission activity the app asks for, answered with the given result. */
    static void answerPermission(int result, boolean rationale) throws Exception {
        // Takes the next activity started anywhere in the app, so this must run after the screen
        // has asked and before anything else is started.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The activity is only created; onRequestPermissionsResult is then called by hand with
        // request code 1 and the given result.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
        // The rationale flag picks the path: true gives a plain denial that explains and asks
        // again, false gives "never ask again", which leads to the settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, rationale);
        activity.onRequestPermissionsResult(1, new String[]{PHONE}, new int[]{result});
        await(() -> true);
    }

    /** Task 10 (or another) opened with the permission granted, without guide or bind dialog. */
    CplTaskDetailActivity loaded(String id, String... changes) throws Exception {
        // The backend's own object is edited, so the changes must be made before open for the
        // first load to see them.
        JsonObject task = backend.cpl(id);
        task.addProperty("is_guide", "0");
        task.remove("bind_other_account");
        // changes are name/value pairs with each value given as JSON text, so ("is_receive",
        // "\"1\"") sets is_receive to the string "1"; their count must be even.
        for (int i = 0; i < changes.length; i += 2) {
            task.add(changes[i], JsonParser.parseString(changes[i + 1]));
        }
        grant();
        final CplTaskDetailActivity activity = open(CplTaskDetailActivity.class, "cpl_id", id);
        // Waits until the details are parsed and the action button has a label.
        await(() -> activity.mDetailsData != null && activity.mActionText.length() > 0);
        return activity;
    }

    @Test
    public void emptyIdClosesWithAMessage() {
        // Without a cpl_id extra, the screen finishes at once with a toast.
        assertTrue(open(CplTaskDetailActivity.class).isFinishing());
        assertEquals("CPL ID 为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionReportsInitsAndLoads() throws Exception {
        final CplTaskDetailActivity activity = loaded("10");
        // These values are the ones the backend serves for task 10.
        assertEquals("王者征途", text(activity, R.id.cpl_name));
        assertEquals("+88.80元", text(activity, R.id.cpl_price));
        assertEquals("剩余3天", text(activity, R.id.cpl_tv_days));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.cpl_category)).getChildCount());
        assertEquals("+12.5元", text(activity, R.id.tv_total_jiangli));
        assertTrue(text(activity, R.id.cpl_tv_time).startsWith("剩余01:59"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cpl_active).getVisibility());
        assertEquals(3, activity.mFragments.size());
        assertEquals("充值返利", activity.mRechargeTabTip.getText().toString());
        // Both reports are looked for in one string, so their order doesn't matter.
        await(() -> backend.reports().toString().contains("user/report_action") && backend.reports().toString().contains("user/device"));
        assertEquals("mince", AppManager.getInstance().getAppConfig().getByte_appname());
    }

    @Test
    public void deniedPermissionExplainsAndAsksAgain() throws Exception {
        // The permission isn't granted here, so the screen asks through PermissionActivity.
        backend.cpl("10").addProperty("is_guide", "0");
        final CplTaskDetailActivity activity = open(CplTaskDetailActivity.class, "cpl_id", "10");
        answerPermission(PackageManager.PERMISSION_DENIED, true);
        Dialog explanation = dialog();
        assertEquals("去授权", ((TextView) explanation.findViewById(R.id.btn_submit)).getText().toString());
        // Submit asks again; this time the permission is granted and the details load.
        explanation.findViewById(R.id.btn_submit).performClick();
        answerPermission(PackageManager.PERMISSION_GRANTED, false);
        await(() -> activity.mDetailsData != null);

        // A second screen is denied again, and its close button finishes it.
        CplTaskDetailActivity other = open(CplTaskDetailActivity.class, "cpl_id", "10");
        answerPermission(PackageManager.PERMISSION_DENIED, true);
        dialog().findViewById(R.id.btn_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void neverAskGoesToSettingsAndBack() throws Exception {
        backend.cpl("10").addProperty("is_guide", "0");
        final CplTaskDetailActivity activity = open(CplTaskDetailActivity.class, "cpl_id", "10");
        // A denial without rationale shows a ConfirmDialog, and cancelling it falls back to the
        // explanation dialog.
        answerPermission(PackageManager.PERMISSION_DENIED, false);
        ConfirmDialog confirm = (ConfirmDialog) dialog();
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertEquals("去授权", ((TextView) dialog().findViewById(R.id.btn_submit)).getText().toString());

        // Called directly with 3 and true to get the dialog whose confirm button opens the
        // settings through PermissionActivity.
        activity.handlePhoneStateResult(3, true);
        dialog().findViewById(R.id.btn_confirm).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, settings).create().get();
        grant();
        // The permission is granted first and then result code 0 is returned; the details still
        // load, so the grant decides the outcome and not the code.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 0, null);
        await(() -> activity.mDetailsData != null);
    }

    @Test
    public void sheetsLinksAndDialogsOfTheHeader() throws Exception {
        // With is_empty_device set to "1", the load shows DeviceErrorDialog.
        final CplTaskDetailActivity activity = loaded("10", "is_empty_device", "\"1\"");
        assertTrue(dialog() instanceof DeviceErrorDialog);
        activity.findViewById(R.id.cpl_more).performClick();
        assertTrue(dialog() instanceof CplMoreDetailsDialog);
        activity.mLikeView.serviceView.performClick();
        assertTrue(dialog() instanceof QqServiceDialog);
        activity.findViewById(R.id.cpl_tv_active).performClick();
        // Each link opens a web page at a path under the backend's base URL, checked through the
        // intent's "url" extra.
        assertEquals(backend.getBaseUrl() + "h5/rank", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.cpl_daily_task).performClick();
        assertEquals(backend.getBaseUrl() + "h5/daily", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.view_more_title).performClick();
        assertEquals(backend.getBaseUrl() + "h5/more", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The bar's back button finishes the screen.
        activity.findViewById(R.id.view_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newbieGuideThenBindDialogThenActionButton() throws Exception {
        grant();
        // The guide and bind-account fields are left as served, so the two-step guide runs first
        // and a dialog follows it.
        final CplTaskDetailActivity activity = open(CplTaskDetailActivity.class, "cpl_id", "10");
        final CplNewPeopleGulde guide = activity.findViewById(R.id.user_people_guide);
        await(() -> guide.getStep() == 1);
        guide.performClick();
        await(() -> guide.getStep() == 2);
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Once the dialog is dismissed, the button shows its start label.
        dialog().dismiss();
        await(() -> "开始赚钱".equals(activity.mActionText.getText().toString()));
    }

    @Test
    public void guideDoneTodayRefreshesTheButtonOnEachLoad() throws Exception {
        // Storing today's date under the guide key marks the guide as done, so it doesn't show.
        SpUtils.getInstance().putString("sp_cpl_guide_step", CommonUtils.getInstance().getToday());
        backend.cpl("10").remove("bind_other_account");
        grant();
        final CplTaskDetailActivity activity = open(CplTaskDetailActivity.class, "cpl_id", "10");
        await(() -> "开始赚钱".equals(activity.mActionText.getText().toString()));
        // Ending the task on the backend and then resuming reloads the details, and the label
        // becomes the state_des text.
        backend.cpl("10").addProperty("is_able_continue", "0");
        backend.cpl("10").addProperty("state_des", "活动已下线");
        activity.onResume();
        await(() -> "活动已下线".equals(activity.mActionText.getText().toString()));
    }

    @Test
    public void actionButtonTextForEachState() throws Exception {
        // Each row holds two field edits, each a name then a JSON value, followed by the label
        // expected after loading with them.
        String[][] cases = {
                {"package_status", "\"8\"", "is_receive", "\"1\"", "APP已存在,您无法参与此任务"},
                {"package_status", "\"0\"", "down_path", "\"" + backend.getBaseUrl() + "download/conquest.apk\"", "开始赚钱"},
                {"down_path", "\"\"", "is_receive", "\"1\"", "下载地址无效,请联系客服"},
                {"is_able_continue", "\"0\"", "state_des", "\"任务已结束\"", "任务已结束"},
        };
        for (String[] state : cases) {
            CplTaskDetailActivity activity = loaded("10", state[0], state[1], state[2], state[3]);
            assertEquals(state[4], activity.mActionText.getText().toString());
            // Each case gets its own screen, which is finished before the next case.
            activity.finish();
        }
        // A link-style down_path ends up as the apk URL in mDownloadUrl.
        CplTaskDetailActivity activity = loaded("10", "is_able_continue", "\"1\"", "down_path", "\"" + backend.getBaseUrl() + "link/conquest\"");
        assertEquals(backend.getBaseUrl() + "download/conquest.apk", activity.mDownloadUrl);
        File apk = TaskDownloadManager.getInstance().getFile(activity.mDownloadUrl);
        // A ".tmp" file beside the target file means a partial download and gives "继续下载"; the
        // finished file then gives "立即安装", and the click starts an intent with the apk MIME type.
        new File(apk.getPath() + ".tmp").createNewFile();
        activity.checkedDownload();
        assertEquals("继续下载", activity.mActionText.getText().toString());
        apk.createNewFile();
        activity.checkedDownload();
        assertEquals("立即安装", activity.mActionText.getText().toString());
        activity.findViewById(R.id.cpl_action).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        // With the package installed and the status set to "1", the label becomes "打开" and the
        // click launches that package.
        install("com.example.conquest");
        activity.updatePackageStatus("1");
        activity.checkedDownload();
        assertEquals("打开", activity.mActionText.getText().toString());
        activity.findViewById(R.id.cpl_action).performClick();
        assertEquals("com.example.conquest", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }

    @Test
    public void reinstallTaskUninstallsTheOldApp() throws Exception {
        // Task 11, with its old app installed, asks to uninstall first and shows the tips, and the
        // click starts ACTION_DELETE.
        install("com.example.oldtown");
        CplTaskDetailActivity activity = loaded("11");
        assertEquals("点击卸载旧版本，重新安装领取奖励", activity.mActionText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_uninstall_tips).getVisibility());
        activity.findViewById(R.id.cpl_action).performClick();
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());

        // the old version gone, the new one's download outlives a reload of the details
        shadowOf(activity.getPackageManager()).removePackage("com.example.oldtown");
        // Reloads after the removal; the click starts the download, and checkedDownload carries it
        // through to the end.
        final CplTaskDetailActivity fresh = loaded("11");
        fresh.findViewById(R.id.cpl_action).performClick();
        await(() -> fresh.mIsForceDown);
        fresh.checkedDownload();
        await(() -> TaskDownloadManager.getInstance().isDownloaded(fresh.mDownloadUrl));
    }

    @Test
    public void actionButtonRunsWhatItsLabelSays() throws Exception {
        final CplTaskDetailActivity activity = loaded("10", "is_receive", "\"1\"");
        // The label is set by hand, and the click acts on the label's text, here a retry that
        // starts the status query.
        activity.mActionText.setText("查询任务失败,点击重试");
        activity.findViewById(R.id.cpl_action).performClick();
        assertEquals("查询任务状态中", activity.mActionText.getText().toString());
    }

    @Test
    public void receivingShowsStepsAndDialogThenDownloads() throws Exception {
        final CplTaskDetailActivity activity = loaded("10");
        // Receiving shows a three-step dialog and then a ReceiveSuccessDialog, marks the task
        // received on the backend and forces the download.
        activity.findViewById(R.id.cpl_action).performClick();
        assertTrue(activity.mStepDialog != null);
        assertEquals(3, ((ViewGroup) activity.mStepDialog.findViewById(R.id.ll_steps)).getChildCount());
        await(() -> activity.mReceiveDialog != null);
        assertTrue(activity.mReceiveDialog instanceof ReceiveSuccessDialog);
        assertEquals("1", backend.cpl("10").get("is_receive").getAsString());
        await(() -> activity.mIsForceDown && activity.mDownloadUrl.endsWith("conquest.apk"));
        await(() -> TaskDownloadManager.getInstance().isDownloaded(activity.mDownloadUrl));
        // Installing the app and resuming turns the label into "打开".
        install("com.example.conquest");
        activity.onResume();
        await(() -> "打开".equals(activity.mActionText.getText().toString()));
    }

    @Test
    public void refusedDownloadShowsItsDialog() throws Exception {
        // With download_error set on a received task, download shows DownloadErrorDialog and
        // leaves mIsForceDown false.
        final CplTaskDetailActivity activity = loaded("10", "is_receive", "\"1\"", "download_error", "\"设备不支持\"");
        activity.download();
        await(() -> dialog() instanceof DownloadErrorDialog);
        assertFalse(activity.mIsForceDown);
    }

    @Test
    public void claimingARewardShowsItsDialogs() throws Exception {
        final CplTaskDetailActivity activity = loaded("10");
        CplTaskRewardListFragment page = (CplTaskRewardListFragment) activity.mFragments.get(0);
        // Claiming the first normal task sets its backend status to "2" and shows CplRewardDialog,
        // whose money view opens BalanceDetailActivity.
        page.claim(page.tasks.get(0));
        await(() -> dialog() instanceof CplRewardDialog);
        assertEquals("2", backend.cpl("10").getAsJsonObject("tag_list").getAsJsonArray("normal").get(0).getAsJsonObject().get("status").getAsString());
        dialog().findViewById(R.id.view_tv_money).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().endsWith("BalanceDetailActivity"));

        // With mIsShowSuccess set to "1" and the source to "newbies6", a recharge claim shows
        // NewbieRewardDialog instead and empties the flag; confirming the dialog finishes the
        // screen.
        activity.mIsShowSuccess = "1";
        activity.mSource = "newbies6";
        BaseRewardTaskFragment recharge = (BaseRewardTaskFragment) activity.mFragments.get(1);
        recharge.claim(recharge.tasks.get(0));
        await(() -> dialog() instanceof NewbieRewardDialog);
        assertEquals("", activity.mIsShowSuccess);
        dialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void successDialogOnceAndItsCloseLeaves() throws Exception {
        final CplTaskDetailActivity activity = loaded("10");
        // mIsShowSuccess "1" gives a RewardSuccessDialog, and its cancel button finishes the
        // screen.
        activity.mIsShowSuccess = "1";
        activity.showNewbieOrReceiveDialog();
        assertTrue(dialog() instanceof RewardSuccessDialog);
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsShowTheirViewsAndTips() throws Exception {
        grant();
        // Task 99 loads into the error view, which shows its message with a retry hint.
        final CplTaskDetailActivity activity = open(CplTaskDetailActivity.class, "cpl_id", "99");
        await(() -> activity.findViewById(R.id.view_error).getVisibility() == View.VISIBLE);
        assertEquals("任务不存在\n点击重试", text(activity, R.id.tv_error));

        CplTaskDetailActivity received = loaded("10", "is_receive", "\"1\"");
        // While is_receive is "1" the tip shows the fixed received-error string; once it is "0",
        // the message passed in is shown as it is.
        received.onReceiveError("任务已领取");
        assertEquals(received.getString(R.string.cpl_text_receive_error), text(received, R.id.cpl_download_tips));
        received.mDetailsData.setIs_receive("0");
        received.onReceiveError("任务已领取");
        assertEquals("任务已领取", text(received, R.id.cpl_download_tips));
    }

    @Test
    public void appBarScrollDrivesItsEffects() throws Exception {
        CplTaskDetailActivity activity = loaded("10");
        // Offset -50 disables pull-to-refresh, and offset 0 enables it again.
        activity.onOffsetChanged(activity.mAppbar, -50);
        assertFalse(activity.mSwipeLayout.isEnabled());
        assertEquals("攻", activity.mLikeView.courseView.getText().toString());
        // Sets the scroll range to the toolbar's minimum height plus 200, paired with the -200
        // offset below; at that offset the tab title turns to the recharge text and its tip hides.
        activity.mScrollRange = activity.mCollapseToolbar.getMinimumHeight() + 200;
        activity.onOffsetChanged(activity.mAppbar, -200);
        assertEquals("充值返利", activity.mTabTv.getText().toString());
        assertEquals(View.INVISIBLE, activity.mRechargeTabTip.getVisibility());
        activity.onOffsetChanged(activity.mAppbar, 0);
        assertTrue(activity.mSwipeLayout.isEnabled());
        assertEquals("充值奖励", activity.mTabTv.getText().toString());
    }

    @Test
    public void pullToRefreshAndResumeReload() throws Exception {
        final CplTaskDetailActivity activity = loaded("10");
        backend.cpl("10").addProperty("title", "王者征途2");
        activity.onResume();
        await(() -> "王者征途2".equals(text(activity, R.id.cpl_name)));
        backend.cpl("10").addProperty("title", "王者征途3");
        // setRefreshing(true) doesn't call the listener, so the private mListener is read by
        // reflection and called by hand; after the reload the spinner is off.
        activity.mSwipeLayout.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.mSwipeLayout)).onRefresh();
        await(() -> "王者征途3".equals(text(activity, R.id.cpl_name)));
        assertFalse(activity.mSwipeLayout.isRefreshing());
    }
}
