/*
 * Stores push messages as JSON strings in a preference file named after the saved account and
 * service, and loads them into a list of PushData. From that list it hands out the first message
 * whose age is within the allowed window. The static AddData and RemoveData write that file
 * directly, and a PushService instance calls RefushList to rebuild its list from slots MsgKey0 to
 * MsgKey99. GetFeatData removes the chosen entry from the list and from its preference key. If
 * either name is unset, every operation finds no file name and does nothing.
 */
package com.special.warship.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceDataManager implements KeyStrInterface {
	private static final String TAG = "WarshipStartPushService";
	public Context context;

	/**
	 * One loaded message: tips, title and content text, its timestamp in milliseconds, its
	 * preference key and its slot index.
	 */
	public class PushData {
		private String tipsStr = "";
		private String titleStr = "";
		private String contentStr = "";
		private long millis;
		private String key = "";
		private Context context;
		private int id;
		public int getId(){
			return id;
		}

		public PushData(
				Context con,
				String k,
				String tips,
				String title,
				String content,
				String ms,
				int id)
		{
			context = con;
			// The timestamp string is parsed as a double and truncated toward zero, so "1500.9"
			// becomes 1500.
			millis = (long)Double.parseDouble(ms);
			key = k;
			this.id = id;
			tipsStr = tips;
			titleStr = title;
			contentStr = content;
		}

		public String getTipsStr() {
			return tipsStr;
		}

		public void setTipsStr(String tipsStr) {
			this.tipsStr = tipsStr;
		}

		public String getTitleStr() {
			return titleStr;
		}

		public void setTitleStr(String titleStr) {
			this.titleStr = titleStr;
		}

		public String getContentStr() {
			return contentStr;
		}

		public void setContentStr(String contentStr) {
			this.contentStr = contentStr;
		}

		public void UnloadSP() {
			// The file name is recomputed at removal time, so if the account or service changed
			// since loading, the removal targets the new file.
			String preName = GetPrefenceName(context);
			if (preName.equals("")) {
				Log.d(TAG, "preName == null in UnloadSP..");
				return;
			}

			SharedPreferences sp1 = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = sp1.edit();
            editor.remove(key);
            editor.commit();
		}
	}

	private static String GetPrefenceName(Context con) {
		SharedPreferences accountPrefs = con.getSharedPreferences(PrefenceNameAccount, Context.MODE_PRIVATE);
		String account = accountPrefs.getString(PrefenceKeyAccount, "");
		SharedPreferences servicePrefs = con.getSharedPreferences(PrefenceNameService, Context.MODE_PRIVATE);
		String service = servicePrefs.getString(PrefenceKeyService, "");
		// Either name missing yields the empty string, which each caller treats as no storage and
		// returns early; account "a" with service "b" gives "a#b".
		if (account.equals("") || service.equals("")) {
			return "";
		}
		String preName = account + "#" + service;
		Log.d(TAG, "in GetPrefenceName == " + preName);
		return preName;
	}

	public static void AddData(Context con, String str) {
		Log.d(TAG, "AddData == " + str);

		if (con == null) {
			Log.d(TAG, "Error!! in PushServiceDataManager AddData context == null");
			return;
		}

		String preName = GetPrefenceName(con);
		if (preName.equals("")) {
			Log.d(TAG, "preName == null in AddData..");
			return;
		}

		Log.d(TAG, "in AddData str == " + str);
		try {
			// The message must be a JSON object with a JsonKey field, whose value becomes the
			// preference key. The whole original string is stored as the value, replacing any
			// message under the same key. On malformed JSON or a missing key, the error is printed
			// and nothing is stored.
			JSONObject json = new JSONObject(str);
			SharedPreferences sp = con.getSharedPreferences(preName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String key = json.getString(KeyStrInterface.JsonKey);
			editor.putString(key, str);
			editor.commit();
			Log.d(TAG, "\u9354\u72b2\u53c6\u93c1\u7248\u5d41\u93b4\u612c\u59db");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void RemoveData(Context con, String key) {
		if (con == null) {
			Log.d(TAG, "Error!! in PushServiceDataManager RemoveData context == null");
			return;
		}

		String preName = GetPrefenceName(con);
		if (preName.equals("")) {
			Log.d(TAG, "preName == null in RemoveData..");
			return;
		}

		Log.d(TAG, "in RemoveData key == " + key);
		SharedPreferences sp = con.getSharedPreferences(preName,
				Context.MODE_PRIVATE);

		// Removing an absent key is skipped.
		if (sp.contains(key)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	private ArrayList<PushData> dataList = null;

	public PushServiceDataManager(Context con) {
		context = con;
		RefushList();
	}

	/**
	 * Reuses one list and empties it first, so afterwards it holds only what is currently stored.
	 */
	public void RefushList() {
		if (dataList == null)
			dataList = new ArrayList<PushData>();
		else
			dataList.clear();

		String preName = GetPrefenceName(context);
		if (preName.equals("")) {
			Log.d(TAG, "preName == null in RefushList..");
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(preName,
				Context.MODE_PRIVATE);
		// Only keys MsgKey0 to MsgKey99 are read; a message under any other key stays in storage
		// but is never shown.
		for (int i = 0; i < MaxNum; i++) {
			String key = MsgKey + i;
			if (sp.contains(key)) {
				String str = sp.getString(key, "");
				if (str.equals("")) {
					Log.d(TAG, "Error!! in RefrushList key == " + key
							+ " Str == kong");
				} else {
					try {
						JSONObject json = new JSONObject(str);
						String keystr = json.getString(KeyStrInterface.JsonKey);
						String JsonTitle1Str = json.getString(KeyStrInterface.JsonTitle1);
						String JsonTitle2Str = json.getString(KeyStrInterface.JsonTitle2);
						String JsonContentStr = json.getString(KeyStrInterface.JsonContent);
						String millis = json.getString(KeyStrInterface.JsonMillis);
						// JsonTitle1 fills the tips (ticker) text and JsonTitle2 the notification
						// title; the slot number i becomes the id used for the notification.
						PushData data = new PushData(context, keystr, JsonTitle1Str,
								JsonTitle2Str, JsonContentStr, millis, i);
						dataList.add(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Scans in slot order and returns the first message whose age in whole seconds lies between 5
	 * and 120 inclusive, or null if none does. For example, stored at 1000000 ms with now at
	 * 1010000 ms gives 1010 - 1000 = 10 s, which qualifies; an age of 3 s or 130 s does not.
	 * Entries outside the window stay in the list.
	 */
	public PushData GetFeatData() {
		if (dataList != null && dataList.size() != 0) {
			for (int i = 0; i < dataList.size(); i++) {
				PushData data = dataList.get(i);
				long now = System.currentTimeMillis() / 1000;
				long dataMillis = data.millis / 1000; // 只用秒
				Log.d(TAG, "\u93c1\u7248\u5d41\u93c3\u5815\u68ff " + GetDateStr(data.millis) + " key == " + data.key);
				long diff = (now- dataMillis);

				if (diff >= PushTimeLowerlimit && diff <=PushTimeUpperlimit) {
					// The removal at index i is followed at once by a return, so the loop never
					// continues over the shifted list.
					dataList.remove(i);
					data.UnloadSP();
					return data;
				}
			}
		} else {
			Log.d(TAG,  "in GetFeatData " + (dataList == null ? "dataList == null" : "dataList.size == 0"));
		}

		return null;
	}

	public static String GetDateStr(Long millis)
	{
		// Formats in the device's default time zone; the result is used only in log output.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(millis));
	}

}
