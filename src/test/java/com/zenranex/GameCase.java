package com.zenranex;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A test through the app on the host, with the game's servers on. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {

	protected Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	protected void serve(String root) throws Exception {
		host.startServer(new File(root));
	}

	/** The first start: fetches the update and enters the game screen. */
	protected void enterGame() throws Exception {
		serve(Host.DATA + "/www");
		host.launch();
		run("wait 3", "tap 确定", "wait 2");
	}

	protected void run(String... lines) throws Exception {
		for (String line : lines) {
			host.run(line);
		}
	}

	protected static String printed() {
		return Host.printed();
	}
}
