// Stand-in for the QkAdSdk ad SDK (not served; an ad service): it logs what it is given under the
// tag "QkAdSdk", and its device id is the device's Android ID.
package com.qk.ad.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;

public class QkAdSdk {
    private static final String TAG = "QkAdSdk";
    private static final QkAdSdk instance = new QkAdSdk();

    public static QkAdSdk getInstance() {
        return instance;
    }

    public void init(Context context, String gid) {
        Log.i(TAG, "init " + gid);
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void loginSuccess(String userId, String userName) {
        Log.i(TAG, "loginSuccess " + userId + " " + userName);
    }

    public void updateRoleInfo(boolean isCreateRole, String... role) {
        Log.i(TAG, "updateRoleInfo " + isCreateRole + " " + Arrays.toString(role));
    }

    public void paySuccess(String... order) {
        Log.i(TAG, "paySuccess " + Arrays.toString(order));
    }
}
