// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// The reward a finished video grants, taken from the request's rewardName and rewardCount.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {

    public final String rewardName;
    public final int rewardCount;

    MMAdReward(String rewardName, int rewardCount) {
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
    }
}
