package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): makes the IWXAPI that hands
 * requests to the WeChat app by an intent (see IWXAPI).
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IntentWXAPI(context, appId);
	}

	private static class IntentWXAPI implements IWXAPI {
		private final Context context;
		private final String appId;
		private String registeredAppId;

		IntentWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || (this.appId != null && !this.appId.equals(appId))) {
				return false;
			}
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (registeredAppId == null || req == null) {
				Log.w("WXAPI", "sendReq before registerApp, or no request");
				return false;
			}
			Bundle extras = new Bundle();
			req.toBundle(extras);
			extras.putString("wx_app_id", registeredAppId);
			extras.putString("wx_caller_package", context.getPackageName());
			extras.putString("wx_entry_activity", context.getPackageName() + ".wxapi.WXEntryActivity");
			Intent intent = new Intent(ACTION_REQUEST);
			intent.setPackage(WX_PACKAGE);
			intent.putExtras(extras);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Log.w("WXAPI", "WeChat can't take the request", e);
				return false;
			}
		}
	}
}
