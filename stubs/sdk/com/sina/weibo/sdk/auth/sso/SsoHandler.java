/*
 * authorize keeps the listener only if starting the Weibo app succeeded, and it reports a missing
 * app to onError at once.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK (not served by any registry) that lets the app's Weibo login run.
 * authorize starts the Weibo app (package com.sina.weibo, action ACTION_AUTHORIZE, extras
 * weibo_app_key, weibo_caller_package) by startActivityForResult with REQUEST_CODE_SSO. The
 * Weibo app answers RESULT_OK with extras uid, access_token, expires_in and the user's nickname
 * and avatar; the activity hands that result to authorizeCallBack, which tells the listener.
 */
public class SsoHandler {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_AUTHORIZE = "com.sina.weibo.action.SSO_AUTHORIZE";
	public static final int REQUEST_CODE_SSO = 5901;

	private final Activity activity;
	private final String appKey;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, String appKey) {
		this.activity = activity;
		this.appKey = appKey;
	}

	public void authorize(WeiboAuthListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError("Weibo is not installed");
			return;
		}
		Intent intent = new Intent(ACTION_AUTHORIZE);
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra("weibo_app_key", appKey);
		intent.putExtra("weibo_caller_package", activity.getPackageName());
		try {
			activity.startActivityForResult(intent, REQUEST_CODE_SSO);
			this.listener = listener;
		} catch (ActivityNotFoundException e) {
			listener.onError("Weibo can't take the sign-in: " + e.getMessage());
		}
	}

	/**
	 * Hands the Weibo app's answer to the listener; returns false when the result is not the
	 * answer to a pending authorize.
	 */
	public boolean authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO || listener == null) {
			return false;
		}
		// Clearing the listener first means a repeated result returns false and reaches no
		// listener.
		WeiboAuthListener l = listener;
		listener = null;
		Bundle values = data == null ? null : data.getExtras();
		if (resultCode != Activity.RESULT_OK || values == null) {
			l.onCancel();
		} else if (values.getString("access_token") == null || values.getString("uid") == null) {
			l.onError("Weibo's answer holds no grant");
		} else {
			l.onComplete(values);
		}
		return true;
	}
}
