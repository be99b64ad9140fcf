// Stand-in for the channel SDK's LoginResultBundle (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public class LoginResultBundle {
	public int resultCode;
	public String userId;
	public String userName;
	public String nickName;
	public String session;
	public String accessToken;
	public String authorizationCode;
	public String unid;
	public String pf;
	public String pfKey;
	public String payToken;
}
