/*
 * Runs the HD resource download twice through the host. Stopping the first run must report failure
 * 6, and the second run must pass through statuses 2 to 5 in order, report progress for two files
 * and succeed. The downloaded images are then compared byte for byte with the served copies, and
 * the test checks that the non-image file was not fetched.
 */
package com.zenranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import host.Host;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HdResourceTest extends GameCase {

	@Test
	public void stoppedDownloadFailsWithSixAndTheNextOneFetchesTheImages() throws Exception {
		enterGame();
		run("StartDownloadHDResource", "StopDownloadHDResource", "wait 1");
		assertTrue(printed(), printed().contains("game: downloadHDResourceStatus 1\n"));
		assertTrue(printed(), printed().contains("game: downloadHDResourceFailed 6"));

		run("StartDownloadHDResource", "wait 2");
		String out = printed();
		// Searching from the last status 1 confines the check to the second run, and each later
		// status must appear after the one before it.
		int at = out.lastIndexOf("game: downloadHDResourceStatus 1\n");
		for (int status = 2; status <= 5; status++) {
			at = out.indexOf("game: downloadHDResourceStatus " + status + "\n", at);
			assertTrue(out, at > 0);
		}
		// The progress line is matched with the spelling that the game prints.
		assertTrue(out, out.contains("game: doanloadHDResourceSchedule 2 1"));
		assertTrue(out, out.contains("game: doanloadHDResourceSchedule 2 2"));
		assertTrue(out, out.contains("game: downloadHDResourceSuccess 0"));
		File hd = host.app().getDir("assert_hd", 0);
		for (String image : new String[] { "hd/hero.png", "hd/map.jpg" }) {
			assertArrayEquals(Files.readAllBytes(Paths.get(Host.DATA, "www/testac.example/res", image)),
					Files.readAllBytes(new File(hd, image).toPath()));
		}
		assertTrue(!new File(hd, "hd/readme.txt").exists());
	}
}
