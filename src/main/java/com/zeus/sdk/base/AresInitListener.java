/*
 * Game callbacks for init, login, logout, pay and account switch. AresPlatform reports init as 1,
 * login as 4, or as 5 with a null token, and pay as 10, 11 or 33.
 */
package com.zeus.sdk.base;

import com.zeus.sdk.param.AresToken;

public interface AresInitListener {
    void onInitResult(int resultCode, String msg);

    void onLoginResult(int resultCode, AresToken token);

    void onLogout();

    /**
     * @param resultCode 10 成功，11 失败，33 取消
     */
    void onPayResult(int resultCode, String msg);

    void onSwitchAccount(AresToken token);
}
