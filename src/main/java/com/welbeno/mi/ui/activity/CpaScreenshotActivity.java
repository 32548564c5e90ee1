/*
 * Drives a screenshot-upload task screen. It wires the download, submit and H5 buttons, and turns
 * each task-details update into button text, progress and dialogs. onCpaDetailsUpdated first
 * chooses between the download area and the H5 button. updateTaskState then walks the task's
 * state, review status and package status, and for a task still in progress hands off to
 * refreshDownloadState for the download or install label. The post button's label is both output
 * and input: updateTaskState writes it and onPostClick reads it back to choose between submit and
 * resubmit, while the inherited flags taskDisabled and taskCompleted are recomputed on each pass.
 */
package com.welbeno.mi.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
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
import app.common.widget.dialog.CommonDialog;

import com.accept.fatigue.mince.R;
import com.welbeno.mi.base.BaseCpaActivity;
import com.welbeno.mi.bean.CpaDetails;
import com.welbeno.view.widget.ShapeTextView;
import com.welbeno.webview.ui.WebViewActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 游戏任务页面（上传模式）
 */
public class CpaScreenshotActivity extends BaseCpaActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the btn_post, btn_open_h5, btn_open and rl_download views that the methods
        // below look up by id.
        setContentView(R.layout.activity_cap_screenshot);
    }

    @Override
    public void initView() {
        // One listener serves all three buttons and dispatches on the clicked view's id.
        // downloadButton is not looked up here, so it must already be assigned when initView runs.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_download:
                        // 开始下载
                        if (canDownload()) {
                            startDownload();
                        }
                        break;
                    case R.id.btn_post:
                        // 提交截图
                        onPostClick(v);
                        break;
                    case R.id.btn_open_h5:
                        // 唤起h5
                        openH5(v);
                        break;
                }
            }
        };
        downloadButton.setOnClickListener(listener);
        //提交按钮
        postButton = findViewById(R.id.btn_post);
        postButton.setOnClickListener(listener);
        //打开h5
        findViewById(R.id.btn_open_h5).setOnClickListener(listener);
    }

    @Override
    public void refreshDownloadState(CpaDetails cpaDetails, boolean setAnswer) {
        // Cleared on every call and set again only by the installed-app branches below, so a block
        // from an earlier pass does not linger.
        taskDisabled = false;
        // A failed download stops the download manager and offers a retry, skipping every install
        // check.
        if (isDownloadFailed(downloadUrl)) {
            TaskDownloadManager.getInstance().release();
            if (downloadButton != null) {
                downloadButton.setText("下载失败,点击重试");
            }
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            return;
        }
        // A URL that is not yet a direct package link is resolved asynchronously. The method
        // returns now and re-enters itself with the resolved path, so the checks below run against
        // a direct link.
        if (!AppInstallHelper.getInstance().isDownloadUrl(downloadUrl)) {
            downloadButton.setText("检查安装包状态中");
            progressBar.setProgress(0);
            UrlResolver.getInstance().resolve(downloadUrl, new UrlCallback() {
                @Override
                public void onSuccess(String path) {
                    // downloadUrl is overwritten before the check, so a resolved path that is
                    // still not a direct link is the one removed from the download manager.
                    downloadUrl = path;
                    if (!AppInstallHelper.getInstance().isDownloadUrl(downloadUrl)) {
                        //路径获取失败
                        if (downloadButton != null) {
                            downloadButton.setText("下载地址异常，请联系客服");
                            progressBar.setProgress(0);
                        }
                        TaskDownloadManager.getInstance().remove(downloadUrl);
                    } else {
                        //执行安装逻辑
                        refreshDownloadState(cpaDetails, setAnswer);
                    }
                }

                // A resolution failure only relabels the button for retry; the progress stays at
                // the zero set above.
                @Override
                public void onError(String errorMsg) {
                    if (downloadButton != null) {
                        downloadButton.setText("下载失败,点击重试");
                    }
                }
            });
            return;
        }
        // While a download for this URL is running, the label and progress are left as they are.
        if (TaskDownloadManager.getInstance().isDownloading(downloadUrl)) {//正在下载
            return;
        }
        // Package status "8" is checked before the install check. A status "0" task whose app is
        // already installed is moved to "8" below, so later refreshes stop at this branch instead.
        if (cpaDetails.getPackage_status().equals("8")) {
            taskDisabled = true;
            downloadButton.setText("APP已存在,您无法参与此任务");
            progressBar.setProgress(0);
            return;
        }
        //判断是否已安装
        boolean isInstall = AppInstallHelper.getInstance().isInstalled(this, appPackage);
        //安装但不是激活状态
        if (isInstall && cpaDetails.getPackage_status().equals("0")) {
            //已安装
            taskDisabled = true;
            downloadButton.setText("APP已存在,您无法参与此任务");
            progressBar.setProgress(0);
            updatePackageStatus("8");
            return;
        }

        // The labels run from most to least ready: installed, fully downloaded, paused, not yet
        // downloaded. Each of them sets progress to 100.
        if (isInstall) {
            downloadButton.setText("开始任务");
            progressBar.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isDownloaded(downloadUrl)) {
            //文件完整
            downloadButton.setText("立即安装");
            progressBar.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isPaused(downloadUrl)) {
            //文件不完整
            downloadButton.setText("继续下载");
            progressBar.setProgress(100);
        } else {
            downloadButton.setText("下载安装");
            progressBar.setProgress(100);

            // Auto-download needs a claimed task (is_receive "1"), firstLoad still true and
            // autoDownload "1". firstLoad is cleared even when autoDownload is off, so later
            // passes never auto-start.
            if ("1".equals(cpaDetails.getIs_receive()) && firstLoad) {
                firstLoad = false;
                if ("1".equals(autoDownload)) {
                    startDownload();
                }
            }
        }
    }

    @Override
    public void showCpaDetails(CpaDetails cpaDetails, boolean setAnswer) {
        super.showCpaDetails(cpaDetails, setAnswer);

        // A closing activity skips bindCpaDetails, so nothing is bound on a finishing screen.
        if (isFinishing()) {
            return;
        }
        bindCpaDetails(cpaDetails, setAnswer);
    }

    @Override
    public void onCpaDetailsUpdated(CpaDetails cpaDetails, boolean setAnswer) {
        super.onCpaDetailsUpdated(cpaDetails, setAnswer);
        if (isFinishing()) {
            return;
        }
        //h5按钮相关
        showH5Button(cpaDetails);
        // showH5Button runs first, so whenever updateTaskState calls resetDownloadViews its choice
        // is overridden, with the H5 button hidden and the open button shown.
        updateTaskState(cpaDetails, setAnswer);

    }

    /**
     * Submits only when cpaIsContinue allows it; submitScreenshot still runs its own form
     * validation.
     */
    @Override
    public void onFinishTask() {
        //是否可以继续
        if (cpaIsContinue()) {
            //提交截图
            submitScreenshot();
        }
    }

    /**
     * 上传按钮功能
     */
    public final void onPostClick(View v) {
        // The action follows the button's current text, which updateTaskState sets. "提交" submits
        // once isReadyToSubmit passes, the rejected-review text resubmits, and any other label
        // (under review, review done, completed) does nothing.
        String postStr = ((TextView) v).getText().toString();
        if (!TextUtils.isEmpty(postStr)) {
            if ("提交".equals(postStr)) {
                if (isReadyToSubmit()) {
                    submitScreenshot();
                } else {
                    onNotReadyToSubmit();
                }
            } else if ("审核不通过,请点击重新提交".equals(postStr)) {
                resubmit();
            }
        }
    }

    /**
     * 提交截图审核
     */
    public final void submitScreenshot() {
        // Nothing is sent, and no loading indicator appears, unless templateView exists and
        // validate(true) passes.
        if (templateView != null) {
            if (templateView.validate(true)) {
                // Each list is sent as a JSON array string, and its key is left out when the list
                // is null or empty. For example, two screenshot paths a and b give images =
                // ["a","b"], with no answer key if the form is empty.
                HashMap<String, String> params = new HashMap<>();
                List<String> formBody = templateView.getTempleteFormBody();
                if (formBody != null && formBody.size() > 0) {
                    params.put("answer", new Gson().toJson(formBody));
                }
                List<String> screenshot = templateView.getTempleteScreenshot();
                if (screenshot != null && screenshot.size() > 0) {
                    params.put("images", new Gson().toJson(screenshot));
                }
                showLoading(true);
                postAnswers(params);
            }
        }
    }

    /**
     * 显示H5按钮
     */
    public final void showH5Button(CpaDetails cpaDetails) {
        // The URL is kept in the button's tag for openH5 to read back; whatever getH5Url returns
        // is stored, even when empty.
        String h5Url = getH5Url(cpaDetails);
        ShapeTextView h5Btn = findViewById(R.id.btn_open_h5);
        h5Btn.setTag(h5Url);

        View rlDownload = findViewById(R.id.rl_download);
        //如果没有下载链接又没有h5的时候需要隐藏下载按钮区域
        if (TextUtils.isEmpty(cpaDetails.getDown_path()) && TextUtils.isEmpty(h5Url)) {
            rlDownload.setVisibility(View.GONE);
        } else {
            rlDownload.setVisibility(View.VISIBLE);
            // A download path wins over an H5 URL: with both present only the open button shows.
            // The H5 button shows only when there is no download path.
            if (!TextUtils.isEmpty(cpaDetails.getDown_path())) {
                h5Btn.setVisibility(View.GONE);
                findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(h5Url)) {
                h5Btn.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_open).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 唤起h5页面
     */
    public final void openH5(View view) {
        // Without a tag the click is ignored; any tag present is expected to be a String.
        if (view.getTag() != null) {
            String url = (String) view.getTag();
            WebViewActivity.loadUrl(getContext(), url, "");
        }
    }

    /**
     * 根据任务详情刷新按钮状态
     */
    public void updateTaskState(CpaDetails cpaDetails, final boolean setAnswer) {
        // Both flags are reset before any early return, so a null detail or missing views leaves
        // the task neither disabled nor completed.
        taskDisabled = false;
        taskCompleted = false;
        if (cpaDetails == null) {
            return;
        }
        if (downloadButton == null || progressBar == null) {
            return;
        }
        // Checks run in a fixed order: disabled task, then checkDetails, then is_state. Later
        // checks only run when the earlier ones pass.
        if ("0".equals(cpaDetails.getIs_able_continue())) {
            //任务被禁用
            taskDisabled = true;
            resetDownloadViews();
            // Server tips, when present, replace the default disabled text.
            downloadButton.setText(TextUtils.isEmpty(cpaDetails.getTips()) ? "任务被禁用，请联系客服" : cpaDetails.getTips());
            progressBar.setProgress(0);
            return;
        }
        if (!checkDetails(cpaDetails)) {
            return;
        }
        if ("1".equals(cpaDetails.getIs_state())) {
            //任务进行中
            if ("1".equals(cpaDetails.getIs_complete())) {
                // Completion stops downloads and greys the post button. A non-null finishDialog
                // keeps repeated updates from opening a second finish dialog.
                taskCompleted = true;
                resetDownloadViews();
                TaskDownloadManager.getInstance().release();
                progressBar.setProgress(0);
                downloadButton.setText("任务已完成,奖励已发放");
                if (postButton != null) {
                    postButton.setText("任务已完成,奖励已发放");
                    postButton.setBackGroundColor(Color.parseColor("#DBDBDB"));
                    postButton.setBackGroundSelectedColor(Color.parseColor("#AAAAAA"));
                }
                //任务完成
                if (finishDialog == null) {
                    showFinishDialog();
                }
                return;
            } else {//未完成
                if (postButton != null) {
                    // Review statuses "0" and "4" only get the submit label, leaving the post
                    // button's visibility as it was. Any other status shows the post button and
                    // hides the download area, and statuses outside 1 to 3 keep the old label.
                    if ("0".equals(cpaDetails.getReview_status()) || "4".equals(cpaDetails.getReview_status())) {
                        postButton.setText("提交");
                    } else {
                        showPostButton();
                        if ("1".equals(cpaDetails.getReview_status())) {
                            postButton.setText("任务审核中");
                        } else if ("2".equals(cpaDetails.getReview_status())) {
                            postButton.setText("审核完成");
                        } else if ("3".equals(cpaDetails.getReview_status())) {
                            postButton.setText("审核不通过,请点击重新提交");
                        }
                    }
                }

                //1、首先判断有没有该app
                if (cpaDetails.getPackage_status().equals("8")) {
                    // These package checks repeat those in refreshDownloadState but also reset the
                    // views and stop any download. They run first so a blocked task never reaches
                    // the download logic.
                    taskDisabled = true;
                    resetDownloadViews();
                    downloadButton.setText("APP已存在,您无法参与此任务");
                    progressBar.setProgress(0);
                    //停止下载
                    TaskDownloadManager.getInstance().release();
                    return;
                }
                boolean isInstall = AppInstallHelper.getInstance().isInstalled(this, appPackage);
                //安装但不是激活状态
                if (isInstall && cpaDetails.getPackage_status().equals("0")) {
                    //已安装
                    taskDisabled = true;
                    resetDownloadViews();
                    downloadButton.setText("APP已存在,您无法参与此任务");
                    progressBar.setProgress(0);
                    updatePackageStatus("8");
                    //停止下载
                    TaskDownloadManager.getInstance().release();
                    return;
                }
                //2、执行下载安装操作
                refreshDownloadState(cpaDetails, setAnswer);
                //3、提示任务步骤
                // 判断是否未领取
                if ("0".equals(cpaDetails.getIs_receive())) {
                    //判断有没有步骤
                    if (!TextUtils.isEmpty(cpaDetails.getStep())) {
                        // Steps are offered only for unclaimed tasks (is_receive "0"). Because
                        // refreshDownloadState auto-downloads only for claimed tasks, this pass
                        // never auto-starts a download before the task is received.
                        String[] step = splitSteps(cpaDetails.getStep());
                        closeDialogs();
                        stepsDialog = StepsDialog.create(this);
                        stepsDialog.setSteps(step);
                        // receiveTask runs however the step dialog is closed, so dismissing it
                        // always claims the task. stepsDialog is cleared first so the reference
                        // never points at a closed dialog.
                        stepsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                stepsDialog = null;
                                //领取任务
                                receiveTask();
                            }
                        });
                        stepsDialog.show();
                    } else {
                        //开始领取
                        receiveTask();
                    }
                }
            }
        } else {//任务结束
            // Any state other than "1" counts as ended: downloads stop and the post button is
            // greyed whatever the outcome.
            resetDownloadViews();
            //停止下载
            TaskDownloadManager.getInstance().release();
            if (postButton != null) {
                postButton.setBackGroundColor(Color.parseColor("#DBDBDB"));
                postButton.setBackGroundSelectedColor(Color.parseColor("#AAAAAA"));
            }
            if ("1".equals(cpaDetails.getIs_complete())) {
                taskCompleted = true;
                progressBar.setProgress(0);
                downloadButton.setText("任务已完成,奖励已发放");
                if (postButton != null) {
                    postButton.setText("任务已完成,奖励已发放");
                }
                //任务完成
                if (finishDialog == null) {
                    showFinishDialog();
                }
                return;
            } else {
                // Only state "2" shows a dialog; other ended, incomplete states just zero the
                // progress and keep their labels.
                progressBar.setProgress(0);
                //任务已结束
                if ("2".equals(cpaDetails.getIs_state())) {//任务已下架
                    downloadButton.setText("此CPA任务已下架");
                    if (postButton != null) {
                        postButton.setText("此CPA任务已下架");
                    }
                    closeDialogs();
                    // Back and outside taps cannot cancel this dialog. The close button dismisses
                    // it, and any dismissal finishes the activity.
                    final CommonDialog dialog = CommonDialog.create(this);
                    closeDialogs();
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_task_xs, null);
                    ((TextView) view.findViewById(R.id.view_tv_content)).setText(Html.fromHtml(getString(R.string.cpa_text_task_not_exist)));
                    view.findViewById(R.id.btn_start).setVisibility(View.GONE);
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
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCustomView(view);
                    dialog.show();
                }
            }
        }
    }

    public void showPostButton() {
        if (postButton != null) {
            postButton.setVisibility(View.VISIBLE);
        }
        // The post button and the download area are shown one at a time. resetDownloadViews does
        // the reverse.
        findViewById(R.id.rl_download).setVisibility(View.GONE);
    }

    @Override
    public void resetDownloadViews() {
        // After the base reset, this undoes showPostButton and any H5 choice made by showH5Button,
        // returning the screen to its download layout.
        super.resetDownloadViews();
        if (postButton != null) {
            postButton.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_download).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_open_h5).setVisibility(View.GONE);
        findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
    }
}
