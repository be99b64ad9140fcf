/*
 * Checks the game screen after the first start. It expects an IamMT with the loading view present
 * and printed lines for the platform info and SDK init. The loading view must stay until the game
 * reports its position, and a back press must confirm exit and pause the renderer.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class GameScreenTest extends GameCase {

	/**
	 * Resolves the img_sleep id by name at run time; a null result means the loading view has been
	 * removed.
	 */
	private Object loadingView() {
		Activity game = (Activity) host.activity();
		return game.findViewById(game.getResources().getIdentifier("img_sleep", "id", game.getPackageName()));
	}

	@Test
	public void gameScreenShowsLoadingUntilTheGameIsReadyAndBackPausesTheRenderer() throws Exception {
		enterGame();
		assertTrue(host.activity() instanceof IamMT);
		assertNotNull(loadingView());
		String out = printed();
		assertTrue(out, out.contains("game: SetPlatformInfo {\"MainChannelId\":\"200100700\",\"SubChannelId\":\"\",\"ApkType\":\"1\",\"ApkGo\":\"0\"}"));
		assertTrue(out, out.contains("sdk: init appId=100386 channel=200100700 subChannel= ok"));
		assertTrue(out, out.contains("game: setExResourcePath "));

		run("wait 3");
		assertNotNull(loadingView());
		// showCurtPos is expected to drive progress to 100 and remove the loading view.
		run("showCurtPos 100 100", "wait 1");
		assertEquals(100, com.zenranex.PlatformHandler.progress);
		assertNull(loadingView());

		run("back");
		assertTrue(printed(), printed().endsWith("sdk: exit confirmed\ncocos2dx: renderer paused\n"));
	}
}
