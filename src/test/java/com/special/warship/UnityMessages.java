package com.special.warship;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the Unity stand-in was sent in this test, as "object.method: text". */
public final class UnityMessages {
    private UnityMessages() {}

    public static List<String> sent() {
        // Messages to Unity are logged under UnityPlayer.TAG.
        return logged(UnityPlayer.TAG);
    }

    /**
     * Returns a new list of the tag's messages in log order, so later logging leaves it unchanged.
     */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
