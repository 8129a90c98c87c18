/*
 * Static wrappers that pass game lifecycle events (SDK setup, device id lookup, login, role
 * updates and completed payments) straight to the QkAdSdk singleton. Each method forwards its
 * arguments and then logs them under one shared tag, so a log line appears only if the SDK call
 * returns without throwing.
 */
package com.special.warship.txsdk;

import android.content.Context;
import android.util.Log;

import com.qk.ad.sdk.QkAdSdk;

public class TiXiangSDK {

    /**
     * Log tag shared by every method in the class.
     */
    private static String TAG = "BattleWarShip";

    /**
     * 初始化sdk
     *
     * @param context
     * @param gid 产品号
     */
    public static void init(Context context, String gid){

        // Context and product id are passed through unchanged.
        QkAdSdk.getInstance().init(context, gid);

        Log.i(TAG, "初始化sdk。。。。。。。。。。。。。end" +gid);
    }

    /**
     * 获取设备编号
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context){

        // The SDK's value, null included, is logged and returned as-is.
        String deviceId = QkAdSdk.getInstance().getDeviceId(context);

        Log.i(TAG, "获取设备编号。。。。。。。。。。。。。end : " + deviceId);

        return deviceId;
    }

    /**
     * 登录成功，上报用户id
     *
     * @param userId
     * @param username
     */
    public static void loginSuccess(String userId, String username){

        QkAdSdk.getInstance().loginSuccess(userId, username);

        Log.i(TAG,"登录成功。。。。。。。。。。。。。end : " + userId + "   username : " + username);
    }


    /**
     * 角色数据上传
     *
     * @param isCreateRole 是否新建角色，"1" 表示新建
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param roleServerId
     * @param roleServerName
     * @param roleBalance
     * @param roleVipLevel
     * @param rolePartyName
     */
    public static void updateRoleInfo(String isCreateRole, String roleId, String roleName, String roleLevel, String roleServerId, String roleServerName, String roleBalance, String roleVipLevel, String rolePartyName){

        // The string flag becomes a boolean: only the exact text "1" means a new role, while
        // "true", " 1" or null give false; calling equals on the literal keeps a null flag from
        // throwing.
        QkAdSdk.getInstance().updateRoleInfo("1".equals(isCreateRole), roleId, roleName, roleLevel, roleServerId, roleServerName, roleBalance, roleVipLevel, rolePartyName);

        // Server name, balance and party name are sent to the SDK but left out of this log line.
        Log.i(TAG,"角色登录成功。。。。。。。。。。。。。end : " + isCreateRole + "   roleId : " + roleId + "   roleName : " + roleName + "   roleLevel : " + roleLevel + "   roleServer : " + roleServerId + "   roleVipLevel : " + roleVipLevel);
    }

    /**
     * 支付成功后上报支付数据
     *
     * @param orderAmount
     * @param cpOrderNo
     * @param goodsId
     * @param goodsName
     * @param currency
     */

    public static void paySuccess(String orderAmount, String cpOrderNo, String goodsId, String goodsName, String currency, String roleId, String roleName, String roleLevel, String roleServerId, String roleServerName){


        // All ten strings go through in the same order without checks, so the amount and currency
        // format is up to the caller.
        QkAdSdk.getInstance().paySuccess(orderAmount, cpOrderNo, goodsId, goodsName, currency, roleId, roleName, roleLevel, roleServerId, roleServerName);

        Log.i(TAG,"支付成功。。。。。。。。。。。。。end : " + orderAmount + "   cpOrderNo : " + cpOrderNo + "   goodsId : " + goodsId + "   goodsName : " + goodsName + "   currency:" + currency + "  roleId: " + roleId + "  roleName:" + roleName + "    roleLevel : " + roleLevel +  "  roleServerId : " + roleServerId +  "  roleServerName : " + roleServerName);
    }

}
