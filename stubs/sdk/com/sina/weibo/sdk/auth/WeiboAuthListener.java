/*
 * Callback for a Weibo sign-in's three outcomes.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Sina Weibo SDK (not served by any registry): hears how a Weibo sign-in ended.
 * onComplete gets the extras of the Weibo app's answer (uid, access_token, expires_in, nickname,
 * avatar).
 */
public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onError(String message);

	void onCancel();
}
