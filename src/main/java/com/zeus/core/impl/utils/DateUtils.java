/*
 * Time helpers: a server clock kept as an offset from the local clock, dates packed into yyyyMMdd
 * integers, and a day counter between two instants measured in local calendar days.
 */
package com.zeus.core.impl.utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * 服务器时间与本地时间之差，没有收到过服务器时间时为 null
     */
    private static Long sServerTimeOffset;

    /**
     * 记录 Zeus 服务器返回的时间
     */
    public static void setStandardTime(long serverTime) {
        // Only the offset is stored, so later reads advance with the local clock; each new call
        // replaces the previous offset.
        sServerTimeOffset = serverTime - System.currentTimeMillis();
    }

    /**
     * @return 当前的服务器时间（毫秒），没有收到过服务器时间时返回 0
     */
    public static long getStandardTime() {
        Long offset = sServerTimeOffset;
        return offset != null ? System.currentTimeMillis() + offset : 0;
    }

    /**
     * @return 本地时区的日期，格式为 yyyyMMdd 的整数
     */
    public static int getDateOfYearMonthDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // MONTH is zero-based, hence the +1; e.g. month index 2 and day 5 add 3*100 + 5 = 305 to
        // year × 10000.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return 同组第几天：创建当天为第 1 天
     */
    public static int getSameGroupDay(long createTime, long time) {
        // The same calendar day gives 1 and the next day 2; an instant before the creation day
        // gives 0 or less.
        return (int) Math.round((noonOf(time) - noonOf(createTime)) / (double) TimeUnit.DAYS.toMillis(1)) + 1;
    }

    private static long noonOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // 取当天正午，相差的天数四舍五入，避开夏令时切换造成的 23/25 小时
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
