/*
 * Exercises LoginActivity's three external logins, with the test playing the other apps. Each test
 * installs a package, taps the button, checks the intent the app sent, and then answers as that
 * app would. QQ and Weibo answer through the activity result with a token, an id, a nickname and
 * an avatar. WeChat instead hands a one-time code to the app's entry activity, which must exchange
 * it with WeChatServer before GiftServer logs the user in. assertLoggedIn checks the shared end
 * state: the activity finished with RESULT_OK, and the stored id, name, avatar, token and global
 * login flag match.
 */
package com.gallazo.gift.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.server.GiftServer;
import com.gallazo.gift.server.WeChatServer;
import com.gallazo.gift.util.SPUtil;
import com.gallazo.gift.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** QQ, WeChat and Weibo login from LoginActivity's buttons; the tests play the other apps. */
public class ThirdPartyLoginTest extends GiftTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so the WeChat test can pause and later resume the same LoginActivity around the entry
	 * activity's run.
	 */
	private ActivityController<LoginActivity> controller;

	@Before
	public void startServers() {
		GiftServer.start();
		WeChatServer.start();
	}

	@After
	public void stopServers() {
		// Stopped in the reverse order of starting.
		WeChatServer.stop();
		GiftServer.stop();
	}

	private LoginActivity openLogin() {
		// setup drives the activity through create, start and resume, so its buttons are live
		// before they are clicked.
		controller = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
		return controller.get();
	}

	@Test
	public void missingAppsTakeNoLogin() {
		LoginActivity login = openLogin();
		// without QQ the SDK answers onError, which the app's listener ignores
		login.findViewById(R.id.activity_login_qq_login).performClick();
		assertNull(lastToast());
		login.findViewById(R.id.activity_login_weixin_login).performClick();
		assertEquals("请先安装微信..", lastToast());
		login.findViewById(R.id.activity_login_weibo_login).performClick();
		assertEquals("请先安装新浪微博..", lastToast());
		// With no app installed, none of the three taps started another activity.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqGrantLogsInAsQqUser() {
		install("com.tencent.mobileqq");
		LoginActivity login = openLogin();
		login.findViewById(R.id.activity_login_qq_login).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals("com.tencent.mobileqq.action.SDK_LOGIN", asked.intent.getAction());
		assertEquals("com.tencent.mobileqq", asked.intent.getPackage());
		assertEquals("all", asked.intent.getStringExtra("qq_scope"));

		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "8C1F0A6D").putExtra("openid", "A9B3C2D1E0").putExtra("expires_in", "7776000")
				.putExtra("nickname", "小企鹅").putExtra("figureurl", "http://qzapp.qlogo.cn/qzapp/1/A9B3C2D1E0/30"));
		// The QQ user is keyed as oauth:3: plus the openid from the reply.
		assertLoggedIn(login, "oauth:3:A9B3C2D1E0", "小企鹅", "http://qzapp.qlogo.cn/qzapp/1/A9B3C2D1E0/30");
	}

	@Test
	public void weChatCodeIsExchangedWithWeChatAndLogsIn() {
		install("com.tencent.mm");
		LoginActivity login = openLogin();
		login.findViewById(R.id.activity_login_weixin_login).performClick();
		// The WeChat request is a plain start rather than a start for result, so it is read from
		// the application and not from the activity.
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm.action.SDK_REQUEST", asked.getAction());
		assertEquals("com.tencent.mm", asked.getPackage());
		assertEquals("auth", asked.getStringExtra("wx_req_type"));
		assertEquals("snsapi_userinfo", asked.getStringExtra("wx_auth_scope"));
		// LoginActivity is paused and stopped while the entry activity runs, and restarted
		// afterwards.
		controller.pause().stop();

		// WeChat: the user agrees, WeChat hands the app's entry activity a one-time code
		String code = WeChatServer.authorize(asked.getStringExtra("wx_app_id"), "微信小王", "http://wx.qlogo.cn/mmopen/a1/0");
		// The entry activity is addressed by the caller package and class named in the request, so
		// the test checks that the app named its own entry point.
		WXEntryActivity entry = start(new Intent().setClassName(asked.getStringExtra("wx_caller_package"),
				asked.getStringExtra("wx_entry_activity")).putExtra("errcode", 0).putExtra("code", code));
		waitFor("WeChat login", entry::isFinishing);
		controller.restart().resume();

		// The WeChat user key holds an id the exchange produced, so only its oauth:2:o prefix is
		// fixed. The exact key read here is then checked in assertLoggedIn.
		String key = GiftServer.userKey(SPUtil.getInstance(login).getUserId());
		assertTrue(key, key.startsWith("oauth:2:o"));
		assertLoggedIn(login, key, "微信小王", "http://wx.qlogo.cn/mmopen/a1/0");
	}

	@Test
	public void weiboGrantLogsIn() {
		install("com.sina.weibo");
		LoginActivity login = openLogin();
		login.findViewById(R.id.activity_login_weibo_login).performClick();
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals("com.sina.weibo.action.SSO_AUTHORIZE", asked.intent.getAction());
		assertEquals("com.sina.weibo", asked.intent.getPackage());

		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putExtra("uid", "5830021").putExtra("access_token", "2.00wbT0k").putExtra("expires_in", "157679999")
				.putExtra("nickname", "微博达人").putExtra("avatar", "http://tva1.sinaimg.cn/crop/5830021.jpg"));
		// The Weibo user is keyed as oauth:1: plus the uid from the reply.
		assertLoggedIn(login, "oauth:1:5830021", "微博达人", "http://tva1.sinaimg.cn/crop/5830021.jpg");
	}

	private static void assertLoggedIn(LoginActivity login, String userKey, String nick, String avatar) {
		// The results and stored values are read only once the activity is finishing.
		waitFor("login to close", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		SPUtil stored = SPUtil.getInstance(login);
		assertEquals(userKey, GiftServer.userKey(stored.getUserId()));
		assertEquals(nick, stored.getUsername());
		assertEquals(avatar, stored.getUserAvatar());
		assertFalse(stored.getUserToken().isEmpty());
		assertTrue(MyApplication.isLogin);
	}
}
