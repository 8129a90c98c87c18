/*
 * Checks that TouTiaoSDK forwards analytics events to the library logged under the TeaAgent tag,
 * gated by the is_push and app_channel entries of the app meta-data. The first test goes through a
 * full MainActivity launch. The second edits the meta-data Bundle in place and resets the static
 * appChannel by reflection, because InitSDK leaves its state in statics.
 */
package com.special.warship.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.special.warship.MainActivity;
import com.special.warship.UnityMessages;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle metaData() {
        // Returns the live Bundle, so putString and remove here change what the code under test
        // reads next.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.special.warship").applicationInfo.metaData;
    }

    @Test
    public void launchInitsTeaAgentAndCallsReachIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing then resuming adds onPause and a second onResume after the one from launch.
        controller.pause().resume();
        // Entries split on ; and pairs on |. a|1 and c|4 are kept, the empty entry is dropped, and
        // b|2|3 has three parts so it is dropped too, giving {a=1, c=4}.
        TouTiaoSDK.setHeaderInfo("a|1;;b|2|3;c|4");
        TouTiaoSDK.setDebug(true);
        TouTiaoSDK.setUserUniqueID("u1");
        TouTiaoSDK.setLogin("wechat", true);
        TouTiaoSDK.setRegister("mail", false);
        TouTiaoSDK.setAccessAcount("bank", true);
        TouTiaoSDK.setQuest("main", "q1", "Sink 3", 3, true, "done");
        TouTiaoSDK.setUpdateLevel(12);
        TouTiaoSDK.setViewContent("shop", "s1", "gems");
        TouTiaoSDK.setCheckout("gems", "g1", "shop", 699, false, "google", "USD", true);
        TouTiaoSDK.setPurchase("gems", "g1", "shop", 2, "google", "USD", true, 1398);
        // Each event is logged with its arguments in call order, with booleans and numbers written
        // as text.
        assertEquals(Arrays.asList("init haizhanyouxi google_play 150074", "onResume", "onPause", "onResume",
                "setHeaderInfo {a=1, c=4}", "setDebug true", "setUserUniqueID u1", "setLogin [wechat, true]",
                "setRegister [mail, false]", "setAccessAcount [bank, true]", "setQuest [main, q1, Sink 3, 3, true, done]",
                "setUpdateLevel [12]", "setViewContent [shop, s1, gems]",
                "setCheckout [gems, g1, shop, 699, false, google, USD, true]",
                "setPurchase [gems, g1, shop, 2, google, USD, true, 1398]"), UnityMessages.logged("TeaAgent"));
    }

    @Test
    public void onlyIsPushYesReachesTeaAgentAndMissingChannelSkipsInit() throws Exception {
        // With is_push set to Yes, InitSDK and every later call leave no log, while yes further
        // down lets calls through, so the value is matched case by case.
        metaData().putString("is_push", "Yes");
        TouTiaoSDK.InitSDK(app);
        TouTiaoSDK.onResume(app);
        TouTiaoSDK.setHeaderInfo("a|1");
        TouTiaoSDK.setUpdateLevel(2);
        assertTrue(UnityMessages.logged("TeaAgent").isEmpty());

        Field channel = TouTiaoSDK.class.getDeclaredField("appChannel");
        channel.setAccessible(true);
        // With appChannel cleared and app_channel removed, InitSDK logs no init line, yet
        // setHeaderInfo still logs. a|1|2 has three parts and the rest are empty, so the map is
        // empty.
        channel.set(null, "");
        metaData().putString("is_push", "yes");
        metaData().remove("app_channel");
        TouTiaoSDK.InitSDK(app);
        TouTiaoSDK.setHeaderInfo("a|1|2;;");
        assertEquals(Arrays.asList("setHeaderInfo {}"), UnityMessages.logged("TeaAgent"));
    }
}
