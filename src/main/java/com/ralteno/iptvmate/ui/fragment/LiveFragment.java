/*
 * Live tab with a horizontal category strip above a ViewPager of LiveListFragment pages.
 * onActivityCreated starts LiveCateLoadTask unless categories are already loaded or are loading;
 * finishLoading clears the loading flag. Taps on the strip and page changes go through listeners
 * into selectCategory. selectCategory keeps the pager position, the highlighted category and the
 * loaded page in step by using three separate indices.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.ui.adapter.CateListAdapter;
import com.ralteno.iptvmate.ui.adapter.ViewPagerAdapter;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends Fragment {

	ViewPager viewPager;
    
	ViewPagerAdapter pagerAdapter;
	
	List categoryItems;
	
	/**
	 * 直播页面列表
	 */
	List pages;
	
	Context context;
	
	private Activity activity;
	
	/**
	 * 列表
	 */
	private HorizontalListView categoryList;
	
	CateListAdapter categoryAdapter;
	
	boolean loading;
	
	private boolean loaded;
	
	int selectedPage;
	
	int selectedCategory;
	
	int currentPage;
	
	public LiveFragment(){
		this.categoryItems = new ArrayList();
		this.pages = new ArrayList();
		this.loading = false;
		this.loaded = false;
		this.selectedPage = 0;
		this.selectedCategory = 0;
		this.currentPage = 0;
	}
	
	/**
	 * Each index is compared separately, so only the parts that are not yet at position change.
	 * For example, going from 0 to 2 moves the pager, loads page 2, highlights category 2 and
	 * stores 2 in every index. Repeating 2 changes nothing. pages must hold a LiveListFragment at
	 * position.
	 */
	static void selectCategory(LiveFragment fragment, int position) {
		if (fragment.selectedPage != position) {
			if (fragment.currentPage != position) {
				fragment.viewPager.setCurrentItem(position);
				((LiveListFragment) fragment.pages.get(position)).loadData();
				fragment.currentPage = position;
			}
			if (fragment.selectedCategory != position) {
				fragment.selectedCategory = position;
				fragment.categoryAdapter.select(fragment.selectedCategory);
			}
		}
		fragment.selectedPage = position;
	}
	
	static void finishLoading(LiveFragment fragment) {
		fragment.loading = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();
		this.context = activity.getApplicationContext();
		this.categoryAdapter = new CateListAdapter(this.context);
		this.categoryList.setAdapter(categoryAdapter);
		// A load starts only when nothing is loaded and no load is running.
		if(!loaded) {
			if(!loading) {
				loading = true;
				new LiveCateLoadTask(this,(byte) 0).execute(new String[]{""});
			}
		}
	}

    /**
     * The listener fields are created once per fragment and reused each time onCreateView rebuilds
     * the view.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new LivePageChangeListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new LiveItemClickListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_fragment_layout, container, false);
        this.categoryList = (HorizontalListView) view.findViewById(R.id.cate_list);
        this.categoryList.setOnItemClickListener(itemClickListener);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pages are nested fragments, so they use the child fragment manager.
        this.pagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(pageChangeListener);
		return view;
	}
	
}
