/*
 * Tests MainActivity's Google Play billing calls against a `BillingClient` whose static
 * owned-purchase list, `payNextFlow` and `addOwnedPurchase` let the tests set and inspect purchase
 * state. That list is shared across tests, so it is cleared before each launch. Each test reads
 * the Unity callbacks sent under "Global." by method name, and compares purchase receipts with
 * `receipt`. After each test the error-log setting is put back to "1". That is the value the other
 * tests rely on and the one `initGooglePaySwitchesErrorLogToUnity` changes.
 */
package com.special.warship.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.special.warship.MainActivity;
import com.special.warship.MainActivityTest;
import com.special.warship.UnityMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // Cleared before launch, so purchases left by an earlier test are not consumed on connect
        // in this one.
        BillingClient.ownedPurchases().clear();
        activity = MainActivityTest.launch();
        ShadowLog.clear();
    }

    @After
    public void restoreLogging() {
        // "1" is the setting under which errors are sent to Unity as ShowErrorLog.
        activity.InitGooglePay("Global", "f", "1", "");
    }

    /**
     * Returns the texts sent to one Global method, in the order sent, with the "Global.<method>: "
     * prefix removed.
     */
    private static List<String> sentTo(String method) {
        List<String> texts = new ArrayList<>();
        for (String message : UnityMessages.sent()) {
            if (message.startsWith("Global." + method + ": ")) {
                texts.add(message.substring(("Global." + method + ": ").length()));
            }
        }
        return texts;
    }

    private static String receipt(Purchase p) {
        // Receipt layout is sku|json|signature|sku; for gem_big it begins "gem_big|" and ends
        // "|gem_big".
        return p.getSkus().get(0) + "|" + p.getOriginalJson() + "|" + p.getSignature() + "|" + p.getSkus().get(0);
    }

    @Test
    public void listThenCancelledThenPaidPurchase() throws Exception {
        // Three ids with gem_small twice yield two products in first-seen order, and the first
        // result code is "0".
        activity.CheckInventory("gem_small|gem_big|gem_small", "1");
        assertEquals("0", sentTo("OnResultCode").get(0));
        JSONArray products = new JSONArray(sentTo("OnProductListBack").get(0));
        assertEquals(2, products.length());
        assertEquals("gem_small", products.getJSONObject(0).getString("productId"));
        assertEquals("gem_big", products.getJSONObject(1).getString("productId"));

        ShadowLog.clear();
        // Without `payNextFlow` the flow ends unpaid: result code "1" is sent and no success.
        activity.GooglePay("gem_big", "player1", "1");
        assertTrue(sentTo("OnResultCode").contains("1"));
        assertTrue(sentTo("OnBuySuccessBack").isEmpty());

        // Makes the next purchase flow complete with payment.
        BillingClient.payNextFlow();
        activity.GooglePay("gem_big", "player1", "1");
        // The paid purchase lands in the owned list, and its receipt is what Unity receives.
        Purchase bought = BillingClient.ownedPurchases().get(0);
        assertEquals("gem_big", bought.getSkus().get(0));
        assertEquals(receipt(bought), sentTo("OnBuySuccessBack").get(0));
    }

    @Test
    public void ownedPurchaseIsConsumedOnConnect() {
        // An owned purchase present when billing connects is consumed during `CheckInventory`,
        // reported to Unity and removed from the owned list.
        Purchase owned = BillingClient.addOwnedPurchase("com.special.warship", "gem_small");
        activity.CheckInventory("gem_small|gem_big", "1");
        assertEquals(receipt(owned), sentTo("OnConsumSuccessBack").get(0));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void consumeGoodsConsumesOnlyTheNamedProduct() {
        activity.CheckInventory("gem_small|gem_big", "1");
        BillingClient.payNextFlow();
        activity.GooglePay("gem_small", "player1", "1");
        ShadowLog.clear();

        // Consuming a product that is not owned leaves the owned purchase alone and reports
        // nothing.
        activity.ConsumeGoogleGoods("gem_big");
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertTrue(sentTo("OnConsumSuccessBack").isEmpty());

        Purchase owned = BillingClient.ownedPurchases().get(0);
        activity.ConsumeGoogleGoods("gem_small");
        assertEquals(receipt(owned), sentTo("OnConsumSuccessBack").get(0));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void payBeforeInventoryOrForUnlistedSkuOpensNoFlow() {
        // Before `CheckInventory` no flow starts and no result code is sent at all.
        activity.GooglePay("gem_big", "player1", "1");
        assertTrue(sentTo("OnResultCode").isEmpty());

        activity.CheckInventory("gem_small", "1");
        ShadowLog.clear();
        // A product not in the listed inventory starts no flow, so result code "1" never appears.
        activity.GooglePay("gem_big", "player1", "1");
        assertFalse(sentTo("OnResultCode").contains("1"));
    }

    @Test
    public void initGooglePaySwitchesErrorLogToUnity() {
        // "0" and "2" both keep errors away from Unity; consuming an unknown product is used to
        // produce an error.
        activity.InitGooglePay("Global", "f", "0", "");
        activity.ConsumeGoogleGoods("x");
        assertTrue(sentTo("ShowErrorLog").isEmpty());

        activity.InitGooglePay("Global", "f", "2", "");
        activity.ConsumeGoogleGoods("x");
        assertTrue(sentTo("ShowErrorLog").isEmpty());

        // Only "1" sends the error to Unity as ShowErrorLog.
        activity.InitGooglePay("Global", "f", "1", "");
        activity.ConsumeGoogleGoods("x");
        assertFalse(sentTo("ShowErrorLog").isEmpty());
    }

    @Test
    public void paySuccessListSkipsRepeatsAndRemovesFirstMatch() throws Exception {
        // Two different objects with the same productId show how duplicates are handled.
        com.special.warship.util.Purchase a = new com.special.warship.util.Purchase("{\"productId\":\"gem\"}");
        com.special.warship.util.Purchase b = new com.special.warship.util.Purchase("{\"productId\":\"gem\"}");
        assertNull(activity.GetPaySuccessPurchasesByGoodId("gem"));
        activity.AddPaySuccessPurchasesByGoodId(a);
        // Re-adding the same object and adding null both leave the list unchanged, so it holds a
        // then b.
        activity.AddPaySuccessPurchasesByGoodId(a);
        activity.AddPaySuccessPurchasesByGoodId(null);
        activity.AddPaySuccessPurchasesByGoodId(b);

        // The lookup returns the first match by product id, and an unknown id returns null.
        assertSame(a, activity.GetPaySuccessPurchasesByGoodId("gem"));
        assertNull(activity.GetPaySuccessPurchasesByGoodId("coin"));
        // Removal drops only the first match, so b becomes the answer; a second removal empties
        // it.
        activity.RemovePaySuccessPurchasesByGoodId("gem");
        assertSame(b, activity.GetPaySuccessPurchasesByGoodId("gem"));
        activity.RemovePaySuccessPurchasesByGoodId("gem");
        assertNull(activity.GetPaySuccessPurchasesByGoodId("gem"));
    }

    @Test
    public void destroyEndsBillingConnection() {
        // A separate controller is used so the test can drive the activity through pause, stop and
        // destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().CheckInventory("gem_small", "1");
        controller.pause().stop().destroy();
        // Destroying the activity leaves exactly one entry under the BillingClient tag, the
        // connection being ended.
        assertEquals(1, UnityMessages.logged("BillingClient").size());
    }
}
