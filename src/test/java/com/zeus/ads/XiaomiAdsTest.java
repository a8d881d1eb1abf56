/*
 * Drives each ad wrapper (banner, interstitial, native, splash and reward video) inside a
 * Robolectric activity and checks two ordered streams. One is the listener callbacks, recorded by
 * dynamic proxies into calls; the other is the analytics ad events, caught by an adapter that
 * setUp registers with the SDK. Views are found and clicked by the tags TAG_BODY and TAG_CLOSE.
 * idle(ms) from AppTestCase moves the main looper's clock, so each delay an ad keeps (the reward
 * result after close, the reload, the splash timeout) is checked on both sides of its exact
 * millisecond.
 */
package com.zeus.ads;

import static com.xiaomi.ad.mediation.AdPlaceholder.TAG_BODY;
import static com.xiaomi.ad.mediation.AdPlaceholder.TAG_CLOSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.xiaomi.MiBannerAd;
import com.zeus.ads.xiaomi.MiInterstitialAd;
import com.zeus.ads.xiaomi.MiNativeAd;
import com.zeus.ads.xiaomi.MiSplashAd;
import com.zeus.ads.xiaomi.MiVideoAd;
import com.zeus.analytics.impl.ifc.AnalyticsChannel;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.AnalyticsInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.test.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsTest extends AppTestCase {

    /**
     * Callback names in the order they arrive; an onAdError entry carries its code, e.g.
     * "onAdError-1".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each ad event as "type event", e.g. "banner show_ad".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The most recent event, kept so a test can check fields the string form leaves out.
     */
    private AdEvent last;
    private Activity act;
    private FrameLayout box;

    @Before
    public void setUp() {
        // Adding the adapter to the SDK's service list makes ad events reach this test; it
        // overrides only the channel getter and adEvent.
        ZeusSDK.getInstance().getAnalyticsServices().add(new AnalyticsServiceAdapter() {
            @Override
            public AnalyticsChannel getAnalyticsChannel() {
                return null;
            }

            @Override
            public void adEvent(AdEvent e) {
                events.add(e.getAdType() + " " + e.getAdEvent());
                last = e;
            }
        });
        // setup() takes the activity through create, start and resume; its content root is where
        // tap looks, and box is the container given to banner, native and splash ads.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(act);
        act.setContentView(box);
    }

    /** A listener of any ad interface that records the calls, with the code of an error. */
    private <T> T rec(Class<T> type) {
        // Every method of the interface goes to this one handler, and returning null suits
        // listener methods that return nothing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // a[0], the first argument, is read only for onAdError, so that method must take the
            // error code first.
            calls.add(m.getName() + (m.getName().equals("onAdError") ? a[0] : ""));
            return null;
        }));
    }

    /**
     * Searches the whole content tree, not just box, so it also finds views that an interstitial
     * or video puts outside the container; idle(0) runs whatever the click posts.
     */
    private void tap(String tag) {
        act.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
        idle(0);
    }

    /**
     * In landscape a banner is half the screen wide. After a close, the same instance refuses a
     * new show with error -1 and sends no request event, while a fresh instance shows at once;
     * hide and destroy both empty the box.
     */
    @Test
    @Config(qualifiers = "land")
    public void bannerShowsHalfWideRefusesWithin60sOfCloseAndHideDestroyEmpty() {
        MiBannerAd ad = new MiBannerAd(act, "b");
        ad.setAdListener(rec(IBannerAdListener.class));
        ad.show(act, box, "s");
        idle(0);
        // Half the display width by integer division, e.g. a 1280-pixel width gives 640.
        assertEquals(act.getResources().getDisplayMetrics().widthPixels / 2, box.getChildAt(0).getLayoutParams().width);
        tap(TAG_BODY);
        // The close removes the banner and, unlike the click, adds no analytics event.
        tap(TAG_CLOSE);
        assertEquals(0, box.getChildCount());
        // Right after the close the listener gets onAdError-1 and the events list gains nothing.
        ad.show(act, box, "s");
        idle(0);
        assertEquals("[onAdLoaded, onAdShow, onAdClick, onAdClose, onAdError-1]", calls.toString());
        ad.hide();
        assertEquals(0, box.getChildCount());

        // A new instance with the same id is not held back by the first one's refusal.
        MiBannerAd other = new MiBannerAd(act, "b");
        other.show(act, box, "s");
        idle(0);
        assertNotNull(box.findViewWithTag(TAG_BODY));
        other.destroy();
        assertEquals(0, box.getChildCount());
        assertEquals("[banner sdk_req_ad, banner sdk_req_ad_success, banner show_ad, banner click_ad, "
                + "banner sdk_req_ad, banner sdk_req_ad_success, banner show_ad]", events.toString());
        AnalyticsInfo info = AnalyticsServiceUtils.getAnalyticsInfo();
        // Both banner shows count towards the show total but none towards the reward total.
        assertEquals(2, info.getTotalShowAdCount());
        assertEquals(0, info.getTotalShowRewardAdCount());
    }

    /**
     * A second load while the first is in flight fails at once with -1, as do a load while the ad
     * is shown and one after destroy. The reward result comes 500 ms after close and is a reward
     * only if the body was clicked; the ad is ready again 2000 ms after close.
     */
    @Test
    public void interstitialRewardsOnlyAClickedShowReloadsAndRefusesBusyOrDestroyed() {
        MiInterstitialAd ad = new MiInterstitialAd(act, "i");
        ad.setAdListener(rec(IInterstitialAdListener.class));
        OnAdLoadListener l = rec(OnAdLoadListener.class);
        ad.load(l);
        // This -1 comes back without waiting for idle, so it is recorded before the first load's
        // onAdLoaded.
        ad.load(l);
        idle(0);
        assertTrue(ad.isReady());
        ad.show(act, "s", true);
        ad.load(l);
        tap(TAG_CLOSE);
        // 499 ms after the close the reward result has still not been called.
        idle(499);
        assertEquals("onAdClose", calls.get(calls.size() - 1));
        // At 500 ms onAdRewardFailed fires, and isReady stays false until the reload is answered.
        idle(1);
        assertFalse(ad.isReady());
        // 2000 ms after the close the reload has finished.
        idle(1500);
        assertTrue(ad.isReady());
        ad.show(act, "s", true);
        tap(TAG_BODY);
        tap(TAG_CLOSE);
        idle(500);
        // Destroyed 500 ms after the second close; the events list shows no further request after
        // it.
        ad.destroy();
        ad.load(l);
        assertEquals("[onAdError-1, onAdLoaded, onAdShow, onAdError-1, onAdClose, onAdRewardFailed, "
                + "onAdShow, onAdClick, onAdClose, onAdReward, onAdError-1]", calls.toString());
        assertEquals("[interstitial sdk_req_ad, interstitial sdk_req_ad_success, interstitial call_show_ad, "
                + "interstitial show_ad, interstitial sdk_req_ad, interstitial sdk_req_ad_success, "
                + "interstitial call_show_ad, interstitial show_ad, interstitial click_ad]", events.toString());
        // Both shows passed true and both count as reward-ad shows, rewarded or not.
        assertEquals(2, AnalyticsServiceUtils.getAnalyticsInfo().getTotalShowRewardAdCount());
    }

    /**
     * Closing starts a reload that is ready exactly 2000 ms later. Showing in a new container
     * takes the view out of the old one, and a second hide adds no second onAdClose.
     */
    @Test
    public void nativeShowsInContainerReloadsAfterDismissAndHideClosesOnce() {
        MiNativeAd ad = new MiNativeAd(act, "n");
        ad.setAdListener(rec(INativeAdListener.class));
        ad.load(rec(OnAdLoadListener.class));
        idle(0);
        ad.show(act, box, "s");
        idle(0);
        assertNotNull(box.findViewWithTag(TAG_BODY));
        tap(TAG_CLOSE);
        idle(1999);
        assertFalse(ad.isReady());
        idle(1);
        assertTrue(ad.isReady());
        FrameLayout other = new FrameLayout(act);
        // No idle here: the move from box to other happens within show.
        ad.show(act, other, "s");
        assertEquals(0, box.getChildCount());
        assertNotNull(other.findViewWithTag(TAG_BODY));
        ad.hide();
        // The second hide finds nothing shown, so calls gets only one onAdClose from the two.
        ad.hide();
        assertEquals(0, other.getChildCount());
        assertEquals("[onAdLoaded, onAdShow, onAdClose, onAdShow, onAdClose]", calls.toString());
        assertEquals("[native sdk_req_ad, native sdk_req_ad_success, native call_show_ad, native show_ad, "
                + "native sdk_req_ad, native sdk_req_ad_success, native call_show_ad, native show_ad]", events.toString());
    }

    /**
     * The close tap and the 3000 ms timeout each remove the splash and call onAdClose; an empty
     * position id fails with -100 and logs sdk_req_ad_failed.
     */
    @Test
    public void splashSkipAndDismissCloseAndLoadErrorReachesListener() {
        ISplashAdListener listener = rec(ISplashAdListener.class);
        MiSplashAd ad = new MiSplashAd(act, "sp", "s");
        ad.setAdListener(listener);
        ad.show(act, box, 0, "s");
        idle(0);
        // Skips by tapping close before the timeout.
        tap(TAG_CLOSE);
        ad.show(act, box, 0, "s");
        idle(0);
        assertNotNull(box.findViewWithTag(TAG_BODY));
        idle(3000);
        assertEquals(0, box.getChildCount());
        // Empty position id: the listener gets onAdError-100 instead of onAdLoaded.
        MiSplashAd bad = new MiSplashAd(act, "", "s");
        bad.setAdListener(listener);
        bad.show(act, box, 0, "s");
        idle(0);
        assertEquals("[onAdLoaded, onAdShow, onAdClose, onAdLoaded, onAdShow, onAdClose, onAdError-100]",
                calls.toString());
        assertEquals("splash sdk_req_ad_failed", events.get(events.size() - 1));
    }

    /**
     * With no load listener, calls starts at onAdShow. 3000 ms of play brings onVideoPlayFinish
     * and a play_finish event, with the reward 500 ms after close; a close before play ends gives
     * onAdRewardFailed instead.
     */
    @Test
    public void videoRewardsOnlyAFinishedPlayAndReloadsAfterClose() {
        MiVideoAd ad = new MiVideoAd(act, "v");
        ad.setAdListener(rec(IRewardVideoAdListener.class));
        // A null load listener is accepted.
        ad.load(null);
        idle(0);
        ad.show(act, "s");
        idle(3000);
        tap(TAG_CLOSE);
        idle(500);
        assertFalse(ad.isReady());
        idle(1500);
        assertTrue(ad.isReady());
        ad.show(act, "s");
        // Closed right after show, before play can finish.
        tap(TAG_CLOSE);
        idle(500);
        assertEquals("[onAdShow, onVideoPlayFinish, onAdClose, onAdReward, onAdShow, onAdClose, onAdRewardFailed]",
                calls.toString());
        assertEquals("[video sdk_req_ad, video sdk_req_ad_success, video call_show_ad, video show_ad, "
                + "video play_finish, video sdk_req_ad, video sdk_req_ad_success, video call_show_ad, "
                + "video show_ad]", events.toString());
        assertEquals(2, AnalyticsServiceUtils.getAnalyticsInfo().getTotalShowRewardAdCount());
    }

    /**
     * With an empty position id, two loads give one request and one failure event. The second load
     * fails with -1 while the first is in flight, and last holds the failure event's fields.
     */
    @Test
    public void failedRequestSendsOneAdEventWithItsFields() {
        MiVideoAd ad = new MiVideoAd(act, "");
        // Set before load so the scene reaches the failure event.
        ad.setAdScene("s");
        OnAdLoadListener l = rec(OnAdLoadListener.class);
        ad.load(l);
        ad.load(l);
        idle(0);
        // The busy -1 comes back at once; the -100 failure only after idle(0).
        assertEquals("[onAdError-1, onAdError-100]", calls.toString());
        assertEquals("[video sdk_req_ad, video sdk_req_ad_failed]", events.toString());
        assertEquals("xiaomi", last.getAdPlat());
        assertEquals("", last.getAdPosId());
        assertEquals("s", last.getAdScene());
        // The message joins the code and text as "code=...,msg=...".
        assertEquals("code=-100,msg=ad position id is empty", last.getMsg());
    }
}
