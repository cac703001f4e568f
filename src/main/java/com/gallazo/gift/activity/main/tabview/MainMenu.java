/*
 * Hosts a tab made of a two-page ViewPager with giveHer and giveHim fragments, plus two title
 * TextViews kept in step with it. Tapping a title switches pages, and every page change recolours
 * the titles through setChoosedTitle, which also logs analytics events. scrollToTop forwards to
 * whichever fragment is showing.
 */
package com.gallazo.gift.activity.main.tabview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gallazo.gift.R;
import com.gallazo.gift.activity.main.tabview.menu.GiveHerFragment;
import com.gallazo.gift.activity.main.tabview.menu.GiveHimFragment;
import com.gallazo.gift.util.UmengCount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainMenu implements View.OnClickListener {

	FragmentActivity context;
	ViewPager mViewPager;

	GiveHerFragment giveHer;
	GiveHimFragment giveHim;
	
	ArrayList<Fragment> fragmentList;

	TextView tvGuide1;
	TextView tvGuide2;

	/**
	 * ARGB colours for the selected and unselected titles.
	 */
	private final int COLOR_TEXT_CHOOSED = 0xffff464c;
	private final int COLOR_TEXT_UNCHOOSED = 0xffffffff;

	public MainMenu(FragmentActivity context) {
		this.context = context;
		
		initWidget();
	}

	private void initWidget() {
		mViewPager = (ViewPager) context.findViewById(R.id.tab2_viewpager);
		tvGuide1 = (TextView) context.findViewById(R.id.tab2_tv_guid1);
		tvGuide2 = (TextView) context.findViewById(R.id.tab2_tv_guid2);

		giveHer = new GiveHerFragment();
		giveHim = new GiveHimFragment();
		
		fragmentList = new ArrayList<Fragment>();
		// Insertion order fixes the page indices, 0 for giveHer and 1 for giveHim, which
		// setChoosedTitle, onClick and scrollToTop all rely on.
		fragmentList.add(giveHer);
		fragmentList.add(giveHim);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(context.getSupportFragmentManager(), fragmentList));
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setChoosedTitle(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		tvGuide1.setOnClickListener(this);
		tvGuide2.setOnClickListener(this);
		
		// Colours the titles for the starting page 0 when the tab is built.
		setChoosedTitle(0);
	}

	private void setChoosedTitle(int titleNum) {
		// GIVE_HER_CHANGE is logged on every call, including the first one from initWidget, and
		// GIVE_HIM is logged in addition when page 1 is chosen.
		MobclickAgent.onEvent(context, UmengCount.GIVE_HER_CHANGE);
		if (titleNum == 0) {
			tvGuide1.setTextColor(COLOR_TEXT_CHOOSED);
		} else {
			tvGuide1.setTextColor(COLOR_TEXT_UNCHOOSED);
		}
		if (titleNum == 1) {
			MobclickAgent.onEvent(context, UmengCount.GIVE_HIM);
			tvGuide2.setTextColor(COLOR_TEXT_CHOOSED);
		} else {
			tvGuide2.setTextColor(COLOR_TEXT_UNCHOOSED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab2_tv_guid1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab2_tv_guid2:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	public void scrollToTop() {
		// Only the fragment on the current page is scrolled.
		if (mViewPager.getCurrentItem() == 0) {
			giveHer.scrollToTop();
		}
		if (mViewPager.getCurrentItem() == 1) {
			giveHim.scrollToTop();
		}
	}
}
