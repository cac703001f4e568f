/*
 * Opens the first product of the gift feed by its picture and checks the WebviewActivity that
 * opens: the detail url loaded into its WebView, the price text, and that the test server serves
 * that page. The price button then opens the shop page in SimpleWebviewActivity. fetch reads a
 * url's whole body as UTF-8 so that the pages' Chinese text can be matched.
 */
package com.gallazo.gift.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** JOBS 12: the product page, opened from the gift feed, and the shop's page that its price opens. */
public class WebviewActivityTest extends GiftTestBase {

	private static String fetch(String url) throws IOException {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void productPageLoadsItsDetailPageAndThePriceOpensTheShop() throws IOException {
		ListView feed = (ListView) launchApp().findViewById(R.id.activity_main_tab_1_listview);
		waitFor("the gift feed", () -> feed.getCount() > 0);
		row(feed, 0).findViewById(R.id.item_set_list_pic_iv).performClick();
		WebviewActivity product = startNext(WebviewActivity.class);
		// Robolectric's WebView renders nothing, so the test reads the last url the activity asked
		// for and fetches it itself.
		String url = shadowOf((WebView) product.findViewById(R.id.activity_webview_webview)).getLastLoadedUrl();
		assertEquals("http://app.present-shop.example:8080/gift/page/prod/detail.shtml?prodId=42", url);
		assertEquals("99 亚马逊", ((TextView) product.findViewById(R.id.activity_webview_price)).getText().toString());
		assertTrue(fetch(url).contains("<h1>纪念日相册</h1>"));

		product.findViewById(R.id.activity_webview_price_bt).performClick();
		SimpleWebviewActivity shop = startNext(SimpleWebviewActivity.class);
		String shopUrl = shadowOf((WebView) shop.findViewById(R.id.activity_simple_webview_webview)).getLastLoadedUrl();
		// The shop page sits on a different host from the detail page, but both are keyed by the
		// same prodId 42.
		assertEquals("http://app.shop.example:8080/gift/page/shop.shtml?prodId=42", shopUrl);
		assertTrue(fetch(shopUrl).contains("亚马逊 - 纪念日相册"));
	}
}
