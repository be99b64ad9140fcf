/*
 * Game activity that hooks into the Baidu game SDK on creation. It registers a listener for
 * account switches made from the SDK's floating window and turns result code 0 into a
 * RE_LOGIN_BAIDU message on the activity's handler. If the shared MyApplication.showLoading flag
 * is set, it adds a loading view.
 */
package com.zenranex;

import android.os.Bundle;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.zenranex.comm.MyActivity;
import com.zenranex.comm.UiMsg;
import com.zenranex.comm.application.MyApplication;

public class IamMT extends MyActivity{

	public static final String gameid = "50"; //游戏ID
	public static final String channelid = "200100700"; //渠道ID
	public static final String type = "1"; //类型 0：首次激活 1：每次启动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		if (MyApplication.showLoading) {
			// The flag is cleared before the view is added, so later creations skip the loading
			// view unless something sets the flag again.
			MyApplication.showLoading = false;
			addLoadingView();
		}

	}

	/**
	 * 初始化
	 */
	@Override
	protected void initOther(){
		super.initOther();
		PlatformHandler.init(this,handler,channelid,"");
	}

	private void init(){
		setSuspendWindowChangeAccountListener();
	}


	public void setSuspendWindowChangeAccountListener() {

		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
								   Void extraData) {
			    Log.i("LJBDGameSDK onResponse","LJBDGameSDK onResponse");
                BDGameSDK.isLogined();
				switch (resultCode) {
					// Only result code 0 sends a message; every other code is ignored.
					case 0:
						handler.sendEmptyMessage(UiMsg.RE_LOGIN_BAIDU);
						break;
				}

			}
		});
	}
}
