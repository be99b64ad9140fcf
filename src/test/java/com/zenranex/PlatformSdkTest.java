/*
 * Exercises the platform SDK bridge through host commands and checks the lines printed by the
 * game, the SDK and dialogs. Tests set static switches such as ZenranexSDK.answerPaid and
 * PlatformHandler.mainChannelId, along with system properties. The @After method resets answerPaid
 * so a paid answer does not reach later tests. The cases cover login, purchases, initialisation
 * without an app id, pages and statistics, relogin by channel, and device helpers.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.zenranex.comm.MyActivity;
import com.zenranex.sdk.ZenranexSDK;

import host.ShadowPlatformHandler;

import org.junit.After;
import org.junit.Test;

public class PlatformSdkTest extends GameCase {

	@After
	public void unpaid() {
		ZenranexSDK.answerPaid = false;
	}

	/**
	 * Records the printed log's length first and returns only the text that the given lines added
	 * after it.
	 */
	private String after(String... lines) throws Exception {
		int before = printed().length();
		run(lines);
		return printed().substring(before);
	}

	@Test
	public void loginAnswersTheGameAndStoresTheMac() throws Exception {
		// Sets the account id that the login is expected to report back as both userId and
		// userName.
		System.setProperty("zenranex.account", "10001");
		enterGame();
		String out = after("loginPlatform");
		assertTrue(out, out.contains("game: LoginPlatformResultCB {\"userId\":\"10001\",\"userName\":\"10001\""));
		// The MAC is expected in the same preferences file and key that NetworkInf.checkMacAddress
		// writes.
		assertEquals(PlatformHandler.getMacAddress(),
				host.app().getSharedPreferences("locojoymac", 0).getString("mac", null));
		assertEquals("10001", ShadowPlatformHandler.gameData.getString("USER_ID"));
	}

	@Test
	public void purchasesAreAnsweredUnpaidAndNeedTheRequiredKeys() throws Exception {
		enterGame();
		String out = after("chargeDiamondsOn {\"ProductName\":\"60钻石\",\"ProductId\":\"d60\",\"ProductNum\":1,\"ProductPrice\":6.0,\"AppOrderId\":\"A1\"}");
		assertTrue(out, out.contains("sdk: buyItem 60钻石 id=d60 num=1 price=6.0 user= server=3"));
		// Without answerPaid the result flag is 0; the last purchase shows that with it set the
		// flag is 1.
		assertTrue(out, out.endsWith("game: PayResultCB A1 d60 0\n"));

		out = after("chargeDiamondsOn {\"ProductId\":\"d60\",\"ProductNum\":1,\"ProductPrice\":6.0}");
		// With ProductName and AppOrderId missing, nothing reaches the SDK at all.
		assertFalse(out, out.contains("sdk:"));

		// an optional key holding JSON null is not copied
		out = after("chargeDiamondsOn {\"ProductName\":\"x\",\"ProductId\":\"d6\",\"ProductNum\":2,\"ProductPrice\":1,\"AppOrderId\":null,\"OrderId\":\"O7\"}");
		// Because AppOrderId holds JSON null, the reported order id comes from OrderId and is O7.
		assertTrue(out, out.endsWith("game: PayResultCB O7 d6 0\n"));

		out = after("AliPayChargeDiamondsOn {\"ProductId\":\"d60\",\"AppOrderId\":\"A2\"}");
		// The Alipay path is answered from just ProductId and AppOrderId.
		assertTrue(out, out.endsWith("game: PayResultCB A2 d60 0\n"));

		ZenranexSDK.answerPaid = true;
		out = after("chargeDiamondsOn {\"ProductName\":\"x\",\"ProductId\":\"d60\",\"ProductNum\":1,\"ProductPrice\":6.0,\"AppOrderId\":\"A3\"}");
		assertTrue(out, out.endsWith("game: PayResultCB A3 d60 1\n"));
	}

	@Test
	public void withoutAnAppIdTheSdkIsNotInitialised() throws Exception {
		// Removing APP_ID before launch keeps the SDK from initialising, while the platform info
		// is still sent.
		ShadowPlatformHandler.gameData.remove("APP_ID");
		enterGame();
		assertTrue(printed(), printed().contains("game: SetPlatformInfo"));
		assertFalse(printed(), printed().contains("sdk: init"));
	}

	@Test
	public void pagesSharesAndGameDataReachTheSdk() throws Exception {
		enterGame();
		// replaceAll strips the echoed command lines that start with ">", leaving only the SDK's
		// own line.
		assertEquals("sdk: enterPlatform\n", after("enterPlatformUserInfPage").replaceAll("(?m)^>.*\n", ""));
		assertEquals("sdk: enterBBS\n", after("enterPlatformForum").replaceAll("(?m)^>.*\n", ""));
		assertTrue(after("shareWeiboWithPic \"看看\" 2 /p.png").contains("sdk: shareWeibo 看看 type=2 path=/p.png"));
		assertTrue(after("shareWeibo \"你好\" 1").contains("sdk: shareWeibo 你好 type=1 path="));
		// Statistics keys are expected in sorted order with TYPE=2 added, and PLAYER_LVL arrives
		// as USER_LVL.
		assertTrue(after("sendDefaultDataToSdk {\"GAME_SERVER_ID\":\"3\",\"GAME_SERVER_NAME\":\"S3\",\"PLAYER_LVL\":\"13\",\"USER_NAME\":\"hero\",\"USER_ID\":\"7\"}")
				.contains("sdk: sendStaticsToSdk GAME_SERVER_ID=3 GAME_SERVER_NAME=S3 TYPE=2 USER_ID=7 USER_LVL=13 USER_NAME=hero"));
		assertTrue(after("onRegisterSuccess 7").contains("sdk: sendStaticsToSdk\n"));
		assertTrue(after("enterGame").contains("sdk: sendStaticsToSdk\n"));
		assertTrue(after("KyExitGame").contains("sdk: changUserAccount"));
		assertTrue(after("onUserLvUpSuccess").contains("sdk: onSetrolerdata"));
		assertTrue(after("sendtoAppCpa 7").contains("sdk: sendToAppCpa 7 200100700"));

		PlatformHandler.mainChannelId = "200102500";
		// With this channel the enterGame statistics line changes: the server name gets a suffix,
		// USER_ID is empty and USER_LVL is 12.
		assertTrue(after("enterGame").contains("sdk: sendStaticsToSdk GAME_SERVER_ID=3 GAME_SERVER_NAME=S3 Dawn TYPE=2 USER_ID= USER_LVL=12"));
	}

	@Test
	public void reloginAndTheFloatingWindowAskForARestartByChannel() throws Exception {
		enterGame();
		// The default channel answers both relogin and switchaccount with the same restart dialog.
		assertTrue(after("relogin").contains("dialog: [需要退出重新启动游戏进行更换账号] [确定]"));
		assertTrue(after("switchaccount").contains("dialog: [需要退出重新启动游戏进行更换账号] [确定]"));

		PlatformHandler.mainChannelId = "200102700";
		assertTrue(after("relogin").contains("dialog: [更换账号后需要退出重新启动游戏] [确定]"));
		PlatformHandler.mainChannelId = "200104400";
		assertTrue(after("relogin").contains("dialog: [需要退出重新启动游戏进行更换账号] [确定]"));
		// Besides the dialog, this channel is expected to store 1 under QIDIAN_AUTO_LOGIN_KEY.
		assertEquals(1, host.app().getSharedPreferences(MyActivity.QIDIAN_DATA, 0).getInt(MyActivity.QIDIAN_AUTO_LOGIN_KEY, 0));
		PlatformHandler.mainChannelId = "200103700";
		System.setProperty("zenranex.account", "10002");
		// This channel skips the dialog and logs in again through the SDK with the account from
		// the property.
		assertTrue(after("relogin").contains("sdk: reLogin 10002"));
		PlatformHandler.mainChannelId = "200199999";
		// A channel outside those handled shows no dialog.
		assertFalse(after("relogin").contains("dialog:"));
	}

	@Test
	public void deviceHelpersAnswerFromTheDeviceAndTheirInput() throws Exception {
		enterGame();
		assertTrue(after("getAndroidDeviceTypeString").contains("-> robolectricrobolectric_15_35"));
		assertTrue(after("isNetworkAvailable").contains("-> true"));
		assertTrue(after("getDPI").contains("-> 160"));
		assertTrue(after("getRevisionVersion 0").contains("-> 102"));
		assertTrue(after("getMacAddress").contains("-> 020000000000"));
		assertTrue(after("getDeviceIMEI").contains("-> 490154203237518"));
		// The order id is expected to be exactly 32 lowercase hex characters at the end of the
		// output.
		assertTrue(after("getAliPayOrderId").matches("(?s).*-> [0-9a-f]{32}\n"));
		assertTrue(after("distanceBetweenOrderBy 30 31 120 120").contains("-> 111319.49"));
		assertTrue(after("androidToast \"你好\"").contains("toast: 你好"));
		run("forbidLockScreen");
		// The game window having FLAG_KEEP_SCREEN_ON shows that forbidLockScreen took effect.
		assertTrue((((Activity) host.activity()).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
