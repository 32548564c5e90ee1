/*
 * Wraps the GMMediationAdSdk in a process-wide singleton that loads splash, banner, native stream,
 * full-screen video, interstitial and rewarded-video ads and forwards the SDK's events to the
 * app's callback interfaces. For splash, full video, interstitial and reward, the manager keeps
 * one ad and one callback in fields. A load stores the caller's callback first, then reuses a held
 * ad or starts an asynchronous load. The SDK listeners read those fields when each event fires, so
 * the newest callback receives events even from an ad requested earlier. Banner, stream,
 * full-video, interstitial and reward loads first pass checkConfigLoaded, which fails and restarts
 * initSdk until the SDK reports its config loaded; splash loads skip that check. Banner and native
 * loads use a fresh inner loader per call and keep nothing in the manager.
 */
package ads.mediation.msdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.common.AppContext;
import app.core.ads.callback.AdViewCallback;
import app.core.ads.callback.InterstitialCallback;
import app.core.ads.callback.LoadErrorCallback;
import app.core.ads.callback.RewardCallback;
import app.core.ads.callback.SplashCallback;
import app.core.base.tracker.ActivityTracker;
import app.core.base.tracker.EventTracker;
import app.common.user.session.UserSession;
import app.common.util.Logger;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.welbeno.splash.manager.AppManager;
import com.welbeno.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：聚合SDK的管理类
 */
public class MediationAdManager {

    /**
     * Passed to the splash slot's setTimeOut; nothing here changes it, so every splash request
     * uses 3000.
     */
    private int splashTimeout = 3000;
    /**
     * Each full-screen ad field pairs with a callback field below; the load methods set both, and
     * the listeners clear the ad on terminal events such as close, skip or failure, as do the
     * destroy and release methods.
     */
    private GMSplashAd splashAd;
    private RewardCallback rewardCallback;
    private InterstitialCallback interstitialCallback;
    private SplashCallback splashCallback;
    private GMFullVideoAd fullVideoAd;
    private GMInterstitialFullAd interstitialAd;
    private GMRewardAd rewardAd;
    /**
     * Kept apart from rewardCallback even though the type is the same, so a full-video load and a
     * rewarded load in progress at once report to their own callers.
     */
    private RewardCallback fullVideoCallback;
    /**
     * volatile makes the fully constructed instance visible to threads that take the unlocked fast
     * path in getInstance.
     */
    private static volatile MediationAdManager instance;
    /**
     * Set to true only by the SDK's configLoad callback in initSdk, and never reset; until then
     * every initSdk call initializes the SDK again.
     */
    private static boolean initialized = false;

    /**
     * Double-checked locking: the outer null test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from creating two managers.
     */
    public static MediationAdManager getInstance() {
        if (instance == null) {
            synchronized (MediationAdManager.class) {
                if (instance == null) {
                    instance = new MediationAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载splash开屏广告
     */

    public void loadSplash(final Activity activity, final String postId, SplashCallback splashCallback) {
        // Returns before any field is touched, so a rejected call leaves the current splash ad and
        // callback in place.
        if (activity == null || activity.isFinishing()) {
            if (splashCallback != null) {
                splashCallback.onError(0, "上下文环境错误");
            }
            return;
        }
        // Stored before the reuse check; a null callback silences every later splash event until
        // another loadSplash stores a new one.
        this.splashCallback = splashCallback;
        // A non-null splashAd is reused without loading again, and reported loaded only once it
        // is ready; a load still running reports to this caller. Only dismiss, skip, show failure,
        // load timeout, load failure and releaseSplash clear it and let the next call build a
        // fresh ad.
        if (splashAd != null) {
            if (splashAd.isReady() && splashCallback != null) {
                splashCallback.onSplashLoaded(splashAd);
            }
            return;
        }
        //创建开屏广告
        splashAd = new GMSplashAd(activity, postId);

        //设置广告监听
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onAdClicked();
                }
            }

            // splashAd is cleared before onClose runs, so a caller that starts a new loadSplash
            // from onClose gets a fresh request instead of the dismissed ad.
            @Override
            public void onAdDismiss() {
                MediationAdManager.this.splashAd = null;
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onClose();
                }
            }

            @Override
            public void onAdShow() {
                if (MediationAdManager.this.splashCallback != null) {
                    // The platform code comes from the shown ad's eCPM info. With no info it is
                    // "8". A network name other than "pangle", "ks" or "gdt" makes toPlatformCode
                    // return null. For example, "ks" gives "5". If the field was already cleared,
                    // "0" is passed instead.
                    if (splashAd != null) {
                        GMAdEcpmInfo info = splashAd.getShowEcpm();
                        String platform = info == null ? "8" : toPlatformCode(info.getAdNetworkPlatformName());
                        MediationAdManager.this.splashCallback.onSplashShow(platform);
                    } else {
                        MediationAdManager.this.splashCallback.onSplashShow("0");
                    }
                }

            }

            // A show failure clears the held ad like a dismiss does, so the next loadSplash
            // requests again rather than reusing an ad that could not be shown.
            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                MediationAdManager.this.splashAd = null;
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onError(adError.code, adError.message);
                }
            }

