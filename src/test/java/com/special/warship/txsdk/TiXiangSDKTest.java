/*
 * Checks that TiXiangSDK passes init, login, role and payment calls to the ad library logged under
 * QkAdSdk with their arguments unchanged, and that getDeviceId returns the secure ANDROID_ID
 * setting.
 */
package com.special.warship.txsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.special.warship.UnityMessages;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiXiangSDKTest {
    @Test
    public void callsReachQkAdSdkUnchanged() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TiXiangSDK.init(app, "gid77");
        assertEquals("a1b2c3d4", TiXiangSDK.getDeviceId(app));
        TiXiangSDK.loginSuccess("u1", "Ann");
        TiXiangSDK.updateRoleInfo("1", "r1", "Rook", "9", "s1", "Navy", "100", "2", "Fleet");
        TiXiangSDK.updateRoleInfo("0", "r1", "Rook", "9", "s1", "Navy", "100", "2", "Fleet");
        TiXiangSDK.updateRoleInfo(null, "r1", "Rook", "9", "s1", "Navy", "100", "2", "Fleet");
        // The first argument yields true only for exactly "1". "0", null and " 1" with a leading
        // space all give false.
        TiXiangSDK.updateRoleInfo(" 1", "r1", "Rook", "9", "s1", "Navy", "100", "2", "Fleet");
        TiXiangSDK.paySuccess("6.99", "o1", "g1", "Gems", "USD", "r1", "Rook", "9", "s1", "Navy");
        String role = " [r1, Rook, 9, s1, Navy, 100, 2, Fleet]";
        assertEquals(Arrays.asList("init gid77", "loginSuccess u1 Ann", "updateRoleInfo true" + role, "updateRoleInfo false" + role,
                "updateRoleInfo false" + role, "updateRoleInfo false" + role,
                "paySuccess [6.99, o1, g1, Gems, USD, r1, Rook, 9, s1, Navy]"), UnityMessages.logged("QkAdSdk"));
    }
}
