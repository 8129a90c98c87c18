/*
 * Gathers device, network, app and locale details through Android system services and Google Play
 * services, and derives device identifiers from them. SetContext stores a context once, and
 * GetDeviceNumber, GetDeviceNumber2 and GetDeviceInfo return "" until it has been called. The two
 * device numbers are cached in static fields, so later calls skip the lookups. GetDeviceNumber
 * prefers the IMEI, then the advertising ID, then the Android ID; GetDeviceNumber2 tries the
 * advertising ID, then the Android ID, then a stored preference value. GetDeviceInfo calls most of
 * the other getters and packs their results, plus location and screen values read from
 * MainActivity, into one JSON string.
 */
package com.special.warship.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.special.warship.MainActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class AndroidInfor {

	public static final String TAG = "BattleWarShip";
	/**
	 * Caches for GetDeviceNumber and GetDeviceNumber2; an empty value makes the next call run the
	 * lookup again.
	 */
	private static String deviceID = "";
	private static String deviceID2 = "";
	/**
	 * Cache for GetIMEI: the text "null" means not read yet, and any other value, including "", is
	 * returned without asking TelephonyManager again.
	 */
	private static String SIMEI = "null";
	/**
	 * Only the first non-null context is kept; later calls are ignored.
	 */
	public static void SetContext(Context inContext){
		if(infoContext == null){
			infoContext = inContext; 
		}
	}
	public static String GetDeviceNumber(){
		if(infoContext == null){
			return "";
		}
		// Once deviceID holds a value, it is logged and returned without any new lookup.
		if(deviceID.isEmpty() || deviceID == null)
		{
			try{
				
				
				// GetIMEI can return "null" when the permission is missing, "" when the phone
				// gives no ID, or the ID itself.
				String imei = GetIMEI(infoContext);

				// Rejects the sentinel values used by GetIMEI and getGAID ("null", "-1", empty)
				// and a string of fifteen zeros.
				if(imei != null && !imei.equals("null") && !imei.equals("-1") && !imei.isEmpty() && !imei.equals("000000000000000")){
					deviceID = imei;
				}else{
					// The advertising ID is cached and returned as is, without the digit suffix
					// added to an IMEI.
					deviceID = getGAID(infoContext);
					if(deviceID != null && !deviceID.equals("null") && !deviceID.equals("-1") && !deviceID.isEmpty() ){
						Log.i(TAG,"   device id : " + deviceID + "");
						return deviceID;
					}
					// Clears the failed advertising-ID result so the check below falls through to
					// the Android ID.
					deviceID = "";
					
				}

              		// deviceID is empty here only when both the IMEI and the advertising ID
              		// failed; the Android ID is then cached and returned.
              		if(deviceID.isEmpty() || deviceID.equals("")){
                  		deviceID = GetAndroidId(infoContext);
                  		return deviceID ;
                  }else{

              	  		// An accepted IMEI gets 13 more digits, one per Build field (string length
              	  		// mod 10); for example, BRAND "google" (6 characters) adds 6 and MODEL
              	  		// "Pixel 5" (7 characters) adds 7.
              	  		deviceID = deviceID + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
                  		(Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +(Build.DISPLAY.length()%10) + 
                        (Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + 
                        (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + 
                        (Build.TYPE.length()%10) + (Build.USER.length()%10) ; //13 digits
                     
                  }

			}catch (Exception e) {
				// Any exception in the chain above falls back to the advertising ID, which is "-1"
				// if Play services fail.
				deviceID = getGAID(infoContext);
				Log.i(TAG,"  get Device number device id error : " + e.toString());
			}
    	
		}
    	Log.i(TAG,"   device id : " + deviceID + "");
		return deviceID;
	}
	public static String GetDeviceNumber2(){
		Log.i(TAG,"  GetDeviceNumber2  : " + deviceID2);
		if(infoContext == null){
			return "";
		}
		// Null, empty, "null" or "-1" all mean no usable ID and start a new lookup; any other
		// cached value is returned at once.
		if (deviceID2 == null || deviceID2.isEmpty() || deviceID2.equals("null")|| deviceID2.equals("-1")) {
			try{
				deviceID2 = getGAID(infoContext);
				Log.i(TAG,"  get Device number device ID2  : " + deviceID2);
				if(deviceID2 == null || deviceID2.isEmpty() || deviceID2.equals("null")|| deviceID2.equals("-1")){
					// Falls back to the Android ID when the advertising ID lookup gave "-1".
					deviceID2 =GetAndroidId(infoContext);
				}
				if(deviceID2 == null || deviceID2.isEmpty() || deviceID2.equals("null")|| deviceID2.equals("-1")){
					// Last fallback is the preference value from GetUDID, which can itself be
					// null.
					deviceID2 =GetUDID(infoContext);
				}
			}catch (Exception e) {
				Log.i(TAG,"  get Device number device id error : " + e.toString());
			}
    	
		}
		Log.i(TAG," -==========---  device id2 : " + deviceID2 + "");
		return deviceID2;

	}	
	public static String GetDeviceInfo() {
		if(infoContext == null){
			return "";
		}
		// All values are stored as strings, including the numeric location and screen fields.
		JSONObject obResponse = new JSONObject();
		String strResult =  "";
		try
		{		
			String sIP = GetgetLocalIpAddress(infoContext);
			// IDFA, IDFV, IMEI, OpenUDID and DeviceID are always empty strings, but their keys are
			// still put into the JSON.
			String sIDFA = "";
			String sIDFV =	"";
			String sGAID = getGAID(infoContext);
			String sMAC = GetMAC(infoContext);
			String sIMEI = "";
			String sUDID = GetUDID(infoContext);
			String sOpenUDID = "";
			String sDeviceName = GetDeviceName(infoContext);
			String sLanguage = GetdecLanguage(infoContext);
			String sCountry = GetCountry(infoContext);
			String sOsVersion = GetOsVersion(infoContext);
			String sOsName = GetOsName(infoContext);
			String sDeviceID = "";
			String sVersionName = getVersionName(infoContext);
			String sVersionCode = getVersionCode(infoContext);
			String sTimeZone = getTimeZone(infoContext);
			
			String sAndroidID = GetAndroidId(infoContext);
			String sPackageName = getPackageName(infoContext);
			String sOperatorName = getOperatorName(infoContext);
			String sMemorySize = getTotalMemory(infoContext);
			String sNetworkType = getNetworkClass(infoContext);

					// Platform is always "1" in this method.
					String sPlatform = "1";



					Log.i(TAG,"-GetDeviceInfo sIMEI : " + sIMEI) ;
					Log.i(TAG,"-GetDeviceInfo sDeviceName : " + sDeviceName) ;
					
					obResponse.put("Platform",sPlatform);
	                obResponse.put("IP",sIP);
	                obResponse.put("IDFA",sIDFA);
	                obResponse.put("IDFV",sIDFV);
	                obResponse.put("GAID",sGAID);
	                obResponse.put("MAC",sMAC);
	                obResponse.put("IMEI",sIMEI);
	                obResponse.put("UDID",sUDID);
	                obResponse.put("OpenUDID",sOpenUDID);
	                obResponse.put("DeviceName",sDeviceName);
	                obResponse.put("Language",sLanguage);
	                obResponse.put("Country",sCountry);
	                obResponse.put("OsVersion",sOsVersion);
	                obResponse.put("OsName",sOsName);
	                obResponse.put("DeviceID",sDeviceID);
	                obResponse.put("VersionName",sVersionName);
	                obResponse.put("VersionCode",sVersionCode);
	                obResponse.put("Timezone",sTimeZone);
	                // Location, screen size and dpi come from static MainActivity fields, so they
	                // hold whatever MainActivity last stored there.
	                obResponse.put("Latitude", Double.toString(MainActivity.latitude));
	                obResponse.put("Longitude", Double.toString(MainActivity.longitude));
	                obResponse.put("Altitude", Double.toString(MainActivity.altitude));
	                obResponse.put("ScreenHeight", Integer.toString(MainActivity.screenHeight));
	                obResponse.put("ScreenWidth", Integer.toString(MainActivity.screenWidth));
	                obResponse.put("Dpi", Float.toString(MainActivity.dpi));
	                //add for android
	                obResponse.put("AndroidId", sAndroidID);
	                obResponse.put("PackageName", sPackageName);
	                obResponse.put("OperatorName", sOperatorName);
	                obResponse.put("MemorySize", sMemorySize);
	                obResponse.put("NetworkType", sNetworkType);
                    // length() counts keys: up to 29, fewer when a getter returned null, since
                    // org.json removes a key that is put with a null value.
                    strResult = obResponse.toString();
					Log.i(TAG,"GetDeviceInfo count : " + obResponse.length());
    	}catch (Exception ex)
    	{
    		
    		// Any exception from a getter or a put leaves strResult as "", so callers get no
    		// partial JSON.
    		Log.i(TAG,"   GetDeviceInfo eror : " + ex.toString());
    	}
        return strResult;
		
	}
	private static String intToIp(int ip) 
	{
	    return (ip & 0xFF) + "." +
	              ((ip >> 8) & 0xFF) + "." +
	              ((ip >> 16) & 0xFF) + "." +
	              ( ip >> 24 & 0xFF) ;
	    }
	/**
	 * Set only through SetContext and read by the no-argument methods above.
	 */
	private static Context infoContext ;
	/**
	 * Blocks on Google Play services; returns "-1" when one of the three caught exceptions occurs,
	 * while other exceptions reach the caller.
	 */
	public static String getGAID(Context context) {
		AdvertisingIdClient.Info adInfo = null;

		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch  ( IOException e) {
			Log.i(TAG,"   getGAID IOException : " + e.toString());
		} catch (GooglePlayServicesRepairableException e) {
			Log.i(TAG,"   getGAID GooglePlayServicesRepairableException : " + e.toString());
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.i(TAG,"   getGAID GooglePlayServicesNotAvailableException : " + e.toString());
		}

		if (adInfo != null) {
			return adInfo.getId();
		}

		return "-1";
	}
	public static String GetAndroidId(Context context)
	{
		ContentResolver cr = context.getContentResolver();
		return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
	}
	/**
	 * True only when an active network exists and reports itself available; any network type
	 * counts, not just Wi-Fi.
	 */
	public static boolean checkEnable(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean enable = false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        if(info!= null && info.isAvailable()){
            enable=true;
        }
        return enable;
    }
	public static String GetgetLocalIpAddress(Context context){
		String ip = GetWifiIp(context);
		// When Wi-Fi gives no address, for example on mobile data, the interfaces are scanned
		// instead.
		if(ip == "no wifi"){
			ip = getNoWifiIpAddress();

		}
		return ip;
	}
	/**
	 * "no wifi" is the sentinel that GetgetLocalIpAddress checks for. It is returned when no
	 * network is active, WifiManager is null or Wi-Fi holds no address.
	 */
	public static String GetWifiIp(Context context){
		String ip = "no wifi";
		if(!checkEnable(context)){
			ip = "no wifi";
		}else{
			try{
				WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				if(wifiManager== null){
					ip = "no wifi";
				}else{
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					// An address of 0 means Wi-Fi holds none, so ip keeps the "no wifi" sentinel.
					if(wifiInfo != null && wifiInfo.getIpAddress() != 0){
						int ipAddress = wifiInfo.getIpAddress();
						ip = intToIp(ipAddress);
					}
				}
			}catch(Exception e){
				Log.i(TAG,"   Get Wifi Ip Exception : " + e.toString());
			}

		}
		return ip;
	}
	/**
	 * Returns the first non-loopback IPv4 address in the enumeration order of the interfaces, or
	 * "" if there is none or the scan throws.
	 */
	public static String getNoWifiIpAddress() {
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface networkInterface = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
	                    .hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (Exception e) {
	    	Log.i(TAG,"   Get Wifi Ip Exception : " + e.toString());
	    }
	    return "";
	}
	/**
	 * Returns "no wifi." (with a period, unlike GetWifiIp's sentinel) only when WifiInfo is null;
	 * otherwise whatever getMacAddress reports.
	 */
	public static String GetMAC(Context context)
	{
		String macAddr = "no wifi.";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo!= null){
			macAddr = wifiInfo.getMacAddress();
		}
		return macAddr;
		
	}
	
	public static String GetIMEI(Context context){
		if(!SIMEI.equals("null")){
			return SIMEI;
		}
		// From API 23 the permission is checked at run time; without it SIMEI stays "null", so the
		// next call checks again.
		if (Build.VERSION.SDK_INT >= 23)
		{
			
	        if(context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
	        {
	        	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    		
	    		SIMEI = telephonyManager.getDeviceId();
	    		if(SIMEI == null){
	    			SIMEI ="";
	    		}
	        	Log.i(TAG,"   device id : " + SIMEI + "");
	        }
	    } 
		else 
		{
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				SIMEI = telephonyManager.getDeviceId();
				// A null ID is stored as "" so the lookup is not repeated.
				if(SIMEI == null){
					SIMEI ="";
				}
				Log.i(TAG,"   device id : " + SIMEI + "");
			}
		return SIMEI;
	}
	/**
	 * The preference file and the key share one name; getString returns null when nothing was ever
	 * stored under the key.
	 */
	public static String GetUDID(Context context)
	{
		String udidKey = "gank_device_id";
		SharedPreferences sharedPreferences = context
				.getApplicationContext().getSharedPreferences(
						udidKey, Context.MODE_PRIVATE);
		String udid = "";
		if (sharedPreferences != null) {
			udid = sharedPreferences.getString(udidKey, null);
		}
		return udid;
	}
	public static String GetDeviceName(Context context){
		return  android.os.Build.MODEL ;
		

		
	}
	public static String GetdecLanguage(Context context){
		return Locale.getDefault().getLanguage();
	
	}
	public static String GetCountry(Context context){
		return Locale.getDefault().getCountry();
	}
	public static String GetOsVersion(Context context){
		return  android.os.Build.VERSION.RELEASE ;
	}
	/**
	 * Returns the SDK level as text, for example "23", not an OS name.
	 */
	public static String GetOsName(Context context){
		return  android.os.Build.VERSION.SDK ;
	}
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					getPackageName(context), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG,"   getVersion NameNotFoundException : " + e.toString());
		}
		return versionName;
	}
	/**
	 * Returns "-1" as text when the package lookup fails.
	 */
	public static String getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					getPackageName(context), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG,"   getVersion NameNotFoundException : " + e.toString());
		}
		return versionCode +"";
	} 
	//---add for android
	public static String getOperatorName(Context context){
		// getSimOperator gives the SIM's MCC and MNC digits, not a display name.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperator();
	}
	private static String getTotalMemory(Context context){  
			String memInfoPath = "/proc/meminfo";// 系统内存信息文件    
			String firstLine;    
			long totalMemoryKb = 0;    
			try {        
				BufferedReader reader = new BufferedReader(new FileReader(memInfoPath), 8192);        // 读取meminfo第一行，系统总内存大小        
				firstLine = reader.readLine();
				// Only the first line is read and it must contain "MemTotal:"; if the label were
				// missing, indexOf would give -1 and substring would throw.
				int beginIndex = firstLine.indexOf("MemTotal:");        
				String subMemoryLine = firstLine.substring(beginIndex);
				reader.close();
				totalMemoryKb = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
				Log.i(TAG, " ===initial_memory===: " + totalMemoryKb+",,,,subMemoryLine=="+subMemoryLine); 
			}catch (IOException e)    
			{    
				
			}  
			// Returns "0" when the file cannot be read.
			return totalMemoryKb/1024+"" ; 
		
	}
	
	private static String getNetworkClass(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    if(info == null)
	    {
	    	return "0";
	    }
	    String result = "0";
	    // Only a connected Wi-Fi network gives "wifi"; every listed mobile subtype falls through
	    // to default, so mobile, other types and no connection all give "0".
	    if (info.isConnected()) {
	       if(info.getType() == ConnectivityManager.TYPE_WIFI)
	       {
	    	   result = "wifi";
	       }else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
	            switch (info.getSubtype()) {
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	            case TelephonyManager.NETWORK_TYPE_EVDO_0: 
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            case TelephonyManager.NETWORK_TYPE_EVDO_B:  
	            case TelephonyManager.NETWORK_TYPE_GPRS: 
	            case TelephonyManager.NETWORK_TYPE_HSDPA: 
	            case TelephonyManager.NETWORK_TYPE_HSPA:  
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	            case TelephonyManager.NETWORK_TYPE_LTE:
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	            case TelephonyManager.NETWORK_TYPE_EHRPD:
	            default:
	            	result = "0";
	            }
	        }
	    }else{
	    	result = "0";
	    }
		return result;
	}
	///----
	public  static String getTimeZone(Context context) {
		// Uses the standard offset only, without daylight saving, in whole hours. For example,
		// 28800000 ms gives "UTC+8", -18000000 ms gives "UTC-5", and 19800000 ms gives "UTC+5"
		// because integer division drops the half hour.
		int hours = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);
		return (hours < 0 ? "UTC" : "UTC+") + hours;
	}
	/**
	 * Builds "35" plus 13 length digits (15 characters), then a UUID whose high and low 64 bits
	 * are the sign-extended hash codes of that string and of the serial.
	 */
	public static String getDeviceUniqueID(){
		String devIDShort = "35" + //we make this look like a valid IMEI
			(Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
			(Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
			(Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
			(Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
			(Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
			(Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
			(Build.USER.length()%10) ; //13 digits

			String serial = null;
			try {
			   // Reads Build.SERIAL by reflection; if that throws, the fixed fallback text is
			   // hashed instead.
			   serial = android.os.Build.class.getField("SERIAL").get(null).toString();

			   //go ahead an return the serial id as this should be a decent id to use
			   return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
			} catch (Exception exception) {
			   //String needs to be initialized
			   serial = "FastBattleWarships";
			}

			//finally, combine the values we have found by using the UUID class to create a unique identifier
			return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
	}
	/**
	 * Returns the name of the first account of any type that AccountManager lists, or "" when
	 * there are none.
	 */
	public static String getGoogleAcount(Context context){
       AccountManager accountManager = AccountManager.get(context);
       Account[] accounts = accountManager.getAccounts();
       if(accounts == null) {
    	   return "";
        }
       if(accounts.length == 0){
       	return "";
       }

       return accounts[0].name;
    }

}
