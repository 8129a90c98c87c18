/*
 * Builds and posts one status-bar notification from a stored push message, using its title,
 * content and ticker text and an intent that opens the activity. The sound and icon resources are
 * looked up by name at call time. Any exception while building or posting is printed and forwarded
 * to the Unity object named Global as an error message, not thrown to the caller.
 */
package com.special.warship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MakeNotification {
    public static final String TAG = "BattleWarshipsPushService";
	/**
	 * 创建通知并显示
	 */
	public void CreateNotificationMsg(Context context, Intent intent,
			PushServiceDataManager.PushData data) {
		try {
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Defaults to 1 if the intent carries no NotificationID; PushService passes the
			// message's slot index, so a later message in the same slot replaces the earlier
			// notification.
			int notifyID = intent.getIntExtra("NotificationID", 1);// 这个id用返回信息的id
			// The notification ID is the request code and the extras are updated, so each
			// notification opens with its own NotificationID.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notifyID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Resources resources = context.getResources();
			Log.i(TAG, "   MakeNotification ");
			// 资源id
			int musicId = resources.getIdentifier("zhandou", "raw",
					"com.special.warship");
			int icon = 0;
			//sdk 版本大于等于21用白图标
    		if (Build.VERSION.SDK_INT >= 21) {
    			icon = resources.getIdentifier("app_whiteicon",
    					"raw", "com.special.warship");
    		}else{
    			icon = resources.getIdentifier("app_icon",
    					"drawable", "com.special.warship");
    		}
			Log.i(TAG, "   icon id = " + icon + "   music id = " + musicId);
			// decodeResource returns null when the resource cannot be decoded, and the
			// notification then shows no large icon.
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), 
					resources.getIdentifier("app_icon", 
					"drawable", "com.special.warship")); //大图标用彩色图标
			// 构建通知管理对象
			Notification notification = new NotificationCompat.Builder(context)
					.setAutoCancel(true)
					// 设置点击的时候 弹窗自动消失
					.setContentTitle(data.getTitleStr())
					// 通知栏 标题
					.setContentText(data.getContentStr())
					// 简单描述信息
					.setContentIntent(contentIntent)
					// 定义 通知管理对象点击时 的自定义活动
					.setNumber(1)
					// 设置 在通知栏右侧详细信息区域的右方，显示一个数量，该数量表示发出通知的次数
					.setTicker(data.getTipsStr())
					// 设定通知文本中显示的数据，用于用户体验
					.setSmallIcon(icon)
					// 设置 通知栏中 显示的图标的icon
					.setLargeIcon(largeIcon)
					// 设置 通知栏中 显示的大图标
					.setWhen(System.currentTimeMillis())
					// 设置消息提交的时间 [不设置，系统会自动填写]
					.build();
			//设置
			notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击后自动清除通知
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;	//在通知中许可闪烁
			// The sound is assigned on the built Notification rather than through the builder,
			// pointing to the raw resource by its numeric id within this package.
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + musicId);
			
			// 显示
			mNotificationManager.notify(notifyID, notification);
			Log.i(TAG, "   notify1.icon = " + notification.icon + "  sound = "
					+ notification.sound);
			Log.i("WarshipStartPushService", "notify1 : " + data.getTitleStr() + "   ticker : "
					+ data.getTipsStr());
		} catch (Exception e) {
			e.printStackTrace();
			UnityPlayer.UnitySendMessage("Global", "GetSomeErrorfromAndroid", e.toString());
		}
	}
}
