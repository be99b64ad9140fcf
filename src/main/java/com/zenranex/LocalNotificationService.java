/*
 * Shows delayed local notifications, with at most one pending and one shown per type string.
 * onStartCommand reads the Status extra and either schedules a notification, cancels one type or
 * cancels all of them. Scheduling posts a Runnable on the service's Handler and records it in
 * pending under its type, so a later command can find and remove it. The notification id and the
 * PendingIntent request code are both type.hashCode(), so a newer notification of the same type
 * replaces the one shown. The Handler is bound to the looper of the thread that constructs the
 * service.
 */
package com.zenranex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.zenranex.sdk.R;

import java.util.HashMap;

/**
 * 本地推送：到时显示通知，每种类型一条
 */
public class LocalNotificationService extends Service {

	public static final int PushNotification = 1;
	public static final int CancelNotification = 2;
	public static final int CancelAllNotification = 3;

	private final Handler handler = new Handler();
	private final HashMap<String, Runnable> pending = new HashMap<String, Runnable>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// String.valueOf turns a missing type extra into the text "null", so untyped requests
		// share one slot instead of failing on hashCode.
		String type = String.valueOf(intent.getStringExtra("type"));
		// A missing or unknown Status falls back to 0, matches no case and does nothing.
		switch (intent.getIntExtra("Status", 0)) {
		case PushNotification:
			// The when extra is an absolute time in milliseconds that schedule compares with
			// System.currentTimeMillis(); if it is missing it is 0 and the notification shows at
			// once.
			schedule(type, intent.getStringExtra("content"), intent.getStringExtra("uri"),
					intent.getLongExtra("when", 0));
			break;
		case CancelNotification:
			// Drops both the pending Runnable and any notification of this type already on screen.
			handler.removeCallbacks(pending.remove(type));
			manager().cancel(type.hashCode());
			break;
		case CancelAllNotification:
			// A null token removes every callback and message of this Handler, so all pending
			// types are dropped before the map is cleared.
			handler.removeCallbacksAndMessages(null);
			pending.clear();
			manager().cancelAll();
			break;
		}
		// With START_NOT_STICKY a killed service is not restarted, and pending Runnables held only
		// in memory are lost.
		return START_NOT_STICKY;
	}

	private NotificationManager manager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	private void schedule(final String type, final String content, final String uri, long when) {
		// Drops any earlier pending notification of the same type, so only the latest schedule
		// fires.
		handler.removeCallbacks(pending.remove(type));
		Runnable show = new Runnable() {
			public void run() {
				// Removes its own entry once it fires, so pending only ever holds Runnables that
				// have not yet run.
				pending.remove(type);
				Intent it = new Intent(LocalNotificationService.this, IamMT.class);
				if (uri != null && !"".equals(uri)) {
					it.setData(Uri.parse(uri));
				}
				// Request code type.hashCode() gives each type its own PendingIntent, and
				// FLAG_UPDATE_CURRENT makes a replacement carry the new uri.
				PendingIntent pi = PendingIntent.getActivity(LocalNotificationService.this, type.hashCode(), it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Notification notification = new Notification.Builder(LocalNotificationService.this)
						.setSmallIcon(R.drawable.icon).setContentTitle("IamMT").setContentText(content)
						.setTicker(content).setWhen(System.currentTimeMillis()).setAutoCancel(true)
						.setContentIntent(pi).build();
				manager().notify(type.hashCode(), notification);
			}
		};
		pending.put(type, show);
		// The delay is the time left until when, clamped at 0 so past times show at once; for
		// example, when = now + 60000 posts with a 60000 ms delay.
		handler.postDelayed(show, Math.max(0, when - System.currentTimeMillis()));
	}
}
