/*
 * Application class built on MultiDexApplication so the app can load more than one dex file; its
 * onCreate adds nothing further.
 */
package com.special.warship;

import android.support.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication {

	private static String TAG = "BattleWarShip";
	private static String MainActivityName = "com.special.warship";

	@Override  
    public void onCreate() {
        super.onCreate();
    }
}
