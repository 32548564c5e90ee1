/*
 * Shows one CPL task, identified by the "cpl_id" intent extra, and drives its download, install
 * and reward flow. Every intent first goes through the READ_PHONE_STATE request; once it is
 * granted, the OAID is fetched, the SDK and presenter are set up, and the details are loaded.
 * showCplDetail stores the details in shared fields and calls bindDetailViews, which fills the
 * header, tags, leaderboard and reward tabs, then reaches checkedDownload either directly through
 * checkBindAccount or after the newbie guide. checkedDownload writes the action button label, and
 * handleActionButton later dispatches on that exact label text, so both must use identical
 * strings. The app bar's scroll offset controls the top bar alpha, swipe-to-refresh and the
 * recharge tab tip.
 */
package com.welbeno.isaman.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppContext;
import app.common.cpl.adapter.RewardUserAdapter;
import app.common.cpl.callback.CplTaskHost;
import app.common.cpl.callback.PartakeCallback;
import app.common.cpl.contract.CplDetailView;
import app.common.cpl.presenter.CplDetailPresenter;
import app.common.cpl.ui.dialog.BindAccountDialog;
import app.common.cpl.ui.dialog.CplMoreDetailsDialog;
import app.common.cpl.ui.dialog.CplRewardDialog;
import app.common.cpl.ui.dialog.DeviceErrorDialog;
import app.common.cpl.ui.dialog.DownloadErrorDialog;
import app.common.cpl.ui.dialog.ReceiveSuccessDialog;
import app.common.device.info.DeviceInfoCollector;
import app.common.download.callback.UrlCallback;
import app.common.download.manager.AppInstallHelper;
import app.common.download.manager.TaskDownloadManager;
import app.common.download.manager.UrlResolver;
import app.common.feature.permission.callback.SettingsResultCallback;
import app.common.feature.permission.settings.PermissionSettings;
import app.common.feature.ui.dialog.NewbieRewardDialog;
import app.common.feature.util.CommonUtils;
import app.common.module.ui.dialog.StepsDialog;
import app.common.permission.PermissionHelper;
import app.common.reward.dialog.RewardSuccessDialog;
import app.common.router.Router;
import app.common.service.dialog.QqServiceDialog;
import app.common.user.session.UserSession;
import app.common.util.ImageLoader;
import app.common.util.Logger;
import app.common.util.SpUtils;
import app.common.widget.dialog.ConfirmDialog;
import app.common.widget.dialog.CommonDialog;
import app.common.widget.outline.RoundOutlineProvider;
import app.sdk.ext.init.core.SdkInitializer;

import com.accept.fatigue.mince.R;
import com.androidkun.xtablayout.XTabLayout;
import com.welbeno.index.adapter.AppFragmentPagerAdapter;
import com.welbeno.isaman.base.BaseCplActivity;
import com.welbeno.isaman.bean.CplCustomService;
import com.welbeno.isaman.bean.CplDetailsData;
import com.welbeno.isaman.bean.CplMoreDetails;
import com.welbeno.isaman.bean.CplReceiveInfo;
import com.welbeno.isaman.bean.CplTag;
import com.welbeno.isaman.bean.CplTagItem;
import com.welbeno.isaman.bean.CplUserPattakeData;
import com.welbeno.isaman.ui.fragment.CplActivityRewardFragment;
import com.welbeno.isaman.ui.fragment.CplRechargeTaskFragment;
import com.welbeno.isaman.ui.fragment.CplTaskRewardListFragment;
import com.welbeno.isaman.view.AdTaskLikeWindow;
import com.welbeno.isaman.view.AutoPollRecyclerView;
import com.welbeno.isaman.view.CplNewPeopleGulde;
import com.welbeno.isaman.view.CplUserPartakeView;
import com.welbeno.isaman.view.CplWindownActivite;
import com.welbeno.mi.bean.CPAResult;
import com.welbeno.mi.view.CpaErrorEventLayout;
import com.welbeno.splash.manager.AppManager;
import com.welbeno.util.ScreenUtils;
import com.welbeno.view.widget.IndexLinLayoutManager;
import com.welbeno.view.widget.ShapeTextView;
import com.welbeno.webview.ui.WebViewActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 *     desc  : cpl任务详情页面
 */

public class CplTaskDetailActivity extends BaseCplActivity implements CplDetailView, CplTaskHost, AppBarLayout.OnOffsetChangedListener {

    /**
     * Floating view that gets the task id, the strategy and the activity URL, and is told whether
     * the app bar is fully expanded; it is bound in initView and again after the OAID arrives.
     */
    public AdTaskLikeWindow mLikeView;

    /**
     * Null until setupRewardTabs first builds the tabs. Once set, later detail loads only push new
     * task lists into these fragments, and onResume reloads details only while it is non-empty.
     */
    public List<Fragment> mFragments;
    /**
     * Looked up only when the first countdown timer is created.
     */
    public TextView mCountDownView;
    /**
     * Its background alpha follows the scroll offset, and its measured height becomes the
     * collapsing toolbar's minimum height.
     */
    public View mTopBarView;
    public AppBarLayout mAppbar;
    /**
     * The value "newbies6" picks NewbieRewardDialog in showNewbieOrReceiveDialog; any other value
     * is passed on to RewardSuccessDialog.
     */
    public String mSource;//跳转页面
    /**
     * From the "show_success" extra. "1" makes onReceive show the success dialog, which then sets
     * this to "" so it shows only once.
     */
    public String mIsShowSuccess;
    /**
     * Created at most once by startCountdown and cancelled in onDestroy.
     */
    public CountDownTimer mCountDownTimer;
    /**
     * Looked up in bindDetailViews; isBind delegates to it, and onResume and pull-to-refresh call
     * its refresh.
     */
    public CplUserPartakeView mUserPartakeView;
    /**
     * Set on the first showCplDetail only; because it is non-null afterwards, later loads do not
     * re-evaluate the activity popup. Scrolling up collapses it and scrolling down expands it.
     */
    public CplWindownActivite mCplWindownActivite;

    /**
     * Created with no data in initView; bindDetailViews supplies the leaderboard list.
     */
    public RewardUserAdapter mRewardUserAdapter;
    public CollapsingToolbarLayout mCollapseToolbar;
    /**
     * Tip label of the tab whose mark is "recharge". createTabView sets it only when pay text
     * exists, and onOffsetChanged hides it while the app bar is fully collapsed.
     */
    public TextView mRechargeTabTip;
    /**
     * Title view of the recharge tab, switched between mRechargePayText (collapsed) and
     * mRechargeTabTitle (not collapsed).
     */
    public TextView mTabTv;
    /**
     * Starts disabled; onOffsetChanged enables it only at offset 0, so pulling to refresh works
     * only with the header fully expanded.
     */
    public SwipeRefreshLayout mSwipeLayout;

    /**
     * 记录最后那一次的offset
     */
    public int mLastOffset;

    /**
     * First non-zero scroll offset. Until a scroll has set it, mLikeView's expanded state is left
     * alone.
     */
    public int mInitialOffset;
    /**
     * Measured height of the collapsing toolbar, refreshed on every layout pass; minus the
     * toolbar's minimum height it gives the collapse distance.
     */
    public int mScrollRange;

    /**
     * Both this and mRechargeTabTitle must be non-empty before onOffsetChanged swaps the recharge
     * tab's text.
     */
    public String mRechargePayText;
    public String mRechargeTabTitle;

    /**
     * Tab count, used to give the last tab its right-edge background when selected.
     */
    public int mTabCount;

    /**
     * While false, download() asks the presenter first. showDownload sets it to true, and nothing
     * here sets it back, so later download() calls go straight to the base download.
     */
    public boolean mIsForceDown = false;


