package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the old WeChat SDK (not served by any registry): the sign-in request and answer.
 * Request extras: wx_req_type "auth", wx_auth_scope, wx_auth_state. Answer extras: errcode,
 * code (the grant code, read into token), state.
 */
public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public String getKind() {
			return "auth";
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("wx_auth_scope", scope);
			bundle.putString("wx_auth_state", state);
		}
	}

	public static class Resp extends BaseResp {
		/** the grant code the app exchanges for an access token */
		public String token;
		public String state;

		public Resp(Bundle bundle) {
			super(bundle);
			if (bundle != null) {
				token = bundle.getString("code");
				state = bundle.getString("state");
			}
		}
	}
}
