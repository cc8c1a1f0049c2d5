/*
 * Fragment pager adapter backed by its own list, which setFragments refills in place from the
 * caller's list.
 */
package com.ralteno.iptvmate.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List fragments;
	
	/**
	 * null is ignored and the current pages are kept. The entries are copied into the adapter's
	 * own list, so later changes to the argument list do not show. This does not notify the pager
	 * of the change.
	 */
	public final void setFragments(List fragments) {
		if(fragments != null){
			this.fragments.clear();
			this.fragments.addAll(fragments);
		}
	}

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragments = new ArrayList();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.size() > position ? (Fragment)fragments.get(position) : null;
	}
	
}
