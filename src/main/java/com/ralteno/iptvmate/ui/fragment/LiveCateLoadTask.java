/*
 * Fetches the live categories off the main thread. When any arrive, it fills the fragment's
 * category list and adapter, selects the first category, and adds one LiveListFragment page per
 * category keyed by the live_cate argument. It then shows page 0 and starts that page's data load.
 * A null or empty result changes nothing, and LiveFragment.finishLoading runs either way.
 */
package com.ralteno.iptvmate.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralteno.iptvmate.bean.CateItem;
import com.ralteno.iptvmate.net.IptvHttpService;

import java.util.Iterator;
import java.util.List;

final class LiveCateLoadTask extends AsyncTask {

    final LiveFragment fragment;

    private LiveCateLoadTask(LiveFragment fragment) {
        this.fragment = fragment;
    }

    LiveCateLoadTask(LiveFragment fragment, byte byte0) {
        this(fragment);
    }

    protected final Object doInBackground(Object params[]) {
        return IptvHttpService.getCategories(fragment.context);
    }

    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        if (list != null && list.size() > 0) {
            fragment.categoryItems.clear();
            fragment.categoryItems.addAll(list);
            fragment.categoryAdapter.setItems(fragment.categoryItems);
            fragment.categoryAdapter.notifyDataSetChanged();
            // Selecting entry 0 here and showing page 0 below keeps the category list and the
            // pager on the same first entry.
            fragment.categoryAdapter.select(0);
            // One list page per live category
            Iterator iterator = fragment.categoryItems.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                CateItem cate = (CateItem) iterator.next();
                LiveListFragment page = new LiveListFragment();
                Bundle args = new Bundle();
                args.putInt("live_cate", cate.id);
                page.setArguments(args);
                fragment.pages.add(page);
            } while (true);
            // The pages are handed over only after every category has one, so the pager's page
            // index matches the category index.
            fragment.pagerAdapter.setFragments(fragment.pages);
            fragment.pagerAdapter.notifyDataSetChanged();
            fragment.viewPager.setCurrentItem(0);
            ((LiveListFragment) fragment.pages.get(0)).loadData();
        }
        LiveFragment.finishLoading(fragment);
    }
}
