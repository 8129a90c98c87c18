package com.special.warship.push;

import android.content.Context;

/**
 * Keeps the context that MainActivity hands over at launch.
 */
public class ShowGooglePlayDetail {
	private static Context context;

	/**
	 * Each call overwrites the stored context, so only the last one is kept.
	 */
	public static void SetContext(Context con) {
		context = con;
	}
}
