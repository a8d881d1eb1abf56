/*
 * Stand-in for the native engine's entry. The real class is implemented by the game's native
 * engine library, which is not part of this project; this one records, in order, what the Java
 * side tells the engine, and logs it under the tag "engine".
 */
package com.welsatec.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class g {

    private static final List<String> sReceived = new ArrayList<>();

    public static synchronized void OnConsole(String key, String value) {
        record("OnConsole(" + key + ", " + value + ")");
    }

    public static synchronized void OnInputText(String text, int length) {
        record("OnInputText(" + text + ", " + length + ")");
    }

    private static void record(String call) {
        sReceived.add(call);
        Log.i("engine", call);
    }

    /**
     * @return what the engine has been told so far, oldest first
     */
    public static synchronized List<String> received() {
        return new ArrayList<>(sReceived);
    }
}
