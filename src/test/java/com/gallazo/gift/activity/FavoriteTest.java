/*
 * Each test first checks that a logged-out user is sent to login. It then logs a user in directly
 * through the server and checks that each click flips both the icon and the server's favorite
 * list. The toasts "已甄藏" and "已取消" mark when a collect or an uncollect answer has been handled.
 */
package com.gallazo.gift.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.login.LoginActivity;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Collecting and uncollecting a product from the gift feed, a set list and the product page. */
public class FavoriteTest extends GiftTestBase {

	@Test
	public void fromTheGiftFeed() {
		MainActivity main = launchApp();
		ListView feed = (ListView) main.findViewById(R.id.activity_main_tab_1_listview);
		waitFor("the feed", () -> feed.getCount() > 0);
		// row(feed, 0) builds a fresh row rather than taking the one on screen.
		ImageView icon = (ImageView) row(feed, 0).findViewById(R.id.item_set_list_collection);
		sendsToLogin(icon);
		JSONObject user = logIn("13700000001");
		// The first product of the feed, count 1, is the id the collect must store.
		int first = api("v2/prod/nice", "count", 1).getJSONArray("data").getJSONObject(0).getIntValue("id");
		collectsThenUncollects(icon, icon, first, user);

		// the product keeps the collect: the row drawn again and the product page it opens show it
		icon.performClick();
		waitFor("the collect", () -> "已甄藏".equals(lastToast()));
		// A row built after the collect must show the collected icon, and the page it opens must
		// get webview_is_favorite 1; -1 would mean the extra is missing.
		View again = row(feed, 0);
		assertEquals(R.drawable.activity_main_tabs_gift_on,
				shadowOf(((ImageView) again.findViewById(R.id.item_set_list_collection)).getDrawable()).getCreatedFromResId());
		again.findViewById(R.id.item_set_list_pic_iv).performClick();
		assertEquals(1, nextIntent(WebviewActivity.class).getIntExtra("webview_is_favorite", -1));
	}

	@Test
	public void fromASetListAndItsProductPage() {
		// Opens set 1 directly, without going through the main screen.
		SetListActivity set = start(new Intent(RuntimeEnvironment.getApplication(), SetListActivity.class).putExtra("set_list", 1));
		ListView list = (ListView) set.findViewById(R.id.activity_set_list_set_list);
		waitFor("the set", () -> list.getCount() > 0);
		View row = row(list, 0);
		ImageView icon = (ImageView) row.findViewById(R.id.item_set_list_collection);
		sendsToLogin(icon);
		row.findViewById(R.id.item_set_list_pic_iv).performClick();
		WebviewActivity page = startNext(WebviewActivity.class);
		View pageButton = page.findViewById(R.id.activity_webview_collection_bt);
		// The product page's button must also send a logged-out user to login.
		sendsToLogin(pageButton);

		JSONObject user = logIn("13700000002");
		// The first product of set 1, read from the server, is the id the favorites must match.
		int first = api("v2/set/list", "set_id", 1, "sort", 2, "count", 1).getJSONArray("data").getJSONObject(0).getIntValue("id");
		collectsThenUncollects(icon, icon, first, user);
		// The page's button and its icon are separate views, so the button is clicked and the
		// ImageView is checked.
		collectsThenUncollects(pageButton, (ImageView) page.findViewById(R.id.activity_webview_collection), first, user);
	}

	private static void sendsToLogin(View button) {
		button.performClick();
		assertEquals("请先登录", lastToast());
		// Also takes the LoginActivity intent off the queue, so later checks see only newer
		// intents.
		nextIntent(LoginActivity.class);
	}

	/**
	 * The user's list must go from exactly [productId] back to empty, so a favorite left over from
	 * before fails the first check.
	 */
	private static void collectsThenUncollects(View button, ImageView icon, int productId, JSONObject user) {
		button.performClick();
		waitFor("the collect", () -> "已甄藏".equals(lastToast()));
		assertEquals(R.drawable.activity_main_tabs_gift_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList(productId), favorites(user));
		button.performClick();
		waitFor("the uncollect", () -> "已取消".equals(lastToast()));
		// After the uncollect, the icon only has to be some drawable other than the collected one.
		assertNotEquals(R.drawable.activity_main_tabs_gift_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(Arrays.asList(), favorites(user));
	}

	private static List<Integer> favorites(JSONObject user) {
		// The list call is authenticated with the user's id and access token, and the ids are kept
		// in the server's order.
		JSONArray data = api("favorite/list", "id", user.get("id"), "access_token", user.get("access_token")).getJSONArray("data");
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			ids.add(data.getJSONObject(i).getIntValue("id"));
		}
		return ids;
	}
}
