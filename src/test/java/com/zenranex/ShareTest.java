/*
 * Checks that sharing depends on WeChat being on the device: with it absent, checkWXInstalled
 * answers 0 and sharing prints "not installed". Once the package is installed, text goes to a chat
 * session and a picture share goes to the timeline with a non-empty thumbnail.
 */
package com.zenranex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShareTest extends GameCase {

	@Test
	public void weChatSharingNeedsWeChatOnTheDevice() throws Exception {
		enterGame();
		run("checkWXInstalled", "shareWeChatJNI \"一起玩\" 0");
		assertTrue(printed(), printed().contains("> checkWXInstalled\n-> 0\n"));
		assertTrue(printed(), printed().contains("wechat: not installed"));

		run("install com.tencent.mm 0x21020001", "checkWXInstalled", "shareWeChatJNI \"一起玩\" 0",
				"shareWeChatWithPicJNI /p.png \"看我的营地\" http://testac.gamestudio.example/camp 0");
		String out = printed();
		assertTrue(out, out.contains("> checkWXInstalled\n-> 1\n"));
		assertTrue(out, out.contains("wechat: session title=null description=一起玩 text=一起玩 thumb=0 bytes"));
		assertTrue(out, out.matches("(?s).*wechat: timeline title=看我的营地 description=看我的营地 "
				+ "url=http://testac.gamestudio.example/camp thumb=[1-9]\\d* bytes.*"));
	}
}
