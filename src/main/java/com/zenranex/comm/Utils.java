/*
 * Static helpers for an Android app: device identity and version strings, memory and storage
 * figures, network checks, simple HTTP GET/POST calls that return the body text, MD5 hex, modal
 * dialogs, choosing a download file path and handing an APK to the installer, and private-file
 * read/write. Most methods take a Context argument. writeFileData and readFileData instead use the
 * static context field, which must be assigned first. Most failures are caught and turned into a
 * default such as "", null, 0 or a fixed fallback string. Version text flows from getVersion
 * through getNewVersion into getIntVersion.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class Utils {
    
    /**
     * 60 × 1024 × 1024 = 62,914,560, which is 60 MiB when read as bytes; the next field is
     * likewise 120 MiB.
     */
    public static long AvailableMemory	= 60l * 1024l * 1024l;
    public static long AvailableRom		= 120l * 1024l * 1024l; 
    /**
     * Shared Context for writeFileData and readFileData. While it is null, both methods throw
     * inside their try blocks, so writing does nothing and reading returns "".
     */
    public static Context context;
    
    public static String updateUrl = "http://192.168.0.127:8090/CheckUpdate.aspx";
    public static String reportUrl = "http://203.0.113.10:8075/api/SaveUserDevice.aspx";
    public static String APK_TYPE  = "2";
    
    public static String macFile = "mac.txt";
    
    /**
     * Returns the Wi-Fi MAC with its colons removed. It returns the fixed buffer value instead
     * when context or WifiManager is null, when no address appears in time, or when anything
     * throws.
     */
    public static String getMacAddress(Context context) {
    	String buffer = "38AA3CD3D8E7";
    	if(context == null) {
    		return buffer;
    	}
    	
    	try {
    		
    		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    		
    		if(wifi == null) {
    			return buffer;
    		}
    		
    		// Records whether Wi-Fi was on so the loop's give-up path and the success path can
    		// both restore it after the temporary enable.
    		boolean wifiFlag = wifi.isWifiEnabled();
    		if (!wifi.isWifiEnabled()) {
        		wifi.setWifiEnabled(true);
    		}
    		
    		// mTimes is incremented before the check, so reads happen on passes 1 to 10. Each null
    		// read sleeps 300 ms, and pass 11 returns the fallback, giving a worst case of about 3
    		// s.
    		int mTimes = 0;
    		String macAddress;
    		while(true) {
    			mTimes ++;
    			WifiInfo info = wifi.getConnectionInfo();
    			if (mTimes > 10 || info == null) {
    				wifi.setWifiEnabled(wifiFlag);
    				return buffer;
    			}
    			macAddress = info.getMacAddress();
    			if(macAddress == null) {
    				Thread.sleep(300);
    			}else {
    				break;
    			}
    		}
    		// For example, "01:23:45:67:89:ab" becomes "0123456789ab".
    		buffer = macAddress.replaceAll(":", "");
    		
    		wifi.setWifiEnabled(wifiFlag);
    	}catch(Exception e) {
    		
    	}
    	return buffer;
    }
    
    /**
     * No separator is added, so a manufacturer "Foo" and model "Bar" give "FooBar".
     */
    public static String getAndroidDeviceTypeString() {
    	return android.os.Build.MANUFACTURER + android.os.Build.MODEL;
    }
    
    public static String getAndroidReleaseVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion(){
        return android.os.Build.VERSION.SDK_INT;
    }
    
    /**
     * Ignores isSave and returns an empty string for every input.
     */
    public static String getFullScreenShot(int isSave) {
    	return "";
    }
    
    /**
     * Reads the ro.build.id system property through reflection on the hidden
     * SystemProperties.get(String). Because get is static, the receiver passed to invoke is not
     * used. Returns null if the lookup fails.
     */
    public static String getAndroidSystemVersionString() {
    	
    	String versionString = null;
    	
    	try {
    	    Class<?> mClassType = Class.forName("android.os.SystemProperties");  
    	    Method	mGetMethod = mClassType.getDeclaredMethod("get", String.class);  
    	    
          
    	    versionString = (String)mGetMethod.invoke(mClassType, "ro.build.id");  
    	}catch(Exception e) {
    		e.printStackTrace();
    	}  
    	
      return versionString;
    }
    
    //列出assets目录下的条目（去掉开头的"/"、"./"、"../"和结尾的"/"）
    public static String[] getFileInDir(Context context, String dir) {
    	// Each length guard stops a string from being stripped to empty, so a lone "/" stays "/".
    	// Trace: "/./assets/" becomes "./assets/", then "assets/", then "assets".
    	while (dir.length() > 1 && dir.substring(0, 1).equals("/")) {
    		dir = dir.substring(1);
    	}
    	while (dir.length() > 2 && dir.substring(0, 2).equals("./")) {
    		dir = dir.substring(2);
    	}
    	while (dir.length() > 3 && dir.substring(0, 3).equals("../")) {
    		dir = dir.substring(3);
    	}
    	while (dir.length() > 1 && dir.substring(dir.length()-1).equals("/")) {
    		dir = dir.substring(0, dir.length()-1);
    	}
    	
    	// Starting from an empty array means an IOException yields a zero-length result rather
    	// than null.
    	String[] files = new String[]{};
    	
    	try {
    		files = context.getResources().getAssets().list(dir);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	return files;
    }
    
    public static String getPackageName(Context context) {
		if (context != null) {
			return	context.getPackageName();
		}
		return null;
	}
    
    /**
     * Splits a dotted name into up to four ints, and parts that are missing stay 0. For example,
     * "1.2.10" gives [1,2,10,0], and "5" with no dot leaves all four at 0. An index outside 0–3
     * returns -1, and a non-numeric part throws NumberFormatException to the caller.
     */
    public static int getIntVersion(String VersionName, int index) {
    	int[] VersionCode = new int[4];
    	int pos1 = VersionName.indexOf(".");
		if(pos1 > -1) {
			VersionCode[0] = Integer.parseInt(VersionName.substring(0, pos1));
			int pos2 = VersionName.indexOf(".", pos1 + 1);
			if(pos2 > -1) {
				VersionCode[1] = Integer.parseInt(VersionName.substring(pos1 + 1, pos2));
				int pos3 = VersionName.indexOf(".", pos2 + 1);
				if(pos3 > -1) {
					VersionCode[2] = Integer.parseInt(VersionName.substring(pos2 + 1, pos3));
					// The fourth part is everything after the third dot, so "1.2.3.4.5" tries to
					// parse "4.5" and throws.
					VersionCode[3] = Integer.parseInt(VersionName.substring(pos3 + 1));
				} else {
					VersionCode[2] = Integer.parseInt(VersionName.substring(pos2 + 1));
				}
			} else {
				VersionCode[1] = Integer.parseInt(VersionName.substring(pos1 + 1));
			}
		}
		if (index >= 0 && index < 4)
			return VersionCode[index];
		else
			return -1;
    }
    
    public static String getNewVersion(String VersionName) {
    	StringBuffer str = new StringBuffer("");
    	
    	for (int i = 0; i<2; i++){
        	str.append(getIntVersion(VersionName, i));
        	str.append(".");
        }
    	str.append(Integer.toHexString(getIntVersion(VersionName, 2)));
    	str.append(".");
    	str.append(getIntVersion(VersionName, 3));
    	
    	return str.toString();
    }
    
    /**
     * Returns the reformatted versionName, or null on any failure. A null context throws inside
     * the try, and so does a non-numeric part in getNewVersion, and both end in the null return.
     */
    public static String getVersion(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = getPackageName(context);
			if (context != null && packageManager != null && !packageName.equals("")) {
				PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
				String newVersionName = getNewVersion(packInfo.versionName);
				Log.d("LJ::getVersion", "getVersion " + newVersionName);
				return newVersionName;
			}
		} catch (Exception e) {
			
		}
		return null;
	}
    
    /**
     * Returns the package's integer versionCode, or 0 when context is null or the lookup throws.
     */
    public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = getPackageName(context);
			if (context != null && packageManager != null && !packageName.equals("")) {
				PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
				versionCode = packInfo.versionCode; 			
			}
		} catch (Exception e) {
			
		}
		return versionCode;
	}
    
    /**
     * Exceptions from startActivity are not caught here, for example when no app can handle the
     * URI.
     */
    public static void openURL(Context context, String url) {
		if(context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setAction(Intent.ACTION_VIEW);

			Uri uri = Uri.parse(url);

			intent.setData(uri);

			context.startActivity(intent);
		}
	}
    
    /**
     * context must be an Activity, or the cast throws ClassCastException. The flag keeps the
     * screen on only while that window is shown.
     */
    public static void forbidLockScreen(Context context) {
    	((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * Returns the response body only for status 200. Any other status, or any exception, returns
     * "". The timeouts allow 3 s to connect and 4 s between reads.
     */
    public static String requestGet(String requestString) {
    	String result = "";
    	try {
    		HttpGet httpRequest = new HttpGet(requestString);
    		HttpClient httpClient = new DefaultHttpClient();
    		// 设置连接超时和 Socket 超时
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
			
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		if(httpResponse.getStatusLine().getStatusCode() == 200){
    			result = EntityUtils.toString(httpResponse.getEntity());
    		}
    		// Shutdown comes after EntityUtils.toString because the body has to be read before the
    		// connection manager releases its connections.
    		httpClient.getConnectionManager().shutdown();
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
    }
    
    /**
     * Like requestGet, it returns the body only for status 200 and "" otherwise, but exceptions
     * here are swallowed without logging.
     */
    public static String requestPost(String requestString, List<NameValuePair> params) {
    	String result = "";
    	try {
    		HttpPost httpRequest = new HttpPost(requestString);
    		
    		// The form is encoded as gb2312, so the receiving side must decode the parameters with
    		// that charset.
    		HttpEntity httpEntity = new UrlEncodedFormEntity(params, "gb2312");
    		
    		httpRequest.setEntity(httpEntity);
    		
    		HttpClient httpClient = new DefaultHttpClient();
    		
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		
    		if(httpResponse.getStatusLine().getStatusCode() == 200) {
    			result = EntityUtils.toString(httpResponse.getEntity());
    		}
    		httpClient.getConnectionManager().shutdown();
    	}catch(Exception e) {
    		
    	}
    	
    	return result;
    }
    
    /**
     * Returns 32 lowercase hex characters, or "" if the digest is unavailable. getBytes() uses the
     * platform default charset, so the hash of non-ASCII text depends on that charset.
     */
    public static String getMd5(String res) {
    	try {
    		MessageDigest messDigest	=	MessageDigest.getInstance("MD5");
    		
    		messDigest.update(res.getBytes());
    		
    		byte[] mDigest	=	messDigest.digest();
    		
    		StringBuilder sb = new StringBuilder(mDigest.length*2);
    		
    		for(int i=0;i<mDigest.length;i++) {
    			// Java bytes are signed. -1 becomes 255 and prints "ff", and 10 is padded to "0a"
    			// so every byte gives exactly two characters.
    			int code = mDigest[i];
    			if(code < 0) {
    				code +=256;
    			}
    			if(code < 16) {
    				sb.append("0");
    			}
    			sb.append(Integer.toHexString(code));
    		}
    		
    		return sb.toString();
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return "";
    }
    
    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0. A build
     * whose fingerprint starts with "generic" also counts as supported. A null activity, manager
     * or info returns false.
     */
    public static boolean haveOpenGLES20(Activity act) {
    	
    	boolean haveGLES20 = false; 
    	
    	if(act != null) {
    		ActivityManager am	=	(ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
    		
    		if(am != null) {
    			ConfigurationInfo info	= am.getDeviceConfigurationInfo();
    			
    			if(info != null) {
    				if(android.os.Build.FINGERPRINT != null) {
    					haveGLES20	= info.reqGlEsVersion >= 0x20000 || android.os.Build.FINGERPRINT.startsWith("generic");    					
    				}
    			}
    		}
    	}
    	
    	return haveGLES20;
    }
    
    /**
     * Decides from Build.MODEL alone and does not read its argument.
     */
    public static boolean isUsingVirtualDevice(Context act) {
    	if(Build.MODEL == null || Build.MODEL == "" || Build.MODEL.contains("sdk")) {
    		return true;
    	}else {
    		return false;
    	}
    }
    
    //获取设备相关参数  （内存等）
    public static void getDevicesInformation(Context act) {
    	// Only logs. getMemoryClass is in megabytes, while availableMemory and totalMemory are
    	// bytes, so the logged figures have mixed units.
    	long largeMemory = getLargeMemoryClass(act);
    	long normalMemory = getMemoryClass(act);
    	long availableMemory = getAvailableMemory(act);
    	long totalMemory = getTotalMemory();
    	Log.d("LJ Memory","largeMemory:"+largeMemory+" normalMemory:"+normalMemory+" availableMemory:"+availableMemory+" totalMemory:"+totalMemory);    
    }
    
    //getLargeMemoryClass暂不实现，始终返回0
  	public static long getLargeMemoryClass(Context act) {
  		if(act != null) {
  			ActivityManager am	=	(ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
  		}
  		return 0;
  	}
  	
  	/**
  	 * ActivityManager reports the per-app heap limit in megabytes. Returns 0 when context or
  	 * manager is null.
  	 */
  	public static long getMemoryClass(Context act) {
  		if(act != null) {
  			ActivityManager am	=	(ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
  			
  			if(am != null) {
  				return	am.getMemoryClass();
  			}
  		}
  		return 0;
  	}
  	
  	/**
  	 * Returns availMem in bytes, or 0 when context or manager is null.
  	 */
  	public static long getAvailableMemory(Context act) {
  		if(act != null) {
  			ActivityManager.MemoryInfo memoryInfo	= new ActivityManager.MemoryInfo();
  			ActivityManager am	=	(ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
  			
  			if(am != null) {
  				am.getMemoryInfo(memoryInfo);
  				return memoryInfo.availMem;
  			}
  		}
  		return 0;
  	}
    
    /**
     * Reads only the first line of /proc/meminfo. For example, "MemTotal: 2048000 kB" becomes
     * "2048000 kb", and 2048000 × 1024 = 2,097,152,000. A missing file or an unexpected format
     * keeps the 100 MiB default of 104,857,600.
     */
    public static long getTotalMemory() {    
    	
    	long mTotal = 100l * 1024l * 1024l;    
    	// /proc/meminfo读出的内核信息进行解释    
    	BufferedReader br = null;
    	try {
	    	br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
	    	String content = br.readLine();
	    	if(content != null && !content.equals("")){
		    	String[] parts = content.split(":");
		    	if (parts.length >= 2 && !parts[1].equals("")) {
		    		content = parts[1].trim().toLowerCase();
		    		// Requiring the "k" at an index above 0 ensures some text precedes the unit. A
		    		// parse failure throws into the catch and leaves the default in place.
		    		if (content.lastIndexOf("k") > 0) {	    		
		    			mTotal = Long.valueOf(content.substring(0, content.lastIndexOf("k")).trim()) * 1024l;	    		
		    		}	    		
		    	}
	    	}
    	}catch (Exception e) {
    		
    	}finally{
    		if (br != null) {
    			try{
    				br.close();
        		}catch (Exception e) {
    				
    			}
    		}
		}
      	
    	return mTotal; 
    } 
    
  	/**
  	 * getBlockSize returns an int, and storing it in a long makes the product long. For example,
  	 * 1,000,000 blocks × 4096 = 4,096,000,000, which would overflow an int.
  	 */
  	public static long getAvailableRom() {
  		StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
  		
  		long blockSize = sf.getBlockSize();
  		
  		long availableBlocks = sf.getAvailableBlocks();
  		
  		return availableBlocks * blockSize;
  	}
  	
  	//返回找到的第一个回环地址
  	public static String getIpAddress() {
 		// Returns "" when no interface has a loopback address or when enumeration throws.
 		try {
 			for (Enumeration<NetworkInterface> en = NetworkInterface
 					.getNetworkInterfaces(); en.hasMoreElements();) {
 				NetworkInterface intf = en.nextElement();
 				for (Enumeration<InetAddress> enumIpAddr = intf
 						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
 					InetAddress inetAddress = enumIpAddr.nextElement();
 					if (inetAddress.isLoopbackAddress()) {
 						return inetAddress.getHostAddress();
 					}
 				}
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return "";
 	}
  	
  	/**
  	 * Returns true only when an active network exists and is both available and connected. A null
  	 * context, a null manager or an exception gives false.
  	 */
  	public static boolean haveAvailableNetwork(Context act) {
  		boolean haveNet = false;
  		if(act != null){
  			try {
				ConnectivityManager manager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
				if(manager != null){
					NetworkInfo curNetworkInfo = manager.getActiveNetworkInfo();
					if(curNetworkInfo != null && curNetworkInfo.isAvailable() && curNetworkInfo.isConnected()) {
						return true;
					}
				}
			} catch (Exception e) {
				return haveNet;
			}
  		}
  		return haveNet;
  	}
  	
  	/**
  	 * Each part is set only when it is non-null, and a button needs both its text and its
  	 * listener. The dialog cannot be cancelled with back or an outside touch, so if both buttons
  	 * are omitted the user has no way to close it.
  	 */
  	public static void showDialog(Context act, String title, String msg, String positiveText, OnClickListener positiveListener, String negativeText, OnClickListener negativeListener) {
  		
  		AlertDialog.Builder builder	=	new AlertDialog.Builder(act);
  		
  		if(title != null) {
  			builder.setTitle(title);
  		}
  		
  		if(msg != null) {
  			builder.setMessage(msg);
  		}
  		
  		if(positiveText != null && positiveListener != null) {
  			builder.setPositiveButton(positiveText, positiveListener);
  		}
  		
  		if(negativeText != null && negativeListener != null) {
  			builder.setNegativeButton(negativeText, negativeListener);
  		}
  		
  		Dialog	notice	=	builder.create();
  		
  		notice.setCancelable(false);
  		notice.setCanceledOnTouchOutside(false);
  		
  		notice.show();
  	}
  	
  	/**
  	 * Kills the app's own process on click, so no further code in the process runs.
  	 */
  	public static OnClickListener exitOcl = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	
	/**
	 * Does nothing on click. It lets showDialog add a button, since showDialog needs a non-null
	 * listener, and AlertDialog buttons dismiss the dialog by default.
	 */
	public static OnClickListener nullOcl = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
  	
  	/**
  	 * Prefers a "mt" folder on mounted external storage with at least 120 MB free, then the app
  	 * files directory with more than 120 MB free on data, and otherwise returns "". An empty file
  	 * is created as a side effect.
  	 */
  	public static String getDownloadPath(String fileName, Context context) {
  		try{  			
  			//判断SD卡是否存在
  			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
  				String sd_card_path = Environment.getExternalStorageDirectory().getPath();
	  			//检测SD卡剩余空间
	  			StatFs statFs_card = new StatFs(sd_card_path);
	  			// The cast makes the multiply long, and integer division truncates to whole
	  			// megabytes. For example, 30,000 × 4096 = 122,880,000 bytes, which gives 117 and
	  			// fails the 120 check.
	  			long available_SD = (long) statFs_card.getAvailableBlocks() * statFs_card.getBlockSize() / 1024 / 1024;
	  			if (available_SD >= 120) {
	  				String filePath = Environment.getExternalStorageDirectory() + "/mt";
	  				File updateDirFile = new File(filePath);
                    if (!updateDirFile.exists()) {
                    	updateDirFile.mkdir();
                    }
                    File updateFile = new File(filePath, fileName);
                    if (!updateFile.exists()) {
                    	updateFile.createNewFile();
                    }
                    return filePath + "/" + fileName;
	  			}
  			}
  			StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());	
  			long blockSize = statFs.getBlockSize();
	    	long blockCount = statFs.getAvailableBlocks();
	    	long availableSpare = blockCount * blockSize / 1024 / 1024;
	    	if (availableSpare > 120) {
	    		File updateDirFile = context.getFilesDir();
	    		String filePath = updateDirFile.getPath();
	    		File updateFile = new File(filePath, fileName);
	    		if (!updateFile.exists()) {
	    			updateFile.createNewFile();
	    		}
	    		return filePath + "/" + fileName;
	    	}else {
	    		return "";
	    	}
  		}catch(Exception e){
  			e.printStackTrace();
  			return "";
  		}
  	}
  	
  	/**
  	 * Starts chmod +x on the path, then opens it with ACTION_VIEW and the package-archive MIME
  	 * type so the system installer handles it. Any failure is ignored.
  	 */
  	public static void installApk(String fileName, Context context) {
  		try{
  			File installFile = new File(fileName);
  			String cmd = "chmod +x " + fileName;
  			Runtime.getRuntime().exec(cmd);
  			Intent intent = new Intent(Intent.ACTION_VIEW);
  			intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
  			context.startActivity(intent);
  		}catch(Exception e){
  			
  		}
  	}
  	
  	/**
  	 * MODE_PRIVATE replaces the file's existing contents. The text is encoded with the platform
  	 * default charset, and failures are ignored.
  	 */
  	public static void writeFileData(String fileName,String message){    
         try{          
        	 FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);            
        	 byte [] bytes = message.getBytes();            
        	 fout.write(bytes); 
        	 fout.close();   
         }catch(Exception e){          

         } 
  	}
  	
  	/**
  	 * Sizes the buffer from available() and decodes it as UTF-8. Returns "" when the file is
  	 * missing or the static context is null.
  	 */
  	public static String readFileData(String fileName){        
         String res="";        
         try{          
        	 FileInputStream fin = context.openFileInput(fileName); 
        	 int length = fin.available();
        	 byte [] bytes = new byte[length];            
        	 fin.read(bytes); 
        	 res = EncodingUtils.getString(bytes, "UTF-8");
        	 fin.close();       
         }catch(Exception e){
         }
         return res; 
   }
  	
  	public static String getCurrentTime() {  		
  		// Uses the device's default time zone and a 24-hour clock, giving a 19-character string.
  		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  		
  		Date date = new Date(System.currentTimeMillis());  		
  		String currentTime = dateformat.format(date);  				
  		return currentTime;  		
  	}
  	
  	//将bitmap转换为byte[].
  	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
          ByteArrayOutputStream output = new ByteArrayOutputStream();
          // PNG is lossless, so the quality value 100 has no effect. Recycling happens after
          // compression, and when needRecycle is true the caller's bitmap can no longer be drawn.
          bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
          if (needRecycle) {
              bmp.recycle();
          }
          
          byte[] result = output.toByteArray();
          try {
              output.close();
          } catch (Exception e) {
              e.printStackTrace();
          }
          
          return result;
      }
  	
}
