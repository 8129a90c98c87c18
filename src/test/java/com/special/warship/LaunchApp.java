package com.special.warship;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches MainActivity under Robolectric from the launcher's intent (or from a deep
 * link given as -Duri=...), as Android would, and prints what reached Unity.
 * mvn -q test -Dtest=LaunchApp [-Duri=warship://open/event/spring]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        // An absent or empty property means a plain start from the launcher.
        String uri = System.getProperty("uri");
        Intent intent = uri == null || uri.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.special.warship")
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // This goes through manifest resolution, so a link no activity accepts fails here.
        MainActivity activity = MainActivityTest.launch(intent);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The screen values are statics on MainActivity and are read after launch has set them.
        System.out.println("Launched " + activity.getComponentName().flattenToShortString() + " from " + intent
                + "\nShowing " + content.getChildAt(0).getClass().getName() + " on a " + MainActivity.screenWidth + "x"
                + MainActivity.screenHeight + " screen at " + MainActivity.dpi + "x density\n"
                + UnityMessages.sent().size() + " message(s) reached Unity");
        // Messages print in the order they were logged.
        for (String message : UnityMessages.sent()) {
            System.out.println("Unity <- " + message);
        }
    }
}
