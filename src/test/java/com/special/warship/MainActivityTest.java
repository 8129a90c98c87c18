/*
 * Launches MainActivity under Robolectric by resolving an intent through the package manager, as
 * the system would. It then checks what the activity does on start and on its public calls. Unity
 * traffic is read back as log messages through `UnityMessages`. The deep-link test checks the text
 * sent to Unity, the notification id, the static screen fields and the view tree. Other tests
 * check what the activity hands to the system: a forwarded service intent, a settings activity, a
 * relaunch alarm and clipboard contents. Other test classes reuse the two `launch` helpers.
 */
package com.special.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Resolves the intent through the manifest as Android does, then launches what it names. */
    public static MainActivity launch(Intent intent) {
        // The package manager used here knows the manifest's activities and intent filters, so an
        // intent is only launched if the manifest declares a matching filter.
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Makes the intent explicit for the resolved component while keeping its action, data and
        // extras, so the activity sees the same intent a real launch would deliver.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // `setup()` drives the activity through create, start and resume until it is visible, so
        // everything done during startup has happened when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Plain launch with the app's own launcher intent.
     */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is the MAIN/LAUNCHER one, so this also checks that the manifest
        // exposes the activity to the home screen.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void deepLinkLaunchSendsPathAndKeepsNotificationIdAndScreen() {
        // A browser-style deep link: VIEW action, BROWSABLE category and the app's scheme, plus a
        // notification id extra as a tapped notification would carry.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("warship://open/event/spring"))
                .addCategory(Intent.CATEGORY_BROWSABLE).putExtra("NotificationID", 7);
        MainActivity activity = launch(intent);

        assertTrue(UnityMessages.sent().contains("Global.GetTheDeepLinkWeb: /event/spring"));
        assertEquals(7, activity.GetNotificationID());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, MainActivity.screenWidth);
        assertEquals(dm.heightPixels, MainActivity.screenHeight);
        // `dpi` is a scale factor, not dots per inch: 320 dpi gives 320 / 160 = 2.0.
        assertEquals(dm.densityDpi / 160f, MainActivity.dpi, 0.0001f);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity view must be the root content view, the first child of android.R.id.content.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void plainLaunchSendsNoDeepLinkAndHasNoNotificationId() {
        MainActivity activity = launch();

        for (String message : UnityMessages.sent()) {
            assertFalse(message, message.startsWith("Global.GetTheDeepLinkWeb"));
        }
        // Without a NotificationID extra the activity reports -1.
        assertEquals(-1, activity.GetNotificationID());
    }

    @Test
    public void newIntentIsForwardedToMessagingService() {
        MainActivity activity = launch();
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse("warship://open/mail")).putExtra("google.message_id", "m1");

        // Called directly, the way the system delivers a new intent to an already running
        // activity.
        activity.onNewIntent(tapped);

        Intent started = shadowOf(activity).getNextStartedService();
        // The started service is the Firebase forwarding service, so the tapped notification's
        // payload goes to messaging rather than being handled here.
        assertEquals(MessageForwardingService.class.getName(), started.getComponent().getClassName());
        // The forwarded intent keeps the message id and the original data URI, but its action is
        // switched to the messaging RECEIVE action.
        assertEquals("com.google.android.c2dm.intent.RECEIVE", started.getAction());
        assertEquals("m1", started.getStringExtra("google.message_id"));
        assertEquals(Uri.parse("warship://open/mail"), started.getData());
    }

    @Test
    public void appSettingsOpenForThisPackage() {
        MainActivity activity = launch();
        activity.StartAppSettings();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings screen is scoped with a `package:` URI naming this app.
        assertEquals(Uri.parse("package:com.special.warship"), started.getData());
    }

    @Test
    public void restartSetsLaunchAlarmAndFinishes() {
        MainActivity activity = launch();
        // Taken before the call so the alarm's trigger time can be bounded from below.
        long before = System.currentTimeMillis();
        activity.restartApp();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The relaunch is due at once: its trigger time falls between the call and now, with 2 ms
        // of slack.
        assertTrue(alarm.getTriggerAtMs() >= before && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 2);
        // The alarm's PendingIntent carries the intent that will relaunch the app.
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The current instance finishes so that the alarm starts a fresh one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textIsCopiedToClipboard() {
        MainActivity activity = launch();
        activity.CopyTextToClipboard(activity, "player 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "playerId" whatever text is copied.
        assertEquals("playerId", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("player 42", clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
