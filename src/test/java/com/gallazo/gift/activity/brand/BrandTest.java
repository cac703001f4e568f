/*
 * Drives brand browsing from the main screen's second tab to the brand grid and into one brand's
 * page. The grid must page from 20 to 24 entries, with a toast when it asks for more and another
 * when nothing is left. The brand's list, header text, product rows and a product tap are then
 * checked against the stub data.
 */
package com.gallazo.gift.activity.brand;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import org.junit.Test;

/** JOBS 9: the brand list and a brand's page, browsing. */
public class BrandTest extends GiftTestBase {

	@Test
	public void brandListPagesToTheEndAndOpensABrandsPage() {
		MainActivity main = launchApp();
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(1).performClick();
		main.findViewById(R.id.activity_main_search_header_more_brand).performClick();
		BrandListActivity list = startNext(BrandListActivity.class);
		GridView grid = (GridView) list.findViewById(R.id.activity_brand_list_gridview);
		// Drawing row 19, the last of the first page, asks for the next page and shows the loading
		// toast. Drawing row 23, the last of all 24, shows the all-loaded toast.
		waitFor("the first 20 brands", () -> grid.getCount() == 20);
		row(grid, 19);
		assertEquals("加载更多...", lastToast());
		waitFor("all 24 brands", () -> grid.getCount() == 24);
		row(grid, 23);
		assertEquals("已经加载全部", lastToast());

		// The brand picture in grid row 8 is tapped, and the next started activity must be the
		// brand's page.
		row(grid, 8).findViewById(R.id.item_brand_list_iv).performClick();
		BrandDetailActivity brand = startNext(BrandDetailActivity.class);
		ListView products = (ListView) brand.findViewById(R.id.activity_brand_detail_listview);
		// the header, then 3 products two a row
		waitFor("the brand's products", () -> products.getCount() == 1 + 2);
		assertEquals("半夏，专注香氛蜡烛的独立品牌，每一件都为送礼而设计。",
				((TextView) brand.findViewById(R.id.item_brand_detail_header_tv)).getText().toString());
		assertEquals(asList("香薰石礼盒", "￥ 168", "手工香皂", "￥ 168"), texts(row(products, 1)));
		View last = row(products, 2);
		// The third product fills the last row alone, so only its name and price are read, and its
		// currency sign differs from the first two.
		assertEquals(asList("玫瑰香氛蜡烛", "$ 29.9"), texts(last));
		last.findViewById(R.id.item_brand_detail_iv1).performClick();
		// Tapping the lone product's picture must start the product page for product id 9.
		assertEquals(9, nextIntent(WebviewActivity.class).getIntExtra("webview_product_id", -1));
	}
}
