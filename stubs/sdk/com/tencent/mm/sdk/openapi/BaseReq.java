package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): a request to the WeChat app.
 * IWXAPI.sendReq writes it into the extras of the intent that starts WeChat.
 */
public abstract class BaseReq {

	public String transaction;

	/** the kind of request, extra wx_req_type */
	public abstract String getKind();

	public void toBundle(Bundle bundle) {
		bundle.putString("wx_req_type", getKind());
		bundle.putString("wx_transaction", transaction);
	}
}
