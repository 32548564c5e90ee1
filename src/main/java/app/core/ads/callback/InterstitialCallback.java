/*
 * Declares what an interstitial ad reports back, from loading and showing through a click to
 * closing; failures come through onError.
 */
package app.core.ads.callback;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;

/** The events of an interstitial ad. */
public interface InterstitialCallback extends LoadErrorCallback {
    void onInterstitialLoaded(GMInterstitialFullAd interstitialAd);

    void onInterstitialShow(String platform);

    void onAdClick();

    void onInterstitialClose(boolean rewarded);
}
