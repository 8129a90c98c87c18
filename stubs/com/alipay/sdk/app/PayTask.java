// Stand-in for the Alipay SDK's PayTask (not served). No Alipay app or server is here, so every
// payment ends unpaid: resultStatus 6001 (the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i("PayTask", "payV2 " + orderInfo + (EnvUtils.isSandBox() ? " (sandbox)" : ""));
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment cancelled");
        return result;
    }
}
