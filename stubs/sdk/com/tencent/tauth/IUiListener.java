package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK (not served by any registry): the listener a QQ call answers through.
 * onComplete gets an org.json.JSONObject.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
