// Stand-in for the Baidu game SDK (a sign-in service, not rebuilt here). It keeps the floating
// window's switch-account listener; switchAccount() is the floating window's tap.
package com.baidu.gamesdk;

import com.zenranex.sdk.ZenranexSDK;

public class BDGameSDK {

	private static IResponse<Void> changeAccountListener;

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static boolean isLogined() {
		return ZenranexSDK.isSignedIn();
	}

	/** The floating window's switch-account tap. */
	public static void switchAccount() {
		System.out.println("baidu: switch account tapped");
		if (changeAccountListener != null) {
			changeAccountListener.onResponse(0, "switch account", null);
		}
	}
}
