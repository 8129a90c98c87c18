// Stand-in for the MobSDK core (not served; a push service): it logs the key and secret it is
// given under the tag "MobPush".
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
        Log.i("MobPush", "init " + appKey + " " + appSecret);
    }
}
