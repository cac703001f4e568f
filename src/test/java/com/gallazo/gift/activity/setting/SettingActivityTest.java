/*
 * Walks through SettingActivity's buttons in one test: the contact mail with and without a mail
 * app, clearing the Universal Image Loader disk cache behind a confirm dialog, and closing.
 * clearCache taps the clear button, checks the dialog's question, presses the given answer and
 * idles the main looper. That way the answer's work has run before the caller looks at the cached
 * file.
 */
package com.gallazo.gift.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: mail feedback, clear the image cache after confirming, close (sharing the app: ShareDialogTest). */
public class SettingActivityTest extends GiftTestBase {

	@Test
	public void mailsFeedbackClearsTheImageCacheOnConfirmAndCloses() throws IOException {
		SettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		setting.findViewById(R.id.activity_setting_contact_us).performClick();
		// With Robolectric's default, an intent that nothing resolves still counts as started, so
		// the mail intent can be read back here.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@shop.example", mail.getDataString());
		// a phone with no mail app
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities(true), starting an intent that nothing resolves throws
		// ActivityNotFoundException, and the screen is expected to answer with the no-mail-app
		// toast.
		setting.findViewById(R.id.activity_setting_contact_us).performClick();
		assertEquals("没有可用的邮件应用", lastToast());

		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		String picture = "http://app.shop.example:8080/gift/pic/prod/1.jpg";
		// A real file is put in the cache so the test can watch it survive the cancel and vanish
		// on confirm.
		cache.save(picture, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		File cached = cache.get(picture);
		assertTrue(cached.exists());

		// The negative answer must leave the file in place; only the positive one clears it and
		// shows 已清除.
		clearCache(setting, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(cached.exists());
		clearCache(setting, AlertDialog.BUTTON_POSITIVE);
		assertEquals("已清除", lastToast());
		assertFalse(cached.exists());

		setting.findViewById(R.id.activity_setting_close).performClick();
		// Close only has to call finish, which makes isFinishing true.
		assertTrue(setting.isFinishing());
	}

	private static void clearCache(SettingActivity setting, int answer) {
		setting.findViewById(R.id.activity_setting_clear_cache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清除缓存么?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(answer).performClick();
		// Idling runs whatever the click posted to the main thread before the dialog is checked as
		// dismissed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
