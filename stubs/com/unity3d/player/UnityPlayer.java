// Stand-in for the Unity engine's player view (the engine is not part of this project).
// UnitySendMessage logs every message under the tag "Unity" as "object.method: text", so a run
// or a test can read what the game's scripts would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i(TAG, gameObject + "." + method + ": " + text);
    }

    public void quit() {
        Log.i(TAG, "quit");
    }
}
