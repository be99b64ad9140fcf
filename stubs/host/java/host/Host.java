// The host of the app here (Robolectric plays Android): it starts the app as Android would, plays
// the device (OpenGL ES 2.0, an IMEI, permissions granted at install, storage, contacts, microphone,
// speaker, the web engine's page loads) and the person (tap, back, wait, launch), and runs the
// native game's calls into PlatformHandler. What happens is printed, one line a thing.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.baidu.gamesdk.BDGameSDK;
import com.zenranex.PlatformHandler;
import com.zenranex.comm.MyActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Host {

	public static final String DATA = "stubs/host/data";

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static PrintStream console;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
	private ActivityController<?> current;
	private GameServer server;
	private int startId;
	private Dialog lastDialog;
	private int toasts;
	private int broadcasts;
	private int inserts;
	private String lastNotifications = "";
	private String lastScreen = "";
	private WebView loadedWeb;

	public Host() throws Exception {
		if (console == null) {
			console = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					write(new byte[] { (byte) b }, 0, 1);
				}

				public void write(byte[] b, int off, int len) {
					synchronized (printed) {
						console.write(b, off, len);
						printed.write(b, off, len);
					}
				}
			}, true, "UTF-8"));
		}
		synchronized (printed) {
			printed.reset();
		}
		if (System.getenv("PLAY_LOG") != null) {
			ShadowLog.stream = System.out;
		}
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Grants every requested permission at once, unlike Android's runtime permission model,
		// where dangerous ones such as RECORD_AUDIO wait for the user's consent.
		shadowOf(app).grantPermissions(self.requestedPermissions);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// The device id is a fixed value, the same on every run.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage reports fixed block counts, half of them free, that never change as files are
		// written.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long frame;

			// the microphone hears a 440 Hz tone, at the pace of the recording
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				pause(size * 1000L / (record.getSampleRate() * 2));
				for (int i = offset; i + 1 < offset + size; i += 2, frame++) {
					short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * frame / record.getSampleRate()));
					data[i] = (byte) v;
					data[i + 1] = (byte) (v >> 8);
				}
				return size;
			}
		});
		// the speaker plays at the pace of the sound
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> pause(data.length * 1000L / (format.getSampleRate() * 2)));
		ShadowPlatformHandler.load(DATA + "/gamedata.json");
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** All that was printed since this host was made. */
	public static String printed() {
		synchronized (printed) {
			return new String(printed.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private static void say(String line) {
		System.out.println(line);
	}

	public void startServer(File root) throws Exception {
		server = new GameServer(root);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	public Application app() {
		return app;
	}

	public Object service(Class<?> type) {
		return services.get(type).get();
	}

	public Object activity() {
		return current == null ? null : current.get();
	}

	/** The person taps the app's icon in the launcher. */
	public void launch() throws Exception {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
	}

	private void start(Intent intent) throws Exception {
		ActivityController<?> previous = current;
		if (previous != null) {
			previous.pause();
		}
		Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
		say("host: activity " + type.getSimpleName());
		current = Robolectric.buildActivity(type, intent).setup();
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing()) {
				previous.destroy();
			}
		}
	}

	private void startService(Intent intent) throws Exception {
		Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Service.class);
		ServiceController<?> service = services.get(type);
		if (service == null) {
			say("host: service " + type.getSimpleName());
			service = Robolectric.buildService(type, intent).create();
			services.put(type, service);
		}
		service.withIntent(intent).startCommand(0, ++startId);
	}

	/** Runs what is due now on the main thread, starts what the app asked for, and reports changes. */
	public void settle() throws Exception {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean more = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				more = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				// Intents for other apps are printed, not carried out, so no browser or installer
				// opens as it would on a device.
				if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
					start(intent);
				} else {
					say("device: intent " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
				}
				more = true;
			}
			more |= loadWebPage();
			if (!more) {
				break;
			}
		}
		report();
	}

	/** The web engine's part: the game's WebView finishes loading its page. */
	private boolean loadWebPage() throws Exception {
		if (!(activity() instanceof MyActivity)) {
			return false;
		}
		Field field = MyActivity.class.getDeclaredField("wv");
		field.setAccessible(true);
		WebView web = (WebView) field.get(activity());
		// Each WebView is reported loaded once, so a later page load in the same view never
		// finishes here.
		if (web == null || web == loadedWeb || shadowOf(web).getLastLoadedUrl() == null) {
			return false;
		}
		loadedWeb = web;
		say("web: page loaded " + shadowOf(web).getLastLoadedUrl());
		// Progress jumps straight to 100 through the chrome client only. No WebViewClient
		// page-finished callback is made, as a real WebView would make one.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return true;
	}

	private void report() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			say("dialog: " + texts(dialog.getWindow().getDecorView(), false));
		}
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			say("toast: " + ShadowToast.getTextOfLatestToast());
		}
		String notifications = notifications();
		if (!notifications.equals(lastNotifications)) {
			lastNotifications = notifications;
			say("notifications: " + notifications);
		}
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			say("device: broadcast " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getData());
		}
		List<ShadowContentResolver.InsertStatement> inserted = shadowOf(app.getContentResolver()).getInsertStatements();
		for (; inserts < inserted.size(); inserts++) {
			say("device: content inserted " + inserted.get(inserts).getUri() + " " + inserted.get(inserts).getContentValues());
		}
		String screen = activity() == null ? "" : texts(decor(), false);
		if (!screen.equals(lastScreen)) {
			lastScreen = screen;
			say("screen: " + screen);
		}
	}

	private String notifications() {
		StringBuilder text = new StringBuilder();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			text.append('[').append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append(" -> ")
					.append(open.getComponent().getShortClassName());
			if (open.getData() != null) {
				text.append(' ').append(open.getData());
			}
			text.append(']');
		}
		return text.toString();
	}

	/** The visible texts of a view tree, with the progress of its visible progress bars. */
	private static String texts(View root, boolean progress) {
		StringBuilder text = new StringBuilder();
		collect(root, text, progress);
		return text.toString().trim();
	}

	private static void collect(View view, StringBuilder text, boolean progress) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (progress && view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			text.append("[progress ").append(((ProgressBar) view).getProgress()).append('/')
					.append(((ProgressBar) view).getMax()).append("] ");
		}
		if (view instanceof ViewGroup && !(view instanceof WebView) && !(view instanceof MapView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, progress);
			}
		}
	}

	private static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findText(View root, String text) {
		return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
	}

	private View decor() {
		return ((android.app.Activity) activity()).getWindow().getDecorView();
	}

	/** One line of input: a person's or the device's action, or a call of the native game. */
	public void run(String line) throws Exception {
		List<String> words = tokens(line.trim());
		if (words.isEmpty() || words.get(0).startsWith("#")) {
			return;
		}
		say("> " + line.trim());
		String command = words.get(0);
		List<String> args = words.subList(1, words.size());
		try {
			switch (command) {
			case "tap":
				tap(String.join(" ", args));
				break;
			case "back":
				back();
				break;
			case "wait":
				waitFor(Double.parseDouble(args.get(0)));
				break;
			case "screen":
				screen();
				break;
			case "install":
				install(args.get(0), args.size() > 1 ? Integer.decode(args.get(1)) : 1);
				break;
			case "launch":
				launch();
				break;
			case "switchaccount":
				BDGameSDK.switchAccount();
				break;
			default:
				call(command, args);
			}
		} catch (Throwable e) {
			say("error: " + e);
		}
		settle();
	}

	private void tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View target = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
		if (target == null && activity() != null) {
			target = findText(decor(), text);
		}
		if (target == null) {
			say("host: nothing to tap: " + text);
		} else {
			target.performClick();
		}
	}

	private void back() {
		View game = find(decor(), Cocos2dxGLSurfaceView.class::isInstance);
		if (game == null) {
			((android.app.Activity) activity()).onBackPressed();
		} else {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Lets background work go on and moves the clock, so that delayed messages run. */
	public void waitFor(double seconds) throws Exception {
		long total = (long) (seconds * 1000);
		for (long done = 0; done < total;) {
			// The clock moves in 100 ms steps for the first five seconds and 1 s steps after, each
			// with only 20 ms of real sleep. Background threads therefore get far less real time
			// than the main looper sees pass. For example, "wait 8" runs 50 + 3 = 53 steps, about
			// 1.06 s of sleep.
			long step = Math.min(done < 5000 ? 100 : 1000, total - done);
			pause(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			done += step;
			settle();
		}
	}

	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		say("device: installed " + packageName + " " + versionCode);
	}

	private void screen() {
		say("activity: " + (activity() == null ? "none" : activity().getClass().getSimpleName()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			say("dialog: " + texts(dialog.getWindow().getDecorView(), false));
		}
		if (activity() != null) {
			say("texts: " + texts(decor(), true));
			MapView map = (MapView) find(decor(), MapView.class::isInstance);
			if (map != null) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) map.getLayoutParams();
				say("map: " + (map.getVisibility() == View.VISIBLE ? "shown " : "hidden ") + p.width + "x" + p.height
						+ " at " + p.leftMargin + "," + p.topMargin + " markers=" + map.getMap().getMapScreenMarkers().size());
			}
			WebView web = (WebView) find(decor(), WebView.class::isInstance);
			if (web != null && web.isShown()) {
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
				say("web: " + shadowOf(web).getLastLoadedUrl() + " " + p.width + "x" + p.height + " at " + p.leftMargin
						+ "," + p.topMargin);
			}
		}
		ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		say("clipboard: " + (clip == null ? "" : clip.getItemAt(0).getText()));
		say("toast: " + ShadowToast.getTextOfLatestToast());
		say("notifications: " + notifications());
	}

	private void call(String name, List<String> args) throws Exception {
		for (Method method : PlatformHandler.class.getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.size()) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				values[i] = types[i] == int.class ? (Object) Integer.valueOf(args.get(i))
						: types[i] == double.class ? (Object) Double.valueOf(args.get(i)) : args.get(i);
			}
			Object target = Modifier.isStatic(method.getModifiers()) ? null : new PlatformHandler();
			try {
				Object result = method.invoke(target, values);
				if (method.getReturnType() != void.class) {
					say("-> " + result);
				}
			} catch (java.lang.reflect.InvocationTargetException e) {
				say("error: " + e.getCause());
			}
			return;
		}
		say("host: PlatformHandler has no " + name + " with " + args.size() + " arguments");
	}

	/** Words split at blanks; "quoted text" and a JSON object or array are one word each. */
	static List<String> tokens(String line) {
		List<String> words = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				int end = line.indexOf('"', i + 1);
				end = end < 0 ? line.length() : end;
				words.add(line.substring(i + 1, end));
				i = end + 1;
			} else if (c == '{' || c == '[') {
				int depth = 0;
				boolean quoted = false;
				for (; i < line.length(); i++) {
					char d = line.charAt(i);
					if (quoted) {
						if (d == '\\') {
							i++;
						} else if (d == '"') {
							quoted = false;
						}
					} else if (d == '"') {
						quoted = true;
					} else if (d == '{' || d == '[') {
						depth++;
					} else if ((d == '}' || d == ']') && --depth == 0) {
						i++;
						break;
					}
				}
				words.add(line.substring(start, i));
			} else {
				while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
					i++;
				}
				words.add(line.substring(start, i));
			}
		}
		return words;
	}
}
