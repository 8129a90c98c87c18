// Stand-in for QuickSDK's Extend (not served): it answers from the application's manifest
// meta-data; with nothing set, getExtrasConfig gives null and getChannelType gives 0.
package com.quicksdk;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    private Bundle metaData() {
        try {
            Application app = ActivityThread.currentApplication();
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public String getExtrasConfig(String key) {
        Object value = metaData().get(key);
        return value == null ? null : value.toString();
    }

    public int getChannelType() {
        return metaData().getInt("channel_type", 0);
    }
}
