// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// What every stand-in ad loader shares: it keeps the position id, and after onCreate() answers a
// load on the main looper, like a network ad, with an error for an empty position id and
// otherwise the ad.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class MMAdLoader {

    private final String mPosId;
    protected Handler mHandler;

    protected MMAdLoader(String posId) {
        mPosId = posId;
    }

    public void onCreate() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    protected void answer(final Answer answer) {
        if (mHandler == null) {
            throw new IllegalStateException("call onCreate() before load()");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    answer.onError(new MMAdError(AdPlaceholder.ERROR_NO_POS_ID, "ad position id is empty"));
                } else {
                    answer.onAd();
                }
            }
        });
    }

    protected interface Answer {
        void onAd();

        void onError(MMAdError error);
    }
}
