/*
 * Forms the base for one network request: execute fills result and resultString, and a listener
 * then receives both through OnCompleteListener.
 */
package com.zenranex.comm.http;

/**
 * 一次网络请求：execute 在后台线程执行，填写 result 与 resultString
 */
public abstract class MTHttp {

	/** 当前下载文件的长度 */
	public static long curFileSize = 0;

	public Object result;
	public String resultString;

	public abstract void execute() throws Exception;

	public interface OnCompleteListener<T> {
		void onComplete(T result, String resultString);
	}
}
