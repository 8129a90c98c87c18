/*
 * Stores and removes push messages in per-account preference storage, starts the background push
 * service, and records the account and service names that together select that storage. After each
 * add or remove, the running service's in-memory list, if one exists, is reloaded so it sees the
 * change. Both names must have non-empty stored values before AddMsg or RemoveMsg store or delete
 * anything.
 */
package com.special.warship.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.special.warship.util.UaaBase;

public class AndAPIs extends UaaBase implements KeyStrInterface {
	private static String TAG = "BattleWarShip";
	private static AndAPIs mInstance = null;

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static AndAPIs GetInstance() {
		if (mInstance == null) {
			mInstance = new AndAPIs();
		}
		return mInstance;
	}

	public void AddMsg(String num) {
		Log.i(TAG, " AddMsg : " + num);
		PushServiceDataManager.AddData(context, num);
		// dm is non-null only while PushService is alive, so with no running service the message
		// is just written to preferences and read when the service next builds its manager.
		if (PushService.dm != null)
			PushService.dm.RefushList();
	}

	public void RemoveMsg(String key) {
		Log.i(TAG, " RemoveMsg : " + key);
		PushServiceDataManager.RemoveData(context, key);
		if (PushService.dm != null)
			PushService.dm.RefushList();
	}

	public void StartPushService() {
		Log.d("WarshipStartPushService", "in AndAPIs StartService... Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		// start service
		Intent intent = new Intent();
		intent.putExtra(PushService.IntentKey, "from StartPushService");
		intent.setClass(context, PushService.class);
		try {
			// From API 26 on, the start call is skipped and the method does nothing beyond the log
			// line.
			if (Build.VERSION.SDK_INT < 26)
			{
				context.startService(intent);
			}
		} catch (Exception e) {
			Log.d(TAG, "onDestroy restart service error : " + e.toString());
		}
	}

	/**
	 * The stored account name is the first half of the preference-file name that
	 * PushServiceDataManager builds as account#service; commit writes synchronously.
	 */
	public void SetAccountName(String str) {
		SharedPreferences prefs = context.getSharedPreferences(PrefenceNameAccount,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PrefenceKeyAccount, str);
		editor.commit();
	}

	public void SetServiceName(String str) {
		SharedPreferences prefs = context
				.getSharedPreferences(PrefenceNameService, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PrefenceKeyService, str);
		editor.commit();
	}
}
