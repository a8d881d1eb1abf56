/*
 * Calls the engine makes into Java, implemented by the AndroidShell that GameActivity registers
 * through JniProxy; AppHost calls onGameRequest(10) on it directly.
 */
package com.welsatec.util;

/**
 * 引擎对 Java 层的调用
 */
public interface OnJniListener {
    boolean onGameRequest(int id);

    void onSubmitLeaderBoard(String leaderBoardId, int score);

    void onSubmitAchievement(String ACHIEVEMENT_ID, float Percent);

    void onStartIap(int id);

    void onEventRecord(String eventId);

    void onEventRecord(String eventId, String label);

    void onEventRecordBegin(String eventId);

    void onEventRecordEnd(String eventId);

    void onInterstitialAd();
}
