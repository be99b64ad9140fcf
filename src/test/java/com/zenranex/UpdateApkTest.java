/*
 * In an entered game, getUpdateApk returns the check URL with package, version and channel
 * parameters appended. updateAPK asks through a dialog, downloads the APK the server names, and
 * hands it to the device as a VIEW intent with the package-archive type.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateApkTest extends GameCase {

	private static final String CHECK = "http://testac.gamestudio.example/CheckUpdate.aspx?gameid=50";

	@Test
	public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
		enterGame();
		run("getUpdateApk " + CHECK);
		assertTrue(printed(), printed().contains("-> " + CHECK + "&packagename=com.zenranex.baidu.immt_a_chs.standard"
				+ "&version=30&sign=&apktype=1&mainChannelId=200100700&subChannelId=\n"));
		run("updateAPK " + CHECK);
		assertTrue(printed(), printed().contains("dialog: [MT有新版本，您确定要下载更新吗？] [确定] [取消]"));
		run("tap 确定", "wait 2");
		String out = printed();
		assertTrue(out, out.contains("GET testac.gamestudio.example/apk/mt.apk 200"));
		assertTrue(out, out.contains("application/vnd.android.package-archive"));
		// Takes the downloaded file's path from the printed intent line (action, data URI, type);
		// its bytes must equal the served mt.apk.
		String apk = out.replaceAll("(?s).*device: intent android.intent.action.VIEW file://(\\S+) application.*", "$1");
		assertTrue(apk, apk.endsWith("/mt/mt.apk"));
		assertEquals(new String(Files.readAllBytes(Paths.get(Host.DATA, "www/testac.gamestudio.example/apk/mt.apk"))),
				new String(Files.readAllBytes(new File(apk).toPath())));
	}

	@Test
	public void aCheckThatAnswersNothingSaysThereIsNoUpdate() throws Exception {
		enterGame();
		run("updateAPK http://testac.example/CheckUpdate.aspx?gameid=50", "tap 确定", "wait 2");
		assertTrue(printed(), printed().contains("dialog: [没有找到MT的更新...] [确定]"));
	}
}
