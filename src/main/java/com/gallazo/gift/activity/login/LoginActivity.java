/*
 * Runs the login screen, which supports phone-number login with an SMS code and third-party login
 * through Weibo, WeChat or QQ. The login button works in two steps: the first press requests a
 * code, and once the server accepts, `state` switches so the next press submits the code. While
 * waiting, a worker thread and `handler` share `timeLeft` to drive a visible countdown. Each
 * successful login path copies the returned user fields into `SPUtil`, sets
 * `MyApplication.isLogin` and finishes with `RESULT_OK`. QQ and Weibo results come back through
 * `onActivityResult`, which forwards them to their SDKs.
 */
package com.gallazo.gift.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallazo.gift.R;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.base.BaseActivity;
import com.gallazo.gift.module.dto.request.GetLoginValCodeRequestDTO;
import com.gallazo.gift.module.dto.request.LoginRequestDTO;
import com.gallazo.gift.module.dto.request.OauthLoginRequestDTO;
import com.gallazo.gift.module.dto.response.GetLoginValCodeResponseDTO;
import com.gallazo.gift.module.dto.response.LoginResponseDTO;
import com.gallazo.gift.module.dto.response.OauthLoginResponseDTO;
import com.gallazo.gift.module.javabean.User;
import com.gallazo.gift.util.APPUtil;
import com.gallazo.gift.util.HttpUtil;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.util.ShareUtil;
import com.gallazo.gift.util.StringUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 获取短信验证码 */
	private final int NOT_GET_CODE = 0x65;
	/** 没有登陆的状态 */
	private final int NOT_LOGIN = 0x66;

	/** 当前状态 */
	int state = NOT_GET_CODE;
	/**
	 * Alias for this activity, used by the SDK calls, HTTP calls and callbacks that need an
	 * `Activity`.
	 */
	private Activity context = LoginActivity.this;
	Button btLogin;
	EditText etUsername;
	EditText etValidate;
	TextView tvTimeCue;
	View ivClose;
	View weiboLoginView;
	View weixinLoginView;
	View qqLoginView;
	/** 判断状态是否改变 */
	public static boolean isLoginStateChange = false;

	/** QQ登陆 */
	Tencent mTencent;

	/**
	 * Runs on the thread that created the activity, so the worker thread posts messages here
	 * instead of touching the view itself. Each message shows the current value and then
	 * decrements it. Starting from 60, the cue shows "60 S" through "1 S", then `timeLeft` reaches
	 * 0 and the cue is hidden.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tvTimeCue.setText(timeLeft + " S");
			timeLeft--;
			if (timeLeft == 0) {
				tvTimeCue.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Read by the countdown thread and decremented only in `handler`. The thread sets it back to
	 * 60 when its loop ends.
	 */
	int timeLeft = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initWidget();
		ShareUtil.init(this);
	}

	private void initWidget() {
		btLogin = (Button) findViewById(R.id.activity_login_bt_login);
		etUsername = (EditText) findViewById(R.id.activity_login_tel);
		etValidate = (EditText) findViewById(R.id.activity_login_password);
		ivClose = findViewById(R.id.activity_login_close);
		weiboLoginView = findViewById(R.id.activity_login_weibo_login);
		weixinLoginView = findViewById(R.id.activity_login_weixin_login);
		qqLoginView = findViewById(R.id.activity_login_qq_login);
		tvTimeCue = (TextView) findViewById(R.id.activity_login_time_cue);

		weiboLoginView.setOnClickListener(this);
		weixinLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_close:
			finish();
			break;
		case R.id.activity_login_bt_login:
			// `state` starts at `NOT_GET_CODE` and is switched to `NOT_LOGIN` only in
			// `getValidate`'s success callback. Until the server accepts the code request, every
			// press asks for a new code.
			if (state == NOT_GET_CODE) {
				if (!StringUtil.isMobileNum(etUsername.getText().toString())) {
					showToast("输入的手机号码有误..");
					break;
				}
				// The code request is asynchronous, so the field is cleared and the countdown
				// starts without waiting for the server's answer.
				getValidate();
				etValidate.setText("");
				etValidate.requestFocus();
				// 倒计时，每秒刷新一次提示；已在倒计时则不再另起
				boolean counting = tvTimeCue.getVisibility() == View.VISIBLE;
				tvTimeCue.setVisibility(View.VISIBLE);
				// Sends one tick about every second. The loop ends only after `handler` has
				// counted `timeLeft` down to 0, which takes about 60 ticks.
				if (!counting) new Thread(new Runnable() {

					@Override
					public void run() {
						while (timeLeft > 0) {
							handler.sendEmptyMessage(0x7c);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Resetting here lets a later press start a fresh 60-second countdown.
						timeLeft = 60;
					}
				}).start();

			} else if (state == NOT_LOGIN) {
				login();
			}
			break;
		case R.id.activity_login_weibo_login:
			weiboLogin();
			break;
		case R.id.activity_login_weixin_login:
			weixinLogin();
			break;
		case R.id.activity_login_qq_login:
			qqLogin();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// `isLoginStateChange` is public and static, so code outside this activity can raise it.
		// It is cleared before acting on it, so a single raise finishes this screen only once.
		if (isLoginStateChange) {
			isLoginStateChange = false;
			MyApplication.isLogin = true;
			setResult(RESULT_OK);
			finish();
		}
	}

	/** 微博登陆 */
	private void weiboLogin() {
		// Weibo login goes through the installed client, so the package is checked first.
		if (!APPUtil.isAPPInstalled(context, "com.sina.weibo")) {
			showToast("请先安装新浪微博..");
		} else {
			ShareUtil.sinaLogin(context, new ShareUtil.SinaLoginCallback() {

				@Override
				public void callback() {
					// Clears the flag so that a later `onResume` does not repeat the finish.
					isLoginStateChange = false;
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}

	/** 微信登陆 */
	private void weixinLogin() {
		if (!APPUtil.isAPPInstalled(context, "com.tencent.mm")) {
			showToast("请先安装微信..");
		} else {
			// No callback is passed here, and this method does not handle completion.
			ShareUtil.wxLogin();
		}
	}

	/** QQ登陆操作 */
	IUiListener uilistener = new BaseUiListener();

	/** QQ登陆 */
	private void qqLogin() {
		// A new `QQAuth` is built on every press. Login starts only when its session is not valid;
		// otherwise the press does nothing.
		QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				context.getApplicationContext());
		if (!mQQAuth.isSessionValid()) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					LoginActivity.this);
			// The result reaches `uilistener` through `onActivityResult` and
			// `Tencent.onActivityResultData`.
			mTencent.login(LoginActivity.this, "all", uilistener);
		}
	}

	/** 获取验证码 */
	private void getValidate() {
		String telNum = etUsername.getText().toString();
		// Besides the phone number, the request carries the app version, the device model and the
		// SDK level, as the other requests here do.
		GetLoginValCodeRequestDTO request = new GetLoginValCodeRequestDTO();
		request.setTel(telNum);
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/user/getLoginValCode.shtml",
				HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {

					@Override
					public void onSuccess(String result) {
						GetLoginValCodeResponseDTO response = JSON.parseObject(
								result, GetLoginValCodeResponseDTO.class);
						// A `result_code` of 0 means success. Any other value leaves `state`
						// unchanged, so the user can request a code again.
						if (response.getResult_code() == 0) {
							btLogin.setText("登 陆");
							state = NOT_LOGIN;
						} else {
							showToast("获取验证码失败");
						}
					}
				});
	}

	/** 登陆 */
	private void login() {
		String telNum = etUsername.getText().toString();
		String validate = etValidate.getText().toString();
		LoginRequestDTO request = new LoginRequestDTO();
		request.setApp_v(MyApplication.APP_VERSION);
		request.setDevice_type(android.os.Build.MODEL);
		request.setSys_v(android.os.Build.VERSION.SDK);
		request.setTel(telNum);
		request.setVal_code(validate);
		HttpUtil.execute(context, "http://app.shop.example:8080/gift/intf/user/login.shtml",
				HttpUtil.getStringEntity(request), new HttpUtil.HTTPCallBack() {

					@Override
					public void onSuccess(String result) {
						LoginResponseDTO response = JSON.parseObject(result,
								LoginResponseDTO.class);
						// Each user field is stored only when present. The id is stored only when
						// it differs from `SPUtil.DEFAULT_USER_ID`, so a missing id does not
						// overwrite a stored one.
						if (response.getResult_code() == 0) {
							showToast("登陆成功");
							if (response.getUser() != null) {
								if (response.getUser().getAvatar() != null) {
									SPUtil.getInstance(LoginActivity.this)
											.setUserAvatar(
													response.getUser()
															.getAvatar());
								}
								if (response.getUser().getAccess_token() != null) {
									SPUtil.getInstance(LoginActivity.this)
											.setUserToken(
													response.getUser()
															.getAccess_token());
								}
								if (response.getUser().getId() != SPUtil.DEFAULT_USER_ID) {
									SPUtil.getInstance(LoginActivity.this)
											.setUserId(
													response.getUser()
															.getId());
								}
								if (response.getUser().getNick_name() != null) {
									SPUtil.getInstance(LoginActivity.this)
											.setUsername(
													response.getUser()
															.getNick_name());
								}
								if (response.getUser().getAccess_token() != null) {
									SPUtil.getInstance(LoginActivity.this)
											.setUserToken(
													response.getUser()
															.getAccess_token());
								}
							}

							// Tells the caller that login succeeded. A nonzero `result_code` only
							// shows a toast and keeps the screen open.
							MyApplication.isLogin = true;
							setResult(RESULT_OK);
							finish();
						} else {
							showToast("登陆失败");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理微博与QQ登录的回调
		ShareUtil.addSsoCallback(requestCode, resultCode, data);
		// Forwards the QQ login result to `uilistener`, which ends in `BaseUiListener.onComplete`.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				uilistener);
	}

	/** QQ */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// Each `getString` throws `JSONException` if its key is missing; the catch below then
			// stops the QQ flow.
			JSONObject json = (JSONObject) response;
			try {
				final String token = json.getString("access_token");
				String expires = json.getString("expires_in");
				final String openId = json.getString("openid");
				// The token and open id must be set before `getQQToken` is read, because
				// `UserInfo` uses that token to fetch the profile.
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				UserInfo mInfo = new UserInfo(context,
						mTencent.getQQToken());
				mInfo.getUserInfo(new IUiListener() {

					@Override
					public void onError(UiError e) {
					}

					@Override
					public void onComplete(Object response) {
						JSONObject json = (JSONObject) response;
						OauthLoginRequestDTO request = new OauthLoginRequestDTO();
						// The type value 3 is what this flow sends for QQ. The auth id is the
						// `openid` captured in the enclosing `onComplete`.
						request.setType(3);
						request.setApp_v(MyApplication.APP_VERSION);
						request.setDevice_type(android.os.Build.MODEL);
						request.setSys_v(android.os.Build.VERSION.SDK);
						request.setAuth_id(openId);
						// Converts the SDK's `JSONObject` to text, parses it with fastjson and
						// serializes it again to build the `info` string.
						request.setInfo(JSON.toJSONString(JSON.parse(json
								.toString())));
						HttpUtil.execute(context,
								"http://app.shop.example:8080/gift/intf/user/oauthLogin.shtml",
								HttpUtil.getStringEntity(request),
								new HttpUtil.HTTPCallBack() {

									@Override
									public void onSuccess(String result) {
										OauthLoginResponseDTO response = JSON
												.parseObject(
														result,
														OauthLoginResponseDTO.class);
										// Stores the fields in the same way as `login`. The
										// activity finishes only when both the result code is 0
										// and a user is returned; otherwise nothing visible
										// happens.
										if (response.getResult_code() == 0) {
											User user = response.getUser();
											if (user != null) {
												if (user.getAvatar() != null) {
													SPUtil.getInstance(
															LoginActivity.this)
															.setUserAvatar(
																	user.getAvatar());
												}
												if (user.getNick_name() != null) {
													SPUtil.getInstance(context)
															.setUsername(
																	user.getNick_name());
												}
												if (user.getId() != SPUtil.DEFAULT_USER_ID) {
													SPUtil.getInstance(context)
															.setUserId(
																	user.getId());
												}
												if (user.getAccess_token() != null) {
													SPUtil.getInstance(context)
															.setUserToken(
																	response.getUser()
																			.getAccess_token());
												}
												// Clears the flag so that `onResume` does not run
												// its finish path as well.
												isLoginStateChange = false;
												setResult(RESULT_OK);
												context.finish();
												MyApplication.isLogin = true;
											}
										}
									}
								});
					}

					@Override
					public void onCancel() {
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {

		}

	}

}
