/*
 * Provides the shared machinery of a CPL task screen. Once the content view is set, initViews
 * wires the action button, the retry on the error view and a listener on the shared
 * TaskDownloadManager, then hands over to the subclass's initView. Progress and state events for
 * this screen's download URL update the action text and progress bar. download, requestReceive,
 * queryTaskState and updatePackageStatus go to the download manager or the server with params()
 * from the user session plus mCplId. onDestroy releases the listener and open dialogs.
 */
package com.welbeno.isaman.base;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.welbeno.base.BaseActivity;
import com.welbeno.isaman.bean.CplDetailsData;
import com.welbeno.mi.bean.CPAResult;

import java.util.Map;

import app.common.cpl.contract.CplDetailView;
import app.common.cpl.presenter.CplDetailPresenter;
import app.common.download.manager.AppInstallHelper;
import app.common.download.manager.TaskDownloadManager;
import app.common.module.ui.dialog.StepsDialog;
import app.common.net.Api;
import app.common.user.session.UserSession;
import app.common.widget.dialog.CommonDialog;

/**
 * A CPL task screen: its loading, error and content views, the action button with its progress,
 * the download tips, and the task's download, install, receiving and state at the server. The
 * subclass shows the task and turns its state into the button's text.
 */
public abstract class BaseCplActivity extends BaseActivity implements CplDetailView, TaskDownloadManager.Listener {
    /**
     * Task details from the server; while null, download skips the receive step and starts at
     * once.
     */
    public CplDetailsData mDetailsData;
    public String mCplId;
    public String mPackageName;
    public String mDownloadUrl;
    public String mTitle;
    public String mIsAutoDown;
    public CplDetailPresenter mPresenter;
    public TextView mActionText;
    public ProgressBar mActionProgress;
    public CommonDialog mReceiveDialog;
    public StepsDialog mStepDialog;
    public ProgressDialog mProgressDialog;

    /**
     * Called last in initViews, after the shared views and listeners are in place.
     */
    public abstract void initView();

    /** The action button was tapped. */
    public abstract void handleActionButton();

