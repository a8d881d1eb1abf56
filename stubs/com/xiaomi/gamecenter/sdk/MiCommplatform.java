// Stand-in for the Xiaomi game-center SDK: the real sign-in and billing services can't be had.
// Answers asynchronously on the main looper: init succeeds, login gives a local per-device
// account, pay always answers unpaid (PAY_FAILED), exit asks the player with a plain dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.Random;
import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";
    static final int PAY_FAILED = -18004;

    // Answer codes; only tests in this package may change them. Never answer paid by default.
    static int loginAnswer = 0;
    static int payAnswer = PAY_FAILED;

    private static final MiCommplatform sInstance = new MiCommplatform();
    private static Context sContext;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /**
     * The app info is ignored: the listener always gets one login method, "local", and game config
     * 0, then the splash end.
     */
    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        sContext = context.getApplicationContext();
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(Collections.singletonList("local"), 0);
                listener.onMiSplashEnd();
            }
        });
    }

    public void onUserAgreed(Activity activity) {
        // Nothing to unlock in the stand-in.
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginAnswer;
        // No sign-in screen: code 0 gives the stored local uid and a fresh random session id, any
        // other code a null account.
        final MiAccountInfo account = code == 0 ? new MiAccountInfo(localUid(), UUID.randomUUID().toString()) : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        // No payment screen and no charge: the buy info is only logged, and payAnswer is read
        // here, not when the callback runs.
        final int code = payAnswer;
        Log.i(TAG, "miUniPay asked: order=" + buyInfo.getCpOrderId() + " payload=" + buyInfo.getCpUserInfo()
                + " amount=" + buyInfo.getAmount() + " extra=" + buyInfo.getExtraInfo() + ", answering " + code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(final Activity activity, final OnExitListner listener) {
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit(10001);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onExit(10002);
                            }
                        })
                        .show();
            }
        });
    }

    // A random positive uid made once and kept in the app's SharedPreferences.
    private static long localUid() {
        SharedPreferences prefs = sContext.getSharedPreferences("xiaomi_gamecenter_stub", Context.MODE_PRIVATE);
        long uid = prefs.getLong("uid", 0);
        if (uid <= 0) {
            uid = (new Random().nextLong() >>> 2) + 1;
            prefs.edit().putLong("uid", uid).apply();
        }
        return uid;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
