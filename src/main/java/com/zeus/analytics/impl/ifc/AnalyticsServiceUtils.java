/*
 * Reads and updates launch, pay and ad counters in ZeusStorageManager under the keys listed here;
 * recordLaunch writes the launch counters, and getAnalyticsInfo gathers all of them into one
 * AnalyticsInfo.
 */
package com.zeus.analytics.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.AnalyticsInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.DateUtils;

/**
 * 统计数据的记录与读取
 */
public class AnalyticsServiceUtils {

    public static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    public static final String KEY_TOTAL_LAUNCH_COUNT = "total_launch_count";
    public static final String KEY_TODAY_LAUNCH_DATE = "today_launch_date";
    public static final String KEY_TODAY_LAUNCH_COUNT = "today_launch_count";
    public static final String KEY_TOTAL_RECHARGE_COUNT = "total_recharge_count";
    public static final String KEY_TOTAL_RECHARGE_MONEY = "total_recharge_money";
    public static final String KEY_FIRST_PAY_TIME = "first_pay_time";
    public static final String KEY_TOTAL_SHOW_AD_COUNT = "total_show_ad_count";
    public static final String KEY_TOTAL_SHOW_REWARD_AD_COUNT = "total_show_reward_ad_count";

    public static AnalyticsInfo getAnalyticsInfo() {
        ZeusStorageManager storage = ZeusStorageManager.getInstance();
        AnalyticsInfo info = new AnalyticsInfo();
        info.setUserId(String.valueOf(ZeusSDK.getInstance().getUserId()));
        info.setUserCreateTime(storage.getLong(KEY_FIRST_LAUNCH_TIME));
        // Stored values are longs; the int casts keep only the low 32 bits of a larger count.
        info.setTotalLaunchCount((int) storage.getLong(KEY_TOTAL_LAUNCH_COUNT));
        // 今日启动次数只算记录日期是今天的
        int today = DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
        if (storage.getLong(KEY_TODAY_LAUNCH_DATE) == today) {
            info.setTodayLaunchCount((int) storage.getLong(KEY_TODAY_LAUNCH_COUNT));
        }
        info.setTotalRechargeCount((int) storage.getLong(KEY_TOTAL_RECHARGE_COUNT));
        info.setTotalRechargeMoney(storage.getLong(KEY_TOTAL_RECHARGE_MONEY));
        info.setFirstPayTime(storage.getLong(KEY_FIRST_PAY_TIME));
        info.setTotalShowAdCount((int) storage.getLong(KEY_TOTAL_SHOW_AD_COUNT));
        info.setTotalShowRewardAdCount((int) storage.getLong(KEY_TOTAL_SHOW_REWARD_AD_COUNT));
        return info;
    }

    /**
     * 记录一次启动
     *
     * @return 启动总次数
     */
    public static int recordLaunch() {
        ZeusStorageManager storage = ZeusStorageManager.getInstance();
        int today = DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
        // A new day resets the daily count: with yesterday's date stored and a count of 5, the
        // date becomes today and the count 0, then 1 after the add below.
        if (storage.getLong(KEY_TODAY_LAUNCH_DATE) != today) {
            storage.saveLong(KEY_TODAY_LAUNCH_DATE, today);
            storage.saveLong(KEY_TODAY_LAUNCH_COUNT, 0);
        }
        storage.addLong(KEY_TODAY_LAUNCH_COUNT, 1);
        // The total grows on every call whatever the date; the value addLong returns for it, cast
        // to int, is what the caller gets.
        return (int) storage.addLong(KEY_TOTAL_LAUNCH_COUNT, 1);
    }
}
