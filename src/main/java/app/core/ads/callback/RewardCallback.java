/*
 * Declares what a reward video or full-screen video reports back, from loading either kind through
 * showing, clicking, reward check and completion or skipping to closing.
 */
package app.core.ads.callback;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;

/** The events of a reward video or a full-screen video. */
public interface RewardCallback extends LoadErrorCallback {
    void onRewardVideoLoaded(GMRewardAd rewardAd);

    void onFullVideoLoaded(GMFullVideoAd fullVideoAd);

    void onAdShow(String platform, String ecpm);

    void onClick();

    void onRewardVerify(boolean verified, String platform);

    void onVideoComplete();

    void onSkippedVideo();

    void onAdClose();
}
