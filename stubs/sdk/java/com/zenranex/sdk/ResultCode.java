// Stand-in for the channel SDK's result codes (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

public class ResultCode {
	public static final int LJ_INIT_SUCCESS = 0;
	public static final int LJ_INIT_FAIL = 1;
	public static final int LJ_LOGIN_SUCCESS = 10;
	public static final int LJ_LOGIN_CANCEL = 12;
}