            // A skip is reported through onAdSkip rather than onClose, and it clears the held ad
            // the same way.
            @Override
            public void onAdSkip() {
                MediationAdManager.this.splashAd = null;
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onAdSkip();
                }
            }
        });
        //创建开屏广告请求参数
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setTimeOut(splashTimeout)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .setForceLoadBottom(true)
                .setBidNotify(true)
                .setSplashShakeButton(true)
                .build();
        // Passed to loadAd together with the slot; because splash loading never calls
        // checkConfigLoaded, this is the only splash request path and it runs even before the SDK
        // config has loaded.
        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo("YOUR_APP_ID", "YOUR_SPLASH_SLOT_ID");
        //加载开屏广告
        splashAd.loadAd(adSlot, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {

            // A timeout is reported through onTimeout rather than onError, and it also clears the
            // ad so a retry can start a new request.
            @Override
            public void onAdLoadTimeout() {
                MediationAdManager.this.splashAd = null;
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onTimeout();
                }
            }

            // Clears the held ad before reporting, so a caller that retries from inside onError
            // gets a new request.
            @Override
            public void onSplashAdLoadFail(AdError error) {
                onSplashLoadFailed();
                MediationAdManager.this.splashAd = null;
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onError(error.code, error.message);
                }
            }

            // Hands over the splashAd field as it is when the event fires; after releaseSplash the
            // callback is null, so a late success is dropped.
            @Override
            public void onSplashAdLoadSuccess() {
                if (MediationAdManager.this.splashCallback != null) {
                    MediationAdManager.this.splashCallback.onSplashLoaded(splashAd);
                }
            }
        });

    }

    /**
     * Drops references only: no method is called on the ad, and because the listeners read these
     * fields, any later events from that ad reach no caller.
     */
    public void releaseSplash() {
        splashCallback = null;
        splashAd = null;
    }

    /**
     * 加载banner广告
     */

    public void loadBanner(Activity activity, String bannerId, AdViewCallback bannerCallback) {
        // An empty id returns at once. A missing or finishing activity reports "context invalid"
        // and reaches the end of the method through the if/else chain without loading.
        if (TextUtils.isEmpty(bannerId)) {
            if (bannerCallback != null) {
                bannerCallback.onError(0, "postid is empty");
            }
            return;
        } else if (activity == null || activity.isFinishing()) {
            if (bannerCallback != null) {
                bannerCallback.onError(0, "context invalid");
            }
        } else {
            // A false result means checkConfigLoaded has already reported the error and kicked off
            // initialization, so the caller must retry later.
            if (checkConfigLoaded(bannerCallback, "loadBanner")) {
                // A new BannerLoader per call keeps each request's callback separate, so
                // overlapping banner loads do not overwrite each other's callback.
                new BannerLoader().loadBannerAd(activity, bannerId, bannerCallback);
            }
        }
    }

    /**
     * width and height are in dp: the native loader converts them to pixels for the ad-logo frame
     * and truncates them to int for the requested image size. For example, 300.7 becomes 300. Only
     * the first returned ad reaches the callback, whatever adCount asks for.
     */
    public void loadStreamAd(Activity activity, String postId, float width, float height, int adCount, AdViewCallback nativeCallback) {
        if (TextUtils.isEmpty(postId)) {
            if (nativeCallback != null) {
                nativeCallback.onError(0, "postid is empty");
            }
            return;
        } else if (activity == null || activity.isFinishing()) {
            if (nativeCallback != null) {
                nativeCallback.onError(0, "context invalid");
            }
            return;
        } else {
            if (checkConfigLoaded(nativeCallback, "loadStream")) {
                new NativeLoader().loadNativeAd(activity, postId, width, height, adCount, nativeCallback);
            }
        }
    }

    /**
     * 加载fullVideo激励
     */

    public void loadFullVideo(Activity activity, String fullVideoId, RewardCallback fullVideoCallback) {
        // Validation failures return before fullVideoCallback is replaced, so a rejected call does
        // not redirect events of a full video already in flight.
        if (TextUtils.isEmpty(fullVideoId)) {
            if (fullVideoCallback != null) {
                fullVideoCallback.onError(0, "postid is empty");
            }
            return;
        } else if (activity == null || activity.isFinishing()) {
            if (fullVideoCallback != null) {
                fullVideoCallback.onError(0, "context invalid");
            }
            return;
        }
        this.fullVideoCallback = fullVideoCallback;
        // Only a ready ad is reused. A held ad that is still loading is replaced by a new
        // GMFullVideoAd once the config check passes, and the earlier request's listeners then
        // read the new field.
        if (fullVideoAd != null && fullVideoAd.isReady()) {
            if (this.fullVideoCallback != null) {
                this.fullVideoCallback.onFullVideoLoaded(fullVideoAd);
            }
            return;
        }
        if (checkConfigLoaded(fullVideoCallback, "loadFullVideo")) {
            //创建全屏广告处理类
            fullVideoAd = new GMFullVideoAd(activity, fullVideoId);
            // Extra data passed into the slot through setCustomData; it holds a single "gdt"
            // entry.
            Map<String, String> customExtraData = new HashMap();
            customExtraData.put("gdt", "gdt custom data");
            //创建全屏广告请求参数AdSlot
            GMAdSlotFullVideo adSlot = new GMAdSlotFullVideo.Builder()
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setUserID(UserSession.getInstance().getUserId())
                    .setOrientation(1)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setCustomData(customExtraData)
                    .setBidNotify(true)
                    .build();
            fullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
                @Override
                public void onFullVideoLoadFail(@NonNull AdError adError) {
                    // Clearing the field on failure lets the next loadFullVideo build a new ad
                    // instead of taking the not-ready path.
                    MediationAdManager.this.fullVideoAd = null;
                    if (MediationAdManager.this.fullVideoCallback != null) {
                        MediationAdManager.this.fullVideoCallback.onError(adError.code, adError.message);
                    }
                }

                @Override
                public void onFullVideoAdLoad() {
                    // The show listener is attached only after the load succeeds. If
                    // destroyFullVideo cleared the field while loading, the caller gets "ad null"
                    // instead, because its callback was cleared too, so in practice nothing is
                    // reported.
                    if (MediationAdManager.this.fullVideoAd != null) {
                        MediationAdManager.this.fullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {
                            @Override
                            public void onFullVideoAdShow() {
                                // Unlike the rewarded path, platform and eCPM both stay null when
                                // the ad has no show eCPM info. If the field is already null, "1"
                                // and "0" are passed.
                                if (MediationAdManager.this.fullVideoCallback != null) {
                                    if (fullVideoAd != null) {
                                        GMAdEcpmInfo info = fullVideoAd.getShowEcpm();
                                        String ecpm = null, platform = null;
                                        if (info != null) {
                                            ecpm = info.getPreEcpm();
                                            platform = toPlatformCode(info.getAdNetworkPlatformName());
                                        }
                                        if (MediationAdManager.this.fullVideoCallback != null) {
                                            MediationAdManager.this.fullVideoCallback.onAdShow(platform, ecpm);
                                        }
                                    } else {
                                        MediationAdManager.this.fullVideoCallback.onAdShow("1", "0");
                                    }
                                }
                            }

                            // Show failures and clicks are not forwarded to fullVideoCallback, and
                            // fullVideoAd is kept after a show failure.
                            @Override
                            public void onFullVideoAdShowFail(@NonNull AdError adError) {

                            }

                            @Override
                            public void onFullVideoAdClick() {

                            }

                            // Clearing the field before onAdClose lets a caller reload from inside
                            // the callback without being handed the closed ad.
                            @Override
                            public void onFullVideoAdClosed() {
                                MediationAdManager.this.fullVideoAd = null;
                                if (MediationAdManager.this.fullVideoCallback != null) {
                                    MediationAdManager.this.fullVideoCallback.onAdClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (MediationAdManager.this.fullVideoCallback != null) {
                                    MediationAdManager.this.fullVideoCallback.onVideoComplete();
                                }
                            }

                            // A playback error clears the ad and is reported with code 0, the same
                            // code the argument checks use.
                            @Override
                            public void onVideoError() {
                                MediationAdManager.this.fullVideoAd = null;
                                if (MediationAdManager.this.fullVideoCallback != null) {
                                    MediationAdManager.this.fullVideoCallback.onError(0, "播放失败");
                                }
                            }

                            // Passes true whatever the RewardItem holds; platform is null when the
                            // shown ad has no eCPM info or the field has been cleared.
                            @Override
                            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                                if (MediationAdManager.this.fullVideoCallback != null) {
                                    String platform = null;
                                    if (fullVideoAd != null) {
                                        GMAdEcpmInfo info = fullVideoAd.getShowEcpm();
                                        if (info != null)
                                            platform = toPlatformCode(info.getAdNetworkPlatformName());
                                    }
                                    MediationAdManager.this.fullVideoCallback.onRewardVerify(true, platform);
                                }
                            }

                            // A skip ends the ad like a close does, clearing the field, but it is
                            // reported through onSkippedVideo and not onAdClose.
                            @Override
                            public void onSkippedVideo() {
                                MediationAdManager.this.fullVideoAd = null;
                                if (MediationAdManager.this.fullVideoCallback != null) {
                                    MediationAdManager.this.fullVideoCallback.onSkippedVideo();
                                }
                            }
                        });
                        // Reported only after the listener is set, so a caller that shows the ad
                        // straight from onFullVideoLoaded already has its events wired.
                        if (MediationAdManager.this.fullVideoCallback != null) {
                            MediationAdManager.this.fullVideoCallback.onFullVideoLoaded(fullVideoAd);
                        }
                    } else if (MediationAdManager.this.fullVideoCallback != null) {
                        MediationAdManager.this.fullVideoCallback.onError(0, "ad null");
                    }
                }

                // Loaded is reported at onFullVideoAdLoad, so the caller may show the ad before
                // this cache event arrives; nothing is done here.
                @Override
                public void onFullVideoCached() {

                }
            });
        }
    }

    /**
     * 加载插屏视频广告
     */

    public void loadInterstitial(Activity activity, String fullScreenId, final InterstitialCallback fullScreenCallback) {
        if (TextUtils.isEmpty("YOUR_APP_ID")) {
            if (fullScreenCallback != null) {
                fullScreenCallback.onError(0, "广告APP_ID为空");
            }
            return;
        } else if (TextUtils.isEmpty(fullScreenId)) {
            if (fullScreenCallback != null) {
                fullScreenCallback.onError(0, "广告POST_ID为空");
            }
            return;
        } else if (activity == null || activity.isFinishing()) {
            if (fullScreenCallback != null) {
                fullScreenCallback.onError(0, "上下文环境为空");
            }
            return;
        }
        // The callback is stored before the ready check, so a reused ad's later show and close
        // events go to this caller.
        this.interstitialCallback = fullScreenCallback;
        // Reused only when isReady; any other ad held, even one still loading, is destroyed and
        // replaced by a new one.
        if (interstitialAd != null && interstitialAd.isReady()) {
            if (this.interstitialCallback != null) {
                this.interstitialCallback.onInterstitialLoaded(interstitialAd);
            }
            return;
        }

        // The config check runs before the old ad is destroyed, so a call made while the config is
        // loading leaves any held interstitial untouched.
        if (checkConfigLoaded(fullScreenCallback, "loadInsert")) {
            //创建广告处理实例
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new GMInterstitialFullAd(activity, fullScreenId);
            //创建广告请求参数AdSlot
            GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                    .setImageAdSize(600, 600)
                    .setVolume(0.5f)
                    .setUserID(UserSession.getInstance().getUserId())
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setBidNotify(true)
                    .setOrientation(1)
                    .build();

            interstitialAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                    // The error is logged and the field cleared before the caller hears of it, so
                    // a retry from onError starts a new ad.
                    Logger.e("code:" + adError.code + ",msg:" + adError.message);
                    onInterstitialLoadFailed();
                    MediationAdManager.this.interstitialAd = null;
                    if (interstitialCallback != null) {
                        interstitialCallback.onError(adError.code, adError.message);
                    }
                }

                @Override
                public void onInterstitialFullAdLoad() {
                    // If destroyInterstitial cleared the field during loading, nothing is reported
                    // here; the full-video and reward paths report "ad null" in the same case.
                    if (interstitialAd != null) {
                        interstitialAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                            @Override
                            public void onInterstitialFullShow() {
                                // Platform code as in the splash show: "8" when no eCPM info
                                // exists, toPlatformCode otherwise, and "1" if the field is
                                // already gone.
                                if (interstitialCallback != null) {
                                    if (interstitialAd != null) {
                                        GMAdEcpmInfo info = interstitialAd.getShowEcpm();
                                        String platform = info == null ? "8" : toPlatformCode(info.getAdNetworkPlatformName());
                                        interstitialCallback.onInterstitialShow(platform);
                                    } else {
                                        interstitialCallback.onInterstitialShow("1");
                                    }
                                }
                            }

                            // Clicks are forwarded to interstitialCallback, while opened and
                            // left-application events below are ignored.
                            @Override
                            public void onInterstitialFullClick() {
                                if (interstitialCallback != null) {
                                    interstitialCallback.onAdClick();
                                }

                            }

                            @Override
                            public void onInterstitialFullClosed() {
                                if (interstitialCallback != null) {
                                    // Always passes false, and the ad field is kept until
                                    // destroyInterstitial or the next load.
                                    interstitialCallback.onInterstitialClose(false);
                                }

                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            // The show failure is reported but interstitialAd is kept, so a later
                            // loadInterstitial destroys it only if it is not ready.
                            @Override
                            public void onInterstitialFullShowFail(@NonNull AdError adError) {
                                if (interstitialCallback != null) {
                                    interstitialCallback.onError(adError.code, adError.message);
                                }
                            }

                            // Reward and video-progress events are ignored for interstitials; the
                            // caller only sees show, click, close and errors.
                            @Override
                            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onVideoError() {
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        // Reported after the listener is attached, so showInterstitial called from
                        // this callback gets full event delivery.
                        if (interstitialCallback != null) {
                            interstitialCallback.onInterstitialLoaded(interstitialAd);
                        }
                    }
                }


                // Loaded is reported at onInterstitialFullAdLoad; this cache event is not
                // forwarded.
                @Override
                public void onInterstitialFullCached() {

                }
            });

        }
    }

    /**
     * 加载激励视频
     */
    public void loadRewardVideo(Activity activity, String rewardId, RewardCallback rewardCallback) {
        // As in the other loaders, validation failures return before rewardCallback is replaced.
        if (TextUtils.isEmpty(rewardId)) {
            if (rewardCallback != null) {
                rewardCallback.onError(0, "postid is empty");
            }
            return;
        } else if (activity == null || activity.isFinishing()) {
            if (rewardCallback != null) {
                rewardCallback.onError(0, "context invalid");
            }
            return;
        }
        this.rewardCallback = rewardCallback;
        // Any held rewardAd stops a new request here. A ready ad is reported at once, and one
        // still loading reports later to the callback just stored. Only close, load failure or
        // destroyReward clear the field.
        if (rewardAd != null) {
            if (rewardAd.isReady() && this.rewardCallback != null) {
                this.rewardCallback.onRewardVideoLoaded(rewardAd);
            }
            return;
        }
        if (checkConfigLoaded(rewardCallback, "loadRewardVideo")) {
            //创建广告实例

            rewardAd = new GMRewardAd(activity, rewardId);
            // A tracking event is reported when the request is created, and a second one when the
            // load succeeds; the argument values are passed as they stand.
            EventTracker.getInstance().report("1", "4", rewardId, "", "1");
            //创建广告请求参数AdSlot
            GMAdSlotRewardVideo adSlot = buildRewardSlot();
            rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    onRewardAdLoaded();
                    // A null field here means destroyReward ran during the load, and the "ad null"
                    // branch covers it.
                    if (rewardAd != null) {
                        EventTracker.getInstance().report("8", "4", rewardId, "", "2");

                        GMRewardedAdListener rewardAdListener = new GMRewardedAdListener() {
                            @Override
                            public void onRewardedAdShow() {
                                // Unlike the full-video path, platform starts at "8", so a missing
                                // eCPM info gives "8" with a null eCPM. A cleared field gives "1"
                                // and "0".
                                if (MediationAdManager.this.rewardCallback != null) {
                                    if (rewardAd != null) {
                                        GMAdEcpmInfo info = rewardAd.getShowEcpm();
                                        String ecpm = null, platform = "8";
                                        if (info != null) {
                                            ecpm = info.getPreEcpm();
                                            platform = toPlatformCode(info.getAdNetworkPlatformName());
                                        }
                                        MediationAdManager.this.rewardCallback.onAdShow(platform, ecpm);
                                    } else {
                                        MediationAdManager.this.rewardCallback.onAdShow("1", "0");
                                    }
                                }

                            }

                            @Override
                            public void onRewardClick() {
                                if (MediationAdManager.this.rewardCallback != null) {
                                    MediationAdManager.this.rewardCallback.onClick();
                                }
                            }

                            // A show failure is reported but rewardAd is kept, so further
                            // loadRewardVideo calls return early until the ad closes or
                            // destroyReward runs.
                            @Override
                            public void onRewardedAdShowFail(@NonNull AdError adError) {
                                //广告展示失败
                                if (MediationAdManager.this.rewardCallback != null) {
                                    MediationAdManager.this.rewardCallback.onError(adError.code, adError.message);
                                }
                            }

                            // Passes true whatever the RewardItem holds; platform is null when no
                            // eCPM info is available.
                            @Override
                            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                                if (MediationAdManager.this.rewardCallback != null) {
                                    String platform = null;
                                    if (rewardAd != null) {
                                        GMAdEcpmInfo info = rewardAd.getShowEcpm();
                                        if (info != null)
                                            platform = toPlatformCode(info.getAdNetworkPlatformName());
                                    }
                                    MediationAdManager.this.rewardCallback.onRewardVerify(true, platform);
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                //视频播放完毕
                                if (MediationAdManager.this.rewardCallback != null) {
                                    MediationAdManager.this.rewardCallback.onVideoComplete();
                                }
                            }

                            // A playback error also keeps rewardAd, unlike the full-video path,
                            // which clears its ad on the same event.
                            @Override
                            public void onVideoError() {
                                //视频播放失败
                                if (MediationAdManager.this.rewardCallback != null) {
                                    MediationAdManager.this.rewardCallback.onError(0, "播放失败");
                                }
                            }

                            // Clearing the field before onAdClose lets a reload started from the
                            // callback create a new ad.
                            @Override
                            public void onRewardedAdClosed() {
                                //广告被关闭
                                rewardAd = null;
                                if (MediationAdManager.this.rewardCallback != null) {
                                    MediationAdManager.this.rewardCallback.onAdClose();
                                }
                            }

                            // A skip leaves rewardAd set; only close, load failure or
                            // destroyReward clear it.
                            @Override
                            public void onSkippedVideo() {
                                if (MediationAdManager.this.rewardCallback != null) {
                                    MediationAdManager.this.rewardCallback.onSkippedVideo();
                                }
                            }

                        };

                        // The listener is set before onRewardVideoLoaded, so a show started from
                        // that callback already reports its events.
                        rewardAd.setRewardAdListener(rewardAdListener);
                        if (MediationAdManager.this.rewardCallback != null) {
                            MediationAdManager.this.rewardCallback.onRewardVideoLoaded(rewardAd);
                        }
                    } else {
                        if (MediationAdManager.this.rewardCallback != null) {
                            MediationAdManager.this.rewardCallback.onError(0, "ad null");
                        }
                    }
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    // Clearing rewardAd on failure is what lets the next loadRewardVideo get past
                    // the early return for a held ad.
                    onRewardLoadFailed();
                    rewardAd = null;
                    if (MediationAdManager.this.rewardCallback != null) {
                        MediationAdManager.this.rewardCallback.onError(adError.code, adError.message);
                    }
                }

            });
        }
    }

    /**
     * 销毁fullVideo
     */
    public void destroyFullVideo() {
        // The callback is cleared before the ad is destroyed, so any event the destroy might raise
        // reaches no caller.
        this.fullVideoCallback = null;
        if (fullVideoAd != null) {
            fullVideoAd.destroy();
            fullVideoAd = null;
        }
    }

    /**
     * 销毁全插屏
     */
    public void destroyInterstitial() {
        // Also clears interstitialCallback; showInterstitial calls this on every failure path.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        this.interstitialCallback = null;
    }

    /**
     * 销毁激励
     */
    public void destroyReward() {
        // The callback is cleared first, as in destroyFullVideo.
        rewardCallback = null;
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    public void onSplashLoadFailed() {
        if (splashAd == null) {
        }
    }

    public void onRewardLoadFailed() {
        if (rewardAd == null) {
        }
    }

    public void onRewardAdLoaded() {
        if (rewardAd == null) {
        }
    }

    public void onInterstitialLoadFailed() {
        if (interstitialAd == null) {
        }
    }




    /**
     * 聚合sdk获取渠道id
     *
     * @param platformName 渠道名  pangle ks gdt
     */

    public String toPlatformCode(String platformName) {
        // Maps the network name from eCPM info to a code: "pangle" to "1", "ks" to "5" and "gdt"
        // to "3". Any other name gives null, and so does null, since equals is called on the
        // literal.
        if ("pangle".equals(platformName)) {
            return "1";
        } else if ("ks".equals(platformName)) {
            return "5";
        } else if ("gdt".equals(platformName)) {
            return "3";
        }
        return null;
    }


    /**
     * Releases only the rewarded and full-video ads; the splash ad and the interstitial are left
     * as they are.
     */
    public void releaseVideoAds() {
        destroyReward();
        destroyFullVideo();

    }



    /**
     * 上下文为activity的情况下展示
     *
     */

    public void showInterstitial(InterstitialCallback loadCallback) {
        // Shows on the activity that ActivityTracker reports as topmost, not on the one used for
        // loading. A missing ad or an unusable activity reports code 0 and destroys the
        // interstitial, and any Throwable thrown by showAd is handled the same way. After that, a
        // new loadInterstitial is needed.
        try {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (interstitialAd == null || activity == null || activity.isFinishing()) {
                if (loadCallback != null) {
                    loadCallback.onError(0, "上下文环境为空");
                }
                destroyInterstitial();
                return;
            }
            // Replaced before showAd so that the show, click and close events of this display go
            // to the caller of showInterstitial.
            this.interstitialCallback = loadCallback;
            interstitialAd.showAd(activity);
        } catch (Throwable e) {
            e.printStackTrace();
            if (loadCallback != null) {
                loadCallback.onError(0, e.getMessage());
            }
            destroyInterstitial();
        }
    }

    /**
     * Public entry point; initialization is skipped once the config has loaded.
     */
    public void initAds(Context context) {
        initSdk(context);
    }

    /**
     * Builds the SDK init config. It holds fixed segment user info with two custom entries, the
     * app name from AppManager's config, and the device id from getAndroidId. Its privacy config
     * answers that phone state may be used and that the user is an adult.
     */
    public GMAdConfig buildAdConfig(Context context) {
        final GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        userInfo.setUserId("msdk-demo");
        userInfo.setGender("male");
        userInfo.setChannel("msdk-channel");
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");
        final Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfo.setCustomInfos(customInfos);
        return new GMAdConfig.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppName(AppManager.getInstance().getAppConfig().getByte_appname())
                .setDebug(true)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfo)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }
                })
                .build();
    }

    /**
     * Registers a one-shot config listener before initializing, so the flag cannot miss the config
     * event. Repeated calls before configLoad fires register another listener each time and call
     * initialize again.
     */
    private void initSdk(@NonNull Context context) {
        if (!initialized) {
            GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    // The static flag is written from the SDK callback and read in initSdk, and it
                    // is the only thing that stops re-initialization.
                    MediationAdManager.initialized = true;
                    GMMediationAdSdk.unregisterConfigCallback(this);
                }
            });
            GMMediationAdSdk.initialize(context, buildAdConfig(context));
        }
    }


    /**
     * 获取androidId
     */

    public String getAndroidId(Context context) {
        // Returns null if the lookup throws; buildAdConfig passes the value on to setPublisherDid
        // either way.
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return androidId;
    }


    /**
     * Returns true only when the SDK says its config has loaded. Otherwise it starts initSdk with
     * the application context and reports code 0 to the caller. Nothing is queued, so the caller
     * must call the load again later.
     */
    private boolean checkConfigLoaded(LoadErrorCallback loadCallback, String from) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            return true;
        }
        initSdk(AppContext.getInstance());
        if (loadCallback != null) loadCallback.onError(0, "adv config 加载中，请稍后再试");
        return false;
    }


    /**
     * Returns "0" when no rewarded ad is held, and null when an ad is held but has no show eCPM
     * info. Otherwise it returns the pre-eCPM string of the shown ad.
     */
    public String getRewardEcpm() {
        if (rewardAd != null) {
            GMAdEcpmInfo info = rewardAd.getShowEcpm();
            return info == null ? null : info.getPreEcpm();
        }
        return "0";
    }

    /**
     * Builds a new slot on each call, so the user id is read from UserSession at load time. Audio
     * starts muted at zero volume, and the reward is 3 of the named currency.
     */
    public GMAdSlotRewardVideo buildRewardSlot() {
        return new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(UserSession.getInstance().getUserId())
                .setUseSurfaceView(false)
                .setOrientation(1)
                .setBidNotify(true)
                .build();
    }

    /**
     * Created per loadStreamAd call; the callback lives in the loader instance, so overlapping
     * stream loads do not share state.
     */
    private class NativeLoader {
        private AdViewCallback nativeCallback;

        public void loadNativeAd(Activity activity, String nativeId, float width, float height, int adCount, AdViewCallback callback) {
            nativeCallback = callback;
            GMUnifiedNativeAd nativeAd = new GMUnifiedNativeAd(activity, nativeId);
            // The GDT logo frame is width by height converted from dp to pixels and pinned
            // top-right; the same numbers, truncated to int, become the requested image size.
            FrameLayout.LayoutParams gdt_logo_param = new FrameLayout.LayoutParams(
                    ScreenUtils.dp2px(width),
                    ScreenUtils.dp2px(height), Gravity.TOP | Gravity.RIGHT);
            GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(gdt_logo_param);
            GMAdSlotNative slot = new GMAdSlotNative.Builder()
                    .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                    .setGMAdSlotGDTOption(gdtBuilder.build())
                    .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                    .setAdStyleType(1)
                    .setImageAdSize((int) width, (int) height)
                    .setAdCount(adCount)
                    .setBidNotify(true)
                    .build();
            nativeAd.loadAd(slot, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull List<GMNativeAd> ads) {
                    // An empty result is reported as an error, and for a non-empty list only
                    // ads.get(0) is delivered, even when adCount asks for more.
                    if (ads == null || ads.size() <= 0) {
                        if (nativeCallback != null) nativeCallback.onError(0, "无返回");
                        return;
                    }
                    if (nativeCallback != null) {
                        nativeCallback.onNativeLoaded(ads.get(0));
                    }
                }

                @Override
                public void onAdLoadedFail(@NonNull AdError adError) {
                    releaseNative(nativeAd);
                    if (nativeCallback != null) {
                        nativeCallback.onError(adError.code, adError.message);
                    }
                }
            });
        }


        private void releaseNative(GMUnifiedNativeAd nativeAd) {

        }
    }

    /**
     * Created per loadBanner call and holding only that call's callback. The loaded GMBannerAd
     * itself is handed to onBannerLoaded and is not kept by the manager.
     */
    private class BannerLoader {
        private AdViewCallback bannerCallback;

        public void loadBannerAd(Activity activity, String bannerPostId, AdViewCallback callback) {
            this.bannerCallback = callback;
            GMBannerAd bannerAd = new GMBannerAd(activity, bannerPostId);
            //创建广告请求参数AdSlot
            GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                    .setBannerSize(6)
                    .setImageAdSize(320, 150)
                    .setAllowShowCloseBtn(true)
                    .setBidNotify(true)
                    .build();

            // The request uses banner size type 6 with a 320 by 150 image size and an allowed
            // close button, and bid notification is on as in every other slot here.
            bannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
                @Override
                public void onAdLoaded() {
                    if (bannerCallback != null) {
                        bannerCallback.onBannerLoaded(bannerAd);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdError adError) {
                    releaseBanner(bannerAd);
                    if (bannerCallback != null) {
                        bannerCallback.onError(adError.code, adError.message);
                    }
                }
            });

        }


        private void releaseBanner(GMBannerAd bannerAd) {

        }
    }
}
