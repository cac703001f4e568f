/*
 * Checks following a brand from two entry points against the server's own follow list. Each test
 * first taps follow while logged out and expects a login toast and a LoginActivity start. It then
 * logs a user in with logIn and taps again. follows reads that user's followed brand ids from
 * favorite/brand/list, so the assertions compare server state, not only the screen. The brand page
 * test also taps a second time to unfollow, checking that the text colour changes back and the
 * list empties.
 */
package com.gallazo.gift.activity.brand;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Following and unfollowing a brand from its page, and following it from the brand dialog. */
public class FollowTest extends GiftTestBase {

	@Test
	public void fromTheBrandPage() {
		BrandDetailActivity page = start(new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
				.putExtra(BrandDetailActivity.INTENT_KEY_BRAND_ID, 2));
		ListView list = (ListView) page.findViewById(R.id.activity_brand_detail_listview);
		// More than one row means the header and at least one product row have arrived, so the
		// brand's data is loaded before follow is tapped.
		waitFor("the brand's products", () -> list.getCount() > 1);
		TextView follow = (TextView) page.findViewById(R.id.activity_brand_detail_follow);
		follow.performClick();
		assertEquals("请先登录", lastToast());
		nextIntent(LoginActivity.class);

		JSONObject user = logIn("13500000001");
		follow.performClick();
		waitFor("the follow", () -> "已收藏".equals(lastToast()));
		// The first tap after login follows brand 2 and changes the text colour. The next tap
		// reverses both.
		assertEquals(0xFFFF464C, follow.getCurrentTextColor());
		assertEquals(Arrays.asList(2), follows(user));
		follow.performClick();
		waitFor("the unfollow", () -> "已取消".equals(lastToast()));
		assertEquals(0xFFFFFFFF, follow.getCurrentTextColor());
		assertEquals(Arrays.asList(), follows(user));
	}

	@Test
	public void fromTheBrandDialogOfASetList() {
		SetListActivity set = start(new Intent(RuntimeEnvironment.getApplication(), SetListActivity.class).putExtra("set_list", 1));
		ListView list = (ListView) set.findViewById(R.id.activity_set_list_set_list);
		waitFor("the set", () -> list.getCount() > 0);
		// The brand id is read from the same set list call the screen makes, limited to one entry,
		// so the expected id is not fixed in the test.
		int brand = api("v2/set/list", "set_id", 1, "sort", 2, "count", 1).getJSONArray("data").getJSONObject(0)
				.getJSONObject("brand").getIntValue("id");
		tapFollowInDialog(list);
		assertEquals("请先登录", lastToast());
		nextIntent(LoginActivity.class);

		JSONObject user = logIn("13500000002");
		tapFollowInDialog(list);
		waitFor("the follow", () -> "已收藏".equals(lastToast()));
		assertEquals(Arrays.asList(brand), follows(user));
	}

	/** Opens the brand dialog from the brand logo of the list's first row and taps its follow button. */
	private static void tapFollowInDialog(ListView list) {
		row(list, 0).findViewById(R.id.item_set_list_logo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button follow = (Button) dialog.findViewById(R.id.dialog_brand_follow);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// The dialog must close on the tap whether or not a user is logged in.
		assertEquals(false, dialog.isShowing());
	}

	/**
	 * Keeps the ids in the order the server returns them. An empty data array gives an empty list,
	 * which the unfollow check compares against.
	 */
	private static List<Integer> follows(JSONObject user) {
		JSONArray data = api("favorite/brand/list", "id", user.get("id"), "access_token", user.get("access_token")).getJSONArray("data");
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			ids.add(data.getJSONObject(i).getIntValue("id"));
		}
		return ids;
	}
}
