// Stand-in for the channel SDK's AppExistListener (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public interface AppExistListener {
	void onAppExist();
}
