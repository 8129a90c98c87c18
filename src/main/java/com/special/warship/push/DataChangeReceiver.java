package com.special.warship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 时间变化监听类
 */
public class DataChangeReceiver extends BroadcastReceiver {

	public PushService pushService;

	/**
	 * Fired once a minute by ACTION_TIME_TICK, which makes the service re-check queued messages
	 * for one due to show.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String log = null;
		if (pushService == null) {
			log = " context == null";
		} else {
			log = "context != null";
		}
		// This dereferences pushService before the null check below, so a receiver with no
		// service attached throws here.
		Log.d("WarshipStartPushService", "in " + this.getClass().getSimpleName() + " on Receive" + log + "    con : "
				+ pushService.toString() + "   name : " + pushService.getClass().getSimpleName());
		if (pushService != null)
			pushService.MakeNotificationForActivity();
	}
}
