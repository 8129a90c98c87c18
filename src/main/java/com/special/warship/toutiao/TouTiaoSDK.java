/*
 * Static wrapper that forwards app lifecycle and game events (login, registration, quests,
 * level-ups, content views, checkout, purchase) to the TeaAgent analytics library and its
 * EventUtils helpers. InitSDK should run first: it reads the app's manifest metadata, and only
 * when "is_push" equals "yes" does it load the name, channel and id overrides and call
 * TeaAgent.init. Every other public method checks IsPush() first and does nothing otherwise, so
 * all of them depend on the static fields that InitSDK sets and that are shared across the
 * process.
 */
package com.special.warship.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

public class TouTiaoSDK {

    //Jin ri  Tou Tiao
    private static String isPush="no";
    /**
     * Defaults used when the metadata has no app_id or app_name entry; appChannel defaults to
     * empty, so initialization stops unless the manifest supplies app_channel.
     */
    private static int appId = 150074;
    private static String appName = "haizhanyouxi";
    private static String appChannel = "";
    private static String TAG = "BattleWarShip";

    public static boolean IsPush(){
        // Exact, case-sensitive match: only "yes" enables forwarding, while null, "no" or "Yes"
        // all disable it.
        if(isPush != null && isPush.equals("yes")){
            return true;
        }
        return false;
    }

    // Jin ri  Tou Tiao
    public static void InitSDK(Context context)
    {
        try {
            // GET_META_DATA is required for info.metaData to be filled in; without it the manifest
            // entries read below are not loaded.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // is_push is read before anything else because every later step, and every other
            // method in the class, is gated on it.
            if(info.metaData.containsKey("is_push")){
                isPush = info.metaData.getString("is_push");
            }

            Log.i(TAG, "Jin ri  tou tiao init sdk clientChannel : " + isPush + "   size : "+ info.metaData.size() + "    detail : " + info.metaData.toString());
            if(!IsPush()){
                return;
            }
            if(info.metaData.containsKey("app_name")){
                appName = info.metaData.getString("app_name");
            }
            if(info.metaData.containsKey("app_channel")){
                appChannel = info.metaData.getString("app_channel");
            }
            if(info.metaData.containsKey("app_id")){
                // getInt falls back to -1 when the entry is missing or not stored as an integer,
                // and the check below rejects that value.
                appId = info.metaData.getInt("app_id", -1);
            }
            // Initialization stops if any value is missing; isPush is already "yes" here, so the
            // other methods still pass their IsPush gate.
            if(appName == null || appName.isEmpty() || appChannel == null || appChannel.isEmpty() || appId < 0){
                Log.i(TAG, "Jin ri  tou tiao init sdk error is null appName : " + appName + "  appChannel : " + appChannel +"    appId : " + appId);
                return;
            }
            // Name, channel and aid all come from the defaults or the manifest overrides read
            // above.
            TeaAgent.init(TeaConfigBuilder.create(context).setAppName(appName).setChannel(appChannel).setAid(appId).createTeaConfig());
            Log.i(TAG, "Jin ri  tou tiao init sdk appName : " + appName + "  appChannel : " + appChannel +"    appId : " + appId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Jin ri  tou tiao init sdk error : " + e.getMessage());
        }

    }

    //Jin ri  Tou Tiao
    public static void onPause(Context context){
        if(!IsPush()){
            return;
        }
        TeaAgent.onPause(context);
        Log.i(TAG, "Jin ri  tou tiao onPause");
    }

    public static void onResume(Context context){
        if(!IsPush()){
            return;
        }
        TeaAgent.onResume(context);
        Log.i(TAG, "Jin ri  tou tiao onResume");
    }

    // Header format: "key|value;key|value;..."
    public static void setHeaderInfo(String header){
        if(!IsPush()){
            return;
        }
        if(header == null || header.isEmpty()){
            return;
        }
        // Example: "uid|42;lv|7" splits into "uid|42" and "lv|7", which produce the map {uid=42,
        // lv=7}.
        String[] hs = header.split(";");
        if(hs == null || hs.length < 1){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < hs.length; i++) {
            if(hs[i] == null || hs[i].isEmpty()){
                continue;
            }
            // The pipe is escaped because split takes a regex; a part such as "a" or "a|b|c" that
            // doesn't give exactly two pieces is skipped, and a repeated key keeps its last value.
            String[] data = hs[i].split("\\|");
            if(data == null || data.length != 2){
                continue;
            }
            map.put(data[0], data[1]);
        }
        // The map is sent even when every part was skipped, in which case it is empty.
        TeaAgent.setHeaderInfo(map);

        Log.i(TAG, "Jin ri  tou tiao setHeaderInfo : " + header);
    }

    public static void setDebug(boolean debug){
        if(!IsPush()){
            return;
        }
        TeaAgent.setDebug(debug);
        Log.i(TAG, "Jin ri  tou tiao setDebug : " + debug);
    }


    public static void setUserUniqueID(String uuid){
        if(!IsPush()){
            return;
        }
        TeaAgent.setUserUniqueID(uuid);
        Log.i(TAG, "Jin ri  tou tiao setUserUniqueID : " + uuid);
    }

    public static void setLogin(String method, boolean success){
        if(!IsPush()){
            return;
        }
        EventUtils.setLogin(method, success);
        Log.i(TAG, "Jin ri  tou tiao setLogin : " + method);
    }

    public static void setRegister(String method, boolean success){
        if(!IsPush()){
            return;
        }
        EventUtils.setRegister(method, success);
        Log.i(TAG, "Jin ri  tou tiao setRegister : " + method);
    }

    public static void setAccessAcount(String shoppingName, boolean success){
        if(!IsPush()){
            return;
        }
        EventUtils.setAccessAcount(shoppingName, success);
        Log.i(TAG, "Jin ri  tou tiao setAccessAcount : " + shoppingName);
    }

    public static void setQuest(String questType, String id, String questDescription, int number, boolean success, String reason){
        if(!IsPush()){
            return;
        }
        EventUtils.setQuest(questType, id, questDescription, number, success,reason);
        Log.i(TAG, "Jin ri  tou tiao setQuest : " + questType);
    }

    public static void setUpdateLevel(int level){
        if(!IsPush()){
            return;
        }
        // Unlike the other event methods, this one writes no log line.
        EventUtils.setUpdateLevel(level);
    }

    public static void setViewContent(String contentName, String id, String category){
        if(!IsPush()){
            return;
        }
        EventUtils.setViewContent(contentName, id, category);
        Log.i(TAG, "Jin ri  tou tiao setViewContent : " + contentName);
    }

    public static void setCheckout(String contentName, String id, String category, int originalPrice, boolean discountedPrice, String paymentChannel, String currency, boolean success){
        if(!IsPush()){
            return;
        }
        // Arguments are passed through unchanged and in the same order to EventUtils.setCheckout.
        EventUtils.setCheckout(contentName, id, category, originalPrice, discountedPrice, paymentChannel, currency, success);
        Log.i(TAG, "Jin ri  tou tiao setCheckout : " + contentName);
    }

    public static void setPurchase(String itemName, String id, String shoppingCategory, int number, String paymentChannel, String currency, boolean success, int totalAmount){
        if(!IsPush()){
            return;
        }
        EventUtils.setPurchase(itemName, id, shoppingCategory, number, paymentChannel, currency, success, totalAmount);
        Log.i(TAG, "Jin ri  tou tiao setPurchase : " + itemName);
    }
}
