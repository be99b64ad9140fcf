// Stand-in for the channel SDK's BuyBundle (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public class BuyBundle {
	public String productName;
	public String productId;
	public int productNumber;
	public double productPrice;
	public String payToken;
	public String tokenUrl;
	public String appOrderId;
	public String orderId;
	public String gameId;
	public String mac;
	public String nickName;
	public String serverName;
	public String serverId;
	public String userId;
	public String userName;
	public String accessToken;
	public String platformUIN;
	public String payUrl;
	public String userLVL;
}
