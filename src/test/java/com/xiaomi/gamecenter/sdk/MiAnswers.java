package com.xiaomi.gamecenter.sdk;

/** Test-only: sets the game-center stand-in's answer codes (AppTestCase resets them after each test). */
public class MiAnswers {
    public static final int PAY_FAILED = MiCommplatform.PAY_FAILED;

    public static void set(int login, int pay) {
        MiCommplatform.loginAnswer = login;
        MiCommplatform.payAnswer = pay;
    }

    public static void reset() {
        set(0, PAY_FAILED);
    }
}
