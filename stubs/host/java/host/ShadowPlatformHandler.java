// Stand-in for the native game (libgame.so, the game's C++ on cocos2d-x, not here): Robolectric runs
// these in place of PlatformHandler's native methods. Each callback prints "game: <name> <args>";
// getGameData answers the game's data from stubs/host/data/gamedata.json, with USER_ID and USER_NAME
// taken from the last LoginPlatformResultCB.
package host;

import com.zenranex.PlatformHandler;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(value = PlatformHandler.class, isInAndroidSdk = false)
public class ShadowPlatformHandler {

	public static JSONObject gameData;

	static void load(String path) throws Exception {
		gameData = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	private static void game(String name, Object... args) {
		StringBuilder line = new StringBuilder("game: ").append(name);
		for (Object arg : args) {
			line.append(' ').append(arg);
		}
		System.out.println(line);
	}

	@Implementation
	protected static void setExResourcePath(String path) {
		game("setExResourcePath", path);
	}

	@Implementation
	protected static void setHDResourcePath(String path) {
		game("setHDResourcePath", path);
	}

	@Implementation
	protected static void setEasyAssistResourcePath(String path) {
		game("setEasyAssistResourcePath", path);
	}

	@Implementation
	protected static int SetPlatformInfo(String json) {
		game("SetPlatformInfo", json);
		return 1;
	}

	@Implementation
	protected static String getGameData() {
		return gameData.toString();
	}

	@Implementation
	protected static int LoginPlatformResultCB(String json) throws Exception {
		game("LoginPlatformResultCB", json);
		JSONObject login = new JSONObject(json);
		gameData.put("USER_ID", login.getString("userId"));
		gameData.put("USER_NAME", login.getString("userName"));
		return 1;
	}

	@Implementation
	protected static void PayResultCB(String order, String product, int retCode) {
		game("PayResultCB", order, product, retCode);
	}

	@Implementation
	protected static void doanloadHDResourceSchedule(int size, int index) {
		game("doanloadHDResourceSchedule", size, index);
	}

	@Implementation
	protected static void downloadHDResourceFailed(int reason) {
		game("downloadHDResourceFailed", reason);
	}

	@Implementation
	protected static void downloadHDResourceStatus(int status) {
		game("downloadHDResourceStatus", status);
	}

	@Implementation
	protected static void downloadHDResourceSuccess(int version) {
		game("downloadHDResourceSuccess", version);
	}

	@Implementation
	protected static void RecognizeInit(int flag) {
		game("RecognizeInit", flag);
	}

	@Implementation
	protected static void RecognizeStartError(int type) {
		game("RecognizeStartError", type);
	}

	@Implementation
	protected static void RecognizeOnError(int code, String text) {
		game("RecognizeOnError", code, text);
	}

	@Implementation
	protected static void RecognizeOnResult(String json) {
		game("RecognizeOnResult", json);
	}

	@Implementation
	protected static void RecognizeOnEndOfSpeech() {
		game("RecognizeOnEndOfSpeech");
	}

	@Implementation
	protected static void RecognizeOnBeginOfSpeech() {
		game("RecognizeOnBeginOfSpeech");
	}

	@Implementation
	protected static void PcmPlayStatus(int type) {
		game("PcmPlayStatus", type);
	}
}
