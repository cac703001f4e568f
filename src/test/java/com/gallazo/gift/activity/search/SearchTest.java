/*
 * Drives the search screens end to end: openSearch goes from the main screen's second tab, through
 * its search header, to SearchActivity. search then types a keyword, fires the keyboard's search
 * action and returns the result list of the SearchResultActivity that opens. The tests check the
 * category tag grid, results laid out two products a row with their paging toasts, and a search
 * that finds nothing.
 */
package com.gallazo.gift.activity.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;
import com.gallazo.gift.activity.webview.WebviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** JOBS 11: search from the search tab's bar, and its results. */
public class SearchTest extends GiftTestBase {

	private static SearchActivity openSearch() {
		MainActivity main = launchApp();
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(1).performClick();
		main.findViewById(R.id.activity_main_search_header_rl).performClick();
		return startNext(SearchActivity.class);
	}

	/** Types the keyword, presses search and answers the result list once the server has answered. */
	private static ListView search(SearchActivity search, String keyword) {
		EditText et = (EditText) search.findViewById(R.id.activity_search_keyword);
		et.setText(keyword);
		// IME_ACTION_SEARCH plays the keyboard's search key, so no button is needed to submit.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultActivity results = startNext(SearchResultActivity.class);
		assertEquals(keyword, ((TextView) results.findViewById(R.id.activity_search_result_title)).getText().toString());
		ListView list = (ListView) results.findViewById(R.id.activity_search_listview);
		// The wait ends either on rows or on the not-found toast, so the same helper serves
		// nothingFoundSaysSo, where the list stays empty.
		waitFor("the results of " + keyword, () -> list.getCount() > 0 || "未搜索到相关内容".equals(lastToast()));
		return list;
	}

	@Test
	public void categoryTagsOpenTheirSets() {
		SearchActivity search = openSearch();
		GridView tags = (GridView) search.findViewById(R.id.activity_search_tips);
		waitFor("8 category tags", () -> tags.getCount() == 8);
		assertEquals(asList("生日"), texts(row(tags, 0)));
		assertEquals(asList("约会"), texts(row(tags, 7)));
		row(tags, 7).performClick();
		// The -1 default makes a missing extra fail the check instead of matching by chance.
		assertEquals(8, nextIntent(SetListActivity.class).getIntExtra("set_list", -1));
	}

	@Test
	public void keywordsFindProductsTwoARowPagedToTheEnd() {
		SearchActivity search = openSearch();
		ListView list = search(search, "表白");
		// 5 products, newest first
		assertEquals(3, list.getCount());
		assertEquals(asList("星空台灯", "€ 59", "品牌官网", "木质积木", "￥ 99", "亚马逊"), texts(row(list, 0)));
		View last = row(list, 2);
		assertEquals(asList("降噪耳机", "￥ 399", "品牌官网"), texts(last));
		// Drawing the last row of a result shorter than a page raises the all-loaded toast at
		// once.
		assertEquals("已经加载全部", lastToast());
		last.findViewById(R.id.item_product_detail_iv1).performClick();
		assertEquals(23, nextIntent(WebviewActivity.class).getIntExtra("webview_product_id", -1));

		// every product's description holds 心意: 42 in pages of 30
		ListView all = search(search, "心意");
		// The first page of 30 products at two a row gives 15 rows; the second page adds the
		// remaining 12, or 6 rows, for 21.
		assertEquals(15, all.getCount());
		// The count taken here lets the check after the second draw show that only one loading
		// toast was raised.
		int toasts = ShadowToast.shownToastCount();
		row(all, 14);
		assertEquals("加载更多...", lastToast());
		// drawn again before the page comes, the last row asks for no other page
		row(all, 14);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		waitFor("the second page", () -> all.getCount() == 21);
		row(all, 20);
		assertEquals("已经加载全部", lastToast());
	}

	@Test
	public void nothingFoundSaysSo() {
		// Nothing matches this keyword, so the list stays empty and only the toast tells the user.
		ListView list = search(openSearch(), "独角兽");
		assertEquals("未搜索到相关内容", lastToast());
		assertEquals(0, list.getCount());
	}
}
