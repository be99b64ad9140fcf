/*
 * Publishes the Application as a static instance when it is created, gives Utils its context,
 * creates the single BusinessService and starts the NoticeReceiver service. getInstance returns
 * null until onCreate has run.
 */
package com.zenranex.comm.application;

import android.app.Application;
import android.content.Intent;

import com.zenranex.NoticeReceiver;
import com.zenranex.comm.Utils;
import com.zenranex.comm.service.BusinessService;

public class MyApplication extends Application {

	private static MyApplication instance;

	/** IamMT 第一次启动时显示加载界面 */
	public static boolean showLoading = true;

	private BusinessService businessService;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Utils.context = this;
		businessService = new BusinessService();
		// 推送消息服务
		startService(new Intent(this, NoticeReceiver.class));
	}

	public BusinessService getBusinessService() {
		return businessService;
	}
}
