// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Template (native) loader: load() answers on the main looper, like a network ad, with an error
// for an empty position id and otherwise a one-element list holding a new template ad.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate extends MMAdLoader {

    public MMAdTemplate(Context context, String posId) {
        super(posId);
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        answer(new Answer() {
            @Override
            public void onAd() {
                listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config)));
            }

            @Override
            public void onError(MMAdError error) {
                listener.onTemplateAdLoadError(error);
            }
        });
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
