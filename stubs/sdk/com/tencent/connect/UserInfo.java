package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ SDK (not served by any registry): answers the signed-in user's profile.
 * QQ's service can't be had here, so the profile is the one the QQ app's login answer carried
 * (nickname, figureurl), kept per access token by Tencent.onActivityResultData.
 */
public class UserInfo {

	private static final Map<String, JSONObject> PROFILES = new HashMap<String, JSONObject>();

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public static synchronized void keepProfile(String accessToken, JSONObject profile) {
		PROFILES.put(accessToken, profile);
	}

	public void getUserInfo(IUiListener listener) {
		if (token == null || !token.isSessionValid() || token.getOpenId() == null) {
			listener.onError(new UiError(-5, "no valid QQ grant", null));
			return;
		}
		JSONObject profile;
		synchronized (UserInfo.class) {
			profile = PROFILES.get(token.getAccessToken());
		}
		if (profile == null) {
			listener.onError(new UiError(-6, "unknown access token", token.getAccessToken()));
			return;
		}
		try {
			listener.onComplete(new JSONObject(profile.toString()));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad profile", e.getMessage()));
		}
	}
}
