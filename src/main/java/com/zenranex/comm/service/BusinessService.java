/*
 * Runs each MTHttp on one background thread in submission order, then posts the listener call to
 * the main looper. An exception from execute is only logged, and the listener still gets whatever
 * result and resultString hold at that point.
 */
package com.zenranex.comm.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenranex.comm.http.MTHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联网模块：请求在后台线程依次执行，结果回到主线程
 */
public class BusinessService {

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void requestNetWork(final MTHttp request, final MTHttp.OnCompleteListener listener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					request.execute();
				} catch (Exception e) {
					Log.d("LJ BusinessService", "request failed " + e);
				}
				mainHandler.post(new Runnable() {
					public void run() {
						listener.onComplete(request.result, request.resultString);
					}
				});
			}
		});
	}
}
