/*
 * Hosts the Unity player and exposes public methods that the Unity side calls. Results go back
 * through UnityPlayer.UnitySendMessage to a named game object ("Global" unless changed) and a
 * method name. The code covers a head-photo chain (permissions, camera or gallery, system crop,
 * PNG re-encode, then the path sent to Unity), Google Play billing through MyBillingClient,
 * Alipay, WeChat and GameCenterSDK payments and login, a one-shot GPS fix kept in static fields,
 * and deep-link and notification data from the launch intent. The photo steps are linked by
 * request codes in onActivityResult and share state in takePhotoOutFile, tempUri and
 * headPhotoCacheUri. Billing calls need CheckInventoryNew to have created the client first.
 */
package com.special.warship;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.playmad.ads.gtch.google.com.playmadsdk.PlayMad;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.google.firebase.messaging.MessageForwardingService;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.special.warship.billing.MyBillingClient;
import com.special.warship.push.AndAPIs;
import com.special.warship.push.ShowGooglePlayDetail;
import com.special.warship.toutiao.TouTiaoSDK;
import com.special.warship.util.AlipayPayResult;
import com.special.warship.util.AndroidInfor;
import com.special.warship.util.PrepayIdInfo;
import com.special.warship.util.Purchase;
import com.special.warship.util.UaaBase;
import com.special.warship.wxapi.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own LocationListener, so onCreate can register this and each callback can
 * unregister it.
 */
@SuppressLint("Override")
public class MainActivity extends MessagingUnityPlayerActivity implements LocationListener {
	/**
	 * Message.what tag that mHandler matches to recognise the Alipay result posted from the
	 * payment thread.
	 */
	private static final int SDK_PAY_FLAG = 1;
	static final Integer LOCATION = 0x1;
	static final Integer PHONESTATE = 0x2;
	
	static final Integer WRITE_EXST = 0x3;
	static final Integer READ_EXST = 0x4;
	
	static final Integer CAMERA = 0x5;
	static final Integer ACCOUNTS = 0x6;
	static final Integer GPS_SETTINGS = 0x7;
	
	/**
	 * Last GPS fix, written only by onLocationChanged. They stay 0.0 until a fix arrives, and for
	 * the whole run when fine-location permission was missing at onCreate. Being public static,
	 * they are readable without an activity reference.
	 */
	public static  Double latitude = 0.0;
	public static  Double longitude = 0.0;
	public static  Double altitude  = 0.0;
	
	private LocationManager locationManager;
	
	//google pay 
	private static String TAG = "BattleWarShip";
	/**
	 * Unity target for callbacks: _unityObj is the receiving game object. The callbacks below pass
	 * it with their own fixed method names, and initGoogleLater can replace both fields.
	 */
	private static String _unityObj = "Global";
	private static String _unityFunc = "OnGoolePlayCallback";
    /**
     * Written from skuType in startGooglePayNew. It selects which of the three SKU fields below
     * records the product id.
     */
    String _buyType = "1";  //1--消耗 ，2--非消耗，3--订阅商品
	/**
	 * Last product id started for each buy type; only startGooglePayNew writes them.
	 */
	private String SKU_PRODUCEID_CONSUMABLE = "";
	private String SKU_PRODUCEID_NONCONSUMABLE = "";
	private String SKU_PRODUCEID_SUBSCRIPTION = "";
	final String ITEM_TYPE_INAPP = "inapp";
	final String ITEM_TYPE_SUBS = "subs";
	
	//------------------------Start-----------------------------
	//Billing lib 4.0.0
	private MyBillingClient myBillingClient;
	//Call back from BillingManager 
	List<Purchase> paySuccessPurchases = null;
	//------------------------End-----------------------------
	
	//Push
	private int notificationID  = -1;
	
	
	private static String _base64key = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    	/**
    	 * Gates logDebug and LogUnityError, which log and also forward text to Unity's
    	 * ShowErrorLog. InitGooglePay sets it from "0" or "1" and leaves it unchanged for any
    	 * other value.
    	 */
    	static boolean mDebugLog = true;

	/**
	 * Filled in onCreate from DisplayMetrics. dpi holds the density scale densityDpi / 160, so a
	 * 480 dpi screen gives 3.0 and a 160 dpi screen gives 1.0.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float dpi = 0.0F;
	GoogleApiClient client;

	//WeChat
	private IWXAPI api;
	PrepayIdInfo bean;
	
    /**
     * Any existing Unity player is quit and cleared before super.onCreate runs. After that, the
     * helper classes receive this context, location updates start if permitted, push and UAA
     * start, screen metrics are recorded, the TouTiao SDK is initialised and a launch deep-link
     * path is sent to Unity.
     */
    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState){

		if (mUnityPlayer != null)
		{
			mUnityPlayer.quit(); 
			mUnityPlayer = null;
		}

		super.onCreate(savedInstanceState);
		AndroidInfor.SetContext(this);
		ShowGooglePlayDetail.SetContext(this);
		// One location fix feeds GetDeviceInfo; onLocationChanged stops the updates after it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		}

		if (Build.VERSION.SDK_INT > 23) { //Android 7.0以上
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}

		// NotificationID extra of the launching intent, or -1 when the extra is absent.
		// GetNotificationID returns it later.
		notificationID = getIntent().getIntExtra("NotificationID",-1);
		Log.i(TAG," *****main activity get intextra "+notificationID);
		 //uaa init
	     UaaBase.initUaa(this);
	     Log.i(TAG," *****uaa base initUaa ");
	        
	     AndAPIs.GetInstance().StartPushService();
	     Log.i(TAG," *****and apis statPush service.... ");
     
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			dpi = dm.densityDpi / 160f;
			
			TouTiaoSDK.InitSDK(this);

			// 在启动app的时候识别deeplink
			Intent intent = getIntent();
			// Only the path of the launch data Uri goes to Unity, through GetTheDeepLinkWeb. A
			// plain launch with no data, or a Uri without a path, sends nothing.
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					String scheme = uri.getScheme();
					String host = uri.getHost();
					String path = uri.getPath();
					if (path != null) {
						//刚启动的app的时候传入对应的path给活动页面参数
						GetTheDeepLinkWeb(path);
					}
				}
			}

	 }
    
    /**
     * No-argument variant that repeats most of onCreate(Bundle) with a null bundle. It does not
     * start location updates, set the VM policy or read a deep link.
     */
    protected void onCreate()
    {
    	if (mUnityPlayer != null)
		{
			mUnityPlayer.quit(); 
			mUnityPlayer = null;
		}
    	super.onCreate(null);
		AndroidInfor.SetContext(this);
		ShowGooglePlayDetail.SetContext(this);
		notificationID = getIntent().getIntExtra("NotificationID",-1);
		
	     //uaa init
	     UaaBase.initUaa(this);
	     /// PushService start by ourself 
	     AndAPIs.GetInstance().StartPushService();
      
	      logDebug("Creating IAB helper.");
	        
	      DisplayMetrics dm = getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
			dpi = dm.densityDpi / 160f;
			
			TouTiaoSDK.InitSDK(this);
	       
    	 
    }
    
    /**
     * The TouTiao SDK is told of pause and resume after the parent activity has handled them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TouTiaoSDK.onPause(this);
    }

    @Override
    protected  void  onResume() {
        super.onResume();
        TouTiaoSDK.onResume(this);
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes placed in secondary dex files can
     * load when the app's own code first runs.
     */
    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    /**
     * A new intent reaching the running activity is passed to MessageForwardingService as a c2dm
     * RECEIVE action, with its extras and data copied. setIntent is not called, so getIntent()
     * keeps returning the launch intent and notificationID is not updated.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
    	logDebug("   Firebase  onNewIntent   ");

		Intent serviceIntent = new Intent(this, MessageForwardingService.class);
		serviceIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
		serviceIntent.putExtras(intent);
		serviceIntent.setData(intent.getData());
		startService(serviceIntent);
    }
    
		/**
		 * Initialises the PlayMad SDK with this activity and records an open event in the same
		 * call chain.
		 */
		public void InitPlayMad()
		{
			logDebug(" ----InitPlayMad-----");
			PlayMad.getInstance().init(this).sendOpenEvent();
		}
		
		/**
		 * productValue arrives as text and is parsed with Float.parseFloat, so "4.99" becomes
		 * 4.99f. A non-numeric value throws NumberFormatException to the caller.
		 */
		public void SendTransactEvent(String productName,String productValue)
		{
			logDebug(" ----SendTransactEvent- productName :"+productName+" ,, productValue : "+productValue);
			PlayMad.getInstance().sendTransactEvent(productName,Float.parseFloat(productValue));		
		}
