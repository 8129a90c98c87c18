/*
 * Starts PushService whenever a broadcast arrives, tagging the start intent with its origin; on
 * API 26 and above it does nothing beyond logging.
 */
package com.special.warship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class ReStartServiceReceiver extends BroadcastReceiver {

	public static final String TAG = "ReStartServiceReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WarshipStartPushService", "in " + this.getClass().getSimpleName() + " on Receive");

		// start service
		Intent serviceIntent = new Intent(context, PushService.class);
		serviceIntent.putExtra(PushService.IntentKey, "from ReStartServiceReceiver onReceive");
		// Any exception from startService is caught and logged, so it never escapes onReceive.
		try {
			if (Build.VERSION.SDK_INT < 26)
			{
				context.startService(serviceIntent);
			}
		} catch (Exception e) {
			Log.d(TAG, "onDestroy restart service error : " + e.toString());
		}
	}
}
