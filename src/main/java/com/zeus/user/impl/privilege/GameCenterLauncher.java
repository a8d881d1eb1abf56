/*
 * Opens an external game-center app through a custom-scheme deep link, and sorts out how the game
 * itself was later launched. checkStartFromGameCenter looks at the launch intent and records three
 * static flags: whether an intent arrived, whether it came from the expected sender package, and
 * whether its data URI matches the one sent as the privilege extra. scheduleLaunchCheck then lets
 * LaunchCallbackTask read and reset those flags two seconds later and notify the single static
 * listener. The intent check therefore has to run before that delayed task fires, or the launch is
 * treated as if no intent was seen.
 */
package com.zeus.user.impl.privilege;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.support.SwitchConfig;

public class GameCenterLauncher {

    /**
     * Also used as the log tag by LaunchCallbackTask, so both classes log under one name.
     */
    static final String TAG = GameCenterLauncher.class.getName();

    /**
     * There is one shared listener, so each setLaunchListener call replaces the previous one, and
     * null turns the callbacks off.
     */
    static OnGameCenterLaunchListener listener;

    /**
     * Only checkStartFromGameCenter sets these three flags to true, and only LaunchCallbackTask
     * reads them and sets them back to false.
     */
    static boolean fromGameCenter = false;
    static boolean hasPrivilege = false;
    static boolean intentReceived = false;

    public static void launchGameCenter(Activity activity) {
        LogUtils.d(TAG, "[launchGameCenter] " + activity);
        // With a null activity nothing is sent and no flag changes.
        if (activity != null) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // The deep link carries the game's own package name in two query fields, so the
                // game center can tell which game sent it.
                intent.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + activity.getPackageName() + "&t_from=Privilege_" + activity.getPackageName()));
                // 游戏中心通过该字段把特权结果带回游戏
                intent.putExtra("privilege_start_uri", "game://fakegame.game.com");
                // Any exception, such as no installed app handling the link, is printed and
                // swallowed, so the caller gets no signal that the launch failed.
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void checkStartFromGameCenter(Intent intent) {
        if (intent != null) {
            // Any non-null intent counts here, so the delayed task can report a normal launch even
            // when the sender check below fails.
            intentReceived = true;
            LogUtils.d(TAG, "[checkStartFromGameCenter] " + intent.getAction());
            // 检验是否有游戏中心特权
            String fromPkg = intent.getStringExtra("fromPackage");
            if ("com.vivo.game".equals(fromPkg)) {
                fromGameCenter = true;
                Uri data = intent.getData();
                if (data != null) {
                    String scheme = data.getScheme();
                    String host = data.getHost();
                    LogUtils.d(TAG, "[checkStartFromGameCenter] scheme=" + scheme);
                    LogUtils.d(TAG, "[checkStartFromGameCenter] host=" + host);
                    // Both parts must match the URI sent in launchGameCenter, ignoring case. A
                    // matching sender with a different or missing data URI still counts as a
                    // game-center launch, but without privilege.
                    if ("game".equalsIgnoreCase(scheme) && "fakegame.game.com".equalsIgnoreCase(host)) {
                        //特权判断
                        hasPrivilege = true;
                    }
                }
            }
        }
    }

    /*
     * 设置游戏启动回调
     */
    public static void setLaunchListener(OnGameCenterLaunchListener listener) {
        GameCenterLauncher.listener = listener;
    }

    public static void scheduleLaunchCheck() {
        ZeusSDK.getInstance().runOnMainThread(new LaunchCallbackTask(), 2000);
    }

    public static boolean isGameLaunchPrivilege() {
        return SwitchConfig.getInstance().isEnabled("gameLaunchPrivilege");
    }
}
