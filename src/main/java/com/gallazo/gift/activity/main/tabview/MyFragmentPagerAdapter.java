/*
 * Serves a fixed, caller-owned list of fragments to a ViewPager: page n shows fragmentList.get(n),
 * and the page count is the list size.
 */
package com.gallazo.gift.activity.main.tabview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so later changes the caller makes to the list show through getItem and
	 * getCount.
	 */
	ArrayList<Fragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
