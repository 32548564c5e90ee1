/*
 * Tests MediationAdManager against the mediation SDK and checks the exact order of callbacks that
 * each ad type delivers. Recorder implements all four callback interfaces and turns each call into
 * a string, so a test can compare the whole list at once. Before each test, fresh uses reflection
 * to clear the manager singleton, its initialized flag and the SDK's loaded config, so init and
 * config loading start over. backend and await are inherited from AppTest, and await waits on a
 * condition for results that arrive asynchronously.
 */
package ads.mediation.msdk;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.welbeno.splash.manager.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.common.net.Api;
import app.core.ads.callback.AdViewCallback;
import app.core.ads.callback.InterstitialCallback;
import app.core.ads.callback.RewardCallback;
import app.core.ads.callback.SplashCallback;
import app.sdk.ext.init.core.SdkInitializer;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MediationAdManagerTest extends AppTest {
    MediationAdManager manager;
    Activity activity;
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty recorder.
     */
    Recorder calls = new Recorder();

    /** Every callback of the manager, written down in order; loaded ads are kept. */
    static class Recorder extends ArrayList<String> implements SplashCallback, AdViewCallback, InterstitialCallback, RewardCallback {
        /**
         * Holds the last ad handed to any load callback; each later load overwrites it.
         */
        Object ad;

        /**
         * Errors read as "error <code> <msg>", for example "error 0 postid is empty".
         */
        public void onError(int code, String msg) { add("error " + code + " " + msg); }
        public void onSplashLoaded(GMSplashAd splashAd) { ad = splashAd; add("splash loaded"); }
        public void onSplashShow(String platform) { add("splash show " + platform); }
        public void onAdClicked() { add("clicked"); }
        public void onAdSkip() { add("skip"); }
        public void onClose() { add("close"); }
        public void onTimeout() { add("timeout"); }
        public void onBannerLoaded(GMBannerAd bannerAd) { ad = bannerAd; add("banner loaded"); }
        public void onNativeLoaded(GMNativeAd nativeAd) { ad = nativeAd; add("native loaded"); }
        public void onInterstitialLoaded(GMInterstitialFullAd interstitialAd) { ad = interstitialAd; add("interstitial loaded"); }
        public void onInterstitialShow(String platform) { add("interstitial show " + platform); }
        /**
         * onAdClick and onClick both record "click", so the list can't tell the two interfaces
         * apart.
         */
        public void onAdClick() { add("click"); }
        public void onInterstitialClose(boolean rewarded) { add("interstitial close " + rewarded); }
        public void onRewardVideoLoaded(GMRewardAd rewardAd) { ad = rewardAd; add("reward loaded"); }
        public void onFullVideoLoaded(GMFullVideoAd fullVideoAd) { ad = fullVideoAd; add("full video loaded"); }
        public void onAdShow(String platform, String ecpm) { add("show " + platform + " " + ecpm); }
        public void onClick() { add("click"); }
        public void onRewardVerify(boolean verified, String platform) { add("reward " + verified + " " + platform); }
        public void onVideoComplete() { add("complete"); }
        public void onSkippedVideo() { add("skipped"); }
        public void onAdClose() { add("ad close"); }
    }

    /**
     * A Class owner means a static field, read with a null receiver; otherwise the field must be
     * declared on the object's own runtime class, because getDeclaredField doesn't search
     * superclasses.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * Writes a static field, private ones included.
     */
    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A fresh manager and an SDK whose config has not loaded. */
    @Before
    public void fresh() throws Exception {
        set(MediationAdManager.class, "instance", null);
        set(MediationAdManager.class, "initialized", false);
        set(GMMediationAdSdk.class, "config", null);
        // Runs only after the three resets, so getInstance can't hand back a manager from an
        // earlier test.
        manager = MediationAdManager.getInstance();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Waits for an entry equal to the whole event string, since List.contains compares with
     * equals.
     */
    void loaded(String event) throws Exception {
        await(() -> contains(event));
    }

    boolean contains(String event) {
        return calls.contains(event);
    }

    @Test
    public void initLoadsTheConfigAndTheAppName() throws Exception {
        manager.initAds(activity);
        // Checked with no wait, so the config is already loaded by the time initAds returns.
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        assertTrue((Boolean) field(MediationAdManager.class, "initialized"));
    }

    @Test
    public void sdkInitializerStartsTheAdsOnceTheConfigHasLoadedOrFailed() throws Exception {
        // Gives SdkInitializer a default AppConfig by putting it into the AppManager singleton's
        // private field.
        Field appConfig = AppManager.class.getDeclaredField("appConfig");
        appConfig.setAccessible(true);
        appConfig.set(AppManager.getInstance(), new AppManager.AppConfig());
        SdkInitializer.init(RuntimeEnvironment.getApplication());
        await(GMMediationAdSdk::configLoadSuccess);
        // The SDK config ends up with the app name "mince".
        assertEquals("mince", ((GMAdConfig) field(GMMediationAdSdk.class, "config")).appName);

        // In the second round the state is reset and the base URL points at a "missing/" path
        // under the backend, yet the config must still end up loaded.
        fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences(Api.SETTINGS, 0).edit()
                .putString(Api.BASE_URL_KEY, backend.getBaseUrl() + "missing/").commit();
        SdkInitializer.init(RuntimeEnvironment.getApplication());
        await(GMMediationAdSdk::configLoadSuccess);
    }

    @Test
    public void configNotLoadedStartsInitAndTheRetryLoads() throws Exception {
        // Before init, the banner fails at once with code 0, and that call also starts init; the
        // config is loaded by the next line, so the retry succeeds.
        manager.loadBanner(activity, "banner", calls);
        assertEquals("error 0 adv config 加载中，请稍后再试", calls.get(0));
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        manager.loadBanner(activity, "banner", calls);
        loaded("banner loaded");
    }

    @Test
    public void splashLoadsShowsAndIsReusedUntilDismissed() throws Exception {
        manager.initAds(activity);
        manager.loadSplash(activity, "splash", calls);
        loaded("splash loaded");
        GMSplashAd splash = (GMSplashAd) calls.ad;
        // A second load while the first ad is still unused hands back the same ad and records
        // "splash loaded" again.
        manager.loadSplash(activity, "splash", calls);
        assertSame(splash, calls.ad);
        GMSplashAdListener listener = (GMSplashAdListener) field(splash, "listener");
        listener.onAdClicked();
        splash.showAd(activity);
        // Trace: two loads, then the click sent through the SDK listener, then showAd, which
        // yields the show with platform "1" (the code platformCodes expects for "pangle") and the
        // close.
        assertEquals("[splash loaded, splash loaded, clicked, splash show 1, close]", calls.toString());
        // Closing dropped the cached ad, so this load builds a new one.
        manager.loadSplash(activity, "splash", calls);
        loaded("splash loaded");
        assertNotSame(splash, calls.ad);
        listener = (GMSplashAdListener) field(calls.ad, "listener");
        // Skipping also forgets the ad.
        listener.onAdSkip();
        assertNull(field(manager, "splashAd"));

        calls.clear();
        manager.loadSplash(activity, "splash", calls);
        manager.loadSplash(activity, "splash", calls);
        // Two loads with nothing cached give no callback synchronously; the result only comes once
        // loading ends.
        assertTrue(calls.isEmpty());
        loaded("splash loaded");
        splash = (GMSplashAd) calls.ad;
        ((GMSplashAdListener) field(splash, "listener")).onAdShowFail(new AdError(2, "show failed"));
        calls.clear();
        manager.loadSplash(activity, "splash", calls);
        assertTrue(calls.isEmpty());
        loaded("splash loaded");
        assertNotSame(splash, calls.ad);
    }

    @Test
    public void splashFailsWhileTheConfigIsNotLoaded() throws Exception {
        manager.loadSplash(activity, "splash", calls);
        // Without initAds the config never loads, so the splash reports SDK error 40001 and
        // nothing is cached.
        loaded("error 40001 mediation config not loaded");
        assertNull(field(manager, "splashAd"));
    }

    @Test
    public void nativeStreamGivesTheFirstAdOrNone() throws Exception {
        manager.initAds(activity);
        // With count 3 the first ad returned is passed on; with count 0 none comes back and the
        // error has code 0.
        manager.loadStreamAd(activity, "stream", 300, 200, 3, calls);
        loaded("native loaded");
        manager.loadStreamAd(activity, "stream", 300, 200, 0, calls);
        loaded("error 0 无返回");
    }

    @Test
    public void fullVideoEventsReachTheCaller() throws Exception {
        manager.initAds(activity);
        manager.loadFullVideo(activity, "full", calls);
        loaded("full video loaded");
        ((GMFullVideoAd) calls.ad).showAd(activity);
        // Showing runs the whole sequence: show with platform "1" and eCPM "10.00", reward
        // verified, complete, close; closing clears the cached ad.
        assertEquals("[full video loaded, show 1 10.00, reward true 1, complete, ad close]", calls.toString());
        assertNull(field(manager, "fullVideoAd"));
    }

    @Test
    public void interstitialShowsOnTheTopActivity() throws Exception {
        manager.initAds(activity);
        manager.showInterstitial(calls);
        // Showing before any load fails for lack of a context; removing that entry keeps it out of
        // the exact list checked below.
        assertEquals("error 0 上下文环境为空", calls.remove(0));
        manager.loadInterstitial(activity, "insert", calls);
        loaded("interstitial loaded");
        // A second activity is now on top, and the interstitial shows there even though it was
        // loaded with the first one.
        Activity top = Robolectric.setupActivity(Activity.class);
        manager.showInterstitial(calls);
        assertEquals("[interstitial loaded, interstitial show 1, interstitial close false]", calls.toString());
        top.finish();
        // destroyInterstitial drops the cached ad.
        manager.destroyInterstitial();
        assertNull(field(manager, "interstitialAd"));
    }

    @Test
    public void rewardVideoReportsShowsAndRewards() throws Exception {
        manager.initAds(activity);
        manager.loadRewardVideo(activity, "reward", calls);
        loaded("reward loaded");
        // The two reports are sent on their own threads, so either may arrive first.
        await(() -> backend.reports().toString().contains("\"type\":\"8\"") && backend.reports().toString().contains("\"type\":\"1\""));
        // There is no eCPM before the first show; afterwards it is "0", not the "10.00" reported
        // to onAdShow.
        assertNull(manager.getRewardEcpm());
        ((GMRewardAd) calls.ad).showAd(activity);
        assertEquals("[reward loaded, show 1 10.00, reward true 1, complete, ad close]", calls.toString());
        assertEquals("0", manager.getRewardEcpm());
    }

    @Test
    public void badIdsAndActivitiesAreRefused() throws Exception {
        // Init comes first, so the failures below come from the arguments and not from a missing
        // config.
        manager.initAds(activity);
        manager.loadBanner(activity, "", calls);
        manager.loadStreamAd(activity, null, 1, 1, 1, calls);
        manager.loadFullVideo(activity, "", calls);
        manager.loadRewardVideo(activity, "", calls);
        manager.loadInterstitial(activity, "", calls);
        // The second half uses the finished activity with valid ids.
        activity.finish();
        manager.loadBanner(activity, "banner", calls);
        manager.loadRewardVideo(activity, "reward", calls);
        manager.loadSplash(activity, "splash", calls);
        manager.loadInterstitial(activity, "insert", calls);
        // Expected in call order: the four empty-id loads other than interstitial share one
        // message and interstitial has its own; then banner, reward, splash and interstitial each
        // report the finished activity in their own words.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            expected.add("error 0 postid is empty");
        }
        expected.add("error 0 广告POST_ID为空");
        expected.add("error 0 context invalid");
        expected.add("error 0 context invalid");
        expected.add("error 0 上下文环境错误");
        expected.add("error 0 上下文环境为空");
        assertEquals(expected, calls);
    }

    @Test
    public void destroyAndReleaseForgetTheAds() throws Exception {
        manager.initAds(activity);
        // Both loads start before either wait, and each wait looks for its own event, so the order
        // in which they finish doesn't matter.
        manager.loadRewardVideo(activity, "reward", calls);
        manager.loadFullVideo(activity, "full", calls);
        loaded("full video loaded");
        loaded("reward loaded");
        GMRewardAd reward = (GMRewardAd) field(manager, "rewardAd");
        // Releasing clears the reward ad and both video callbacks, and the old reward ad then
        // reports not ready.
        manager.releaseVideoAds();
        assertNull(field(manager, "rewardAd"));
        assertNull(field(manager, "rewardCallback"));
        assertNull(field(manager, "fullVideoCallback"));
        assertTrue(!reward.isReady());
        manager.loadSplash(activity, "splash", calls);
        loaded("splash loaded");
        // releaseSplash drops the cached splash.
        manager.releaseSplash();
        assertNull(field(manager, "splashAd"));
    }

    @Test
    public void platformCodes() {
        // The known names map to "1", "5" and "3", while "baidu" and null give null.
        assertEquals("1", manager.toPlatformCode("pangle"));
        assertEquals("5", manager.toPlatformCode("ks"));
        assertEquals("3", manager.toPlatformCode("gdt"));
        assertNull(manager.toPlatformCode("baidu"));
        assertNull(manager.toPlatformCode(null));
    }
}
