// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// A loaded interstitial: showAd() lays a purple full-screen placeholder over the activity's
// content and reports it shown; a body tap reports a click, the close button removes it and
// reports the close. onDestroy() removes a placeholder still on screen.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;

public class MMFullScreenInterstitialAd {

    private static final int COLOR = 0xFF6A1B9A;

    private FullScreenInterstitialAdInteractionListener mListener;
    private View mView;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            if (mListener != null) {
                mListener.onAdRenderFail(this, AdPlaceholder.ERROR_NO_CONTAINER, "activity has no content view");
            }
            return;
        }
        mView = AdPlaceholder.show(content, true, COLOR, "插屏广告", "关闭", new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClicked(MMFullScreenInterstitialAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClosed(MMFullScreenInterstitialAd.this);
                }
            }
        });
        if (mListener != null) {
            mListener.onAdShown(this);
        }
    }

    public void onDestroy() {
        AdPlaceholder.remove(mView);
        mView = null;
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }
}
