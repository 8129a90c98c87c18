package com.special.warship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 时间变化监听类
 */
public class DataChangeReceiver extends BroadcastReceiver {

	public PushService con;

	/**
	 * Fired once a minute by ACTION_TIME_TICK, which makes the service re-check queued messages
	 * for one due to show.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String log = null;
		if (con == null) {
			log = " context == null";
		} else {
			log = "context != null";
		}
		// This dereferences con before the null check below, so a receiver with no service
		// attached throws here.
		Log.d("WarshipStartPushService", "in " + this.getClass().getSimpleName() + " on Receive" + log + "    con : "
				+ con.toString() + "   name : " + con.getClass().getSimpleName());
		if (con != null)
			con.MakeNotificationForActivity();
	}
}
