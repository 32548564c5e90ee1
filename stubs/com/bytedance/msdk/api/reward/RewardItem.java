package com.bytedance.msdk.api.reward;

/** Stand-in for the ad mediation SDK (not served, not rebuilt): the reward a watched video earns, as its slot names it. */
public class RewardItem {
    public final String name;
    public final int amount;

    public RewardItem(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }
}
