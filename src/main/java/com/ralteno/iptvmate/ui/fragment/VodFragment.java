/*
 * Runs the VOD screen: two tab buttons, a horizontal category strip and a ViewPager of pages. The
 * static helpers take the fragment as an argument and keep showingCategory, cateIndex, the strip's
 * visibility and the pager's current page in step. onActivityCreated builds the category adapter
 * and starts one VodCateLoadTask, guarded by the loading flag, which finishLoading clears again.
 * onCreateView must run before onActivityCreated, since the latter uses the strip it finds.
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
import android.widget.Button;

import com.ralteno.iptvmate.R;
import com.ralteno.iptvmate.ui.adapter.CateListAdapter;
import com.ralteno.iptvmate.ui.adapter.ViewPagerAdapter;
import com.ralteno.iptvmate.ui.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class VodFragment extends Fragment {
    private Activity activity;
    Context context;
    private Button newestButton;
    private Button categoryButton;
    HorizontalListView cateList;
    ViewPager viewPager;
    ViewPagerAdapter pagerAdapter;
    CateListAdapter cateAdapter;
    ArrayList cateItems = new ArrayList();
    List pages = new ArrayList();
    boolean showingCategory = false;
    /**
     * Declared volatile so a write from another thread is seen here; it is set before the category
     * load starts and stays true until finishLoading.
     */
    volatile boolean loading = false;
    /**
     * Index of the selected category, shown on pager page cateIndex + 1.
     */
    int cateIndex = 0;
    private int normalColor = 0;
    private int bgColor;
    private int highlightColor = 0;

    private View.OnClickListener tabClickListener = new VodTabClickListener(this);
    private ViewPager.OnPageChangeListener pageChangeListener = new VodPageChangeListener(this);

    
    private AdapterView.OnItemClickListener itemClickListener = new VodCateListClickListener(this);

    // Page 0 is the newest list; category pages start at 1.
    static void handlePageSelected(VodFragment fragment, int position) {
        if (position == 0) {
            fragment.showingCategory = false;
            fragment.cateList.setVisibility(View.INVISIBLE);
            fragment.updateTabs();
        } else {
            // Example: selecting page 3 makes cateIndex 2, and the strip highlights and scrolls to
            // category 2.
            fragment.cateIndex = position - 1;
            fragment.showingCategory = true;
            fragment.updateTabs();
            fragment.cateList.setVisibility(View.VISIBLE);
            fragment.cateAdapter.select(fragment.cateIndex);
            fragment.cateList.setSelection(fragment.cateIndex);
        }
    }

    static void showCategoryPage(VodFragment fragment) {
        fragment.showingCategory = true;
        fragment.updateTabs();
        // A negative index is raised to 0, so the category tab always lands on page 1 or later.
        if (fragment.cateIndex < 0) {
            fragment.cateIndex = 0;
        }
        fragment.cateList.setSelection(fragment.cateIndex);
        fragment.viewPager.setCurrentItem(fragment.cateIndex + 1);
    }

    static void selectCategory(VodFragment fragment, int index) {
        fragment.cateIndex = index;
        // Only cateIndex and the pager page are set here; showingCategory and the tab colours are
        // left as they are.
        fragment.viewPager.setCurrentItem(index + 1);
    }

    static void showNewestPage(VodFragment fragment) {
        fragment.showingCategory = false;
        fragment.updateTabs();
        fragment.viewPager.setCurrentItem(0);
    }

    static void resetCateIndex(VodFragment fragment) {
        fragment.cateIndex = 0;
    }

    static void finishLoading(VodFragment fragment) {
        fragment.loading = false;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        normalColor = getResources().getColor(R.color.normal);
        highlightColor = getResources().getColor(R.color.highlight);
        // cateList comes from onCreateView, so that must have run before this.
        cateAdapter = new CateListAdapter(context);
        cateList.setAdapter(cateAdapter);
        // The loading flag stops a second category load from starting while one is still running,
        // for example when this method runs again before the task ends.
        if (!loading) {
            loading = true;
            new VodCateLoadTask(this, (byte) 0).execute("");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vod_fragment_layout, container,
                false);
        cateList =  (HorizontalListView) view.findViewById(R.id.cate_list);
        // Both tab buttons share one listener instance.
        cateList.setOnItemClickListener(itemClickListener);
        viewPager = (ViewPager) view.findViewById(R.id.vod_viewpager);
        // The child fragment manager makes the pager's pages nested fragments of this one.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        newestButton = (Button) view.findViewById(R.id.btn_newest);
        newestButton.setOnClickListener(tabClickListener);
        categoryButton = (Button) view.findViewById(R.id.btn_category);
        categoryButton.setOnClickListener(tabClickListener);
        return view;
    }
    
    /**
     * Repaints both tab buttons and shows or hides the category strip according to
     * showingCategory, so callers set that flag first.
     */
    final void updateTabs() {
        if (showingCategory) {
            cateList.setVisibility(View.VISIBLE);
            newestButton.setTextColor(highlightColor);
            newestButton.setBackgroundResource(R.drawable.cate_bg_hi);
            categoryButton.setBackgroundColor(bgColor);
            categoryButton.setTextColor(normalColor);
        } else {
            cateList.setVisibility(View.INVISIBLE);
            newestButton.setBackgroundColor(bgColor);
            newestButton.setTextColor(normalColor);
            categoryButton.setBackgroundResource(R.drawable.cate_bg_hi);
            categoryButton.setTextColor(highlightColor);
        }
    }
}
