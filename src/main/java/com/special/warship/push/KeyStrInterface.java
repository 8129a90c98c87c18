/*
 * Holds shared constants: the preference file and key names, the message slot prefix and count,
 * the age window for showing stored messages, and the JSON field names of a stored message.
 * Classes that implement this interface use these names unqualified.
 */
package com.special.warship.push;

public interface KeyStrInterface {
	public static final String PackageName = "com.push.push4unity";
	public static final String MainActivityName = PackageName + ".MainActivity";
	
	public static final String PrefenceNameAccount = "PrefenceNameAccount";
	public static final String PrefenceKeyAccount = "PrefenceKeyAccount";
	
	public static final String PrefenceNameService = "PrefenceNameService";
	public static final String PrefenceKeyService = "PrefenceKeyService";
	
	public static final String MsgKey = "PushMsgKey";
	/**
	 * RefushList probes only keys MsgKey+0 through MsgKey+99, so a message stored under any other
	 * key is never loaded.
	 */
	public static final int MaxNum = 100;
	public static final long PushTimeLowerlimit = 5;	// 消息时间过去的最少秒数
	public static final long PushTimeUpperlimit = 120;	// 消息时间过去的最多秒数，超过的被过滤掉
	/**
	 * Each stored message is a JSON object whose JsonKey field also serves as its preference key.
	 */
	public static final String JsonKey = "JsonKey";
	public static final String JsonTitle1 = "JsonTitle1";
	public static final String JsonTitle2 = "JsonTitle2";
	public static final String JsonContent = "JsonContent";
	public static final String JsonMillis = "JsonMillis";
}
