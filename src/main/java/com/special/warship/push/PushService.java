/*
 * Runs a background service that, while alive, checks once a minute for a stored push message
 * dated 5 to 120 seconds ago. If the app is not in front, it posts that message as a notification.
 * onCreate schedules an hourly alarm that starts the service again, builds the static data manager
 * that AndAPIs refreshes, and registers a time-tick receiver that calls
 * MakeNotificationForActivity. onDestroy clears the manager, unregisters the receiver and, below
 * API 26, starts the service again.
 */
package com.special.warship.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.special.warship.MainActivity;

import java.util.List;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private DataChangeReceiver receiver;

	public static final String TAG = "WarshipStartPushService";
	/**
	 * Static so AndAPIs can reach the live manager; it is null before onCreate and after
	 * onDestroy, and each use checks for that.
	 */
	public static PushServiceDataManager dm;
	public static String IntentKey = "KEY_FROM";

	@Override
	public void onCreate() {
		Log.d(TAG, "in " + this.getClass().getSimpleName() + " onCreate");
		StartAlarmManager();
		dm = new PushServiceDataManager(this);

		if(receiver != null){
			unregisterReceiver(receiver);
		}
		
		receiver = new DataChangeReceiver();
		receiver.pushService = this;
		// ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code, so
		// this registration drives the periodic check.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		super.onCreate();
	}
	/**
	 * Serves as both the first delay and the repeat interval of the alarm.
	 */
	public static long millis = AlarmManager.INTERVAL_HOUR; // 1小时
	private void StartAlarmManager() {
		try {
			// Cancelling first removes any alarm with a matching PendingIntent, so repeated calls
			// keep one schedule.
			StopAlarmManager();

			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			long now = SystemClock.elapsedRealtime();//（开机时间，包含手机睡眠的时间）

			// now comes from the elapsed-since-boot clock, so the alarm type counts on that clock:
			// the first trigger is an hour from now, then it repeats hourly.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + millis, millis, GetIntent());
		} catch (Exception e) {
		}
		
	}

	private void StopAlarmManager() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(GetIntent());
	}

	private PendingIntent GetIntent() {
		Intent i = new Intent(this, PushService.class);
		i.putExtra(IntentKey, "from AlarmManager");
		// Request code 0 and the same target make every call return a matching PendingIntent,
		// which lets StopAlarmManager cancel the one scheduled earlier; FLAG_UPDATE_CURRENT
		// refreshes its extra.
		return PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String key = "";
		if (intent != null) {
			key = intent.getStringExtra(IntentKey);
		}
		flags = START_STICKY;

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		dm = null;
		// The tick receiver registered in onCreate goes with the service.
		unregisterReceiver(receiver);
		
		Intent intent = new Intent();
		intent.setClass(this, this.getClass());
		try {
			if (Build.VERSION.SDK_INT < 26)
			{
				this.startService(intent);
			}
		} catch (Exception e) {
			Log.d(TAG, "onDestroy restart service error : " + e.toString());
		}
	}

	public void MakeNotificationForActivity() {
		AppStatus appStatus = GetAppStatus(this);
		Log.d(TAG, "appStatus == " + appStatus);
		// A notification is attempted unless the process has foreground importance and this
		// package also owns the top task.
		boolean isFront = appStatus == AppStatus.InFront;
		boolean isunity = isTopActivity(this);
		if (!isFront || !isunity) {
			if (dm != null) {
				// GetFeatData removes the returned message from both the list and storage, so a
				// later refresh does not bring it back.
				PushServiceDataManager.PushData data = dm.GetFeatData();
				if (data != null) {
					Log.d(TAG, "data != null");
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					// The slot index doubles as the notification id and the PendingIntent request
					// code in MakeNotification.
					intent.putExtra("NotificationID", data.getId());
					MakeNotification mn = new MakeNotification();
					mn.CreateNotificationMsg(this, intent, data);
				}
			} else {
				Log.d(TAG, "in MakeNotificationForActivity PushService.dm == null");
			}
		}
	}

	private boolean isTopActivity(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo != null && tasksInfo.size() >= 1) {
			if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
				return true;
		}
		return false;
	}

	public static boolean isActivityRunning(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo runTask : tasksInfo) {
			if (runTask.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static enum AppStatus {
		InFront, InBackground, Closed
	}

	/**
	 * Finds this package's process by name: foreground importance gives InFront; otherwise an
	 * existing task rooted in this package gives InBackground, and no such task gives Closed. A
	 * missing manager, a missing process list or no matching process also gives Closed.
	 */
	public static AppStatus GetAppStatus(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return AppStatus.Closed;
		}
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return AppStatus.Closed;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return AppStatus.InFront;
				} else {
					if (isActivityRunning(context))
						return AppStatus.InBackground;
					else
						return AppStatus.Closed;
				}
			}
		}

		return AppStatus.Closed;
	}
}