    /**
     * Runs when BaseActivity sees the content view set, so the layout must contain every id looked
     * up here.
     */
    @Override
    public void initViews() {
        mActionText = findViewById(R.id.cpl_action_text);
        mActionProgress = findViewById(R.id.cpl_action_progress);
        findViewById(R.id.cpl_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleActionButton();
            }
        });
        findViewById(R.id.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying needs a presenter; without one the tap does nothing.
                if (mPresenter != null) {
                    showLoadingView(true);
                    mPresenter.loadDetail(mCplId);
                }
            }
        });
        // Paired with removeListener in onDestroy.
        TaskDownloadManager.getInstance().addListener(this);
        initView();
    }

    /**
     * Shows the given one of the three views and hides the other two.
     */
    private void showOnly(int id) {
        findViewById(R.id.view_content).setVisibility(id == R.id.view_content ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_loading).setVisibility(id == R.id.view_loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_error).setVisibility(id == R.id.view_error ? View.VISIBLE : View.GONE);
    }

    public void showContentView() {
        showOnly(R.id.view_content);
    }

    /**
     * false shows the content rather than the error view.
     */
    public void showLoadingView(boolean show) {
        showOnly(show ? R.id.view_loading : R.id.view_content);
    }

    /**
     * The retry prompt is appended on a new line below msg.
     */
    public void showErrorView(int icon, String msg) {
        showOnly(R.id.view_error);
        ((ImageView) findViewById(R.id.iv_error)).setImageResource(icon);
        ((TextView) findViewById(R.id.tv_error)).setText(msg + "\n点击重试");
    }

    public TextView getDownloadTipsView() {
        return findViewById(R.id.cpl_download_tips);
    }

    public void showTips(String tips) {
        getDownloadTipsView().setText(tips);
        getDownloadTipsView().setVisibility(View.VISIBLE);
    }

    /** Shows the install state on the action button; the subclass picks the text. */
    public void refreshDownloadState() {
        // The base only hides the tips.
        getDownloadTipsView().setVisibility(View.GONE);
    }

    /** Shows the whole task state on the action button; the subclass picks the text. */
    public void checkedDownload() {
        getDownloadTipsView().setVisibility(View.GONE);
    }

    public boolean hasActivityConfig() {
        return mDetailsData != null && mDetailsData.getActivity_config() != null
                && !TextUtils.isEmpty(mDetailsData.getActivity_config().getUrl());
    }

    public boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !url.startsWith("http");
    }

    public String[] splitSteps(String steps) {
        return StepsDialog.split(steps);
    }

    /** A task not received yet is received first (startDownload), which comes back here. */
    public void download() {
        // The URL is checked first, so an invalid one never reaches the receive step.
        if (isInvalidUrl(mDownloadUrl)) {
            mActionText.setText("下载地址无效,请联系客服");
            return;
        }
        // Any is_receive other than "1" means not received yet.
        if (mDetailsData != null && !"1".equals(mDetailsData.getIs_receive())) {
            startDownload();
            return;
        }
        mActionText.setText("开始下载中");
        TaskDownloadManager.getInstance().start(mDownloadUrl);
    }

    public void downloadOrInstall() {
        // An already downloaded file is installed straight away instead of downloading again.
        if (TaskDownloadManager.getInstance().isDownloaded(mDownloadUrl)) {
            AppInstallHelper.getInstance().install(this, TaskDownloadManager.getInstance().getFile(mDownloadUrl));
        } else {
            download();
        }
    }

    @Override
    public void onProgress(String url, int percent) {
        // Events for other URLs are ignored, since the listener sits on the shared download
        // manager.
        if (url.equals(mDownloadUrl)) {
            mActionText.setText("下载中 " + percent + "%");
            mActionProgress.setProgress(percent);
        }
    }

    @Override
    public void onStateChanged(String url, int state) {
        if (!url.equals(mDownloadUrl)) {
            return;
        }
        if (state == TaskDownloadManager.FAILED) {
            mActionText.setText("下载失败,重新下载");
            mActionProgress.setProgress(0);
        } else {
            // Every state other than FAILED lets refreshDownloadState redraw the button.
            refreshDownloadState();
        }
    }

    public Map<String, String> params() {
        // UserSession builds a new map on each call, so callers may add keys freely.
        Map<String, String> params = UserSession.getInstance().params();
        params.put("cpl_id", mCplId);
        return params;
    }

    /** Receives the task at the server; the answer goes to showReceiveResult or onReceiveError. */
    public void requestReceive() {
        // Only one progress dialog is created, even if receive is tapped again while waiting.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, "领取中");
        }
        Api.post("cpl/receive", params(), CPAResult.class, new Api.Callback<CPAResult>() {
            @Override
            public void onSuccess(CPAResult data, String msg) {
                // On success the progress dialog is not closed here; showReceiveResult gets the
                // data.
                showReceiveResult(data);
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                onReceiveError(msg);
            }
        });
    }

    /** Asks the server to check the task's state again, then reloads it. */
    public void queryTaskState(String type) {
        Map<String, String> params = params();
        params.put("type", type);
        Api.post("cpl/task_state", params, Object.class, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                // A successful check is followed by reloading the state through queryTaskStatus.
                queryTaskStatus();
            }

            @Override
            public void onError(String msg) {
                mActionText.setText("查询任务失败,点击重试");
                mActionProgress.setProgress(0);
            }
        });
    }

    public void updatePackageStatus(String status) {
        // mDetailsData must be loaded; the local status changes before the server is told, and the
        // server's answer is ignored.
        mDetailsData.setPackage_status(status);
        Map<String, String> params = params();
        params.put("status", status);
        Api.post("cpl/package_status", params, Object.class, Api.ignore());
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared manager from calling into this destroyed screen, and open
        // dialogs are closed along with it.
        TaskDownloadManager.getInstance().removeListener(this);
        closeProgressDialog();
        if (mStepDialog != null) {
            mStepDialog.dismiss();
        }
    }
}
