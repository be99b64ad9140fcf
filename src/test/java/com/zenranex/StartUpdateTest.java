/*
 * Runs a first start against the served data: the update dialog appears, and confirming fetches
 * game.cfg and event.txt but not main.lua. The files are written under the app's "assert"
 * directory and IamMT is entered. A second launch asks only for VERSION and enters without
 * file.list or a dialog.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenranex.comm.WelActivity;

import host.Host;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class StartUpdateTest extends GameCase {

	@Test
	public void firstStartFetchesTheChangedFilesThenTheNextStartGoesStraightIn() throws Exception {
		serve(Host.DATA + "/www");
		host.launch();
		run("wait 3");
		assertTrue(printed(), printed().contains("dialog: [游戏有更新，是否下载] [确定] [取消]"));
		run("tap 确定", "wait 2");
		String out = printed();
		assertTrue(out, out.contains("GET testac.gamestudio.example/res/config/game.cfg 200"));
		assertTrue(out, out.contains("GET testac.gamestudio.example/res/ui/event.txt 200"));
		assertFalse(out, out.contains("res/script/main.lua"));
		assertTrue(out, out.contains("toast: 更新成功 进入游戏"));
		assertTrue(out, out.contains("host: activity IamMT"));
		File base = host.app().getDir("assert", 0);
		assertEquals("role=warrior\nmaxlevel=70\n", new String(Files.readAllBytes(new File(base, "config/game.cfg").toPath())));

		// Output from this offset on belongs to the second launch alone.
		int before = printed().length();
		run("launch", "wait 3");
		String next = printed().substring(before);
		assertTrue(next, next.contains("GET testac.gamestudio.example/res/VERSION 200"));
		assertFalse(next, next.contains("file.list"));
		assertFalse(next, next.contains("dialog:"));
		assertTrue(next, next.contains("host: activity IamMT"));
	}
}
