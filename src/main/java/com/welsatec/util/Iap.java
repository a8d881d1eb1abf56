/*
 * Reads both resource arrays once on construction; the same id indexes the price and title arrays,
 * and an id outside an array's range throws ArrayIndexOutOfBoundsException.
 */
package com.welsatec.util;

import android.content.Context;

import com.welsatec.pool.R;

/**
 * 商品表（res/values/iap.xml），以商品 id 为下标
 */
public class Iap {

    private final int[] mPrices;
    private final String[] mTitles;

    public Iap(Context context) {
        mPrices = context.getResources().getIntArray(R.array.iap_price);
        mTitles = context.getResources().getStringArray(R.array.iap_title);
    }

    /**
     * @return 价格，单位分
     */
    public int GetPrice(int id) {
        return mPrices[id];
    }

    public String GetTitle(int id) {
        return mTitles[id];
    }
}
