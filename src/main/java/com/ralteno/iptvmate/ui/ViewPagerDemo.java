/*
 * Builds three sample fragments with matching titles and shows them in a ViewPager through a
 * FragmentsPagerAdapter. Each fragment gets its page text and an upImageId of 0 as arguments, and
 * these are set before the adapter ever sees the fragment.
 */
package com.ralteno.iptvmate.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.ralteno.iptvmate.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerDemo extends FragmentActivity {
	List fragments;
	List titles;
	
	public ViewPagerDemo() {
		fragments = new ArrayList();
		titles = new ArrayList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_viewpager_layout);
		
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		
		for(int i = 0; i < 3; i++){
			ViewPagerFragment f = new ViewPagerFragment();
			Bundle args = new Bundle();
			args.putInt("upImageId", 0);
			args.putString("text", "Page " + i);
			f.setArguments(args);
			
			titles.add("title " + i);
			fragments.add(f);
		}
		
		// fragments and titles are filled in the same loop, so index i in each list belongs to the
		// same page.
		FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(
				ViewPagerDemo.this,
				getSupportFragmentManager(),
				fragments,
				titles);
		pager.setAdapter(adapter);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch(item.getItemId()){
			case android.R.id.home:
				// Home button goes back
				onBackPressed();
				handled = true;
				break;
		}
		// Any item other than Home returns false without calling super.
		return handled;
	}
}