    /**
     * Runs with freshly loaded details. The fields are copied before the isFinishing check, so
     * getCplDetails and getKeFu return the new data even when the screen is closing.
     */
    @Override
    public void showCplDetail(CplDetailsData detailsData) {
        mDetailsData = detailsData;
        mPackageName = mDetailsData.getPackage_name();
        mDownloadUrl = mDetailsData.getDown_path();
        mTitle = mDetailsData.getTitle();
        mIsAutoDown = mDetailsData.getIs_auto_down();
        if (mLikeView != null) {
            // The like view needs the task id before any of its actions can target this task.
            mLikeView.setCplId(mCplId);
        }
        if (isFinishing()) {
            return;
        }
        if (mSwipeLayout != null) {
            // Ends the pull-to-refresh spinner that showLoading started for states "1" and "2".
            mSwipeLayout.setRefreshing(false);
        }
        showContentView();
        bindDetailViews();
        // startCountdown creates a timer only once, so later reloads do not restart or correct the
        // countdown.
        startCountdown(detailsData.getStop_second());
        // The device error dialog appears only when is_empty_device is "1" and an error text is
        // supplied.
        if ("1".equals(mDetailsData.getIs_empty_device()) && mDetailsData.getDevice_err_txt() != null) {
            DeviceErrorDialog.create(this).update(mDetailsData.getDevice_err_txt()).show();
        }
        // The popup is configured only on the first load; it shows only when the popup image path
        // is non-empty and is hidden otherwise.
        if (mCplWindownActivite == null) {
            mCplWindownActivite = findViewById(R.id.cpl_active);
            CplDetailsData.ActivityPopupBean active = mDetailsData.getActivity_popup();
            if (active != null && !TextUtils.isEmpty(active.getImage_path())) {
                mCplWindownActivite.setVisibility(View.VISIBLE);
                mCplWindownActivite.setContent(active.getImage_path(), active.getJump_path());
            } else {
                mCplWindownActivite.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rereads the extras and reruns the permission flow, which loads details for the new task
        // id.
        handleIntent(intent);
    }

    /**
     * 应用下载更新
     */
    @Override
    public void refreshDownloadState() {
        // Checks run in priority order, installed, then downloaded, then paused, then idle, so an
        // installed app shows "打开" even if its download record remains. Every branch sets progress
        // to 100.
        super.refreshDownloadState();
        if (AppInstallHelper.getInstance().isInstalled(this, mPackageName)) {
            mActionText.setText("打开");
            mActionProgress.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isDownloaded(mDownloadUrl)) {
            showTips(getString(R.string.cpl_text_download_success));
            mActionText.setText("立即安装");
            mActionProgress.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isPaused(mDownloadUrl)) {
            mActionText.setText("继续下载");
            mActionProgress.setProgress(100);
        } else {
            // The idle state shows the receive-success tip only for a task already received
            // (is_receive "1").
            if (mDetailsData != null && "1".equals(mDetailsData.getIs_receive())) {
                showTips(getString(R.string.cpl_text_receive_success));
            }
            mActionText.setText("开始赚钱");
            mActionProgress.setProgress(100);
        }
    }

    /**
     * 下载状态
     */
    @Override
    public void checkedDownload() {
        // Sets the action button label for the current state. The first matching branch wins; for
        // example, a reinstall task whose old version is installed shows the uninstall prompt even
        // when the download is finished. Some branches act instead of just labelling:
        // auto-receive, marking the package status "8", and resolving the URL.
        super.checkedDownload();
        if (mDetailsData == null) return;
        if (hasActivityConfig()) {
            getDownloadTipsView().setBackgroundResource(R.drawable.bg_vmx_cpl_download_tips_etlygs_right);
        }
        if (hasActivityConfig() && "1".equals(mDetailsData.getIs_receive())) {
            TextView textView = findViewById(R.id.cpl_tv_active);
            textView.setVisibility(View.VISIBLE);
            textView.setText(mDetailsData.getActivity_config().getTitle());
        }
        boolean isInstall = AppInstallHelper.getInstance().isInstalled(this, mPackageName);
        // Reinstall tasks clear the download manager's records while the old version is installed,
        // before any download state below is read.
        if ("1".equals(mDetailsData.getIs_reinstall()) && isInstall) {
            // The records are cleared before the download checks below read download state.
            TaskDownloadManager.getInstance().clearRecords();
        }
        // Reinstall with the old version present: shows the uninstall tips and uses reinstall_des,
        // rendered as HTML, as the label, falling back to a fixed prompt; handleActionButton then
        // opens the system uninstaller.
        if ("1".equals(mDetailsData.getIs_reinstall()) && isInstall) {
            findViewById(R.id.ll_uninstall_tips).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDetailsData.getReinstall_tips()))
                ((TextView) findViewById(R.id.tv_cpl_uninstall_tips)).setText(CommonUtils.getInstance().fromHtml(mDetailsData.getReinstall_tips()));
            if (mActionText != null) {
                mActionText.setText(TextUtils.isEmpty(mDetailsData.getReinstall_des()) ? "点击卸载老版本，重新安装领取奖励" : CommonUtils.getInstance().fromHtml(mDetailsData.getReinstall_des()));
            }
            if (mActionProgress != null) {
                mActionProgress.setProgress(100);
            }
        } else if ("0".equals(mDetailsData.getIs_able_continue())) {//不可继续，
            // A task that cannot continue shows the server's state_des with empty progress, and
            // handleActionButton ignores taps in this state.
            if (mActionText != null) {
                mActionText.setText(CommonUtils.getInstance().fromHtml(mDetailsData.getState_des()));
            }
            if (mActionProgress != null) {
                mActionProgress.setProgress(0);
            }
        } else if ("0".equals(mDetailsData.getIs_receive()) && "1".equals(mIsAutoDown)) {//没有领取则自动领取
            // A task not yet received with auto-download "1" is received at once, before any URL
            // or install check.
            if (mActionText != null) {
                mActionText.setText("开始赚钱");
            }
            if (mActionProgress != null) {
                mActionProgress.setProgress(100);
            }
            startReceiveTask();
        }else if (isInvalidUrl(mDownloadUrl)) {//无效的下载地址
            // An invalid URL blocks everything after this branch, including the install check.
            if (mActionText != null) {
                mActionText.setText("下载地址无效,请联系客服");
            }
            if (mActionProgress != null) {
                mActionProgress.setProgress(0);
            }
        } else if (TaskDownloadManager.getInstance().isDownloading(mDownloadUrl)) {//正在下载中

        } else if (!TextUtils.isEmpty(mDetailsData.getPackage_status()) && mDetailsData.getPackage_status().equals("8")) {
            // Reached only when no download of mDownloadUrl is running; a running download leaves
            // the label and progress as they are. Package status "8" shows the cannot-join label
            // regardless of install state.
            mActionText.setText("APP已存在,您无法参与此任务");
            mActionProgress.setProgress(0);
        } else if (isInstall && !TextUtils.isEmpty(mDetailsData.getPackage_status()) && mDetailsData.getPackage_status().equals("0")) {//已经安装但是服务器还是未完成任务
            // Installed while the status is still "0": after updatePackageStatus("8"), the next
            // pass takes the status-"8" branch above.
            mActionText.setText("APP已存在,您无法参与此任务");
            mActionProgress.setProgress(0);
            updatePackageStatus("8");
        } else if (isInstall) {// 安装完了显示打开
            // Any other installed case lets the button open the app.
            mActionText.setText("打开");
            mActionProgress.setProgress(100);
        } else if (!AppInstallHelper.getInstance().isDownloadUrl(mDownloadUrl)) {//下载地址未解析
            // For an unresolved URL, the label stays on the checking text until the resolver
            // answers.
            mActionText.setText("检查安装包状态中");
            // On success the resolved address replaces mDownloadUrl and the whole check runs
            // again, so it can now reach the downloaded, paused or idle branches; on failure the
            // invalid-URL label is shown.
            UrlResolver.getInstance().resolve(mDownloadUrl, new UrlCallback() {
                @Override
                public void onSuccess(String uri) {
                    mDownloadUrl = uri;
                    checkedDownload();
                }

                @Override
                public void onError(String msg) {
                    if (mActionText != null) {
                        mActionText.setText("下载地址无效,请联系客服");
                    }
                }
            });
        } else if (TaskDownloadManager.getInstance().isDownloaded(mDownloadUrl)) {// 下载完了安装
            // Downloaded but not installed: shows the tips view and the install label.
            getDownloadTipsView().setVisibility(View.VISIBLE);
            showTips(getString(R.string.cpl_text_download_success));
            mActionText.setText("立即安装");
            mActionProgress.setProgress(100);
        } else if (TaskDownloadManager.getInstance().isPaused(mDownloadUrl)) {//下载暂停,继续下载
            // A paused download resumes through download(), which still goes through the presenter
            // check.
            mActionText.setText("继续下载");
            mActionProgress.setProgress(100);
        } else {
            // Idle state. With auto-download "1" the receive flow starts; otherwise a received
            // task only shows the success tip.
            mActionText.setText("开始赚钱");
            mActionProgress.setProgress(100);
            if ("1".equals(mIsAutoDown)) {
                startReceiveTask();
            } else if ("1".equals(mDetailsData.getIs_receive())) {
                showTips(getString(R.string.cpl_text_receive_success));
            }
        }
    }

