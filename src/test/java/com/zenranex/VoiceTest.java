/*
 * Drives recording and playback through the native calls. The host's microphone feeds a tone, and
 * recognition must report begin, end and a result whose text and PCM path are checked. Playback
 * must report status 1 then 0. The denied-permission error and JsonParser.parseIatResult are
 * checked separately.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.zenranex.comm.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

public class VoiceTest extends GameCase {

	@Test
	public void recordingIsRecognisedAndPlayedBack() throws Exception {
		// Set before entering the game; the recognised text expected below is these words with the
		// space removed.
		System.setProperty("iflytek.spoken", "集合 出发");
		enterGame();
		run("startRecord", "wait 1", "stopRecord");
		String out = printed();
		assertTrue(out, out.contains("game: RecognizeOnBeginOfSpeech\n"));
		assertTrue(out, out.contains("game: RecognizeOnEndOfSpeech\n"));
		JSONObject result = new JSONObject(out.replaceAll("(?s).*game: RecognizeOnResult (\\{.*?\\})\n.*", "$1"));
		assertEquals("集合出发", result.getString("RESULTBUFFER"));
		File pcm = new File(result.getString("PATH"));
		byte[] sound = Files.readAllBytes(pcm.toPath());
		// An even length means whole 16-bit samples. sound[3] is the second sample's high byte,
		// which stays zero for silence.
		assertTrue(sound.length + " bytes", sound.length > 0 && sound.length % 2 == 0 && sound[3] != 0);

		int before = printed().length();
		run("playPcmFile " + pcm, "wait 3");
		assertTrue(printed().substring(before), printed().substring(before).matches("(?s).*game: PcmPlayStatus 1\n.*game: PcmPlayStatus 0\n.*"));

		// five seconds of sound, stopped at once
		File longer = new File(pcm.getParent(), "long.pcm");
		// stopPlayPcm must end this longer playback with status 0, and the whole run must finish
		// within two seconds of starting.
		Files.write(longer.toPath(), new byte[80000]);
		before = printed().length();
		long start = System.nanoTime();
		run("playPcmFile " + longer, "stopPlayPcm", "wait 1");
		assertTrue(printed().substring(before), printed().substring(before).matches("(?s).*game: PcmPlayStatus 1\n.*game: PcmPlayStatus 0\n.*"));
		assertTrue("stopped at once", System.nanoTime() - start < 2_000_000_000L);
	}

	@Test
	public void withoutTheMicrophonePermissionRecordingDoesNotStart() throws Exception {
		enterGame();
		Shadows.shadowOf(host.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		run("startRecord");
		assertTrue(printed(), printed().endsWith("game: RecognizeStartError 20006\n"));
	}

	@Test
	public void parseIatResultJoinsTheFirstCandidateOfEachWord() {
		assertEquals("今天天气好", JsonParser.parseIatResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},"
				+ "{\"cw\":[{\"w\":\"天气\"}]},{\"cw\":[{\"w\":\"好\"},{\"w\":\"号\"}]}]}"));
	}
}
