// The start (stubs/play): runs the app in Robolectric and feeds it the lines of standard input.
// PLAY_SERVER=off leaves the game's servers down; PLAY_WWW names another folder for them to serve;
// PLAY_LOG=1 prints the app's log too.
package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Play {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Play.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("host: failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Host host = new Host();
		if (!"off".equals(System.getenv("PLAY_SERVER"))) {
			String www = System.getenv("PLAY_WWW");
			host.startServer(new File(www == null ? Host.DATA + "/www" : www));
		}
		host.launch();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			host.run(line);
		}
		host.stop();
	}
}
