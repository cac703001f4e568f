package com.gallazo.gift.activity.main.tabview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.brand.BrandDetailActivity;
import com.gallazo.gift.activity.brand.BrandListActivity;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.search.SearchActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import org.junit.Test;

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
		row(hot, 10);
		assertEquals("加载更多...", lastToast());
		waitFor("42 hot products", () -> hot.getCount() == 1 + 14);
		row(hot, 14);
		assertEquals("已经加载全部", lastToast());

		waitFor("the next slide", () -> slides.getCurrentItem() == 1);
		assertEquals(R.drawable.viewpager_on, shadowOf(dots.getChildAt(1).findViewById(R.id.item_ads_tips_iv).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.viewpager_off, shadowOf(dots.getChildAt(0).findViewById(R.id.item_ads_tips_iv).getBackground()).getCreatedFromResId());

		row(brands, 0).performClick();
		assertEquals(1, nextIntent(BrandDetailActivity.class).getIntExtra(BrandDetailActivity.INTENT_KEY_BRAND_ID, -1));
		main.findViewById(R.id.activity_main_search_header_rl).performClick();
		nextIntent(SearchActivity.class);
		main.findViewById(R.id.activity_main_search_header_more_brand).performClick();
		nextIntent(BrandListActivity.class);
	}
}
