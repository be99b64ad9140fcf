// Stand-in for the channel SDK's InitBundle (a sign-in and billing service, not rebuilt here).
package com.zenranex.sdk;

import android.content.Context;

public class InitBundle {
	public Context context;
	public String type;
	public String appId;
	public String appKey;
	public String channelId;
	public String subChannelId;
}
