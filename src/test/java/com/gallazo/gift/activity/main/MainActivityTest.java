/*
 * Checks how MainActivity starts and moves between tabs. Started from the package's launcher
 * intent, it shows four tabs and opens WelcomeActivity over itself. The welcome screen consumes
 * back and closes itself after about three seconds. Tab clicks swap each tab's icon between on and
 * off drawables. Back on the main screen moves the task to the back instead of finishing, and
 * tapping the tab already shown scrolls its list to the top.
 */
package com.gallazo.gift.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.gallazo.gift.GiftTestBase;
import com.gallazo.gift.R;
import com.gallazo.gift.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends GiftTestBase {

	/**
	 * Goes through the launcher intent, so the manifest's launcher entry is tested and not just
	 * the class.
	 */
	static MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gallazo.gift");
		return start(launch);
	}

	@Test
	public void startsToFourTabsBehindAWelcomeThatClosesAfterThreeSeconds() {
		MainActivity main = launch();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost_info);
		assertEquals(4, tabs.getTabWidget().getTabCount());

		WelcomeActivity welcome = startNext(WelcomeActivity.class);
		// onKeyDown returning true means back was consumed, so the welcome screen stays open.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(welcome.isFinishing());
		// Idling 2900 ms and then 200 ms more brackets the close between 2.9 and 3.1 seconds.
		idleFor(2900);
		assertFalse(welcome.isFinishing());
		idleFor(200);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void switchingTabsSwapsTheIndicatorIconsAndBackHidesTheApp() {
		MainActivity main = launch();
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost_info);
		tabs.getTabWidget().getChildAt(2).performClick();
		assertEquals(2, tabs.getCurrentTab());
		assertEquals(R.drawable.activity_main_tabs_gift_off, icon(tabs, 0));
		assertEquals(R.drawable.activity_main_tabs_menu_on, icon(tabs, 2));
		tabs.getTabWidget().getChildAt(0).performClick();
		assertEquals(R.drawable.activity_main_tabs_gift_on, icon(tabs, 0));
		assertEquals(R.drawable.activity_main_tabs_menu_off, icon(tabs, 2));

		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void tappingTheShownTabScrollsItToTheTop() {
		MainActivity main = launch();
		ListView feed = (ListView) main.findViewById(R.id.activity_main_tab_1_listview);
		waitFor("the gift feed", () -> feed.getCount() == 20);
		// Row 10 is made the first visible row. Tapping the already current tab 0 must bring
		// position 0 back to the top.
		feed.setSelection(10);
		idleFor(100);
		assertEquals(10, feed.getFirstVisiblePosition());
		((TabHost) main.findViewById(R.id.tabhost_info)).getTabWidget().getChildAt(0).performClick();
		idleFor(100);
		assertEquals(0, feed.getFirstVisiblePosition());
	}

	private static int icon(TabHost tabs, int index) {
		ImageView iv = (ImageView) tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_tab);
		// The on and off states are told apart by the resource id the icon's drawable was created
		// from.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}
}
