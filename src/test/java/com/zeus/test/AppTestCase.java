package com.zeus.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiAnswers;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.core.impl.ZeusSDK;

import org.junit.After;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric starts the app (AresApplication) afresh for each test, but static state lives on
 * in the same class loader: after each test, stop the plug-ins' timers and drop the singletons
 * and static flags so the next test starts as a fresh process would.
 */
public abstract class AppTestCase {

    @After
    public void resetProcessState() throws Exception {
        MiAnswers.reset();
        ZeusSDK sdk = ZeusSDK.getInstance();
        for (AnalyticsServiceAdapter service : sdk.getAnalyticsServices()) {
            service.destroy();
        }
        // let the background worker finish what the test posted
        Field worker = ZeusSDK.class.getDeclaredField("mWorker");
        worker.setAccessible(true);
        ExecutorService executor = (ExecutorService) worker.get(sdk);
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        setStatic("com.zeus.core.impl.ZeusSDK", "sInstance", null);
        setStatic("com.zeus.xiaomi.MiSDK", "sInstance", null);
        setStatic("com.zeus.user.impl.privilege.GameCenterLauncher", "listener", null);
        setStatic("com.zeus.user.impl.privilege.GameCenterLauncher", "fromGameCenter", false);
        setStatic("com.zeus.user.impl.privilege.GameCenterLauncher", "hasPrivilege", false);
        setStatic("com.zeus.user.impl.privilege.GameCenterLauncher", "intentReceived", false);
        setStatic("com.zeus.analytics.aliyun.core.AliyunAnalyticsManager", "sList", null);
        setStatic("com.zeus.core.impl.utils.DateUtils", "sServerTimeOffset", null);
    }

    /** Runs what the main looper has due within the next ms milliseconds. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The SDK params (the installed package's meta-data), to change one as a build would. */
    protected static Bundle params(Context context) {
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData;
    }

    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
