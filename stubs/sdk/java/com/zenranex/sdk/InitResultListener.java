// Stand-in for the channel SDK's InitResultListener (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public interface InitResultListener {
	void onInitResult(int result);
}
