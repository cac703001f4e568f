/*
 * Walks through phone login from the me tab. The tab header first shows the login label, and its
 * login button starts LoginActivity for a result. A ten-digit number is refused with a toast and
 * no countdown. An eleven-digit one sends a code, relabels the button and starts a 59 second
 * countdown. A wrong code fails and the activity stays open. The right code finishes it with
 * RESULT_OK and stores the user, and handing that result back to MainActivity updates the header's
 * name and avatar.
 */
package com.gallazo.gift.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.server.GiftServer;
import com.gallazo.gift.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class LoginActivityTest extends GiftTestBase {

	@Test
	public void phoneLoginFromTheMeTabShowsTheUserThere() {
		MainActivity main = launchApp();
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(3).performClick();
		ListView list = (ListView) main.findViewById(R.id.activity_main_tab_me_listview);
		View header = row(list, 0);
		TextView name = (TextView) header.findViewById(R.id.activity_main_tab_me_username);
		ImageView avatar = (ImageView) header.findViewById(R.id.activity_main_tab_me_user_avatar);
		assertEquals(main.getString(R.string.login), name.getText().toString());

		header.findViewById(R.id.activity_main_tab_me_login).performClick();
		// The pending request is taken before startNext so its intent can be passed back later to
		// receiveResult.
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = startNext(LoginActivity.class);
		EditText tel = (EditText) login.findViewById(R.id.activity_login_tel);
		EditText code = (EditText) login.findViewById(R.id.activity_login_password);
		Button button = (Button) login.findViewById(R.id.activity_login_bt_login);
		TextView countdown = (TextView) login.findViewById(R.id.activity_login_time_cue);

		tel.setText("1380013800");
		button.performClick();
		assertEquals("输入的手机号码有误..", lastToast());
		assertEquals(View.GONE, countdown.getVisibility());

		tel.setText("13800138000");
		button.performClick();
		assertEquals(View.VISIBLE, countdown.getVisibility());
		waitFor("the code to be sent", () -> button.getText().toString().equals("登 陆"));
		waitFor("the countdown", () -> countdown.getText().toString().equals("59 S"));
		// The server records the code it issued for the number, so the test can enter it.
		String sent = GiftServer.lastCode("13800138000");

		// The wrong code must differ from the sent one: a sent code starting with 9 gets 000000,
		// any other gets 999999.
		code.setText(sent.startsWith("9") ? "000000" : "999999");
		button.performClick();
		waitFor("the refusal", () -> "登陆失败".equals(lastToast()));
		assertFalse(login.isFinishing());

		code.setText(sent);
		button.performClick();
		waitFor("the login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		SPUtil sp = SPUtil.getInstance(login);
		// The stored name is 用户 followed by the number's last four digits, 8000 here.
		assertEquals("用户8000", sp.getUsername());
		assertTrue(sp.getUserId() > 0);
		assertFalse(sp.getUserToken().isEmpty());

		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("用户8000", name.getText().toString());
		// the default avatar of the server, a 120 x 120 picture
		waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120);
	}
}
