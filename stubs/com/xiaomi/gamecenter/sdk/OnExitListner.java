// Stand-in for the Xiaomi game-center SDK (sign-in and billing can't be had): exit callback, 10001 = quit, 10002 = stay.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
