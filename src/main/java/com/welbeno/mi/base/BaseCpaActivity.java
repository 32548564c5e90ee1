/*
 * Runs a CPA task screen whose layout and button texts come from a subclass. initViews binds the
 * shared views, registers for download callbacks and then calls initView; initData reads the task
 * id and loads the task. Each load goes through showCpaDetails, which records the task and its
 * download address, and then through the onCpaDetailsUpdated hook. A successful receive, submit or
 * resubmit reloads the task, and download state changes call refreshDownloadState, so the screen
 * follows the server and the download manager. onDestroy removes the listener and closes every
 * dialog this class opened.
 */
package com.welbeno.mi.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.bumptech.glide.Glide;
import com.welbeno.base.BaseActivity;
import com.welbeno.mi.bean.CpaDetails;
import com.welbeno.mi.view.CpaTemplateView;
import com.welbeno.view.widget.ShapeTextView;

import java.util.HashMap;
import java.util.Map;

import app.common.download.manager.AppInstallHelper;
import app.common.download.manager.TaskDownloadManager;
import app.common.module.ui.dialog.StepsDialog;
import app.common.net.Api;
import app.common.util.Logger;
import app.common.widget.dialog.CommonDialog;

/**
 * A CPA task screen: opens the task of the intent's "cpa_id", loads it from the server and shows
 * it, downloads, installs and opens its app, receives the task and submits its answers. The
 * subclass lays out the screen and turns each state into its buttons' texts.
 */
public abstract class BaseCpaActivity extends BaseActivity implements TaskDownloadManager.Listener {
    /**
     * Request code for launching the task app. It lies below CpaTemplateView.REQUEST_PICK (1000),
     * so onPickResult rejects it as a negative index and it reaches the check in onActivityResult.
     */
    public static final int REQUEST_TASK_APP = 101;

    public TextView downloadButton;
    public ProgressBar progressBar;
    public CpaTemplateView templateView;
    public ShapeTextView postButton;
    public CpaDetails details;
    /**
     * Taken from the intent's "cpa_id"; params() sends it as "id" with every request.
     */
    public String taskId;
    /**
     * Package name from the details, used to check whether the app is installed and to launch it.
     */
    public String appPackage;
    /** The task's download link, and the direct download it resolved to. */
    public String downloadLink;
    public String downloadUrl;
    public String autoDownload;
    /** The auto-download has not been considered yet on this screen. */
    public boolean firstLoad = true;
    /** The task app was opened from here, so the install rule no longer holds back a submission. */
    public boolean submitAllowed;
    /**
     * When set, canDownload and cpaIsContinue both return false.
     */
    public boolean taskDisabled;
    public boolean taskCompleted;
    public CommonDialog finishDialog;
    public StepsDialog stepsDialog;
    /**
     * Non-null exactly while the submit loading dialog is shown; showLoading uses it to show one
     * dialog at most and to dismiss it once.
     */
    public ProgressDialog loadingDialog;

    /**
     * Called last in initViews, after the shared views are bound, so the subclass can use them.
     */
    public abstract void initView();

    /**
     * Receives setAnswer false when the download state changes and when startDownload finds the
     * address is not a download.
     */
    public abstract void refreshDownloadState(CpaDetails details, boolean setAnswer);

    /**
     * Called on return from the task app, after submitAllowed has been set.
     */
    public abstract void onFinishTask();

    @Override
    public void initViews() {
        downloadButton = findViewById(R.id.btn_download);
        progressBar = findViewById(R.id.progress_download);
        templateView = findViewById(R.id.template_view);
        // Registered before initView and removed in onDestroy; callbacks carry a url, and only
        // this task's downloadUrl is acted on.
        TaskDownloadManager.getInstance().addListener(this);
        initView();
    }

    @Override
    public void initData() {
        taskId = getIntent().getStringExtra("cpa_id");
        // A missing or empty id ends the screen before any request is sent.
        if (TextUtils.isEmpty(taskId)) {
            showTip("任务不存在");
            finish();
            return;
        }
        // true, so the first load fills the form with answers already sent.
        loadDetails(true);
    }

    /** Loads the task; setAnswer fills the form with the answers already sent. */
    public void loadDetails(final boolean setAnswer) {
        Api.post("cpa/details", params(), CpaDetails.class, new Api.Callback<CpaDetails>() {
            @Override
            public void onSuccess(CpaDetails data, String msg) {
                // A response can arrive after the screen is closing; it is then dropped instead of
                // bound to the views.
                if (isFinishing()) {
                    return;
                }
                // Base bookkeeping first, so the subclass hook already sees details, appPackage
                // and downloadUrl updated.
                showCpaDetails(data, setAnswer);
                onCpaDetailsUpdated(data, setAnswer);
            }

            @Override
            public void onError(String msg) {
                showTip(msg);
            }
        });
    }

