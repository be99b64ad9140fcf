package com.zenranex.comm.http.bean;

/** file.list 的一行：文件名和 md5 */
public class ListBean {
	public String filename;
	public String md5;
}
