// Stand-in for MobPush (not served; a push service). It keeps its stopped flag, the alias, a
// registration id made on the spot, and the local notifications by id; each call is logged under
// the tag "MobPush".
package com.mob.pushsdk;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MobPush {
    private static final String TAG = "MobPush";
    private static boolean stopped = false;
    private static String alias;
    private static String registrationId;
    public static final Map<Integer, MobPushLocalNotification> localNotifications = new TreeMap<>();

    public static boolean isPushStopped() {
        return stopped;
    }

    public static void stopPush() {
        stopped = true;
        Log.i(TAG, "stopPush");
    }

    public static void restartPush() {
        stopped = false;
        Log.i(TAG, "restartPush");
    }

    public static void setAlias(String value) {
        alias = value;
        Log.i(TAG, "setAlias " + alias);
    }

    public static void deleteAlias() {
        Log.i(TAG, "deleteAlias " + alias);
        alias = null;
    }

    public static void getRegistrationId(MobPushCallback<String> callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onCallback(registrationId);
    }

    public static void addLocalNotification(MobPushLocalNotification notification) {
        localNotifications.put(notification.getNotificationId(), notification);
        Log.i(TAG, "addLocalNotification " + notification);
    }

    public static void removeLocalNotification(int id) {
        localNotifications.remove(id);
        Log.i(TAG, "removeLocalNotification " + id);
    }

    public static void clearLocalNotifications() {
        localNotifications.clear();
        Log.i(TAG, "clearLocalNotifications");
    }
}
