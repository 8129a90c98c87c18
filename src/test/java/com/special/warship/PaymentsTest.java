/*
 * Drives MainActivity's payment and vendor SDK calls and checks their effects from outside. Before
 * each test the activity is launched and the log is cleared, so only messages from the test itself
 * are counted. Results are read from Unity messages, from log entries under each SDK's tag, from
 * toasts and from activities the shadow recorded as started. `installWeChat` makes the package
 * manager report a WeChat app with pay metadata. `unityAfter` pumps the main looper for callbacks
 * that arrive from another thread.
 */
package com.special.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.EnvUtils;
import com.tencent.mm.opensdk.constants.Build;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * A complete WeChat pay order; the tests look for its prepayid, partnerid and sign values in
     * the launched intent, and one test strips the sign pair to make the order incomplete.
     */
    private static final String ORDER = "{\"appid\":\"wx8888\",\"partnerid\":\"1900\",\"prepayid\":\"wx201\",\"noncestr\":\"5K8\","
            + "\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380\"}";
    private MainActivity activity;

    @Before
    public void launch() {
        activity = MainActivityTest.launch();
        // Launch itself sends Unity messages; clearing them keeps assertions about the test's own
        // calls exact.
        ShadowLog.clear();
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The installed package advertises the pay-supported SDK level in its metadata, together
        // with a pay entry class name, so the WeChat SDK treats it as able to pay.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // From here on the package manager reports WeChat as installed, which turns the "not
        // installed" path into the pay path.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds in all. Each round idles the
     * main looper so callbacks posted from the pay thread run. It returns every Unity message as
     * soon as one starts with `prefix`, or all messages on timeout, so the caller's assertion
     * decides.
     */
    private List<String> unityAfter(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : UnityMessages.sent()) {
                if (message.startsWith(prefix)) {
                    return UnityMessages.sent();
                }
            }
            Thread.sleep(50);
        }
        return UnityMessages.sent();
    }

    @Test
    public void alipayPaysOffMainThreadAndReportsStatus() throws Exception {
        activity.AlipayToPay("app_id=2021&biz_content=%7B%7D&sign=abc");
        // The Alipay result arrives later from the pay thread, so it is awaited; the status text
        // must be exactly "6001".
        assertTrue(unityAfter("Global.OnAliPayResult").contains("Global.OnAliPayResult: 6001"));
        // Exactly one PayTask entry: the order was handed to the SDK once.
        assertEquals(1, UnityMessages.logged("PayTask").size());
    }

    @Test
    public void alipayWithoutOrderSendsNothingAndOnlyOneSwitchesSandbox() {
        activity.AlipayToPay("");
        activity.AlipayToPay(null);
        // Both an empty and a null order stop before the SDK, leaving no PayTask entry.
        assertTrue(UnityMessages.logged("PayTask").isEmpty());

        // Only "1" turns the sandbox on; "0" leaves it off.
        activity.SetSandbox("0");
        assertFalse(EnvUtils.isSandBox());
        activity.SetSandbox("1");
        assertTrue(EnvUtils.isSandBox());
    }

    @Test
    public void weChatPayReachesInstalledWeChat() {
        installWeChat();
        activity.InitWeChat("wx8888");
        // The app id is registered first, and WeChat is installed before this, so this call takes
        // the full pay path.
        activity.WeChatToPay(ORDER);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The pay request is an activity started in WeChat's package, with the order fields copied
        // into `_wxapi_payreq_*` extras.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("wx201", sent.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("1900", sent.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("C380", sent.getStringExtra("_wxapi_payreq_sign"));
    }

    @Test
    public void weChatPaySendsNothingWithoutAppOrValidOrder() {
        // Without `InitWeChat` the call only shows a toast; the text is not checked, only that one
        // appeared.
        activity.WeChatToPay(ORDER);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        activity.InitWeChat("wx8888");
        activity.WeChatToPay(ORDER);
        // Once the app id is set but WeChat is not installed, this exact toast text is shown.
        assertEquals("微信未安装,先安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        // With WeChat ready, an order missing its sign and a body that is not JSON both start
        // nothing.
        activity.WeChatToPay(ORDER.replace(",\"sign\":\"C380\"", ""));
        activity.WeChatToPay("not json");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void oppoCallsNeedInitThenLoginTokenPayAndExit() throws Exception {
        // Every OPPO call made before `InitOPPOSdk` is dropped without reaching the SDK.
        activity.OPPO_Login();
        activity.GetTokenAndSsoid();
        activity.OPPOToPay("{}");
        activity.OPPO_LogOut();
        assertTrue(UnityMessages.logged("GameCenterSDK").isEmpty());

        activity.InitOPPOSdk("secret");
        activity.OPPO_Login();
        assertTrue(UnityMessages.sent().contains("Global.OPPOLoginCallback: login_success"));

        activity.GetTokenAndSsoid();
        String sent = null;
        for (String message : UnityMessages.sent()) {
            if (message.startsWith("Global.OPPO_GetTokenSsoidResult: ")) {
                sent = message.substring("Global.OPPO_GetTokenSsoidResult: ".length());
            }
        }
        // `|` is a regex metacharacter, so it is escaped; the result must split into exactly token
        // and ssoid.
        String[] tokenAndSsoid = sent.split("\\|");
        assertEquals(2, tokenAndSsoid.length);
        // The token is URL-encoded before sending, so a trailing "==" arrives as "%3D%3D".
        assertTrue(tokenAndSsoid[0].endsWith(URLEncoder.encode("==", "utf8")));
        assertTrue(tokenAndSsoid[1].matches("\\d+"));

        // Clears the login and token traffic so the expected log below holds only pay and exit.
        ShadowLog.clear();
        String order = "{\"partnerOrder\":\"o1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
                + "\"callbackUrl\":\"http://127.0.0.1/cb\",\"attach\":\"a\",\"amount\":\"600\"}";
        activity.OPPOToPay(order);
        // A non-numeric amount still pays but with amount 0, and a non-JSON order logs nothing;
        // that gives two doPay entries followed by onExit.
        activity.OPPOToPay(order.replace("600", "abc"));
        activity.OPPOToPay("not json");
        activity.OPPO_LogOut();
        // Every pay carries the fixed country IN, currency INR and type 1 alongside the order's
        // own fields.
        assertEquals(
                "[doPay order=o1 attach=a amount=600 productName=Gems productDesc=60 gems callbackUrl=http://127.0.0.1/cb"
                        + " countryCode=IN currency=INR type=1, doPay order=o1 attach=a amount=0 productName=Gems"
                        + " productDesc=60 gems callbackUrl=http://127.0.0.1/cb countryCode=IN currency=INR type=1, onExit]",
                UnityMessages.logged("GameCenterSDK").toString());
    }

    @Test
    public void bumpScreenFollowsDeviceFeature() {
        // No heteromorphism feature by default, so the answer is false until the package manager
        // reports it.
        assertFalse(activity.GetIsBumpScreen());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(activity.GetIsBumpScreen());
    }

    @Test
    public void playMadInitAndTransaction() {
        activity.InitPlayMad();
        activity.SendTransactEvent("gems", "6.99");
        // Init logs the package name and sends the open event, then the transaction logs the
        // product and price as given.
        assertEquals("[init com.special.warship, sendOpenEvent, sendTransactEvent gems 6.99]", UnityMessages.logged("PlayMad").toString());
        // A non-numeric price escapes the method as NumberFormatException.
        try {
            activity.SendTransactEvent("gems", "abc");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
