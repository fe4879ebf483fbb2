// Stand-in for Umeng's analytics SDK, which is not served: each event is written to android.util.Log
// with its values, so a run shows what was reported.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }
}
