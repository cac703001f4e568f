/*
 * Hosts the app's four-tab main screen (gift, search, menu, me) and opens the welcome screen on
 * top of it at creation. initWidget builds the TabHost, then refreshTabsColor swaps each tab icon
 * between its on and off drawable and installs the tab click handlers. Those handlers share
 * currentTab: clicking the tab that is already selected scrolls that page to top instead of only
 * switching. Lifecycle callbacks forward to the push and analytics SDKs and to the "me" page, so
 * initTabViews must run in onCreate before onResume or any click.
 */
package com.gallazo.gift.activity.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import cn.jpush.android.api.JPushInterface;

import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.tabview.MainGift;
import com.gallazo.gift.activity.main.tabview.MainMe;
import com.gallazo.gift.activity.main.tabview.MainMenu;
import com.gallazo.gift.activity.main.tabview.MainSearch;
import com.gallazo.gift.activity.welcome.WelcomeActivity;
import com.gallazo.gift.util.UmengCount;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends FragmentActivity {
	private static final String TAG = "com.nothing.gift.activity.MainActivity";
	private FragmentActivity context = this;

	TabHost tabHost;
	MainGift mainGift;
	MainMenu mainMenu;
	MainSearch mainSearch;
	MainMe mainMe;
	/**
	 * Index of the tab last chosen by a click, 0 to 3; compared with the clicked index to detect a
	 * repeat tap.
	 */
	int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(R.layout.activity_main);

		// 控件初始化
		initWidget();

		// 跳转至欢迎界面
		comeToWelcome();

	}

	/**
	 * Started after initWidget, so the tabs already exist underneath when the welcome screen
	 * closes.
	 */
	private void comeToWelcome() {
		startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
	}

	/**
	 * 控件初始化
	 */
	private void initWidget() {
		// 第一步：
		tabHost = (TabHost) findViewById(R.id.tabhost_info);
		// Required before addTab when the TabHost is not owned by a TabActivity; tags "1" to "4"
		// map to indexes 0 to 3 in the order gift, search, menu, me.
		tabHost.setup();

		// 第二步：
		// 新建TabSpec
		// 添加TabSpec到TabHost
		tabHost.addTab(tabHost.newTabSpec("1").setContent(R.id.info_include01)
				.setIndicator(createTabView(R.drawable.activity_main_tabs_gift_on)));
		tabHost.addTab(tabHost.newTabSpec("2").setContent(R.id.info_include_search)
				.setIndicator(createTabView(R.drawable.activity_main_tabs_search_off)));
		tabHost.addTab(tabHost.newTabSpec("3").setContent(R.id.info_include02)
				.setIndicator(createTabView(R.drawable.activity_main_tabs_menu_off)));
		tabHost.addTab(tabHost.newTabSpec("4").setContent(R.id.info_include03)
				.setIndicator(createTabView(R.drawable.activity_main_tabs_me_off)));

		// Every selection change, including setCurrentTab calls from the click handlers below,
		// recolours the icons and reinstalls the click handlers.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				refreshTabsColor(tabId);
			}
		});

		// Pages are created after the listener is set but before any click can reach their
		// scrollToTop or refreshUI.
		initTabViews();

		// 默认选择
		tabHost.setCurrentTab(0);
		// Called directly because selecting the already-current first tab may not fire
		// onTabChanged, and this call is what installs the click handlers.
		refreshTabsColor("1");

	}

	private void initTabViews() {
		mainGift = new MainGift(context);
		mainMenu = new MainMenu(context);
		mainMe = new MainMe(context);
		mainSearch = new MainSearch(context);
	}

	// 为TabHost添加标签
	private View createTabView(int id) {

		// Inflated with no parent; the TabHost attaches it as the indicator, and refreshTabsColor
		// later finds its image by the same id.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		ImageView iv = (ImageView) view.findViewById(R.id.tv_tab);

		iv.setImageDrawable(getResources().getDrawable(id));
		return view;
	}

	/**
	 * 刷新color
	 */
	private void refreshTabsColor(String id) {
		// Expects a numeric tag; only "1" to "4" are added, so tag "3" gives 3 and lights the menu
		// icon while turning the other three off.
		int tabId = Integer.valueOf(id);
		View view1 = tabHost.getTabWidget().getChildTabViewAt(0);
		View view2 = tabHost.getTabWidget().getChildTabViewAt(1);
		View view3 = tabHost.getTabWidget().getChildTabViewAt(2);
		View view4 = tabHost.getTabWidget().getChildTabViewAt(3);
		ImageView iv1 = (ImageView) view1.findViewById(R.id.tv_tab);
		ImageView iv2 = (ImageView) view2.findViewById(R.id.tv_tab);
		ImageView iv3 = (ImageView) view3.findViewById(R.id.tv_tab);
		ImageView iv4 = (ImageView) view4.findViewById(R.id.tv_tab);

		// These handlers replace the TabHost's default tab click handling and are reinstalled on
		// each call, replacing the previous ones; each records currentTab, selects the tab, and
		// logs an analytics event.
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab == 0) {
					// currentTab相等时，点击tab，跳到顶部
					mainGift.scrollToTop();
				}
				currentTab = 0;
				tabHost.setCurrentTab(0);

				MobclickAgent.onEvent(context, UmengCount.TAB_GIFT);
			}
		});
		tabHost.getTabWidget().getChildAt(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab == 1) {
					// currentTab相等时，点击tab，跳到顶部
					mainSearch.scrollToTop();
				}
				currentTab = 1;
				tabHost.setCurrentTab(1);

				MobclickAgent.onEvent(context, UmengCount.TAB_SEARCH);
			}
		});
		tabHost.getTabWidget().getChildAt(2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab == 2) {
					// currentTab相等时，点击tab，跳到顶部
					mainMenu.scrollToTop();
				}
				currentTab = 2;
				tabHost.setCurrentTab(2);

				MobclickAgent.onEvent(context, UmengCount.TAB_MENU);
			}
		});
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs on every tap of this tab, selected or not, before the repeat-tap scroll
				// check.
				mainMe.refreshUI();// 刷新界面
				if (currentTab == 3) {
					// currentTab相等时，点击tab，跳到顶部
					mainMe.scrollToTop();
				}
				currentTab = 3;
				tabHost.setCurrentTab(3);

				MobclickAgent.onEvent(context, UmengCount.TAB_ME);
			}
		});

		// Tag numbers are one higher than child indexes, so tag 1 is child 0.
		if (tabId == 1) {
			iv1.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_gift_on));
		} else {
			iv1.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_gift_off));
		}
		if (tabId == 2) {
			iv2.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_search_on));
		} else {
			iv2.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_search_off));
		}
		if (tabId == 3) {
			iv3.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_menu_on));
		} else {
			iv3.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_menu_off));
		}
		if (tabId == 4) {
			iv4.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_me_on));
		} else {
			iv4.setImageDrawable(getResources().getDrawable(R.drawable.activity_main_tabs_me_off));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back moves the task to the background instead of finishing this activity; with false
		// this works only while this activity is the task root, and returning true consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 隐藏方式，而非杀死进程，进程依然存在
			moveTaskToBack(false);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();

		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		// Forces portrait on each resume if any other orientation was requested.
		if(this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		mainMe.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All results are forwarded to the "me" page regardless of request code.
		mainMe.onActivityResult(requestCode, resultCode, data);
	}

}
