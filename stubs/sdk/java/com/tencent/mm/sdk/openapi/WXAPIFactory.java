// Stand-in for the WeChat SDK (WeChat is a host app, not rebuilt here). WeChat is the package
// com.tencent.mm on the device; its version code is the API level it supports. sendReq hands the
// message to WeChat by printing it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private PackageInfo weChat() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			public boolean registerApp(String id) {
				return weChat() != null;
			}

			public boolean isWXAppInstalled() {
				return weChat() != null;
			}

			public int getWXAppSupportAPI() {
				PackageInfo info = weChat();
				return info == null ? 0 : info.versionCode;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (weChat() == null) {
					System.out.println("wechat: not installed");
					return false;
				}
				StringBuilder text = new StringBuilder("wechat: ");
				text.append(req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session");
				text.append(" title=").append(req.message.title).append(" description=").append(req.message.description);
				if (req.message.mediaObject instanceof WXTextObject) {
					text.append(" text=").append(((WXTextObject) req.message.mediaObject).text);
				}
				if (req.message.mediaObject instanceof WXWebpageObject) {
					text.append(" url=").append(((WXWebpageObject) req.message.mediaObject).webpageUrl);
				}
				text.append(" thumb=").append(req.message.thumbData == null ? 0 : req.message.thumbData.length).append(" bytes");
				System.out.println(text);
				return true;
			}
		};
	}
}
