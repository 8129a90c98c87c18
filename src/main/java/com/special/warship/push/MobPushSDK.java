/*
 * Wraps the push SDK in static calls. These read the app key and secret from manifest metadata to
 * initialise it, stop and restart delivery, set or remove the device alias, and fetch the
 * registration id asynchronously for a Unity object. They also schedule and remove local
 * notifications. The status, stop, restart and registration-id methods catch Throwable and only
 * log; InitSDK catches only a missing package, and the alias and local notification methods do not
 * catch.
 */
package com.special.warship.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushLocalNotification;
import com.special.warship.MainActivity;
import com.unity3d.player.UnityPlayer;

public class MobPushSDK {
	private static String TAG = "BattleWarShip";

	// 初始化推送
	public static void InitSDK(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appKey = "";
			String appSecret = "";
			// A key absent from the metadata leaves its empty default, and init still runs with
			// that value.
			if (appInfo.metaData.containsKey("Mob-AppKey")) {
				appKey = appInfo.metaData.getString("Mob-AppKey");
			}
			if (appInfo.metaData.containsKey("Mob-AppSecret")) {
				appSecret = appInfo.metaData.getString("Mob-AppSecret");
			}
			MobSDK.init(context, appKey, appSecret);
			MainActivity.logDebug(
					"MobPushSDK " + "InitSDK.appKey : " + appKey);
		} catch (PackageManager.NameNotFoundException e) {
			MainActivity.logDebug("MobPushSDK " + "InitSDK error : " + e.getMessage());
		}
	}

	/**
	 * 推送是否停止了
	 */
	public static boolean IsPushStopped() {
		try {
			MainActivity.logDebug("MobPushSDK " + "IsPushStopped : " + MobPush.isPushStopped());
			return MobPush.isPushStopped();
		} catch (Throwable e) {
			MainActivity.logDebug("MobPushSDK " + "IsPushStopped error : " + e.getMessage());
			// Any failure in the status check is reported as stopped, which makes RestartPush
			// attempt a restart and StopPush skip stopping.
			return true;
		}
	}

	/**
	 * 开启推送，用于停止推送下的重启
	 */
	public static void RestartPush() {
		try {
			MainActivity.logDebug("MobPushSDK " + "RestartPush : " + MobPush.isPushStopped());
			// Restarts only when currently stopped, and StopPush below stops only when running, so
			// repeated calls leave the state as it is.
			if (IsPushStopped())
				MobPush.restartPush();
		} catch (Throwable e) {
			MainActivity.logDebug("MobPushSDK " + "RestartPush error : " + e.getMessage());
		}
	}

	/**
	 * 停止推送，用于解除绑定
	 */
	public static void StopPush() {
		try {
			MainActivity.logDebug("MobPushSDK " + "StopPush : " + MobPush.isPushStopped());
			if (!IsPushStopped())
				MobPush.stopPush();
		} catch (Throwable e) {
			MainActivity.logDebug("MobPushSDK " + "StopPush error : " + e.getMessage());
		}

	}

	/**
	 * 设置别名
	 */
	public static void SetAlias(String namestr) {
		MainActivity.logDebug("MobPushSDK " + "SetAlias : " + namestr);
		MobPush.setAlias(namestr);
	}
	
	/**
	 * 删除别名
	 */
	public static void DeleteAlias() {
		MainActivity.logDebug("MobPushSDK " + "deleteAlias .");
		MobPush.deleteAlias();
	}

	/**
	 * 获取 REGISTRATION ID
	 */
	public static void GetRegistrationId(final String gameObj, final String method) {
		try {
			MainActivity.logDebug("11111MobPushSDK " + "GetRegistrationId : " + gameObj + "   method : " + method);
			// The callback runs later, so the registration id reaches Unity through
			// UnitySendMessage and never as a return value of this method.
			MobPush.getRegistrationId(new MobPushCallback<String>() {
				@Override
				public void onCallback(String registrationId) {
					try {
						// Both the target object name and the method name must be non-empty;
						// otherwise the id is only logged.
						if (gameObj != null && gameObj.length() > 0 && method != null && method.length() > 0) {
							MainActivity.logDebug("MobPushSDK " + "GetRegistrationId callback : " + gameObj
									+ "   method : " + method + "   registrationId : " + registrationId);
							if (!registrationId.isEmpty() && registrationId != null
									&& !registrationId.equals("")) {
								// An empty registration id is not forwarded to Unity.
								UnityPlayer.UnitySendMessage(gameObj, method, registrationId);
							}
							MainActivity.logDebug("MobPushSDK " + "GetRegistrationId callback : " + gameObj
									+ "   method : " + method + "   registrationId : " + registrationId);
						} else {
							MainActivity.logDebug("MobPushSDK " + "GetRegistrationId callback error  is null : "
									+ gameObj + "   method : " + method + "   registrationId : " + registrationId);
						}
					} catch (Throwable e) {
						MainActivity.logDebug("MobPushSDK " + "callback GetRegistrationId error : " + e.getMessage());
					}
				}
			});
		} catch (Throwable e) {
			MainActivity.logDebug("MobPushSDK " + "GetRegistrationId error : " + e.getMessage());
		}

	}
	
	/**
	 * 添加通知
	 */
	public static void AddLocalNotification(int Id, String Time, String Title, String Content,
			long RepeatTimes) {
		// Only the title, content, time string and repeat count come from the caller; the other
		// constructor arguments are fixed and their meaning is defined by the SDK.
		MobPushLocalNotification localNotification = new MobPushLocalNotification(
				1, Title, Content, "", null, null,
				Time, RepeatTimes, true, true, true);
		// The caller's Id becomes the notification id that RemoveLocalNotification takes to cancel
		// this entry.
		localNotification.setNotificationId(Id);
		MobPush.addLocalNotification(localNotification);
	}

	/**
	 * 移除通知
	 * @param id 通知唯一id
	 */
	public static void RemoveLocalNotification(int id) {
		MobPush.removeLocalNotification(id);
	}

	/**
	 * 清除所有通知
	 */
	public static void ClearLocalNotifications() {
		MobPush.clearLocalNotifications();
	}

}
