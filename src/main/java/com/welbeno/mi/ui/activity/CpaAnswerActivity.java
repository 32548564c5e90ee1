/*
 * Runs a CPA task screen where the user downloads and installs an app or opens an H5 page, then
 * submits form answers and screenshots. New details arrive through onCpaDetailsUpdated, which
 * first chooses which buttons are visible and then calls updateTaskState. updateTaskState reads
 * the string status codes to mark the task disabled, completed, under review or taken down, and
 * passes download-button text to refreshDownloadState. Fields used here but not declared here
 * (downloadUrl, appPackage, taskDisabled, taskCompleted, submitAllowed, postButton) carry state
 * between these calls. openTaskApp sets checkOnResume, and onResume consumes it once.
 */
package com.welbeno.mi.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.common.download.callback.UrlCallback;
import app.common.download.manager.AppInstallHelper;
import app.common.download.manager.TaskDownloadManager;
import app.common.download.manager.UrlResolver;
import app.common.module.ui.dialog.StepsDialog;
import app.common.module.util.TypeUtils;
import app.common.widget.dialog.CommonDialog;

import com.accept.fatigue.mince.R;
import com.welbeno.mi.base.BaseCpaActivity;
import com.welbeno.mi.bean.CpaDetails;
import com.welbeno.view.widget.ShapeTextView;
import com.welbeno.webview.ui.WebViewActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class CpaAnswerActivity extends BaseCpaActivity {
    /**
     * Set just before leaving for the task app. onResume clears it, so the installed-app tip shows
     * once per launch and not on every resume.
     */
    public boolean checkOnResume = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cap_answer);
    }

    @Override
    public void initView() {
        // One listener serves three buttons and dispatches on view id. The download button only
        // starts a download when canDownload() agrees.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_download:
                        if (canDownload())
                            startDownload();
                        break;
                    case R.id.btn_post:
                        onPostClicked(v);
                        break;
                    case R.id.btn_open_h5:
                        openH5Page(v);
                        break;
                }
            }
        };
        // downloadButton is used as already set up; only postButton is looked up here, and it must
        // exist before any listener or updateTaskState touches it.
        downloadButton.setOnClickListener(onClick);
        postButton = findViewById(R.id.btn_post);
        postButton.setOnClickListener(onClick);
        findViewById(R.id.btn_open_h5).setOnClickListener(onClick);
    }

    public final void openH5Page(View v) {
        // The URL comes from the tag that bindDownloadViews sets. With no H5 URL bound, the tag is
        // null and the click does nothing.
        if (v.getTag() != null) {
            String url = (String) v.getTag();
            WebViewActivity.loadUrl(getContext(), url, "");
        }
    }

    public final void onPostClicked(View v) {
        // The action depends on the label that updateTaskState last set. "提交" (submit) goes
        // through the readiness check, and the rejected-review label triggers resubmit. Any other
        // label, such as "under review", does nothing.
        String postText = ((TextView) v).getText().toString();
        if (TextUtils.isEmpty(postText)) {
            return;
        }
        if ("提交".equals(postText)) {
            if (isReadyToSubmit()) {
                submitTaskAnswers();
            } else {
                onNotReadyToSubmit();
            }
        } else if ("审核不通过,请点击重新提交".equals(postText)) {
            resubmit();
        }
    }

    /**
     * cpa答题提交。
     */
    public final void submitTaskAnswers() {
        // Three gates run in order: the template must exist, the download/install rule must pass,
        // then the form must validate. Answers and screenshots are each sent as a JSON array
        // string, and an empty list leaves its key out. For example, two screenshots and no form
        // values post only "images".
        if (templateView == null) {
            return;
        }

        if (!canSubmitTask()) {
            return;
        }

        if (!templateView.validate(true)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        List<String> values = templateView.getTempleteFormBody();
        if (values != null && values.size() > 0) {
            String answerVal = new Gson().toJson(values);
            params.put("answer", answerVal);
        }

        List<String> images = templateView.getTempleteScreenshot();
        if (images != null && images.size() > 0) {
            params.put("images", new Gson().toJson(images));
        }

        postAnswers(params);

    }

    /**
     * 判断当前是否满足提交的标准。
     */
    public final boolean canSubmitTask() {
        // A task with no package or no download URL has nothing to install, so it passes.
        // submitAllowed bypasses the check. Otherwise the tip tells how far the user got
        // (installed, downloaded but not installed, or not downloaded), and each of these returns
        // false.
        if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(downloadUrl)) {
            return true;
        }

        if (submitAllowed) {
            return true;
        }

        if (AppInstallHelper.getInstance().isInstalled(this, appPackage)) {
            showTip(getString(R.string.cpa_text_error_time_open));
            return false;
        }

        if (TaskDownloadManager.getInstance().isDownloaded(downloadUrl)) {
            showTip(getString(R.string.cpa_text_error_uninstanll));
            return false;
        }

        showTip(getString(R.string.cpa_text_error_undownload));
        return false;

    }

    @Override
    public void onCpaDetailsUpdated(CpaDetails details, boolean setAnswer) {
        super.onCpaDetailsUpdated(details, setAnswer);
        // Skipping view work once the activity is finishing avoids touching views and dialogs of a
        // closing screen.
        if (isFinishing()) {
            return;
        }

        bindDownloadViews(details);
        updateTaskState(details, setAnswer);

    }

    /**
     * 绑定下载须要的view。
     */
    public final void bindDownloadViews(CpaDetails details) {

        View layout = findViewById(R.id.ll_download_view);

        ShapeTextView h5Button = findViewById(R.id.btn_open_h5);
        View btpOpen = findViewById(R.id.btn_open);

        // The H5 URL is stored as the button's tag so openH5Page can read it on click.
        String h5File = getH5Url(details);

        h5Button.setTag(h5File);
        h5Button.setVisibility(TextUtils.isEmpty(h5File) ? View.GONE : View.VISIBLE);
        btpOpen.setVisibility(TextUtils.isEmpty(details.getDown_path()) ? View.GONE : View.VISIBLE);

        // The net effect: if either the down path or the H5 URL is non-empty, the download area
        // shows and the post button hides. Only when both are empty does the post button show
        // alone.
        if (TextUtils.isEmpty(details.getDown_path())
                && TextUtils.isEmpty(h5File)) {
            // 都没有
            if (!TextUtils.isEmpty(details.getDown_path())) {
                layout.setVisibility(View.VISIBLE);
                postButton.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(h5File)) {
                layout.setVisibility(View.VISIBLE);
                postButton.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.GONE);
                postButton.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.GONE);
        }


    }

    /**
     * 更新当前的任务状态。
     */
    public void updateTaskState(CpaDetails details, boolean setAnswer) {
        // Both flags are reset on every call, so a disabled or completed state from an earlier
        // update does not carry over, even when the method returns early on null input.
        taskDisabled = false;
        taskCompleted = false;
        if (details == null || downloadButton == null || progressBar == null) {
            return;
        }

        // is_able_continue "0" overrides every other status. The server's tip text is shown when
        // present, otherwise a default message.
        if ("0".equals(details.getIs_able_continue())) {
            taskDisabled = true;
            resetDownloadViews();
            downloadButton.setText(TextUtils.isEmpty(details.getTips()) ? "任务被禁用，请联系客服" : details.getTips());
            progressBar.setProgress(0);
            return;
        }
        if (!checkDetails(details)) {
            return;
        }

        // is_state "1" takes the active path. Any other value clears the download views and ends
        // the download task, and "2" also opens a blocking dialog that closes the activity.
        if ("1".equals(details.getIs_state())) {

            if ("1".equals(details.getIs_complete())) {
                taskCompleted = true;
                resetDownloadViews();
                TaskDownloadManager.getInstance().release();
                progressBar.setProgress(0);
                downloadButton.setText("任务已完成,奖励已发放");
                // The null check keeps repeated detail updates from stacking more finish dialogs.
                if (finishDialog == null) {
                    showFinishDialog();
                }
                return;
            }

            if (postButton != null) {
                // An invalid review_status is normalised to "0", so it is treated like "4" below.
                // Those two only relabel the button and leave visibility as bindDownloadViews set
                // it. Every other status calls showPostButton, which hides the download area.
                if (TypeUtils.getInstance().isInvalid(details.getReview_status())) {
                    details.setReview_status("0");
                }

                if ("0".equals(details.getReview_status())
                        || "4".equals(details.getReview_status())) {
                    postButton.setText("提交");
                } else {

                    showPostButton();

                    if ("1".equals(details.getReview_status())) {
                        postButton.setText("任务审核中");
                    } else if ("2".equals(details.getReview_status())) {

                        postButton.setText("审核完成");
                    } else if ("3".equals(details.getReview_status())) {
                        postButton.setText("审核不通过,请点击重新提交");
                    }
                }

            }


            // The server's package_status "8" is checked before the local install check, so a task
            // already flagged stays disabled even if the app was later removed.
            if (details.getPackage_status().equals("8")) {
                // 已经存在了
                taskDisabled = true;
                resetDownloadViews();
                downloadButton.setText("APP已存在,您无法参与此任务");
                progressBar.setProgress(0);
                TaskDownloadManager.getInstance().release();
                return;
            }

            // 判断软件是否安装了
            boolean isInstall = AppInstallHelper.getInstance().isInstalled(this, appPackage);
            // The app is installed locally while the server still says "0".
            // updatePackageStatus("8") reports this, so later updates stop at the "8" branch
            // above.
            if (isInstall && details.getPackage_status().equals("0")) {
                // 已经存在了
                taskDisabled = true;
                resetDownloadViews();
                downloadButton.setText("APP已存在,您无法参与此任务");
                progressBar.setProgress(0);
                updatePackageStatus("8");
                TaskDownloadManager.getInstance().release();
                return;
            }

            refreshDownloadState(details, setAnswer);

            // is_receive "0": when step text exists, the steps dialog shows first and receiveTask
            // runs only on dismissal. stepsDialog is nulled in the listener so later closeDialogs
            // calls skip it.
            if ("0".equals(details.getIs_receive())) {
                if (!TextUtils.isEmpty(details.getStep())) {
                    String[] stepArr = splitSteps(details.getStep());
                    closeDialogs();

                    stepsDialog = StepsDialog.create(this);
                    stepsDialog.setSteps(stepArr);
                    stepsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            stepsDialog = null;
                            receiveTask();
                        }
                    });
                    stepsDialog.show();
                } else {
                    receiveTask();
                }
            }
        } else {
            resetDownloadViews();
            TaskDownloadManager.getInstance().release();

            if ("1".equals(details.getIs_complete())) {
                taskCompleted = true;
                progressBar.setProgress(0);
                downloadButton.setText("任务已完成,奖励已发放");
                if (finishDialog == null) {
                    showFinishDialog();
                }
                return;
            }
            progressBar.setProgress(0);

            if ("2".equals(details.getIs_state())) {
                downloadButton.setText("此CPA任务已下架");
                closeDialogs();
                final CommonDialog dialog = CommonDialog.create(this);

                closeDialogs();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_task_xs, null);
                TextView titleView = view.findViewById(R.id.view_tv_content);
                titleView.setText(Html.fromHtml(getString(R.string.cpa_text_task_not_exist)));
                view.findViewById(R.id.btn_start).setVisibility(View.GONE);
                // Back and outside taps are both disabled, so the close button is the only way
                // out, and its dismissal finishes the activity.
                dialog.setBackCancelable(false);
                dialog.setOutsideCancelable(false);
                view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.setCustomView(view);
                dialog.show();
            }
        }


    }

    @Override
    public void refreshDownloadState(final CpaDetails details, final boolean setAnswer) {
        // Checks run in order: failed download, non-direct URL, download in progress, server
        // package status, local install, then downloaded, paused or fresh.
        taskDisabled = false;
        if (isDownloadFailed(downloadUrl)) {
            if (downloadButton != null) {
                downloadButton.setText("下载失败,点击重试");
            }
            if (progressBar != null) {
                progressBar.setProgress(0);
            }

            return;
        }
        // A URL that is not a direct download link is resolved asynchronously. On success,
        // downloadUrl is replaced and this method runs again. If the result is still not direct,
        // the error text shows and the download task for that URL is removed. The null checks
        // guard the callback, which may run after the views are gone.
        if (!AppInstallHelper.getInstance().isDownloadUrl(downloadUrl)) {
            downloadButton.setText("检查安装包状态中");
            progressBar.setProgress(0);
            UrlResolver.getInstance().resolve(downloadUrl, new UrlCallback() {
                @Override
                public void onSuccess(String jsonContent) {
                    downloadUrl = jsonContent;
                    if (!AppInstallHelper.getInstance().isDownloadUrl(downloadUrl)) {
                        if (downloadButton != null) {
                            downloadButton.setText("下载地址异常，请联系客服");
                            progressBar.setProgress(0);
                        }
                        TaskDownloadManager.getInstance().remove(downloadUrl);
                    } else {
                        refreshDownloadState(details, setAnswer);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (downloadButton != null) {
                        downloadButton.setText("下载失败,点击重试");
                    }
                }
            });
            return;
        }

        // While a download is running, the current button text and progress are left untouched.
        if (TaskDownloadManager.getInstance().isDownloading(downloadUrl)) {
            return;
        }
        if (details.getPackage_status().equals("8")) {
            // 已经存在了
            taskDisabled = true;
            downloadButton.setText("APP已存在,您无法参与此任务");
            progressBar.setProgress(0);
            return;
        }

        // 判断软件是否安装了
        boolean isInstall = AppInstallHelper.getInstance().isInstalled(this, appPackage);
        if (isInstall && details.getPackage_status().equals("0")) {
            // 已经存在了
            taskDisabled = true;
            downloadButton.setText("APP已存在,您无法参与此任务");
            progressBar.setProgress(0);
            updatePackageStatus("8");
            return;
        }
        // Each remaining branch sets progress to 100, so the bar reads full behind the action
        // label.
        if (isInstall) {
            downloadButton.setText("开始任务");
            progressBar.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isDownloaded(downloadUrl)) {
            downloadButton.setText("立即安装");
            progressBar.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isPaused(downloadUrl)) {
            downloadButton.setText("继续下载");
            progressBar.setProgress(100);
        } else {
            downloadButton.setText("下载安装");
            progressBar.setProgress(100);

            // Auto-download needs the task to be received, the first refresh of this screen, and
            // autoDownload "1". Clearing firstLoad stops later refreshes from starting it again.
            if ("1".equals(details.getIs_receive())) {
                //已领取,直接下载
                if (firstLoad) {
                    firstLoad = false;
                    if ("1".equals(autoDownload)) {

                        startDownload();
                    }
                }

            }

        }
    }

    @Override
    public void resetDownloadViews() {
        // Forces the download area visible and the H5 and post buttons hidden, overriding
        // bindDownloadViews for disabled, completed and inactive states.
        findViewById(R.id.ll_download_view).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_open_h5).setVisibility(View.GONE);
        findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
        if (postButton != null) {
            postButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCpaDetails(CpaDetails details, boolean setAnswer) {
        super.showCpaDetails(details, setAnswer);
        if (isFinishing()) {
            return;
        }
        bindCpaDetails(details, setAnswer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so returning to this screen a second time shows no
        // tip.
        if (checkOnResume) {
            checkOnResume = false;
            if (!TextUtils.isEmpty(appPackage)
                    && AppInstallHelper.getInstance().isInstalled(getContext(), appPackage)) {
                showTip(getString(R.string.cpa_text_error_time_unopen));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_TASK_APP, the same installed check and tip as onResume apply.
        if (requestCode == REQUEST_TASK_APP) {
            if (TextUtils.isEmpty(appPackage)) {
                return;
            }
            if (AppInstallHelper.getInstance().isInstalled(getContext(), appPackage)) {
                showTip(getString(R.string.cpa_text_error_time_unopen));
            }
        }
    }

    @Override
    public void openTaskApp() {
        // The flag is set before super so it is already true when the user comes back from the
        // task app.
        checkOnResume = true;
        super.openTaskApp();
    }

    @Override
    public void onFinishTask() {
        // Automatic submission only happens when cpaIsContinue() allows it; otherwise finishing
        // the task does nothing here.
        if (!cpaIsContinue()) {
            return;
        }
        submitTaskAnswers();
    }

    public void showPostButton() {
        // The opposite layout to resetDownloadViews: only the post button remains.
        findViewById(R.id.ll_download_view).setVisibility(View.GONE);
        if (postButton != null) {
            postButton.setVisibility(View.VISIBLE);
        }
    }
}
