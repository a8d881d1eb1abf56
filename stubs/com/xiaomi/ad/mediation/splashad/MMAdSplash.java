// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Splash ad: load() answers on the main looper, like a network ad. An empty position id or a
// missing container is an error; otherwise an orange placeholder with a skip button is rendered
// into the config's splash container and reported shown. A body tap reports a click; the skip
// button removes it and reports the skip; else after 3 seconds it is removed and dismissed.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdSplash extends MMAdLoader {

    private static final int COLOR = 0xFFD84315;
    private static final long DISPLAY_MILLIS = 3000;

    private View mView;
    private SplashAdInteractionListener mListener;

    private final Runnable mTimeUp = new Runnable() {
        @Override
        public void run() {
            if (AdPlaceholder.remove(mView)) {
                mListener.onAdDismissed();
            }
        }
    };

    public MMAdSplash(Context context, String posId) {
        super(posId);
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        answer(new Answer() {
            @Override
            public void onAd() {
                show(config, listener);
            }

            @Override
            public void onError(MMAdError error) {
                listener.onError(error);
            }
        });
    }

    private void show(MMAdConfig config, final SplashAdInteractionListener listener) {
        ViewGroup container = config.getSplashContainer();
        if (container == null) {
            listener.onError(new MMAdError(AdPlaceholder.ERROR_NO_CONTAINER, "splash container is not set"));
            return;
        }
        mHandler.removeCallbacks(mTimeUp);
        mListener = listener;
        mView = AdPlaceholder.show(container, true, COLOR, "开屏广告", "跳过", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mTimeUp);
                listener.onAdSkip();
            }
        });
        listener.onAdShow();
        mHandler.postDelayed(mTimeUp, DISPLAY_MILLIS);
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        AdPlaceholder.remove(mView);
        mView = null;
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
