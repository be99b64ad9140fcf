/*
 * Reads the device MAC address through Utils and saves it under key "mac" in the "locojoymac"
 * shared preferences.
 */
package com.zenranex.comm;

import android.content.SharedPreferences;
import android.os.Handler;

public class NetworkInf {

	private final MyActivity activity;

	public NetworkInf(MyActivity activity, Handler handler) {
		this.activity = activity;
	}

	public String getMacAddress() {
		return Utils.getMacAddress(activity);
	}

	/** 登录成功后保存本机 MAC 地址 */
	public void checkMacAddress() {
		SharedPreferences.Editor editor = activity.getSharedPreferences("locojoymac", 0).edit();
		editor.putString("mac", getMacAddress());
		// commit writes synchronously, so the value can be read back at once.
		editor.commit();
	}
}
