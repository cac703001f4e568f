package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ SDK (not served by any registry): holds the QQ grant of one app id.
 * A new instance holds no grant until one is set on its token.
 */
public class QQAuth {

	private final QQToken token;

	private QQAuth(String appId) {
		this.token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}
}
