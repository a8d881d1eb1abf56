// Stand-in for the Xiaomi game-center SDK (sign-in and billing can't be had): pay callback with a result code.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
