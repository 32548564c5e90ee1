package app.core.ads.callback;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

/** The events of a splash ad; platform is the network's code (see toPlatformCode). */
public interface SplashCallback extends LoadErrorCallback {
    void onSplashLoaded(GMSplashAd splashAd);

    void onSplashShow(String platform);

    void onAdClicked();

    void onAdSkip();

    void onClose();

    void onTimeout();
}
