/*
 * Follows a gift set from the main feed's fifth row into SetListActivity. It then checks that the
 * set pages from 10 to 14 products, what each part of a product row opens, and that a
 * pull-to-refresh reloads only the first page.
 */
package com.gallazo.gift.activity.setlist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.webview.SimpleWebviewActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** JOBS 10: a product set, browsing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetListActivityTest extends GiftTestBase {

	@Test
	public void setFromTheFeedPagesToTheEndOpensItsProductsAndRefreshes() {
		drawForReal();
		ListView feed = (ListView) launchApp().findViewById(R.id.activity_main_tab_1_listview);
		waitFor("the gift feed", () -> feed.getCount() > 4);
		// Row 4 of the feed is expected to be the 生日 set, which the title check below confirms.
		row(feed, 4).findViewById(R.id.giverher_iv).performClick();
		SetListActivity set = startNext(SetListActivity.class);
		ListView list = (ListView) set.findViewById(R.id.activity_set_list_set_list);
		waitFor("the set's first page", () -> list.getCount() == 10);
		assertEquals("生日", ((TextView) set.findViewById(R.id.activity_set_list_title)).getText().toString());
		// A row shows the name, the tags joined by a full-width comma, and then unit, price and
		// shop in one text.
		assertEquals(asList("领带夹袖扣套装", "经典，生日", "￥ 520 品牌官网"), texts(row(list, 0)));

		// Drawing row 9, the last of the first page of 10, asks for the next page.
		row(list, 9);
		assertEquals("加载更多...", lastToast());
		// The second page brings only 4 more, 14 in all, so the end is reached and the all-loaded
		// toast follows.
		waitFor("all 14 products", () -> list.getCount() == 14);
		assertEquals(asList("北欧羊毛毯", "居家，生日，纪念日，求婚，情人节", "￥ 399 京东"), texts(row(list, 13)));
		assertEquals("已经加载全部", lastToast());

		View first = row(list, 0);
		// The picture opens WebviewActivity by product id, while the price opens the shop page in
		// SimpleWebviewActivity by a url keyed on the same id 35.
		first.findViewById(R.id.item_set_list_pic_iv).performClick();
		assertEquals(35, nextIntent(WebviewActivity.class).getIntExtra("webview_product_id", -1));
		first.findViewById(R.id.item_set_list_price).performClick();
		assertEquals("http://app.shop.example:8080/gift/page/shop.shtml?prodId=35",
				nextIntent(SimpleWebviewActivity.class).getStringExtra("webview_url"));
		// The logo opens a dialog showing the brand's text rather than a new screen.
		first.findViewById(R.id.item_set_list_logo).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("铜雀，专注腕表的独立品牌，每一件都为送礼而设计。"));

		pullToRefresh((SwipeRefreshLayout) set.findViewById(R.id.activity_set_refresh));
		// Refreshing drops the 14 loaded rows back to the first page's 10.
		waitFor("the first page again", () -> list.getCount() == 10);
	}
}
