/*
 * Runs the push queue end to end under Robolectric. AndAPIs stores JSON messages in shared
 * preferences named account#service. PushService, once created, schedules an alarm and registers a
 * time-tick receiver. Each tick turns a due stored message into a notification while the app is
 * not in front. Before each test, the main activity is launched and the process is marked cached.
 * The helpers fake foreground state, build a message of a chosen age, and fire one tick, then
 * drain the main looper.
 */
package com.special.warship.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.special.warship.MainActivity;
import com.special.warship.MainActivityTest;
import com.special.warship.R;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushQueueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void launch() {
        MainActivityTest.launch();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        inFront(false);
    }

    /**
     * Sets both the running process list and the running task list, so either view of the app
     * agrees. Only the process importance differs between front and back.
     */
    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.special.warship";
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setProcesses(Collections.singletonList(process));
        shadowOf(activities).setTasks(Collections.singletonList(task));
    }

    /**
     * The key is PushMsgKey plus the slot, and the slot later comes back as the notification id
     * (slot 3 becomes notification 3). JsonMillis is text in milliseconds, so an age of 30 gives
     * now minus 30000.
     */
    private static String message(int slot, long ageSeconds) throws Exception {
        return new JSONObject().put("JsonKey", "PushMsgKey" + slot).put("JsonTitle1", "Fleet").put("JsonTitle2", "Repairs done")
                .put("JsonContent", "Your ships are ready")
                .put("JsonMillis", String.valueOf(System.currentTimeMillis() - ageSeconds * 1000)).toString();
    }

    /**
     * Idling the main looper after the broadcast lets the registered receiver run before the
     * caller asserts.
     */
    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The names must be set before the service is created. Account a and service s put the queue
     * in the preferences file a#s.
     */
    private ServiceController<PushService> account() {
        AndAPIs.GetInstance().SetAccountName("a");
        AndAPIs.GetInstance().SetServiceName("s");
        return Robolectric.buildService(PushService.class).create();
    }

    @Test
    public void dueMessageBecomesNotificationThatOpensWithItsId() throws Exception {
        ServiceController<PushService> service = account();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Creating the service schedules exactly one alarm and leaves a receiver registered for
        // time ticks.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());

        AndAPIs.GetInstance().AddMsg(message(3, 30));
        SharedPreferences stored = app.getSharedPreferences("a#s", Context.MODE_PRIVATE);
        assertTrue(stored.contains("PushMsgKey3"));
        AndAPIs.GetInstance().AddMsg(message(5, 30));
        // Both messages are due, yet this tick posts only slot 3, the first added. The next tick
        // posts slot 5.
        tick();

        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("Repairs done", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your ships are ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Fleet", shown.tickerText);
        assertEquals(R.raw.app_whiteicon, shown.getSmallIcon().getResId());
        assertEquals("android.resource://com.special.warship/" + R.raw.zhandou, shown.sound.toString());
        // Once posted, a message is removed from storage.
        assertFalse(stored.contains("PushMsgKey3"));
        assertEquals(1, shadowOf(notifications).size());

        tick();
        // Tapping either notification opens MainActivity with that slot as its notification id.
        // Each content intent therefore keeps its own extras rather than sharing one.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent();
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals(5, tapped.GetNotificationID());
        opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(3, Robolectric.buildActivity(MainActivity.class, opened).setup().get().GetNotificationID());

        AndAPIs.GetInstance().AddMsg(message(7, 30));
        // A message removed before the tick is never posted, so the count stays at two.
        AndAPIs.GetInstance().RemoveMsg("PushMsgKey7");
        tick();
        assertEquals(2, shadowOf(notifications).size());
        // Destroying the service clears the static dm and unregisters the tick receiver. It also
        // leaves no service started to replace it.
        service.destroy();
        assertNull(PushService.dm);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void onlyMessagesFiveToHundredTwentySecondsOldAreShown() throws Exception {
        account();
        AndAPIs.GetInstance().AddMsg(message(1, 121));
        AndAPIs.GetInstance().AddMsg(message(2, 2));
        tick();
        assertEquals(0, shadowOf(notifications).size());
        AndAPIs.GetInstance().AddMsg(message(4, 120));
        tick();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void nothingIsStoredWithoutAccountAndService() throws Exception {
        // An empty account name means AddMsg stores nothing, not even under the file #s. A service
        // created afterwards then posts nothing.
        AndAPIs.GetInstance().SetAccountName("");
        AndAPIs.GetInstance().SetServiceName("s");
        AndAPIs.GetInstance().AddMsg(message(3, 30));
        assertTrue(app.getSharedPreferences("#s", Context.MODE_PRIVATE).getAll().isEmpty());
        Robolectric.buildService(PushService.class).create();
        tick();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void appInFrontGetsNoNotification() throws Exception {
        account();
        inFront(true);
        AndAPIs.GetInstance().AddMsg(message(3, 30));
        tick();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void serviceRestartsOnlyBelowApi26() {
        AndAPIs.GetInstance().StartPushService();
        new ReStartServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.special.warship"), 0).isEmpty());
    }
}
