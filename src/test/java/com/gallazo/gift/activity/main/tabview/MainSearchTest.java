/*
 * Tests the search tab, the second tab. Its header holds hot categories, a brand strip, and a
 * slide pager with one dot per slide, and below it a list of hot products three to a row. The
 * first test checks the counts, paging from 30 to 42 products, the slides turning on their own
 * with the dots following, and the taps that open the brand, search and brand list screens. The
 * second test restarts GiftServer on a copy of the stub catalogue with one product added, so the
 * last row holds a single product. It checks that a reused row shows all three slots again, and
 * the finally block restores the default catalogue.
 */
package com.gallazo.gift.activity.main.tabview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.brand.BrandDetailActivity;
import com.gallazo.gift.activity.brand.BrandListActivity;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.search.SearchActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;
import com.gallazo.gift.server.GiftServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** JOBS 4: the search tab, tab 2. */
public class MainSearchTest extends GiftTestBase {

	@Test
	public void showsCategoriesBrandsHotProductsAndTurningSlides() {
		MainActivity main = launchApp();
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(1).performClick();
		AdapterView<?> classes = (AdapterView<?>) main.findViewById(R.id.activity_main_search_header_class_list);
		AdapterView<?> brands = (AdapterView<?>) main.findViewById(R.id.activity_main_search_header_brand_list);
		ListView hot = (ListView) main.findViewById(R.id.activity_main_search_listview);
		ViewPager slides = (ViewPager) main.findViewById(R.id.activity_main_search_ads);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.activity_main_search_ads_tip);
		// 8 hot categories, 10 brands, the header and 30 products three a row, 5 slides with a dot each
		waitFor("the search tab", () -> classes.getCount() == 8 && brands.getChildCount() == 10 && hot.getCount() == 1 + 10
				&& slides.getAdapter().getCount() == 5 && dots.getChildCount() == 5);
		assertEquals(asList("生日"), texts(row(classes, 0)));

		row(hot, 1).findViewById(R.id.item_main_search_product_iv1).performClick();
		assertEquals("胡桃木音乐盒", nextIntent(WebviewActivity.class).getStringExtra("webview_title"));
		int toasts = ShadowToast.shownToastCount();
		// Row 10 is the last product row of the first page: 30 products in 10 rows after the
		// header.
		row(hot, 10);
		assertEquals("加载更多...", lastToast());
		// drawn again before the page comes, the last row asks for no other page
		row(hot, 10);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// 42 products fill exactly 14 rows, so row 14 is full and last.
		waitFor("42 hot products", () -> hot.getCount() == 1 + 14);
		row(hot, 14);
		assertEquals("已经加载全部", lastToast());

		// The pager moves to slide 1 by itself. The dot at index 1 then shows the on drawable and
		// the dot at index 0 the off one.
		waitFor("the next slide", () -> slides.getCurrentItem() == 1);
		assertEquals(R.drawable.viewpager_on, shadowOf(dots.getChildAt(1).findViewById(R.id.item_ads_tips_iv).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.viewpager_off, shadowOf(dots.getChildAt(0).findViewById(R.id.item_ads_tips_iv).getBackground()).getCreatedFromResId());

		// The brand strip's first entry opens brand 1.
		row(brands, 0).performClick();
		assertEquals(1, nextIntent(BrandDetailActivity.class).getIntExtra(BrandDetailActivity.INTENT_KEY_BRAND_ID, -1));
		main.findViewById(R.id.activity_main_search_header_rl).performClick();
		nextIntent(SearchActivity.class);
		main.findViewById(R.id.activity_main_search_header_more_brand).performClick();
		nextIntent(BrandListActivity.class);
	}

	@Test
	public void aLastRowOfOneProductEndsTheListAndARecycledRowShowsAllThree() throws IOException {
		// the catalogue with one product more: 43 hot products, the last row holds one
		JSONObject catalogue = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")), StandardCharsets.UTF_8));
		JSONArray products = catalogue.getJSONArray("products");
		JSONObject extra = (JSONObject) products.getJSONObject(0).clone();
		// The copy of the first product takes size + 1 as its id, counted before it is added, so
		// the id is one past the number of products read.
		extra.put("id", products.size() + 1);
		products.add(extra);
		Path file = Files.createTempFile("catalogue", ".json");
		Files.write(file, catalogue.toJSONString().getBytes(StandardCharsets.UTF_8));
		// The server is restarted so that it reads the catalogue named by the gift.catalogue
		// property.
		GiftServer.stop();
		System.setProperty("gift.catalogue", file.toString());
		GiftServer.start();
		try {
			MainActivity main = launchApp();
			((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(1).performClick();
			ListView hot = (ListView) main.findViewById(R.id.activity_main_search_listview);
			waitFor("the first page", () -> hot.getCount() == 1 + 10);
			row(hot, 10);
			// 43 products need 15 rows: 14 full rows and one holding the 43rd product alone.
			waitFor("43 hot products", () -> hot.getCount() == 1 + 15);
			View last = row(hot, 15);
			assertEquals("已经加载全部", lastToast());
			// The unused slot of the short row is INVISIBLE rather than GONE, so it still takes up
			// its space.
			assertEquals(View.INVISIBLE, last.findViewById(R.id.item_main_search_product_iv2).getVisibility());
			// The short last row is passed as convertView for full row 14, checking that the
			// adapter makes the hidden slots visible again when it reuses a view.
			View reused = hot.getAdapter().getView(14, last, hot);
			assertEquals(View.VISIBLE, reused.findViewById(R.id.item_main_search_product_iv2).getVisibility());
			assertEquals(View.VISIBLE, reused.findViewById(R.id.item_main_search_product_iv3).getVisibility());
		} finally {
			// Stopping, clearing the property, deleting the file and restarting the server puts
			// later tests back on the default catalogue, even when an assertion fails.
			GiftServer.stop();
			System.clearProperty("gift.catalogue");
			Files.delete(file);
			GiftServer.start();
		}
	}
}
