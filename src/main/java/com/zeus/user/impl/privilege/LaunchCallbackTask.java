/*
 * Runs on the main thread after the delay set in scheduleLaunchCheck and turns the recorded flags
 * into at most one callback: a game-center launch with its privilege result, a normal launch when
 * only an intent was seen, or nothing at all.
 */
package com.zeus.user.impl.privilege;

import com.zeus.log.api.LogUtils;

final class LaunchCallbackTask implements Runnable {

    @Override
    public void run() {
        LogUtils.d(GameCenterLauncher.TAG, "[checkPrivilegeLaunch] ");
        if (GameCenterLauncher.fromGameCenter) {
            GameCenterLauncher.fromGameCenter = false;
            LogUtils.d(GameCenterLauncher.TAG, "[onGameCenterLaunch] ");
            if (GameCenterLauncher.listener != null) {
                GameCenterLauncher.listener.onGameCenterLaunch(GameCenterLauncher.hasPrivilege);
            }
            // Reset after the callback so that a later launch without privilege does not inherit
            // the old result.
            GameCenterLauncher.hasPrivilege = false;
        } else if (GameCenterLauncher.intentReceived) {
            LogUtils.d(GameCenterLauncher.TAG, "[onNormalLaunch] ");
            if (GameCenterLauncher.listener != null) {
                GameCenterLauncher.listener.onNormalLaunch();
            }
        }
        // Cleared in every branch, so the next check starts fresh.
        GameCenterLauncher.intentReceived = false;
    }
}
