package com.xiaomi.gamecenter.sdk;

/** Sets the billing stand-in's pay answer for the shell tests. */
public class ShellBillingAnswers {

    public static void pay(int code) {
        MiCommplatform.payAnswer = code;
    }

    public static void reset() {
        MiCommplatform.payAnswer = MiCommplatform.PAY_FAILED;
        MiCommplatform.loginAnswer = 0;
    }
}
