/*
 * Bridges Android code to Unity. initUaa stores the Activity, creates a Handler and loads
 * application and activity meta-data into static fields that all instances share. Instance methods
 * then post work through that Handler or call UnityPlayer.UnitySendMessage with the GameObject
 * named by eventTarget and the method named by eventCallback. initUaa must run before run() is
 * used, because handler is null until then.
 */
package com.special.warship.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UaaBase {
    public static Activity context;
    public static Handler handler;
    private static Bundle mApplicationMetaData;
    private static Bundle mActivityMetaData;

    public String DOT = "#";
    private String eventTarget = "EventTarget";
    private String eventCallback = "EventCallback";


    public static void initUaa(Activity con) {
        context = con;

        // new Handler() binds to the looper of the calling thread, so run() executes runnables on
        // the thread that called initUaa.
        handler = new Handler();
        try {
            PackageManager manager = context.getPackageManager();

            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mApplicationMetaData = appInfo.metaData;
            ActivityInfo activityInfo = manager.getActivityInfo(context.getComponentName(), PackageManager.GET_META_DATA);
            mActivityMetaData = activityInfo.metaData;

        } catch (Exception e) {
            // If either lookup fails, the meta-data getters return null or the earlier value.
            e.printStackTrace();
        }
    }

    public static Bundle getApplicationMetaData() {
        return mApplicationMetaData;
    }

    public static Bundle getActivityMetaData() {
        return mActivityMetaData;
    }

    public void setDOT(String dot) {
        DOT = dot;
    }

    public void setEventTarget(String eventTarget) {
        this.eventTarget = eventTarget;
    }

    public String getEventTarget() {
        return eventTarget;
    }

    public void setEventCallback(String eventCallback) {
        this.eventCallback = eventCallback;
    }

    public String getEventCallback() {
        return eventCallback;
    }

    public void run(Runnable runnable) {
        handler.post(runnable);
    }

    public void sendMsgToUnity(String event, String msg) {
        Log.d("wm", "sendMsgToUnity");
        // For example, event "login" and msg "ok" with the default DOT are sent as "login#ok".
        String sendstr = event + DOT + msg;
        UnityPlayer.UnitySendMessage(eventTarget, eventCallback, sendstr);
        Log.d("gg", String.format("UaaBase-Send[target:%s callback:%s t msg:%s]", eventTarget, eventCallback, sendstr));
    }

    public void sendMsgToUnity(String event) {
        UnityPlayer.UnitySendMessage(eventTarget, eventCallback, event);
        Log.d("gg", String.format("UaaBase-Send[target:%s callback:%s t event:%s]", eventTarget, eventCallback, event));
    }

    // Sends the arguments joined by DOT to the given method on the event target
    public void sendMulEventMsgToUnity(String methodName, Object... args) {
        StringBuilder sb = new StringBuilder();
        // A separator goes only between arguments: ("a", 1, true) becomes "a#1#true", and no
        // arguments give "".
        for (int i=0; i<args.length; i++) {
            if (i != 0) sb.append(DOT);
            sb.append(args[i]);
        }
        UnityPlayer.UnitySendMessage(eventTarget, methodName, sb.toString());
    }
}
