package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): the app's handle on WeChat.
 * sendReq starts the WeChat app (package com.tencent.mm, action ACTION_REQUEST) with the request
 * in the intent's extras, together with wx_app_id, wx_caller_package and wx_entry_activity (the
 * activity WeChat answers to).
 */
public interface IWXAPI {

	String WX_PACKAGE = "com.tencent.mm";
	String ACTION_REQUEST = "com.tencent.mm.action.SDK_REQUEST";

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
