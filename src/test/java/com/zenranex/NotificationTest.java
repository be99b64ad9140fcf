/*
 * Checks local notifications through the host. Scheduled notifications must appear only once their
 * delay has passed, a newer one of the same type must replace the one shown, and cancelling one
 * type or all types must keep them from showing. The last test starts only the server and checks
 * that the push service shows its first notice, records its id and time, and logs nothing more
 * under HELP after onDestroy.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.Host;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class NotificationTest extends GameCase {

	/**
	 * Describes each shown notification as its text, followed by a space and the uri when its
	 * content intent carries data.
	 */
	private List<String> shown() {
		NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<>();
		for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
			Object data = Shadows.shadowOf(n.contentIntent).getSavedIntent().getData();
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT) + (data == null ? "" : " " + data));
		}
		return texts;
	}

	@Test
	public void aScheduledNotificationShowsAtItsTimeAndANewerOneOfItsTypeReplacesIt() throws Exception {
		enterGame();
		run("SchedulePushNotification 60 \"体力已满\" \"\" daily", "wait 50");
		assertFalse(shown().toString(), shown().contains("体力已满"));
		// At 61 seconds the 60-second delay has passed.
		run("wait 11");
		assertTrue(shown().toString(), shown().contains("体力已满"));
		run("SchedulePushNotification 10 \"营地开放\" \"mt://camp\" daily", "wait 11");
		assertTrue(shown().toString(), shown().contains("营地开放 mt://camp"));
		// Both notifications use the type daily and so share one id, which means the new text
		// replaced the old one.
		assertFalse(shown().toString(), shown().contains("体力已满"));
		// a delay past 2147483 seconds lies in the future
		run("SchedulePushNotification 3000000 \"很久以后\" \"\" far", "wait 1");
		assertFalse(shown().toString(), shown().contains("很久以后"));
	}

	@Test
	public void cancelledNotificationsDoNotShow() throws Exception {
		enterGame();
		// weekly is unscheduled before it fires, while daily fires once after 5 seconds, well
		// inside the 31-second wait.
		run("SchedulePushNotification 30 \"周末活动\" \"\" weekly", "UnschedulePushNotification weekly",
				"SchedulePushNotification 5 \"体力已满\" \"\" daily", "wait 31");
		assertEquals(shown().toString(), 1, shown().stream().filter(t -> t.equals("体力已满")).count());
		assertFalse(shown().toString(), shown().contains("周末活动"));
		// Cancelling all stops tomorrow and also clears the daily notification shown earlier, so
		// nothing remains on screen.
		run("SchedulePushNotification 5 \"明天见\" \"\" tomorrow", "EndUnschedulePushNotifications", "wait 6");
		assertTrue(shown().toString(), shown().isEmpty());
	}

	@Test
	public void theAppShowsThePushServersFirstNoticeAndKeepsItsIdAndTime() throws Exception {
		serve(Host.DATA + "/www");
		host.settle();
		run("wait 1");
		assertTrue(shown().toString(), shown().contains("新版本活动开启，快来领取奖励"));
		NoticeReceiver receiver = (NoticeReceiver) host.service(NoticeReceiver.class);
		assertEquals(1, receiver.ID);
		// The expected id and time are taken from the first notice that the server sends.
		assertEquals(1765000000L, receiver.when);
		receiver.onDestroy();
		// After onDestroy, the count of HELP log entries must not grow during a further 3 seconds.
		int counted = ShadowLog.getLogsForTag("HELP").size();
		run("wait 3");
		assertEquals(counted, ShadowLog.getLogsForTag("HELP").size());
	}
}