    /**
     * A new map on each call, so postAnswers and updatePackageStatus can add keys without changing
     * other requests.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("id", taskId);
        return params;
    }

    public void showCpaDetails(CpaDetails details, boolean setAnswer) {
        this.details = details;
        appPackage = details.getPackage_name();
        autoDownload = details.getAuto_download();
        // downloadUrl is reset only when the link changes, e.g. from null to the new path on the
        // first load; a reload with the same link leaves downloadUrl as it is.
        if (!TextUtils.equals(downloadLink, details.getDown_path())) {
            downloadLink = details.getDown_path();
            downloadUrl = downloadLink;
        }
    }

    public void onCpaDetailsUpdated(CpaDetails details, boolean setAnswer) {
    }

    /** The task's title, icon, reward and answer form. */
    public void bindCpaDetails(CpaDetails details, boolean setAnswer) {
        ((TextView) findViewById(R.id.tv_title)).setText(details.getTitle());
        ((TextView) findViewById(R.id.tv_reward)).setText("+" + details.getPrice());
        // Without an icon the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(details.getIcon())) {
            Glide.with(this).load(details.getIcon()).into((ImageView) findViewById(R.id.iv_icon));
        }
        // Rebuilds the whole form; with setAnswer false, typed text and picked screenshots are
        // dropped.
        templateView.setTemplate(details, setAnswer);
    }

    /** False, with a text on the download button, when the task lacks the states it is shown by. */
    public boolean checkDetails(CpaDetails details) {
        // Without both states the subclass has nothing to choose the buttons by, so the bar is
        // shown empty with an error text.
        if (details.getIs_state() == null || details.getPackage_status() == null) {
            resetDownloadViews();
            downloadButton.setText("任务信息异常，请联系客服");
            progressBar.setProgress(0);
            return false;
        }
        return true;
    }

    public void resetDownloadViews() {
        downloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public String getH5Url(CpaDetails details) {
        return details.getH5_url();
    }

    public String[] splitSteps(String steps) {
        return StepsDialog.split(steps);
    }

    /** A download may start once the task is received and still running. */
    public boolean canDownload() {
        // These refusals show no tip: no task loaded, the task stopped or finished, or no address.
        if (details == null || taskDisabled || taskCompleted || TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        // is_receive must be exactly "1"; null or any other value shows the not-received tip.
        if (!"1".equals(details.getIs_receive())) {
            showTip(getString(R.string.cpa_text_unreceived));
            return false;
        }
        return true;
    }

    /** Does what the download button offers: open the app, install, pause, or download / continue. */
    public void startDownload() {
        TaskDownloadManager manager = TaskDownloadManager.getInstance();
        // Order matters: an address that is not a download only refreshes the buttons, and an
        // installed app is opened before any file is checked, so a downloaded file is not
        // installed again.
        if (!AppInstallHelper.getInstance().isDownloadUrl(downloadUrl)) {
            refreshDownloadState(details, false);
        } else if (AppInstallHelper.getInstance().isInstalled(this, appPackage)) {
            openTaskApp();
        } else if (manager.isDownloaded(downloadUrl)) {
            AppInstallHelper.getInstance().install(this, manager.getFile(downloadUrl));
        } else if (manager.isDownloading(downloadUrl)) {
            manager.pause(downloadUrl);
        } else {
            manager.start(downloadUrl);
            // Shows 0% at once; onProgress replaces it as the download advances.
            downloadButton.setText("下载中 0%");
        }
    }

    public void openTaskApp() {
        // Launched for a result so that onActivityResult sees REQUEST_TASK_APP on return.
        AppInstallHelper.getInstance().launch(this, appPackage, REQUEST_TASK_APP);
    }

    @Override
    public void onProgress(String url, int percent) {
        // Progress for other urls is ignored, so another task's download does not move this bar.
        if (url.equals(downloadUrl) && downloadButton != null) {
            progressBar.setProgress(percent);
            downloadButton.setText("下载中 " + percent + "%");
        }
    }

    @Override
    public void onStateChanged(String url, int state) {
        // details is null until a load has finished, and refreshDownloadState needs the task.
        if (url.equals(downloadUrl) && details != null) {
            refreshDownloadState(details, false);
        }
    }

    public boolean isDownloadFailed(String url) {
        return TaskDownloadManager.getInstance().isFailed(url);
    }

    /** Submitting needs a running task that is received. */
    public boolean cpaIsContinue() {
        // Unlike canDownload, this also needs is_state "1" and shows no tip; onNotReadyToSubmit
        // gives the reason.
        return details != null && !taskDisabled && !taskCompleted
                && "1".equals(details.getIs_state()) && "1".equals(details.getIs_receive());
    }

    /**
     * Subclasses may add conditions here; the base checks only the task's state.
     */
    public boolean isReadyToSubmit() {
        return cpaIsContinue();
    }

    public void onNotReadyToSubmit() {
        if (details == null) {
            return;
        }
        // The tip is chosen in order: a disabled task repeats the button's text, then a task not
        // received, otherwise the task-over text, which also covers a delisted task that is
        // received.
        if (taskDisabled) {
            showTip(downloadButton.getText().toString());
        } else if (!"1".equals(details.getIs_receive())) {
            showTip(getString(R.string.cpa_text_unreceived));
        } else {
            showTip(getString(R.string.cpa_text_task_over));
        }
    }

    public void receiveTask() {
        Api.post("cpa/receive", params(), Object.class, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showTip(getString(R.string.cpa_text_receive_success));
                // Reloads so that canDownload and cpaIsContinue see the new is_receive.
                loadDetails(false);
            }

            @Override
            public void onError(String msg) {
                showTip(msg);
            }
        });
    }

    /** Sends the answers (params "answer" and "images"), then shows the task as it now stands. */
    public void postAnswers(Map<String, String> answers) {
        Map<String, String> params = params();
        // The answers join the map that already holds "id"; an answer key named "id" would replace
        // it.
        params.putAll(answers);
        // The dialog is dismissed both on success and on error.
        showLoading(true);
        Api.post("cpa/submit", params, Object.class, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showLoading(false);
                showTip(msg);
                // true, so the form is rebuilt with the answers as the server now holds them.
                loadDetails(true);
            }

            @Override
            public void onError(String msg) {
                showLoading(false);
                showTip(msg);
            }
        });
    }

    /** After a failed review: the form opens again with the answers sent before. */
    public void resubmit() {
        Api.post("cpa/resubmit", params(), Object.class, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                loadDetails(true);
            }

            @Override
            public void onError(String msg) {
                showTip(msg);
            }
        });
    }

    public void updatePackageStatus(String status) {
        // The local value changes at once; the server's reply is ignored.
        details.setPackage_status(status);
        Map<String, String> params = params();
        params.put("status", status);
        Api.post("cpa/package_status", params, Object.class, Api.ignore());
    }

    public void showTip(String tip) {
        Logger.show(tip);
    }

    public void showLoading(boolean show) {
        // Further show calls keep the one dialog, and hiding when none is shown does nothing.
        if (show && loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("提交中");
            // Not cancelable, so the user waits until the submit request answers.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else if (!show && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showFinishDialog() {
        // Any steps dialog is closed first, so only the finish dialog is open.
        closeDialogs();
        finishDialog = CommonDialog.create(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_task_xs, null);
        ((TextView) view.findViewById(R.id.view_tv_content)).setText(R.string.cpa_text_task_finished);
        // Only the close button stays, and it just dismisses the dialog.
        view.findViewById(R.id.btn_start).setVisibility(View.GONE);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
            }
        });
        finishDialog.setCustomView(view);
        finishDialog.show();
    }

    /** Closes the steps and finish dialogs; a steps dialog closed here receives nothing. */
    public void closeDialogs() {
        if (stepsDialog != null) {
            stepsDialog.setOnDismissListener(null);
            stepsDialog.dismiss();
            stepsDialog = null;
        }
        if (finishDialog != null) {
            finishDialog.dismiss();
            finishDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Form pick results are handled first; onPickResult returns true for any code in its slot
        // range, cancelled picks included.
        if (templateView != null && templateView.onPickResult(requestCode, resultCode, data)) {
            return;
        }
        // Back from the task app: it was tried, so the answers may go now.
        if (requestCode == REQUEST_TASK_APP) {
            submitAllowed = true;
            onFinishTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so that the manager no longer calls this screen; dialogs are closed so that
        // none outlives the activity window.
        TaskDownloadManager.getInstance().removeListener(this);
        closeDialogs();
        showLoading(false);
    }
}
