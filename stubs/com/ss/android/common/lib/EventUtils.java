// Stand-in for the Toutiao analytics SDK's EventUtils (not served; an analytics service): it logs
// each event and its values under the tag "TeaAgent".
package com.ss.android.common.lib;

import android.util.Log;

import java.util.Arrays;

public class EventUtils {
    private static void log(String event, Object... values) {
        Log.i("TeaAgent", event + " " + Arrays.toString(values));
    }

    public static void setLogin(String method, boolean success) {
        log("setLogin", method, success);
    }

    public static void setRegister(String method, boolean success) {
        log("setRegister", method, success);
    }

    public static void setAccessAcount(String shoppingName, boolean success) {
        log("setAccessAcount", shoppingName, success);
    }

    public static void setQuest(String questType, String id, String questDescription, int number, boolean success, String reason) {
        log("setQuest", questType, id, questDescription, number, success, reason);
    }

    public static void setUpdateLevel(int level) {
        log("setUpdateLevel", level);
    }

    public static void setViewContent(String contentName, String id, String category) {
        log("setViewContent", contentName, id, category);
    }

    public static void setCheckout(String contentName, String id, String category, int originalPrice, boolean discountedPrice, String paymentChannel, String currency, boolean success) {
        log("setCheckout", contentName, id, category, originalPrice, discountedPrice, paymentChannel, currency, success);
    }

    public static void setPurchase(String itemName, String id, String shoppingCategory, int number, String paymentChannel, String currency, boolean success, int totalAmount) {
        log("setPurchase", itemName, id, shoppingCategory, number, paymentChannel, currency, success, totalAmount);
    }
}
