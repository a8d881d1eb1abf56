package com.zeus.user.api.privilege;

/**
 * 游戏启动来源回调
 */
public interface OnGameCenterLaunchListener {
    /**
     * 从游戏中心启动
     *
     * @param hasPrivilege 是否带有游戏中心特权
     */
    void onGameCenterLaunch(boolean hasPrivilege);

    void onNormalLaunch();
}
