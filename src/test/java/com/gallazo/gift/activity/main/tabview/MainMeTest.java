/*
 * Tests the me tab, the fourth tab. Its list starts with a header row holding the name, the avatar
 * and buttons. Below the header it shows either the user's collected products or the followed
 * brands, with an empty view when there are none. Tests set up server state directly through api,
 * using the id and token from logIn. openMeTab fills the shared main, list and header fields, so
 * it must run before they are read. The tests cover paging and refresh, login from the tab, and
 * the avatar popup's cancel, edit and logout.
 */
package com.gallazo.gift.activity.main.tabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.setuserinfo.SetUserInfoActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.util.SPUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMeTest extends GiftTestBase {

	private MainActivity main;
	private ListView list;
	private View header;

	/** Starts the app and opens the me tab. */
	private void openMeTab() {
		main = launchApp();
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(3).performClick();
		list = (ListView) main.findViewById(R.id.activity_main_tab_me_listview);
		header = row(list, 0);
	}

	@Test
	public void collectionsAndFollowedBrandsArePagedRefreshedOrEmpty() {
		JSONObject user = logIn("13900000001");
		Object id = user.get("id"), token = user.get("access_token");
		// Twelve hot products are collected, so the list needs two pages of 10.
		JSONArray products = api("v2/prod/hot", "count", 12).getJSONArray("data");
		for (int i = 0; i < 12; i++) {
			api("favorite/add", "id", id, "access_token", token, "prod_id", products.getJSONObject(i).get("id"), "favorite", 1);
		}
		drawForReal();
		openMeTab();
		View empty = main.findViewById(R.id.activity_main_tab_me_default);
		// a page of 10, two a row, the latest collected first
		waitFor("the first page", () -> list.getCount() == 1 + 5);
		assertEquals(View.GONE, empty.getVisibility());
		// Row 1 starts with index 11, the twelfth and latest collected product.
		assertEquals(products.getJSONObject(11).getString("name"), texts(row(list, 1)).get(0));
		// Drawing row 5, the last of the first page, asks for more. The remaining 2 products add
		// one row, giving 1 + 6.
		row(list, 5);
		idleFor(200);
		waitFor("the second page", () -> list.getCount() == 1 + 6);
		// Drawing the new last row finds nothing more and shows the all-loaded toast.
		row(list, 6);
		idleFor(200);
		assertEquals("已经加载全部", lastToast());

		header.findViewById(R.id.activity_tab_me_follow).performClick();
		// With no followed brands, only the header is left and the empty view shows its own text.
		waitFor("no followed brands", () -> list.getCount() == 1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("还没有关注", ((TextView) main.findViewById(R.id.activity_main_tab_me_text_default)).getText().toString());

		// The follows are added on the server only, so they appear only after the pull to refresh.
		api("favorite/brand/add", "id", id, "access_token", token, "brand_id", 3, "favorite", 1);
		api("favorite/brand/add", "id", id, "access_token", token, "brand_id", 5, "favorite", 1);
		pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.activity_main_tab_me_refresh));
		waitFor("the followed brands", () -> list.getCount() == 1 + 2);
		assertEquals(View.GONE, empty.getVisibility());
		// The server lists the latest follow first, so brand 5 must lead.
		JSONObject latest = api("favorite/brand/list", "id", id, "access_token", token).getJSONArray("data").getJSONObject(0);
		assertEquals(5, latest.getIntValue("id"));
		int updates = latest.getIntValue("update_count");
		// A brand row shows its title and description, plus a new-item count only when
		// update_count is not zero; for example, 3 adds the text 3新品.
		assertEquals(updates == 0 ? Arrays.asList(latest.getString("title"), latest.getString("desc"))
				: Arrays.asList(latest.getString("title"), latest.getString("desc"), updates + "新品"),
				texts(row(list, 1)));
	}

	@Test
	public void loginFromTheMeTabLoadsTheUsersCollections() {
		openMeTab();
		View empty = main.findViewById(R.id.activity_main_tab_me_default);
		assertEquals(View.VISIBLE, empty.getVisibility());
		header.findViewById(R.id.activity_main_tab_me_login).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The user logs in and collects product 7 on the server while the login request is still
		// pending.
		JSONObject user = logIn("13900000003");
		api("favorite/add", "id", user.get("id"), "access_token", user.get("access_token"), "prod_id", 7, "favorite", 1);
		// A null result intent shows that the tab reloads on the result code alone.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitFor("the collection", () -> list.getCount() == 1 + 1);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void avatarTapOpensThePopupThatEditsInfoOrLogsOut() {
		JSONObject user = logIn("13900000002");
		openMeTab();
		TextView name = (TextView) header.findViewById(R.id.activity_main_tab_me_username);
		// The name is 用户 followed by the number's last four digits.
		assertEquals("用户0002", name.getText().toString());
		View avatar = header.findViewById(R.id.activity_main_tab_me_login);

		PopupWindow popup = tapAvatar(avatar);
		popup.getContentView().findViewById(R.id.popupwindown_click_login_cancel).performClick();
		assertFalse(popup.isShowing());

		popup = tapAvatar(avatar);
		popup.getContentView().findViewById(R.id.popupwindown_click_login_edit_info).performClick();
		assertFalse(popup.isShowing());
		assertEquals(SetUserInfoActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		popup = tapAvatar(avatar);
		popup.getContentView().findViewById(R.id.popupwindown_click_login_exit).performClick();
		// After logout the header shows the login label again, the global flag is cleared and the
		// stored id goes back to -1.
		waitFor("the logout", () -> name.getText().toString().equals(main.getString(R.string.login)));
		assertFalse(MyApplication.isLogin);
		assertEquals(-1, SPUtil.getInstance(main).getUserId());
		// the server has dropped the token
		assertEquals(2, api("favorite/list", "id", user.get("id"), "access_token", user.get("access_token")).getIntValue("result_code"));
	}

	private PopupWindow tapAvatar(View avatar) {
		// The popup shown before the tap is kept so the new one can be told apart. Each tap must
		// create a new popup that is showing.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		avatar.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotSame(before, popup);
		assertTrue(popup.isShowing());
		return popup;
	}
}
