/*
 * Checks the AndAPIs bridge to Unity and UaaBase. Messages go to EventTarget with their parts
 * joined by # until setDOT replaces the separator. run hands work to the main looper. UaaBase
 * reads the app's manifest meta-data.
 */
package com.special.warship.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.special.warship.MainActivityTest;
import com.special.warship.UnityMessages;
import com.special.warship.push.AndAPIs;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UaaBaseTest {
    @Test
    public void bridgeSendsJoinedEventsRunsOnLaunchThreadAndReadsMetaData() {
        MainActivityTest.launch();
        ShadowLog.clear();
        AndAPIs bridge = new AndAPIs();
        bridge.sendMsgToUnity("pay", "ok");
        // The first argument names the Unity method and the rest are joined, number included:
        // OnStats with 3 and gold sends 3#gold.
        bridge.sendMulEventMsgToUnity("OnStats", 3, "gold");
        bridge.setDOT("|");
        bridge.sendMsgToUnity("pay", "ok");
        assertEquals("[EventTarget.EventCallback: pay#ok, EventTarget.OnStats: 3#gold, EventTarget.EventCallback: pay|ok]",
                UnityMessages.sent().toString());

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        bridge.run(() -> ranOn.set(Thread.currentThread()));
        // The runnable executes once the main looper is idled, and it runs on that looper's
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ranOn.get());

        assertEquals("warship-mob-key", UaaBase.getApplicationMetaData().getString("Mob-AppKey"));
        assertTrue(UaaBase.getApplicationMetaData().containsKey("is_push"));
    }
}
