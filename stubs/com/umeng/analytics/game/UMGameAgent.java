// Stand-in for Umeng's game analytics SDK, which is not served: each event is written to
// android.util.Log with its values, so a run shows what was reported.
package com.umeng.analytics.game;

import android.util.Log;

public class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay money=" + money + " item=" + item + " number=" + number + " price=" + price
                + " source=" + source);
    }

    public static void startLevel(String level) {
        Log.i(TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(TAG, "finishLevel " + level);
    }
}
