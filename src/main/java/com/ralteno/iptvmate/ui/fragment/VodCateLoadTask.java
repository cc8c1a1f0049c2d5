package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.Iterator;
import java.util.List;

/**
 * Fetches VOD categories and builds the pager: one grid page, then one list page per category.
 */
final class VodCateLoadTask extends AsyncTask {

    final VodFragment fragment;

    private VodCateLoadTask(VodFragment vodfragment) {
        super();
        fragment = vodfragment;
    }

    VodCateLoadTask(VodFragment vodfragment, byte ignored) {
        this(vodfragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getVodCategories(fragment.context);
    }

    protected final void onPostExecute(Object obj) {
        List cateList = (List) obj;
        // An empty or failed result leaves tabs and pages unchanged, but the loading view is
        // hidden either way.
        if ((cateList != null) && (cateList.size() > 0)) {
            fragment.cateItems.clear();
            fragment.cateItems.addAll(cateList);

            fragment.cateAdapter.setItems(fragment.cateItems);
            fragment.cateAdapter.notifyDataSetChanged();
            fragment.updateTabs();

            VodGridCateFragment gridCateFrag = new VodGridCateFragment();
            Bundle gridCateArgs = new Bundle();
            gridCateArgs.putParcelableArrayList("cate_list", fragment.cateItems);
            gridCateFrag.setArguments(gridCateArgs);
            // pages is emptied first (a re-created view runs this task again), so the grid is
            // page 0 and category i lands on page i + 1; three categories give four pages.
            fragment.pages.clear();
            fragment.pages.add(gridCateFrag);

            // one list page per category after the grid page
            for (Iterator iterator = cateList.iterator(); iterator.hasNext();) {
                CateItem cate = (CateItem) iterator.next();
                VodListFragment frag = new VodListFragment();
                Bundle args = new Bundle();
                // Each list page gets only its category id as an argument.
                args.putInt("vod_cate", cate.id);
                frag.setArguments(args);
                fragment.pages.add(frag);
            }

            fragment.pagerAdapter.setFragments(fragment.pages);
            fragment.pagerAdapter.notifyDataSetChanged();

            // Keeps the current mode: list pages (showCategoryPage) or the category grid
            // (showNewestPage).
            if (fragment.showingCategory) {
                VodFragment.showCategoryPage(fragment);
            } else {
                VodFragment.showNewestPage(fragment);
            }
        }

        VodFragment.finishLoading(fragment);
    }

}