//	------------For TakePhoto Start ---------
		
		private static final int PHOTO_REQUEST_TAKEPHOTO = 9991;
	    /**
	     * Request codes for startActivityForResult. onActivityResult dispatches on them to chain a
	     * camera or gallery result into the crop step.
	     */
	    private static final int PHOTO_REQUEST_PICK = 9992;
	    private static final int PHOTO_REQUEST_CUT = 9993;
	    private static final String IMAGE_TYPE = "image/*";
	    /**
	     * Shared between photo steps: TakePhotoChoose3 and GetHeadPhotoCacheUri(true) point it at
	     * the output file, and onActivityResult falls back to it when the camera returns no data
	     * Uri.
	     */
	    private File takePhotoOutFile;
	    /**
	     * Crop output target chosen by performCrop. onActivityResult uses it when the crop result
	     * carries no Uri.
	     */
	    private Uri tempUri = null;
	    private String cropImageSaveFilePath = "";
	    /**
	     * One fixed name, so each new photo replaces the previous file and MediaStore entry
	     * instead of adding another.
	     */
	    private final String photoFileName = "role_photo.png";
	    
	    /**
	     * Request codes passed to requestPermissions and matched again in
	     * onRequestPermissionsResult: 1 for phone state, 10 for camera, 11 for gallery.
	     */
	    private int READ_PHONE_STATE = 0x0001;
	    private int PERMISSION_TAKECAMERA = 10;
	    private int PERMISSION_TAKEPICK = 11;

		
		/**
		 * Camera entry point. If CAMERA and WRITE_EXTERNAL_STORAGE are both already granted, the
		 * camera opens at once. Otherwise the missing ones are requested, and
		 * onRequestPermissionsResult continues with TakePhotoChoose2 only when all are granted.
		 */
		public void TakePhotoChoose()
		{	
			String[] needRequestPermissionList = new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
			};
			if (isGrantedAllPermission(needRequestPermissionList)) {
				TakePhotoChoose2();
			} else {
				askPermission(needRequestPermissionList, PERMISSION_TAKECAMERA);
			}
			
		}
		public void TakePhotoChoose2()
		{
			TakePhotoChoose3(MediaStore.ACTION_IMAGE_CAPTURE, PHOTO_REQUEST_TAKEPHOTO);
		}
		
		/**
		 * Gallery entry point, with the same permission gate as the camera path but using storage
		 * permissions and request code 11.
		 */
		public void TakePickChoose()
		{
			String[] needRequestPermissionList = new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,  
					
			};
			if (isGrantedAllPermission(needRequestPermissionList)) {
				TakePickChoose2();
			} else {
				askPermission(needRequestPermissionList, PERMISSION_TAKEPICK);
			}
			
		}
		
		public void TakePickChoose2()
		{
			
			TakePhotoChoose3(Intent.ACTION_PICK, PHOTO_REQUEST_PICK);
		}
		
		/**
		 * Shared launcher for camera and gallery. It recreates role_photo.png in the output
		 * directory and builds an output Uri for the API level: a MediaStore item on 30+, a
		 * FileProvider content Uri on 24 to 29, a file Uri below. It grants the resolving apps
		 * access and starts the activity with requestType as request code. Nothing starts when the
		 * directory is missing.
		 */
		public  void TakePhotoChoose3(String intentName,int requestType)
		{
			logNewApiPhoto("===start===intentName==="+intentName+"===requestType==="+requestType);

			// Public Pictures directory below API 30. On 30+ the app's own files directory from
			// GetHeadPhotoStorage is used instead.
			File outdir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (Build.VERSION.SDK_INT >= 30)
			{
				outdir = GetHeadPhotoStorage();
			}

			if(null != outdir && outdir.exists())
			{
				takePhotoOutFile = new File(outdir, photoFileName);
				// Delete-then-create leaves an empty file at the path. A failure here is only
				// printed, and the intent is still built and sent.
				try
				{
					if(takePhotoOutFile.exists())
					{
						takePhotoOutFile.delete();
					}
					takePhotoOutFile.createNewFile();
					
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				Intent takePhotoIntent = new Intent(intentName);

				Uri uri = null;
				logNewApiPhoto("TakePhotoChoose2 android.media.action.IMAGE_CAPTURE Start...");
				if (Build.VERSION.SDK_INT >= 30)
				{
					// On 30+ the intent's output is a fresh MediaStore item rather than a file
					// Uri. GetHeadPhotoCacheUri(true) also repoints takePhotoOutFile at that
					// item's file path.
					uri = GetHeadPhotoCacheUri(true);
					logDebug("TakePhotoChoose  takePhotoOutFile >30 =="+takePhotoOutFile+",  uri = "+uri);
					RequestUriPermission(takePhotoIntent,uri);
					
				} else if (Build.VERSION.SDK_INT >= 24) {
					// The authority is the package name plus ".provider" and must match a
					// FileProvider declared for the app. Otherwise getUriForFile throws
					// IllegalArgumentException, which leaves this method.
					uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".provider", takePhotoOutFile);
					logDebug("TakePhotoChoose  takePhotoOutFile >24 =="+takePhotoOutFile+",  uri = "+uri);
					
					RequestUriPermission(takePhotoIntent,uri);
					
				} else {
					uri = Uri.fromFile(takePhotoOutFile);
					logDebug("TakePhotoChoose  takePhotoOutFile other =="+takePhotoOutFile+",  uri = "+uri);
				}
				
				// For a gallery pick, the data is set to the images collection so ACTION_PICK
				// lists images. EXTRA_OUTPUT is attached for both request types.
				if(requestType == PHOTO_REQUEST_PICK)  // choose photo
				{
					takePhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
				}
				
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				
				// setFlags replaces any flags set earlier with the read and write grants for the
				// Uris the intent carries.
				takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				startActivityForResult(takePhotoIntent, requestType);
				
				logNewApiPhoto("===end===intentName==="+intentName+"===requestType==="+requestType);
			}else{
				logNewApiPhoto("TakePhotoChoose2 :outdir == null || !outdir.exists()");
			}

		}




		/**
		 * Requests READ_PHONE_STATE only when it is not yet granted. The answer returns through
		 * onRequestPermissionsResult as ReadPhoneStateOK or ReadPhoneStateError; when it is
		 * already granted, Unity is not told anything.
		 */
		private void requestPermission(){
			logDebug(" ----Build.VERSION.SDK_INT >= 23-----");
	    	 logDebug(" ----Build.VERSION.SDK_INT >= 23");
	         if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	        	 logDebug(" ----Build.VERSION.SDK_INT >= 23=============");
	        	 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
	         }
		}

	    /**
	     * Starts the system crop action on uri with a 1:1 aspect and 512x512 output, written to
	     * tempUri instead of returned as data. tempUri is a MediaStore item on 30+, a file under
	     * GetCacheStoragePath on 24 to 29, and the source uri itself below 24. The result returns
	     * as PHOTO_REQUEST_CUT. Any failure, including no activity for the crop action, is only
	     * logged.
	     */
	    public  void performCrop(Uri uri,String imageName)
	    {
	        
	        logNewApiPhoto("performCrop --- uri :"+uri);
	        logNewApiPhoto("performCrop --- Build.VERSION.SDK_INT :"+Build.VERSION.SDK_INT);
	        try
	        {
		        Intent cropIntent = new Intent("com.android.camera.action.CROP");
		        cropIntent.setDataAndType(uri, IMAGE_TYPE);
		        cropIntent.putExtra("crop", "true");
		        cropIntent.putExtra("aspectX", 1);
		        cropIntent.putExtra("aspectY", 1);
		        cropIntent.putExtra("outputX", 512);
		        cropIntent.putExtra("outputY", 512);
		        cropIntent.putExtra("return-data", false);
		        File f = null;
		        try
		        {
					if (Build.VERSION.SDK_INT >= 30)
					{
						// With false, the item created by the preceding TakePhotoChoose3 call is
						// reused. After a camera shot on 30+, the crop output therefore goes to
						// the same MediaStore item the photo was written to.
						tempUri = GetHeadPhotoCacheUri(false);
						logNewApiPhoto("tempUri --- "+tempUri);

						RequestUriPermission(cropIntent,tempUri);


					} else if (Build.VERSION.SDK_INT >= 24) {
						// imageName is role_photo.png at every call site here, so each crop reuses
						// one file in the HeadPhoto directory.
						f = new File(GetCacheStoragePath(), imageName);

						cropImageSaveFilePath = f.getAbsolutePath();
						tempUri = Uri.fromFile(f);

					} else {
						tempUri = uri;
					}
		        } catch (Exception x) {
		        	logDebug("=======Start Log  Exception=========");
					x.printStackTrace();
					logDebug("=======End Log Exception=============");
				}
		        
		        // f stays null on API 30+ and below 24, because only the 24 to 29 branch creates a
		        // file.
		        if (f == null) {
					logDebug("===========file == null==========");
				} else {
					logNewApiPhoto("performCrop --- ===File.Exist==="+f.exists());
				}
		        logNewApiPhoto("performCrop  cropImageSaveFilePath ="+cropImageSaveFilePath+",  file="+f+",  imageName ="+imageName+",  tempUri ="+tempUri);

		        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);//直接输出到tempUri
		        cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				this.startActivityForResult(cropIntent, PHOTO_REQUEST_CUT);
	        }catch(Exception e)
	        {
	        	logDebug("performCrop  error=="+e);
	        }
	    }

	/**
	 * MediaStore item cached for the head photo on API 30+. A call to GetHeadPhotoCacheUri with
	 * true replaces it.
	 */
	private Uri headPhotoCacheUri = null;
	/**
	 * Returns a MediaStore image Uri named role_photo.png. With true, it first deletes matching
	 * images, inserts a fresh item, resolves its file path and recreates an empty file there as
	 * takePhotoOutFile. With false, it inserts only when nothing is cached yet. A null from insert
	 * is cached and returned.
	 */
	private Uri GetHeadPhotoCacheUri(boolean isDeleteBeforeCache)
	{
		if (isDeleteBeforeCache)
		{
			logNewApiPhoto("===start delete photoFile==="+photoFileName);
			try
			{
				// SQL LIKE treats the underscore in role_photo.png as a one-character wildcard. A
				// display name such as role-photo.png would therefore match and be deleted as
				// well.
				String selection = MediaStore.Images.Media.DISPLAY_NAME + " LIKE ?";
				String selectionArgs[] = new String[1];
				selectionArgs[0] = photoFileName;

				this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection,selectionArgs);
			}catch (Exception x)
			{
				logNewApiPhoto("===delete MediaStoreContent Exception Start===");
				x.printStackTrace();
			}
			logNewApiPhoto("===end delete photoFile==="+photoFileName);
		}

		if (headPhotoCacheUri == null || isDeleteBeforeCache)
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
			contentValues.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_TYPE);
			headPhotoCacheUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}


		if (isDeleteBeforeCache)
		{
			try
			{
				// parsePicturePath reads the new item's DATA column to get a real path. If it
				// returns null, new File(null) throws NullPointerException and the catch absorbs
				// it.
				String uriPath = parsePicturePath(this,headPhotoCacheUri);
				logNewApiPhoto("===end===uri==="+headPhotoCacheUri+"===uriPath==="+uriPath);
				takePhotoOutFile = new File(uriPath);
				if(null != takePhotoOutFile && takePhotoOutFile.exists())
				{
					takePhotoOutFile.delete();
				}
				takePhotoOutFile.createNewFile();
			}catch (Exception x)
			{
				logNewApiPhoto("===deleteTakePhotoOutFile Exception Start===");
				x.printStackTrace();
			}

		}

		return headPhotoCacheUri;
	}

	/**
	 * Grants read and write on uri to each activity that can handle the intent, one grant call per
	 * flag. It acts only on API 30+ with a non-null uri, so the 24 to 29 caller relies on the
	 * intent's own grant flags.
	 */
	private void RequestUriPermission(Intent takePhotoIntent, Uri uri)
	{
		if (Build.VERSION.SDK_INT >= 30 && uri != null)
		{
			final List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo ri : resInfoList)
			{
				final String packageName = ri.activityInfo.packageName;
				grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}
	}

	/**
	 * Builds a HeadPhoto directory under Android/data/<package>/files on external storage when it
	 * is mounted, or uses the internal cache directory otherwise. It creates the directory and
	 * returns the path. Only Error is caught around the lookups, so exceptions pass to the caller.
	 */
	public String GetCacheStoragePath() {
		String stage = Environment.getExternalStorageState();
		String storagePath = "";
		if (Environment.MEDIA_MOUNTED.equals(stage)) {
			try {
				if (Environment.MEDIA_MOUNTED.equals(stage)) {
					storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
					if (storagePath.length() > 0) {
						// For an external root of /storage/emulated/0, the result is
						// /storage/emulated/0/Android/data/<package>/files/HeadPhoto/, ending with
						// a slash.
						storagePath = storagePath + "/Android/data/" + getApplicationContext().getPackageName() + "/files/HeadPhoto/";
					}
				}
			} catch (Error e) {
				Log.i(TAG, "GetExternalCacheStoragePath Error");
			}
			Log.i(TAG, "GetExternalCacheStoragePath return "+ storagePath);
		} else {
			try {
				storagePath = getApplicationContext().getCacheDir().getAbsolutePath();
			} catch (Error e) {
				Log.i(TAG, "GetInternalCacheStoragePath:  Error");
			}
			Log.i(TAG, "GetInternalCacheStoragePath return "+ storagePath);
		}
		File storageDir = new File(storagePath);
		storageDir.mkdirs();
		return storagePath;
	}

    @SuppressLint("NewApi")
	private String parsePicturePath(Context context,Uri uri){
        logDebug("parsePicturePath..... : "+uri +"   Build.VERSION.SDK_INT : "+Build.VERSION.SDK_INT);
        if(null == context || null == uri) return null;
        
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        
        //DocumentProvider
        if(isKitKat && DocumentsContract.isDocumentUri(context,uri)){
            if(isExternalStorageDocumentsUri(uri)){
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if("primary".equalsIgnoreCase(type)){
                    // Primary-volume document ids look like "primary:relative/path". The relative
                    // part is joined to the volume root.
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
            }else if(isDownloadsDocumentsUri(uri)){
                String id = DocumentsContract.getDocumentId(uri);
                // Long.valueOf needs a numeric document id. Any other id throws
                // NumberFormatException, which is not caught in this method.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            }else if(isMediaDocumentsUri(uri)){
                // A media id has the form type:number, so "image:42" selects _id 42 in the images
                // collection. For a type other than image, video or audio, contentUri stays null.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if("image".equals(type)){
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if("video".equals(type)){
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type)){
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{
                        split[1]
                };
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
            //MediaStore
        }else if("content".equalsIgnoreCase(uri.getScheme())){
        	logDebug("content  parsePicturePath..... : "+uri +"   Build.VERSION.SDK_INT : "+Build.VERSION.SDK_INT);
            // For the photos-app content authority, the last path segment is returned directly
            // instead of querying the provider.
            if(isGooglePhotosContentUri(uri))
            {
               return uri.getLastPathSegment();
            } else
            {
            	return getDataColumn(context, uri, null, null);
            }
            
        }else if("file".equalsIgnoreCase(uri.getScheme())){
        	logDebug("file  parsePicturePath..... : "+uri +"   Build.VERSION.SDK_INT : "+Build.VERSION.SDK_INT);
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries only the DATA column and returns the first row's value. It returns null when the
     * cursor is null or empty or has no such column. The finally block closes the cursor on every
     * path, including the early returns.
     */
    private String getDataColumn(Context context,Uri uri,String selection,String[] selectionArgs){
        Cursor cursor = null;
        final String[] projection = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(index < 0) return null;
                return cursor.getString(index);
            }
        } finally {
            if(cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
        return null;
    }
    
    private boolean isExternalStorageDocumentsUri(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocumentsUri(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocumentsUri(Uri uri){
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private boolean isGooglePhotosContentUri(Uri uri){
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
    
    private String columnDataString = MediaStore.Images.Media.DATA;
    public Uri geturi(android.content.Intent intent) {
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri != null && uri.getScheme().equals("file") && type != null && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // Decoding matters because the DATA column stores plain paths: an encoded
                // /sdcard/My%20Pic.jpg becomes /sdcard/My Pic.jpg before the lookup.
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(columnDataString)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        buff.toString(), new String[] { path }, null);
                int index = 0;
                int imageId=0;
                if (cur != null) {
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        index = cur.getColumnIndex(MediaStore.Images.Media._ID);
                        imageId = cur.getInt(index);
                    }
                    cur.close();
                }
                if (imageId != 0) {
                    uri = Uri.parse("content://media/external/images/media/"+imageId);
                }
            }
        }
        return uri;
    }

	/**
	 * Returns the app's external files directory when storage is mounted, or the internal files
	 * directory otherwise, and creates it if missing. A null from getExternalFilesDir makes the
	 * exists call throw NullPointerException, which the Error-only catch does not stop.
	 */
	private File GetHeadPhotoStorage() {
		logNewApiPhoto("GetHeadPhotoStorage !!!");
		File file = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logNewApiPhoto("GetHeadPhotoStorage 1");
			try {
				file = getExternalFilesDir(null);
			} catch (Error e) {
				logNewApiPhoto("GetHeadPhotoStorage 1"+e);
			}
		} else {
			logNewApiPhoto("GetHeadPhotoStorage 2");
			try {
				file = getFilesDir();
			} catch (Error e) {
				logNewApiPhoto("GetHeadPhotoStorage 2"+e);
			}
		}

		try{
			if (!file.exists()) {
				logNewApiPhoto("GetHeadPhotoStorage :file.mkdirs()");
				file.mkdirs();
			}
		} catch (Error e) {
			logNewApiPhoto("GetHeadPhotoStorage file.mkdirs"+e);
		}
		logNewApiPhoto("GetHeadPhotoStorage file:"+file);
		return file;
	}

	private String changeHeadTexture = "change_head_new_30";
	/**
	 * Prefixes each message with change_head_new_30 and logs at debug level. Unlike logDebug, it
	 * ignores mDebugLog and sends nothing to Unity.
	 */
	private void logNewApiPhoto(String str)
	{
		str = String.format("%s : %s", changeHeadTexture, str);

		Log.d(TAG, str);
	}

	/**
	 * Requests only the permissions getDeniedPermissions reports, under requestCode, so
	 * onRequestPermissionsResult receives just that subset. Below API 23, or when nothing is
	 * missing, it requests nothing and no result callback follows.
	 */
	public void askPermission(String [] perms, int requestCode)  {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		logDebug("---------askPermission ---------"+perms.length);
		List<String> lacksPermissions = getDeniedPermissions(perms);
		for (String permission : lacksPermissions) {
			logDebug("---------askPermission need---------"+permission);
		}
		if (lacksPermissions != null && lacksPermissions.size() > 0) {
			ActivityCompat.requestPermissions(this, lacksPermissions.toArray(new String[lacksPermissions.size()]),
					requestCode);
		}
	}
	private boolean isGrantedAllPermission(String[] needRequestPermissions) {
		int hasNoPermissionCount = getDeniedPermissions(needRequestPermissions).size();
		if (hasNoPermissionCount == 0) { // 全部权限都已获取
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A permission counts as denied when it is not granted or when the rationale should be shown.
	 * With CAMERA granted and WRITE_EXTERNAL_STORAGE refused once, the result is
	 * [WRITE_EXTERNAL_STORAGE].
	 */
	private List<String> getDeniedPermissions(String[] needRequestPermissions) {
		List<String> denyPermissions = new ArrayList<>();
		for (String permission : needRequestPermissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				denyPermissions.add(permission);
			}
		}
		return denyPermissions;
	}
	public static int REQUEST_FLAG_SUCCESS = 10001;

	/**
	 * Resumes the flow that asked. Camera and gallery continue with TakePhotoChoose2 or
	 * TakePickChoose2 only when every requested permission was granted, and otherwise Unity gets
	 * GetRightsTips. Phone state reports GetPhoneStateInfoOk or GetPhoneStateInfoNo, and any other
	 * request code is only logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (String permission : permissions) {
			logDebug("---------onRequestPermissionsResult permission---------"+permission);
		}
		for (int result : grantResults) {
			logDebug("---------onRequestPermissionsResult grantResults---------"+result);
		}
		if (requestCode == PERMISSION_TAKECAMERA) {
			if (!verifyPermissions(grantResults)){
				showTipsDialog();
			}else
			{
				TakePhotoChoose2();
			}
		} else if (requestCode == PERMISSION_TAKEPICK) {
			if (!verifyPermissions(grantResults)){
				showTipsDialog();
			}else
			{
				TakePickChoose2();
			}
		} else if (requestCode == READ_PHONE_STATE) {
			if (!verifyPermissions(grantResults)){
				ReadPhoneStateError();
			}else
			{
				ReadPhoneStateOK();
			}
		}
	}

	/**
	 * The empty string is only a placeholder argument; for these two calls the Unity method name
	 * carries the result.
	 */
	void ReadPhoneStateOK()
	{
		String str = "";
		DoAfterToUnityMessage("Global", "GetPhoneStateInfoOk", str);
	}
	
	void ReadPhoneStateError()
	{
		String str = "";
		DoAfterToUnityMessage("Global", "GetPhoneStateInfoNo", str);
	}

	/**
	 * Forwards the deep-link path unchanged, for example /event/123, to Global.GetTheDeepLinkWeb.
	 */
	void GetTheDeepLinkWeb(String str)
	{
		DoAfterToUnityMessage("Global", "GetTheDeepLinkWeb", str);
	}
	
	/**
	 * An empty result array means the request was cancelled, which counts as a denial.
	 */
	private boolean verifyPermissions(int[] grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED){
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows nothing on the Android side; it asks Unity, through GetRightsTips, to show the
	 * permission tip.
	 */
	protected void showTipsDialog() {
		logDebug("---------showTipsDialog---------");
		String str = "";
		DoAfterToUnityMessage("Global", "GetRightsTips", str);
		
	}
	
	/**
	 * Opens this app's system details page through a "package:" Uri, where permissions refused
	 * earlier can be granted by hand.
	 */
	public void StartAppSettings()
	{
		logDebug("---------StartAppSettings---------");
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
	
//	------------For TakePhoto end------------------

	 public int GetNotificationID()
	    {
	    	Log.i(TAG," notificationID = "+notificationID);
	    	return notificationID;
	    }

	/**
	 * payload is passed on unchanged as the player id for the billing flow.
	 */
	private void startGooglePay(String productid, String payload, String skuType)
	{
		startGooglePayNew(productid, payload, skuType);
	}

	/**
	 * Creates the list on first use, then appends purchase unless it is null or already present by
	 * equals. The lookups below search by getSku and act on the first match only.
	 */
	public void AddPaySuccessPurchasesByGoodId(Purchase purchase)
	{
		if (paySuccessPurchases == null) {
			paySuccessPurchases = new ArrayList<>();
		}
		if (!paySuccessPurchases.contains(purchase) && purchase != null) {
			paySuccessPurchases.add(purchase);
		}
	}

	/**
	 * Returns the first stored purchase whose sku equals productid, or null when nothing was ever
	 * stored or nothing matches.
	 */
	public Purchase GetPaySuccessPurchasesByGoodId(String productid)
	{
		if (paySuccessPurchases == null) {
			return null;
		}
		for (int i = 0; i < paySuccessPurchases.size(); i++) {
			if (paySuccessPurchases.get(i).getSku().equals(productid)) {
				return paySuccessPurchases.get(i);
			}
		}
		return null;
	}

	/**
	 * Removes only the first purchase with this sku. A second entry with the same sku needs
	 * another call.
	 */
	public void RemovePaySuccessPurchasesByGoodId(String productid)
	{
		if (paySuccessPurchases == null) {
			return;
		}
		for (int i = 0; i < paySuccessPurchases.size(); i++) {
			if (paySuccessPurchases.get(i).getSku().equals(productid)) {
				paySuccessPurchases.remove(i);
				return;
			}
		}
	}

	/**
	 * Drives the photo chain by request code. A camera result is cropped from the returned Uri or
	 * from takePhotoOutFile. A pick result is resolved to a file path and then cropped. A crop
	 * result is re-encoded, and its path is sent to Unity. Any exception is caught and logged, so
	 * a failed step ends the chain quietly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		logDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		logNewApiPhoto("onActivityResult --- " + requestCode + "," + resultCode + "," + data);
		Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		try
		{
			if (requestCode == PHOTO_REQUEST_TAKEPHOTO)
			{
				if (takePhotoOutFile != null) {
					logDebug("======onActivityResult PIC_TAKE_CAMERAPHOTO Uri.====" + Uri.fromFile(takePhotoOutFile) + ",imagename ==" + photoFileName);
				} else {
					logDebug("======onActivityResult PIC_TAKE_CAMERAPHOTO takePhotoOutFile null, imagename ==" + photoFileName);
				}
				// Only RESULT_CANCELED stops the camera path. Any other result code goes on to the
				// crop.
				if (resultCode == RESULT_CANCELED) {
					return;
				}
				// With EXTRA_OUTPUT many cameras answer with an intent that holds no data Uri; the
				// photo is then in takePhotoOutFile.
				if (data != null && data.getData() != null) {
					logNewApiPhoto("onActivityResult performCrop 111111");
					performCrop(geturi(data), photoFileName);
				} else if (takePhotoOutFile != null && !takePhotoOutFile.equals("")) {
					logNewApiPhoto("onActivityResult performCrop 222222");
					performCrop(Uri.fromFile(takePhotoOutFile), photoFileName);
				} else {
					logDebug("======onActivityResult data == null takePhotoOutFile null");
				}
				// Uri.fromFile throws NullPointerException when takePhotoOutFile is null, and the
				// outer catch then ends this call.
				LogUnityError("PHOTO_REQUEST_TAKEPHOTO takePhotoOutFile =" + takePhotoOutFile + ",  Uri.fromFile(takePhotoOutFile) = " + Uri.fromFile(takePhotoOutFile));
				logDebug("PHOTO_REQUEST_TAKEPHOTO takePhotoOutFile =" + takePhotoOutFile + ",  Uri.fromFile(takePhotoOutFile) = " + Uri.fromFile(takePhotoOutFile));
			}
			else if (requestCode == PHOTO_REQUEST_PICK && data != null)
			{
				String newPath = parsePicturePath(this, data.getData());
				LogUnityError("PHOTO_REQUEST_PICK newPath =" + newPath + ",,data=" + data + ".  .getData() =" + data.getData());
				logDebug("onActivityResult  PHOTO_REQUEST_PICK newPath =" + newPath + ",,data=" + data + ".  .getData() =" + data.getData());
				if (newPath != null && newPath.length() != 0) {
					File f = new File(newPath);
					logNewApiPhoto("onActivityResult performCrop 333333");
					performCrop(Uri.fromFile(f), photoFileName);
				}
			}

			// Checked separately rather than with else, but the request codes differ, so one
			// branch runs per call. The crop result's Uri is preferred and tempUri is the
			// fallback. If data is null, nothing is sent to Unity.
			if (requestCode == PHOTO_REQUEST_CUT)
			{
				String newPath = "";
				if (data != null) {
					Uri cropUri = data.getData();
					logNewApiPhoto("onActivityResult  data.getData() --- :" + cropUri);
					if (cropUri == null) {
						cropUri = tempUri;
					}
					logDebug("======onActivityResult PHOTO_REQUEST_CUT cropImageSaveFilePath====" + cropImageSaveFilePath
							+ ",,data====" + data + ",, parsePicturePath===" + parsePicturePath(this, cropUri));
					logNewApiPhoto("======onActivityResult PHOTO_REQUEST_CUT cropImageSaveFilePath====" + cropImageSaveFilePath
							+ ",,data====" + data + ",, parsePicturePath===" + parsePicturePath(this, cropUri));
					if (cropUri != null) {
						newPath = parsePicturePath(this, cropUri);
						if (newPath != null && newPath.length() != 0) {
							// The DATA column can name a path that is absent on disk, so existence
							// is checked before decoding.
							if (new File(newPath).exists()) {
								logDebug("====f exists====" + newPath);
								try {
									// The cropped image is decoded and re-encoded as PNG at the
									// same path before Unity is told. ImageDecoder exists only on
									// API 28+. Below that the missing class is caught, so
									// "ShowPhotoFilePath" is never sent. The PNG quality argument
									// has no effect because PNG is lossless.
									Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), cropUri));
									FileOutputStream out = null;
									try {
										out = new FileOutputStream(newPath);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
									logDebug("==bCompress====" + bitmap.compress(Bitmap.CompressFormat.PNG, 40, out));
									out.close();
									DoAfterToUnityMessage(_unityObj, "ShowPhotoFilePath", newPath);
								} catch (Exception | NoClassDefFoundError e) {
									Log.d(TAG, "=====PHOTO_REQUEST_CUT========Exception=======" + e.getMessage());
								}
							} else {
								logDebug("====f not exists  cut fail====");
							}
						}
					}
					LogUnityError("PHOTO_REQUEST_CUT newPath =" + newPath + ",,data=" + data + ".  .getData() =" + data.getData());
				}
			}
		} catch (Exception e) {
			logDebug("onActivityResult 959 line exception :" + e.getMessage());
		}
	}
	
	/**
	 * Forwards to CheckInventoryNew, which is also what creates the billing client the purchase
	 * methods depend on.
	 */
	public void CheckInventory(String skus,String isConsumable)
	{
		CheckInventoryNew(skus,isConsumable);
	}
	
	/**
	 * Has no effect until CheckInventory has created the billing client.
	 */
	public void ConsumeGoogleGoods(String productid) {
		logDebug("Billing 4.0.0 : unity ConsumeGoogleGoods :" + productid);
		ConsumeGoogleGoodsNew(productid);
	}
		
		 /**
		  * Only the debug switch is applied: "0" turns logging off, "1" turns it on, and any other
		  * value keeps the current setting.
		  */
		 public void InitGooglePay(String gameObject,String funName,String val,String base64Key)
		{
			if (val.equals("0")) {
				mDebugLog = false;
			} else if (val.equals("1")) {
				mDebugLog = true;
			}
			
		    logDebug("-----InitGooglePay-----objName-== "+ ", " + gameObject+"Debug enable??=="+mDebugLog);
		 }
		
		 /**
		  * payMode is the buy type "1", "2" or "3", and buyName is sent to the billing flow as the
		  * player id.
		  */
		 public void GooglePay(String skuName,String buyName,String payMode) {
			startGooglePay(skuName,buyName,payMode);
		}

		 /**
		  * Replaces the Unity target read by the callbacks that send to _unityObj.
		  */
		 private void initGoogleLater(String gameObject,String funName) {
			_unityObj = gameObject;
			_unityFunc = funName;
		}
		 
		 
			/**
			 * Returns true only when Play services report SUCCESS. For a user-resolvable error it
			 * first shows the standard error dialog with request code 9000, then returns false.
			 */
			private boolean checkPlayServices() {
				final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
				GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		        int result = googleAPI.isGooglePlayServicesAvailable(this);
		        logDebug("=========checkPlayServices resultCode=========="+result);
		        if(result != ConnectionResult.SUCCESS) {
		            if(googleAPI.isUserResolvableError(result)) {
		                googleAPI.getErrorDialog(this, result,
		                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
		            }else {
		                logDebug("This device is not supported.");
		            }
		            return false;
		        }
		        return true;
		    }

	/**
	 * 支付宝：测试环境切换
	 */
	public void SetSandbox(String val)
	{
		if (val.equals("1")) EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
	}

	/**
	 * 支付宝：支付
	 */
	public void AlipayToPay(String orderInfo)
	{
		// A null or empty order string is logged and returns before any thread starts, so Unity
		// receives no OnAliPayResult.
		if (orderInfo == null || orderInfo.equals(""))
		{
			logDebug("---AlipayToPay orderInfo is null---");
			return;
		}

		// PayTask.payV2 blocks until the payment UI finishes, so it runs on its own thread. Its
		// result map goes back to the main thread through mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(MainActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				logDebug("---AlipayToPay alipay.payV2 result : "+result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and handleMessage runs there. Only SDK_PAY_FLAG is handled: the
	 * result map is wrapped in AlipayPayResult, and its resultStatus goes to OnAliPayResult.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					AlipayPayResult payResult = new AlipayPayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					
					DoAfterToUnityMessage(_unityObj,"OnAliPayResult",resultStatus);
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * 微信 初始化
	 */
	public void InitWeChat(String appID)
	{
		Constants.APP_ID = appID;
		api = WXAPIFactory.createWXAPI(this, appID, false);
	}

	/**
	 * 微信 支付
	 */
	public void WeChatToPay(String orderInfo)
	{
		if (WXCanPay())
		{
			api.registerApp(Constants.APP_ID);
			logDebug("---- WeChatToPay  appid : "+Constants.APP_ID);
			genPayReq(orderInfo);
		}
	}

	/**
	 * orderInfo must be a JSON object whose appid, partnerid, prepayid, noncestr, timestamp,
	 * package and sign values are readable as strings. A missing key throws JSONException, so the
	 * request is dropped with only a log line.
	 */
	private void genPayReq(String orderInfo)
	{
		try
		{
			JSONObject json = new JSONObject(orderInfo);
			if(!json.equals("")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				Log.d("WeChat Test", "genPayReq  req.appId :"+req.appId+",req.partnerId :"+req.partnerId
						+",req.prepayId  : "+req.prepayId+", req.packageValue: "+req.packageValue+", req.nonceStr :"+req.nonceStr
						+",  req.timeStamp:"+req.timeStamp+", req.sign :"+req.sign);
				//在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				if (api != null)
				{
					api.sendReq(req);
				}else
					logDebug("----errpr : wxapi is null----");
			} else {
				logDebug("----error : pay info json is error----");
			}
		}catch (Exception e)
		{
			logDebug("exception :"+e.getMessage());
		}
	}

	/**
	 * Requires the app to be installed and to report an API level of at least
	 * PAY_SUPPORTED_SDK_INT. Each failed check shows a short toast and returns false.
	 */
	private boolean WXCanPay()
	{
		try {
			if (!api.isWXAppInstalled())
			{
				Toast.makeText(MainActivity.this,"微信未安装,先安装微信", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)
			{
				Toast.makeText(MainActivity.this,"先升级微信", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(MainActivity.this,"\u9420\u56e7\u5632\u9423\u3127\u6197\u935b\ue1bc\u7057\u95bc\u677f\u61ce\u5b95\u5c80\u75ea\u890d\u6d5c\u66df\u7a71\u951b\u52eb\ue57c\u95ba\u582c\u62f7", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	/**
	 * OPPO 接入
	 */
	public boolean GetIsBumpScreen()
	{
		return this.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}
	
	
	/**
	 * GameCenterSDK.init must come first. The SDK methods below return early while getInstance()
	 * is null.
	 */
	public void InitOPPOSdk(String appSecret)
	{
		logDebug("----InitOPPOSdk");
		GameCenterSDK.init(appSecret,this);
	}
	
	/**
	 * Sends login_success or login_fail to OPPOLoginCallback. The SDK's own message text is only
	 * logged.
	 */
	public void OPPO_Login()
	{
		if (GameCenterSDK.getInstance() == null)
			return;
		GameCenterSDK.getInstance().doLogin(this, new ApiCallback() {
			@Override
			public void onSuccess(String s) {
				logDebug("OPPO_Login resultMsg :"+s);
				DoAfterToUnityMessage(_unityObj,"OPPOLoginCallback","login_success");
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				logDebug("OPPO_Login onFailure :"+resultMsg+",  resultCode :"+resultCode);
				DoAfterToUnityMessage(_unityObj,"OPPOLoginCallback","login_fail");
			}
		});
	}

	/**
	 * On success resultMsg is JSON. The token is URL-encoded as UTF-8 and joined to ssoid with
	 * '|', so token a+b and ssoid 77 give a%2Bb|77. A parse error sends nothing, and a failure
	 * sends the raw message to the same Unity method.
	 */
	public void GetTokenAndSsoid()
	{
		if (GameCenterSDK.getInstance() == null)
			return;
		GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				logDebug("GetTokenAndSsoid onSuccess");

				try
				{
					JSONObject json = new JSONObject(resultMsg);

					String token = URLEncoder.encode(json.getString("token"),"utf8");
					String ssoid = json.getString("ssoid");
					DoAfterToUnityMessage(_unityObj,"OPPO_GetTokenSsoidResult",token+"|"+ssoid);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				logDebug("GetTokenAndSsoid onFailure :"+resultMsg+",  resultCode :"+resultCode);
				DoAfterToUnityMessage(_unityObj,"OPPO_GetTokenSsoidResult",resultMsg);
			}
		});
	}


	

	/**
	 * Calls the SDK exit with an empty callback, so nothing is closed or reported when it fires.
	 */
	public void OPPO_LogOut()
	{
		if (GameCenterSDK.getInstance() == null)
			return;
		GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
			@Override
			public void exitGame() {
			}
		});
	}

	/**
	 * Builds PayInfo from the JSON and starts the SDK payment. Both callbacks are empty, so the
	 * outcome is not passed to Unity from here.
	 */
	public void OPPOToPay(String orderInfo)
	{
		logDebug("----OPPOToPay  payInfo:"+orderInfo);

		if (GameCenterSDK.getInstance() == null)
			return;

		PayInfo payInfo = createPayInfo(orderInfo);

		if (payInfo != null){
			GameCenterSDK.getInstance().doPay(this, payInfo, new ApiCallback() {

				@Override
				public void onSuccess(String s) {
				}

				@Override
				public void onFailure(String s, int i) {
				}
			});
		}
		else
			logDebug(" OPPOToPay Fail ");

	}
	
	/**
	 * Reads partnerOrder, productName, productDesc, callbackUrl, attach and amount as strings.
	 * amount must parse as an integer, so "499" gives 499, and anything else leaves 0. Type,
	 * country and currency are fixed at 1, IN and INR. A missing key returns null.
	 */
	private PayInfo createPayInfo(String jsonInfo) {
		try {
			PayInfo payInfo;
			JSONObject json = new JSONObject(jsonInfo);
			if (!json.equals("")) {
				String partnerOrder = json.getString("partnerOrder");
				String productName = json.getString("productName");
				String productDesc = json.getString("productDesc");
				String callbackUrl = json.getString("callbackUrl");
				String attach = json.getString("attach");
				int amount = 0;
				try {
					amount = Integer.parseInt(json.getString("amount"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				payInfo = new PayInfo(partnerOrder,attach, amount);
				payInfo.setProductDesc(productDesc);
				payInfo.setProductName(productName);
				payInfo.setType(1);
				payInfo.setCountryCode("IN");
				payInfo.setCurrency("INR");
				payInfo.setCallbackUrl(callbackUrl);
				logDebug("----createPayInfo----");
				return payInfo;
			} else {
				logDebug("----error : pay info json is error----");
				return null;
			}
		} catch (Exception e) {
			logDebug("exception :"+e.getMessage());
			return null;
		}
	}
	
	public void restartApp()
	{
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// An RTC alarm about 2 ms ahead relaunches the app. The current process is then killed,
		// so the next start is a clean process.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				launchIntent, 0);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
				System.currentTimeMillis() + 2L, pendingIntent);
		finish();
		Process.killProcess(Process.myPid());
	}

	
	//back call unity
	 public static void DoAfterToUnityMessage(String obj,String func,String info)
		{
			// The Unity method receives info as its single string argument. Callers pass an empty
			// string when only the method name matters.
			UnityPlayer.UnitySendMessage(obj,func, info);
			logDebug("---googleplay pay obj="+obj+"  func="+func);
		}
		 
	 /**
	  * Sends result to OnResultCode on whichever object _unityObj names at the time of the call.
	  */
	 public static void ResultToUnity(String result)
	 {
		 UnityPlayer.UnitySendMessage(_unityObj,"OnResultCode", result);
	 }
	 
	  /**
	   * With mDebugLog true, each message is logged at debug level and also sent to Unity's
	   * ShowErrorLog. With false, the method does nothing.
	   */
	  public static void logDebug(String text) {
	    	if (mDebugLog) 
	       {Log.d(TAG, text);}
	       if (mDebugLog) {
	           UnityPlayer.UnitySendMessage(_unityObj,"ShowErrorLog", text);
	       }
	    }
		/**
		 * Same Unity forwarding as logDebug, without the logcat line.
		 */
		void LogUnityError(String errorStr)
		{
			if (mDebugLog) {
				UnityPlayer.UnitySendMessage(_unityObj, "ShowErrorLog", errorStr);
			}
		}

	 
	  /**
	   * Releases the billing client before the parent's destroy. An exception from either step is
	   * caught and dropped.
	   */
	  @Override
		protected void onDestroy() {

			try{
				logDebug("---Destroying helper---");
				billingOnDestroy();

				super.onDestroy();
			} catch (Exception e)
			{

			}
		}
		


	
		/**
		 * The fix is copied into the static fields before removeUpdates, so values such as 31.2
		 * and 121.5 stay readable after the listener is gone.
		 */
		@Override
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude  = location.getAltitude();
			// Only one fix is needed. Updates stop after the first location or any status or
			// provider change. locationManager is set in onCreate, where the updates are registered.
			locationManager.removeUpdates(this);
			Log.i(TAG,  "   LocationListener onLocationChanged  : "+latitude + "  :  "+longitude + "   :   "+altitude);
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i(TAG,  "   LocationListener onStatusChanged  : "+provider+ "  :  "+status);
			locationManager.removeUpdates(this);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.i(TAG,  "   LocationListener onProviderEnabled  : "+provider);
			locationManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i(TAG,  "   LocationListener onProviderDisabled  : "+provider);
			locationManager.removeUpdates(this);
		}
		
	 /**
	  * runOnUiThread moves the clipboard write onto the main thread, whatever thread calls in. The
	  * clip carries the label "playerId".
	  */
	 public void CopyTextToClipboard(final Context context, final String text)
	 {
		 Log.i(TAG, "   CopyTextToClipboard  : "+text);
	     runOnUiThread(new Runnable(){
	            public void run() {
	                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	                ClipData clipData = ClipData.newPlainText("playerId", text);
	                clipboardManager.setPrimaryClip(clipData);
	            }
	        });
	 }
	 
	 /**
	  * Clears the field after release, so a later CheckInventory call builds a new client.
	  */
	 private void billingOnDestroy()
	 {
		if(myBillingClient != null){
			myBillingClient.billingOnDestroy();
			myBillingClient = null;
		}
	 }
	 //----Here start-----
	 public void CheckInventoryNew(String skus,String isConsumable)
	 {
		 logDebug("CheckInventoryNew start");
		// The client is created once and reused. Every purchase and consume call depends on this
		// field being set here.
		if(myBillingClient == null){
			myBillingClient = new MyBillingClient();
		}
		List<String> skuList = new ArrayList<>();
		// skus is split on '|' (escaped because split takes a regex). Duplicates are dropped with
		// first-seen order kept, so "a|b|a" gives [a, b].
		String[] skuIds = skus.split("\\|");
		for (int i = 0;i<skuIds.length;i++){
			if (!skuList.contains(skuIds[i]))
				skuList.add(skuIds[i]);
		}
		myBillingClient.StartConnected(skuList,this);
	 }
	 
	//Local All payment 
		private void startGooglePayNew(final String productid,final String playerId,final String skuType)
		{
			// skuType is stored as _buyType and picks which SKU field records productid; an
			// unknown type records none. The purchase starts only if CheckInventoryNew has already
			// created myBillingClient; otherwise the call ends after the log line.
			_buyType = skuType;
			if (_buyType.equals("1")) {
				SKU_PRODUCEID_CONSUMABLE = productid;
			}
			if (_buyType.equals("2")) {
				SKU_PRODUCEID_NONCONSUMABLE = productid;
			}
			if (_buyType.equals("3")) {
				SKU_PRODUCEID_SUBSCRIPTION = productid;
			}
			
            logDebug("---------Start purchase---productid ="+SKU_PRODUCEID_CONSUMABLE+",_buyType ="+_buyType+",payload ="+playerId);
            if( myBillingClient != null)
            {
            	myBillingClient.launchBillingFlow(this, productid, playerId);
            }

		}
		



		/**
		 * Consumes through the client by product id. The call is ignored while no client exists.
		 */
		private void ConsumeGoogleGoodsNew(String productid)
		{
			if( myBillingClient != null)
            {
            	
            	myBillingClient.ConsumeByProductid(productid);
            }	
		}



	 /**
	  * Same as DoAfterToUnityMessage, with the target fixed to the current _unityObj.
	  */
	 public static void DoAfterToUnityMessageNew(String func,String info)
		{
			UnityPlayer.UnitySendMessage(_unityObj,func, info);
			logDebug("---googleplay pay obj="+_unityObj+"  func="+func);
		}
	//----Here end------
}
