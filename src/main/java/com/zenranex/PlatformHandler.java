/*
 * Connects a native game layer with the Android host. Static methods turn game requests such as
 * login, payment, sharing, map, notification and recording into android.os.Message objects posted
 * to one shared Handler, and native methods carry game data and results in the other direction.
 * init must run first: it stores the activity, the handler and a NetworkInf in static fields, and
 * most methods use them without a null check. It also fixes the main and sub channel ids that
 * later branches compare against. Player and server details are never cached: each method calls
 * getGameData again and parses the returned JSON, so a missing key fails only the call that needs
 * it.
 */
package com.zenranex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zenranex.comm.MyActivity;
import com.zenranex.comm.NetworkInf;
import com.zenranex.comm.UiMsg;
import com.zenranex.comm.Utils;
import com.zenranex.comm.application.Constant;
import com.zenranex.comm.utils.AddressBookHelper;
import com.zenranex.comm.utils.FileUitls;
import com.zenranex.sdk.BuyBundle;
import com.zenranex.sdk.InitBundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler {
	/**
	 * Set only by init. Methods that test it for null do nothing, or return a default, when called
	 * before init; the methods that don't test it throw NullPointerException instead.
	 */
	private static MyActivity context = null;
	/**
	 * Every post from this class goes to this handler, so the work runs on the handler's looper
	 * thread rather than on the calling thread. Messages from one caller arrive in the order they
	 * were sent.
	 */
	private static Handler handler = null;
	/**
	 * Created in init from the same activity and handler. checkMac and getMacAddress are the only
	 * users, and both accept it being null.
	 */
	private static NetworkInf inf = null;
	/**
	 * Starts as "", so before init every channel comparison fails and the default branches run.
	 */
	public static String mainChannelId = "";
	/**
	 * Set from init's argument unless channle.ini holds a valid override; it is also appended to
	 * the update URL.
	 */
	private static String subChannelId = "";
	private int COUNT = 0;
	/**
	 * loginPlatform raises this only when it is already positive, and the code shown never sets it
	 * above zero.
	 */
	private static int count = 0;
	public static String LJTAG = "LJMT";

	/**
	 * Written by showCurtPos as a whole percentage; it is public so other code can read it.
	 */
	public static int progress = 0;

	public static void init(MyActivity mainActivity, Handler mHandler,String mainChannelId,String subChannelId) {
		String androidType="1";
		Log.d(LJTAG, LJTAG + " ====== " + "PlatformHandler init()");
		context = mainActivity;
		handler = mHandler;
		PlatformHandler.mainChannelId = mainChannelId;
		PlatformHandler.subChannelId = subChannelId;
		Log.d(LJTAG, LJTAG + " ====== " + "mainChannelId=" + PlatformHandler.mainChannelId);
		Log.d(LJTAG, LJTAG + " ====== " + "subChannelId=" + PlatformHandler.subChannelId);
		inf = new NetworkInf(mainActivity, mHandler);
		
		// channle.ini in the assets may override the sub channel id
		String channlId = readFileByChars(); 
		Log.e("LJ", "LJ ===== CPS readFileByChars()");
		Log.e("LJ", "LJ ===== CPS mainChannelStr=" + channlId);
		// Only a 9-character file counts, and its last five characters become the sub channel id,
		// e.g. "123456789" gives "56789". A file that ends with a newline is 10 characters long
		// and is ignored. The main channel id is never changed here.
		if(channlId != null && !"".equals(channlId) && channlId.length() == 9)
		{
		    PlatformHandler.subChannelId = channlId.substring(4);
		    Log.e("LJ", "LJ ===== CPS mainChannelId=" + PlatformHandler.mainChannelId);
		    Log.e("LJ", "LJ ===== CPS subChannelId=" + PlatformHandler.subChannelId);
		    // This JSON is only written to the log; SetPlatformInfo below receives the same fields
		    // plus ApkGo.
		    JSONObject jsonObject = new JSONObject();
		    try {
				jsonObject.put("MainChannelId", PlatformHandler.mainChannelId);
				jsonObject.put("SubChannelId", PlatformHandler.subChannelId);
				jsonObject.put("ApkType", androidType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		    Log.e("LJ", "LJ ===== CPS SetPlatformInfo(jsonObject.toString()");
			Log.e("LJ", "LJ ===== CPS jsonObject.toString()=" + jsonObject.toString());
		}
		// Both native calls share this try. If getGameData lacks APP_ID or APP_KEY, getString
		// throws, the exception is only printed, and the INIT_PLATFORM message is never
		// posted.
		try {
			JSONObject pinf = new JSONObject();
			pinf.put("MainChannelId", PlatformHandler.mainChannelId);
			pinf.put("SubChannelId", PlatformHandler.subChannelId);
			pinf.put("ApkType", androidType);
			pinf.put("ApkGo", Constant.sApkGo);
			// Runs before getGameData, so the native side receives both channel ids even if the
			// game-data step below fails.
			SetPlatformInfo(pinf.toString());

			String json = getGameData();
			Log.d(LJTAG, LJTAG + " ====== "
					+ "PlatformHandler String json = getGameData()");
			Log.d(LJTAG, LJTAG + " ====== " + "PlatformHandler json" + json);
			JSONObject obj = new JSONObject(json);
			InitBundle item = new InitBundle();
			item.context = mainActivity;
			item.type = androidType;
			item.appId = obj.getString("APP_ID");
			item.appKey = obj.getString("APP_KEY");
			item.channelId = PlatformHandler.mainChannelId;
			item.subChannelId = PlatformHandler.subChannelId;
			// The InitBundle travels in obj. It keeps the activity and both channel ids as they
			// stand after the channle.ini override.
			Message msg = new Message();
			msg.obj = item;
			msg.what = UiMsg.INIT_PLATFORM;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads channle.ini from the assets as a UTF-8 string.
	 */
	private static String  readFileByChars()
	{
		// The caller gets "" when the asset is missing or unreadable, and init then keeps the sub
		// channel id it was given.
		String res="";
		try {
			// Needs context to be set already, which is why init assigns it before calling this
			// method.
			InputStream in = context.getResources().getAssets().open("channle.ini");
			// available() is taken as the whole asset length, and a single read fills the buffer.
			int length = in.available();    
			byte [] buffer = new byte[length]; 
			in.read(buffer);      
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			res = "";
		} 
		return res;
	}
	/**
	 * Does nothing before init, because inf is still null.
	 */
	public static void checkMac() {
		if (null != inf)
			inf.checkMacAddress();
	}

	public static void checkVersion() {
	}

	public static void loginPlatform() {
		// Once positive, each login raises count by one; at zero it stays at zero.
		if (count > 0) {
			count++;
		}
		Log.d("LJ PlatformHandler::loginPlatform()", Utils.getCurrentTime());
		handler.sendEmptyMessage(UiMsg.LOGIN_PLATFORM);
	}

	public static void enterPlatformUserInfPage() {
		Log.d(LJTAG, LJTAG + " ====== " + "enterPlatformUserInfPage()");
		handler.sendEmptyMessage(UiMsg.ENTER_PLATFORM);
	}

	public static void enterPlatformForum() {
		Log.d(LJTAG, LJTAG + " ====== " + "enterPlatformForum()");
		handler.sendEmptyMessage(UiMsg.ENTER_BBS);
	}

	public static void onGetServerInfoSuccess() throws JSONException {
		// { "USERNAME":"STR",
		// "CHANNELID":"STR"
		// }
		Bundle b = new Bundle();
		// A missing USER_ID key throws JSONException to the caller before anything is posted.
		// USERNAME carries the USER_ID value, not USER_NAME.
		String gameInf1 = getGameData();
		JSONObject obj1 = new JSONObject(gameInf1);
		b.putString("USERNAME", obj1.getString("USER_ID"));
		b.putString("CHANNELID", mainChannelId);
		Message msg1=new Message();
		msg1.what=UiMsg.GET_SERVER_INFO_SUCCESS;
		msg1.obj=b;
		
		// The first message carries the bundle in obj.
		handler.sendMessage(msg1);
		Log.d(LJTAG, LJTAG + " ====== " + "onGetServerInfoSuccess()");
		// A second message with the same what follows with a null obj, so the handler receives
		// GET_SERVER_INFO_SUCCESS twice in a row.
		handler.sendEmptyMessage(UiMsg.GET_SERVER_INFO_SUCCESS);
	}

	public static void onRegisterSuccess(String userId) throws JSONException {
		Bundle b = new Bundle();
		String gameInf1 = getGameData();
		JSONObject obj1 = new JSONObject(gameInf1);
		// Channel 200100500 gets a fuller bundle: USERID comes from the argument and USERNAME from
		// USER_NAME. Every other channel gets only USERNAME, filled from USER_ID. A missing key
		// throws JSONException to the caller before REGISTER_SUCCESS is posted.
		if(mainChannelId.equals("200100500"))
		{
			Log.i("LJ ", "LJ onRegisterSuccess userId ="+userId
					+"userName ="+obj1.getString("USER_NAME"));
			
			b.putString("USERID", userId);
			b.putString("USERNAME", obj1.getString("USER_NAME"));
			b.putString("USER_LVL", obj1.getString("USER_LVL"));
			b.putString("GAME_SERVER_ID", obj1.getString("GAME_SERVER_ID"));
			b.putString("GAME_SERVER_NAME", obj1.getString("GAME_SERVER_NAME"));
		}
		else
		{
			b.putString("USERNAME", obj1.getString("USER_ID"));
		}
		b.putString("CHANNELID", mainChannelId);
		Message msg1=new Message();
		msg1.what=UiMsg.REGISTER_SUCCESS;
		msg1.obj=b;

		// REGISTER_SUCCESS is queued before the SEND_DATA below, so the handler sees them in that
		// order.
		handler.sendMessage(msg1);
		Log.d(LJTAG, LJTAG + " ====== " + "onRegisterSuccess()");
		// For the other channels a SEND_DATA message follows. Only 200104000 and 200102500 put TYPE 1
		// data in it; the rest send an empty bundle. Exceptions in this part are swallowed.
		if(!mainChannelId.equals("200100500")){
			try{
				Bundle bd = new Bundle();
				if (mainChannelId.equals("200104000") ||mainChannelId.equals("200102500")) {
					Log.i(LJTAG, LJTAG + " ====== " + "onRegisterSuccess type:1");
					String gameInf = getGameData();
					final JSONObject obj = new JSONObject(gameInf);
					bd.putInt("TYPE", 1);
					bd.putString("GAME_SERVER_ID", obj.getString("GAME_SERVER_ID"));
					bd.putString("GAME_SERVER_NAME", obj.getString("GAME_SERVER_NAME"));
					// USER_ID comes from the argument, not from game data as it does in enterGame
					// and KyExitGame.
					bd.putString("USER_ID", userId);
					bd.putString("USER_NAME", obj.getString("USER_NAME"));
					bd.putString("USER_LVL", obj.getString("USER_LVL"));
				}
				Log.d(LJTAG, LJTAG+" SEND_DATA ====== " + "onRegisterSuccess()");

				Message msg=new Message();
				msg.obj=bd;
				msg.what=UiMsg.SEND_DATA;

				handler.sendMessage(msg);
			}catch(Exception e){
				e.fillInStackTrace();
			}
		}
	}

	public static void onPaySuccess() {
		Log.d(LJTAG, LJTAG + " ====== " + "onPaySuccess()");
		Message msg = new Message();
		// { "CHANNELID":"STR"
		// }
		Bundle b = new Bundle();
		b.putString("CHANNELID", mainChannelId);
		msg.obj = b;
		msg.what = UiMsg.PAY_SUCCESS;
		handler.sendMessage(msg);
	}

	/**
	 * The TYPE 3 message goes only to channel 200102500, and its failures are swallowed. The
	 * GET_CHANGE_ACCOUNT message after it is still attempted, and a missing game data key there
	 * throws to the caller.
	 */
	public static void KyExitGame() throws JSONException {
		try{
			if (mainChannelId.equals("200102500")) {
				Log.i(LJTAG, LJTAG + " ====== " + "KyExitGame type:3");
				String gameInf = getGameData();
				final JSONObject obj = new JSONObject(gameInf);
				Bundle bd = new Bundle();
				bd.putInt("TYPE", 3);
				bd.putString("GAME_SERVER_ID", obj.getString("GAME_SERVER_ID"));
				bd.putString("GAME_SERVER_NAME", obj.getString("GAME_SERVER_NAME"));
				bd.putString("USER_ID", obj.getString("USER_ID"));
				bd.putString("USER_NAME", obj.getString("USER_NAME"));
				bd.putString("USER_LVL", obj.getString("USER_LVL"));

				Message msg=new Message();
				msg.obj=bd;
				msg.what=UiMsg.SEND_DATA;

				handler.sendMessage(msg);
			}
		}catch(Exception e){
			e.fillInStackTrace();
		}
	
		// Runs for every channel, after the TYPE 3 message if one was sent. A missing USER_ID or
		// USER_LVL key throws JSONException here without posting GET_CHANGE_ACCOUNT.
		Bundle b = new Bundle();
		String gameInf1 = getGameData();
		JSONObject obj1 = new JSONObject(gameInf1);
		b.putString("USERNAME", obj1.getString("USER_ID"));
		b.putString("CHANNELID", mainChannelId);
		b.putString("USER_LVL", obj1.getString("USER_LVL"));
		Message msg1=new Message();
		msg1.what=UiMsg.GET_CHANGE_ACCOUNT;
		msg1.obj=b;
		
		handler.sendMessage(msg1);
		Log.d(LJTAG, LJTAG + " ====== " + "onUserLvUpSuccess()");
	}
	


	public static void onUserLvUpSuccess() throws JSONException {
		Bundle b = new Bundle();
		String gameInf1 = getGameData();
		JSONObject obj1 = new JSONObject(gameInf1);
		
		// All five keys are required; the first missing one throws JSONException before any
		// message is posted.
		b.putString("GAME_SERVER_ID", obj1.getString("GAME_SERVER_ID"));
		b.putString("GAME_SERVER_NAME", obj1.getString("GAME_SERVER_NAME"));
		b.putString("USER_ID", obj1.getString("USER_ID"));
		b.putString("USER_NAME", obj1.getString("USER_NAME"));
		b.putString("USER_LVL", obj1.getString("USER_LVL"));

		b.putString("CHANNELID", mainChannelId);
		b.putString("USER_LVL", obj1.getString("USER_LVL"));
		Message msg1=new Message();
		msg1.what=UiMsg.GET_USER_LVUP_SUCCESS;
		msg1.obj=b;
		
		handler.sendMessage(msg1);
		Log.d(LJTAG, LJTAG + " ====== " + "onUserLvUpSuccess()");
		// Except for channel 200100500, a second GET_USER_LVUP_SUCCESS with a null obj follows the
		// one that carries the bundle.
		if(!"200100500".equals(mainChannelId)){
			handler.sendEmptyMessage(UiMsg.GET_USER_LVUP_SUCCESS);
		}
	}

	public static void checkLeakOrder(String order) {
		try {
			Log.d(LJTAG, LJTAG + " ====== " + "checkLeakOrder(order)");
			Log.d(LJTAG, LJTAG + " ====== " + "order=" + order);
			// The object holds success 1 and the order, and is not passed anywhere from this
			// method.
			JSONObject obj = new JSONObject();
			obj.put("success", 1);
			obj.put("order", order);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * ProductName, ProductId, ProductNum and ProductPrice are required. The optional keys are
	 * copied only when present and not JSON null. A missing required key here, or in the game data
	 * below, returns "" without posting BUY_ITEM. The return value is "" in every case.
	 */
	public static String chargeDiamondsOn(String jsonStr) {
		Log.d(LJTAG, LJTAG + " ====== " + "chargeDiamondsOn(String jsonStr)");
		Log.d(LJTAG, LJTAG + " ====== " + "jsonStr=" + jsonStr);
		BuyBundle item = new BuyBundle();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			item.productName = obj.getString("ProductName");
			item.productId = obj.getString("ProductId");
			item.productNumber = obj.getInt("ProductNum");
			item.productPrice = obj.getDouble("ProductPrice");

			// isNull is true for a key that is absent as well as for JSON null, so either case
			// leaves the BuyBundle field at its default.
			if (!obj.isNull("PayToken")) {
				item.payToken = obj.getString("PayToken");
			}
			if (!obj.isNull("TokenUrl")) {
				item.tokenUrl = obj.getString("TokenUrl");
			}
			if (!obj.isNull("AppOrderId")) {
				item.appOrderId = obj.getString("AppOrderId");
			}
			if (!obj.isNull("OrderId")) {
				item.orderId = obj.getString("OrderId");
			}

			String gameData = getGameData();
			JSONObject obj1 = new JSONObject(gameData);
			item.gameId = obj1.getString("GAME_ID");
			// Comes from NetworkInf, and is "" before init.
			item.mac = getMacAddress();
			// nickName and userName are both filled from USER_NAME.
			item.nickName = obj1.getString("USER_NAME");
			item.serverName = obj1.getString("GAME_SERVER_NAME");
			item.serverId = obj1.getString("GAME_SERVER_ID");
			item.userId = obj1.getString("USER_ID");
			item.userName = obj1.getString("USER_NAME");
			item.accessToken = obj1.getString("ACCESSTOKEN");
			item.platformUIN = obj1.getString("UIN");
			item.payUrl = obj1.getString("PAY_NOTIFY_URI");
			item.userLVL = obj1.getString("USER_LVL");
			Log.i("LJ userLVL ="+item.userLVL +"serverName ="+item.serverName +"userName ="+item.userName,"LJ userLVL ="+item.userLVL +"serverName ="+item.serverName +"userName ="+item.userName);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Posted only after all parsing has succeeded, so the handler never receives a partly
		// filled BuyBundle.
		Message msg = new Message();
		msg.what = UiMsg.BUY_ITEM;
		msg.obj = item;
		handler.sendMessage(msg);

		return "";
	}

	public static String AliPayChargeDiamondsOn(String jsonStr) {
		Log.d(LJTAG, LJTAG + " ====== "
				+ "AliPayChargeDiamondsOn(String jsonStr)");
		Log.d(LJTAG, LJTAG + " ====== " + "AlijsonStr=" + jsonStr);
		Message msg = new Message();
		msg.what = UiMsg.REQUEST_ALIPAY_TASK;
		// The JSON text goes in obj unparsed; checking it is left to whoever handles
		// REQUEST_ALIPAY_TASK.
		msg.obj = jsonStr;
		handler.sendMessage(msg);
		return "";
	}

	/**
	 * url must already carry a query string, since every parameter is appended with '&'. sign is
	 * the MD5 of this package's first signing certificate, and stays "" when there is none. The
	 * result is stored in Utils.updateUrl and the MT_ASK_UPDATE message is posted only if every
	 * step succeeds.
	 */
	public static void updateAPK(String url) {
		Log.d(LJTAG, LJTAG + " ====== " + "updateAPK(String url)");
		Log.d(LJTAG, LJTAG + " ====== " + "url" + url);
		String androidType="1";
		try {
			// Scans every installed package to find this app's own entry; only the first signature
			// is hashed.
			List<PackageInfo> pinfo = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_SIGNATURES);
			String sign = "";
			for (int i = 0; i < pinfo.size(); i++) {
				PackageInfo info = pinfo.get(i);
				if (info.packageName.equals(context.getPackageName())) {
					if (info.signatures != null && info.signatures.length > 0)
						sign = Utils.getMd5(info.signatures[0].toCharsString());
					break;
				}
			}

			// Values are appended without URL encoding. For example, "base?a=1" becomes
			// "base?a=1&packagename=<pkg>&version=<versionCode>&sign=<md5>&apktype=1&mainChannelId=<main>&subChannelId=<sub>".
			Utils.updateUrl = url + "&packagename=" + context.getPackageName()
					+ "&version="
					+ context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode + "&sign=" + sign
					+ "&apktype=" + androidType
					+ "&mainChannelId="+mainChannelId
					+ "&subChannelId="+subChannelId;

			Log.d(LJTAG, LJTAG + " ====== " + "updateUrl" + Utils.updateUrl);
			// The message has no payload; the URL is left in the static Utils.updateUrl.
			handler.sendEmptyMessage(UiMsg.MT_ASK_UPDATE);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Builds the same URL as updateAPK and overwrites Utils.updateUrl in the same way, but returns
	 * it instead of posting. It returns "" if any step throws.
	 */
	public static String getUpdateApk(String url) {
		Log.d(LJTAG, LJTAG + " ====== " + "getUpdateApk(String url)");
		Log.d(LJTAG, LJTAG + " ====== " + "url" + url);
		String androidType="1";
		try {
			List<PackageInfo> pinfo = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_SIGNATURES);
			String sign = "";
			for (int i = 0; i < pinfo.size(); i++) {
				PackageInfo info = pinfo.get(i);
				if (info.packageName.equals(context.getPackageName())) {
					if (info.signatures != null && info.signatures.length > 0)
						sign = Utils.getMd5(info.signatures[0].toCharsString());
					break;
				}
			}

			Utils.updateUrl = url + "&packagename=" + context.getPackageName()
					+ "&version="
					+ context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode + "&sign=" + sign
					+ "&apktype=" + androidType
					+ "&mainChannelId="+mainChannelId
					+ "&subChannelId="+subChannelId;
			Log.d(LJTAG, LJTAG + " ====== " + "updateUrl" + Utils.updateUrl);
			return Utils.updateUrl;
		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return "";
	}

	public static void sendDefaultDataToSdk(String json) {
		try {
			Log.d(LJTAG, LJTAG + " ====== "
					+ "sendDefaultDataToSdk(String json)");
			Log.d(LJTAG, LJTAG + " ====== " + " json=" + json);
			Bundle bd = new Bundle();
			Log.i(LJTAG, LJTAG + " ====== " + "sendDefaultDataToSdk type:2");
			// Reads the JSON passed by the caller, not getGameData. Its PLAYER_LVL key is stored
			// under USER_LVL, to match the other TYPE bundles.
			final JSONObject obj = new JSONObject(json);
			bd.putInt("TYPE", 2);
			bd.putString("GAME_SERVER_ID", obj.getString("GAME_SERVER_ID"));
			bd.putString("GAME_SERVER_NAME", obj.getString("GAME_SERVER_NAME"));
			bd.putString("USER_LVL", obj.getString("PLAYER_LVL"));
			bd.putString("USER_NAME", obj.getString("USER_NAME"));
			bd.putString("USER_ID", obj.getString("USER_ID"));
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.SEND_DATA;
			
			// Any missing key throws before this point, so nothing is sent on incomplete input.
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	public static int isVersionMatched() {
		return 1;
	}

	/**
	 * Returns the same "1" that init sends as ApkType and the update URL sends as apktype.
	 */
	public static String getAndroidType() {
		return "1";
	}

	public static int getBusinessPlatform() {
		return 0;
	}

	/**
	 * Returns "" before init, so BuyBundle.mac is never null.
	 */
	public static String getMacAddress() {
		if (null == inf)
			return "";
		else
			return inf.getMacAddress();
	}

	/**
	 * These methods are implemented in a native library through JNI; calling one before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void setHDResourcePath(String path);

	public static native void setExResourcePath(String path);

	public static native void setEasyAssistResourcePath(String path);

	public static native String getZenranexPayCheckUrl1();

	public static native String getZenranexPayCheckUrl2();

	public static native void PayResultCB(String userId, String receipt,
			int retCode);

	public static native int LoginPlatformResultCB(String userId);

	/**
	 * Returns a JSON object string. Keys read in this class: APP_ID, APP_KEY, USER_ID, USER_NAME,
	 * USER_LVL, GAME_SERVER_ID, GAME_SERVER_NAME, GAME_ID, ACCESSTOKEN, UIN and PAY_NOTIFY_URI.
	 */
	public static native String getGameData();

	public static native int SetPlatformInfo(String json);

	public static native void showUserInfo(int flag);

	public static void fullScreenShot(String filename) {
		FileUitls.SaveScreenShot(context, filename);
	}

	public static void showWebPage(final int posX, final int posY,
			final int width, final int height, final String url) {
		// stopLoadingView runs at once on the calling thread; only the page display is queued. The
		// geometry and url go in the message's data bundle, not in obj.
		context.stopLoadingView();
		Bundle bd = new Bundle();
		bd.putInt("x", posX);
		bd.putInt("y", posY);
		bd.putInt("width", width);
		bd.putInt("height", height);
		bd.putString("url", url);
		Message msg = new Message();
		msg.setData(bd);
		msg.what = UiMsg.SHOW_WEB_PAGE;
		handler.sendMessage(msg);
	}

	public static void hideWebPage() {
		handler.sendEmptyMessage(UiMsg.HIDE_WEB_PAGE);
	}

	public static String getAndroidDeviceTypeString() {
		// Build.MODEL
		String ModelString = Utils.getAndroidDeviceTypeString().trim();
		Log.d("LJ", "Build.MODEL:" + ModelString);

		// Build.VERSION.RELEASE
		String VerString = Utils.getAndroidReleaseVersion().trim();
		Log.d("LJ", "Build.VERSION.RELEASE:" + VerString);

		// Build.VERSION.SDK_INT
		String CodeString = String.valueOf(Utils.getAndroidSDKVersion()).trim();
		Log.d("LJ", "Build.VERSION.SDK_INT:" + CodeString);

		// Spaces anywhere in the parts become underscores, e.g. model "ABC 1", release "4.4" and
		// SDK 19 give "ABC_1_4.4_19".
		String retString = ModelString + "_" + VerString + "_" + CodeString;
		retString = retString.replace(" ", "_");
		Log.d("LJ", "getAndroidDeviceTypeString:" + retString);
		return retString;
	}

	public static boolean isNetworkAvailable() {
		return Utils.haveAvailableNetwork(context);
	}

	public static void forbidLockScreen() {
		Utils.forbidLockScreen(context);
	}

	public static void shareWeibo(final String postString, final int weiboType) {
		Log.d(LJTAG, LJTAG + " ====== "
				+ "shareWeibo(final String postString ,final int weiboType)");
		Log.d(LJTAG, LJTAG + " ====== " + "postString=" + postString);
		Log.d(LJTAG, LJTAG + " ====== " + "weiboType=" + weiboType);
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString("CONTENT", postString);
		bd.putInt("TYPE", weiboType);
		// An empty PATH marks a post without a picture; shareWeiboWithPic uses the same what code
		// and fills PATH.
		bd.putString("PATH", "");
		msg.setData(bd);
		msg.what = UiMsg.SHARE_WEIBO;
		handler.sendMessage(msg);
	}

	public static void shareWeiboWithPic(final String postString,
			final int weiboType, final String picpath) {
		Log.d(LJTAG, LJTAG + " ====== "
				+ "shareWeiboWithPic(final String postString ,final int weiboType , final String picpath)");
		Log.d(LJTAG, LJTAG + " ====== " + "postString=" + postString);
		Log.d(LJTAG, LJTAG + " ====== " + "weiboType=" + weiboType);
		Log.d(LJTAG, LJTAG + " ====== " + "picpath=" + picpath);
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString("CONTENT", postString);
		bd.putInt("TYPE", weiboType);
		bd.putString("PATH", picpath);
		msg.setData(bd);
		msg.what = UiMsg.SHARE_WEIBO;
		handler.sendMessage(msg);
	}

	public static double getSelfLongitude() {
		return 1.0;
	}

	public static double getSelfLatitude() {
		return 1.0;
	}

	/**
	 * Arguments are interleaved: both latitudes come first, then both longitudes, all in degrees.
	 */
	public static double distanceBetweenOrderBy(
			double current_latitude,
			double other_latitude,
			double current_longitude,
			double other_longitude

	) {
		Log.d(LJTAG, LJTAG + " ====== " + "distanceBetweenOrderBy()");
		Log.d(LJTAG, LJTAG + " ====== " + "lat1=" + current_latitude);
		Log.d(LJTAG, LJTAG + " ====== " + "lat2=" + other_latitude);
		Log.d(LJTAG, LJTAG + " ====== " + "lng1=" + current_longitude);
		Log.d(LJTAG, LJTAG + " ====== " + "lng2=" + other_longitude);

		// Haversine formula with an equatorial radius in kilometres; multiplying by 1000 returns
		// metres. Example: 0,0 to 1,0 gives dLat ≈ 0.017453 rad, c ≈ 0.017453 and d ≈ 111,319 m.
		double R = 6378.137;
		double dLat = (other_latitude - current_latitude) * Math.PI / 180;
		double dLon = (other_longitude - current_longitude) * Math.PI / 180;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(current_latitude * Math.PI / 180)
				* Math.cos(other_latitude * Math.PI / 180) * Math.sin(dLon / 2)
				* Math.sin(dLon / 2);
		double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c * 1000;

		Log.d(LJTAG, LJTAG + " ====== " + "distance=" + d);

		return d;
	}

	public static void getMyLocation() {
		handler.sendEmptyMessage(25091);

	}

	public static int cGetAllContactCount() {
		Log.d(LJTAG, LJTAG + " ====== " + "cGetAllContactCount()");
		// Each call takes the helper through getInstance with the application context, so nothing
		// from the activity is passed to it.
		AddressBookHelper addressbookhelper = AddressBookHelper.getInstance(context
				.getApplication());
		return addressbookhelper.cGetAllContactCount();
	}

	public static String GetContactNameAtIndex(int nIndex) {

		Log.d(LJTAG, LJTAG + " ====== " + "cGetContactNameAtIndex()");
		AddressBookHelper addressbookhelper = AddressBookHelper
				.getInstance(context.getApplication());
		String name = addressbookhelper.cGetContactNameAtIndex(nIndex);
		// Null becomes "", so callers always get a non-null string.
		if (null == name) {
			name = "";
		}
		return name;
	}

	public static String GetPhoneNumberAtIndex(int nIndex) {

		Log.d(LJTAG, LJTAG + " ====== " + "cGetPhoneNumberAtIndex()");
		AddressBookHelper addressbookhelper = AddressBookHelper
				.getInstance(context.getApplication());
		String number = addressbookhelper.cGetPhoneNumberAtIndex(nIndex);
		if (null == number) {
			number = "";
		}
		return number;
	}

	public static int cCanSendTextSMS() {
		AddressBookHelper addressbookhelper = AddressBookHelper.getInstance(context
				.getApplication());
		boolean cansendmsg = addressbookhelper.cCanSendTextSMS();
		// Converted to 1 or 0 so that callers receive an int.
		return cansendmsg ? 1 : 0;
	}

	public static void cSendSMS(String txt, String nums) {
		AddressBookHelper addressbookhelper = AddressBookHelper
				.getInstance(context.getApplication());
		addressbookhelper.cSendSMS(txt, nums);
	}

	/**
	 * Unlike the methods around it, this is an instance method, so it needs a PlatformHandler
	 * object; it still relies on the static context set by init.
	 */
	public void cCopyToPasteBoard(String str) {
		Log.d(LJTAG, LJTAG + " ====== " + "cCopyToPasteBoard()");
		AddressBookHelper addressbookhelper = AddressBookHelper
				.getInstance(context.getApplication());
		addressbookhelper.cCopyToPasteBoard(str);

	}

	/**
	 * Only channels 200104000, 200102500 and 200100500 get TYPE 2 data. Every other channel still
	 * gets a SEND_DATA message, with an empty bundle.
	 */
	public static void enterGame() {
		try{
			Bundle bd = new Bundle();

			if (mainChannelId.equals("200104000") || mainChannelId.equals("200102500") || mainChannelId.equals("200100500")) {
				String gameInf = getGameData();
				final JSONObject obj = new JSONObject(gameInf);
				Log.i(LJTAG, LJTAG + " ====== " + "enterGame type:2");
				bd.putInt("TYPE", 2);
				bd.putString("GAME_SERVER_ID", obj.getString("GAME_SERVER_ID"));
				bd.putString("GAME_SERVER_NAME", obj.getString("GAME_SERVER_NAME"));
				bd.putString("USER_ID", obj.getString("USER_ID"));
				bd.putString("USER_NAME", obj.getString("USER_NAME"));
				bd.putString("USER_LVL", obj.getString("USER_LVL"));
			}
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.SEND_DATA;
			handler.sendMessage(msg);
		}catch(Exception e){
			e.fillInStackTrace();
		}
	}

	/**
	 * Each listed channel maps to its own what code, except 200100700 and 200103900, which share
	 * RE_LOGIN_BAIDU. For any other channel nothing is sent.
	 */
	public static void relogin() {
		try{
		Log.d(LJTAG, LJTAG + " ====== " + "relogin()");
		Bundle bd = new Bundle();
		if(mainChannelId.equals("200102700")){
			Message msg=new Message();
			msg.obj=bd;
			msg.what=4080;
			handler.sendMessage(msg);
		}
		else if(mainChannelId.equals("200104400")){
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.RE_LOGIN;
			handler.sendMessage(msg);
		}else if(mainChannelId.equals("200103700")){
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.RE_LOGIN_QQ_ACCOUNT;
			handler.sendMessage(msg);
		}else if("200100200".equals(mainChannelId)){
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.RE_LOGIN_91;
			handler.sendMessage(msg);
		}
		else if("200100700".equals(mainChannelId)){
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.RE_LOGIN_BAIDU;
			handler.sendMessage(msg);
		}else if("200103900".equals(mainChannelId)){
			Message msg=new Message();
			msg.obj=bd;
			msg.what=UiMsg.RE_LOGIN_BAIDU;
			handler.sendMessage(msg);
		}
		
		
		}catch (Exception e) {
			e.fillInStackTrace();
		}
		
	}
	public static void initMapView(int x, int y, int width, int height) {
		Message msg = new Message();
		msg.what = UiMsg.MPVIEW_INIT;
		// getData() creates an empty bundle on first use, so these values travel in the data
		// bundle and obj stays null.
		msg.getData().putInt("x", x);
		msg.getData().putInt("y", y);
		msg.getData().putInt("width", width);
		msg.getData().putInt("height", height);
		handler.sendMessage(msg);
	}
	public static void showMapView() {
		Message msg = new Message();
		msg.what = UiMsg.MPVIEW_SHOW;
		handler.sendMessage(msg);
	}
	public static void hideMapView() {
		Message msg = new Message();
		msg.what = UiMsg.MPVIEW_HIDE;
		handler.sendMessage(msg);
	}
	public static void addOnePlayer(double la, double lo, String icon, int userid,int level, int index, int count) {
		Log.e("xc", "xc---java--addOnePlayer");
		Message msg = new Message();
		msg.getData().putDouble("la", la);
		msg.getData().putDouble("lo", lo);
		msg.getData().putString("icon", icon);
		msg.getData().putInt("userid", userid);
		msg.getData().putInt("level", level);
		msg.getData().putInt("index", index);
		msg.getData().putInt("count", count);
		msg.what = UiMsg.MPVIEW_ADDONE;
		handler.sendMessage(msg);
	}
	public static void androidToast(String txt) {
		Message msg = new Message();
		msg.what = UiMsg.SHOW_TOAST;
		msg.getData().putString("text", txt);
		handler.sendMessage(msg);
	}
	public static void sendtoAppCpa( int id) {
		Message msg = new Message();
		msg.what = UiMsg.TDCPA_EVENT;
		// The event id travels in arg1 and the main channel id string in obj.
		msg.arg1 = id;
		msg.obj  = PlatformHandler.mainChannelId;
		handler.sendMessage(msg);
	}
	
	public static void showCurtPos(int collectedData, int totalSize){
		// For example, 512 of 2048 gives 25. When totalSize is 0, float division yields Infinity
		// (or NaN if collectedData is also 0), and the cast turns these into Integer.MAX_VALUE or
		// 0.
		progress = (int)(collectedData*100.0f/totalSize);
		Log.d("LJ PlatformHandler::showCurtPos", Utils.getCurrentTime() + " progress:" + progress);
	}

	public static int getDPI(){
		if(context != null){
			DisplayMetrics metrics = new DisplayMetrics();
		    WindowManager wm = context.getWindowManager();
		    if(wm != null){
		    	Display d = wm.getDefaultDisplay();
		    	if(d != null){
					d.getMetrics(metrics);
					// DENSITY_DEFAULT is 160, so a density of 1.5 gives 240. The method returns -1
					// if context, the window manager or the display is missing.
					return (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
		    	}
		    }
		}
		return -1;
	}

	public static int getRevisionVersion(int isHd){
		int ret = 0;
		if(context != null){
			// The "BACKUP" preferences hold separate counters, "hd_version" and "version"; isHd
			// chooses between them, and any non-zero value means HD.
			SharedPreferences sp = context.getSharedPreferences("BACKUP", Context.MODE_PRIVATE);
			if(isHd!=0){
				long version = sp.getLong("hd_version", 0);
        		// Keeps the last four decimal digits, e.g. 1230456 gives 456. A missing key reads
        		// as 0.
        		ret = (int)(version % 10000);
			}
			else{
				long version = sp.getLong("version", 0);
        		ret = (int)(version % 10000);
			}
		}
		return ret;
	}

	public static String getDeviceIMEI(){
		String ret = "";
		if(context != null){
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Before init this returns "". Otherwise it returns whatever getDeviceId gives, which
			// is null on devices that report no id.
			ret = telephonyManager.getDeviceId();
		}
		return ret;
	}

	/***********pushNotification *************/
	public static void BeginSchedulePushNotification(){
	}
	public static void SchedulePushNotification(int delayTime, String content, String uri, String typeName){
		if(context != null){
			Log.d("LJ", "SchedulePushNotification delayTime:" + delayTime +" content:" + content + " uri:" + uri + " typeName:" + typeName);
			// The Status extra tells LocalNotificationService whether to schedule, cancel one type
			// or cancel all.
			Intent intent = new Intent(context, LocalNotificationService.class);
			intent.putExtra("Status", LocalNotificationService.PushNotification);
			// delayTime is in seconds.
			intent.putExtra("when", System.currentTimeMillis() + delayTime * 1000L);
	    	intent.putExtra("content", content);
	    	intent.putExtra("uri", uri);
	    	intent.putExtra("type", typeName);
	    	context.startService(intent);
		}
	}
	public static void EndSchedulePushNotification(){
	}
	public static void BeginUnschedulePushNotifications(){
	}
	public static void UnschedulePushNotification(String typename){
		if(context != null){
			Log.d("LJ", "UnschedulePushNotification typeName:" + typename);
			// Cancels by the same type name that SchedulePushNotification puts in the "type"
			// extra.
			Intent intent = new Intent(context, LocalNotificationService.class);
			intent.putExtra("Status", LocalNotificationService.CancelNotification);
	    	intent.putExtra("type", typename);
	    	context.startService(intent);
		}
	}
	public static void EndUnschedulePushNotifications(){
		if(context != null){
			Log.d("LJ", "EndUnschedulePushNotifications");
			// Carries no type, so all scheduled notifications are cancelled at once.
			Intent intent = new Intent(context, LocalNotificationService.class);
			intent.putExtra("Status", LocalNotificationService.CancelAllNotification);
	    	context.startService(intent);
		}
	}
	
	/**
	 * Reasons passed to downloadHDResourceFailed; 0 means success.
	 */
	public static int HDResourceSuccess 		= 0;
	public static int HDResourceError_URL 		= 1;
	public static int HDResourceError_Version 	= 2;
	public static int HDResourceError_FileList 	= 3;
	public static int HDResourceError_UpdateFile= 4;
	public static int HDResourceError_File 		= 5;
	public static int HDResourceError_Stop 		= 6;

	/**
	 * Stages passed to downloadHDResourceStatus. They reuse the values 1 to 5 from the error codes
	 * above, so the meaning depends on which callback carries them.
	 */
	public static int HDResourceStatus_URL 			= 1;
	public static int HDResourceStatus_Version		= 2;
	public static int HDResourceStatus_FileList		= 3;
	public static int HDResourceStatus_UpdateFile 	= 4;
	public static int HDResourceStatus_File 		= 5;

	public static void StartDownloadHDResource(){
		// Skips the post before init, when context is still null.
		if(context != null){
			Message msg = new Message();
			msg.what = UiMsg.STARTDOWNLOAD_HD_RESOURCES;
			handler.sendMessage(msg);
		}
	}

	public static void StopDownloadHDResource(){
		if(context != null){
			Message msg = new Message();
			msg.what = UiMsg.STOPDOWNLOAD_HD_RESOURCES;
			handler.sendMessage(msg);
		}
	}
	public static String getAliPayOrderId(){
		// A random UUID without its four hyphens leaves 32 hex characters.
		String orderString = UUID.randomUUID().toString();
		return orderString.replace("-", "");
	}

	public static int checkWXInstalled(){
		int ret = 1;
		if(context != null){
			// Reports 1 when context is null, so before init the answer is 1.
			ret = context.isWxInstall()?1:0;
		}
		return ret;
	}
	public static void shareWeChatWithPicJNI(String pic, String text, String url, int type){
		if(context != null){
			// Like the methods below, this hands the call straight to the activity on the calling
			// thread, not through the handler, and does nothing before init.
			context.sendWxPicReq(pic, text, url, type);
		}
	}
	public static void shareWeChatJNI(String text, int type){
		if(context != null){
			context.sendWxReq(text, type);
		}
	}
	public static void startRecord(String pathToSave){
		if(context != null){
			context.startRecord(pathToSave);
		}
	}
	public static void initListener(){
		if(context != null){
			context.initIatListener();
		}
	}
	public static void startRecord(){
		if(context != null){
			context.startRecord();
		}
	}
	public static void stopRecord(){
		if(context != null){
			context.stopRecord();
		}
	}
	public static void cancelRecord(){
		if(context != null){
			context.cancelRecord();
		}	
	}
	public static void playPcmFile(String path){
		if(context != null){
			context.playPcmFile(path);
		}
	}
	public static void stopPlayPcm(){
		if(context != null){
			context.stopPlayPcm();
		}
	}

	/**
	 * Native callbacks that report location, HD resource download progress and results, speech
	 * recognition events and PCM playback status back to the game layer.
	 */
	public static native void updateMyLocation(double lat, double lon, int accuracy);
	public static native void doanloadHDResourceSchedule(int size, int totalLen);
	public static native void downloadHDResourceFailed(int reason);
	public static native void downloadHDResourceStatus(int status);
	public static native void downloadHDResourceSuccess(int version);

	public static native void RecognizeInit(int successflag);
	public static native void RecognizeStartError(int type);
	public static native void RecognizeOnError(int ErrorCode, String ResultStr);
	public static native void RecognizeOnResult(String ResultStr);
	public static native void RecognizeOnEndOfSpeech();
	public static native void RecognizeOnBeginOfSpeech();
	public static native void PcmPlayStatus(int type);
}
