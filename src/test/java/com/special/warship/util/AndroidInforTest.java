/*
 * Tests AndroidInfor, which gathers device facts for Unity: a JSON device report, two device
 * numbers built from the IMEI, ANDROID_ID or a stored UDID, and the first Google account. It
 * caches ids in static fields, so the setup resets them by reflection and fixes ANDROID_ID before
 * every test. Calls that Unity makes run on a worker thread through fromUnity. The location fix is
 * delivered by idling the main looper after the launched activity has asked for it.
 */
package com.special.warship.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.special.warship.MainActivity;
import com.special.warship.MainActivityTest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidInforTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetKeptIds() throws Exception {
        // Ids are reset to empty, SIMEI to the text "null" and the context to null. A value cached
        // by an earlier test therefore cannot satisfy a later assertion.
        Object[][] kept = {{"deviceID", ""}, {"deviceID2", ""}, {"SIMEI", "null"}, {"infoContext", null}};
        for (Object[] value : kept) {
            Field field = AndroidInfor.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(null, value[1]);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Unity calls these from its own thread, not the main one. */
    private static <T> T fromUnity(Callable<T> call) throws Exception {
        // get blocks until the call finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void deviceInfoReportsLocationFixAndDevice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The UDID is read from the gank_device_id preferences file under the same key.
        app.getSharedPreferences("gank_device_id", Context.MODE_PRIVATE).edit().putString("gank_device_id", "udid-9").commit();
        MainActivity activity = MainActivityTest.launch();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAltitude(12.0);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the fix is delivered, no GPS request remains registered.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Coordinates come back as the text of the doubles, so 31.23 reads "31.23"; GAID reads
        // "-1" here.
        JSONObject info = new JSONObject(fromUnity(AndroidInfor::GetDeviceInfo));
        assertEquals("31.23", info.getString("Latitude"));
        assertEquals("121.47", info.getString("Longitude"));
        assertEquals("12.0", info.getString("Altitude"));
        assertEquals("1", info.getString("Platform"));
        assertEquals("-1", info.getString("GAID"));
        assertEquals("1.0", info.getString("VersionName"));
        assertEquals("1", info.getString("VersionCode"));
        assertEquals("com.special.warship", info.getString("PackageName"));
        assertEquals("a1b2c3d4", info.getString("AndroidId"));
        assertEquals(String.valueOf(MainActivity.screenWidth), info.getString("ScreenWidth"));
        assertEquals(String.valueOf(MainActivity.screenHeight), info.getString("ScreenHeight"));
        assertEquals(String.valueOf(MainActivity.dpi), info.getString("Dpi"));
        assertTrue(info.getString("Timezone").matches("UTC[+-]\\d+"));
        assertTrue(info.getString("NetworkType").matches("wifi|0"));
        // MemorySize is the first line of /proc/meminfo, in kB, divided by 1024 with integer
        // division. For example, 4096000 kB gives 4000.
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            long kb = Long.parseLong(meminfo.readLine().replaceAll("\\D+", ""));
            assertEquals(String.valueOf(kb / 1024), info.getString("MemorySize"));
        }
        assertEquals("udid-9", info.getString("UDID"));
        // The report holds 29 keys, so adding or dropping one breaks this count.
        assertEquals(29, info.length());
    }

    @Test
    public void withoutLocationPermissionNothingIsRegistered() {
        MainActivity activity = MainActivityTest.launch();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Without ACCESS_FINE_LOCATION, the launch leaves no GPS request registered.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void deviceNumberFallsBackToAndroidIdAndIsKept() throws Exception {
        MainActivityTest.launch();
        // Without READ_PHONE_STATE the number falls back to ANDROID_ID. Granting it and setting an
        // IMEI afterwards changes nothing, because the first answer stays cached in deviceID.
        assertEquals("a1b2c3d4", fromUnity(AndroidInfor::GetDeviceNumber));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        assertEquals("a1b2c3d4", fromUnity(AndroidInfor::GetDeviceNumber));
    }

    @Test
    public void deviceNumberIsImeiWithBuildDigits() throws Exception {
        MainActivityTest.launch();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        String id = fromUnity(AndroidInfor::GetDeviceNumber);
        // With an IMEI, the number is the 15 IMEI digits followed by 13 more, 28 in all. Index 16,
        // the second appended digit, is the length of Build.BRAND modulo 10, so a five-letter
        // brand gives 5.
        assertTrue(id, id.matches("861234567890123\\d{13}"));
        assertEquals("" + Build.BRAND.length() % 10, id.substring(16, 17));
    }

    @Test
    public void secondDeviceNumberFallsBackToStoredUdid() throws Exception {
        MainActivityTest.launch();
        // The second number also starts from ANDROID_ID. Once its cached field and ANDROID_ID are
        // cleared, it reads the stored UDID instead.
        assertEquals("a1b2c3d4", fromUnity(AndroidInfor::GetDeviceNumber2));

        Field kept = AndroidInfor.class.getDeclaredField("deviceID2");
        kept.setAccessible(true);
        kept.set(null, "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        app.getSharedPreferences("gank_device_id", Context.MODE_PRIVATE).edit().putString("gank_device_id", "udid-9").commit();
        assertEquals("udid-9", fromUnity(AndroidInfor::GetDeviceNumber2));
    }

    @Test
    public void uniqueIdIsStableAndAccountIsFirstOrEmpty() {
        // With no activity launched and infoContext reset to null, the report is an empty string.
        assertEquals("", AndroidInfor.GetDeviceInfo());
        assertEquals(AndroidInfor.getDeviceUniqueID(), AndroidInfor.getDeviceUniqueID());
        assertEquals("", AndroidInfor.getGoogleAcount(app));
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("bob@example.com", "com.google"));
        // With no account the result is empty. With two com.google accounts, the first one added
        // is returned.
        assertEquals("ann@example.com", AndroidInfor.getGoogleAcount(app));
    }
}
