/*
 * Packs player and role details into a Bundle, hands it with the caller's Context to a
 * customer-service class found by name through reflection, then logs the values passed.
 */
package com.special.warship.txsdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class QuickSdkCustomService {
	private static String TAG="BattleWarShip";
	
	/**
	 * 提供浮框客服系统入口
	 * @param roleId         角色id
	 * @param roleName       角色昵称
	 * @param roleParty      游戏帮派
	 * @param roleServer     角色服务器
	 * @param productCode    业务场景化代码,客户端请填""
	 */
	public static void showCustomService(Context context, String uid, String userName, String roleBalance, String roleId, String roleName, String roleParty, String roleServer,String productCode){
		Bundle info = new Bundle();
		info.putString("uid", uid);
		info.putString("userName", userName);
		info.putString("roleBalance", roleBalance);
		info.putString("roleId", roleId);
		info.putString("roleName", roleName);
		info.putString("roleParty", roleParty);
		info.putString("roleServer", roleServer);
		info.putString("productCode", productCode);
		
		//客服系统
		try {
			// If the class is absent at runtime, Class.forName throws and the catch below handles
			// it.
			Class<?> refClass = Class.forName("com.qk.plugin.customservice.QKCustomService");
			// A fresh instance is made on every call, which needs a no-argument constructor.
			Object instanceObj = refClass.newInstance();
			// getDeclaredMethod only finds a method declared on that class itself, with exactly
			// these parameter types.
			Method showMethod = refClass.getDeclaredMethod( "showCustomService", Context.class, Bundle.class);
			showMethod.invoke(instanceObj, context,info);
		} catch (Exception e) {
			// Every failure is printed and swallowed, so the caller gets no signal and the log
			// line still runs.
			e.printStackTrace();
		}
		Log.i(TAG, "调用客服系统showCustomService。。。。。。。。。。。。。end = "+uid+":"+userName+":"+roleBalance+":"+roleId+":"+roleName+":"+roleParty+":"+roleServer+"::"+productCode);
	}
	
}
