/*
 * Pager adapter that returns fragments by index and takes each page title from the name of the
 * CateItem at the same index.
 */
package com.ralteno.iptvmate.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralteno.iptvmate.bean.CateItem;

import java.util.List;

public class TitleViewPagerAdapter extends FragmentPagerAdapter {

	private List fragments;
	private List cateItems;
	
	protected TitleViewPagerAdapter() {
		super(null);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A position past the end returns null instead of throwing.
		return fragments.size() > position ? (Fragment)fragments.get(position) : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// cateItems is indexed in step with fragments; a missing entry gives an empty title.
		return cateItems.size() > position ? ((CateItem)cateItems.get(position)).name : "";
	}

}
