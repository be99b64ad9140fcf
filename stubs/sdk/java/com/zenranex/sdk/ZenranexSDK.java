// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here). It signs in the
// account that the system property zenranex.account names (none set: the sign-in is cancelled),
// answers every purchase unpaid unless a test sets answerPaid, and prints what the game hands it.
package com.zenranex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeSet;
import java.util.UUID;

public class ZenranexSDK {

	/** Only a test's own call sets it. */
	public static boolean answerPaid = false;

	private static String signedIn;

	public static boolean isSignedIn() {
		return signedIn != null;
	}

	private static void say(String text) {
		System.out.println("sdk: " + text);
	}

	public void init(InitBundle bundle, InitResultListener listener) {
		boolean ok = bundle.appId != null && !bundle.appId.isEmpty() && bundle.appKey != null
				&& !bundle.appKey.isEmpty();
		say("init appId=" + bundle.appId + " channel=" + bundle.channelId + " subChannel=" + bundle.subChannelId
				+ (ok ? " ok" : " failed"));
		listener.onInitResult(ok ? ResultCode.LJ_INIT_SUCCESS : ResultCode.LJ_INIT_FAIL);
	}

	public void login(LoginResultListener listener) {
		signIn("login", listener);
	}

	public void reLogin(LoginResultListener listener) {
		signIn("reLogin", listener);
	}

	private void signIn(String how, LoginResultListener listener) {
		String account = System.getProperty("zenranex.account", "");
		LoginResultBundle result = new LoginResultBundle();
		if (account.isEmpty()) {
			say(how + " cancelled");
			result.resultCode = ResultCode.LJ_LOGIN_CANCEL;
		} else {
			signedIn = account;
			say(how + " " + account);
			result.resultCode = ResultCode.LJ_LOGIN_SUCCESS;
			result.userId = account;
			result.userName = account;
			result.nickName = account;
			result.session = UUID.randomUUID().toString();
			result.accessToken = UUID.randomUUID().toString();
		}
		listener.onLoginResult(result);
	}

	public void buyItem(BuyBundle item, BuyItemResultListener listener) {
		say("buyItem " + item.productName + " id=" + item.productId + " num=" + item.productNumber + " price="
				+ item.productPrice + " user=" + item.userId + " server=" + item.serverId + " mac=" + item.mac
				+ (answerPaid ? " paid" : " unpaid"));
		String order = item.appOrderId != null ? item.appOrderId : item.orderId != null ? item.orderId : "";
		listener.onBuyItemResult(answerPaid, order, item.productId);
	}

	public void AliPayBuyItem(String info, BuyItemResultListener listener) {
		say("AliPayBuyItem " + info + (answerPaid ? " paid" : " unpaid"));
		String order = "";
		String product = "";
		try {
			JSONObject obj = new JSONObject(info);
			order = obj.optString("AppOrderId", obj.optString("OrderId"));
			product = obj.optString("ProductId");
		} catch (JSONException e) {
			say("AliPayBuyItem: not JSON");
		}
		listener.onBuyItemResult(answerPaid, order, product);
	}

	public void destroy(AppExistListener listener) {
		say("exit confirmed");
		listener.onAppExist();
	}

	public void enterPlatform() {
		say("enterPlatform");
	}

	public void enterBBS() {
		say("enterBBS");
	}

	public void shareWeibo(String content, int type, String path) {
		say("shareWeibo " + content + " type=" + type + " path=" + path);
	}

	public void sendStaticsToSdk(Bundle bundle) {
		StringBuilder text = new StringBuilder("sendStaticsToSdk");
		for (String key : new TreeSet<String>(bundle.keySet())) {
			text.append(' ').append(key).append('=').append(bundle.get(key));
		}
		say(text.toString());
	}

	public void onSetrolerdata() {
		say("onSetrolerdata");
	}

	public void sendToAppCpa(int id, String channel) {
		say("sendToAppCpa " + id + " " + channel);
	}

	public void changUserAccount() {
		say("changUserAccount");
	}

	public void setState(int state) {
		say("setState " + state);
	}

	public void onStart(Activity activity) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
