package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): WeChat's answer, read from the
 * extras of the intent with which the WeChat app starts the app's WXEntryActivity:
 * errcode (int, 0 when the user agreed), errstr, wx_transaction.
 */
public abstract class BaseResp {

	/** errCode when the intent carries no answer */
	public static final int ERR_NO_ANSWER = -1;

	public int errCode;
	public String errStr;
	public String transaction;

	protected BaseResp(Bundle bundle) {
		if (bundle == null) {
			errCode = ERR_NO_ANSWER;
			return;
		}
		errCode = bundle.getInt("errcode", ERR_NO_ANSWER);
		errStr = bundle.getString("errstr");
		transaction = bundle.getString("wx_transaction");
	}
}
