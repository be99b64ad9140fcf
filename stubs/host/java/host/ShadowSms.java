// The device's SMS sending, as Robolectric's, printing each message that leaves the phone.
package host;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSms extends ShadowSmsManager {
	@Implementation
	@Override
	protected void sendTextMessage(String destination, String center, String text, PendingIntent sent,
			PendingIntent delivered) {
		super.sendTextMessage(destination, center, text, sent, delivered);
		System.out.println("device: sms to " + destination + ": " + text);
	}
}
