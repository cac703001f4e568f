/*
 * Tests the gift feed, the first tab's list. The feed mixes product rows, set rows and an ad row,
 * pages in steps of 20 up to 61 rows, and reloads its first page on a pull to refresh. feed waits
 * for the first 20 rows and is shared by both tests. Native graphics mode with drawForReal gives
 * rows real layout, which the paging and scroll checks need. The second test taps each kind of row
 * and checks the intent extras it sends or the brand dialog it opens.
 */
package com.gallazo.gift.activity.main.tabview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.brand.BrandDetailActivity;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.activity.webview.SimpleWebviewActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** JOBS 3: the gift feed, tab 1. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGiftTest extends GiftTestBase {

	static ListView feed(MainActivity main) {
		ListView feed = (ListView) main.findViewById(R.id.activity_main_tab_1_listview);
		waitFor("the gift feed", () -> feed.getCount() == 20);
		return feed;
	}

	@Test
	public void feedMixesProductsSetsAndPagesPagesToTheEndAndRefreshes() {
		drawForReal();
		MainActivity main = launchApp();
		ListView feed = feed(main);
		// Rows 0 and 3 are products showing name, tags and price with source, row 4 is a set
		// showing only its title, and row 8 is an ad with an image.
		assertEquals(asList("纪念日相册", "浪漫", "￥ 99 亚马逊"), texts(row(feed, 0)));
		assertEquals(asList("星空台灯", "浪漫，表白", "€ 59 品牌官网"), texts(row(feed, 3)));
		assertEquals(asList("生日，把生日过成专属节日"), texts(row(feed, 4)));
		assertNotNull(row(feed, 8).findViewById(R.id.item_ads_iv));

		// Each pass draws the last row to ask for a page: 20 to 40, 40 to 60, then 61, where the
		// last page holds a single item.
		for (int count : new int[] { 40, 60, 61 }) {
			int toasts = ShadowToast.shownToastCount();
			row(feed, feed.getCount() - 1);
			assertEquals("加载更多...", lastToast());
			// drawn again before the page comes, the last row asks for no other page
			row(feed, feed.getCount() - 1);
			// Exactly one new toast means the second draw made no second request.
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			waitFor(count + " rows", () -> feed.getCount() == count);
		}
		// At 61 rows nothing more comes, so drawing row 60, the last, shows the all-loaded toast.
		row(feed, 60);
		assertEquals("已经加载全部", lastToast());

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.activity_main_tab1_refresh);
		pullToRefresh(refresh);
		waitFor("the first page again", () -> feed.getCount() == 20);
		// refreshed again, the list is scrolled before the page comes
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		feed.scrollListBy(feed.getHeight());
		waitFor("the first page again", () -> feed.getCount() == 20);
	}

	@Test
	public void rowsOpenTheProductTheShopTheSetThePageAndTheBrand() {
		ListView feed = feed(launchApp());
		View product = row(feed, 0);
		product.findViewById(R.id.item_set_list_pic_iv).performClick();
		Intent page = nextIntent(WebviewActivity.class);
		// The extras carry the id, title, price and source name that the feed row showed.
		assertEquals(42, page.getIntExtra("webview_product_id", -1));
		assertEquals("纪念日相册", page.getStringExtra("webview_title"));
		assertEquals("99", page.getStringExtra("webview_price"));
		assertEquals("亚马逊", page.getStringExtra("webview_source_name"));

		product.findViewById(R.id.item_set_list_price).performClick();
		// Tapping the price opens the product's source url in the simple web view, the same url
		// that was passed to the product page.
		assertEquals(page.getStringExtra("webview_source_url"), nextIntent(SimpleWebviewActivity.class).getStringExtra("webview_url"));
		row(feed, 4).findViewById(R.id.giverher_iv).performClick();
		assertEquals(1, nextIntent(SetListActivity.class).getIntExtra("set_list", -1));
		row(feed, 8).findViewById(R.id.item_ads_iv).performClick();
		// The ad row opens its own page url in the simple web view.
		assertEquals("http://app.shop.example:8080/gift/page/web.shtml?id=1", nextIntent(SimpleWebviewActivity.class).getStringExtra("webview_url"));

		product.findViewById(R.id.item_set_list_logo).performClick();
		Dialog brand = ShadowDialog.getLatestDialog();
		assertTrue(brand.isShowing());
		assertTrue(texts(brand.getWindow().getDecorView()).contains("素笺，专注纸品手账的独立品牌，每一件都为送礼而设计。"));
		brand.findViewById(R.id.dialog_brand_load_more).performClick();
		// The dialog's load-more button opens the full brand page for brand 17, the brand of the
		// product in row 0.
		assertEquals(17, nextIntent(BrandDetailActivity.class).getIntExtra(BrandDetailActivity.INTENT_KEY_BRAND_ID, -1));
	}
}
