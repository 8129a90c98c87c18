// Stand-in for the Toutiao analytics SDK's TeaAgent (not served; an analytics service): it logs
// what it is given under the tag "TeaAgent".
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TeaAgent {
    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init " + config.appName + " " + config.channel + " " + config.aid);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void setHeaderInfo(Map<String, Object> header) {
        Log.i(TAG, "setHeaderInfo " + header);
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
