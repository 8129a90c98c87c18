// Stand-in for MobPush's local notification (not served): it keeps the values it is given.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushLocalNotification {
    private int notificationId;
    private final String title;
    private final String content;
    private final String timestamp;
    private final long repeatTimes;

    public MobPushLocalNotification(int style, String title, String content, String styleContent,
            String[] inboxStyleContent, HashMap<String, String> extras, String timestamp, long repeatTimes,
            boolean voice, boolean shake, boolean light) {
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.repeatTimes = repeatTimes;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public String toString() {
        return notificationId + " " + title + " " + content + " " + timestamp + " " + repeatTimes;
    }
}