    /**
     * Looks up and wires the static views; details are not needed here, and the click handlers
     * check mDetailsData themselves.
     */
    @Override
    @SuppressLint("WrongViewCast")
    public void initView() {
        //获取折叠高度
        mCollapseToolbar = findViewById(R.id.collapse_toolbar);
        // Not removed, so mScrollRange follows every relayout of the collapsing toolbar.
        mCollapseToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // onOffsetChanged divides by this value minus the minimum height, so it must be
                // measured before scrolling begins.
                mScrollRange = mCollapseToolbar.getMeasuredHeight();
            }
        });

        mTopBarView = findViewById(R.id.view_top_bar);
        mTopBarView.setVisibility(View.VISIBLE);

        // Sizes the placeholder view to the status bar height.
        findViewById(R.id.status_bar).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());

        // One-shot listener: once the top bar is measured, its height becomes the toolbar's
        // minimum height so the bar stays visible when collapsed, and the listener removes itself.
        mTopBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int height = mTopBarView.getMeasuredHeight();
                mCollapseToolbar.setMinimumHeight(height);
                mTopBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // One listener serves five views and switches on the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cpl_more:
                    case R.id.cpl_details:
                        // The property sheet opens only when is_show_prop is "1" and prop_detail
                        // exists; title, subtitle and icon are copied into it first because the
                        // sheet reads them from that object.
                        if (mDetailsData != null && "1".equals(mDetailsData.getIs_show_prop()) && mDetailsData.getProp_detail() != null) {
                            CplMoreDetails details = mDetailsData.getProp_detail();
                            details.setTitle(mDetailsData.getTitle());
                            details.setSub_title(mDetailsData.getSub_title());
                            details.setIcon(mDetailsData.getIcon());
                            CplMoreDetailsDialog sheet = CplMoreDetailsDialog.create(CplTaskDetailActivity.this);
                            sheet.setDetails(mDetailsData.getProp_detail());
                            sheet.show();
                        }
                        break;
                    case R.id.view_more_title:
                        AppManager.getInstance().jump(CplTaskDetailActivity.this, 8);
                        break;
                    case R.id.view_btn_back:
                        finish();
                        break;
                    case R.id.cpl_tv_active:
                        if (hasActivityConfig()) {
                            // Activity URLs the router understands open in-app; any other URL
                            // opens in WebViewActivity with the activity title.
                            if (Router.canRoute(mDetailsData.getActivity_config().getUrl())) {
                                Router.route(mDetailsData.getActivity_config().getUrl());
                            } else {
                                WebViewActivity.loadUrl(getContext(), mDetailsData.getActivity_config().getUrl(), mDetailsData.getActivity_config().getTitle());
                            }
                        }
                        break;
                }
            }
        };

        findViewById(R.id.cpl_more).setOnClickListener(listener);
        findViewById(R.id.cpl_details).setOnClickListener(listener);
        findViewById(R.id.view_more_title).setOnClickListener(listener);
        findViewById(R.id.view_btn_back).setOnClickListener(listener);
        findViewById(R.id.cpl_tv_active).setOnClickListener(listener);
        // Top margin equals 44dp plus the status bar height.
        findViewById(R.id.view_top_margin).getLayoutParams().height = ScreenUtils.dp2px(44) + ScreenUtils.getStatusBarHeight(this);

        mSwipeLayout = findViewById(R.id.swiper_layout);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        // Places the refresh spinner from 0 to 300 pixels below the top.
        mSwipeLayout.setProgressViewOffset(true, 0, 300);
        mSwipeLayout.setEnabled(false);
        // Pull-to-refresh reloads both the partake view and the task details; showCplDetail or
        // showError stops the spinner.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mUserPartakeView != null) {
                    mUserPartakeView.refresh();
                }
                if (mPresenter != null) {
                    mPresenter.loadDetail(mCplId);
                }
            }
        });

        // The like view is bound here and again after the OAID arrives, and is looked up there if
        // still null.
        mLikeView = findViewById(R.id.like_view);
        mLikeView.bindActivity(this);

        mAppbar = findViewById(R.id.app_bar_layout);
        // Removed again in onDestroy.
        mAppbar.addOnOffsetChangedListener(this);

        CpaErrorEventLayout errorEventLayout = findViewById(R.id.cal_tips_view);
        errorEventLayout.setMarginLeftRight(ScreenUtils.dp2px(16));


        RecyclerView recyclerView = findViewById(R.id.cpl_task_public);
        // Starts empty; bindDetailViews passes in the leaderboard data and starts polling.
        mRewardUserAdapter = new RewardUserAdapter(this, null);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mRewardUserAdapter);
    }

    /**
     * False until bindDetailViews has found the partake view.
     */
    public boolean isBind() {
        return mUserPartakeView != null && mUserPartakeView.isBind();
    }

    @Override
    public void download() {
        // The first download asks the presenter to check the task; the base download runs through
        // showDownload. Without a presenter, it falls straight through to the base download.
        if (!mIsForceDown) {
            if (mPresenter != null) {
                mPresenter.checkDownload(mCplId);
                return;
            }
        }
        super.download();
    }

    @Override
    public void handleActionButton() {
        // Handles a tap on the action button. Does nothing before the label view and details
        // exist.
        if (mActionText == null || mDetailsData == null) return;
        boolean isInstall = AppInstallHelper.getInstance().isInstalled(getApplicationContext(), mPackageName);
        // Reinstall with the old version present: ACTION_DELETE with a "package:" URI opens the
        // system uninstaller for that package.
        if ("1".equals(mDetailsData.getIs_reinstall()) && isInstall) {
            //卸载老版本
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + mPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        // Taps are ignored when the task cannot continue.
        if ("0".equals(mDetailsData.getIs_able_continue())) return;
        // A tap during a download pauses it, so the button toggles between downloading and paused.
        if (TaskDownloadManager.getInstance().isDownloading(mDownloadUrl)) {
            TaskDownloadManager.getInstance().pause(mDownloadUrl);
            return;
        }
        if (!AppInstallHelper.getInstance().isInstalled(this, mPackageName)
                && !TaskDownloadManager.getInstance().isDownloaded(mDownloadUrl) && mReceiveDialog == null) {
            if (mDetailsData != null && mDetailsData.getReceive_success_txt() != null) {
                if (mReceiveDialog != null && mReceiveDialog.isShowing()) {
                    mReceiveDialog.dismiss();
                    mReceiveDialog = null;
                }
            }
        }
        // 开始赚钱 of a received task is reset here to 立即下载; every label is then replaced by 打开
        // when installed or 立即安装 when downloaded, before the dispatch below reads it.
        if (mActionText != null && "开始赚钱".contentEquals(mActionText.getText()) && "1".equals(mDetailsData.getIs_receive())) {
            mActionText.setText("立即下载");
        }
        // From here on, the final label decides the action. For example, a received task showing
        // "开始赚钱" becomes "立即下载" and goes to downloadOrInstall, while an installed app's label
        // becomes "打开" and launches it.
        if (mActionProgress != null) {
            mActionProgress.setProgress(100);
        }
        if (AppInstallHelper.getInstance().isInstalled(this, mPackageName)) {
            mActionText.setText("打开");
        } else if (TaskDownloadManager.getInstance().isDownloaded(mDownloadUrl)) {
            mActionText.setText("立即安装");
        }
        String text = mActionText.getText().toString();
        // Only a task not marked received (is_receive not "1") keeps this label, so the receive
        // flow starts.
        if ("开始赚钱".equals(text)) {
            startReceiveTask();
        } else if ("打开".equals(text)) {
            // The label can read "打开" from an earlier refresh even after the app was uninstalled,
            // so this rechecks the install state and downloads or installs instead.
            if (AppInstallHelper.getInstance().isInstalled(this, mPackageName)) {
                AppInstallHelper.getInstance().launchApp(getContext(), mPackageName);
            } else {
                downloadOrInstall();
            }
        } else if ("立即下载".equals(text) || "下载失败,重新下载".equals(text)) {
            downloadOrInstall();
        } else if ("立即安装".equals(text) || "下载完成".equals(text)) {
            downloadOrInstall();
        } else if ("查询任务失败,点击重试".equals(text)) {
            // Retrying the query resets the label and empties the progress before querying with
            // "1".
            if (mActionText != null) {
                mActionText.setText("查询任务状态中");
            }
            if (mActionProgress != null) {
                mActionProgress.setProgress(0);
            }
            queryTaskState("1");
        } else if ("继续下载".equals(text)) {
            // Resuming goes through download(), so the presenter check still applies.
            download();
        } else if (!"您无法重复参加此任务".equals(text)
                && !"未查询到任务信息".equals(text)
                && !"此CPA任务已下架".equals(text)
                && !"检查安装包状态中".equals(text)
                && !"开始下载中".equals(text)
                && !"下载连接中".equals(text)
                && !"下载地址无效,请联系客服".equals(text)
                && !TextUtils.isEmpty(mDownloadUrl) && TaskDownloadManager.getInstance().isDownloading(mDownloadUrl)) {
            TaskDownloadManager.getInstance().resumeAll();
        }
    }

    @Override
    public void showDownloadError(String msg) {
        DownloadErrorDialog dialog = DownloadErrorDialog.create(this);
        dialog.setMessage(msg);
        dialog.show();
    }

    @Override
    public void startReceiveTask() {
        // Starts or continues the task. Nothing happens without details or when the task cannot
        // continue.
        if (mDetailsData == null) return;
        if ("0".equals(mDetailsData.getIs_able_continue())) return;
        // For an unreceived task, a non-empty step text opens the steps dialog, and the receive
        // request is sent either way.
        if ("0".equals(mDetailsData.getIs_receive())) {
            if ("1".equals(mDetailsData.getIs_able_continue()) && !TextUtils.isEmpty(mDetailsData.getStep())) {
                String[] array = splitSteps(mDetailsData.getStep());
                mStepDialog = StepsDialog.create(this);
                mStepDialog.setSteps(array);
                mStepDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field on dismiss means a non-null mStepDialog is always a
                        // dialog still on screen.
                        mStepDialog = null;
                    }
                });
                mStepDialog.show();
            }
            requestReceive();
        } else {
            // A received task goes to the button handler, which turns "开始赚钱" into "立即下载" and so
            // downloads instead of receiving again.
            handleActionButton();
        }
    }

    @Override
    public void queryTaskStatus() {
        if (mPresenter != null) {
            mPresenter.loadDetail(mCplId);
        }
    }

    @Override
    public void showCplUserTake(CplUserPattakeData data,Boolean isPubilc) {
    }

    @Override
    public void showErrorView() {
    }

    @Override
    public void complete() {
        // Closes the progress dialog when a presenter request ends.
        closeProgressDialog();
    }

    @Override
    public void showLoading(String state) {
        // State "1" shows the full loading view only before any details exist, so a reload keeps
        // the content on screen. States "1" and "2" also show the refresh spinner, and "5" only
        // shows a toast.
        if ("1".equals(state)) {
            if (mDetailsData == null) {
                super.showLoadingView(true);
            }
        } else if ("5".equals(state)) {
            Logger.show("下载准备中");
        }
        if ("1".equals(state) || "2".equals(state)) {
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void showDownload() {
        // Set before the base download runs, so later download() calls skip the presenter check.
        mIsForceDown = true;
        super.download();
    }

    @Override
    public void showReceiveResult(CPAResult info) {
        // Runs after a successful receive.
        if (isFinishing()) return;
        if (mDetailsData != null) {
            // Marked received locally right away, so the label logic treats the task as received
            // before the next reload.
            mDetailsData.setIs_receive("1");
        }
        closeProgressDialog();
        // With the app already installed, the user is told to open it, and the button is left as
        // it is.
        if (AppInstallHelper.getInstance().isInstalled(this, mPackageName)) {
            showTips("请先打开试玩");
            return;
        } else if (mDetailsData != null && mDetailsData.getReceive_success_txt() != null) {
            ReceiveSuccessDialog dialog = ReceiveSuccessDialog.create(this);
            dialog.setContent(mDetailsData.getReceive_success_txt());
            dialog.setBackCancelable(true);
            dialog.setOutsideCancelable(true);
            mReceiveDialog = dialog;
            mReceiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            mReceiveDialog.show();
        } else {
            Logger.show(getString(R.string.cpa_text_receive_success));
        }
        // Otherwise the label becomes "立即下载" and the handler runs, which starts the download or
        // install without a second tap.
        if (mActionText != null) {
            mActionText.setText("立即下载");
            if (mActionProgress != null) {
                mActionProgress.setProgress(100);
            }
            handleActionButton();
        }
    }

    @Override
    public void showError(String type, int errCode, String msg) {
        // The progress dialog closes even when the screen is closing.
        closeProgressDialog();
        if (isFinishing()) return;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if ("1".equals(type)) {
            // Type "1" replaces the page with the error view only when nothing has loaded yet, so
            // a failed reload keeps the old content. Type "3" is ignored, type "4" shows the
            // receive error tip, and any other type shows msg as a toast.
            if (mDetailsData == null) {
                showErrorView(R.drawable.ic_byf_net_gka_error, msg);
            }
        } else if ("3".equals(type)) {
        } else if ("4".equals(type)) {
            showTips(getString(R.string.cpl_text_receive_error));
        } else {
            Logger.show(msg);
        }
    }

    @Override
    public void startDownload() {
        // Starts the receive flow only when no download of this URL is running.
        if (!TaskDownloadManager.getInstance().isDownloading(mDownloadUrl)) {
            startReceiveTask();
        }
    }

    public void showQQDialog() {
        // Shows the QQ service dialog only when the details carry a non-empty QQ number.
        if (!isFinishing() && getKeFu() != null && !TextUtils.isEmpty(getKeFu().getQq())) {
            QqServiceDialog dialog = QqServiceDialog.create(this);
            dialog.setQq(getKeFu().getQq());
            dialog.show();
        }
    }

    @Override
    public void onReceive(int originState, CplReceiveInfo msg, boolean isAddScore) {
        // "1" shows the one-time success dialog; otherwise the reward dialog opens, where the open
        // button reruns the action handler and the money view opens the balance screen.
        if ("1".equals(mIsShowSuccess)) {
            showNewbieOrReceiveDialog();
        } else if (!isFinishing()) {
            CplRewardDialog dialog = CplRewardDialog.create(this);
            dialog.setGameInfo(mDetailsData.getTitle(), mDetailsData.getIcon());
            dialog.setReward(mCplId, msg.getMoney(), msg, isAddScore);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.dialog_btn_open:
                            handleActionButton();
                            break;
                        case R.id.view_tv_money:
                            Router.startActivity(com.welbeno.withdrawal.ui.BalanceDetailActivity.class.getName());
                            break;
                    }
                }
            });
            dialog.show();
        }
        // Details reload after every reward so the tabs and button reflect the new state.
        if (mPresenter != null) {
            mPresenter.loadDetail(mCplId);
        }
    }

    /**
     * Shows the one-time success dialog after a reward.
     */
    public final void showNewbieOrReceiveDialog() {
        if (!isFinishing()) {
            // With an activity config, the tips get the right-hand background and the activity
            // label is shown, as in checkedDownload.
            if (hasActivityConfig()) {
                getDownloadTipsView().setBackgroundResource(R.drawable.bg_vmx_cpl_download_tips_etlygs_right);
                findViewById(R.id.cpl_tv_active).setVisibility(View.VISIBLE);
            }

            // For source "newbies6", confirming returns to the newbie activity screen and closes
            // this one, and cancelling does nothing.
            if ("newbies6".equals(mSource)) {
                NewbieRewardDialog dialog = NewbieRewardDialog.create(this);
                dialog.setCallback(new NewbieRewardDialog.Callback() {

                    @Override
                    public void onConfirm() {
                        Router.startActivity(com.welbeno.activity.activity.NewbiesActActivity.class.getName());
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Back and outside taps are disabled, so the user must use the dialog's buttons.
                dialog.setBackCancelable(false);
                dialog.setOutsideCancelable(false);
                dialog.show();
            } else {
                RewardSuccessDialog dialog = new RewardSuccessDialog(this);
                dialog.setSource(mSource);
                dialog.setCallback(new RewardSuccessDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                    }

                    @Override
                    public void onClose() {
                        super.onClose();
                        // Closing the success dialog also closes this screen.
                        finish();
                    }
                });
                dialog.setBackCancelable(false);
                dialog.setOutsideCancelable(false);
                dialog.show();
            }
            // Cleared so that later rewards show CplRewardDialog instead.
            mIsShowSuccess = "";
        }
    }

    @Override
    public void onReceiveError(String msg) {
        // Shows a tip after a failed receive. Stays silent when the task cannot continue; a task
        // not yet received shows the server message.
        if (mDetailsData != null && "0".equals(mDetailsData.getIs_able_continue())) return;
        if (mDetailsData != null && "0".equals(mDetailsData.getIs_receive())) {
            showTips(msg);
        } else {
            // For a task already received, the tip follows the local state: installed asks the
            // user to open the app, downloaded shows the download success tip, and anything else
            // shows the receive error.
            if (AppInstallHelper.getInstance().isInstalled(this, mPackageName)) {
                showTips("请先打开试玩");
            } else if (TaskDownloadManager.getInstance().isDownloaded(mDownloadUrl)) {
                showTips(getString(R.string.cpl_text_download_success));
            } else {
                showTips(getString(R.string.cpl_text_receive_error));
            }
        }
    }

    @Override
    public CplCustomService getKeFu() {
        // Null until details have loaded; showQQDialog relies on that.
        if (mDetailsData != null) {
            return mDetailsData.getKefu();
        }
        return null;
    }

    @Override
    public void update() {
        if (mPresenter != null) {
            mPresenter.loadDetail(mCplId);
        }
    }


    @Override
    public CplDetailsData getCplDetails() {
        return mDetailsData;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before handleIntent, whose permission flow looks up views.
        setContentView(R.layout.activity_cpl_task_detail);
        handleIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the newbie guide is visible, the partake view is not refreshed.
        if (findViewById(R.id.user_people_guide).getVisibility() != View.VISIBLE) {
            if (mUserPartakeView != null) {
                mUserPartakeView.refresh();
            }
        }

        // Reloads only after the tabs exist and no load is running, so the first load from the
        // permission flow is not duplicated.
        if(!TextUtils.isEmpty(mCplId) && mFragments!=null&&mFragments.size()>0&& mPresenter!=null && !mPresenter.isLoading()){
            mPresenter.loadDetail(mCplId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and the infinitely repeating tip animation are stopped, so neither keeps
        // running after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mTipAnimator != null) {
            mTipAnimator.cancel();
            mTipAnimator = null;
        }
        if (mAppbar != null) {
            mAppbar.removeOnOffsetChangedListener(this);
        }
        if (mReceiveDialog != null) {
            mReceiveDialog.dismiss();
            mReceiveDialog = null;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Updates the header for an app bar offset; verticalOffset is 0 when expanded and negative
        // when scrolled, so its absolute value is the scrolled distance.
        int offset = Math.abs(verticalOffset);

        if (mSwipeLayout != null) {
            // Swipe-to-refresh is enabled only at offset 0.
            mSwipeLayout.setEnabled(offset <= 0);
        }

        //记录第一次滚动的offset
        if (offset > 0 && mInitialOffset == 0) {
            mInitialOffset = offset;
        }

        // The like view is expanded only at offset 0, and only after the first real scroll has
        // been seen.
        if (mInitialOffset > 0 && mLikeView != null) {
            mLikeView.setExpanded(offset <= 0);
        }
        //计算出当前的alpha
        float alpha = ((float) offset / (mScrollRange - mCollapseToolbar.getMinimumHeight())) * 255;

        // Example: range 600 and minimum height 200 give a distance of 400; offset 100 gives
        // 100/400×255 = 63.75, cast to 63, and offset 400 gives 255, fully opaque.
        if (mTopBarView != null && mTopBarView.getBackground() != null) {
            // mutate() keeps the alpha change on this view's own drawable rather than on a
            // drawable shared with other views.
            mTopBarView.getBackground().mutate().setAlpha((int) alpha);
        }

        if (mCplWindownActivite != null) {
            // Comparing with the previous offset gives the scroll direction; an equal offset
            // leaves the popup unchanged.
            if (offset > mLastOffset) {//往上滚
                mCplWindownActivite.collapse();
            } else if (offset < mLastOffset) {//往下滚

                mCplWindownActivite.expand();
            }
        }

        mLastOffset = offset;
        if (mRechargeTabTip != null && mTabTv != null&&!TextUtils.isEmpty(mRechargePayText)&&!TextUtils.isEmpty(mRechargeTabTitle)) {
            // Fully collapsed means the offset equals the collapse distance; then the recharge tab
            // shows the pay text in place of its tip. The visibility checks make each swap happen
            // once per transition rather than on every offset.
            if (mScrollRange - mCollapseToolbar.getMinimumHeight()==offset) {//完全折叠
                if (mRechargeTabTip.getVisibility() != View.INVISIBLE) {
                    mTabTv.setText(mRechargePayText);
                    mRechargeTabTip.setVisibility(View.INVISIBLE);
                }
            } else {//未完全折叠
                if (mRechargeTabTip.getVisibility() != View.VISIBLE) {
                    mTabTv.setText(mRechargeTabTitle);
                    mRechargeTabTip.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 处理传入的参数
     */
    public final void handleIntent(Intent intent) {
        // The extras are read afresh for each intent, so a new intent replaces the task id, the
        // source and the success flag.
        mCplId = intent.getStringExtra("cpl_id");
        mSource = intent.getStringExtra("source");
        mIsShowSuccess = intent.getStringExtra("show_success");
        // Without a task id nothing can load, so the screen closes.
        if (TextUtils.isEmpty(mCplId)) {
            Logger.show("CPL ID 为空");
            finish();
            return;
        }
        // Every intent passes through the permission request before any details load.
        requestPhoneStatePermission();
    }

    /**
     * 去获取手机设备权限
     */
    public final void requestPhoneStatePermission() {
        // Passes true on a denial, so the explanation dialog appears before the next request.
        PermissionHelper.with(getBaseContext().getApplicationContext())
                .request(Manifest.permission.READ_PHONE_STATE)
                .compose(PermissionHelper.with(getBaseContext()).transformer())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        handlePhoneStateResult(result, true);
                    }
                });
    }

    /**
     * 请求授权信息
     */
    public final void requestDeviceInfoPermission(final boolean isShowDialog) {
        // With isShowDialog the user first sees a non-cancelable explanation, where the close
        // button finishes the screen and the submit button requests the permission again;
        // otherwise the request is made directly. A denial in either path leads back here through
        // handlePhoneStateResult.
        try {
            if (isShowDialog) {
                CommonDialog dialog = CommonDialog.create(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_cpa_permission_apply, null);
                ((TextView) view.findViewById(R.id.tv_content)).setText("因广告需要您的设备信息作为绑定的唯一识别码，并且在成功授权之后可以推荐更多适合您的任务，请放心授权");
                ((TextView) view.findViewById(R.id.dialog_title)).setText("权限授权申请");
                TextView submit = view.findViewById(R.id.btn_submit);
                View close = view.findViewById(R.id.btn_close);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                submit.setText("去授权");
                submit.setOnClickListener(new PermissionDialogClickListener(this,dialog, isShowDialog));
                dialog.setCustomView(view);
                // The dialog cannot be dismissed by back or outside taps, so the user must
                // authorize or close the screen.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                PermissionHelper.with(getBaseContext().getApplicationContext())
                        .request(Manifest.permission.READ_PHONE_STATE)
                        .compose(PermissionHelper.with(getBaseContext()).transformer())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer result) {
                                handlePhoneStateResult(result, isShowDialog);
                            }
                        });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 处理设备信息权限结果
     *
     * @param result       授权结果
     * @param isShowDialog 未授权时是否显示授权弹框
     */
    public final void handlePhoneStateResult(Integer result, boolean isShowDialog) {
        // GRANTED fetches the OAID, then reports the action, stores a non-empty OAID, initializes
        // the SDK and collects device info before loading details. NEVER_ASK sends the user to
        // settings; any other result asks again.
        if (PermissionHelper.GRANTED == result) {//已授权
            // The OAID is requested only after the permission has been granted.
            UMConfigure.getOaid(getContext(), new OnGetOaidListener() {
                @Override
                public void onGetOaid(final String oaid) {
                    // The follow-up work touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLikeView == null) {
                                mLikeView = findViewById(R.id.like_view);
                            }

                            mLikeView.bindActivity(CplTaskDetailActivity.this);
                            // The action is reported before the OAID is stored; an empty OAID
                            // leaves the stored value unchanged.
                            UserSession.getInstance().reportAction(mCplId, "4", "2", null);
                            if (!TextUtils.isEmpty(oaid)) {
                                UserSession.getInstance().setOaid(oaid);
                            }

                            SdkInitializer.init(AppContext.getInstance());
                            DeviceInfoCollector.collect();
                            // The presenter is created and attached once, then reused when the
                            // permission is granted again.
                            if (mPresenter == null) {
                                mPresenter = new CplDetailPresenter();
                                mPresenter.attachView(CplTaskDetailActivity.this);
                            }
                            // The first details load for this task is started here.
                            mPresenter.loadDetail(mCplId);
                        }
                    });

                }
            });

        } else if (PermissionHelper.NEVER_ASK == result) {//不再询问
            // When the system will not ask again, this dialog offers cancel, which shows the
            // explanation dialog, or the app settings; returning from settings successfully
            // requests the permission again.
            ConfirmDialog never = ConfirmDialog.create(this);
            never.setMessage("请前往手机设置-应用管理，打开【获取手机信息/电话】权限");
            never.setButtons("取消", "立即设置");
            never.setBackCancelable(false);
            never.setOutsideCancelable(false);
            never.setListener(new ConfirmDialog.Listener() {
                @Override
                public void onCancel() {
                    requestDeviceInfoPermission(true);
                }

                @Override
                public void onConfirm() {
                    PermissionSettings.getInstance().openSettings(getContext(), new SettingsResultCallback() {
                        @Override
                        public void onResult(boolean isSucceed) {
                            if (isSucceed) {
                                requestPhoneStatePermission();
                            } else {
                                requestDeviceInfoPermission(true);
                            }
                        }
                    });
                }
            });
            never.show();


        } else {
            requestDeviceInfoPermission(isShowDialog);
        }
    }

    /**
     * 填充cpl基本信息
     */
    public final void bindDetailViews() {
        // Fills the page from mDetailsData; it runs on every details load, so it clears or updates
        // views rather than only adding to them.
        if (mDetailsData == null) return;
        TextView tips1 = findViewById(R.id.tv_tips1);
        tips1.setText(CommonUtils.getInstance().fromHtml("<font color='#FFFFFF'>安装时请选择</font><font color='#F6EA6B'>“继续安装”</font><br>请勿选择“应用市场”，否则将无效！"));
        TextView tips2 = findViewById(R.id.tv_tips2);
        tips2.setText(CommonUtils.getInstance().fromHtml("<font color='#FFFFFF'>启动游戏时</font><font color='#F6EA6B'>“允许所有授权”</font><br>确保试玩数据能够实时同步"));
        // The more button and the larger bottom margin of the details block both depend on
        // is_show_prop being "1": 16dp when shown, 0 otherwise.
        findViewById(R.id.cpl_more).setVisibility("1".equals(mDetailsData.getIs_show_prop()) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.cpl_name)).setText(mDetailsData.getTitle());
        ((TextView) findViewById(R.id.cpl_price)).setText(String.format("+%s元", CommonUtils.getInstance().formatMoney(mDetailsData.getMoney())));
        RelativeLayout relativeLayout = findViewById(R.id.cpl_details);
        ((FrameLayout.LayoutParams) relativeLayout.getLayoutParams()).setMargins(ScreenUtils.dp2px(8), ScreenUtils.dp2px(6), ScreenUtils.dp2px(8), ScreenUtils.dp2px("1".equals(mDetailsData.getIs_show_prop()) ? 16 : 0));
        TextView days = findViewById(R.id.cpl_tv_days);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(ScreenUtils.dp2px(16));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The number between the "剩余" prefix and the unit is enlarged and bold. For example, num
        // "12" with unit "小时" gives "剩余12小时" (length 6); the span runs from 2 to 6−2 = 4, covering
        // "12". Without stop_time, stop_day "5" gives "剩余5天" with a span from 2 to 3.
        if (mDetailsData == null || mDetailsData.getStop_time() == null || TextUtils.isEmpty(mDetailsData.getStop_time().getNum())) {
            SpannableString ss = new SpannableString("剩余" + mDetailsData.getStop_day() + "天");
            ss.setSpan(span, 2, ss.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(styleSpan, 2, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            days.setText(ss);
        } else {
            String unit = mDetailsData.getStop_time().getUnit();
            SpannableString ss = new SpannableString("剩余" + mDetailsData.getStop_time().getNum() + unit);
            ss.setSpan(span, 2, ss.length() - (TextUtils.isEmpty(unit) ? 1 : unit.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(styleSpan, 2, ss.length() - (TextUtils.isEmpty(unit) ? 1 : unit.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            days.setText(ss);
        }

        FlexboxLayout category = findViewById(R.id.cpl_category);
        // Cleared first, so a reload does not duplicate the tags.
        category.removeAllViews();
        //显示安装包大小
        if (!TextUtils.isEmpty(mDetailsData.getPackage_size())) {
            // The package size tag appends "M" and uses a fixed orange outline.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ShapeTextView tag = new ShapeTextView(getContext());
            tag.setBackGroundColor(Color.parseColor("#00000000"));
            tag.setBackGroundSelectedColor(Color.parseColor("#00000000"));
            tag.setStroke(ScreenUtils.dp2px(1));
            tag.setRadius(ScreenUtils.dp2px(20));
            tag.setStrokeColor(Color.parseColor("#F5A623"));
            tag.setTextColor(Color.parseColor("#F5A623"));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tag.setIncludeFontPadding(false);
            params.setMargins(0, 0, 0, ScreenUtils.dp2px(6));
            tag.setPadding(ScreenUtils.dp2px(6), ScreenUtils.dp2px(1), ScreenUtils.dp2px(6), ScreenUtils.dp2px(1));
            tag.setText(mDetailsData.getPackage_size() + "M");
            params.gravity = Gravity.CLIP_VERTICAL;
            category.addView(tag, params);
        }

        //显示CPA标签
        List<CplTag> tags = mDetailsData.getGame_tags();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                CplTag itemData = tags.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ShapeTextView tag = new ShapeTextView(getContext());
                tag.setBackGroundColor(Color.parseColor("#00000000"));
                tag.setBackGroundSelectedColor(Color.parseColor("#00000000"));
                tag.setStroke(ScreenUtils.dp2px(1));
                tag.setRadius(ScreenUtils.dp2px(20));
                // Each tag uses its own color, or #4A90E2 when none is given; Color.parseColor
                // throws IllegalArgumentException for a string it cannot parse.
                tag.setStrokeColor(Color.parseColor(TextUtils.isEmpty(itemData.getColor()) ? "#4A90E2" : itemData.getColor()));
                tag.setTextColor(Color.parseColor(TextUtils.isEmpty(itemData.getColor()) ? "#4A90E2" : itemData.getColor()));
                tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tag.setIncludeFontPadding(false);
                params.setMargins(0, 0, 0, ScreenUtils.dp2px(6));
                tag.setPadding(ScreenUtils.dp2px(6), ScreenUtils.dp2px(1), ScreenUtils.dp2px(6), ScreenUtils.dp2px(1));
                tag.setText(itemData.getName());
                params.gravity = Gravity.CLIP_VERTICAL;
                category.addView(tag, params);
            }
        }

        // The total reward shows only when its amount parses to more than zero.
        if (CommonUtils.getInstance().parseDouble(mDetailsData.getCard_total_reward_money()) > 0) {
            TextView tv = findViewById(R.id.tv_total_jiangli);
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.format("+%s元", mDetailsData.getCard_total_reward_money()));
        }

        //基本信息显示完成，就可以添加游戏攻略进去
        if (mLikeView != null) {
            mLikeView.setCplCourse(mDetailsData.getStrategy());
            if (hasActivityConfig()) {
                mLikeView.setCplActive(mDetailsData.getActivity_config().getUrl());
            }
        }

        //添加大奖排行榜
        if (mDetailsData.getReward_user_data() != null && mDetailsData.getReward_user_data().size() > 0) {
            // Polling stops while the data is replaced and restarts afterwards.
            AutoPollRecyclerView recyclerView = findViewById(R.id.cpl_task_public);
            recyclerView.setVisibility(View.VISIBLE);
            if (mRewardUserAdapter != null) {
                recyclerView.stopPoll();
                mRewardUserAdapter.setData(mDetailsData.getReward_user_data());
                recyclerView.startPoll();
            }
        }

        //处理分类
        setupRewardTabs(mDetailsData);

        ImageView imageView = findViewById(R.id.cpl_icon);
        // setOutlineProvider exists only from API 21, so older devices get the icon without
        // rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp2px(12)));
        }
        ImageLoader.getInstance().load(imageView, mDetailsData.getIcon());
        if (mUserPartakeView == null) {
            mUserPartakeView = findViewById(R.id.cpl_user_take);
        }
        // The callback is set again on each bind so it reads the current details.
        mUserPartakeView.setPartakeCallback(new PartakeCallback() {
            @Override
            public boolean isInstalled() {
                return AppInstallHelper.getInstance().isInstalled(getApplicationContext(), mPackageName);
            }

            @Override
            public void onShowGuide(View anchor, int left, int top, int right, int bottom) {
                // The guide shows at most once per day: the stored value is the date of the last
                // completed guide and defaults to "0". is_guide "1" with today's date already
                // stored skips straight to the account check; is_guide "0" does nothing here.
                String today = CommonUtils.getInstance().getToday();

                String guide = SpUtils.getInstance().getString("sp_cpl_guide_step", "0");
                if ("1".equals(mDetailsData.getIs_guide()) && today.equals(guide)) {
                    checkBindAccount();
                } else if ("0".equals(mDetailsData.getIs_guide())) {

                } else {
                    final CplNewPeopleGulde newPeopleGulde = findViewById(R.id.user_people_guide);
                    newPeopleGulde.setVisibility(View.VISIBLE);
                    newPeopleGulde.setStepEventListener(new CplNewPeopleGulde.StepEventListener() {
                        @Override
                        public void onStep(int position) {
                            // Step 1 points the guide at the first tab's guide view, which needs
                            // the reward list fragment there; otherwise the guide ends.
                            if (1 == position) {
                                if (mFragments != null && mFragments.size() > 0) {
                                    if (mFragments.get(0) instanceof CplTaskRewardListFragment) {
                                        final View view = ((CplTaskRewardListFragment) mFragments.get(0)).getGuideView();
                                        int loc[] = new int[2];
                                        view.getLocationInWindow(loc);
                                        // Example: a view at y 1800 with height 200 ends at 2000,
                                        // past a 1920-pixel screen, so the app bar collapses, the
                                        // guide hides, and the guide returns 800ms later over the
                                        // moved view.
                                        if (loc[1] + view.getMeasuredHeight() > ScreenUtils.getScreenHeight()) {
                                            newPeopleGulde.setVisibility(View.GONE);
                                            ((AppBarLayout) findViewById(R.id.app_bar_layout)).setExpanded(false);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!isFinishing()) {
                                                        newPeopleGulde.setVisibility(View.VISIBLE);
                                                        newPeopleGulde.showNextStep(view);
                                                    }
                                                }
                                            }, 800);
                                        } else {
                                            newPeopleGulde.showNextStep(view);
                                        }


                                    } else {
                                        newPeopleGulde.finishGuide();
                                        checkBindAccount();
                                    }
                                } else {
                                    newPeopleGulde.finishGuide();
                                    checkBindAccount();
                                }
                            } else if (2 == position) {
                                // Step 2 completes the guide and stores today's date, so it is not
                                // shown again today.
                                findViewById(R.id.user_people_guide).setVisibility(View.GONE);
                                String today = CommonUtils.getInstance().getToday();
                                SpUtils.getInstance().putString("sp_cpl_guide_step", today);
                                checkBindAccount();
                            } else {
                                newPeopleGulde.finishGuide();
                                checkBindAccount();
                            }
                        }
                    });
                    newPeopleGulde.showFirstStep(anchor, left, top, right, bottom);
                }
            }

            @Override
            public void onRefresh() {
                if (mPresenter != null) {
                    mPresenter.loadDetail(mCplId);
                }
            }
        });
        // The partake view takes the id from the loaded details, not mCplId.
        mUserPartakeView.setCplId(mDetailsData.getCpl_id());
        mUserPartakeView.setTips(mDetailsData.getTips(), mDetailsData.getRegister_tips(), mDetailsData.getNeed_phone_txt());

        LinearLayout dailyTaskLayout = findViewById(R.id.cpl_daily_task);
        // The daily task row shows only when it has a money value; a tap is logged, then opens the
        // task URL when one is given.
        if (mDetailsData.getDaily_task() != null && !TextUtils.isEmpty(mDetailsData.getDaily_task().getMoney())) {
            dailyTaskLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.cpl_daily_task_money)).setText(String.format("福利全新上线，每日领%s元", mDetailsData.getDaily_task().getMoney()));
            dailyTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(AppContext.getInstance().getApplicationContext(), "click_cpl_daily_task");
                    if (!TextUtils.isEmpty(mDetailsData.getDaily_task().getUrl())) {
                        WebViewActivity.loadUrl(CplTaskDetailActivity.this, mDetailsData.getDaily_task().getUrl(), "", true);
                    }
                }
            });
        } else {
            dailyTaskLayout.setVisibility(View.GONE);
        }

        // When is_guide is "1", checkBindAccount is left to the guide callback above, which calls
        // it when the guide is skipped or finished.
        if ("1".equals(mDetailsData.getIs_guide())) {
            return;
        }
        checkBindAccount();
    }


    /**
     * Shows the bind dialog when the details name another account with a non-empty user id.
     * checkedDownload then runs only after that dialog is dismissed, so the button state is set
     * after the user has seen the account.
     */
    public final void checkBindAccount() {
        if (mDetailsData != null && mDetailsData.getBind_other_account() != null && !TextUtils.isEmpty(mDetailsData.getBind_other_account().getUserid())) {
            BindAccountDialog dialog = BindAccountDialog.create(CplTaskDetailActivity.this);
            dialog.setAccount(mDetailsData.getBind_other_account());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    checkedDownload();
                }
            });
            dialog.show();
        } else {
            checkedDownload();
        }
    }


    /**
     * Bouncing animation of the recharge tip; it repeats without end until onDestroy cancels it.
     */
    public AnimatorSet mTipAnimator;

    /**
     * 多分类状态切换
     */
    public final void setupRewardTabs(final CplDetailsData details) {
        // The first call builds the tabs and fragments; later calls only give the existing
        // fragments their new task lists.
        if (mFragments == null) {
            //处理分类的信息
            List<CplTagItem> cplTagItems = details.getTag();
            // With no tag list, mFragments stays null, so the next load tries to build the tabs
            // again.
            if (cplTagItems != null && cplTagItems.size() > 0) {
                List<String> titles = new ArrayList<>();
                mFragments = new ArrayList<>();
                for (int i = 0; i < cplTagItems.size(); i++) {
                    CplTagItem item = cplTagItems.get(i);

                    // Only the marks "normal", "recharge" and "billboard" create tabs, and other
                    // marks are skipped. Titles and fragments are appended together, so their
                    // indexes match.
                    if ("normal".equals(item.getMark())) {
                        titles.add(item.getTitle());
                        mFragments.add(new CplTaskRewardListFragment(mCplId, details.getTask_tab(), details.getTag_list() != null ? details.getTag_list().getNormal() : null, this, mPackageName, item.getMark()));
                    } else if ("recharge".equals(item.getMark())) {
                        titles.add(item.getTitle());
                        mFragments.add(new CplRechargeTaskFragment(mCplId, details.getTag_list() != null ? details.getTag_list().getRecharge() : null, this, mPackageName, item.getMark()));
                    } else if ("billboard".equals(item.getMark())) {
                        titles.add(item.getTitle());
                        mFragments.add(new CplActivityRewardFragment(mCplId, details.getTag_list() != null ? details.getTag_list().getBillboard() : null, this));
                    }
                }

                XTabLayout tabLayout = findViewById(R.id.cpl_task_tab);
                ViewPager viewPager = findViewById(R.id.cpl_task_viewpager);
                AppFragmentPagerAdapter adapter = new AppFragmentPagerAdapter(getSupportFragmentManager(), mFragments, titles);
                viewPager.setAdapter(adapter);
                // Keeps every page alive, so updateTasks reaches fragments that are not on screen.
                viewPager.setOffscreenPageLimit(mFragments.size());
                //固定显示
                tabLayout.setTabMode(XTabLayout.MODE_FIXED);

                tabLayout.setupWithViewPager(viewPager);
                // The selected tab shows its indicator and a background for its position: left for
                // the first, right for the last by mTabCount, center otherwise. Unselecting clears
                // both.
                tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(XTabLayout.Tab tab) {
                        if (!isFinishing() && tab!=null&&tab.getCustomView()!=null&&tab.getCustomView().findViewById(R.id.view_tv_indicator)!=null ) {
                            tab.getCustomView().findViewById(R.id.view_tv_indicator).setVisibility(View.VISIBLE);
                            if( tab.getCustomView().findViewById(R.id.rl_tab)!=null){
                                View view =tab.getCustomView().findViewById(R.id.rl_tab);
                                int position = tab.getPosition();
                                if (position == 0) {//第一个
                                    view.setBackgroundResource(R.drawable.bg_cpl_tab_left);
                                } else if (position == mTabCount - 1) {//最后一个
                                    view.setBackgroundResource(R.drawable.bg_cpl_tab_right);
                                } else {
                                    view.setBackgroundResource(R.drawable.bg_cpl_tab_center);
                                }
                            }
                        }
                    }

                    @Override
                    public void onTabUnselected(XTabLayout.Tab tab) {
                        if (!isFinishing() && tab!=null&&tab.getCustomView()!=null&&tab.getCustomView().findViewById(R.id.view_tv_indicator)!=null ) {
                            tab.getCustomView().findViewById(R.id.view_tv_indicator).setVisibility(View.INVISIBLE);
                            tab.getCustomView().findViewById(R.id.rl_tab).setBackgroundResource(0);
                            tab.getCustomView().findViewById(R.id.view_tv_tab).setSelected(false);
                        }
                    }

                    @Override
                    public void onTabReselected(XTabLayout.Tab tab) {
                        if (!isFinishing() && tab!=null&&tab.getCustomView()!=null&&tab.getCustomView().findViewById(R.id.rl_tab)!=null ) {
                            tab.getCustomView().findViewById(R.id.rl_tab).setBackgroundResource(0);
                        }
                    }
                });
                // Page 0 matches the selected look that createTabView gives the first tab.
                viewPager.setCurrentItem(0);


                // This loop relies on the tabs that setupWithViewPager created, so it must come
                // after that call.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    XTabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(createTabView(i, titles, details.getTag(), details.getPay_txt()));
                    }
                }

                // Set only when a recharge tab with pay text exists; it is shown and bounced up
                // and down 5dp, reversing every 300ms.
                if (mRechargeTabTip != null) {
                    mRechargeTabTip.setVisibility(View.VISIBLE);

                    ObjectAnimator translationY1 = ObjectAnimator.ofFloat(mRechargeTabTip, "translationY", 0, ScreenUtils.dp2px(5));
                    ObjectAnimator translationY2 = ObjectAnimator.ofFloat(mRechargeTabTip, "translationY", ScreenUtils.dp2px(5), 0);

                    translationY1.setDuration(300);
                    translationY1.setRepeatCount(ValueAnimator.INFINITE);
                    translationY1.setRepeatMode(ValueAnimator.REVERSE);

                    translationY2.setDuration(300);
                    translationY2.setRepeatCount(ValueAnimator.INFINITE);
                    translationY2.setRepeatMode(ValueAnimator.REVERSE);

                    mTipAnimator = new AnimatorSet();
                    mTipAnimator.playTogether(translationY1, translationY2);
                    mTipAnimator.start();
                }


            }


        } else {
            //处理分类的信息
            for (Fragment fragment : mFragments) {
                // Each fragment gets the list for its own kind; a missing tag_list sends null.
                if (fragment instanceof CplTaskRewardListFragment) {
                    ((CplTaskRewardListFragment) fragment).updateTasks(details.getTag_list() != null ? details.getTag_list().getNormal() : null);
                } else if (fragment instanceof CplRechargeTaskFragment) {
                    ((CplRechargeTaskFragment) fragment).updateTasks(details.getTag_list() != null ? details.getTag_list().getRecharge() : null);
                } else if (fragment instanceof CplActivityRewardFragment) {
                    ((CplActivityRewardFragment) fragment).updateTasks(details.getTag_list() != null ? details.getTag_list().getBillboard() : null);
                }
            }

        }
    }

    /**
     * 生成tab的view
     */
    public final View createTabView(int position, List<String> titles, List<CplTagItem> charges, String pay_txt) {
        // Builds one tab view. The count is set again on every call, always to the same title
        // count.
        mTabCount = titles.size();
        View view = LayoutInflater.from(this).inflate(R.layout.view_cpl_pager_tab_item, null);
        TextView tabTv = view.findViewById(R.id.view_tv_tab);
        View mIndicator = view.findViewById(R.id.view_tv_indicator);
        View mRlView = view.findViewById(R.id.rl_tab);
        tabTv.setText(titles.get(position));
        // The first tab starts selected, with the left background and the indicator; other tabs
        // start with no background.
        if (position == 0) {//第一个
            mRlView.setBackgroundResource(R.drawable.bg_cpl_tab_left);
            tabTv.setSelected(true);
            mIndicator.setVisibility(View.VISIBLE);
        } else if (position == titles.size() - 1) {//最后一个
            mRlView.setBackgroundResource(0);
        } else {
            mRlView.setBackgroundResource(0);
        }


        // The tag at the same index supplies the mark. Any such tab gets the pay text in its tip,
        // but only the recharge tab's views and texts are kept for the collapse swap.
        if (!TextUtils.isEmpty(pay_txt) && charges != null && charges.size() > position) {
            CplTagItem item = charges.get(position);
            TextView rechargeTabTip = view.findViewById(R.id.view_view_tv_recharge);
            rechargeTabTip.setText(pay_txt);
            if(!TextUtils.isEmpty(item.getMark())){
                if("recharge".equals(item.getMark())){
                    this.mRechargeTabTip=rechargeTabTip;
                    mTabTv = tabTv;
                    mRechargePayText = pay_txt;
                    mRechargeTabTitle = titles.get(position);
                }
            }
        }
        return view;
    }

    public final void startCountdown(String countdownTime) {
        // Runs only for a value that parses above zero; the timer is created once and later calls
        // are ignored.
        if (!TextUtils.isEmpty(countdownTime) && CommonUtils.getInstance().parseNumber(countdownTime) > 0) {
            if (mCountDownTimer == null) {
                mCountDownView = findViewById(R.id.cpl_tv_time);
                mCountDownView.setVisibility(View.VISIBLE);
                // Seconds become milliseconds with one tick per second; for example "90" counts
                // down 90000ms in 90 ticks.
                mCountDownTimer = new CountDownTimer(CommonUtils.getInstance().parseNumber(countdownTime) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (mCountDownView != null) {
                            mCountDownView.setText(CommonUtils.getInstance().formatCountdown(millisUntilFinished));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, its text is cleared and the view hidden.
                        if (mCountDownView != null) {
                            mCountDownView.setText("");
                            mCountDownView.setVisibility(View.GONE);
                        }
                    }
                };
                mCountDownTimer.start();
            }
        }
    }
}
