package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): sharing a message to a chat
 * (session) or to moments (timeline). Request extras: wx_req_type "message", wx_scene (0 session,
 * 1 timeline), wx_msg_title, wx_msg_description, wx_msg_thumb_url, wx_msg_thumb_data (byte[]),
 * wx_msg_webpage_url.
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int SCENE_SESSION = 0;
		public static final int SCENE_TIMELINE = 1;

		public WXMediaMessage message;
		public int scene = SCENE_SESSION;

		@Override
		public String getKind() {
			return "message";
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("wx_scene", scene);
			if (message != null) {
				bundle.putString("wx_msg_title", message.title);
				bundle.putString("wx_msg_description", message.description);
				bundle.putString("wx_msg_thumb_url", message.thumbUrl);
				bundle.putByteArray("wx_msg_thumb_data", message.thumbData);
				if (message.mediaObject != null) {
					bundle.putString("wx_msg_webpage_url", message.mediaObject.webpageUrl);
				}
			}
		}
	}
}
