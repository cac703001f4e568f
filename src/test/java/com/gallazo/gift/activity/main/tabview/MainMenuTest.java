/*
 * Tests the third tab, a two-page pager whose pages list sets for her and for him, each page held
 * by a fragment. page finds a fragment by the tag android:switcher: plus the pager id and the
 * position, and waits until its list holds 4 sets. The test refreshes the first page, switches to
 * the second through its guide label, and opens one set's product list.
 */
package com.gallazo.gift.activity.main.tabview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.setlist.SetListActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** JOBS 5: give her / give him, tab 3. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest extends GiftTestBase {

	/** The list of the pager's page, once its fragment has shown its rows. */
	private static ListView page(MainActivity main, int index) {
		String tag = "android:switcher:" + R.id.tab2_viewpager + ":" + index;
		waitFor("page " + index, () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			// The fragment and its view exist only once the pager has created them, so both are
			// checked before the list is read.
			return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.fragment_list_first_lv)).getCount() == 4;
		});
		return (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.fragment_list_first_lv);
	}

	@Test
	public void giveHerAndGiveHimListSetsThatOpen() {
		drawForReal();
		MainActivity main = launchApp();
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(2).performClick();
		ListView her = page(main, 0);
		assertEquals(asList("送她的浪漫小物，少女心满满"), texts(row(her, 0)));
		assertEquals(asList("她的手作时光，慢下来的美好"), texts(row(her, 3)));
		// The page's list sits directly inside that page's refresh layout.
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) her.getParent();
		pullToRefresh(refresh);
		waitFor("the refreshed list", () -> !refresh.isRefreshing() && her.getCount() == 4);

		main.findViewById(R.id.tab2_tv_guid2).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.tab2_viewpager)).getCurrentItem());
		// The selected guide label takes on the highlight text colour.
		assertEquals(0xffff464c, ((TextView) main.findViewById(R.id.tab2_tv_guid2)).getCurrentTextColor());
		ListView him = page(main, 1);
		assertEquals(asList("送他的实用好物，每天都用得上"), texts(row(him, 0)));
		// performItemClick calls the item listener directly with row 0 at position 0.
		him.performItemClick(row(him, 0), 0, 0);
		SetListActivity set = startNext(SetListActivity.class);
		ListView products = (ListView) set.findViewById(R.id.activity_set_list_set_list);
		// The opened set shows 8 rows and takes the set's name as its title.
		waitFor("the set", () -> products.getCount() == 8);
		assertEquals("送他的实用好物", ((TextView) set.findViewById(R.id.activity_set_list_title)).getText().toString());
	}
}
