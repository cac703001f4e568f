/*
 * Launches the app from its launcher intent, then lets the welcome screen it opens close on its
 * own. It waits for the gift feed to load from the server that GiftTestBase starts, and prints the
 * tab count, the current tab and the visible view tree of that tab.
 */
package com.gallazo.gift;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, against the server stand-in, and prints what the main screen
 * shows. Run it with: mvn -B test -Dtest=AppRunner
 */
public class AppRunner extends GiftTestBase {

	@Test
	public void run() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gallazo.gift");
		MainActivity main = start(launch);
		WelcomeActivity welcome = startNext(WelcomeActivity.class);
		System.out.println("welcome screen shows; closing after 3 s");
		// Advances the main looper clock by 3 s, running what the welcome screen posted for that
		// time.
		idleFor(3000);
		System.out.println("welcome closed: " + welcome.isFinishing());
		ListView feed = (ListView) main.findViewById(R.id.activity_main_tab_1_listview);
		// The feed fills from a network answer on another thread, so the looper keeps running
		// until rows appear.
		waitFor("the gift feed", () -> feed.getCount() > 0);
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost_info);
		System.out.println("main screen: " + tabs.getTabWidget().getTabCount() + " tab indicators, tab "
				+ (tabs.getCurrentTab() + 1) + " shown");
		print(tabs.getCurrentView(), "  ");
	}

	private static void print(View view, String indent) {
		// Hidden or gone views are skipped together with their subtrees.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A leaf view with exactly one visible text gets it quoted after its class name; groups
		// and leaves without text print only the name.
		String text = texts(view).size() == 1 && !(view instanceof ViewGroup) ? " \"" + texts(view).get(0) + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
