/*
 * Opens ShareDialog from the settings screen and from a product page and reads the intent each
 * button sends: bt1 for WeChat chat, bt2 for WeChat moments and bt3 for Weibo. share clicks the
 * screen's share button, taps the dialog button, checks that the dialog closed and returns the
 * next started activity, or null when nothing started. The app's share carries a local picture as
 * bytes, while a product's share carries its picture url, so only one of the two picture extras is
 * set.
 */
package com.gallazo.gift.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.setting.SettingActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** ShareDialog's buttons hand the share to WeChat (chat, moments) and Weibo; the tests play those apps. */
public class ShareDialogTest extends GiftTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the share dialog with the screen's button and taps one of its buttons; answers the intent sent out. */
	private Intent share(Activity screen, int shareButton, int dialogButton) {
		screen.findViewById(shareButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(dialogButton).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void settingsSharesTheAppWithALocalPictureOnceTheAppsAreInstalled() {
		SettingActivity setting = start(new Intent(app, SettingActivity.class));
		// Without the apps installed, the dialog still closes but nothing starts, and a toast
		// names the app to install.
		assertNull(share(setting, R.id.activity_setting_share, R.id.bt1));
		assertEquals("请先安装微信..", lastToast());
		assertNull(share(setting, R.id.activity_setting_share, R.id.bt2));
		assertEquals("请先安装微信..", lastToast());
		assertNull(share(setting, R.id.activity_setting_share, R.id.bt3));
		assertEquals("请先安装新浪微博..", lastToast());

		// Once these packages are installed, the same buttons send intents.
		install("com.tencent.mm");
		install("com.sina.weibo");
		// Scene 0 is chat from bt1 and scene 1 is moments from bt2; the rest of the message is the
		// same for both.
		for (int scene = 0; scene < 2; scene++) {
			Intent wx = share(setting, R.id.activity_setting_share, scene == 0 ? R.id.bt1 : R.id.bt2);
			assertEquals("com.tencent.mm.action.SDK_REQUEST", wx.getAction());
			assertEquals("com.tencent.mm", wx.getPackage());
			assertEquals("message", wx.getStringExtra("wx_req_type"));
			assertEquals(scene, wx.getIntExtra("wx_scene", -1));
			assertEquals("给你，甄选挚爱", wx.getStringExtra("wx_msg_title"));
			assertTrue(wx.getStringExtra("wx_msg_description").startsWith("给你是一款精选的"));
			assertNull(wx.getStringExtra("wx_msg_thumb_url"));
			assertTrue(wx.getByteArrayExtra("wx_msg_thumb_data").length > 0);
			assertEquals("http://www.shop.example", wx.getStringExtra("wx_msg_webpage_url"));
		}
		Intent weibo = share(setting, R.id.activity_setting_share, R.id.bt3);
		assertEquals("com.sina.weibo.action.SHARE", weibo.getAction());
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertEquals("给你，甄选挚爱", weibo.getStringExtra("weibo_title"));
		// The Weibo text ends with the app's web address appended to it.
		assertTrue(weibo.getStringExtra("weibo_text").endsWith("分享自己的礼物清单。http://www.shop.example"));
		assertTrue(weibo.getByteArrayExtra("weibo_image_data").length > 0);
		assertEquals("http://www.shop.example", weibo.getStringExtra("weibo_action_url"));
	}

	@Test
	public void productPageSharesItsPictureUrlAndLink() {
		install("com.tencent.mm");
		install("com.sina.weibo");
		String picture = "http://app.shop.example:8080/gift/pic/prod/7.jpg";
		// Starting the page directly with id, title and picture url skips the feed entirely.
		WebviewActivity page = start(new Intent(app, WebviewActivity.class)
				.putExtra(WebviewActivity.INTENT_WEBVIEW_KEY_PRODUCT_ID, 7)
				.putExtra(WebviewActivity.INTENT_WEBVIEW_KEY_TITLE, "玫瑰香皂花")
				.putExtra(WebviewActivity.INTENT_WEBVIEW_KEY_PICURL, picture));
		// The shared link is the product's detail page for id 7, not its picture url.
		String link = "http://app.present-shop.example:8080/gift/page/prod/detail.shtml?prodId=7";

		Intent moments = share(page, R.id.activity_webview_share_bt, R.id.bt2);
		assertEquals(1, moments.getIntExtra("wx_scene", -1));
		assertEquals("玫瑰香皂花", moments.getStringExtra("wx_msg_title"));
		assertEquals(picture, moments.getStringExtra("wx_msg_thumb_url"));
		// With a picture url given, the thumbnail bytes are left null.
		assertNull(moments.getByteArrayExtra("wx_msg_thumb_data"));
		assertEquals(link, moments.getStringExtra("wx_msg_webpage_url"));

		Intent weibo = share(page, R.id.activity_webview_share_bt, R.id.bt3);
		assertEquals("玫瑰香皂花", weibo.getStringExtra("weibo_title"));
		assertEquals(picture, weibo.getStringExtra("weibo_image_url"));
		// For a product, the Weibo text is only checked to be present.
		assertNotNull(weibo.getStringExtra("weibo_text"));
		assertEquals(link, weibo.getStringExtra("weibo_action_url"));
	}
}
