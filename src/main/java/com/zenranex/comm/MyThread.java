/*
 * Plays a byte array as 16-bit mono PCM at 8000 Hz through a streaming AudioTrack, then sends
 * message 256 to the given Handler. Because each write blocks while audio plays, run it on a
 * worker thread. A null array skips playback, but the message is still sent.
 */
package com.zenranex.comm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * 播放 16 位单声道 8000Hz 的 PCM 数据，结束后通知 handler
 */
public class MyThread implements Runnable {

	private static final int EVENT_PLAY_OVER = 256;
	private static final int SAMPLE_RATE = 8000;

	private final byte[] data;
	private final Handler handler;

	public MyThread(byte[] data, Handler handler) {
		this.data = data;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (data != null) {
			int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
					AudioTrack.MODE_STREAM);
			track.play();
			int offset = 0;
			// An interrupt stops playback between chunks; the track is still stopped and released
			// and the message is still sent.
			while (offset < data.length && !Thread.currentThread().isInterrupted()) {
				// Writes at most one minimum buffer per call; with a bufSize of 640, a 1000-byte
				// array is written as 640 bytes and then 360.
				int len = Math.min(bufSize, data.length - offset);
				track.write(data, offset, len);
				offset += len;
			}
			track.stop();
			track.release();
		}
		handler.sendEmptyMessage(EVENT_PLAY_OVER);
	}
}
