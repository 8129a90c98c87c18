/*
 * Launches the app, initialises push through MobPushSDK, then drives each of its entry points. It
 * checks the lines logged under the MobPush tag to confirm that every call reaches the push
 * library in order and with its arguments. The log is cleared after the init line, so the final
 * list holds only the later calls.
 */
package com.special.warship.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mob.pushsdk.MobPush;
import com.special.warship.MainActivityTest;
import com.special.warship.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MobPushSDKTest {
    @Test
    public void everyCallReachesMobPush() {
        MobPushSDK.InitSDK(MainActivityTest.launch());
        assertEquals("init warship-mob-key warship-mob-secret", UnityMessages.logged("MobPush").get(0));
        ShadowLog.clear();

        MobPushSDK.StopPush();
        assertTrue(MobPushSDK.IsPushStopped());
        // A second stop while already stopped logs nothing; the final list has a single stopPush.
        MobPushSDK.StopPush();
        MobPushSDK.RestartPush();
        assertFalse(MobPushSDK.IsPushStopped());

        MobPushSDK.GetRegistrationId("Global", "OnRegId");
        MobPushSDK.GetRegistrationId("", "OnRegId");
        MobPushSDK.GetRegistrationId("Global", null);
        // Only the call with both a non-empty target object and a method name sends the id to
        // Unity, as one or more word characters after the colon.
        assertEquals(1, UnityMessages.sent().stream().filter(m -> m.matches("Global\\.OnRegId: \\w+")).count());

        MobPushSDK.SetAlias("captain");
        MobPushSDK.DeleteAlias();
        MobPushSDK.AddLocalNotification(5, "1700000000000", "Fleet", "Ready", 2);
        assertEquals(5, MobPush.localNotifications.get(5).getNotificationId());
        MobPushSDK.RemoveLocalNotification(5);
        MobPushSDK.ClearLocalNotifications();
        // deleteAlias takes no argument yet logs the alias set before it. The local notification
        // line puts the time string after the title and content.
        assertEquals("[stopPush, restartPush, setAlias captain, deleteAlias captain, addLocalNotification 5 Fleet Ready 1700000000000 2,"
                + " removeLocalNotification 5, clearLocalNotifications]", UnityMessages.logged("MobPush").toString());
    }
}
