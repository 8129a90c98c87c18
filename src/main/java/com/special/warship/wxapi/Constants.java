/*
 * Static payment configuration: app ID, merchant ID, API key and the unified-order endpoint; only
 * APP_ID is not final, so it can be reassigned at run time.
 */
package com.special.warship.wxapi;

public class Constants
{
    public static String APP_ID = "YOUR_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String UNIFIED_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
}
