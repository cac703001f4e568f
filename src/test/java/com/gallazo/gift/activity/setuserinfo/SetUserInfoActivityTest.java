/*
 * Checks the profile screen against the test server. The nickname is sent when the screen closes,
 * by its close button or by back. A new avatar comes from the album or the camera and passes
 * through the system cropper, a saved file and an upload. open starts SetUserInfoActivity for the
 * user that logIn signed in. uploadsTheCrop plays the cropper's answer and waits until the stored
 * avatar url, the shown bitmap, the saved file and the served bytes all agree. Uploads are
 * numbered per user, so the album's is 1 and the camera's is 2.
 */
package com.gallazo.gift.activity.setuserinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.server.GiftServer;
import com.gallazo.gift.util.SPUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SetUserInfoActivityTest extends GiftTestBase {

	private static SetUserInfoActivity open() {
		return start(new Intent(RuntimeEnvironment.getApplication(), SetUserInfoActivity.class));
	}

	@Test
	public void nickNameIsSavedOnCloseAndOnBack() {
		logIn("13600000001");
		SetUserInfoActivity info = open();
		EditText nick = (EditText) info.findViewById(R.id.activity_set_user_info_nickname);
		assertEquals("用户0001", nick.getText().toString());
		nick.setText(" "); // a blank name the server refuses: nothing is saved
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the screen to close", info::isFinishing);
		// A refused save gives no RESULT_OK and leaves the stored name untouched, yet the screen
		// still closes.
		assertNotEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("用户0001", SPUtil.getInstance(info).getUsername());

		SetUserInfoActivity closed = open();
		((EditText) closed.findViewById(R.id.activity_set_user_info_nickname)).setText("小礼");
		// Each part opens a fresh screen, which starts from the name the previous part saved.
		closed.findViewById(R.id.activity_set_user_info_close).performClick();
		waitFor("the screen to close", closed::isFinishing);
		assertEquals("修改成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
		assertEquals("小礼", SPUtil.getInstance(closed).getUsername());

		SetUserInfoActivity back = open();
		((EditText) back.findViewById(R.id.activity_set_user_info_nickname)).setText("小礼物");
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the screen to close", back::isFinishing);
		assertEquals("小礼物", SPUtil.getInstance(back).getUsername());
		// Logging in again reads the name back from the server, which shows that closing by back
		// sent it rather than only storing it on the phone.
		assertEquals("小礼物", logIn("13600000001").getString("nick_name"));
	}

	@Test
	public void newAvatarFromAlbumOrCameraIsCroppedSavedUploadedAndShown() throws IOException {
		JSONObject user = logIn("13600000002");
		SetUserInfoActivity info = open();
		ShadowActivity shadow = shadowOf(info);

		info.findViewById(R.id.activity_set_user_info_avatar).performClick();
		// The avatar tap opens a popup, whose button with this id is the album choice, as its text
		// 相册 shows.
		Button album = (Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popupwindown_click_login_edit_info);
		assertEquals("相册", album.getText().toString());
		album.performClick();
		IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Any content uri serves, since the test only follows it into the crop intent's data.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult answers the pick as the gallery would, which should send the picture on to
		// the cropper.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		uploadsTheCrop(info, picture, user, 1);

		// the camera's answers, handed back as the system does (starting the camera needs a media store Robolectric lacks)
		info.onActivityResult(SetUserInfoActivity.FROM_PHOTO, Activity.RESULT_CANCELED, null); // no photo taken
		// A cancelled camera must start no cropper.
		assertNull(shadow.getNextStartedActivityForResult());
		// RESULT_OK with no data: the crop must then point at the fixed file named by
		// DEFAUL_IMAGE_CACHE_URL under external storage, as the next line checks.
		info.onActivityResult(SetUserInfoActivity.FROM_PHOTO, Activity.RESULT_OK, null);
		uploadsTheCrop(info, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), SetUserInfoActivity.DEFAUL_IMAGE_CACHE_URL)), user, 2);

		// a server that no longer knows the user refuses the upload: the stored avatar stays
		GiftServer.stop();
		GiftServer.start();
		String stored = SPUtil.getInstance(info).getUserAvatar();
		// FROM_CUT is fed in directly, skipping the cropper, since only the refused upload is
		// under test.
		info.onActivityResult(SetUserInfoActivity.FROM_CUT, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor("the refusal", () -> "头像修改失败".equals(lastToast()));
		// The stored url must still be the one from upload 2.
		assertEquals(stored, SPUtil.getInstance(info).getUserAvatar());
	}

	/** Checks that the picture goes to the cropper and hands back its square; it is then shown and uploaded. */
	private static void uploadsTheCrop(SetUserInfoActivity info, Uri picture, JSONObject user, int upload) throws IOException {
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		Bitmap square = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// Filling the square gives the saved and uploaded image definite pixels.
		square.eraseColor(0xFF3366CC);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		// The url is built from the user's id and the upload count; for example, id 5 on its
		// second upload gives 5-2.jpg.
		String url = "http://app.shop.example:8080/gift/avatar/" + user.getIntValue("id") + "-" + upload + ".jpg";
		waitFor("the upload", () -> url.equals(SPUtil.getInstance(info).getUserAvatar()));
		assertEquals("头像修改成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		ImageView avatar = (ImageView) info.findViewById(R.id.activity_set_user_info_avatar);
		// assertSame shows that the view holds the cropper's own bitmap object, not a decoded
		// copy.
		assertSame(square, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		// The crop is saved at this path under external storage, and the served upload must equal
		// it byte for byte.
		File saved = new File(Environment.getExternalStorageDirectory(), "gallazo/image/gallazo/image/user_avatar.jpg");
		try (InputStream served = new URL(url).openStream()) {
			byte[] bytes = served.readAllBytes();
			// A non-empty body stops two empty files from comparing equal.
			assertTrue(bytes.length > 0);
			assertArrayEquals(Files.readAllBytes(saved.toPath()), bytes);
		}
	}
}
