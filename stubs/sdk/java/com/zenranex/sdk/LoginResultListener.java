// Stand-in for the channel SDK's LoginResultListener (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public interface LoginResultListener {
	void onLoginResult(LoginResultBundle loginBundle);
}
