// Stand-in for the channel SDK's BuyItemResultListener (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public interface BuyItemResultListener {
	void onBuyItemResult(boolean result, String order, String productId);
}
