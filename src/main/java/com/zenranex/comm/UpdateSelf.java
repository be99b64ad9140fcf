/*
 * Runs as a thread that checks for a newer apk, downloads it and starts its install, reporting
 * each stage to the handler as a UiMsg code. An empty reply from the update URL means there is no
 * update, and an empty download path means there is no space. The body is streamed to the file
 * while progress messages carry the whole percent in arg1. Any IOException, including the one
 * raised for a non-200 status, ends in MT_DLFAIL_UPDATE.
 */
package com.zenranex.comm;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载新版 apk 并安装
 */
public class UpdateSelf extends Thread {

	private final Handler handler;
	private final Activity activity;

	public UpdateSelf(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(UiMsg.MT_CHECK_UPDATE);
		// trim drops whitespace around the reply, so a reply of only a newline counts as empty.
		String apkUrl = Utils.requestGet(Utils.updateUrl).trim();
		if ("".equals(apkUrl)) {
			handler.sendEmptyMessage(UiMsg.MT_NO_UPDATE);
			return;
		}
		String path = Utils.getDownloadPath("mt.apk", activity);
		if ("".equals(path)) {
			handler.sendEmptyMessage(UiMsg.MT_NOSPACE_UPDATE);
			return;
		}
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(apkUrl));
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new IOException("status " + httpResponse.getStatusLine().getStatusCode());
			}
			HttpEntity entity = httpResponse.getEntity();
			long total = entity.getContentLength();
			InputStream in = entity.getContent();
			FileOutputStream out = new FileOutputStream(path);
			try {
				byte[] buf = new byte[4096];
				long done = 0;
				int percent = -1;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// A percent is sent only when it changes, so even a 1,000,000-byte file sends
					// at most 101 messages; with an unknown (negative) length the percent stays 0.
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					if (now != percent) {
						percent = now;
						handler.sendMessage(handler.obtainMessage(UiMsg.MT_DLPROGRESS_UPDATE, percent, 0));
					}
				}
			} finally {
				// Closing in finally releases the file and the connection even when a read or
				// write fails.
				out.close();
				in.close();
			}
			// Install starts only after both streams are closed, so the file on disk is complete.
			Utils.installApk(path, activity);
			handler.sendEmptyMessage(UiMsg.MT_DLFINISH_UPDATE);
		} catch (IOException e) {
			Log.d("LJ UpdateSelf", "download failed " + e);
			handler.sendEmptyMessage(UiMsg.MT_DLFAIL_UPDATE);
		}
	}
}
