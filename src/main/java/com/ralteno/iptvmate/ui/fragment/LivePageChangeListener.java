/*
 * Keeps the category selection in step with swipes in the live pager by calling
 * LiveFragment.selectCategory for the newly selected page; scroll callbacks are ignored.
 */
package com.ralteno.iptvmate.ui.fragment;

final class LivePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final LiveFragment fragment;

    LivePageChangeListener(LiveFragment livefragment) {
        fragment = livefragment;
    }

    public final void onPageScrolled(int i, float f, int j) {
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageSelected(int position) {
        // Reselecting the page already shown as currentPage does not call selectCategory again.
        if (fragment.currentPage != position) {
            LiveFragment.selectCategory(fragment, position);
        }
    }
}
