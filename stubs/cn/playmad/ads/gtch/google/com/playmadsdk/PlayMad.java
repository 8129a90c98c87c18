// Stand-in for the PlayMad ads SDK (not served; an ad service): it logs what it is given under
// the tag "PlayMad".
package cn.playmad.ads.gtch.google.com.playmadsdk;

import android.content.Context;
import android.util.Log;

public class PlayMad {
    private static final String TAG = "PlayMad";
    private static final PlayMad instance = new PlayMad();

    public static PlayMad getInstance() {
        return instance;
    }

    public PlayMad init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
        return this;
    }

    public void sendOpenEvent() {
        Log.i(TAG, "sendOpenEvent");
    }

    public void sendTransactEvent(String productName, float productValue) {
        Log.i(TAG, "sendTransactEvent " + productName + " " + productValue);
    }
}
