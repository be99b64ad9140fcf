/*
 * Holds two mutable static strings that the rest of the app shares.
 */
package com.zenranex.comm.application;

public class Constant {
	/** 资源下载地址，由服务器列表给出 */
	public static String CONFIG_DOWNLOAD_URL = "";

	public static String sApkGo = "0";
}
