package com.ralteno.iptvmate.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Drives the home page: 1 after banners load (obj holds the new banner item and view lists), 2 to
 * refresh, 3 for banner rotation.
 */
final class HomePageHandler extends Handler {

    final HomePageListFragment fragment;

    HomePageHandler(HomePageListFragment fragment) {
        this.fragment = fragment;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;

        case 3:
            // Advance the banner pager every six seconds
            if (fragment.bannerCount > 0) {
                fragment.currentBanner = fragment.currentBanner + 1;
                // Example: currentBanner 5 with 4 banners shows page 1.
                int position = fragment.currentBanner % fragment.bannerCount;
                if (fragment.viewPager != null) {
                    fragment.viewPager.setCurrentItem(position);
                }
            }
            // Each message schedules the next, also before the banners load, so the one loop that
            // onResume starts keeps running until onPause removes it.
            sendEmptyMessageDelayed(3, 6000L);
            break;

        case 2:
            fragment.progressBar.setVisibility(View.GONE);
            fragment.refreshList();
            fragment.loadData();
            break;

        case 1:
            // The banner lists built by RecommendLoader are swapped in here, on the main thread.
            List[] banners = (List[]) msg.obj;
            fragment.bannerItems = banners[0];
            fragment.bannerViews = banners[1];
            fragment.bannerCount = fragment.bannerItems.size();
            HomePageListFragment.finishLoading(fragment);
            HomePageListFragment.initViewPager(fragment);
            break;
        }
        super.handleMessage(msg);
    }
}
