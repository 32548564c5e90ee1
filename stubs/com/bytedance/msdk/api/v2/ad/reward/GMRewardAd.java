/*
 * A show grants the slot's reward and fires every event at once, with no video watched; with no
 * listener set, showAd only marks the ad shown.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): a reward video; its show runs show, reward,
 * complete and close. */
public class GMRewardAd extends GMBaseAd {
    private GMAdSlotRewardVideo slot;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        this.slot = slot;
        load(new Answer() {
            @Override
            public void loaded() {
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }

            @Override
            public void failed(AdError error) {
                callback.onRewardVideoLoadFail(error);
            }
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onRewardedAdShow();
            listener.onRewardVerify(new RewardItem(slot.getRewardName(), slot.getRewardAmount()));
            listener.onVideoComplete();
            listener.onRewardedAdClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
