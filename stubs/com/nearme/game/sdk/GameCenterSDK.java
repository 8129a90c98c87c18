// Stand-in for the OPPO game center SDK (not served; its server is not rebuilt). It has no
// instance until init. Login succeeds, a token and ssoid are made on the spot, every payment
// ends unpaid through onFailure, and onExit calls exitGame. Each call is logged under the tag
// "GameCenterSDK".
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static GameCenterSDK instance;

    private GameCenterSDK() {
    }

    public static void init(String appSecret, Context context) {
        Log.i(TAG, "init " + appSecret);
        instance = new GameCenterSDK();
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        Log.i(TAG, "doLogin");
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        Log.i(TAG, "doGetTokenAndSsoid");
        try {
            String ssoid = String.valueOf(100000000L + new SecureRandom().nextInt(900000000));
            callback.onSuccess(new JSONObject().put("token", "TOKEN_" + UUID.randomUUID() + "==").put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), -1);
        }
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        Log.i(TAG, "doPay " + payInfo);
        callback.onFailure("payment cancelled", 1004);
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        Log.i(TAG, "onExit");
        callback.exitGame();
    }
}
