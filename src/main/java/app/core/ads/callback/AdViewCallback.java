package app.core.ads.callback;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;

/** A banner or native (stream) ad loaded. */
public interface AdViewCallback extends LoadErrorCallback {
    void onBannerLoaded(GMBannerAd bannerAd);

    void onNativeLoaded(GMNativeAd nativeAd);
}
