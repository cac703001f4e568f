/*
 * Copies every WeiboMessage field, null ones included, into one intent, and returns false only
 * when no activity takes it, without checking installation first.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Stand-in for the Sina Weibo SDK (not served by any registry) that lets the app's sharing run.
 * share starts the Weibo app (package com.sina.weibo, action ACTION_SHARE) with extras
 * weibo_app_key, weibo_caller_package, weibo_title, weibo_text, weibo_image_url,
 * weibo_image_data (byte[]), weibo_action_url.
 */
public class WeiboShareHandler {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_SHARE = "com.sina.weibo.action.SHARE";

	private final Activity activity;
	private final String appKey;

	public WeiboShareHandler(Activity activity, String appKey) {
		this.activity = activity;
		this.appKey = appKey;
	}

	public boolean share(WeiboMessage message) {
		Intent intent = new Intent(ACTION_SHARE);
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra("weibo_app_key", appKey);
		intent.putExtra("weibo_caller_package", activity.getPackageName());
		intent.putExtra("weibo_title", message.title);
		intent.putExtra("weibo_text", message.text);
		intent.putExtra("weibo_image_url", message.imageUrl);
		intent.putExtra("weibo_image_data", message.imageData);
		intent.putExtra("weibo_action_url", message.actionUrl);
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
