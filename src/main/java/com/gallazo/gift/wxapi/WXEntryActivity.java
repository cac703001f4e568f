/*
 * Completes a WeChat sign-in: the activity is opened with the SDK's auth response in its intent
 * extras and turns it into a logged-in app user. Three network steps run in a chain, each started
 * from the previous step's success callback. First the auth code is exchanged for an access token
 * and openid, then those fetch the user's profile, and finally the profile is posted to the app
 * server's oauthLogin endpoint. A successful server reply stores the user through SPUtil and sets
 * the static login flags before finishing, while a declined auth or a failed WeChat request ends
 * the activity.
 */
package com.gallazo.gift.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.module.dto.request.OauthLoginRequestDTO;
import com.gallazo.gift.module.dto.response.OauthLoginResponseDTO;
import com.gallazo.gift.module.dto.response.WXLoginInfoResponseDTO;
import com.gallazo.gift.module.dto.response.WXLoginResponseDTO;
import com.gallazo.gift.module.javabean.User;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.MyLog;
import com.gallazo.gift.util.SPUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "com.gallazo.gift.wxapi.WXEntryActivity";
	/**
	 * Kept so the anonymous HTTP callbacks can pass this activity to SPUtil.
	 */
	private final Activity context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_oauth);

		Intent intent = this.getIntent();
		// The response is rebuilt from the start intent's extras. errCode 0 means the user
		// approved; any other value finishes without sending a request.
		final SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if (resp.errCode == 0) {
			MyLog.i(TAG, "用户同意");

			// resp.token carries the authorization code, sent as the code parameter of the
			// authorization_code grant.
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
					+ "YOUR_WX_APP_ID"
					+ "&secret="
					+ "YOUR_WX_APP_SECRET"
					+ "&code="
					+ resp.token
					+ "&grant_type=authorization_code";
			HttpUtil.get(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = null;
					try {
						// The body is decoded as UTF-8 before fastjson maps it onto
						// WXLoginResponseDTO, whose access token and openid feed the profile
						// request.
						result = new String(responseBody, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					WXLoginResponseDTO response = JSON.parseObject(result,
							WXLoginResponseDTO.class);
					wxGetLoginInfo(response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(WXEntryActivity.this, "登录失败",
							Toast.LENGTH_LONG).show();
					finish();
				}
			});
		} else {
			finish();
		}
	}

	private void wxGetLoginInfo(WXLoginResponseDTO resp) {
		// The profile request needs both the access token and the openid from the first step.
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ resp.getAccess_token() + "&openid=" + resp.getOpenid();
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = null;
				try {
					result = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				WXLoginInfoResponseDTO response = JSON.parseObject(result,WXLoginInfoResponseDTO.class);
				wxLogin(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(WXEntryActivity.this, "登录失败",
						Toast.LENGTH_LONG).show();
				finish();
			}
		});

	}

	private void wxLogin(WXLoginInfoResponseDTO res) {
		OauthLoginRequestDTO request = new OauthLoginRequestDTO();
		// The request sends type 2, the openid as auth_id and the whole profile serialized back to
		// JSON as info, together with the same device fields the other requests send.
		request.setType(2);
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setAuth_id(res.getOpenid());
		request.setInfo(JSON.toJSONString(res));
		HttpUtil.execute(this, "http://app.shop.example:8080/gift/intf/user/oauthLogin.shtml", HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {

			@Override
			public void onSuccess(String result) {
				OauthLoginResponseDTO response = JSON.parseObject(result,OauthLoginResponseDTO.class);
				// Stored state changes only for result code 0 with a non-null user. Each field is
				// written only when present, so a missing value keeps what SPUtil held before.
				if (response.getResult_code() == 0) {
					User user = response.getUser();
					if (user != null) {
						if (user.getAvatar() != null) {
							SPUtil.getInstance(context).setUserAvatar(
									user.getAvatar());
						}
						if (user.getNick_name() != null) {
							SPUtil.getInstance(context).setUsername(
									user.getNick_name());
						}
						// An id equal to SPUtil.DEFAULT_USER_ID is not stored, since BrandDialog
						// treats that value as logged out.
						if (user.getId() != SPUtil.DEFAULT_USER_ID) {
							SPUtil.getInstance(context)
									.setUserId(user.getId());
						}
						if (user.getAccess_token() != null) {
							SPUtil.getInstance(context).setUserToken(
									response.getUser().getAccess_token());
						}
						// Both flags are static, so they keep their values after this activity
						// finishes.
						LoginActivity.isLoginStateChange=true;
						MyApplication.isLogin=true;
						WXEntryActivity.this.finish();
					}
				} else {
					WXEntryActivity.this.finish();
				}
			}
		});
	}

	/**
	 * The SDK callbacks only log. The auth result is read from the start intent in onCreate
	 * instead.
	 */
	@Override
	public void onReq(BaseReq req) {
		MyLog.i(TAG, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		MyLog.i(TAG, "onReq");
	}

}
