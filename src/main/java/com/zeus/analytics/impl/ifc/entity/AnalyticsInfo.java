/*
 * Snapshot of user counters that AnalyticsServiceUtils.getAnalyticsInfo builds fresh on each call
 * from ZeusStorageManager; plugins read it, and changing it does not write back to storage.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * 统计上报用的用户数据；本程序不记录的字段保持默认值
 */
public class AnalyticsInfo {
    private String traceId;
    /**
     * Text form of ZeusSDK's user id, made with String.valueOf.
     */
    private String userId;
    private int userLv;
    private int userVip;
    private int age;
    private int gender;
    private int realName;
    private String userStage;
    private String userMaxRound;
    /**
     * Taken from the stored first launch time.
     */
    private long userCreateTime;
    /**
     * Total launches counted by recordLaunch, cut to int.
     */
    private int totalLaunchCount;
    private long totalPlayDuration;
    /**
     * Launches on the current day only; stays 0 when the stored launch date is another day.
     */
    private int todayLaunchCount;
    private long todayPlayDuration;
    private long duration;
    /**
     * Taken from the stored first pay time.
     */
    private long firstPayTime;
    private int totalRechargeCount;
    /**
     * Kept as a long, unlike the int counters, and copied without a cast.
     */
    private long totalRechargeMoney;
    /**
     * Raised by one for every show_ad event in ZeusAdsAnalytics.
     */
    private int totalShowAdCount;
    /**
     * Raised only together with totalShowAdCount in ZeusAdsAnalytics, for a VIDEO show or one with
     * isReward set.
     */
    private int totalShowRewardAdCount;

    public String getTraceId() {
        return traceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserLv() {
        return userLv;
    }

    public int getUserVip() {
        return userVip;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getRealName() {
        return realName;
    }

    public String getUserStage() {
        return userStage;
    }

    public String getUserMaxRound() {
        return userMaxRound;
    }

    public long getUserCreateTime() {
        return userCreateTime;
    }

    public void setUserCreateTime(long userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    public int getTotalLaunchCount() {
        return totalLaunchCount;
    }

    public void setTotalLaunchCount(int totalLaunchCount) {
        this.totalLaunchCount = totalLaunchCount;
    }

    public long getTotalPlayDuration() {
        return totalPlayDuration;
    }

    public int getTodayLaunchCount() {
        return todayLaunchCount;
    }

    public void setTodayLaunchCount(int todayLaunchCount) {
        this.todayLaunchCount = todayLaunchCount;
    }

    public long getTodayPlayDuration() {
        return todayPlayDuration;
    }

    public long getDuration() {
        return duration;
    }

    public long getFirstPayTime() {
        return firstPayTime;
    }

    public void setFirstPayTime(long firstPayTime) {
        this.firstPayTime = firstPayTime;
    }

    public int getTotalRechargeCount() {
        return totalRechargeCount;
    }

    public void setTotalRechargeCount(int totalRechargeCount) {
        this.totalRechargeCount = totalRechargeCount;
    }

    public long getTotalRechargeMoney() {
        return totalRechargeMoney;
    }

    public void setTotalRechargeMoney(long totalRechargeMoney) {
        this.totalRechargeMoney = totalRechargeMoney;
    }

    public int getTotalShowAdCount() {
        return totalShowAdCount;
    }

    public void setTotalShowAdCount(int totalShowAdCount) {
        this.totalShowAdCount = totalShowAdCount;
    }

    public int getTotalShowRewardAdCount() {
        return totalShowRewardAdCount;
    }

    public void setTotalShowRewardAdCount(int totalShowRewardAdCount) {
        this.totalShowRewardAdCount = totalShowRewardAdCount;
    }
}
