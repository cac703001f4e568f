package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK (not served by any registry) that lets the app's QQ login run.
 * login hands the request to the QQ app (package com.tencent.mobileqq) by startActivityForResult
 * with an intent: action ACTION_LOGIN, extras qq_app_id, qq_scope, qq_caller_package, request code
 * REQUEST_LOGIN. The QQ app answers RESULT_OK with extras access_token, expires_in, openid and the
 * user's nickname and figureurl; onActivityResultData turns that answer into the JSON the listener
 * reads and keeps the profile for UserInfo.
 */
public class Tencent {

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.SDK_LOGIN";
	public static final int REQUEST_LOGIN = 5902;

	private final String appId;
	private final QQAuth auth;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.auth = QQAuth.createInstance(appId, context);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-1, "QQ is not installed", QQ_PACKAGE));
			return;
		}
		Intent intent = new Intent(ACTION_LOGIN);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra("qq_app_id", appId);
		intent.putExtra("qq_scope", scope);
		intent.putExtra("qq_caller_package", activity.getPackageName());
		try {
			activity.startActivityForResult(intent, REQUEST_LOGIN);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-2, "QQ can't take the login", e.getMessage()));
		}
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		auth.getQQToken().setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		auth.getQQToken().setOpenId(openId);
	}

	public QQToken getQQToken() {
		return auth.getQQToken();
	}

	/**
	 * Hands QQ's answer to a login to the listener; returns false when the result is not one.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (listener == null) {
			return true;
		}
		Bundle extras = data == null ? null : data.getExtras();
		if (resultCode != Activity.RESULT_OK || extras == null) {
			listener.onCancel();
			return true;
		}
		if (extras.get("access_token") == null || extras.get("openid") == null) {
			listener.onError(new UiError(-3, "QQ's answer holds no grant", String.valueOf(extras)));
			return true;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			json.put("access_token", String.valueOf(extras.get("access_token")));
			json.put("expires_in", String.valueOf(extras.get("expires_in")));
			json.put("openid", String.valueOf(extras.get("openid")));
			JSONObject profile = new JSONObject();
			profile.put("ret", 0);
			profile.put("nickname", extras.getString("nickname", ""));
			profile.put("figureurl", extras.getString("figureurl", ""));
			UserInfo.keepProfile(json.getString("access_token"), profile);
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad answer from QQ", e.getMessage()));
			return true;
		}
		listener.onComplete(json);
		return true;
	}
}
