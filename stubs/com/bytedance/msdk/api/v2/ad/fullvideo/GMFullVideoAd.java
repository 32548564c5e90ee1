/*
 * A show fires every listener event at once, with the slot's reward included and no video played;
 * with no listener set, showAd only marks the ad shown.
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): a full-screen video; its show runs show,
 * reward, complete and close. */
public class GMFullVideoAd extends GMBaseAd {
    private GMAdSlotFullVideo slot;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, final GMFullVideoAdLoadCallback callback) {
        this.slot = slot;
        load(new Answer() {
            @Override
            public void loaded() {
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }

            @Override
            public void failed(AdError error) {
                callback.onFullVideoLoadFail(error);
            }
        });
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onFullVideoAdShow();
            listener.onRewardVerify(new RewardItem(slot.getRewardName(), slot.getRewardAmount()));
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        listener = null;
    }
}
