/*
 * Computes the MD5 of a file by streaming it in 8192-byte blocks and returns it as 32 lowercase
 * hex characters. A missing MD5 provider is rethrown as an IOException, the same type as a read
 * failure.
 */
package com.zenranex.comm.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5FileUtil {

	/** 文件的 md5，小写十六进制 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// %02x pads each byte to two digits, so 0x0a gives "0a"; a negative byte is shown
			// unsigned, so -1 gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
