// Stand-in for iFlytek's cloud speech recognizer (a speech server, not rebuilt here). It records
// 16-bit mono PCM from the microphone at sample_rate into asr_audio_path; on stopListening it gives
// one last dictation result whose words are the text that the system property iflytek.spoken says
// was spoken. Without the RECORD_AUDIO permission startListening answers ERROR_AUDIO_RECORD.
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SpeechRecognizer {

	public static final int ERROR_AUDIO_RECORD = 20006;

	private final Context context;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean recording;
	private Thread recorder;
	private RecognizerListener listener;

	private SpeechRecognizer(Context context) {
		this.context = context;
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer(context);
		if (listener != null) {
			listener.onInit(0);
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			return ERROR_AUDIO_RECORD;
		}
		this.listener = listener;
		final int rate = Integer.parseInt(params.containsKey("sample_rate") ? params.get("sample_rate") : "16000");
		final String path = params.get("asr_audio_path");
		recording = true;
		recorder = new Thread() {
			public void run() {
				record(rate, path);
			}
		};
		recorder.start();
		main.post(new Runnable() {
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return 0;
	}

	/**
	 * Unlike iFlytek's recognizer, which reports the input level through onVolumeChanged while it
	 * records and ends listening by itself after a stretch of silence, this loop reports nothing
	 * and keeps writing audio until stopListening or cancel clears recording.
	 */
	private void record(int rate, String path) {
		int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		try {
			FileOutputStream out = new FileOutputStream(path);
			audio.startRecording();
			byte[] buf = new byte[size];
			while (recording) {
				int len = audio.read(buf, 0, buf.length);
				if (len > 0) {
					out.write(buf, 0, len);
				}
			}
			out.close();
		} catch (final IOException e) {
			main.post(new Runnable() {
				public void run() {
					listener.onError(new SpeechError(ERROR_AUDIO_RECORD, e.toString()));
				}
			});
		} finally {
			audio.stop();
			audio.release();
		}
	}

	private boolean finishRecording() {
		if (recorder == null) {
			return false;
		}
		recording = false;
		try {
			recorder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder = null;
		return true;
	}

	/**
	 * The answer never depends on the recorded audio, and it comes even after a failed recording
	 * has posted onError, whereas the real service recognizes the audio it receives.
	 */
	public void stopListening() {
		if (!finishRecording()) {
			return;
		}
		final RecognizerListener l = listener;
		final RecognizerResult result = new RecognizerResult(dictation(System.getProperty("iflytek.spoken", "")));
		main.post(new Runnable() {
			public void run() {
				l.onEndOfSpeech();
				l.onResult(result, true);
			}
		});
	}

	public void cancel() {
		finishRecording();
	}

	/** iFlytek's dictation JSON: one ws entry a word, its first candidate the word itself. */
	private static String dictation(String spoken) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : spoken.trim().split("\\s+")) {
				if (!word.isEmpty()) {
					ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", word))));
				}
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
