/*
 * Checks two in-game views. showWebPage puts a tagged WebView over the game, sized and placed from
 * its arguments, and hideWebPage removes it. fullScreenShot of an image inserts it into the media
 * store and broadcasts a media scan.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import host.Host;

import org.junit.Test;

public class WebScreenshotTest extends GameCase {

	@Test
	public void aWebPageShowsOverTheGameOnceLoadedAndGoes() throws Exception {
		enterGame();
		run("showWebPage 400 300 600 400 http://testac.gamestudio.example/notice.html");
		WebView web = ((Activity) host.activity()).getWindow().getDecorView().findViewWithTag("web");
		assertTrue(web.isShown());
		ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
		// For arguments 400 300 600 400, both margins come out 100 and the width 600, so the first
		// two numbers are not used as the top-left corner.
		assertEquals(100, place.leftMargin);
		assertEquals(100, place.topMargin);
		assertEquals(600, place.width);
		run("hideWebPage");
		assertNull(((Activity) host.activity()).getWindow().getDecorView().findViewWithTag("web"));
	}

	@Test
	public void aScreenshotGoesToTheGallery() throws Exception {
		enterGame();
		run("fullScreenShot " + Host.DATA + "/www/testac.example/res/hd/hero.png");
		assertTrue(printed(), printed().contains("device: content inserted content://media/external/images/media"));
		assertTrue(printed(), printed().contains("device: broadcast android.intent.action.MEDIA_SCANNER_SCAN_FILE"));
	}
}
